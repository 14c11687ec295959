/*
 * Shows a Swing dialog in which the user picks measured values from a sortable table, then picks a
 * target district or the trash in a tree, and reassigns the picked values in the JDO store. Each
 * constructor stores the day version, logger and district, then calls jbInit. jbInit fills the
 * table, loads the tree's projects, wires the buttons and shows the dialog. A two-card layout
 * switches between the table and the tree. Forward hands the selected rows to the tree, and Accept
 * runs moveMeasurementValues, which rewrites location and district on each value, refreshes the
 * affected loggers and districts, removes logger-district links no longer backed by values, and
 * recomputes location colors. The oldLocation field is shared state: the table loaders set it and
 * the move reads it, so the move depends on which loader ran last.
 */
package View.GuiMoveMeasurement;

import Model.AcousticLogger;
import Model.AcousticLoggerMap;
import Model.District;
import Model.Events.SelectedDistrict.CalculateLocationStateEvent;
import Model.Events.SelectedDistrict.LocationEventMulticaster;
import Model.Language.LocationTransform;
import Model.Location;
import Model.LocationMap;
import Model.MeasuredValue;
import Model.Project.CalculateLocationState;
import Model.Properties.ProgramProperties;

import View.GuiMoveMeasurement.SeletionTable.CompareTable;
import View.GuiMoveMeasurement.SeletionTable.MeasurementValueRowComparator;
import View.GuiMoveMeasurement.SeletionTable.MeasurementValueSortableTableModel;
import View.GuiMoveMeasurement.SeletionTable.RoweChoosenInterface;
import View.GuiSelectedDistrict;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;

import javax.jdo.JDOHelper;
import javax.jdo.PersistenceManager;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

import kodo.query.KodoQuery;

/**
 * Dialog um Messwerte auszuwählen und in andere Bezirke oder in den Papierkorb zu verschieben
 */
public class GuiMoveMeasurement extends JDialog implements ActionListener,
        RoweChoosenInterface, DistrictAndTrashChoosenInterface {

    /**
     * Der Baum
     */
    private TreeAZA tree;

    /**
     * Die Tabelle mit den Messwerten
     */
    private CompareTable selectTable;

    /**
     * Breite des Dialogs
     */
    private int sizex = 400;

    /**
     * Höhe des Dialogs
     */
    private int sizey = 400;

    /**
     * Button schließen
     */
    private JButton close;

    /**
     * Button übernehmen
     */
    private JButton accept;

    /**
     * Button Weiter
     */
    private JButton forward;

    /**
     * Button Zurück
     */
    private JButton back;

    /**
     * Panel für die Buttons
     */
    private JPanel buttonPanel;

    /**
     * Panel für den Baum
     */
    private JPanel treePanel;

    /**
     * Panel für die Auswahltabelle
     */
    private JPanel selectionPanel;

    /**
     * Panel CardLayout
     */
    private JPanel cardPanel;

    /**
     * Alte Position
     */
    private Location oldLocation;

    /**
     * Checkbox Papierkorb
     */
    private JCheckBox allTrashCheckbox;

    /**
     * Variable für die DayVersion
     */
    private int dayVersion = -1;

    /**
     * Variable für den Loggger
     */
    private AcousticLogger tempLogger;

    /**
     * Variable für den Bezirk
     */
    private District tempDistrict;


    /**
     *
     * @param dayVersion
     * @param tempLogger
     * @param tempDistrict
     * @param noTrash
     * @throws HeadlessException
     */
    public GuiMoveMeasurement(int dayVersion, AcousticLogger tempLogger, District tempDistrict, boolean noTrash) throws HeadlessException {
        super();
        // The three fields are set before jbInit because jbInit builds and shows the dialog, and
        // actionPerformed later reuses them to reload the table when the trash checkbox is
        // toggled.
        this.dayVersion = dayVersion;
        this.tempLogger = tempLogger;
        this.tempDistrict = tempDistrict;

        try {
            // Any exception while building the dialog is caught here and only logged, at
            // Level.ALL, and only when ProgramProperties supplies a logger; the constructor itself
            // never rethrows it.
            jbInit(tempLogger, tempDistrict, noTrash);
        } catch (Exception e) {
            if (ProgramProperties.getInstance().getLogger() != null) {
                ProgramProperties.getInstance().getLogger().log(Level.ALL, "GuiMoveMeasurement GuiMoveMeasurement Methode", e);
            }
        }
    }

    /**
     *
     * @param frame
     * @param modal
     * @param dayVersion
     * @param tempLogger
     * @param tempDistrict
     * @param noTrash
     * @throws HeadlessException
     */
    public GuiMoveMeasurement(Frame frame, boolean modal, int dayVersion, AcousticLogger tempLogger, District tempDistrict, boolean noTrash) throws HeadlessException {
        // Same sequence as the parameterless constructor, but the dialog is owned by the frame;
        // with modal true, the setVisible call at the end of jbInit blocks, so this constructor
        // returns only once the dialog is hidden or disposed.
        super(frame, modal);
        this.dayVersion = dayVersion;
        this.tempLogger = tempLogger;
        this.tempDistrict = tempDistrict;

        try {
            jbInit(tempLogger, tempDistrict, noTrash);
        } catch (Exception e) {
            if (ProgramProperties.getInstance().getLogger() != null) {
                ProgramProperties.getInstance().getLogger().log(Level.ALL, "GuiMoveMeasurement GuiMoveMeasurement Methode", e);
            }
        }
    }

    /**
     *
     * @param frame
     * @param title
     * @param modal
     * @param dayVersion
     * @param tempLogger
     * @param tempDistrict
     * @param noTrash
     * @throws HeadlessException
     */
    public GuiMoveMeasurement(Frame frame, String title, boolean modal, int dayVersion, AcousticLogger tempLogger, District tempDistrict, boolean noTrash) throws HeadlessException {
        // Same as the frame constructor; the title passed here is replaced by the localized title
        // that jbInit sets first.
        super(frame, title, modal);
        this.dayVersion = dayVersion;
        this.tempLogger = tempLogger;
        this.tempDistrict = tempDistrict;

        try {
            jbInit(tempLogger, tempDistrict, noTrash);
        } catch (Exception e) {
            if (ProgramProperties.getInstance().getLogger() != null) {
                ProgramProperties.getInstance().getLogger().log(Level.ALL, "GuiMoveMeasurement GuiMoveMeasurement Methode", e);
            }
        }
    }

    /**
     *
     * @param dialog
     * @param modal
     * @param dayVersion
     * @param tempLogger
     * @param tempDistrict
     * @param noTrash
     * @throws HeadlessException
     */
    public GuiMoveMeasurement(Dialog dialog, boolean modal, int dayVersion, AcousticLogger tempLogger, District tempDistrict, boolean noTrash) throws HeadlessException {
        // Variant owned by another dialog rather than a frame; the rest of the initialisation and
        // the logging of construction errors are identical.
        super(dialog, modal);
        this.dayVersion = dayVersion;
        this.tempLogger = tempLogger;
        this.tempDistrict = tempDistrict;

        try {
            jbInit(tempLogger, tempDistrict, noTrash);
        } catch (Exception e) {
            if (ProgramProperties.getInstance().getLogger() != null) {
                ProgramProperties.getInstance().getLogger().log(Level.ALL, "GuiMoveMeasurement GuiMoveMeasurement Methode", e);
            }
        }
    }

    /**
     *
     * @param dialog
     * @param title
     * @param modal
     * @param dayVersion
     * @param tempLogger
     * @param tempDistrict
     * @param noTrash
     * @throws HeadlessException
     */
    public GuiMoveMeasurement(Dialog dialog, String title, boolean modal, int dayVersion, AcousticLogger tempLogger, District tempDistrict, boolean noTrash) throws HeadlessException {
        // Owner dialog plus title; as with the frame variant, jbInit overwrites the given title
        // with the localized one.
        super(dialog, title, modal);
        this.dayVersion = dayVersion;
        this.tempLogger = tempLogger;
        this.tempDistrict = tempDistrict;

        try {
            jbInit(tempLogger, tempDistrict, noTrash);
        } catch (Exception e) {
            if (ProgramProperties.getInstance().getLogger() != null) {
                ProgramProperties.getInstance().getLogger().log(Level.ALL, "GuiMoveMeasurement GuiMoveMeasurement Methode", e);
            }
        }
    }

    /**
     *
     * @param logger
     * @param district
     * @param noTrash
     * @throws Exception
     */
    private void jbInit(AcousticLogger logger, District district, boolean noTrash) throws Exception {
        // Texts come from LocationTransform with a German fallback as second argument, the pattern
        // used for every label in this dialog.
        this.setTitle(LocationTransform.getInstance().getLangValue("GuiMoveMeasurementFrameText", "Messwerte verschieben"));
        this.setLayout(new BorderLayout());

        // Bearbeite die jeweiligen CheckBox des Dialogs
        String loc = LocationTransform.getInstance().getLangValue("GuiMoveMeasurementAllTrashCheckBox", "gesamten Inhalt des Papierkorbs anzeigen");
        // The checkbox is created before the table because the trash branch below ticks it.
        allTrashCheckbox = new JCheckBox(loc);
        // The dialog listens to its own checkbox; the toggle is handled in actionPerformed, which
        // reloads the table model.
        allTrashCheckbox.addActionListener(this);

        // Fülle die Tabelle
        String[] header = getHeaderStrings();
        // Chooses the table contents: the logger's values in the district when trash use is
        // switched off or a logger is given, otherwise the trash contents for the day version.
        // Example: noTrash false and logger null take the else branch; noTrash false with a logger
        // takes the first branch.
        if (noTrash || logger != null) {
            // The dialog is passed to CompareTable as its RoweChoosenInterface, so row selection
            // changes reach actionPreformedRowChoosen and toggle the Forward button.
            selectTable = new CompareTable(new MeasurementValueSortableTableModel(header, getMeasurementValues(logger, district), new MeasurementValueRowComparator()), this);
            selectionPanel = new JPanel(new BorderLayout());
            selectionPanel.add(new JScrollPane(selectTable), BorderLayout.CENTER);
        } else {
            // Loading the trash contents may create and persist the trash district first, and it
            // sets oldLocation to null.
            selectTable = new CompareTable(new MeasurementValueSortableTableModel(header, getAllMeasurementValuesInTrash(dayVersion), new MeasurementValueRowComparator()), this);
            selectionPanel = new JPanel(new BorderLayout());
            selectionPanel.add(new JScrollPane(selectTable), BorderLayout.CENTER);
            // setSelected changes only the state and fires no ActionEvent, so actionPerformed does
            // not reload the table here.
            allTrashCheckbox.setSelected(true);
        }

        // Fülle den Baum
        String loc1 = LocationTransform.getInstance().getLangValue("GuiMoveMeasurementRootNodeName", "Projekte");
        String loc2 = LocationTransform.getInstance().getLangValue("GuiMoveMeasurementTrashRendererName", "Papierkorb");
        // The tree receives the dialog itself, which implements DistrictAndTrashChoosenInterface,
        // together with the localized names for the root node and the trash node.
        tree = new TreeAZA(null, noTrash, this, loc1, loc2);
        treePanel = new JPanel(new BorderLayout());
        treePanel.add(new JScrollPane(tree), BorderLayout.CENTER);

        // Projects are added only when a district was given; with a null district the tree gets no
        // projects from this method.
        if (district != null) {
            // getProjectsByDayVersion returns null for day versions other than 1, 14 and 21, so
            // the null check skips filling the tree in that case.
            Vector projects = this.getProjectsByDayVersion(dayVersion);
            if (projects != null && !projects.isEmpty()) {
                for (Iterator iter = projects.iterator(); iter.hasNext();) {
                    Project type = (Project) iter.next();
                    tree.addProject((Project) type);
                }
            }
        }

        // Bearbeite die jeweiligen Buttons und die jeweilige CheckBox des Dialogs
        loc = LocationTransform.getInstance().getLangValue("GuiMoveMeasurementCloseButton", "Schließen");
        // Close only clears and disposes the dialog; it writes nothing to the store.
        close = new JButton(loc);
        close.addActionListener(this);

        loc = LocationTransform.getInstance().getLangValue("GuiMoveMeasurementAcceptButton", "Übernehmen");
        accept = new JButton(loc);
        accept.addActionListener(this);
        // Accept starts disabled and becomes usable only through
        // actionPreformedDistrictOrTrashChoosen once a target is chosen in the tree.
        accept.setEnabled(false);

        loc = LocationTransform.getInstance().getLangValue("GuiMoveMeasurementForwardButton", "Weiter >");
        forward = new JButton(loc);
        forward.addActionListener(this);
        // Forward starts disabled until the table reports a chosen row through
        // actionPreformedRowChoosen.
        forward.setEnabled(false);

        loc = LocationTransform.getInstance().getLangValue("GuiMoveMeasurementBackButton", "Zurück <");
        back = new JButton(loc);
        back.addActionListener(this);
        // Back is enabled only after Forward has switched to the tree card.
        back.setEnabled(false);

        // Buttons are right-aligned in the order back, forward, accept, close.
        buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        buttonPanel.add(back);
        buttonPanel.add(forward);
        buttonPanel.add(accept);
        buttonPanel.add(close);

        // Unteres Panel mit Checkbox Papierkorb und Button, Weiter, zurück, übernnehmen und schließen
        JPanel lowerPanel = new JPanel(new BorderLayout());

        // When trash use is switched off, the checkbox is never added, so the user cannot switch
        // to the trash contents.
        if (noTrash) {
            lowerPanel.add(buttonPanel, BorderLayout.SOUTH);
        } else {
            // AFTER_LINE_ENDS is the older BorderLayout constant for the line-end position, so the
            // checkbox sits on the right, above the button row.
            lowerPanel.add(allTrashCheckbox, BorderLayout.AFTER_LINE_ENDS);
            lowerPanel.add(buttonPanel, BorderLayout.SOUTH);
        }

        // Card "0" holds the table and card "1" the tree; the first card added is shown first, and
        // next and previous in actionPerformed move between the two.
        cardPanel = new JPanel(new CardLayout());
        cardPanel.add("0", selectionPanel);
        cardPanel.add("1", treePanel);

        this.getContentPane().add(cardPanel, BorderLayout.CENTER);
        this.getContentPane().add(lowerPanel, BorderLayout.SOUTH);

        this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        this.setSize(sizex, sizey);
        // Centers the dialog on the screen. Example: on a 1920 by 1080 screen, x = 960 - 200 = 760
        // and y = 540 - 200 = 340.
        this.setLocation(java.awt.Toolkit.getDefaultToolkit().getScreenSize().width / 2 - sizex / 2, java.awt.Toolkit.getDefaultToolkit().getScreenSize().height / 2 - sizey / 2);
        // Visibility is set last, after all components are in place; for a modal dialog this call
        // blocks until the dialog is closed.
        this.setVisible(true);
    }

    /**
     * Behandelte Aktionen des Dialogs
     *
     * @param event Das ausgelöste Ereigniss
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        // Button schließen
        if (event.getSource() == this.close) {
            // clear runs before dispose so all listeners are detached and the table and tree are
            // emptied before the window goes away.
            clear();
            this.dispose();
        }

        // Button übernehmen
        if (event.getSource() == this.accept) {
            // The move must run before clear, because clear sets oldLocation to null and the move
            // reads it to decide which old location or district to clean up.
            moveMeasurementValues();
            clear();
            this.dispose();
        }

        // Button Weiter
        if (event.getSource() == this.forward) {
            ((CardLayout) cardPanel.getLayout()).next(cardPanel);
            // After switching to the tree card, Back becomes available and Forward and the
            // checkbox are locked, so the table contents cannot change while a target is being
            // picked.
            this.back.setEnabled(true);
            this.forward.setEnabled(false);
            this.allTrashCheckbox.setEnabled(false);
            // The selection is taken from the table model at the moment Forward is pressed; later
            // changes reach the tree only through another Back and Forward.
            Vector selectedItems = ((MeasurementValueSortableTableModel) selectTable.getModel()).getSelectedItems();
            if (selectedItems != null && !selectedItems.isEmpty()) {
                // The selection is copied into a typed MeasuredValue array for the tree; an empty
                // or null selection hands null to the tree instead.
                MeasuredValue[] item = (MeasuredValue[]) selectedItems.toArray(new MeasuredValue[selectedItems.size()]);
                tree.setMeasuredValue(item);
            } else {
                tree.setMeasuredValue(null);
            }
        }

        // Button Zurück
        if (event.getSource() == this.back) {
            ((CardLayout) cardPanel.getLayout()).previous(cardPanel);
            // Accept is disabled on the way back, so a move always needs a fresh Forward, which
            // passes the current table selection to the tree again.
            this.back.setEnabled(false);
            this.forward.setEnabled(true);
            this.accept.setEnabled(false);
            this.allTrashCheckbox.setEnabled(true);
        }

        // Checkbox Papierkorb
        if (event.getSource() == this.allTrashCheckbox) {
            // A ticked checkbox reloads the table with the trash contents; an unticked one reloads
            // the logger's values in the district.
            if (allTrashCheckbox.isSelected()) {
                // Erzeuge die Vector Liste mit den Messwerten
                Vector allLoggerInDistrictTemp = getAllMeasurementValuesInTrash(dayVersion);
                // When the loaded list is empty the model is not replaced, so the table keeps
                // showing the previous rows.
                if (allLoggerInDistrictTemp != null && !allLoggerInDistrictTemp.isEmpty()) {
                    String[] header = getHeaderStrings();
                    // A new model with fresh headers and comparator replaces the old one; the
                    // loader also resets oldLocation to null as a side effect.
                    selectTable.setModel(new MeasurementValueSortableTableModel(header, allLoggerInDistrictTemp, new MeasurementValueRowComparator()));
                }
            } else {
                // Returning to the logger's values is possible only when both a logger and a
                // district were given to the constructor.
                if (tempLogger != null && tempDistrict != null) {
                    // Erzeuge die Vector Liste mit den Messwerten
                    Vector allLoggerInDistrictTemp = getMeasurementValues(tempLogger, tempDistrict);
                    if (allLoggerInDistrictTemp != null && !allLoggerInDistrictTemp.isEmpty()) {
                        String[] header = getHeaderStrings();
                        selectTable.setModel(new MeasurementValueSortableTableModel(header, allLoggerInDistrictTemp, new MeasurementValueRowComparator()));
                    }
                } else {
                    // Without a logger or district there is nothing else to show, so the box is
                    // ticked again; setSelected fires no ActionEvent, so this does not reenter
                    // this method.
                    allTrashCheckbox.setSelected(true);
                }
            }
        }
    }

    /**
     * Gibt alle Messwerte zurück in einem bestimmten Logger in einem bstimmten Bezirk
     *
     * Gibt eine Liste von <code>MeasuredValue</code> aus einem Datanlogger und einem Bezirk zurück.
     *
     * @param loggerTemp Der Logger deren Messwerte man zurückbekommen möchte.
     * @param districtTemp Der Bezirk deren Messwerte man zurückbekommen möchte.
     * @return Die Vector Liste mit den Messwerten.
     */
    private Vector getMeasurementValues(AcousticLogger loggerTemp, District districtTemp) {
        // Erzeuge die Vector Liste
        Vector allLoggerInDistrictTemp1a = new Vector();

        // Messwerte des Loggers im Bezirk holen
        KodoQuery query = (KodoQuery) ProgramProperties.getInstance().getPersistenceManager().newQuery(MeasuredValue.class, "log == :log && district == :dis && log.dayVersion == " + loggerTemp.getDayVersion());
        // Values are ordered by selectionDay descending, so the newest measurements come first in
        // the table.
        query.setOrdering("selectionDay descending "); // aktuelle Messwerte zuerst

        // The logger and district are passed in the same order as :log and :dis appear in the
        // filter.
        Collection allLoggerInDistrict = (Collection) query.execute(loggerTemp, districtTemp);

        // The results are copied into a Vector so they stay available after the query result is
        // closed below.
        for (Iterator iter3 = allLoggerInDistrict.iterator(); iter3.hasNext();) {
            MeasuredValue tempMeasureValue = (MeasuredValue) iter3.next();
            allLoggerInDistrictTemp1a.add(tempMeasureValue);
        }

        // Closing the result releases the query's resources; the copied Vector stays valid.
        query.close(allLoggerInDistrict);

        // Side effect used later by moveMeasurementValues: oldLocation becomes the logger's
        // location in this district, or null when either argument is null or the logger has no
        // location there.
        if (loggerTemp != null && districtTemp != null && loggerTemp.hasLocation(districtTemp)) {
            oldLocation = loggerTemp.getLocation(districtTemp);
        } else {
            oldLocation = null;
        }

        return allLoggerInDistrictTemp1a;
    }

    /**
     * Gibt alle Messwerte im Papierkorb zurück
     *
     * @param dayVersionTempTemp2a Variable für die gewünschte Messdauer.
     * @return Die Vector Liste mit den Messwerten im Papierkorb.
     */
    private Vector getAllMeasurementValuesInTrash(int dayVersionTempTemp2a) {
        // Ermittle Persistence Manager
        PersistenceManager tempPM2a = null;

        // The shared persistence manager from ProgramProperties is used, the same one the move and
        // refresh code use.
        tempPM2a = ProgramProperties.getInstance().getPersistenceManager();

        // Papierkorb für jede Messdauer
        District districtTemp = null;
        // The trash district is found by project name and district name, both taken from the Trash
        // singleton.
        KodoQuery query4 = (KodoQuery) tempPM2a.newQuery(District.class, "projectName == :projname && name == :disname");

        Collection trashTemp2a = (Collection) query4.execute(
                Trash.getInstance().getTrashProject(),
                Trash.getInstance().getTrashDistrict());

        // The loop keeps the last match, so if several districts carry the trash names, the last
        // one returned is used.
        for (Iterator iter1b = trashTemp2a.iterator(); iter1b.hasNext();) {
            districtTemp = (District) iter1b.next();
        }

        query4.close(trashTemp2a);

        // Falls der gwünschte Bezirk noch nicht existiert dann lege ihn an
        if (districtTemp == null) {
            tempPM2a.currentTransaction().begin();

            districtTemp = new District(Trash.getInstance().getTrashProject(),
                    Trash.getInstance().getTrashDistrict(),
                    null, Color.black);

            tempPM2a.makePersistent(districtTemp);
            tempPM2a.currentTransaction().commit();
        }

        // Erzeuge die Vector Liste
        Vector allLoggerInDistrictTemp2a = new Vector();

        // Messwerte des Papierkorbs mit der gewünschten Messdauer holen
        KodoQuery query = (KodoQuery) tempPM2a.newQuery(MeasuredValue.class, "district == :dis && log.dayVersion == " + dayVersionTempTemp2a);
        query.setOrdering("log.serialNumber descending ");
        query.setOrdering("selectionDay descending "); // aktuelle Messwerte zuerst

        // Only :dis is bound here; the day version is already part of the filter string.
        Collection allLoggerInDistrict2a = (Collection) query.execute(districtTemp);

        // As above, the results are copied before the query result is closed.
        for (Iterator iter3 = allLoggerInDistrict2a.iterator(); iter3.hasNext();) {
            MeasuredValue tempMeasureValue = (MeasuredValue) iter3.next();
            allLoggerInDistrictTemp2a.add(tempMeasureValue);
        }

        query.close(allLoggerInDistrict2a);

        // Trash values have no old location for this dialog, so oldLocation is reset and the move
        // later takes the branch without a position.
        oldLocation = null;

        return allLoggerInDistrictTemp2a;
    }

    /**
     * Hier wird das eigendliche Verschieben der Messwerte und das neuberechnen der Datenlogger und Bezirke durchgeführt
     *
     */
    private void moveMeasurementValues() {
        // Ziel Element laden
        Object selectedDistrictObj = tree.getSelectedNode().getUserObject();

        // Überprüfung ob nicht Null ist
        if (selectedDistrictObj != null) {
            // Ermittel den Persistence Manager
            PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();

            // The target node's user object decides the path: a District takes this branch, a
            // Trash object takes the branch further down.
            if (selectedDistrictObj instanceof District) {
                // Gesetzt, wenn ein Logger im Zielbezirk eine Position hat
                boolean findLeakingLocation = false;

                // Ziel Bezirk laden
                District selectedDistrict = (District) selectedDistrictObj;

                // Objektvariable, Messwerte von denen die Verschoben werden sollen
                MeasuredValue[] mvs = tree.getMeasuredValue();

                // Wenn Messwerte verschoben werden dürfen
                if (mvs != null && mvs.length > 0) {
                    // Bezirk bei dem die Messwerte entfernt werden, muss bei Positionentauschen eine leckende Stelle suchen
                    District oldDistrict = mvs[0].getDistrict();

                    // Neuen Bezirk bei den Messwerten setzen
                    pm.currentTransaction().begin();
                    // Each value takes the logger's location in the target district when there is
                    // one, otherwise no location. Example: values from loggers A and B where only
                    // A has a location in the target: A's value gets that location, B's gets null,
                    // and findLeakingLocation becomes true.
                    for (int i = 0; i < mvs.length; i++) {
                        if (mvs[i].getLogger().hasLocation(selectedDistrict)) {
                            mvs[i].setLocation(mvs[i].getLogger().getLocation(selectedDistrict));
                            findLeakingLocation = true;
                        } else {
                            mvs[i].setLocation(null);
                        }
                        // The district is set for every value whether or not a location was found.
                        mvs[i].setDistrict(selectedDistrict);
                    }
                    // Committing here persists the new location and district before the dependent
                    // refreshes and recalculations below.
                    pm.currentTransaction().commit();

                    // Muss erst aktualisiert werden bevor die Neuberechnung stattfinden kann
                    pm.currentTransaction().begin();
                    // Within one transaction each value's location and district fields are marked
                    // dirty and the manager's transactional objects refreshed, so the
                    // recalculation below reads the new assignments.
                    for (int i = 0; i < mvs.length; i++) {
                        JDOHelper.makeDirty(mvs[i], "location");
                        pm.refreshAll();

                        JDOHelper.makeDirty(mvs[i], "district");
                        pm.refreshAll();
                    }
                    pm.currentTransaction().commit();

                    // Datenlogger aktualisieren
                    AcousticLogger newLogger = null;
                    // oldLogger starts as the first value's logger, and the block below runs at
                    // index 0 and whenever the logger differs from the previous value's. Example:
                    // loggers A, A, B, A trigger the refresh at indexes 0, 2 and 3.
                    AcousticLogger oldLogger = mvs[0].getLogger();
                    for (int i = 0; i < mvs.length; i++) {
                        // Logger, nur machen wenn ein neuer Logger erscheint
                        newLogger = mvs[i].getLogger();

                        if (!newLogger.equals(oldLogger) || i == 0) {
                            oldLogger = newLogger;

                            // Query für Logger
                            Collection districts = oldLogger.getDistricts().values();
                            Collection loggers = selectedDistrict.getAcousticsLogger().values();

                            // Logger überprüfen aktualiseren
                            pm.currentTransaction().begin();
                            // Marks the target district's logger map and the logger's district map
                            // dirty and refreshes their values, so both sides of the
                            // logger-district link are reloaded.
                            JDOHelper.makeDirty(selectedDistrict, "acousticsLogger");
                            pm.refreshAll(selectedDistrict.getAcousticsLogger().values());
                            JDOHelper.makeDirty(oldLogger, "districtsMap");
                            pm.refreshAll(oldLogger.getDistricts().values());
                            pm.currentTransaction().commit();
                        }
                    }

                    // Only when at least one value received a location in the target is the color
                    // of the first value's logger location in that district recomputed.
                    if (findLeakingLocation) {
                        // Objektvariable die Leckende Stelle finden
                        calculateLeakState(mvs[0].getLogger(), selectedDistrict);

                        pm.currentTransaction().begin();
                        // The new color is marked dirty and objects refreshed in a separate
                        // transaction after calculateLeakState has committed its own.
                        JDOHelper.makeDirty(mvs[0].getLocation(), "color");
                        pm.refreshAll();
                        pm.currentTransaction().commit();
                    }

                    // Wenn der in den Messwerten verschochene Logger und Bezirke noch gebraucht wird, wenn nicht löschen
                    if (oldLocation != null && oldLocation.hasAcousticLogger()) {
                        // Finds values still pointing at the old logger, district and location;
                        // the three parameters are bound in the order tlog, tdis, tloc.
                        KodoQuery query = (KodoQuery) pm.newQuery(MeasuredValue.class, "log == :tlog && district == :tdis && location == :tloc");
                        Collection qc = (Collection) query.execute(oldLocation.getAcousticLogger(), oldLocation.getDistrict(), oldLocation);

                        // An empty result means no value references that logger at that location
                        // any more.
                        boolean locationAndDistrictAndLoggerIsNotUse2 = qc.isEmpty();

                        query.close(qc);

                        // With no remaining values, the logger is removed from the district's map
                        // under its serial number as an Integer key, detached from the location,
                        // and the location color set to blue.
                        if (locationAndDistrictAndLoggerIsNotUse2) {
                            pm.currentTransaction().begin();

                            oldLocation.getDistrict().getAcousticsLogger().remove(new Integer(oldLocation.getAcousticLogger().getSerialNumber()));
                            oldLocation.deleteAcousticLogger();
                            oldLocation.setColor(Color.BLUE);

                            pm.currentTransaction().commit();

                            // Update
                            oldLocation.getDistrict();
                            // These getters are called for their returned maps only; the values
                            // are not used.
                            oldLocation.getDistrict().getAcousticsLogger();
                            oldLocation.getDistrict().getLocations();

                            pm.currentTransaction().begin();
                            // Each changed field of the location and its district is marked dirty
                            // and refreshed inside one transaction.
                            JDOHelper.makeDirty(oldLocation, "color");
                            pm.refreshAll();

                            JDOHelper.makeDirty(oldLocation, "acousticLogger");
                            pm.refreshAll();

                            JDOHelper.makeDirty(oldLocation.getDistrict(), "acousticsLogger");
                            pm.refreshAll();

                            JDOHelper.makeDirty(oldLocation.getDistrict(), "location");
                            pm.refreshAll();

                            pm.currentTransaction().commit();

                            // Reloads the logger, the old location, its district and the
                            // district's logger and location maps from the store.
                            refreshObjects(oldLocation, newLogger);

                            // Kofiguriere das Event, um die neue Farbs des Ortes bzw. des alten Bezirkes zu bekommen
                            CalculateLocationStateEvent rrwe = new CalculateLocationStateEvent(this, 65978, oldLocation);
                            LocationEventMulticaster.getInstance().calculateLocationState(rrwe);
                            GuiSelectedDistrict.getInstance().repaintTree();
                        } else {
                            // Kofiguriere das Event, um die neue Farbs des Ortes bzw. des alten Bezirkes zu bekommen
                            calculateLeakState(oldLocation.getAcousticLogger(), oldLocation.getDistrict());

                            pm.currentTransaction().begin();
                            JDOHelper.makeDirty(oldLocation, "color");
                            pm.refreshAll();
                            pm.currentTransaction().commit();
                        }
                    } else { // Ansonsten nur wenn keine Position Daten gemacht wurden
                        // Without an old location, newLogger is the logger of the last moved
                        // value; cleanup runs only if the old district still lists that logger.
                        if (oldDistrict.getAcousticsLogger().containsValue(newLogger)) {
                            KodoQuery query = (KodoQuery) pm.newQuery(MeasuredValue.class, "log == :tlog && district == :tdis && location == :tloc");
                            // Searches for that logger's values left in the old district with no
                            // location; the null is bound to :tloc.
                            Collection qc = (Collection) query.execute(newLogger, oldDistrict, null);

                            boolean locationAndDistrictAndLoggerIsNotUse2 = qc.isEmpty();

                            query.close(qc);

                            // When none remain, the logger is removed from the old district's map
                            // by serial number and the district from the logger's map by district
                            // name.
                            if (locationAndDistrictAndLoggerIsNotUse2) {
                                pm.currentTransaction().begin();

                                oldDistrict.getAcousticsLogger().remove(new Integer(newLogger.getSerialNumber()));

                                // The district is removed from the logger's map only when it is
                                // listed there, keyed by its name.
                                if (newLogger.getDistricts().containsValue(oldDistrict)) {
                                    newLogger.getDistricts().remove(oldDistrict.getName());
                                }

                                pm.currentTransaction().commit();

                                pm.currentTransaction().begin();
                                // Both maps are marked dirty and refreshed after the removal has
                                // been committed.
                                JDOHelper.makeDirty(oldDistrict, "acousticsLogger");
                                pm.refreshAll();
                                JDOHelper.makeDirty(newLogger, "districtsMap");
                                pm.refreshAll();
                                pm.currentTransaction().commit();

                                GuiSelectedDistrict.getInstance().repaintTree();
                            }
                        }
                    }
                }

                // Refreshes the selected-district view after any district move, including when no
                // values were moved.
                GuiSelectedDistrict.getInstance().updateUI();
            }

            // Checked independently of the District branch; a Trash user object moves the values
            // into the trash district.
            if (selectedDistrictObj instanceof Trash) {
                // Papierkorb für jede Messdauer
                District selectedDistrict = null;
                // Same lookup of the trash district by the Trash singleton's project and district
                // names as in getAllMeasurementValuesInTrash.
                KodoQuery query4 = (KodoQuery) pm.newQuery(District.class, "projectName == :projname && name == :disname");
                Collection trash2 = (Collection) query4.execute(
                        Trash.getInstance().getTrashProject(),
                        Trash.getInstance().getTrashDistrict());

                // The last matching district is kept when several are returned.
                for (Iterator iter1b = trash2.iterator(); iter1b.hasNext();) {
                    selectedDistrict = (District) iter1b.next();
                }

                query4.close(trash2);

                // Wenn der Papierkorb-Bezirk noch nicht existiert, wird er angelegt
                if (selectedDistrict == null) {
                    pm.currentTransaction().begin();

                    District trashDistrict = new District(
                            Trash.getInstance().getTrashProject(),
                            Trash.getInstance().getTrashDistrict(),
                            null, Color.black);

                    pm.makePersistent(trashDistrict);
                    pm.currentTransaction().commit();

                    // Messwerte verschieben
                    // Objektvariable, Messwerte von denen die Verschoben werden sollen
                    MeasuredValue[] mvs = tree.getMeasuredValue();

                    // Wenn Messwerte verschoben werden dürfen
                    if (mvs != null && mvs.length > 0) {
                        // Bezirk bei dem die Messwerte entfernt werden
                        District oldDistrict = mvs[0].getDistrict();

                        // Papierkorb-Bezirk bei den Messwerten setzen
                        pm.currentTransaction().begin();
                        // Values in the trash get no location and the trash district.
                        for (int i = 0; i < mvs.length; i++) {
                            mvs[i].setLocation(null);
                            mvs[i].setDistrict(trashDistrict);
                        }

                        // Commit persists the reassignment before the refreshes below.
                        pm.currentTransaction().commit();

                        // Muss erst aktualisiert werden bevor die Neuberechnung stattfinden kann
                        pm.currentTransaction().begin();
                        // As in the District branch, each value's location and district are marked
                        // dirty and refreshed before further work.
                        for (int i = 0; i < mvs.length; i++) {
                            JDOHelper.makeDirty(mvs[i], "location");
                            pm.refreshAll();

                            JDOHelper.makeDirty(mvs[i], "district");
                            pm.refreshAll();
                        }
                        pm.currentTransaction().commit();

                        // Datenlogger aktualisieren
                        AcousticLogger newLogger = null;
                        // Only the first value's logger is used here; the refresh below runs once,
                        // not once per logger change.
                        AcousticLogger oldLogger = mvs[0].getLogger();

                        newLogger = mvs[0].getLogger();

                        // Query für Logger
                        Collection districts = oldLogger.getDistricts().values();

                        // Logger überprüfen aktualiseren
                        pm.currentTransaction().begin();
                        // The trash district's logger map and the logger's district map are marked
                        // dirty and their values refreshed.
                        JDOHelper.makeDirty(trashDistrict, "acousticsLogger");
                        pm.refreshAll(trashDistrict.getAcousticsLogger().values());
                        JDOHelper.makeDirty(oldLogger, "districtsMap");
                        pm.refreshAll(oldLogger.getDistricts().values());
                        pm.currentTransaction().commit();

                        // Wenn der in den Messwerten verschochene Logger und Bezirke noch gebraucht wird, wenn nicht löschen
                        if (oldLocation != null && oldLocation.hasAcousticLogger()) {
                            KodoQuery query = (KodoQuery) pm.newQuery(MeasuredValue.class, "log == :tlog && district == :tdis && location == :tloc");
                            Collection qc = (Collection) query.execute(oldLocation.getAcousticLogger(), oldLocation.getDistrict(), oldLocation);

                            boolean locationAndDistrictAndLoggerIsNotUse2 = qc.isEmpty();

                            query.close(qc);

                            // No values left at the old location: the logger is unlinked from it
                            // and from its district, and the color set to blue.
                            if (locationAndDistrictAndLoggerIsNotUse2) {
                                pm.currentTransaction().begin();

                                oldLocation.getDistrict().getAcousticsLogger().remove(new Integer(oldLocation.getAcousticLogger().getSerialNumber()));
                                oldLocation.deleteAcousticLogger();
                                oldLocation.setColor(Color.BLUE);

                                pm.currentTransaction().commit();

                                // Update
                                oldLocation.getDistrict();
                                oldLocation.getDistrict().getAcousticsLogger();
                                oldLocation.getDistrict().getLocations();

                                pm.currentTransaction().begin();
                                JDOHelper.makeDirty(oldLocation, "color");
                                pm.refreshAll();

                                JDOHelper.makeDirty(oldLocation, "acousticLogger");
                                pm.refreshAll();

                                JDOHelper.makeDirty(oldLocation.getDistrict(), "acousticsLogger");
                                pm.refreshAll();

                                JDOHelper.makeDirty(oldLocation.getDistrict(), "location");
                                pm.refreshAll();

                                pm.currentTransaction().commit();

                                // Reload the objects touched above before announcing the new
                                // location state.
                                refreshObjects(oldLocation, newLogger);

                                // Kofiguriere das Event, um die neue Farbs des Ortes bzw. des alten Bezirkes zu bekommen
                                CalculateLocationStateEvent rrwe = new CalculateLocationStateEvent(this, 65978, oldLocation);
                                // The location state event carries oldLocation, then the tree is
                                // repainted.
                                LocationEventMulticaster.getInstance().calculateLocationState(rrwe);
                                GuiSelectedDistrict.getInstance().repaintTree();
                            } else {
                                // Kofiguriere das Event, um die neue Farbs des Ortes bzw. des alten Bezirkes zu bekommen
                                this.calculateLeakState(oldLocation.getAcousticLogger(), oldLocation.getDistrict());

                                pm.currentTransaction().begin();
                                JDOHelper.makeDirty(oldLocation, "color");
                                pm.refreshAll();
                                pm.currentTransaction().commit();
                            }
                        } else { // Ansonsten nur wenn keine Position Daten gemacht wurden
                            // Without an old location, cleanup runs for the first value's logger
                            // when the old district is not null and still lists that logger.
                            if (oldDistrict != null && oldDistrict.getAcousticsLogger().containsValue(newLogger)) {
                                KodoQuery query = (KodoQuery) pm.newQuery(MeasuredValue.class, "log == :tlog && district == :tdis && location == :tloc");
                                // Values of that logger remaining in the old district without a
                                // location; an empty result allows the unlink below.
                                Collection qc = (Collection) query.execute(newLogger, oldDistrict, null);

                                boolean locationAndDistrictAndLoggerIsNotUse2 = qc.isEmpty();

                                query.close(qc);

                                if (locationAndDistrictAndLoggerIsNotUse2) {
                                    pm.currentTransaction().begin();
                                    // Removes the logger from the old district by serial number,
                                    // then the district from the logger's map by name if it is
                                    // there.
                                    oldDistrict.getAcousticsLogger().remove(new Integer(newLogger.getSerialNumber()));

                                    if (newLogger.getDistricts().containsValue(oldDistrict)) {
                                        newLogger.getDistricts().remove(oldDistrict.getName());
                                    }

                                    pm.currentTransaction().commit();

                                    pm.currentTransaction().begin();
                                    // The changed maps are marked dirty and refreshed after the
                                    // removal commit.
                                    JDOHelper.makeDirty(oldDistrict, "acousticsLogger");
                                    pm.refreshAll();
                                    JDOHelper.makeDirty(newLogger, "districtsMap");
                                    pm.refreshAll();
                                    pm.currentTransaction().commit();

                                    GuiSelectedDistrict.getInstance().repaintTree();
                                }
                            }
                        }

                        // Refreshes the selected-district view after moving into the newly created
                        // trash district.
                        GuiSelectedDistrict.getInstance().updateUI();
                    }

                } else {
                    // Messwerte verschieben
                    // Objektvariable, Messwerte von denen die Verschoben werden sollen
                    MeasuredValue[] mvs = tree.getMeasuredValue();
                    // Wenn Messwerte verschoben werden dürfen
                    if (mvs != null && mvs.length > 0) {
                        // Bezirk bei dem die Messwerte entfernt werden
                        District oldDistrict = mvs[0].getDistrict();

                        // Papierkorb-Bezirk bei den Messwerten setzen
                        pm.currentTransaction().begin();
                        // The trash district already exists, so the values are moved into it
                        // directly without creating one.
                        for (int i = 0; i < mvs.length; i++) {
                            mvs[i].setLocation(null);
                            mvs[i].setDistrict(selectedDistrict);
                        }
                        // Commit persists the new district and the cleared location.
                        pm.currentTransaction().commit();

                        // Muss erst aktualisiert werden bevor die Neuberechnung stattfinden kann
                        pm.currentTransaction().begin();
                        // Marks each value's changed fields dirty and refreshes before the logger
                        // bookkeeping below.
                        for (int i = 0; i < mvs.length; i++) {
                            JDOHelper.makeDirty(mvs[i], "location");
                            pm.refreshAll();

                            JDOHelper.makeDirty(mvs[i], "district");
                            pm.refreshAll();
                        }
                        pm.currentTransaction().commit();

                        // Datenlogger aktualisieren
                        AcousticLogger newLogger = null;
                        // As in the other trash path, only the first value's logger is refreshed.
                        AcousticLogger oldLogger = mvs[0].getLogger();

                        newLogger = mvs[0].getLogger();

                        // Query für Logger
                        Collection districts = oldLogger.getDistricts().values();

                        // Logger überprüfen aktualiseren
                        pm.currentTransaction().begin();
                        // Reloads both sides of the link between the trash district and the
                        // logger.
                        JDOHelper.makeDirty(selectedDistrict, "acousticsLogger");
                        pm.refreshAll(selectedDistrict.getAcousticsLogger().values());
                        JDOHelper.makeDirty(oldLogger, "districtsMap");
                        pm.refreshAll(oldLogger.getDistricts().values());
                        pm.currentTransaction().commit();

                        // Wenn der in den Messwerten verschochene Logger und Bezirke noch gebraucht wird, wenn nicht löschen
                        if (oldLocation != null && oldLocation.hasAcousticLogger()) {
                            KodoQuery query = (KodoQuery) pm.newQuery(MeasuredValue.class, "log == :tlog && district == :tdis && location == :tloc");
                            // The query binds the old location's logger, district and the location
                            // itself in the order tlog, tdis, tloc.
                            Collection qc = (Collection) query.execute(oldLocation.getAcousticLogger(), oldLocation.getDistrict(), oldLocation);

                            boolean locationAndDistrictAndLoggerIsNotUse2 = qc.isEmpty();

                            query.close(qc);

                            // No remaining values: unlink the logger, color the location blue and
                            // reload the affected objects.
                            if (locationAndDistrictAndLoggerIsNotUse2) {
                                pm.currentTransaction().begin();

                                oldLocation.getDistrict().getAcousticsLogger().remove(new Integer(oldLocation.getAcousticLogger().getSerialNumber()));
                                oldLocation.deleteAcousticLogger();
                                oldLocation.setColor(Color.BLUE);

                                pm.currentTransaction().commit();

                                // Update
                                oldLocation.getDistrict();
                                oldLocation.getDistrict().getAcousticsLogger();
                                oldLocation.getDistrict().getLocations();

                                pm.currentTransaction().begin();
                                JDOHelper.makeDirty(oldLocation, "color");
                                pm.refreshAll();

                                JDOHelper.makeDirty(oldLocation, "acousticLogger");
                                pm.refreshAll();

                                JDOHelper.makeDirty(oldLocation.getDistrict(), "acousticsLogger");
                                pm.refreshAll();

                                JDOHelper.makeDirty(oldLocation.getDistrict(), "location");
                                pm.refreshAll();

                                pm.currentTransaction().commit();

                                refreshObjects(oldLocation, newLogger);

                                // Kofiguriere das Event, um die neue Farbs des Ortes bzw. des alten Bezirkes zu bekommen
                                CalculateLocationStateEvent rrwe = new CalculateLocationStateEvent(this, 65978, oldLocation);
                                // Announce the changed location through the multicaster, then
                                // repaint the tree.
                                LocationEventMulticaster.getInstance().calculateLocationState(rrwe);
                                GuiSelectedDistrict.getInstance().repaintTree();
                            } else {
                                // Kofiguriere das Event, um die neue Farbs des Ortes bzw. des alten Bezirkes zu bekommen
                                this.calculateLeakState(oldLocation.getAcousticLogger(), oldLocation.getDistrict());

                                pm.currentTransaction().begin();
                                JDOHelper.makeDirty(oldLocation, "color");
                                pm.refreshAll();
                                pm.currentTransaction().commit();
                            }
                        } else { // Ansonsten nur wenn keine Position Daten gemacht wurden
                            // Without an old location, the first value's logger is unlinked from
                            // the old district when none of its values without location remain
                            // there.
                            if (oldDistrict != null && oldDistrict.getAcousticsLogger().containsValue(newLogger)) {
                                KodoQuery query = (KodoQuery) pm.newQuery(MeasuredValue.class, "log == :tlog && district == :tdis && location == :tloc");
                                Collection qc = (Collection) query.execute(newLogger, oldDistrict, null);

                                boolean locationAndDistrictAndLoggerIsNotUse2 = qc.isEmpty();

                                query.close(qc);

                                if (locationAndDistrictAndLoggerIsNotUse2) {
                                    pm.currentTransaction().begin();
                                    // Removal from the district map uses the serial number as
                                    // Integer key; removal from the logger's map uses the district
                                    // name.
                                    oldDistrict.getAcousticsLogger().remove(new Integer(newLogger.getSerialNumber()));

                                    if (newLogger.getDistricts().containsValue(oldDistrict)) {
                                        newLogger.getDistricts().remove(oldDistrict.getName());
                                    }

                                    pm.currentTransaction().commit();

                                    pm.currentTransaction().begin();
                                    // The dirty marks and refreshes follow the removal in a
                                    // separate transaction.
                                    JDOHelper.makeDirty(oldDistrict, "acousticsLogger");
                                    pm.refreshAll();
                                    JDOHelper.makeDirty(newLogger, "districtsMap");
                                    pm.refreshAll();
                                    pm.currentTransaction().commit();

                                    GuiSelectedDistrict.getInstance().repaintTree();
                                }
                            }
                        }
                    }
                }

                // The view is refreshed once after either trash path.
                GuiSelectedDistrict.getInstance().updateUI();
            }
        }
    }

    /**
     * Methode die die Farbe der Location des Loggers im Bezirk neu berechnet.
     *
     * @param selectedLogger Ausgewählte Messlogger.
     * @param removedLocation Bezirk, in dem die Position des Loggers liegt.
     *
     * @return Die Location, falls sich ihre Farbe geändert hat, sonst null.
     */
    private Location calculateLeakState(AcousticLogger selectedLogger, District removedLocation) {
        // Nothing is recalculated and null is returned when the logger has no location in the
        // given district.
        if (selectedLogger.hasLocation(removedLocation)) {
            // Neue Farbe berechnen und setzen
            ProgramProperties.getInstance().getPersistenceManager().currentTransaction().begin();
            // The color before the recalculation is kept to decide whether a change must be
            // reported.
            Color colorTemp = selectedLogger.getLocation(removedLocation).getColor();

            // The new color comes from CalculateLocationState using the location, its base level,
            // its district's evaluation correction and the logger's day version, set inside its
            // own transaction.
            selectedLogger.getLocation(removedLocation).setColor(new CalculateLocationState().calculateState(selectedLogger.getLocation(removedLocation),
                    selectedLogger.getLocation(removedLocation).getBaseLevel(),
                    selectedLogger.getLocation(removedLocation).getDistrict().getEvaluationCorrection(), selectedLogger.getDayVersion()));

            ProgramProperties.getInstance().getPersistenceManager().currentTransaction().commit();

            // Only a changed color is reported; the event is fired only for locations that have a
            // position, but the location is returned in both cases.
            if (!colorTemp.equals(selectedLogger.getLocation(removedLocation).getColor())) {
                if (selectedLogger.getLocation(removedLocation).hasPosition()) {
                    CalculateLocationStateEvent rrwe = new CalculateLocationStateEvent(this, 65978, selectedLogger.getLocation(removedLocation));
                    LocationEventMulticaster.getInstance().calculateLocationState(rrwe);

                    return selectedLogger.getLocation(removedLocation);
                } else {
                    return selectedLogger.getLocation(removedLocation);
                }
            } else {
                // Unchanged color: null signals that nothing needs updating.
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Aktiviert oder deaktiviert den Weiter-Button, je nachdem ob eine Zeile ausgewählt wurde.
     *
     **/
    @Override
    public void actionPreformedRowChoosen(boolean b) {
        // Überprüfe ob der Button gedrückt werde kann oder nicht
        if (b) {
            // Called through RoweChoosenInterface by the table; Forward mirrors whether a row is
            // chosen.
            this.forward.setEnabled(true);
        } else {
            this.forward.setEnabled(false);
        }
    }

    /**
     * Aktiviert oder deaktiviert den Übernehmen-Button, je nachdem ob ein Bezirk oder der Papierkorb ausgewählt wurde.
     *
     **/
    @Override
    public void actionPreformedDistrictOrTrashChoosen(boolean b) {
        // Überprüfe ob der Button gedrückt werde kann oder nicht
        if (b) {
            // Called through DistrictAndTrashChoosenInterface; Accept mirrors whether the tree has
            // a district or the trash chosen.
            this.accept.setEnabled(true);
        } else {
            this.accept.setEnabled(false);
        }
    }

    /**
     * Ermittle den richtigen Inhalt des Trees
     *
     * Erstellt eine Liste aller Projekte (ohne Papierkorb), deren Bezirke Datenlogger
     * der entsprechenden Messdauer enthalten.
     *
     * @param dayVersionTempTemp Variable für die gewünschte Messdauer.
     *
     * @return Die Vector Liste mit den entsprechenden Projekten, oder null bei unbekannter Messdauer.
     */
    private Vector getProjectsByDayVersion(int dayVersionTempTemp) {
        // Erzeuge die Vector Liste der Projektbezirke
        Vector projectsTemp = new Vector();

        // Ermittel den Persistence Manager
        PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();

        // Only day versions 1, 14 and 21 are served; the three queries differ only in the literal
        // day version, and any other value returns null.
        if (dayVersionTempTemp == 1) {
            // Query
            KodoQuery query = (KodoQuery) pm.newQuery(District.class, " acousticsLogger.values.containsValue(log) && log.dayVersion == 1 && projectName != :tr");
            // Declaring log lets containsValue range over the map's loggers so the day version can
            // be tested on each.
            query.declareVariables("AcousticLogger log");
            // The result is the distinct project names, mapped into the Project result class and
            // sorted ascending by name.
            query.setResult("distinct projectName");
            query.setResultClass(Project.class);
            query.setOrdering("projectName ascending ");

            // The trash project name is bound to :tr, which excludes the trash project from the
            // tree.
            Collection projects = (Collection) query.execute(Trash.getInstance().getTrashProject());

            for (Iterator iter = projects.iterator(); iter.hasNext();) {
                Project tempProject = (Project) iter.next();
                projectsTemp.add(tempProject);
            }

            // The projects were copied into the Vector before the result is closed.
            query.close(projects);

            return projectsTemp;
        } else if (dayVersionTempTemp == 14) {
            // Query
            KodoQuery query = (KodoQuery) pm.newQuery(District.class, " acousticsLogger.values.containsValue(log) && log.dayVersion == 14 && projectName != :tr");
            query.declareVariables("AcousticLogger log");
            query.setResult("distinct projectName");
            query.setResultClass(Project.class);
            query.setOrdering("projectName ascending ");

            // Trash project excluded through :tr as above.
            Collection projects = (Collection) query.execute(Trash.getInstance().getTrashProject());

            for (Iterator iter = projects.iterator(); iter.hasNext();) {
                Project tempProject = (Project) iter.next();
                projectsTemp.add(tempProject);
            }

            query.close(projects);

            return projectsTemp;
        } else if (dayVersionTempTemp == 21) {
            // Query
            KodoQuery query = (KodoQuery) pm.newQuery(District.class, " acousticsLogger.values.containsValue(log) && log.dayVersion == 21 && projectName != :tr");
            query.declareVariables("AcousticLogger log");
            query.setResult("distinct projectName");
            query.setResultClass(Project.class);
            query.setOrdering("projectName ascending ");

            // Trash project excluded through :tr as above.
            Collection projects = (Collection) query.execute(Trash.getInstance().getTrashProject());

            for (Iterator iter = projects.iterator(); iter.hasNext();) {
                Project tempProject = (Project) iter.next();
                projectsTemp.add(tempProject);
            }

            query.close(projects);

            return projectsTemp;
        } else {
            return null;
        }
    }

    /**
     * Methode zum aufräumen aller in der Klasse verwendeten Objekte
     */
    public void clear() {
        // Resets the shared state, including oldLocation, so it must run only after any move that
        // reads it.
        dayVersion = -1;
        tempLogger = null;
        tempDistrict = null;
        oldLocation = null;

        // Detaching the dialog from all five controls stops further events from reaching
        // actionPerformed during disposal.
        this.close.removeActionListener(this);
        this.accept.removeActionListener(this);
        this.forward.removeActionListener(this);
        this.back.removeActionListener(this);
        this.allTrashCheckbox.removeActionListener(this);

        // The table and tree release their own contents through their clear methods.
        this.selectTable.clear();
        this.tree.clear();

        // Removes the dialog's child components as the last step.
        this.removeAll();
    }

    /**
     * Beschreibt die einzelnen Tabellenspalten
     *
     * Gibt ein String-Array der Spaltenüberschriften zurück.
     *
     * @return Ein String-Array der Spaltenüberschriften.
     */
    private String[] getHeaderStrings() {
        String loc1 = LocationTransform.getInstance().getLangValue("GuiMoveMeasurementHeaderDate", "Datum");
        String loc2 = LocationTransform.getInstance().getLangValue("GuiMoveMeasurementHeaderLevel", "Pegel");
        String loc3 = LocationTransform.getInstance().getLangValue("GuiMoveMeasurementHeaderQuality", "Qualität");

        // Five columns: an untitled first column, localized date, level and quality, and a fixed,
        // untranslated "Logger" heading.
        return new String[]{" ", loc1, loc2, loc3, "Logger"};
    }

    /**
     * Lädt Datenlogger, Ort und den Bezirk der alten Position samt dessen Loggern und Orten neu aus der Datenbank.
     *
     * @param locationTemp Der neu zu ladende Ort.
     * @param loggerTemp Der neu zu ladende Datenlogger.
     */
    private void refreshObjects(Location locationTemp, AcousticLogger loggerTemp) {
        // Ermittle Persistence Manager
        PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();

        // Each object is reloaded from the store only when it is not null.
        if (loggerTemp != null) {
            pm.refresh(loggerTemp);
        }

        if (locationTemp != null) {
            // The location is refreshed first, then its district, which is refreshed only when
            // present.
            pm.refresh(locationTemp);
            District disTemp = locationTemp.getDistrict();

            if (disTemp != null) {
                pm.refresh(disTemp);
            }

            // Mitgliedervariablen für logger und Projekte Objekt
            AcousticLoggerMap logger = oldLocation.getDistrict().getAcousticsLogger();
            // The logger and location maps are read through the oldLocation field, which every
            // caller here passes as locationTemp; each map's values are refreshed only when the
            // map is not null.
            if (logger != null) {
                pm.refreshAll(logger.values());
            }

            // The district's locations are reloaded too, so the changed color and logger of the
            // old location show in the maps.
            LocationMap location = oldLocation.getDistrict().getLocations();
            if (location != null) {
                pm.refreshAll(location.values());
            }
        }
    }
}
