package View.Canvas;

/**
 * A map view that shows adjustment points and the current GPS position.
 */
public interface InterfaceViewPoints {

  public void addStandpunkt(JustagePunkt punkt);

  public int countStandpunkte();

  public JustagePunkt getStandpunkt(int index);

  public JustagePunkt removeStandpunkt(int index);

  public void setStandOrt(int x, int y, boolean valid, String laengengrad, String breitengrad);

  public void updateCanvas();
}
