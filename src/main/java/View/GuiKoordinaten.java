/*
 * Shows a fixed-size dialog in which a longitude and a latitude are typed as degrees, minutes and
 * seconds, and turns them into a GpsPunkt tied to a pixel position. Each constructor stores the
 * pixel point, the point list and at most one prefill source (a JustagePunkt or a Standort), then
 * calls jbInit, which builds the layout, pre-fills the fields, centres the dialog and shows it. On
 * the commit button, actionPerformed parses all six fields and either adds a new point to the list
 * or updates the JustagePunkt's point and reports it as changed, raising a message box on failure.
 * Both buttons end by disposing the dialog.
 */
package View;

import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;
import Model.compute.GpsPunkt;
import Model.compute.InterfaceListeGpsPunkte;

import View.Canvas.JustagePunkt;
import View.Canvas.Standort;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.text.MaskFormatter;

/**
 *
 * GuiKoordinaten stellt eine Fenster zu Verfügung für
 * Eingabe von Gps-koordinaten.
 *
 */
public class GuiKoordinaten extends JDialog implements ActionListener{

  private JLabel labelLaenge;
  private JLabel lableBreite;
  /**
   * Masked longitude fields: degrees and minutes take exactly two digits, seconds take two digits,
   * a point and two digits, so degrees can only be entered as 00 to 99.
   */
  private JFormattedTextField laengeGrad;
  private JFormattedTextField laengeMinute;
  private JFormattedTextField laengeSekunde;
  /**
   * Latitude fields with the same masks as the longitude fields above.
   */
  private JFormattedTextField breiteGrad;
  private JFormattedTextField breiteMinute;
  private JFormattedTextField breiteSekunde;

  private JButton chancel;
  private JButton commit;

  /**
   * Fixed dialog width and height in pixels; jbInit also uses them to centre the dialog on the
   * screen.
   */
  private final int sizex=300;
  private final int sizey=200;

  /**
   * Pixel position copied into every committed point; when it is null, commit stores nothing and
   * only closes the dialog.
   */
  private Point pixelPoint;

  /**
   * Receives new points through putGpsPunkt, and the point edited via justPunkt through
   * changeGpsPunkt.
   */
  private InterfaceListeGpsPunkte punkteListe;

  /**
   * Optional prefill source whose coordinate strings are in packed DDMM form; used only when
   * justPunkt is null and its longitude string is not blank.
   */
  private Standort actualStandOrt;

  /**
   * When set, its point supplies the prefill in decimal degrees, and commit edits that point
   * instead of adding a new one.
   */
  private JustagePunkt justPunkt;

  /**
   * Only constructor that takes a JustagePunkt. Like every constructor it calls jbInit, which ends
   * with setVisible(true), so with modal true it returns only after the dialog is closed. An
   * exception from jbInit is logged at Level.ALL when a logger exists and is otherwise dropped.
   */
  public GuiKoordinaten(Dialog owner, boolean modal, Point pixelPoint, JustagePunkt justPunkt, InterfaceListeGpsPunkte punkteListe) throws HeadlessException {
    super(owner, modal);
    try {
      this.pixelPoint = pixelPoint;
      this.justPunkt=justPunkt;
      this.punkteListe = punkteListe;
      this.actualStandOrt = null;
      jbInit();
    }
    catch (Exception ex) {
      if (ProgramProperties.getInstance().getLogger()!=null){
       ProgramProperties.getInstance().getLogger().log(Level.ALL,"GuiKoordinaten GuiKoordinaten Methode",ex);
      }
    }
  }

  /**
   * Variant with no explicit owner, using JDialog's no-argument constructor, so the dialog is not
   * modal.
   */
  public GuiKoordinaten(Point pixelPoint,InterfaceListeGpsPunkte punkteListe) throws HeadlessException {
    try {
      this.pixelPoint = pixelPoint;
      this.punkteListe = punkteListe;
      this.actualStandOrt = null;
      this.justPunkt = null;
      jbInit();
    } catch (Exception ex) {
      if (ProgramProperties.getInstance().getLogger() != null) {
        ProgramProperties.getInstance().getLogger().log(Level.ALL,
            "GuiKoordinaten GuiKoordinaten Methode", ex);
      }
    }
  }

  /**
   * Variant that pre-fills from a Standort; the overloads below differ only in the owner, title,
   * modality and GraphicsConfiguration they pass to JDialog and in whether they take a Standort.
   */
  public GuiKoordinaten(Point pixelPoint, InterfaceListeGpsPunkte punkteListe,
                        Standort actualStandOrt) throws HeadlessException {
    try {
      this.pixelPoint = pixelPoint;
      this.punkteListe = punkteListe;
      this.actualStandOrt = actualStandOrt;
      this.justPunkt = null;
      jbInit();
    } catch (Exception ex) {
      if (ProgramProperties.getInstance().getLogger() != null) {
        ProgramProperties.getInstance().getLogger().log(Level.ALL,
            "GuiKoordinaten GuiKoordinaten Methode", ex);
      }
    }
  }

  public GuiKoordinaten(Dialog owner, Point pixelPoint, InterfaceListeGpsPunkte punkteListe) throws HeadlessException {
    super(owner);
    try {
      this.pixelPoint = pixelPoint;
      this.punkteListe = punkteListe;
      this.actualStandOrt = null;
      this.justPunkt = null;
      jbInit();
    } catch (Exception ex) {
      if (ProgramProperties.getInstance().getLogger() != null) {
        ProgramProperties.getInstance().getLogger().log(Level.ALL,
            "GuiKoordinaten GuiKoordinaten Methode", ex);
      }
    }
  }

  public GuiKoordinaten(Dialog owner, boolean modal, Point pixelPoint, InterfaceListeGpsPunkte
                        punkteListe) throws HeadlessException {
    super(owner, modal);
    try {
      this.pixelPoint = pixelPoint;
      this.punkteListe = punkteListe;
      this.actualStandOrt = null;
      this.justPunkt = null;
      jbInit();
    }
    catch (Exception ex) {
      if (ProgramProperties.getInstance().getLogger()!=null){
       ProgramProperties.getInstance().getLogger().log(Level.ALL,"GuiKoordinaten GuiKoordinaten Methode",ex);
      }
    }
  }

  public GuiKoordinaten(Dialog owner, boolean modal, Point pixelPoint, InterfaceListeGpsPunkte
                        punkteListe, Standort actualStandOrt) throws HeadlessException {
    super(owner, modal);
    try {
      this.pixelPoint = pixelPoint;
      this.punkteListe = punkteListe;
      this.actualStandOrt = actualStandOrt;
      this.justPunkt = null;
      jbInit();
    }
    catch (Exception ex) {
      if (ProgramProperties.getInstance().getLogger()!=null){
       ProgramProperties.getInstance().getLogger().log(Level.ALL,"GuiKoordinaten GuiKoordinaten Methode",ex);
      }
    }
  }

  public GuiKoordinaten(Frame owner, Point pixelPoint, InterfaceListeGpsPunkte punkteListe) throws HeadlessException {
    super(owner);
    try {
      this.pixelPoint = pixelPoint;
      this.punkteListe = punkteListe;
      this.actualStandOrt = null;
      this.justPunkt = null;
      jbInit();
    }
    catch (Exception ex) {
      if (ProgramProperties.getInstance().getLogger()!=null){
       ProgramProperties.getInstance().getLogger().log(Level.ALL,"GuiKoordinaten GuiKoordinaten Methode",ex);
      }
    }
  }

  public GuiKoordinaten(Frame owner, Point pixelPoint, InterfaceListeGpsPunkte punkteListe, Standort
                        actualStandOrt) throws HeadlessException {
    super(owner);
    try {
      this.pixelPoint = pixelPoint;
      this.punkteListe = punkteListe;
      this.actualStandOrt = actualStandOrt;
      this.justPunkt = null;
      jbInit();
    }
    catch (Exception ex) {
      if (ProgramProperties.getInstance().getLogger()!=null){
       ProgramProperties.getInstance().getLogger().log(Level.ALL,"GuiKoordinaten GuiKoordinaten Methode",ex);
      }
    }
  }

  public GuiKoordinaten(Frame owner, boolean modal, Point pixelPoint, InterfaceListeGpsPunkte
                        punkteListe) throws HeadlessException {
    super(owner, modal);
    try {
      this.pixelPoint = pixelPoint;
      this.punkteListe = punkteListe;
      this.actualStandOrt = null;
      this.justPunkt = null;
      jbInit();
    }
    catch (Exception ex) {
      if (ProgramProperties.getInstance().getLogger()!=null){
       ProgramProperties.getInstance().getLogger().log(Level.ALL,"GuiKoordinaten GuiKoordinaten Methode",ex);
      }
    }
  }

  public GuiKoordinaten(Dialog owner, String title, Point pixelPoint, InterfaceListeGpsPunkte
                        punkteListe) throws HeadlessException {
    super(owner, title);
    try {
      this.pixelPoint = pixelPoint;
      this.punkteListe = punkteListe;
      this.actualStandOrt = null;
      this.justPunkt = null;
      jbInit();
    }
    catch (Exception ex) {
      if (ProgramProperties.getInstance().getLogger()!=null){
       ProgramProperties.getInstance().getLogger().log(Level.ALL,"GuiKoordinaten GuiKoordinaten Methode",ex);
      }
    }
  }

  public GuiKoordinaten(Dialog owner, String title, boolean modal, Point pixelPoint,
                        InterfaceListeGpsPunkte punkteListe) throws HeadlessException {
    super(owner, title, modal);
    try {
      this.pixelPoint = pixelPoint;
      this.punkteListe = punkteListe;
      this.actualStandOrt = null;
      this.justPunkt = null;
      jbInit();
    }
    catch (Exception ex) {
      if (ProgramProperties.getInstance().getLogger()!=null){
       ProgramProperties.getInstance().getLogger().log(Level.ALL,"GuiKoordinaten GuiKoordinaten Methode",ex);
      }
    }
  }

  public GuiKoordinaten(Frame owner, String title, Point pixelPoint, InterfaceListeGpsPunkte
                        punkteListe) throws HeadlessException {
    super(owner, title);
    try {
      this.pixelPoint = pixelPoint;
      this.punkteListe = punkteListe;
      this.actualStandOrt = null;
      this.justPunkt = null;
      jbInit();
    }
    catch (Exception ex) {
      if (ProgramProperties.getInstance().getLogger()!=null){
       ProgramProperties.getInstance().getLogger().log(Level.ALL,"GuiKoordinaten GuiKoordinaten Methode",ex);
      }
    }
  }

  public GuiKoordinaten(Frame owner, String title, boolean modal, Point pixelPoint, InterfaceListeGpsPunkte
                        punkteListe) throws HeadlessException {
    super(owner, title, modal);
    try {
      this.pixelPoint = pixelPoint;
      this.punkteListe = punkteListe;
      this.actualStandOrt = null;
      this.justPunkt = null;
      jbInit();
    }
    catch (Exception ex) {
      if (ProgramProperties.getInstance().getLogger()!=null){
       ProgramProperties.getInstance().getLogger().log(Level.ALL,"GuiKoordinaten GuiKoordinaten Methode",ex);
      }
    }
  }

  public GuiKoordinaten(Dialog owner, String title, boolean modal, GraphicsConfiguration gc,
                        Point pixelPoint, InterfaceListeGpsPunkte punkteListe) throws HeadlessException {
    super(owner, title, modal, gc);
    try {
      this.pixelPoint = pixelPoint;
      this.punkteListe = punkteListe;
      this.actualStandOrt = null;
      this.justPunkt = null;
      jbInit();
    }
    catch (Exception ex) {
      if (ProgramProperties.getInstance().getLogger()!=null){
       ProgramProperties.getInstance().getLogger().log(Level.ALL,"GuiKoordinaten GuiKoordinaten Methode",ex);
      }
    }
  }

  public GuiKoordinaten(Frame owner, String title, boolean modal, GraphicsConfiguration gc,
                        Point pixelPoint, InterfaceListeGpsPunkte punkteListe) {
    super(owner, title, modal, gc);
    try {
      this.pixelPoint = pixelPoint;
      this.punkteListe = punkteListe;
      this.actualStandOrt = null;
      this.justPunkt = null;
      jbInit();
    }
    catch (Exception ex) {
      if (ProgramProperties.getInstance().getLogger()!=null){
       ProgramProperties.getInstance().getLogger().log(Level.ALL,"GuiKoordinaten GuiKoordinaten Methode",ex);
      }
    }
  }

  /**
   * Builds the dialog in a fixed order: texts come from LocationTransform with German fallbacks,
   * the grid is filled row by row, the fields are pre-filled, and only then is the dialog sized,
   * centred and shown. Pre-filling needs the fields to exist, and showing must stay last because a
   * modal dialog blocks there.
   */
  private void jbInit() throws Exception {
    this.setTitle(LocationTransform.getInstance().
                  getLangValue("GpsModulKoordFrameText","GPS-Koordinaten"));
    String chanTxt = LocationTransform.getInstance().
                  getLangValue("GpsModulKoordButChancel","Abbrechen");
    chancel = new JButton(chanTxt);
    chancel.addActionListener(this);
    String commTxt = LocationTransform.getInstance().
                  getLangValue("GpsModulKoordButCommit","\u00dcbernehmen");
    commit = new JButton(commTxt);
    commit.addActionListener(this);

    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    buttonPanel.add(commit);
    buttonPanel.add(chancel);

    JPanel valuePanel = new JPanel(new GridBagLayout());

    String laengeLabelText= LocationTransform.getInstance().
                   getLangValue("GpsModulKoordLabLength","L\u00e4nge:");
    labelLaenge = new JLabel(laengeLabelText+" ");

    // Each field gets its own MaskFormatter; these mask shapes are what getMasktedNumber produces
    // and what actionPerformed parses.
    MaskFormatter gradMask = new MaskFormatter("##");
    MaskFormatter sekundeMask = new MaskFormatter("##.##");

    laengeGrad = new JFormattedTextField(gradMask);
    laengeMinute = new JFormattedTextField(new MaskFormatter("##"));
    laengeSekunde = new JFormattedTextField(sekundeMask);

    String lableBreiteText =  LocationTransform.getInstance().
                   getLangValue("GpsModulKoordlabwitdh","Breite:");

    lableBreite = new JLabel(lableBreiteText+" ");

    breiteGrad = new JFormattedTextField(new MaskFormatter("##"));
    breiteMinute = new JFormattedTextField(new MaskFormatter("##"));
    breiteSekunde = new JFormattedTextField(new MaskFormatter("##.##"));

    // One constraints object is reused for every cell, so each add restates what it needs. Each
    // row is a 21-column label cell, two 3-column cells and a REMAINDER cell that ends the row,
    // giving a header row, a longitude row and a latitude row.
    GridBagConstraints valueConst = new GridBagConstraints();

    valueConst.insets = new Insets(5, 30, 0, 3);
    valueConst.weightx = 1.0;
    valueConst.gridwidth = 21;
    valueConst.fill = GridBagConstraints.BOTH;
    // The empty label fills the label column of the header row so the headers line up over the
    // fields.
    valuePanel.add(new JLabel(""),valueConst);

    valueConst.insets = new Insets(5, 0, 0, 30);
    valueConst.weightx = 1.0;
    valueConst.gridheight = 1;
    valueConst.gridwidth = 3;
    valueConst.fill = GridBagConstraints.BOTH;
    valuePanel.add(new JLabel(LocationTransform.getInstance().
                            getLangValue("GpsModulKoordlabGrad","Grad")), valueConst);

    valueConst.insets = new Insets(5, 0, 0, 30);
    valueConst.weightx = 1.0;
    valueConst.gridheight = 1;
    valueConst.gridwidth = 3;
    valueConst.fill = GridBagConstraints.BOTH;
    valuePanel.add(new JLabel(LocationTransform.getInstance().
                            getLangValue("GpsModulKoordlabMinute","Minute")), valueConst);
    valueConst.insets = new Insets(5, 0, 0, 30);
    valueConst.weightx = 1.0;
    valueConst.gridheight = 1;
    valueConst.gridwidth = GridBagConstraints.REMAINDER;
    valueConst.fill = GridBagConstraints.BOTH;
    valuePanel.add(new JLabel(LocationTransform.getInstance().
                                getLangValue("GpsModulKoordlabSekunde","Sekunde")),
                                valueConst);

    valueConst.insets = new Insets(5, 30, 0, 3);
    valueConst.weightx = 1.0;
    valueConst.gridwidth = 21;
    valueConst.fill = GridBagConstraints.BOTH;
    valuePanel.add(labelLaenge,valueConst);

    valueConst.insets = new Insets(5, 0, 0, 30);
    valueConst.weightx = 1.0;
    valueConst.gridheight = 1;
    valueConst.gridwidth = 3;
    valueConst.fill = GridBagConstraints.BOTH;
    valuePanel.add(laengeGrad, valueConst);

    valueConst.insets = new Insets(5, 0, 0, 30);
    valueConst.weightx = 1.0;
    valueConst.gridheight = 1;
    valueConst.gridwidth = 3;
    valueConst.fill = GridBagConstraints.BOTH;
    valuePanel.add(laengeMinute, valueConst);
    valueConst.insets = new Insets(5, 0, 0, 30);
    valueConst.weightx = 1.0;
    valueConst.gridheight = 1;
    valueConst.gridwidth = GridBagConstraints.REMAINDER;
    valueConst.fill = GridBagConstraints.BOTH;
    valuePanel.add(laengeSekunde, valueConst);

    valueConst.insets = new Insets(5, 30, 0, 3);
    valueConst.weightx = 1.0;
    valueConst.gridwidth = 21;
    valueConst.fill =  GridBagConstraints.BOTH;
    valuePanel.add(lableBreite,valueConst);

    valueConst.insets = new Insets(5, 0, 0, 30);
    valueConst.weightx = 1.0;
    valueConst.gridheight = 1;
    valueConst.gridwidth = 3;
    valueConst.fill = GridBagConstraints.BOTH;
    valuePanel.add(breiteGrad, valueConst);

    valueConst.insets = new Insets(5, 0, 0, 30);
    valueConst.weightx = 1.0;
    valueConst.gridheight = 1;
    valueConst.gridwidth = 3;
    valueConst.fill = GridBagConstraints.BOTH;
    valuePanel.add(breiteMinute, valueConst);

    valueConst.insets = new Insets(5, 0, 0, 30);
    valueConst.weightx = 1.0;
    valueConst.gridheight = 1;
    valueConst.gridwidth = GridBagConstraints.REMAINDER;
    valueConst.fill = GridBagConstraints.BOTH;
    valuePanel.add(breiteSekunde, valueConst);

    this.getContentPane().setLayout(new BorderLayout());
    this.getContentPane().add(valuePanel,BorderLayout.CENTER);
    this.getContentPane().add(buttonPanel,BorderLayout.SOUTH);

    // justPunkt takes precedence over actualStandOrt; if neither supplies data, the fields stay
    // empty.
    if (justPunkt!=null){
      GpsPunkt testPanktLaenge = justPunkt.getGpsPunkt();

      // The point's value is read as decimal degrees: the integer part is the degrees, the
      // fraction times 60 gives minutes, and that fraction times 60 gives seconds. For 8.25 this
      // yields 8, 15 and 0, shown as 08, 15 and 00.00.
      double dummLaenge = new Double(testPanktLaenge.getGpsLaenge());
      int laengeGradValue = (int) dummLaenge;
      double dummSeparateLaenge = (dummLaenge - laengeGradValue) * 60;
      int laengeMinuteValue = (int) dummSeparateLaenge;
      double laengeSekunde = (dummSeparateLaenge - laengeMinuteValue) * 60;

      // Seconds keep two decimals, truncated rather than rounded, to fit the ##.## mask.
      this.laengeGrad.setText(getMasktedNumber(laengeGradValue));
      this.laengeMinute.setText(getMasktedNumber(laengeMinuteValue));
      this.laengeSekunde.setText(getMasktedNumber(laengeSekunde));

      double dummBreite = new Double(justPunkt.getGpsPunkt().getGpsBreite());
      int breiteGradValue = (int) dummBreite;
      double dummSeparateBreite = (dummBreite - breiteGradValue) * 60;
      int breiteMinuteValue = (int) dummSeparateBreite;
      double breiteSekunde = (dummSeparateBreite - breiteMinuteValue) * 60;

      this.breiteGrad.setText(getMasktedNumber(breiteGradValue));
      this.breiteMinute.setText(getMasktedNumber(breiteMinuteValue));
      this.breiteSekunde.setText(getMasktedNumber(breiteSekunde));
    }
    else if (actualStandOrt!=null && !actualStandOrt.getLaengenGrad().trim().equals("")) {

      // The location strings are read as degrees and minutes packed as DDMM.mmm. Dividing by 100
      // splits off the degrees, the packed value less the degrees times 100 gives minutes, and the
      // leftover minute fraction times 60 gives seconds. For "4850" that is 48.5, so 48 degrees,
      // 50 minutes and 0 seconds.
      double dummLaenge = new Double(actualStandOrt.getLaengenGrad());
      dummLaenge = dummLaenge/100;
      int laengeGradValue = (int) dummLaenge;
      double dummSeparateLaenge = new Double(actualStandOrt.getLaengenGrad()) - laengeGradValue * 100;
      int laengeMinuteValue = (int) dummSeparateLaenge;
      double laengeSekunde = (dummSeparateLaenge - laengeMinuteValue) * 60;

      this.laengeGrad.setText(getMasktedNumber(laengeGradValue));
      this.laengeMinute.setText(getMasktedNumber(laengeMinuteValue));
      this.laengeSekunde.setText(getMasktedNumber(laengeSekunde));


      // Latitude is split with the same packed DDMM scheme as the longitude above.
      double dummBreite = new Double(actualStandOrt.getBreitenGrad());
      dummBreite = dummBreite/100;
      int breiteGradValue = (int) dummBreite;
      double dummSeparateBreite = new Double(actualStandOrt.getBreitenGrad()) - breiteGradValue * 100;
      int breiteMinuteValue = (int) dummSeparateBreite;
      double breiteSekunde = (dummSeparateBreite - breiteMinuteValue) * 60;

      this.breiteGrad.setText(getMasktedNumber(breiteGradValue));
      this.breiteMinute.setText(getMasktedNumber(breiteMinuteValue));
      this.breiteSekunde.setText(getMasktedNumber(breiteSekunde));

    }

    // Closing through the window frame disposes the dialog like the cancel button, without
    // committing.
    this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    this.setSize(this.sizex, this.sizey);
    this.setResizable(false);
    // Centres on the screen size; on a 1920 by 1080 screen the top-left corner lands at 810, 440.
    this.setLocation(Toolkit.getDefaultToolkit().getScreenSize().width/2 - this.sizex/2,
                     Toolkit.getDefaultToolkit().getScreenSize().height/2 - this.sizey/2);
    // Must stay last: for modal dialogs this call blocks until dispose, so anything placed after
    // it would run only once the user has finished.
    this.setVisible(true);
  }

  /**
   * Cancel only disposes. Commit does work only when pixelPoint is set, then disposes in every
   * case, including after an error message, so input that failed to parse is discarded.
   */
  public void actionPerformed(ActionEvent event) {
    if (event.getSource()==chancel){
      this.dispose();
    }
    if (event.getSource()==commit){
      if (pixelPoint!=null){
        GpsPunkt pkt= new GpsPunkt();
        pkt.setPixelX(pixelPoint.x);
        pkt.setPixelY(pixelPoint.y);
        try{
          // Without a justPunkt a fresh point is filled and offered to the list; if a latitude
          // field fails after the longitude was set, only the local pkt is half-filled and it is
          // never stored.
          if (justPunkt==null){
            // An empty or partly typed field does not parse as a number, so Integer or Double
            // throws and control goes to the catch below.
            pkt.setGpsLaenge(new Integer (laengeGrad.getText()).intValue(),
                     new Integer (laengeMinute.getText()).intValue(),
                     new Double (laengeSekunde.getText()).doubleValue());
            pkt.setGpsBreite(new Integer (breiteGrad.getText()).intValue(),
                     new Integer (breiteMinute.getText()).intValue(),
                     new Double (breiteSekunde.getText()).doubleValue());
            if (punkteListe!=null){
              punkteListe.putGpsPunkt(pkt);
            }

          }
          else {
            // With a justPunkt, the point it returns is changed in place instead of a new one
            // being added. All fields are parsed before the point is changed, so a failure in any
            // field leaves the point untouched and skips changeGpsPunkt.
            int lGradValue = new Integer(laengeGrad.getText()).intValue();
            int lMinuteValue = new Integer(laengeMinute.getText()).intValue();
            double lSekundeValue = new Double(laengeSekunde.getText()).doubleValue();
            int bGradValue = new Integer(breiteGrad.getText()).intValue();
            int bMinuteValue = new Integer(breiteMinute.getText()).intValue();
            double bSekundeValue = new Double(breiteSekunde.getText()).doubleValue();

            GpsPunkt pkt2 = justPunkt.getGpsPunkt();
            pkt2.setPixelX(pixelPoint.x);
            pkt2.setPixelY(pixelPoint.y);

            pkt2.setGpsLaenge(lGradValue, lMinuteValue, lSekundeValue);
            pkt2.setGpsBreite(bGradValue, bMinuteValue, bSekundeValue);

            if (justPunkt != null) {
              punkteListe.changeGpsPunkt(pkt2);
            }
          }
        }
        catch (Exception ex1){
          // The message joins a localised header and text with the exception's message; with a
          // null parent the box is centred on the screen.
          String fehler = LocationTransform.getInstance().
                                                          getLangValue("GpsModulExceptionsHeader",
                  "Achtung !");
          String exeption = LocationTransform.getInstance().
                                              getLangValue("GpsModulKoordException",
         "Es ist ein Fehler bei der Verarbeitung der Angaben passiert. \n"+
         "Bitte f\u00fcllen Sie alle Eingabefelder aus.");
          JOptionPane.showMessageDialog(null, exeption+"\n\n"+ex1.getMessage()+"\n\n", fehler, JOptionPane.ERROR_MESSAGE);
        }
      }
      this.dispose();
    }
  }

  /**
   * Formats an int as the two-digit text the ## masks expect: 5 gives "05", 12 gives "12", and any
   * value whose decimal text is not one or two characters long, such as 123, gives "00".
   */
  private String getMasktedNumber(int value){
    String result = "";
    try{
      result= String.valueOf(value);
    }
    catch(Exception ex){
      result = "";
    }
    if (result.trim().length()==1){
      return "0"+result;
    }
    else if (result.trim().length()==2){
      return result;
    }
    return "00";
  }

  /**
   * Formats a value for the ##.## mask by padding the integer part like the int overload and
   * appending the first two fraction digits, truncated. 7.25 gives "07.25" and 0 gives "00.00"; an
   * integer part of three or more digits becomes "00.".
   */
  private String getMasktedNumber(double value){
    String result = "";
    int pre = (int) value;
    try{
      result= String.valueOf(pre);
    }
    catch(Exception ex){
      result = "";
    }
    if (result.trim().length()==1){
      result="0"+result+".";
    }
    else if (result.trim().length()==2){
      result=result+".";
    }
    else{
      result="00.";
    }

    // two decimal places of the fractional part
    int nach = (int)(value%1*100);
    String nachText = "";
    try{
      nachText= String.valueOf(nach);
    }
    catch(Exception ex){
      nachText="";
    }
    // One-digit fractions are zero-padded: 2.0625 gives nach 6 and so "02.06".
    if (nachText.trim().length()==1){
      return result+"0"+nachText;
    }
    else if (nachText.trim().length()==2){
      return result+nachText;
    }
    return result+"00";
  }
}
