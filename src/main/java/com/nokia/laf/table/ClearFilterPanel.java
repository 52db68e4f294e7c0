/*
 * Renders a transparent, null-layout panel that holds an optional clear-filter button and an
 * optional auxiliary component, and places both itself in setBounds. The panel expects a
 * JScrollPane parent. setBounds casts the parent to JScrollPane, and the button's action walks
 * from that scroll pane to its JTable and JTableHeader. When the header UI is a
 * FilterableTableHeaderUI, the action calls disposeColumnRenderers on it.
 * setClearFilterButtonShown creates or drops the button, which uses the single clearIcon whose
 * base image setClearAllButtonActive swaps; client-property keys, image names and message keys
 * come from a table filled by the static initializer.
 */
package com.nokia.laf.table;

import com.nokia.laf.FilterableTableHeaderUI;
import com.nokia.laf.borders.ThinBorder;
import com.nokia.widgets.util.ImageLoader;
import com.nokia.widgets.icons.LayeredIcon;
import com.nokia.widgets.table.HeaderCellRenderer;
import com.nokia.widgets.util.Messages;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.plaf.UIResource;
import javax.swing.table.JTableHeader;

public class ClearFilterPanel
extends HeaderCellRenderer
implements UIResource {
	private JButton clearFilterButton;
	private LayeredIcon clearIcon;
	private JComponent auxiliaryComponent;
	/**
	 * Filled by the static initializer in index order, so it is complete before any constructor
	 * runs; the constructor, addNotify and the button methods all read entries from it.
	 */
	private static final String[] strings;

	public ClearFilterPanel() {
		this.setEnabled(false);
		// With no layout manager, children get no position unless setBounds assigns one, so the
		// button and auxiliary component stay unplaced until the panel itself is sized.
		this.setLayout(null);
		this.setOpaque(false);
		this.putClientProperty(strings[2], true);
		this.setBorder(BorderFactory.createCompoundBorder(new ThinBorder(false), BorderFactory.createEmptyBorder()));
		// This one icon object becomes both the normal and the rollover icon of each button
		// created later, so changing its image reaches the button without rebuilding it.
		this.clearIcon = new LayeredIcon();
		this.clearIcon.setSize(13);
		this.clearIcon.setCentered(true);
		this.clearIcon.setImage(ImageLoader.load(strings[1]));
		this.clearIcon.setOverlayImage(ImageLoader.load(strings[0]));
	}

	@Override
	public void addNotify() {
		super.addNotify();
		// Only a JComponent parent gets its root pane recorded, under a key from the string table,
		// and the property is set again on every addNotify.
		Container container = this.getParent();
		if (container instanceof JComponent) {
			this.putClientProperty(strings[6], SwingUtilities.getRootPane(container));
		}
	}

	public void setAuxiliaryComponent(JComponent component) {
		// Null detaches the current component, if there is one; passing the component already held
		// does nothing, so it is not added to the panel twice.
		if (component == null) {
			if (this.auxiliaryComponent != null) {
				this.remove(this.auxiliaryComponent);
				this.auxiliaryComponent = null;
				this.revalidate();
				this.repaint();
			}
		} else if (component != this.auxiliaryComponent) {
			this.auxiliaryComponent = component;
			this.add(this.auxiliaryComponent);
			this.revalidate();
			this.repaint();
		}
	}

	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		// The button is placed at the bottom-right only when the parent scroll pane always shows
		// its vertical scrollbar; otherwise it gets zero size at (-1, -1), which hides it while it
		// stays a child. Example: a 20x30 panel and a 15x15 button give x = 20-15-2 = 3 and y =
		// 30-15-7 = 8.
		if (this.clearFilterButton != null) {
			// A parent that is not a JScrollPane makes this cast throw ClassCastException, so the
			// panel must sit in a scroll pane whenever the button exists.
			JScrollPane scrollPane = (JScrollPane)this.getParent();
			if (scrollPane != null && scrollPane.getVerticalScrollBarPolicy() == JScrollPane.VERTICAL_SCROLLBAR_ALWAYS) {
				Dimension size = this.clearFilterButton.getPreferredSize();
				this.clearFilterButton.setBounds((int)((double)this.getWidth() - size.getWidth()) - 2, this.getHeight() - size.height - 7, size.width, size.height);
				if (TableComboBox.flag != 0) {
					this.clearFilterButton.setBounds(-1, -1, 0, 0);
				}
			} else {
				this.clearFilterButton.setBounds(-1, -1, 0, 0);
			}
		}
		if (this.auxiliaryComponent != null) {
			Dimension size = this.auxiliaryComponent.getPreferredSize();
			// Centered horizontally, 3 pixels from the top; e.g. panel width 20 and preferred
			// width 10 give x = (20-10)/2 = 5.
			this.auxiliaryComponent.setBounds((int)((double)this.getWidth() - size.getWidth()) / 2, 3, size.width, size.height);
		}
	}

	public void setClearAllButtonActive(boolean active) {
		// Only the base image changes; the overlay image set in the constructor stays on top.
		this.clearIcon.setImage(active ? ImageLoader.load(strings[4]) : ImageLoader.load(strings[3]));
	}

	public void setClearFilterButtonShown(boolean shown) {
		if (shown) {
			this.clearFilterButton = new JButton(this.clearIcon);
			this.clearFilterButton.setRolloverIcon(this.clearIcon);
			this.clearFilterButton.setFocusable(false);
			this.clearFilterButton.setToolTipText(Messages.get(strings[5]));
			this.clearFilterButton.setBorder(BorderFactory.createEmptyBorder());
			this.clearFilterButton.addActionListener(new ActionListener(){

				@Override
				public void actionPerformed(ActionEvent e) {
					// The click has an effect only when the panel sits in a scroll pane whose view
					// is a JTable, whose column header view is a JTableHeader, and whose header UI
					// is a FilterableTableHeaderUI.
					if (!(ClearFilterPanel.this.getParent() instanceof JScrollPane)) {
						return;
					}
					JScrollPane scrollPane = (JScrollPane)ClearFilterPanel.this.getParent();
					if (scrollPane.getViewport().getView() instanceof JTable && scrollPane.getColumnHeader().getView() instanceof JTableHeader) {
						JTableHeader tableHeader = (JTableHeader)scrollPane.getColumnHeader().getView();
						if (tableHeader.getUI() instanceof FilterableTableHeaderUI) {
							((FilterableTableHeaderUI)tableHeader.getUI()).disposeColumnRenderers();
							ClearFilterPanel.this.repaint();
						}
					}
				}
			});
			this.add(this.clearFilterButton);
			this.revalidate();
			this.repaint();
			if (TableComboBox.flag == 0) {
				return;
			}
		}
		// On the hide path the button is removed and forgotten, so setBounds stops placing it.
		if (this.clearFilterButton != null) {
			this.remove(this.clearFilterButton);
			this.clearFilterButton = null;
			this.revalidate();
			this.repaint();
		}
	}

	// Decodes the string table.
	static {
		// Each pass of the outer loop produces one entry, in index order 0 through 6; every
		// character is XORed with a key picked by its position modulo 5 and the result is
		// interned, and strings is assigned only in the case 5 branch after the last entry.
		String[] decoded = new String[7];
		String[] target = decoded;
		int index = 0;
		String encoded = "";
		int next = -1;
		decode: while (true) {
			int current = next;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int end = length;
			char[] buffer = chars;
			int state;
			if (length == 1) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					char[] work = buffer;
					int at = pos;
					while (true) {
						char ch = work[at];
						int key;
						switch (pos % 5) {
						case 0:
							key = 20;
							break;
						case 1:
							key = 107;
							break;
						case 2:
							key = 70;
							break;
						case 3:
							key = 45;
							break;
						default:
							key = 7;
							break;
						}
						work[at] = (char) (ch ^ key);
						pos++;
						if (end != 0) {
							break;
						}
						work = buffer;
						at = end;
					}
					state = 1;
					continue;
				}
				if (end <= pos) {
					String value = new String(buffer).intern();
					switch (current) {
					case 0:
						target[index] = value;
						target = decoded;
						index = 2;
						encoded = "";
						next = 1;
						continue decode;
					case 1:
						target[index] = value;
						target = decoded;
						index = 3;
						encoded = "";
						next = 2;
						continue decode;
					case 2:
						target[index] = value;
						target = decoded;
						index = 4;
						encoded = "";
						next = 3;
						continue decode;
					case 3:
						target[index] = value;
						target = decoded;
						index = 5;
						encoded = "";
						next = 4;
						continue decode;
					case 4:
						target[index] = value;
						target = decoded;
						index = 6;
						encoded = "";
						next = 5;
						continue decode;
					case 5:
						target[index] = value;
						strings = decoded;
						break decode;
					default:
						target[index] = value;
						target = decoded;
						index = 1;
						encoded = "";
						next = 0;
						continue decode;
					}
				}
				state = 0;
			}
		}
	}

}
