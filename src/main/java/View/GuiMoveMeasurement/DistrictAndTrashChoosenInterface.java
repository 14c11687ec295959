package View.GuiMoveMeasurement;

/**
 * Told whether a district or the trash is chosen in the tree.
 */
public interface DistrictAndTrashChoosenInterface {

  public void actionPreformedDistrictOrTrashChoosen(boolean choosen);
}
