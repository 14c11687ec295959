package View.GuiProjekt.SelectetDistrict.DisTable;

import Model.AcousticLogger;
import Model.District;
import Model.Location;
import Model.Project.CalculateLocationState;
import Model.Properties.ProgramProperties;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.jdo.PersistenceManager;
import javax.swing.AbstractCellEditor;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

/**
 * Mit diesem CellEditor werden Zellen mit RowPanel-Komponenten zum Editieren "geöffnet".
 */
public class SelectedDistrictCellEditor extends AbstractCellEditor implements TableCellEditor {
	
	private List listeners = new ArrayList();
	protected ChangeEvent changeEvent = null;
	protected int clickCountToStart = 2;
	
	private RowPanel ediObject = null;
	
	private JPanel ediPan = null;
	
	private int selectionState = -1;
	
	private SelectedDistrictTable tab = null;
	
	private int selectedRow;
	private int clickedRow = 0;
	
	public SelectedDistrictCellEditor(SelectedDistrictTable tab) {
		ediPan = new JPanel();
		ediPan.setLayout(new FlowLayout(FlowLayout.LEFT));
		this.tab = tab;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		// Closes any previous edit first, so the old panel leaves edit mode and ediObject only
		// ever holds one panel.
		this.cancelCellEditing();
		ediObject = (RowPanel)value;
		if (selectionState == 1) {
			ediObject.setLocationEdit(true);
		}
		else {
			ediObject.setLoggerEdit(true);
		}
		ediPan.removeAll();
		ediPan.validate();
		ediPan.add((Component)value);
		ediPan.updateUI();
		return ediPan;
	}

	/* Bei Verlassen der alten Zelle.
	 */
	@Override
	public Object getCellEditorValue() {
		// Writes the panel's input back into its fields before they are read below. selectionState
		// -1 commits the logger part but updates nothing in storage.
		if (ediObject != null) {
			if (selectionState == 1) {
				ediObject.commitLocationEdit();
			}
			else {
				ediObject.commitLoggerEdit();
			}
		}
		
		
		//hier muessen die Bezeichnungen geupdatet werden
		if (selectionState == 0) {
			if (tab.getModel() instanceof SelectedDistrictTableModel) {
				SelectedDistrictTableModel sdtm = (SelectedDistrictTableModel)tab.getModel();
				//die selektierte Zeile suchen
				int[] sRows = tab.getSelectedRows();
				int selRow = -1;
				if ((sRows != null) && (sRows.length > 0)) {
					// Only the first selected row is used.
					selRow = sRows[0];
				}
				//wurde eine Zeile gefunden?
				if (selRow > -1) {
					//dann dieses setzen
					AcousticLogger al = sdtm.getAcousticLogger(selRow);
					if (al != null) {
						PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
						pm.currentTransaction().begin();
						al.setInfoText(ediObject.getLoggerInfo());
						pm.currentTransaction().commit();
						pm.refresh(al);
					}
				}
			}
		} else if (this.selectionState == 1){
			if (tab.getModel() instanceof SelectedDistrictTableModel) {
				SelectedDistrictTableModel sdtm = (SelectedDistrictTableModel)tab.getModel();
				//die selektierte Zeile suchen
				int[] sRows = tab.getSelectedRows();
				int selRow = -1;
				if ((sRows != null) && (sRows.length > 0)) {
					selRow = sRows[0];
				}
				//wurde eine Zeile gefunden?
				if (selRow > -1) {
					//dann dieses setzen
					Location l = sdtm.getLocation(selRow);
					if (l != null) {
						//Location ist vorhanden, also
						//umbennenen und ggf. Baseniveau aendern
						District d = sdtm.getDistrict();
						// An invalid edit restores the stored name and base level in the panel
						// instead of saving anything.
						if ((d == null) || (this.ediObject.getLocationBaseLine() < 0) || (this.ediObject.getLocationName().trim().equals(""))) {
							//Gebiet ungueltig oder nichts zum Editieren da ==> Abbrechen
							this.ediObject.setLocationName(l.getName());
							this.ediObject.setLocationBaseLine(l.getBaseLevel());
						}
						else {
							//1. Uebertragen des Namens
							if (!l.getName().equals(this.ediObject.getLocationName())) {
								this.changeLocationName(d, l.getName(), this.ediObject.getLocationName());
							}
							//2. Uebertragen des Baseniveaus
							if (l.getBaseLevel() != this.ediObject.getLocationBaseLine()) {
								// This runs after the rename, so l.getName() is read again. When l
								// is the map entry renamed above, this is already the new key.
								this.changeLocationBaseLevel(d, l.getName(), this.ediObject.getLocationBaseLine());
							}
						}				
					}
					else {
						//es ist keine Location da
						//das bedeutet, die hier nehmen und der selektierten Loggertabelle zuordnen (so vorhanden!)
						//Variablen besorgen
						AcousticLogger al = sdtm.getAcousticLogger(selRow);
						District d = sdtm.getDistrict();
						boolean success = false;
						//Variablen auf Sinnhaftigkeit pruefen lassen
						if ((al != null) && (d != null) && (this.ediObject.getLocationBaseLine() > -1) && (!this.ediObject.getLocationName().trim().equals("")) && (!d.getLocations().containsKey(this.ediObject.getLocationName()) )) {
							//alles ist in Ordnung und soweit OK
							//Location erzeugen
							PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
							pm.currentTransaction().begin();
							String name = this.ediObject.getLocationName();
							l = new Location(name, d, Color.blue);
							// The base level is taken from the logger, not from the base line
							// typed into the panel; the panel then shows it.
							l.setBaseLevel(al.getBaseLevel());
							l.setAcousticLogger(al);
							pm.makePersistent(l);
							d.getLocations().put(name, l);
							//Location &Ass OK
							success = true;
							pm.currentTransaction().commit();
							pm.refreshAll();
							pm.refreshAll(d.getLocations().values());
							if (success) {
								//Einfaerben
								pm.currentTransaction().begin();
								l.setColor(new CalculateLocationState().calculateState(l, l.getBaseLevel(), l.getDistrict().getEvaluationCorrection(), l.getAcousticLogger().getDayVersion()));
								pm.currentTransaction().commit();
								pm.refreshAll();
								pm.refreshAll(d.getLocations().values());
								sdtm.getRowPanel(l).setLeakState(l.getColor());
								sdtm.getRowPanel(l).setLocationBaseLine(l.getBaseLevel());
							}
						}
						else {
							//ungueltige Eingabe, Felder zuruecksetzen
							this.ediObject.setLocationName("");
							// Rejected input clears the panel to an empty name and base line 0.
							this.ediObject.setLocationBaseLine(0);
						}
					}
				}
			}
		}
		
		return this.ediObject;
	}
	
	/**
	 * Methode fuer um Umbennen von Locations.
	 * @param d in dem District dessen Locations
	 * @param oldName deren Name
	 * @param newName umbenannt werden muss
	 */
	private void changeLocationName(District d, String oldName, String newName) {
		Location l = null;
		PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
		pm.currentTransaction().begin();
		if (d.getLocations().containsKey(oldName) && !d.getLocations().containsKey(newName)) {
			// The map is keyed by name, so the entry is removed and put back under the new name.
			// Otherwise the old key would still point to the renamed location.
			l = d.getLocations().remove(oldName);
			if (l != null) {
				l.setName(newName);
				d.getLocations().put(l.getName(), l);
			}
		}
		pm.currentTransaction().commit();
		//Refresh
		if (l != null) {
			pm.refresh(l);
			//alle Locations refreshen lassen
			pm.refreshAll(d.getLocations().values());
			//And last NOT least die Location des AcousticLoggers, deren Name ja auch geändert wurde
			if (l.hasAcousticLogger()) {
				pm.refresh(l.getAcousticLogger().getLocation(d));
			}
		}
	}
	
	/**
	 * Methode fuer das Aendern des Baselevels einer Location.
	 * @param d in dem District dessen Locations
	 * @param name deren Name
	 * @param baseLevel der Wert
	 */
	private void changeLocationBaseLevel(District d, String name, int baseLevel) {
		Location l = null;
		PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
		pm.currentTransaction().begin();
		if (d.getLocations().containsKey(name)) {
			l = d.getLocations().get(name);
			if (l != null) {
				l.setBaseLevel(baseLevel);
			}
		}
		pm.currentTransaction().commit();
		if (l != null) {
			pm.refresh(l);
			//alle Locations refreshen lassen
			pm.refreshAll(d.getLocations().values());
			//Einfaerben
			if (l.hasAcousticLogger()) {
				Color oldColor = l.getColor();
				//neue Farbe
				pm.currentTransaction().begin();
				l.setColor(new CalculateLocationState().calculateState(l, l.getBaseLevel(), d.getEvaluationCorrection(), l.getAcousticLogger().getDayVersion()));
				pm.currentTransaction().commit();
				pm.refresh(l);
				pm.refreshAll(d.getLocations().values());
				//pruefen ob was geandert wurde
				if ((oldColor != null) && (this.ediObject != null)) {
					//wenn was geandert
					if (!oldColor.equals(l.getColor())) {
						//dann muss eine neue Farbe gesetzt werden
						this.ediObject.setLeakState(l.getColor());
					}
				}
			}
		}
	}
	
	private void setSelectionState(Object source, Point point) {
		if ((source != null) && (source instanceof SelectedDistrictTable) && (point != null)) {
			SelectedDistrictTable sdt = (SelectedDistrictTable)source;
			Point p = point;
			selectedRow = sdt.rowAtPoint(p);
			//aktuelle Position um die Zeilenhoehe verschieben
			p.y = p.y - (selectedRow * sdt.getRowHeight());
			RowPanel rp = (RowPanel)sdt.getValueAt(selectedRow, 0);
			// The panel decides which part was hit: 1 means the location part and 0 the logger
			// part. The other branches treat every value except 1 as a logger edit.
			selectionState = rp.getSelectionStateAt(p);
		}
		else {
			selectionState = -1;
		}
	}
	
	@Override
	public boolean isCellEditable(EventObject anEvent) {
		if (!(anEvent instanceof MouseEvent)) {
			return false;
		}
		MouseEvent me = (MouseEvent)anEvent;
		if (anEvent.getSource() instanceof SelectedDistrictTable) {
			// A new edit starts only after enough left clicks and while no other panel is being
			// edited.
			if ((me.getButton() == 1 ) && (me.getClickCount() >= clickCountToStart) && (ediObject == null)) {
				setSelectionState(me.getSource(), me.getPoint());
				return true;
			}
			else {
				return false;
			}
		}
		else {
			return false;
		}
	}
	
	@Override
	public boolean shouldSelectCell(EventObject anEvent) {
		return true;
	}
	
	@Override
	public boolean stopCellEditing() {
		//nur bei Auswahl einer anderen Zeile beenden
		if ((this.selectedRow != this.clickedRow) ) {
			fireEditingStopped();
			if (ediObject != null) {
				if (selectionState == 1) {
					ediObject.setLocationEdit(false);
				}
				else {
					ediObject.setLoggerEdit(false);
				}
			}
			this.ediObject = null;
			return true;
		}
		else {
			return false;
		}
	}

	@Override
	public void cancelCellEditing() {
		if (ediObject != null) {
			if (selectionState == 1) {
				ediObject.setLocationEdit(false);
			}
			else {
				ediObject.setLoggerEdit(false);
			}
			this.ediObject = null;
		}
		fireEditingCanceled();
	}
	
	@Override
	public void addCellEditorListener(CellEditorListener l) {
		listeners.add(l);
	}
	
	@Override
	public void removeCellEditorListener(CellEditorListener l) {
		listeners.remove(l);
	}
	
	public void setClickCountToStart(int count) {
		clickCountToStart = count;
	}
	
	public void setClickedRow(int row) {
		this.clickedRow = row;
	}
	
	public int getClickCountToStart() {
		return clickCountToStart;
	}
	
	public int getClickedRow() {
		return this.clickedRow;
	}
	
	@Override
	protected void fireEditingStopped() {
		// These notify only this class's own listener list, which is filled by the add and remove
		// methods here.
		ChangeEvent ce = new ChangeEvent(this);
		int lcount = listeners.size();
		for (int i = 0; i < lcount; i++) {
			((CellEditorListener)listeners.get(i)).editingStopped(ce);
		}
	}
	
	@Override
	protected void fireEditingCanceled() {
		ChangeEvent ce = new ChangeEvent(this);
		int lcount = listeners.size();
		for (int i = 0; i < lcount; i++) {
			((CellEditorListener)listeners.get(i)).editingCanceled(ce);
		}		
	}
}
