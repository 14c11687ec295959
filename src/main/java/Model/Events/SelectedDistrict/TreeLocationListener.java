package Model.Events.SelectedDistrict;

import java.util.EventListener;

/**
 * Listener for changes of the locations of the selected district.
 */
public interface TreeLocationListener extends EventListener {

  public void deleteLocationSucceeded(DeleteLocationEvent e);

  public void selectLocation(SelectLocationEvent e);

  public void renameLocation(RenameLocationEvent e);

  public void calculateLocationState(CalculateLocationStateEvent e);
}
