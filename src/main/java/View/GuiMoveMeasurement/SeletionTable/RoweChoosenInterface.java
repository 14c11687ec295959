package View.GuiMoveMeasurement.SeletionTable;

/**
 * Told whether rows of the value table are chosen.
 */
public interface RoweChoosenInterface {

  public void actionPreformedRowChoosen(boolean choosen);
}
