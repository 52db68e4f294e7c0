/*
 * Wraps a Keymap and forwards every call to it, so bindings changed here change the wrapped
 * keymap. The one exception is getDefaultAction, which wraps the default action. The wrapper runs
 * the real action and compares the text before and after. If an editable text component's text
 * stayed the same after a printable character, it asks the current look and feel for error
 * feedback.
 */
package com.nokia.laf.text;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;
import javax.swing.text.Keymap;

/**
 * Keymap of a text component whose document filters its input. It hands
 * every binding on to the keymap it wraps; a typed key that the filter
 * rejects (the document does not change) gives the look and feel's error
 * feedback.
 */
public class FilteredKeymap implements Keymap {

    /**
     * The wrapped keymap, which holds every binding and the real default action.
     */
    private final Keymap keymap;

    /**
     * Creates a keymap that wraps the given one.
     * @param keymap the keymap that holds the bindings
     */
    public FilteredKeymap(Keymap keymap) {
        this.keymap = keymap;
    }

    public String getName() {
        return keymap.getName();
    }

    public Action getDefaultAction() {
        // A missing default action stays null instead of being wrapped.
        final Action action = keymap.getDefaultAction();
        if (action == null) {
            return null;
        }
        // A new wrapper is built on every call, so two calls never return the same object.
        return new AbstractAction() {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                // The text is captured before the action runs. For a source that is not a text
                // component, the action just runs and nothing is checked.
                JTextComponent target = e.getSource() instanceof JTextComponent ? (JTextComponent) e.getSource() : null;
                String text = target == null ? null : target.getText();
                action.actionPerformed(e);
                String typed = e.getActionCommand();
                int mod = e.getModifiers();
                // The Alt and Control bits are equal only when both or neither are held, so a
                // character typed with both still counts as typing, while Ctrl or Alt alone is
                // ignored. Characters below 0x20 and 0x7F are skipped too. Typing "x" into a field
                // whose filter rejects letters leaves the text equal and gives feedback.
                if (target != null && target.isEditable() && typed != null && typed.length() > 0
                        && (mod & ActionEvent.ALT_MASK) == (mod & ActionEvent.CTRL_MASK)
                        && typed.charAt(0) >= 0x20 && typed.charAt(0) != 0x7F && text.equals(target.getText())) {
                    UIManager.getLookAndFeel().provideErrorFeedback(target);
                }
            }
        };
    }

    public void setDefaultAction(Action a) {
        keymap.setDefaultAction(a);
    }

    public Action getAction(KeyStroke key) {
        return keymap.getAction(key);
    }

    public KeyStroke[] getBoundKeyStrokes() {
        return keymap.getBoundKeyStrokes();
    }

    public Action[] getBoundActions() {
        return keymap.getBoundActions();
    }

    public KeyStroke[] getKeyStrokesForAction(Action a) {
        return keymap.getKeyStrokesForAction(a);
    }

    public boolean isLocallyDefined(KeyStroke key) {
        return keymap.isLocallyDefined(key);
    }

    public void addActionForKeyStroke(KeyStroke key, Action a) {
        keymap.addActionForKeyStroke(key, a);
    }

    public void removeKeyStrokeBinding(KeyStroke keys) {
        keymap.removeKeyStrokeBinding(keys);
    }

    public void removeBindings() {
        keymap.removeBindings();
    }

    public Keymap getResolveParent() {
        return keymap.getResolveParent();
    }

    public void setResolveParent(Keymap parent) {
        keymap.setResolveParent(parent);
    }
}
