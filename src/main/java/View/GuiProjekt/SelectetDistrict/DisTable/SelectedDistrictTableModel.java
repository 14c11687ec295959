package View.GuiProjekt.SelectetDistrict.DisTable;

import Model.AcousticLogger;
import Model.District;
import Model.Location;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Diese Klasse ist eine Repräsentation eines Tabellemodells und speichert die Informationen der Logger ab, wobei alle
 * sichtbaren Informationen pro Logger eine RowPanel ist. Dadurch werden Veränderungen im TableModel realisiert, da dieses
 * dadurch erkennen kann, wenn eine RowPanel besonders erzeugt, wurde. RowPanels lassen sich sortieren.
 */
public class SelectedDistrictTableModel extends AbstractTableModel implements SelectedDistrictSortableTableModelInterface {
    
    /**
     * Holds one RowPanel per logger, in display order. indexList[i] is the serial number of the
     * logger shown in row i, so tab and indexList must always be kept in the same order.
     */
    private District dis = null;
    private Vector tab = new Vector();
    private Comparator comperator = null;
    private int[] indexList = null; //nummerierung für die Extraktion der richtigen Informationen

    /**
     * Der KOnstruktor ist ziemlich einfach gehalten und erzeugt alle RowPanels für den übergebenen Bezirk.
     * @param dis
     */
    public SelectedDistrictTableModel(District dis){
        this.dis = dis;
        // indexList is sized to the number of loggers in the district at construction time.
        indexList = new int[this.dis.getAcousticsLogger().size()];
        
        int index=0;
        Iterator it = this.dis.getAcousticsLogger().keySet().iterator();
        while(it.hasNext()){
            RowPanel rp = new RowPanel();
            AcousticLogger logger = (AcousticLogger) this.dis.getAcousticsLogger().get(it.next());
            rp.setSerialNumber(logger.getSerialNumber());
            rp.setLoggerInfo(logger.getInfoText());
            rp.setReciveTime(logger.getDateTimeReciver());
            if(logger.hasLocation(dis)){
                rp.setLocationName(logger.getLocation(dis).getName());
                rp.setLocationBaseLine(logger.getLocation(dis).getBaseLevel());
                rp.setLeakState(logger.getLocation(dis).getColor());
            }else{
                // A logger without a location in this district gets a blank name, base line 0 and
                // leak state 99.
                rp.setLocationName("                              ");
                rp.setLocationBaseLine(0);
                rp.setLeakState(99);
            }
            // The row position in tab and in indexList is the same index.
            tab.add(index,rp);
            this.indexList[index] = logger.getSerialNumber();
            index++;
        }
        comperator = new RowPanelComparator();
    }
    
    /**
     * Liefert den Bezirk, in dem sich die Logger der Tabelle befinden.
     * @return
     */
    public District getDistrict(){
        return this.dis;  
    }
    
    /**
     * The row is a position in the current sort order, because sort() rewrites indexList. Rows
     * beyond indexList give null.
     */
    public AcousticLogger getAcousticLogger(int row) {
  	if (indexList == null || indexList.length <= row)
 	   return null;
 	    
	    Object l = indexList[row];
	    // The serial number is used as the key into the district's logger map, so it is boxed to
	    // an Integer for the lookup.
	    if (dis.getAcousticsLogger().containsKey(new Integer((int)l))) {
	  	return (AcousticLogger) dis.getAcousticsLogger().get(new Integer((int)l));
  	}	    	    	
  	return null;
    }
    
    public Location getLocation(int row) {
  	if (indexList == null || indexList.length <= row)
 	   return null;
 	    
	    Object l = indexList[row];
	    if (dis.getAcousticsLogger().containsKey(new Integer((int)l))) {
	    	AcousticLogger logger = (AcousticLogger) dis.getAcousticsLogger().get(new Integer((int)l));
	    	if (logger.hasLocation(dis))
	    	  return logger.getLocation(dis);
  	}	    	    		    	
  	return null;    	
    }
    
    /**
     * Diese Methode liefert das RowPanel für die übergebene Location. Dies wird genutzt, um die Leckzustandsinformationen zu bearbeiten.
     * Sollte die Location nicht in der Liste vorhanden sein, so wird ein Null zurück geliefert.
     * @param loc
     * @return
     */
    public RowPanel getRowPanel(Location loc){
	// A location without a logger has no row, so this returns null.
	if(!loc.hasAcousticLogger())return null;
	int index = loc.getAcousticLogger().getSerialNumber();
	// Linear search by serial number over the current row order.
	for(int i=0;i<this.indexList.length;i++){
	    if(index == this.indexList[i])
		return (RowPanel)this.tab.get(i);
	}
	return null;
    }
    
    /**
     * Diese Methode liefert das RowPanel für den übergebenen Logger. Dies wird genutzt, um die Information und die empfangene Zeit des Loggers
     * zu bearbeiten. Es wird dabei die index Tabelle und somit auch die Liste, wie diese auf der GUI dargestellt wird,
     * besucht. Sollte der Logger nicht in der Liste vorhanden sein, wird ein null zurück gegeben.
     * @param al
     * @return RowPanel
     */
    public RowPanel getRowPanel(AcousticLogger al){
	int index = al.getSerialNumber();
	for(int i=0;i<this.indexList.length;i++){
	    if(index == this.indexList[i])
		return (RowPanel)this.tab.get(i);
	}
	return null;
    }
    
    /**
     * Liefert die Anzahl der Spalten zurück.
     */
    public int getColumnCount() {
	return 1;
    }

    /**
     * Liefert die Anzahl der Zeilen zurück.
     */
    public int getRowCount() {
	return this.tab.size();
    }
    
    /**
     * Liefert den Wert eines bestimmten Feldes zurück.
     * @param arg0 Zeile
     * @param arg1 Spalte
     */
    public Object getValueAt(int arg0, int arg1) {
	// The table has a single column, so every cell value is the whole RowPanel and the column
	// index is ignored.
	return this.tab.get(arg0);
    }
    
    /**
     * Diese Methode stellt eine Rückmeldung, ob die angeforderte Zelle editierbar ist.
     * Nur die erste Spalte ist editierbar.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
	if(columnIndex == 0)
	    return true;
	else
	    return false;
    }
    
    /**
     * Liefert den Namen der dargestellten Spalte zurück.
     * @param column
     * @return 
     */
    public String getColumnName(int column){
	return "Logger";
    }

    /**
     * Die Methode ist für das Sortieren der Tabelle ausgelegt.
     * Der Tabellenindex dient hier dabei zur Einstellung des entsprechendem Komperators. 
     * @param column Tabellenindex
     */
    public void sort(int column) {
	// Sorting only works with a RowPanelComparator. Any other comparator passed to setComperator
	// makes sort() do nothing.
	if(this.comperator == null || !(this.comperator instanceof RowPanelComparator))return;
	
	((RowPanelComparator)this.comperator).setCompareState(column);
	Collections.sort(this.tab,comperator);
	// Sort state 3 is reversed after sorting, so that column comes out in descending order.
	if(column == 3)
	    Collections.reverse(this.tab);
	//indexList soll local auch sortert sein...
	for(int i=0;i<this.tab.size();i++)
	    this.indexList[i] = ((RowPanel)this.tab.get(i)).getSerialNumber();
    }

    /**
     * Setzt den Komperator, welcher für das Sortieren genutzt wird.
     * @param comp
     */
    public void setComperator(Comparator comp){
	this.comperator = comp;
    }
    
    /**
     * Liefert den Komperator, welche für das Sortieren genutzt wird.
     * @return
     */
    public Comparator getComperator(){
	return this.comperator;
    }
    
    /**
     * Es kann exisitieren, dass neue Logger hinzukommen, eine Logger ausgelesen wurden
     * und sich entsprechen Informationen geändert haben. Hierbei handelt es sich um Änderungen
     * die im RowPanel druchgeführt werden. Neue Logger bekommen ein neues RowPanel, danach wird
     * die indexList neu aufgebaut.
     */
    public void updateTableModel(){
	// Panels are only added or refreshed while the row count does not exceed the logger count. If
	// there are fewer loggers than rows, nothing is done.
	if(this.tab.size() <= this.dis.getAcousticsLogger().size()){  //muss hier nur bei wachsender Loggerzahl gechecket werden...
	    Iterator it = this.dis.getAcousticsLogger().values().iterator();
	    while(it.hasNext()){
		AcousticLogger logger = (AcousticLogger) it.next();
		// getRowPanel searches indexList, which still holds the old rows, so a panel appended
		// earlier in this loop is not found here.
		RowPanel row = this.getRowPanel(logger);
	       
		if(row == null){ 
		    RowPanel rp = new RowPanel();
		    rp.setSerialNumber(logger.getSerialNumber());
		    rp.setLoggerInfo(logger.getInfoText());
		    rp.setReciveTime(logger.getDateTimeReciver());
		    if(logger.hasLocation(this.dis)){
			rp.setLocationName(logger.getLocation(this.dis).getName());
			rp.setLocationBaseLine(logger.getLocation(this.dis).getBaseLevel());
			rp.setLeakState(logger.getLocation(this.dis).getColor());
		    }else{
			rp.setLocationName("                              ");
			rp.setLocationBaseLine(0);
			rp.setLeakState(99);
		    }
		    this.tab.add(rp);
		    continue;
		}
		else{
//		    Es wird erst gecheckt, ob sich die Infos überhaupt geändert haben. Nur dann wird das RowPanel
//		    aktualisiert.
		    
		    boolean update = false;
		    // Compared after trimming, so differences in whitespace alone do not count as a
		    // change.
		    if(!row.getLoggerInfo().trim().equals(logger.getInfoText().trim())){
			row.setLoggerInfo(logger.getInfoText());
			update = true;
		    }
		    if(!row.getReciveTime().equals(logger.getDateTimeReciver())){
			row.setReciveTime(logger.getDateTimeReciver());
			update = true;
		    }
		    if(logger.hasLocation(this.dis)){
			// Only the leak state is refreshed for placed loggers. Location name and base line
			// stay as they were first set.
			if(!row.getLeakStateColor().equals(logger.getLocation(this.dis).getColor())) {
			    row.setLeakState(logger.getLocation(this.dis).getColor());
			    update = true;
			}
		    }
		   
		    // Repaint the panel only when at least one field changed.
		    if(update && row != null){
			row.updateUI();
		    }
		   
		}
		
	    }
	    
	    // New panels were appended, so they come after the previously sorted rows. indexList is
	    // rebuilt from that order.
	    this.indexList = new int[this.dis.getAcousticsLogger().size()];
	    for(int i=0;i<this.indexList.length;i++){
		this.indexList[i] = ((RowPanel)this.tab.get(i)).getSerialNumber();
	    }
	}
    }
}
