/*
 * Status bar panel with one left-aligned text label whose text is replaced through setTextLabel.
 * Both constructors create the label before calling jbInit, which adds the lowered border, a
 * left-flowing layout and the bold 15-point label sized from its font height. A failure in jbInit
 * is only logged, and only when the program's logger exists.
 */
package View.Utilities;

import Model.Properties.ProgramProperties;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * <p>Titel: StateBar</p>
 * <p>Beschreibung: StateBar mit einem Textlabel</p>
 */
public class StateBar
    extends JPanel {

  // Label welche am StateBar eingesetzt wird

  private JLabel textLabel;

  /**
   * StateBar
   *
   * @param isDoubleBuffered boolean
   */
  public StateBar(boolean isDoubleBuffered) {
    super(isDoubleBuffered);
    textLabel = new JLabel("");
    try {
      jbInit();
    }
    catch (Exception e) {
      // The exception is logged at Level.ALL or dropped when no logger exists, so construction
      // still completes.
      if (ProgramProperties.getInstance().getLogger() != null) {
        ProgramProperties.getInstance().getLogger().log(Level.ALL,
            "StateBar StateBar Methode", e);
      }
    }
  }

  /**
   * StateBar
   */
  public StateBar() {
    textLabel = new JLabel("");
    try {
      jbInit();
    }
    catch (Exception e) {
      if (ProgramProperties.getInstance().getLogger() != null) {
        ProgramProperties.getInstance().getLogger().log(Level.ALL,
            "StateBar StateBar Methode", e);
      }
    }
  }

  private void jbInit() throws Exception {
    // LoweredBevel Border für den Panel
    this.setBorder(BorderFactory.createLoweredBevelBorder());
    // Layout für den JPanel
    this.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));

    Font LabelFont = new Font("Arial", Font.BOLD, 15);
    FontMetrics LabelFontMetrics;
    LabelFontMetrics = this.getFontMetrics(LabelFont);
    textLabel.setFont(LabelFont);
    textLabel.setHorizontalAlignment(SwingConstants.LEFT);
    // Width is fixed at 300 pixels and height is the font's line height plus 2, so longer text
    // does not widen the label.
    textLabel.setPreferredSize(new Dimension(300,LabelFontMetrics.getHeight() + 2));
    this.add(textLabel);

  }

  /**
   * setTextLabel
   *
   * @param value String
   */
  public void setTextLabel(String value) {
    textLabel.setText(value);
  }
}
