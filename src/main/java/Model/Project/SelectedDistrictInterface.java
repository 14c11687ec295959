/*
 * Declares what a selected-district model must offer: loading locations, taking a district tree,
 * adding and removing tree location listeners, and returning the listener map as a raw HashMap.
 */
package Model.Project;

import Model.Events.SelectedDistrict.TreeLocationListener;

import View.GuiProjekt.SelectetDistrict.DisTree.DistrictTree2;

import java.util.HashMap;

public interface SelectedDistrictInterface {
    public void loadLocations();
    public void setDistrictTree(DistrictTree2 districttree);
    public void addTreeLocationListener(TreeLocationListener listener);
    public void removeTreeLocationListener(TreeLocationListener listener);
    public HashMap getLocationListener();
}
