/*
 * Tracks whether a text component's text differs from the reference value that StatusBinder keeps.
 * It uses a document listener on the current document plus the inherited property listener.
 * Document edits refresh the status only while a particular client property is present. Replacing
 * the document moves the listener and refreshes at once.
 */
package com.nokia.widgets.text.status;

import java.beans.PropertyChangeEvent;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

public class TextComponentBinder extends StatusBinder implements DocumentListener {

    private JTextComponent textComponent;
    private static final String[] keys = { decode(""), decode("") };
    /**
     * Creates a new instance of TextComponentBinder
     */
    public TextComponentBinder(JTextComponent textComponent) {
        super(textComponent);
        // The field is set before install(), because install reads it.
        this.textComponent = textComponent;
        install();
    }

    public void changedUpdate(DocumentEvent e){
        // Without this client property, edits are ignored and the status is left as it was.
        if(this.textComponent.getClientProperty(keys[1])!=null){
            refresh();
        }
    }

    public void insertUpdate(DocumentEvent e){
        changedUpdate(e);
    }

    public void removeUpdate(DocumentEvent e){
        changedUpdate(e);
    }

        public void propertyChange(PropertyChangeEvent evt){
         
        super.propertyChange(evt);
	// On a document swap the listener moves from the old document to the new one. The status is
	// then recomputed, because the whole text may have changed without any document event.
	if (keys[0].equals(evt.getPropertyName()) && evt.getNewValue() instanceof Document){
	    Document newDoc = (Document)evt.getNewValue();
	    if (newDoc !=null) newDoc.addDocumentListener(this);

	    Document oldDoc = (Document)evt.getOldValue();
            if (oldDoc != null){
	        oldDoc.removeDocumentListener(this);
            }

            refresh();
	}
    }

    protected void uninstall(){
        super.uninstall();
        if (textComponent.getDocument() != null){
	    textComponent.getDocument().removeDocumentListener(this);
        }
    }

    protected void install(){
        super.install();
        if (textComponent.getDocument() != null){
	    textComponent.getDocument().addDocumentListener(this);
        }
    }

    public Object readValue() {
        return textComponent.getText();
    }

    // XOR-decodes an obfuscated key string
    private static String decode(String s)
    {
        // Each character is XORed with a key chosen by its index modulo 5, so index 6 uses key
        // 126; the result is interned.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
            case 0:
                key = 103;
                break;
            case 1:
                key = 126;
                break;
            case 2:
                key = 47;
                break;
            case 3:
                key = 3;
                break;
            default:
                key = 42;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
