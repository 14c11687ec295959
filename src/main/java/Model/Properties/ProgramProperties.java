/*
 * Holds the program's settings as one shared Properties object, read from a file in the user's
 * home directory, and builds a JDO persistence manager from those same entries. getInstance
 * creates the single instance. If reading the file fails, it creates the folder and the file,
 * fills in default connection settings and saves them. saveProperties writes the entries back but
 * keeps the license key out of the file and puts it back in memory afterwards. getLogger attaches
 * a log.xml file handler in the working directory the first time it is called.
 */
package Model.Properties;

import Model.Language.LocationTransform;
import Model.Language.StringHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jdo.JDOHelper;
import javax.jdo.PersistenceManager;
import javax.jdo.PersistenceManagerFactory;
import javax.swing.JOptionPane;

public class ProgramProperties extends Properties {
  private static String userHome = System.getProperty("user.home");
  private static String fileSeparator = System.getProperty("file.separator");
  /**
   * Settings file path, for example <home>/ExampleCo/AZA100.properties; generateFile creates the
   * ExampleCo folder when this file cannot be read.
   */
  private static String fileName = userHome + fileSeparator + "ExampleCo" + fileSeparator +
      "AZA100.properties";
  private static String workingDirectory = userHome + fileSeparator + "ExampleCo" + fileSeparator;

  private PersistenceManager persistenceManager;
  private Logger logger = Logger.getLogger("Logging");
  /**
   * Map handed out as-is by getDruloMeasurement; the code shown here only creates it and never
   * fills it.
   */
  private HashMap druloMeasurement = new HashMap();

  private static ProgramProperties instance;

  /**
   * Loads the settings file. An empty file gets the default connection settings in memory only;
   * they are not saved on this path. If opening or reading the file throws IOException, the catch
   * creates the file, sets the defaults, saves them and then builds the manager.
   */
  private ProgramProperties() throws IOException {
    super();
    try {
      this.load(new FileInputStream(fileName));
      if(this.isEmpty()) {
        this.fillPropertie();
      }
      // Set after the emptiness check, so a file with no entries still counts as empty, and before
      // the factory is built from these properties.
      this.setProperty("kodo.LicenseKey", "LICENSE_KEY_PLACEHOLDER");
      persistenceManager = JDOHelper.getPersistenceManagerFactory(this).getPersistenceManager();
    }
    catch (IOException ex) {
      generateFile();
      // Reads back the file that generateFile just wrote, which holds only the entries this object
      // already had.
      this.load(new FileInputStream(fileName));
      this.setProperty("javax.jdo.option.ConnectionUserName", "exampleco");
      this.setProperty("kodo.LicenseKey", "LICENSE_KEY_PLACEHOLDER");
      this.setProperty("kodo.InverseManager", "true");
      this.setProperty("javax.jdo.option.ConnectionDriverName", "com.mysql.jdbc.Driver");
      this.setProperty("javax.jdo.option.ConnectionPassword", "PASSWORD_PLACEHOLDER");
      this.setProperty("javax.jdo.option.ConnectionURL", "jdbc:mysql://localhost/aza100?autoReconnect\\=true");
      this.setProperty("kodo.jdbc.ForeignKeyConstraints", "true");
      this.setProperty("javax.jdo.PersistenceManagerFactoryClass",
                       "kodo.jdbc.runtime.JDBCPersistenceManagerFactory");
      // Saves the defaults so the next start loads them on the normal path; saveProperties leaves
      // the license key out of the file.
      this.saveProperties();
      this.setProperty("kodo.LicenseKey", "LICENSE_KEY_PLACEHOLDER");
      persistenceManager = JDOHelper.getPersistenceManagerFactory(this).getPersistenceManager();
    }
  }

  /**
   * The same connection defaults as the constructors' fallback, without the license key; the
   * caller sets that key separately.
   */
  private void fillPropertie() {
    this.setProperty("javax.jdo.option.ConnectionUserName", "exampleco");
    this.setProperty("kodo.InverseManager", "true");
    this.setProperty("javax.jdo.option.ConnectionDriverName", "com.mysql.jdbc.Driver");
    this.setProperty("javax.jdo.option.ConnectionPassword", "PASSWORD_PLACEHOLDER");
    this.setProperty("javax.jdo.option.ConnectionURL",
                     "jdbc:mysql://localhost/aza100?autoReconnect\\=true");
    this.setProperty("kodo.jdbc.ForeignKeyConstraints", "true");
    this.setProperty("javax.jdo.PersistenceManagerFactoryClass",
                     "kodo.jdbc.runtime.JDBCPersistenceManagerFactory");
  }

  /**
   * Loads the file on top of a defaults table. Unlike the no-argument constructor, it never fills
   * an empty file, never saves and builds no persistence manager, so persistenceManager stays
   * null.
   */
  private ProgramProperties(Properties defaults) throws IOException {
    super(defaults);
    try {
      this.load(new FileInputStream(fileName));
      this.setProperty("kodo.LicenseKey", "LICENSE_KEY_PLACEHOLDER");
    }
    catch (IOException ex) {
      generateFile();
      this.load(new FileInputStream(fileName));
      this.setProperty("javax.jdo.option.ConnectionUserName", "exampleco");
      this.setProperty("kodo.LicenseKey", "LICENSE_KEY_PLACEHOLDER");
      this.setProperty("kodo.InverseManager", "true");
      this.setProperty("javax.jdo.option.ConnectionDriverName", "com.mysql.jdbc.Driver");
      this.setProperty("javax.jdo.option.ConnectionPassword", "PASSWORD_PLACEHOLDER");
      this.setProperty("javax.jdo.option.ConnectionURL",
                       "jdbc:mysql://localhost/aza100?autoReconnect\\=true");
      this.setProperty("kodo.jdbc.ForeignKeyConstraints", "true");
      this.setProperty("javax.jdo.PersistenceManagerFactoryClass",
                       "kodo.jdbc.runtime.JDBCPersistenceManagerFactory");
    }
  }

  /**
   * Creates the instance under the class lock on first use. If the constructor still throws, it
   * shows a localized error dialog and returns null. Because instance stays null, the next call
   * tries again.
   */
  public static synchronized ProgramProperties getInstance() {
    if (instance == null) {
      try {
        instance = new ProgramProperties();
      }
      catch (IOException ex1) {
        StringHolder holderText1 = new StringHolder("MessageText");
        LocationTransform.getInstance().addItem(holderText1,
                                                "ProgramPropertiesCreateFileFailMessage");
        LocationTransform.getInstance().updateLastObject();
        StringHolder holderText = new StringHolder("FrameText");
        LocationTransform.getInstance().addItem(holderText,
                                                "ProgramPropertiesCreateFileFailFrameText");
        LocationTransform.getInstance().updateLastObject();
        JOptionPane.showMessageDialog(null, holderText1.getText(), holderText.getText(),
                                      JOptionPane.ERROR_MESSAGE);
      }
    }
    return instance;
  }

  public void saveProperties() throws IOException {
    // Removing the key before store keeps it out of the file. Setting it again afterwards keeps it
    // in memory for later factory creation.
    this.remove("kodo.LicenseKey");
    this.store(new FileOutputStream(fileName), "-- AZA 100 Programm --");
    this.setProperty("kodo.LicenseKey", "LICENSE_KEY_PLACEHOLDER");

  }

  private void generateFile() throws IOException {
    // mkdir creates only the last folder, so the home directory must already exist. The store call
    // writes this object's current entries, which are usually none, so there is a file to load.
    new File(userHome + fileSeparator + "ExampleCo").mkdir();
    this.store(new FileOutputStream(fileName), "-- AZA 100 Programm --");
    PersistenceManagerFactory pmf0 = null;
  }

  public String getWorkingDirectory() {
    return workingDirectory;
  }

  /**
   * Replaces a closed manager with a new one from a factory built on the current properties. Every
   * call switches the returned manager to multithreaded mode.
   */
  public PersistenceManager getPersistenceManager() {
    if (this.persistenceManager.isClosed()) {
      persistenceManager = JDOHelper.getPersistenceManagerFactory(this).getPersistenceManager();
    }
    persistenceManager.setMultithreaded(true);
    return persistenceManager;
  }

  public String getFileSepperator() {
    return fileSeparator;
  }

  public void setPersistenceManager(PersistenceManager persistenceManager) {
    this.persistenceManager = persistenceManager;
  }

  /**
   * Adds a handler only while the logger has none, creating log.xml first if it is missing.
   * Returns null when the file or the handler cannot be created, which is why callers check for
   * null. The level is set to ALL on every call.
   */
  public Logger getLogger() {
    boolean success = false;
    if (logger.getHandlers().length == 0) {
      File file = new File(workingDirectory + "log.xml");
      if (!file.exists()) {
        try {
          success = file.createNewFile();
        }
        catch (IOException ex) {
        }
      }
      else
        success = true;

      if (success) {
        FileHandler fh = null;
        try {
          fh = new FileHandler(workingDirectory + "log.xml");
        }
        catch (SecurityException ex2) {
          return null;
        }
        catch (IOException ex2) {
          return null;
        }
        logger.addHandler(fh);
        logger.setLevel(Level.ALL);
        return logger;
      }
      return null;
    }
    else {
      logger.setLevel(Level.ALL);
      return logger;
    }
  }

  public HashMap getDruloMeasurement() {
    return druloMeasurement;
  }
}
