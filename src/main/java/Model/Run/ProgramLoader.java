/*
 * Background thread that runs start-up in a fixed order and reports each stage to the Main window.
 * It creates the settings singleton, then the localisation singleton, then the desktop frame. Only
 * after that does it apply the stored language and workspace view, because both are set through
 * the frame. Keys that are missing are stored as "0" in memory only. An interruption during a
 * pause is logged when a logger exists, and endofThread is then not called.
 */
package Model.Run;

import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;

import View.GuiDesktopFrame;
import View.Run.Main;

import java.util.MissingResourceException;
import java.util.logging.Level;

public class ProgramLoader
    extends Thread {

  private Main gui;

  public ProgramLoader(Main gui) {
    super();
    this.gui = gui;
  }

  public ProgramLoader(Runnable target, Main gui) {
    super(target);
    this.gui = gui;
  }

  public ProgramLoader(ThreadGroup group, Runnable target, Main gui) {
    super(group, target);
    this.gui = gui;
  }

  public ProgramLoader(String name, Main gui) {
    super(name);
    this.gui = gui;
  }

  public ProgramLoader(ThreadGroup group, String name, Main gui) {
    super(group, name);
    this.gui = gui;
  }

  public ProgramLoader(Runnable target, String name, Main gui) {
    super(target, name);
    this.gui = gui;
  }

  public ProgramLoader(ThreadGroup group, Runnable target, String name, Main gui) {
    super(group, target, name);
    this.gui = gui;
  }

  public ProgramLoader(ThreadGroup group, Runnable target, String name, long stackSize, Main gui) {
    super(group, target, name, stackSize);
    this.gui = gui;
  }

  /**
   * With no stored key it stores "0" but does not call the frame, so the frame keeps its own view.
   * A stored "2" is parsed and passed to setWorkspaceView(2). The catch resets both the frame and
   * the stored value to 0 on MissingResourceException.
   */
  private void setWorkspaceView() {
    int Workspaceview = 0;
    if (!ProgramProperties.getInstance().containsKey("WorkspaceView")) {
      ProgramProperties.getInstance().put("WorkspaceView", new String("0"));
    }
    else {
      try {
        Workspaceview = (new Integer( (String) ProgramProperties.getInstance().get(
            "WorkspaceView"))).intValue();
        GuiDesktopFrame.getInstance().setWorkspaceView(Workspaceview);
      }
      catch (MissingResourceException ex3) {
        GuiDesktopFrame.getInstance().setWorkspaceView(0);
        ProgramProperties.getInstance().setProperty("WorkspaceView", new String("0"));
      }
    }
  }

  /**
   * Follows the same pattern as setWorkspaceView for the Language key, with 0 as the fallback
   * value.
   */
  private void setLanguage() {
    int Language = 0;
    if (!ProgramProperties.getInstance().containsKey("Language")) {
      ProgramProperties.getInstance().put("Language", new Integer(0).toString());
    }
    else {
      try {
        Language = (new Integer( (String) ProgramProperties.getInstance().get("Language"))).
            intValue();
        GuiDesktopFrame.getInstance().setLanguage(Language);
      }
      catch (MissingResourceException ex1) {
        GuiDesktopFrame.getInstance().setLanguage(0);
        ProgramProperties.getInstance().setProperty("Language", new Integer(0).toString());
      }
    }
  }

  public void run() {
    try {
      // Announces 10 steps, but the states reported below are only 1, 2, 3, 4 and 6 before
      // endofThread.
      gui.setSteps(10);
      ProgramProperties.getInstance();
      gui.setLoadingState(1);
      // Each 100 ms sleep is a point where an interrupt throws InterruptedException and stops the
      // remaining stages.
      sleep(100);
      LocationTransform.getInstance();
      gui.setLoadingState(2);
      sleep(100);
      GuiDesktopFrame.getInstance();
      gui.setLoadingState(3);
      sleep(100);
      setLanguage();
      gui.setLoadingState(4);
      sleep(100);
      setWorkspaceView();
      gui.setLoadingState(6);
      sleep(100);
      gui.endofThread();
    }
    catch (InterruptedException ex) {
      if (ProgramProperties.getInstance().getLogger() != null) {
        ProgramProperties.getInstance().getLogger().log(Level.ALL,
            "LoggerReader run Methode", ex);
      }
    }
  }
}
