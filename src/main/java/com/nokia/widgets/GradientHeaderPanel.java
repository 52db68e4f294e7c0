/*
 * Builds a white header panel that holds a title label, an icon label and a 22x22 close button,
 * and paints a gradient strip and a filled shape behind them. The constructor creates the three
 * children and adds them in order with one shared constraints object. paintComponent reads the
 * title label's current width to size the shape. The static string table is built once at class
 * load and supplies the icon lookup key, the close button's client property key and the fill color
 * key.
 */
package com.nokia.widgets;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.geom.GeneralPath;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;

import com.nokia.laf.util.BackgroundPainter;
import com.nokia.laf.util.GraphicsUtils;
import com.nokia.widgets.icons.CloseIcon;
import com.nokia.widgets.labels.LabelFactory;
import com.nokia.widgets.layout.GridConstraints;
import com.nokia.widgets.util.Messages;

/**
 * Description: A gradient header panel is a simple panel that shows
 * a gradient background, a title, an icon and a close button.
 */
public class GradientHeaderPanel extends Settings {
	/**
	 * Set only in the constructor; paintComponent needs its laid-out width.
	 */
	private JLabel titleLabel;
	private JLabel iconLabel;
	private JButton closeButton;
    private static final String strings[];
    
    static {
        // Decodes the obfuscated string table
        String[] encoded = { "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            // Each char is XORed with a key picked by its position mod 5, e.g. index 7 gives 7 % 5
            // = 2, so key 71.
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                case 0:
                    key = 50;
                    break;
                case 1:
                    key = 126;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 37;
                    break;
                default:
                    key = 91;
                    break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            decoded[n] = new String(chars).intern();
        }
        strings = decoded;
    }
    

    /**
     * Creates a new header panel.
     *
     * @param title the title
     */
    public GradientHeaderPanel(String title) {
        // Create a layout manager
        setLayout(new GridBagLayout());

        // Set colors
        setBackground(Color.WHITE);

        // Insets the children 6 pixels from the top and right edges.
        setBorder(BorderFactory.createEmptyBorder(6,0,0,6));
    
        titleLabel = LabelFactory.createHeaderLabel(title);
        titleLabel.setBorder(BorderFactory.createEmptyBorder(22,0,4,12));

        // Create icon label
        iconLabel = new JLabel(Messages.getIcon(strings[1]));
        iconLabel.setBorder(BorderFactory.createEmptyBorder(6,64,2,12));
        
    	CloseIcon close = new com.nokia.widgets.icons.CloseIcon();
    	close.setStyle(2);
    	
    	closeButton = new JButton(close);
    	closeButton.setFocusable(false);
    	closeButton.putClientProperty(strings[2], true);
    	closeButton.setPreferredSize(new Dimension(22, 22));

    	// GridBagLayout copies the constraints on each add, so changes to c only affect components
    	// added afterwards.
    	GridConstraints c = new GridConstraints();
    	c.weightx = 1.0;
        c.weighty = 0.0;
        c.setAlignment(GridBagConstraints.EAST);

        c.endRow();
        c.weighty = 1.0;
        c.setAlignment(GridBagConstraints.WEST);
        add(titleLabel, c);
        c.nextRow();
        c.setAlignment(GridBagConstraints.EAST);
        add(iconLabel, c);
        
        c.nextRow();
        // Zero horizontal weight gives the close button no extra width, and it sits at the top of
        // its cell.
        c.anchor = GridBagConstraints.NORTH; c.weightx = 0.0;
        add(closeButton, c);
    }
    
    public JButton getCloseButton() {
    	return closeButton;
    }
  
    /**
     * Paints the component.
     */
    @Override
    protected void paintComponent(Graphics g) {
        // The superclass paints first, so the gradient and shape are drawn over it.
        super.paintComponent(g);
        
        // Paint background
        BackgroundPainter.paintGradient(this, g, new Color[] {new Color(230,230,230), new Color(255,255,255)}, 0, 0, getWidth(), 24);
        
        // Fill the shape
        Object hints = GraphicsUtils.saveState(g);
        // Shape width is the larger of the title width and half the panel minus 10, e.g. a
        // 400-wide panel with a 150-wide title gives max(150, 190) = 190.
        GeneralPath path = GraphicsUtils.createPath(g, this, Math.max(titleLabel.getWidth(), getWidth() / 2 - 10), getHeight() - 24);
        g.setColor(GraphicsUtils.getColor(strings[0]));
        ((java.awt.Graphics2D)g).fill(path);
        GraphicsUtils.restoreState(g, hints);
    }

}
