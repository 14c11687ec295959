package Model.Events.District;

import java.util.Vector;

/**
 * Multicaster class of the events
 */
public class ColorChancheEventMulticaster
        implements ColorChancheEventListener {

    protected Vector listener;
    private static ColorChancheEventMulticaster instance;

    private ColorChancheEventMulticaster() {
        listener = new Vector();
    }

	/**
	 * 
	 * @return the singleton of the <code>ColorChancheEventMulticaster</code>
	 */
	public static synchronized ColorChancheEventMulticaster getInstance() {
        if (instance == null) {
            instance = new ColorChancheEventMulticaster();
        }
        return instance;
    }

	/**
	 * adds an eventListener to this multicaster
	 * @param listener <code>eventListener</code>
	 */
	public void add(ColorChancheEventListener listener) {
        // Listeners are compared with equals, so an equal listener is registered only once and
        // keeps its first position in the call order.
        if (this.listener.contains(listener) == false) {
            this.listener.addElement(listener);
        }
    }

	/**
	 * removes an eventListener from this multicaster
	 * @param listener <code>eventListener</code>
	 */
	public void remove(ColorChancheEventListener listener) {
        this.listener.remove(listener);
    }

    public void handelColorChancheEvent(ColorChancheEvent e) {
        // The size is read again on every pass, so a listener added during dispatch is also called
        // in the same pass.
        for (int i = 0; i < listener.size(); i++) {
            ((ColorChancheEventListener) listener.elementAt(i)).handelColorChancheEvent(e);
        }
    }
}
