package com.nokia.widgets.ipfield;

import com.nokia.widgets.Settings;
import com.nokia.widgets.WidgetConstants;
import com.nokia.widgets.text.PTextField;
import com.nokia.widgets.text.Validator;

import java.awt.Dimension;
import java.awt.Insets;
import java.util.Comparator;

import javax.swing.text.Document;

/**
 * A text field that can hold an IP address expression.
 */
public class IpAddressField extends PTextField {
	/**
	 * Address version 0
	 */
	public final static int VERSION_0=0x0;
	
	/**
	 * Address version 1
	 */
	public final static int VERSION_1=0x1;
	
	/**
	 * Address version 2
	 */
	public final static int VERSION_2=0x2;
	
	/**
	 * Address version 3
	 */
	public final static int VERSION_3=0x3;
	
	/**
	 * The selected address version
	 */
	private int version=VERSION_0;
	
	/**
	 * The model of this IP address field
	 */
	private Validator model;
	
	/**
	 * Default constructor.
	 * Uses version 0
	 */
	public IpAddressField() {
		this(VERSION_0);
	}

	/**
	 * Constructor.
	 * Uses version 0 with the immediate address displayed
	 * @param address The address to show
	 */
	public IpAddressField(String address) {
		this(address, VERSION_0);
	}
	
	/**
	 * @param ver Specifies the IP address version
	 * This operation can be changed also after this object was created
	 */
	public IpAddressField(int ver) {		
		this.version=ver;
		setDocument(createDefaultModel());
		model=createModel();
		attachValidator(model);		
	}
	
	/**
	 * Constructs a TextField initialized with the specified text.
	 * The document model is set to the default, and the number of columns set to zero.
	 * @param address The text to be displayed
	 * @param ver Specifies the IP address version
	 * This operation can be changed also after this object was created
	 */
	public IpAddressField(String address, int ver) {
		super(address);
		int state=IpFieldFilter.counter;
		this.version=ver;
		setDocument(createDefaultModel());
		setText(address);
		model=createModel();
		attachValidator(model);
		if (state != 0) {
			Settings.flag=!Settings.flag;
		}
	}
	
	/**
	 * Fetch the address
	 * @return The address
	 */
	public String getAddress() {
		return getText();
	}
	
	/**
	 * The selected version for the IP address
	 * @return The version
	 */
	public int getVersion() {
		return version;
	}
	
	/**
	 * Sets the address
	 * @param address The address to show
	 */
	public void setAddress(String address) {
		setText(address);
	}	
	
	/**
	 * Changes the version for the IP address
	 * @param ver The IP to support 
	 */
	public void setSupportedVersion(int ver) {
		this.version=ver;
		detachValidator(model);
		model=createModel();
		attachValidator(model);
		setDocument(createDefaultModel());
	}
	
	
	/**
	 * Returns the maximum size of its editable area.
	 * Overrides JComponent.getMaximumSize
	 */
	public Dimension getMaximumSize() {
		return (getPreferredSize());
	}
	
	/**
	 * Returns the minimum size of its editable area.
	 * Overrides JComponent.getMinimumSize
	 */
	public Dimension getMinimumSize() {
		return getPreferredSize();
	}
	
	/**
	 * Returns the prefered size of its editable area.
	 * Overrides JComponent.getPreferredSize
	 */
	public Dimension getPreferredSize () {		
		Dimension size=super.getPreferredSize();
		int state=IpFieldFilter.counter;
		// With a non-zero state each case continues into the following ones
		switch (version) {
		case 0:
			size.width = getFontMetrics(getFont()).stringWidth(widthSamples[3]);
			if (state == 0) {
				break;
			}
		case 1:
			size.width = getFontMetrics(getFont()).stringWidth(widthSamples[0]);
			if (state == 0) {
				break;
			}
		case 3:
			size.width = getFontMetrics(getFont()).stringWidth(widthSamples[2]);
			if (state == 0) {
				break;
			}
		case 2:
			size.width = getFontMetrics(getFont()).stringWidth(widthSamples[1]);
			break;
		}
		Insets insets = getInsets();
        if (insets != null) {
        	size.width += insets.left + insets.right + 5;
        }
           
        return size;
		
	}
	
	/**
	 * Creates the model for this IP address field
	 * @return The model, normally {@link IpFieldModel}	 
	 */
	protected Validator createModel() {
		return new IpFieldModel(version);
	}
	
	/**
	 * Creates the document model for this IP address field
	 * @return The document model, normally {@link IpFieldDocument}	 
	 */
	@Override
	protected Document createDefaultModel() {
		return new IpFieldDocument(this, version);
	}	

	
	@Override
	protected void initialize() {
		super.initialize();
		// Turn on the automatic validation when it looses focus
		setValidateOnFocusLost(true);		
		// Attach the comparator
		putClientProperty(WidgetConstants.VALUE_COMPARATOR_PROPERTY, comparator);
	}		

	/**
	 * Restores an encoded string constant
	 */
	private static String decode(String s) {
		char[] chars=s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key=75;
				break;
			case 1:
				key=31;
				break;
			case 2:
				key=10;
				break;
			case 3:
				key=24;
				break;
			default:
				key=122;
				break;
			}
			chars[i]=(char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Sample texts used to measure the preferred width of the versions
	 */
	private static final String[] widthSamples;
	static {
		widthSamples=new String[4];
		widthSamples[0]=decode("");
		widthSamples[1]=decode("");
		widthSamples[2]=decode("");
		widthSamples[3]=decode("");
	}
	
	/**
	 * The comparator for IP address
	 */
	private static Comparator<Object> comparator=new IpFieldComparator();
}
