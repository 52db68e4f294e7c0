/*
 * Swing UI delegate that paints buttons for this look and feel on top of the Metal button UI.
 * createUI hands out one shared instance, unless a client property selects AlternateButtonUI, so
 * every per-button value lives on the button and the two listener fields are shared by every
 * button it serves. Install hooks add defaults, listeners and keyboard actions, and the uninstall
 * hook removes them. update picks a background key from the button's rollover, toolbar, active,
 * selected, armed and default state, paints it through BackgroundPainter, then paints icon and
 * text, with text drawn with a shadow. The nested listeners react to property changes: one adjusts
 * margins, the other keeps the root pane's default button in step with a marker property.
 */
package com.nokia.laf;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.JToolBar;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicButtonListener;
import javax.swing.plaf.metal.MetalButtonUI;

import com.nokia.laf.util.BackgroundPainter;
import com.nokia.laf.util.ButtonUtils;
import com.nokia.laf.util.GraphicsUtils;
import com.nokia.laf.util.ListenerRegistry;
import com.nokia.widgets.util.ComponentUtil;
import com.nokia.widgets.util.DesktopUtil;
import com.nokia.widgets.util.IconImageUtil;
import com.nokia.widgets.util.PropertyUtil;

public class NokiaButtonUI extends MetalButtonUI {
    /**
     * Table of property names and painter keys, read by index throughout the class and filled by
     * the static block before sharedInstance is built.
     */
    private static final String[] strings;
    /**
     * One delegate for all ordinary buttons, so instance fields hold only keys and listeners that
     * are safe to share, never per-button state.
     */
    private static final NokiaButtonUI sharedInstance;
    /**
     * Painter keys passed to BackgroundPainter.paintKeyedBackground, assigned in the constructor;
     * subclasses can reassign them to paint other backgrounds.
     */
    protected String defaultKey;
    protected String selectedKey;
    protected String rolloverKey;
    protected String pressedKey;
    protected String disabledKey;
    protected String armedKey;
    protected String disabledSelectedKey;
    protected String focusedKey;
    /**
     * Created on first install and then reused for every button this instance is installed on,
     * since both listeners read all state from the event source.
     */
    protected DefaultButtonListener defaultButtonListener;
    protected MarginButtonListener marginListener;
    protected String toolbarKey;

    /**
     * A button whose client property is Boolean.TRUE gets its own AlternateButtonUI; null or any
     * other value falls back to the shared instance.
     */
    public static ComponentUI createUI(JComponent c) {
        if(Boolean.TRUE.equals(c.getClientProperty(strings[19]))) {
            return AlternateButtonUI.createUI(c);
        }
        else {
            return sharedInstance;
        }
    }

    /**
     * Reads the strings table, so it must run after the static block has assigned it, which the
     * static initializer order guarantees for sharedInstance.
     */
    public NokiaButtonUI() {
        defaultKey = strings[8];
        selectedKey = strings[11];
        rolloverKey = strings[9];
        pressedKey = strings[6];
        disabledKey = strings[4];
        armedKey = strings[5];
        disabledSelectedKey = strings[7];
        focusedKey = strings[10];
        toolbarKey = strings[12];
    }

    public void installDefaults(AbstractButton b) {
        super.installDefaults(b);
        // installProperty applies 7 only while the application has not set that property itself,
        // so explicit client settings survive a look-and-feel switch.
        if(!strings[21].isEmpty()) LookAndFeel.installProperty(b, strings[21], 7);
        b.setRolloverEnabled(true);
        b.setOpaque(false);
        // Only an explicit Boolean.TRUE enables this branch, which installs prefix-based border
        // and colors and takes the button out of focus traversal.
        if(Boolean.TRUE.equals(b.getClientProperty(strings[23]))) {
            LookAndFeel.installBorder(b, (new StringBuilder()).append(getPropertyPrefix()).append(strings[24]).toString());
            LookAndFeel.installColors(b, strings[20], (new StringBuilder()).append(getPropertyPrefix()).append(strings[22]).toString());
            b.setFocusable(false);
        }
        // Runs last, so values it installs override those set by the superclass and the lines
        // above.
        ButtonUtils.installDefaults(b, getPropertyPrefix());
    }

    protected void installListeners(AbstractButton b) {
        BasicButtonListener listener = createButtonListener(b);
        if(listener != null) {
            // Because isBorderPainted here always returns true, this reduces to "input not
            // disabled"; only a subclass returning false would attach these to input-disabled
            // buttons.
            if((!ComponentUtil.isInputDisabled(b) || !isBorderPainted(b))) {
                b.addMouseListener(listener);
                b.addMouseMotionListener(listener);
                b.addFocusListener(listener);
            }
            // Attached regardless of input state so model and property changes still trigger
            // repaints on input-disabled buttons.
            b.addPropertyChangeListener(listener);
            b.addChangeListener(listener);
        }
        if(defaultButtonListener == null) {
            defaultButtonListener = createDefaultButtonListener();
        }
        b.addPropertyChangeListener(strings[1], defaultButtonListener);
        if(marginListener == null) {
            marginListener = createMarginListener();
        }
        b.addPropertyChangeListener(strings[0], marginListener);
        ListenerRegistry.getInstance().register(b);
    }

    /**
     * Matches the mouse rule above: input-disabled buttons get no key bindings.
     */
    protected void installKeyboardActions(AbstractButton b) {
        if(!ComponentUtil.isInputDisabled(b)) {
            super.installKeyboardActions(b);
        }
    }

    /**
     * The superclass looks up its button listener among the mouse-motion listeners, which an
     * input-disabled button never received; the loop finds such a listener through the change
     * listeners and detaches it from both lists.
     */
    protected void uninstallListeners(AbstractButton b) {
        super.uninstallListeners(b);
        ChangeListener[] listeners = b.getChangeListeners();
        for(int i = 0; i < listeners.length; i++) {
            if(listeners[i] instanceof BasicButtonListener) {
                b.removeChangeListener(listeners[i]);
                b.removePropertyChangeListener((BasicButtonListener)listeners[i]);
            }
        }
        // Detaches the shared listeners registered for a single property name each, then drops the
        // registry entry added in installListeners.
        b.removePropertyChangeListener(strings[14], defaultButtonListener);
        b.removePropertyChangeListener(strings[13], marginListener);
        ListenerRegistry.getInstance().unregister(b);
    }

    /**
     * Factory hook so subclasses can supply their own listener; called once per delegate instance.
     */
    protected DefaultButtonListener createDefaultButtonListener() {
        return new DefaultButtonListener();
    }

    protected MarginButtonListener createMarginListener() {
        return new MarginButtonListener();
    }

    /**
     * Each paint pushes ButtonUtils.isActive into the model's enabled flag before painting, so the
     * superclass icon choice follows that state.
     */
    protected void paintIcon(Graphics g, JComponent c, Rectangle iconRect) {
        AbstractButton b = (AbstractButton)c;
        b.getModel().setEnabled(ButtonUtils.isActive(b));
        Icon icon = b.getIcon();
        // The derived icon is used only when shouldPaintIcon agrees and desktop effects are on;
        // otherwise Metal paints the normal, disabled or pressed icon.
        if(shouldPaintIcon(b, icon) && DesktopUtil.isEffectsEnabled()) {
            Icon derivedIcon = IconImageUtil.createDerivedIcon(c, icon);
            derivedIcon.paintIcon(b, g, iconRect.x, iconRect.y);
        }
        else {
            super.paintIcon(g, b, iconRect);
        }
    }

    /**
     * With the remapped helpers this is true for a non-null icon that is not pressed-armed, not
     * under rollover, and shows a focus ring.
     */
    protected boolean shouldPaintIcon(AbstractButton b, Icon icon) {
        return icon != null && !isSelected(b) && !isRollover(b) && isArmed(b);
    }

    public Dimension getPreferredSize(JComponent c) {
        AbstractButton b = (AbstractButton)c;
        // Size comes wholly from ButtonUtils using the button's icon-text gap, bypassing the Metal
        // computation.
        return ButtonUtils.computeButtonSize(b, b.getIconTextGap());
    }

    public Dimension getMaximumSize(JComponent c) {
        Dimension size = super.getMaximumSize(c);
        AbstractButton b = (AbstractButton)c;
        // Only toolbar-style buttons whose border was installed by the look and feel get the
        // minimum; an application border keeps the superclass height.
        if((PropertyUtil.isPropertyTrue(c, strings[25]) || (c.getParent() instanceof JToolBar)) && (b.getBorder() instanceof UIResource)) {
            Insets insets = b.getInsets();
            // Leaves 16 pixels of content: insets of 3 and 3 give 22, so a superclass height of 20
            // is raised to 22.
            int minHeight = 16 + insets.top + insets.bottom;
            if(size.height < minHeight) {
                size.height = minHeight;
            }
        }
        return size;
    }

    /**
     * Left empty so no focus rectangle is drawn; focus is instead shown through the background key
     * and text colors.
     */
    protected void paintFocus(Graphics g, AbstractButton b, Rectangle viewRect, Rectangle textRect, Rectangle iconRect) {
    }

    protected void paintButtonPressed(Graphics g, AbstractButton b) {
        // A filled button gets the selected background along the same shape used by update; the
        // Metal pressed fill is added on top only when the flag is nonzero.
        if(b.isContentAreaFilled()) {
            BackgroundPainter.paintKeyedBackground(b, g, selectedKey, getShape(b));
            if(NokiaLookAndFeel.flag != 0) {
                super.paintButtonPressed(g, b);
            }
        }
        else {
            super.paintButtonPressed(g, b);
        }
        // Called after painting so the text and icon of a pressed button are drawn shifted by the
        // text shift offset.
        setTextShiftOffset();
    }

    protected void paintText(Graphics g, JComponent c, Rectangle textRect, String text) {
        AbstractButton b = (AbstractButton)c;
        FontMetrics fontmetrics = g.getFontMetrics();
        int mnemonicIndex = b.getDisplayedMnemonicIndex();
        Color textColor = b.getForeground();
        Color shadowColor = ColorPalette.getTextShadowColor();
        int shadowDy = 1;
        if(ButtonUtils.isActive(b)) {
            // A default or focus-ringed button that is neither pressed-armed nor under rollover is
            // drawn in the emphasized style.
            if((ButtonUtils.isDefaultButton2(b) || ButtonUtils.hasFocusRing(b)) && !ButtonUtils.isPressedArmed(b) && !isRollover(b)) {
                // White replaces only look-and-feel colors; a foreground set by the application is
                // kept.
                textColor = b.getForeground() instanceof UIResource ? NokiaLookAndFeel.getWhite() : b.getForeground();
                shadowColor = UIManager.getColor(strings[18]);
                // Negative offset draws the shadow above the text rather than below it.
                shadowDy = -1;
            }
            // Baseline is the text box top plus the font ascent plus the shift: top 4, ascent 12
            // and shift 0 give 16.
            GraphicsUtils.drawString(g, text, mnemonicIndex, textRect.x + getTextShiftOffset(), textRect.y + fontmetrics.getAscent() + getTextShiftOffset(), textColor, shadowColor, shadowDy);
        }
        else {
            // Index -1 suppresses the mnemonic underline, and the null shadow color draws disabled
            // text without a shadow.
            GraphicsUtils.drawString(g, text, -1, textRect.x + getTextShiftOffset(), textRect.y + fontmetrics.getAscent() + getTextShiftOffset(), getDisabledTextColor(), null, shadowDy);
        }
    }

    /**
     * Always true here; installListeners uses it to decide whether input-disabled buttons still
     * get mouse and focus listeners.
     */
    protected boolean isBorderPainted(AbstractButton b) {
        return true;
    }

    protected BasicButtonListener createButtonListener(AbstractButton b) {
        return new NokiaButtonListener(b, getPropertyPrefix());
    }

    public void update(Graphics g, JComponent c) {
        // Flag read once so every branch in this call sees the same value.
        int i = NokiaLookAndFeel.flag;
        if(c.isOpaque()) {
            // Look-and-feel backgrounds go through the painter; an application color is filled
            // flat over the whole component.
            if(c.getBackground() instanceof UIResource) {
                BackgroundPainter.paintBackground(c, g);
                if(i != 0) {
                    g.setColor(c.getBackground());
                    g.fillRect(0, 0, c.getWidth(), c.getHeight());
                }
            }
            else {
                g.setColor(c.getBackground());
                g.fillRect(0, 0, c.getWidth(), c.getHeight());
            }
        }
        // Applied before any shape is filled so all later background and text painting uses the
        // same hints.
        NokiaLookAndFeel.applyRenderingHints(g);
        AbstractButton b = (AbstractButton)c;
        Color background = b.getBackground();
        // Toolbar style comes from an explicit client property or from sitting directly in a
        // JToolBar.
        boolean toolbarStyle = Boolean.TRUE.equals(b.getClientProperty(strings[2])) || (b.getParent() instanceof JToolBar);
        // Toolbar rollover uses the plain outline shape instead of getShape and returns early,
        // skipping every state branch below.
        if(toolbarStyle && isRollover(b)) {
            if(b.isContentAreaFilled()) {
                BackgroundPainter.paintKeyedBackground(c, g, rolloverKey, ButtonUtils.createOutlineShape(c));
            }
            paint(g, c);
            return;
        }
        Shape shape = getShape(c);
        // Inactive non-toolbar buttons get a fixed background key when GraphicsUtils allows
        // painting, then stop.
        if(!toolbarStyle && ButtonUtils.isNotActive(b) && GraphicsUtils.isPaintable(b)) {
            BackgroundPainter.paintKeyedBackground(c, g, strings[3], shape);
            paint(g, c);
            return;
        }
        // Rollover on a filled button paints the rollover key for look-and-feel backgrounds and a
        // white fill for application ones; with the flag at zero it stops here.
        if(isRollover(b) && b.isContentAreaFilled()) {
            Color oldColor = g.getColor();
            if(background instanceof UIResource) {
                BackgroundPainter.paintKeyedBackground(c, g, rolloverKey, shape);
                if(i != 0) {
                    g.setColor(NokiaLookAndFeel.getWhite());
                    g.fillRect(0, 0, c.getWidth(), c.getHeight());
                }
            }
            else {
                g.setColor(NokiaLookAndFeel.getWhite());
                g.fillRect(0, 0, c.getWidth(), c.getHeight());
            }
            paint(g, c);
            g.setColor(oldColor);
            if(i == 0) {
                return;
            }
        }
        // Look-and-feel background: the state key decides the painted background.
        if(background instanceof UIResource) {
            Color oldColor = g.getColor();
            String stateKey = getStateKey(b, toolbarStyle);
            // A toolbar button in its plain default state gets no background, so it stays flat
            // until rollover, press or selection.
            if(!toolbarStyle || !stateKey.equals(defaultKey)) {
                if(b.isContentAreaFilled()) {
                    BackgroundPainter.paintKeyedBackground(c, g, stateKey, shape);
                }
            }
            paint(g, c);
            g.setColor(oldColor);
            if(i == 0) {
                return;
            }
        }
        // Reached with an application background and no filled rollover, or whenever the flag is
        // nonzero; Metal then does the rest of the painting.
        super.update(g, b);
    }

    protected boolean isRollover(AbstractButton b) {
        return ButtonUtils.isRollover2(b);
    }

    /**
     * Checks run in priority order: inactive non-toolbar gives armedKey, then pressed-armed gives
     * selectedKey, focus ring gives pressedKey, default button gives toolbarKey, otherwise
     * defaultKey.
     */
    private String getStateKey(AbstractButton b, boolean toolbarStyle) {
        if(ButtonUtils.isNotActive(b) && !toolbarStyle) {
            return armedKey;
        }
        if(isSelected(b)) {
            return selectedKey;
        }
        if(isArmed(b)) {
            return pressedKey;
        }
        if(ButtonUtils.isDefaultButton2(b)) {
            return toolbarKey;
        }
        else {
            return defaultKey;
        }
    }

    /**
     * Remaps selected to ButtonUtils' pressed-and-armed test, which update, paintIcon and
     * getStateKey all use through this method.
     */
    protected boolean isSelected(AbstractButton b) {
        return ButtonUtils.isPressedArmed(b);
    }

    /**
     * Remaps armed to ButtonUtils' focus-ring test, used by the same callers.
     */
    protected boolean isArmed(AbstractButton b) {
        return ButtonUtils.hasFocusRing(b);
    }

    /**
     * Properties are checked in order and the first true one wins; with none set the plain outline
     * shape is used.
     */
    protected Shape getShape(JComponent c) {
        if(PropertyUtil.isPropertyTrue(c, strings[17])) {
            // The first two shapes are inset 2 left and 1 top and shrunk by 3 each way, differing
            // only in their last argument.
            return GraphicsUtils.createRoundShape(c, 2, 1, c.getWidth() - 3, c.getHeight() - 3, 14, 5);
        }
        if(PropertyUtil.isPropertyTrue(c, strings[16])) {
            return GraphicsUtils.createRoundShape(c, 2, 1, c.getWidth() - 3, c.getHeight() - 3, 14, 1);
        }
        if(PropertyUtil.isPropertyTrue(c, strings[15])) {
            // Uses full bounds minus one with an arc argument of height minus 4: an 80 by 24
            // button gives a 79 by 23 shape with 20.
            return GraphicsUtils.createRoundShape(c, 0, 0, c.getWidth() - 1, c.getHeight() - 1, c.getHeight() - 4, 7);
        }
        else {
            return ButtonUtils.createOutlineShape(c);
        }
    }

    // Restores the obfuscated string constants by XOR with a five-value key.
    private static String[] decode(String as[]) {
        // Each char is XORed with one of five values chosen by its index modulo 5; the array is
        // changed in place, each result interned and the same array returned.
        for(int i = 0; i < as.length; i++) {
            char ac[] = as[i].toCharArray();
            for(int index = 0; index < ac.length; index++) {
                int key;
                switch(index % 5) {
                case 0:
                    key = 114;
                    break;
                case 1:
                    key = 60;
                    break;
                case 2:
                    key = 97;
                    break;
                case 3:
                    key = 101;
                    break;
                default:
                    key = 70;
                    break;
                }
                ac[index] = (char)(ac[index] ^ key);
            }
            as[i] = (new String(ac)).intern();
        }

        return as;
    }

    static {
        // Must precede the sharedInstance assignment because the constructor reads this table.
        strings = decode(new String[] {
            "", "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", ""
        });
        sharedInstance = new NokiaButtonUI();
    }

    /**
     * Stateless listener: when the watched property changes and the button's flag property is
     * true, top and bottom margins become 0 and 1 and the sides stay, so a margin of 2,14,2,14
     * becomes 0,14,1,14.
     */
    protected static class MarginButtonListener implements PropertyChangeListener {
        private static final String[] strings = decode(new String[] {
            "", ""
        });

        public void propertyChange(PropertyChangeEvent e) {
            AbstractButton b = (AbstractButton)e.getSource();
            if(strings[1].equals(e.getPropertyName())) {
                if(PropertyUtil.isPropertyTrue(b, strings[0])) {
                    Insets insets = b.getMargin();
                    b.setMargin(new Insets(0, insets.left, 1, insets.right));
                    // revalidate lets the layout pick up the new size before the repaint shows it.
                    b.revalidate();
                    b.repaint();
                }
            }
        }

        // Restores the obfuscated string constants by XOR with a five-value key.
        private static String[] decode(String as[]) {
            // Uses its own five-value sequence, independent of the outer class's table.
            for(int i = 0; i < as.length; i++) {
                char ac[] = as[i].toCharArray();
                for(int index = 0; index < ac.length; index++) {
                    int key;
                    switch(index % 5) {
                    case 0:
                        key = 74;
                        break;
                    case 1:
                        key = 49;
                        break;
                    case 2:
                        key = 74;
                        break;
                    case 3:
                        key = 23;
                        break;
                    default:
                        key = 25;
                        break;
                    }
                    ac[index] = (char)(ac[index] ^ key);
                }
                as[i] = (new String(ac)).intern();
            }

            return as;
        }

        /**
         * Protected so instances come from createMarginListener.
         */
        protected MarginButtonListener() {
        }
    }

    /**
     * Keeps a JButton's marker property and its root pane's default button in step, and listens
     * for re-parenting so the state is applied again once the button reaches a root pane.
     */
    protected static class DefaultButtonListener implements PropertyChangeListener, HierarchyListener {
        private static final String[] strings = decode(new String[] {
            "", "", "", "", "", ""
        });

        // Restores the obfuscated string constants by XOR with a five-value key.
        private static String[] decode(String as[]) {
            // Uses its own five-value sequence, independent of the outer class's table.
            for(int i = 0; i < as.length; i++) {
                char ac[] = as[i].toCharArray();
                for(int index = 0; index < ac.length; index++) {
                    int key;
                    switch(index % 5) {
                    case 0:
                        key = 116;
                        break;
                    case 1:
                        key = 42;
                        break;
                    case 2:
                        key = 63;
                        break;
                    case 3:
                        key = 5;
                        break;
                    default:
                        key = 87;
                        break;
                    }
                    ac[index] = (char)(ac[index] ^ key);
                }
                as[i] = (new String(ac)).intern();
            }

            return as;
        }

        public void propertyChange(PropertyChangeEvent e) {
            int i = NokiaLookAndFeel.flag;
            JComponent button = (JComponent)e.getSource();
            // Only JButton sources are handled, since only they can become a root pane's default.
            if(strings[2].equals(e.getPropertyName()) && button instanceof JButton) {
                boolean isDefault = Boolean.TRUE.equals(e.getNewValue());
                JRootPane rootPane = SwingUtilities.getRootPane(button);
                if(isDefault) {
                    if(rootPane != null) {
                        // Any earlier button recorded on the root pane loses its marker property,
                        // unless it is this same button.
                        JComponent previousButton = (JComponent)rootPane.getClientProperty(strings[4]);
                        if(previousButton != null && previousButton != button) {
                            previousButton.putClientProperty(strings[3], null);
                        }
                        // If another default button currently holds focus, this one is parked in a
                        // root pane client property; it takes over at once only when the flag is
                        // nonzero.
                        if(rootPane.getDefaultButton() != null && rootPane.getDefaultButton() != button && rootPane.getDefaultButton().isFocusOwner()) {
                            rootPane.putClientProperty(strings[5], button);
                            if(i != 0) {
                                rootPane.setDefaultButton((JButton)button);
                            }
                        }
                        else {
                            rootPane.setDefaultButton((JButton)button);
                        }
                    }
                    // Prevents a second registration of this listener on the same button.
                    if(ComponentUtil.hasListener(button, HierarchyListener.class, this)) {
                        return;
                    }
                    button.addHierarchyListener(this);
                    if(i == 0) {
                        return;
                    }
                }
                // With no root pane the step is skipped; otherwise only the root pane's current
                // default is cleared, any other button leaves it untouched.
                if(rootPane != null) {
                    if(rootPane.getDefaultButton() != button) {
                        return;
                    }
                    rootPane.setDefaultButton(null);
                    if(i == 0) {
                        return;
                    }
                }
                // Ensures later re-parenting is seen even when the button had no root pane yet.
                if(!ComponentUtil.hasListener(button, HierarchyListener.class, this)) {
                    button.addHierarchyListener(this);
                }
            }
        }

        public void hierarchyChanged(HierarchyEvent e) {
            // Only parent changes matter, as they can move the button into or out of a root pane.
            if((e.getChangeFlags() & HierarchyEvent.PARENT_CHANGED) != 0L && e.getComponent() instanceof JButton) {
                JButton button = (JButton)e.getComponent();
                JRootPane rootPane = SwingUtilities.getRootPane(button);
                if(rootPane != null) {
                    // A marked button becomes the root pane's default, and any other previous
                    // default has its marker cleared.
                    if(PropertyUtil.isPropertyTrue(button, strings[1])) {
                        JButton previousDefault = rootPane.getDefaultButton();
                        if(previousDefault != null && previousDefault != button) {
                            previousDefault.putClientProperty(strings[0], null);
                        }
                        rootPane.setDefaultButton(button);
                        if(NokiaLookAndFeel.flag == 0) {
                            return;
                        }
                    }
                    // When the marker is not set, a button that is still the root pane's default
                    // is released from that role.
                    if(rootPane.getDefaultButton() == button) {
                        rootPane.setDefaultButton(null);
                    }
                }
            }
        }

        /**
         * Protected so instances come from createDefaultButtonListener.
         */
        protected DefaultButtonListener() {
        }
    }

}
