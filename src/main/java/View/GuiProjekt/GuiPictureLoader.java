/*
 * Shows a small dialog where the user picks a JPG or SVG file. On OK, it hands the path, project
 * name, optional district name and chosen extension filter to one of two picture-loading model
 * classes. The static show methods reset a shared static flag, build the dialog and then read the
 * flag. Building ends with setVisible(true), which for a modal dialog blocks until the dialog is
 * disposed, so at that point the flag holds the outcome. The OK button stays disabled until a file
 * is approved in the chooser.
 */
package View.GuiProjekt;

import Model.Language.LocationTransform;
import Model.Language.StringHolder;
import Model.Project.LoadPictureForDistrict;
import Model.Project.LoadPictureForSlectedDistrict;

import View.GuiCreateProject.ExtensionFileFilter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class GuiPictureLoader extends JDialog implements ActionListener{

	/**
	 * Values for pictureVersion; they pick the file filter the chooser offers.
	 */
	public final static int LOAD_JPG_PICTURE = 0;
	public final static int LOAD_SVG_PICTURE = 1;
	/**
	 * Values for setDistrictVersion; they pick which loader class OK calls, and any other value
	 * makes OK close without loading.
	 */
	public final static int SET_FOR_SELCTED_DISTRICT = 87;
	public final static int SET_FOR_DISTRICT = 88;
	
	private int sizex = 400;
	private int sizey = 150;
	private JButton okButton = null;
	private JButton chancelButton = null;
	private JButton fileLoader = null;
	private JLabel pathDiscription = null;
	private JTextField path = null;
	/**
	 * Both are -1 until a constructor copies in the caller's choice.
	 */
	private int pictureVersion = -1;
	private int setDistrictVersion = -1;
	/**
	 * Filter built on the latest click of the file button; it is null until then, and OK loads
	 * only when it is set.
	 */
	private ExtensionFileFilter ef1 = null;
	private String projectName;
	private String districtName;
	/*
	 * Globale Variable die nur für die anzeige einer statischen Methoden aus dieser Klasse
	 * verwendet wird um zurück zu geben, ob das laden des Bildes geklappt hat. 
	 */
	private static boolean commitFlag = false;
	
	/**
	 * Builds and immediately shows the dialog; with modal true, the constructor returns only after
	 * the dialog is closed. Setup errors are printed rather than thrown.
	 */
	public GuiPictureLoader(Frame owner, boolean modal, int pictureVersion, int setDistrictVersion, String projectName) throws HeadlessException {
		super(owner, modal);
		this.pictureVersion = pictureVersion;
		this.setDistrictVersion = setDistrictVersion;
		this.projectName = projectName;
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same as above, but also keeps the district name used by the selected-district loader.
	 */
	public GuiPictureLoader(Frame owner, boolean modal, int pictureVersion, int setDistrictVersion, String projectName, String districtName) throws HeadlessException {
		super(owner, modal);
		this.pictureVersion = pictureVersion;
		this.setDistrictVersion = setDistrictVersion;
		this.projectName = projectName;
		this.districtName = districtName;
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Dialog-owned counterparts of the two Frame constructors.
	 */
	public GuiPictureLoader(Dialog owner, boolean modal, int pictureVersion, int setDistrictVersion, String projectName) throws HeadlessException {
		super(owner, modal);
		this.pictureVersion = pictureVersion;
		this.setDistrictVersion = setDistrictVersion;
		this.projectName = projectName;
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public GuiPictureLoader(Dialog owner, boolean modal, int pictureVersion, int setDistrictVersion, String projectName, String districtName) throws HeadlessException {
		super(owner, modal);
		this.pictureVersion = pictureVersion;
		this.setDistrictVersion = setDistrictVersion;
		this.projectName = projectName;
		this.districtName = districtName;
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A null, empty or whitespace-only district name such as "  " selects the constructor without
	 * a district, leaving districtName null. The result is true only if OK ran a loader.
	 */
	public static boolean showPictureLoader(Frame parentFrame, boolean modal, int pictureVersion, int setDistrictVersion, String projectName, String districtName){
		// Ergebnis eines früheren Aufrufs verwerfen
		GuiPictureLoader.commitFlag = false;
		if (districtName != null && !districtName.trim().equals("")){
			new GuiPictureLoader(parentFrame, modal, pictureVersion,setDistrictVersion, projectName, districtName);
		}
		else{
			new GuiPictureLoader(parentFrame, modal, pictureVersion,setDistrictVersion, projectName);
		}
		return GuiPictureLoader.commitFlag;
	}
	
	/**
	 * Same flow as the Frame variant, but owned by a dialog.
	 */
	public static boolean showPictureLoader(Dialog parentDialog, boolean modal, int pictureVersion, int setDistrictVersion, String projectName, String districtName){
		// Ergebnis eines früheren Aufrufs verwerfen
		GuiPictureLoader.commitFlag = false;
		if (districtName != null && !districtName.trim().equals("")){
			new GuiPictureLoader(parentDialog, modal, pictureVersion,setDistrictVersion, projectName, districtName);
		}
		else{
			new GuiPictureLoader(parentDialog, modal, pictureVersion,setDistrictVersion, projectName);
		}
		return GuiPictureLoader.commitFlag;
	}
	
	/*
	 * Statische Methoden zum Laden der unterschiedenen Bilder
	 */
	public static boolean showSVGPictureLoaderForDistrict(Dialog parentDialog, boolean modal, String projectName){
		// The whole-district loaders pass no district name.
		return GuiPictureLoader.showPictureLoader(parentDialog, modal, GuiPictureLoader.LOAD_SVG_PICTURE, GuiPictureLoader.SET_FOR_DISTRICT, projectName, null);
	}
	
	public static boolean showSVGPictureLoaderForDistrict(Frame parentFrame, boolean modal, String projectName){
		return GuiPictureLoader.showPictureLoader(parentFrame, modal, GuiPictureLoader.LOAD_SVG_PICTURE, GuiPictureLoader.SET_FOR_DISTRICT, projectName, null);
	}
	
	public static boolean showJPGPictureLoaderForDistrict(Dialog parentDialog, boolean modal, String projectName){
		return GuiPictureLoader.showPictureLoader(parentDialog, modal, GuiPictureLoader.LOAD_JPG_PICTURE, GuiPictureLoader.SET_FOR_DISTRICT, projectName, (String)null);
	}
	
	public static boolean showJPGPictureLoaderForDistrict(Frame parentFrame, boolean modal, String projectName){
		return GuiPictureLoader.showPictureLoader(parentFrame, modal, GuiPictureLoader.LOAD_JPG_PICTURE, GuiPictureLoader.SET_FOR_DISTRICT, projectName, (String)null);
	}
	
	public static boolean showSVGPictureLoaderForSelectedDistrict(Dialog parentDialog, boolean modal, String projectName, String districtName){
		// The selected-district variants forward the district name; a blank name still reaches
		// showPictureLoader and is dropped there.
		return GuiPictureLoader.showPictureLoader(parentDialog, modal, GuiPictureLoader.LOAD_SVG_PICTURE, GuiPictureLoader.SET_FOR_SELCTED_DISTRICT, projectName, districtName);
	}
	
	public static boolean showSVGPictureLoaderForSelectedDistrict(Frame parentFrame, boolean modal, String projectName, String districtName){
		return GuiPictureLoader.showPictureLoader(parentFrame, modal, GuiPictureLoader.LOAD_SVG_PICTURE, GuiPictureLoader.SET_FOR_SELCTED_DISTRICT, projectName, districtName);
	}
	
	public static boolean showJPGPictureLoaderForSelectedDistrict(Dialog parentDialog, boolean modal, String projectName, String districtName){
		return GuiPictureLoader.showPictureLoader(parentDialog, modal, GuiPictureLoader.LOAD_JPG_PICTURE, GuiPictureLoader.SET_FOR_SELCTED_DISTRICT, projectName, districtName);
	}
	
	public static boolean showJPGPictureLoaderForSelectedDistrict(Frame parentFrame, boolean modal, String projectName, String districtName){
		return GuiPictureLoader.showPictureLoader(parentFrame, modal, GuiPictureLoader.LOAD_JPG_PICTURE, GuiPictureLoader.SET_FOR_SELCTED_DISTRICT, projectName, districtName);
	}
	
	private void jbInit() throws Exception {
		//Sprachanpassung ---------------------------------
		StringHolder title = new StringHolder("Titel");
		// Each text-bearing object is registered with the LocationTransform singleton under a key,
		// and updateLastObject is called right after; the title is read from the holder only after
		// that call.
		LocationTransform.getInstance().addItem(title, "GuiJpgLoadPictureFrameTitel");
		LocationTransform.getInstance().

		updateLastObject();
		
		this.setTitle(title.getText());
		
		okButton = new JButton("ok");
		// Disabled until a file is approved in the chooser, so OK cannot run without a path.
		okButton.setEnabled(false);
		
		LocationTransform.getInstance().addItem(okButton, "OkButton");
		
		LocationTransform.getInstance().

		updateLastObject();
		chancelButton = new JButton("chancel");
		LocationTransform.getInstance().addItem(chancelButton, "ChancelButton");

		LocationTransform.getInstance().updateLastObject();
		
		//Buttons für das frame erzeugen
		fileLoader = new JButton("...");

		path = new JTextField();
		// The field cannot be typed into, since the path comes only from the chooser; black
		// disabled text on a white background keeps it readable.
		path.setEnabled(false);
		path.setDisabledTextColor(Color.BLACK);
		path.setBackground(Color.WHITE);
		
		pathDiscription = new JLabel("Bild Pfad: ");
		LocationTransform.getInstance().addItem(pathDiscription, "GuiJpgLoadPicturePathDiscription");
		LocationTransform.getInstance().updateLastObject();

		GridBagConstraints cons = new GridBagConstraints();
		JPanel dialogJPanel = new JPanel(new GridBagLayout());
		
		// One grid row: extra width is split 1:4:1 between the label, the filling text field and
		// the button, and REMAINDER ends the row.
		cons.weightx = 1;
		dialogJPanel.add(pathDiscription, cons);
		
		cons.weightx = 4;
		cons.fill = GridBagConstraints.BOTH;
		dialogJPanel.add(path, cons);
		
		cons.weightx = 1;
		cons.gridwidth = GridBagConstraints.REMAINDER;
		cons.fill = GridBagConstraints.NONE;
		dialogJPanel.add(fileLoader, cons);
		
		
		//Erzeugung des Panels für die Buttons
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(okButton);
		buttonPanel.add(chancelButton);
		
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(dialogJPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.setSize(sizex, sizey);
		this.setResizable(false);
		// Centres the dialog: on a 1920x1080 screen, x = 960 - 200 = 760 and y = 540 - 75 = 465.
		this.setLocation((int)((int)Toolkit.getDefaultToolkit().getScreenSize().width/2 - this.sizex/2), (int)((int)Toolkit.getDefaultToolkit().getScreenSize().height/2 - this.sizey/2));
		
		// Listeners must be attached before setVisible, because for a modal dialog setVisible does
		// not return until the dialog closes.
		okButton.addActionListener(this);
		chancelButton.addActionListener(this);
		fileLoader.addActionListener(this);
		
		this.setVisible(true);
	}
	
	/**
	 * The three checks are separate ifs, but each compares against a different button, so at most
	 * one runs per event.
	 */
	public void actionPerformed(ActionEvent arg0) {
		if (arg0.getSource() == chancelButton){
			// Closing through the window's close control disposes the dialog without touching the
			// flag, so it stays false from the reset.
			GuiPictureLoader.commitFlag = false;
			this.dispose();
		}
		
		if (arg0.getSource() == okButton){
			// ef1 is set whenever pictureVersion is one of the two picture constants. If
			// setDistrictVersion matches neither constant, the dialog closes with the flag still
			// false.
			if (this.setDistrictVersion == GuiPictureLoader.SET_FOR_DISTRICT && ef1 != null){
				new LoadPictureForDistrict(this.path.getText(), this.projectName, ef1);
				GuiPictureLoader.commitFlag = true;
			}
			if (this.setDistrictVersion == GuiPictureLoader.SET_FOR_SELCTED_DISTRICT && ef1 != null){
				// districtName is null here when the dialog was built without one.
				new LoadPictureForSlectedDistrict(this.path.getText(), this.projectName, this.districtName, ef1);
				GuiPictureLoader.commitFlag = true;
			}
			this.dispose();
		}
		
		if (arg0.getSource() == fileLoader){
			// A fresh chooser is created on each click and opens in the working directory.
			final JFileChooser chooser = new JFileChooser(System.getProperty("user.dir"));
			LocationTransform.getInstance().addItem(chooser, "GuiCreateProjectFileChooseDialog");
			LocationTransform.getInstance().updateLastObject();

			// With the catch-all filter off, only the single extension filter is offered.
			chooser.setAcceptAllFileFilterUsed(false);
			//defieniere den jeweiligen Extensionfilter
			if (this.pictureVersion == GuiPictureLoader.LOAD_JPG_PICTURE){
				ef1 = new ExtensionFileFilter("jpg", "JPG Images");
			}
			if (this.pictureVersion == GuiPictureLoader.LOAD_SVG_PICTURE){
				ef1 = new ExtensionFileFilter("svg", "SVG Images");
			}
			chooser.addChoosableFileFilter(ef1);
			// Cancelling the chooser leaves the previous path and button state unchanged;
			// approving overwrites the path and enables OK.
			if (chooser.showOpenDialog(new JPanel()) == JFileChooser.APPROVE_OPTION) { 
				path.setText(chooser.getSelectedFile().getPath());
				okButton.setEnabled(true);
			}
		}
	}

}
