package Model.compute;

import Model.Properties.ProgramProperties;

import View.Canvas.InterfaceViewPoints;
import View.Canvas.JustagePunkt;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.logging.Level;

/**
 * GpsBerechnung ist eine Klasse zur verwaltung von "GpsPunkt"
 * und zur Berechnung des Standortes im Kartenausschnitt
 * Klasse verwendet eine HashMap zum verwalten aller Gps und Pixeldaten.
 */
public class GpsBerechnung implements InterfaceListeGpsPunkte{
    // Variablen 
    private HashMap punkteMap = new HashMap(); // GpsPunkte nach Listenindex
  
    private double abstandXpixel,abstandYpixel; // Abstand intges.Pixel
    private double abstandLaengenGrad,abstandBreitengrad; // Abstand der Grad
    private double verhaeltnisLaenePixel,verhaeltnisBreitePixel; // Verhaeltnis Laenegrad/Breitegrad zu Pixel
    
    private ArrayList aPixelX,aPixelY; // Liste fuer Pixelabstands Differenzen
    private ArrayList aGPSLaenge,aGPSBreite; // Liste fuer Laengeangrandsdifferenzen
    private ArrayList aVerhLaenge,aVerhBreite; // Liste fuer Verhaeltnisse der Laengengrad zu Pixel
    
    private Properties inputFile;
    private String savePath;   
    
    private InterfaceViewPoints mapPoints;

    /*
     * Konstruktor
     * @param mapPoints Interface zum speichern der Justagepunkte und Zeichnen
     */
    public GpsBerechnung(InterfaceViewPoints mapPoints) {
       this.mapPoints=mapPoints;
       this.inputFile=null;
       this.savePath="";
       
       this.aPixelX = new ArrayList();
       this.aPixelY = new ArrayList();
       this.aGPSLaenge = new ArrayList();
       this.aGPSBreite = new ArrayList();
       
       this. aVerhLaenge = new ArrayList();
       this.aVerhBreite = new ArrayList();
    } // end GpsBerechnung(InterfaceViewPoints) 
    
    /**
     * Throws IOException when the file cannot be read. The path is kept in savePath.
     */
    public GpsBerechnung(InterfaceViewPoints mapPoints, String path) 
      throws IOException{
        this.mapPoints=mapPoints;     
        this.inputFile=new Properties();
        this.savePath=path;
        
        this.aPixelX = new ArrayList();
        this.aPixelY = new ArrayList();
        this.aGPSLaenge = new ArrayList();
        this.aGPSBreite = new ArrayList();
        
        this. aVerhLaenge = new ArrayList();
        this.aVerhBreite = new ArrayList();
        
        if (this.loadPoints(this.savePath)==false)
          throw new IOException("Error, GPS-Points not loaded!");
    } // end GpsBerechnung(InterfaceViewPoints, String)
    
     // ------------- loeschen/speichern der Justagepunkten --------------
    
    /**
     * clear <code>loescht</code> alle Eintraege der Punktliste.
     */
    public void clear(){
      // Only the map is emptied. Ratios, difference lists and canvas points stay as they are.
      if (punkteMap!=null)
      punkteMap.clear();
    } // end clear
    
    /**
     * loadPoints laedt GpsPunkte aus uebergebener Datei.
     * 
     * @param path Pfad aus dem die GpsPunkte geladen werden sollen
     * @return Liefert <code>true</code>, bei Erfolgreichem laden, ansonsten
     * <code>false</code>.
     */
    private boolean loadPoints(String path){
      // Es dürfen keine GPS-Punkte in der punkteMap eingetragen sein
      if ((inputFile!=null) && (punkteMap!=null) && 
          (punkteMap.isEmpty()==true)){
        GpsPunkt temp;
        try {
          FileInputStream in=new FileInputStream(path);
          try {
            inputFile.load(in);
          } finally {
            in.close();
          }
          // A missing or non-numeric "Anzahl" or coordinate entry throws NumberFormatException,
          // which is not caught here and leaves the constructor.
          int i=Integer.parseInt(inputFile.getProperty("Anzahl"));
          for (int index=0;index<i;index++){
            temp=new GpsPunkt();
            temp.setPixelX( Integer.parseInt(
                          inputFile.getProperty(new StringBuffer().append(
                                                  "Pixelx").append(index).
                                                    toString())) );
            temp.setPixelY( Integer.parseInt(
                          inputFile.getProperty(new StringBuffer().append(
                                                  "Pixely").append(index).
                                                    toString())) );
            temp.setGpsLaenge(Double.parseDouble(
                          inputFile.getProperty(new StringBuffer().append(
                                                  "GPSLaenge").append(index).
                                                   toString())) );
            temp.setGpsBreite( Double.parseDouble(
                          inputFile.getProperty(new StringBuffer().append(
                                                  "GPSBreite").append(index).
                                                    toString())) );
            // Each loaded point gets the next free index and triggers a canvas redraw and a full
            // recalculation.
            this.putGpsPunkt(temp);
          } // end for
        } // end try
        catch (IOException e) {
          // Errorfall, kein Laden von Justagepunkten
          return false;
        } // end catch
      } // end if
      
      return true;
    } // end loadPoints(String)
    
    /**
     * savePoints speichert die Punkte aus der "punkteMap" in
     * übergebene Datei ab.
     * 
     * @param path String der auf die Datei zeigt
     * @return boolean, liefert <code>true</code> bei Erfolgreichem Speichern,
     * ansonsten <code>false</code>.
     */
    private boolean savePoints(String path){
      // Bei gueltigem Pfad werden die Daten neu aufgebaut
      if (!path.equals("")) inputFile=new Properties();
        
      if ((inputFile!=null) && (punkteMap!=null) && (punkteMap.isEmpty()!=true)){
        GpsPunkt temp;
        int index; 
        // Entries are numbered by their position in keySet order, not by listenIndex. After
        // deletions the file therefore holds 0..n-1 without gaps, and a later load assigns new
        // list indexes.
        Object iKey[]= punkteMap.keySet().toArray();
        for (index=0;index<iKey.length;index++){
          temp=(GpsPunkt) punkteMap.get(iKey[index]);
          if (temp!=null){
            inputFile.setProperty(new StringBuffer().append("Pixelx").
                                         append(index).toString(),
                                  new Integer(temp.getPixelX()).toString());
            inputFile.setProperty(new StringBuffer().append("Pixely").
                                         append(index).toString(),
                                  new Integer(temp.getPixelY()).toString());
            inputFile.setProperty(new StringBuffer().append("GPSLaenge").
                                          append(index).toString(),
                                  new Double(temp.getGpsLaenge()).toString());
            inputFile.setProperty(new StringBuffer().append("GPSBreite").
                                         append(index).toString(),
                                  new Double(temp.getGpsBreite()).toString());
          } // end if
        } // end for
        
        // Setzt anzahl der Gps-Punkte in der inputFile
        inputFile.setProperty("Anzahl", String.valueOf(index) );
        
        // With an empty path the entries are only put into inputFile and the method returns false.
        if (!path.equals("")) {
          try {       
            FileOutputStream out=new FileOutputStream(path);
            try {
              inputFile.store(out,
                                     "-- AZA100 GPSDaten --");
            } finally {
              out.close();
            }
            return true;
          } // end try
          catch (IOException e) {
            // Errorfall, kein Speichern
            return false;
          } // end catch
        } // end if
      } // end if
      
      return false;
    } // end savePoints(String)
    
    /**
     * saveToPath speichert in den übergebenen Pfad die Gps-Daten ab.
     * 
     * @param path String zum speichern der Daten
     * @return boolean, liefert <code>true</code> bei Erfolgreichem Speichern,
     * ansonsten <code>false</code>.
     */
    public boolean saveToPath(String path){
      return this.savePoints(path);
    } // end saveToPath(String)
    
    
    /**
     * putGpsPunkt <code>fuegt</code> einen neuen GpsPunkt hinzu,
     * bei erfolgreicher hinzufuegung, wir das Kartenbild bereinigt 
     * und alle Justagepunkte neu gezeichnet.
     *
     * @param punkt GpsPunkt, neuer Justagepunkt
     */ 
    public void putGpsPunkt( GpsPunkt punkt ){
      // The key is the highest listenIndex plus one, so deleting a middle point leaves a gap that
      // is not refilled.
      Integer key= new Integer(this.getLastPunkteMapIndex());
      
      if (punkt!=null){
        // neuer Eintrag wird aufsteigend in die Liste eingetragen!
        
        punkt.setListenIndex(key.intValue());
        
        // Speichert Punkt ein
        punkteMap.put(key,punkt);

        // Pixel in Map eintragen ..
        if (mapPoints!=null){
          mapPoints.addStandpunkt(  new JustagePunkt(punkt)  );
          mapPoints.updateCanvas();
        } // end if
        
        // Wenn cnt>=1 erfolgt Berechnung des Pixel-Abstandes
        if (key.intValue() >= 1) this.berechnePixelAbstand();
      } // end if
    } // end putGpsPunkt(GpsPunkt)
	
    /**
     * getPunkteMap liefert die Map in der alle Gps Punkte gespeichert sind.
     *
     * @return liefert Map in der alle Gps Punkte gespeichert sind..
     */ 
    public HashMap getPunkteMap(){
      // This returns the live map, so changes made through it skip the ratio recalculation and the
      // canvas update.
      return this.punkteMap;
    } // end getPunkteMap
	
    /**
     * getGpsPunkt liefert den Gps-Punkt mit Index i.
     *
     * @param i Index des Punktes, bei dem erfahren werden soll
     * @return GpsPunkt mit dem gesuchten Index. Liefert <code>null</code>,
     * wenn kein Punkt mit bestimmten Index gefunden wurde.
     */ 
		public GpsPunkt getGpsPunkt(int i){
      Integer key=new Integer(i);
      return (GpsPunkt)punkteMap.get(key);
    } // end getGpsPunkt( int )
	
    /**
     * getSize liefert Anzahl der Eintraege in der Punkteliste.
     *
     * @return int , Anzahl Eintraege in der Punkteliste
     */ 
    public int getSize(){
      int anzahl=0;
      if ((punkteMap != null) && (punkteMap.isEmpty()==false))
        anzahl=punkteMap.size();
      return anzahl;
    }// end getSize

    /**
     * berechnePixelAbstand1 <code>berechnet die</code> Pixel bzw. Grads Abstaende
     * zwischen letztem und allen vorherigen Punkten.
     */ 
    private void berechnePixelAbstand1(){
      GpsPunkt temp1,temp2;
     
       // Rechnet wenn genau zwei Punkte vorhanden
       if (getSize()==2){
         // Keys 0..size-1 are assumed to be present. For more than two points each earlier point
         // is paired only with the last one. The lists are not cleared here, so the mean also
         // covers pairs added by earlier calls.
         temp1=(GpsPunkt)punkteMap.get( new Integer(0) );
         temp2=(GpsPunkt)punkteMap.get( new Integer(1) );
         this.abstandXpixel=temp1.getPixelX()-temp2.getPixelX();
         this.abstandYpixel=temp1.getPixelY()-temp2.getPixelY();
         this.abstandLaengenGrad=temp1.getGpsLaenge()-temp2.getGpsLaenge();
         this.abstandBreitengrad=temp1.getGpsBreite()-temp2.getGpsBreite();
         
         aPixelX.add( new Double(this.abstandXpixel) );
         aPixelY.add( new Double(this.abstandYpixel) );
         aGPSLaenge.add( new Double(this.abstandLaengenGrad) );
         aGPSBreite.add( new Double(this.abstandBreitengrad) );
         
         // aus Abstand in Grad und Pixel wird das Verhaeltnis berechnet
         this.verhaeltnisLaenePixel=this.abstandLaengenGrad/this.abstandYpixel;
         this.verhaeltnisBreitePixel=this.abstandBreitengrad/this.abstandXpixel;
       } // end if
       
       // Rechnet wenn mehr als zwei Punkte vorhanden
       if (getSize()>2){
         temp2=(GpsPunkt)punkteMap.get( new Integer(getSize()-1) );
         
         // only temp1-temp2 for comp
         for (int index=1; index<getSize(); index++){
           temp1=(GpsPunkt) punkteMap.get(new Integer(index-1));
           
           this.abstandXpixel=temp1.getPixelX()-temp2.getPixelX();
           this.abstandYpixel=temp1.getPixelY()-temp2.getPixelY();
           
           this.abstandLaengenGrad=temp1.getGpsLaenge()-temp2.getGpsLaenge();
           this.abstandBreitengrad=temp1.getGpsBreite()-temp2.getGpsBreite();
         
           aPixelX.add( new Double(this.abstandXpixel) );
           aPixelY.add( new Double(this.abstandYpixel) );
           aGPSLaenge.add( new Double(this.abstandLaengenGrad) );
           aGPSBreite.add( new Double(this.abstandBreitengrad) );
         } // end for
       
         // Es muss verhaeltnisLaenePixel/-Breitepixel neu firniert werden
         aVerhLaenge.clear();
         aVerhBreite.clear();
       
         // Berechnet alle verhaeltnisLaenePixel/-Breitpixel
         for(int i=0;i<aPixelX.size();i++){
           Double tempLaenge=(Double )aGPSLaenge.get(i);
           Double tempPixelY=(Double )aPixelY.get(i);
           aVerhLaenge.add( new Double(tempLaenge.doubleValue()/tempPixelY.doubleValue()) );
         
           Double tempBreite=(Double )aGPSBreite.get(i);
           Double tempPixelX=(Double )aPixelX.get(i);
           aVerhBreite.add( new Double(tempBreite.doubleValue()/tempPixelX.doubleValue()) );
         } // end for
       
         // Setzt Abstand der Grad zurueck
         abstandLaengenGrad=0; abstandBreitengrad=0;
       
         // Summiert die Grads auf ...
         for (int i=0;i<aVerhBreite.size();i++){
           abstandLaengenGrad+=((Double)aVerhLaenge.get(i)).doubleValue();
           abstandBreitengrad+=((Double)aVerhBreite.get(i)).doubleValue();
         } // end for
       
         // Mittelwert der Verhaeltnisse
         verhaeltnisLaenePixel=this.abstandLaengenGrad/aVerhLaenge.size();
         verhaeltnisBreitePixel=this.abstandBreitengrad/aVerhBreite.size();
       } // end if
        
       if (getSize()>=7){
       } // end if
    } // end berechnePixelAbstand1

    /**
     * berechnePixelAbstand <code>berechnet die</code> Pixel bzw. Grads Abstaende
     * zwischen von jedem gespecherten Punkte. Daraus wird dann ein 
     * Berechnung zwischen Graden & Pixel gezogen
     */ 
    private void berechnePixelAbstand(){
      GpsPunkt temp1,temp2;    
      Object iKey[]; // Schluessel GPS-Punkte 
      int index,anzahl;
     
       // Rechnet wenn genau zwei Punkte vorhanden
       if (getSize()==2){
         iKey= punkteMap.keySet().toArray();
         temp1=(GpsPunkt)punkteMap.get( iKey[0] );
         temp2=(GpsPunkt)punkteMap.get( iKey[1]);
         this.abstandXpixel=temp1.getPixelX()-temp2.getPixelX();
         this.abstandYpixel=temp1.getPixelY()-temp2.getPixelY();
         this.abstandLaengenGrad=temp1.getGpsLaenge()-temp2.getGpsLaenge();
         this.abstandBreitengrad=temp1.getGpsBreite()-temp2.getGpsBreite();
         
         aPixelX.add( new Double(this.abstandXpixel) );
         aPixelY.add( new Double(this.abstandYpixel) );
         aGPSLaenge.add( new Double(this.abstandLaengenGrad) );
         aGPSBreite.add( new Double(this.abstandBreitengrad) );
         
         // aus Abstand in Grad und Pixel wird das Verhaeltnis berechnet
         this.verhaeltnisLaenePixel=this.abstandLaengenGrad/this.abstandYpixel;
         this.verhaeltnisBreitePixel=this.abstandBreitengrad/this.abstandXpixel;
       } // end if
       
       // Rechnet wenn mehr als zwei Punkte vorhanden
       if (getSize()>2){
         iKey= punkteMap.keySet().toArray();
         
         // Verhaeltnis wird neu berechnet
         this.resetArrayLists();
         
         index=0;
         anzahl=1;
         
         // only temp1-temp2 for comp
         do{
           temp1=(GpsPunkt) punkteMap.get( iKey[index] );
           
           for (int j=anzahl; j<iKey.length; j++){
             temp2=(GpsPunkt) punkteMap.get( iKey[j] );
			 
             if (j!=index)
               if (index<j){
           
                 this.abstandXpixel=temp2.getPixelX()-temp1.getPixelX();
                 this.abstandYpixel=temp2.getPixelY()-temp1.getPixelY();
                 
                 this.abstandLaengenGrad=temp2.getGpsLaenge()-temp1.getGpsLaenge();
                 this.abstandBreitengrad=temp2.getGpsBreite()-temp1.getGpsBreite();
         
                 aPixelX.add( new Double(this.abstandXpixel) );
                 aPixelY.add( new Double(this.abstandYpixel) );
                 aGPSLaenge.add( new Double(this.abstandLaengenGrad) );
                 aGPSBreite.add( new Double(this.abstandBreitengrad) );
               }//end if   
           } // end for inner
           index++;
         } while (index<iKey.length); // end do 
         
         // Berechnet alle verhaeltnisLaenePixel/-Breitpixel
         for(int i=0;i<aPixelX.size();i++){
           Double tempLaenge=(Double )aGPSLaenge.get(i);
           Double tempPixelY=(Double )aPixelY.get(i);
           aVerhLaenge.add( new Double(tempLaenge.doubleValue()/tempPixelY.doubleValue()) );
         
           Double tempBreite=(Double )aGPSBreite.get(i);
           Double tempPixelX=(Double )aPixelX.get(i);
           aVerhBreite.add( new Double(tempBreite.doubleValue()/tempPixelX.doubleValue()) );
         } // end for
       
         // Setzt Abstand der Grad zurueck
         this.abstandLaengenGrad=0; this.abstandBreitengrad=0;
       
         // Summiert die Grads auf ...
         for (int i=0;i<aVerhBreite.size();i++){
           this.abstandLaengenGrad+=((Double)aVerhLaenge.get(i)).doubleValue();
           this.abstandBreitengrad+=((Double)aVerhBreite.get(i)).doubleValue();
         } // end for
       
         // Mittelwert der Verhaeltnisse
         this.verhaeltnisLaenePixel=this.abstandLaengenGrad/aVerhLaenge.size();
         this.verhaeltnisBreitePixel=this.abstandBreitengrad/aVerhBreite.size();
       } // end if
   } // end berechnePixelAbstand

   // -------- Berechnungsmethoden zum herrausfinden der gesuchten Daten --------
    /**
     * getLaengenGrad liefert die Gradanzahl des Laengengrad,
     * bei uebergebener Pixel Anzahl.
     *
     * @param hPixelY Laengegrad der Pixel auf der y. Achse
     * @return Errechnete laengenradanzahl des hPixel Wertes
     */ 
    public double getLaengenGrad(double hPixelY){
      double gradAnzahl=0;
     
       Object iKey[]= punkteMap.keySet().toArray();
       GpsPunkt temp1=(GpsPunkt) punkteMap.get(iKey[0]);
       // rechnet ueber verhaeltnis Pixel zu Laengengrad
       gradAnzahl=verhaeltnisLaenePixel*(hPixelY-temp1.getPixelY());
       gradAnzahl=gradAnzahl+temp1.getGpsLaenge();
     
      return gradAnzahl;
    } // end getLaengenGrad
	
     /**
      * getListe liefert die Map in der alle GpsPunkte gespeichert sind.
      *
      * @return HashMap in der die GpsPunkte gespeichert sind.
      */
     public HashMap getListe(){
       return this.punkteMap;
     }// end getListe
	
     /**
      * getBreitenGrad liefert die Gradanzahl des Breitengrad,
      * bei uebergebener Pixel Anzahl.
      *
      * @param hPixelX Breitengrad der Pixel auf der x. Achse
      * @return Errechnete breitengradanzahl des hPixelX Wertes
      */
     public double getBreitenGrad(double hPixelX){
       double gradAnzahl=0;

       Object iKey[]= punkteMap.keySet().toArray();
       GpsPunkt temp1=(GpsPunkt) punkteMap.get(iKey[0]);
       // rechnet ueber verhaeltnis Pixel zu Breitengrad
       gradAnzahl=verhaeltnisBreitePixel*(hPixelX-temp1.getPixelX());
       gradAnzahl=gradAnzahl+temp1.getGpsBreite();
		 
       return gradAnzahl;
     } // end getBreitenGrad 
	
     /**
      * setzeStandort setzt den Standort in den Kartenpunkten (mapPoints) ein.
      *
      * @param laenge double, Laengengrad des Standortes
      * @param breite double, Breitengrad des Standortes
      */
     public void setzeStandort(double laenge, double breite){
       try{
        double pixelX=0,pixelY=0,test=0,val3=0;
        
        // getWert
        double cX,cY;
        // The input is read as degrees and minutes packed into one number (dddmm.mmmm). Dividing
        // by 100 splits degrees from minutes, and the fraction is turned into degrees. Example:
        // 4830.0 becomes 48.30, then 48 + 0.30*100/60 = 48.5.
        cX=new Double(laenge).doubleValue();
        if (cX< 100) cX=cX/100;
        else cX/=100;
        
        test=(int)cX;
        val3=cX-test;
        val3=val3*100/60; // Korr aus minuten
        val3=test+val3;   // in Grad zurueck
        cX=val3;          // Resultat
		 
        cY=new Double(breite).doubleValue();
        if (cY<100) cY=cY/100;
        else cY/=100;
        
        test=(int)cY;
        val3=cY-test;
        val3=val3*100/60;	// Korr aus minuten
        val3=test+val3;     // in Grad zurueck
        cY=val3;            // Resultat
        	
        GpsPunkt temp1; 
        if (punkteMap.size()>=2){
          Object iKey[]; // Schluessel GPS-Punkte
          iKey=punkteMap.keySet().toArray();
          temp1=(GpsPunkt) punkteMap.get(iKey[0]);
          
          // This is the inverse of getLaengenGrad, measured from the first key returned by keySet.
          // With the two-point example above, longitude 8.1 gives (8.1-8.0)/0.001 = 100 pixels,
          // plus reference Y 200 = 300.
          pixelY=(cX-temp1.getGpsLaenge())/verhaeltnisLaenePixel;
      
          pixelX=(cY-temp1.getGpsBreite())/verhaeltnisBreitePixel;

          if (mapPoints!=null){
            int tVal=(int)(pixelX+temp1.getPixelX());

            // Negative pixel results are mirrored to their absolute value before drawing.
            if (tVal<0) tVal*=-1;
            int tVal2=(int)(pixelY+temp1.getPixelY());
            if (tVal2<0) tVal2*=-1;
            mapPoints.setStandOrt( tVal, tVal2, true, new Double(laenge).toString(), new Double(breite).toString());
		} 
        } // end if
				  
          // Wenn weniger als zwei Punkte
        else{
          if (mapPoints!=null)
            mapPoints.setStandOrt(0,0,false, new Double(laenge).toString(),
						  new Double(breite).toString());
        } // end else
       } // end try
       catch (Exception e) {
         // Error in Punkte Berechnung
         if (ProgramProperties.getInstance().getLogger()!=null)
           ProgramProperties.getInstance().getLogger().log(Level.ALL,
					   "GpsBerechnung setzeStandort Methode", e);
       } // end catch
     } // end setzeStandort
     
     // ---- Methoden zum Loeschen/Aendern von Justage-Punkte ----
     /**
      * deleteGpsPunkt <code>loescht</code> GpsPunkt aus der Liste
      *
      * @param temp GpsPunkt, der geloescht werden soll
      */
     public void deleteGpsPunkt(GpsPunkt temp){
       if (temp!=null){
         // The map entry is found by listenIndex, the canvas point by vectorIndex, so both must be
         // set on temp.
         Integer key= new Integer(temp.getListenIndex());
		 
         punkteMap.remove(key);
         
         // Pixel aus Map ausloeschen ...
         if (mapPoints!=null){
           mapPoints.removeStandpunkt(temp.getvectorIndex());
           mapPoints.updateCanvas();
         } // end if
         
         // wenn size allerdings mind2 bzw > 1
         if (punkteMap.size() > 1){
           // Verhaeltnis wird neu berechnet
           this.resetArrayLists();
         
           // Der neue Stand wird neuberechnet
           this.berechnePixelAbstand();
         } //end if 
       } // end if
     }// end deleteGpsPunkt
     
     /**
      * changeGpsPunkt <code>aendert</code> GpsPunkt in der Liste.
      * 
      * @param temp GpsPunkt
      */
     public void changeGpsPunkt(GpsPunkt temp){
       if (temp!=null){
         Integer key= new Integer(temp.getListenIndex());
         
         // The point replaces the entry under its own listenIndex. An index not yet present adds a
         // new entry without a canvas point.
         punkteMap.put(key, temp);
         
         if (mapPoints!=null){
           JustagePunkt point;
           // Canvas points are matched on pixel X only, so every canvas point sharing that X
           // receives temp.
           for (int i=0;i<mapPoints.countStandpunkte();i++){
             // Wenn ein enstsprechender Punkt gefunden wurde
             // hinsichtlich Pixelx
             point=mapPoints.getStandpunkt(i);
             if (point.getGpsPunkt().getPixelX()==temp.getPixelX()){
               point.setGpsPunkt(temp);
               mapPoints.updateCanvas();
             } // end if
           } // end for
         } // end if
         
         // wenn size allerdings mind2 bzw > 1
         if (punkteMap.size() > 1){
           // Verhaeltnis wird neu berechnet
           this.resetArrayLists();
         
           // Der neue Stand wird neuberechnet
           this.berechnePixelAbstand();
         } //end if 
       } // end if
     } // end changeGpsPunkt
     
     /**
      * Empties all difference and ratio lists. berechnePixelAbstand refills them only when more
      * than two points exist.
      */
     public void resetArrayLists(){
       aGPSBreite.clear();
       aGPSLaenge.clear();
       aPixelX.clear();
       aPixelY.clear();
           
       aVerhBreite.clear();
       aVerhLaenge.clear();
     } // end resetArrayLists
     
     /**
      * getFormatedGps formatiert Gps-Daten -> 'Grad '<prc>minuten' und Sekunden''
      *
      * @param wert double, Gps-Laengenwert
      * @return String, formatierter Zeichenstring der Gps-Daten
      */
     public String getFormatedGps(double wert){
       int i;
        
       // The cast truncates toward zero, so negative values give negative degrees and minutes.
       // Example: 8.2583 gives 8 ° 15 ' and about 29.9 ''. Seconds are printed as float.
       i=(int)wert;
       wert=wert-i;
       wert=wert*60;
        
       int ii;
       ii=(int)wert;
       wert=wert-ii;
        
       return i+" \u00b0 "+ii+" ' "+(float)wert*60.0F+" \'\'";
     } // end getFormatedGps

     /**
      * getLastPunkteMapIndex liefert den naechsten freien Index
      * (hoechster vergebener Index + 1, bei leerer Liste 0).
      *
      * @return int, naechster freier Index
      */
     private int getLastPunkteMapIndex(){
       int maxIndex=0;
       GpsPunkt tmpPoint=null;
       
       if ((punkteMap!=null) && (punkteMap.size()>0)){
         Object iKey[]= punkteMap.keySet().toArray();
         
         // ermittelt hoechsten Index
         for (int i=0; i<iKey.length; i++){
           tmpPoint=(GpsPunkt)punkteMap.get(iKey[i]);
           if (tmpPoint.getListenIndex()>maxIndex)
             maxIndex=tmpPoint.getListenIndex();
         } // end for
       
         maxIndex++;
       } // end if
       
     return maxIndex;
     } // end getLastPunkteMapindex
     
} // end GpsBerechnung.java
