package Model.Export.Oster;

import java.io.OutputStream;

/**
 * Writes comma separated values the way Excel reads them: fields holding a quote, comma or line break
 * are quoted, quotes doubled; flushed after each write, no checked exceptions. The work is done by
 * the Ostermiller utilities (org.ostermiller:utils).
 */
public class ExcelCSVPrinter extends com.Ostermiller.util.ExcelCSVPrinter {

  public ExcelCSVPrinter(OutputStream out) {
    super(out);
  }
}
