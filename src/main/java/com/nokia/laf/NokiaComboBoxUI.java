/*
 * Supplies the combo box look for this look-and-feel on top of the Metal combo UI. installUI and
 * installListeners register this one object as the combo's property, popup and focus listener, and
 * pass combo client properties on to the arrow button, the editor component and the popup list.
 * propertyChange and handleComboProperty route later property changes to those same parts. The
 * popup and focus callbacks set editor properties and repaint. ComboLayout places the arrow button
 * and editor, and ArrowIcon shifts the arrow inside the button. Many branches read
 * NokiaLookAndFeel.flag: when it is zero, handling stops after the first matching case; otherwise
 * later cases run too.
 */
package com.nokia.laf;

import com.nokia.laf.combobox.ComboBoxButton;
import com.nokia.laf.combobox.ComboRenderers;
import com.nokia.laf.combobox.SearchComboPopup;
import com.nokia.laf.table.TableComboBox;
import com.nokia.laf.util.BackgroundPainter;
import com.nokia.laf.util.GraphicsUtils;
import com.nokia.laf.util.ListenerRegistry;
import com.nokia.widgets.WidgetConstants;
import com.nokia.widgets.text.PTextField;
import com.nokia.widgets.text.status.StatusBinder;
import com.nokia.widgets.util.ComponentUtil;
import com.nokia.widgets.util.PropertyUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.CellRendererPane;
import javax.swing.ComboBoxEditor;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicBorders;
import javax.swing.plaf.basic.BasicComboBoxEditor;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.plaf.metal.MetalComboBoxButton;
import javax.swing.plaf.metal.MetalComboBoxIcon;
import javax.swing.plaf.metal.MetalComboBoxUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.text.JTextComponent;

/**
 * One instance acts as property, popup and focus listener, so the same object that
 * installListeners adds is what uninstallListeners removes.
 */
public class NokiaComboBoxUI extends MetalComboBoxUI implements PropertyChangeListener, PopupMenuListener, FocusListener {

    protected static final Icon arrowIcon = GraphicsUtils.loadIcon(decode("", 101, 55, 78, 3, 98));
    public static final int ARROW_SIZE = 13;
    public static final float ARROW_RATIO = 0.7123288F;
    public ListCellRenderer sizingRenderer;
    /**
     * A single handler per UI, added to editor components and later removed by identity.
     */
    private MouseListener hoverListener = new HoverHandler();
    /**
     * Null until installUI and detached in uninstallUI, so it is valid only while the UI is
     * installed.
     */
    protected StatusBinder statusHandler = null;

    // Obfuscated client property and UI default keys, decoded once at class load
    private static final String[] KEYS = new String[] {
            "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", ""
    };

    static {
        // Decoded in place when the class loads; the rest of the class reads keys by array index,
        // so entries must keep their positions.
        for (int i = 0; i < KEYS.length; i++) {
            KEYS[i] = decode(KEYS[i], 101, 55, 78, 3, 98);
        }
    }

    /*
     * XORs each character with the five key values in turn and interns the result.
     */
    private static String decode(String encoded, int k0, int k1, int k2, int k3, int k4) {
        // Character i is XORed with the key at position i % 5, so index 7 uses k2. Running decode
        // again with the same keys gives back the input, since XOR undoes itself. Interning lets
        // equal results share one String instance.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = k0;
                    break;
                case 1:
                    key = k1;
                    break;
                case 2:
                    key = k2;
                    break;
                case 3:
                    key = k3;
                    break;
                default:
                    key = k4;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    protected NokiaComboBoxUI() {
        super();
    }

    public static ComponentUI createUI(JComponent c) {
        return new NokiaComboBoxUI();
    }

    @Override
    public void installUI(JComponent comp) {
        // Set before super.installUI so components built during the base install can already read
        // it.
        comp.putClientProperty(KEYS[20], -7);
        super.installUI(comp);
        // Must follow super.installUI, because the base install is what assigns the comboBox
        // field.
        statusHandler = StatusBinder.createForComboBox(comboBox);

        if (comboBox.isEditable()) {
            if (comboBox.getEditor().getEditorComponent() instanceof JComponent)
                ((JComponent) comboBox.getEditor().getEditorComponent()).putClientProperty(KEYS[19], true);
        }
        // Redraws the whole combo, not just the button, whenever the arrow button fires.
        arrowButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                comp.repaint();
            }
        });
        // Passes the combo's section property to the button, the editor and the popup list once at
        // install; later changes reach them through handleComboProperty.
        Object sectionType = comp.getClientProperty(KEYS[16]);
        getArrowButton().putClientProperty(KEYS[18], sectionType);
        putEditorProperty(KEYS[17], sectionType);
        if (getListPopup() != null) {
            getListPopup().getList().putClientProperty(KEYS[15], sectionType);
        }
        // Comes after the base install, which sets the combo opaque; while it stays non-opaque,
        // update skips all background painting and only calls paint.
        comboBox.setOpaque(false);
    }

    @Override
    public void uninstallUI(JComponent c) {
        // Runs before super.uninstallUI, which clears the comboBox field that detach needs.
        statusHandler.detach(comboBox);
        super.uninstallUI(c);
        // Dropped so a later install builds a fresh sizing renderer for the new combo.
        sizingRenderer = null;

    }

    @Override
    protected void installListeners() {
        super.installListeners();
        comboBox.addPropertyChangeListener(this);
        comboBox.addPopupMenuListener(this);
        comboBox.addFocusListener(this);
        // The editor component gets the hover handler and this focus listener, so editor focus
        // changes reach focusGained and focusLost.
        if (comboBox.getEditor() != null) {
            comboBox.getEditor().getEditorComponent().addMouseListener(hoverListener);
            comboBox.getEditor().getEditorComponent().addFocusListener(this);
        }
        // Paired with the unregister call in uninstallListeners; the two must stay balanced.
        ListenerRegistry.getInstance().register(comboBox);
    }

    @Override
    protected void uninstallListeners() {
        super.uninstallListeners();
        comboBox.removePropertyChangeListener(this);
        comboBox.removePopupMenuListener(this);
        comboBox.removeFocusListener(this);
        if (comboBox.getEditor() != null) {
            comboBox.getEditor().getEditorComponent().removeMouseListener(hoverListener);
            comboBox.getEditor().getEditorComponent().removeFocusListener(this);
        }
        ListenerRegistry.getInstance().unregister(comboBox);
    }

    @Override
    protected void installKeyboardActions() {
        // Read-only combos get no key bindings at all, not even the base ones, because super is
        // skipped.
        if (ComponentUtil.isReadOnly(comboBox)) {
            return;
        }
        super.installKeyboardActions();

        // Space is bound in the focused input map; the OpenPopupAction below is stored in the
        // action map.
        KeyStroke space = KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0);
        comboBox.getInputMap(JComponent.WHEN_FOCUSED).put(space, KEYS[12]);
        comboBox.getActionMap().put(KEYS[13], new OpenPopupAction());
    }

    @Override
    protected void selectNextPossibleValue() {
        SearchComboPopup pop = getListPopup();
        // With a search-enabled popup, the arrow keys move the popup list highlight. Only a
        // nonzero flag also runs the base behaviour afterwards.
        if (pop != null && pop.isSearchEnabled()) {
            moveSelection(true);
            if (NokiaLookAndFeel.flag == 0) {
                return;
            }
        }
        super.selectNextPossibleValue();
    }

    @Override
    protected void selectPreviousPossibleValue() {
        SearchComboPopup pop = getListPopup();
        if (pop != null && pop.isSearchEnabled()) {
            moveSelection(false);
            if (NokiaLookAndFeel.flag == 0) {
                return;
            }
        }
        super.selectPreviousPossibleValue();
    }

    /**
     * Moves the popup list highlight by one step and scrolls it into view. It changes listBox
     * only; the combo's selected item is not set here.
     */
    private void moveSelection(boolean next) {
        int mode = NokiaLookAndFeel.flag;
        int selectedIndex;
        // While the popup is open, a zero flag starts from the list highlight; otherwise it starts
        // from the combo's selection.
        if (comboBox.isPopupVisible()) {
            selectedIndex = listBox.getSelectedIndex();
            if (mode != 0) {
                selectedIndex = comboBox.getSelectedIndex();
            }
        } else {
            selectedIndex = comboBox.getSelectedIndex();
        }
        // Stays in bounds: with 5 items, index 3 moves to 4, and index 4 stays put. Moving up
        // works only from index 1 or more. A missing selection (-1) moves down to 0.
        if (next && selectedIndex < comboBox.getModel().getSize() - 1) {
            listBox.setSelectedIndex(selectedIndex + 1);
            listBox.ensureIndexIsVisible(selectedIndex + 1);
            comboBox.repaint();
            if (mode == 0) {
                return;
            }
        }
        if (!next && selectedIndex > 0) {
            listBox.setSelectedIndex(selectedIndex - 1);
            listBox.ensureIndexIsVisible(selectedIndex - 1);
            comboBox.repaint();
        }
    }

    @Override
    protected JButton createArrowButton() {
        // The icon depends on the disabled style at creation time; propertyChange rebuilds it when
        // the relevant properties change.
        Icon arrow = createArrowIcon(GraphicsUtils.isDisabledStyle(comboBox));
        JButton button = new ComboBoxButton(comboBox,
                arrow,
                comboBox.isEditable(), currentValuePane, listBox, false);
        // The button listens to the combo itself; unconfigureArrowButton removes it, as long as it
        // is a PropertyChangeListener.
        comboBox.addPropertyChangeListener((PropertyChangeListener) button);
        configureArrowButton(button, GraphicsUtils.isDisabledStyle(comboBox));
        return button;
    }

    @Override
    public void unconfigureArrowButton() {
        super.unconfigureArrowButton();
        if (arrowButton instanceof PropertyChangeListener) {
            comboBox.removePropertyChangeListener((PropertyChangeListener) arrowButton);
        }
    }

    protected void configureArrowButton(JButton button, boolean disabled) {
        button.setBorder(UIManager.getBorder(KEYS[33]));
        Insets margin = UIManager.getInsets(KEYS[34]);
        // Falls back to zero insets when the UI default is missing, so the margin is never null.
        button.setMargin(margin != null ? margin : new Insets(0, 0, 0, 0));
        button.setFocusPainted(true);
        if (PropertyUtil.getBoolean(comboBox, KEYS[31])) {
            button.putClientProperty(KEYS[32], Boolean.TRUE);
        }
        // Copies the combo property at configure time; propertyChange calls this again to refresh
        // it.
        button.putClientProperty(KEYS[30], comboBox.getClientProperty(KEYS[35]));
    }

    protected Icon createArrowIcon(boolean disabled) {
        Icon icon = UIManager.getIcon(KEYS[26]);
        // Starts from the normal icon. Disabled style switches to the disabled icon and, with a
        // zero flag, stops there; otherwise read-only can still replace it with the read-only
        // icon.
        iconChoice: {
            if (disabled) {
                icon = UIManager.getIcon(KEYS[28]);
                if (NokiaLookAndFeel.flag == 0) {
                    break iconChoice;
                }
            }
            if (ComponentUtil.isReadOnlyComponent(comboBox)) {
                icon = UIManager.getIcon(KEYS[27]);
            }
        }
        // Falls back to the Metal icon when the chosen UI default is null. The wrapper casts its
        // component to ComboBoxButton, so it may only be painted on such buttons.
        return new ArrowIcon(icon != null ? icon : new MetalComboBoxIcon());
    }

    public JButton getArrowButton() {
        return arrowButton;
    }

    @Override
    protected ComboBoxEditor createEditor() {
        return new ComboEditor();
    }

    @Override
    protected LayoutManager createLayoutManager() {
        return new ComboLayout();
    }

    @Override
    protected ComboPopup createPopup() {
        // The popup listens to combo property changes, and the combo is set as its accessible
        // parent.
        SearchComboPopup result = new SearchComboPopup(comboBox);
        comboBox.addPropertyChangeListener(result);
        result.getAccessibleContext().setAccessibleParent(comboBox);
        return result;
    }

    @Override
    protected ListCellRenderer createRenderer() {
        return new ComboRenderers.ComboRenderer(comboBox);
    }

    @Override
    public void update(Graphics g, JComponent c) {
        // Only opaque combos get a background. Renderer panes and table headers use the base fill
        // and return early, so the paint call below is not reached from this method on that path.
        if (c.isOpaque()) {
            if ((c.getParent() instanceof CellRendererPane) || (c.getParent() instanceof JTableHeader)) {
                super.update(g, c);
                return;
            } else if (c.getParent() instanceof JTable) {
                g.setColor(((JTable) c.getParent()).getSelectionBackground());
                g.fillRect(0, 0, c.getWidth(), c.getHeight());
                if (NokiaLookAndFeel.flag != 0) {
                    BackgroundPainter.paintBackground(c, g);
                    GraphicsUtils.paintOverlay(g, c);
                }
            } else {
                BackgroundPainter.paintBackground(c, g);
                GraphicsUtils.paintOverlay(g, c);
            }
        }
        paint(g, c);
    }

    //----------------------- Helper Section ---------------------------
    @Override
    protected Dimension getDefaultSize() {
        // Created on first use and cleared in uninstallUI.
        if (sizingRenderer == null) {
            sizingRenderer = new ComboRenderers.ComboRenderer(comboBox);
        }
        // A single space at index -1 sizes an empty row, so the default size follows the font
        // height and does not depend on any item.
        Component c = sizingRenderer.getListCellRendererComponent(listBox, " ", -1, false, false);
        Dimension size = getSizeForComponent(c);
        return new Dimension(size.width, size.height);
    }

    @Override
    protected Dimension getSizeForComponent(Component comp) {
        // The component is parented to currentValuePane only while it is measured, then removed;
        // the combo font set on it stays afterwards.
        currentValuePane.add(comp);
        comp.setFont(comboBox.getFont());
        Dimension d = comp.getPreferredSize();
        currentValuePane.remove(comp);
        return d;
    }

    public SearchComboPopup getListPopup() {
        // Returns null whenever the popup is not a SearchComboPopup, for example before installUI
        // creates it; callers check for null.
        if ((popup instanceof SearchComboPopup)) {
            return (SearchComboPopup) popup;
        }
        return null;
    }

    public void propertyChange(PropertyChangeEvent e) {
        int mode = NokiaLookAndFeel.flag;
        String propName = e.getPropertyName();
        // Properties that affect the arrow look rebuild the icon and button setup and mark the
        // minimum size for recalculation.
        if (KEYS[24].equals(e.getPropertyName())
                || KEYS[23].equals(propName) || KEYS[21].equals(propName)) {
            // This cast requires the arrow button to be a MetalComboBoxButton.
            MetalComboBoxButton b = (MetalComboBoxButton) arrowButton;
            b.setComboIcon(createArrowIcon(GraphicsUtils.isDisabledStyle(comboBox)));
            configureArrowButton(b, GraphicsUtils.isDisabledStyle(comboBox));
            this.isMinimumSizeDirty = true;
            if (mode == 0) {
                return;
            }
        }
        // This property only forces a new layout and a repaint.
        if (KEYS[22].equals(propName)) {
            comboBox.revalidate();
            comboBox.repaint();
            if (mode == 0) {
                return;
            }
        }
        // Applies only inside a JTable. Each early return here also skips handleComboProperty for
        // this event, whatever the flag.
        if (KEYS[25].equals(propName)) {
            if (!(comboBox.getParent() instanceof JTable)) {
                return;
            }
            // A 1-pixel empty border around a margin border, with an editor text margin of top 1,
            // left 1, bottom 2 and right 0.
            comboBox.setBorder(new CompoundBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1), new BasicBorders.MarginBorder()));

            if (!comboBox.isEditable()) {
                return;
            }
            Component editorComp = comboBox.getEditor().getEditorComponent();
            if (!(editorComp instanceof JTextComponent)) {
                return;
            }
            ((JTextComponent) editorComp).setMargin(new Insets(1, 1, 2, 0));
            if (mode == 0) {
                return;
            }
        }
        // Reached for events that match none of the groups above, or after a matching group when
        // the flag is nonzero.
        handleComboProperty(e);
    }

    private void handleComboProperty(PropertyChangeEvent event) {
        int mode = NokiaLookAndFeel.flag;
        String propName = event.getPropertyName();
        Object newValue = event.getNewValue();
        // A new editor was set: the new value is cast to ComboBoxEditor, so it must be one.
        if (KEYS[6].equals(propName)) {
            ComboBoxEditor newEditor = (ComboBoxEditor) newValue;

            // Removing before adding keeps a second swap to the same editor from registering the
            // handlers twice.
            newEditor.getEditorComponent().removeFocusListener(this);
            newEditor.getEditorComponent().removeMouseListener(hoverListener);
            ComboBoxEditor editor = (ComboBoxEditor) newValue;
            Component comp = editor.getEditorComponent();
            comp.addFocusListener(this);
            comp.addMouseListener(hoverListener);


            if (!(comp instanceof JTextComponent)) {
                return;
            }
            JTextComponent textcom = (JTextComponent) comp;
            textcom.putClientProperty(KEYS[8], true);
            // Replaces only a border that came from UI defaults, so a border the application set
            // is kept.
            if (!(textcom.getBorder() instanceof UIResource)) {
                return;
            }
            textcom.setBorder(UIManager.getBorder(KEYS[11]));
            if (mode == 0) {
                return;
            }
        }
        if (KEYS[7].equals(propName)) {
            // The combo stays focusable unless the boolean property read here is true.
            comboBox.setFocusable(!PropertyUtil.getBoolean(comboBox, KEYS[4]));
            if (mode == 0) {
                return;
            }
        }
        // Passes the new value to the button, the editor and the popup list. Without a search
        // popup it returns, which also skips the check below.
        if (KEYS[3].equals(propName)) {
            getArrowButton().putClientProperty(KEYS[2], newValue);
            putEditorProperty(KEYS[9], newValue);
            if (getListPopup() == null) {
                return;
            }
            getListPopup().getList().putClientProperty(KEYS[10], newValue);
            if (mode == 0) {
                return;
            }
        }
        if (KEYS[5].equals(propName)) {
            putEditorProperty(KEYS[1], newValue);
            comboBox.repaint();
        }
    }

    // Start PopupMenuListener
    public void popupMenuWillBecomeVisible(PopupMenuEvent evt) {
        // Editor properties mark whether the popup is showing, and the repaint lets the look
        // follow at once.
        putEditorProperty(KEYS[0], Boolean.valueOf(true));
        comboBox.repaint();
    }

    public void popupMenuWillBecomeInvisible(PopupMenuEvent evt) {
        putEditorProperty(KEYS[14], Boolean.valueOf(false));
        comboBox.repaint();
    }

    /**
     * Cancelling the popup inside a table also cancels the table's current cell edit, so the edit
     * is dropped rather than committed.
     */
    public void popupMenuCanceled(PopupMenuEvent evt) {
        putEditorProperty(KEYS[29], Boolean.valueOf(false));
        comboBox.repaint();
        if (comboBox.getParent() instanceof JTable) {
            JTable table = (JTable) comboBox.getParent();
            TableCellEditor cellEditor = table.getCellEditor();
            if (cellEditor != null) {
                cellEditor.cancelCellEditing();
            }
        }
    }

    /**
     * Needs a non-null editor; editor components that are not JComponents are skipped without
     * error.
     */
    private void putEditorProperty(Object key, Object value) {
        ComboBoxEditor tableEditor = comboBox.getEditor();
        if (tableEditor.getEditorComponent() instanceof JComponent) {
            ((JComponent) tableEditor.getEditorComponent()).putClientProperty(key, value);
        }
    }
    // End PopupMenuListener

    public boolean isFocusTraversable(JComboBox c) {
        // Editable combos report false because focus goes to the editor component; read-only
        // combos are never focus targets.
        if (ComponentUtil.isReadOnly(c)) {
            return false;
        }
        if (comboBox.isEditable()) {
            return false;
        }
        return true;
    }

    // Start: FocusListener
    public void focusGained(FocusEvent e) {
        // Editor focus only triggers a repaint. A non-editable combo inside a table that gains
        // focus itself opens its popup at once.
        if (e.getComponent() == comboBox.getEditor().getEditorComponent()) {
            comboBox.repaint();
            return;
        }
        if ((comboBox.getParent() instanceof JTable && e.getSource() == comboBox && !comboBox.isEditable())) {
            setPopupVisible(comboBox, true);
            return;
        }
    }

    public void focusLost(FocusEvent e) {
        Component comp = e.getComponent();
        // Guards against events arriving after uninstall, when the combo field or its editor is
        // null.
        if (comboBox == null || comboBox.getEditor() == null) {
            return;
        }
        if (comp == comboBox.getEditor().getEditorComponent()) {
            comboBox.repaint();
            return;
        }
    }

    // End FocusListener
    public class ComboEditor extends BasicComboBoxEditor implements UIResource {

        /**
         * Editor-specific keys, decoded with their own key set when the class loads.
         */
        private static final String[] EDITOR_KEYS = new String[] {"", "", "", "", "", "", "", "", ""};

        static {
            for (int i = 0; i < EDITOR_KEYS.length; i++) {
                EDITOR_KEYS[i] = decode(EDITOR_KEYS[i], 20, 125, 43, 83, 45);
            }
        }

        public ComboEditor() {
            // Skips setText when the text has not changed, so no document change is fired for
            // identical values. The field is created with 9 columns.
            editor = new PTextField("", 9) {

                @Override
                public void setText(String text) {
                    if (getText().equals(text)) {
                        return;
                    }
                    super.setText(text);
                }
            };
            editor.addMouseListener(hoverListener);
            editor.setMargin(EDITOR_MARGIN);
            editor.setBorder(UIManager.getBorder(EDITOR_KEYS[3]));
            editor.putClientProperty(EDITOR_KEYS[0], Boolean.valueOf(true));
            // These combo properties are copied only when the editor is built; later changes
            // arrive through handleComboProperty.
            editor.putClientProperty(EDITOR_KEYS[7], comboBox.getClientProperty(EDITOR_KEYS[2]));
            editor.putClientProperty(EDITOR_KEYS[5], comboBox.getClientProperty(EDITOR_KEYS[1]));
            editor.addFocusListener(NokiaComboBoxUI.this);
            editor.putClientProperty(EDITOR_KEYS[6], comboBox.getClientProperty(EDITOR_KEYS[4]));
        }

        @Override
        public Component getEditorComponent() {
            // Reads the alignment property on every fetch, so a changed value applies the next
            // time the editor is requested; the default value leaves the alignment as it is.
            Integer propertyValue = PropertyUtil.getInteger(comboBox, EDITOR_KEYS[8]);
            if (!WidgetConstants.DEFAULT_ALIGNMENT.equals(propertyValue)) {
                editor.setHorizontalAlignment(propertyValue);
            }
            return super.getEditorComponent();
        }
    }

    private class ComboLayout extends BasicComboBoxUI.ComboBoxLayoutManager {

        private static final String HIDE_ARROW_KEY = decode("", 114, 47, 9, 88, 87);

        /**
         * The editable layout applies only when the combo is editable, enabled and not read-only;
         * every other combo goes straight to the full-area button below.
         */
        public void layoutContainer(Container parent) {
            int mode = NokiaLookAndFeel.flag;
            JComboBox cb = (JComboBox) parent;
            if (cb.isEditable() && cb.isEnabled() && !ComponentUtil.isReadOnly(cb)) {
                int width = cb.getWidth();
                int height = cb.getHeight();
                Insets insets = getInsets();
                // The button is square with a minimum width of 12. For example, height 22 with
                // insets 2 and 2 gives an 18 by 18 button; height 12 gives height 8 but width 12.
                int buttonHeight = height - (insets.top + insets.bottom);
                int buttonWidth = buttonHeight;
                if (buttonWidth < 12) {
                    buttonWidth = 12;
                }

                if (arrowButton != null) {
                    placement: {
                        if (ComponentUtil.isLeftToRight(cb)) {
                            /*
                             * In tables use smaller size
                             */
                            if (comboBox.getParent() instanceof JTable || comboBox instanceof TableComboBox) {
                                // Tables use a fixed width of 15, or 17 for TableComboBox, at the
                                // right edge. A TableComboBox 100 wide with right inset 2 puts the
                                // button at x 81.
                                int btnWidth = 15;
                                if (comboBox instanceof TableComboBox) {
                                    btnWidth += 2;
                                }
                                arrowButton.setBounds(width - btnWidth - insets.right, insets.top, btnWidth, buttonHeight);
                                if (mode == 0) {
                                    break placement;
                                }
                            }
                            // Outside tables the square button goes at the right; a nonzero flag
                            // then moves it to the left inset.
                            arrowButton.setBounds(width - (insets.right + buttonWidth), insets.top, buttonWidth, buttonHeight);
                            if (mode != 0) {
                                arrowButton.setBounds(insets.left, insets.top, buttonWidth, buttonHeight);
                            }
                        } else {
                            arrowButton.setBounds(insets.left, insets.top, buttonWidth, buttonHeight);
                        }
                    }
                    // When the hide property is true, the button is moved off-screen with zero
                    // size instead of being removed.
                    if (!HIDE_ARROW_KEY.isEmpty() && PropertyUtil.getBoolean(comboBox, HIDE_ARROW_KEY)) {
                        arrowButton.setBounds(-100, -100, 0, 0);
                    }
                }
                if (editor == null) {
                    return;
                }
                // The editor fills the current-value rectangle; inside a table it gets one extra
                // pixel of width.
                Rectangle cvb = rectangleForCurrentValue();
                if (comboBox.getParent() instanceof JTable) {
                    cvb.width++;
                }
                editor.setBounds(cvb);
                if (mode == 0) {
                    return;
                }
            }
            // Non-editable combos, and editable ones with a nonzero flag, have the button
            // stretched over the whole inner area, so the button shows the current value itself.
            if (arrowButton != null) {
                Insets insets = comboBox.getInsets();
                arrowButton.setBounds(insets.left, insets.top, comboBox.getWidth() - (insets.left + insets.right), comboBox.getHeight() - (insets.top + insets.bottom));
            }
        }
    }

    private class OpenPopupAction extends AbstractAction {

        /**
         * Enabled only for a non-editable combo whose popup is closed, so space does nothing in
         * those other states.
         */
        public boolean isEnabled() {
            return !comboBox.isEditable() && !comboBox.isPopupVisible();
        }

        public void actionPerformed(ActionEvent e) {
            if (comboBox.isEditable()) {
                return;
            }
            // For disabled-style combos in a table, the selected cell is scrolled into view before
            // the popup opens.
            if (GraphicsUtils.isDisabledStyle(comboBox) && comboBox.getParent() instanceof JTable) {
                JTable table = (JTable) comboBox.getParent();
                table.scrollRectToVisible(table.getCellRect(
                        table.getSelectedRow(), table.getSelectedColumn(), true));
            }
            comboBox.setPopupVisible(true);
        }
    }

    public static class ArrowIcon implements Icon {

        private Icon icon;

        public ArrowIcon(Icon icon) {
            this.icon = icon;
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            int _x = x;
            int _y = y;
            JComboBox cb = ((ComboBoxButton) c).getComboBox();
            boolean disabledStyle = GraphicsUtils.isDisabledStyle(cb);
            // Shift the arrow depending on the combo's style, editability and state
            if (disabledStyle) {
                // For example, a disabled-style, non-editable combo with a zero flag draws at x +
                // 5 and y + 1 (+2 then -1). An enabled, editable, normal combo draws at x - 1, y.
                _x = x + (cb.isEditable() ? 3 : 5);
            }

            if (!cb.isEditable()) {
                _y += disabledStyle ? 2 : 1;
                if (NokiaLookAndFeel.flag != 0) {
                    _x--;
                }
            } else {
                _x--;
            }
            if (cb.isEditable() && !c.isEnabled()) {
                _y++;
                _x++;
            }
            if (disabledStyle) {
                _y--;
            }
            // Read-only, non-disabled combos shift 3 more pixels to the right.
            if (ComponentUtil.isReadOnlyComponent(c) && !disabledStyle) {
                _x += 3;
            }
            icon.paintIcon(c, g, _x, _y);
        }

        /**
         * The size comes unchanged from the wrapped icon; the offsets affect drawing only.
         */
        public int getIconHeight() {
            return icon.getIconHeight();
        }

        public int getIconWidth() {
            return icon.getIconWidth();
        }
    }

    private class HoverHandler extends MouseAdapter {

        /**
         * Repaints the arrow button when the pointer enters or leaves the editor, so the button's
         * drawing follows the pointer over the editor too.
         */
        public void mouseEntered(MouseEvent e) {
            getArrowButton().repaint();
        }

        public void mouseExited(MouseEvent e) {
            getArrowButton().repaint();
        }
    }
    /**
     * Editor text margin: 3 pixels on the left and 6 on the right, none above or below.
     */
    private static final Insets EDITOR_MARGIN = new Insets(0, 3, 0, 6);
}
