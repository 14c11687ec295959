/*
 * Shows a modal dialog with a message, a combo box of District names and two buttons, and returns
 * the user's choice. showInputDialog builds a fresh instance, opens the dialog from createDialog
 * and, once it closes, reads the static result field. The button actions and window listeners
 * write that field through setValue: OK stores the combo box selection, while cancel, closing the
 * window and showing the dialog store null.
 */
package View.Utilities;

import Model.District;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.accessibility.Accessible;
import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class DistrictInputDialog extends JComponent implements Accessible
{
  //##################################################
  //### Instance Fields
  //##################################################

  private int sizex = 250;
  private int sizey = 150;

  private JPanel p = new JPanel(new BorderLayout(5, 5));
  private JPanel lablePan = new JPanel(new BorderLayout(5, 5));
  private JTextArea l;
  private JPanel bpan = new JPanel(new FlowLayout(FlowLayout.CENTER));
  private JButton ok, cancel;
  private JComboBox box;
  /**
   * Static, so all instances share it; componentShown resets it to null whenever a dialog appears,
   * so an earlier answer is not returned.
   */
  private static Object result;
  
  //##################################################
  //### Static method
  //##################################################

  public static Object showInputDialog(String message, String title, Object[] options, Object[] possibleValues)
  {
    DistrictInputDialog eid = new DistrictInputDialog();
    
    // The dialog is modal, so this blocks until it is closed
    eid.createDialog(message, title, options, possibleValues).setVisible(true);
    // Runs after the modal dialog has closed, so it returns whatever OK, cancel or closing last
    // stored.
    return eid.getInputValue();
  }
  
  //##################################################
  //### Private Method
  //##################################################
  
  private JDialog createDialog(String message, String title, Object[] options, Object[] possibleValues)
  {
    JDialog DiDaListe = new JDialog();
    DiDaListe.setTitle(title);
    DiDaListe.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    DiDaListe.setResizable(false);
    
    DiDaListe.setLocation((Toolkit.getDefaultToolkit().getScreenSize().width / 2) - (this.sizex / 2), (Toolkit.getDefaultToolkit().getScreenSize().height / 2) - (this.sizey / 2));

    l = new JTextArea();
    l.setText(message);

    Font font = new Font("Arial", Font.PLAIN, 13);
    l.setFont(font);
    l.setMargin(new Insets(5, 5, 5, 5));
    l.setDisabledTextColor(Color.black);
    l.setEnabled(false);
    l.setEditable(false);
    lablePan.add(l, BorderLayout.CENTER);

    // Custom labels need at least two options: options[0] names the OK button and options[1] the
    // cancel button. Further entries are ignored, and with fewer than two the labels fall back to
    // "OK" and "Abbrechen".
    if (options != null && options.length >= 2)
    {
      ok = new JButton(new OkAction(DiDaListe));
      ok.setText(options[0].toString());
      cancel = new JButton(new ChancelAction(DiDaListe));
      cancel.setText(options[1].toString());
    }
    else
    {
      ok = new JButton(new OkAction(DiDaListe));
      ok.setText("OK");
      cancel = new JButton(new ChancelAction(DiDaListe));
      cancel.setText("Abbrechen");
    }
    
    box = new JComboBox();
    // This blank entry is selected at first, so pressing OK without choosing returns "" rather
    // than null.
    box.addItem("");
    // possibleValues must not be null; only District entries add their names, and any other
    // objects are skipped.
    for (int i = 0; i < possibleValues.length; i++)
    {
      Object testObject = possibleValues[i];
      if ((testObject instanceof District))
        box.addItem(((District)testObject).getName());
    }
    
    
    p.add(lablePan, BorderLayout.NORTH);
    p.add(box, BorderLayout.CENTER);
    bpan.add(ok);
    bpan.add(cancel);
    p.add(bpan, BorderLayout.SOUTH);

    DiDaListe.addWindowListener(new WindowAdapter()
    {
      private boolean gotFocus = false;

      public void windowClosing(WindowEvent evt)
      {
        setValue(null);
      }
    });
    DiDaListe.addComponentListener(new ComponentAdapter()
    {
      public void componentShown(ComponentEvent event)
      {
        // Clears any result left in the static field by an earlier dialog as soon as this one
        // appears.
        setValue(null);
      }
    });
    DiDaListe.getContentPane().add(p);
    DiDaListe.setResizable(false);
    // Modality makes setVisible in showInputDialog block until the dialog is disposed.
    DiDaListe.setModal(true);
    DiDaListe.pack();
    l.setBackground(DiDaListe.getBackground());
    // Editable, so the user may type a name that is not in the list, and the selected item can
    // then be that typed text.
    box.setEditable(true);
    
    return DiDaListe;
  }

  private Object getInputValue()
  {
    return result;
  }

  private void setValue(Object newVal)
  {
    result = newVal;
  }

  //##################################################
  //### Innere Klassen
  //##################################################
  
  private class OkAction extends AbstractAction
  {
    private JDialog d;

    public OkAction(JDialog dialog)
    {
      d = dialog;
    }

    public void actionPerformed(ActionEvent event)
    {
      // Stores the selected or typed item, which may be the empty string from the blank first
      // entry; cancel stores null instead.
      setValue(box.getSelectedItem());
      l.setText("");
      d.dispose();
    }
  }
  
  private class ChancelAction extends AbstractAction
  {
    private JDialog d;

    public ChancelAction(JDialog dialog)
    {
      d = dialog;
    }

    public void actionPerformed(ActionEvent event)
    {
      setValue(null);
      l.setText("");
      d.dispose();
    }
  }
}
