/*
 * Lets the user edit a date picker's value as text. A PTextField replaces the combo box editor's
 * field and is validated against the picker's date format. On each document change, text that
 * parses is passed to the picker. setPicker must be called before validation or document events
 * arrive, because both dereference the picker.
 */
package com.nokia.widgets.datepicker;

import com.nokia.widgets.WidgetConstants;
import com.nokia.widgets.text.PTextField;
import com.nokia.widgets.text.InvalidInputException;
import com.nokia.widgets.text.Validator;
import com.nokia.widgets.text.ValidationInput;
import com.nokia.widgets.util.Messages;
import com.nokia.widgets.util.PropertyUtil;

import java.awt.Component;
import java.awt.Insets;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.logging.Logger;

import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.basic.BasicComboBoxEditor;

public class DatePickerEditor extends BasicComboBoxEditor implements Validator, DocumentListener {

	private DatePicker picker;

	public DatePickerEditor() {
		super();

		// A nine-column field whose setText skips text equal to the current text. Reapplying the
		// same value then fires no remove and insert events, and so triggers no changedUpdate
		// round trip to the picker.
		editor = new PTextField("",9) {
			public void setText(String aText) {
				if (getText().equals(aText)) {
					return;
				}
				super.setText(aText);
			}
		};

		editor.setMargin(new Insets(0, 3, 0, 6));
		editor.setBorder(UIManager.getBorder(STRINGS[5]));
		editor.putClientProperty(STRINGS[4], Boolean.TRUE);
		editor.addFocusListener(this);
		((PTextField) editor).setValidateOnFocusLost(true);
		((PTextField) editor).addValidator(this);
		((PTextField) editor).addDocumentListener(this);
	}

	public Component getEditorComponent() {

		// Reapplies the picker's alignment property each time the component is requested, unless
		// that value equals the default alignment.
		Integer alignment = PropertyUtil.getIntegerProperty(picker, STRINGS[1]);
		if (!WidgetConstants.DEFAULT_ALIGNMENT.equals(alignment)) {
			editor.setHorizontalAlignment(alignment);
		}

		// Marks the field with a client property while the picker's popup is showing.
		if (picker != null && picker.isPopupVisible()) {
			editor.putClientProperty(STRINGS[2], Boolean.TRUE);
		}

		return super.getEditorComponent();
	}

	void setPicker(DatePicker picker) {
		this.picker = picker;
	}

	private String currentText() {
		// A null item becomes empty text, so validation and parsing never receive null.
		return getItem() != null ? getItem().toString() : ""; //$NON-NLS-1$
	}

	@Override
	public void validate(ValidationInput aInput) throws InvalidInputException {
		String text = currentText();
		try {
			// Empty text passes validation; any other text must parse with the picker's current
			// date format.
			if (text.length() > 0) {
				picker.getDateFormat().parse(text);
			}
		} catch (Exception ex) {
			// With a SimpleDateFormat the message shows its pattern uppercased, so dd.MM.yyyy
			// appears as DD.MM.YYYY. Any other format produces an exception with no message.
			if (picker.getDateFormat() instanceof SimpleDateFormat) {
				String message = Messages.getString(STRINGS[3]);
				throw new InvalidInputException(MessageFormat.format(message, ((SimpleDateFormat) picker.getDateFormat()).toPattern().toUpperCase()));
			} else {
				throw new InvalidInputException();
			}
		}
	}

	/**
	 * Insertions and removals both go through changedUpdate, so every edit is parsed again.
	 */
	public void insertUpdate(DocumentEvent aEvent) {
		changedUpdate(aEvent);
	}

	public void removeUpdate(DocumentEvent aEvent) {
		changedUpdate(aEvent);
	}

	public void changedUpdate(DocumentEvent aEvent) {
		String text = currentText();
		try {
			// Only text that parses reaches setDateText. A failed parse leaves the picker's date
			// as it was, and empty text is included since DateFormat.parse rejects it.
			picker.getDateFormat().parse(text);
			picker.setDateText(text);
		} catch (ParseException ex) {
			Logger.getLogger(new StringBuilder(STRINGS[0]).append(ex.getMessage()).toString());
		}
	}

	private static final String STRINGS[];
	static {
		// Six strings, each character XOR-ed with one of five keys chosen by its index modulo 5,
		// then interned. Their order fixes which meaning each STRINGS index above refers to.
		String[] encoded = { "", "", "", "", "", "" };
		String aobj[] = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			char[] ac = encoded[i].toCharArray();
			for (int l = 0; l < ac.length; l++) {
				char c = ac[l];
				switch (l % 5) {
				case 0:
					ac[l] = (char)(c ^ 0x46);
					break;

				case 1:
					ac[l] = (char)(c ^ 0x44);
					break;

				case 2:
					ac[l] = (char)(c ^ 0x7b);
					break;

				case 3:
					ac[l] = (char)(c ^ 0x5a);
					break;

				default:
					ac[l] = (char)(c ^ 0x76);
					break;
				}
			}
			aobj[i] = (new String(ac)).intern();
		}
		STRINGS = aobj;
	}

}
