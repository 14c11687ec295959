package View;

import Model.Language.LocationTransform;

import View.GuiProjekt.ValueList.GuiValueListPanel;

import javax.swing.JInternalFrame;

/**
 * Internal frame of the main window that shows the measured values of the selected logger.
 * Singleton.
 */
public class GuiValueList extends JInternalFrame
{

  private static final String TITLE_KEY = "GuiValueListTitel";

  /**
   * Bounds as parts of the workspace (x, y, width, height) for workspace view 1 and 2.
   */
  private static final double[][] BOUNDS = {{0.45, 0.55, 0.3, 0.45}, {0, 0.5, 0.3, 0.5}};

  private static GuiValueList instance = null;

  private GuiValueListPanel panel;

  private GuiValueList()
  {
    super(LocationTransform.getInstance().getLangValue(TITLE_KEY, "Messwerte"), true, false, true, true);
    LocationTransform.getInstance().addItem(this, TITLE_KEY);
    setVisible(true);
  }

  public static synchronized GuiValueList getInstance()
  {
    if (instance == null) {
      instance = new GuiValueList();
    }
    return instance;
  }

  /**
   * Places the frame for workspace view 0 or 1, with bounds from the screen size.
   */
  public void setInitPosition(int view)
  {
    GuiDistrict.place(this, BOUNDS[view == 1 ? 1 : 0]);
  }

  /**
   * Shows the given value list. A description still being edited in the list shown before is
   * stored first.
   */
  public void setPanel(GuiValueListPanel valuePanel)
  {
    if (panel != null) {
      panel.finishEditing();
    }
    getContentPane().removeAll();
    panel = valuePanel;
    getContentPane().add(panel);
    revalidate();
    repaint();
  }

  /**
   * Removes the shown value list; an edit in progress is dropped.
   */
  public void clearPanel()
  {
    if (panel != null) {
      panel.abortEditing();
      panel = null;
    }
    getContentPane().removeAll();
    revalidate();
    repaint();
  }

  @Override
  public void updateUI()
  {
    super.updateUI();
    // JInternalFrame's constructor calls this before the panel exists.
    if (panel != null) {
      panel.updateUI();
    }
  }
}
