package Model.Actions;

import View.Canvas.GISCanvas;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action for zooming out the canvas
 */
public class ZoomOutAction extends AbstractAction {

    private GISCanvas myCanvas;
    private final double MIN_SIZE = 0.3;

    /**
     * Saves the canvas to be zoomed out
     * @param myCanvas some canvas
     */
    public ZoomOutAction(GISCanvas myCanvas) {
        super();
        this.myCanvas = myCanvas;
    }

    
    /**
     * Takes care of the zoom out action. If the canvas is null nothing happens, otherwise,
     * it decreases the canvas' size
     * @param e the event that initiated this action
     */
    public void actionPerformed(ActionEvent e) {
        if (myCanvas != null) {
            // At or below 1 the size shrinks by 0.2, above 1 by 1, e.g. 3 to 2 to 1 to 0.8.
            if (myCanvas.getCurrentSize() <= 1) {
                if (myCanvas.getCurrentSize() > MIN_SIZE) {
                    myCanvas.setCurrentSize(myCanvas.getCurrentSize() - 0.2);
                }
            }
            if (myCanvas.getCurrentSize() > 1) {
                myCanvas.setCurrentSize(myCanvas.getCurrentSize() - 1);
            }
            // The floor is applied after stepping: 0.4 minus 0.2 gives about 0.2, which is raised
            // here to 0.3.
            if (myCanvas.getCurrentSize() < MIN_SIZE) {
                myCanvas.setCurrentSize(MIN_SIZE);
            }
            myCanvas.repaint();
        }
    }
}
