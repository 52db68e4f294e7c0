/*
 * Renders tree rows with a background that depends on selection and focus, and tracks whether the
 * row being rendered is the hovered one, read from a Point client property on the tree.
 * getTreeCellRendererComponent sets the background and the hover flag and remembers the tree.
 * paintComponent then, only for a hovered row, lays out icon and text inside the insets to find
 * where the text lands. updateTooltip uses those text bounds to show the full label as a tooltip
 * when the tree's visible area clips it.
 */
package com.nokia.widgets.tree;

import com.nokia.laf.util.GraphicsUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.UIResource;
import javax.swing.tree.DefaultTreeCellRenderer;

public class HoverTreeCellRenderer extends DefaultTreeCellRenderer {

	/**
	 * Hover row state
	 */
	protected boolean		hovered		= false;
	/**
	 * Copy of hovered taken at configuration time; paintComponent checks this flag, not hovered.
	 */
	private boolean			hoverActive	= false;
	/**
	 * Static, so every renderer instance shares these scratch rectangles and rewrites them on each
	 * hovered paint.
	 */
	private static Rectangle	iconBounds	= new Rectangle();
	// Bounds of the contents.
	private static Rectangle	contentBounds	= new Rectangle();
	/**
	 * Filled by layoutCompoundLabel in this component's coordinates and read by updateTooltip.
	 */
	private Rectangle		textBounds	= new Rectangle();

	public HoverTreeCellRenderer() {
		// Opaque so the per-row background set during configuration is actually filled when the
		// label paints.
		setOpaque(true);
	}

	/**
	 * Tree from the latest configuration call; updateTooltip reads it, so a paint must follow a
	 * getTreeCellRendererComponent call.
	 */
	private JTree			tree;

	/**
	 * {@inheritDoc}
	 */
	 public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
	                                                boolean leaf, int row, boolean hasFocus) {
		// Called first so text, icon and default colours are in place before the background below
		// replaces the inherited one.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		this.tree = tree;
		
				Color background = null;
	    // Selected with focus, selected without focus and unselected each read a different
	    // UIManager colour key.
	    if (sel) {
	        if (hasFocus) {
                background = UIManager.getColor(STRINGS[2]);
            } else {
                background = UIManager.getColor(STRINGS[3]);
            }
	    } else {
	        background = UIManager.getColor(STRINGS[1]);
	    }
	    setBackground(background);

		// The tree's client property holds a point whose x is the hovered row
		Object mouse = tree.getClientProperty(STRINGS[0]);
		Point p = mouse instanceof Point ? (Point) mouse : null;
		if (p != null) {
			// Only the x of the point is compared, as a row index: a point at x 5 marks row 5
			// hovered and row 4 not, and a disabled tree never hovers.
			hovered = row == (int) p.getX() && tree.isEnabled();
		} else {
			hovered = false;
		}


		hoverActive = hovered;

		return this;
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);

		if (hoverActive) {
			// Content bounds inside the insets.
			Insets insets = getInsets();
			// Example: with width 100 and left and right insets of 2 and 3, the content is 95 wide
			// starting at x 2.
			contentBounds.x = insets.left;
			contentBounds.y = insets.top;
			contentBounds.width  = (getWidth()  - insets.left - insets.right);
			contentBounds.height = (getHeight() - insets.top  - insets.bottom);

			// Reset
			GraphicsUtils.reset(iconBounds);
			GraphicsUtils.reset(textBounds);

			FontMetrics fm = getFontMetrics(getFont());
			GraphicsUtils.layoutCompoundLabel(this,
			                      fm,
			                      getText(),
			                      getIcon(),
			                      getVerticalAlignment(),
			                      getHorizontalAlignment(),
			                      getVerticalTextPosition(),
			                      getHorizontalTextPosition(),
			                      contentBounds,
			                      iconBounds,
			                      textBounds,
			                      getIconTextGap(),
			                      fm.getHeight(),
			                      false);

			// Runs after layout because it depends on the textBounds just computed.
			updateTooltip();
		}
	}

    private void updateTooltip() {
        if (!isTooltipEnabled()) {
            return;
        }
        JTree tree = this.tree;
        // Text bounds are in this component coordinate space.
        Rectangle textBounds = SwingUtilities.convertRectangle(this, this.textBounds, tree);
        // The tooltip carries the full text only when the text rectangle, in tree coordinates, is
        // not wholly inside the visible part of the tree; otherwise it is cleared.
        if (!tree.getVisibleRect().contains(textBounds)) {
            setToolTipText(getText());
            return;
        }
        setToolTipText(null);
    }

	private boolean isTooltipEnabled() {
		// Only an explicit Boolean.FALSE disables tooltips, on the tree or on this renderer; a
		// missing property or any other value leaves them on.
		if ((tree != null) && Boolean.FALSE.equals(tree.getClientProperty(STRINGS[4]))) {
			return false;
		}
		if (Boolean.FALSE.equals(this.getClientProperty(STRINGS[5]))) {
			return false;
		}
		return true;
	}

	/**
	 * This class is a UIResource for the default renderer.
	 */
	public static class UIResourceTreeCellRenderer extends HoverTreeCellRenderer implements UIResource {
	}

	private static final String[] STRINGS;

	static {
		String[] encoded = { "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		// Each table entry is decoded once, at class load, and later code reads the results by
		// index.
		for (int index = 0; index < encoded.length; index++) {
			decoded[index] = decode(encoded[index]);
		}
		STRINGS = decoded;
	}

	// XORs each character with a key that repeats every five characters
	private static String decode(String value) {
		char[] chars = value.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 109;
				break;
			case 1:
				key = 14;
				break;
			case 2:
				key = 4;
				break;
			case 3:
				key = 1;
				break;
			default:
				key = 87;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		// Interning makes equal results share one String instance.
		return new String(chars).intern();
	}
}
