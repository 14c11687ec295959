package View.GuiComm;

import Model.Language.LocationTransform;
import Model.com.SerialParametersAz;

import javax.swing.JFrame;

/**
 * Non-modal window for the serial port of the receiver. It shows the settings SerialParametersAz
 * reads; OK stores them under the Az* keys and saves the properties. The constructor shows it.
 */
public class GuiComm extends JFrame {

  public GuiComm() {
    this(LocationTransform.getInstance().getLangValue("GuiCommFrameTitel",
        "Einstellung serielle Schnittstelle"));
  }

  public GuiComm(String title) {
    super(title);
    ComForm form = new ComForm(this, new SerialParametersAz(), "Az");
    setContentPane(form);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    pack();
    setResizable(false);
    form.showCentred();
  }
}
