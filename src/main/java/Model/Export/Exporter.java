package Model.Export;

import Model.Export.Oster.ExcelCSVPrinter;
import Model.Language.LocationTransform;

import View.GuiCreateProject.ExtensionFileFilter;
import View.LoggerControl.LCD.LcdFormatedTable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTable;

public class Exporter {

    private JFileChooser fc;
    private OutputStream outStream;
    private File outputFile;
    private ExcelCSVPrinter excelPrinter;
    private static Exporter instance;

    private Exporter() {
        // The dialog starts in the working directory. The accept-all filter is turned off, so only
        // the csv filter is offered.
        fc = new JFileChooser(System.getProperty("user.dir"));
        fc.setAcceptAllFileFilterUsed(false);
        ExtensionFileFilter filter = new ExtensionFileFilter("csv", "Export File");
        fc.addChoosableFileFilter(filter);
    }

    /**
     * @return the singleton of the <code>Exporter</code>
     */
    public static synchronized Exporter getInstance() {
        if (instance == null) {
            instance = new Exporter();
        }
        return instance;
    }

    /**
     * Creates an export file chooser and file with the given data. Header the first
     * rows and footer the last rows of the file.
     * @param header the first rows in the file
     * @param items the report the main body of this file
     * @param footer the last rows in the file
     * @throws FileNotFoundException if the file cannot be opened
     * @throws IOException if writing the file fails
     */
    public void exportData(String[][] header, Vector items, String[][] footer) throws FileNotFoundException, IOException {
        // Cancelling the dialog writes no file and throws nothing.
        int returnVal = fc.showSaveDialog(new JPanel());
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            String path = fc.getSelectedFile().getPath();
            // A path containing ".csv" anywhere is kept as is, so "data.csv.old" gets no
            // extension, while "report" becomes "report.csv".
            if (path.contains(".csv") == false) {
                path += ".csv";
            }
            outputFile = new File(path);
            try {
                outStream = new FileOutputStream(outputFile);
                excelPrinter = new ExcelCSVPrinter(outStream);
                printData(excelPrinter, header, items, footer);
                outStream.close();
            } catch (FileNotFoundException ex) {
                // Both exceptions are rethrown as new ones carrying only the original message.
                throw new FileNotFoundException(ex.getMessage());
            } catch (IOException io) {
                throw new IOException(io.getMessage());
            }
        }
    }

    /**
     * Creates an export file chooser and file with the given tables. The columns
     * of the second table are appended to each row of the first.
     * @param report a table with reports
     * @param reportHead a table whose columns are appended to the report rows
     * @throws FileNotFoundException if the file cannot be opened
     * @throws IOException if writing the file fails
     */
    public void exportData(JTable report, JTable reportHead) throws FileNotFoundException, IOException {
        int returnVal = fc.showSaveDialog(new JPanel());
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            String path = fc.getSelectedFile().getPath();
            if (path.contains(".csv") == false) {
                path += ".csv";
            }
            outputFile = new File(path);
            try {
                outStream = new FileOutputStream(outputFile);
                excelPrinter = new ExcelCSVPrinter(outStream);
                printData(excelPrinter, report, reportHead);
            } catch (FileNotFoundException ex) {
                throw new FileNotFoundException(ex.getMessage());
            } catch (IOException io) {
                throw new IOException(io.getMessage());
            } finally {
                if (outStream != null) {
                    outStream.close();
                }
            }
        }
    }

    /**
     * Creates an export file chooser and file with the given table.
     * @param report a table with reports
     * @throws FileNotFoundException if the file cannot be opened
     * @throws IOException if writing the file fails
     */
    public void exportData(JTable report) throws FileNotFoundException, IOException {
        int returnVal = fc.showSaveDialog(new JPanel());
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            String path = fc.getSelectedFile().getPath();
            if (path.contains(".csv") == false) {
                path += ".csv";
            }
            outputFile = new File(path);
            try {
                outStream = new FileOutputStream(outputFile);
                excelPrinter = new ExcelCSVPrinter(outStream);
                printData(excelPrinter, report);
                outStream.close();
            } catch (FileNotFoundException ex) {
                throw new FileNotFoundException(ex.getMessage());
            } catch (IOException io) {
                throw new IOException(io.getMessage());
            }
        }
    }

    private void printData(ExcelCSVPrinter excelPrinter, String[][] header, Vector items, String[][] footer) {
        // A null header skips both the header rows and the blank separator line. The footer is
        // printed in either case.
        if (header != null) {
            excelPrinter.println(header);
            excelPrinter.println("");
        }
        // items must not be null and must hold no null elements. Each element is written with
        // print, and the println after the loop ends the row.
        for (Object i : items) {
            excelPrinter.print(i.toString());
        }
        excelPrinter.println("");
        excelPrinter.println(footer);
    }

    private void printData(ExcelCSVPrinter excelPrinter, JTable report, JTable reportHead) {
        int offset = 0;

        // the first column of an LCD table is not exported
        if (report instanceof LcdFormatedTable) {
            offset = 1;
        }
        // If either table is null, nothing is written, not even the column names.
        if (report != null && reportHead != null) {
            // Width example: an LCD report with 5 columns and a head table with 3 gives 5 - 1 + 3
            // = 7 columns. Report column c lands at c - 1, and head column c lands at 4 + c.
            String[] columnHead = new String[report.getColumnCount() - offset + reportHead.getColumnCount()];
            for (int i = offset; i < report.getColumnCount(); i++) {
                columnHead[i - offset] = report.getColumnName(i);
            }
            for (int i = 0; i < reportHead.getColumnCount(); i++) {
                columnHead[report.getColumnCount() + i - offset] = reportHead.getColumnName(i);
            }
            excelPrinter.println(columnHead);

            // Rows are counted from report only, so reportHead must have at least as many rows as
            // report.
            String[][] value = new String[report.getRowCount()][report.getColumnCount() - offset + reportHead.getColumnCount()];
            for (int r = 0; r < report.getRowCount(); r++) {
                for (int c = offset; c < report.getColumnCount(); c++) {
                    String parsedValue = "";
                    if (report instanceof LcdFormatedTable) {
                        parsedValue = pareseLcdFormatedTableColumne(c, report.getValueAt(r, c));
                    } else {
                        // Outside LCD tables, report cells must be String or null, because other
                        // types fail the cast.
                        parsedValue = (String) report.getValueAt(r, c);
                    }
                    value[r][c - offset] = parsedValue;
                }
                for (int c = 0; c < reportHead.getColumnCount(); c++) {
                    Object val = reportHead.getValueAt(r, c);
                    // Only String and Integer cells are written as text. Any other value,
                    // including null, becomes "?".
                    if (val instanceof String) {
                        value[r][report.getColumnCount() + c - offset] = (String) reportHead.getValueAt(r, c);
                    } else if (val instanceof Integer) {
                        Integer v = (Integer) reportHead.getValueAt(r, c);
                        value[r][report.getColumnCount() + c - offset] = v.toString();
                    } else {
                        value[r][report.getColumnCount() + c - offset] = "?";
                    }
                }
            }
            excelPrinter.println(value);
        }
    }

    /**
     * The same cell rules apply as above, without the offset or the appended table. A null report
     * writes nothing.
     */
    private void printData(ExcelCSVPrinter excelPrinter, JTable report) {
        if (report != null) {
            String[] columnHead = new String[report.getColumnCount()];
            for (int i = 0; i < report.getColumnCount(); i++) {
                columnHead[i] = report.getColumnName(i);
            }
            excelPrinter.println(columnHead);

            String[][] value = new String[report.getRowCount()][report.getColumnCount()];
            for (int r = 0; r < report.getRowCount(); r++) {
                for (int c = 0; c < report.getColumnCount(); c++) {
                    Object val = report.getValueAt(r, c);
                    if (val instanceof String) {
                        value[r][c] = (String) report.getValueAt(r, c);
                    } else if (val instanceof Integer) {
                        Integer v = (Integer) report.getValueAt(r, c);
                        value[r][c] = v.toString();
                    } else {
                        value[r][c] = "?";
                    }
                }
            }
            excelPrinter.println(value);
        }
    }

    /**
     * Translates the numeric leak state (column 2) and amplification (column 4)
     * of an LCD table into readable text; other columns are returned unchanged.
     */
    private String pareseLcdFormatedTableColumne(int column, Object value) {
        // 99 marks an unparseable value. It matches no case, so column 2 yields "----" and column
        // 4 yields "--".
        int integ = 99;
        try {
            String val = (String) value;
            integ = new Integer(val);
        } catch (Exception e) {
            integ = 99;
            String parse = LocationTransform.getInstance().getLangValue("", "kein Leck");
        } finally {
            // A return inside finally decides the result even after the catch has run. A null
            // value is returned as null for every column.
            if (column == 2 && value != null) {
                switch (integ) {
                    case 0:
                        // Column 2 codes: 0 no leak, 1 possible leak, 2 leak.
                        return LocationTransform.getInstance().getLangValue("LastReadingReportNoLeak", "kein Leck");
                    case 1:
                        return LocationTransform.getInstance().getLangValue("LastReadingReportPosLeak", "mögliches Leck");
                    case 2:
                        return LocationTransform.getInstance().getLangValue("LastReadingReportLeak", "Leck");
                    default:
                        return "----";
                }
            } else if (column == 4 && value != null) {
                switch (integ) {
                    case 0:
                        // Column 4 codes: 0 high amplification, 1 low amplification.
                        return LocationTransform.getInstance().getLangValue("AmplificationExportHigh", "hoch");
                    case 1:
                        return LocationTransform.getInstance().getLangValue("AmplificationExportLow", "tief");
                    default:
                        return "--";
                }
            } else {
                return (String) value;
            }
        }
    }
}
