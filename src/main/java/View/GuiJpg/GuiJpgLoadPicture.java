/*
 * Shows a small centered window in which the user picks a JPG file for a district and confirms it.
 * Each of the four constructors stores the OnClickDistrictAction handler and then calls jbInit.
 * jbInit builds the layout, registers texts with LocationTransform, makes this frame the listener
 * of all three buttons and shows the window. actionPerformed drives the rest: the "..." button
 * opens a file chooser and fills the read-only path field, which enables OK. OK passes the path
 * and the handler to JpgLoadPicture, runs it and closes the window, while cancel only closes it.
 */
package View.GuiJpg;

import Model.JPG.JpgLoadPicture;
import Model.JPG.OnClickDistrictAction;
import Model.Language.LocationTransform;
import Model.Language.StringHolder;
import Model.Properties.ProgramProperties;

import View.GuiCreateProject.ExtensionFileFilter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GraphicsConfiguration;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * GUI zum Hinzugügen eines Bildes zu einem District, der Anwender wird durch die
 * einzelnen Schritte geführt um zu einem Bild hinzuzufügen.
 */

public class GuiJpgLoadPicture extends JFrame implements ActionListener {

    /**
     * Fixed window size in pixels; jbInit uses it both for setSize and for centering the window.
     */
    private int sizex = 400;
    private int sizey = 150;

    // Elemente der GUI zum suchen in dem FileSystem
    private JButton okButton = null;
    private JButton chancelButton = null;
    private JButton fileLoader = null;
    private JLabel pathDiscription = null;
    private JTextField path = null;

    /**
     * Passed unchanged to JpgLoadPicture when OK is pressed; this class never calls it itself.
     */
    private OnClickDistrictAction handler = null;

    /**
     * Constructor
     * @throws HeadlessException HeadlessException (HeadlessException)
     */
    public GuiJpgLoadPicture(OnClickDistrictAction handler) throws HeadlessException {
        // Assigned before jbInit because jbInit already shows the window and wires the buttons.
        this.handler = handler;

        try {
            this.jbInit();
        }
         catch(Exception exp){
            // A failure while building the GUI is logged only when a logger is configured; the
            // constructor still completes, and no exception reaches the caller.
            if (ProgramProperties.getInstance().getLogger() != null) ProgramProperties.getInstance().getLogger().log(Level.ALL, "GuiJpgLoadPicture GuiJpgLoadPicture Methode",exp);
        }
    }

    /**
     * Constructor
     * @param gc Graphic Configurationen
     */
    public GuiJpgLoadPicture(GraphicsConfiguration gc, OnClickDistrictAction handler) {
        super(gc);
        this.handler = handler;

        try {
          this.jbInit();
        }
         catch(Exception exp){
            if (ProgramProperties.getInstance().getLogger() != null) ProgramProperties.getInstance().getLogger().log(Level.ALL, "GuiJpgLoadPicture GuiJpgLoadPicture Methode",exp);
        }
    }

    /**
     * Constructor
     * @param titel String
     * @throws HeadlessException HeadlessException (HeadlessException)
     */
    public GuiJpgLoadPicture(String titel, OnClickDistrictAction handler) throws HeadlessException {
       super(titel);
       this.handler = handler;

       try {
          this.jbInit();
       }
       catch(Exception exp){
         if (ProgramProperties.getInstance().getLogger() != null) ProgramProperties.getInstance().getLogger().log(Level.ALL, "GuiJpgLoadPicture GuiJpgLoadPicture Methode",exp);
       }
    }

    /**
     * Constructor
     * @param titel String
     * @param gc Graphic Configurationen
     */
    public GuiJpgLoadPicture(String titel, GraphicsConfiguration gc, OnClickDistrictAction handler) {
        super(titel, gc);
        this.handler = handler;

        try {
            this.jbInit();
        }
        catch(Exception exp){
            if (ProgramProperties.getInstance().getLogger() != null) ProgramProperties.getInstance().getLogger().log(Level.ALL, "GuiJpgLoadPicture GuiJpgLoadPicture Methode",exp);
        }
    }

    /**
    * Methode um die GUI zu initialisieren
    * @throws Exception Exception
    */
    private void jbInit () throws Exception{
        // Initialisiern der GUI Elemente
        StringHolder titel = new StringHolder("Titel");
        // The StringHolder is registered under a key, and updateLastObject runs before getText, so
        // the title is read only after that registration step.
        LocationTransform.getInstance().addItem(titel, "GuiJpgLoadPictureFrameTitel");
        LocationTransform.getInstance().updateLastObject();
        this.setTitle(titel.getText());
        this.okButton = new JButton("ok");
        // OK stays disabled until the file chooser returns an approved file, so it cannot fire
        // with an empty path.
        this.okButton.setEnabled(false);
        LocationTransform.getInstance().addItem(this.okButton, "OkButton");
        LocationTransform.getInstance().updateLastObject();
        this.chancelButton = new JButton("chancel");
        LocationTransform.getInstance().addItem(this.chancelButton, "ChancelButton");
        LocationTransform.getInstance().updateLastObject();
        this.fileLoader = new JButton("...");
        this.path = new JTextField();
        // Disabled so the path can only come from the chooser; the black disabled text and white
        // background keep it looking like a normal field.
        this.path.setEnabled(false);
        this.path.setDisabledTextColor(Color.BLACK);
        this.path.setBackground(Color.WHITE);
        this.pathDiscription = new JLabel("Bild Pfad: ");
        LocationTransform.getInstance().addItem(this.pathDiscription, "GuiJpgLoadPicturePathDiscription");
        LocationTransform.getInstance().updateLastObject();

        GridBagConstraints c = new GridBagConstraints();
        JPanel centerPanel = new JPanel(new GridBagLayout());
        c.weightx = 1;
        centerPanel.add(this.pathDiscription, c);
        // Extra width is shared 1:4:1 between the label, the path and the button, and fill BOTH
        // lets the path field take its whole cell.
        c.weightx = 4;
        c.fill = GridBagConstraints.BOTH;
        centerPanel.add(this.path, c);
        c.weightx = 1;
        // REMAINDER makes the button the last cell of the row.
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.NONE;
        centerPanel.add(this.fileLoader, c);
        JPanel southPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        southPanel.add(this.okButton);
        southPanel.add(this.chancelButton);
        this.getContentPane().setLayout(new BorderLayout());
        this.getContentPane().add(centerPanel, BorderLayout.CENTER);
        this.getContentPane().add(southPanel, BorderLayout.SOUTH);
        this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        this.setSize(this.sizex, this.sizey);
        this.setResizable(false);
        // Centers the window: on a 1920x1080 screen, x = 960 - 200 = 760 and y = 540 - 75 = 465.
        this.setLocation((Toolkit.getDefaultToolkit().getScreenSize().width/2)-(this.sizex/2),
                         (Toolkit.getDefaultToolkit().getScreenSize().height/2)-(this.sizey/2));
        this.okButton.addActionListener(this);
        this.chancelButton.addActionListener(this);
        this.fileLoader.addActionListener(this);
        // Called last, after all listeners are attached.
        this.setVisible(true);
    }

    /**
     * Methode um auf die einzelnen Aktion in den verschiedenen GUIs zu reagieren.
     * @param e ActionEvent (ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
       // The three checks are separate ifs, but an event has one source, so at most one branch
       // runs.
       if (e.getSource()== this.chancelButton)this.dispose();
       if (e.getSource()== this.okButton){
          JpgLoadPicture pic = new JpgLoadPicture(this.path.getText(), this.handler);
          // run is invoked directly, so it executes on the thread that delivered the event, before
          // the window is disposed.
          pic.run();
          this.dispose();
       }
       if (e.getSource()== this.fileLoader){
         JFileChooser fc = new JFileChooser(System.getProperty("user.dir"));
         LocationTransform.getInstance().addItem(fc, "GuiCreateProjectFileChooseDialog");
         LocationTransform.getInstance().updateLastObject();
         // Removing the accept-all filter leaves the jpg filter as the only choice.
         fc.setAcceptAllFileFilterUsed(false);
         fc.addChoosableFileFilter(new ExtensionFileFilter("jpg", "JPG Images"));

         // Cancelling the dialog leaves the path field and the state of OK unchanged.
         if (fc.showOpenDialog(new JPanel()) == JFileChooser.APPROVE_OPTION) {
               this.path.setText(fc.getSelectedFile().getPath());
               this.okButton.setEnabled(true);
         }
       }
    }
}
