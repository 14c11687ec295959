/*
 * Keeps one shared registry that maps Swing components, chart axes, titled borders and
 * StringHolder objects to resource-bundle keys, and rewrites their visible text whenever the
 * language changes. Callers register targets with addItem or addToolTipItem, then pick a language
 * by index through setCurrentLocal or updateAllObjects(int). Each of these loads a bundle for the
 * new locale and walks both registries. German and English texts come from the
 * "Model.Language.Sprache" bundle and every other language from "lang/Sprache", so each method
 * that reloads the bundle repeats that split. getLangValue serves one-off lookups with a fallback
 * value, and updateLastObject refreshes only the entry registered most recently.
 */
package Model.Language;

import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.PeriodAxis;

public class LocationTransform {


	/**
	 * Created lazily by getInstance, so all callers share the same registries and the same current
	 * locale.
	 */
	private static LocationTransform instance = null;
	
	/**
	 * Holds LocaleComponent entries whose text is rewritten. Entries are kept in registration
	 * order, which updateLast relies on to find the newest one.
	 */
	private Vector vector = new Vector();
	/**
	 * Holds LocaleComponent entries whose tooltip, not their text, is rewritten. Unlike vector,
	 * duplicates are allowed here.
	 */
	private Vector toolTipVector = new Vector();
	private ResourceBundle messages;
	private Locale currentLocale;
	/**
	 * Read only by the constructor, so every run starts in German (de_DE) until a language is
	 * selected.
	 */
	private String language = "de";
	private String country = "DE";
	
	
	
	/**
	 * Pairs a target object with its bundle key. The plain Vector only needs equals for contains,
	 * so hashCode is left as inherited.
	 */
	private class LocaleComponent{
		private String fieldkey;
		private Object object;

		public LocaleComponent(Object object, String fieldkey){
			this.fieldkey = fieldkey;
			this.object = object;
		}
		
		private String getFieldKey(){
			return this.fieldkey;
		}
		
		private Object getObject(){
			return this.object;
		}

		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			if (!(o instanceof LocaleComponent)) {
				return false;
			} else {
				LocaleComponent lc = (LocaleComponent) o;
				// Compares the object by reference and the key by its text. Two entries match
				// when they hold the same object and an equal key string.
				if ((this.fieldkey == null ? lc.fieldkey != null : !this.fieldkey.equals(lc.fieldkey))
						|| this.object != lc.object) {
					return false;
				} else {
					return true;
				}
			}
		}
	}
	
	/******************************************************************************************************************/
	/********************************** bearbeitbare Sprachen **************************/
	
	public static final int GERMAN = 0;

	/**
	 * The language constants are indexes 0 to 9, and getLocalMapedObject, setCurrentLocal and
	 * updateAllObjects(int) use the same index-to-locale order.
	 */
	public static final int ENGLISH = 1;

	public static final int FRENCH = 2;

	public static final int SPANISH = 3;

	public static final int ITALIAN = 4;

	public static final int DANISH = 5;

	public static final int NORWEGIAN = 6;

	public static final int SWEDISH = 7;

	public static final int PORTUGUESE = 8;

	public static final int POLISH = 9;






	/******************************************************************************************************************/
	private LocationTransform() {
		// Builds de_DE from the two fields and loads the German-and-English bundle family, which
		// matches the path setCurrentLocal takes for index 0.
		currentLocale = new Locale(language, country);
		// beim ersten mal immer default 
		messages = ResourceBundle.getBundle("Model.Language.Sprache", currentLocale);
	}

	/******************************************************************************************************************/
	public static synchronized LocationTransform getInstance() {
		// The method is synchronized, so concurrent first calls cannot create two instances with
		// separate registries.
		if (instance == null) {
			instance = new LocationTransform();
		}

		return instance;
	}

	/******************************************************************************************************************/
	public HashMap getAvailableLocals() {
		// Maps each language index to whether a matching bundle exists. German and English are set
		// to true without loading anything.
		HashMap availables = new HashMap(10);

		availables.put(new Integer(GERMAN), true);
		availables.put(new Integer(ENGLISH), true);

		// Indexes 2 to 9 are the languages served from "lang/Sprache" and are checked one by one.
		for (int i = 2; i < 10; i++) {
			Locale locale = getLocalMapedObject(i);
			if (locale != null) {
				try {
					
					ResourceBundle rb = ResourceBundle.getBundle("lang/Sprache",
							locale);
					
				
					
					// getBundle falls back to a less specific or default-locale bundle when no
					// exact one exists, so only an exact locale match counts. For example, if the
					// only file present is a French one, index 2 maps to true and index 4
					// (Italian) maps to false, because the bundle returned for it carries a
					// different locale.
					if (rb.getLocale().equals(locale)) {
										
						// The Locale are similar, so its available
						availables.put(new Integer(i), true);
					
				
					} else {
						
						availables.put(new Integer(i), false);
					
					}
				} catch (MissingResourceException e) {
					
					
					// A bundle family that is missing entirely marks the language as unavailable
					// instead of letting the exception escape.
					availables.put(new Integer(i), false);
				}
			} else {
				availables.put(new Integer(i), false);
			}
		}

		return availables;
	}

	/******************************************************************************************************************/
	private Locale getLocalMapedObject(int i) {
		// ordnet die Locale Objekte den Integern zu
		Locale l = null;
		// Any index outside 0 to 9 matches no case and yields null, which getAvailableLocals
		// treats as unavailable.
		switch (i) {
		case 0:
			l = new Locale("de", "DE");
			break;
		case 1:
			l = new Locale("en", "US");
			break;
		case 2:
			l = new Locale("fr", "FR");
			break;
		case 3:
			l = new Locale("es", "ES");
			break;
		case 4:
			l = new Locale("it", "IT");
			break;
		case 5:
			l = new Locale("da", "DK");
			break;
		case 6:
			l = new Locale("no", "NO");
			break;
		case 7:
			l = new Locale("sv", "SE");
			break;
		case 8:
			l = new Locale("pt", "PT");
			break;
		case 9:
			l = new Locale("pl", "PL");
			break;
		}
		return l;
	}
	
	/******************************************************************************************************************/
	// momentanes Locale zurückgeben
	public Locale getCurrentLocal() {
		return currentLocale;
	}

	/******************************************************************************************************************/
	// setzt die Sprache und aktualisiert alle registrierten Objekte
	public void setCurrentLocal(int i) {
		// Any unknown index falls to the default branch and selects German, so the locale is never
		// left unset.
		switch (i) {

		case 0:
			currentLocale = new Locale("de", "DE");
			messages = ResourceBundle.getBundle("Model.Language.Sprache", currentLocale);
			break;
		case 1:
			currentLocale = new Locale("en", "US");
			messages = ResourceBundle.getBundle("Model.Language.Sprache", currentLocale);
			break;
		case 2:
			currentLocale = new Locale("fr", "FR");
			messages = ResourceBundle.getBundle("lang/Sprache", currentLocale);
			break;
		case 3:
			currentLocale = new Locale("es", "ES");
			messages = ResourceBundle.getBundle("lang/Sprache", currentLocale);
			break;
		case 4:
			currentLocale = new Locale("it", "IT");
			messages = ResourceBundle.getBundle("lang/Sprache", currentLocale);
			break;
		case 5:
			currentLocale = new Locale("da", "DK");
			messages = ResourceBundle.getBundle("lang/Sprache", currentLocale);
			break;
		case 6:
			currentLocale = new Locale("no", "NO");
			messages = ResourceBundle.getBundle("lang/Sprache", currentLocale);
			break;
		case 7:
			currentLocale = new Locale("sv", "SE");
			messages = ResourceBundle.getBundle("lang/Sprache", currentLocale);
			break;
		case 8:
			currentLocale = new Locale("pt", "PT");
			messages = ResourceBundle.getBundle("lang/Sprache", currentLocale);
			break;
		case 9:
			currentLocale = new Locale("pl", "PL");
			messages = ResourceBundle.getBundle("lang/Sprache", currentLocale);
			break;
		default:
			currentLocale = new Locale("de", "DE");
			messages = ResourceBundle.getBundle("Model.Language.Sprache", currentLocale);
			break;
		}
		
		// updateAllObjects reloads the bundle from currentLocale again before refreshing, so text
		// and tooltips both end up in the new language.
		this.updateAllObjects(); 
		this.updateAllToolTip();
	}
	
	/******************************************************************************************************************/
	public void addItem(Object targetObject, String key) {
		// The entry is not applied here. The target keeps its current text until a refresh such as
		// updateLastObject or updateAllObjects runs.
		LocaleComponent lc = new LocaleComponent(targetObject, key);
		// A repeated registration with the same object and an equal key is ignored; see
		// LocaleComponent.equals.
		if (!vector.contains(lc)) {
			vector.add(lc);
		}
	}

	/******************************************************************************************************************/
	// fügt ein Objekt für Tooltip-Texte hinzu
	public void addToolTipItem(Object targetObject, String key) {
		LocaleComponent lc = new LocaleComponent(targetObject, key);
		// No duplicate check here, so registering the same button and key twice makes each refresh
		// set its tooltip twice.
		toolTipVector.add(lc);
	}
	
	/******************************************************************************************************************/
	public void updateAllObjects(int selectedItem) {
		// An index outside 0 to 9 matches none of these blocks and leaves the locale, bundle and
		// all texts unchanged.
		if (ENGLISH==selectedItem) {
			currentLocale = new Locale("en", "US");
			messages = ResourceBundle.getBundle("Model.Language.Sprache", currentLocale);
			updateAll();
			updateAllToolTip();

		}

		if (GERMAN==selectedItem) {
			currentLocale = new Locale("de", "DE");
			messages = ResourceBundle.getBundle("Model.Language.Sprache", currentLocale);
			updateAll();
			updateAllToolTip();

		}

		// From French onward only updateAll runs, so registered tooltips keep their previous
		// language until updateAllObjects() or setCurrentLocal refreshes them.
		if (FRENCH==selectedItem) {
			currentLocale = new Locale("fr", "FR");
			messages = ResourceBundle.getBundle("lang/Sprache", currentLocale);
			updateAll();

		}

		if (SPANISH==selectedItem) {
			currentLocale = new Locale("es", "ES");
			messages = ResourceBundle.getBundle("lang/Sprache", currentLocale);
			updateAll();

		}

		if (ITALIAN==selectedItem) {
			currentLocale = new Locale("it", "IT");
			messages = ResourceBundle.getBundle("lang/Sprache", currentLocale);
			updateAll();

		}

		if (DANISH==selectedItem) {
			currentLocale = new Locale("da", "DK");
			messages = ResourceBundle.getBundle("lang/Sprache", currentLocale);
			updateAll();

		}

		if (NORWEGIAN==selectedItem) {
			currentLocale = new Locale("no", "NO");
			messages = ResourceBundle.getBundle("lang/Sprache", currentLocale);
			updateAll();

		}

		if (SWEDISH==selectedItem) {
			currentLocale = new Locale("sv", "SE");
			messages = ResourceBundle.getBundle("lang/Sprache", currentLocale);
			updateAll();

		}

		if (PORTUGUESE==selectedItem) {
			currentLocale = new Locale("pt", "PT");
			messages = ResourceBundle.getBundle("lang/Sprache", currentLocale);
			updateAll();

		}
		
		if (POLISH==selectedItem) {
			currentLocale = new Locale("pl", "PL");
			messages = ResourceBundle.getBundle("lang/Sprache", currentLocale);
			updateAll();

		}

		
	
	}
	
	/******************************************************************************************************************/
	public  String getLangValue(String langKey, String defaultValue){
		
		// The bundle is reloaded on every call from currentLocale, so the lookup always follows
		// the latest language even if messages was set elsewhere. Locale.GERMANY and Locale.US
		// equal the de_DE and en_US locales built in this class.
		if(currentLocale.equals(Locale.GERMANY)|currentLocale.equals(Locale.US)){
			messages = ResourceBundle.getBundle("Model.Language.Sprache", currentLocale);
		} else {
			messages = ResourceBundle.getBundle("lang/Sprache", currentLocale);
		}
		
		// The key is checked first so that a missing key returns defaultValue instead of throwing
		// MissingResourceException.
		if(messages.containsKey(langKey)){
		  String toReturn = messages.getString(langKey);
		  // A value made only of blanks counts as absent. For example, a value of "   " trims to
		  // "" and the caller gets defaultValue.
		  if(toReturn.trim().equals("")){
			  return defaultValue;			
		  } else {
			  return toReturn;
		  }
		
		} else {
			return defaultValue;			
		}  
	}
	
	/******************************************************************************************************************/
	public void updateAllObjects() {
		
		// Reloads the bundle for currentLocale before refreshing, so this method also works as a
		// plain repaint of all registered texts in the current language.
		if(currentLocale.equals(Locale.GERMANY)|currentLocale.equals(Locale.US)){
			messages = ResourceBundle.getBundle("Model.Language.Sprache", currentLocale);
		} else {
			messages = ResourceBundle.getBundle("lang/Sprache", currentLocale);
		}

		
		updateAll();
		updateAllToolTip();
	}
	
	
	/******************************************************************************************************************/
	public void updateLastObject() {
		
		// Intended to follow an addItem call. vector must hold at least one entry, because
		// updateLast calls lastElement without a size check and would throw
		// NoSuchElementException.
		if(currentLocale.equals(Locale.GERMANY)|currentLocale.equals(Locale.US)){
			messages = ResourceBundle.getBundle("Model.Language.Sprache", currentLocale);
		} else {
			messages = ResourceBundle.getBundle("lang/Sprache", currentLocale);
		}

		
		updateLast();
		updateLastToolTip();
	}
	
	/******************************************************************************************************************/	
	private void updateAll() {
		// Each key is read with getString, which throws MissingResourceException for an absent
		// key. That ends the loop, so entries after the failing one keep their old text.
		for (int i = 0; i < vector.size(); i++) {
			LocaleComponent lc = (LocaleComponent) vector.get(i);
			// Matching uses exact class equality, so a subclass of JButton, JLabel and similar
			// types matches none of these blocks and is silently skipped.
			if (lc.getObject().getClass() == JCheckBox.class) {
				JCheckBox checkBox = (JCheckBox) lc.getObject();
				checkBox.setText(messages.getString(lc.getFieldKey()));
				checkBox.updateUI();
			}

			if (lc.getObject().getClass() == JMenuItem.class) {
				JMenuItem item = (JMenuItem) lc.getObject();
				item.setText(messages.getString(lc.getFieldKey()));
				item.updateUI();
			}

			if (lc.getObject().getClass() == JMenu.class) {
				JMenu menu = (JMenu) lc.getObject();
				menu.setText(messages.getString(lc.getFieldKey()));
				menu.updateUI();
			}

			if (lc.getObject().getClass() == JRadioButtonMenuItem.class) {
				JRadioButtonMenuItem rbItem = (JRadioButtonMenuItem) lc
						.getObject();
				rbItem.setText(messages.getString(lc.getFieldKey()));
				rbItem.updateUI();
			}

			// This check looks at the direct superclass, so it matches classes that extend
			// JInternalFrame one level down, but not a plain JInternalFrame or a deeper subclass.
			// A frame shows its text through setTitle, followed by a repaint.
			if (lc.getObject().getClass().getSuperclass() == JInternalFrame.class) {
				JInternalFrame iFrame = (JInternalFrame) lc.getObject();
				iFrame.setTitle(messages.getString(lc.getFieldKey()));
				iFrame.repaint();
			}

			if (lc.getObject().getClass() == JTextArea.class) {
				JTextArea tArea = (JTextArea) lc.getObject();
				tArea.setText(messages.getString(lc.getFieldKey()));
				tArea.updateUI();		
			}

			if (lc.getObject().getClass() == JButton.class) {
				JButton button = (JButton) lc.getObject();
				button.setText(messages.getString(lc.getFieldKey()));
				button.updateUI();
			}
			
			// For a file chooser the key sets the dialog title, not a text field.
			if (lc.getObject().getClass() == JFileChooser.class) {
				JFileChooser chooser = (JFileChooser) lc.getObject();
				chooser.setDialogTitle(messages.getString(lc.getFieldKey()));
				chooser.updateUI();
			}
			
			if (lc.getObject().getClass() == JLabel.class) {
				JLabel label = (JLabel) lc.getObject();
				label.setText(messages.getString(lc.getFieldKey()));
				label.updateUI();
			}
			
			// StringHolder, TitledBorder and the two chart axes have no updateUI call here, so
			// only their stored text or label is changed.
			if (lc.getObject().getClass() == StringHolder.class) {
				StringHolder holder = (StringHolder) lc.getObject();
				holder.setText(messages.getString(lc.getFieldKey()));
			}
			
			if (lc.getObject().getClass() == TitledBorder.class) {
				TitledBorder border = (TitledBorder) lc.getObject();
				border.setTitle(messages.getString(lc.getFieldKey()));
			}
			
			if (lc.getObject().getClass() == PeriodAxis.class) {
				PeriodAxis pA = (PeriodAxis) lc.getObject();
				pA.setLabel(messages.getString(lc.getFieldKey()));
			}
			
			if (lc.getObject().getClass() == NumberAxis.class) {
				NumberAxis pA = (NumberAxis) lc.getObject();
				pA.setLabel(messages.getString(lc.getFieldKey()));
			}
			
			if (lc.getObject().getClass() == JRadioButton.class) {
				JRadioButton rbItem = (JRadioButton) lc
						.getObject();
				rbItem.setText(messages.getString(lc.getFieldKey()));
				rbItem.updateUI();
			}
		}
	}

	/******************************************************************************************************************/
	private void updateLast() {
		// Applies the same exact-class dispatch as updateAll, but only to the most recently
		// appended entry.
		LocaleComponent lc = (LocaleComponent) vector.lastElement();
		if (lc.getObject().getClass() == JCheckBox.class) {
			JCheckBox checkBox = (JCheckBox) lc.getObject();
			checkBox.setText(messages.getString(lc.getFieldKey()));
			checkBox.updateUI();
		}

		if (lc.getObject().getClass() == JMenuItem.class) {
			JMenuItem item = (JMenuItem) lc.getObject();
			item.setText(messages.getString(lc.getFieldKey()));
			item.updateUI();
		}

		if (lc.getObject().getClass() == JMenu.class) {
			JMenu menu = (JMenu) lc.getObject();
			menu.setText(messages.getString(lc.getFieldKey()));
			menu.updateUI();
		}

		if (lc.getObject().getClass() == JRadioButtonMenuItem.class) {
			JRadioButtonMenuItem rbItem = (JRadioButtonMenuItem) lc.getObject();
			rbItem.setText(messages.getString(lc.getFieldKey()));
			rbItem.updateUI();
		}

		// As in updateAll, this matches only classes whose direct superclass is JInternalFrame.
		if (lc.getObject().getClass().getSuperclass() == JInternalFrame.class) {
			JInternalFrame iFrame = (JInternalFrame) lc.getObject();
			iFrame.setTitle(messages.getString(lc.getFieldKey()));
			iFrame.repaint();
		}

		if (lc.getObject().getClass() == JTextArea.class) {
			JTextArea tArea = (JTextArea) lc.getObject();			
			tArea.setText(messages.getString(lc.getFieldKey()));
			tArea.updateUI();
		}

		if (lc.getObject().getClass() == JButton.class) {
			JButton button = (JButton) lc.getObject();
			button.setText(messages.getString(lc.getFieldKey()));
			button.updateUI();
		}
		
		if (lc.getObject().getClass() == JFileChooser.class) {
			JFileChooser chooser = (JFileChooser) lc.getObject();
			chooser.setDialogTitle(messages.getString(lc.getFieldKey()));
			chooser.updateUI();
		}
		
		if (lc.getObject().getClass() == JLabel.class) {
			JLabel label = (JLabel) lc.getObject();
			label.setText(messages.getString(lc.getFieldKey()));
			label.updateUI();
		}
		
		
		if (lc.getObject().getClass() == StringHolder.class) {
			StringHolder holder = (StringHolder) lc.getObject();
			holder.setText(messages.getString(lc.getFieldKey()));
		}
		
		if (lc.getObject().getClass() == TitledBorder.class) {
			TitledBorder border = (TitledBorder) lc.getObject();
			border.setTitle(messages.getString(lc.getFieldKey()));
		}
		
		if (lc.getObject().getClass() == PeriodAxis.class) {
			PeriodAxis pA = (PeriodAxis) lc.getObject();
			pA.setLabel(messages.getString(lc.getFieldKey()));
		}
		
		if (lc.getObject().getClass() == NumberAxis.class) {
			NumberAxis pA = (NumberAxis) lc.getObject();
			pA.setLabel(messages.getString(lc.getFieldKey()));
		}
		
		if (lc.getObject().getClass() == JRadioButton.class) {
			JRadioButton rbItem = (JRadioButton) lc
					.getObject();
			rbItem.setText(messages.getString(lc.getFieldKey()));
			rbItem.updateUI();
		}
	}

	/******************************************************************************************************************/
	private void updateAllToolTip() {
		// Only entries whose class is exactly JButton get a tooltip. Other registered types are
		// kept in the list but never changed.
		for (int i = 0; i < toolTipVector.size(); i++) {
			LocaleComponent lc = (LocaleComponent) toolTipVector.get(i);
			if (lc.getObject().getClass() == JButton.class) {
				JButton button = (JButton) lc.getObject();
				button.setToolTipText(messages.getString(lc.getFieldKey()));;
				button.updateUI();
			}
		}
	}

	/******************************************************************************************************************/
	private void updateLastToolTip() {
		// Unlike updateLast, this checks that the list is not empty first, so updateLastObject
		// does not fail here when no tooltip was ever registered.
		if (toolTipVector != null && toolTipVector.size() >= 1) {
			LocaleComponent lc = (LocaleComponent) toolTipVector.lastElement();
			// Refreshes the last tooltip entry regardless of whether it was added by the same call
			// sequence as the last text entry.
			if (lc.getObject().getClass() == JButton.class) {
				JButton button = (JButton) lc.getObject();
				button.setToolTipText(messages.getString(lc.getFieldKey()));;
				button.updateUI();
			}
		}
	}
}
