package View.GuiComm;

import Model.ComGps.SerialParametersGPSMaus;
import Model.Language.LocationTransform;

import javax.swing.JDialog;

/**
 * Dialog for the serial port of the GPS mouse. It shows the settings SerialParametersGPSMaus
 * reads, and OK stores them under the GPSMaus* keys and saves the properties. The constructor
 * shows the dialog.
 */
public class GuiCom extends JDialog {

  public GuiCom() {
    super();
    jbInit();
  }

  public GuiCom(JDialog owner, boolean modal) {
    super(owner, modal);
    jbInit();
  }

  private void jbInit() {
    setTitle(LocationTransform.getInstance().getLangValue("GuiComTitel",
        "Einstellung GPS-Schnittstelle"));
    ComForm form = new ComForm(this, new SerialParametersGPSMaus(), "GPSMaus");
    setContentPane(form);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    pack();
    setResizable(false);
    form.showCentred();
  }
}
