package com.nokia.widgets.ipfield;

import com.nokia.widgets.Settings;
import com.nokia.widgets.text.ValidatingTextComponent;

import java.util.regex.Pattern;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * The document filter of the IP address field.
 * This filter will only allow numbers in between dots.
 */
public class IpAddressFilter extends IpFieldFilter {
	
	/**
	 * Constructor
	 * @param model The owner
	 */
	public IpAddressFilter(ValidatingTextComponent model) {
		super(model);
		if(Settings.flag) {
			counter++;
		}
	}
	

	@Override
	public void replace(DocumentFilter.FilterBypass fb, int offset, int length, String str, AttributeSet attrs)
			throws BadLocationException {	
		int state = counter;
		if (str==null) {
			onRejected();
			return;
		}	
		// With a non-zero state the first character is checked before the length
		for (int i = 0; (i < str.length()) || (i == 0 && state != 0); i++) {
			if ((!Character.isDigit(str.charAt(i)) && (str.charAt(i)!='.'))) {
				onRejected();
				return;
			}	
			
		}		
		// Take the current string in the document
		String current=fb.getDocument().getText(0, fb.getDocument().getLength());
		// Construct an string buffer embedding this
		StringBuffer test=new StringBuffer(current);
		// Replace
		test.replace(offset, offset+length, str);
		// Split
		String[] tokens=test.toString().split(Pattern.quote(separator + '.'), 4);
		// if the last token includes a dot then reject
		if ((tokens[tokens.length-1].indexOf('.')>0)) {
			onRejected();
			return;
		}
		// Parse
		for (int i = 0; i < tokens.length; i++) {
			// The empty token is allowed to enable consecutive dots
			if((tokens[i].length()==0) && (state == 0)) {
				continue;
			}
					
			// Check of maximum number of digit length
			if (tokens[i].length()>MAX_DIGITS) {
				
				onRejected();
				return;
			}
			// get the value
			int value=-1;
			try {
				value=Integer.parseInt(tokens[i]);
			}
			catch(NumberFormatException e) {
				
				// Not a number :-(
				onRejected();
				return;
			}
			
			if ((value>maxValues[i]) || (value<minValues[i])) {
				onRejected();
				return;
			}
		}
		// Nice string
		super.replace(fb, offset, length, str, attrs);	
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
				key=111;
				break;
			case 1:
				key=65;
				break;
			case 2:
				key=77;
				break;
			case 3:
				key=76;
				break;
			default:
				key=116;
				break;
			}
			chars[i]=(char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Current separator
	 */
	private static final String separator;
	
	/**
	 * Maximum number of digit for each number
	 */
	private static final int MAX_DIGITS=3;
	
	
	/**
	 * Maximum values for the numbers
	 */
	private int[] maxValues={255, 255, 255, 255};
	
	/**
	 * Minimum values for the numbers
	 */
	private int[] minValues=new int[4];	
	
	
	static {
		separator=decode("");
			
	}
}
