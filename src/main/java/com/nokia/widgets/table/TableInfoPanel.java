/*
 * Places a table's scroll pane beside a small toggle button lined up with the table header, and
 * keeps the toggle state and an info row as client properties on that table. The constructor takes
 * the JTable from the pane's viewport, so the pane must already hold a table as its view.
 * InfoRowLayout puts the toggle at the left edge in left-to-right orientation and at the right
 * edge otherwise, and gives the remaining width to the scroll pane. InfoToggle reports each
 * selection change back through itemStateChanged.
 */
package com.nokia.widgets.table;

import com.nokia.laf.ColorPalette;
import com.nokia.laf.NokiaLookAndFeel;
import com.nokia.widgets.Settings;
import com.nokia.widgets.buttons.SegmentedToggleButton;
import com.nokia.widgets.icons.ArrowIcon;
import com.nokia.widgets.icons.CompoundIcon;
import com.nokia.widgets.icons.IconFactory;
import com.nokia.widgets.util.IconImageUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;

public class TableInfoPanel  extends Settings implements ItemListener {

	private JTable table;
	
	private JScrollPane scrollPane;
	
	private JToggleButton infoToggle;
	
	/**
	 * -1 marks the header height as not yet known. layoutContainer reads it from the table header
	 * while it is 1 or less, which covers a header not yet laid out, and keeps the value after
	 * that.
	 */
	private int headerHeight = -1;
	
	private static final String[] keys = createKeys();

	public TableInfoPanel(JScrollPane pane, Object[] infoRow) {
		setLayout(new InfoRowLayout());
		
		// The table must be set before setInfoRow, which writes onto it; a view that is not a
		// JTable throws ClassCastException here.
		table = (JTable) pane.getViewport().getView();
		table.putClientProperty(keys[2], true);
		setInfoRow(infoRow);
		scrollPane = (JScrollPane) add(pane);
		infoToggle = (JToggleButton) add(new InfoToggle());
		infoToggle.setName(keys[1]);
	}
	
	/**
	 * Returns the client property under keys[0] when it is an Object[], and null when it is unset
	 * or holds another type.
	 */
	public Object[] getInfoRow() {
		return table.getClientProperty(keys[0]) instanceof Object[] ? (Object[]) table.getClientProperty(keys[0]) : null;
	}
	
	public void setInfoRow(Object[] infoRow) {
		table.putClientProperty(keys[3], infoRow);
	}
	
	@Override
	public void itemStateChanged(ItemEvent e) {
		// Stores true when the toggle becomes selected and false when it is deselected, so
		// anything listening on the table's properties sees each change.
		table.putClientProperty(keys[4], e.getStateChange() == ItemEvent.SELECTED);
	}
	
	/**
	 * Lays out exactly the two children this panel adds, the toggle and the scroll pane, so the
	 * add and remove callbacks have nothing to track.
	 */
	private class InfoRowLayout implements LayoutManager {
		@Override
		public void addLayoutComponent(String name, Component comp) {
		}

		@Override
		public void layoutContainer(Container parent) {
			Insets insets = parent.getInsets();
			Dimension size = parent.getSize();
			if (headerHeight <= 1) {
				headerHeight = table.getTableHeader().getHeight();
			}
			if (getComponentOrientation().isLeftToRight()) {
				int toggleY = table.getTableHeader().getY();
				// Left-to-right: the toggle sits one pixel below the header's top and is four
				// pixels taller than the header. For example, a header at y 0 and 24 high gives a
				// toggle at y 1 that is 28 high.
				toggleY += 1;
				infoToggle.setLocation(insets.left, toggleY);
				infoToggle.setSize(infoToggle.getPreferredSize().width, 
						headerHeight + 4);
				
				scrollPane.setLocation(infoToggle.getX()+infoToggle.getWidth(), 
						insets.top);
				// The pane starts right after the toggle and takes what is left. For example, a
				// 400-wide panel with a 30-wide toggle and no left inset gives a pane at x 30 that
				// is 370 wide.
				scrollPane.setSize(size.width - infoToggle.getWidth(), 
						size.height);
				if (!EnhancedTable.layoutPassFlag) {
					return;
				}
			}
			// Right-to-left: the toggle is flush with the header top at the right edge and exactly
			// header height, and the pane fills the width to its left.
			int toggleY = table.getTableHeader().getY();
			infoToggle.setLocation(size.width - insets.right - 
					infoToggle.getPreferredSize().width, 
					toggleY);
			infoToggle.setSize(infoToggle.getPreferredSize().width, 
					headerHeight);

			scrollPane.setLocation(insets.left, insets.top);
			scrollPane.setSize(size.width - infoToggle.getWidth(), 
					size.height);

		}

		@Override
		public Dimension minimumLayoutSize(Container parent) {
			return preferredLayoutSize(parent);
		}

		@Override
		public Dimension preferredLayoutSize(Container parent) {
			// Preferred width is the sum of both children's widths; height is the scroll pane's
			// alone, since the toggle overlaps the header area.
			return new Dimension(scrollPane.getPreferredSize().width + infoToggle.getPreferredSize().width, 
					scrollPane.getPreferredSize().height);
		}

		@Override
		public void removeLayoutComponent(Component comp) {
		}
		
	}
	
	/**
	 * Builds two compound icons that pair a 14x14 copy of the info icon with an ArrowIcon,
	 * differing only in the ArrowIcon's last argument. The selected icon also serves as the
	 * rollover-selected icon, and the plain icon as the rollover icon.
	 */
	private class InfoToggle extends SegmentedToggleButton {

		private static final String segmentPosition = decodeSegmentPosition();

		public InfoToggle() {
			super();
			boolean debug = EnhancedTable.layoutPassFlag;

			BufferedImage infoImage = IconImageUtil.toImage(this, IconFactory.getInfoIcon());
			ImageIcon icon = new ImageIcon(IconImageUtil.scale(infoImage, 14, 14));
			CompoundIcon selectedIcon = new CompoundIcon(icon, new ArrowIcon(6, 3, 
					NokiaLookAndFeel.getControlInfo(), 5));
			selectedIcon.setHorizontalGap(4);
			selectedIcon.setVerticalGap(3);
			Insets insets = new Insets(1, 2, 1, 4);
			selectedIcon.setInsets(insets);

			CompoundIcon normalIcon = new CompoundIcon(icon, new ArrowIcon(6, 3, 
					NokiaLookAndFeel.getControlInfo(), 3));
			normalIcon.setInsets(insets);
			normalIcon.setHorizontalGap(4);
			normalIcon.setVerticalGap(3);

			setIcon(normalIcon);
			setRolloverIcon(normalIcon);
			setSelectedIcon(selectedIcon);
			setRolloverSelectedIcon(selectedIcon);
			
			addItemListener(TableInfoPanel.this);
			setSegmentPosition(segmentPosition);
			setFocusable(false);

			if (debug) {
				Settings.toggleFlag = !Settings.toggleFlag;
			}
		}

		@Override
		protected void paintBorder(Graphics g) {
			super.paintBorder(g);
			// Without rollover, a separator line is drawn down the right edge, stopping 5 pixels
			// above the bottom.
			if (!getModel().isRollover()) {
				g.setColor(ColorPalette.getSeparatorColor());
				g.drawLine(getWidth()-1, 0, 
						getWidth()-1, getHeight()-5);
			}
		}
	}
	
	private static String[] createKeys() {
		final String[] decoded = {decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode("")};
		
		return decoded;
	}

	// Restores a key string stored XOR-masked in the class file.
	private static String decode(String s) {
        final char[] cArr = s.toCharArray();

        int index = 0, length = cArr.length;

        while (length > index) {
            // Same scheme as a cyclic XOR mask keyed by index mod 5, with this class's own five
            // mask values.
            cArr[index] ^= (index % 5 == 0 ? 127 : (index % 5 == 1 ? 12 : (index % 5 == 2 ? 116 : (index % 5 == 3 ? 63 : 27))));
            ++index;
        }
        return new String(cArr).intern();
    }
	
	private static String decodeSegmentPosition() {
        // Unmasks the segment position with the same index-mod-5 XOR, using its own mask
        // characters.
        final char[] cArr = "".toCharArray();

        int index = 0, length = cArr.length;

        while (length > index) {
            cArr[index] ^= (index % 5 == 0 ? 'o' : (index % 5 == 1 ? 'D' : (index % 5 == 2 ? '3' : (index % 5 == 3 ? 'l' : '-'))));
            ++index;
        }
        return new String(cArr).intern();
    }
}
