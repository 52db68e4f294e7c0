package com.nokia.laf;

import java.awt.Color;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicPanelUI;
import javax.swing.tree.TreeCellRenderer;

import com.nokia.laf.borders.EmptyPanelBorder;
import com.nokia.laf.borders.TransparentPanelBorder;
import com.nokia.laf.util.BackgroundPainter;
import com.nokia.laf.util.GraphicsUtils;
import com.nokia.widgets.PanelStyle;
import com.nokia.widgets.util.PropertyUtil;

/**
 * A UI class for JPanels
 * 
 */
public class NokiaPanelUI extends BasicPanelUI implements PropertyChangeListener
{

    /**
     * Singleton instance
     */
    private static NokiaPanelUI instance = new NokiaPanelUI();

    private Color primaryBackground;

    private Color secondaryBackground;
    private Color tertiaryBackground;

    /**
     * Protected constructor (use createUI() for instance retrieval).
     */
    protected NokiaPanelUI()
    {
    }

    /**
     * Returns the singleton instance of this UI class.
     * 
     * @param b
     *            the component to create its UI.
     * @return instance of this UI class.
     */
    public static ComponentUI createUI(JComponent b) {
        return instance;
    }

    /**
     * Installs this UI for the passed component, registers it as a property
     * change listener and updates the background.
     * 
     * @param c
     *            The component for which this UI will be installed.
     */
    public void installUI(JComponent c) {
        super.installUI(c);
        c.addPropertyChangeListener(this);
        updateBackground(c);
    }

    /**
     * Uninstalls the UI by uninstalling listeners.
     * 
     * @param c
     *            The component for which this UI will be uninstalled.
     */
    public void uninstallUI(JComponent c) {
        super.uninstallUI(c);
        c.removePropertyChangeListener(this);
    }

    /**
     * Installs the default colors and the opaque property.
     * 
     * @see javax.swing.plaf.basic.BasicPanelUI#installDefaults
     */
    public void installDefaults(JPanel p) {
        super.installDefaults(p);

        // Load default colors
        primaryBackground = UIManager.getColor(lookupKeys[6]);
        secondaryBackground = UIManager.getColor(lookupKeys[4]);
        tertiaryBackground = UIManager.getColor(lookupKeys[5]);

        // For JTree renderers that are JPanel instances
        if(p instanceof TreeCellRenderer)
        {
            p.setOpaque(true);
        }
        
        // Panels with transparent borders are not opaque
        if(p.getBorder() instanceof TransparentPanelBorder)
        {
            p.setOpaque(false);
        }

    }

    /**
     * Uninstalls defaults set by the installDefaults method.
     * 
     * @param p
     *            the component for which defaults are to be uninstalled.
     */
    public void uninstallDefaults(JPanel p) {
        super.uninstallDefaults(p);
        
        primaryBackground = null;
        secondaryBackground = null;
        tertiaryBackground = null;
        
    }

    /**
     * Defines the names of properties used by this class.
     */
    private static final String[] lookupKeys;
    static {
        String[] lookupKeysTemp = new String[] {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("") };        
        
        lookupKeys = lookupKeysTemp;
    }

    /**
     * Decodes an encoded property name.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 56;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 89;
                    break;
                case 3:
                    key = 110;
                    break;
                default:
                    key = 105;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }

    /**
     * Updates the passed component when one of its properties are changed.
     * 
     * @param evt
     *            the event
     */
    public void propertyChange(PropertyChangeEvent evt) {

        String property = evt.getPropertyName();

        if (property.equals(lookupKeys[10]) || property.equals(lookupKeys[9])) {
            updateBackground((JComponent) evt.getSource());
        }

        if (lookupKeys[8].equals(evt.getPropertyName()) && evt.getNewValue() != null) {
            // If the panel have a transparent border the background does not
            // have to be painted.
            JComponent panel = (JComponent) evt.getSource();
            if (!(panel.getBorder() instanceof TransparentPanelBorder)) {
                return;
            }
            panel.setOpaque(false);
            if (NokiaLookAndFeel.flag == 0) {
                return;
            }
        }

        // Replace the border with an empty panel border
        if (lookupKeys[7].equals(evt.getPropertyName())) {
            ((JComponent) evt.getSource()).setBorder(new EmptyPanelBorder());
        }

    }

    /**
     * Paints the background of the JPanel if opaque is set to true, paints the
     * border if an instance of TransparentPanelBorder is set.
     * 
     * @see javax.swing.plaf.basic.BasicPanelUI#update
     */
    public void update(Graphics g, JComponent c) {

        int flag = NokiaLookAndFeel.flag;

        // Leaving this block early skips the remaining background painting
        opaque:
        if (c.isOpaque()) {
	        // Get the style
	        int style = PropertyUtil.getIntegerProperty(c, lookupKeys[3]);
	       
	        if (PropertyUtil.getBooleanProperty(c, lookupKeys[2])) {
	            BackgroundPainter.paintLevel(c, g, 1);
	            BackgroundPainter.paintShape(c, g, GraphicsUtils.createShape(c, 
	            		2, 1, c
	                    .getWidth() - 4, c.getHeight() - 4));
	            if (flag == 0) {
	                break opaque;
	            }
	        }
	        if (c.getBackground() instanceof UIResource && 
				!(c.getParent() instanceof CellRendererPane) &&
				style != PanelStyle.PRIMARY.intValue()) {
	            
	            BackgroundPainter.paintBackground(c, g);
	            
	            if (flag != 0) {
	            	g.setColor(c.getBackground());
	                g.fillRect(0, 0, c.getWidth(), c.getHeight());
	            }
	        
	        } else {
	            g.setColor(c.getBackground());
	            g.fillRect(0, 0, c.getWidth(), c.getHeight());
	        }
        }

        if (c.getBorder() instanceof TransparentPanelBorder) {
            ((TransparentPanelBorder) c.getBorder()).paint(g, c);
        }

        GraphicsUtils.paintOverlay(g, c);

        paint(g, c);
    }

    /**
     * Applies the rendering hints and paints the panel.
     * 
     * @param g
     *            the target Graphics instance
     * @param c
     *            the component to paint
     * @see javax.swing.plaf.basic.BasicPanelUI#paint
     */
    public void paint(Graphics g, JComponent c) {

        // set up rendering hints:
        NokiaLookAndFeel.applyRenderingHints(g);
        super.paint(g, c);
    }

    /**
     * Updates the passed component's background according to its type
     * property, unless the background was set by the client.
     * 
     * @param c
     *            the component which has to be updated.
     */
    private void updateBackground(JComponent c) {

        int flag = NokiaLookAndFeel.flag;
        Integer type = PropertyUtil.getIntegerProperty(c, lookupKeys[0]);
        Color color = c.getBackground();

        // We don't interfere the client choice
        if (color != null && !(color instanceof UIResource)) {
            return;
        }

        select: {
            if (type.equals(PanelStyle.TERTIARY)) {
                color = tertiaryBackground;
                if (flag == 0) {
                    break select;
                }
            }
            if (type.equals(PanelStyle.SECONDARY)) {
                color = secondaryBackground;
                if (flag == 0) {
                    break select;
                }
            }
            if (type.equals(PanelStyle.PRIMARY)) {
                color = primaryBackground;
                if (flag == 0) {
                    break select;
                }
            }
            if (type.equals(PanelStyle.DEFAULT)) {
                // Default type: chosen by a boolean client property
                Object levelProperty = c.getClientProperty(lookupKeys[1]);
                if (levelProperty != null && levelProperty instanceof Boolean) {
                    color = (Boolean) levelProperty ? secondaryBackground : tertiaryBackground;
                    if (flag != 0) {
                        color = secondaryBackground;
                    }

                } else {
                    color = secondaryBackground;
                }
            }
        }

        c.setBackground(color);

    }

}
