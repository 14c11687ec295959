/*
 * Shows the loggers of one district as a one-column table whose cells are row panels, and adds a
 * right-click popup for setting the district's evaluation correction. The table model supplies the
 * district. Selecting a cell looks up that row's logger by serial number and fills the shared
 * value-list and chart views. Choosing a percentage in the popup writes a correction step (0 to 20
 * in steps of four) to the district in a JDO transaction and marks dependent objects dirty in a
 * second transaction. A third transaction then recomputes each location's colour and pushes
 * changed colours into the row panels. clear() detaches the mouse, selection and correction
 * listeners and empties the popup.
 */
package View.GuiProjekt.SelectetDistrict.DisTable;

import Model.AcousticLogger;
import Model.District;
import Model.Language.LocationTransform;
import Model.Location;
import Model.MeasuredValue;
import Model.Project.CalculateLocationState;
import Model.Properties.ProgramProperties;

import View.GuiChart;
import View.GuiDetail;
import View.GuiProjekt.SelectetDistrict.DisTree.CorrectLoggerActionListener;
import View.GuiProjekt.ValueList.GuiValueListPanel;
import View.GuiValueList;
import View.Utilities.JAzLoggerChart;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.util.Collection;

import javax.jdo.JDOHelper;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class SelectedDistrictTable extends JTable {

	private JPopupMenu popmen = new JPopupMenu();
	private JMenuItem createLocation = new JMenuItem("Standort anlegen");
	private JMenuItem deleteLocation = new JMenuItem("Standort löschen");
	private JMenuItem deleteLogger = new JMenuItem("Logger löschen");
	private JMenuItem correctLogger = new JMenuItem("Logger korrigieren");
	
	/**
	 * The six radio items share one ButtonGroup, so at most one percentage is shown as selected at
	 * a time.
	 */
	private JMenu subeval;
	private ButtonGroup evalCorrectionGroup;
	private JRadioButtonMenuItem hundred;
	private JRadioButtonMenuItem ninety;
	private JRadioButtonMenuItem eighty;
	private JRadioButtonMenuItem seventy;
	private JRadioButtonMenuItem sixty;
	private JRadioButtonMenuItem fifty;
	
	/**
	 * Stays -1 in the placeholder table; only the value 1 changes the popup, collapsing it to two
	 * choices.
	 */
	private int dayVersion = -1;
	
	/**
	 * Kept in fields so setModel can put them back on the new column 0; both are null in the
	 * placeholder table and after clear().
	 */
	private LoggerRenderer renderer;
	private SelectedDistrictCellEditor editor;

	//Listener
	private MouseListener mouseListener;
	private ListSelectionListener listSelectionListener;
	private EvaluationCorrectionListener evalCorListener;
	
	/**
	 * Placeholder 1x1 table: it installs a renderer but no editor, popup or listeners, and it
	 * empties the three shared views.
	 */
	public SelectedDistrictTable(){
		super(1,1);
		
		this.setRowHeight(105);
		this.getColumnModel().getColumn(0).setCellRenderer(new LoggerRenderer());
		GuiValueList.getInstance().clearPanel();
		GuiChart.getInstance().clearPanel();
		GuiDetail.getInstance().clearPanel();
	}
	
	public SelectedDistrictTable(TableModel model, int dayVersion){
		
		// JTable's constructor calls the overridden setModel before this class's fields are
		// initialised, so editor and renderer are still null there and the guard in setModel skips
		// them.
		super(model);
		// Must be assigned before initPopup, which reads dayVersion to decide which percentage
		// items stay visible.
		this.dayVersion = dayVersion;
	    try {
	    	this.setRowHeight(105);
	    	// Stored so clear() can remove exactly this listener later.
	    	this.mouseListener = this.getMouseListener();
	    	this.addMouseListener(mouseListener);
		
		
	    	this.setRowSelectionAllowed(false);
	    	this.setColumnSelectionAllowed(false);
	    	// Cell selection combined with SINGLE_SELECTION leaves at most one selected row, which
	    	// is why only rows[0] is ever read.
	    	this.setCellSelectionEnabled(true);
	    	this.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			
	    	//Header ausschalten
	    	this.getTableHeader().setReorderingAllowed(false);
	    	this.getTableHeader().setVisible(false);
	 
			this.initPopup();
			
			
			this.renderer = new LoggerRenderer();
			this.getColumnModel().getColumn(0).setCellRenderer(this.renderer);
			this.editor = new SelectedDistrictCellEditor(this);
			this.getColumnModel().getColumn(0).setCellEditor(this.editor);
			
			//ListSelectionListener
			this.listSelectionListener = this.getListSelectionListener();
			this.getSelectionModel().addListSelectionListener(
					this.listSelectionListener);
			
			//Add MouseMotionListener zum enablen/disablen des Editor
			this.addMouseMotionListener(this.getMouseMotionListener());
			
			
			GuiValueList.getInstance().clearPanel();
			GuiChart.getInstance().clearPanel();
			GuiDetail.getInstance().clearPanel();
		} 
	    catch (Exception e){
	    	e.printStackTrace();
	    }
	};
	
	private void initPopup() throws Exception {
		this.popmen = new JPopupMenu();
		JPanel j = new JPanel(new FlowLayout(FlowLayout.CENTER));
		JLabel l = new JLabel("Einstellungen");
		LocationTransform.getInstance().addItem(l, "DistrictTreePopupText");
		j.add(l);
		this.hundred = new JRadioButtonMenuItem("100%");
		this.ninety = new JRadioButtonMenuItem("90%");
		this.eighty = new JRadioButtonMenuItem("80%");
		this.seventy = new JRadioButtonMenuItem("70%");
		this.sixty = new JRadioButtonMenuItem("60%");
		this.fifty = new JRadioButtonMenuItem("50%");
		this.evalCorrectionGroup = new ButtonGroup();
		this.evalCorrectionGroup.add(this.hundred);
		this.evalCorrectionGroup.add(this.ninety);
		this.evalCorrectionGroup.add(this.eighty);
		this.evalCorrectionGroup.add(this.seventy);
		this.evalCorrectionGroup.add(this.sixty);
		this.evalCorrectionGroup.add(this.fifty);

		this.subeval = new JMenu("Auswertempfindlichkeit");
		LocationTransform.getInstance().addItem(subeval, "DistrictTreeEvalCorrect");
		this.subeval.add(this.hundred);
		this.subeval.add(this.ninety);
		this.subeval.add(this.eighty);
		this.subeval.add(this.seventy);
		this.subeval.add(this.sixty);
		this.subeval.add(this.fifty);	
		
		
		// The district is captured once here, so a later setModel does not change which district
		// the percentage items update.
		this.evalCorListener = new EvaluationCorrectionListener(this.getDistrict());
		this.hundred.addActionListener(this.evalCorListener);
		this.ninety.addActionListener(this.evalCorListener);
		this.eighty.addActionListener(this.evalCorListener);
		this.seventy.addActionListener(this.evalCorListener);
		this.sixty.addActionListener(this.evalCorListener);
		this.fifty.addActionListener(this.evalCorListener);

		LocationTransform.getInstance().addItem(createLocation, "DistrictTreeCreateLocation");
		LocationTransform.getInstance().addItem(deleteLocation, "DistrictTreeDeleteLocation");
		LocationTransform.getInstance().addItem(deleteLogger, "DistrictTreeDeleteLogger");
		LocationTransform.getInstance().addItem(correctLogger, "DistrictTreeCorectLogger");
		this.correctLogger.addActionListener(new CorrectLoggerActionListener(this));
		
		// With day version 1 only two choices remain: 100% (step 0) and the second item,
		// relabelled 50%, which still writes step 4.
		if (this.dayVersion == 1) {
			this.ninety.setText("50%");
			this.eighty.setEnabled(false);
			this.eighty.setVisible(false);
			this.seventy.setEnabled(false);
			this.seventy.setVisible(false);
			this.sixty.setEnabled(false);
			this.sixty.setVisible(false);
			this.fifty.setEnabled(false);
			this.fifty.setVisible(false);
		}
		this.popmen.add(j);
		this.popmen.addSeparator();
		this.popmen.add(this.subeval);
		this.popmen.add(this.createLocation);
		this.popmen.add(this.deleteLocation);
		this.popmen.addSeparator();
		this.popmen.add(this.deleteLogger);
		this.popmen.add(this.correctLogger);
		// Only correctLogger starts enabled; the other three items are disabled here and nothing
		// in this class enables them again.
		this.createLocation.setEnabled(false);
		this.deleteLocation.setEnabled(false);
		this.deleteLogger.setEnabled(false);
		this.correctLogger.setEnabled(true);
		// Adding the popup as a child component means the removeAll in clear() also detaches it.
		this.add(this.popmen);
		// Needs a district-backed model; if getDistrict() returned null the call would throw, and
		// the constructor's catch would swallow the error.
		this.setEvaluationCorrectionItem(this.getDistrict().getEvaluationCorrection());
		
		LocationTransform.getInstance().updateAllObjects();

		this.popmen.setOpaque(true);
		this.popmen.addPopupMenuListener(new PopupMenuListener() {
			// Cancelling disables correctLogger as well, so after a cancelled popup the item stays
			// off until a right-click with Ctrl held enables it again.
			public void popupMenuCanceled(PopupMenuEvent e) {
				createLocation.setEnabled(false);
				deleteLocation.setEnabled(false);
				deleteLogger.setEnabled(false);
				correctLogger.setEnabled(false);
			}

			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
			}

			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
			
			}
		});
		
	}
	
	public District getDistrict(){
		if(this.getModel() instanceof SelectedDistrictTableModel){
			return ((SelectedDistrictTableModel)this.getModel()).getDistrict();
		}
		return null;
	}
	
	/**
	 * Liefert den AcousticLogger für die selektierte Zeile
	 */
	public AcousticLogger getAcouisticLoggerForSelectedRow(){
		// Returns null when nothing is selected or when the model is not a
		// SelectedDistrictTableModel.
		int []rows = this.getSelectedRows();
		if(rows != null && rows.length > 0){
			if(this.getModel() instanceof SelectedDistrictTableModel){
				// Each cell value is a RowPanel; its serial number is boxed to look up the logger
				// in the district's logger map, and a missing key yields null.
				RowPanel rP = (RowPanel)this.getValueAt(rows[0], 0);
				return this.getDistrict().getAcousticsLogger().get(new Integer(rP.getSerialNumber()));
			}
		} else {
			return null;
		}
		return null;
	}
	
	/**
	 * Maps the stored correction step to its radio item: 0→100%, 4→90%, 8→80%, 12→70%, 16→60%,
	 * 20→50%. Any other value, for example 6, falls back to 100%.
	 */
	private void setEvaluationCorrectionItem(int i) {
		switch (i) {
		case 0:
			this.hundred.setSelected(true);
			break;
		case 4:
			this.ninety.setSelected(true);
			break;
		case 8:
			this.eighty.setSelected(true);
			break;
		case 12:
			this.seventy.setSelected(true);
			break;
		case 16:
			this.sixty.setSelected(true);
			break;
		case 20:
			this.fifty.setSelected(true);
			break;
		default:
			this.hundred.setSelected(true);
			break;
		}
	}
	
	private ListSelectionListener getListSelectionListener(){
		return new ListSelectionListener(){
			public void valueChanged(ListSelectionEvent e) {
				// Intermediate events during a drag are skipped, so the views are rebuilt once per
				// settled selection.
				if(!e.getValueIsAdjusting()){
					AcousticLogger l = SelectedDistrictTable.this.getAcouisticLoggerForSelectedRow();
					District d = SelectedDistrictTable.this.getDistrict();
					if(l != null && d !=null) {
						// The value list and the chart each get the map from a separate
						// getMeasuredValuesMap(d, 14) call, along with the district, serial number
						// and day version. The detail view is cleared, and when no logger or
						// district is found all three views are emptied instead.
						GuiValueList.getInstance().setPanel(new GuiValueListPanel(l.getMeasuredValuesMap(d, 14), d ,l.getSerialNumber(), l.getDayVersion()));
						GuiChart.getInstance().setPanel(new JAzLoggerChart(l.getMeasuredValuesMap(d, 14), d, l.getSerialNumber(), l.getDayVersion()));
						GuiDetail.getInstance().clearPanel();
					} else {
						GuiValueList.getInstance().clearPanel();
						GuiChart.getInstance().clearPanel();
						GuiDetail.getInstance().clearPanel();
					}
				}
			}
			
		};
		
	}
	
	private MouseMotionListener getMouseMotionListener(){
		return new MouseMotionAdapter(){
			// Last row seen under the pointer. Because it starts at 0, setClickedRow is first
			// called only when the pointer reaches a different row; rowAtPoint gives -1 below the
			// last row, and that is passed on as well.
			private int rowTemp = 0;
			public void mouseMoved(MouseEvent e){
				
				if(SelectedDistrictTable.this.getColumnModel().getColumn(0).getCellEditor()!=null){
					if(SelectedDistrictTable.this.getColumnModel().getColumn(0).getCellEditor() instanceof SelectedDistrictCellEditor){
						int row = SelectedDistrictTable.this.rowAtPoint(e.getPoint()); 
						if(row != this.rowTemp){
							this.rowTemp = row;
							SelectedDistrictCellEditor editor = (SelectedDistrictCellEditor)SelectedDistrictTable.this.getColumnModel().getColumn(0).getCellEditor();
							editor.setClickedRow(row);
						}
					}
				}
			}
		};
	}
	
	private MouseListener getMouseListener(){
		return new MouseAdapter() {
			
			public void mouseReleased(MouseEvent e){
				// getModifiers returns AWT's old-style masks, where BUTTON3_MASK is 4 and
				// CTRL_MASK is 2. So 4 means a plain right button and 6 means right button with
				// Ctrl; any other held key, such as Shift, changes the sum and no popup appears.
				int m = e.getModifiers();
				boolean isControllDown= e.isControlDown();
				
//				Popupmenu anzeigen
				
				if (m == 4 || m == 6) {
					
					if(SelectedDistrictTable.this.getColumnModel().getColumn(0).getCellEditor() != null){						
						// Editing is cancelled before the selection moves, so an open editor is
						// not left over the previously edited row.
						SelectedDistrictTable.this.getColumnModel().getColumn(0).getCellEditor().cancelCellEditing();
					}
					int pos= SelectedDistrictTable.this.rowAtPoint(e.getPoint());
					SelectedDistrictTable.this.getSelectionModel().setSelectionInterval(pos,pos);
					// updateUI forces the renderer to redraw the cells with the new selection
					// colour before the popup opens.
					SelectedDistrictTable.this.updateUI();
					
					// Ctrl with a right-click is the only path in this class that re-enables
					// correctLogger after a cancel has disabled it.
					if (isControllDown){
						SelectedDistrictTable.this.correctLogger.setEnabled(true);
					}

					// The menu opens on this right-button release on every platform (on some the
					// popup trigger is the press).
					SelectedDistrictTable.this.popmen.show((JComponent)e.getSource(), e.getX(), e.getY());
				}
			}
		};
	}
	
	/**
	 * Greift dierekt auf das Tabelienmodell zurück und aktualisiert die darunterliegenden Daten.
	 * Leert danach die Anzeigen und hebt die Selektion auf.
	 */
	public void updateData(){
		// Does nothing unless the model is a SelectedDistrictTableModel. Afterwards the value list
		// and chart are emptied and the selection is cleared; the detail view is left as it is.
		TableModel m = this.getModel();
		if(m!=null && m instanceof SelectedDistrictTableModel){
			((SelectedDistrictTableModel)m).updateTableModel();
			GuiValueList.getInstance().clearPanel();
			GuiChart.getInstance().clearPanel();
			this.clearSelection();
		}
	} 
	
	  /**
	   * Replacing the model can rebuild the columns, which drops the custom renderer and editor,
	   * so they are installed again on column 0 whenever both still exist.
	   */
	  public void setModel(TableModel model){
		  super.setModel(model);
		  if(this.editor != null && this.renderer != null){
			  this.getColumnModel().getColumn(0).setCellRenderer(this.renderer);
			  this.getColumnModel().getColumn(0).setCellEditor(this.editor);
		  }
	  }
	  
	  /**
	   * Nulling editor and renderer first stops later setModel calls from reinstalling them. The
	   * mouse-motion listener is not removed here.
	   */
	  public void clear(){
		  this.editor = null;
		  this.renderer = null;
		  
		  if(this.mouseListener != null){
			  this.removeMouseListener(this.mouseListener);
			  this.mouseListener = null;
		  }
		  if(this.listSelectionListener != null){
			  this.getSelectionModel().removeListSelectionListener(this.listSelectionListener);
			  this.listSelectionListener = null;
		  }
		  
		  if(this.evalCorListener != null){
			  this.hundred.removeActionListener(this.evalCorListener);
			  this.ninety.removeActionListener(this.evalCorListener);
			  this.eighty.removeActionListener(this.evalCorListener);
			  this.seventy.removeActionListener(this.evalCorListener);
			  this.sixty.removeActionListener(this.evalCorListener);
			  this.fifty.removeActionListener(this.evalCorListener);
		  }
		  
		  if(this.popmen != null){
			  this.popmen.removeAll();
		  }
		  
		  this.removeAll();
	  }

	/**
	 * A single panel is reused for every cell. Each call strips the previous cell's component and
	 * adds the current value, which must be a Component or the cast throws.
	 */
	class LoggerRenderer extends JPanel implements TableCellRenderer{
		
		public Component getTableCellRendererComponent(
				JTable table, 
				Object value, 
				boolean isSelected, 
				boolean hasFocus,            
				int row, 
				int column) {
			
			this.removeAll();
			this.validate();
            this.setLayout(new FlowLayout(FlowLayout.LEFT));
            this.add((Component)value);

            // Selected cells get a fixed blue background; others take the panel's own background,
            // which clears any earlier highlight on that component.
            if ( isSelected ) {
				((Component)value).setBackground(new Color(112,160,235));
            }
            else {
            	((Component)value).setBackground(this.getBackground());
            }
            this.repaint();
            return this;
		}
	}
	
	/**
	 * Each branch compares the event source with one radio item, so exactly one branch runs per
	 * click and writes that item's step.
	 */
	private class EvaluationCorrectionListener implements ActionListener{

		private District dis;
		
		public EvaluationCorrectionListener(District dis) {
			super();
			this.dis = dis;
		}
		
		public void actionPerformed(ActionEvent e) {
			if (this.dis != null) {

//				Auswertkorrektur je nach Auswahl setzen
				if(e.getSource() == SelectedDistrictTable.this.hundred){
					// The correction is committed before propagateDirty runs, because that method
					// begins its own transaction on the same current transaction object.
					ProgramProperties.getInstance().getPersistenceManager().currentTransaction().begin();
					this.dis.setEvaluationCorrection(0);
					ProgramProperties.getInstance().getPersistenceManager().currentTransaction().commit();
					this.propagateDirty(dis);	
					this.calculateLeakState(dis);
				}
				
				if(e.getSource() == SelectedDistrictTable.this.ninety){
					ProgramProperties.getInstance().getPersistenceManager().currentTransaction().begin();
					this.dis.setEvaluationCorrection(4);
					ProgramProperties.getInstance().getPersistenceManager().currentTransaction().commit();
					this.propagateDirty(dis);
					this.calculateLeakState(dis);
				}
				
				if(e.getSource() == SelectedDistrictTable.this.eighty){
					ProgramProperties.getInstance().getPersistenceManager().currentTransaction().begin();
					this.dis.setEvaluationCorrection(8);
					ProgramProperties.getInstance().getPersistenceManager().currentTransaction().commit();
					this.propagateDirty(dis);
					this.calculateLeakState(dis);
				}
				
				if(e.getSource() == SelectedDistrictTable.this.seventy){
					ProgramProperties.getInstance().getPersistenceManager().currentTransaction().begin();
					this.dis.setEvaluationCorrection(12);
					ProgramProperties.getInstance().getPersistenceManager().currentTransaction().commit();
					this.propagateDirty(dis);
					this.calculateLeakState(dis);
				}
				
				if(e.getSource() == SelectedDistrictTable.this.sixty){
					ProgramProperties.getInstance().getPersistenceManager().currentTransaction().begin();
					this.dis.setEvaluationCorrection(16);
					ProgramProperties.getInstance().getPersistenceManager().currentTransaction().commit();
					this.propagateDirty(dis);
					this.calculateLeakState(dis);
				}
				
				if(e.getSource() == SelectedDistrictTable.this.fifty){
					ProgramProperties.getInstance().getPersistenceManager().currentTransaction().begin();
					this.dis.setEvaluationCorrection(20);
					ProgramProperties.getInstance().getPersistenceManager().currentTransaction().commit();
					this.propagateDirty(dis);
					this.calculateLeakState(dis);
				}
			}
			
			// These three items are disabled even when no district was captured.
			SelectedDistrictTable.this.createLocation.setEnabled(false);
			SelectedDistrictTable.this.deleteLocation.setEnabled(false);
			SelectedDistrictTable.this.deleteLogger.setEnabled(false);
		}
		
		/**
		 * Marks the district's evaluationCorrection field dirty through every location and every
		 * measured value of every logger. It then calls refreshAll and commits, all inside a
		 * transaction of its own.
		 */
		private void propagateDirty(District dis){
			ProgramProperties.getInstance().getPersistenceManager().currentTransaction().begin();
			for (Location l : (Collection<Location>) dis.getLocations().values()) {
				JDOHelper.makeDirty(l.getDistrict(), "evaluationCorrection");
			}
			for (AcousticLogger l : (Collection<AcousticLogger>) dis.getAcousticsLogger().values()) {
				// Uses getMeasuredValuesMap(dis, 1), unlike the 14 used for the views, so this
				// pass walks a different set of values.
				for (MeasuredValue val : (Collection<MeasuredValue>) l.getMeasuredValuesMap(dis, 1).values()) {
					JDOHelper.makeDirty(val.getDistrict(), "evaluationCorrection");
				}
			}
			ProgramProperties.getInstance().getPersistenceManager().refreshAll();
			ProgramProperties.getInstance().getPersistenceManager().currentTransaction().commit();
			
		}
		
		/**
		 * Recomputes the colour of every location that has a logger. The row panel is updated
		 * when the old colour was null or differs from the new one.
		 */
		protected void calculateLeakState(District dis) {
			// Runs only for a district-backed model, because changed colours are pushed into that
			// model's row panels.
			if(SelectedDistrictTable.this.getModel() instanceof SelectedDistrictTableModel){
				SelectedDistrictTableModel m = (SelectedDistrictTableModel)SelectedDistrictTable.this.getModel();
				ProgramProperties.getInstance().getPersistenceManager().currentTransaction().begin();
				for(Location l: (Collection<Location>) dis.getLocations().values()){
					if(l.hasAcousticLogger()){
						Color c = l.getColor();
						// The new colour comes from the location's base level, the district's
						// current correction and the logger's day version. Locations without a
						// logger keep their colour.
						l.setColor(new CalculateLocationState().calculateState(l, l.getBaseLevel(), dis.getEvaluationCorrection(),  l.getAcousticLogger().getDayVersion()));
						// Example: an old colour of null always leads to an update; an old red
						// compared with a new red skips the row panel, while an old red compared
						// with a new green updates it.
						if(c== null){ //Wenn in der Farbe null steht wird auf alle fälle die Farbe verändert
							RowPanel rP = m.getRowPanel(l);
							rP.setLeakState(l.getColor());
						} else {
							if(!c.equals(l.getColor())){
								RowPanel rP = m.getRowPanel(l);
								rP.setLeakState(l.getColor());
							}
						}
					}
				}
				// All colour changes are committed together, and updateUI then repaints the table
				// with the updated row panels.
				ProgramProperties.getInstance().getPersistenceManager().currentTransaction().commit();
				SelectedDistrictTable.this.updateUI();
			}
		}
	}
}
