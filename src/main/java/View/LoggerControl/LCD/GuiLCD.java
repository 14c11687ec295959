/*
 * Builds a dialog that receives logger records from an LCD transmitter over a serial connection
 * and shows them in two tables, a chart and a colored leak-state box, with printing, export,
 * take-over of checked loggers and an optional split view with a map. Each constructor creates the
 * AZALcdConnection, registers the dialog as its event sink and calls jbInit, which builds, places
 * and shows the window. Records arrive in reciveLcdEvent, which adds a record to both table models
 * only if its day version matches the one already stored or the tables are empty. Selecting a
 * table row passes the stored record back through reciveLcdEvent, so chart and labels follow the
 * selection. Button, menu, window and resize events are handled by the listener methods here;
 * reception is switched by startStopReciving, and a read run disables most controls until
 * lcdReaderThreadFinishEvent enables them again.
 */
package View.LoggerControl.LCD;

import Model.Export.Exporter;
import Model.InterfaceCloseOperation;
import Model.Language.LocationTransform;
import Model.Print.ChartBufferdImagePrintable;
import Model.Print.ChartPrintable;
import Model.Print.MyPageable;
import Model.Properties.ProgramProperties;
import Model.com.Az.AZALcdConnection;
import Model.com.Az.Aza100ConnectionException;
import Model.com.Az.Event.AzaLcdEvent;
import Model.com.Az.Event.AzaLcdSpecialEvent;
import Model.com.Az.Event.LcdEventData14;
import Model.com.Az.Event.LcdEventData21;
import Model.com.Az.Event.LcdSpecialEventData14;
import Model.com.SerialConnectionException;
import Model.com.SerialEventConnection;
import Model.com.SerialParametersAz;
import Model.com.TimeoutException;

import View.GuiComm.GuiComm;
import View.Lokal200.GuiAzProgramMonitor;
import View.MainPanel;

import de.java.print.PageFormatDinA4;
import de.java.print.PreviewDialog;
import de.java.print.PrintableWrapper;
import de.java.print.TabelPrintable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * <p>
 * Die Klasse realisiert die grafische Oberfläche zum Lesen und Anzeigen von AZ
 * Logger die über einen LCD Transmiter gesendet werden.
 * 
 */

public class GuiLCD extends JDialog implements GuiLcdEvent, ActionListener,
		WindowListener, ComponentListener, ListSelectionListener,
		InterfaceCloseOperation {

	// standard Breite der GUI
	private int sizex = 700;

	// standard Höhe der GUI
	private int sizey = 600;

	// Panel zum Unterbringen des SchließenButtons
	private JPanel footerPanel;

	// Tabelle zumAnzeigen der empfangenen Werte
	private JTable valueTable;

	// Tabelle zum Anzeigen von zusätzlichen Infos der Logger
	private JTable fixedTable;

	// Objekt nötig für die JScrollPane
	private JScrollPane scroll;

	// Objekt nötig für die JScrollPane
	private JViewport viewport;

	// Klasse zum Auslesen der an der LCD Gelesenen Werte
	private AZALcdConnection valueReader;

	// ToolBar zum aufnehemn der Icons
	private JToolBar toolBar;

	// Butten zum aktivieren des Printdialoges
	private JButton printButton;

	// Butten zumStarten des Auslesevorgangs
	private JButton readButton;

	// Button zum Beenden des Dialoges GuiLCd
	private JButton closeButton;

	// Button zum Übernehmen von ausgewählten Werten
	private JButton takeOverButton;

	// Center Panel für den oberen Teil des Fensters
	private JPanel centerPanel;

	// Panel für den LCD Darstellungsbereich
	private JPanel lcdMainPanel;

	// Panel für den LCD Darstellungsbereich rechts Oben
	private JPanel rightLcdMainPanel;

	// Panel für den LCD Darstellungsbereich links Unten
	private JPanel leftLcdMainPanel;

	// Panel für den LCD Darstellungsbereich links Oben
	private JPanel leftTopLcdMainPanel;

	// Label in dem eine Info über den Status der Messung will.
	private JLabel labelInfoText;

	// Label in dem die Logger Seriennummer angezeigt wird
	private JLabel lableSerLogger;

	// Label zum Anzeigen von lekagewarnungen
	private JLabel labelLeckState;

	// Diagramm zum Anzeigen der Nutzerdaten
	private LcdDiagramm lcdDiagramm;

	// Button zum Starten und Stoppen des Auslesevorgangs
	private JButton startStopReciving;

	// Button zum Exportieren der Daten
	private JButton exportButton;

	// Panel für die Tabellen im linken Teil der geteilten Ansicht
	private JPanel splitCenterPanel;

	// teilt das Fenster in eine Linke und Rechte Hälfte
	private JSplitPane splitPane;

	// Button zum acktivieren des Kartenmodus
	private JButton showMapButton;

	// flag um festzulegen ob eine Map angezeigt werden solll
	private boolean showMapFlag;

	// Panel zum anzeigen einer Karte
	private MainPanel gpsPanel;

	// flag um zuzeigen ob eine Menue angezeigt werden solle oder nicht
	private boolean showMenueFlag;

	// Menue Bar zum Steuern der Anwendung
	private LcdMenuBar menue;

	/**
	 * Non-null only while the program monitor created in receiveLcdSpecialEvent is open; it is set
	 * back to null when a mode 0x0C special event closes it.
	 */
	private GuiAzProgramMonitor azProgrammMonitor;

	/**
	 * Non-modal window that hosts azProgrammMonitor; it is created, disposed and nulled together
	 * with the monitor.
	 */
	private JDialog programmDialog;

	// button um gewählte werte auszudrucken
	private JButton printChartButton;

	/**
	 * Any exception other than SerialConnectionException is logged and swallowed, so the object
	 * can exist without a finished user interface. A SerialConnectionException is rethrown as a
	 * new instance that carries only the message. showMenueFlag stays false here, so jbInit starts
	 * reception at once.
	 */
	public GuiLCD() throws SerialConnectionException {
		try {
			valueReader = new AZALcdConnection(new SerialEventConnection(
					new SerialParametersAz()));
			// The sink must be registered before jbInit, because jbInit may call
			// initCommunication, and events from the connection are delivered to this dialog.
			valueReader.setGuiLcdEvent(this);
			menue = null;
			jbInit();
		} catch (Exception e) {
			if (ProgramProperties.getInstance().getLogger() != null)
				ProgramProperties.getInstance().getLogger().log(Level.ALL,
						"GuiLCD GuiLCD Methode", e);
			if (e instanceof SerialConnectionException)
				throw new SerialConnectionException(e.getMessage());
		}

	}

	/**
	 * showMenueFlag must be assigned before jbInit. jbInit reads it to choose between menu and
	 * toolbar layout and to decide whether reception starts right away (false) or the dialog opens
	 * idle (true).
	 */
	public GuiLCD(String title, boolean showMenueFlag)
			throws SerialConnectionException {
		try {
			valueReader = new AZALcdConnection(new SerialEventConnection(
					new SerialParametersAz()));
			valueReader.setGuiLcdEvent(this);
			setTitle(title);
			this.showMenueFlag = showMenueFlag;
			menue = null;
			jbInit();
		} catch (Exception e) {
			if (ProgramProperties.getInstance().getLogger() != null)
				ProgramProperties.getInstance().getLogger().log(Level.ALL,
						"GuiLCD GuiLCD Methode", e);
			if (e instanceof SerialConnectionException)
				throw new SerialConnectionException(e.getMessage());
		}
	}

	/**
	 * Owner-based variant. The modal flag goes to JDialog, and showMenueFlag stays false, so
	 * reception starts during construction.
	 */
	public GuiLCD(Frame frame, String title, boolean modal)
			throws SerialConnectionException {
		super(frame, title, modal);
		try {
			valueReader = new AZALcdConnection(new SerialEventConnection(
					new SerialParametersAz()));
			valueReader.setGuiLcdEvent(this);
			menue = null;
			jbInit();
		} catch (Exception e) {
			if (ProgramProperties.getInstance().getLogger() != null)
				ProgramProperties.getInstance().getLogger().log(Level.ALL,
						"GuiLCD GuiLCD Methode", e);
			if (e instanceof SerialConnectionException)
				throw new SerialConnectionException(e.getMessage());
		}
	}

	/**
	 * Same setup as the Frame variant, with a Dialog as owner. The flag is passed on as the modal
	 * setting.
	 */
	public GuiLCD(Dialog dialog, String string, boolean b)
			throws SerialConnectionException {
		super(dialog, string, b);
		try {
			valueReader = new AZALcdConnection(new SerialEventConnection(
					new SerialParametersAz()));
			valueReader.setGuiLcdEvent(this);
			menue = null;
			jbInit();
		} catch (Exception e) {
			if (ProgramProperties.getInstance().getLogger() != null)
				ProgramProperties.getInstance().getLogger().log(Level.ALL,
						"GuiLCD GuiLCD Methode", e);
			if (e instanceof SerialConnectionException)
				throw new SerialConnectionException(e.getMessage());
		}
	}

	/**
	 * Builds the whole window in a fixed order: the tables first, then the toolbar and footer
	 * buttons, the LCD area, the optional menu and the center content. Size, position and the
	 * initial reception state come last, and the final setVisible comes after everything else.
	 * Both tables report selection changes to valueChanged.
	 */
	private void jbInit() throws Exception {

		ClassLoader cl = this.getClass().getClassLoader();

		valueTable = new LcdFormatedTable();
		valueTable.setModel(new LcdValueTableModel());

		// Both selection models feed valueChanged, which tells them apart by comparing the event
		// source with each table's selection model.
		valueTable.getSelectionModel().addListSelectionListener(this);

		fixedTable = new LcdFormatedTable();
		fixedTable.setModel(new LcdInfoTableModel());

		fixedTable.getSelectionModel().addListSelectionListener(this);

		scroll = new JScrollPane(valueTable);
		// fixedTable sits in the row-header viewport and valueTable is the main view, so
		// horizontal scrolling moves only valueTable while vertical scrolling moves both.
		viewport = new JViewport();

		// Fixiert die erste Spalte
		viewport.setView(fixedTable);

		// The row header is sized to the fixed table's preferred size. Rows added later change
		// that size, so reciveLcdEvent repeats this call after every insert.
		viewport.setPreferredSize(fixedTable.getPreferredSize());
		scroll.setRowHeaderView(viewport);
		// Without this corner component, the column titles of the row-header table would not
		// appear above it.
		scroll.setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER, fixedTable
				.getTableHeader());

		// Icons für die Toolebar

		toolBar = new JToolBar();

		printButton = new JButton();
		printButton.setIcon(new ImageIcon(cl.getResource("images/Print.gif")));
		printButton.setMargin(new Insets(0, 0, 0, 0));
		printButton.setBorderPainted(false);
		printButton.setFocusPainted(false);

		// The stop icon marks the receiving state and the start icon marks the idle state; this
		// pairing is kept by every handler that switches reception.
		startStopReciving = new JButton();
		startStopReciving.setIcon(new ImageIcon(cl
				.getResource("images/GuiLoggerLCDStop.gif")));
		startStopReciving.setMargin(new Insets(0, 0, 0, 0));
		startStopReciving.setBorderPainted(false);
		startStopReciving.setFocusPainted(false);

		exportButton = new JButton();
		exportButton.setIcon(new ImageIcon(cl
				.getResource("images/MessungExport.gif")));
		exportButton.setMargin(new Insets(0, 0, 0, 0));
		exportButton.setBorderPainted(false);
		exportButton.setFocusPainted(false);

		showMapButton = new JButton();
		showMapButton.setIcon(new ImageIcon(cl.getResource("images/Map.gif")));
		showMapButton.setMargin(new Insets(0, 0, 0, 0));
		showMapButton.setBorderPainted(false);
		showMapButton.setFocusPainted(false);

		printChartButton = new JButton();
		printChartButton.setIcon(new ImageIcon(cl
				.getResource("images/PrintChart.gif")));
		printChartButton.setMargin(new Insets(0, 0, 0, 0));
		printChartButton.setBorderPainted(false);
		printChartButton.setFocusPainted(false);

		toolBar.add(printChartButton);
		toolBar.add(printButton);
		toolBar.add(exportButton);
		toolBar.addSeparator();
		toolBar.add(startStopReciving);
		toolBar.addSeparator();
		toolBar.add(showMapButton);

		footerPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		// Each visible text is looked up through LocationTransform with a key, and the second
		// argument is the text used as the default.
		String closeButtonText = LocationTransform.getInstance().getLangValue(
				"GuiLCDSchließen", "Schließen");
		closeButton = new JButton(closeButtonText);
		String takeOverButtonText = LocationTransform.getInstance()
				.getLangValue("GuiLCDLoggerUebernehmen", "Übernehmen");
		takeOverButton = new JButton(takeOverButtonText);
		String readButtonText = LocationTransform.getInstance().getLangValue(
				"GuiLCDLoggerLesen", "Logger auslesen");
		readButton = new JButton(readButtonText);

		footerPanel.add(readButton);
		footerPanel.add(takeOverButton);
		// A label of blank spaces only adds a gap between the read and take-over buttons and the
		// close button.
		footerPanel.add(new JLabel("           "));
		footerPanel.add(closeButton);

		// Every button shares this dialog as its single ActionListener, and actionPerformed tells
		// them apart by event source.
		printButton.addActionListener(this);
		closeButton.addActionListener(this);
		readButton.addActionListener(this);
		takeOverButton.addActionListener(this);
		startStopReciving.addActionListener(this);
		exportButton.addActionListener(this);
		showMapButton.addActionListener(this);
		printChartButton.addActionListener(this);

		centerPanel = new JPanel(new BorderLayout());

		rightLcdMainPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		// The leak-state box has a fixed preferred size of 100 by 100. reciveLcdEvent colors its
		// background green, orange or red by leak state.
		rightLcdMainPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK,
				2));
		rightLcdMainPanel.setPreferredSize(new Dimension(100, 100));
		labelLeckState = new JLabel("");
		labelLeckState.setFont(new Font("Arial", Font.BOLD, 19));
		labelLeckState.setHorizontalTextPosition(JLabel.CENTER);
		labelLeckState.setVerticalTextPosition(JLabel.CENTER);

		rightLcdMainPanel.add(labelLeckState);

		leftLcdMainPanel = new JPanel(new BorderLayout());
		leftTopLcdMainPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

		labelInfoText = new JLabel("");
		lableSerLogger = new JLabel("");

		JSeparator jSeparator = new JSeparator();
		jSeparator.setPreferredSize(new Dimension(80, 0));

		leftTopLcdMainPanel.add(lableSerLogger);
		leftTopLcdMainPanel.add(jSeparator);
		leftTopLcdMainPanel.add(labelInfoText);

		lcdDiagramm = new LcdDiagramm();
		leftLcdMainPanel.add(lcdDiagramm, BorderLayout.CENTER);
		leftLcdMainPanel.add(leftTopLcdMainPanel, BorderLayout.NORTH);
		leftLcdMainPanel.setBorder(BorderFactory.createEtchedBorder());

		lcdMainPanel = new JPanel(new GridBagLayout());
		lcdMainPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
		GridBagConstraints gc = new GridBagConstraints();
		// The left part (chart with serial number and info text) spans 21 grid columns. The right
		// part takes the rest of the row through REMAINDER. Both have weightx 0.5, so extra width
		// is shared equally, and the right box keeps a 20-pixel inset on every side.
		gc.insets = new Insets(1, 5, 1, 0);
		gc.weightx = 0.5;
		gc.weighty = 1;
		gc.gridwidth = 21;
		gc.fill = GridBagConstraints.BOTH;
		lcdMainPanel.add(leftLcdMainPanel, gc);

		gc.insets = new Insets(20, 20, 20, 20);
		gc.weightx = 0.5;
		gc.weighty = 1;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		gc.fill = GridBagConstraints.BOTH;
		lcdMainPanel.add(rightLcdMainPanel, gc);

		centerPanel.add(scroll, BorderLayout.CENTER);

		getContentPane().setLayout(new BorderLayout());

		// In menu mode the menu bar and the toolbar are stacked in one panel at the top. Otherwise
		// only the toolbar is placed there.
		if (showMenueFlag) {
			menue = new LcdMenuBar(this);
			JPanel tempPanel = new JPanel(new BorderLayout());
			tempPanel.add(menue, BorderLayout.NORTH);
			tempPanel.add(toolBar, BorderLayout.SOUTH);
			getContentPane().add(tempPanel, BorderLayout.NORTH);
			if (ProgramProperties.getInstance().containsKey("Language")) {
				// The stored Language property is parsed as an integer to preselect the menu radio
				// button. A non-numeric value throws NumberFormatException, which aborts jbInit
				// and ends up in the constructor's catch block.
				int language = new Integer(
						(String) ProgramProperties.getInstance().get(
								"Language"));
				menue.selectRadioButton(language);
			}
			// In menu mode the map, close and take-over buttons are hidden, and leaving is done
			// through the window or the menu exit action.
			showMapButton.setVisible(false);
			closeButton.setVisible(false);
			takeOverButton.setVisible(false);
		} else
			getContentPane().add(toolBar, BorderLayout.NORTH);

		showMapFlag = false;
		// Starts without the map. Passing false for pack skips packGui, because the dialog has no
		// size yet at this point.
		addGpsMapVersion(showMapFlag, false);
		JPanel tempPanel = new JPanel();
		tempPanel.setLayout(new BorderLayout());

		tempPanel.add(lcdMainPanel, BorderLayout.CENTER);
		tempPanel.add(footerPanel, BorderLayout.SOUTH);

		getContentPane().add(tempPanel, BorderLayout.SOUTH);

		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		addWindowListener(this);
		addComponentListener(this);

		setSize(sizex, sizey);

		// Centers the dialog on the screen. For example, on a 1920 by 1080 screen the 700 by 600
		// dialog is placed at (960 - 350, 540 - 300) = (610, 240).
		setLocation((Toolkit.getDefaultToolkit().getScreenSize().width / 2)
				- (sizex / 2),
				(Toolkit.getDefaultToolkit().getScreenSize().height / 2)
						- (sizey / 2));

		// Without the menu, reception starts immediately, and reading and take-over stay disabled
		// until reception is stopped. In menu mode the dialog opens idle with the start icon, row
		// selection allowed and only the read button active.
		if (!showMenueFlag) {
			valueReader.initCommunication();
			readButton.setEnabled(false);
			takeOverButton.setEnabled(false);
		} else {

			startStopReciving.setIcon(new ImageIcon(cl
					.getResource("images/GuiLoggerLCDStart.gif")));
			fixedTable.setRowSelectionAllowed(true);
			valueTable.setRowSelectionAllowed(true);
			readButton.setEnabled(true);
			takeOverButton.setEnabled(false);
			closeButton.setEnabled(false);
		}
		// The window is shown only after it is fully built. For a dialog constructed as modal,
		// this call blocks until the dialog is closed.
		setVisible(true);
	}

	/**
	 * With flag true, centerPanel is moved into the left side of a horizontal split pane, with a
	 * new MainPanel on the right, and the left side gets a preferred width of sizex / 2 = 350.
	 * With flag false, the split pane and map panel are taken down and centerPanel goes back into
	 * the center of the content pane. A Swing component has one parent, so adding centerPanel to
	 * one container takes it out of the other.
	 */
	private void addGpsMapVersion(boolean flag, boolean pack) {
		if (flag) {
			splitCenterPanel = new JPanel();
			gpsPanel = new MainPanel(this, this);
			splitCenterPanel.setPreferredSize(new Dimension(sizex / 2, sizey));
			splitCenterPanel.setLayout(new BorderLayout());
			splitCenterPanel.add(centerPanel, BorderLayout.CENTER);
			splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
					splitCenterPanel, gpsPanel);
			getContentPane().add(splitPane, BorderLayout.CENTER);
			if (pack)
				packGui();
		} else {
			// The split pane is removed explicitly. BorderLayout would otherwise keep the old
			// center child in the container next to centerPanel.
			if (splitPane != null) {
				getContentPane().remove(splitPane);
				splitPane.removeAll();
				splitPane = null;
				splitCenterPanel.removeAll();
				splitCenterPanel = null;
			}
			if (gpsPanel != null) {
				gpsPanel.setVisible(false);
				gpsPanel.removeAll();
				gpsPanel = null;
			}

			getContentPane().add(centerPanel, BorderLayout.CENTER);
			if (pack)
				packGui();
		}

	}

	/**
	 * Funktion die nur für das Empfangen von Logger Daten aus der LCD
	 * Reader zuständig ist. Verändert werden dann die Tabellen GUI
	 * Komponenten
	 * 
	 * @param event
	 */
	public void reciveLcdEvent(AzaLcdEvent event) {

		// The table models are replaced whenever reading or reception restarts, so the code checks
		// their types before casting.
		if ((valueTable != null) && (valueTable.getModel() != null)
				&& (valueTable.getModel() instanceof LcdValueTableModel)
				&& (fixedTable != null) && (fixedTable.getModel() != null)
				&& (fixedTable.getModel() instanceof LcdInfoTableModel)) {

			LcdValueTableModel lcdValueTableModel = (LcdValueTableModel) valueTable
					.getModel();

			LcdInfoTableModel lcdInfoTableModel = (LcdInfoTableModel) fixedTable
					.getModel();

			// String schon hier auslesen damit sie nicht in jedem doppelten
			// lese Vorgang mit
			// durchsucht werden muss
			String loggerString = LocationTransform.getInstance().getLangValue(
					"GuiLCDLoggerLabelSer", "Logger:");
			// Methode zum aktualisieren der JTable fuer den
			// DatenBereich
			if (event.getDataObject() instanceof LcdEventData14) {

				LcdEventData14 lcdEventData = (LcdEventData14) event
						.getDataObject();

				// A record is accepted only if its day version equals the one stored in the info
				// model, or if that model has no rows yet, which makes the first record set the
				// day version. A record with a different day version is not added, and
				// showMessageDayVersionError tells the user to restart the dialog.
				if (lcdInfoTableModel.getDayVersion().equals(
						lcdEventData.getDayVersion())
						|| (lcdInfoTableModel.getRowCount() == 0)) {

					lcdInfoTableModel.addLoggerValue(lcdEventData);
					lcdValueTableModel.addLoggerValue(lcdEventData);

					// Adding a row changes the fixed table's preferred size. Without this line the
					// row header would keep its old size.
					viewport.setPreferredSize(fixedTable.getPreferredSize());

					// Column 0 of the fixed table holds the Boolean check marks read by take-over
					// and chart printing. The checkbox editor is set again after each insert.
					fixedTable.getColumnModel().getColumn(0).setCellEditor(
							new DefaultCellEditor(new JCheckBox()));

					if (lcdDiagramm != null) {

						lcdDiagramm.setChart(lcdEventData);
						// Only records of this type set the 20-point font. Because the font stays
						// on the label, later records of the other type keep it.
						lableSerLogger.setFont(new Font("Arial", Font.PLAIN,
								20));
						lableSerLogger.setText(loggerString + " "
								+ lcdEventData.getSerialNumber());
						labelInfoText.setText(lcdEventData.getInfo());
						String notInUseString = "----";
						// Maps leak state 0, 1 and 2 to a localized text and a background of
						// green, orange or red. Any other value clears the text and gives the box
						// the dialog's own background again.
						switch (lcdEventData.getLeakState()) {
						case 0:
							String noLeckMessage = LocationTransform
									.getInstance().getLangValue(
											"GuiLCDNoLeakMessage", "kein Leck");
							labelLeckState.setText(noLeckMessage);
							rightLcdMainPanel.setBackground(Color.GREEN);
							break;
						case 1:
							String possibleLeakMessage = LocationTransform
									.getInstance().getLangValue(
											"GuiLCDPosLeakMessage",
											"mögliches Leck");
							labelLeckState.setText(possibleLeakMessage);
							rightLcdMainPanel.setBackground(Color.ORANGE);
							break;
						case 2:
							String leakWarningMessage = LocationTransform
									.getInstance().getLangValue(
											"GuiLCDLeakMessage", "Leck !!!");
							labelLeckState.setText(leakWarningMessage);
							rightLcdMainPanel.setBackground(Color.RED);
							break;
						default:
							labelLeckState.setText("");
							rightLcdMainPanel.setBackground(getBackground());
						}
					}
				} else
					showMessageDayVersionError();
			}

			// Methode zum aktualisieren der JTable fuer den
			// DatenBereich
			if (event.getDataObject() instanceof LcdEventData21) {

				// Same acceptance rule and display update as for LcdEventData14. A data object of
				// neither type changes nothing.
				LcdEventData21 lcdEventData = (LcdEventData21) event
						.getDataObject();

				if (lcdInfoTableModel.getDayVersion().equals(
						lcdEventData.getDayVersion())
						|| (lcdInfoTableModel.getRowCount() == 0)) {

					// Füllt die Daten in die Tabellen
					lcdInfoTableModel.addLoggerValue(lcdEventData);
					lcdValueTableModel.addLoggerValue(lcdEventData);

					viewport.setPreferredSize(fixedTable.getPreferredSize());

					fixedTable.getColumnModel().getColumn(0).setCellEditor(
							new DefaultCellEditor(new JCheckBox()));

					if (lcdDiagramm != null) {

						lcdDiagramm.setChart(lcdEventData);
						lableSerLogger.setText(loggerString + " "
								+ lcdEventData.getSerialNumber());

						labelInfoText.setText(lcdEventData.getInfo());
						String notInUseString = "----";
						switch (lcdEventData.getLeakState()) {
						case 0:
							String noLeckMessage = LocationTransform
									.getInstance().getLangValue(
											"GuiLCDNoLeakMessage", "kein Leck");
							labelLeckState.setText(noLeckMessage);
							rightLcdMainPanel.setBackground(Color.GREEN);
							break;
						case 1:
							String possibleLeakMessage = LocationTransform
									.getInstance().getLangValue(
											"GuiLCDPosLeakMessage",
											"mögliches Leck");
							labelLeckState.setText(possibleLeakMessage);
							rightLcdMainPanel.setBackground(Color.ORANGE);
							break;
						case 2:
							String leakWarningMessage = LocationTransform
									.getInstance().getLangValue(
											"GuiLCDLeakMessage", "Leck !!!");
							labelLeckState.setText(leakWarningMessage);
							rightLcdMainPanel.setBackground(Color.RED);
							break;
						default:
							labelLeckState.setText("");
							rightLcdMainPanel.setBackground(getBackground());
						}
					}
				} else
					showMessageDayVersionError();
			}
		}
	}

	/**
	 * Funktion die auf die GUI aktionen reagiert
	 * 
	 * @param e
	 */
	public void actionPerformed(ActionEvent e) {

		// The source checks below are separate if statements, not else-if, so each event is tested
		// against every button and every menu command.
		if (e.getSource() == closeButton) {

			// Communication is ended before dispose, so the serial connection is not left open
			// after the window is gone.
			if ((valueReader != null) && (valueReader.isOpen()))
				valueReader.endCommunication();

			// Entfernt alle Usegebundenen Komponenten
			this.removeAll();
			dispose();
		}

		if (e.getSource() == printButton) {

			// Printing needs both models to have the expected types and both tables to have
			// headers, because prepareDataForPrint reads the header data of both models.
			if ((valueTable.getModel() instanceof LcdValueTableModel)
					&& (valueTable.getTableHeader() != null)
					&& (fixedTable.getModel() instanceof LcdInfoTableModel)
					&& (fixedTable.getTableHeader() != null)) {

				prepareDataForPrint((LcdInfoTableModel) fixedTable.getModel(),
						(LcdValueTableModel) valueTable.getModel());
			}
		}
		if (e.getSource() == readButton) {
			ClassLoader cl = this.getClass().getClassLoader();

			// If reception is running, it is stopped and the rows received so far are kept.
			// Otherwise both tables get empty models. In both cases the controls are disabled and
			// an LcdReadThread is started, and lcdReaderThreadFinishEvent enables them again.
			if ((valueReader != null) && (valueReader.isOpen())) {
				valueReader.endCommunication();
				startStopReciving.setIcon(new ImageIcon(cl
						.getResource("images/GuiLoggerLCDStart.gif")));
				fixedTable.setRowSelectionAllowed(true);
				valueTable.setRowSelectionAllowed(true);
				startStopReciving.setEnabled(false);
				printButton.setEnabled(false);
				takeOverButton.setEnabled(false);
				showMapButton.setEnabled(false);
				exportButton.setEnabled(false);
				printChartButton.setEnabled(false);
				if (showMenueFlag) {
					menue.setEnableMenueItem("seriallAction", false);
				}

				LcdReadThread lcdReadThread = new LcdReadThread(this);
				lcdReadThread.start();
			} else {
				startStopReciving.setIcon(new ImageIcon(cl
						.getResource("images/GuiLoggerLCDStart.gif")));
				startStopReciving.setEnabled(false);
				printButton.setEnabled(false);
				takeOverButton.setEnabled(false);
				showMapButton.setEnabled(false);
				exportButton.setEnabled(false);
				printChartButton.setEnabled(false);
				valueTable.setModel(new LcdValueTableModel());
				fixedTable.setModel(new LcdInfoTableModel());
				fixedTable.setRowSelectionAllowed(true);
				valueTable.setRowSelectionAllowed(true);
				if (showMenueFlag) {
					menue.setEnableMenueItem("seriallAction", false);
				}

				LcdReadThread lcdReadThread = new LcdReadThread(this);
				lcdReadThread.start();
			}
		}
		// Toggles live reception. While it runs, row selection is off in both tables, so
		// valueChanged does not replay stored records and the chart shows only incoming data.
		if (e.getSource() == startStopReciving) {
			if (valueReader != null) {
				ClassLoader cl = this.getClass().getClassLoader();
				if (valueReader.isOpen()) {
					// beendet das Auslesen der Werte
					valueReader.endCommunication();

					startStopReciving.setIcon(new ImageIcon(cl
							.getResource("images/GuiLoggerLCDStart.gif")));
					fixedTable.setRowSelectionAllowed(true);
					valueTable.setRowSelectionAllowed(true);
					readButton.setEnabled(true);
					exportButton.setEnabled(true);
					printButton.setEnabled(true);
					printChartButton.setEnabled(true);
					if (!showMenueFlag) {
						takeOverButton.setEnabled(true);
						closeButton.setEnabled(true);
					} else {
						menue.setEnableMenueItem("seriallAction", true);
					}
				} else {
					try {
						// versucht den Schnittstellen Port zum Empfangen zu
						// öffnen

						valueReader.initCommunication();
						// If initCommunication returns without opening the port, the dialog stays
						// in its idle state unchanged.
						if (valueReader.isOpen()) {
							startStopReciving.setIcon(new ImageIcon(cl
									.getResource("images/GuiLoggerLCDStop.gif")));
							// löscht die alten werte aus den Tabellen
							valueTable.setModel(new LcdValueTableModel());
							fixedTable.setModel(new LcdInfoTableModel());
							fixedTable.setRowSelectionAllowed(false);
							valueTable.setRowSelectionAllowed(false);
							readButton.setEnabled(false);
							takeOverButton.setEnabled(false);
							exportButton.setEnabled(false);
							printButton.setEnabled(false);
							printChartButton.setEnabled(false);
							if (showMenueFlag) {
								menue.setEnableMenueItem("seriallAction",
										false);
							}
						}
					} catch (SerialConnectionException ex) {
						valueReader.endCommunication();
						startStopReciving.setIcon(new ImageIcon(cl
								.getResource("images/GuiLoggerLCDStart.gif")));
						fixedTable.setRowSelectionAllowed(true);
						valueTable.setRowSelectionAllowed(true);
						readButton.setEnabled(true);
						takeOverButton.setEnabled(true);
						if (showMenueFlag) {
							menue.setEnableMenueItem("seriallAction", true);
						}
						if (ProgramProperties.getInstance().getLogger() != null)
							ProgramProperties
									.getInstance()
									.getLogger()
									.log(Level.ALL,
											"GuiLoggerReaderLCD actionPreformed Methode",
											ex);
						showSerialException(ex);
					}
				}
			}
		}

		// Übergibt die ausgewählten Logger an einen Schreib-Thread
		if ((e.getSource() == takeOverButton) && (fixedTable != null)
				&& (fixedTable.getModel() != null)
				&& (fixedTable.getModel() instanceof LcdInfoTableModel)) {

			// getSelectedValues supplies the checked loggers. A writer thread gets them only if at
			// least one exists, so a click with no check marks does nothing.
			Object[] selectedObject = ((LcdInfoTableModel) fixedTable
					.getModel()).getSelectedValues();

			if (selectedObject != null && selectedObject.length > 0) {

				LcdWriterThread lcdUpdateThread = new LcdWriterThread(
						selectedObject);
				lcdUpdateThread.start();
			}
		}
		// Exportiert die Daten der Tabellen
		if ((e.getSource() == exportButton) && (fixedTable != null)
				&& fixedTable.getModel() != null
				&& (fixedTable.getModel() instanceof LcdInfoTableModel)
				&& fixedTable.getRowCount() > 0) {
			// Export runs only when the fixed table has at least one row. File and I/O errors are
			// logged only and are not shown to the user.
			try {
				Exporter.getInstance().exportData(fixedTable, valueTable);
			} catch (FileNotFoundException ex) {
				if (ProgramProperties.getInstance().getLogger() != null)
					ProgramProperties.getInstance().getLogger().log(Level.ALL,
							"GuiLCD actionPreforned Methode", ex);
			} catch (IOException ex) {
				if (ProgramProperties.getInstance().getLogger() != null)
					ProgramProperties.getInstance().getLogger().log(Level.ALL,
							"GuiLCD actionPreforned Methode", ex);
			}
		}

		// Aktiviert und deaktiviert die Darstellung einer Karte
		if (e.getSource() == showMapButton) {
			// Switches the map on or off and calls packGui so the chart area fits the new layout.
			if (showMapFlag) {
				showMapFlag = false;
				addGpsMapVersion(showMapFlag, true);
			} else {
				showMapFlag = true;
				addGpsMapVersion(showMapFlag, true);
			}
		}

		// Action Perfomed für das Beenden der Anwendung wird der Dialog
		// geschloßen und die Anwendung beendet
		if ((menue != null) && (e.getActionCommand() == "exitAction")) {
			// The exit command ends communication, disposes the dialog and saves the properties.
			// It then ends the process with status 0 whether or not saving succeeded.
			if ((valueReader != null) && (valueReader.isOpen()))
				valueReader.endCommunication();

			this.removeAll();
			dispose();
			try {
				// speichert die Properties
				ProgramProperties.getInstance().saveProperties();
			} catch (IOException ex) {
				System.exit(0);
			}
			System.exit(0);
		}

		// Aktion um die Serielle Schnittstelle zu ändern
		if ((menue != null)&& (e.getActionCommand() == "seriallAction")) {
			// Opens the serial port settings window. The GuiComm instance is not kept in any
			// field.
			String guiCommFrameTitle = LocationTransform.getInstance()
					.getLangValue("GuiCommFrameTitel",
							"Einstellung serielle Schnittstelle");
			GuiComm guiComm = new GuiComm(guiCommFrameTitle);

		}

		// Aktion um die deutsche Sprache auszuwählen
		if ((menue != null) && (e.getActionCommand() == "languageGermanAction")) {
			// Sets the menu language and stores the index as the Language property ("0" here, "1"
			// for English), which jbInit reads to preselect the language next time. The property
			// is written to disk only on exit.
			menue.setLanguage(0);
			ProgramProperties.getInstance().setProperty("Language",
					new Integer(0).toString());
		}
		// Aktion um die Englische Sprache auszuwählen
		if ((menue != null) &&(e.getActionCommand() == "LanguageEnglishAction")) {
			menue.setLanguage(1);
			ProgramProperties.getInstance().setProperty("Language",
					new Integer(1).toString());
		}
		// druckt die Ausgewählten Diagramme aus
		if (e.getSource() == printChartButton && (lcdDiagramm != null)
				&& (lcdDiagramm.isChartSet())) {

			// Chart printing uses landscape A4. If no row is checked, the chart panel as currently
			// shown is printed. Otherwise one page per checked row is appended to a Book.
			String SiteAppendix = LocationTransform.getInstance().getLangValue(
					"RaportPrintSide", "Seite");
			String printDialogTitle = LocationTransform.getInstance()
					.getLangValue("GuiPrintDialogTitel", "Drucken");
			String closeButtonTitle = LocationTransform.getInstance()
					.getLangValue("GuiPrintDialogCloseButton", "Schließen");
			String chartTitleText = lableSerLogger.getText();

			PageFormatDinA4 pageFormatDinA4 = new PageFormatDinA4();
			pageFormatDinA4.setOrientation(PageFormat.LANDSCAPE);
			boolean isInUse = false;

			Book sameChartBook = new Book();

			ListSelectionModel listModel = fixedTable.getSelectionModel();
			for (int i = 0; i < fixedTable.getRowCount(); i++) {
				Object oo = fixedTable.getValueAt(i, 0);

				if ((oo != null) && (oo instanceof Boolean) && ((Boolean) oo)) {
					isInUse = true;
					BufferedImage bufferedImage;
					// Selecting the row fires valueChanged, which passes the row's record through
					// reciveLcdEvent and redraws lcdDiagramm and lableSerLogger. The image and
					// title captured next therefore belong to this row. This works because
					// printChartButton is disabled while reception keeps row selection off.
					listModel.setSelectionInterval(i, i);
					chartTitleText = lableSerLogger.getText();

					// The image fills the imageable width, and its height is the imageable height
					// minus 61.
					bufferedImage = lcdDiagramm.getBufferedImage(
							(int) pageFormatDinA4.getImageableWidth(),
							(int) (pageFormatDinA4.getImageableHeight() - 61));
					Printable chartPrintable = new ChartBufferdImagePrintable(
							bufferedImage, chartTitleText, SiteAppendix + " ");
					sameChartBook.append(chartPrintable, pageFormatDinA4, 1);

				}
			}
			// isInUse records whether any row was checked. It decides between printing the visible
			// chart panel and printing the Book of per-row images.
			if (!isInUse) {
				MyPageable pgbl = new MyPageable();
				Printable chartPrintable = new ChartPrintable(lcdDiagramm
						.getChartPanel(), chartTitleText, SiteAppendix + " ");
				pgbl.append(chartPrintable, pageFormatDinA4, 1);

				PreviewDialog dialog = new PreviewDialog(printDialogTitle,
						null, pgbl);
				dialog.setTextForCloseButton(closeButtonTitle);
				dialog.setVisible(true);
			} else {
				PreviewDialog dialog = new PreviewDialog(printDialogTitle, null,
						sameChartBook);
				dialog.setTextForCloseButton(closeButtonTitle);
				dialog.setVisible(true);
			}
		}
	}

	public void windowOpened(WindowEvent e) {
	}

	/**
	 * DISPOSE_ON_CLOSE disposes the dialog after this handler. In menu mode the dialog runs as the
	 * main window, so the properties are saved and the process exits with status 0 even if saving
	 * fails.
	 */
	public void windowClosing(WindowEvent e) {
		if ((valueReader != null) && (valueReader.isOpen()))
			valueReader.endCommunication();

		this.removeAll();
		if (showMenueFlag) {
			try {
				// speichert die Properties
				ProgramProperties.getInstance().saveProperties();
			} catch (IOException ex) {
				System.exit(0);
			}
			System.exit(0);
		}

	}

	public void windowClosed(WindowEvent e) {
	}

	public void windowIconified(WindowEvent e) {
	}

	public void windowDeiconified(WindowEvent e) {
	}

	public void windowActivated(WindowEvent e) {
	}

	public void windowDeactivated(WindowEvent e) {

	}

	/**
	 * Funktion die die verfügbaren Daten zum drucken vorbereitet
	 * 
	 * @param infoData
	 * @param valueData
	 */
	public void prepareDataForPrint(LcdInfoTableModel infoData,
			LcdValueTableModel valueData) {

		// Merges both tables into one column list for TabelPrintable. Info columns 1 to 7 become
		// print columns 0 to 6, and value column k becomes print column 7 + k. For example, 8 info
		// columns and 5 value columns give 12 print columns.
		if ((valueData != null) && (infoData != null)
				&& (valueData.getColumnCount() > 0)
				&& (infoData.getColumnCount() > 0)) {

			Vector columnHeaderVector = new Vector();

			Vector columnFixedTableHeaderVector = infoData.getHeaderData();

			// Start bei 1, da Spalte 0 die Auswahl-Checkbox enthält
			for (int i = 1; i < infoData.getColumnCount(); i++) {
				columnHeaderVector.add(i - 1, columnFixedTableHeaderVector.get(
						i)
						.toString());
			}

			Vector columnValueTableHeaderVector = valueData.getHeaderData();

			// Inserting at index 7 requires exactly 7 header entries at this point. With an info
			// model that has fewer than 8 columns, Vector.add(int, Object) throws
			// ArrayIndexOutOfBoundsException.
			for (int i = 7; i < 7 + valueData.getColumnCount(); i++)
				columnHeaderVector.add(i, columnValueTableHeaderVector
						.get(i - 7).toString());

			Vector[] columnData = new Vector[columnHeaderVector.size()];

			// Werden alle spalten der fixed Table Hinzugefügt
			for (int j = 1; j < 8; j++) {
				Vector tempVector = new Vector();

				for (int i = 0; i < infoData.getRowCount(); i++) {
					if (j == 2)
						tempVector.add(i, this
								.getLeakStateForPrint((String) infoData
										.getValueAt(i, j)));
					else if (j == 4)
						tempVector.add(i, this
								.getAmplyfingForPrint((String) infoData
										.getValueAt(i, j)));
					else
						tempVector.add(i, infoData.getValueAt(i, j));
				}
				columnData[j - 1] = tempVector;
			}

			// Werden alle spalten der value Table Hinzugefügt
			for (int j = 7; j < columnData.length; j++) {
				Vector tempVector = new Vector();
				for (int i = 0; i < valueData.getRowCount(); i++) {
					tempVector.add(i, valueData.getValueAt(i, j - 7));
				}
				columnData[j] = tempVector;
			}

			String siteAppendix = LocationTransform.getInstance().getLangValue(
					"RaportPrintSide", "Seite");

			String headerString = LocationTransform.getInstance().getLangValue(
					"GuiLCDPrintHeader", "Empfangene Logger");
			TabelPrintable tabelle = new TabelPrintable(columnData,
					columnHeaderVector, headerString, siteAppendix);

			// The table printable is wrapped with an A4 page format, and the preview dialog gets
			// no parent window.
			PrintableWrapper printable = new PrintableWrapper(tabelle,
					new PageFormatDinA4());

			String printDialogTitle = LocationTransform.getInstance()
					.getLangValue("GuiPrintDialogTitel", "Drucken");
			PreviewDialog dialog_preview = new PreviewDialog(printDialogTitle,
					null, printable);
			dialog_preview.setTextForCloseButton(LocationTransform
					.getInstance().getLangValue("GuiPrintDialogCloseButton",
							"Schließen"));
			dialog_preview.setVisible(true);
		}
	}

	/**
	 * Parses the cell text as an integer. "0" becomes an up arrow and "1" a down arrow. Any other
	 * number, non-numeric text or null becomes "--".
	 */
	private String getAmplyfingForPrint(String string) {
		try {
			switch (new Integer(string).intValue()) {
			case 0:
				return "\u2191";
			case 1:
				return "\u2193";
			}
		} catch (Exception ex) {
			return "--";
		}
		return "--";
	}

	/**
	 * Leak states 0, 1 and 2 (the same codes shown as green, orange and red in reciveLcdEvent)
	 * become the letters K, M and L. Anything else, including text that does not parse, becomes
	 * "--".
	 */
	private String getLeakStateForPrint(String string) {
		try {
			switch (new Integer(string).intValue()) {
			case 0:
				return "K";
			case 1:
				return "M";
			case 2:
				return "L";
			}
		} catch (Exception ex) {
			return "--";
		}
		return "--";
	}

	/**
	 * Funktion zum Anpassen des GUI an die aktuelle Darstellung
	 */
	private void packGui() {

		// The LCD area gets one third of the dialog height, and the chart gets the width left
		// beside the leak box. For example, at 700 by 600 with a 100-pixel box: LCD area 700 by
		// 200, left panel 575 by 190, chart 575 by 180. Before the first layout, the box reports
		// width 0, which gives the chart 675.
		int totalHeight = getHeight();
		int totalWidth = getWidth();
		int rightPanelWidth = rightLcdMainPanel.getWidth();

		lcdMainPanel.setPreferredSize(new Dimension(totalWidth,
				(totalHeight / 3)));
		leftLcdMainPanel.setPreferredSize(new Dimension(totalWidth
				- rightPanelWidth - 25, (totalHeight / 3) - 10));
		lcdDiagramm.setPreferredSize(new Dimension(totalWidth
				- rightPanelWidth - 25, (totalHeight / 3) - 20));

		// updateUI reinstalls the look-and-feel delegate, so the new preferred sizes are applied
		// when the component is laid out again.
		lcdMainPanel.updateUI();
	}

	public void componentResized(ComponentEvent e) {
		// Runs on every resize of the dialog, so the chart area keeps its one-third share of the
		// height.
		packGui();
	}

	public void componentMoved(ComponentEvent e) {
	}

	public void componentShown(ComponentEvent e) {
	}

	public void componentHidden(ComponentEvent e) {
	}

	/**
	 * Handler für die vorhandenen Tabellen
	 * 
	 * @param e
	 */
	public void valueChanged(ListSelectionEvent e) {

		// Reacts only to a completed selection (not while adjusting) and only while row selection
		// is allowed. That is never the case during live reception.
		if ((e.getSource() == valueTable.getSelectionModel())
				&& (valueTable.getRowSelectionAllowed())
				&& (valueTable.getSelectedRow() >= 0)
				&& (!e.getValueIsAdjusting())
				&& (fixedTable.getModel() instanceof LcdInfoTableModel)) {
			// The model row index is counted from the end. With 5 rows, selecting visible row 0
			// requests object 4 and visible row 4 requests object 0.
			Object newObject = ((LcdInfoTableModel) fixedTable.getModel())
					.getObjectForRow((valueTable.getRowCount() - 1)
							- valueTable.getSelectedRow());

			if (newObject instanceof LcdEventData14) {
				AzaLcdEvent lcdEvent = new AzaLcdEvent(this, "");
				lcdEvent.setDataObject(newObject);
				// Sends the stored record through reciveLcdEvent, so the day-version check and the
				// table, chart and label updates run exactly as for a received record.
				reciveLcdEvent(lcdEvent);
			}

			if (newObject instanceof LcdEventData21) {
				AzaLcdEvent lcdEvent = new AzaLcdEvent(this, "");
				lcdEvent.setDataObject(newObject);
				reciveLcdEvent(lcdEvent);
			}
		}

		// Same mapping and replay for the fixed table, so a click in either half of a row shows
		// the same record.
		if ((e.getSource() == fixedTable.getSelectionModel())
				&& (fixedTable.getRowSelectionAllowed())
				&& (fixedTable.getSelectedRow() >= 0)
				&& (!e.getValueIsAdjusting())
				&& (fixedTable.getModel() instanceof LcdInfoTableModel)) {
			Object newObject = ((LcdInfoTableModel) fixedTable.getModel())
					.getObjectForRow((fixedTable.getRowCount() - 1)
							- fixedTable.getSelectedRow());

			if (newObject instanceof LcdEventData14) {
				AzaLcdEvent lcdEvent = new AzaLcdEvent(this, "");
				lcdEvent.setDataObject(newObject);
				reciveLcdEvent(lcdEvent);
			}

			if (newObject instanceof LcdEventData21) {
				AzaLcdEvent lcdEvent = new AzaLcdEvent(this, "");
				lcdEvent.setDataObject(newObject);
				reciveLcdEvent(lcdEvent);
			}
		}
	}

	/**
	 * Shows only a localized generic error dialog. The exception's own content is neither shown
	 * nor logged here.
	 */
	public void showAZAException(Aza100ConnectionException e) {

		String title = LocationTransform.getInstance().getLangValue(
				"LoggerReaderAza100AlertFrameText", "Achtung ! ");
		String msg = LocationTransform.getInstance().getLangValue(
				"LoggerReaderAza100AlertWarning",
				"Warnung ein Fehler ist aufgetreten !");
		// A null parent centers the message on the screen instead of on this dialog.
		JOptionPane.showMessageDialog(null, msg, title,
				JOptionPane.ERROR_MESSAGE);

	}

	/**
	 * Same dialog as showAZAException, with timeout-specific text keys.
	 */
	public void showTimeOutException(TimeoutException e) {
		String title = LocationTransform.getInstance().getLangValue(
				"LoggerReaderTimeoutAlertFrameText", "Achtung ! ");
		String msg = LocationTransform.getInstance().getLangValue(
				"LoggerReaderTimeoutAlertWarning",
				"Warnung ein Fehler ist aufgetreten !");
		JOptionPane.showMessageDialog(null, msg, title,
				JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Used when opening the port fails in actionPerformed. The exception's message is not shown to
	 * the user.
	 */
	public void showSerialException(SerialConnectionException e) {
		String title = LocationTransform.getInstance()
				.getLangValue(
						"LoggerReaderSerialAlertFrameText",
						"Achtung ! ");
		String msg = LocationTransform.getInstance()
				.getLangValue(
						"LoggerReaderSerialAlertWarning",
						"Warnung ein Fehler ist aufgetreten !");
		JOptionPane.showMessageDialog(null, msg, title,
				JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Only logs the exception, and only when a logger is configured. The user is not notified.
	 */
	public void showOtherExceptions(Exception e) {
		if (ProgramProperties.getInstance().getLogger() != null)
			ProgramProperties.getInstance().getLogger().log(Level.ALL,
					"GuiLCD showOtherExceptions Methode", e);

	}

	/**
	 * Enables again the controls the read button disabled. takeOverButton is enabled even in menu
	 * mode, where it stays hidden. readButton is not touched here.
	 */
	public void lcdReaderThreadFinishEvent() {
		startStopReciving.setEnabled(true);
		printButton.setEnabled(true);
		takeOverButton.setEnabled(true);
		showMapButton.setEnabled(true);
		exportButton.setEnabled(true);
		printChartButton.setEnabled(true);
		if (showMenueFlag) {
			menue.setEnableMenueItem("seriallAction", true);
		}
	}

	/**
	 * The message tells the user to reopen the dialog, because the stored day version of a table
	 * stays fixed until its model is replaced.
	 */
	private void showMessageDayVersionError() {
		String title = LocationTransform.getInstance().getLangValue(
				"GuiLCDErrorDayVersionTitel", "Achtung !");
		String msg = LocationTransform
				.getInstance()
				.getLangValue(
						"GuiLCDErrorDayVersionMessage",
						"Es wurden Logger mit verschidenen Tagesversionen ausgelesen. "
								+ "\nBitte starten Sie diesen Dialog erneut, damit das Programm \n"
								+ "Logger mit einer anderen Tagesversion empfangen kann.");

		JOptionPane.showMessageDialog(null, msg, title,
				JOptionPane.ERROR_MESSAGE);

	}

	/**
	 * Switches the map view exactly like showMapButton. When the map is showing, a call hides it
	 * and packs the layout again.
	 */
	public void close() {
		if (showMapFlag) {
			showMapFlag = false;
			addGpsMapVersion(showMapFlag, true);
		} else {
			showMapFlag = true;
			addGpsMapVersion(showMapFlag, true);
		}
	}

	public void receiveLcdSpecialEvent(AzaLcdSpecialEvent lcdSpecialEvent) {

		// Only special events of type LcdSpecialEventData14 are handled, and null data is ignored.
		// Mode 0x0C closes any open monitor and its dialog. Any other mode updates the open
		// monitor, or first creates one if none exists.
		if (lcdSpecialEvent.getDataObject() instanceof LcdSpecialEventData14) {
			if (azProgrammMonitor != null) {
				LcdSpecialEventData14 data = (LcdSpecialEventData14) lcdSpecialEvent
						.getDataObject();
				if (data != null) {
					if (data.getMode() == 0x0C) {
						if (programmDialog != null) {
							programmDialog.setVisible(false);
							programmDialog.dispose();
							programmDialog.removeAll();
							programmDialog = null;
						}
						if (azProgrammMonitor != null) {
							azProgrammMonitor.setVisible(false);
							azProgrammMonitor.removeAll();
							azProgrammMonitor = null;
						}
					} else
						azProgrammMonitor.updateData(data);
				}
			} else {
				LcdSpecialEventData14 data = (LcdSpecialEventData14) lcdSpecialEvent
						.getDataObject();
				if (data != null) {
					if (data.getMode() == 0x0C) {
						if (programmDialog != null) {
							programmDialog.setVisible(false);
							programmDialog.dispose();
							programmDialog.removeAll();
							programmDialog = null;
						}
						if (azProgrammMonitor != null) {
							azProgrammMonitor.setVisible(false);
							azProgrammMonitor.removeAll();
							azProgrammMonitor = null;
						}
					} else {

						// The monitor window is non-modal, 610 by 300 and centered on the screen,
						// so the main dialog keeps receiving while it is open. It is shown before
						// the first updateData call.
						programmDialog = new JDialog(this, false);
						azProgrammMonitor = new GuiAzProgramMonitor(
								programmDialog);
						programmDialog.setLayout(new BorderLayout());
						programmDialog.getContentPane().add(
								azProgrammMonitor, BorderLayout.CENTER);
						programmDialog.setSize(610, 300);
						programmDialog
								.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
						programmDialog
								.setLocation(
										(Toolkit.getDefaultToolkit()
												.getScreenSize().width / 2)
												- (610 / 2),
										(Toolkit.getDefaultToolkit()
												.getScreenSize().height / 2)
												- (300 / 2));
						programmDialog.setVisible(true);
						programmDialog.setResizable(false);

						azProgrammMonitor.updateData(data);
					}
				}
			}
		}
	}
}
