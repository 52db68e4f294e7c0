package com.nokia.widgets;

import java.awt.Component;
import java.lang.reflect.Method;

import javax.swing.AbstractButton;
import javax.swing.Icon;

import com.nokia.widgets.layout.GroupedFlowLayout;
import com.nokia.widgets.util.ComponentUtil;

/**
 * Description: A button bar panel is a special kind of panel container 
 * that contains command buttons. Command buttons can be grouped into
 * three groups.
 */

public class ButtonBarPanel extends Settings {
	
	private static final String strings[];
    static {
        // Decodes the obfuscated string table
        String[] encoded = { "", "", "", "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                case 0:
                    key = 58;
                    break;
                case 1:
                    key = 66;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 127;
                    break;
                default:
                    key = 55;
                    break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            decoded[n] = new String(chars).intern();
        }
        strings = decoded;
    }
	
	

    /**
     * Creates a new button bar panel.
     */
    public ButtonBarPanel() {
        this(null, null, null);
    }

    /**
     * Creates a new button bar panel. Property <b>visibleUpperEdge</b> is set to {@code true}.
     *
     * @param first a first group of buttons
     * @param second a second group of buttons
     * @param third a third group of buttons
     */
    public ButtonBarPanel(AbstractButton[] first, AbstractButton[] second, AbstractButton[] third) {
        GroupedFlowLayout layout = new GroupedFlowLayout();
        setLayout(layout);
        
        if (ComponentUtil.isRightToLeft(this)) {
        	layout.setVerticalMargin(11);
        }

        // Add buttons
        addButtons(first, strings[4]);
        addButtons(second, strings[5]);
        addButtons(third, strings[3]);
        	
        // Set panel type
        setPanelType(PanelStyle.DEFAULT);
        
        // Set property values
        setVisibleUpperEdge(true);
        setVisibleLeadingEdge(false);
        setVisibleTrailingEdge(false);
        setVisibleLowerEdge(false);
    }

    /**
     * Adds custom buttons to given group.
     *
     * @param buttons the buttons
     * @param group the group
     */
    private void addButtons(AbstractButton[] buttons, String group) {
        if (buttons == null || buttons.length < 1) {
            return;
        }
        for (int i = 0; i < buttons.length; i++) {
            add(buttons[i], group);
        }
    }

    /**
     * Returns a button with given index. The index for first button is 0. 
     *
     * @param index index of the button
     * @return a button with given index or {@code null} if there is no button with given index.
     */
    public AbstractButton getButton(int index) {
        for (int i = 0, j = 0; j < getComponents().length; j++) {
            Component c = getComponent(j);
            if (c instanceof AbstractButton) {
                if (i == index) {
                    return (AbstractButton) c;
                }
                i++;
            }
        }
        return null;
    }
    
    /**
     * Returns the first button whose looked-up string property equals the given value.
     *
     * @param value the value to match
     * @return a button or {@code null} if not found
     */
    public AbstractButton findButtonByValue(String value) {
        return findButton(strings[1], value);
    }
    
    /**
     * Returns the first button whose looked-up string property equals the given key.
     *
     * @param key the key to match
     * @return a button or {@code null} if not found
     */
    public AbstractButton findButtonByKey(String key) {
        return findButton(strings[0], key);
    }
    
    /**
     * Returns a button with given icon.
     *
     * @param icon button's icon
     * @return a button or {@code null} if not found
     */
    public AbstractButton findButtonByIcon(Icon icon) {
        return findButton(strings[2], icon);
    }

    /**
	 * Returns the first {@link AbstractButton abstract button} whose getter method, looked up
     * by name using {@link Class#getMethod(String, Class...)}, returns a value equal to the given object.
     * 
     * @param methodName name of the getter method
     * @param value the value to match
     * 
     * @return the component, or {@code null} if component is not found or the lookup fails.
	 */
	private AbstractButton findButton(String methodName, Object value) {
		for (int i = 0; i < getComponents().length; i++) {
			try {
				if (getComponents()[i] instanceof AbstractButton) {
					AbstractButton button = (AbstractButton)getComponents()[i];
					Method getter = button.getClass().getMethod(methodName, (Class[])null);
					if (value.equals(getter.invoke(button, (Object[])null))) {
						return button;
					}
				}
			}
	        catch (Exception ex) {
	            return null;
	        }
		}
		return null;
	}
}
