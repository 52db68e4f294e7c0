/*
 * Supplies one shared Swing UI delegate that lays out and paints radio buttons using icons, gaps
 * and flags looked up in UIManager under the delegate's property prefix plus entries of a static
 * key table. createUI hands every button the same instance, so the delegate keeps no per-button
 * state and all per-button data lives in the button or its client properties. Installation sets
 * rollover, the icon-text gap, shared button defaults and a status binder, then registers
 * listeners; uninstallation reverses these steps. Painting runs update, then paint, then paintIcon
 * and paintText, with a static flag in the look-and-feel class deciding whether each stage stops
 * after its first match or goes on to later steps.
 */
package com.nokia.laf;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.CellRendererPane;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicButtonListener;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.plaf.metal.MetalRadioButtonUI;
import javax.swing.text.View;

import com.nokia.laf.painters.ComponentPainter;
import com.nokia.laf.util.BackgroundPainter;
import com.nokia.laf.util.ButtonUtils;
import com.nokia.laf.util.GraphicsUtils;
import com.nokia.laf.util.ListenerRegistry;
import com.nokia.widgets.text.status.StatusBinder;
import com.nokia.widgets.util.ComponentUtil;

/**
 * Look and feel UI for JRadioButton component.
 * 
 * @see javax.swing.JRadioButton
 */
public class LafRadioButtonUI extends MetalRadioButtonUI {
    
    /**
     * Created at the end of the static block, after the key table is filled, and returned for
     * every component.
     */
    private static final LafRadioButtonUI instance;

    /**
     * Ten UIManager and client-property keys; the indices used below (0 to 9) each select one
     * fixed entry of this table.
     */
    private static final String keys[] = new String[10];
    static {
        // Each entry is rebuilt by XORing its characters with a repeating five-value cycle chosen
        // by position modulo 5, then interned.
        final String[] encoded = {"", "", "", "", "", "", "", "", "", ""};
        for (int i = 0; i < encoded.length; i++) {
            String curKey = encoded[i];
            char[] c = curKey.toCharArray();
            for (int k = 0; k < c.length; k++) {
                switch (k % 5) {
                    case 0:
                        c[k] ^= 39; break;
                    case 1:
                        c[k] ^= 36; break;
                    case 2:
                        c[k] ^= 1; break;
                    case 3:
                        c[k] ^= 34; break;
                    default:
                        c[k] ^= 61; break;
                }
            }
            keys[i] = new String(c).intern();
        }
        instance = new LafRadioButtonUI();
    }

    
    /**
     * Create new LafRadioButtonUI.
     */
    public LafRadioButtonUI() {
    }

    /**
     * Create ui for component.
     * @param component JComponent for which needed UI
     * @return Requested UI
     */
    public static ComponentUI createUI(final JComponent component) {
        // One delegate serves all radio buttons, so nothing button-specific may be stored in
        // fields of this class.
        return instance;
    }

    /**
     * Install defaults to button.
     * @param button AbstractButton
     */
    public void installDefaults(final AbstractButton button) {
        // Superclass defaults are installed first so the settings below override them.
        super.installDefaults(button);
        // Rollover must be on for paintIcon to pick rollover icons, because it checks
        // isRolloverEnabled before model.isRollover.
        button.setRolloverEnabled(true);
        // getPropertyPrefix is overridable, so a subclass reads its gap under its own prefix;
        // UIManager.getInt yields 0 when the entry is not an Integer.
        button.setIconTextGap(UIManager.getInt(getPropertyPrefix() + keys[0]));
        ButtonUtils.installDefaults(button, getPropertyPrefix());
        // The binder is kept on the button itself, not on the shared delegate, so
        // uninstallDefaults can find it later.
        button.putClientProperty(keys[1],
                                 StatusBinder.createForButton(button));
    }

    /**
     * Uninstall defaults installed by this class.
     * @param button AbstractButton
     */
    protected void uninstallDefaults(final AbstractButton button) {
        super.uninstallDefaults(button);
        // Detaches the binder only when the property found under keys[3] really is a StatusBinder,
        // then clears the property under keys[2].
        final Object binder = button.getClientProperty(keys[3]);
        if (binder instanceof StatusBinder) {
            ((StatusBinder) binder).detach(button);
        }
        button.putClientProperty(keys[2], null);
    }

    /**
     * Get preferred size for radio button.
     * 
     * @param c Component for which preferred size is queried
     * @return Preferred size for component
     */
    public Dimension getPreferredSize(final javax.swing.JComponent c) {
        final AbstractButton b = (AbstractButton) c;
        final String text = b.getText();
        Dimension retValue = null;
        // Only a button with no children and null or empty text is sized from its icon alone; any
        // other button uses the superclass layout.
        if (c.getComponentCount() <= 0 && (text == null || text.length() <= 0)) {
            Icon i = b.getIcon();
            if (i == null) {
                // When no custom icon is set, an icon entry for the reading direction is looked up
                // in UIManager.
                String key = ComponentUtil.isRightToLeft(b) ? keys[6] : keys[5];
                i = UIManager.getIcon(getPropertyPrefix() + key);            
            }
            if (i != null) {
                final int width = i.getIconWidth();
                final int height = i.getIconHeight();
                final Insets insets = b.getInsets();
                // Example: a 16x16 icon with insets of 2 on every side gives a preferred size of
                // 20x20.
                retValue = new Dimension(width + insets.left + insets.right, 
                        height + insets.top + insets.bottom);
            } else {
                retValue = super.getPreferredSize(c);
            }
        } else {
            retValue = super.getPreferredSize(c);
        }
        return retValue;
    }

    /**
     * Paint the background of an opaque component and then the component.
     * @param g Graphicsc context
     * @param c Component that needs to be updated
     */
    public void update(final Graphics g, final JComponent c) {
        // The flag decides below whether the UIResource branch stops after BackgroundPainter or
        // goes on to the other fills.
        int x = NokiaLookAndFeel.flag;
        if (c.isOpaque()) {
			
            // Inside a cell renderer the superclass update paints the background and the button,
            // so the method must return to avoid painting twice.
            if (c.getParent() instanceof CellRendererPane) {
                super.update(g, c);
                return;
            } else if (c.getBackground() instanceof UIResource) {
				
                // With a UIResource background and the flag at zero, only BackgroundPainter fills
                // the area before paint; a nonzero flag goes on to the checks below.
                BackgroundPainter.paint(c, g);
				if (x == 0)
				{
					paint(g, c);
					return;
				}
            }
            if (c.getBackground() instanceof ComponentPainter) {
                final ComponentPainter painter =
                        (ComponentPainter) c.getBackground();
                // prepare is called before paintBackground on the same Graphics.
                painter.prepare(g, c);
                painter.paintBackground(g, c, c.getWidth(), 
                        c.getHeight());
				if (x != 0)
				{
					g.setColor(c.getBackground());
					g.fillRect(0, 0, c.getWidth(), c.getHeight());							
				}
            } else {
				g.setColor(c.getBackground());
				g.fillRect(0, 0, c.getWidth(), c.getHeight());
            }
        } 
        // Reached for a non-opaque button, so only the icon and text are drawn on whatever lies
        // behind it.
        paint(g, c);
    }

    /**
     * Install listeners to component.
     * @param  b Component for which listeners are registered
     */
    protected void installListeners(final AbstractButton b) {
        // The superclass method is not called; this method adds the listeners itself so it can
        // leave input listeners off non-interactive buttons.
        final BasicButtonListener listener = createButtonListener(b);
        if (listener != null) {
            if (!ComponentUtil.isNonInteractive(b)) { 
                b.addMouseListener(listener);
                b.addMouseMotionListener(listener);
                b.addFocusListener(listener);
            }
            // Property and change listeners are added even to non-interactive buttons so they
            // still follow model and property changes.
            b.addPropertyChangeListener(listener);
            b.addChangeListener(listener);
        }
        final ListenerRegistry reg = ListenerRegistry.getInstance();
        // Paired with unregister in uninstallListeners; every install must be matched by an
        // uninstall.
        reg.register(b);
    }

    /**
     * Uninstall listeners from component.
     * @param   b Component for which listeners are removed
     */
    protected void uninstallListeners(final AbstractButton b) {
        super.uninstallListeners(b);
        final ChangeListener[] listeners = b.getChangeListeners();
        for (int i = 0; i < listeners.length; i++) {
            // Also removes any BasicButtonListener still attached as a change or property listener
            // after the superclass cleanup.
            if (listeners[i] instanceof BasicButtonListener) {
                b.removeChangeListener(listeners[i]);
                b.removePropertyChangeListener((BasicButtonListener) listeners[i]);
            }
        }
        final ListenerRegistry reg = ListenerRegistry.getInstance();
        reg.unregister(b);
    }

    /**
     * Paint JRadioButton.
     * @param g Graphics context
     * @param c Component which is painted
     */
    public synchronized void paint(final Graphics g, final JComponent c) {
        NokiaLookAndFeel.applyRenderingHints(g);
        final AbstractButton b = (AbstractButton) c;
		// Focus painting is switched off on every paint, which changes what the button's
		// isFocusPainted returns from then on.
		b.setFocusPainted(false);
        final Dimension size = c.getSize();
        g.setFont(c.getFont());
        final FontMetrics fm = g.getFontMetrics();
        // layout the text and icon
        final Rectangle viewR = new Rectangle(size);
        final Rectangle iconR = new Rectangle();
        final Rectangle textR = new Rectangle();
        final Insets i = c.getInsets();
        viewR.x += i.left;
        viewR.y += i.top;
        // viewR.x already holds the left inset, so both insets are removed; a 100x30 button with
        // insets 2,4,2,4 gets a view of (4,2,92,26).
        viewR.width -= (i.right + viewR.x);
        viewR.height -= (i.bottom + viewR.y);
        Icon tmpIcon = b.getIcon();
        Icon selectedIcon = null;
		// For right-to-left, keys[8] is used unless the flag is nonzero, in which case keys[7]
		// replaces it; left-to-right always uses keys[7].
		if (ComponentUtil.isRightToLeft(b))
		{
			selectedIcon = UIManager.getIcon(getPropertyPrefix() +
				keys[8]);
			if (NokiaLookAndFeel.flag != 0)
			{
				selectedIcon = UIManager.getIcon(getPropertyPrefix() +
					keys[7]);
			}
		}
		else
		{
			selectedIcon = UIManager.getIcon(getPropertyPrefix() +
				keys[7]);
		}
        // This icon only sizes the layout: a custom button icon takes precedence, and the
        // superclass default icon is the last fallback.
        if (tmpIcon != null) {
            selectedIcon = tmpIcon;
        } else if (selectedIcon == null) {
            selectedIcon = getDefaultIcon();
        }
        
        // Fills iconR and textR in place and returns the text, possibly clipped, that paintText
        // draws.
        final String text = SwingUtilities.layoutCompoundLabel(c, fm, b.getText(),
                 selectedIcon, b.getVerticalAlignment(),
                 b.getHorizontalAlignment(), b.getVerticalTextPosition(), 
                 b.getHorizontalTextPosition(), viewR, iconR, textR, 
                 b.getIconTextGap());
        // Paint the Icon
        paintIcon(g, b, iconR);

        // Draw the Text
        paintText(g, b, text, textR, fm, iconR);
    }

    /**
     * Paint icon for radio button.
     * @param g Graphics context
     * @param b AbstractButton
     * @param iconRect Rectangle where icon shall be presented
     */
    protected void paintIcon(final Graphics g, 
                             final AbstractButton b, 
                             final Rectangle iconRect) {
        // With the flag at zero, selection stops at the first matching state; otherwise later
        // checks may replace the chosen icon.
        int x = NokiaLookAndFeel.flag;
        final ButtonModel model = b.getModel();
        Icon icon = b.getIcon();
        if (icon != null) {
            // choose the icon matching the model state
            selection: {
                // Disabled buttons first try the disabled-selected icon when selected, then the
                // disabled icon.
                if (!model.isEnabled()) {
                    if (model.isSelected()) {
                        icon = b.getDisabledSelectedIcon();
                        if (x == 0) {
                            break selection;
                        }
                    }
                    icon = b.getDisabledIcon();
                    if (x == 0) {
                        break selection;
                    }
                }
                // Pressed only counts while armed; a missing pressed icon falls back to the
                // selected icon.
                if (model.isPressed()  && model.isArmed()) {
                    icon = b.getPressedIcon();
                    if (icon != null) {
                        break selection;
                    }
                    // Use selected icon
                    icon = b.getSelectedIcon();
                    if (x == 0) {
                        break selection;
                    }
                }
                if (model.isSelected()) {
                    if (b.isRolloverEnabled() && model.isRollover()) {
                        icon = b.getRolloverSelectedIcon();
                        if (icon != null) {
                            break selection;
                        }
                        icon = b.getSelectedIcon();
                        if (x == 0) {
                            break selection;
                        }
                    }
                    icon = b.getSelectedIcon();
                    if (x == 0) {
                        break selection;
                    }
                }
                if (b.isRolloverEnabled() && model.isRollover()) {
                    icon = b.getRolloverIcon();
                }
            }
			// Any state icon that is not set falls back to the button's own icon, so paintIcon
			// never gets a null icon here.
			if (icon == null) {
				icon = b.getIcon();
			}
            icon.paintIcon(b, g, iconRect.x, iconRect.y);
            if (x == 0) {
                return;
            }
        }
        // Without a custom icon, a right-to-left button uses the icon under keys[9] if UIManager
        // has one; otherwise the superclass default icon is drawn.
        if (ComponentUtil.isRightToLeft(b) && UIManager.getIcon(getPropertyPrefix() + keys[9]) != null) {
            UIManager.getIcon(getPropertyPrefix() + keys[9])
                    .paintIcon(b, g, iconRect.x, iconRect.y);
            if (x == 0) {
                return;
            }
        }
        if (getDefaultIcon() != null) getDefaultIcon().paintIcon(b, g, iconRect.x, iconRect.y);
    } 

    /**
     * Paint description text for radio button.
     * @param g Graphics context
     * @param b AbstractButton
     * @param text String describing button
     * @param textRect Rectangle where text shall be presented
     * @param fm Font metrics
     * @param iconRect Rectangle where icon shall be presented
     */
    protected void paintText(final Graphics g, 
                             final AbstractButton b, 
                             final String text, 
                             final Rectangle textRect, 
                             final FontMetrics fm,
                             final Rectangle iconRect) {
        int x = NokiaLookAndFeel.flag;
        if (text != null) {             
            // A View stored under keys[4] renders the text itself; with the flag at zero, plain
            // text drawing is then skipped.
            final Object view = b.getClientProperty(keys[4]);
            final View v = view instanceof View ? (View) view : null;
            if (v != null) {
                v.paint(g, textRect);
				if (x == 0)
				{
					return;
				}
            }
            // Index -1 draws no mnemonic underline, so disabled buttons never show one.
            final int mnemIndex = b.isEnabled() ? 
                    b.getDisplayedMnemonicIndex() : -1;
            if (b.getModel().isEnabled()) {
                // paint in plain color
                g.setColor(b.getForeground());
                // The baseline is the text rectangle's top plus the font ascent, as
                // layoutCompoundLabel gives the rectangle's top edge.
                BasicGraphicsUtils.drawStringUnderlineCharAt(g, text,
                    mnemIndex, textRect.x, textRect.y +  fm.getAscent());
				// With a nonzero flag, the enabled text is drawn a second time at the same place
				// in the disabled color.
				if (x != 0)
				{
					g.setColor(getDisabledTextColor());
					BasicGraphicsUtils.drawStringUnderlineCharAt(g, text,
						mnemIndex, textRect.x, textRect.y +  fm.getAscent());
				}
            } else {
                // paint in disabled state
                g.setColor(getDisabledTextColor());
                BasicGraphicsUtils.drawStringUnderlineCharAt(g, text,
                        mnemIndex, textRect.x, textRect.y + 
                        fm.getAscent());
            }
            // The ring is only drawn while the button has focus and focus painting is on.
            if (b.hasFocus() && b.isFocusPainted()) {
                paintFocusRect(g, b, textRect, iconRect);
            }
        }    
    }

    /**
     * Paint focus rectangle.
     * @param g Graphics context
     * @param b AbstractButton
     * @param textRect Text rectangle
     * @param iconRect Icon rectangle
     */
    private void paintFocusRect(final Graphics g, 
                                final AbstractButton b, 
                                final Rectangle textRect,
                                final Rectangle iconRect) {
        int x = NokiaLookAndFeel.flag;
        Rectangle tmpRect = null;
        if (textRect.width > 0 && textRect.height > 0) {
            // The text rectangle grows 3 pixels to the left, 2 to the right and 1 downward: text
            // at (30,5,40,12) gives (27,5,45,13).
            tmpRect = new Rectangle(textRect.x - 3, textRect.y, 
            textRect.width + 5, textRect.height + 1);
            final Rectangle bounds = b.getBounds();
            // Moving bounds to the origin puts them in the component's own coordinates, so the
            // intersection clips the ring to the visible area.
            bounds.y = 0;
            bounds.x = 0;
            final Rectangle extRect = tmpRect.intersection(bounds);            
            GraphicsUtils.drawFocusRing(g, extRect.x, extRect.y, 
                extRect.width, extRect.height);
			// With the flag at zero a text ring ends here; otherwise, or when the text rectangle
			// is empty, a ring is drawn 1 pixel outside the icon.
			if (x == 0)
			{
				return;
			}
        } 
        GraphicsUtils.drawFocusRing(g, iconRect.x - 1, iconRect.y - 1, 
            iconRect.width + 2, iconRect.height + 2);
    }
    
}
