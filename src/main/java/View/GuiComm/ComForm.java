package View.GuiComm;

import Model.ComGps.SerialParameter;
import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The serial port form of GuiCom and GuiComm, used as their content pane: port, baud, data bits,
 * stop bits, parity and flow control as the given parameters read them. OK stores them under
 * the key prefix (CommPort, Baud, DataBits, StopBits, Parity, FlowControl) and saves the
 * properties; OK and Cancel close the window.
 */
class ComForm extends JPanel implements ActionListener {

  /** Key suffixes of the fields in the form's order: the port, then the lists. */
  private static final String[] KEYS = {"CommPort", "Baud", "DataBits", "StopBits", "Parity", "FlowControl"};

  /** Language keys and German texts of the fields' labels. */
  private static final String[][] LABELS = {{"GuiComPort", "Port"}, {"GuiComBaud", "Baudrate"},
      {"GuiComDataBits", "Datenbits"}, {"GuiComStopBits", "Stopbits"}, {"GuiComParity", "Parität"},
      {"GuiComFlowControl", "Flusskontrolle"}};

  private final Window window;
  private final String prefix;
  private final JTextField port;
  private final JComboBox[] lists;
  private final JButton ok;

  ComForm(Window window, SerialParameter par, String prefix) {
    super(new BorderLayout());
    this.window = window;
    this.prefix = prefix;
    LocationTransform lt = LocationTransform.getInstance();

    port = new JTextField(par.getPortName().trim(), 15);
    lists = new JComboBox[] {
        list(par.getBaudRateString(), "1200", "2400", "4800", "9600", "19200", "38400", "57600", "115200"),
        list(par.getDatabitsString(), "5", "6", "7", "8"),
        list(par.getStopbitsString(), "1", "1.5", "2"),
        list(par.getParityString(), "None", "Odd", "Even", "Mark", "Space"),
        list(par.getFlowControlInString(), "None", "RTS/CTS", "Xon/Xoff")};

    JPanel values = new JPanel(new GridLayout(6, 2, 5, 5));
    for (int i = 0; i < KEYS.length; i++) {
      values.add(new JLabel(lt.getLangValue(LABELS[i][0], LABELS[i][1])));
      values.add(i == 0 ? port : lists[i - 1]);
    }

    ok = new JButton(lt.getLangValue("OkButton", "OK"));
    JButton cancel = new JButton(lt.getLangValue("ChancelButton", "Abbrechen"));
    ok.addActionListener(this);
    cancel.addActionListener(this);
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(ok);
    buttons.add(cancel);

    add(values, BorderLayout.CENTER);
    add(buttons, BorderLayout.SOUTH);
    setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
  }

  private static JComboBox list(String selected, String... items) {
    JComboBox list = new JComboBox(items);
    list.setSelectedItem(selected);
    return list;
  }

  /** Centres the window on the screen and shows it. */
  void showCentred() {
    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    window.setLocation(screen.width / 2 - window.getWidth() / 2,
        screen.height / 2 - window.getHeight() / 2);
    window.setVisible(true);
  }

  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == ok) {
      ProgramProperties p = ProgramProperties.getInstance();
      p.setProperty(prefix + KEYS[0], port.getText().trim());
      for (int i = 1; i < KEYS.length; i++) {
        p.setProperty(prefix + KEYS[i], lists[i - 1].getSelectedItem().toString());
      }
      try {
        p.saveProperties();
      } catch (IOException ex) {
        if (p.getLogger() != null) {
          p.getLogger().log(Level.ALL, window.getClass().getSimpleName()
              + " actionPerformed Methode", ex);
        }
        return;
      }
    }
    window.dispose();
  }
}
