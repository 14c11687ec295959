package View;

import Model.District;
import Model.DistrictList;
import Model.Language.LocationTransform;
import Model.Language.StringHolder;
import Model.Project.DeleteProject;
import Model.Project.LoadProject;
import Model.Project.SaveProject;
import Model.Properties.ProgramProperties;
import Model.com.SerialConnectionException;

import View.GuiCalendar.GuiCalendarDialog;
import View.GuiComm.GuiComm;
import View.GuiCreateDatabase.GuiCreateDatabase;
import View.GuiCreateProject.GuiCreateProject;
import View.GuiJpg.GuiJpgLoadPicture;
import View.GuiMoveMeasurement.Trash;
import View.LoggerControl.GuiLoggerReader;
import View.LoggerControl.LCD.GuiLCD;
import View.Utilities.ProcessingBar;

import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.event.WindowStateListener;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
 * Diese Klasse repräsentiert das Gui-Hauptfenster und ist ein Singleton. Dadurch
 * kann nur ein Hauptfenster existieren.
 */
public class GuiDesktopFrame extends JFrame implements ActionListener
{

  private JPanel pane;

  private JMenuBar mbar;

  // Menue 1
  private JMenu menu1;

  private JMenuItem open, close, exit, newProject, deleteProject, save, startLoggerReader;

  // Menue 2
  private JMenu menu2;

  // Untermenue Sprache
  private JMenu sublanguage;

  private JRadioButtonMenuItem germanButton, englishButton, frenchButton, spanishButton, italianButton, danishButton,
  norwegianButton, swedishButton, portugueseButton, polishButton;

  private ButtonGroup laguageGroup;

  // Untermenue Kommunikation
  private JMenu communication;

  private JMenuItem gsm, serially, database;

  // Menue 3
  private JMenu menu3;

  private JMenuItem clearTrash, clearDatabase;

  // Untermenü Arbeitsplatz in Menü 2
  private JMenu workspaceView;

  private JRadioButtonMenuItem wspView1, wspView2;

  private ButtonGroup workspaceViewButtonGroup;

  private JDesktopPane jdp;

  // Definition der Nebenklassen
  private WindowSubEvent winEvent = null;

  private static GuiDesktopFrame instance = null;

  /**
   * getWorkspaceIsSet returns one of these two values once a view has been set.
   */
  public static final String WORKSPACE_VIEW_1 = "WORKSPACE_VIEW_1";

  public static final String WORKSPACE_VIEW_2 = "WORKSPACE_VIEW_2";

  private String workspaceIsSet;

  public static final String PROGRAMM_VERSION = "1.0.5.30";

  /**
   * The title is built once, when the class loads. The close action restores it.
   */
  public static final String PROGRAMM_TITEL = "AZA 100 - Version " + PROGRAMM_VERSION;

  /**
   * Konstruktor
   * 
   * @throws HeadlessException
   */
  private GuiDesktopFrame() throws HeadlessException
  {
    super();
    // If any step in jbInit throws, the remaining steps are skipped. The exception is only logged
    // when a logger exists, and the constructor still completes, so getInstance hands out a partly
    // built frame.
    try {
      jbInit();
    } catch (Exception e) {
      // otherwise log error to logger
      if (ProgramProperties.getInstance().getLogger() != null) {
        ProgramProperties.getInstance().getLogger().log(Level.ALL,
            "GuiDesktopFrame GuiDesktopFrame Methode", e);
      }
    }
  }

  /**
   * Diese Methode ist dazu da, um ein lokales hauptfenster zu erstellen
   * 
   * @throws Exception
   */
  private void jbInit() throws Exception
  {
    // Setzt das Aussehen auf Standart-System-Look&Feel
    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

    // Setzt das Icon
    ClassLoader classLoader = this.getClass().getClassLoader();
    // The icon is loaded from the class path. If the image is missing, getResource returns null,
    // and the icon construction throws, which aborts jbInit.
    this.setIconImage(new ImageIcon(classLoader.getResource("images/Reciver.gif")).getImage());

    // Erstellt eine Instanz der Nebenklasse WindowSubEvent
    winEvent = new WindowSubEvent();

    // Menue Sprache bilden
    laguageGroup = new ButtonGroup();

    // Neues Menue 1
    menu1 = new JMenu();
    LocationTransform.getInstance().addItem(menu1, "Datei");
    // Untermenue 1
    open = new JMenuItem();
    open.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK));
    LocationTransform.getInstance().addItem(open, "Öffnen");

    close = new JMenuItem();
    close.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK));
    LocationTransform.getInstance().addItem(close, "Schliessen");

    exit = new JMenuItem();
    exit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, ActionEvent.CTRL_MASK));
    LocationTransform.getInstance().addItem(exit, "Beenden");

    newProject = new JMenuItem();
    newProject.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK));
    LocationTransform.getInstance().addItem(newProject, "Neu");

    deleteProject = new JMenuItem();
    // Delete stays disabled until a project is created, or until setEnabledDeleteProject is
    // called.
    deleteProject.setEnabled(false);
    LocationTransform.getInstance().addItem(deleteProject, "ProjectLoeschen");

    save = new JMenuItem();
    save.setVisible(false);
    LocationTransform.getInstance().addItem(save, "Speichern");

    // Neues Menue 2
    menu2 = new JMenu();
    LocationTransform.getInstance().addItem(menu2, "Einstellungen");

    sublanguage = new JMenu();
    LocationTransform.getInstance().addItem(sublanguage, "Sprache");

    // Unter Menü von Menü 2 - Sprachmenü
    germanButton = new JRadioButtonMenuItem();
    LocationTransform.getInstance().addItem(germanButton, "Deutsch");

    englishButton = new JRadioButtonMenuItem();
    LocationTransform.getInstance().addItem(englishButton, "Englisch");

    frenchButton = new JRadioButtonMenuItem();
    LocationTransform.getInstance().addItem(frenchButton, "Französisch");

    spanishButton = new JRadioButtonMenuItem();
    LocationTransform.getInstance().addItem(spanishButton, "Spanisch");

    italianButton = new JRadioButtonMenuItem();
    LocationTransform.getInstance().addItem(italianButton, "Italienisch");

    danishButton = new JRadioButtonMenuItem();
    LocationTransform.getInstance().addItem(danishButton, "Dänisch");

    norwegianButton = new JRadioButtonMenuItem();
    LocationTransform.getInstance().addItem(norwegianButton, "Norwegisch");

    swedishButton = new JRadioButtonMenuItem();
    LocationTransform.getInstance().addItem(swedishButton, "Schwedisch");

    portugueseButton = new JRadioButtonMenuItem();
    LocationTransform.getInstance().addItem(portugueseButton, "Portugisisch");

    polishButton = new JRadioButtonMenuItem();
    LocationTransform.getInstance().addItem(polishButton, "Polnisch");

    // The button group keeps exactly one language selected once setLanguage has selected one.
    laguageGroup.add(germanButton);
    laguageGroup.add(englishButton);
    laguageGroup.add(frenchButton);
    laguageGroup.add(italianButton);
    laguageGroup.add(spanishButton);
    laguageGroup.add(portugueseButton);
    laguageGroup.add(swedishButton);
    laguageGroup.add(norwegianButton);
    laguageGroup.add(danishButton);
    laguageGroup.add(polishButton);

    // Unter Menü von Menü 2 - Kommunikationsmenü
    communication = new JMenu();
    LocationTransform.getInstance().addItem(communication, "Kommunikation");

    serially = new JMenuItem();
    LocationTransform.getInstance().addItem(serially, "Seriell");

    // gsm gets a listener below, but it is disabled as the last step of jbInit.
    gsm = new JMenuItem();
    LocationTransform.getInstance().addItem(gsm, "GSM");

    database = new JMenuItem();
    LocationTransform.getInstance().addItem(database, "Datenbank");

    // Neues Menue 3
    menu3 = new JMenu("Extras");
    LocationTransform.getInstance().addItem(menu3, "Extras");
    clearTrash = new JMenuItem("Papierkorb leeren");
    LocationTransform.getInstance().addItem(clearTrash, "PapierkorbLeeren");

    clearDatabase = new JMenuItem("Datenbasis verkleinern");
    // Shrinking the database needs a current project, so this item starts out disabled, like
    // deleteProject.
    clearDatabase.setEnabled(false);
    LocationTransform.getInstance().addItem(clearDatabase, "DatenbasisVerkleinern");

    startLoggerReader = new JMenuItem("Logger auslesen");
    LocationTransform.getInstance().addItem(startLoggerReader, "startLoggerReader");

    workspaceView = new JMenu("Arbeitsplatz");
    LocationTransform.getInstance().addItem(workspaceView, "ArbeitsplatzMenue");

    wspView1 = new JRadioButtonMenuItem("Ansicht 1");
    LocationTransform.getInstance().addItem(wspView1, "ArbeitsplatzMenueItem1");

    wspView2 = new JRadioButtonMenuItem("Ansicht 2");
    LocationTransform.getInstance().addItem(wspView2, "ArbeitsplatzMenueItem2");

    // Erstellt den Button Gruppe und fügt die beiden Buttons hinzu
    workspaceViewButtonGroup = new ButtonGroup();
    // The button group keeps exactly one view selected.
    workspaceViewButtonGroup.add(wspView1);
    workspaceViewButtonGroup.add(wspView2);

    // fügt die beiden Buttons zum Arbeitsplatzmenü hinzu
    workspaceView.add(wspView1);
    workspaceView.add(wspView2);

    // Menueleiste
    mbar = new JMenuBar();

    // Panel
    pane = new JPanel();
    pane.add(mbar);
    setContentPane(pane);

    // Adde Menuee 1 mit Menuepunkten
    menu1.add(newProject);
    menu1.addSeparator();
    menu1.add(open);
    menu1.add(close);
    menu1.add(deleteProject);
    menu1.add(save);
    menu1.addSeparator();
    menu1.add(startLoggerReader);
    menu1.addSeparator();
    menu1.add(exit);

    // Adde Menuee 2 mit den anderen Menuees
    menu2.add(sublanguage); // Untermenü von Menü2 Adde Menuee Sprache mit
    // Menuepunkten

    sublanguage.add(germanButton);
    sublanguage.add(englishButton);
    sublanguage.add(frenchButton);
    sublanguage.add(italianButton);
    sublanguage.add(spanishButton);
    sublanguage.add(portugueseButton);
    sublanguage.add(swedishButton);
    sublanguage.add(norwegianButton);
    sublanguage.add(danishButton);
    sublanguage.add(polishButton);

    // fügt Menükoponente hinzu
    menu2.add(workspaceView);

    // Adde Menuees Kommunikation   mit den Menuepunkten
    menu2.add(communication);  // Untermenü von Menü 2

    communication.add(gsm);
    communication.add(serially);
    menu2.addSeparator();
    menu2.add(database);

    // Adde Menue 3 mit Menüpunkten
    menu3.add(clearTrash);
    menu3.add(clearDatabase);

    // Adde alles zur Menüleiste
    mbar.add(menu1);
    mbar.add(menu2);
    mbar.add(menu3);

    // setJMenuBar moves mbar into the root pane, because a Swing component has only one parent.
    // The pane that held it is replaced by jdp further down.
    setJMenuBar(mbar);

    // Setzt Menueeinstellungen auf sichtbar
    mbar.setVisible(true);

    // Anmelden der Menuees
    open.addActionListener(this);
    close.addActionListener(this);
    save.addActionListener(this);
    newProject.addActionListener(this);
    deleteProject.addActionListener(this);
    exit.addActionListener(this);
    germanButton.addActionListener(this);
    englishButton.addActionListener(this);
    frenchButton.addActionListener(this);
    italianButton.addActionListener(this);
    spanishButton.addActionListener(this);
    portugueseButton.addActionListener(this);
    norwegianButton.addActionListener(this);
    swedishButton.addActionListener(this);
    danishButton.addActionListener(this);
    polishButton.addActionListener(this);
    serially.addActionListener(this);
    gsm.addActionListener(this);
    database.addActionListener(this);
    clearTrash.addActionListener(this);
    clearDatabase.addActionListener(this);

    wspView1.addActionListener(this);
    wspView2.addActionListener(this);

    // The same WindowSubEvent instance serves the main frame and every dialog it opens. It tells
    // them apart by the event source.
    this.addWindowListener(getWinEvent());

    startLoggerReader.addActionListener(this);

    // Die Desktopleiste wird erstellt
    jdp = new JDesktopPane();

    // Die Frames werden zur Deskopleiste hinzugefügt
    jdp.add(GuiDistrict.getInstance());
    jdp.add(GuiSelectedDistrict.getInstance());
    jdp.add(GuiChart.getInstance());
    jdp.add(GuiDetail.getInstance());
    jdp.add(GuiValueList.getInstance());

    // Setzt die Desktopleiste als Inhalt des Fensters
    this.setContentPane(jdp);
    jdp.setVisible(true);

    // Setzt den Programmtitel je nach Programmversion
    setTitle(PROGRAMM_TITEL);

    // Setzt die Standart Sprache
    setLanguage(0);

    // stellt den Arbeitsplatzaufbau her !!!
    setWorkspaceView(0);
	
	// Ueberpruefe ob die Sprache auswaehlbar ist
	chekAvailableLanguage();

    // Set size
    setSize(Toolkit.getDefaultToolkit().getScreenSize());
    // Together with the screen size above, this makes the frame cover the whole screen. The window
    // is not put into the maximized state.
    setLocation(0, 0);

    // JFrame passes windowClosing to its listeners before it applies the default close operation,
    // so WindowSubEvent saves the properties before the JVM exits.
    this.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

    // Setzt die GSM Option auf Disable
    gsm.setEnabled(false);
  }

  /**
   * Setzt die übergebene Sprache, je nachdem wie der Int-Wert übergeben wird.
   * 
   * @param language
   *          ist die Eingestellte Sprache des Benutzers
   */
  public void setLanguage(int language)
  {

    // Language codes are 0 German, 1 English, 2 French, 3 Spanish, 4 Italian, 5 Danish, 6
    // Norwegian, 7 Swedish, 8 Portuguese, 9 Polish. The same codes must stay in step across
    // setLanguage, disableLanguageButtons and actionPerformed. Any other value falls back to
    // German (0).
    switch (language) {
    // Deutsch
    case 0:
      // setSelected does not fire an ActionEvent, so this path never reaches actionPerformed and
      // does not write the "Language" property.
      germanButton.setSelected(true);
      LocationTransform.getInstance().setCurrentLocal(language);
      break;
    // Englisch
    case 1:
      englishButton.setSelected(true);
      LocationTransform.getInstance().setCurrentLocal(language);
      break;
    // französisisch
    case 2:
      frenchButton.setSelected(true);
      LocationTransform.getInstance().setCurrentLocal(language);
      break;
    // spanish
    case 3:
      spanishButton.setSelected(true);
      LocationTransform.getInstance().setCurrentLocal(language);
      break;
    // italienisch
    case 4:
      italianButton.setSelected(true);
      LocationTransform.getInstance().setCurrentLocal(language);
      break;
    // dänisch
    case 5:
      danishButton.setSelected(true);
      LocationTransform.getInstance().setCurrentLocal(language);
      break;
    // norwegisch
    case 6:
      norwegianButton.setSelected(true);
      LocationTransform.getInstance().setCurrentLocal(language);
      break;
    // schwedisch
    case 7:
      swedishButton.setSelected(true);
      LocationTransform.getInstance().setCurrentLocal(language);
      break;
    // Portugisisch
    case 8:
      portugueseButton.setSelected(true);
      LocationTransform.getInstance().setCurrentLocal(language);
      break;
    // Polnisch
    case 9:
      polishButton.setSelected(true);
      LocationTransform.getInstance().setCurrentLocal(language);
      break;
    // Standart deutsch
    default:
      germanButton.setSelected(true);
      LocationTransform.getInstance().setCurrentLocal(0);
      break;
    }
  }

  /**
   * Setzt die übergebene Ansicht, will heißen wie soll der Arbeitsplatz
   * aussehen.
   * 
   * @param viewNumber
   */
  public void setWorkspaceView(int viewNumber)
  {

    // View 0 and 1 move all five internal frames to their layout. Any other value lays them out as
    // view 1 and selects its button, but leaves workspaceIsSet as it was. That is null if no
    // earlier call set it.
    switch (viewNumber) {
    // View 1
    case 0:
      GuiDistrict.getInstance().setInitPosition(0);
      GuiSelectedDistrict.getInstance().setInitPosition(0);
      GuiChart.getInstance().setInitPosition(0);
      GuiValueList.getInstance().setInitPosition(0);
      GuiDetail.getInstance().setInitPosition(0);
      workspaceIsSet = WORKSPACE_VIEW_1;
      wspView1.setSelected(true);
      break;
    // View 2
    case 1:
      GuiDistrict.getInstance().setInitPosition(1);
      GuiSelectedDistrict.getInstance().setInitPosition(1);
      GuiChart.getInstance().setInitPosition(1);
      GuiValueList.getInstance().setInitPosition(1);
      GuiDetail.getInstance().setInitPosition(1);
      workspaceIsSet = WORKSPACE_VIEW_2;
      wspView2.setSelected(true);
      break;
    // Standartwert aus view 1
    default:
      GuiDistrict.getInstance().setInitPosition(0);
      GuiSelectedDistrict.getInstance().setInitPosition(0);
      GuiChart.getInstance().setInitPosition(0);
      GuiValueList.getInstance().setInitPosition(0);
      GuiDetail.getInstance().setInitPosition(0);
      wspView1.setSelected(true);
      break;
    }

  }

  /**
   * Diese Methode Überprüft die Sprachräume, die Verfügbar sind !
   */
  private void chekAvailableLanguage()
  {
    
    // Hole die verfügable Sprachräume
    HashMap languageList = LocationTransform.getInstance().getAvailableLocals();
    // The map is raw. Keys must be Integer and values Boolean, or the casts below throw. This loop
    // only disables buttons for unavailable locales and never enables them again.
    Set keys = languageList.keySet();
    for (Iterator iterator = keys.iterator(); iterator.hasNext();) {
      Integer key = (Integer) iterator.next();
      Boolean status = (Boolean) languageList.get(key);
      this.disableLanguageButtons(key.intValue(), status.booleanValue());
    }
  }
  
  /**
   * Hilfsfunktion, welche die Sprachräume deaktiviert
   * @param status enthält die Information, ob die Sprachräum ein true == verfügbar oder false == nicht verfügbar ist.
   */
  private void disableLanguageButtons(int key, boolean status) {
	  // The case order differs from setLanguage, but each code maps to the same button as there.
	  switch (key) {
		case 0 :
			if(!status) {
				germanButton.setEnabled(false);
			}
			break;
		case 1 :
			if(!status) {
				englishButton.setEnabled(false);
			}
			break;
		case 2 :
			if(!status) {
				frenchButton.setEnabled(false);
			}
			break;
		case 3 :
			if(!status) {
				spanishButton.setEnabled(false);
			}
			break;
		case 4 :
			if(!status) {
				italianButton.setEnabled(false);
			}
			break;
		case 9 :
			if(!status) {
				polishButton.setEnabled(false);
			}
			break;
		case 8 :
			if(!status) {
				portugueseButton.setEnabled(false);
			}
			break;
		case 5 :
			if(!status) {
				danishButton.setEnabled(false);
			}
			break;
		case 7 :
			if(!status) {
				swedishButton.setEnabled(false);
			}
			break;
		case 6 :
			if(!status) {
				norwegianButton.setEnabled(false);
			}
			break;
		default :
			break;
	}
  }
  
  /**
   * Diese Methode ist für das Freigeben und Sperren des Menuepunktes Datenbank
   * verantwortlich.
   * 
   * @param status
   *          TRUE aktiv || FALSE inaktiv der Menuepunkt
   */
  public void setEnabledDatabaseMenueItem(boolean status)
  {
    database.setEnabled(status);
  }

  /**
   * Diese Methode ist für das Freigeben und Sperren des Menuepunktes löschen
   * verantwortlich.
   * 
   * @param status
   *          TRUE aktiv || FALSE inaktiv vom Menue
   */
  public void setEnabledDeleteProject(boolean status)
  {
    deleteProject.setEnabled(status);
  }

  /**
   * Diese Methode ist für das Freigeben und sperren des Menuees Öffenen
   * verantwortlich.
   * 
   * @param status
   *          TRUE aktiv || FALSE inaktiv vom Menue
   */
  public void setEnabledOpenProject(boolean status)
  {
    open.setEnabled(status);
  }

  /**
   * Diese Methode ist für das Freigeben und sperren des Menuees Neu
   * verantwortlich.
   * 
   * @param status
   *          TRUE aktiv || FALSE inaktiv vom Menue
   */
  public void setEnabledNewProject(boolean status)
  {
    newProject.setEnabled(status);
  }

  /**
   * Diese Methode ist für das Freigeben und sperren des Menuees PapierkorbLeeren
   * verantwortlich.
   * 
   * @param status
   *          TRUE aktiv || FALSE inaktiv vom Menue
   */
  public void setEnabledClearTrash(boolean status)
  {
    this.clearTrash.setEnabled(status);
  }

  /**
   * Diese Methode ist für das Freigeben und sperren des Menuees DatenbasisVerkleinern
   * verantwortlich.
   * 
   * @param status
   *          TRUE aktiv || FALSE inaktiv vom Menue
   */
  public void setEnabledShrinkDatabase(boolean status)
  {
    this.clearDatabase.setEnabled(status);
  }

  /**
   * Diese Methode sorgt dass der Arbeitsplatz sauber gemacht wird. Das
   * bedeutet es wird alles in der JDO von der Datenbank gelöst, es wird die
   * DisctrictList geleert und alle Inhalte in den einzelnen Gui´s gelöscht.
   */
  public void clearWorkSpace()
  {
    Iterator it;
    // Every district, with its locations and acoustics loggers, is made transient while the
    // persistence manager is still open. The manager is evicted and closed only at the end, after
    // the list and the panels are cleared.
    if (DistrictList.getInstance().size() != 0) {
      it = DistrictList.getInstance().iterator();
      while (it.hasNext()) {
        District district = (District) it.next();
        // getLocations and getAcousticsLogger return maps. Only their values are detached here,
        // and the children are detached before their district.
        ProgramProperties.getInstance().getPersistenceManager().makeTransientAll(district.getLocations().values());
        ProgramProperties.getInstance().getPersistenceManager().makeTransientAll(district.getAcousticsLogger().values());
        ProgramProperties.getInstance().getPersistenceManager().makeTransient(district);
        district = null;
      }
    }
    GuiDistrict.getInstance().clearPanel();
    GuiSelectedDistrict.getInstance().clearPanel();
    GuiChart.getInstance().clearPanel();
    GuiValueList.getInstance().clearPanel();
    GuiDetail.getInstance().clearPanel();
    DistrictList.getInstance().clear();
    ProgramProperties.getInstance().getPersistenceManager().evictAll();
    // After this close, the next project action has to work with a persistence manager that is not
    // closed. open, close, newProject and deleteProject all call or follow clearWorkSpace.
    ProgramProperties.getInstance().getPersistenceManager().close();
    // This is only a request to the JVM to collect garbage, made after the references were
    // dropped.
    Runtime.getRuntime().gc();
  }

  /**
   * Action Performed Methode welche für das auslösen von Events verantwortlich
   * ist.
   * 
   * @param e
   */
  public void actionPerformed(ActionEvent e)
  {
    // These are independent if blocks, not else-if, but a source matches at most one of them.
    if (e.getSource() == open) {
      // The workspace is cleared before loading, so the opened project replaces the current one
      // instead of being merged into it.
      this.clearWorkSpace();
      // Erstellt eine Instanz von LoadProject
      new LoadProject();
    }
    if (e.getSource() == close) {
      this.clearWorkSpace();
      // After close, the menu state is that no project is loaded: delete and shrink are off, and
      // open, new and database are on.
      this.setEnabledDatabaseMenueItem(true);
      // Setzt Delete und DatenbasisVerkleinern auf False
      deleteProject.setEnabled(false);
      clearDatabase.setEnabled(false);
      // Setzt Open und New auf True
      open.setEnabled(true);
      newProject.setEnabled(true);
      // Setzt den Titel zurück
      setTitle(PROGRAMM_TITEL);
    }
    if (e.getSource() == save) {
      // Erstellt eine Instanz von SaveProject
      new SaveProject();
    }
    if (e.getSource() == exit) {
      try {
        ProgramProperties.getInstance().saveProperties();
      } catch (IOException ioe) {
        // otherwise log error to logger
        if (ProgramProperties.getInstance().getLogger() != null) {
          ProgramProperties.getInstance().getLogger().log(Level.ALL,
              "GuiDesktopFrame actionPerformed Methode", ioe);
        }
      }
      // The JVM exits even when saving the properties failed. That failure is only logged.
      System.exit(0);
    }
    if (e.getSource() == germanButton) {
      LocationTransform.getInstance().setCurrentLocal(0);
      // The property stores the same numeric code that setLanguage accepts, as a string. For
      // example, Italian is stored as "4".
      ProgramProperties.getInstance().setProperty("Language", new Integer(0).toString());
      GuiValueList.getInstance().updateUI();
    }
    if (e.getSource() == englishButton) {
      LocationTransform.getInstance().setCurrentLocal(1);
      ProgramProperties.getInstance().setProperty("Language", new Integer(1).toString());
      GuiValueList.getInstance().updateUI();
    }
    if (e.getSource() == frenchButton) {
      LocationTransform.getInstance().setCurrentLocal(2);
      ProgramProperties.getInstance().setProperty("Language", new Integer(2).toString());
    }
    if (e.getSource() == italianButton) {
      LocationTransform.getInstance().setCurrentLocal(4);
      ProgramProperties.getInstance().setProperty("Language", new Integer(4).toString());
    }
    if (e.getSource() == danishButton) {
      LocationTransform.getInstance().setCurrentLocal(5);
      ProgramProperties.getInstance().setProperty("Language", new Integer(5).toString());
    }
    if (e.getSource() == norwegianButton) {
      LocationTransform.getInstance().setCurrentLocal(6);
      ProgramProperties.getInstance().setProperty("Language", new Integer(6).toString());
    }
    if (e.getSource() == portugueseButton) {
      LocationTransform.getInstance().setCurrentLocal(8);
      ProgramProperties.getInstance().setProperty("Language", new Integer(8).toString());
    }
    if (e.getSource() == spanishButton) {
      LocationTransform.getInstance().setCurrentLocal(3);
      ProgramProperties.getInstance().setProperty("Language", new Integer(3).toString());
    }
    if (e.getSource() == swedishButton) {
      LocationTransform.getInstance().setCurrentLocal(7);
      ProgramProperties.getInstance().setProperty("Language", new Integer(7).toString());
    }
    if (e.getSource() == polishButton) {
      LocationTransform.getInstance().setCurrentLocal(9);
      ProgramProperties.getInstance().setProperty("Language", new Integer(9).toString());
    }
    if (e.getSource() == newProject) {
      // Rufe die Instanz für die Projekterstellung auf
      this.clearWorkSpace();
      // Sperrt das Hauptfenster, bis der Dialog geschlossen wird
      setEnabled(false);
      GuiCreateProject gcp = new GuiCreateProject();
      gcp.addWindowListener(getWinEvent());
      // Setzt die Menueaktivierungen
      deleteProject.setEnabled(true);
      clearDatabase.setEnabled(true);
    }
    if (e.getSource() == deleteProject) {
      // Ladet das Item in StringHolder
      StringHolder messageText = new StringHolder(
          "Achtung!\nSie sind im Befriff das aktuelle Projekt und alle dazugehörigen Daten zu löschen.\nMöchten Sie das aktuelle Projekt endgültig löschen?");
      LocationTransform.getInstance().addItem(messageText, "GuiDesktopFrameDeleteProjectMessage");
      // updateLastObject acts on the item added just before it and sets its translated text. Each
      // addItem/updateLastObject pair must stay together and in this order, before getText is
      // read.
      LocationTransform.getInstance().updateLastObject();
      StringHolder frameText = new StringHolder("Project löschen?");
      LocationTransform.getInstance().addItem(frameText, "GuiDesktopFrameDeleteProjectFrameText");
      LocationTransform.getInstance().updateLastObject();
      StringHolder yes = new StringHolder("Ja");
      LocationTransform.getInstance().addItem(yes, "optionYes");
      LocationTransform.getInstance().updateLastObject();
      StringHolder no = new StringHolder("Nein");
      LocationTransform.getInstance().addItem(no, "optionNo");
      LocationTransform.getInstance().updateLastObject();
      Object[] options =
        {yes.getText(), no.getText()};
      // With DEFAULT_OPTION and a custom options array, the return value is the index of the
      // chosen button, so index 0 ("yes") equals YES_OPTION, which is 0. Closing the dialog
      // returns CLOSED_OPTION (-1), which is handled the same as "no".
      int n = JOptionPane.showOptionDialog(null, messageText.getText(), frameText.getText(),
          JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]);
      if (n == JOptionPane.YES_OPTION) {
        // The menu state reset below matches the close branch, except that the workspace is not
        // cleared here.
        new DeleteProject();
        deleteProject.setEnabled(false);
        clearDatabase.setEnabled(false);
        database.setEnabled(true);
        open.setEnabled(true);
        newProject.setEnabled(true);
      }
    }
    if (e.getSource() == serially) {
      this.setEnabled(false);
      GuiComm guiComm = new GuiComm();
      guiComm.addWindowListener(getWinEvent());
    }
    if (e.getSource() == gsm) {
      System.out.println("Not implementet yet");
    }
    if (e.getSource() == database) {
      this.setEnabled(false);
      GuiCreateDatabase guiOpenDatabase = new GuiCreateDatabase();
      guiOpenDatabase.addWindowListener(getWinEvent());
    }
    if (e.getSource() == clearTrash) {
      // Ladet das Item in StringHolder
      StringHolder messageText = new StringHolder(
          "Achtung!\nSie sind im Begriff alle Daten aus den Papierkorb zu entfernen.\nSollen die Daten entgültig gelöscht werden?");
      LocationTransform.getInstance().addItem(messageText, "GuiDesktopFrameClearTrashMessage");
      // Ladet eine Referenz auf message und setzte sie auf den übreserzungsset
      // in diesem Falle setText
      LocationTransform.getInstance().updateLastObject();
      StringHolder frameText = new StringHolder("Project löschen");
      LocationTransform.getInstance().addItem(frameText, "GuiDesktopFrameClearTrashFrameText");
      LocationTransform.getInstance().updateLastObject();
      StringHolder yes = new StringHolder("Ja");
      LocationTransform.getInstance().addItem(yes, "optionYes");
      LocationTransform.getInstance().updateLastObject();
      StringHolder no = new StringHolder("Nein");
      LocationTransform.getInstance().addItem(no, "optionNo");
      LocationTransform.getInstance().updateLastObject();
      Object[] options =
        {yes.getText(), no.getText()};
      int n = JOptionPane.showOptionDialog(null, messageText.getText(), frameText.getText(),
          JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]);
      if (n == JOptionPane.YES_OPTION) {
        // Erstellt eine Instanz von ProcessingBar, die Übergabe ist der
        // frameText
        ProcessingBar processBar = new ProcessingBar(frameText.getText());
        // Startet
        processBar.start();
        // Rufe die Methode clearTrash auf
        Trash.getInstance().clearTrash();
        // Beende die ProcessingBar
        processBar.stopProcessingBar();
      }
    }
    if (e.getSource() == clearDatabase) {
      // A name of only spaces skips the whole action with no message to the user.
      String districtName = ProgramProperties.getInstance().getProperty("Currentprojectname");
      if (!districtName.trim().equals("")) {
        Date date = GuiCalendarDialog.showCalendarDialog(this,
            LocationTransform.getInstance().getLangValue("GuiCalendarDialogTitel", "Datenbasis reduzieren"), true);
        // A null date means the calendar dialog was dismissed without a choice, so nothing is
        // moved.
        if (date != null) {
          // Ladet das Item in StringHolder
          StringHolder messageText = new StringHolder(
              "Achtung!\nSie sind im Begriff alle Messwerte, welche vor dem gewählten Datum liegen, in den Papierkorb zu verschieben.\nDies gilt für alle Bezirke dieses Projekts!\nSollen die Daten verschoben werden?");
          LocationTransform.getInstance().addItem(messageText, "GuiDesktopFrameMoveToTrashMessage");
          LocationTransform.getInstance().updateLastObject();
          StringHolder frameText = new StringHolder("Messwerte verschieben");
          LocationTransform.getInstance().addItem(frameText, "GuiDesktopFrameMoveToTrashFrameText");
          LocationTransform.getInstance().updateLastObject();
          StringHolder yes = new StringHolder("Ja");
          LocationTransform.getInstance().addItem(yes, "optionYes");
          LocationTransform.getInstance().updateLastObject();
          StringHolder no = new StringHolder("Nein");
          LocationTransform.getInstance().addItem(no, "optionNo");
          LocationTransform.getInstance().updateLastObject();
          Object[] options =
            {yes.getText(), no.getText()};
          int n = JOptionPane.showOptionDialog(null, messageText.getText(), frameText.getText(),
              JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]);
          if (n == JOptionPane.YES_OPTION) {
            ProcessingBar processBar = new ProcessingBar(frameText.getText());
            processBar.start();
            // The move covers all districts of the named project, as the warning text says. The
            // cutoff is the start of the chosen day (the calendar adds the clock time), so that
            // day's values stay.
            date = Date.from(date.toInstant().atZone(java.time.ZoneId.systemDefault()).truncatedTo(java.time.temporal.ChronoUnit.DAYS).toInstant());
            Trash.getInstance().moveMeasureValuesInTrash(districtName, date);
            processBar.stopProcessingBar();
          }
        }
      }
    }
    // ///////////////////////////////
    // ////////ARBEITSPLATZ/////////////
    // /////////////////////////////////////
    if (e.getSource() == wspView1) {
      // These are the same positioning steps as setWorkspaceView(0). They are repeated here so
      // that the property can be persisted as well.
      GuiDistrict.getInstance().setInitPosition(0);
      GuiSelectedDistrict.getInstance().setInitPosition(0);
      GuiChart.getInstance().setInitPosition(0);
      GuiValueList.getInstance().setInitPosition(0);
      GuiDetail.getInstance().setInitPosition(0);
      this.workspaceIsSet = WORKSPACE_VIEW_1;
      wspView1.setSelected(true);
      // Setze den Wert im Properties
      ProgramProperties.getInstance().put("WorkspaceView", new String("0"));
      try {
        ProgramProperties.getInstance().saveProperties();
      } catch (IOException ex) {
        if (ProgramProperties.getInstance().getLogger() != null) {
          ProgramProperties.getInstance().getLogger().log(Level.ALL,
              "GuiDesktopFrame actionPreformed Methode", ex);
        }
      }
    }
    if (e.getSource() == wspView2) {
      GuiDistrict.getInstance().setInitPosition(1);
      GuiSelectedDistrict.getInstance().setInitPosition(1);
      GuiChart.getInstance().setInitPosition(1);
      GuiValueList.getInstance().setInitPosition(1);
      GuiDetail.getInstance().setInitPosition(1);
      this.workspaceIsSet = WORKSPACE_VIEW_2;
      wspView2.setSelected(true);
      // Setze den Wert im Properties
      ProgramProperties.getInstance().put("WorkspaceView", new String("1"));
      try {
        ProgramProperties.getInstance().saveProperties();
      } catch (IOException ex) {
        if (ProgramProperties.getInstance().getLogger() != null) {
          ProgramProperties.getInstance().getLogger().log(Level.ALL,
              "GuiDesktopFrame actionPreformed Methode", ex);
        }
      }
    }
    if (e.getSource() == startLoggerReader) {
      String guiLCDTitel = LocationTransform.getInstance().getLangValue("GuiLCDTitel", "Logger empfangen");
      try {
        // Unlike the other dialogs, the main frame is not disabled here and no window listener is
        // attached. The true flag is passed to GuiLCD along with this frame.
        GuiLCD guiLCDDialog = new GuiLCD(this, guiLCDTitel, true);
      } catch (SerialConnectionException sce) {
        // Diese Exception wird erstellt, wenn es zu einem Fehler beim
        // Verbindungsaufbau mit dem Seriellen Port kommt.
        String alertTitle = LocationTransform.getInstance().getLangValue("LoggerReaderSerialAlertFrameText", "Titel");
        String alertWarning = LocationTransform.getInstance().getLangValue("LoggerReaderSerialAlertWarning",
            "Serielleeinstellungen Überprüfen !!!!");
        JOptionPane.showMessageDialog(null, alertWarning, alertTitle, JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  /**
   * Diese Methode ist dazu da um eine Instance der Klasse GuiDesktopFrame zu
   * bekommen.<br>
   * 
   * @return die einmalige GuiDesktopFrame-Instanz
   */
  public synchronized static GuiDesktopFrame getInstance()
  {
    // This is lazy, synchronized creation. Because the constructor swallows setup errors, a failed
    // jbInit is never retried and the same partly built instance is returned on every later call.
    if (instance == null) {
      instance = new GuiDesktopFrame();
    }
    return instance;
  }

  /**
   * Gibt die zuletzt gesetzte Ansicht des Arbeitsplatzes zurück
   * 
   * @return workspaceIsSet
   */
  public String getWorkspaceIsSet()
  {
    // Returns WORKSPACE_VIEW_1 or WORKSPACE_VIEW_2, or null if no valid view was ever set.
    return workspaceIsSet;
  }

  /**
   * Gibt die WindowSubEvent Instanz zurück
   * 
   * @return winEvent
   */
  public WindowSubEvent getWinEvent()
  {
    return winEvent;
  }

  /**
   * Diese Klasse reagiert auf die Fensterereignisse des Hauptfensters und der
   * daraus geöffneten Dialoge.
   */
  private class WindowSubEvent implements WindowListener, WindowStateListener
  {

    /**
     * Konstruktor
     */
    public WindowSubEvent()
    {
      super();
    }

    /**
     * Wird ausgeführt, wenn das Fenster geöffnet wird
     */
    public void windowOpened(WindowEvent e)
    {

    }

    /**
     * Wird ausgeführt wenn ein Fenster gerade dabei ist geschlossen zu werden
     */
    public void windowClosing(WindowEvent e)
    {
      // test auf GuiDesktopFrame
      if (e.getSource() instanceof GuiDesktopFrame) {
        // Speichert die Properties
        try {
          // This runs only for the main frame. Closing a dialog does not save the properties.
          ProgramProperties.getInstance().saveProperties();
        } catch (IOException ioe) {
          // otherwise log error to logger
          if (ProgramProperties.getInstance().getLogger() != null) {
            ProgramProperties.getInstance().getLogger().log(Level.ALL,
                "GuiDesktopFrame windowClosing Methode", ioe);
          }
        }
      }
    }

    /***************************************************************************
     * Wird ausgeführt, wenn das Fenster geschlossen worden ist
     */
    public void windowClosed(WindowEvent e)
    {
      // test auf GuiCreateProject
      if (e.getSource() instanceof GuiCreateProject) {
        // setzt das Hauptfenster wieder auf enable
        setEnabled(true);
        requestFocus();
      }
      // test auf GuiLogger
      if (e.getSource() instanceof GuiLoggerReader) {
        // setzt das Hauptfenster wieder auf enable
        setEnabled(true);
        requestFocus();
      }
      // test auf GuiComm
      if (e.getSource() instanceof GuiComm) {
        // setzt das Hauptfenster wieder auf enable
        setEnabled(true);
        requestFocus();
      }
      // test auf GuiJpg
      if (e.getSource() instanceof GuiJpgLoadPicture) {
        // setzt das Hauptfenster wieder auf enable
        setEnabled(true);
        requestFocus();
      }
      // test auf GuiCreateDatabase
      if (e.getSource() instanceof GuiCreateDatabase) {
        // setzt das Hauptfenster wieder auf enable
        setEnabled(true);
        requestFocus();
      }

      // This is only a request to the JVM, and it is made after every window this listener is
      // attached to closes.
      System.gc();
    }

    /***************************************************************************
     * Wird ausgeführt, wenn das Fenster minimiert worden ist
     */
    public void windowIconified(WindowEvent e)
    {

    }

    /***************************************************************************
     * Wird ausgeführt, wenn das Fenster wiederhergestellt wird
     */
    public void windowDeiconified(WindowEvent e)
    {

    }

    /***************************************************************************
     * Wird ausgeführt, wenn das Fenster aktiviert wird
     */
    public void windowActivated(WindowEvent e)
    {

    }

    /***************************************************************************
     * Wird ausgeführt, wenn das Fenster desaktiviert wird
     */
    public void windowDeactivated(WindowEvent e)
    {

    }

    /**
     * Wird ausgeführt, wenn sich der Status des Fensters geändert hat
     */
    public void windowStateChanged(WindowEvent e)
    {
      if (e.getSource() instanceof GuiDesktopFrame) {
      }
    }

  } // subclass WindowSubEvent
}
