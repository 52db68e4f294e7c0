/*
 * Tracks whether a combo box's current value differs from the reference value that StatusBinder
 * keeps, calling refresh on selection changes, on edits in the editor's text and on certain
 * property changes. The constructor installs an inherited property listener, an item listener and
 * a document listener on the editor text. That document listener is moved when the editor is
 * replaced. propertyChange also rewrites the shared static changeCount while Settings.toggleFlag
 * is set, and refresh reads that count before toggling the flag.
 */
package com.nokia.widgets.text.status;

import com.nokia.widgets.Settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;

import javax.swing.ComboBoxEditor;
import javax.swing.JComboBox;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

//there are two kinds of comboboxes, editable and noneditable ones
//each of them has separate value
public class ComboBoxBinder extends StatusBinder implements ItemListener, DocumentListener {

    private JComboBox comboBox;
    private static final String[] keys = { decode(""), decode(""), decode("") };
    /**
     * Creates a new instance of ComboBoxBinder
     */
    public ComboBoxBinder(JComboBox comboBox) {
        super(comboBox);
        // The field must be set before install() runs, because the install override here reads
        // comboBox.
        this.comboBox = comboBox;
        install();
    }

    public Object readValue() {

        // An editable box reports the typed text, because typing changes the editor text without
        // changing the selection; otherwise the selected item is returned, which may be null.
        JTextComponent textComponent = getEditorText();

        if (comboBox.isEditable() && textComponent != null){
            return textComponent.getText();
        } else {
            return comboBox.getSelectedItem();
        }
    }

    protected void install(){
        super.install();
        comboBox.addItemListener(this);
        // Only an editor whose component is a JTextComponent gets a document listener; other
        // editors are tracked through item events alone.
        JTextComponent textComponent = getEditorText();
        if (textComponent != null){
            textComponent.getDocument().addDocumentListener(this);
        }
    }

    protected void uninstall(){
        super.uninstall();
        comboBox.removeItemListener(this);
        JTextComponent textComponent = getEditorText();
        if (textComponent != null){
            textComponent.getDocument().removeDocumentListener(this);
        }
    }

    public void propertyChange(PropertyChangeEvent evt){

        // The count is captured before the superclass handler runs, so while Settings.toggleFlag
        // is set changeCount ends as this value plus one, for example 0 becomes 1.
        int statusChangeCount = changeCount;
        super.propertyChange(evt);
        
        // On an editor swap the document listener moves to the new editor's text; otherwise edits
        // there would go unnoticed and the old editor would keep calling refresh.
        if (keys[0].equals(evt.getPropertyName()) && evt.getNewValue() instanceof ComboBoxEditor){
		ComboBoxEditor oldValue = (ComboBoxEditor)evt.getOldValue();
                ComboBoxEditor newValue = (ComboBoxEditor)evt.getNewValue();

		JTextComponent oldTxt = findTextComponent(oldValue);
                if (oldTxt != null){
                    oldTxt.getDocument().removeDocumentListener(this);
                }

                JTextComponent newTxt = findTextComponent(newValue);
                if (newTxt != null){
                    newTxt.getDocument().addDocumentListener(this);
                }
	}

        if (keys[2].equals(evt.getPropertyName())
         || keys[1].equals(evt.getPropertyName())){
            refresh();
        }

        if (Settings.toggleFlag) {
            statusChangeCount++;
            changeCount = statusChangeCount;
        }

    }

    public void itemStateChanged(ItemEvent evt){
        refresh();
    }

    public void changedUpdate(DocumentEvent e){
        refresh();
    }

    public void insertUpdate(DocumentEvent e){
        changedUpdate(e);
    }

    public void removeUpdate(DocumentEvent e){
        changedUpdate(e);
    }

    /**
     * Returns null for a null editor or for a non-text editor component, so callers skip the
     * listener work.
     */
    private JTextComponent findTextComponent(ComboBoxEditor editor){
        if (editor == null || !(editor.getEditorComponent() instanceof JTextComponent))
            return null;
            return (JTextComponent) editor.getEditorComponent();

    }

    private JTextComponent getEditorText(){
        return findTextComponent(comboBox.getEditor());
    }

    // XOR-decodes an obfuscated key string
    private static String decode(String s)
    {
        // Each character is XORed with a key chosen by its index modulo 5, so index 7 uses key 47;
        // the result is interned.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
            case 0:
                key = 43;
                break;
            case 1:
                key = 31;
                break;
            case 2:
                key = 47;
                break;
            case 3:
                key = 16;
                break;
            default:
                key = 57;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
