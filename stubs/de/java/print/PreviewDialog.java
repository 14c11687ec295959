// Stand-in for de.java.print.PreviewDialog of a print-preview library that is not served:
// shows the pages of a Pageable and prints them through PrinterJob.
package de.java.print;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Modal preview: one page at a time scaled into the window, previous/next with "n / m", a print
 * button (it carries the dialog title, which callers pass as their word for "print") and a close button.
 */
public class PreviewDialog extends JDialog {
  private static final int GAP = 10;

  private final Pageable pageable;
  private final JButton previous = new JButton("<");
  private final JButton next = new JButton(">");
  private final JLabel pageLabel = new JLabel();
  private final JButton closeButton = new JButton(UIManager.getString("InternalFrameTitlePane.closeButtonText"));
  private int page;

  private final JPanel pagePanel = new JPanel() {
    protected void paintComponent(Graphics g) {
      super.paintComponent(g);
      paintPage((Graphics2D) g.create(), getWidth(), getHeight());
    }
  };

  public PreviewDialog(String title, Frame owner, Pageable pageable) {
    super(owner, title, true);
    this.pageable = pageable;
    JButton print = new JButton(title);
    previous.addActionListener(e -> showPage(page - 1));
    next.addActionListener(e -> showPage(page + 1));
    print.addActionListener(e -> print());
    closeButton.addActionListener(e -> dispose());
    JPanel buttons = new JPanel();
    buttons.add(previous);
    buttons.add(pageLabel);
    buttons.add(next);
    buttons.add(print);
    buttons.add(closeButton);
    pagePanel.setBackground(Color.GRAY);
    getContentPane().add(pagePanel, BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    setSize(screen.height * 4 / 5, screen.height * 4 / 5);
    setLocationRelativeTo(owner);
    showPage(0);
  }

  public void setTextForCloseButton(String text) {
    closeButton.setText(text);
  }

  private void showPage(int index) {
    page = index;
    pageLabel.setText((index + 1) + " / " + pageable.getNumberOfPages());
    previous.setEnabled(index > 0);
    next.setEnabled(index < pageable.getNumberOfPages() - 1);
    pagePanel.repaint();
  }

  /** Draws the current page on white paper, scaled to fit the panel. */
  private void paintPage(Graphics2D g, int width, int height) {
    PageFormat format = pageable.getPageFormat(page);
    double scale = Math.min((width - 2 * GAP) / format.getWidth(), (height - 2 * GAP) / format.getHeight());
    g.translate((width - format.getWidth() * scale) / 2, (height - format.getHeight() * scale) / 2);
    g.scale(scale, scale);
    Rectangle2D paper = new Rectangle2D.Double(0, 0, format.getWidth(), format.getHeight());
    g.setColor(Color.WHITE);
    g.fill(paper);
    g.clip(paper);
    g.setColor(Color.BLACK);
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
    try {
      pageable.getPrintable(page).print(g, format, page);
    } catch (PrinterException e) {
      throw new IllegalStateException(e);
    } finally {
      g.dispose();
    }
  }

  private void print() {
    PrinterJob job = PrinterJob.getPrinterJob();
    job.setPageable(pageable);
    if (job.printDialog()) {
      try {
        job.print();
      } catch (PrinterException e) {
        JOptionPane.showMessageDialog(this, e.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
      }
    }
  }
}
