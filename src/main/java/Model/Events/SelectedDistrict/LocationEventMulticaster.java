/*
 * Keeps one shared, lazily created list of tree-location listeners and relays each delete, select,
 * rename and state-calculation event to every registered listener in registration order. Callers
 * get the instance through getInstance, register with add and unregister with remove; since the
 * class implements the listener interface itself, it can be handed on wherever one listener is
 * expected.
 */
package Model.Events.SelectedDistrict;

import java.util.Vector;

/**
 * Multicaster class of the events
 */
public class LocationEventMulticaster
        implements TreeLocationListener {

    protected Vector listener;
    private static LocationEventMulticaster instance;

    private LocationEventMulticaster() {
        listener = new Vector();
    }

    /**
     *
     * @return the singleton of the <code>LocationEventMulticaster</code>
     */
    public static synchronized LocationEventMulticaster getInstance() {
        // Because getInstance is synchronized, concurrent first calls still create only one
        // instance.
        if (instance == null) {
            instance = new LocationEventMulticaster();
        }
        return instance;
    }

    /**
     * removes an eventListener from this multicaster
     * @param listener <code>eventListener</code>
     */
    public void remove(TreeLocationListener listener) {
        // Drops the first equal entry; an unregistered listener leaves the list unchanged.
        this.listener.remove(listener);
    }

    /**
     * Size is re-read on each pass, so a listener added during dispatch is also called.
     */
    public void deleteLocationSucceeded(DeleteLocationEvent e) {
        for (int i = 0; i < listener.size();
                i++) {
            ((TreeLocationListener) listener.elementAt(i)).deleteLocationSucceeded(e);
        }

    }

    public void selectLocation(SelectLocationEvent e) {
        for (int i = 0; i < listener.size();
                i++) {
            ((TreeLocationListener) listener.elementAt(i)).selectLocation(e);
        }
    }

    public void renameLocation(RenameLocationEvent e) {
        for (int i = 0; i < listener.size();
                i++) {
            ((TreeLocationListener) listener.elementAt(i)).renameLocation(e);
        }
    }


    /**
     * adds an eventListener to this multicaster
     * @param listener <code>eventListener</code>
     */
    public void add(TreeLocationListener listener) {
        // contains compares with equals, so an equal listener is stored once and gets each event
        // once.
        if (this.listener.contains(listener) == false) {
            this.listener.addElement(listener);
        }
    }

    public void calculateLocationState(CalculateLocationStateEvent e) {
        for (int i = 0; i < listener.size();
                i++) {
            ((TreeLocationListener) listener.elementAt(i)).calculateLocationState(e);
        }

    }

}
