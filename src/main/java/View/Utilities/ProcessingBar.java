package View.Utilities;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * <p>Titel: ProcessingBar</p>
 * <p>Beschreibung: Erzeugt einen Progress Bar anhand des Texte der als Eingabe ïbergeben wird</p>
 */
public class ProcessingBar extends Thread{

    private JProgressBar processBar;
    private JFrame frame;
	private JLabel discription;
	private JPanel mainPanel;
	private int sizex = 250;
	private int sizey = 45;
	private volatile boolean flag = false;
	private long runtime;

    /**
     * ProcessingBar
     */
    public ProcessingBar(String discriptonText) {
        super();
        // The frame is built and shown on the thread that calls the constructor, before start()
        // runs.
        this.frame = new JFrame();
        // Panel für alle Objecte
        mainPanel = new JPanel(new GridBagLayout());
        // discription Label in dem bestimmt werden kann welcher wartevorgang dies gerade ist
        discription = new JLabel(discriptonText);
        // Progress Bar object
	processBar = new JProgressBar();
        // Min Max Praoperties vom Progress Bar vorgeben
	processBar.setMaximum(100);
    	processBar.setMinimum(0);
        // Panel Umrandung schwarz
        mainPanel.setBorder(BorderFactory.createLineBorder(Color.black,2));

        GridBagConstraints gbc = new GridBagConstraints();
    	gbc.insets = new Insets(5, 5, 0, 5);
    	gbc.weightx = 1.0;
    	gbc.gridheight = 1;
    	gbc.gridwidth = GridBagConstraints.REMAINDER;
    	gbc.fill = GridBagConstraints.BOTH;
    	mainPanel.add(discription,gbc);

        gbc.insets = new Insets(5, 0,  0, 0);
    	gbc.weightx = 1.0;
    	gbc.gridheight = 1;
    	gbc.gridwidth = GridBagConstraints.REMAINDER;
    	gbc.fill = GridBagConstraints.BOTH;
    	mainPanel.add(processBar,gbc);

        ///////////////////////////////////////////////////////////
	//
	// Frame mit panel ausstatten
	//
        //////////////////////////////////////////////////////////
        this.frame.getContentPane().add(mainPanel);
        // verhindern das bei schließen des Frames das Programm beendet wird
	this.frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        // Größe des Aktuellen Frames festlegen
        this.frame.setSize(sizex,sizey);
        // Frame größe nicht veränderbar
        this.frame.setResizable(false);
        // Frame Mitte des Desktop plazeieren
        this.frame.setLocation(java.awt.Toolkit.getDefaultToolkit().getScreenSize().width/2 - sizex/2,
        java.awt.Toolkit.getDefaultToolkit().getScreenSize().height/2 - sizey/2);
        // Frame soll keine Menus haben
        this.frame.setUndecorated(true);
        //Frame immer im Focus
        this.frame.setAlwaysOnTop(true);
        //Frame sichtbar machen
        this.frame.setVisible(true);
	}

  /**
   * run
   */
	public void run() {
        int counter=0;
        // This start time bounds the animation at 180 seconds.
        runtime = System.currentTimeMillis();
		do {
		        try {
		            // An interrupt only shortens one pause; only the flag or the time limit ends
		            // the loop.
		            sleep(30);
		        }
				catch (InterruptedException e) {
				}
		        // counter keeps changing, so the value is copied into a final local for the queued
		        // Runnable.
		        final int position = counter;
		        // Progress bar updates are queued for the Swing event thread.
		        SwingUtilities.invokeLater(new Runnable() {
		            public void run() {
						processBar.setValue(position);
		             }
		       });

		        counter++;
		        // The counter steps every 30 ms and wraps at 100, so one sweep takes about 3
		        // seconds.
		        if (counter == 100) {
		            SwingUtilities.invokeLater(new Runnable() {
		                public void run() {
		                    processBar.setValue(0);
		                }
		            });
		            counter = 0;
		        }

		        // nach spätestens 180 Sekunden beenden
		        long toCount = System.currentTimeMillis()-runtime;
		        // Integer seconds are used, so the loop stops only after 181 full seconds.
		        if (toCount/1000>180) {
		            this.setFlag(true);
		        }

		 }
		while (!flag);
		// Fram disposen
		frame.dispose();
	}

  /**
   * setFlag Beendet den Thread und das Frame wird geschlossen
   *
   * @param status boolean
   */
	public void setFlag(boolean status) {
		this.flag = status;
	}

  /**
   * stopProcessingBar setzt das Flag um den Thread zu beenden
   */
	public void stopProcessingBar() {
	    // The label is cleared before the flag is set; the frame closes once the loop notices the
	    // flag.
	    this.discription.setText("");
	    this.setFlag(true);
	}

  /**
   * isFlag Wird abgefragt ob der Anwender den Progress bar stoppen will
   *
   * @return boolean
   */
	public boolean isFlag() {
		return flag;
	}

  /**
   * setLabel
   *
   * @param textIt String
   */
    public void setLabel(final String textIt) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                discription.setText(textIt);
            }
        });

    }
}
