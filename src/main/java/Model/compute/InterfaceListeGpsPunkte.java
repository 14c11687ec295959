package Model.compute;

/**
 * A list of GPS adjustment points that entered points go into.
 */
public interface InterfaceListeGpsPunkte {

  public void putGpsPunkt(GpsPunkt punkt);

  public void changeGpsPunkt(GpsPunkt punkt);
}
