package View;

import Model.Language.LocationTransform;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.BufferedImage;

import javax.swing.JInternalFrame;
import javax.swing.JPanel;

/**
 * Internal frame of the main window that shows the map zoomed in around the selected location,
 * with its logger number. Used in workspace view 1 only. Singleton.
 */
public class GuiDetail extends JInternalFrame
{

  private static final String TITLE_KEY = "GuiDetailTitel";

  /**
   * Bounds as parts of the workspace (x, y, width, height) for workspace view 1.
   */
  private static final double[] BOUNDS = {0.75, 0.55, 0.25, 0.45};

  /**
   * Scale of the detail against the map picture.
   */
  private static final double ZOOM = 2.0;

  private static GuiDetail instance = null;

  private Image picture;

  private BufferedImage overlay;

  private Point locationPoint;

  private String loggerNumber = "";

  private GuiDetail()
  {
    super(LocationTransform.getInstance().getLangValue(TITLE_KEY, "Detailansicht"), true, false, true, true);
    LocationTransform.getInstance().addItem(this, TITLE_KEY);
    setContentPane(new DetailPanel());
    setVisible(true);
  }

  public static synchronized GuiDetail getInstance()
  {
    if (instance == null) {
      instance = new GuiDetail();
    }
    return instance;
  }

  /**
   * Places the frame for workspace view 0; view 1 has no detail view, so the frame is hidden.
   */
  public void setInitPosition(int view)
  {
    GuiDistrict.place(this, BOUNDS);
    setVisible(view != 1);
  }

  /**
   * Shows the map around a location.
   * 
   * @param picture
   *          the map picture
   * @param overlay
   *          districts and locations drawn over the map, in picture coordinates
   * @param location
   *          the location in picture coordinates, shown in the middle
   * @param loggerNumber
   *          serial number of the location's logger, "" for none
   */
  public void setPicture(Image picture, BufferedImage overlay, Point location, String loggerNumber)
  {
    this.picture = picture;
    this.overlay = overlay;
    this.locationPoint = location;
    this.loggerNumber = loggerNumber;
    repaint();
  }

  /**
   * @return the location shown, null when nothing is shown
   */
  public Point getLocationPoint()
  {
    return locationPoint;
  }

  public void clearPanel()
  {
    picture = null;
    overlay = null;
    locationPoint = null;
    loggerNumber = "";
    repaint();
  }

  /**
   * Draws the zoomed map with the location in the middle.
   */
  private class DetailPanel extends JPanel
  {
    @Override
    protected void paintComponent(Graphics g)
    {
      super.paintComponent(g);
      if (locationPoint == null) {
        return;
      }
      int cx = getWidth() / 2;
      int cy = getHeight() / 2;
      Graphics2D g2 = (Graphics2D) g.create();
      g2.translate(cx, cy);
      g2.scale(ZOOM, ZOOM);
      g2.translate(-locationPoint.x, -locationPoint.y);
      g2.drawImage(picture, 0, 0, this);
      g2.drawImage(overlay, 0, 0, this);
      g2.dispose();
      g.setColor(Color.BLACK);
      g.drawOval(cx - 12, cy - 12, 24, 24);
      g.drawString(loggerNumber, cx + 14, cy - 14);
    }
  }
}
