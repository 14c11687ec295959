package Model.Events.JpgEvents;

import Model.JPG.EventTarget;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Multicaster class of the events
 */
public class JpgEventMulticaster
        implements JpgEventListener {

    protected HashMap listener;
    private static JpgEventMulticaster instance;
    /**
     * Keys come from this static counter and are never reused. The first listener gets 1, and a
     * listener that is removed and added again receives a new key.
     */
    private static int index = 0;

    private JpgEventMulticaster() {
        listener = new HashMap();
    }

	/**
	 * 
	 * @return the singleton of the <code>JpgEventMulticaster</code>
	 */
	public static synchronized JpgEventMulticaster getInstance() {
        if (instance == null) {
            instance = new JpgEventMulticaster();
        }
        return instance;
    }

	/**
	 * adds an eventListener to this multicaster
	 * @param listener <code>eventListener</code>
	 * @return the index of the listener in this multicaster,
	 *         also when it was already registered
	 */
	public int add(JpgEventListener listener) {
        if (this.listener.containsValue(listener) == false) {
            index++;
            this.listener.put(new Integer(index), listener);
            return index;
        } else {
            // An already registered listener gets its existing key back instead of a second entry.
            Iterator it = this.listener.keySet().iterator();
            int key;
            while (it.hasNext()) {
                key = ((Integer) it.next()).intValue();
                if (listener.equals(this.listener.get(new Integer(key)))) {
                    return key;
                }
            }
        }
        // Reached only if the search finds no entry equal to the listener.
        return -1;
    }

	/**
	 * removes an eventListener from this multicaster
	 * @param listener <code>eventListener</code>
	 * @return the <code>EventListener</code> removed from this collection
	 */
	public JpgEventListener remove(JpgEventListener listener) {
        if (this.listener.containsValue(listener)) {
            Integer key = null;
            Iterator it = this.listener.keySet().iterator();
            boolean status = false;
            // get the index of object
            while (it.hasNext()) {
                key = (Integer) (it.next());
                if (listener.equals(this.listener.get(key))) {
                    status = true;
                    break;
                }
            }
            // Without status, key would still hold the last key visited even when nothing matched.
            if (key != null && status == true) {
                return (JpgEventListener) this.listener.remove(key);
            }
        }
        return null;
    }

	/**
	 * called for get the <code>JpgEventListener</code> of an <code>EventTarget</code>
	 * @param target the target of a <code>TargetEvent</code>
	 * @return the <code>JpgEventListener</code>
	 */
	public JpgEventListener getJpgEventListener(EventTarget target) {
        // A key of -1 or below means the target has no listener. A non-negative key that is not in
        // the map also yields null.
        if (target.getEventListKey() > -1) {
            return (JpgEventListener) listener.get(new Integer(target.getEventListKey()));
        }
        return null;
    }

    /**
     * Called when this event was performed
     * @param e the perform event
     */
    public void handelEvent(TargetEvent e) {
        // A target whose key does not map to a registered listener is skipped.
        if (e.getTarget().getEventListKey() > -1) {
            JpgEventListener target = (JpgEventListener) listener.get(new Integer(e.getTarget().getEventListKey()));
            if (target != null) {
                target.handelEvent(e);
            }
        }
    }
}
