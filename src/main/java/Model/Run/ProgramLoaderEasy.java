/*
 * Start-up thread for the MainEasy window. It reports progress in stages like ProgramLoader but
 * creates no desktop frame. It sets up the settings and localisation singletons, applies the
 * stored language directly to LocationTransform, and switches Swing to the system look and feel.
 * State 3 is reported right after state 2 with no work between them. An interrupt during a pause
 * is logged when a logger exists, and endofThread is then skipped.
 */
package Model.Run;

import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;

import View.Run.MainEasy;

import java.util.MissingResourceException;
import java.util.logging.Level;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class ProgramLoaderEasy extends Thread {
  private MainEasy gui;

  public ProgramLoaderEasy(MainEasy gui) {
    super();
    this.gui = gui;
  }

  /**
   * Stored values 0 to 9 go to setCurrentLocal unchanged. Any other number, such as 12 or -1,
   * reaches the default branch and selects 0, while the stored value stays as it was. A missing
   * key gets "0" stored and leaves the current locale untouched.
   */
  private void setLanguage() {
    int Language = 0;
    if (!ProgramProperties.getInstance().containsKey("Language")) {
      ProgramProperties.getInstance().put("Language", new Integer(0).toString());
    }
    else {
      try {
        Language = (new Integer((String) ProgramProperties.getInstance().get(
            "Language"))).intValue();
        switch (Language) {
          case 0:
            LocationTransform.getInstance().setCurrentLocal(Language);
            break;

          case 1:
            LocationTransform.getInstance().setCurrentLocal(Language);
            break;

          case 2:
            LocationTransform.getInstance().setCurrentLocal(Language);
            break;

          case 3:
            LocationTransform.getInstance().setCurrentLocal(Language);            
            break;

          case 4:
            LocationTransform.getInstance().setCurrentLocal(Language);            
            break;

          case 5:
            LocationTransform.getInstance().setCurrentLocal(Language);            
            break;

          case 6:
            LocationTransform.getInstance().setCurrentLocal(Language);            
            break;

          case 7:
            LocationTransform.getInstance().setCurrentLocal(Language);            
            break;

          case 8:
            LocationTransform.getInstance().setCurrentLocal(Language);            
            break;

          case 9:
            LocationTransform.getInstance().setCurrentLocal(Language);            
            break;

          default:
            LocationTransform.getInstance().setCurrentLocal(0);            
    }
      }
      catch (MissingResourceException ex) {
        // Only the stored setting is reset here. Unlike ProgramLoader, no locale is applied in
        // this branch.
        ProgramProperties.getInstance().setProperty("Language", new Integer(0).toString());
      }
    }    
  }

  /**
   * Switches Swing to the platform's system look and feel and reads no stored workspace view. Each
   * of the four look-and-feel failures is logged only when getLogger returns a logger, and loading
   * continues either way.
   */
  private void setWorkspaceView() {
    try {
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      ClassLoader cl = this.getClass().getClassLoader();
    }
    catch (UnsupportedLookAndFeelException ex) {
      if (ProgramProperties.getInstance().getLogger() != null) {
        ProgramProperties.getInstance().getLogger().log(Level.ALL,
            "ProgramLoaderEasy setWorkspaceView Methode", ex);
      }
    }
    catch (IllegalAccessException ex) {
      if (ProgramProperties.getInstance().getLogger() != null) {
        ProgramProperties.getInstance().getLogger().log(Level.ALL,
            "ProgramLoaderEasy setWorkspaceView Methode", ex);
      }
    }
    catch (InstantiationException ex) {
      if (ProgramProperties.getInstance().getLogger() != null) {
        ProgramProperties.getInstance().getLogger().log(Level.ALL,
            "ProgramLoaderEasy setWorkspaceView Methode", ex);
      }
    }
    catch (ClassNotFoundException ex) {
      if (ProgramProperties.getInstance().getLogger() != null) {
        ProgramProperties.getInstance().getLogger().log(Level.ALL,
            "ProgramLoaderEasy setWorkspaceView Methode", ex);
      }
    }
  }

  public void run() {
    try {
      // Announces 10 steps, though only states 1, 2, 3, 4 and 6 are reported before endofThread.
      gui.setSteps(10);
      ProgramProperties.getInstance();
      gui.setLoadingState(1);
      sleep(100);
      LocationTransform.getInstance();
      gui.setLoadingState(2);
      sleep(100);
      gui.setLoadingState(3);
      sleep(100);
      // Runs after LocationTransform was created at stage 1, so setCurrentLocal acts on an
      // existing singleton.
      setLanguage();
      gui.setLoadingState(4);
      sleep(100);
      setWorkspaceView();
      gui.setLoadingState(6);
      sleep(100);
      gui.endofThread();
    }
    catch (InterruptedException ex) {
      // getLogger returns null when log.xml or its handler cannot be created, so the check comes
      // before logging.
      if (ProgramProperties.getInstance().getLogger() != null) {
        ProgramProperties.getInstance().getLogger().log(Level.ALL,
            "LoggerReader run Methode", ex);
      }
    }
  }
}
