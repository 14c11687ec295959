package View.GuiProjekt.SelectetDistrict.DisTable;

import Model.Language.LocationTransform;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * One row of the district table: the logger part (serial number, info text, receive time) on the
 * left and the location part (name, base level, leak state) on the right. The table uses the panel
 * as cell value, renderer content and editor; an edit changes the fields only, and commit*Edit
 * takes them into the values.
 */
public class RowPanel extends JPanel {

  private int serialNumber;
  private String loggerInfo = "";
  private Date reciveTime;
  private String locationName = "";
  private int locationBaseLine;
  /** 0 no leak, 1 possible leak, 2 leak, 99 unknown or no location */
  private int leakState = 99;

  private JLabel serialLabel = new JLabel();
  private JTextField infoField = new JTextField(14);
  private JLabel timeLabel = new JLabel();
  private JTextField nameField = new JTextField(12);
  private JTextField baseField = new JTextField(5);
  private JLabel leakLabel = new JLabel(" ");
  private JPanel loggerPart = new JPanel(new GridLayout(3, 2, 5, 2));
  private JPanel locationPart = new JPanel(new GridLayout(3, 2, 5, 2));

  public RowPanel() {
    super(new FlowLayout(FlowLayout.LEFT, 10, 2));
    LocationTransform lt = LocationTransform.getInstance();
    addRow(loggerPart, lt.getLangValue("GuiPrintDialogSeriennummer", "Seriennummer"), serialLabel);
    addRow(loggerPart, lt.getLangValue("GuiPrintDialogBeschreibung", "Infotext"), infoField);
    addRow(loggerPart, lt.getLangValue("GuiPrintDialogAuslesedatum", "Auslesedatum"), timeLabel);
    addRow(locationPart, lt.getLangValue("RowPanelLocationLanguageDis", "Standort"), nameField);
    addRow(locationPart, lt.getLangValue("GuiPrintDialogGrundpegel", "Grundpegel"), baseField);
    addRow(locationPart, "", leakLabel);
    leakLabel.setOpaque(true);
    leakLabel.setBackground(Color.lightGray);
    add(loggerPart);
    add(locationPart);
    setLoggerEdit(false);
    setLocationEdit(false);
  }

  private void addRow(JPanel part, String text, Component value) {
    part.setOpaque(false);
    part.add(new JLabel(text));
    part.add(value);
  }

  /**
   * @param p point relative to the row's top left in the table
   * @return 1 when p lies on the location part, else 0 (logger part)
   */
  public int getSelectionStateAt(Point p) {
    return p.x - getX() >= locationPart.getX() ? 1 : 0;
  }

  public void setLoggerEdit(boolean edit) {
    infoField.setEditable(edit);
    if (!edit) {
      infoField.setText(loggerInfo);
    }
  }

  public void setLocationEdit(boolean edit) {
    nameField.setEditable(edit);
    baseField.setEditable(edit);
    if (!edit) {
      nameField.setText(locationName);
      baseField.setText(Integer.toString(locationBaseLine));
    }
  }

  /**
   * Takes the edited info text and ends the edit.
   */
  public void commitLoggerEdit() {
    loggerInfo = infoField.getText();
    setLoggerEdit(false);
  }

  /**
   * Takes the edited name and base level and ends the edit; a base level that is no number
   * becomes -1, which the editor rejects.
   */
  public void commitLocationEdit() {
    locationName = nameField.getText();
    try {
      locationBaseLine = Integer.parseInt(baseField.getText().trim());
    } catch (NumberFormatException e) {
      locationBaseLine = -1;
    }
    setLocationEdit(false);
  }

  public int getSerialNumber() {
    return serialNumber;
  }

  public void setSerialNumber(int serialNumber) {
    this.serialNumber = serialNumber;
    serialLabel.setText(Integer.toString(serialNumber));
  }

  public String getLoggerInfo() {
    return loggerInfo;
  }

  public void setLoggerInfo(String loggerInfo) {
    this.loggerInfo = loggerInfo == null ? "" : loggerInfo;
    infoField.setText(this.loggerInfo);
  }

  public Date getReciveTime() {
    return reciveTime;
  }

  public void setReciveTime(Date reciveTime) {
    this.reciveTime = reciveTime;
    timeLabel.setText(reciveTime == null ? "" : DateFormat.getDateTimeInstance(DateFormat.DEFAULT, DateFormat.SHORT).format(reciveTime));
  }

  public String getLocationName() {
    return locationName;
  }

  public void setLocationName(String locationName) {
    this.locationName = locationName;
    nameField.setText(locationName);
  }

  public int getLocationBaseLine() {
    return locationBaseLine;
  }

  public void setLocationBaseLine(int locationBaseLine) {
    this.locationBaseLine = locationBaseLine;
    baseField.setText(Integer.toString(locationBaseLine));
  }

  public int getLeakState() {
    return leakState;
  }

  public Color getLeakStateColor() {
    return leakLabel.getBackground();
  }

  /**
   * @param state 0 no leak (green), 1 possible leak (orange), 2 leak (red), other unknown
   */
  public void setLeakState(int state) {
    Color[] colors = {Color.green, Color.orange, Color.red};
    showLeakState(state, state >= 0 && state < 3 ? colors[state] : Color.lightGray);
  }

  /**
   * @param color the location's leak colour; blue and others count as unknown
   */
  public void setLeakState(Color color) {
    int state = Color.green.equals(color) ? 0 : Color.orange.equals(color) ? 1 : Color.red.equals(color) ? 2 : 99;
    showLeakState(state, color == null ? Color.lightGray : color);
  }

  private void showLeakState(int state, Color color) {
    leakState = state;
    String[][] texts = {{"RowPanelLeakStateShowNoLeack", "kein Leck"}, {"RowPanelLeakStateShowPossibleLeak", "mögliches Leck"},
        {"RowPanelLeakStateShowLeack", "Leck"}};
    leakLabel.setText(state >= 0 && state < 3 ? LocationTransform.getInstance().getLangValue(texts[state][0], texts[state][1]) : " ");
    leakLabel.setBackground(color);
  }
}
