package com.nokia.widgets.ipfield;

import com.nokia.widgets.text.ValidatingTextComponent;

import java.util.regex.Pattern;

import javax.swing.text.DocumentFilter;

/**
 * Base class for document filter used to control the document model of the IP address field.
 *
 */
public abstract class IpFieldFilter extends DocumentFilter {

	/**
	 * Constructor for this document filter
	 * @param comp The validating component
	 */
	public IpFieldFilter(ValidatingTextComponent comp) {
		this.owner=comp;		
		secondPattern=Pattern.compile(patterns[1]);
		firstPattern=Pattern.compile(patterns[0]);		
	}
	
	/**
	 * Enables/disables the notification of text rejection events, by default its turned on
	 * @param notifyOnReject <code>false</code> to disable the event
	 */
	public void setNotifyOnReject(boolean notifyOnReject) {
		this.notifyOnReject=notifyOnReject;
	}
	
	/**
	 * Triggers the rejection event
	 */
	protected void onRejected() {		
		if (notifyOnReject) {
			owner.notifyRejected();
		}
	}
	
	/**
	 * Verifies whether the given character matches the first pattern
	 * @param c The character to verify
	 * @return <code>true</code> if it matches
	 */
	protected boolean matchesFirstPattern(char c) {
		return firstPattern.matcher(new String(new char[] {c})).matches();
	}
	
	/**
	 * Verifies whether the given character matches the second pattern
	 * @param c The character to verify
	 * @return <code>true</code> if it matches
	 */
	protected boolean matchesSecondPattern(char c) {
		return secondPattern.matcher(new String(new char[] {c})).matches();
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
				key=66;
				break;
			case 1:
				key=39;
				break;
			case 2:
				key=74;
				break;
			case 3:
				key=52;
				break;
			default:
				key=57;
				break;
			}
			chars[i]=(char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Patterns
	 */
	private Pattern secondPattern;
	private Pattern firstPattern;
	
	/**
	 * The validating component
	 */
	private ValidatingTextComponent owner;
	
	/**
	 * <code>true</code> if the component should be notified for rejection events
	 */
	private boolean notifyOnReject=true;
	
	/**
	 * Patterns for this filter
	 */
	private static final String[] patterns;
	static {
		patterns=new String[2];
		patterns[0]=decode("");
		patterns[1]=decode("");
	}
	
	public static int counter;
}
