/*
 * Text field that shows a dropdown arrow and a popup of a caller-supplied JList once a non-empty
 * list is attached. setList first tears down the previous mouse handler and popup helper. Only
 * when the list has items does it wrap the list in the popup, register an arrow mouse handler and
 * install a popup helper whose key handler calls showPopup. The arrow is painted and hit-tested 25
 * pixels from the right edge, and a release there opens the popup as wide as the field with at
 * most 8 rows.
 */
package com.nokia.widgets.text;

import com.nokia.laf.ColorPalette;
import com.nokia.laf.util.PopupHelper;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.text.Document;

import com.nokia.widgets.icons.ArrowIcon;

/**
 * A popup based text field.
 * 
 */
public class ListPopupTextField extends PTextField {
    
    /**
     * Null until setList attaches a non-empty list; replaced on each such call.
     */
    private ListPopupHelper listHelper = null;
    private JList list = null;
    
    public ListPopupTextField()  { 
    }
    
    public ListPopupTextField(int columns) { 
        super(columns);
    }
    
    public ListPopupTextField(String text) { 
        super(text);
    }
    
    public ListPopupTextField(String text, int columns) { 
        super(text, columns);
    }
    
    public ListPopupTextField(Document doc, String text, int columns) { 
        super(doc, text, columns);
    }
    
    /**
     * Attachs a list to the text field.
     */
    public void setList(final JList list) {
        this.list = list;
        // Old handlers are removed first so repeated setList calls never stack listeners; AWT
        // ignores the removal while mouseHandler is still null.
        removeMouseListener(mouseHandler);
        removeMouseMotionListener(mouseHandler);
        
        // The previous helper is uninstalled before any new one is made, including when the new
        // list is empty or null.
        if (listHelper != null) {
            listHelper.uninstall();
            listHelper = null;
        }

        // A null or empty list leaves the field without an arrow, a popup or popup key handling.
        if (hasItems()) {
            mouseHandler = new ArrowMouseHandler();
            configurePopup(list);            
            addMouseListener(mouseHandler);
            addMouseMotionListener(mouseHandler);
            listHelper = new ListPopupHelper(this, this.list, popupMenu);
            listHelper.install();
        }
        revalidate();
        repaint();
    }
    
    public JList getList() {
        return list;
    }

    public Object getSelectedItem() {
        // Needs a list attached by setList; returns that list's current selection, or null when
        // nothing is selected.
        return list.getSelectedValue();
    }    
    
    /*
     * Popup whose width follows the width of the text field.
     */
    protected final JPopupMenu popupMenu = new JPopupMenu() {
        @Override
        public Dimension getPreferredSize() {
            
            Dimension d = super.getPreferredSize();
            d.width = ListPopupTextField.this.getWidth();
            return d;
        }
    };
    
    private void configurePopup(final JList list) {
        
        putClientProperty(flagKey, true);
        
        // this.list is the same list that was passed in, since setList stores it before calling
        // here.
        final JScrollPane scroll = new JScrollPane(this.list, 
                                                   JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                                   JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scroll.setBorder(null);        
        list.setFocusable(false);
        
        // Removes the scroll pane from an earlier setList so the popup holds only the current
        // list.
        popupMenu.removeAll();
        popupMenu.add(scroll);
        popupMenu.setFocusable(false);
        popupMenu.setBorder(BorderFactory.createEmptyBorder());
    }
    
    /**
     * Returns true if at least one list item is available. Override this method
     * to add additional checks.
     */
    public boolean hasItems() {
        if (list == null) return false;
        
        return (list.getModel().getSize() > 0);       
    }
    
    private void showPopup() {
        
        final int size = list.getModel().getSize();
        if (size == 0) {
            popupMenu.setVisible(false);
            return;
        }
        
        // At most 8 rows: a 3-item list shows 3 rows, and a 12-item list shows 8 with a scrollbar.
        list.setVisibleRowCount(size < 8 ? size : 8);
        popupMenu.pack();
                           
        // A popup that is already open is only repacked, not moved.
        if (!popupMenu.isShowing()) {
            popupMenu.show(this, 0, getHeight());
        }
    }
    
    @Override
    protected void paintComponent(Graphics g) {
        
        super.paintComponent(g);        
        
        // The arrow is drawn only while the list has items, the same condition under which setList
        // installs the mouse handler.
        if (hasItems()) {
           paintIcon(g, getArrowIcon(), getArrowPosition(arrowIcon));
        }
    }
    
    protected boolean isOverArrow(Point p) {
        
        // There is no arrow interaction on a disabled, read-only or highlighted field.
        if (!hasItems() || !isEnabled() || !isEditable() || isHighlighted())
            return false;
        
        // The hit band is 8 pixels wide, exclusive at both ends, around the arrow's x; y is not
        // tested. For a 200-pixel-wide field the arrow x is 175, so 171 < x < 179 counts as a hit.
        if (p.x > getArrowPosition(arrowIcon).x - 4 && 
            p.x < getArrowPosition(arrowIcon).x + 4) {
            return true;
        }
        
        return false;
    }
    
    private Point getArrowPosition(final Icon icon) {
        
        final Dimension d = getSize();
        
        // With an icon height of 4 in a 24-pixel-high field, y = 12 - 2 = 10, which centres the
        // icon vertically.
        int x = (int) d.getWidth() - 25;
        int y = (int) d.getHeight() / 2 - icon.getIconHeight() / 2;
        
        return new Point(x, y);
    }
    
    private Icon getArrowIcon() {
        return arrowIcon;
    }
    
    /*
     * Intercepts the popup key events.
     */
    private class ListPopupHelper extends PopupHelper {

        public ListPopupHelper(PTextField edit, JList list, JPopupMenu popupMenu) {
            super(edit, list, popupMenu);
        }

        @Override
        protected KeyAdapter createKeyHandler() {
            keyHandler = new ListKeyHandler();
            return keyHandler;
        }
        
        /**
         * Only updatePopup is overridden, so key-driven updates reopen the popup with the full
         * list while text handling stays in PopupHelper.
         */
        protected class ListKeyHandler extends PopupHelper.KeyHandler {

            @Override
            protected void updatePopup() {
                showPopup();
            }
        }
    }
    
    /**
     * Helper mouse adapter which handles the arrow area clicks etc.
     */
    private class ArrowMouseHandler extends PTextField.MouseHandler    {
    
        @Override
        public void mouseReleased(final MouseEvent e) {
            
            // A release over the arrow opens the popup; elsewhere this override does nothing.
            if (isOverArrow(e.getPoint())) {
                showPopup();
            }
        }
        
        @Override
        public void mouseMoved(final MouseEvent e) {
            
            if (isOverArrow(e.getPoint())) {
                setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                repaint();    
            }
        }
    }
    private static final String flagKey = decode("");
	/**
	 * Shared by every instance and created once at class load with the palette's icon colour.
	 */
	private static final ArrowIcon arrowIcon;
    /**
     * Assigned only when setList attaches a non-empty list.
     */
    private ArrowMouseHandler mouseHandler;
    
	static {
		arrowIcon = new ArrowIcon(4,4,ColorPalette.getIconColor());
	}

    /** Restores a string that is stored XOR-masked in the class file. */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            // Each char is XORed with a key picked by its index modulo 5, cycling through five
            // keys: index 6 uses 6 % 5 = 1, which gives key 38. XOR is its own inverse, so
            // applying the same cycle twice returns the input.
            switch (index % 5) {
                case 0:
                    key = 10;
                    break;
                case 1:
                    key = 38;
                    break;
                case 2:
                    key = 44;
                    break;
                case 3:
                    key = 21;
                    break;
                default:
                    key = 105;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // intern returns the canonical String instance for the result.
        return new String(chars).intern();
    }
}
