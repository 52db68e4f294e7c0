/*
 * Label whose constructor sets the title font by applying LabelFactory.derive to its own font.
 */
package com.nokia.widgets.labels;

import java.awt.Font;

/**
 * A label in the title font: the label font, bold and two points larger.
 */
public class TitleLabel extends LabelFactory {

    /**
     * Creates a title label.
     *
     * @param text the title
     */
    public TitleLabel(String text) {
        super(text);
        // Runs after super, so the font it derives from is already set.
        derive(this, Font.BOLD, 2);
    }
}
