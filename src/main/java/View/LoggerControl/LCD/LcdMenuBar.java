/*
 * Builds the Swing menu bar for the LCD view: a file menu with an exit item, and a settings menu
 * that holds a language submenu of ten radio buttons and a communication submenu with a serial
 * item. Each visible component is registered with the LocationTransform singleton under a German
 * key. The language buttons and the LocationTransform locale share one index scheme: 0 German, 1
 * English, 2 French, 3 Spanish, 4 Italian, 5 Danish, 6 Norwegian, 7 Swedish, 8 Portuguese, 9
 * Polish. Clicks reach the ActionListener given to the constructor, tagged with the ACTION_COMMAND
 * constants. Callers then drive the bar through setLanguage, selectRadioButton and
 * setEnableMenueItem.
 */
package View.LoggerControl.LCD;

import Model.Language.LocationTransform;

import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;

/**
 * Keeps a direct reference to every item, so the public methods can select or enable an item
 * without searching the menu tree.
 */
public class LcdMenuBar extends JMenuBar {
	
	//Menues
	private JMenu 			menueDatei		,
							menueSettings	;
	/**
	 * The exit item gets Ctrl+E as its accelerator in jbInit and is toggled through
	 * setEnableMenueItem with ACTION_COMMAND_EXIT.
	 */
	private JMenuItem		menueDateiexit	;
	
	//Einstellungen
	private JMenu 				menueSettingsSublanguage;
	
	/**
	 * The index scheme decides which switch case touches each button, not the declaration or menu
	 * order; for example, Danish is index 5 but is added ninth to the submenu.
	 */
	private JRadioButtonMenuItem 
	menueSettingsGermanButton			,
	menueSettingsEnglishButton			,
	menueSettingsFrenchButton			,
	menueSettingsSpanishButton			,
	menueSettingsItalianButton			,
	menueSettingsDanishButton			,
	menueSettingsNorwegianButton		,
	menueSettingsSwedishButton			,
	menueSettingsPortugueseButton		,
	menueSettingsPolishButton           ;
	
	/**
	 * Lets at most one language button be selected, so each setSelected(true) in this class clears
	 * the previous choice.
	 */
	private ButtonGroup menueSettingsLaguageGroup;
	
	//Kommunikation
	private JMenu 				communication				;
	
	/**
	 * The only item of the communication submenu; it is reported with ACTION_COMMAND_SERIALL and
	 * toggled through setEnableMenueItem.
	 */
	private JMenuItem			communicationSerially		;

	
	
	//Action Commands
	public static final String 	
	ACTION_COMMAND_EXIT								= "exitAction"					,
	ACTION_COMMAND_SERIALL						    = "seriallAction"				,	
	ACTION_COMMAND_LANGUAGE_GERMAN 					= "languageGermanAction"		,	
	ACTION_COMMAND_LANGUAGE_ENGLISH 				= "LanguageEnglishAction"		, 
	ACTION_COMMAND_LANGUAGE_FRENCH 					= "LanguageFrenchAction"		, 
	ACTION_COMMAND_LANGUAGE_SPANISH					= "LanguageSpanishAction" 		, 
	ACTION_COMMAND_LANGUAGE_ITALIAN					= "LanguageItalianAction"  		, 	 
	ACTION_COMMAND_LANGUAGE_DANISH 					= "LanguageDanishAction" 		, 
	ACTION_COMMAND_LANGUAGE_NORWEGIAN 				= "LanguageNorwegianAction"		, 	
	ACTION_COMMAND_LANGUAGE_SWEDISH 				= "LanguageSwedishAction"		,	
	ACTION_COMMAND_LANGUAGE_PORTUGUESE 				= "LanguagePortugueseAction"	,
	ACTION_COMMAND_LANGUAGE_POLISH             = "LanguagePolishAction"    ;

	//Konstruktor
	public LcdMenuBar(ActionListener listener){
		super();
		// Any Exception thrown while building is printed here and not rethrown, so the constructor
		// returns normally; the bar then holds only the parts added before the failure.
		try {
			jbInit(listener);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	//Menu Bar erstellen
	private void jbInit(ActionListener listener) throws Exception{	
			// Each component is created without text and handed to LocationTransform with a German
			// key before it is placed; no setText call is made here.
			menueDatei 				= new JMenu		()	;
			LocationTransform.getInstance().addItem(menueDatei, "Datei");
			menueDateiexit 			= new JMenuItem	()	;
			// Ctrl+E fires the exit item's action event, which reaches code only when a non-null
			// listener was passed.
			menueDateiexit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_MASK));
			LocationTransform.getInstance().addItem(menueDateiexit, "Beenden");
			menueSettings 			= new JMenu		()	;
			LocationTransform.getInstance().addItem(menueSettings, "Einstellungen");
			menueSettingsSublanguage= new JMenu		()	;
			LocationTransform.getInstance().addItem(menueSettingsSublanguage, "Sprache");
			menueSettingsGermanButton 							= new JRadioButtonMenuItem();
			LocationTransform.getInstance().addItem(menueSettingsGermanButton, "Deutsch");
			menueSettingsEnglishButton 							= new JRadioButtonMenuItem();
			LocationTransform.getInstance().addItem(menueSettingsEnglishButton, "Englisch");
			menueSettingsFrenchButton 							= new JRadioButtonMenuItem();
			LocationTransform.getInstance().addItem(menueSettingsFrenchButton, "Französisch");
			menueSettingsSpanishButton 							= new JRadioButtonMenuItem();
			LocationTransform.getInstance().addItem(menueSettingsSpanishButton, "Spanisch");
			menueSettingsItalianButton 							= new JRadioButtonMenuItem();
			LocationTransform.getInstance().addItem(menueSettingsItalianButton, "Italienisch");
			menueSettingsDanishButton 							= new JRadioButtonMenuItem();
			LocationTransform.getInstance().addItem(menueSettingsDanishButton, "Dänisch");
			menueSettingsNorwegianButton 						= new JRadioButtonMenuItem();
			LocationTransform.getInstance().addItem(menueSettingsNorwegianButton, "Norwegisch");
			menueSettingsSwedishButton 							= new JRadioButtonMenuItem();
			LocationTransform.getInstance().addItem(menueSettingsSwedishButton, "Schwedisch");
			menueSettingsPortugueseButton 						= new JRadioButtonMenuItem();
			LocationTransform.getInstance().addItem(menueSettingsPortugueseButton, "Portugisisch");
			menueSettingsPolishButton                           = new JRadioButtonMenuItem();
	        LocationTransform.getInstance().addItem(menueSettingsPolishButton, "Polnisch");
			// Group membership only governs exclusive selection; the submenu order below is
			// independent of both the group order and the index scheme.
			menueSettingsLaguageGroup 							= new ButtonGroup	       ()	;	
			menueSettingsLaguageGroup.add(menueSettingsGermanButton		);
			menueSettingsLaguageGroup.add(menueSettingsEnglishButton	);
			menueSettingsLaguageGroup.add(menueSettingsFrenchButton		);
			menueSettingsLaguageGroup.add(menueSettingsItalianButton	);
			menueSettingsLaguageGroup.add(menueSettingsSpanishButton	);
			menueSettingsLaguageGroup.add(menueSettingsPortugueseButton	);
			menueSettingsLaguageGroup.add(menueSettingsSwedishButton	);
			menueSettingsLaguageGroup.add(menueSettingsNorwegianButton	);
			menueSettingsLaguageGroup.add(menueSettingsDanishButton		);
			menueSettingsLaguageGroup.add(menueSettingsPolishButton     );

			communication 			                                = new JMenu		()	;
			LocationTransform.getInstance().addItem(communication, "Kommunikation");
			communicationSerially 	                                = new JMenuItem	()	;
			LocationTransform.getInstance().addItem(communicationSerially, "Seriell");

			
			
			// Assembly starts only after every component exists: exit goes under the file menu,
			// and the language submenu and then the communication submenu go under settings.
			menueDatei.add(menueDateiexit);
			
			menueSettings.add(menueSettingsSublanguage);
			menueSettingsSublanguage.add(menueSettingsGermanButton		);
			menueSettingsSublanguage.add(menueSettingsEnglishButton		);
			menueSettingsSublanguage.add(menueSettingsFrenchButton		);
			menueSettingsSublanguage.add(menueSettingsItalianButton		);
			menueSettingsSublanguage.add(menueSettingsSpanishButton		);
			menueSettingsSublanguage.add(menueSettingsPortugueseButton	);
			menueSettingsSublanguage.add(menueSettingsSwedishButton		);
			menueSettingsSublanguage.add(menueSettingsNorwegianButton	);
			menueSettingsSublanguage.add(menueSettingsDanishButton		);
			menueSettingsSublanguage.add(menueSettingsPolishButton       );
			
			menueSettings.add(communication);
			communication.add(communicationSerially);
				
			// Only the two top-level menus go on the bar, file first.
			this.add(menueDatei);
			this.add(menueSettings);
			
	        //ActionListener auf die Menüeinträge und Sprachbuttons setzen
			if (listener != null){
				menueDateiexit         					         .addActionListener(listener);
				menueDateiexit         					         .setActionCommand(ACTION_COMMAND_EXIT);	
				communicationSerially         					 .addActionListener(listener);
				communicationSerially         					 .setActionCommand(ACTION_COMMAND_SERIALL);	
				menueSettingsGermanButton						 .addActionListener(listener);
				menueSettingsGermanButton						 .setActionCommand(ACTION_COMMAND_LANGUAGE_GERMAN);		
				menueSettingsEnglishButton						 .addActionListener(listener);
				menueSettingsEnglishButton						 .setActionCommand(ACTION_COMMAND_LANGUAGE_ENGLISH);
				menueSettingsFrenchButton				    	 .addActionListener(listener);
				menueSettingsFrenchButton						 .setActionCommand(ACTION_COMMAND_LANGUAGE_FRENCH);
				menueSettingsItalianButton				    	 .addActionListener(listener);
				menueSettingsItalianButton						 .setActionCommand(ACTION_COMMAND_LANGUAGE_ITALIAN);
				menueSettingsSpanishButton				    	 .addActionListener(listener);
				menueSettingsSpanishButton						 .setActionCommand(ACTION_COMMAND_LANGUAGE_SPANISH);
				menueSettingsPortugueseButton				     .addActionListener(listener);
				menueSettingsPortugueseButton					 .setActionCommand(ACTION_COMMAND_LANGUAGE_PORTUGUESE);
				menueSettingsNorwegianButton				     .addActionListener(listener);
				menueSettingsNorwegianButton					 .setActionCommand(ACTION_COMMAND_LANGUAGE_NORWEGIAN);
				menueSettingsSwedishButton				    	 .addActionListener(listener);
				menueSettingsSwedishButton						 .setActionCommand(ACTION_COMMAND_LANGUAGE_SWEDISH);
				menueSettingsDanishButton				    	 .addActionListener(listener);
				menueSettingsDanishButton						 .setActionCommand(ACTION_COMMAND_LANGUAGE_DANISH);
				menueSettingsPolishButton						 .addActionListener(listener);
                menueSettingsPolishButton                        .setActionCommand(ACTION_COMMAND_LANGUAGE_POLISH);
			}
			
			
			
			//Welche Sprachen stehen zur Auswahl
			chekAvailableLanguage();
			
			
			// Runs after the availability check and after all sixteen addItem registrations, so it
			// covers every component this bar registered.
			LocationTransform.getInstance().updateAllObjects();
			
			
			this.setVisible(true);
		
	}
	
	
	/**
	 * Welche Sprache steht zur Auswahl
	 */
	private void chekAvailableLanguage(){
		// Reads a raw map from language index to availability; keys are cast straight to Integer
		// and values to Boolean. An exception here propagates to the constructor's catch and skips
		// the rest of jbInit. Example: {0=true, 3=false} leaves German enabled and disables
		// Spanish.
		HashMap availableLocals = LocationTransform.getInstance().getAvailableLocals();
		Set keys = availableLocals.keySet();
		Iterator iter = keys.iterator();
		while(iter.hasNext()){
			Integer i = (Integer) iter.next();
			Boolean avl = (Boolean)availableLocals.get(i);
			this.disableLanguageButtons(i.intValue(), avl.booleanValue());
		}
	}
	
	
	/**
	 * Sprachbutton deaktivieren
	 * @param language Welche Sprache
	 * @param disable true, wenn die Sprache zur Auswahl steht
	 */
	private void disableLanguageButtons(int language, boolean disable){
		// Disables the button for the index only when the flag is false; a true flag leaves the
		// button as it is, so no button is ever re-enabled here. An index outside 0 to 9 matches
		// no case and changes nothing.
		switch(language){
		case 0:
			//Wenn die Sprache nicht zur Auswahl steht, dann deaktivieren
			if(!disable)
				menueSettingsGermanButton.setEnabled(false);
			break;
		case 1:
			//Wenn die Sprache nicht zur Auswahl steht, dann deaktivieren
			if(!disable)
				menueSettingsEnglishButton.setEnabled(false);
			break;
		case 2:	
			//Wenn die Sprache nicht zur Auswahl steht, dann deaktivieren
			if(!disable)
				menueSettingsFrenchButton.setEnabled(false);
			break;
		case 3:	
			//Wenn die Sprache nicht zur Auswahl steht, dann deaktivieren
			if(!disable)
				menueSettingsSpanishButton.setEnabled(false);
			break;
		case 4:	
			//Wenn die Sprache nicht zur Auswahl steht, dann deaktivieren
			if(!disable)
				menueSettingsItalianButton.setEnabled(false);
			break;	
		case 5:	
			//Wenn die Sprache nicht zur Auswahl steht, dann deaktivieren
			if(!disable)
				menueSettingsDanishButton.setEnabled(false);
			break;		
		case 6:	
			//Wenn die Sprache nicht zur Auswahl steht, dann deaktivieren
			if(!disable)
				menueSettingsNorwegianButton.setEnabled(false);
			break;		
		case 7:	
			//Wenn die Sprache nicht zur Auswahl steht, dann deaktivieren
			if(!disable)
				menueSettingsSwedishButton.setEnabled(false);
			break;			
		case 8:	
			//Wenn die Sprache nicht zur Auswahl steht, dann deaktivieren
			if(!disable)
				menueSettingsPortugueseButton.setEnabled(false);
			break;	
		case 9:	
            //Wenn die Sprache nicht zur Auswahl steht, dann deaktivieren
            if(!disable)
                menueSettingsPolishButton.setEnabled(false);
            break;          
		}		
	}
	
	/**
	 * Sprache setzen
	 * @param language	Sprache
	 */
	public void setLanguage(int language){
		// Selects the button and sets the LocationTransform locale to the same index, keeping menu
		// and locale in step; for example, setLanguage(3) selects Spanish and sets local 3. It
		// does not check whether the availability check disabled that button.
		switch(language){
		case 0:
			//Sprache Deutsch
			menueSettingsGermanButton.setSelected(true);
			LocationTransform.getInstance().setCurrentLocal(language);
			break;
		case 1:
			//Sprache Englisch
			menueSettingsEnglishButton.setSelected(true);
			LocationTransform.getInstance().setCurrentLocal(language);
			break;
		case 2:	
			//Sprache Französisch
			menueSettingsFrenchButton.setSelected(true);
			LocationTransform.getInstance().setCurrentLocal(language);
			break;
		case 3:	
			//Sprache Spanisch
			menueSettingsSpanishButton.setSelected(true);
			LocationTransform.getInstance().setCurrentLocal(language);
			break;
		case 4:	
			//Sprache Italienisch
			menueSettingsItalianButton.setSelected(true);
			LocationTransform.getInstance().setCurrentLocal(language);
			break;	
		case 5:	
			//Sprache Dänisch
			menueSettingsDanishButton.setSelected(true);
			LocationTransform.getInstance().setCurrentLocal(language);
			break;	
		case 6:	
			//Sprache Norwegisch
			menueSettingsNorwegianButton.setSelected(true);
			LocationTransform.getInstance().setCurrentLocal(language);
			break;		
		case 7:	
			//Sprache Schwedisch
			menueSettingsSwedishButton.setSelected(true);
			LocationTransform.getInstance().setCurrentLocal(language);
			break;			
		case 8:	
			//Sprache Portugisisch
			menueSettingsPortugueseButton.setSelected(true);
			LocationTransform.getInstance().setCurrentLocal(language);
			break;		
		case 9:    
            //Sprache Polnisch
            menueSettingsPolishButton.setSelected(true);
            LocationTransform.getInstance().setCurrentLocal(language);
            break;            
        default:
			//Sprache Deutsch
			menueSettingsGermanButton.setSelected(true);
			// The default passes 0 rather than the requested index, so setLanguage(12) acts like
			// setLanguage(0) and the locale gets no value outside 0 to 9 from here.
			LocationTransform.getInstance().setCurrentLocal(0);
		}	
	}
	
	/**
	 * Menüeintrag aktivieren oder deaktivieren
	 * @param actionCommand	Action Command des Menüeintrags
	 * @param envable	aktivieren oder deaktivieren
	 */
	public void setEnableMenueItem(String  actionCommand, boolean envable){
		// Matches only the two item constants; language commands and unknown strings change
		// nothing, and a null command throws NullPointerException because equals is called on it.
		if(actionCommand.equals(ACTION_COMMAND_EXIT))
			menueDateiexit.setEnabled(envable);
		else if(actionCommand.equals(ACTION_COMMAND_SERIALL))
			communicationSerially.setEnabled(envable);
	}
	
	
	/**
	 * RadioButton anwählen
	 * @param language
	 */
	public void selectRadioButton(String language){
		// Maps a language action command back to its button without touching the locale. The match
		// is exact and case-sensitive, so an unknown string such as "Englisch" falls to the German
		// branch; a null argument throws NullPointerException.
		if(language.equals(ACTION_COMMAND_LANGUAGE_GERMAN))
			menueSettingsGermanButton.setSelected(true);
		else if(language.equals(ACTION_COMMAND_LANGUAGE_ENGLISH))
			menueSettingsEnglishButton.setSelected(true);
		else if(language.equals(ACTION_COMMAND_LANGUAGE_DANISH))
			menueSettingsDanishButton.setSelected(true);
		else if(language.equals(ACTION_COMMAND_LANGUAGE_FRENCH))
			menueSettingsFrenchButton.setSelected(true);
		else if(language.equals(ACTION_COMMAND_LANGUAGE_ITALIAN))
			menueSettingsItalianButton.setSelected(true);
		else if(language.equals(ACTION_COMMAND_LANGUAGE_NORWEGIAN))
			menueSettingsNorwegianButton.setSelected(true);
		else if(language.equals(ACTION_COMMAND_LANGUAGE_POLISH))
			menueSettingsPolishButton.setSelected(true);
		else if(language.equals(ACTION_COMMAND_LANGUAGE_PORTUGUESE))
			menueSettingsPortugueseButton.setSelected(true);
		else if(language.equals(ACTION_COMMAND_LANGUAGE_SPANISH))
			menueSettingsSpanishButton.setSelected(true);
		else if(language.equals(ACTION_COMMAND_LANGUAGE_SWEDISH))
			menueSettingsSwedishButton.setSelected(true);
		else
			//Sprache Deutsch
			menueSettingsGermanButton.setSelected(true);
				
	}
	

	/**
	 * RadioButton anwählen
	 * @param language
	 */
	public void selectRadioButton(int language){
		// Uses the same index scheme as setLanguage but only moves the selection and leaves the
		// LocationTransform locale alone; use setLanguage when the locale should change too.
		// Values outside 0 to 9 select German.
		switch(language){
		case 0:
			//Sprache Deutsch
			menueSettingsGermanButton.setSelected(true);
			break;
		case 1:
			//Sprache Englisch
			menueSettingsEnglishButton.setSelected(true);
			break;
		case 2:	
			//Sprache Französisch
			menueSettingsFrenchButton.setSelected(true);
			break;
		case 3:	
			//Sprache Spanisch
			menueSettingsSpanishButton.setSelected(true);
			break;
		case 4:	
			//Sprache Italienisch
			menueSettingsItalianButton.setSelected(true);
			break;	
		case 5:	
			//Sprache Dänisch
			menueSettingsDanishButton.setSelected(true);
			break;	
		case 6:	
			//Sprache Norwegisch
			menueSettingsNorwegianButton.setSelected(true);
			break;		
		case 7:	
			//Sprache Schwedisch
			menueSettingsSwedishButton.setSelected(true);
			break;			
		case 8:	
			//Sprache Portugisisch
			menueSettingsPortugueseButton.setSelected(true);
			break;	
		case 9:    
            //Sprache Polnisch
            menueSettingsPolishButton.setSelected(true);
            break;            
		default:
			//Sprache Deutsch
			menueSettingsGermanButton.setSelected(true);
		}				
	}
}
