/*
 * Adds check boxes to a JList and keeps them apart from the ordinary selection, in their own
 * selection model. A left press is hit-tested by rendering the cell under the mouse and testing
 * whether the point falls on the renderer's check box. On a hit, the item's index is mapped and
 * toggled in that model. Any change to the check box model, from a click or from outside code,
 * repaints the list.
 */
package com.nokia.widgets.checkboxlist;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.nokia.widgets.list.IndexMappingListModel;

/**
 * A list with a check box before each item, rendered by a {@link CheckBoxListRenderer}. A click
 * on a check box checks or unchecks the item. The checked items are kept, by their index in the
 * underlying model (see {@link IndexMappingListModel}), in the check box selection model.
 */
public class CheckBoxList<E> extends JList<E> {

    /**
     * Holds checked items by the index mapIndex gives when the model is an IndexMappingListModel,
     * else by list index.
     */
    private final DefaultListSelectionModel checkBoxSelectionModel = new DefaultListSelectionModel();

    public CheckBoxList(ListModel<E> model) {
        super(model);
        setCellRenderer(new CheckBoxListRenderer());
        checkBoxSelectionModel.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                repaint();
            }
        });
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                int index = getCheckBoxIndex(e);
                if (index >= 0) {
                    // Any other model is used as it is, so its list index is the stored index.
                    int modelIndex = getModel() instanceof IndexMappingListModel
                            ? ((IndexMappingListModel<?>) getModel()).mapIndex(index) : index;
                    if (checkBoxSelectionModel.isSelectedIndex(modelIndex)) {
                        checkBoxSelectionModel.removeSelectionInterval(modelIndex, modelIndex);
                    } else {
                        checkBoxSelectionModel.addSelectionInterval(modelIndex, modelIndex);
                    }
                }
            }
        });
    }

    /**
     * @return the selection model of the check boxes, by index in the underlying model
     */
    public DefaultListSelectionModel getCheckBoxSelectionModel() {
        return checkBoxSelectionModel;
    }

    /**
     * Override to disable all check boxes.
     *
     * @return whether the check boxes can be changed
     */
    public boolean isCheckBoxEnabled() {
        return true;
    }

    /**
     * Override to disable the check boxes of some items.
     *
     * @param index a list index
     * @return whether the check box of the item can be changed
     */
    public boolean isCheckBoxEnabled(int index) {
        return true;
    }

    /** The list index whose enabled check box is under the mouse, else -1. */
    private int getCheckBoxIndex(MouseEvent e) {
        // locationToIndex returns the nearest cell even for points past the last item, hence the
        // bounds check below.
        int index = locationToIndex(e.getPoint());
        Rectangle bounds = index < 0 ? null : getCellBounds(index, index);
        if (bounds == null || !bounds.contains(e.getPoint()) || !SwingUtilities.isLeftMouseButton(e) || !isEnabled()
                || !isCheckBoxEnabled() || !isCheckBoxEnabled(index)
                || !(getCellRenderer() instanceof CheckBoxListRenderer)) {
            return -1;
        }
        CheckBoxListRenderer renderer = (CheckBoxListRenderer) getCellRenderer();
        // The renderer component is set up for this cell and laid out at the cell's bounds, so the
        // check box has the place it had when painted; the press is then tested in cell
        // coordinates.
        Component c = renderer.getListCellRendererComponent(this, getModel().getElementAt(index), index,
                isSelectedIndex(index), false);
        c.setBounds(bounds);
        c.doLayout();
        return renderer.checkBox.getBounds().contains(e.getX() - bounds.x, e.getY() - bounds.y) ? index : -1;
    }
}
