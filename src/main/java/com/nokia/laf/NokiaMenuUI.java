/*
 * Paints and sizes menu headers and submenu entries for a Swing look and feel, building on the
 * basic menu delegate. Swing gets one delegate per menu through createUI. installDefaults and
 * propertyChange keep the item's icons wrapped in InsetIcon, which pins the icon to the leading or
 * trailing inset, and clear opacity when the parent check passes. During painting, paintBackground
 * draws a rounded highlight only for top-level menus. paintText shifts submenu text by the shared
 * textOffset and draws shadowed, etched or selection-coloured text plus a focus outline.
 */
package com.nokia.laf;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.plaf.basic.BasicMenuUI;

import com.nokia.laf.util.GraphicsUtils;
import com.nokia.widgets.MenuPanel;
import com.nokia.widgets.util.ComponentUtil;
import com.nokia.widgets.util.DesktopUtil;

public class NokiaMenuUI extends BasicMenuUI implements PropertyChangeListener
{
    protected static final int MIN_ITEM_HEIGHT = 22;
    /**
     * Horizontal shift that paintText applies to right-aligned submenu text. It is set once at
     * class load to 2, or to 32 when the wide menu layout is active, so later layout changes do
     * not alter it.
     */
    protected static int textOffset;
    /**
     * Lookup names filled once in the static block: indices 0 to 2 are compared with
     * property-change names, 3 is a client property read from the parent, and 4 to 6 are UIManager
     * keys.
     */
    private static final String[] keys;

    static
    {
        keys = new String[] {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
        };
        textOffset = 2;
        if(DesktopUtil.isWideMenuLayout())
        {
            textOffset += 30;
        }
    }

    // Strings are stored XOR-masked with a repeating five-value key.
    private static String decode(String masked)
    {
        // Each char is XORed with the mask picked by its index modulo five, so decoding a result
        // again restores the input. The interned result shares one instance per distinct text.
        char[] chars = masked.toCharArray();
        for(int i = 0; i < chars.length; i++)
        {
            int mask;
            switch(i % 5)
            {
                case 0:
                    mask = 50;
                    break;
                case 1:
                    mask = 4;
                    break;
                case 2:
                    mask = 94;
                    break;
                case 3:
                    mask = 113;
                    break;
                default:
                    mask = 94;
                    break;
            }
            chars[i] = (char)(chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public static ComponentUI createUI(JComponent c) 
    {
        
        // A fresh delegate per component is needed because each one keeps its own menuItem and
        // registers itself as that item's listener.
        BasicMenuUI ui = new NokiaMenuUI();
        return ui;
    }

    protected void installDefaults() 
    {
        super.installDefaults();
        menuItem.setRolloverEnabled(true);
        if(hasNokiaParent(menuItem))
        {
            menuItem.setOpaque(false);
        }
        // The instanceof checks keep an icon that is already wrapped from being wrapped a second
        // time if defaults are installed again.
        if(menuItem.getIcon() != null && !(menuItem.getIcon() instanceof InsetIcon))
        {
            menuItem.setIcon(new InsetIcon(menuItem.getIcon()));
        }
        if(menuItem.getIcon() != null && !(menuItem.getDisabledIcon() instanceof InsetIcon))
        {
            menuItem.setDisabledIcon(new InsetIcon(menuItem.getDisabledIcon()));
        }
    }

    protected void installListeners()
    {
        super.installListeners();
        // Paired with uninstallListeners so that a discarded delegate stops reacting to icon and
        // opacity changes.
        menuItem.addPropertyChangeListener(this);
    }
    protected void uninstallListeners()
    {
        super.uninstallListeners();
        menuItem.removePropertyChangeListener(this);
    }

    public void paint(Graphics g, JComponent c) 
    {
        // Hints go on the Graphics before basic painting so that the overridden background and
        // text hooks draw with them.
        NokiaLookAndFeel.applyRenderingHints(g);
        super.paint(g, c);
    }

    protected Dimension getPreferredMenuItemSize(JComponent c, Icon checkIcon, Icon arrowIcon, int defaultTextIconGap)
    {
        Dimension dimension = super.getPreferredMenuItemSize(c, checkIcon, arrowIcon, defaultTextIconGap);
        if(!DesktopUtil.isWideMenuLayout())
        {
            JMenu menu = (JMenu)menuItem;
            // Submenus with a check icon are at least as tall as that icon plus the vertical
            // insets. For example, a 16-pixel icon with insets of 2 and 2 gives a 20-pixel
            // minimum.
            if(!menu.isTopLevelMenu() && checkIcon != null)
            {
                int h = checkIcon.getIconHeight();
                Insets ins = menu.getInsets();
                if(ins != null)
                    h += ins.top + ins.bottom;
                dimension.height = Math.max(dimension.height, h);
            }
        }
        // Submenu items grow with a small font size delta.
        int fontSizeDelta =  NokiaLookAndFeel.getFontSizeDelta();
        // Only deltas 1 through 5 are added, so a delta of 3 turns a 22-pixel item into 25. A
        // delta of 0, a negative delta or one of 6 or more leaves the height unchanged.
        if(isSubmenu() && (fontSizeDelta > 0 && fontSizeDelta < 6))
             dimension.height += fontSizeDelta;
        return dimension;
    }

    private boolean isSubmenu()
    {

        // Anything that is not a top-level JMenu counts as a submenu, including items that are not
        // JMenus at all.
        if(menuItem instanceof JMenu && ((JMenu)menuItem).isTopLevelMenu())
            return false;
        return true;
    }
    
    protected void paintBackground(Graphics g, JMenuItem menuItem, Color bgColor) 
    {
        ButtonModel model = menuItem.getModel();
        int radius = ColorPalette.getMenuArc(menuItem);

        // A JMenu also shows as highlighted when its model is selected but not armed.
        boolean isArmed = model.isArmed() || (menuItem instanceof JMenu && model.isSelected());

        JMenu jMenu = (JMenu)menuItem;
        if(jMenu.isTopLevelMenu())
        {
            Object oldHints = GraphicsUtils.applyQualityHints(g);

            Color prevColor = g.getColor();

            Container parent = menuItem.getParent();
            // Opaque headers are first filled with the parent's background so that the area around
            // the rounded highlight matches the parent.
            if(menuItem.isOpaque())
            {
                g.setColor(parent.getBackground());
                g.fillRect(0, 0, menuItem.getWidth(), menuItem.getHeight());
            }

            if (isArmed)
            {
                g.setColor(menuItem.getBackground());

                Shape shape = GraphicsUtils.createRoundedShape(menuItem, 4, 1, menuItem.getWidth() - radius, menuItem.getHeight(), radius, 5);
                ((Graphics2D)g).fill(shape);
            }
            // Colour and hints are restored so that later painting on the same Graphics is
            // unaffected.
            g.setColor(prevColor);
            GraphicsUtils.restoreHints(g, oldHints);
        }
        else
        {
            // Submenu entries keep the basic rectangular background.
            super.paintBackground(g, menuItem, bgColor);
        }
    }

    private boolean hasNokiaParent(Component comp)
    {
        // True when the parent is a MenuPanel, or a JComponent carrying the client property named
        // by keys[3]. A null parent fails both instanceof tests and gives false.
        if((comp.getParent() instanceof MenuPanel) || (comp.getParent() instanceof JComponent && ((JComponent)comp.getParent()).getClientProperty(keys[3]) != null))
            return true;
        return false;
    }

    protected void paintText(Graphics g, JMenuItem menuItem, Rectangle textRect, String text)
    {
        if(ComponentUtil.isLeftAligned(menuItem) && !((JMenu)menuItem).isTopLevelMenu())
        {
            //Position the centre of menu check box
            textRect.x = 27;
        }
        else if(!((JMenu)menuItem).isTopLevelMenu())
        {
            // Right-aligned submenu text moves by textOffset, for example from x 20 to 22, or to
            // 52 in the wide layout.
            textRect.x += textOffset;
        } 
        ButtonModel model = menuItem.getModel();
        FontMetrics fm = g.getFontMetrics(menuItem.getFont());
        // An index of -1 makes the draw calls skip the mnemonic underline, so disabled items show
        // none.
        int mnemIndex = menuItem.isEnabled() ? menuItem.getDisplayedMnemonicIndex() : -1;
       
        if(!model.isEnabled())
        {
            // When a Color is stored under keys[4], disabled text is drawn once in the colour
            // under keys[5]. Otherwise it is etched: a lighter copy at the text position and a
            // darker copy one pixel up and to the left.
            if (UIManager.get(keys[4]) instanceof Color) 
            {
                g.setColor(UIManager.getColor(keys[5]));
                BasicGraphicsUtils.drawStringUnderlineCharAt(g, text, mnemIndex, textRect.x,textRect.y + fm.getAscent());
            } 
            else 
            {
                g.setColor(menuItem.getBackground().brighter());
                BasicGraphicsUtils.drawStringUnderlineCharAt(g, text, mnemIndex, textRect.x,textRect.y + fm.getAscent());
                g.setColor(menuItem.getBackground().darker());
                BasicGraphicsUtils.drawStringUnderlineCharAt(g, text, mnemIndex, textRect.x - 1,textRect.y + fm.getAscent() - 1);
            }
        }
        else
        {
            // Top-level menus switch to the selection colour only on rollover. Submenus also
            // switch when armed or selected.
            if(model.isRollover() || ((((JMenu)menuItem).isTopLevelMenu()) ? false : (model.isArmed() || model.isSelected())))
            {
                g.setColor(selectionForeground);
            }
            else
            {
                // Draw a highlight copy of the text one pixel lower.
                Color prev = g.getColor();
                g.setColor(ColorPalette.getTextShadowColor());
                BasicGraphicsUtils.drawStringUnderlineCharAt(g, text, mnemIndex, textRect.x,textRect.y + fm.getAscent() + 1);
                // The previous colour is restored so that the main text drawn next keeps the
                // foreground the caller set.
                g.setColor(prev);
            }
            BasicGraphicsUtils.drawStringUnderlineCharAt(g, text, mnemIndex, textRect.x,textRect.y + fm.getAscent());
        }
        
        // Only a selected submenu entry gets the focus outline, inset by one pixel from the left
        // and top.
        if(!((JMenu)menuItem).isTopLevelMenu() && menuItem.isSelected())
        {
            //Draw focus.
            GraphicsUtils.paintFocus(g, menuItem , 1, 1, menuItem.getWidth()-3,menuItem.getHeight() - 3, textRect,UIManager.getColor(keys[6]));
        }
    }

    public void propertyChange(PropertyChangeEvent e)
    {
        if(keys[0].equals(e.getPropertyName()))
        {
            // The listener is detached while the icon is replaced, because setIcon fires its own
            // property change that would re-enter this method. It is reattached afterwards.
            menuItem.removePropertyChangeListener(this);
            if(menuItem.getIcon() != null && !(menuItem.getIcon() instanceof InsetIcon))
            {
                menuItem.setIcon(new InsetIcon(menuItem.getIcon()));
            }
            menuItem.addPropertyChangeListener(this);
            return;
        }
        if(keys[2].equals(e.getPropertyName()))
        {
            menuItem.removePropertyChangeListener(this);
            if(menuItem.getIcon() != null && !(menuItem.getDisabledIcon() instanceof InsetIcon))
            {
                menuItem.setDisabledIcon(new InsetIcon(menuItem.getDisabledIcon()));
            }
            menuItem.addPropertyChangeListener(this);
            return;
        }
        // If opacity is changed by other code, it is cleared again while the parent check passes,
        // keeping the item see-through.
        if(keys[1].equals(e.getPropertyName()) && hasNokiaParent(menuItem))
        {
            menuItem.setOpaque(false);
        }
    }

    /**
     * Reports the wrapped icon's size but ignores the x passed to paintIcon. Implementing
     * UIResource marks it as supplied by the look and feel rather than by the application.
     */
    public static class InsetIcon implements Icon, UIResource
    {
        Icon icon;

        public InsetIcon(Icon icon)
        {
            this.icon = icon;
        }

        public Icon getIcon()
        {
            return icon;
        }

        public int getIconHeight()
        {
            return icon.getIconHeight();
        }

        public int getIconWidth()
        {
            return icon.getIconWidth();
        }

        public void paintIcon(Component c, Graphics g, int x, int y)
        {
            // The component must be a JComponent. Its insets decide the horizontal position, while
            // y is used as given.
            Insets insets = ((JComponent)c).getInsets();
            if(ComponentUtil.isLeftAligned(c))
            {
                icon.paintIcon(c, g, insets.left, y);
                return;
            }
            // Right-aligned icons end at the right inset. For example, a width of 150, a right
            // inset of 4 and a 16-pixel icon paint at x 130.
            icon.paintIcon(c, g, c.getWidth() - insets.right - getIconWidth(), y);
        }
    }

}
