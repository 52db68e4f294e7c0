package com.nokia.laf;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * Alternative look and feel UI for JRadioButton component.
 * 
 * @see javax.swing.JRadioButton
 * @see LafRadioButtonUI
 * 
 */
public class LafRadioButtonAltUI extends LafRadioButtonUI {
    
    /**
     * Shared instance.
     */
    private static final LafRadioButtonAltUI instance;

    private static final String propertyPrefix;
    private static final String nameKey;
    
    static {
        final String[] encoded = {"", ""};
        final String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            String curKey = encoded[i];
            char[] c = curKey.toCharArray();
            for (int k = 0; k < c.length; k++) {
                switch (k % 5) {
                    case 0:
                        c[k] ^= 104; break;
                    case 1:
                        c[k] ^= 101; break;
                    case 2:
                        c[k] ^= 70; break;
                    case 3:
                        c[k] ^= 96; break;
                    default:
                        c[k] ^= 90; break;
                }
            }
            decoded[i] = new String(c).intern();
        }
        propertyPrefix = decoded[0];
        nameKey = decoded[1];
        instance = new LafRadioButtonAltUI();
    }
    
    /**
     * Create ui for component.
     *
     * @param component JComponent for which needed UI
     * @return Requested UI
     */
    public static ComponentUI createUI(
        final JComponent component) {
        return instance;
    }

    /**
     * Get property prefix used to query UIManager.
     * @return Property prefix
     */
    public String getPropertyPrefix() {        
        return propertyPrefix;
    }
}
