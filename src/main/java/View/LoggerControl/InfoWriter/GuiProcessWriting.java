/*
 * Shows a small, fixed-size progress dialog with a bar and a cancel button, centred on screen as
 * soon as it is constructed. A worker sets the bar's maximum, calls setNextProcessStep once per
 * finished step and polls isChancel to learn whether the user pressed cancel. The button only sets
 * a flag; closing through the window frame disposes the dialog without setting it.
 */
package View.LoggerControl.InfoWriter;

import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class GuiProcessWriting extends JDialog implements ActionListener{
	private JLabel deisc;
	private JProgressBar bar;
	
	private JButton chancel;
	
	private JPanel footerpan;
	
	private int sizex = 200;
	private int sizey = 110;
	
	/**
	 * volatile because the button sets it on the event thread while the worker thread reads it;
	 * once true it never resets.
	 */
	private volatile boolean chancelFlag=false; // Abbrechen
	
	
	public GuiProcessWriting()
	{
		super();
		
		try
		{
			this.jbInit();
		}
		catch(Exception e)
		{
			if(ProgramProperties.getInstance().getLogger() != null)
			{
				ProgramProperties.getInstance().getLogger().log(Level.ALL,"GuiProcessWriting GuiProcessWriting Methode",e);
			}
		}
	}
	
	public GuiProcessWriting(Frame parent , String title , boolean modal)
	{
		
		super(parent,title,modal);
		
		try
		{
			this.jbInit();
		}
		catch(Exception e)
		{
			if(ProgramProperties.getInstance().getLogger() != null)
			{
				ProgramProperties.getInstance().getLogger().log(Level.ALL,"GuiProcessWriting GuiProcessWriting Methode",e);
			}
		}
	}
	
	public GuiProcessWriting(Dialog parent , String title , boolean modal)
	{
		super(parent,title,modal);
		
		try
		{
			this.jbInit();
		}
		catch(Exception e)
		{
			if(ProgramProperties.getInstance().getLogger() != null)
			{
				ProgramProperties.getInstance().getLogger().log(Level.ALL,"GuiProcessWriting GuiProcessWriting Methode",e);
			}
		}
	}
	
	private void jbInit()throws Exception
	{
		String labelString = LocationTransform.getInstance().getLangValue("GuiProcessWritingVortschritt" , "Vortschritt");
		this.deisc = new JLabel(labelString);
		this.deisc.setHorizontalAlignment(JLabel.CENTER);
		// Initial range 0 to 100; callers usually replace the maximum through setMaxProcess.
		this.bar = new JProgressBar(0,100);
		
		this.footerpan = new JPanel(new FlowLayout(FlowLayout.CENTER));
		
		String butstring = LocationTransform.getInstance().getLangValue("ChancelButton" , "Abbrechen");
		this.chancel = new JButton(butstring);
		
		this.chancel.addActionListener(this);
		
		this.footerpan.add(this.chancel);
		
		this.setLayout(new BorderLayout(0,5));
		getContentPane().add(this.deisc,BorderLayout.NORTH);
		getContentPane().add(this.bar,BorderLayout.CENTER);
		getContentPane().add(this.footerpan,BorderLayout.SOUTH);
		
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		this.setSize(this.sizex , this.sizey);
		this.setResizable(false);
		
		this.setLocation((Toolkit.getDefaultToolkit().getScreenSize().width)/2 - this.sizex/2,
						 (Toolkit.getDefaultToolkit().getScreenSize().height)/2 - this.sizey/2);
		
		// Shown during construction; with modal true the constructing thread would block here,
		// GuiInfoWriterThred passes false.
		this.setVisible(true);
	}

	/**
	 * Methode zum setzen des max. Prozessfortschritt
	 * 
	 * @param max max. wert
	 */
	public void setMaxProcess(int max)
	{
		// Sets how many steps fill the bar: with a maximum of 5, each step adds 20 percent.
		this.bar.setMaximum(max);
	}
	
	/**
	 * Methode zum setzen des min. Prozessfortschritt
	 * 
	 * @param min min. wert
	 */
	public void setMinProcess(int min)
	{
		this.bar.setMinimum(min);
	}
	
	/**
	 * methode zum setzen des Fortschritt des Prozesses
	 *
	 */
	public void setNextProcessStep()
	{
		// Read-then-write increment with no locking; GuiInfoWriterThred calls it only on the event
		// thread, and JProgressBar keeps the value within its range.
		int value = this.bar.getValue();
		
		this.bar.setValue(value+1);
	}
	
	/**
	 * Methode zur abfrage ob Abgebrochen wurde
	 *
	 */
	public boolean isChancel()
	{
		return this.chancelFlag;
	}
	
	public void actionPerformed(ActionEvent e) 
	{
		if(e.getSource() == this.chancel)
		{
			// Only records the request; the dialog stays open until its owner disposes it.
			this.chancelFlag=true;
		}
	}
	
}
