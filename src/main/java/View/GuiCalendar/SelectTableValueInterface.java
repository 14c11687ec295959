package View.GuiCalendar;

/**
 * Told when a day is chosen in the calendar table.
 */
public interface SelectTableValueInterface {

  public void actionPreformedSelectTabel(int x, int y, String day);
}
