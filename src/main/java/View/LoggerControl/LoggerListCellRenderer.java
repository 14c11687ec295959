/*
 * Renders each list row: the default renderer runs first, so any row, District or not, gets its
 * normal colours and a reset text and icon. Only for a District is the text then replaced by its
 * name and an icon set that paints a 12 by 12 square in the district's colour with a black
 * outline.
 */
package View.LoggerControl;

import Model.District;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;

/**
 * Shows a district of the reader's list by its name, with a square of its colour in front.
 */
public class LoggerListCellRenderer extends DefaultListCellRenderer {

  public Component getListCellRendererComponent(JList list, Object value, int index,
      boolean isSelected, boolean cellHasFocus) {
    super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    if (value instanceof District) {
      // The colour is read once here into a final local, so the icon paints the colour the
      // district has when this row is rendered.
      final Color color = ((District) value).getColor();
      setText(((District) value).getName());
      setIcon(new Icon() {
        public void paintIcon(Component c, Graphics g, int x, int y) {
          g.setColor(color);
          g.fillRect(x, y, 12, 12);
          g.setColor(Color.BLACK);
          // drawRect covers width plus one pixels, so 11 puts the outline on pixels 0 to 11,
          // exactly over the edge of the 12-pixel fill.
          g.drawRect(x, y, 11, 11);
        }

        public int getIconWidth() {
          return 12;
        }

        public int getIconHeight() {
          return 12;
        }
      });
    }
    return this;
  }
}
