/*
 * Filters every insertion and replacement on the text that would result from it, and refuses the
 * edit silently when that text fails isAcceptable. The text is rebuilt by edited before the check,
 * so subclasses see whole candidate values, not single keystrokes.
 */
package com.nokia.widgets.text;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A plain document that accepts only digits. An insertion or replacement whose
 * resulting text is not accepted by {@link #isAcceptable(String)} is ignored;
 * subclasses widen or narrow the accepted text by overriding it.
 */
public class NumericDocument extends PlainDocument {

    @Override
    public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
        // A null string is dropped without any check.
        if (str != null && isAcceptable(edited(offset, 0, str))) {
            super.insertString(offset, str, a);
        }
    }

    @Override
    public void replace(int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
        // A null replacement counts as empty, so a pure deletion is still checked. Removing the
        // "." of "1.5" is judged on "15", for example.
        if (isAcceptable(edited(offset, length, text == null ? "" : text))) {
            super.replace(offset, length, text, attrs);
        }
    }

    /** Returns true when the document may hold the given (possibly unfinished) text. */
    protected boolean isAcceptable(String text) {
        // The empty string matches, so the field can always be cleared.
        return text.matches("\\d*");
    }

    private String edited(int offset, int length, String str) throws BadLocationException {
        // Reads the current content each call so the candidate reflects the document as it is now.
        String text = getText(0, getLength());
        // Splices the new string over the replaced span. For "1234", offset 1, length 2 and "9",
        // the result is "194".
        return text.substring(0, offset) + str + text.substring(offset + length);
    }
}
