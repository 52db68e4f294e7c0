package com.nokia.laf;

import com.nokia.widgets.icons.ArrowIcon;
import com.nokia.widgets.icons.IconFactory;
import com.nokia.widgets.text.ValidatingTextComponent;
import com.nokia.widgets.util.ComponentUtil;
import com.nokia.widgets.util.DesktopUtil;
import com.nokia.widgets.util.IconImageUtil;
import com.nokia.laf.util.GraphicsUtils;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.awt.KeyEventPostProcessor;
import java.awt.KeyboardFocusManager;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.image.FilteredImageSource;
import java.awt.image.RGBImageFilter;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Map;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutFocusTraversalPolicy;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.event.SwingPropertyChangeSupport;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.IconUIResource;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class WidgetLookAndFeel extends MetalLookAndFeel
implements KeyEventPostProcessor, PropertyChangeListener {
  private static final String[] lookupStrings;

  public static final String ID;

  private static boolean enabled;

  private static int counter;

  private static RenderingHints desktopHints;

  private static PropertyChangeListener defaultsListener;

  private static SwingPropertyChangeSupport changeSupport;

  private static JFrame frame;

  public static int flowFlag;

    protected void initSystemColorDefaults(UIDefaults table) {
    super.initSystemColorDefaults(table);
    table.put(lookupStrings[2],          new ColorUIResource(GraphicsUtils.decodeColor(lookupStrings[20]))); 
    table.put(lookupStrings[18],         getCurrentTheme().getControlInfo());
    table.put(lookupStrings[8],          ColorPalette.borderColor);
    table.put(lookupStrings[6],          getWhite());
    table.put(lookupStrings[9],          getControlInfo());
    table.put(lookupStrings[10],          new ColorUIResource(Color.decode(lookupStrings[5])));
    table.put(lookupStrings[23],          ColorPalette.selectionColor);
    table.put(lookupStrings[7],          ColorPalette.getShadowColor());
    table.put(lookupStrings[19],          ColorPalette.highlightColor);
    table.put(lookupStrings[21],           ColorPalette.backgroundColor);
    table.put(lookupStrings[3],          ColorPalette.getSelectionTextColor());
    table.put(lookupStrings[16],          getWhite());
    table.put(lookupStrings[1],      ColorPalette.focusColor);
    table.put(lookupStrings[12],          ColorPalette.getHoverColor());
    table.put(lookupStrings[4],     ColorPalette.disabledColor);
    table.put(lookupStrings[17], ColorPalette.textColor);
    table.put(lookupStrings[15], ColorPalette.getInactiveColor());
    table.put(lookupStrings[22],  getWhite());
    table.put(lookupStrings[11], getCurrentTheme().getControlInfo());
    table.put(lookupStrings[14],       new ColorUIResource(GraphicsUtils.decodeColor(lookupStrings[13]))); 
  }

	protected void installIcons() {
    Object[] uiDefaults = {
      lookupStrings[1392], new ArrowIcon(16, 6, getFocusColor(), 7),
      lookupStrings[1396], new ArrowIcon(16, 6, getFocusColor(), 3),
      lookupStrings[1394], IconFactory.createPrimaryIcon(),
      lookupStrings[1388], ThemeHelper.resolveDefault(lookupStrings[1397], lookupStrings[1389], lookupStrings[1398]),
      lookupStrings[1391], GraphicsUtils.loadIcon(lookupStrings[1400]),
      lookupStrings[1390], makeIcon(getClass(), lookupStrings[1393]),
      lookupStrings[1399], makeIcon(getClass(), lookupStrings[1401]),
      lookupStrings[1395], IconFactory.createSecondaryIcon(),
    };
    
    UIDefaults table = UIManager.getDefaults();
    if (table != null) {
      table.putDefaults(uiDefaults);
    }
  }

  protected PropertyChangeListener getDefaultsListener() {
    if (defaultsListener == null) {
      defaultsListener = new DefaultsListener();
    }
    return defaultsListener;
  }

  public static void addThemeListener(PropertyChangeListener l) {
    if (changeSupport != null) {
      changeSupport.addPropertyChangeListener(l);
    }
  }

  public static void removeThemeListener(PropertyChangeListener l) {
    if (changeSupport != null) {
      changeSupport.removePropertyChangeListener(l);
    }
  }

  public static Color[] createAlphaRamp(int startAlpha, int alphaStep, int length) {
    Color[] ramp = new Color[length];
    for (int i = 0; i < ramp.length; i++) {
      ramp[i] = new Color(0, 0, 0, startAlpha + (i*alphaStep));
    }
    return ramp;
  }

  public Icon getDisabledSelectedIcon(JComponent c, Icon icon) {
    return getDisabledIcon(c, icon);
  }

  public Icon getDisabledIcon(JComponent c, Icon icon ) {
    if (icon == null) {
      return null;
    }
    else if (icon.getIconHeight() <= 0 || icon.getIconWidth() <= 0) {
      return icon;
    }
    
    Image img = null;
    if (icon instanceof ImageIcon) {
      img = ((ImageIcon)icon).getImage();
    }
    else {
      img = IconImageUtil.toImage(c, icon);
    }
    
    FilteredImageSource ris = new FilteredImageSource(img.getSource(),
                                                      new LuminanceRangeFilter(180, 245));
    return new IconUIResource(new ImageIcon(Toolkit.getDefaultToolkit().createImage(ris)));
  }

  public void provideErrorFeedback(Component component) {
    boolean handled = false;
    if (component instanceof ValidatingTextComponent) {
      ((ValidatingTextComponent)component).indicateError();
      Toolkit.getDefaultToolkit().beep();
      handled = true;
    }
    else if (component instanceof JSpinner) {
      JSpinner sp = (JSpinner)component;
      if (sp.getEditor() instanceof JSpinner.DefaultEditor) {
        JSpinner.DefaultEditor ed = (JSpinner.DefaultEditor)sp.getEditor();
        if (ed.getTextField() instanceof ValidatingTextComponent) {
          ((ValidatingTextComponent)ed.getTextField()).indicateError();
          Toolkit.getDefaultToolkit().beep();
        }
      }
      handled = true;
    }

    if (! handled) { // try some other possibilities.
      super.provideErrorFeedback(component);
    }
  }

  public boolean postProcessKeyEvent(KeyEvent e) {
    if (! e.isConsumed() && e.getSource() instanceof JTable) {
      JTable table = (JTable)e.getSource();
      if (table.isVisible() && table.isEditing() && table.isFocusOwner() &&
          ! Boolean.FALSE.equals(table.getClientProperty(lookupStrings[115]))) {
        JComponent editor = ((JComponent)table.getEditorComponent());
        if (editor instanceof JComboBox) {
          JComboBox cb = (JComboBox)editor;
          if (! cb.isEditable()) {
            return false;
          }
          Component target = cb.getEditor().getEditorComponent();
          if (target == null) {
            return false;
          }
          KeyboardFocusManager.getCurrentKeyboardFocusManager().redispatchEvent(target, e);
        }
        if (editor instanceof JSpinner) {
          JSpinner sp = (JSpinner)editor;
          editor = sp.getEditor();
          if (editor instanceof JSpinner.DefaultEditor) {
            JSpinner.DefaultEditor de = (JSpinner.DefaultEditor)editor;
            KeyboardFocusManager.getCurrentKeyboardFocusManager().redispatchEvent(de.getTextField(), e);
          }
          if (editor instanceof JTextField) {
            JTextField textField = (JTextField)editor;
            KeyboardFocusManager.getCurrentKeyboardFocusManager().redispatchEvent(textField, e);
          }
        }
      }
    }
    return false;
  }

  public void propertyChange(PropertyChangeEvent evt) {
    if (lookupStrings[1407].equals(evt.getPropertyName()) && evt.getNewValue() == this) {
      try {
        String sizeDelta = System.getProperty(lookupStrings[1405]);
        if (sizeDelta != null) {
          setFontSizeDelta(Integer.valueOf(sizeDelta).intValue());
        }
      }
      catch (Exception ignored) {
        // a malformed value leaves the font size unchanged
      }
    }
    else if (lookupStrings[1406].equals(evt.getPropertyName())) {
      refreshDesktopHints();
    }
  }

  private static void refreshDesktopHints() {
    Object hints = Toolkit.getDefaultToolkit().getDesktopProperty(lookupStrings[1402]);
    if (hints instanceof Map && DesktopUtil.useDesktopHints()) {
      desktopHints.clear();
      desktopHints.putAll((Map)hints);
    }
  }

  private static void fireLevelChange(int oldLevel) {
    if (changeSupport != null) {
      changeSupport.firePropertyChange(lookupStrings[1403], oldLevel, counter); 
    }
  }
	
  /**
   * Reinstalls the icon defaults when the watched default no longer holds a UIResource.
   */
  protected class DefaultsListener implements PropertyChangeListener {
    private static final String key = decode("");

    // Restores an XOR-masked string.
    private static String decode(String encoded) {
      char[] chars = encoded.toCharArray();
      for (int i = 0; i < chars.length; i++) {
        int mask;
        switch (i % 5) {
          case 0:
            mask = 61;
            break;
          case 1:
            mask = 29;
            break;
          case 2:
            mask = 88;
            break;
          case 3:
            mask = 14;
            break;
          default:
            mask = 53;
            break;
        }
        chars[i] = (char) (chars[i] ^ mask);
      }
      return new String(chars).intern();
    }

    public void propertyChange(PropertyChangeEvent e) {
      if (! (UIManager.get(key) instanceof UIResource)) {
        installIcons();  
      }
    }     
  } 

  private static class LuminanceRangeFilter extends RGBImageFilter {
    private float offset;
    private float scale;
    
    LuminanceRangeFilter(int start, int end) {
      canFilterIndexColorModel = true;
      offset = start; 
      scale = (end - start)/255f;
    }
    
    public int filterRGB(int x, int y, int rgb) {
      int luminance = (int) (((0.2125f * ((rgb >> 16) & 0xFF)) +
                              (0.7154f * ((rgb >> 8) & 0xFF)) +
                              (0.0721f * (rgb & 0xFF)) + 0.5f) * scale + offset);
      luminance = Math.min(255, luminance);
      return (rgb & 0xFF000000) | (luminance << 16) | (luminance << 8) | (luminance << 0);
    }
  }

  private static class FilteringFocusTraversalPolicy extends LayoutFocusTraversalPolicy {
    // Client property whose FALSE value keeps a component out of the traversal cycle.
    private static final int dropFocus = 0;

    // Client property whose TRUE value keeps a component from being chosen as the
    // default component.
    private static final int dropDefaultFocusButton = 1;

    private static final String[] keys = { decode(""), decode("") };

    // Restores an XOR-masked string.
    private static String decode(String encoded) {
      char[] chars = encoded.toCharArray();
      for (int i = 0; i < chars.length; i++) {
        int mask;
        switch (i % 5) {
          case 0:
            mask = 119;
            break;
          case 1:
            mask = 55;
            break;
          case 2:
            mask = 121;
            break;
          case 3:
            mask = 49;
            break;
          default:
            mask = 30;
            break;
        }
        chars[i] = (char) (chars[i] ^ mask);
      }
      return new String(chars).intern();
    }

    private boolean inDefaultLookup = false;

    public Component getDefaultComponent(Container container) {
      inDefaultLookup = true;
      Component defaultComponent = super.getDefaultComponent(container);
      inDefaultLookup = false;
      return defaultComponent;
    }

    protected boolean accept(Component c) {
      if (c instanceof JComponent) {
        JComponent jcomponent = (JComponent)c;
        if (Boolean.FALSE.equals(jcomponent.getClientProperty(keys[dropFocus])) ||
            ComponentUtil.isExcludedFromFocus(jcomponent)) {
          return false;
        }
        if (inDefaultLookup &&
            Boolean.TRUE.equals(jcomponent.getClientProperty(keys[dropDefaultFocusButton]))) {
          return false;
        }
      }
      return super.accept(c);
    }
  } 
}
