package com.nokia.widgets;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import com.nokia.widgets.icons.CloseIcon;
import com.nokia.widgets.infotip.InfoTip;
import com.nokia.widgets.labels.LabelFactory;
import com.nokia.widgets.layout.FormLayout;
import com.nokia.widgets.slidingpanel.SlidingPanel;
import com.nokia.widgets.util.Messages;

/**
 * Description: A titled message panel is a special multi-line label component which
 * can be used to display informative, warning or error messages in various parts of 
 * the user interface. The message panel is sliding panel with expanding/collapsing
 * behavior.
 */
public class TitledMessagePanel extends SlidingPanel {

    /** The id of the informational type. */
    public static final int TYPE_INFO = 0;
    
    /** The id of the warning type. */
    public static final int TYPE_WARNING = 1;
    
    /** The id of the error type. */
    public static final int TYPE_ERROR = 2;

    /** The title. */
    protected String title;                    

    /** The message component. */
    protected JComponent message;                 
    
    /** The message icon. */
    protected Icon icon;  

    /** The infotip. */
    protected InfoTip infotip;

    /** Whether to show the close button. */
    private boolean closeVisible;

    /**
     * The listener for the close button (set up using 
     * {@link #setCloseVisible(boolean, ActionListener)} method).
     */
    private ActionListener closeListener;
    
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
                    key = 113;
                    break;
                case 1:
                    key = 87;
                    break;
                case 2:
                    key = 19;
                    break;
                case 3:
                    key = 4;
                    break;
                default:
                    key = 3;
                    break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            decoded[n] = new String(chars).intern();
        }
        strings = decoded;
    }

    /**
     * Creates a new titled message panel with specified title, message and message type.
     * 
     * @param title the title
     * @param message the message
     * @param type the message type, one of {@link #TYPE_INFO}, {@link #TYPE_WARNING} and {@link #TYPE_ERROR}
     */
    public TitledMessagePanel(String title, String message, int type) {
        setContents(title, LabelFactory.createTextLabel(message), iconForType(type));
    }
    
    /**
     * Creates a new titled message panel with specified title, message and message icon.
     * 
     * @param title the title
     * @param message the message
     * @param icon the message icon
     */
    public TitledMessagePanel(String title, String message, Icon icon) {
        setContents(title, LabelFactory.createTextLabel(message), icon);
    }
    
    /**
     * Creates a new titled message panel with specified title, custom message and message type.
     * 
     * @param title the title
     * @param message the message
     * @param type the message type, one of {@link #TYPE_INFO}, {@link #TYPE_WARNING} and {@link #TYPE_ERROR}
     * 
     * @see #TitledMessagePanel(String, String, int)
     * @see #TitledMessagePanel(String, String, Icon)
     * @see #TitledMessagePanel(String, JComponent, Icon)
     */
    public TitledMessagePanel(String title, JComponent message, int type) {
        setContents(title, message, iconForType(type));
    }
    
    /**
     * Creates a new titled message panel with specified title, custom message and icon.
     * 
     * @param title the title
     * @param message the message
     * @param icon the message icon
     * 
     * @see #TitledMessagePanel(String, String, int)
     * @see #TitledMessagePanel(String, String, Icon)
     * @see #TitledMessagePanel(String, JComponent, int)
     */
    public TitledMessagePanel(String title, JComponent message, Icon icon) {
        setContents(title, message, icon);
    }
    
    /**
     * Sets the text of the info tip available as part of this message panel.
     * 
     * @param infotipText the text
     */
    public void setInfotipText(String infotipText) {
        if (infotip == null) {
            infotip = new InfoTip(this, ""); 
        }
        infotip.setTipContent(infotipText);
    }

    /**
     * Sets the info tip to show info about message panel. If there's an old info tip installed,
     * it is destroyed.
     * @param infotip the new info tip
     * 
     * @see #setInfotipText(String)
     */
    public void setInfotip(InfoTip infotip) {
        if (this.infotip != null) {
            this.infotip.dispose();
        }
        this.infotip = infotip;
    }
    
    /**
     * Sets whether the close button is visible. When clicked, the close button 
     * additionally calls the specified {@linkplain ActionListener}.
     * 
     * @param visible {@code true} to have close button visible
     * @param listener action listener for the closeButton
     */
    public void setCloseVisible(boolean visible, ActionListener listener) {
        closeVisible = visible;
        closeListener = listener;
        
        // Need to rebuild the layout to add the close button
        rebuildLayout();
    }

    /**
     * Returns the title.
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets the title. 
     * @param title the new title
     */
    public void setTitle(String title) {
        this.title = title;
        
        // Need to rebuild the layout to modify the title text
        rebuildLayout();
    }

    /**
     * Returns the text in the message text label.
     * @return the message text
     * 
     * @see #getMessageComponent()
     * @see #setMessageText(String)
     * @see #setMessageComponent(JComponent)
     */
    public String getMessageText() {
    	return (message instanceof LabelFactory) ? ((LabelFactory)message).getText() : null;
    }
    
    /**
     * Returns the message component.
     * @return the message component
     * 
     * @see #setMessageText(String)
     * @see #setMessageComponent(JComponent)
     * @see #getMessageText()
     */
    public JComponent getMessageComponent() {
    	return message;
    }
    
    /**
     * Sets the text of the message text label.
     * @param message the text
     * 
     * @see #setMessageComponent(JComponent)
     * @see #getMessageText()
     * @see #getMessageComponent()
     */
    public void setMessageText(String message) {
        this.message = LabelFactory.createTextLabel(message);
        
        // Need to rebuild the layout to modify the text
        rebuildLayout();
    }

    /**
     * Sets the message component in the message text area.
     * @param message the message component
     * 
     * @see #setMessageText(String)
     * @see #getMessageText()
     * @see #getMessageComponent()
     */
    public void setMessageComponent(JComponent message) {
        this.message = message;
        
        // Need to rebuild the layout
        rebuildLayout();
    }
    
    /**
     * Returns the icon.
     * 
     * @return the icon
     */
    public Icon getIcon() {
    	return icon;
    }
    
    /**
     * Sets the icon in the message panel.
     * 
     * @param icon the icon
     */
    public void setIcon(Icon icon) {
    	this.icon = icon;
    	
    	// Need to rebuild the layout to modify the icon
    	rebuildLayout();
    }

    /**
     * Dismisses (hides) the message panel.
     * 
     * @see #restore()
     */
    public void dismiss() {
        collapse();
    }

    /**
     * Restores (shows) the message panel.
     * 
     * @see #dismiss()
     */
    public void restore() {
        expand();
    }
    
    /**
     * Returns whether the message panel is open, that is, whether it is visible to the user.
     * 
     * @return {@code true} if the message panel is visible, {@code false} otherwise
     */
    public boolean isOpen() {
        return isExpanded();
    }
    
    /**
     * Sets the actual contents of the message panel. The panel is then rebuilt.
     * @param title the title
     * @param message the message component
     * @param icon the message icon
     */
    protected void setContents(String title, JComponent message, Icon icon) {
        this.title = title;
        this.message = message;
        this.icon = icon;
        rebuildLayout();
    }
    
    /**
     * Returns the icon for given message type.
     * @param messageType type id: {@link #TYPE_INFO}, {@link #TYPE_WARNING} or {@link #TYPE_ERROR}
     * @return an icon for the message type
     */
    protected Icon iconForType(int messageType) {
        Icon icon;
        if (messageType == TYPE_INFO) {
            icon = Messages.getIcon(strings[3]);
        } else
        if (messageType == TYPE_ERROR) {
            icon = Messages.getIcon(strings[4]);
        } else {
            icon = Messages.getIcon(strings[5]);
        }
        return icon;
    }

    /**
     * Rebuilds the layout using current title, message and icon.
     */
    protected void rebuildLayout() {
        // Rebuild user interface
        removeAll();
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        
        JPanel contentPanel = new JPanel(new FormLayout(2, 6, 6, 6, 6));
        contentPanel.setBackground(new Color(255,245,201));
        
        // Add icon
        contentPanel.add(new LabelFactory(icon));
        
        // Add title
        contentPanel.add(LabelFactory.createBoldLabel(title));
        
        // Add empty label
        contentPanel.add(new LabelFactory());
        
        // Add message
        contentPanel.add(message);
        
        add(contentPanel, strings[2]);

        // Add close button if needed
        if (closeVisible) {
            JButton closeButton = new JButton(new CloseIcon());
            closeButton.putClientProperty(strings[1], Boolean.TRUE);
            closeButton.setDefaultCapable(false);
            closeButton.setFocusable(false);
            closeButton.setMargin(new Insets(0, 0, 0, 0));    
            closeButton.setBorder(BorderFactory.createEmptyBorder(1, 0, 0, 1));
            closeButton.setAlignmentY(Component.TOP_ALIGNMENT);
            closeButton.setFocusPainted(false);
            closeButton.setContentAreaFilled(false);
            
            closeButton.addActionListener(new CloseListener(this));
            if (closeListener != null) {
                closeButton.addActionListener(closeListener);
            }
            
            JPanel closeButtonPanel = new JPanel();
            closeButtonPanel.add(closeButton);
            closeButtonPanel.setBackground(new Color(255,245,201));
            add(closeButtonPanel, strings[0]);
        }
        
        revalidate();
        repaint();
    }
}
