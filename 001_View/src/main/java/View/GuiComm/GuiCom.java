package View.GuiComm;

import Model.ComGps.SerialParametersGPSMaus;
import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog for the serial port of the GPS mouse. It shows the settings SerialParametersGPSMaus
 * reads, and OK stores them under the GPSMaus* keys and saves the properties. The constructor
 * shows the dialog.
 */
public class GuiCom extends JDialog implements ActionListener {

  private JTextField port;
  private JComboBox baud;
  private JComboBox databits;
  private JComboBox stopbits;
  private JComboBox parity;
  private JComboBox flow;
  private JButton ok;
  private JButton cancel;

  public GuiCom() {
    super();
    jbInit();
  }

  public GuiCom(JDialog owner, boolean modal) {
    super(owner, modal);
    jbInit();
  }

  private void jbInit() {
    LocationTransform lt = LocationTransform.getInstance();
    setTitle(lt.getLangValue("GuiComTitel", "Einstellung GPS-Schnittstelle"));
    SerialParametersGPSMaus par = new SerialParametersGPSMaus();

    port = new JTextField(par.getPortName().trim(), 15);
    baud = new JComboBox(new String[] {"1200", "2400", "4800", "9600", "19200", "38400",
        "57600", "115200"});
    baud.setSelectedItem(par.getBaudRateString());
    databits = new JComboBox(new String[] {"5", "6", "7", "8"});
    databits.setSelectedItem(par.getDatabitsString());
    stopbits = new JComboBox(new String[] {"1", "1.5", "2"});
    stopbits.setSelectedItem(par.getStopbitsString());
    parity = new JComboBox(new String[] {"None", "Odd", "Even", "Mark", "Space"});
    parity.setSelectedItem(par.getParityString());
    flow = new JComboBox(new String[] {"None", "RTS/CTS", "Xon/Xoff"});
    flow.setSelectedItem(par.getFlowControlInString());

    JPanel values = new JPanel(new GridLayout(6, 2, 5, 5));
    values.add(new JLabel(lt.getLangValue("GuiComPort", "Port")));
    values.add(port);
    values.add(new JLabel(lt.getLangValue("GuiComBaud", "Baudrate")));
    values.add(baud);
    values.add(new JLabel(lt.getLangValue("GuiComDataBits", "Datenbits")));
    values.add(databits);
    values.add(new JLabel(lt.getLangValue("GuiComStopBits", "Stopbits")));
    values.add(stopbits);
    values.add(new JLabel(lt.getLangValue("GuiComParity", "Parität")));
    values.add(parity);
    values.add(new JLabel(lt.getLangValue("GuiComFlowControl", "Flusskontrolle")));
    values.add(flow);

    ok = new JButton(lt.getLangValue("OkButton", "OK"));
    cancel = new JButton(lt.getLangValue("ChancelButton", "Abbrechen"));
    ok.addActionListener(this);
    cancel.addActionListener(this);
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(ok);
    buttons.add(cancel);

    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(values, BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    ((JPanel) getContentPane()).setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    pack();
    setResizable(false);
    setLocation(Toolkit.getDefaultToolkit().getScreenSize().width / 2 - getWidth() / 2,
        Toolkit.getDefaultToolkit().getScreenSize().height / 2 - getHeight() / 2);
    setVisible(true);
  }

  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == ok) {
      ProgramProperties p = ProgramProperties.getInstance();
      p.setProperty("GPSMausCommPort", port.getText().trim());
      p.setProperty("GPSMausBaud", baud.getSelectedItem().toString().trim());
      p.setProperty("GPSMausDataBits", databits.getSelectedItem().toString());
      p.setProperty("GPSMausStopBits", stopbits.getSelectedItem().toString());
      p.setProperty("GPSMausParity", parity.getSelectedItem().toString());
      p.setProperty("GPSMausFlowControl", flow.getSelectedItem().toString());
      try {
        p.saveProperties();
      } catch (IOException ex) {
        if (p.getLogger() != null) {
          p.getLogger().log(Level.ALL, "GuiCom actionPerformed Methode", ex);
        }
      }
    }
    dispose();
  }
}
