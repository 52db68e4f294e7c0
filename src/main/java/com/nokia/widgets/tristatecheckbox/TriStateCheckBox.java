package com.nokia.widgets.tristatecheckbox;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * A check box with a third state, pending (partly selected), shown as a dash in the box.
 * Setting the selection, by code or by a click, leaves the pending state; a click on a pending
 * box selects it. A read-only check box can't be armed or pressed, so clicks don't change it.
 */
public class TriStateCheckBox extends JCheckBox {

    private String sizeVariant;

    /**
     * Creates an unselected check box without text.
     */
    public TriStateCheckBox() {
        super();
        setModel(new TriStateModel());
    }

    /**
     * Sets whether the check box is pending; a pending check box is not selected.
     *
     * @param pending {@code true} for the third state
     */
    public void setPending(boolean pending) {
        if (getModel() instanceof TriStateModel) {
            ((TriStateModel) getModel()).setPending(pending);
        }
    }

    private boolean isPending() {
        return getModel() instanceof TriStateModel && ((TriStateModel) getModel()).pending;
    }

    /**
     * Sets whether the user can't change the check box.
     *
     * @param readOnly {@code true} to ignore clicks and keys
     */
    public void setReadOnly(boolean readOnly) {
        if (getModel() instanceof TriStateModel) {
            ((TriStateModel) getModel()).readOnly = readOnly;
        }
    }

    /**
     * @return {@code true} if the user can't change the check box
     */
    public boolean isReadOnly() {
        return getModel() instanceof TriStateModel && ((TriStateModel) getModel()).readOnly;
    }

    /**
     * Sets the size variant, a bound property and Swing's size variant client property for the look and feel.
     *
     * @param sizeVariant the size variant
     */
    public void setSizeVariant(String sizeVariant) {
        String old = this.sizeVariant;
        this.sizeVariant = sizeVariant;
        putClientProperty("JComponent.sizeVariant", sizeVariant);
        firePropertyChange("sizeVariant", old, sizeVariant);
        revalidate();
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (!isPending()) {
            return;
        }
        Icon icon = getIcon() != null ? getIcon() : UIManager.getIcon("CheckBox.icon");
        if (icon == null) {
            return;
        }
        Insets insets = getInsets();
        Rectangle view = new Rectangle(insets.left, insets.top,
                getWidth() - insets.left - insets.right, getHeight() - insets.top - insets.bottom);
        Rectangle iconRect = new Rectangle();
        SwingUtilities.layoutCompoundLabel(this, getFontMetrics(getFont()), getText(), icon,
                getVerticalAlignment(), getHorizontalAlignment(), getVerticalTextPosition(),
                getHorizontalTextPosition(), view, iconRect, new Rectangle(), getIconTextGap());
        g.setColor(getForeground());
        g.fillRect(iconRect.x + iconRect.width / 4, iconRect.y + iconRect.height / 2 - 1,
                iconRect.width - iconRect.width / 2, 2);
    }

    /** The button model holding the pending and read-only states. */
    private static class TriStateModel extends JToggleButton.ToggleButtonModel {
        boolean pending;
        boolean readOnly;

        void setPending(boolean pending) {
            if (pending) {
                super.setSelected(false);
            }
            if (this.pending != pending) {
                this.pending = pending;
                fireStateChanged();
            }
        }

        @Override
        public void setSelected(boolean selected) {
            boolean wasPending = pending;
            pending = false;
            super.setSelected(selected);
            if (wasPending) {
                fireStateChanged();
            }
        }

        @Override
        public void setArmed(boolean armed) {
            super.setArmed(armed && !readOnly);
        }

        @Override
        public void setPressed(boolean pressed) {
            super.setPressed(pressed && !readOnly);
        }
    }
}
