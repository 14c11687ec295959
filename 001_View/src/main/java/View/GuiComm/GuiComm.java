package View.GuiComm;

import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;
import Model.com.SerialParametersAz;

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
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Non-modal window for the serial port of the receiver. It shows the settings SerialParametersAz
 * reads; OK stores them under the Az* keys and saves the properties. The constructor shows it.
 */
public class GuiComm extends JFrame implements ActionListener {

  private JTextField port;
  private JComboBox baud;
  private JComboBox databits;
  private JComboBox stopbits;
  private JComboBox parity;
  private JComboBox flow;
  private JButton ok;
  private JButton cancel;

  public GuiComm() {
    this(LocationTransform.getInstance().getLangValue("GuiCommFrameTitel",
        "Einstellung serielle Schnittstelle"));
  }

  public GuiComm(String title) {
    super(title);
    LocationTransform lt = LocationTransform.getInstance();
    SerialParametersAz par = new SerialParametersAz();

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
      p.setProperty("AzCommPort", port.getText().trim());
      p.setProperty("AzBaud", baud.getSelectedItem().toString());
      p.setProperty("AzDataBits", databits.getSelectedItem().toString());
      p.setProperty("AzStopBits", stopbits.getSelectedItem().toString());
      p.setProperty("AzParity", parity.getSelectedItem().toString());
      p.setProperty("AzFlowControl", flow.getSelectedItem().toString());
      try {
        p.saveProperties();
      } catch (IOException ex) {
        if (p.getLogger() != null) {
          p.getLogger().log(Level.ALL, "GuiComm actionPerformed Methode", ex);
        }
      }
    }
    dispose();
  }
}
