package View.GuiProjekt.SelectetDistrict.DisTreeOld;

import Model.AcousticLogger;
import Model.District;
import Model.Location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Tree model of one district as DistrictTree2 shows it: the root holds the district name, then one
 * node per Location (children: its Integer base level, then its AcousticLogger if it has one),
 * then one node per AcousticLogger without a location in this district.
 */
public class DistrictTreeModel extends DefaultTreeModel {

  public DistrictTreeModel(District dis) {
    super(new DefaultMutableTreeNode());
    fill(dis, null);
  }

  /**
   * Rebuilds all nodes from the district. Locations and loggers are in natural order (name,
   * serial), then sorted stably by comp where given. Locations that the comparator finds equal
   * are ordered by their loggers, and those without a logger come last.
   */
  public void fill(District dis, final Comparator comp) {
    DefaultMutableTreeNode root = (DefaultMutableTreeNode) getRoot();
    root.removeAllChildren();
    root.setUserObject(dis.getName());
    List<Location> locs = new ArrayList<Location>(dis.getLocations().values());
    List<AcousticLogger> logs = new ArrayList<AcousticLogger>();
    for (Object o : dis.getAcousticsLogger().values()) {
      if (!((AcousticLogger) o).hasLocation(dis)) {
        logs.add((AcousticLogger) o);
      }
    }
    Collections.sort(locs);
    Collections.sort(logs);
    if (comp != null) {
      Collections.sort(logs, comp);
      Collections.sort(locs, new Comparator<Location>() {
        public int compare(Location a, Location b) {
          int c = comp.compare(a, b);
          if (c == 0 && a.hasAcousticLogger() != b.hasAcousticLogger()) {
            c = a.hasAcousticLogger() ? -1 : 1;
          } else if (c == 0 && a.hasAcousticLogger()) {
            c = comp.compare(a.getAcousticLogger(), b.getAcousticLogger());
          }
          return c;
        }
      });
    }
    for (Location loc : locs) {
      DefaultMutableTreeNode node = new DefaultMutableTreeNode(loc);
      node.add(new DefaultMutableTreeNode(Integer.valueOf(loc.getBaseLevel()), false));
      if (loc.hasAcousticLogger()) {
        node.add(new DefaultMutableTreeNode(loc.getAcousticLogger(), false));
      }
      root.add(node);
    }
    for (AcousticLogger log : logs) {
      root.add(new DefaultMutableTreeNode(log, false));
    }
    reload();
  }
}
