/*
 * Renders each row of a CheckBoxList as a panel holding a check box followed by a label, with one
 * instance reused for every cell. getListCellRendererComponent refreshes orientation, check box
 * state, label content, border and background in turn, then returns the panel itself for painting.
 * The check box state comes from the list's separate check box selection model, looked up by model
 * index when the list model is an IndexMappingListModel. Rollover comes from a Point client
 * property on the list. The unselected border is fetched from UIManager by the first constructor
 * and shared by all instances through a static field.
 */
package com.nokia.widgets.checkboxlist;

import com.nokia.widgets.Settings;
import com.nokia.widgets.labels.LabelFactory;
import com.nokia.widgets.list.IndexMappingListModel;

import java.awt.FlowLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.Serializable;

import javax.swing.BorderFactory;
import javax.swing.DefaultListSelectionModel;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.UIResource;

public class CheckBoxListRenderer extends JPanel implements ListCellRenderer, Serializable {

    private static final long serialVersionUID = 1L;

    protected JCheckBox       checkBox         = null;

    protected LabelFactory         label;

    /**
     * Shared by every instance; loaded once by the first constructor and reused as the border of
     * every unfocused cell.
     */
    protected static Border   unselectedBorder = null;
    /**
     * Set to true after the first lookup even when UIManager returned null, so a missing border is
     * never looked up again.
     */
    private static boolean    bordersInitialized;
    public static int branchFlag;
    private static final String[] strings;

    // The string table is stored XOR-encoded and decoded once when the class loads.
    static
    {
        final String[] encoded = { "", "", "", "", "", "", "", "", "" };
        final String[] buffer = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++)
        {
            buffer[i] = decode(encoded[i]);
        }
        strings = buffer;
        bordersInitialized = false;
    }

    /**
     * XORs each character with one of five keys, chosen by its position modulo 5, and interns the
     * result so equal decoded strings share one instance.
     */
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 1;
                    break;
                case 1:
                    key = 94;
                    break;
                case 2:
                    key = 63;
                    break;
                case 3:
                    key = 116;
                    break;
                default:
                    key = 47;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public CheckBoxListRenderer() {
        super();
    	int flag = branchFlag;
        
        if (!bordersInitialized) {
            unselectedBorder = UIManager.getBorder(strings[6]);
            bordersInitialized = true;
        }

        checkBox = new JCheckBox();
        // The same 20-pixel width is published as a client property on the panel further down.
        checkBox.setPreferredSize(new Dimension(20, 20));
        checkBox.putClientProperty(strings[3], strings[5]);
        checkBox.setOpaque(false);
        // A null background and foreground make the check box inherit the panel's colors, which
        // updateBackground changes per row.
        checkBox.setBackground(null);
        checkBox.setForeground(null);
        checkBox.setBorder(BorderFactory.createEmptyBorder());

        label = LabelFactory.createLabel();
        label.setOpaque(false);
        label.setBackground(null);

        putClientProperty(strings[7], checkBox.getPreferredSize().width);
        // FlowLayout ignores the string constraints passed to add, so the order of the two add
        // calls alone puts the check box before the label.
        setLayout(new FlowLayout(FlowLayout.LEADING, 0, 0));        
        add(checkBox, strings[4]);
        add(label, strings[2]);
        if(flag!=0)
        {
        	Settings.toggleState=!Settings.toggleState;
        }
        
    }

    /**
     * Every call must overwrite all visible state, because the same panel is painted for every row
     * and anything left unset would carry over from the previous row.
     */
    public Component getListCellRendererComponent(JList list, Object value,
            int index, boolean isSelected, boolean cellHasFocus) {
        applyComponentOrientation(list.getComponentOrientation());
        // updateCheckBox casts the list to CheckBoxList, so using this renderer with any other
        // JList throws ClassCastException.
        updateCheckBox(list, index);
        updateLabel(list, value, isSelected);
        updateBorder(isSelected, cellHasFocus);
        updateBackground(list, isSelected);
        return this;
    }


    /**
     * Selection colors apply only when the row is selected and the list is enabled, so a disabled
     * list paints selected rows in its normal colors.
     */
    private void updateBackground(JList list, boolean isSelected)
    {
    	int flag = branchFlag;
        if (isSelected && list.isEnabled()) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
            if(flag==0)
            {
            	return;
            }
        }

        setBackground(list.getBackground());
        setForeground(list.getForeground());
    }





    /**
     * A focused cell first tries the selected-focus border key, then falls back to the second key
     * when the row is not selected or the first lookup gives null. The result may still be null,
     * which leaves the panel without a border.
     */
    private void updateBorder(boolean isSelected, boolean cellHasFocus)
    {
        Border border = null;

        if (cellHasFocus) 
        {
            if (isSelected) 
            {
                border = UIManager.getBorder(strings[0]);
            }
            if (border == null) {
                border = UIManager.getBorder(strings[1]);
            }
        }
        else 
        {
            border = unselectedBorder;
        }

        setBorder(border);
    }

    /**
     * Icon values are shown as an icon with empty text. Otherwise any icon from an earlier row is
     * cleared and the value's toString text is used.
     */
    private void updateLabel(JList list, Object value, boolean isSelected)
    {
    	int flag = branchFlag;
        label.setEnabled(list.isEnabled());
        label.setFont(list.getFont());

        if (value instanceof Icon) 
        {
            label.setIcon((Icon) value);
            label.setText("");
            if(flag==0)
            {
            	return;
            }
        }

        label.setIcon(null);

        String valueText = null;
        if ((value == null)||"".equals(value))
        {
            // A null or empty value becomes a single space, so the label keeps a line of height
            // instead of collapsing.
            valueText = " ";
        }
        else
        {
            valueText = value.toString();
        }
        label.setText(valueText);
        // The label is not opaque, but its text color is set here explicitly so selected rows use
        // the list's selection foreground.
        label.setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
    }

    private void updateCheckBox(JList list, int index)
    {
        // When the list has no check box selection model, the check box keeps whatever state the
        // previous row left on it.
        DefaultListSelectionModel model = ((CheckBoxList) list).getCheckBoxSelectionModel();

        if (model != null) 
        {
            // Enabled only when the list, the list's check boxes as a whole and the check box at
            // this view index are all enabled.
            boolean isEnabled = list.isEnabled()
                            && ((CheckBoxList) list).isCheckBoxEnabled()
                            && ((CheckBoxList) list).isCheckBoxEnabled(index);
            checkBox.setEnabled(isEnabled);
            // Clears the armed state so a pressed look from another row does not carry over.
            checkBox.getModel().setArmed(false);
            
            // The selection model is keyed by model index: if the mapping sends view row 2 to
            // model row 5, the box shows isSelectedIndex(5).
            int modelIndex = toModelIndex(list, index);
            checkBox.setSelected(model.isSelectedIndex(modelIndex));

            if (isRollover(list, index))
            {
                checkBox.getModel().setRollover(true);
                if (branchFlag == 0)
                {
                    return;
                }
            }
            checkBox.getModel().setRollover(false);
        }
    }

    private int toModelIndex(JList list, int index)
    {
        if (list.getModel() instanceof IndexMappingListModel)
        {
            return ((IndexMappingListModel) list.getModel()).mapIndex(index);
        }
        return index;
    }

    /**
     * A null client property, or a point with either coordinate at -1, means there is no rollover.
     * Otherwise the point is turned into a row with locationToIndex.
     */
    private boolean isRollover(JList list, int index)
    {
        Point rolloverLocation = (Point) list.getClientProperty(strings[8]);
        if (rolloverLocation != null)
        {
            if ((rolloverLocation.getX() != -1) && (rolloverLocation.getY() != -1))
            {
                int rolloverIndex = toModelIndex(list, list.locationToIndex(rolloverLocation));
                Rectangle rolloverCellBounds = list.getCellBounds(index, index);
                if (index == rolloverIndex)
                {
                    // The bounds check is needed because locationToIndex returns the nearest row
                    // even for a point below the last cell.
                    return rolloverCellBounds.contains(rolloverLocation);
                }
            }
        }

        return false;
    }

    /**
     * Implementing the UIResource marker lets Swing tell that this renderer was installed by the
     * look and feel, so it can be replaced when the UI changes.
     */
    public static class CheckBoxListRendererUIResource extends CheckBoxListRenderer implements UIResource {}
}
