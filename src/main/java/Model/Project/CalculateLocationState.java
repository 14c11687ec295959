package Model.Project;

import Model.Location;
import Model.MeasuredValuesMap;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * Works out the leak state of a location or of a logger's days.
 * <p>The rule: the threshold is the base level plus the district's evaluation correction (0 at
 * 100 % sensitivity, 4 more for every 10 % less). A day is loud when its level is above the
 * threshold. Of the counted days, none loud gives state 0 (no leak, GREEN), loud on at least half
 * gives 2 (leak, RED), otherwise 1 (possible leak, ORANGE); the LCD window and the reports read the
 * same 0/1/2. A location counts the newest of its logger's values in its district, as many as the
 * day version brings in one reading (1, 14 or 21), so a 1-day logger is GREEN or RED. A location
 * without logger, without values or without a base level (0 or below) is BLUE (no state).
 * <p>The receiver's 14-day records bring no base level but a leak flag per day, set by the logger;
 * there a day is loud when its flag is set, or, with a base level given, when its level is above the
 * threshold. The amplification does not enter the rule.
 */
public class CalculateLocationState {
  private static final Color[] COLORS = {Color.GREEN, Color.ORANGE, Color.RED};

  /**
   * The colour of the location's leak state.
   */
  public Color calculateState(Location location, int baseLevel, int evaluationCorrection, int dayVersion) {
    if (!location.hasAcousticLogger() || baseLevel <= 0) {
      return Color.BLUE;
    }
    MeasuredValuesMap values = location.getAcousticLogger().getMeasuredValuesMap(location.getDistrict(), dayVersion);
    ArrayList<Date> days = new ArrayList<>(values.keySet());
    if (days.isEmpty()) {
      return Color.BLUE;
    }
    Collections.sort(days, Collections.reverseOrder());
    int[] levels = new int[Math.min(Math.max(dayVersion, 1), days.size())];
    for (int i = 0; i < levels.length; i++) {
      levels[i] = values.get(days.get(i)).getLevel();
    }
    return COLORS[calculateLeakState(levels, new int[levels.length], 0, baseLevel, evaluationCorrection)];
  }

  /**
   * The leak state 0, 1 or 2 of the given days.
   * @param levels one level per day
   * @param leakFlags the logger's leak flag per day (non-zero: set)
   * @param reinforcement the amplification, not used by the rule
   * @param baseLevel the base level, 0 or below when unknown
   */
  public int calculateLeakState(int[] levels, int[] leakFlags, int reinforcement, int baseLevel,
      int evaluationCorrection) {
    int loud = 0;
    for (int i = 0; i < levels.length; i++) {
      if (leakFlags[i] != 0 || (baseLevel > 0 && levels[i] > baseLevel + evaluationCorrection)) {
        loud++;
      }
    }
    return loud == 0 ? 0 : 2 * loud >= levels.length ? 2 : 1;
  }
}
