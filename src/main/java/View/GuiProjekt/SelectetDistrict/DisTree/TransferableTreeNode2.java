package View.GuiProjekt.SelectetDistrict.DisTree;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import javax.swing.tree.TreePath;

/**
 * Drag data of a district tree node: a logger's serial number (Integer), a location's name
 * (String), or for the old tree the dragged TreePath.
 */
public class TransferableTreeNode2 implements Transferable {

  /** The one flavor; the data is handed over inside this program only. */
  public static final DataFlavor NODE_FLAVOR = new DataFlavor(Object.class, "District tree node");

  private Object data;

  public TransferableTreeNode2(Integer serialNumber) {
    this.data = serialNumber;
  }

  public TransferableTreeNode2(String locationName) {
    this.data = locationName;
  }

  public TransferableTreeNode2(TreePath path) {
    this.data = path;
  }

  public DataFlavor[] getTransferDataFlavors() {
    return new DataFlavor[] {NODE_FLAVOR};
  }

  public boolean isDataFlavorSupported(DataFlavor flavor) {
    return NODE_FLAVOR.equals(flavor);
  }

  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
    if (!isDataFlavorSupported(flavor)) {
      throw new UnsupportedFlavorException(flavor);
    }
    return data;
  }
}
