package Model.Statistics.LastReceiverReading;

import Model.AcousticLogger;
import Model.Language.LocationTransform;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * The report of the last receiver reading of one day version: when it was and which loggers brought
 * new values. Persistent; dayVersion is queried by JDOQL.
 */
public class LastReading {
  private int dayVersion;
  private Date readingDate;
  private List<AcousticLogger> readedLogger = new ArrayList<>();

  public LastReading(int dayVersion) {
    this.dayVersion = dayVersion;
  }

  public void addReadedLogger(AcousticLogger logger) {
    readedLogger.add(logger);
  }

  public void clearReadedLogger() {
    readedLogger.clear();
  }

  public Date getReadingDate() {
    return readingDate;
  }

  public void setReadingDate(Date readingDate) {
    this.readingDate = readingDate;
  }

  /**
   * The column titles: serial number, info text, leak state, reading date.
   */
  public Vector getHeaderInformation() {
    LocationTransform lt = LocationTransform.getInstance();
    Vector<String> header = new Vector<>();
    header.add(lt.getLangValue("GuiPrintDialogSeriennummer", "Seriennummer"));
    header.add(lt.getLangValue("GuiPrintDialogBeschreibung", "Infotext"));
    header.add(lt.getLangValue("GuiPrintDialogLeckstatus", "Leckstatus"));
    header.add(lt.getLangValue("GuiPrintDialogAuslesedatum", "Auslesedatum"));
    return header;
  }

  /**
   * One Vector per column of getHeaderInformation, one row per logger read.
   */
  public Vector[] getData() {
    LocationTransform lt = LocationTransform.getInstance();
    String[] leak = {lt.getLangValue("RowPanelLeakStateShowNoLeack", "kein Leck"),
        lt.getLangValue("RowPanelLeakStateShowPossibleLeak", "mögliches Leck"),
        lt.getLangValue("RowPanelLeakStateShowLeack", "Leck")};
    Vector[] data = {new Vector(), new Vector(), new Vector(), new Vector()};
    for (AcousticLogger logger : readedLogger) {
      data[0].add(Integer.valueOf(logger.getSerialNumber()));
      data[1].add(logger.getInfoText());
      data[2].add(logger.getStatusLeak() >= 0 && logger.getStatusLeak() < 3 ? leak[logger.getStatusLeak()] : "---");
      data[3].add(logger.getDateTimeReciver() == null ? "---"
          : DateFormat.getDateTimeInstance().format(logger.getDateTimeReciver()));
    }
    return data;
  }
}
