package View.GuiMoveMeasurement.SeletionTable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
 * Table header that turns every mouse click into an ActionEvent. The event's command is the model
 * index of the clicked column, so it stays correct after columns are dragged into a new order.
 */
public class CompareTableHeader extends JTableHeader implements MouseListener{
    /** List with all ActionListeners.*/
	private ArrayList listener = new ArrayList();

	/**
	 * Konstruktor.
	 */
	public CompareTableHeader(){
		// The header listens to its own mouse events so that clicks reach mouseClicked. The other
		// MouseListener methods do nothing.
		addMouseListener( this );
	}

	/**
	 * Konstruktor.
	 */	
	public CompareTableHeader( TableColumnModel model ){
		super( model );
		// Both constructors register the listener. A header built either way fires events.
		addMouseListener( this );
	}

	/**
	 * Add an ActionListener.
	 **/
	public void addActionListener( ActionListener anActionListener ){
		listener.add( anActionListener );
	}

	/**
	 * Remove an ActionListener.
	 **/
	public void removeActionListener( ActionListener anActionListener ){
		listener.remove(  anActionListener );
	}
	/**
	 * Get the column header was clicked in a ActionEvent and fire it.
	 * @param column
	 * @param eventWhen
	 * @param modifiers
	 */
	protected void fireActionEvent( int column, long eventWhen, int modifiers ){
		// The command is the model index of the clicked column.
		fireActionEvent( new ActionEvent( this, ActionEvent.ACTION_PERFORMED, "" + getTable().getColumnModel().getColumn( column ).getModelIndex(), eventWhen, modifiers ));
	}

 	/**
	 * Fire ActionEvent to all ActionListener.
	 * @param e
	 */
	protected void fireActionEvent( ActionEvent e ){
		// Listeners are called in the order they were added, on the thread that delivered the
		// click.
		for( int i = 0; i < listener.size(); i++ ){
			((ActionListener) listener.get( i )).actionPerformed( e );
		}
	}
	
	/**
	 * MouseClick on table header
	 */
	public void mouseClicked(MouseEvent event) {
		// Get the index of the column.
		int column = columnAtPoint( event.getPoint() );
		// Fire event.
		if( column >= 0 ){
			fireActionEvent( column, event.getWhen(), event.getModifiers() );
		}
	}
	
	public void mouseEntered(MouseEvent event) {
		//do nothing
	}
	
	public void mouseExited(MouseEvent event) {
		//do nothing
	}
	
	public void mousePressed(MouseEvent event) {
		//do nothing
	}
	
	public void mouseReleased(MouseEvent event) {
		//do nothing
	}

}
