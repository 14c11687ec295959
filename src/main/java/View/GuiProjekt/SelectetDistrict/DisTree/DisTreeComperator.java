package View.GuiProjekt.SelectetDistrict.DisTree;

import Model.AcousticLogger;
import Model.District;
import Model.Location;

import java.awt.Color;
import java.util.Comparator;

/**
 * Diese Klasse ist ein Komperator für die Sortierung des Baumes.
 */

public class DisTreeComperator implements Comparator{
    /**
     * State -1 treats every pair as equal, so sorting keeps the order unchanged.
     */
    private int compareState = -1;
    private District dis;
    
    public DisTreeComperator(District dis){
        this.dis = dis;
    }
    
    /**
     * Dieser Komperator dient der Sortierung der Knoten des Baumes. Logger werden nur mit Loggern und
     * Locations nur mit Locations verglichen. Sortierzustände:
     *                                         -1=kein Status
     *                                          0=Logger Serial number
     *                                          1=Location name
     *                                          2=Date Time Reciver
     *                                          3=Location state
     * @param arg0 Objekt A
     * @param arg1 Objekt B
     * @return int (<0: A<B /=0: A=B />0: A>B)
     */
    public int compare(Object arg0, Object arg1) {        
        // A null argument sorts after anything that is not null.
        if(arg0 == null && arg1 == null) return 0;
        else if(arg0 == null) return 1;
        else if(arg1 == null) return -1;
        
        if(arg0 instanceof AcousticLogger && arg1 instanceof AcousticLogger){
            int value = 0;
            switch(this.compareState){
                case -1:
                    value = 0;
                break;
                
                case 0:
                    value = (new Integer(((AcousticLogger)arg0).getSerialNumber())).compareTo(new Integer(((AcousticLogger)arg1).getSerialNumber()));
                break;
                
                case 1:
                    value = 0;// die informationen hier sind leider nicht verfügbar...
                break; 
                
                case 2:
                    value = ((AcousticLogger)arg0).getDateTimeReciver().compareTo(((AcousticLogger)arg1).getDateTimeReciver());
                break;
                
                case 3:
                    value = 0; //statusproblem..
                break;
            }
            
            return value;
        }
	
	if(arg0 instanceof Location && arg1 instanceof Location){
            int value = 0;
            switch(this.compareState){
                case -1:
                    value = 0;
                break;
                
                case 0:
                    value = 0;// die informationen hier sind leider nicht verfügbar...
                break; 
                
                case 1:
                    value = ((Location)arg0).getName().compareTo(((Location)arg1).getName());
                break;
                
                case 2:
                    value = 0;
                break;
                
                case 3:
                    // Locations are ordered by leak rank: green 0, orange 1, red 2.
                    value = (new Integer(getLeakState(((Location)arg0).getColor()))).compareTo(new Integer(getLeakState(((Location)arg1).getColor())));
                break;
            }
            
            return value;
        }
        
	// Mixed pairs and any other types are ordered by type: loggers, then locations, then others.
	return typeRank(arg0) - typeRank(arg1);
    }
    
    private int typeRank(Object o){
	if(o instanceof AcousticLogger) return 0;
	if(o instanceof Location) return 1;
	return 2;
    }
    
    private int getLeakState(Color c){
	if(c.equals(Color.green))return 0;
	else if(c.equals(Color.orange))return 1;
	else if(c.equals(Color.red))return 2;
	// Any other colour gets -99, so it sorts before green.
	return -99;
    }
   
    public void setCompareState(int compareState){
        this.compareState = compareState;
    }
}
