package Model.Project;

import java.awt.Color;

/**
 * One colour of the ColorChooser: the colour, its SVG name and whether it may be chosen.
 */
public class ColorChoice {

  private Color color;
  private String stringColor;
  private boolean enable;
  private int index;
  private ColorChooser chooser;

  /**
   * @param color the colour, null for "no colour"
   * @param stringColor the SVG name of the colour
   * @param enable whether the colour may be chosen
   */
  public ColorChoice(Color color, String stringColor, boolean enable) {
    this.color = color;
    this.stringColor = stringColor;
    this.enable = enable;
  }

  public Color getColor() {
    return color;
  }

  public String getStringColor() {
    return stringColor;
  }

  public boolean isEnable() {
    return enable;
  }

  /**
   * A disabled colour that is selected in the chooser makes it move on to the next free one.
   */
  public void setEnable(boolean enable) {
    this.enable = enable;
    if (chooser != null) {
      if (!enable && chooser.getSelectedIndex() == index) {
        chooser.fireItemStateChanged();
      }
      chooser.repaint();
    }
  }

  public void setIndex(int index) {
    this.index = index;
  }

  public void setChooser(ColorChooser chooser) {
    this.chooser = chooser;
  }
}
