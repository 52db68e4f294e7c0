package com.nokia.widgets.util;

import java.awt.Color;

/** Colours that mark search matches in texts, labels, tables and trees. */
public class HighlightColors {

    private static final Color MATCH = new Color(255, 236, 120);
    private static final Color CURRENT_MATCH = new Color(255, 170, 70);

    /** Background of every match. */
    public static Color getMatchColor() {
        return MATCH;
    }

    /** Background of the current (selected) match. */
    public static Color getSelectionColor() {
        return CURRENT_MATCH;
    }

    /** Background of a search hit in a table cell. */
    public static Color getHighlightColor() {
        return MATCH;
    }

    public static Color matchColor() {
        return getMatchColor();
    }

    public static Color currentMatchColor() {
        return getSelectionColor();
    }
}
