package com.nokia.widgets;

import javax.swing.JTabbedPane;

/**
 * The tabbed pane of the widgets.
 */
public class TabbedPane extends JTabbedPane {
}
