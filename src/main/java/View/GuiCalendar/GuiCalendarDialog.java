/*
 * A date-picker dialog: month and year combo boxes above a CalendarTable grid, with accept and
 * cancel buttons below. showCalendarDialog builds the dialog, and jbInit lays everything out,
 * selects today and calls setVisible. For a modal dialog that call blocks until the dialog is
 * disposed. tempDate is the shared result. Picking a cell goes through the table callback, and
 * changing month or year goes through itemStateChanged. Both rebuild it from the combo boxes and
 * the day, cancel sets it to null, and showCalendarDialog returns it once setVisible comes back.
 */
package View.GuiCalendar;

import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class GuiCalendarDialog extends JDialog implements SelectTableValueInterface, ActionListener, ItemListener
{

    private JComboBox monthBox;
    private JComboBox yearBox;
    /**
     * Maps each localized month name to the getActualMaximum of DATE taken when the name was added
     * in generateMonthDataset.
     */
    private Hashtable month;
    private CalendarTable dateTable;
    private JButton commit;
    private JButton abort;
    private int sizex = 220;
    private int sizey = 250;
    /**
     * Created empty in jbInit and handed to the CalendarTable as the map of dates to mark.
     */
    private HashMap measurements;
    private Date resultDate;
    /**
     * The date that showCalendarDialog returns. It is null after cancel.
     */
    private Date tempDate;  //für interne Zwecke

    /**
     * Passes null as the date and relies on setVisible inside jbInit. When the modal flag is true,
     * getTempDate runs only after commit, cancel or closing. When it is false, the dialog returns
     * at once with today's date.
     */
    public static Date showCalendarDialog(Frame f, String arg0, boolean arg1)
    {
        return ((new GuiCalendarDialog(f, arg0, arg1, null)).getTempDate());
    }

    /**
     * Each constructor calls the matching JDialog constructor, stores the date and builds the UI.
     * If building fails, the exception is printed and, when a logger exists, logged at Level.ALL.
     * The constructor then finishes with a partly built dialog.
     */
    private GuiCalendarDialog(Date date) throws HeadlessException
    {
        try
        {
            this.resultDate = date;
            jbInit();
        } catch (Exception ex)
        {
            ex.printStackTrace();

            if (ProgramProperties.getInstance().getLogger() != null)
            {
                ProgramProperties.getInstance().getLogger().log(Level.ALL,
                        "GuiCalendarDialog GuiCalendarDialog Methode", ex);
            }
        }
    }

    private GuiCalendarDialog(java.awt.Frame arg0, Date date) throws HeadlessException
    {
        super(arg0);
        try
        {
            this.resultDate = date;
            jbInit();
        } catch (Exception ex)
        {
            ex.printStackTrace();
            if (ProgramProperties.getInstance().getLogger() != null)
            {
                ProgramProperties.getInstance().getLogger().log(Level.ALL,
                        "GuiCalendarDialog GuiCalendarDialog Methode", ex);
            }
        }
    }

    private GuiCalendarDialog(java.awt.Frame arg0, boolean arg1, Date date) throws HeadlessException
    {
        super(arg0, arg1);
        try
        {
            this.resultDate = date;
            jbInit();

        } catch (Exception ex)
        {
            ex.printStackTrace();
            if (ProgramProperties.getInstance().getLogger() != null)
            {
                ProgramProperties.getInstance().getLogger().log(Level.ALL,
                        "GuiCalendarDialog GuiCalendarDialog Methode", ex);
            }
        }
    }

    private GuiCalendarDialog(java.awt.Frame arg0, java.lang.String arg1, Date date) throws HeadlessException
    {
        super(arg0, arg1);
        try
        {
            this.resultDate = date;
            jbInit();

        } catch (Exception ex)
        {
            ex.printStackTrace();
            if (ProgramProperties.getInstance().getLogger() != null)
            {
                ProgramProperties.getInstance().getLogger().log(Level.ALL,
                        "GuiCalendarDialog GuiCalendarDialog Methode", ex);
            }
        }
    }

    private GuiCalendarDialog(java.awt.Frame arg0, java.lang.String arg1, boolean arg2, Date date) throws HeadlessException
    {
        super(arg0, arg1, arg2);
        try
        {
            this.resultDate = date;
            jbInit();

        } catch (Exception ex)
        {
            ex.printStackTrace();
            if (ProgramProperties.getInstance().getLogger() != null)
            {
                ProgramProperties.getInstance().getLogger().log(Level.ALL,
                        "GuiCalendarDialog GuiCalendarDialog Methode", ex);
            }
        }
    }

    private GuiCalendarDialog(java.awt.Frame arg0, java.lang.String arg1, boolean arg2, java.awt.GraphicsConfiguration arg3, Date date)
    {
        super(arg0, arg1, arg2, arg3);
        try
        {
            this.resultDate = date;
            jbInit();

        } catch (Exception ex)
        {
            ex.printStackTrace();
            if (ProgramProperties.getInstance().getLogger() != null)
            {
                ProgramProperties.getInstance().getLogger().log(Level.ALL,
                        "GuiCalendarDialog GuiCalendarDialog Methode", ex);
            }
        }
    }

    private GuiCalendarDialog(java.awt.Dialog arg0, Date date) throws HeadlessException
    {
        super(arg0);
        try
        {
            this.resultDate = date;
            jbInit();

        } catch (Exception ex)
        {
            ex.printStackTrace();
            if (ProgramProperties.getInstance().getLogger() != null)
            {
                ProgramProperties.getInstance().getLogger().log(Level.ALL,
                        "GuiCalendarDialog GuiCalendarDialog Methode", ex);
            }
        }
    }

    private GuiCalendarDialog(java.awt.Dialog arg0, boolean arg1, Date date) throws HeadlessException
    {
        super(arg0, arg1);
        try
        {
            this.resultDate = date;
            jbInit();

        } catch (Exception ex)
        {
            ex.printStackTrace();
            if (ProgramProperties.getInstance().getLogger() != null)
            {
                ProgramProperties.getInstance().getLogger().log(Level.ALL,
                        "GuiCalendarDialog GuiCalendarDialog Methode", ex);
            }
        }
    }

    private GuiCalendarDialog(java.awt.Dialog arg0, java.lang.String arg1, Date date) throws HeadlessException
    {
        super(arg0, arg1);
        try
        {
            this.resultDate = date;
            jbInit();

        } catch (Exception ex)
        {
            ex.printStackTrace();
            if (ProgramProperties.getInstance().getLogger() != null)
            {
                ProgramProperties.getInstance().getLogger().log(Level.ALL,
                        "GuiCalendarDialog GuiCalendarDialog Methode", ex);
            }
        }
    }

    private GuiCalendarDialog(java.awt.Dialog arg0, java.lang.String arg1, boolean arg2, Date date) throws HeadlessException
    {
        super(arg0, arg1, arg2);
        try
        {
            this.resultDate = date;
            jbInit();

        } catch (Exception ex)
        {
            ex.printStackTrace();
            if (ProgramProperties.getInstance().getLogger() != null)
            {
                ProgramProperties.getInstance().getLogger().log(Level.ALL,
                        "GuiCalendarDialog GuiCalendarDialog Methode", ex);
            }
        }
    }

    private GuiCalendarDialog(java.awt.Dialog arg0, java.lang.String arg1, boolean arg2, java.awt.GraphicsConfiguration arg3, Date date) throws HeadlessException
    {
        super(arg0, arg1, arg2, arg3);
        try
        {
            this.resultDate = date;
            jbInit();
        } catch (Exception ex)
        {
            ex.printStackTrace();
            if (ProgramProperties.getInstance().getLogger() != null)
            {
                ProgramProperties.getInstance().getLogger().log(Level.ALL,
                        "GuiCalendarDialog GuiCalendarDialog Methode", ex);
            }
        }
    }

    /**
     * The CalendarTable callback. Row and column are ignored. The date is built from the selected
     * month name, the selected year and the clicked day string, and keeps the current time of day.
     */
    public void actionPreformedSelectTabel(int x, int y, String day)
    {
        int monthIndex = getMonthIndex((String) this.monthBox.getSelectedItem());
        int year = ((Integer) this.yearBox.getSelectedItem()).intValue();
        int day_integer = new Integer(day).intValue();

        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(new Date());
        // Calendar.set only records fields and combines them at getTime. Setting the month while
        // today's day is larger than that month's length therefore does not roll over, because the
        // day is replaced before getTime.
        cal.set(Calendar.MONTH, monthIndex);
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.DAY_OF_MONTH, day_integer);
        this.tempDate = cal.getTime();

    }

    /**
     * Commit only closes the dialog, so the last tempDate stays as the result. Cancel clears it
     * first.
     */
    public void actionPerformed(ActionEvent evt)
    {
        if (evt.getSource() == this.commit)
        {
            this.removeAll();
            this.dispose();
        }
        if (evt.getSource() == this.abort)
        {
            this.tempDate = null;
            this.removeAll();
            this.dispose();
        }
    }

    /**
     * Both boxes rebuild the grid the same way. Only the source of the new value differs: the
     * month comes from the event and the year from its box, or the reverse.
     */
    public void itemStateChanged(ItemEvent e)
    {
        if (e.getSource() == this.monthBox)
        {

            // A combo change fires a DESELECTED event for the old item and a SELECTED event for
            // the new one. Only SELECTED rebuilds the grid, so the work is done once.
            if (ItemEvent.SELECTED == e.getStateChange())
            {

                Integer actYear = (Integer) this.yearBox.getSelectedItem();
                String actMonth = (String) e.getItem();
                // The day of month and time are kept from today, limited to the length of the chosen
                // month. That same day is then selected in the new grid and stored as tempDate.
                GregorianCalendar cal = new GregorianCalendar();
                int today = cal.get(Calendar.DAY_OF_MONTH);
                cal.set(Calendar.DAY_OF_MONTH, 1);
                cal.set(Calendar.YEAR, actYear.intValue());
                cal.set(Calendar.MONTH, getMonthIndex(actMonth));
                // For example, with today being the 31st and a chosen month of 30 days, the day
                // becomes 30.
                cal.set(Calendar.DAY_OF_MONTH, Math.min(today, cal.getActualMaximum(Calendar.DAY_OF_MONTH)));
                this.dateTable.setModel(this.setCalendar(cal));
                this.dateTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                // A new model brings new columns. They are sized again to the widest header plus
                // 10 pixels, or to 50 pixels when no width can be measured.
                int max = getMaxColWithe(this.dateTable);
                for (int i = 0; i < this.dateTable.getColumnCount(); i++)
                {
                    if (max > 0)
                    {
                        this.dateTable.getColumnModel().getColumn(i).setPreferredWidth(max + 10);
                    } else
                    {
                        this.dateTable.getColumnModel().getColumn(i).setPreferredWidth(50);
                    }
                }
                this.dateTable.setDate(cal.getTime());
                // Passes the same two-digit day shown in the grid, so tempDate follows the new
                // month or year even without a click.
                this.actionPreformedSelectTabel(0, 0, new SimpleDateFormat("dd").format(cal.getTime()));

                this.dateTable.updateUI();

            }
        }
        // Same steps as the month branch, with the year taken from the event.
        if (e.getSource() == this.yearBox)
        {
            if (ItemEvent.SELECTED == e.getStateChange())
            {
                Integer actYear = (Integer) e.getItem();
                String actMonth = (String) this.monthBox.getSelectedItem();
                GregorianCalendar cal = new GregorianCalendar();
                int today = cal.get(Calendar.DAY_OF_MONTH);
                cal.set(Calendar.DAY_OF_MONTH, 1);
                cal.set(Calendar.YEAR, actYear.intValue());
                cal.set(Calendar.MONTH, getMonthIndex(actMonth));
                cal.set(Calendar.DAY_OF_MONTH, Math.min(today, cal.getActualMaximum(Calendar.DAY_OF_MONTH)));
                this.dateTable.setModel(this.setCalendar(cal));
                this.dateTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                int max = getMaxColWithe(this.dateTable);
                for (int i = 0; i < this.dateTable.getColumnCount(); i++)
                {
                    if (max > 0)
                    {
                        this.dateTable.getColumnModel().getColumn(i).setPreferredWidth(max + 10);
                    } else
                    {
                        this.dateTable.getColumnModel().getColumn(i).setPreferredWidth(50);
                    }
                }
                this.dateTable.setDate(cal.getTime());
                this.actionPreformedSelectTabel(0, 0, new SimpleDateFormat("dd").format(cal.getTime()));
                this.dateTable.updateUI();
            }
        }
    }

    /**
     * Builds a six-by-seven grid of two-digit day strings for the month of the given calendar,
     * aligned to the locale's first day of the week. Cells before day 1 and after the last day
     * stay null. The table paints those cells white and ignores them as choices. The argument is
     * cloned, so the caller's calendar is not changed.
     */
    private DefaultTableModel setCalendar(Calendar week)
    {

        DefaultTableModel tableModel = new DefaultTableModel()
        {
            public boolean isCellEditable(int rowIndex, int mColIndex)
            {
                return false;
            }
        };

        Calendar cal = (Calendar) week.clone();
        cal.set(Calendar.DAY_OF_MONTH, 1); // go back to start of month
        int startOfWeek = cal.getFirstDayOfWeek();
        // column of the first day of the month
        int startOfCalendar = cal.get(Calendar.DAY_OF_WEEK) - startOfWeek;

        if (startOfCalendar < 0)
        {
            startOfCalendar += 7; // wrap around into the week
        }

        String[] header = new String[7];
        String[][] months = new String[6][7];

        // weekday names, starting with the first day of the week
        String tmp[] = (new DateFormatSymbols(LocationTransform.getInstance().getCurrentLocal())).getShortWeekdays();
        int start = startOfWeek;
        for (int i = 0; i < 7; i++)
        {
            header[i] = tmp[start];
            if (start < 7)
            {
                start++;
            } else
            {
                // After index 7 (Saturday) the index wraps to 1 (Sunday). A week starting Monday
                // therefore reads 2, 3, 4, 5, 6, 7, 1.
                start = start - 6;
            }
        }

        // Day 1 plus one month, then minus one month, returns exactly to day 1. The same time of
        // day applies to both dates, so the loop bound compares cleanly.
        cal.add(Calendar.MONTH, 1); // go to the next month - the first day
        // we
        // don't want next month
        Date startNextMonth = cal.getTime();
        cal.add(Calendar.MONTH, -1); // return to current calendar month
        Date day = cal.getTime();

        int i;
        int cols = startOfCalendar;
        int rows = 0;

        // Walks one day at a time until the next month begins, starting a new row after column 6.
        // The worst case, 31 days starting in column 6, fills 37 of the 42 cells.
        for (i = 0; day.before(startNextMonth); i++)
        {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd");

            if (cols == 7)
            {
                cols = 0;
                rows++;
            }
            months[rows][cols] = dateFormat.format(day);

            cols++;
            cal.add(Calendar.DAY_OF_MONTH, 1);
            day = cal.getTime();

        }

        tableModel.setDataVector(months, header);
        return tableModel;
    }

    /**
     * Month names come in Calendar.MONTH order, so a list index equals a month index. jbInit
     * relies on this when it selects today's month by index.
     */
    private Vector generateMonthDataset()
    {
        Vector vec = new Vector();
        GregorianCalendar cal = new GregorianCalendar(LocationTransform.getInstance().getCurrentLocal());
        String monatBez[] = new DateFormatSymbols(LocationTransform.getInstance().getCurrentLocal()).getMonths();
        for (int i = 0; i <= 11; i++)
        {
            cal.set(Calendar.MONTH, i);
            vec.add(monatBez[i]);
            this.month.put(monatBez[i],
                           new Integer(cal.getActualMaximum(java.util.GregorianCalendar.DATE)));

        }
        return vec;
    }

    /**
     * Offers the current year and the ten years before it, newest first, so no other year can be
     * chosen in the year box.
     */
    private Vector generateYearDataset()
    {
        Vector vec = new Vector();
        GregorianCalendar cal = new GregorianCalendar();

        int actYear = cal.get(Calendar.YEAR);
        for (int i = actYear; i >= (actYear - 10); i--)
        {
            vec.add(new Integer(i));
        }
        return vec;
    }

    /**
     * Returns the Calendar.MONTH index of a full localized month name, or 0 when nothing matches.
     * Setting i to 11 ends the loop after the first match.
     */
    private int getMonthIndex(String monat)
    {
        int month = 0;
        String[] monthArray = new DateFormatSymbols(LocationTransform.getInstance().getCurrentLocal()).getMonths();
        for (int i = 0; i <= 11; i++)
        {
            if (monthArray[i].equals(monat))
            {
                month = i;
                i = 11;
            }
        }
        return month;
    }


    private Date getTempDate()
    {
        return this.tempDate;
    }

    /**
     * Measures each column header with its own header renderer, or with the table's default
     * renderer, and returns the largest preferred width. The result is 0 when the table is null,
     * has no columns, or any column is null.
     */
    private int getMaxColWithe(JTable table)
    {
        int newWidth = 0;
        if (table != null && table.getColumnCount() > 0)
        {
            for (int i = 0; i < table.getColumnCount(); i++)
            {
                TableColumn col = table.getColumnModel().getColumn(i);
                if (col == null)
                {
                    return 0;
                }
                TableCellRenderer renderer = col.getHeaderRenderer();
                if (renderer == null)
                {
                    renderer = table.getTableHeader().getDefaultRenderer();
                }
                Component comp = renderer.getTableCellRendererComponent(
                        table, col.getHeaderValue(), false, false, 0, 0);
                if (comp.getPreferredSize().width > newWidth)
                {
                    newWidth = comp.getPreferredSize().width;
                }
            }
        }
        return newWidth;
    }

    /**
     * Builds the whole dialog for today's month, sizes and centers it, then shows it. The table is
     * created first so its preferred width can set the dialog width, sizex.
     */
    private void jbInit() throws Exception
    {


        this.setLayout(new BorderLayout(5, 5));
        this.month = new Hashtable();
        this.measurements = new HashMap();
        // A calendar for the program's locale, so that locale's first day of the week sets the
        // grid columns.
        GregorianCalendar roundCal = new GregorianCalendar(LocationTransform.getInstance().getCurrentLocal());
        roundCal.setTime(new Date());

        this.dateTable = new CalendarTable(this.setCalendar(roundCal), this.measurements, this);
        this.dateTable.getTableHeader().setVisible(true);
        this.dateTable.getTableHeader().setReorderingAllowed(false);
        this.dateTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        this.dateTable.getTableHeader().setFont(new Font("Arial", Font.PLAIN, 16));

        int max = this.getMaxColWithe(this.dateTable);
        for (int i = 0; i < this.dateTable.getColumnCount(); i++)
        {
            if (max > 0)
            {
                this.dateTable.getColumnModel().getColumn(i).setPreferredWidth(max + 10);
            } else
            {
                this.dateTable.getColumnModel().getColumn(i).setPreferredWidth(50);
            }
        }
        // Makes the scroll viewport exactly as large as the table, so the grid shows without
        // scrolling. The 13 pixels added to sizex leave room beyond the table width.
        this.dateTable.setPreferredScrollableViewportSize(this.dateTable.getPreferredSize().getSize());
        this.sizex = (int) this.dateTable.getPreferredSize().getWidth() + 13;

        JPanel panelScroll = new JPanel(new BorderLayout());
        panelScroll.add(new JScrollPane(dateTable), BorderLayout.CENTER);
        this.monthBox = new JComboBox(generateMonthDataset());
        this.monthBox.setFont(new Font("Arial", Font.PLAIN, 16));
        // The month and year are selected before the listeners are added, so this initial
        // selection does not trigger itemStateChanged.
        this.monthBox.setSelectedIndex(roundCal.get(Calendar.MONTH));
        this.monthBox.addItemListener(this);


        this.yearBox = new JComboBox(generateYearDataset());
        this.yearBox.setFont(new Font("Arial", Font.PLAIN, 16));
        this.yearBox.setSelectedItem(new Integer(roundCal.get(Calendar.YEAR)));
        this.yearBox.addItemListener(this);
        JPanel panelCombo = new JPanel(new BorderLayout(5, 8));
        panelCombo.add(this.monthBox, BorderLayout.WEST);
        panelCombo.add(this.yearBox, BorderLayout.CENTER);
        JPanel panel = new JPanel(new BorderLayout(5, 5));
        panel.add(panelCombo, BorderLayout.NORTH);

        panel.add(panelScroll, BorderLayout.CENTER);

        String abortStr =
                LocationTransform.getInstance().getLangValue("GuiCreateProjectChancel", "Abbrechen");
        this.abort = new JButton(abortStr);
        this.abort.addActionListener(this);

        String commitStr = LocationTransform.getInstance().getLangValue("GuiMoveMeasurementAcceptButton", "\u00dcbernehmen");
        this.commit = new JButton(commitStr);
        this.commit.addActionListener(this);

        JPanel button = new JPanel(new FlowLayout(FlowLayout.CENTER));
        button.add(this.commit);
        button.add(this.abort);

        this.add(button, BorderLayout.SOUTH);
        this.add(panel, BorderLayout.CENTER);

        this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        this.setSize(this.sizex, this.sizey);
        this.setResizable(false);
        // Centers the dialog on the screen from its fixed size, sizex by sizey.
        this.setLocation(((java.awt.Toolkit.getDefaultToolkit()).getScreenSize()).width / 2 -
                this.sizex / 2,
                ((java.awt.Toolkit.getDefaultToolkit()).getScreenSize()).height / 2 -
                this.sizey / 2);
        // Must run before setVisible, which blocks for a modal dialog. The renderer also needs
        // currentDate to be set. tempDate starts as the shown date and is replaced when a cell is
        // clicked or the month or year changes.
        this.dateTable.setDate(roundCal.getTime());
        this.tempDate = roundCal.getTime();
        this.setVisible(true);
    }
}
