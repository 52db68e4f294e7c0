/*
 * Implements a Swing button that owns a popup menu and opens it from any click in plain mode, or
 * only from clicks on the right-hand arrow strip in split mode. init installs a shared UI
 * delegate, a replacement mouse handler, key bindings and a popup menu that has this button as its
 * invoker and popup listener. The margin helpers keep room on the right for the painted arrow and
 * separator. setPopupMenuVisible is the single path for showing and hiding the menu: it places the
 * menu on the screen that holds the button and adds a hide binding to the root pane, which
 * MenuSelectionListener removes once the menu leaves the selection path. The mouseX field, updated
 * before mouse and key events are dispatched, drives arrow hit-testing and hover painting.
 */
package com.nokia.widgets.buttons;

import com.nokia.laf.ColorPalette;
import com.nokia.laf.NokiaButtonUI;
import com.nokia.laf.NokiaLookAndFeel;
import com.nokia.laf.util.GraphicsUtils;
import com.nokia.widgets.Settings;
import com.nokia.widgets.icons.ArrowIcon;
import com.nokia.widgets.layout.DelegatingLayout;
import com.nokia.widgets.util.ComponentUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.LayoutManager2;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;

/**
 * A button class that shows a popup menu when the arrow part of the button is
 * clicked. The popup menu is shown also when the body of the button is clicked
 * if isSplitButton() returns false.
 */
public class SplitArrowButton extends ButtonBase implements PopupMenuListener {

    private static final String keyLabel;

    /**
     * Width in pixels of the right-hand strip that counts as the arrow. isMouseOverArrow and
     * paintSeparator both measure it from the right edge, so on a 100-pixel-wide button the strip
     * is x 77 to 99 and the separator sits at x 76.
     */
    private static final int arrowAreaWidth = 24;

    /**
     * The split variants add 12 pixels on the right (42 against 30, 34 against 22) to make room
     * for the separator. addNotify compares the current margin with these instances by equals, so
     * they also mark a margin the caller has not customised.
     */
    private static final Insets defaultMargin = new Insets(6, 18, 8, 30);

    private static final Insets splitMargin = new Insets(6, 18, 8, 42);

    private static final Insets compactMargin = new Insets(4, 10, 4, 22);

    private static final Insets compactSplitMargin = new Insets(4, 10, 4, 34);

    /**
     * Applied by addNotify only when the direct parent is a JToolBar and the margin is still one
     * of the defaults.
     */
    private static final Insets toolBarMargin = new Insets(0, 4, 0, 15);

    /**
     * Must be non-null after construction, because isPopupMenuVisible and the painting code
     * dereference it. setPopupMenu dereferences its argument at once, so passing null fails there.
     */
    protected JPopupMenu popupMenu;

    /**
     * Writing this public field directly skips the margin update, revalidation and property change
     * event that setSplitButton performs.
     */
    public boolean splitButton = false;

    /**
     * Last pointer x in component coordinates, or -1 when unknown (after key input, mouse exit or
     * during doClick). isMouseOverArrow requires a value above 0, so -1 never counts as the arrow.
     */
    private int mouseX = -1;

    /**
     * One listener per button, so setPopupMenuVisible can remove it before adding it again and
     * never registers it twice with the shared MenuSelectionManager.
     */
    private ChangeListener menuSelectionListener;

    private boolean arrowIconVisible = true;

    /**
     * Shared by every instance. paintArrow sets the arrow size before each paint, so no button
     * relies on the size another button left behind.
     */
    private static ArrowIcon arrowIcon;

    private static ArrowIcon hoverArrowIcon;

    private static ArrowIcon disabledArrowIcon;

    private static ArrowIcon focusArrowIcon;

    /**
     * Client property keys that configurePopupMenu sets to TRUE and FALSE on the popup.
     * setPopupMenu sets only the primary one.
     */
    private static String popupPrimaryKey;

    private static String popupSecondaryKey;

    /**
     * Table read by fixed index throughout the class and filled in order by the static
     * initializer, so entries must not be reordered.
     */
    private static final String[] strings;

    /**
     * Default constructor.
     */
    public SplitArrowButton() {
        init();
    }

    /**
     * Constructor.
     * 
     * @param label
     *            The label.
     */
    public SplitArrowButton(String label) {
        super(label);
        init();
    }

    /**
     * Constructor.
     * 
     * @param label
     *            The label.
     * @param icon
     *            The icon.
     */
    public SplitArrowButton(String label, Icon icon) {
        super(label, icon);
        init();
    }

    /**
     * Constructor.
     * 
     * @param icon
     *            The icon.
     */
    public SplitArrowButton(Icon icon) {
        super(icon);
        init();
    }

    /**
     * Initializes the button.
     */
    protected void init() {
        int flow = ButtonBase.flowState;
        // Installs the shared delegate, whose isSelected also reports true while the popup is
        // visible.
        setUI(PopupAwareButtonUI.createUI(this));
        // The menu has to exist before configurePopupMenu, which reads the field.
        popupMenu = new JPopupMenu();
        configurePopupMenu();

        // Copy a client property of a plain combo box
        JComboBox temp = new JComboBox();
        putClientProperty(strings[17], temp.getClientProperty(strings[18]));

        setMargin(defaultMargin);
        setToolButton(false);
        setHorizontalTextPosition(SwingConstants.LEADING);

        // MouseListener
        ArrowMouseHandler mouseListener = new ArrowMouseHandler();
        // Removes any ArrowMouseHandler already registered, so running init again does not stack
        // handlers. Stacked handlers would each toggle the popup on one click, closing it again.
        // Only mouse listeners are removed, not motion listeners.
        removeMouseHandlers();
        addMouseListener(mouseListener);
        addMouseMotionListener(mouseListener);

        // A stroke opens the popup only if its input-map name matches the action-map key under
        // which ShowPopupAction is registered.
        getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(strings[12]), strings[15]);
        getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(strings[16]), strings[14]);
        getActionMap().put(strings[13], new ShowPopupAction());

        menuSelectionListener = new MenuSelectionListener();
        if (Settings.flowSwitch) {
            flow++;
            ButtonBase.flowState = flow;
        }
    }

    /**
     * The margin is recomputed only when the flag actually changes.
     */
    public void setArrowIconVisible(boolean visible) {
        boolean old = arrowIconVisible;
        arrowIconVisible = visible;
        if (arrowIconVisible != old) {
            updateMargin();
        }
    }

    public boolean isArrowIconVisible() {
        return arrowIconVisible;
    }

    /**
     * Leaves every listener that is not an ArrowMouseHandler, including those of the look and
     * feel, in place.
     */
    private void removeMouseHandlers() {
        MouseListener[] listeners = getListeners(MouseListener.class);
        for (int i = 0, count = listeners.length; i < count; i++) {
            MouseListener listener = listeners[i];
            if (listener instanceof SplitArrowButton.ArrowMouseHandler) {
                removeMouseListener(listener);
            }
        }
    }

    /**
     * The layout is wrapped only when it is a LayoutManager2, because PopupLayout delegates to
     * that interface. Setting the invoker matters because PopupLayout reads the invoker's width.
     * Registering this button as a listener lets the popup events update the button's client
     * properties.
     */
    protected void configurePopupMenu() {
        LayoutManager layout = popupMenu.getLayout();
        if (layout instanceof LayoutManager2) {
            popupMenu.setLayout(new PopupLayout((LayoutManager2) layout));
        }
        popupMenu.setBorder(new PopupBorder());
        popupMenu.putClientProperty(popupPrimaryKey, Boolean.TRUE);
        popupMenu.putClientProperty(popupSecondaryKey, Boolean.FALSE);
        popupMenu.setInvoker(this);
        popupMenu.addPopupMenuListener(this);
    }

    /**
     * Overridden so that a look-and-feel change keeps the popup-aware delegate instead of the
     * default button UI.
     */
    public void updateUI() {
        setUI(PopupAwareButtonUI.createUI(this));
    }

    /**
     * The margin is recomputed right after storing the value, so compact margins follow the new
     * variant.
     */
    public void setSizeVariant(String value) {
        putClientProperty(strings[9], value);
        updateMargin();
    }

    /**
     * Precedence: a hidden arrow gives a uniform 3-pixel margin, then compact mode, then the
     * regular size. When ButtonBase.flowState is 0 the first matching case returns. For example, a
     * visible arrow with split and compact set gives compactSplitMargin (4, 10, 4, 34).
     */
    private void updateMargin() {
        int flow = ButtonBase.flowState;
        if (!arrowIconVisible) {
            setMargin(new Insets(3, 3, 3, 3));
            if (flow == 0) {
                return;
            }
        }
        if (ComponentUtil.isCompact(this)) {
            setMargin(splitButton ? compactSplitMargin : compactMargin);
            if (flow == 0) {
                return;
            }
        }
        setMargin(splitButton ? splitMargin : defaultMargin);
    }

    public void setReadOnly(boolean value) {
        // The boolean is autoboxed and stored under a table key. This class adds no other
        // behaviour to it.
        putClientProperty(strings[19], value);
    }

    /**
     * Only margins still equal to defaultMargin or toolBarMargin are replaced, so custom and split
     * margins survive being added to a parent.
     */
    public void addNotify() {
        super.addNotify();
        if (defaultMargin.equals(getMargin()) || toolBarMargin.equals(getMargin())) {
            if (getParent() instanceof JToolBar) {
                setMargin(toolBarMargin);
                if (ButtonBase.flowState == 0) {
                    return;
                }
            }
            setMargin(ComponentUtil.isCompact(this) ? compactMargin : defaultMargin);
        }
    }

    public JMenuItem addMenuItem(JMenuItem menuItem) {
        return popupMenu.add(menuItem);
    }

    public void addSeparator() {
        popupMenu.addSeparator();
    }

    /**
     * Overrides Container.add, so components passed here go into the popup and never become
     * children of the button.
     */
    public Component add(Component comp) {
        popupMenu.add(comp);
        return comp;
    }

    /**
     * Detaches this button from the old menu first, so the old menu's events stop repainting it.
     * Border and layout are replaced only when they are UIResource values from the look and feel;
     * borders and layouts the caller chose are kept. Returns the argument.
     */
    public JPopupMenu setPopupMenu(JPopupMenu popupMenu) {
        if (this.popupMenu != null) {
            this.popupMenu.removePopupMenuListener(this);
        }
        this.popupMenu = popupMenu;
        this.popupMenu.putClientProperty(popupPrimaryKey, Boolean.TRUE);

        if (this.popupMenu.getBorder() instanceof UIResource) {
            this.popupMenu.setBorder(new PopupBorder());
        }

        LayoutManager layout = popupMenu.getLayout();
        if (layout instanceof LayoutManager2) {
            if (layout instanceof UIResource) {
                this.popupMenu.setLayout(new PopupLayout((LayoutManager2) layout));
            }
        }
        this.popupMenu.setInvoker(this);
        this.popupMenu.addPopupMenuListener(this);
        return popupMenu;
    }

    /**
     * The margin is reset on every call, even when the value does not change, which overwrites
     * custom margins. Revalidation and repaint happen only on an actual change. The boolean
     * firePropertyChange sends nothing when the old and new values are equal.
     */
    public void setSplitButton(boolean isSplit) {
        boolean old = splitButton;
        this.splitButton = isSplit;
        if (splitButton) {
            setMargin(ComponentUtil.isCompact(this) ? compactSplitMargin : splitMargin);
            if (ButtonBase.flowState != 0) {
                setMargin(compactMargin);
            }
        } else {
            setMargin(ComponentUtil.isCompact(this) ? compactMargin : defaultMargin);
        }
        if (old != isSplit) {
            revalidate();
            repaint();
        }
        firePropertyChange(strings[8], old, splitButton);
    }

    public boolean isSplitButton() {
        return splitButton;
    }

    public void setPopupMenuVisible(boolean value) {
        // Makes repeated show or hide calls no-ops.
        if (value == isPopupMenuVisible()) {
            return;
        }
        getPopupMenu().putClientProperty(strings[4], Boolean.TRUE);
        // A disabled button can still hide its popup but cannot show it.
        if (isEnabled() || !value) {
            // Showing requires isShowing, because computePopupLocation calls getLocationOnScreen,
            // which throws for a component that is not on screen.
            if (value && isShowing()) {
                Point location = computePopupLocation();
                // The preferred height is stored on the menu before show, so anything reading it
                // during display sees the current value.
                getPopupMenu().putClientProperty(strings[5], Integer.valueOf(getPopupMenu().getPreferredSize().height));
                getPopupMenu().show(this, location.x, location.y);
                if (ButtonBase.flowState != 0) {
                    getPopupMenu().setVisible(false);
                }
            } else {
                getPopupMenu().setVisible(false);
            }
        }
        MenuSelectionManager manager = MenuSelectionManager.defaultManager();
        // Always removed first and added back only when showing, so there is at most one
        // registration.
        manager.removeChangeListener(menuSelectionListener);

        if (value) {
            JRootPane rootPane = getPopupMenu().getRootPane();
            if (rootPane != null) {
                // Adds a hide key binding to the popup's root pane while the menu is open.
                // MenuSelectionListener removes it once the menu is no longer selected.
                rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(strings[6]), strings[3]);
                rootPane.getActionMap().put(strings[7], new HidePopupAction());
                MenuSelectionManager.defaultManager().addChangeListener(menuSelectionListener);
            }
        }
    }

    /**
     * Reads the current menu, so after setPopupMenu it reports the new menu's state.
     */
    public boolean isPopupMenuVisible() {
        return popupMenu.isVisible();
    }

    public JPopupMenu getPopupMenu() {
        return popupMenu;
    }

    public void showPopupMenu() {
        setPopupMenuVisible(true);
    }

    public void hidePopupMenu() {
        setPopupMenuVisible(false);
    }

    /**
     * doClick presses the model without sending mouse events, so ArrowMouseHandler does not run.
     * Clearing mouseX keeps the pressed state from being painted as an arrow hover, and the saved
     * value is restored afterwards.
     */
    public void doClick() {
        int xBackup = mouseX;
        mouseX = -1;
        super.doClick();
        mouseX = xBackup;
    }

    /**
     * Example: width 100 and mouseX 80 gives 80 > 76, so true. mouseX 76 is false, and so is any x
     * while split mode is off.
     */
    private boolean isMouseOverArrow() {
        if (isSplitButton()) {
            if (mouseX > 0 && mouseX > (getWidth() - arrowAreaWidth)) {
                return true;
            }
        }
        return false;
    }

    protected void paintComponent(Graphics g) {
        // The arrow and separator are drawn after the delegate's painting so they appear on top of
        // it.
        super.paintComponent(g);

        if (arrowIconVisible) {
            paintArrow(g);
        }

        if (isSplitButton()) {
            paintSeparator(g);
        }
    }

    private void paintArrow(Graphics g) {
        ArrowIcon icon = getArrowIcon();
        // Compact buttons get size 4, others size 5.
        icon.setArrowSize(ComponentUtil.isCompact(this) ? 4 : 5);
        if (icon == arrowIcon) {
            // default arrow: paint the white arrow one pixel lower underneath it
            focusArrowIcon.setArrowSize(ComponentUtil.isCompact(this) ? 4 : 5);
            // Every icon is placed using the default arrowIcon's size, so all states line up. With
            // a width of 100 and an icon width of 10, x is 100 - 10 - 12 = 78.
            focusArrowIcon.paintIcon(this, g, getWidth() - arrowIcon.getIconWidth() - 12, (getHeight() / 2) - (arrowIcon.getIconHeight() / 2));
        }
        icon.paintIcon(this, g, getWidth() - arrowIcon.getIconWidth() - 12, (getHeight() / 2) - (arrowIcon.getIconHeight() / 2) - 1);
    }

    /**
     * Order of choice: disabled gives disabledArrowIcon, a focused button gives focusArrowIcon,
     * and in split mode the hover icon appears only over the arrow strip. In plain mode the hover
     * icon follows the model's rollover; otherwise the default icon is used. This precedence holds
     * when ButtonBase.flowState is 0.
     */
    protected ArrowIcon getArrowIcon() {
        int flow = ButtonBase.flowState;
        ArrowIcon icon = arrowIcon;
        if (isEnabled()) {
            if (isFocusOwner()) {
                icon = focusArrowIcon;
                if (flow == 0) {
                    return icon;
                }
            }
            if (isSplitButton()) {
                if (!isMouseOverArrow()) {
                    return icon;
                }
                icon = hoverArrowIcon;
                if (flow == 0) {
                    return icon;
                }
            }
            if (!model.isRollover()) {
                return icon;
            }
            icon = hoverArrowIcon;
            if (flow == 0) {
                return icon;
            }
        }
        icon = disabledArrowIcon;
        return icon;
    }

    private void paintSeparator(Graphics g) {
        // Drawn when no background is painted, when hovered but not pressed, or when armed and
        // enabled.
        if (!isBgPainted() || model.isRollover() && !model.isPressed() || model.isArmed() && isEnabled()) {
            int dx = getModel().isPressed() && model.isArmed() ? 0 : 0;
            // Sits at the left edge of the arrow strip and is shifted one pixel right inside a
            // tool bar. The line runs from y 1 to height - 5, so a 30-pixel button gets a line
            // from 1 to 25.
            int lineXPos = getWidth() - arrowAreaWidth;
            // calc for split toggle buttons
            if (getParent() instanceof JToolBar) {
                lineXPos += 1;
            }

            if (model.isRollover() && !model.isPressed()) {
                g.setColor(ColorPalette.getRolloverColor());
                if (ButtonBase.flowState != 0) {
                    g.setColor(ColorPalette.getLineColor());
                }
            } else {
                g.setColor(ColorPalette.getLineColor());
            }

            g.drawLine(lineXPos + dx, 1 + dx, lineXPos + dx, getHeight() - 5 + dx);
        }
    }

    /**
     * Returns a location relative to the button, for JPopupMenu.show. The menu normally opens 4
     * pixels above the button's bottom edge, at x -1. It flips horizontally or upward when it
     * would leave the usable screen area and more room lies on the other side.
     */
    protected Point computePopupLocation() {
        int flow = ButtonBase.flowState;
        JPopupMenu menu = getPopupMenu();
        Dimension buttonSize = getSize();
        Point resLoc = new Point(-1, 0);
        Dimension menuSize = menu.getSize();
        // A menu that has never been shown has size 0, so its preferred size is used instead.
        if (menuSize.width == 0) {
            menuSize = menu.getPreferredSize();
        }

        if (menu.getBorder() instanceof PopupBorder) {
            if (((PopupBorder) menu.getBorder()).isRightAligned()) {
                // Aligns the right edges. For a 100-pixel button and a 150-pixel menu, x becomes
                // -1 - (150 - 100 - 2) = -49.
                resLoc.x -= menuSize.width - getWidth() - 2;
            }
        }

        Point buttonLoc = getLocationOnScreen();

        Toolkit t = Toolkit.getDefaultToolkit();
        GraphicsConfiguration graphicsConfig = getGraphicsConfiguration();
        // Fallback bounds, used when no graphics configuration is found.
        Rectangle screenBounds = new Rectangle(t.getScreenSize());
        GraphicsDevice[] gs = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
        if (flow != 0) {
            Settings.flowSwitch = !Settings.flowSwitch;
        }
        // Picks the raster screen whose bounds contain the button's top-left corner, which matters
        // on multi-monitor setups.
        for (int i = 0; i < gs.length; i++) {
            if (gs[i].getType() == GraphicsDevice.TYPE_RASTER_SCREEN) {
                GraphicsConfiguration deviceConfig = gs[i].getDefaultConfiguration();
                if (deviceConfig.getBounds().contains(buttonLoc)) {
                    graphicsConfig = deviceConfig;
                    if (flow == 0) {
                        break;
                    }
                }
            }
        }
        if (graphicsConfig != null) {
            screenBounds = graphicsConfig.getBounds();
            // Screen insets such as task bars are removed from the size and from the button
            // position, so both are in the same reduced coordinates. A 40-pixel bottom inset cuts
            // the height by 40.
            Insets screenInsets = t.getScreenInsets(graphicsConfig);
            screenBounds.width -= Math.abs(screenInsets.left + screenInsets.right);
            screenBounds.height -= Math.abs(screenInsets.top + screenInsets.bottom);
            buttonLoc.x -= Math.abs(screenInsets.left);
            buttonLoc.y -= Math.abs(screenInsets.top);
        }

        boolean putLeft = true;
        if (ComponentUtil.isLeftToRight(this)) {
            putLeft = false;
            // Flips only when the menu overflows the right edge and the space left of the button
            // exceeds the space to its right.
            if (buttonLoc.x + resLoc.x + menuSize.width >= screenBounds.width + screenBounds.x
                    && screenBounds.width - buttonSize.width < 2 * (buttonLoc.x - screenBounds.x)) {
                resLoc.x = buttonSize.width - menuSize.width - 1;
                putLeft = flow != 0;
            }
        }
        if (putLeft) {
            // Right-to-left placement right-aligns the menu, then falls back to x 0 if that
            // crosses the left screen edge and more room lies to the right.
            resLoc.x = buttonSize.width - menuSize.width;
            if (buttonLoc.x + resLoc.x < screenBounds.x) {
                if (screenBounds.width - buttonSize.width > 2 * (buttonLoc.x - screenBounds.x)) {
                    resLoc.x = 0;
                }
            }
        }

        resLoc.y = buttonSize.height - 4;
        // Opens above the button, at -menuHeight + 1, only when the bottom overflows and more
        // space lies above than below.
        if (buttonLoc.y + resLoc.y + menuSize.height >= screenBounds.height) {
            if (screenBounds.height - buttonSize.height < 2 * (buttonLoc.y - screenBounds.y)) {
                resLoc.y = -menuSize.height + 1;
            }
        }

        return resLoc;
    }

    /**
     * One instance serves every button, so it must not keep per-button state. The cast assumes
     * that only SplitArrowButton installs it.
     */
    private static class PopupAwareButtonUI extends NokiaButtonUI {
        static PopupAwareButtonUI instance = new PopupAwareButtonUI();

        public static ComponentUI createUI(JComponent c) {
            return instance;
        }

        @Override
        protected boolean isSelected(AbstractButton b) {
            // Reports the button as selected while its popup is open, so it is painted as pressed.
            if (super.isSelected(b) || ((SplitArrowButton) b).getPopupMenu().isVisible()) {
                return true;
            }
            return false;
        }
    }

    protected void processKeyEvent(KeyEvent e) {
        // Keyboard activation then never counts as a click on the arrow.
        mouseX = -1;
        super.processKeyEvent(e);
    }

    protected void processMouseEvent(MouseEvent e) {
        // Records x before the listeners run, so ArrowMouseHandler tests the current event's
        // position.
        mouseX = e.getX();
        super.processMouseEvent(e);
    }

    protected class HidePopupAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            hidePopupMenu();
        }
    }

    protected class ShowPopupAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            showPopupMenu();
        }
    }

    /**
     * MouseInputAdapter to show the popup menu when using the
     * SplitArrowButton in the split button mode and user clicks the arrow part
     * of the button, or anywhere on the button if the split mode is not used.
     */
    protected class ArrowMouseHandler extends MouseInputAdapter {
        /**
         * Set by any drag and cleared on every release. A click without a drag toggles the popup
         * in mouseClicked. After a drag, the toggle happens in mouseReleased instead.
         */
        boolean dragged = false;

        public void mouseDragged(MouseEvent e) {
            dragged = true;
        }

        public void mouseClicked(MouseEvent e) {
            if (isSplitButton()) {
                if (isMouseOverArrow()) {
                    if (!dragged) {
                        setPopupMenuVisible(!isPopupMenuVisible());
                    }
                }
            } else if (!dragged) {
                setPopupMenuVisible(!isPopupMenuVisible());
            }
        }

        public void mouseReleased(MouseEvent e) {
            if (isSplitButton()) {
                if (isMouseOverArrow()) {
                    if (dragged) {
                        setPopupMenuVisible(!isPopupMenuVisible());
                    }
                }
            } else {
                if (dragged) {
                    setPopupMenuVisible(!isPopupMenuVisible());
                }
            }
            dragged = false;

            // A release outside the button's bounds hides the popup. This runs after any toggle
            // above.
            if (!(SwingUtilities.getLocalBounds(e.getComponent()).contains(e.getPoint()))) {
                setPopupMenuVisible(false);
            }
        }

        public void mouseExited(MouseEvent e) {
            // Clearing the position and repainting drops the hover arrow when the pointer leaves.
            mouseX = -1;
            repaint();
        }

        public void mouseMoved(MouseEvent e) {
            // Each move repaints, so in split mode the arrow changes as the pointer enters or
            // leaves the strip.
            mouseX = e.getX();
            repaint();
        }
    }

    private static class PopupLayout extends DelegatingLayout {
        public PopupLayout(LayoutManager2 baseLayout) {
            super(baseLayout);
        }

        public Dimension preferredLayoutSize(Container parent) {
            Dimension res = super.preferredLayoutSize(parent);
            JPopupMenu menu = (JPopupMenu) parent;
            Component invoker = menu.getInvoker();
            // Makes the menu at least 3 pixels wider than the button. A 120-pixel button with
            // 80-pixel items yields 123. The invoker must already be set.
            res.width = Math.max(res.width, invoker.getWidth() + 3);
            return res;
        }
    }

    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        // Repaints so the delegate's isSelected, which checks popup visibility, shows the button
        // as pressed.
        putClientProperty(strings[2], Boolean.TRUE);
        repaint();
    }

    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        // Clears the state properties before repainting, so the pressed look ends with the menu.
        putClientProperty(strings[11], Boolean.FALSE);
        putClientProperty(strings[10], Boolean.FALSE);
        repaint();
    }

    public void popupMenuCanceled(PopupMenuEvent e) {
        putClientProperty(strings[0], Boolean.FALSE);
        putClientProperty(strings[1], Boolean.FALSE);
        repaint();
    }

    /**
     * Removes the popup key binding from the root pane once the popup menu is
     * no longer the head of the menu selection path.
     */
    protected class MenuSelectionListener implements ChangeListener {
        /**
         * Key names for the hide binding that setPopupMenuVisible installs. They must match the
         * names used there for the removal to take effect.
         */
        private static final String[] strings;

        static {
            strings = new String[] { decode(""), decode("") };
        }

        // Masked strings are XOR-decoded with a repeating five-value key.
        private static String decode(String encoded) {
            char[] chars = encoded.toCharArray();
            // The key value cycles with index % 5, so index 7 uses the case-2 value. The string
            // keeps its length, and interning returns the canonical shared instance.
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 5) {
                case 0:
                    mask = 54;
                    break;
                case 1:
                    mask = 112;
                    break;
                case 2:
                    mask = 84;
                    break;
                case 3:
                    mask = 31;
                    break;
                default:
                    mask = 83;
                    break;
                }
                chars[index] = (char) (chars[index] ^ mask);
            }
            return new String(chars).intern();
        }

        public void stateChanged(ChangeEvent e) {
            MenuSelectionManager manager = ((MenuSelectionManager) e.getSource());
            MenuElement[] selection = manager.getSelectedPath();
            // Bindings are removed once the selection path is empty or starts with another menu,
            // which happens when this menu closes or another menu takes over.
            if (selection.length != 0 && selection[0].getComponent().equals(getPopupMenu())) {
                // Popup-Menu is open, do nothing
            } else {
                // Uses the current popupMenu field, so after setPopupMenu the root pane is looked
                // up from the new menu.
                JRootPane root = popupMenu.getRootPane();
                if (root != null) {
                    root.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).remove(KeyStroke.getKeyStroke(strings[0]));
                    root.getActionMap().remove(strings[1]);
                }
            }
        }
    }

    // Masked strings are XOR-decoded with a repeating five-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        // Each character is transformed on its own, keyed by position modulo 5. The length is kept
        // and the result is interned.
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
            case 0:
                mask = 64;
                break;
            case 1:
                mask = 26;
                break;
            case 2:
                mask = 38;
                break;
            case 3:
                mask = 93;
                break;
            default:
                mask = 112;
                break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }

    static {
        keyLabel = decode("");
        strings = new String[] {
                decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode("") };
        // These colours are resolved once, when the class loads. A later change to UIManager
        // defaults does not update the shared icons.
        arrowIcon = new ArrowIcon(4, 5, GraphicsUtils.decodeColor(strings[20]));
        hoverArrowIcon = new ArrowIcon(4, 5, ColorPalette.getRolloverColor());
        disabledArrowIcon = new ArrowIcon(4, 5, UIManager.getColor(strings[21]));
        focusArrowIcon = new ArrowIcon(4, 5, NokiaLookAndFeel.getWhite());
        // Set here, so the keys exist before any constructor calls configurePopupMenu.
        popupPrimaryKey = decode("");
        popupSecondaryKey = decode("");
    }
}
