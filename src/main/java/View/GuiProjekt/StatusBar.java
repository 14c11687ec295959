package View.GuiProjekt;

import View.Utilities.StateBar;

import javax.swing.JLabel;

/**
 * Status bar of the district panels: a message, the map coordinates under the mouse and the zoom
 * factor.
 */
public class StatusBar extends StateBar
{

  private JLabel coordinates = new JLabel("X: 0  Y: 0");

  private JLabel zoom = new JLabel();

  public StatusBar()
  {
    super();
    add(coordinates);
    add(zoom);
  }

  public void setMassage(String message)
  {
    setTextLabel(message);
  }

  public void setCoordinates(int x, int y)
  {
    coordinates.setText("X: " + x + "  Y: " + y);
  }

  public void setZoom(int zoomFactor)
  {
    zoom.setText("Zoom: " + zoomFactor);
  }
}
