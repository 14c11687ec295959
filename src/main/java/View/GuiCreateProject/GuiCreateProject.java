/*
 * Builds a fixed-size wizard window for creating a project: a left panel with a logo and a
 * read-only text area, and a right panel whose CardLayout steps through four cards. The cards ask,
 * in order, for the project name, SVG or JPG format, how many days the project lasts, and an
 * optional file path. panelCount mirrors the visible card index, and actionPerformed keeps it in
 * step with CardLayout.next and previous while enabling or disabling the back, forward and
 * initially hidden accept buttons. Accept asks CheckProjectExists whether the name is taken. If it
 * is free, accept runs CreateNewProject with the path or null, the format filter and a duration
 * string, then updates the desktop frame's menu items and closes the window.
 */
package View.GuiCreateProject;

import Model.CreateProject.CheckProjectExists;
import Model.CreateProject.CreateNewProject;
import Model.Language.LocationTransform;
import Model.Language.StringHolder;
import Model.Properties.ProgramProperties;

import View.GuiDesktopFrame;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GraphicsConfiguration;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import kodo.util.DataStoreException;

public class GuiCreateProject extends JFrame implements ActionListener {

	/*
	 * Größe des Frames
	 */
	private int sizex = 600, sizey = 400;

	/*
	 * Anzeige des Projektnames Beschreibung der Arbeitsschritte zum einem der
	 * Projektname bzw. der Pfad zum Projekt
	 */
	private JTextArea discripet;

	/*
	 * Das Logo
	 */
	private JLabel lablogo;

	/*
	 * für die Namensabfrage
	 */
	private JLabel projectNaming;

	/*
	 * Panel in dem sich die Buttons Weiter, Zurück, Kancel und Start befinden
	 */
	private JPanel buttonPanel;

	/*
	 * Panel auf der linken Seite des Programms
	 */
	private JPanel leftPanel;

	// -----------Panels startet---------------------------

	/*
	 * Panel auf der Rechten Seite des Programms
	 */
	private JPanel rightPanel;

	/*
	 * Panel in dem das leftPanle und das rightPanel gelagert sind
	 */
	private JPanel mainPanel;

	/*
	 * Includiert die Panles 0-3
	 */
	private JPanel questionTypePanelMain;

	/*
	 * Panel Namensabfrage
	 */
	private JPanel questionTypePanel0;

	/*
	 * Panel Auswahl des Dateiformats
	 */
	private JPanel questionTypePanel1;

	/*
	 * Panel für die Auswahl der Projektdauer
	 */
	private JPanel questionTypePanel11;

	/*
	 * Panel für die Datei-Auswahl
	 */
	private JPanel questionTypePanel2;
	/*
	 * Panel zum Auswählen der Datei
	 */
	private JPanel fileCooserPanel;

	// -------------Panels Stop-----------------------------

	/*
	 * Buttons zum zum vorherigen Thema wechseln / Nächstes Thema
	 */
	private JButton back, forward, accept, chancel;

	/*
	 * Button um eine Datei auszuwählen
	 */
	private JButton choosFile;

	/*
	 * Radiobuttons
	 */
	private JRadioButton svg, jpg;

	/*
	 * For the RadioButtons
	 */
	private ButtonGroup buttonGroup;

	/*
	 * zum einen der Projektname bzw. der Pfad zum Projekt
	 */
	private JTextField projectName, path;

	/*
	 * enthält einen Dateibrowser
	 */
	private JFileChooser fc;

	/*
	 * Welcher Filter ist für das JFileChooser relevant
	 */
	private ExtensionFileFilter fileFilter;

	/*
	 * RadioButton für den 1, 14/7, 21 Tage-Version
	 */
	private JRadioButton oneDya, fourteenDay, twentyoneDay;

	/*
	 * ButtonGroup für den 1, 14/7, 21 Tage-Version
	 */
	private ButtonGroup buttonGroup2;

	/**
	 * Index of the card now shown in questionTypePanelMain, from 0 to 3; it is changed only
	 * together with cl.next or cl.previous so the two stay in step.
	 */
	private int panelCount = 0;

	/**
	 * Attached to projectName in jbInit; its key listener is removed before the window is
	 * disposed, on both cancel and a successful accept.
	 */
	private KeyEventSonderzeichen keyEventProjektname;
	
	//-----------------Konstruktoren-----------------------------

	public GuiCreateProject() throws HeadlessException {
		// Each constructor runs jbInit, which also shows the window. A failure is logged only when
		// the program logger exists, and the frame may then be left partly built.
		super();
		try {
			jbInit();
		} catch (Exception e) {
			if(ProgramProperties.getInstance().getLogger() !=null)
				ProgramProperties.getInstance().getLogger().log(Level.ALL, "GuiCreateProject GuiCreateProject Methode", e);
		}
	}

	public GuiCreateProject(GraphicsConfiguration configuration) {
		super(configuration);
		try {
			jbInit();
		} catch (Exception e) {
			if(ProgramProperties.getInstance().getLogger() !=null)
				ProgramProperties.getInstance().getLogger().log(Level.ALL, "GuiCreateProject GuiCreateProject Methode", e);
		}
	}

	public GuiCreateProject(String title) throws HeadlessException {
		super(title);
		try {
			jbInit();
		} catch (Exception e) {
			if(ProgramProperties.getInstance().getLogger() !=null)
				ProgramProperties.getInstance().getLogger().log(Level.ALL, "GuiCreateProject GuiCreateProject Methode", e);
		}
	}

	public GuiCreateProject(String title, GraphicsConfiguration configuration) {
		super(title, configuration);
		try {
			jbInit();
		} catch (Exception e) {
			if(ProgramProperties.getInstance().getLogger() !=null)
				ProgramProperties.getInstance().getLogger().log(Level.ALL, "GuiCreateProject GuiCreateProject Methode", e);
		}
	}

	/**
	 * Initialisiert die Grafikoberfläche
	 * 
	 * @throws Exception
	 */
	private void jbInit() throws Exception {

		/************************************************************************************************************************************
		 * |*														Linkes Panel
		 * 						* |
		 * ************************************************************************************************************************************/

		leftPanel = new JPanel(new BorderLayout());
		leftPanel.setBorder(BorderFactory
				.createLineBorder(Color.black, 2));
		leftPanel.setBackground(Color.decode("#444AC1"));

		/*
		 * Name oder PFAD des Projektes
		 */
		discripet = new JTextArea();
		// Disabled so the user cannot focus or edit it; the disabled text colour is set to black
		// so the text still reads normally.
		discripet.setEditable(false);
		discripet.setEnabled(false);
		discripet.setDisabledTextColor(Color.black);
		discripet.setRows(16);
		LocationTransform.getInstance().addItem(discripet,
				"GuiCreateProjectTextArea");

		ClassLoader cl = getClass().getClassLoader();

		// The logo is loaded from the classpath through the class loader, so the image must be
		// packaged under images/.
		lablogo = new JLabel(new ImageIcon(cl.getResource("images/Logo.jpg")));
		leftPanel.add("Center", lablogo);

		JScrollPane scrollpane = new JScrollPane(discripet);
		leftPanel.add("South", scrollpane);

		/************************************************************************************************************************************
		 * |* 													RechtesPanel
		 * 											* |
		 * ************************************************************************************************************************************/

		// -------------Buttons-----------------------------------
		/*
		 * Button um ein Panel zurück zu gelangen
		 */
		back = new JButton();
		// Back starts disabled because card 0 has no previous card; forward waits until the caret
		// listener sees a project name.
		back.setEnabled(false);
		LocationTransform.getInstance().addItem(back,
				"GuiCreateProjectBack");

		/*
		 * Button um ein Panel vor zu gelangen
		 */
		forward = new JButton();
		forward.setEnabled(false);
		LocationTransform.getInstance().addItem(forward,
				"GuiCreateProjectForward");

		/*
		 * Button diem ein neues Projekt anzulegen (ruft die Klasse
		 * CreateNewProjekt auf)
		 */
		accept = new JButton();
		// Each button is created without text and registered under a LocationTransform key;
		// updateAllObjects runs once, after every component has been registered.
		LocationTransform.getInstance().addItem(accept,
				"GuiCreateProjectAccept");

		/*
		 * Button um das Anlegen eines neuen Projektes abzubrechen
		 */
		chancel = new JButton();
		LocationTransform.getInstance().addItem(chancel,
				"GuiCreateProjectChancel");

		// -------------ENDE Buttons--------------------------------

		// ------------ButtonGroup----------------------------------

		svg = new JRadioButton("SVG");
		jpg = new JRadioButton("JPG");
		// The group makes SVG and JPG mutually exclusive, so at most one format can be selected.
		buttonGroup = new ButtonGroup();
		buttonGroup.add(svg);
		buttonGroup.add(jpg);
		
		String langString = LocationTransform.getInstance().getLangValue("GuiCreateProOneDay", "1 Tag-Version");
		String langString2 = LocationTransform.getInstance().getLangValue("GuiCreateProSevenDay", "14 / 7 Tage-Version");
		String langString3 = LocationTransform.getInstance().getLangValue("GuiCreateProTwentyDay", "21 Tage-Version");
		
		oneDya = new JRadioButton(langString);
		fourteenDay = new JRadioButton(langString2);
		twentyoneDay = new JRadioButton(langString3);
		// The group allows at most one duration, which the accept branch relies on when it picks
		// the version string.
		buttonGroup2 = new ButtonGroup();
		buttonGroup2.add(oneDya);
		buttonGroup2.add(fourteenDay);
		buttonGroup2.add(twentyoneDay);

		// --------------ENDE ButtonGroup-------------------------

		/*
		 * Panel mit den Button WEITER bzw. ZURÜCK
		 */
		buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(back);
		buttonPanel.add(forward);
		buttonPanel.add(accept);
		// Index 2 is accept because it is the third component added. The code later shows and
		// hides accept through getComponent(2), so the add order must not change.
		buttonPanel.getComponent(2).setVisible(false);
		buttonPanel.add(chancel);

		GridBagConstraints gbc = new GridBagConstraints();

		// ---------------------------0Panel--------------------------------------

		questionTypePanel0 = new JPanel(new GridBagLayout());

		projectName = new JTextField();
		
		keyEventProjektname = new KeyEventSonderzeichen(projectName);
		
		projectNaming = new JLabel();
		LocationTransform.getInstance().addItem(projectNaming,
				"GuiCreateProjectLabelProjectName");
		gbc.weightx = 1.0;
		questionTypePanel0.add(projectNaming, gbc);
		gbc.weightx = 4.0;
		gbc.fill = GridBagConstraints.BOTH;
		questionTypePanel0.add(projectName, gbc);
		gbc.weightx = 1.0;
		// REMAINDER on the empty label closes the row after the name label and the text field;
		// weights 1:4:1 give the field most of the spare width.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.NONE;
		questionTypePanel0.add(new JLabel(), gbc);

		// --------------------------1Panel---------------------------------------

		gbc = new GridBagConstraints();
		questionTypePanel1 = new JPanel(new GridBagLayout());
		gbc.weighty = 0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.BOTH;
		questionTypePanel1.add(svg, gbc);
		gbc.gridheight = 1;
		questionTypePanel1.add(jpg, gbc);

		// --------------------------11Panel--------------------------------------

		gbc = new GridBagConstraints();
		questionTypePanel11 = new JPanel(new GridBagLayout());
		gbc.weighty = 0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.BOTH;
		questionTypePanel11.add(oneDya, gbc);
		gbc.gridheight = 1;
		questionTypePanel11.add(fourteenDay, gbc);
		gbc.gridheight = 1;
		questionTypePanel11.add(twentyoneDay, gbc);

		// --------------------------2Panel--------------------------------------
		gbc = new GridBagConstraints();
		questionTypePanel2 = new JPanel(new GridBagLayout());
		choosFile = new JButton("...");
		path = new JTextField();
		path.setEnabled(false);
		path.setDisabledTextColor(Color.BLACK);
		path.setBackground(Color.WHITE);
		gbc.weightx = 1;
		questionTypePanel2.add(new JLabel(), gbc);
		gbc.weightx = 4;
		gbc.fill = GridBagConstraints.BOTH;
		questionTypePanel2.add(path, gbc);
		gbc.weightx = 1;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.NONE;
		questionTypePanel2.add(choosFile, gbc);

		// ----------------------Category Card panel----------------------------------------------------------------------------

		questionTypePanelMain = new JPanel(new CardLayout());
		// Cards are walked by cl.next and cl.previous in add order: "0" name, "1" format, "2"
		// duration (questionTypePanel11), "3" file path. There are therefore four components and
		// the last index is 3.
		questionTypePanelMain.add("0", questionTypePanel0);
		questionTypePanelMain.add("1", questionTypePanel1);
		questionTypePanelMain.add("2", questionTypePanel11);
		questionTypePanelMain.add("3", questionTypePanel2);

		rightPanel = new JPanel(new BorderLayout());
		rightPanel.add("Center", questionTypePanelMain);
		rightPanel.add("South", buttonPanel);

		/************************************************************************************************************************************
		 * |* 														MainPanel
		 * 								* |
		 * ************************************************************************************************************************************/

		gbc = new GridBagConstraints();
		mainPanel = new JPanel(new GridBagLayout());
		// Integer division: 1/1 is 1 and 7/1 is 7, so leftPanel and rightPanel share spare width
		// in the ratio 1:7.
		gbc.weighty = 1 / 1;
		gbc.weightx = 1 / 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.BOTH;
		mainPanel.add(leftPanel, gbc);

		gbc.weightx = 7 / 1;
		gbc.weighty = 1 / 1;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		mainPanel.add(rightPanel, gbc);

		/************************************************************************************************************************************
		 * |* 
		 * 								THIS
		 * 											* |
		 * ************************************************************************************************************************************/

		this.getContentPane().add(mainPanel);
		
		//--------------------------Sprache-----------------------------------------------------
		
		LocationTransform.getInstance().updateAllObjects();
		
		this.setResizable(false);
		this.setSize(sizex, sizey);
		// Centres the 600×400 frame; on a 1920×1080 screen it is placed at (660, 340).
		this.setLocation(Toolkit.getDefaultToolkit().getScreenSize().width/2 - sizex/2, Toolkit.getDefaultToolkit().getScreenSize().height/2 - sizey/2);
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		// ------------------ActionLister----------------------------------------------

		back.addActionListener(this);
		forward.addActionListener(this);
		chancel.addActionListener(this);
		svg.addActionListener(this);
		jpg.addActionListener(this);

		// Eintellung der Projektdauer
		oneDya.addActionListener(this);
		fourteenDay.addActionListener(this);
		twentyoneDay.addActionListener(this);

		choosFile.addActionListener(this);
		accept.addActionListener(this);

		// Fires on every caret change in projectName. It enables forward as soon as the name has a
		// character and disables it again when the field is emptied.
		projectName.addCaretListener(new CaretListener() {
			public void caretUpdate(CaretEvent e) {
				if (projectName.getText().length() > 0)
					forward.setEnabled(true);
				if (projectName.getText().length() == 0)
					forward.setEnabled(false);
			}
		});

		this.setVisible(true);
	}

	public void actionPerformed(ActionEvent e) {

		// Layout and cards are re-read on every event; com has four entries, so com.length − 1 is
		// 3, the last card.
		CardLayout cl = (CardLayout) questionTypePanelMain.getLayout();

		Component[] com = questionTypePanelMain.getComponents();

		/*
		 * Abbrechen
		 */
		if (e.getSource() == chancel) {
			// Detaches the helper's key listener, then closes the window without creating
			// anything.
			keyEventProjektname.removeKeyListener();
			dispose();
		}

		/*
		 * Vor-Button
		 */
		if (e.getSource() == forward) {

			// Any path chosen earlier is cleared each time the wizard moves forward.
			path.setText("");

			// Advances only while not on the last card. After the step, forward is disabled on
			// card 3 and back is enabled on every card after 0.
			if (panelCount < com.length - 1) {
				cl.next(questionTypePanelMain);
				panelCount = panelCount + 1;
				if (panelCount == com.length - 1) {
					forward.setEnabled(false);
				}
				if (panelCount > 0) {
					back.setEnabled(true);
				}
			}
			/*
			 * Button Weiter -> wenn kein JRadioButton auswählt wurde wird der
			 * Button Weiter deaktiviert
			 */

			// Auswahl des Dateiformats
			if ((!svg.isSelected() & (!jpg.isSelected()))) {
				// Forward is turned off again until this step's choice is made. For example,
				// moving from card 0 to card 1 with no format chosen disables it, and the svg or
				// jpg branch below re-enables it.
				forward.setEnabled(false);
			}

			// Runs on every forward press, so forward is disabled after any step while no duration
			// is chosen. Trace: on card 2 with fourteen days chosen, forward moves panelCount to
			// 3, disables forward and shows accept (index 2).
			if ((!oneDya.isSelected()) & (!fourteenDay.isSelected())
					& (!twentyoneDay.isSelected())) {
				forward.setEnabled(false);
			} else if ((oneDya.isSelected() || fourteenDay.isSelected() || twentyoneDay
					.isSelected())
					&& (panelCount == com.length - 1))
				buttonPanel.getComponent(2).setVisible(true);

		}

		/*
		 * Zurück-Button
		 */
		if (e.getSource() == back) {
			// Going back hides accept, so it reappears only through forward or a chosen file on
			// the last card. Stepping back always leaves panelCount below 3, so forward is
			// re-enabled.
			if (buttonPanel.getComponent(2).isVisible())
				buttonPanel.getComponent(2).setVisible(false);
			if (panelCount > 0) {
				cl.previous(questionTypePanelMain);
				panelCount = panelCount - 1;
				if (panelCount == 0) {
					back.setEnabled(false);
				}
				if (panelCount < com.length - 1) {
					forward.setEnabled(true);
				}
			}
		}

		/*
		 * Radiobutton SVG
		 */
		if (e.getSource() == svg && svg.isSelected() == true) {
			// Choosing a format stores the matching filter, which the chooser and CreateNewProject
			// use, and unlocks forward.
			fileFilter = new ExtensionFileFilter("svg", "SVG Images");
			forward.setEnabled(true);
		}

		/*
		 * RadioButton JPG
		 */
		if (e.getSource() == jpg && jpg.isSelected() == true) {
			fileFilter = new ExtensionFileFilter("jpg", "JPG Images");
			forward.setEnabled(true);
		}

		/*
		 * RadioButton fourteenDay
		 */
		if (e.getSource() == fourteenDay && fourteenDay.isSelected() == true) {
			// Any duration choice unlocks forward; the version string is picked only when accept
			// is pressed.
			forward.setEnabled(true);
		}

		/*
		 * RadioButton oneDya
		 */
		if (e.getSource() == oneDya && oneDya.isSelected() == true) {
			forward.setEnabled(true);
		}

		/*
		 * RadioButton twentyoneDay
		 */
		if (e.getSource() == twentyoneDay && twentyoneDay.isSelected() == true) {
			forward.setEnabled(true);
		}

		/*
		 * File Chooser öffnen und Datei auswählen
		 */
		if (e.getSource() == choosFile) {
			// The chooser opens in the working directory. With the accept-all filter turned off,
			// it offers only the filter rebuilt here from the currently selected format.
			fc = new JFileChooser(System.getProperty("user.dir"));
			LocationTransform.getInstance().addItem(fc,
					"GuiCreateProjectFileChooseDialog");
			LocationTransform.getInstance().updateLastObject();
			fc.setAcceptAllFileFilterUsed(false);
			if(svg.isSelected()){
				fileFilter = new ExtensionFileFilter("svg", "SVG Images");

			fc.addChoosableFileFilter(fileFilter);}
			if(jpg.isSelected()){
			fileFilter = new ExtensionFileFilter("jpg", "JPG Images");

			fc.addChoosableFileFilter(fileFilter);}
			int returnVal = fc.showOpenDialog(fileCooserPanel);
			// Only an approved choice sets the path and shows accept; cancelling the dialog leaves
			// the path and the buttons unchanged. updateUI refreshes the button panel after the
			// visibility change.
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				path.setText(fc.getSelectedFile().getPath());
				buttonPanel.getComponent(2).setVisible(true);
				buttonPanel.updateUI();
			}
		}

		/*
		 * Button für das erstellen eines neuen Projektes
		 */
		if (e.getSource() == accept) {
			try {
				// A name reported as free leads to creation; a taken name shows a localised error
				// and keeps the window open for another attempt.
				if (!(new CheckProjectExists(projectName.getText())
						.isExistFlag())) {
					//Wenn das Projekt 1 Tag lang abrufbar sein soll
					if (oneDya.isSelected() & (!fourteenDay.isSelected() )& (!twentyoneDay.isSelected())){
						// A blank or whitespace-only path is passed to CreateNewProject as null;
						// any other path is passed unchanged.
						if(path.getText().trim().equals("")){
							// run() is called directly, so creation finishes on this thread before
							// the menu items are updated and the window is closed.
							new CreateNewProject(null, projectName
									.getText(), fileFilter, "ONE_DAY_VERSION").run();
						} else {
							new CreateNewProject(path.getText(), projectName
									.getText(), fileFilter, "ONE_DAY_VERSION").run();
						}
					}
					//Wenn das Projekt 7 oder aber auch 14 tage lang abrufbar sein soll
					else if (!oneDya.isSelected() & fourteenDay.isSelected() & (!twentyoneDay.isSelected())){
						if(path.getText().trim().equals("")){
							new CreateNewProject(null, projectName
									.getText(), fileFilter, "FOURTEEN_DAY_VERSION").run();
						} else {
							new CreateNewProject(path.getText(), projectName
									.getText(), fileFilter, "FOURTEEN_DAY_VERSION").run();
						}
					}
					else {
						if(path.getText().trim().equals("")){
							new CreateNewProject(null, projectName
									.getText(), fileFilter, "TWENTYONE_DAY_VERSION").run();
						} else {
							new CreateNewProject(path.getText(), projectName
									.getText(), fileFilter, "TWENTYONE_DAY_VERSION").run();
						}
					}

					// Reached only after run() returns: the desktop frame's database menu item is
					// disabled, and deleting and shrinking the project are enabled.
					GuiDesktopFrame.getInstance().setEnabledDatabaseMenueItem(false);
					GuiDesktopFrame.getInstance().setEnabledDeleteProject(true);
					GuiDesktopFrame.getInstance().setEnabledShrinkDatabase(true);					
					keyEventProjektname.removeKeyListener();
					dispose();

				} else {
					
					// Message and title are StringHolder objects registered with
					// LocationTransform, and their text is read only after updateLastObject has
					// run for each.
					StringHolder message = new StringHolder("MessageText");
					LocationTransform.getInstance().addItem(message, "GuiCreateProjectFailMessage");
					LocationTransform.getInstance().updateLastObject();
					StringHolder title = new StringHolder("FrameText");
					LocationTransform.getInstance().addItem(title, "GuiCreateProjectFailFrameText");
					LocationTransform.getInstance().updateLastObject();
					JOptionPane.showMessageDialog(null,  message.getText(), title.getText(),
							JOptionPane.ERROR_MESSAGE);
				}
			} catch (DataStoreException ex) {
				// A DataStoreException shows a localised error dialog, is logged when a logger
				// exists, and then ends the whole program through System.exit(0).
				StringHolder message = new StringHolder("MessageText");
				LocationTransform.getInstance().addItem(message, "LoadProjectDatabaseFailMessage");
				LocationTransform.getInstance().updateLastObject();
				StringHolder title = new StringHolder("FrameText");
				LocationTransform.getInstance().addItem(title, "LoadProjectDatabaseFailFrameText");
				LocationTransform.getInstance().updateLastObject();
				JOptionPane.showMessageDialog(null,  message.getText(), title.getText(), JOptionPane.ERROR_MESSAGE);
				if(ProgramProperties.getInstance().getLogger() !=null)
					ProgramProperties.getInstance().getLogger().log(Level.ALL, "LoadProject LoadProject Methode", ex);
				System.exit(0);
			}
		}
	}

}
