// Stand-in for de.java.print.PageFormatDinA4 of a print-preview library that is not served:
// a PageFormat on A4 paper with margins.
package de.java.print;

import java.awt.print.PageFormat;
import java.awt.print.Paper;

/** A4 paper (210 x 297 mm) with 15 mm margins on every side, portrait unless set otherwise. */
public class PageFormatDinA4 extends PageFormat {
  private static final double MM = 72 / 25.4;
  private static final double MARGIN = 15 * MM;

  public PageFormatDinA4() {
    Paper paper = new Paper();
    paper.setSize(210 * MM, 297 * MM);
    paper.setImageableArea(MARGIN, MARGIN, paper.getWidth() - 2 * MARGIN, paper.getHeight() - 2 * MARGIN);
    setPaper(paper);
  }
}
