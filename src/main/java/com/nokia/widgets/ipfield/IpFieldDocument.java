/*
 * Plain text document for the IP field whose filter rejects input outside the dotted-address form
 * and reports it to the owning component.
 */
package com.nokia.widgets.ipfield;

import com.nokia.widgets.text.ValidatingTextComponent;

import javax.swing.text.PlainDocument;

/**
 * The document model of the IP address field.
 * It installs the IP address filter, which tells its owner about rejected input.
 */
public class IpFieldDocument extends PlainDocument {

	/**
	 * Constructor.
	 * Every version is typed in the dotted form that {@link IpAddressFilter} admits.
	 * @param owner The field told about rejected input
	 * @param version The address version of the field
	 */
	public IpFieldDocument(ValidatingTextComponent owner, int version) {
		// The filter is installed at construction, so every insert, remove and replace made
		// through the document passes through it.
		setDocumentFilter(new IpAddressFilter(owner));
	}
}
