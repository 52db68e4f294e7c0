package com.nokia.widgets.ipfield;

import java.awt.Insets;

import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalComboBoxEditor;

/**
 * IP address combo box editor.
 * This editor is designed to work for the IP address field.
 *
 */
public class IpAddressEditor extends MetalComboBoxEditor {
	
	/**
	 * IP address field that fits into being used into an IP address combo box.
	 *
	 */
	private static class IpAddressEditorField extends IpAddressField {
		
		/**
		 * Normal constructor.
		 * Creates an empty field with the editor border and margin.
		 * 
		 */
		public IpAddressEditorField() {
			super("");
			setBorder(UIManager.getBorder(borderKey));
			setMargin(margin);
		}				
		
		/**
		 * Alters the text but only if it is different - minimize overhead when adding the same text.
		 * @param text The text to show
		 */
		@Override
		public void setText(String text) {
			if (!getText().equals(text)) {
				super.setText(text);
			}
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
					key=7;
					break;
				case 1:
					key=23;
					break;
				case 2:
					key=8;
					break;
				case 3:
					key=17;
					break;
				default:
					key=74;
					break;
				}
				chars[i]=(char) (chars[i] ^ key);
			}
			return new String(chars).intern();
		}
		
		/**
		 * Key of the border in the UI defaults
		 */
		private final static String borderKey=decode("");
		
		/**
		 * Margin for the editor field
		 */
		private final static Insets margin=new Insets(0, 3, 0, 6);
    	    	    	    		    	  
	}
	
	
	/**
	 * Constructor.
	 * The only editor used is the single {@link JTextField}. 
	 */
	public IpAddressEditor() {
		// Sets the current one
		editor=new IpAddressEditorField();
	}
	

}
