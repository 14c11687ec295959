package Model.Events.District;

import java.awt.AWTEvent;
import java.awt.Color;

/**
 * Tells the colour chooser that a district colour becomes free or taken.
 * The id is the enable state: 3652498 enables, 8942563 disables the colour.
 */
public class ColorChancheEvent extends AWTEvent {

  private Color color;

  public ColorChancheEvent(Object source, int id, Color color) {
    super(source, id);
    this.color = color;
  }

  public Color getColor() {
    return color;
  }

  public int getEnableState() {
    return getID();
  }
}
