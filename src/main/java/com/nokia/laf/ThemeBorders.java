/*
 * Factory of the look and feel's default borders, with one static method per component kind, each
 * returning a fresh border. Buttons, toggle buttons, check boxes, text fields and menu items get
 * their outline wrapped with a margin border, so that the component's own margin adds to the
 * look's insets. Outlines, focus rings and the tool tip frame come from plain line borders.
 */
package com.nokia.laf;

import java.awt.Color;

import javax.swing.border.Border;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.basic.BasicBorders;

import com.nokia.laf.borders.CellBorder;
import com.nokia.laf.borders.FocusBorder;
import com.nokia.laf.borders.GroupBorder;
import com.nokia.laf.borders.MenuItemBorder;
import com.nokia.laf.borders.RoundBorder;
import com.nokia.laf.borders.SeparatorBorder;
import com.nokia.laf.borders.ShadowBorder;
import com.nokia.laf.borders.TabAreaBorder;
import com.nokia.laf.borders.TextFieldBorder;
import com.nokia.laf.borders.ToggleBorder;

/**
 * The borders of the look and feel's component defaults. Each call builds a new border; all are
 * <code>UIResource</code>s, so that they are replaced on a look and feel change.
 */
public final class ThemeBorders {

    /**
     * Holds only static factories, so no instances are made.
     */
    private ThemeBorders() {
    }

    public static Border toolbarBorder() {
        return new BorderUIResource.EmptyBorderUIResource(2, 2, 2, 2);
    }

    public static Border textFieldBorder() {
        return withMargin(new TextFieldBorder());
    }

    public static Border messageBorder() {
        return new BorderUIResource.EmptyBorderUIResource(6, 6, 6, 6);
    }

    public static Border tabBorder() {
        return new TabAreaBorder();
    }

    public static Border buttonBorder() {
        return withMargin(new RoundBorder());
    }

    public static Border toggleButtonBorder() {
        return withMargin(new ToggleBorder());
    }

    public static Border checkBoxBorder() {
        return withMargin(new BorderUIResource.EmptyBorderUIResource(2, 2, 2, 2));
    }

    public static Border radioButtonBorder() {
        // Builds its own new border through checkBoxBorder, so radio buttons and check boxes look
        // alike but share no instance.
        return checkBoxBorder();
    }

    public static Border comboBoxBorder() {
        // Unlike the button border, no margin border is added here.
        return new RoundBorder(1, 1, 1, 1);
    }

    public static Border tableHeaderBorder() {
        return new SeparatorBorder();
    }

    public static Border popupBorder() {
        return getBorder(ColorPalette.borderColor);
    }

    public static Border menuBorder() {
        return new MenuItemBorder();
    }

    public static Border menuItemBorder() {
        return withMargin(new MenuItemBorder());
    }

    public static Border scrollPaneBorder() {
        return new FocusBorder();
    }

    public static Border splitPaneBorder() {
        return new BorderUIResource.EmptyBorderUIResource(1, 1, 1, 1);
    }

    public static Border spinnerBorder() {
        return new TextFieldBorder();
    }

    public static Border listBorder() {
        return new CellBorder();
    }

    public static Border treeBorder() {
        return new CellBorder();
    }

    public static Border toolTipBorder() {
        // The outer one-pixel line, plus 2 pixels above and below and 4 at the sides inside it,
        // gives total insets of 3, 5, 3, 5.
        return new BorderUIResource.CompoundBorderUIResource(getBorder(ColorPalette.borderColor),
                new BorderUIResource.EmptyBorderUIResource(2, 4, 2, 4));
    }

    public static Border panelBorder() {
        return new BorderUIResource.EmptyBorderUIResource(0, 0, 0, 0);
    }

    public static Border dialogBorder() {
        return new ShadowBorder();
    }

    public static Border titledBorder() {
        return new GroupBorder();
    }

    public static Border progressBarBorder() {
        return new RoundBorder(1, 1, 1, 1);
    }

    /**
     * A one-pixel outline in the given colour.
     * @param color the colour
     * @return the border
     */
    public static Border getBorder(Color color) {
        return new BorderUIResource.LineBorderUIResource(color);
    }

    /**
     * The focus ring: a two-pixel outline in the given colour.
     * @param color the colour
     * @return the border
     */
    public static Border createFocusBorder(Color color) {
        // Two pixels thick, so the ring takes 2 pixels of insets on every side.
        return new BorderUIResource.LineBorderUIResource(color, 2);
    }

    private static Border withMargin(Border border) {
        // The look's border sits outside and BasicBorders.MarginBorder inside it. MarginBorder
        // reads the margin of buttons, text components, menu items and tool bars, so a margin set
        // with setMargin adds to the outline's insets.
        return new BorderUIResource.CompoundBorderUIResource(border, new BasicBorders.MarginBorder());
    }
}
