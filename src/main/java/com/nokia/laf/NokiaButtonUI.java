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
    private static final String[] strings;
    private static final NokiaButtonUI sharedInstance;
    protected String defaultKey;
    protected String selectedKey;
    protected String rolloverKey;
    protected String pressedKey;
    protected String disabledKey;
    protected String armedKey;
    protected String disabledSelectedKey;
    protected String focusedKey;
    protected DefaultButtonListener defaultButtonListener;
    protected MarginButtonListener marginListener;
    protected String toolbarKey;

    public static ComponentUI createUI(JComponent jcomponent) {
        if(Boolean.TRUE.equals(jcomponent.getClientProperty(strings[19]))) {
            return AlternateButtonUI.createUI(jcomponent);
        }
        else {
            return sharedInstance;
        }
    }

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

    public void installDefaults(AbstractButton abstractbutton) {
        super.installDefaults(abstractbutton);
        if(!strings[21].isEmpty()) LookAndFeel.installProperty(abstractbutton, strings[21], 7);
        abstractbutton.setRolloverEnabled(true);
        abstractbutton.setOpaque(false);
        if(Boolean.TRUE.equals(abstractbutton.getClientProperty(strings[23]))) {
            LookAndFeel.installBorder(abstractbutton, (new StringBuilder()).append(getPropertyPrefix()).append(strings[24]).toString());
            LookAndFeel.installColors(abstractbutton, strings[20], (new StringBuilder()).append(getPropertyPrefix()).append(strings[22]).toString());
            abstractbutton.setFocusable(false);
        }
        ButtonUtils.installDefaults(abstractbutton, getPropertyPrefix());
    }

    protected void installListeners(AbstractButton abstractbutton) {
        BasicButtonListener basicbuttonlistener = createButtonListener(abstractbutton);
        if(basicbuttonlistener != null) {
            if((!ComponentUtil.isInputDisabled(abstractbutton) || !isBorderPainted(abstractbutton))) {
                abstractbutton.addMouseListener(basicbuttonlistener);
                abstractbutton.addMouseMotionListener(basicbuttonlistener);
                abstractbutton.addFocusListener(basicbuttonlistener);
            }
            abstractbutton.addPropertyChangeListener(basicbuttonlistener);
            abstractbutton.addChangeListener(basicbuttonlistener);
        }
        if(defaultButtonListener == null) {
            defaultButtonListener = createDefaultButtonListener();
        }
        abstractbutton.addPropertyChangeListener(strings[1], defaultButtonListener);
        if(marginListener == null) {
            marginListener = createMarginListener();
        }
        abstractbutton.addPropertyChangeListener(strings[0], marginListener);
        ListenerRegistry.getInstance().register(abstractbutton);
    }

    protected void installKeyboardActions(AbstractButton abstractbutton) {
        if(!ComponentUtil.isInputDisabled(abstractbutton)) {
            super.installKeyboardActions(abstractbutton);
        }
    }

    protected void uninstallListeners(AbstractButton abstractbutton) {
        super.uninstallListeners(abstractbutton);
        ChangeListener[] listeners = abstractbutton.getChangeListeners();
        for(int i = 0; i < listeners.length; i++) {
            if(listeners[i] instanceof BasicButtonListener) {
                abstractbutton.removeChangeListener(listeners[i]);
                abstractbutton.removePropertyChangeListener((BasicButtonListener)listeners[i]);
            }
        }
        abstractbutton.removePropertyChangeListener(strings[14], defaultButtonListener);
        abstractbutton.removePropertyChangeListener(strings[13], marginListener);
        ListenerRegistry.getInstance().unregister(abstractbutton);
    }

    protected DefaultButtonListener createDefaultButtonListener() {
        return new DefaultButtonListener();
    }

    protected MarginButtonListener createMarginListener() {
        return new MarginButtonListener();
    }

    protected void paintIcon(Graphics g, JComponent jcomponent, Rectangle rectangle) {
        AbstractButton abstractbutton = (AbstractButton)jcomponent;
        abstractbutton.getModel().setEnabled(ButtonUtils.isActive(abstractbutton));
        Icon icon = abstractbutton.getIcon();
        if(shouldPaintIcon(abstractbutton, icon) && DesktopUtil.isEffectsEnabled()) {
            Icon icon1 = IconImageUtil.createDerivedIcon(jcomponent, icon);
            icon1.paintIcon(abstractbutton, g, rectangle.x, rectangle.y);
        }
        else {
            super.paintIcon(g, abstractbutton, rectangle);
        }
    }

    protected boolean shouldPaintIcon(AbstractButton abstractbutton, Icon icon) {
        return icon != null && !isSelected(abstractbutton) && !isRollover(abstractbutton) && isArmed(abstractbutton);
    }

    public Dimension getPreferredSize(JComponent jcomponent) {
        AbstractButton abstractbutton = (AbstractButton)jcomponent;
        return ButtonUtils.computeButtonSize(abstractbutton, abstractbutton.getIconTextGap());
    }

    public Dimension getMaximumSize(JComponent jcomponent) {
        Dimension dimension = super.getMaximumSize(jcomponent);
        AbstractButton abstractbutton = (AbstractButton)jcomponent;
        if((PropertyUtil.isPropertyTrue(jcomponent, strings[25]) || (jcomponent.getParent() instanceof JToolBar)) && (abstractbutton.getBorder() instanceof UIResource)) {
            Insets insets = abstractbutton.getInsets();
            int i = 16 + insets.top + insets.bottom;
            if(dimension.height < i) {
                dimension.height = i;
            }
        }
        return dimension;
    }

    protected void paintFocus(Graphics graphics, AbstractButton abstractbutton, Rectangle rectangle, Rectangle rectangle1, Rectangle rectangle2) {
    }

    protected void paintButtonPressed(Graphics g, AbstractButton abstractbutton) {
        if(abstractbutton.isContentAreaFilled()) {
            BackgroundPainter.paintKeyedBackground(abstractbutton, g, selectedKey, getShape(abstractbutton));
            if(NokiaLookAndFeel.flag != 0) {
                super.paintButtonPressed(g, abstractbutton);
            }
        }
        else {
            super.paintButtonPressed(g, abstractbutton);
        }
        setTextShiftOffset();
    }

    protected void paintText(Graphics g, JComponent jcomponent, Rectangle rectangle, String s) {
        AbstractButton abstractbutton = (AbstractButton)jcomponent;
        FontMetrics fontmetrics = g.getFontMetrics();
        int i = abstractbutton.getDisplayedMnemonicIndex();
        Color color = abstractbutton.getForeground();
        Color color1 = ColorPalette.getTextShadowColor();
        int j = 1;
        if(ButtonUtils.isActive(abstractbutton)) {
            if((ButtonUtils.isDefaultButton2(abstractbutton) || ButtonUtils.hasFocusRing(abstractbutton)) && !ButtonUtils.isPressedArmed(abstractbutton) && !isRollover(abstractbutton)) {
                color = abstractbutton.getForeground() instanceof UIResource ? NokiaLookAndFeel.getWhite() : abstractbutton.getForeground();
                color1 = UIManager.getColor(strings[18]);
                j = -1;
            }
            GraphicsUtils.drawString(g, s, i, rectangle.x + getTextShiftOffset(), rectangle.y + fontmetrics.getAscent() + getTextShiftOffset(), color, color1, j);
        }
        else {
            Color color2 = getDisabledTextColor();
            GraphicsUtils.drawString(g, s, -1, rectangle.x + getTextShiftOffset(), rectangle.y + fontmetrics.getAscent() + getTextShiftOffset(), color2, null, j);
        }
    }

    protected boolean isBorderPainted(AbstractButton abstractbutton) {
        return true;
    }

    protected BasicButtonListener createButtonListener(AbstractButton b) {
        return new NokiaButtonListener(b, getPropertyPrefix());
    }

    public void update(Graphics g, JComponent jcomponent) {
        int i = NokiaLookAndFeel.flag;
        if(jcomponent.isOpaque()) {
            if(jcomponent.getBackground() instanceof UIResource) {
                BackgroundPainter.paintBackground(jcomponent, g);
                if(i != 0) {
                    g.setColor(jcomponent.getBackground());
                    g.fillRect(0, 0, jcomponent.getWidth(), jcomponent.getHeight());
                }
            }
            else {
                g.setColor(jcomponent.getBackground());
                g.fillRect(0, 0, jcomponent.getWidth(), jcomponent.getHeight());
            }
        }
        NokiaLookAndFeel.applyRenderingHints(g);
        AbstractButton abstractbutton = (AbstractButton)jcomponent;
        Color color = abstractbutton.getBackground();
        boolean flag = Boolean.TRUE.equals(abstractbutton.getClientProperty(strings[2])) || (abstractbutton.getParent() instanceof JToolBar);
        if(flag && isRollover(abstractbutton)) {
            if(abstractbutton.isContentAreaFilled()) {
                BackgroundPainter.paintKeyedBackground(jcomponent, g, rolloverKey, ButtonUtils.createOutlineShape(jcomponent));
            }
            paint(g, jcomponent);
            return;
        }
        Shape shape = getShape(jcomponent);
        if(!flag && ButtonUtils.isNotActive(abstractbutton) && GraphicsUtils.isPaintable(abstractbutton)) {
            BackgroundPainter.paintKeyedBackground(jcomponent, g, strings[3], shape);
            paint(g, jcomponent);
            return;
        }
        if(isRollover(abstractbutton) && abstractbutton.isContentAreaFilled()) {
            Color color1 = g.getColor();
            if(color instanceof UIResource) {
                BackgroundPainter.paintKeyedBackground(jcomponent, g, rolloverKey, shape);
                if(i != 0) {
                    g.setColor(NokiaLookAndFeel.getWhite());
                    g.fillRect(0, 0, jcomponent.getWidth(), jcomponent.getHeight());
                }
            }
            else {
                g.setColor(NokiaLookAndFeel.getWhite());
                g.fillRect(0, 0, jcomponent.getWidth(), jcomponent.getHeight());
            }
            paint(g, jcomponent);
            g.setColor(color1);
            if(i == 0) {
                return;
            }
        }
        if(color instanceof UIResource) {
            Color color2 = g.getColor();
            String s = getStateKey(abstractbutton, flag);
            if(!flag || !s.equals(defaultKey)) {
                if(abstractbutton.isContentAreaFilled()) {
                    BackgroundPainter.paintKeyedBackground(jcomponent, g, s, shape);
                }
            }
            paint(g, jcomponent);
            g.setColor(color2);
            if(i == 0) {
                return;
            }
        }
        super.update(g, abstractbutton);
    }

    protected boolean isRollover(AbstractButton abstractbutton) {
        return ButtonUtils.isRollover2(abstractbutton);
    }

    private String getStateKey(AbstractButton abstractbutton, boolean flag) {
        if(ButtonUtils.isNotActive(abstractbutton) && !flag) {
            return armedKey;
        }
        if(isSelected(abstractbutton)) {
            return selectedKey;
        }
        if(isArmed(abstractbutton)) {
            return pressedKey;
        }
        if(ButtonUtils.isDefaultButton2(abstractbutton)) {
            return toolbarKey;
        }
        else {
            return defaultKey;
        }
    }

    protected boolean isSelected(AbstractButton abstractbutton) {
        return ButtonUtils.isPressedArmed(abstractbutton);
    }

    protected boolean isArmed(AbstractButton abstractbutton) {
        return ButtonUtils.hasFocusRing(abstractbutton);
    }

    protected Shape getShape(JComponent jcomponent) {
        if(PropertyUtil.isPropertyTrue(jcomponent, strings[17])) {
            return GraphicsUtils.createRoundShape(jcomponent, 2, 1, jcomponent.getWidth() - 3, jcomponent.getHeight() - 3, 14, 5);
        }
        if(PropertyUtil.isPropertyTrue(jcomponent, strings[16])) {
            return GraphicsUtils.createRoundShape(jcomponent, 2, 1, jcomponent.getWidth() - 3, jcomponent.getHeight() - 3, 14, 1);
        }
        if(PropertyUtil.isPropertyTrue(jcomponent, strings[15])) {
            return GraphicsUtils.createRoundShape(jcomponent, 0, 0, jcomponent.getWidth() - 1, jcomponent.getHeight() - 1, jcomponent.getHeight() - 4, 7);
        }
        else {
            return ButtonUtils.createOutlineShape(jcomponent);
        }
    }

    // Restores the obfuscated string constants by XOR with a five-value key.
    private static String[] decode(String as[]) {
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
        strings = decode(new String[] {
            "", "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", ""
        });
        sharedInstance = new NokiaButtonUI();
    }

    protected static class MarginButtonListener implements PropertyChangeListener {
        private static final String[] strings = decode(new String[] {
            "", ""
        });

        public void propertyChange(PropertyChangeEvent propertychangeevent) {
            AbstractButton abstractbutton = (AbstractButton)propertychangeevent.getSource();
            if(strings[1].equals(propertychangeevent.getPropertyName())) {
                if(PropertyUtil.isPropertyTrue(abstractbutton, strings[0])) {
                    Insets insets = abstractbutton.getMargin();
                    abstractbutton.setMargin(new Insets(0, insets.left, 1, insets.right));
                    abstractbutton.revalidate();
                    abstractbutton.repaint();
                }
            }
        }

        // Restores the obfuscated string constants by XOR with a five-value key.
        private static String[] decode(String as[]) {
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

        protected MarginButtonListener() {
        }
    }

    protected static class DefaultButtonListener implements PropertyChangeListener, HierarchyListener {
        private static final String[] strings = decode(new String[] {
            "", "", "", "", "", ""
        });

        // Restores the obfuscated string constants by XOR with a five-value key.
        private static String[] decode(String as[]) {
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

        public void propertyChange(PropertyChangeEvent propertychangeevent) {
            int i = NokiaLookAndFeel.flag;
            JComponent jcomponent = (JComponent)propertychangeevent.getSource();
            if(strings[2].equals(propertychangeevent.getPropertyName()) && jcomponent instanceof JButton) {
                boolean flag = Boolean.TRUE.equals(propertychangeevent.getNewValue());
                JRootPane jrootpane = SwingUtilities.getRootPane(jcomponent);
                if(flag) {
                    if(jrootpane != null) {
                        JComponent jcomponent1 = (JComponent)jrootpane.getClientProperty(strings[4]);
                        if(jcomponent1 != null && jcomponent1 != jcomponent) {
                            jcomponent1.putClientProperty(strings[3], null);
                        }
                        if(jrootpane.getDefaultButton() != null && jrootpane.getDefaultButton() != jcomponent && jrootpane.getDefaultButton().isFocusOwner()) {
                            jrootpane.putClientProperty(strings[5], jcomponent);
                            if(i != 0) {
                                jrootpane.setDefaultButton((JButton)jcomponent);
                            }
                        }
                        else {
                            jrootpane.setDefaultButton((JButton)jcomponent);
                        }
                    }
                    if(ComponentUtil.hasListener(jcomponent, HierarchyListener.class, this)) {
                        return;
                    }
                    jcomponent.addHierarchyListener(this);
                    if(i == 0) {
                        return;
                    }
                }
                if(jrootpane != null) {
                    if(jrootpane.getDefaultButton() != jcomponent) {
                        return;
                    }
                    jrootpane.setDefaultButton(null);
                    if(i == 0) {
                        return;
                    }
                }
                if(!ComponentUtil.hasListener(jcomponent, HierarchyListener.class, this)) {
                    jcomponent.addHierarchyListener(this);
                }
            }
        }

        public void hierarchyChanged(HierarchyEvent hierarchyevent) {
            if((hierarchyevent.getChangeFlags() & 1L) != 0L && hierarchyevent.getComponent() instanceof JButton) {
                JButton jbutton = (JButton)hierarchyevent.getComponent();
                JRootPane jrootpane = SwingUtilities.getRootPane(jbutton);
                if(jrootpane != null) {
                    if(PropertyUtil.isPropertyTrue(jbutton, strings[1])) {
                        JButton jbutton1 = jrootpane.getDefaultButton();
                        if(jbutton1 != null && jbutton1 != jbutton) {
                            jbutton1.putClientProperty(strings[0], null);
                        }
                        jrootpane.setDefaultButton(jbutton);
                        if(NokiaLookAndFeel.flag == 0) {
                            return;
                        }
                    }
                    if(jrootpane.getDefaultButton() == jbutton) {
                        jrootpane.setDefaultButton(null);
                    }
                }
            }
        }

        protected DefaultButtonListener() {
        }
    }

}
