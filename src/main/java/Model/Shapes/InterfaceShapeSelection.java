package Model.Shapes;

/**
 * Tells a map canvas which shapes the user chose to show.
 */
public interface InterfaceShapeSelection {

  /** @return the display mode of the locations, e.g. "CIRCLESHAPE" */
  public String getSelectedShape();

  /** @return "JUSTAGESHAPE" when the adjustment points are shown */
  public String getJustageShape();
}
