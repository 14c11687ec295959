package Model.Actions;

import View.Canvas.GISCanvas;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action for the Zoom in Button
 * @see AbstractAction
 */
public class ZoomInAction extends AbstractAction {

    /**
     * Upper bound of the zoom size; a size at or above it is not stepped further.
     */
    private GISCanvas myCanvas;
    private final int MAX_SIZE = 12;

    /**
     * Takes the canvas to be zoomed, so only this canvas' size is affected
     * @param myCanvas some canvas
     */
    public ZoomInAction(GISCanvas myCanvas) {
        super();
        this.myCanvas = myCanvas;
    }

    
    /**
     * Takes care of the zoom in action. If the canvas is null nothing happens, otherwise,
     * it increases the canvas' size
     * @param e the event that initiated this action
     */
    public void actionPerformed(ActionEvent e) {
        if (myCanvas != null) {
            // Exactly 1 jumps to 2. Below 1 the size grows by 0.2, above 1 by whole steps, e.g.
            // 0.6 to 0.8 and 2 to 3.
            if (myCanvas.getCurrentSize() == 1) {
                myCanvas.setCurrentSize(myCanvas.getCurrentSize() + 1);
            } else {
                if (myCanvas.getCurrentSize() < 1) {
                    myCanvas.setCurrentSize(myCanvas.getCurrentSize() + 0.2);
                } else {
                    if (myCanvas.getCurrentSize() > 1) {
                        if (myCanvas.getCurrentSize() < MAX_SIZE) {
                            myCanvas.setCurrentSize(myCanvas.getCurrentSize() + 1);
                        }
                    }
                }
            }
            // The cap is applied after stepping, so a size already above 12 drops back to 12.
            if (myCanvas.getCurrentSize() > MAX_SIZE) {
                myCanvas.setCurrentSize(MAX_SIZE);
            }
            myCanvas.repaint();
        }
    }
}
