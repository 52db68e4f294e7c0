/*
 * Paints each day cell of the calendar table from the DayCell the model returns. Colours depend on
 * current month, today, selection and disabled state, and days outside the month are left blank.
 * getTableCellRendererComponent stores hover, focus and today state in fields. paintComponent then
 * reads those fields to draw a short underline under hovered days. Fonts and colours come from
 * UIManager keys held in STRINGS.
 */
package com.nokia.widgets.datepicker;

import com.nokia.laf.util.GraphicsUtils;
import com.nokia.widgets.Settings;
import com.nokia.widgets.util.ComponentUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

public final class DayCellRenderer extends DefaultTableCellRenderer {

    /**
     * {@inheritDoc}
     */
    @Override
    public Component getTableCellRendererComponent(final JTable aTable, final Object aValue, final boolean aSelected, final boolean aHasFocus, final int aRow, final int aColumn) {
        boolean alternate = ControlFlags.alternate;
        super.getTableCellRendererComponent(aTable, aValue, aSelected, aHasFocus, aRow, aColumn);

        // Border, alignment and font are reset on every call because one renderer component is
        // reused for all cells.
        setBorder(BorderFactory.createEmptyBorder(3, 6, 3, 6));
        setHorizontalAlignment(SwingConstants.CENTER);
        setFont(UIManager.getFont(STRINGS[4]));

        // Values must be DayCell objects, as built by the model's rebuild.
        DayCell value = (DayCell) aValue;

        // The underline is allowed only for hovered days of the shown month that are not disabled.
        drawBorder = ComponentUtil.isCellHovered(aTable, aRow, aColumn) && value.isCurrentMonth() && !value.isDisabled();
        focused = ComponentUtil.isCellFocused(aTable, aRow, aColumn);
        marked = value.isToday();

        render: {
            if (value.isCurrentMonth()) {
                // Today's colours take priority over selection. An unselected day gets the
                // disabled background if it is disabled, otherwise the popup's highlight colour. A
                // selected day gets the selected font and colours.
                if (marked) {
                    setForeground(UIManager.getColor(STRINGS[5]));
                    setBackground(UIManager.getColor(STRINGS[1]));
                    if(!alternate) break render;
                }
                if (!aSelected) {
                    setForeground(UIManager.getColor(STRINGS[7]));
                    if (value.isDisabled()) {
                        setBackground(UIManager.getColor(STRINGS[8]));
                        if(!alternate) break render;
                    }
                    setBackground(DatePickerPopup.highlightColor);
                    if(!alternate) break render;
                }
                setFont(UIManager.getFont(STRINGS[6]));
                setBackground(UIManager.getColor(STRINGS[3]));
                setForeground(UIManager.getColor(STRINGS[2]));
                if(alternate) {
                    setText(""); //$NON-NLS-1$
                    setBackground(DatePickerPopup.borderColor);
                }
            } else {
                // Days from other months lose their text and take the border colour, so they
                // appear empty.
                setText(""); //$NON-NLS-1$
                setBackground(DatePickerPopup.borderColor);
            }
        }
        if(Settings.flipFlags) {
            ControlFlags.alternate = !alternate;
        }

        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void paintComponent(final Graphics g) {
        super.paintComponent(g);
        // Focused and today cells already stand out, so they get no hover underline.
        if (drawBorder && !focused && !marked) {
            // Antialiasing is restored afterwards so later painting with the same Graphics is
            // unaffected.
            Object state = GraphicsUtils.enableAntialiasing(g);
            drawUnderline(g, 2, 2, getWidth() - 5, getHeight() - 4, UIManager.getColor(STRINGS[0]));
            GraphicsUtils.restoreAntialiasing(g, state);
        }
    }

    private void drawUnderline(final Graphics aGraphics, final int aX, final int aY, final int aWidth, final int aHeight, final Color aColor) {

        aGraphics.setColor(aColor);
        // The line runs along the bottom, inset by a fifth of the width at each end. For a
        // 30-pixel cell, aWidth is 25 and pos is 5, so the line runs from x 7 to x 22 at the cell
        // height minus 3.
        int pos = aWidth / 5;
        aGraphics.drawLine(aX + pos, aY + aHeight - 1, aX + aWidth - pos, aY + aHeight - 1);
    }

    /**
     * Per-cell state written by getTableCellRendererComponent and read by paintComponent. It is
     * valid only for the cell configured most recently.
     */
    private boolean drawBorder;
    private boolean focused;
    private boolean marked;

    private static final String[] STRINGS;
    static {
        // Nine UIManager keys, each character XOR-ed with one of five keys chosen by its index
        // modulo 5, then interned. Their order fixes which index each colour or font lookup uses.
        String[] encoded = { "", "", "", "", "", "", "", "", "" };
        String aobj[] = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            char[] ac = encoded[i].toCharArray();
            for (int j = 0; j < ac.length; j++) {
                char c = ac[j];
                switch (j % 5) {
                case 0:
                    ac[j] = (char)(c ^ 0x1c);
                    break;

                case 1:
                    ac[j] = (char)(c ^ 9);
                    break;

                case 2:
                    ac[j] = (char)(c ^ 0x41);
                    break;

                case 3:
                    ac[j] = (char)(c ^ 0x6e);
                    break;

                default:
                    ac[j] = (char)(c ^ 0x44);
                    break;
                }
            }
            aobj[i] = (new String(ac)).intern();
        }
        STRINGS = aobj;
    }

}
