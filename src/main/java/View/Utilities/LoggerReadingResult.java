/*
 * Bundles an array of acoustic loggers with an array of measured-value maps so both can be passed
 * on as one result; the constructor or the setters fill the two fields and the getters return
 * them.
 */
package View.Utilities;

import Model.AcousticLogger;
import Model.MeasuredValuesMap;

/**
 * <p>Titel: LoggerReadingResult</p>
 * <p>Beschreibung: Die Klasse stellt einen Uebergabedatentyp für Logger und deren Messwerte
 * dar</p>
 */
public class LoggerReadingResult {

  /**
   * The fields keep the caller's arrays themselves, not copies, so later changes to those arrays
   * show through the getters.
   */
  private AcousticLogger AcousticLoggerArray[];
  private MeasuredValuesMap measuredValuesMapArray[];

  /**
   * LoggerReadingResult
   */
    public LoggerReadingResult(AcousticLogger[] tmpAcousticLoggerArray,MeasuredValuesMap tmpMeasuredValuesMapArray[] ) {
      this.AcousticLoggerArray = tmpAcousticLoggerArray;
      this.measuredValuesMapArray = tmpMeasuredValuesMapArray;
  }

  /**
   * setAcousticLoggerArray
   *
   */
  public void setAcousticLoggerArray(AcousticLogger[] AcousticLoggerArray) {
    this.AcousticLoggerArray = AcousticLoggerArray;
  }

  /**
   * getAcousticLoggerArray
   *
   * @return AcousticLogger[]
   */
  public AcousticLogger[] getAcousticLoggerArray() {
    return this.AcousticLoggerArray;
  }

  /**
   * setMeasuredValuesMapArray
   *
   */
  public void setMeasuredValuesMapArray(MeasuredValuesMap[] measuredValuesMapArray) {
    this.measuredValuesMapArray = measuredValuesMapArray;
  }

  /**
   * getMeasuredValuesMapArray
   *
   * @return MeasuredValuesMap[]
   */
  public MeasuredValuesMap[] getMeasuredValuesMapArray() {
    return this.measuredValuesMapArray;
  }
}
