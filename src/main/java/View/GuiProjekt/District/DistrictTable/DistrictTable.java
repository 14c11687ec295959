/*
 * A Swing table that lists districts. The constructor that takes a model sets single-row
 * selection, installs a sortable CompareTableHeader wired to a SortTableActionListener and sizes
 * each column to fit its content. A double left click on a row passes that row's object from a
 * DistrictTableModel to the ActionPrefomedRowSelectInterface callback. generateNewDistrict asks
 * the user for a name, persists a new District through the JDO PersistenceManager from
 * ProgramProperties, adds it to the shared DistrictList and disables the ColorChoice that was
 * used. clear detaches the listeners that the constructor set up.
 */
package View.GuiProjekt.District.DistrictTable;

import Model.District;
import Model.DistrictList;
import Model.Language.LocationTransform;
import Model.Language.StringHolder;
import Model.Project.ColorChoice;
import Model.Properties.ProgramProperties;

import View.GuiMoveMeasurement.SeletionTable.CompareTableHeader;
import View.GuiMoveMeasurement.SeletionTable.SortTableActionListener;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.logging.Level;

import javax.jdo.PersistenceManager;
import javax.jdo.Transaction;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class DistrictTable extends JTable {
	private SortTableActionListener sortableActionListener;
	/**
	 * Callback for double clicks. clear sets it to null, after which the mouse listener forwards
	 * nothing.
	 */
	private ActionPrefomedRowSelectInterface rowAction;
	/**
	 * Kept so that clear can remove the same listener instance that was added.
	 */
	private MouseListener mouseListener;



	/**
	 * Stores only the callback. This constructor sets up no mouse listener, sorting header or
	 * column sizing.
	 */
	public DistrictTable(ActionPrefomedRowSelectInterface rowAction){
		this.rowAction = rowAction;
	}
	public DistrictTable(TableModel model, ActionPrefomedRowSelectInterface rowAction){
		super(model);
		this.rowAction = rowAction;
		
		this.setRowSelectionAllowed(true);//nur ganze Reihen auswählbar
		this.setColumnSelectionAllowed(false);
		this.mouseListener =this.getMouseListener();
		this.addMouseListener(mouseListener);//Eine Zeile kann per Maus ausgewählt werden
		this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);//nur eine Zeile wird ausgewählt
		this.setTableHeader(new CompareTableHeader());
		// The replacement header needs the table's column model to draw and size its columns.
		this.getTableHeader().setColumnModel(this.getColumnModel());
		this.getTableHeader().setReorderingAllowed(false);//Die Spalten können nicht verschoben werden
		this.getTableHeader().setFont(new Font("Arial", Font.BOLD, 14));//Der Raum über der Tabelle
		this.setFont(new Font("Arial", Font.PLAIN, 14));//Der Raum der Tabelle

							
							
		// Stored in a field so that clear can detach it from the header again.
		sortableActionListener =  new SortTableActionListener(this);
		this.getCompareTableHeader().addActionListener(sortableActionListener);

		// With auto resize off, the preferred widths that packColumn sets below are kept instead
		// of being stretched to the viewport.
		this.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);//Die Tabellenfenster passen sich selbst auf die Max Breite, die nötig ist, an
		
		// Widths are computed once, from the rows present at construction time, so rows added
		// later do not resize the columns.
		for (int column = 0; column < this.getColumnCount(); column++) {
			packColumn(this, column, 10);
		}
	}
	///Methode zum anpassen der Spalte auf verschiedene Breiten
	private void packColumn(JTable table, int vColIndex, int margin) {
		// The cast assumes the column model is a DefaultTableColumnModel, which JTable creates by
		// default.
		DefaultTableColumnModel colModel = (DefaultTableColumnModel) table.getColumnModel();
		TableColumn col = colModel.getColumn(vColIndex);
		int width = 0;

		// Get width of column header
		TableCellRenderer renderer = col.getHeaderRenderer();    
		if (renderer == null) {
			renderer = table.getTableHeader().getDefaultRenderer();
		}
		Component comp = renderer.getTableCellRendererComponent(
				table, col.getHeaderValue(), false, false, 0, 0);
		width = comp.getPreferredSize().width;

		// Get maximum width of column data
		for (int r=0; r<table.getRowCount(); r++) {
			renderer = table.getCellRenderer(r, vColIndex);
			comp = renderer.getTableCellRendererComponent(
					table, table.getValueAt(r, vColIndex), false, false, r, vColIndex);
			// The width becomes the widest of the header and all cells. For example, a 60 px
			// header and a widest cell of 85 px with margin 10 give 85 + 20 = 105 px.
			width = Math.max(width, comp.getPreferredSize().width);
		}

		// Add margin
		width += 2*margin;

		// Set the width
		col.setPreferredWidth(width);
	}
	public CompareTableHeader getCompareTableHeader(){
		// The cast only succeeds when a CompareTableHeader was installed, as the constructor that
		// takes a model does.
		return (CompareTableHeader)this.tableHeader;
	}
	
	public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
		   
		  Component component=super.prepareRenderer( renderer,  row, column);
		  // Assumes every renderer returns a JLabel. Any other component type throws a
		  // ClassCastException here.
		  JLabel label=(JLabel) component;
		  label.setHorizontalAlignment(SwingConstants.CENTER);//Die Label werden zentriert
		  label.setFont(new Font("Arial", Font.PLAIN, 14));//bestimmt die spezifischen Font Attribute
		  return component;
	}
	private MouseListener getMouseListener(){
		return  new MouseAdapter(){
			public void mouseClicked(MouseEvent event) {
				// Only double clicks of the left button act. Single clicks just select the row.
				if(event.getClickCount()==2&&event.getButton() == MouseEvent.BUTTON1){
					// Despite its name, this variable holds the row index under the pointer.
					int column = DistrictTable.this.rowAtPoint(event.getPoint());
					// Without a DistrictTableModel there is no row object to pass, so the click is
					// ignored. The trailing empty row of that model yields a null object.
					if(DistrictTable.this.rowAction!=null&&DistrictTable.this.getModel() instanceof DistrictTableModel){
						Object obj = ((DistrictTableModel)DistrictTable.this.getModel()).getObjectAt(column);
						DistrictTable.this.rowAction.actionPreformedRowSelected(obj, column);
					}
				}
			}
		};
	}
	

	
	/**
	 * Cancelling the dialog (null input) changes nothing. A blank name shows an error and
	 * re-enables the choice. A name already in DistrictList shows a duplicate error. Otherwise a
	 * District is built from the current project name and the choice's colour, persisted, and the
	 * choice is disabled so the colour cannot be picked again.
	 */
	public void generateNewDistrict(ColorChoice choice){
		// Each text is read from a StringHolder after it is registered with LocationTransform
		// under a key and updateLastObject is called.
		StringHolder sHolder = new StringHolder("MessageText");
		LocationTransform.getInstance().addItem(sHolder, "ScgCanvasDistrictNameInsert");
		LocationTransform.getInstance().updateLastObject();
		String projName = (String) ProgramProperties.getInstance().get("Currentprojectname");
		String input = "";
		input =JOptionPane.showInputDialog(sHolder.getText());
			if (input != null) {
				input = input.trim();// macht aus dem String die Bereiche und
				// entfernt die ganzen Leerzeichen
				if (input.equals("") == false) {
					if (DistrictList.getInstance().existDistrictName(input) == false) {
						PersistenceManager pm;
						Transaction ct = null;
						try {
							pm = ProgramProperties.getInstance()
							.getPersistenceManager();
							ct = pm.currentTransaction();
							ct.begin();
							District district = new District(projName, input, null, choice.getColor());
							// The district is made persistent inside the transaction and joins the
							// shared list after the commit. The list is refreshed only after the commit.
							pm.makePersistent(district);
							ct.commit();
							DistrictList.getInstance().add(district);
							pm.refreshAll(DistrictList.getInstance());
							// The choice is disabled only after the commit and list update
							// succeed, so the colour stays selectable when creation fails.
							choice.setEnable(false);
							this.updateUI();
							
						} catch (Exception e) {
							// Failures after the commit also arrive here. In that case the
							// transaction is no longer active, so nothing is rolled back.
							choice.setEnable(true);
							if (ct != null && ct.isActive()) {
								ct.rollback();
							}
							if (ProgramProperties.getInstance().getLogger() != null) {
								ProgramProperties
								.getInstance()
								.getLogger()
								.log(Level.ALL,
										"JpgCanvas paintDistrictPolygon Methode", e);
							}
						}
					} else {
						// In this branch the enabled state of the choice is left unchanged.
						sHolder = new StringHolder("FrameText");
						LocationTransform
								.getInstance()
								.addItem(sHolder,
										"CanvasAlertDublicateDistrictFrameText");
						LocationTransform.getInstance().updateLastObject();
						StringHolder message = new StringHolder("MessageText");
						LocationTransform
								.getInstance()
								.addItem(message, "CanvasAlertDublicateDistrict");
						LocationTransform.getInstance().updateLastObject();
						JOptionPane.showMessageDialog(null, message.getText(),
								sHolder.getText(), JOptionPane.ERROR_MESSAGE);
						this.updateUI();
					}
				} else {
					sHolder = new StringHolder("FrameText");
					LocationTransform.getInstance().addItem(sHolder,
							"CanvasAlertEmptyDistrictFrameText");
					LocationTransform.getInstance().updateLastObject();
					StringHolder message = new StringHolder("MessageText");
					LocationTransform.getInstance().addItem(message,
							"CanvasAlertEmptyDistrict");
					LocationTransform.getInstance().updateLastObject();
					JOptionPane.showMessageDialog(null, message.getText(),
							sHolder.getText(), JOptionPane.ERROR_MESSAGE);
					choice.setEnable(true);
					this.updateUI();
				}
			} 
	}
	
	public void clear(){
		// This must run before the field is set to null, otherwise the listener could no longer be
		// found for removal.
		this.getCompareTableHeader().removeActionListener(sortableActionListener);
		// JTable registers itself as a listener on its selection model, and this removes that
		// registration.
		this.getSelectionModel().removeListSelectionListener(this);
		this.sortableActionListener = null;
		this.rowAction = null;
		if(this.mouseListener!=null){
			this.removeMouseListener(mouseListener);
			this.mouseListener = null;
		}
		this.removeAll();
	}
}
