package Model.Project;

import Model.Events.District.ColorChancheEvent;
import Model.Events.District.ColorChancheEventListener;
import Model.Events.District.ColorChancheEventMulticaster;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 *
 * JComboBox to select a color
 * To enable and disable a Color use the methods implementated by the ColorChoiceEventListener
 * To get the selected colorChoice use the getChosenColor do not use getSelectedObject or getSelectedIndex!
 */
public class ColorChooser extends JComboBox implements ColorChancheEventListener {

    private ComboListener comListener = new ComboListener();

    private static ColorChooser instance;
    
    public static synchronized ColorChooser getInstance() {
        if (instance == null) {
            instance = new ColorChooser();
        }
        return instance;
    }

    private ColorChoice[] choices = {
        new ColorChoice(null, "", true),
        new ColorChoice(Color.black, "black", true),
        new ColorChoice(Color.blue, "blue", true),
        new ColorChoice(Color.cyan, "cyan", true),
        new ColorChoice(Color.darkGray, "darkGray", true),
        new ColorChoice(Color.green, "green", true),
        new ColorChoice(Color.lightGray, "lightGray", true),
        new ColorChoice(Color.magenta, "magenta", true),
        new ColorChoice(Color.orange, "orange", true),
        new ColorChoice(Color.pink, "pink", true),
        new ColorChoice(Color.red, "red", true),
        new ColorChoice(Color.white, "white", true),
        new ColorChoice(Color.yellow, "yellow", true),
        new ColorChoice(new Color(70, 130, 180), "steelblue", true),
        new ColorChoice(new Color(230, 240, 140), "khaki", true),
        new ColorChoice(new Color(255, 127, 80), "coral", true),
        new ColorChoice(new Color(32, 178, 170), "lightseagreen", true),
        new ColorChoice(new Color(210, 180, 140), "tan", true)
    };

    private ColorChooser() {
        for (int i = 0; i < choices.length; i++) {
            choices[i].setIndex(i);
            choices[i].setChooser(this);
            addItem(choices[i].getStringColor());
        }
        setRenderer(new ListCellRender());
        addItemListener(comListener);
        setSelectedIndex(1);
        addColorChancheEventListener(this);
    }

    public void clear() {
        choices = null;
        removeItemListener(comListener);
        removeColorChancheEventListener(this);
        removeAllItems();
    }

    /*
    * Return the selected ColorChoice - do not use getSelectedObject or getSelectedIndex!
    */
    public ColorChoice getChosenColor() {
        return choices[getSelectedIndex()];
    }

    /***
     *
     * @param color
     * @return the ColorChoice element that contains this color
     */
    public ColorChoice getColorChoice(Color color)
    {
        if (color != null)
        {
            for (int i =0; i< choices.length; i++)
                if (choices[i].getColor()!=null)
                    if (choices[i].getColor().equals(color))
                        return choices[i];
            return null;
        } else return null;
    }

    /**
     * On a ColorChancheEvent the ammount of selectable colors will be changed!!
     *
     * @param ccel add a Listener
     */
    public void addColorChancheEventListener(ColorChancheEventListener ccel) {
        ColorChancheEventMulticaster ccem = ColorChancheEventMulticaster.getInstance();
        ccem.add(ccel);
    }

    public void removeColorChancheEventListener(ColorChancheEventListener ccel) {
        ColorChancheEventMulticaster ccem = ColorChancheEventMulticaster.getInstance();
        ccem.remove(ccel);
    }

    protected void fireItemStateChanged() {
        actionPreformedItemStateChaned(this);
    }

    /**
     * If the selected item is disabled, the next item is selected
     * (wrapping around to the first item), so the selected index
     * won't point to a disabled item.
     * @param box
     */
    private void  actionPreformedItemStateChaned(JComboBox box) 
    {
        
         int selectedIndex = box.getSelectedIndex();
         if (!getColorChoice(selectedIndex).isEnable()) {
                    if (selectedIndex + 1 > box.getItemCount() - 1) {
                        selectedIndex = -1;
                    } 
            box.setSelectedIndex(selectedIndex + 1);
         }

    }

    private ColorChoice getColorChoice(int i) {
        return choices[i];
    }

    public void handelColorChancheEvent(ColorChancheEvent colorchancheevent) 
    {
        if (colorchancheevent.getColor() != null) 
        {
            // disable the color
            if (colorchancheevent.getEnableState() == 8942563) 
            {
                getColorChoice(colorchancheevent.getColor()).setEnable(false);
            // enable the color
            } else if (colorchancheevent.getEnableState() == 3652498) {
                getColorChoice(colorchancheevent.getColor()).setEnable(true);
            }
        }
    }

    private class ComboListener implements ItemListener {

        public void itemStateChanged(ItemEvent itemevent) {
            if (ItemEvent.SELECTED == itemevent.getStateChange()) {
                JComboBox box = (JComboBox) itemevent.getSource();
                if (box != null) {
                    actionPreformedItemStateChaned(box);
                }
            }
        }
    }

    private class ListCellRender extends DefaultListCellRenderer {

        public Component getListCellRendererComponent(JList jlist, Object object, int index, boolean isSelected, boolean cellHasFocus) {
            if (index > -1) {

                if (!getColorChoice(index).isEnable()) {
                    setText(object.toString());
                    setForeground(Color.lightGray);
                    return this;
                }
                setText(object.toString());
                setForeground(Color.black);
                return this;

            } else {
                // After clear there is no item, and the empty box shows no text.
                setText(object == null ? "" : object.toString());
                setForeground(Color.black);
                return this;

            }
        }
    }

}
