package Model.compute;

/**
 * GpsPunkte, eigener Datentyp, der nur Attribute zum Speichern 
 * der Koordinaten verwendet.
 */
public class GpsPunkt{
    // Variablen
    private  int pixelX;    //Justagepunkte Pixel X Wert
    private  int pixelY;    //Justagepunkte Pixel Y Wert
    private  double  gpsLaenge;  // Laengengrad
    private double gpsBreite;   // Breitengrad
    
    // Von welchem aktuellem Index komnnen angefragte GPS-Daten stehen
    // wird dazu verwendet die JustageManager passenden Gps-Punkte zuzuordnen
    // und um in der Map eintraege zum loeschen/bearbeiten zu finden
    private int listenIndex;
     
    // Von welchem aktuellem Index komnnen angefragte Justage-Objekte stehen
    // wird dazu verwendet zu einem GpsPunkt das passende Objekt 
    // in MapPoints zu loeschen bzw. zu aendern.
    private int vectorIndex;
  
    // Methode Gradwert in Dezimalgrad
    private double getDezimalGPS(int grad, int minute, double sekunde){
      // Degrees, minutes and seconds to decimal degrees. Example: 48, 30, 36.0 gives 48 + (30 +
      // 0.6)/60 = 48.51.
      return grad+(minute+sekunde/60)/60;
    } // end getDezimalGPS
  
    // formatiert Dezimalgrad als Grad, Minuten und Sekunden
    private String getFormatedGps(double wert){   
      // The cast truncates toward zero, so negative values carry a sign on degrees and minutes.
      // Example: 48.51 gives 48 ° 30 ' 36.0 ''.
      int i;
      i=(int)wert;
      wert=wert-i;
      wert=wert*60;
  
      int ii;
      ii=(int)wert;
      wert=wert-ii;
    
      return i+" \u00b0 "+ii+" ' "+(float)wert*60.0F+" \'\'";
    }; //end getFormatedGps

    // set Atributs (pixelY, pixelY , int vLaenge,int mLaenge,X sLaenge,
    // vBreite,mBreite,sBreite (Grad,Minuten,Sekunden) )
    public void setPixelX(int x){
      this.pixelX=x;
    }// end setPixelX
    
    public void setPixelY(int y){
      this.pixelY=y;
    }// end setPixelY
    
    /**
     * Stores the converted decimal value, so getGpsLaenge returns decimal degrees and not the
     * parts passed in.
     */
    public void setGpsLaenge(int vLaenge,int mLaenge,double sLaenge){
      this.gpsLaenge=getDezimalGPS(vLaenge,mLaenge,sLaenge);
    }// end setGpsLaenge
    
    public void setGpsBreite(int vBreite,int mBreite,double sBreite){
      this.gpsBreite=getDezimalGPS(vBreite,mBreite,sBreite);
    }// end setGpsBreite
    
    /**
     * Taken as decimal degrees without conversion, the form used when loading from file.
     */
    public void setGpsLaenge(double laenge){
      this.gpsLaenge=laenge;
    }// end setGpsLaenge
    
    public void setGpsBreite(double breite){
      this.gpsBreite=breite;
    }// end setGpsBreite
    
    // gibt Attribut zurueck (daten im normalen Format) 
    public int getPixelX(){
      return this.pixelX;
    }// end getPixelX                                                        
    
    public int getPixelY(){
      return this.pixelY;
    }// end getPixelY
    
    public double getGpsLaenge(){
      return this.gpsLaenge;
    }// end getGpsLaenge
    
    public double getGpsBreite(){
      return this.gpsBreite;
    }// end getGpsBreite
         
    // Return X Attribt (formatiert)
    public String getStringGpsLaenge(){
      return getFormatedGps(this.gpsLaenge);
    }// end getStringGpsLaenge
    
    public String getStringGpsBreite(){
      return getFormatedGps(this.gpsBreite);
    }// end getStringGpsBreite
    
    /**
     * Set by GpsBerechnung when the point is added, and used there as the map key.
     */
    public void setListenIndex(int index){
      this.listenIndex=index;
    } // end setListenIndex
    
    public int getListenIndex(){
      return this.listenIndex;
    } // end getListenIndex

    public int getvectorIndex(){
      return this.vectorIndex;
    } // end getvectorIndex

    /**
     * Must match the point's position in the canvas list for deleteGpsPunkt to remove the right
     * canvas point.
     */
    public void setvectorIndex(int index){
      this.vectorIndex=index;
    } // end setvectorIndex
    
    // String zur Ausgabe der Koordinaten
    public String toString(){
      StringBuffer tmp=new StringBuffer();
            
      tmp.append("X: ").append(pixelX);
      tmp.append(" ,Y: ").append(pixelY);
      tmp.append(" | L\u00e4nge: ").append(gpsLaenge);
      tmp.append(" , Breite: ").append(gpsBreite);
            
      return tmp.toString();
    } // end toString

} // end GpsPunkt.java
