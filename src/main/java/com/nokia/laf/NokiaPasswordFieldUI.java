/*
 * Supplies the Swing UI delegate for password fields, making a new instance for each field.
 * Installing copies a UIManager default into a client property and makes the field non-opaque. It
 * also attaches a document handler, a focus listener and a registry entry, and adds text actions.
 * Removing listeners undoes those same three, so installListeners must have run first. Painting
 * applies rendering hints, then draws the background, the text and an overlay in that order.
 * Property names come from a lookup table built in a static block by XOR-decoding each entry.
 */
package com.nokia.laf;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicPasswordFieldUI;
import javax.swing.text.Caret;
import javax.swing.text.Keymap;

import com.nokia.laf.text.FilteredKeymap;
import com.nokia.laf.text.TextComponentHandler;
import com.nokia.laf.text.caret.PasswordCaret;
import com.nokia.laf.util.GraphicsUtils;
import com.nokia.laf.util.ListenerRegistry;
import com.nokia.widgets.util.ComponentUtil;

/**
 * PasswordField UI implementation
 * <p>
 * 
 */
public class NokiaPasswordFieldUI extends BasicPasswordFieldUI {

    /**
     * Password field listener object
     */
    protected PasswordFieldListener focusHandler;

    /**
     * Text component handler.
     */
    protected TextComponentHandler documentHandler = null;

    /**
     * (non-Javadoc)
     * 
     * @see javax.swing.plaf.basic.BasicPasswordFieldUI
     */
    public static ComponentUI createUI(final JComponent c) {
        // A new delegate is made for each field because documentHandler and focusHandler hold
        // state for one component.
        return new NokiaPasswordFieldUI();
    }

    /**
     * (non-Javadoc)
     * 
     * @see javax.swing.plaf.basic.BasicPasswordFieldUI
     */
    protected void installDefaults() {
        super.installDefaults();
        // The UIManager default is stored under lookupKeys[0] only while the client property under
        // lookupKeys[1] is still unset.
        if (getComponent().getClientProperty(lookupKeys[1]) == null) {
            getComponent().putClientProperty(lookupKeys[0], UIManager.get(lookupKeys[2]));
            
        }
        
        // Password fields are not opaque by default
        getComponent().setOpaque(false);

    }

    /**
     * Installs listeners to assist component tweaks
     * 
     * @see javax.swing.plaf.basic.BasicPasswordFieldUI
     */
    protected void installListeners() {
        super.installListeners();
        // The handler takes the property prefix and this component, and uninstallListeners removes
        // it again.
        documentHandler = new TextComponentHandler(getPropertyPrefix(), getComponent());
        // register component with the listener registry:
        ListenerRegistry.getInstance().register(getComponent());
        focusHandler = new PasswordFieldListener();
        focusHandler.install(getComponent());
    }

    /**
     * (non-Javadoc)
     * 
     * @see javax.swing.plaf.basic.BasicTextUI
     */
    protected void installKeyboardActions() {
        super.installKeyboardActions();
        // Runs after super, so the standard keyboard actions are already in place when the extra
        // text actions are added.
        GraphicsUtils.installTextActions(getComponent());
    }

    /**
     * (non-Javadoc)
     * 
     * @see javax.swing.plaf.basic.BasicTextUI
     */
    protected Keymap createKeymap() {
        Keymap keymap = super.createKeymap();
        // The filtered wrapper is chosen only here, when the keymap is created, based on whether
        // the component has an input filter at that moment.
        if (ComponentUtil.hasInputFilter(getComponent()))
            keymap = new FilteredKeymap(keymap);
        return keymap;
    }

    /**
     * (non-Javadoc)
     * 
     * @see javax.swing.plaf.basic.BasicTextUI
     */
    protected void uninstallListeners() {

        super.uninstallListeners();
        // Both handlers are read without a null check, so installListeners must have run first or
        // this throws NullPointerException.
        documentHandler.uninstall(getComponent());
        focusHandler.uninstall(getComponent());
        ListenerRegistry.getInstance().unregister(getComponent());
    }

    /**
     * (non-Javadoc)
     * 
     * @see javax.swing.plaf.basic.BasicTextUI
     */
    protected Caret createCaret() {
        return new PasswordCaret();
    }

    /**
     * (non-Javadoc)
     * <p>
     * implementation - applies rendering hints and paints the background, the
     * text and the overlay.
     * </p>
     * 
     * @see javax.swing.plaf.basic.BasicPasswordFieldUI
     */
    protected void paintSafely(Graphics g) {
        // set up rendering hints:
        NokiaLookAndFeel.applyRenderingHints(g);
        // Background first, text second and overlay last, so the overlay is drawn over the text.
        paintBackground(g);
        super.paintSafely(g);
        GraphicsUtils.paintTextOverlay(g, getComponent());
    }

    /**
     * (non-Javadoc)
     * 
     * @see javax.swing.plaf.basic.BasicPasswordFieldUI
     */
    protected void paintBackground(Graphics g) {
        // paintSafely calls this directly, while BasicTextUI.paintSafely calls it only for opaque
        // fields; installDefaults turns opacity off, so the background is normally drawn once.
        GraphicsUtils.paintTextBackground(g, getComponent());
    }
    /**
     * Defines the names of properties used by this class.
     */
    private static final String[] lookupKeys;
    static {
        // Entries are read by index; installDefaults uses indexes 0 to 2.
        String[] lookupKeysTemp = new String[] {
            decode(""),
            decode(""),
            decode("") };        
        
        lookupKeys = lookupKeysTemp;
    }

    /**
     * Decodes an encoded property name.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            // The key repeats every five characters; index 7 gives 7 % 5 = 2 and so uses 88. XOR
            // with the same key twice gives back the original character.
            switch (i % 5) {
                case 0:
                    key = 15;
                    break;
                case 1:
                    key = 23;
                    break;
                case 2:
                    key = 88;
                    break;
                case 3:
                    key = 122;
                    break;
                default:
                    key = 126;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        // Interning makes equal decoded names share one String instance.
        return new String(chars).intern();
    }
}
