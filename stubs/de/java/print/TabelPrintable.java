// Stand-in for de.java.print.TabelPrintable of a print-preview library that is not served:
// prints a table with a title on each page, its rows split over as many pages as needed.
package de.java.print;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.Vector;

import javax.swing.JTable;

/**
 * Title at the top, column headers and as many rows as fit below it, "pageWord N" at the bottom. A
 * table wider than the page is scaled down to the page width. The cells are taken when it is made.
 */
public class TabelPrintable implements Printable {
  private static final Font TITLE = new Font("SansSerif", Font.BOLD, 12);
  private static final Font HEAD = new Font("SansSerif", Font.BOLD, 8);
  private static final Font CELL = new Font("SansSerif", Font.PLAIN, 8);
  private static final FontRenderContext FRC = new FontRenderContext(null, true, true);
  private static final double PAD = 3;

  private final String[] headers;
  private final String[][] cells;
  private final String title;
  private final String pageWord;

  /** Prints the columns and rows of the table as it shows them. */
  public TabelPrintable(JTable table, String title, String pageWord) {
    this.title = title;
    this.pageWord = pageWord;
    headers = new String[table.getColumnCount()];
    cells = new String[table.getRowCount()][headers.length];
    for (int c = 0; c < headers.length; c++) {
      headers[c] = table.getColumnName(c);
      for (int r = 0; r < cells.length; r++) {
        cells[r][c] = text(table.getValueAt(r, c));
      }
    }
  }

  /** columns[c] holds the cells of column c from top to bottom; headers.get(c) is its heading. */
  public TabelPrintable(Vector[] columns, Vector headers, String title, String pageWord) {
    this.title = title;
    this.pageWord = pageWord;
    this.headers = new String[columns.length];
    int rows = 0;
    for (Vector column : columns) {
      rows = Math.max(rows, column.size());
    }
    cells = new String[rows][columns.length];
    for (int c = 0; c < columns.length; c++) {
      this.headers[c] = text(headers.get(c));
      for (int r = 0; r < rows; r++) {
        cells[r][c] = r < columns[c].size() ? text(columns[c].get(r)) : "";
      }
    }
  }

  public int print(Graphics g, PageFormat format, int pageIndex) {
    double[] widths = new double[headers.length];
    double total = 0;
    for (int c = 0; c < widths.length; c++) {
      widths[c] = width(HEAD, headers[c]);
      for (String[] row : cells) {
        widths[c] = Math.max(widths[c], width(CELL, row[c]));
      }
      widths[c] += 2 * PAD;
      total += widths[c];
    }
    double x = format.getImageableX();
    double y = format.getImageableY();
    double w = format.getImageableWidth();
    double h = format.getImageableHeight();
    double titleHeight = lineHeight(TITLE) + 2 * PAD;
    double footHeight = lineHeight(CELL) + 2 * PAD;
    double rowHeight = lineHeight(CELL) + PAD;
    double headHeight = lineHeight(HEAD) + PAD;
    double scale = Math.min(1, w / total);
    int perPage = Math.max(1, (int) (((h - titleHeight - footHeight) / scale - headHeight) / rowHeight));
    int pages = Math.max(1, (cells.length + perPage - 1) / perPage);
    if (pageIndex >= pages) {
      return NO_SUCH_PAGE;
    }
    Graphics2D g2 = (Graphics2D) g.create();
    g2.setColor(Color.BLACK);
    drawText(g2, TITLE, title, x, y);
    String foot = pageWord + " " + (pageIndex + 1);
    drawText(g2, CELL, foot, x + (w - width(CELL, foot)) / 2, y + h - lineHeight(CELL));
    g2.translate(x, y + titleHeight);
    g2.scale(scale, scale);
    drawRow(g2, HEAD, headers, widths, 0, headHeight);
    int first = pageIndex * perPage;
    for (int r = first; r < Math.min(cells.length, first + perPage); r++) {
      drawRow(g2, CELL, cells[r], widths, headHeight + (r - first) * rowHeight, rowHeight);
    }
    g2.dispose();
    return PAGE_EXISTS;
  }

  private static void drawRow(Graphics2D g, Font font, String[] texts, double[] widths, double top, double height) {
    double left = 0;
    for (int c = 0; c < texts.length; c++) {
      Rectangle2D cell = new Rectangle2D.Double(left, top, widths[c], height);
      if (font == HEAD) {
        g.setColor(Color.LIGHT_GRAY);
        g.fill(cell);
        g.setColor(Color.BLACK);
      }
      g.draw(cell);
      drawText(g, font, texts[c], left + PAD, top + PAD / 2);
      left += widths[c];
    }
  }

  /** Draws text with its top at y. */
  private static void drawText(Graphics2D g, Font font, String text, double x, double y) {
    g.setFont(font);
    g.drawString(text, (float) x, (float) (y + font.getLineMetrics(text, FRC).getAscent()));
  }

  private static double width(Font font, String text) {
    return font.getStringBounds(text, FRC).getWidth();
  }

  private static double lineHeight(Font font) {
    LineMetrics metrics = font.getLineMetrics("Xg", FRC);
    return metrics.getAscent() + metrics.getDescent();
  }

  private static String text(Object value) {
    return value == null ? "" : value.toString();
  }
}
