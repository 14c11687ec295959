/*
 * Shows a project's districts in a sortable table and opens the clicked district in the
 * selected-district panel, either as a map cut-out (SVG or JPG, depending on the map version
 * passed in) or as a table. The shared state is the per-project properties file named by the
 * Currentprojectpath program property. It is read into defaults before decisions are made and
 * written back whenever a viewing mode changes or a district's map folder is removed. While the
 * remove flag is set, a row click instead asks for confirmation and deletes the district from the
 * list, the database and the other panels. The map and table buttons switch the whole district
 * view and record that choice in the same file.
 */
package View.GuiProjekt.District;

import Model.District;
import Model.DistrictList;
import Model.Events.District.ColorChancheEvent;
import Model.Events.District.ColorChancheEventMulticaster;
import Model.JPG.JpgCanvas;
import Model.Language.LocationTransform;
import Model.Language.StringHolder;
import Model.Properties.ProgramProperties;
import Model.SVG.PolyInWork;
import Model.SVG.SvgCanvas;

import View.GuiChart;
import View.GuiDesktopFrame;
import View.GuiDetail;
import View.GuiDistrict;
import View.GuiProjekt.District.DistrictTable.ActionPrefomedRowSelectInterface;
import View.GuiProjekt.District.DistrictTable.DistrictTable;
import View.GuiProjekt.District.DistrictTable.DistrictTableComperator;
import View.GuiProjekt.District.DistrictTable.DistrictTableModel;
import View.GuiProjekt.GuiPictureLoader;
import View.GuiProjekt.SelectetDistrict.GuiJpgSelectedDistrictPanel;
import View.GuiProjekt.SelectetDistrict.GuiSvgSelectedDistrictPanel;
import View.GuiProjekt.SelectetDistrict.GuiTabelSelectedDistrictPanel;
import View.GuiProjekt.StatusBar;
import View.GuiSelectedDistrict;
import View.GuiValueList;
import View.Utilities.PolygonConverter;

import java.awt.Color;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;

import javax.jdo.PersistenceManager;
import javax.jdo.Transaction;
import javax.swing.JOptionPane;

import org.apache.batik.dom.svg.SAXSVGDocumentFactory;
import org.apache.batik.util.XMLResourceDescriptor;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.svg.SVGDocument;

/**
 * Bezirkspanel, das die Bezirke als Tabelle anzeigt
 * 
 */
@SuppressWarnings("unchecked")
public class GuiTablePanel extends GuiDistrictPanel implements ActionPrefomedRowSelectInterface {

	/**
     * Konstante für Jpg Karte
     */
    public static final String JPG_MAP_VERSION = "Jpg_Map_Version";

    /**
     * Konstante für Svg Karte
     */
    public static final String SVG_MAP_VERSION = "Svg_Map_Version";

    /**
     * Referenz auf die Tabelle
     */
    private DistrictTable table;

    /**
     * Kartenversion
     */
    private String mapVersion;

    /**
     * Objekt für das Anlegen,Laden und speichern von Eigenschaften in einer Datei
     */
    private Properties defaults;

    /**
     * BooleanFlag gibt an ob ein Eintrag in der tabelle gelöscht werden soll
     */
    private boolean removeDistrictFlag;
    
    /**
     * Referenz auf den Mauslistener der Tabelle
     */
    private MouseListener mouseListener;

    @Override
	public void actionPreformedRowSelected(Object object, int row) {
    	// The remove flag takes precedence: while it is set, a click only offers deletion of the
    	// clicked row and opens nothing.
    	if (!this.removeDistrictFlag) {
			// An empty map version opens nothing. Only the two version constants lead to a panel,
			// and only when the row object is a District.
			if ((!mapVersion.equals(""))) {
				if (mapVersion.equals(SVG_MAP_VERSION)) {
					if (object instanceof District) {
						loadSvgSelektedDistrict((District) object);

					}

				} else if (mapVersion.equals(JPG_MAP_VERSION)) {
					if (object instanceof District) {
						loadJpgSelektedDistrict((District) object);

					}
				}

			}
		} else {
			removeDistrictMessage(row);
		}
	}
    
	public void actionPerformedZoomButtonIn(StatusBar obj) {
		// dient nur als schnittstellenreferenz
	}

	public void actionPerformedZoomButtonOut(StatusBar obj) {
		// dient nur als schnittstellenreferenz
	}

    /**
     * Always returns false without doing anything; districts are created through the mouse
     * listener built in getMouseListener instead.
     */
    @Override
	public boolean actionPerformedCreateDistrict() {
    	//dient nur als schnittstellenreferenz
		return false;
	}
	
    @Override
	public void actionPerformedRemoveDistrict(boolean rem) {
		// Only stores the flag. It is read on the next row selection, where true turns a click
		// into a delete request.
		this.removeDistrictFlag = rem;
	}
	

	/**
	 * Zeigt Dialog zum löschen eines Bezirkes
	 * 
	 * @param row
	 *            Reihennummer
	 */
	private void removeDistrictMessage(int row) {
		// Nothing happens unless the table uses a DistrictTableModel, since both the row object
		// and the removal come from that model.
		if (table.getModel() instanceof DistrictTableModel) {

			// The model maps the clicked row index to its District object.
			District district = (District) ((DistrictTableModel) table.getModel()).getObjectAt(row);

			// Each holder starts with a fallback text. After it is registered with
			// LocationTransform under a resource key and updateLastObject runs, getText is read to
			// build the dialog.
			StringHolder okButtonHolder = new StringHolder("OkButton");
			StringHolder cancelButtonHolder = new StringHolder("Chancelbutton");
			StringHolder warningTextHolder = new StringHolder("Warning Text");
			StringHolder frameTextHolder = new StringHolder("FrameText");

			LocationTransform.getInstance().addItem(okButtonHolder,
					"OkButton");
			LocationTransform.getInstance().updateLastObject();
			LocationTransform.getInstance().addItem(cancelButtonHolder,
					"ChancelButton");
			LocationTransform.getInstance().updateLastObject();

			LocationTransform.getInstance().addItem(warningTextHolder,
					"OnClickDistrictActionWarningText");
			LocationTransform.getInstance().updateLastObject();

			LocationTransform.getInstance().addItem(frameTextHolder,
					"OnClickDistrictActionFrameText");
			LocationTransform.getInstance().updateLastObject();

			Object[] options = { okButtonHolder.getText(),
					cancelButtonHolder.getText() };

			// The district name is appended to the title; for example, a frame text "Delete" and
			// district "Nord" give "Delete - Nord".
			frameTextHolder.setText(frameTextHolder.getText() + " - "
					+ district.getName());

			// showOptionDialog returns the index of the pressed button, so the first (OK) button
			// yields 0, which equals OK_OPTION. The second button gives 1 and closing the dialog
			// gives CLOSED_OPTION; both skip deletion.
			int n = JOptionPane.showOptionDialog(null, warningTextHolder
					.getText(), frameTextHolder.getText(),
					JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null,
					options, options[0]);

			// The district is removed from the table model first; if removeObject returns false,
			// nothing else is deleted.
			if (n == JOptionPane.OK_OPTION
					&& ((DistrictTableModel) table.getModel())
							.removeObject(district)) {
				// Without braces, the JPG check is the whole body. Only a JPG project deletes the
				// district's own map folder and its two keys and then rewrites the project file;
				// SVG projects go straight to the database part.
				if ((!mapVersion.equals("")))
					if (mapVersion.equals(JPG_MAP_VERSION)) {
						String path = "District" + district.getName() + "Path";
						String pic = "District" + district.getName() + "Pic";
						district.getColor();
						// The District<name>Pic key decides whether a folder exists; for district
						// "Nord" the keys are DistrictNordPath and DistrictNordPic.
						if (!defaults.containsKey(pic)) {
							// Es wurde keine Jpg karte gewählt
						} else {
							// Es wurde eine Jpg karte gewählt
							deleteTree(new File(defaults.getProperty(path)));
							// deleteTree has already emptied and removed the folder named by
							// District<name>Path; this is a second delete attempt on the same
							// folder.
							new File(defaults.getProperty(path)).delete();
							// Both keys are dropped before storing, so the rewritten file no
							// longer points at the deleted folder.
							defaults.remove(path);
							defaults.remove(pic);
							try {
								storeDefaults(
										ProgramProperties
												.getInstance()
												.getProperty(
														"Currentprojectpath"),
										"-- "
												+ defaults
														.getProperty("ProjectName")
												+ " Project properies --");
							} catch (IOException io) {
								if (ProgramProperties.getInstance().getLogger() != null) {
									ProgramProperties
											.getInstance()
											.getLogger()
											.log(Level.ALL,
													"GuiTablePanel removeDistrictMessage Methode",
													io);
								}
							}
						}
					}
				// The color is read before deletion so that the color-change event below can still
				// carry it.
				Color color = district.getColor();
				PersistenceManager pm = ProgramProperties.getInstance()
						.getPersistenceManager();
				Transaction t = pm.currentTransaction();
				// All database deletions run in one transaction. If anything throws before commit,
				// the finally block finds it still active and rolls back, leaving the database
				// unchanged.
				t.begin();
				try {

				
				// The district is removed from the in-memory list singleton as well as from the
				// table model.
				DistrictList.getInstance().remove(district);
				//Alle Komponenten müssen Inf Konsistenz sein daher löschen wir die komponenten auch aus der Datenbank
				pm.deletePersistent(district.getLocations());
				// The locations and the acoustics logger are deleted before the district itself.
				pm.deletePersistent(district.getAcousticsLogger());
				pm.deletePersistent(district);
	
				// The four singleton panels may still show the removed district, so each one is
				// cleared.
				GuiSelectedDistrict.getInstance().clearPanel();
				GuiValueList.getInstance().clearPanel();
				GuiChart.getInstance().clearPanel();
				GuiDetail.getInstance().clearPanel();

				// Broadcasts a color-change event carrying the removed district's color to the
				// multicaster's listeners.
				ColorChancheEventMulticaster.getInstance()
						.handelColorChancheEvent(
								new ColorChancheEvent(this, 3652498, color));

				//Da die liste alle bezirke enthält müssen die änderungen auch auf die liste übernommen werden
				t.commit();
				} finally {
					if (t.isActive()) {
						t.rollback();
					}
				}
				// Runs only after a successful commit, because an exception leaves the method
				// through the finally block.
				pm.refreshAll(DistrictList.getInstance());

			}
			// The table is repainted whether or not the district was deleted.
			table.updateUI();

		}
	}

	/**
	 * Fügt die eine Karte ein
	 */
	public void actionPerformedMapButton() {

		// Any double quotes in the stored project path are removed before it is used as a file
		// name.
		String s = ProgramProperties.getInstance().getProperty(
				"Currentprojectpath").replace("\"", "");
		String pic = "";
		String path = "";
		String projName = "";

		try {
			loadDefaults(s);
			pic = defaults.getProperty("PojectPic");
			path = defaults.getProperty("Pojectpath");
			projName = defaults.getProperty("ProjectName");

			// Either placeholder picture name means no project map has been chosen yet. Only then
			// are the zoom buttons hidden and the user asked whether to pick one.
			if (pic.equalsIgnoreCase("----none----.jpg")
					|| pic.equalsIgnoreCase("----none----.svg")) {
				this.getZoomButtonIn().setVisible(false);
				this.getZoomButtonOut().setVisible(false);

				StringHolder messageHolder = new StringHolder(
						"Es wurde noch keine Karte für diesen Bezirk definiert.\nMöchten Sie dies jetzt eine Karte definieren?");
				LocationTransform.getInstance().addItem(messageHolder,
						"MapViewMessage");
				LocationTransform.getInstance().updateLastObject();

				StringHolder frameTextHolder = new StringHolder(
						"Karte lade?");
				LocationTransform.getInstance().addItem(frameTextHolder,
						"MapViewFrameText");
				LocationTransform.getInstance().updateLastObject();

				StringHolder yesHolder = new StringHolder("Ja");
				LocationTransform.getInstance().addItem(yesHolder, "optionYes");
				LocationTransform.getInstance().updateLastObject();

				StringHolder noHolder = new StringHolder("Nein");
				LocationTransform.getInstance().addItem(noHolder, "optionNo");
				LocationTransform.getInstance().updateLastObject();

				Object[] options = { yesHolder.getText(), noHolder.getText() };
				int n = JOptionPane.showOptionDialog(null, messageHolder
						.getText(), frameTextHolder.getText(),
						JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
						null, options, options[0]);
				// Declining, closing the dialog or a blank project name ends the method before the
				// viewing mode is stored or the panel is swapped.
				if (n != JOptionPane.OK_OPTION || projName.trim().equals("")) {
					return;
				}
				// The loader matching the map version is shown; if it returns false, the method
				// also returns without changes.
				if (mapVersion.equals(SVG_MAP_VERSION)) {
					if (!GuiPictureLoader.showSVGPictureLoaderForDistrict(
							GuiDesktopFrame.getInstance(), true, projName)) {
						return;
					}
				} else if (mapVersion.equals(JPG_MAP_VERSION)) {
					if (!GuiPictureLoader.showJPGPictureLoaderForDistrict(
							GuiDesktopFrame.getInstance(), true, projName)) {
						return;
					}
				}
			}
			// The file is read again so that path, pic and project name reflect it as it is after
			// the loader dialog; when no dialog was needed, the same values are simply read a
			// second time.
			loadDefaults(s);
			pic = defaults.getProperty("PojectPic");
			path = defaults.getProperty("Pojectpath");
			projName = defaults.getProperty("ProjectName");

			// The choice of map view is recorded in the project file under DistrictViewing.
			defaults.setProperty("DistrictViewing", "MAP_VIEWING");
			storeDefaults(s, "-- " + projName
					+ " Project properies --");
		} catch (IOException e) {
			if (ProgramProperties.getInstance().getLogger() != null) {
				ProgramProperties.getInstance().getLogger().log(Level.ALL,
						"GuiTablePanel actionPerformedMapButton Methode", e);
			}
		}

		// The district panel is replaced by a map panel built from path, separator and picture;
		// for example, "/proj", "/" and "city.svg" give "/proj/city.svg". An empty or unknown map
		// version keeps the current panel.
		if (!mapVersion.equals("")) {
			if (mapVersion.equals(SVG_MAP_VERSION)) {
				GuiDistrict.getInstance().setDistrictPannel(
						new GuiSvgDistrictPanel(new SvgCanvas(path
								+ ProgramProperties.getInstance()
										.getFileSepperator() + pic,
								this.getDayVersion()), this.getDayVersion()));
			} else if (mapVersion.equals(JPG_MAP_VERSION)) {
				GuiDistrict.getInstance().setDistrictPannel(
						new GuiJPGDistrictPanel(new JpgCanvas(path
								+ ProgramProperties.getInstance()
										.getFileSepperator() + pic,
								this.getDayVersion()), this.getDayVersion()));

			}
		}
	}

	/**
	 * Zeigt die selektierte karte als tabelle an
	 */
	public void actionPerformedTableButton() {
		String s = ProgramProperties.getInstance().getProperty(
				"Currentprojectpath").replace("\"", "");
		String projName = "";
		
		// Uses the properties as last loaded, without rereading the file, and rewrites the file
		// from that copy with DistrictViewing set to TABLE_VIEWING. Unlike the map button, it
		// replaces no panel.
		try {
			defaults.setProperty("DistrictViewing", "TABLE_VIEWING");
			projName = defaults.getProperty("ProjectName");
			storeDefaults(s, "-- " + projName + " Project properies --");
		} catch (IOException e) {
			if (ProgramProperties.getInstance().getLogger() != null)
				ProgramProperties.getInstance().getLogger().log(Level.ALL,
						"GuiTablePanel actionPerformedTableButton Methode", e);
		}
	}

	/**
	 * Läd einen ausgewählten Bezirk mit der Jpg karte in das selektierte Bezirkspanel
	 * 
	 * @param district
	 *            Bezirk
	 */
	private void loadJpgSelektedDistrict(District district) {
		// Pfad Lesen
		String s = ProgramProperties.getInstance().getProperty(
				"Currentprojectpath").replace("\"", "");

		// The file is reread on every selection; if reading fails, the method returns and no panel
		// changes.
		try {

			loadDefaults(s);
		} catch (IOException io) {
			if (ProgramProperties.getInstance().getLogger() != null) {
				ProgramProperties.getInstance().getLogger().log(Level.ALL,
						"GuiTablePanel loadJpgSelektedDistrict Methode", io);
			}
			return;
			//TO-DO Meldung an benutzer?
		}

		// A district counts as having its own map only when both the District<name>Path and
		// District<name>Pic keys exist.
		if (hasPicture(district.getName())) {//Bezirk hat ein Bild

			// With no stored District<name>Viewing, MAP_VIEWING is written as the default and the
			// map is shown. A store failure is only logged, and the map still opens.
			if (defaults.getProperty(
					"District" + district.getName() + "Viewing") == null) {
				//noch keine Ansicht gespeichert, daher wird die karte gezeigt
				try {
					defaults.setProperty(
							"District" + district.getName() + "Viewing",
							"MAP_VIEWING");
					String projName = defaults.getProperty("ProjectName");
					storeDefaults(s, "-- " + projName
							+ " Project properies --");
				} catch (IOException e) {
					if (ProgramProperties.getInstance().getLogger() != null) {
						ProgramProperties
								.getInstance()
								.getLogger()
								.log(
										Level.ALL,
										"GuiTablePanel loadJpgSelektedDistrict Methode",
										e);
					}
				}
				// The canvas loads the file given by getPicturePath, which is the district's own
				// folder joined with its picture name.
				JpgCanvas canvas = new JpgCanvas(
						getPicturePath(district.getName()), district.getName(),
						this.getDayVersion());

				GuiJpgSelectedDistrictPanel pan = new GuiJpgSelectedDistrictPanel(
						district, canvas, this.getDayVersion(), null);

				pan.updateData();//Kotrollinstanz aktualisieren
				GuiSelectedDistrict.getInstance().setPanel(pan);
				//Karte anzeigen
			} else if (defaults.getProperty(
					"District" + district.getName() + "Viewing").equals(
					"MAP_VIEWING")) {
				JpgCanvas canvas = new JpgCanvas(
						getPicturePath(district.getName()), district.getName(),
						this.getDayVersion());

				GuiJpgSelectedDistrictPanel pan = new GuiJpgSelectedDistrictPanel(
						district, canvas, this.getDayVersion(), null);

				pan.updateData();//Kotrollinstanz aktualisieren
				GuiSelectedDistrict.getInstance().setPanel(pan);
				// Es soll anstelle von der Karte eine Tabelle ausgewählt werden
			} else if (defaults.getProperty(
					"District" + district.getName() + "Viewing").equals(
					"TABLE_VIEWING")) {
				// TABLE_VIEWING shows the data table instead of the map; any other stored value
				// leaves the selected-district panel as it was.
				int day = this.getDayVersion();
				GuiSelectedDistrict.getInstance().setPanel(
						new GuiTabelSelectedDistrictPanel(district, day,
								JPG_MAP_VERSION));
			}

		} else {

			// Without a district map the viewing is forced to TABLE_VIEWING. The table panel is
			// set only after the file is stored, so a write failure leaves the previous panel on
			// screen.
			try {
				defaults.setProperty(
						"District" + district.getName() + "Viewing",
						"TABLE_VIEWING");
				String projName = defaults.getProperty("ProjectName");
				storeDefaults(s, "-- " + projName
						+ " Project properies --");

				int day = this.getDayVersion();
				GuiSelectedDistrict.getInstance().setPanel(
						new GuiTabelSelectedDistrictPanel(district, day,
								JPG_MAP_VERSION));
			} catch (IOException e) {
				if (ProgramProperties.getInstance().getLogger() != null) {
					ProgramProperties
							.getInstance()
							.getLogger()
							.log(
									Level.ALL,
									"GuiTablePanel loadJpgSelektedDistrict Methode",
									e);
				}
			}
		}
	}

	/**
	 * Läd einen ausgewählten Bezirk mit der Svg karte in das selektierte Bezirkspanel
	 * 
	 * @param district
	 *            Bezirk
	 */
	private void loadSvgSelektedDistrict(District district) {
		// Pfad Lesen
		String s = ProgramProperties.getInstance().getProperty(
				"Currentprojectpath").replace("\"", "");
		// As in the JPG case, a read failure ends the method with no panel change.
		try {
			loadDefaults(s);
		} catch (IOException io) {
			if (ProgramProperties.getInstance().getLogger() != null) {
				ProgramProperties.getInstance().getLogger().log(Level.ALL,
						"GuiTablePanel loadSvgSelektedDistrict Methode", io);
			}
			return;
			// TODO Meldung an Benutzer
		}

		// A district without a polygon position, or a project whose PojectPic is blank, cannot be
		// cut from the map, so the table is shown and TABLE_VIEWING is stored.
		if (district.getPosition() == null
				|| defaults.getProperty("PojectPic").trim().equals("")) {
			// Svg Karte wurde entweder nicht geladen oder noch kein Bezirk
			// wurde erzeugt
			// also die tabelle anzeigen

			try {
				defaults.setProperty(
						"District" + district.getName() + "Viewing",
						"TABLE_VIEWING");
				String projName = defaults.getProperty("ProjectName");
				storeDefaults(s, "-- " + projName
						+ " Project properies --");

				int day = this.getDayVersion();
				GuiSelectedDistrict.getInstance().setPanel(
						new GuiTabelSelectedDistrictPanel(district, day,
								SVG_MAP_VERSION));
			} catch (IOException e) {
				if (ProgramProperties.getInstance().getLogger() != null) {
					ProgramProperties
							.getInstance()
							.getLogger()
							.log(
									Level.ALL,
									"GuiTablePanel loadSvgSelektedDistrict Methode",
									e);
				}
			}
		} else {
			// With a position and a project map, a missing viewing entry defaults to MAP_VIEWING.
			// Storing it can fail without stopping the map from opening.
			if (defaults
					.getProperty("District" + district.getName() + "Viewing") == null) {
				// noch keine Ansicht gespeichert, daher wird die karte gezeigt
				try {
					defaults.setProperty(
							"District" + district.getName() + "Viewing",
							"MAP_VIEWING");
					String projName = defaults.getProperty("ProjectName");
					storeDefaults(s, "-- " + projName
							+ " Project properies --");
				} catch (IOException e) {
					if (ProgramProperties.getInstance().getLogger() != null) {
						ProgramProperties
								.getInstance()
								.getLogger()
								.log(
										Level.ALL,
										"GuiTablePanel loadSvgSelektedDistrict Methode",
										e);
					}
				}

				SvgCanvas canvas = null;

				// The whole project SVG is parsed by Batik's SAX factory, using the parser class
				// Batik reports, and then cut down to the district polygon by clipMap before the
				// canvas is built.
				try {
					String path = "";
					String pic = "";
					path = defaults.getProperty("Pojectpath");
					pic = defaults.getProperty("PojectPic");

					String parser = XMLResourceDescriptor
							.getXMLParserClassName();
					SAXSVGDocumentFactory f = new SAXSVGDocumentFactory(parser);

					// Builds a file URI from the project path, the separator and the picture. For
					// example, "/maps", "/" and "city.svg" give "file:/maps/city.svg".
					String uri = new File(path
							+ ProgramProperties.getInstance().getFileSepperator()
							+ pic).toURI().toString();
					// A load or parse failure surfaces here as an IOException, which is logged and
					// leaves the panel unchanged.
					Document doc = f.createDocument(uri);

					Polygon gon = district.getPosition();

					// clipMap edits the parsed document in place; the cast requires the parsed
					// document to be an SVGDocument.
					SVGDocument neuDoc = clipMap((SVGDocument) doc, gon);
					canvas = new SvgCanvas(neuDoc, district.getName(), this
							.getDayVersion());
					GuiSvgSelectedDistrictPanel pan = new GuiSvgSelectedDistrictPanel(
							canvas, district, null, this.getDayVersion());
					pan.updateData();
					GuiSelectedDistrict.getInstance().setPanel(pan);

				} catch (IOException e) {
					if (ProgramProperties.getInstance().getLogger() != null) {
						ProgramProperties
								.getInstance()
								.getLogger()
								.log(
										Level.ALL,
										"GuiTablePanel loadSvgSelektedDistrict Methode",
										e);
					}
				}
			} else if (defaults.getProperty(
					"District" + district.getName() + "Viewing").equals(
					"MAP_VIEWING")) {

				// Loads and clips the map as in the first-time case above, but writes no viewing
				// entry.
				SvgCanvas canvas = null;

				try {
					String path = "";
					String pic = "";
					path = defaults.getProperty("Pojectpath");
					pic = defaults.getProperty("PojectPic");

					String parser = XMLResourceDescriptor
							.getXMLParserClassName();
					SAXSVGDocumentFactory f = new SAXSVGDocumentFactory(parser);

					String uri = new File(path
							+ ProgramProperties.getInstance().getFileSepperator()
							+ pic).toURI().toString();
					Document doc = f.createDocument(uri);

					// Doc muss auf den Gewählten Bezirk beschränkt dargestellt
					// werden
					Polygon gon = district.getPosition();

					SVGDocument neuDoc = clipMap((SVGDocument) doc, gon);
					canvas = new SvgCanvas(neuDoc, district.getName(), this
							.getDayVersion());
					GuiSvgSelectedDistrictPanel pan = new GuiSvgSelectedDistrictPanel(
							canvas, district, null, this.getDayVersion());
					pan.updateData();
					GuiSelectedDistrict.getInstance().setPanel(pan);

				} catch (IOException e) {
					if (ProgramProperties.getInstance().getLogger() != null) {
						ProgramProperties
								.getInstance()
								.getLogger()
								.log(
										Level.ALL,
										"GuiTablePanel loadSvgSelektedDistrict Methode",
										e);
					}
				}
				// Es soll anstelle von der Karte eine Tabelle ausgewählt werden
			} else if (defaults.getProperty(
					"District" + district.getName() + "Viewing").equals(
					"TABLE_VIEWING")) {
				// Geladene Karte wird durch Tabelle ersetzt
				int day = this.getDayVersion();
				// TABLE_VIEWING replaces the map with the district's table; any other stored value
				// changes nothing.
				GuiSelectedDistrict.getInstance().setPanel(
						new GuiTabelSelectedDistrictPanel(district, day,
								SVG_MAP_VERSION));
			}
		}
	}

	/**
	 * KonstruktorGuiTablePanel
	 * 
	 * @param districts
	 *            Bezirksliste
	 * @param day
	 *            Tag
	 * @param version
	 *            Kartenversion
	 */
	public GuiTablePanel(Vector districts, int day, String version) {
		// The day goes to the superclass, and every panel built later takes it back through
		// getDayVersion.
		super(day);

		ClassLoader loader = this.getClass().getClassLoader();

		// A null vector leaves the panel without a table; then no mouse listener is attached, and
		// clear has nothing to detach.
		if (districts != null) {
			this.table = getDistrictTable(districts);
			super.addTable(this.table);
		}
		this.mouseListener = getMouseListener();
		if (this.table != null) {
			this.table.addMouseListener(mouseListener);
		}

		// mapVersion is compared with equals in row selection and in the map button, so it must
		// not be null; an empty string disables map panels.
		this.mapVersion = version;
		// defaults is created before the first load, and every later load merges into this same
		// object.
		defaults = new Properties();
		// Pfad Lesen
		String s = ProgramProperties.getInstance().getProperty(
				"Currentprojectpath").replace("\"", "");
		// A failed read is only logged; the panel is still built, with empty defaults.
		try {
			loadDefaults(s);
		} catch (IOException io) {
			if (ProgramProperties.getInstance().getLogger() != null) {
				ProgramProperties.getInstance().getLogger().log(Level.ALL,
						"GuiTablePanel GuiTablePanel Methode", io);
			}
		}

	}

	/**
	 * Liefert die implementierte Tabelle
	 * 
	 * @param districts Vector mit den Bezirken
	 * 
	 * @return implementierte Tabelle
	 */
	private DistrictTable getDistrictTable(Vector districts){
		// The model sorts with DistrictTableComperator and uses the superclass color chooser.
		// Passing this to the table lets row clicks reach actionPreformedRowSelected.
		Object[] columnNames = { "Name", "Logger", "Status", "Position" };
		DistrictTableModel tableModel = new DistrictTableModel(columnNames, districts,
				new DistrictTableComperator(), super.getColorChooser());
		return new DistrictTable(tableModel,this);
	}
	
	
	private MouseListener getMouseListener() {
		// Acts only while the superclass create-district flag is set. A right click with a chosen
		// color asks the table to create a new district; any click with no color chosen shows a
		// localized error instead.
		return new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (getCreateDistrictFlag()) {
					if (getSelectedColor().getColor() != null) {
						// BUTTON3_MASK in the modifiers marks the right mouse button, so left and
						// middle clicks do nothing when a color is chosen.
						if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
							table.generateNewDistrict(getSelectedColor());
						}
					} else {

						StringHolder frame = new StringHolder(
								"FrameText");
						LocationTransform.getInstance()
								.addItem(
										frame,
										"JPGandSVGDistrictPanelNoColorFrameText");
						LocationTransform.getInstance()
								.updateLastObject();

						StringHolder message = new StringHolder(
								"FrameText");
						LocationTransform.getInstance()
								.addItem(
										message,
										"JPGandSVGDistrictPanelNoColorMessage");
						LocationTransform.getInstance()
								.updateLastObject();

						JOptionPane.showMessageDialog(null, message
								.getText(), frame.getText(),
								JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		};

	}


	/**
	 * The listener is detached and the table reference dropped so the panel no longer reacts to
	 * the old table. Then all child components are removed before the superclass clears its own
	 * state.
	 */
	public void clear() {
		if (table != null) {
			table.clear();
			if (mouseListener != null) {
				table.removeMouseListener(mouseListener);
			}
			table = null;
		}
		this.removeAll();
		super.clear();
	}

    /**
     * Prüft ob ein Bezirk eigene Karten hat
     * 
     * 
     * @param inName
     *            Bezirksname
     * 
     * @return true wenn der Bezirk eine eigene zugewiesene Karte hat sonst
     *         false
     */
    private boolean hasPicture(String inName) {
        // Returns true only when both keys exist; for "Nord" those are DistrictNordPath and
        // DistrictNordPic.
        if (defaults.containsKey("District" + inName + "Path")) {
            if (defaults.containsKey("District" + inName + "Pic")) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Liefert den Pfad auf die Karte des Bezirkes
     * 
     * @param inName
     *            Bezirksname
     * 
     * @return vollständiger Bezirkspfad
     */
    private String getPicturePath(String inName) {
        // Joins the two values with the program's file separator; for example, "/proj/Nord", "/"
        // and "nord.jpg" give "/proj/Nord/nord.jpg". If either key is missing, the result is an
        // empty string.
        if (defaults.containsKey("District" + inName + "Path")) {
            if (defaults.containsKey("District" + inName + "Pic")) {

                return defaults.getProperty("District" + inName + "Path")
                        + ProgramProperties.getInstance().getFileSepperator()
                        + defaults.getProperty("District" + inName + "Pic");
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Beschränkt die SVG Karte auf den gewünschten Bezirk
     * 
     * 
     * @param mapDoc
     *            SVGMap
     * @param shape
     *            Bezirksform
     * 
     * @return reduzierte SVG-Karte
     */
    private SVGDocument clipMap(final SVGDocument mapDoc, Shape shape) {

    	// Namespace
    	String svgNS = "http://www.w3.org/2000/svg";
    	
    	// Works on the passed document itself; the returned reference is the same object, now
    	// changed.
    	SVGDocument maDoc = mapDoc;

        // Any element with id Districts is removed from the document element before the outline is
        // added; removeChild requires it to be a direct child of that root.
        org.w3c.dom.Element districtHeadElement = maDoc
                .getElementById("Districts");
        if (districtHeadElement != null) {
            maDoc.getDocumentElement().removeChild(districtHeadElement);
        }

        Element group = maDoc.createElementNS(svgNS, "g");
        group.setAttribute("id", "ActualDistrict");
        // The shape must be a PolyInWork, because its point arrays are read directly; any other
        // Shape causes a ClassCastException.
        PolyInWork polyShape = (PolyInWork)shape;
        // Rand um den Bezirk
        int relKor = 3;

        // Koordinaten des Polygon
        Point2D leftTop = new PolygonConverter(polyShape.xpoints,
                polyShape.ypoints, polyShape.npoints).getLeftTopPoint();
        // The corner from PolygonConverter is moved 3 units outward on each axis to leave a margin
        // around the district.
        leftTop.setLocation((leftTop.getX() - relKor), (leftTop.getY() - relKor));
        Point2D rightButtom = new PolygonConverter(polyShape.xpoints,
                polyShape.ypoints, polyShape.npoints).getRightButtonPoint();
        rightButtom.setLocation((rightButtom.getX() + relKor),
                (rightButtom.getY() + relKor));

        // The outline is drawn as a dashed red path with no fill. It sits inside a group appended
        // last to the root, so it is painted over the map.
        Element newElement = maDoc.createElementNS(svgNS, "path");
        newElement.setAttribute("id", "Test2");
        newElement.setAttribute("d", new PolygonConverter(polyShape.xpoints,
                polyShape.ypoints, polyShape.npoints).getPolygonPointsForPath());
        newElement.setAttribute("style",
                "fill: none; stroke: red; stroke-width: 0.8; stroke-dasharray: 9, 3;");
        group.appendChild(newElement);
        maDoc.getRootElement().appendChild(group);

        // The viewBox lists x, y, width and height of the enlarged box. Corners (10, 20) and (110,
        // 70) become (7, 17) and (113, 73), giving "7.0 17.0  106.0 56.0", and width and height
        // are set to the same 106.0 and 56.0.
        String px = "" + leftTop.getX() + " " + leftTop.getY() + "  "
                + (rightButtom.getX() - leftTop.getX()) + " "
                + (rightButtom.getY() - leftTop.getY());
        maDoc.getRootElement().setAttributeNS(null, "viewBox", px);
        maDoc.getRootElement().setAttributeNS(null, "width",
                (rightButtom.getX() - leftTop.getX()) + "");
        maDoc.getRootElement().setAttributeNS(null, "height",
                (rightButtom.getY() - leftTop.getY()) + "");

        return maDoc;
    }

    /**
     * Löscht einen Verzeichnisbaum von unten her
     * 
     * 
     * @param dir
     *            Verzeichnis
     */
    private void deleteTree(File dir) {
        // listFiles returns null for a path that is not a directory or cannot be read; in that
        // case only the final delete on dir is tried.
        File f[] = dir.listFiles();
        // unten startend rekursiv loeschen
        if (f != null) {
            for (int i = 0; i < f.length; i++) {
                // Subdirectories are emptied first because File.delete removes only empty
                // directories. Failed deletes return false and are not reported.
                if (f[i].isDirectory()) {
                    deleteTree(f[i]);
                }
                f[i].delete();
            }
        }
        dir.delete();
    }

    /**
     * Properties.load adds and overwrites entries in defaults but never removes keys, so entries
     * missing from the file stay in memory from earlier loads. The stream is closed in finally
     * even when parsing fails.
     */
    private void loadDefaults(String s) throws IOException {
        FileInputStream in = new FileInputStream(s);
        try {
            defaults.load(in);
        } finally {
            in.close();
        }
    }

    /**
     * Properties.store rewrites the whole file from defaults, with comment as its first comment
     * line. The stream is closed in finally even when writing fails.
     */
    private void storeDefaults(String s, String comment) throws IOException {
        FileOutputStream out = new FileOutputStream(s);
        try {
            defaults.store(out, comment);
        } finally {
            out.close();
        }
    }

}
