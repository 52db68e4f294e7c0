/*
 * Combo box UI for a DatePicker that supplies a date-text editor, a calendar popup and a custom
 * arrow icon. The picker given to the constructor is handed to the editor and popup it creates,
 * and uninstallUI drops both references. The three arrow icons are loaded once, in the static
 * block, and shared by every instance.
 */
package com.nokia.widgets.datepicker;

import com.nokia.laf.NokiaComboBoxUI;
import com.nokia.laf.combobox.ComboBoxButton;
import com.nokia.laf.util.GraphicsUtils;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.ComboBoxEditor;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.plaf.metal.MetalComboBoxIcon;

public class DatePickerUI extends NokiaComboBoxUI {

	private DatePicker picker;
	private DatePickerPopup popup;
	private static final Icon iconNormal;
	private static final Icon iconArmed;
	private static final Icon iconDisabled;

	public DatePickerUI(DatePicker picker) {
		super();
		this.picker = picker;
	}

	/**
	 * The cast requires the component to be a DatePicker.
	 */
	public static ComponentUI createUI(final JComponent component) {
		return new DatePickerUI((DatePicker)component);
	}

	public void uninstallUI(JComponent component) {
		// After this, getPopup returns null until createPopup runs again.
		popup = null;
		picker = null;
		super.uninstallUI(component);
	}

	public ComboBoxEditor createEditor() {
		DatePickerEditor editor = new DatePickerEditor();
		// The editor needs the picker before use, because its validation and document callbacks
		// dereference it.
		editor.setPicker(picker);

		return editor;
	}

	public DatePickerPopup getPopup() {
		return popup;
	}

	protected ComboPopup createPopup() {
		// Creates the popup once and returns the cached instance on later calls.
		if (popup == null) {
			popup = new DatePickerPopup(picker);
		}

		return popup;
	}

	@Override
	protected Icon createArrowIcon(final boolean armed) {
		// The armed flag is ignored; ArrowIcon reads focus and rollover state itself at paint
		// time.
		return new ArrowIcon();
	}

	private class ArrowIcon implements Icon {
		public void paintIcon(final Component component, final Graphics g, final int x, final int y) {
			boolean alternate = ControlFlags.alternate;
			// The cast assumes the icon is painted on a ComboBoxButton.
			boolean isRollover = ((ComboBoxButton)component).getModel().isRollover();
			if(component.isEnabled()) {
                // An enabled, focused picker not under the mouse gets the armed icon; other
                // enabled pickers get the normal icon. Both are drawn 2 pixels right. The disabled
                // icon is drawn 2 pixels left and 1 pixel down.
                if(GraphicsUtils.isFocused(picker) && !isRollover) {
                    iconArmed.paintIcon(component, g, x + 2, y);
                    if(!alternate) return;
                }
                iconNormal.paintIcon(component, g, x + 2, y);
                if(!alternate) return;
            }
            iconDisabled.paintIcon(component, g, x - 2, y + 1);
		}

		public int getIconWidth() {
			// Width and height come from the normal icon for all three states.
			return iconNormal.getIconWidth();
		}

		public int getIconHeight() {
			return iconNormal.getIconHeight();
		}
	}

	static {
		// Three icon names, each character XOR-ed with one of five keys chosen by its index modulo
		// 5. An empty name falls back to a MetalComboBoxIcon. The array order is normal, armed,
		// disabled.
		String[] encoded = { "", "", "" };
		Icon[] icons = new Icon[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			char[] ac = encoded[i].toCharArray();
			for (int l = 0; l < ac.length; l++) {
				char c = ac[l];
				switch (l % 5) {
				case 0:
					ac[l] = (char)(c ^ 0xc);
					break;

				case 1:
					ac[l] = (char)(c ^ 0xb);
					break;

				case 2:
					ac[l] = (char)(c ^ 0x6e);
					break;

				case 3:
					ac[l] = (char)(c ^ 0x11);
					break;

				default:
					ac[l] = (char)(c ^ 0x38);
					break;
				}
			}
			String name = (new String(ac)).intern();
			icons[i] = name.isEmpty() ? new MetalComboBoxIcon() : GraphicsUtils.loadIcon(name);
		}

		iconNormal = icons[0];
		iconArmed = icons[1];
		iconDisabled = icons[2];
	}
}
