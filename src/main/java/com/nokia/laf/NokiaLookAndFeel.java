package com.nokia.laf;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.KeyEventPostProcessor;
import java.awt.KeyboardFocusManager;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.image.RGBImageFilter;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.LayoutFocusTraversalPolicy;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.event.SwingPropertyChangeSupport;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class NokiaLookAndFeel extends MetalLookAndFeel implements KeyEventPostProcessor, PropertyChangeListener
{
    public static final String ID;
    private static boolean enabled;
    
    private static int counter;
    
    private static RenderingHints desktopHints;
    private static PropertyChangeListener defaultsListener;
    private static SwingPropertyChangeSupport changeSupport;

    private static JFrame frame;
    
    // When nonzero, the loops below run their first pass without checking the bound
    public static int flowState;
    
    private static final String[] lookupStrings;
    
    public static void installLookAndFeel()
    {
        try
        {
            UIManager.setLookAndFeel(NokiaLookAndFeel.class.getName());
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    
    public static void setMainFrame(JFrame frame)
    {
        NokiaLookAndFeel.frame = frame;
    }
    
    public static JFrame getMainFrame()
    {
        return frame;
    }
    
    @Override
    public void initialize()
    {
        super.initialize();
        
        JDialog.setDefaultLookAndFeelDecorated(true);
        
        changeSupport = new SwingPropertyChangeSupport(this);
        
        setCurrentTheme(new ColorPalette());
        
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventPostProcessor(this);
        
        if (UIManager.getDefaults() != null)
            UIManager.getDefaults().addPropertyChangeListener(getDefaultsListener());
        UIManager.addPropertyChangeListener(this);
        
        refreshDesktopHints();
        Toolkit.getDefaultToolkit().addPropertyChangeListener(lookupStrings[1409], this);
        
        // Tooltips stay up 5000 ms and appear after 500 ms.
        ToolTipManager.sharedInstance().setDismissDelay(5 * 1000);
        ToolTipManager.sharedInstance().setInitialDelay(500);
        
        KeyboardFocusManager.getCurrentKeyboardFocusManager().setDefaultFocusTraversalPolicy(new FilteringFocusTraversalPolicy());
        // Setting the default policy fires this property again. Skipping
        // FilteringFocusTraversalPolicy stops the handler from replacing its own policy in an
        // endless loop.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener(lookupStrings[1408], new PropertyChangeListener()
        {
            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                // Any plain LayoutFocusTraversalPolicy installed later is swapped for the
                // filtering one.
                if (evt.getNewValue() instanceof LayoutFocusTraversalPolicy && !(evt.getNewValue() instanceof FilteringFocusTraversalPolicy))
                    KeyboardFocusManager.getCurrentKeyboardFocusManager().setDefaultFocusTraversalPolicy(new FilteringFocusTraversalPolicy());
            }
        });
    }
    
    @Override
    public void uninitialize()
    {
        super.uninitialize();
        changeSupport = null;
        // Resets the accumulated font size delta, so a later install starts unscaled.
        counter = 0;
        // Restores the stock Metal theme so plain Metal isn't left with this palette.
        setCurrentTheme(new DefaultMetalTheme());
        // Mirrors the registration in initialize, so repeated installs don't stack post
        // processors.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventPostProcessor(this);
        UIDefaults defaults = UIManager.getDefaults();
        if (defaults != null)
            defaults.removePropertyChangeListener(defaultsListener);
        UIManager.removePropertyChangeListener(this);
        Toolkit.getDefaultToolkit().removePropertyChangeListener(lookupStrings[24], this);
    }
    
    @Override
    public String getName()
    {
        return lookupStrings[25];
    }
    
    @Override
    public String getID()
    {
        return lookupStrings[0];
    }
    
    @Override
    public boolean isNativeLookAndFeel()
    {
        return false;
    }
    
    @Override
    public boolean getSupportsWindowDecorations()
    {
        return true;
    }
    
    @Override
    public String getDescription()
    {
        return lookupStrings[114];
    }
    
    @Override
    public boolean isSupportedLookAndFeel()
    {
        return true;
    }
    
    public static boolean isTextAntialiasing()
    {
        return enabled;
    }
    
    public static void setTextAntialiasing(boolean useAntiAliasing)
    {
        // The flag is stored even when the desktop ignores the hint and the map is left unchanged.
        enabled = useAntiAliasing;

        if (!com.nokia.widgets.util.DesktopUtil.ignoresTextAntialiasHint())
            desktopHints.put(RenderingHints.KEY_TEXT_ANTIALIASING, useAntiAliasing ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
    }
    
    /**
     * Adds i points to every scaled font. From delta 0, increaseFontSize(2) turns 12 pt fonts into
     * 14 pt.
     */
    public static void increaseFontSize(int i)
    {
        int oldSizeDelta = counter;
        
        counter += i;
        
        scaleFonts(i);
        
        // Passes the previous delta so the change can be reported as old versus new.
        fireLevelChange(oldSizeDelta);
    }
    
    /**
     * Shifts fonts by the difference from the current delta. Going from 2 to 0 applies -2,
     * bringing 14 pt back to 12 pt.
     */
    public static void setFontSizeDelta(int newSizeDelta)
    {
        int oldSizeDelta = counter;
        
        counter = newSizeDelta;
        
        scaleFonts(newSizeDelta - oldSizeDelta);
        
        fireLevelChange(oldSizeDelta);
    }
    
    public static int getFontSizeDelta()
    {
        return counter;
    }
    
    public static void resetFontSize()
    {
        setFontSizeDelta(0);
    }
    
    public static int getFontSize()
    {
        return UIManager.getFont(lookupStrings[1404]).getSize();
    }
    
    private static void scaleFonts(int offset)
    {
        // An unchanged delta skips both rescaling and the frame refresh.
        if (offset == 0)
            return;
        
        UIDefaults defaults = UIManager.getLookAndFeelDefaults();
        
        Iterator keys = defaults.keySet().iterator();
        
        boolean skipCheck = flowState != 0;
        
        while (skipCheck || keys.hasNext())
        {
            skipCheck = false;
            
            Object key = keys.next();
            
            if (!(key.toString().toLowerCase().endsWith(lookupStrings[26])))
                continue;
            
            Object o = defaults.get(key);
            
            // Only FontUIResource values are rescaled. Other fonts in the defaults keep their
            // size.
            if (o instanceof FontUIResource)
            {
                Font font = (Font)o;
                
                int size = font.getSize();
                size += offset;
                
                // deriveFont(float) keeps family and style, and changes only the size. Wrapping it
                // again as FontUIResource keeps it replaceable by later updates.
                defaults.put(key, new FontUIResource(font.deriveFont((float)size)));
                
            }
        }
        
        // Installed components keep their old fonts until their UI is re-installed.
        updateFrames();
    }
    
    public static void updateFrames()
    {
        Frame[] frames = Frame.getFrames();
        
        boolean skipCheck = flowState != 0;
        
        for (int i = 0; skipCheck || i < frames.length; i++)
        {
            skipCheck = false;
            updateWindowTree(frames[i]);
        }
    }
    
    private static void updateWindowTree(Window frame)
    {
        // Re-installs UI delegates so the new defaults take effect in this window.
        SwingUtilities.updateComponentTreeUI(frame);
        
        // Recursing into owned windows also reaches dialogs and their own children.
        Window[] children = frame.getOwnedWindows();
        
        boolean skipCheck = flowState != 0;
        
        for (int i = 0; skipCheck || i < children.length; i++)
        {
            skipCheck = false;
            updateWindowTree(children[i]);
        }
    }
    
    public static void applyRenderingHints(Graphics g)
    {
        // Graphics that isn't a Graphics2D is left untouched.
        if (g instanceof Graphics2D)
        {
            Graphics2D g2d = (Graphics2D)g;
            
            g2d.addRenderingHints(desktopHints);
        }
    }
    
    @Override
    protected void initClassDefaults(UIDefaults table)
    {
        int state = flowState;
        
        // Metal's class defaults go in first, so entries put afterwards replace them.
        super.initClassDefaults(table);
        
        String nokiaLAF = lookupStrings[46];
        
        Object[] defaults = new Object[]
        {
            lookupStrings[62], lookupStrings[102], lookupStrings[36], lookupStrings[104], lookupStrings[80],
            lookupStrings[94], lookupStrings[43], lookupStrings[73], lookupStrings[29], lookupStrings[42],
            lookupStrings[106], lookupStrings[109], lookupStrings[76], lookupStrings[65], lookupStrings[35],
            lookupStrings[53], lookupStrings[110], lookupStrings[45], lookupStrings[58], lookupStrings[64],
            lookupStrings[52], lookupStrings[87], lookupStrings[57], lookupStrings[83], lookupStrings[68],
            lookupStrings[69], lookupStrings[63], lookupStrings[98], lookupStrings[90], lookupStrings[78],
            lookupStrings[81], lookupStrings[31], lookupStrings[99], lookupStrings[59], lookupStrings[113],
            lookupStrings[38], lookupStrings[51], lookupStrings[75], lookupStrings[103], lookupStrings[47],
            lookupStrings[67], lookupStrings[32], lookupStrings[84], lookupStrings[48], lookupStrings[72],
            lookupStrings[85], lookupStrings[92], lookupStrings[30], lookupStrings[89], lookupStrings[96],
            lookupStrings[44], lookupStrings[50], lookupStrings[71], lookupStrings[86], lookupStrings[91],
            lookupStrings[28], lookupStrings[27], lookupStrings[37], lookupStrings[111], lookupStrings[33],
            lookupStrings[107], lookupStrings[79], lookupStrings[66], lookupStrings[97], lookupStrings[61],
            lookupStrings[40], lookupStrings[60], lookupStrings[101], lookupStrings[82], lookupStrings[77],
            lookupStrings[100], lookupStrings[39], lookupStrings[88], lookupStrings[108], lookupStrings[112],
            lookupStrings[49], lookupStrings[95], lookupStrings[93], lookupStrings[34], lookupStrings[56],
            lookupStrings[105], lookupStrings[55], lookupStrings[74], lookupStrings[54], lookupStrings[41],
            lookupStrings[70]
        };
        
        table.putDefaults(defaults);
        
        if (com.nokia.widgets.Settings.nameKey != false)
        {
            state++;
            flowState = state;
        }
    }
    
    private static class LuminanceRangeFilter extends RGBImageFilter
    {
        private float offset;
        private float scale;

        LuminanceRangeFilter(int start, int end)
        {
            // The output depends only on the color, never on x or y, so palette entries of indexed
            // images can be filtered directly.
            canFilterIndexColorModel = true;
            offset = start;
            // Maps the source's 0..255 luminance onto start..end. For example, start 64 and end
            // 192 give a scale of 128/255, about 0.502.
            scale = (end - start) / (float) 255;
        }

        @Override
        public int filterRGB(int x, int y, int rgb)
        {
            // convert to gray
            int r = (rgb >> 16) & 0xff;
            int g = (rgb >> 8) & 0xff;
            int b = (rgb) & 0xff;
            // The weights sum to 1.0, so white gives 255.5 and black gives 0.5. The 0.5 rounds
            // before the int cast truncates.
            float luminance = 0.2125f * r + 0.7154f * g + 0.0721f * b + 0.5f;

            // scale to selected range
            int gray = Math.min(255, (int) (luminance * scale + offset));

            // Alpha is kept; the gray value is written into red, green and blue.
            return (rgb & 0xff000000) | (gray << 16) | (gray << 8) | (gray << 0);
        }
    }
}
