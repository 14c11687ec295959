/*
 * Shows an undecorated splash window with an image and a progress bar while the program loads,
 * then hands over to the main desktop frame. main builds this frame, starts a thread on its run
 * method and starts a ProgramLoader that is given the same frame. That frame is the monitor both
 * threads share: setSteps and setLoadingState move the bar, and endofThread sets the flag that
 * releases run, which then shows GuiDesktopFrame and disposes the splash.
 */
package View.Run;

import Model.Properties.ProgramProperties;
import Model.Run.ProgramLoader;

import View.GuiDesktopFrame;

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

public class Main extends JFrame implements Runnable 
{
  private JProgressBar jp;
  private JPanel mainPanel;
  /**
   * Set only by endofThread and read by run under the frame's monitor; nothing ever resets it to
   * false.
   */
  private boolean flag = false;

  public Main() throws HeadlessException
  {
    // If jbInit throws, the exception is logged only when a logger exists, and the constructor
    // still returns a partly built frame.
    try 
    {
      jbInit();
    }
    catch (Exception e) 
    {
      if (ProgramProperties.getInstance().getLogger() != null)
        ProgramProperties.getInstance().getLogger().log(Level.ALL, "Main Main Methode", e );
    }
  }

  public Main(GraphicsConfiguration configuration)
  {
    super(configuration);
    try 
    {
      jbInit();
    }
    catch (Exception e) 
    {
      if (ProgramProperties.getInstance().getLogger() != null)
        ProgramProperties.getInstance().getLogger().log(Level.ALL, "Main Main Methode", e );
    }
  }

  public Main(String title) throws HeadlessException
  {
    super(title);
    try 
    {
      jbInit();
    }
    catch (Exception e) 
    {
      if (ProgramProperties.getInstance().getLogger() != null)
        ProgramProperties.getInstance().getLogger().log(Level.ALL, "Main Main Methode", e );
    }
  }

  public Main(String title, GraphicsConfiguration configuration)
  {
    super(title, configuration);
    try 
    {
      jbInit();
    }
    catch (Exception e) 
    {
      if (ProgramProperties.getInstance().getLogger() != null)
        ProgramProperties.getInstance().getLogger().log(Level.ALL, "Main Main Methode", e );
    }
  }

  /**
   * Adds to the current value instead of replacing it: with maximum 10 and value 3, a call with 2
   * moves the bar to 5. notifyAll wakes run, which finds flag still false and waits again.
   */
  public synchronized void setLoadingState(int loadLength)
  {
    int old = jp.getValue();
    jp.setValue(old + loadLength);
    notifyAll();
  }

  /**
   * The painted string is the value over this maximum, so with 4 steps a value of 1 shows 25%.
   */
  public synchronized void setSteps(int length)
  {
    jp.setMaximum(length);
    notifyAll();
  }

  /**
   * The only method that lets run finish; flag is written inside the monitor, so the woken thread
   * sees true.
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
    // Centres the 400x320 window: on a 1920x1080 screen x = 960 - 200 = 760 and y = 540 - 160 =
    // 380.
    Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
    int x = (size.width / 2) - (400 / 2);
    int y = (size.height / 2) - (320 / 2);
    this.setLocation(x, y);    
    JLabel label = new JLabel(new ImageIcon(loader.getResource("images/Splash.jpg")));

    mainPanel.add("Center", label);
    mainPanel.add("South", jp);

    mainPanel.setBorder(BorderFactory.createLineBorder(Color.black, 2));
    this.getContentPane().add(mainPanel);
    this.setResizable(false);
    // Must come before setVisible, because a frame that is already displayable can no longer
    // change its decoration.
    this.setUndecorated(true);
    this.setVisible(true);
  }

  public void run()
  {
    // Wait until the loader signals the end of loading. The flag is checked inside the monitor,
    // so an endofThread between the check and the wait can't be missed.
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
          // An interrupt is only logged; the loop rechecks flag and waits again, so interruption
          // does not end the splash.
          if (ProgramProperties.getInstance().getLogger() != null)
            ProgramProperties.getInstance().getLogger().log(Level.ALL, "Main run Methode", e );
        }
      }
    }
    }
    // Reached only once flag is true; the main frame is shown before the splash is disposed.
    GuiDesktopFrame.getInstance().setVisible(true);    
    this.dispose();
  }
  
  public static void main(String args[])
  {
    Main m1 = new Main();
    Thread t1 = new Thread(m1);
    t1.start();
    // The loader gets this same instance, so its calls and the waiting run thread synchronise on
    // one object.
    ProgramLoader l1 = new ProgramLoader(m1);
    l1.start();
  } 
}
