/*
 * Shows a dialog that lists a district's acoustic loggers in a checkbox table. One of two buttons
 * starts a background thread that writes to each checked logger on the device, either its location
 * name or its info text. The constructors build and show the dialog at once through jbInit. The
 * dialog goes to the thread twice: as parent of the progress dialog, and as the callback object
 * whose show...Exception methods and ThreadFinishEvent the thread calls. ThreadFinishEvent clears
 * the thread field, and button presses start nothing while that field is set, so at most one write
 * runs per dialog.
 */
package View.LoggerControl.InfoWriter;

import Model.District;
import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;
import Model.com.Az.Aza100ConnectionException;
import Model.com.SerialConnectionException;
import Model.com.TimeoutException;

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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Klasse Oberfläche für Infoschreiben
 * 
 *
 */
public class GuiInfoWriter extends JDialog implements ActionListener ,ThradExceptionEvents{
	
	/**
	 * Handed to the table model to fill the rows and to the thread for location lookups; while it
	 * is null, neither accept button starts a write.
	 */
	private District district= null;
	
	/**
	 * Handed on to Aza100Connection by the thread; a blank value turns both accept buttons into
	 * no-ops because actionPerformed checks trim().isEmpty().
	 */
	private String dayversion = "FOURTEEN_DAY_VERSION";
	
	private JPanel footerPanel;
	private JPanel centerPanel;
	
	private JButton chancelButton;
	private JButton acceptLocButton;
	private JButton acceptLogButton;
	
	private JTable fixedTable;
	private JScrollPane scroll;
	
	/**
	 * Fixed dialog size in pixels, reused in jbInit to centre the dialog on screen.
	 */
	private int sizex = 420;
	private int sizey = 400;
	
	/**
	 * The running write thread, or null when none runs; actionPerformed sets it and
	 * ThreadFinishEvent clears it, and that is the only guard against a second concurrent write.
	 */
	private GuiInfoWriterThred thread =null;
	
	/**
	 * Without a district the table stays empty and neither accept button does anything.
	 */
	public GuiInfoWriter()
	{
		super();
		
		// A failure while building the dialog is only logged, and only when a logger is
		// configured; construction still completes.
		try
		{
			this.jbInit();
		}
		catch(Exception e)
		{
			if(ProgramProperties.getInstance().getLogger()!= null)
			{
				ProgramProperties.getInstance().getLogger().log(Level.ALL,"GuiInfoWriter GuiInfoWriter Methode",e);
			}
		}
	}
	
	public GuiInfoWriter(District district , String dayversion)
	{
		super();
		this.district = district;
		this.dayversion = dayversion;
		
		try
		{
			this.jbInit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			if(ProgramProperties.getInstance().getLogger()!= null)
			{
				ProgramProperties.getInstance().getLogger().log(Level.ALL,"GuiInfoWriter GuiInfoWriter Methode",e);
			}
		}
	}
	
	public GuiInfoWriter(Frame parent , String title , boolean modal ,District district , String dayversion)
	{
		super(parent,title,modal);
		
		this.district = district;
		this.dayversion = dayversion;
		
		try
		{
			this.jbInit();
		}
		catch(Exception e)
		{
			if(ProgramProperties.getInstance().getLogger()!= null)
			{
				ProgramProperties.getInstance().getLogger().log(Level.ALL,"GuiInfoWriter GuiInfoWriter Methode",e);
			}
		}
	}
	
	public GuiInfoWriter(Dialog parent  , String title , boolean modal , District district ,String dayversion)
	{
		super(parent,title,modal);
		
		this.district = district;
		this.dayversion = dayversion;
		
		try
		{
			this.jbInit();
		}
		catch(Exception e)
		{
			if(ProgramProperties.getInstance().getLogger()!= null)
			{
				ProgramProperties.getInstance().getLogger().log(Level.ALL,"GuiInfoWriter GuiInfoWriter Methode",e);
			}
		}
	}
	
	/**
	 * Methode Oberfläche aufbauen
	 *
	 */
	private void jbInit()throws Exception
	{	
		// The model copies the district's loggers here, so the rows show the district as it was
		// when the dialog was built.
		this.fixedTable = new InfoWriterTable(new InfoWriterTableModel(this.district));
		this.scroll = new JScrollPane(this.fixedTable);
		
		this.centerPanel = new JPanel(new BorderLayout());
		this.centerPanel.add(this.scroll,BorderLayout.CENTER);
		
		this.footerPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		
		String butstring = LocationTransform.getInstance().getLangValue("ChancelButton" , "Abbrechen");
		
		this.chancelButton = new JButton(butstring);
		
		//acceptLocButton
		butstring = LocationTransform.getInstance().getLangValue("GuiInfoWriterTakeLocation" , "Standorte über.");
		this.acceptLocButton = new JButton(butstring);
		
		//acceptLogButton
		butstring = LocationTransform.getInstance().getLangValue("GuiInfoWriterTakeLogger" , "Infofeld über.");
		this.acceptLogButton = new JButton(butstring);
		
		this.footerPanel.add(this.acceptLogButton);
		this.footerPanel.add(this.acceptLocButton);
		this.footerPanel.add(this.chancelButton);
		
		this.chancelButton.addActionListener(this);
		this.acceptLocButton.addActionListener(this);
		this.acceptLogButton.addActionListener(this);
		
		//Layout setzen
		this.setLayout(new BorderLayout());
		this.getContentPane().add(this.centerPanel,BorderLayout.CENTER);
		this.getContentPane().add(this.footerPanel,BorderLayout.SOUTH);
		
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.setResizable(false);
		this.setSize(this.sizex , this.sizey);
		// Centres the dialog: on a 1920x1080 screen, x = 960 - 210 = 750 and y = 540 - 200 = 340.
		this.setLocation((Toolkit.getDefaultToolkit().getScreenSize().width)/2 - this.sizex/2,
						 (Toolkit.getDefaultToolkit().getScreenSize().height)/2 - this.sizey/2);
		// The dialog is shown as the last step of construction, so callers receive a visible
		// dialog; if it was built modal, this call blocks until the dialog closes.
		this.setVisible(true);
	}
	
	/**
	 * Ereignis nach Button action
	 * 
	 * @param e actionEvent Button action
	 */
	public void actionPerformed(ActionEvent e) 
	{
		//cancel Button
		if(e.getSource() == this.chancelButton)
		{
			// Only closes this dialog; a running write thread keeps going until the cancel button
			// of its own progress dialog is pressed.
			this.removeAll();
			this.dispose();
		}
		
		//Standorte über.
		if(e.getSource() == this.acceptLocButton && 
		   this.fixedTable.getModel() != null &&
		   this.fixedTable.getModel() instanceof InfoWriterTableModel &&
		   !this.dayversion.trim().isEmpty())
		{
			// getSelectedValues returns null when no row is checked, so with nothing ticked no
			// thread is started.
			Object[] logs = ((InfoWriterTableModel)this.fixedTable.getModel()).getSelectedValues();
		
			if(logs != null && this.district != null && this.thread == null)
			{
				// true selects writing location names; this dialog is both the progress dialog's
				// parent and the receiver of the thread's callbacks.
				this.thread =new GuiInfoWriterThred(this.district , this.dayversion , logs , this , true , this );
				this.thread.start();
			}
		}
		
		if(e.getSource() == this.acceptLogButton && 
		   this.fixedTable.getModel() != null &&
		   this.fixedTable.getModel() instanceof InfoWriterTableModel &&
		   !this.dayversion.trim().isEmpty())
		{
			Object[] logs = ((InfoWriterTableModel)this.fixedTable.getModel()).getSelectedValues();
			
			if(logs != null && this.district != null && this.thread == null)
			{
				// false selects writing each logger's own info text instead of its location name.
				this.thread =new GuiInfoWriterThred(this.district , this.dayversion , logs , this , false , this );
				this.thread.start();		
			}
		}
		
	}

	/**
	 * The worker calls this through SwingUtilities.invokeAndWait, so it runs on the event thread
	 * and the worker waits until the message box is closed; only localized texts are shown, not
	 * the exception's details.
	 */
	public void showAZAException(Aza100ConnectionException e) 
	{
		String titleMessage = LocationTransform.getInstance().getLangValue("LoggerReaderAza100AlertFrameText" , "Achtung ! ");
		String errorMessage =LocationTransform.getInstance().getLangValue("LoggerReaderAza100AlertWarning" , "Warnung ein Fehler ist aufgetreten !");
		
		JOptionPane.showMessageDialog(null , 
				  		   			  errorMessage , 
					                  titleMessage,
					   			      JOptionPane.ERROR_MESSAGE);
		
	}

	/**
	 * Same pattern as showAZAException, with its own text keys for a timeout.
	 */
	public void showTimeOutException(TimeoutException e) 
	{
		String titleMessage = LocationTransform.getInstance().getLangValue("LoggerReaderTimeoutAlertFrameText" , "Achtung ! ");
		String errorMessage =LocationTransform.getInstance().getLangValue("LoggerReaderTimeoutAlertWarning" , "Warnung ein Fehler ist aufgetreten !");
		
		JOptionPane.showMessageDialog(null , 
					  		   		  errorMessage ,
					                  titleMessage ,
					   			      JOptionPane.ERROR_MESSAGE);
		
	}
	
	/**
	 * Same pattern again, with the text keys for a serial connection error.
	 */
	public void showSerialException(SerialConnectionException e) 
	{
		String titleMessage = LocationTransform.getInstance().getLangValue("LoggerReaderSerialAlertFrameText" , "Achtung ! ");
		String errorMessage =LocationTransform.getInstance().getLangValue("LoggerReaderSerialAlertWarning" , "Warnung ein Fehler ist aufgetreten !");
		
		JOptionPane.showMessageDialog(null ,
					  		   		 errorMessage ,
				                      titleMessage , 
				   			 			JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Runs on the worker thread at the end of its run, after the progress dialog is disposed;
	 * clearing the field lets the next button press start a new write.
	 */
	public void ThreadFinishEvent() 
	{
		this.thread = null;
	}
	
}
