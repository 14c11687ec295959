package View.Lokal200;

import Model.Language.LocationTransform;
import Model.com.Az.Event.LcdSpecialEventData14;

import java.awt.Font;
import java.awt.GridLayout;
import java.text.DateFormat;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Program monitor: shows the programming mode the receiver reports in its special events and
 * when the last one arrived. GuiLCD puts it into its own dialog and closes it on mode 0x0C.
 */
public class GuiAzProgramMonitor extends JPanel {

  private JLabel modeLabel;
  private JLabel timeLabel;

  public GuiAzProgramMonitor(JDialog owner) {
    super(new GridLayout(3, 1, 10, 10));
    LocationTransform lt = LocationTransform.getInstance();
    owner.setTitle(lt.getLangValue("GuiAzProgramMonitorTitel", "Programmiermonitor"));
    JLabel info = new JLabel(lt.getLangValue("GuiAzProgramMonitorInfo",
        "Der Empfänger wird programmiert. Logger werden solange nicht angezeigt."), JLabel.CENTER);
    modeLabel = new JLabel("", JLabel.CENTER);
    modeLabel.setFont(new Font("Arial", Font.BOLD, 19));
    timeLabel = new JLabel("", JLabel.CENTER);
    add(info);
    add(modeLabel);
    add(timeLabel);
    setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
  }

  /**
   * Shows the mode (hexadecimal) and the arrival time of the given special event.
   */
  public void updateData(LcdSpecialEventData14 data) {
    LocationTransform lt = LocationTransform.getInstance();
    modeLabel.setText(lt.getLangValue("GuiAzProgramMonitorMode", "Modus:") + " 0x"
        + Integer.toHexString(0x100 | data.getMode()).substring(1).toUpperCase());
    if (data.getReciveTime() != null) {
      timeLabel.setText(lt.getLangValue("GuiAzProgramMonitorTime", "Letzte Meldung:") + " "
          + DateFormat.getTimeInstance(DateFormat.MEDIUM).format(data.getReciveTime()));
    }
  }
}
