/*
 * Shows the same splash window with a progress bar while a ProgramLoaderEasy loads, then opens the
 * logger LCD view instead of a desktop frame. main starts a thread on run and hands this frame to
 * the loader; setSteps, setLoadingState and endofThread update the bar and release run through the
 * frame's monitor. Once released, run builds the LCD window titled with a language value and the
 * version string. If a SerialConnectionException is thrown it opens the connection settings window
 * instead, and in either case it disposes the splash.
 */
package View.Run;

import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;
import Model.Run.ProgramLoaderEasy;
import Model.com.SerialConnectionException;

import View.GuiComm.GuiComm;
import View.LoggerControl.LCD.GuiLCD;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class MainEasy extends JFrame implements Runnable 
{
  private JProgressBar jp;
  private JPanel mainPanel;
  private boolean flag = false;
  /**
   * Assigned only in run, and only while still null.
   */
  private GuiLCD lcd;
  /**
   * Created only when starting the LCD view throws SerialConnectionException.
   */
  private GuiComm com;

  /**
   * Put into the LCD window title after " - ".
   */
  private String programmVersion  =  "1.0.5.30";
  
  public MainEasy() throws HeadlessException
  {
    // jbInit failures are logged when a logger exists and otherwise ignored; the frame is still
    // constructed.
    try 
    {
      jbInit();
    }
    catch (Exception e) 
    {
      if (ProgramProperties.getInstance().getLogger() != null)
        ProgramProperties.getInstance().getLogger().log(Level.ALL, "MainEasy MainEasy Methode", e );
    }
  }

  public MainEasy(GraphicsConfiguration configuration)
  {
    super(configuration);
    try 
    {
      jbInit();
    }
    catch (Exception e) 
    {
      if (ProgramProperties.getInstance().getLogger() != null)
        ProgramProperties.getInstance().getLogger().log(Level.ALL, "MainEasy MainEasy Methode", e );
    }
  }

  public MainEasy(String title) throws HeadlessException
  {
    super(title);
    try 
    {
      jbInit();
    }
    catch (Exception e) 
    {
      if (ProgramProperties.getInstance().getLogger() != null)
        ProgramProperties.getInstance().getLogger().log(Level.ALL, "MainEasy MainEasy Methode", e );
    }
  }

  public MainEasy(String title, GraphicsConfiguration configuration)
  {
    super(title, configuration);
    try 
    {
      jbInit();
    }
    catch (Exception e) 
    {
      if (ProgramProperties.getInstance().getLogger() != null)
        ProgramProperties.getInstance().getLogger().log(Level.ALL, "MainEasy MainEasy Methode", e );
    }
  }

  /**
   * Progress accumulates: value 4 plus loadLength 3 gives 7. The wake-up lets run recheck flag,
   * and it keeps waiting while flag is false.
   */
  public synchronized void setLoadingState(int loadLength)
  {
    int old = jp.getValue();
    jp.setValue(old + loadLength);
    notifyAll();
  }

  /**
   * Sets the bar's maximum; 7 of 14 shows as 50%.
   */
  public synchronized void setSteps(int length)
  {
    jp.setMaximum(length);
    notifyAll();
  }

  /**
   * Setting flag under the monitor before notifyAll is what ends the wait loop in run.
   */
  public synchronized void endofThread() throws InterruptedException
  {
    flag = true;
    notifyAll();
   
  }

  private void jbInit() throws Exception
  {
    ClassLoader loader = this.getClass().getClassLoader();
    jp = new JProgressBar();
    jp.setStringPainted(true);
    mainPanel = new JPanel(new BorderLayout());
    
    this.setSize(400, 320);
    Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
    // Centres the 400x320 splash: on a 1280x1024 screen x = 640 - 200 = 440 and y = 512 - 160 =
    // 352.
    int x = (size.width / 2) - (400 / 2);
    int y = (size.height / 2) - (320 / 2);
    this.setLocation(x, y);    
    JLabel label = new JLabel(new ImageIcon(loader.getResource("images/Splash.jpg")));

    mainPanel.add("Center", label);
    mainPanel.add("South", jp);

    mainPanel.setBorder(BorderFactory.createLineBorder(Color.black, 2));
    this.getContentPane().add(mainPanel);
    this.setResizable(false);
    // Decoration can only change while the frame is not yet displayable, so this precedes
    // setVisible.
    this.setUndecorated(true);
    this.setVisible(true);
  }

  public void run()
  {
    // Wait until the loader signals the end of loading
    synchronized(this)
    {
    while (!flag)
    {
      synchronized(this)
      {
        try
        {
          this.wait();
        }
        catch(InterruptedException e)
        {
          // Interrupts are logged and the loop keeps waiting; only flag turning true ends it.
          if (ProgramProperties.getInstance().getLogger() != null)
            ProgramProperties.getInstance().getLogger().log(Level.ALL, "MainEasy run Methode", e );
        }
      }
    }
    }
    
    try
    {
      String testString = LocationTransform.getInstance().getLangValue("GuiLCDTitel", "Logger empfangen");
      String dataTitel = testString + " - " + programmVersion;
      
      // On the first pass lcd is null, so a new GuiLCD is built; the else branch only reshows an
      // existing one.
      if (lcd == null)
      {
        lcd = new GuiLCD(dataTitel, true);
      }
      else
        lcd.setVisible(true);
    }
    catch (SerialConnectionException e)
    {
      // Without a serial connection, open the connection settings instead
      if (com == null)
      {
        com = new GuiComm();
      }
      else
        com.setVisible(true);
    }
    
    // The splash is disposed in both outcomes, after the LCD or settings window has been created.
    this.dispose();
  }
  
  public static void main(String args[])
  {
    MainEasy m1 = new MainEasy();
    Thread t1 = new Thread(m1);
    t1.start();
    // The loader receives this frame so that its progress calls and run meet on the same monitor.
    ProgramLoaderEasy l1 = new ProgramLoaderEasy(m1);
    l1.start();
  } 
}
