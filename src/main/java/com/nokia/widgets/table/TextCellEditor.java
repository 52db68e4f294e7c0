/*
 * Edits a cell with a DefaultCellEditor built on a JTextField, which passes the value to and from
 * the field as text. editorBorder starts as a black line border.
 */
package com.nokia.widgets.table;

import java.awt.Color;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

/**
 * Cell editor on a text field; its value is the field's text. Subclasses give the field
 * {@link #editorBorder} while it edits.
 */
public class TextCellEditor extends DefaultCellEditor {

    /** The border of the text field while it edits a cell. */
    protected Border editorBorder = new LineBorder(Color.black);

    public TextCellEditor(JTextField textField) {
        super(textField);
    }
}
