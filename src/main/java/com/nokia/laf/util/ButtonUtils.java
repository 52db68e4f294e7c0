package com.nokia.laf.util;

import com.nokia.laf.ColorPalette;
import com.nokia.laf.NokiaLookAndFeel;
import com.nokia.widgets.util.ComponentUtil;
import com.nokia.widgets.util.PropertyUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.RectangularShape;
import java.awt.geom.RoundRectangle2D;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.InsetsUIResource;
import javax.swing.plaf.UIResource;

public class ButtonUtils{
  private static final String[] strings;

  static{
    String[] decoded=new String[20];
    String[] target=decoded;
    int i=0;
    String s="";
    int k=-1;
    decode:
    do{
      int j=k;
      char[] chars=s.toCharArray();
      int n=chars.length;
      int m=0;
    
    // each character is XOR'ed with a repeating five-value key
    while(m<n){
      int key;
      switch(m%5){
      case 0:key=79;break;
      case 1:key=119;break;
      case 2:key=88;break;
      case 3:key=120;break;
      default:key=105;
      }
      chars[m]=(char)(chars[m]^key);
      ++m;
    }
    switch(j){
    case 0:target[i]=new String(chars).intern();target=decoded;i=2;s="";k=1;break;
    case 1:target[i]=new String(chars).intern();target=decoded;i=3;s="";k=2;break;
    case 2:target[i]=new String(chars).intern();target=decoded;i=4;s="";k=3;break;
    case 3:target[i]=new String(chars).intern();target=decoded;i=5;s="";k=4;break;
    case 4:target[i]=new String(chars).intern();target=decoded;i=6;s="";k=5;break;
    case 5:target[i]=new String(chars).intern();target=decoded;i=7;s="";k=6;break;
    case 6:target[i]=new String(chars).intern();target=decoded;i=8;s="";k=7;break;
    case 7:target[i]=new String(chars).intern();target=decoded;i=9;s="";k=8;break;
    case 8:target[i]=new String(chars).intern();target=decoded;i=10;s="";k=9;break;
    case 9:target[i]=new String(chars).intern();target=decoded;i=11;s="";k=10;break;
    case 10:target[i]=new String(chars).intern();target=decoded;i=12;s="";k=11;break;
    case 11:target[i]=new String(chars).intern();target=decoded;i=13;s="";k=12;break;
    case 12:target[i]=new String(chars).intern();target=decoded;i=14;s="";k=13;break;
    case 13:target[i]=new String(chars).intern();target=decoded;i=15;s="";k=14;break;
    case 14:target[i]=new String(chars).intern();target=decoded;i=16;s="";k=15;break;
    case 15:target[i]=new String(chars).intern();target=decoded;i=17;s="";k=16;break;
    case 16:
      target[i]=new String(chars).intern();
      target=decoded;
      i=18;
      s="";
      k=17;
      break;
    case 17:
      target[i]=new String(chars).intern();
      target=decoded;
      i=19;
      s="";
      k=18;
      break;
    case 18:
      target[i]=new String(chars).intern();
      break decode;
    default:target[i]=new String(chars).intern();target=decoded;i=1;s="";k=0;
    }
    }while(true);
    strings=decoded;
  }
    
    
  /**
   *  Returns true if the button is not active.
   *  @param button AbstractButton
   *  @return Boolean
   */
  public static boolean isNotActive(AbstractButton button){
    return !isActive(button);
  }
  
  /**
   *  Returns true if the button is enabled and not marked inactive.
   *  @param button AbstractButton
   *  @return Boolean
   */
  public static boolean isActive(AbstractButton button){
    if(button.isEnabled() && !ComponentUtil.isInactive(button))
      return true;
    else
      return false;
  }
  
  /**
   *  Returns true if the button has one of the matching style client properties.
   *  @param button AbstractButton
   *  @return Boolean
   */
  public static boolean hasButtonStyle(AbstractButton button){
    if(strings[15].equals(button.getClientProperty(strings[17])) || strings[18].equals(button.getClientProperty(strings[16])))
      return true;
    else
      return false;
  }
  
  /**
   *  Returns true if the button is selected.
   *  @param button AbstractButton
   *  @return Boolean
   */
  public static boolean isSelectedButton(AbstractButton button){
    return button.isSelected();
  }
  
  /**
   *  Returns true if the button is the default button or is marked as one by a client property.
   * @param button
   * @return boolean
   */
  public static boolean isDefaultButton2(AbstractButton button){
    if(button instanceof JButton && ((JButton)button).isDefaultButton())
    	return true;

    Object property=button.getClientProperty(strings[0]);
    if(property != null)
      return Boolean.TRUE.equals(property);
    else
      return false;
  }
  
  /**
   *  Returns true if the button is in rollover state.
   *  @param button AbstractButton
   *  @return Boolean
   */
  public static boolean isRollover2(AbstractButton button){
    return button.getModel().isRollover();
  }
  
  /**
   *  Returns true if a focus ring should be painted for the button.
   *  @param button AbstractButton
   *  @return Boolean
   */
  public static boolean hasFocusRing(AbstractButton button){
    if(button.isFocusable() && button.isFocusOwner() && button.isFocusPainted())
      return true;
    else
      return false;
  }
  
  /**
   *  Returns true if the button is pressed and armed.
   *  @param button AbstractButton
   *  @return Boolean
   */
  public static boolean isPressedArmed(AbstractButton button){
    ButtonModel model=button.getModel();
    if(model.isArmed() && model.isPressed())
      return true;
    
    return false;
  }
  public static boolean isPressed(AbstractButton button){return isPressedArmed(button);}
  
  /**
   *  Paint shadow border for button.
   *  @param g Graphics
   *  @param buttonBorder Color
   *  @param x int
   *  @param y int
   *  @param w int 
   *  @param h int
   */
  public static void paintShadowBorder(Graphics g, Color buttonBorder, int x, int y, int w, int h){
    Color highlight=ColorPalette.highlight;
    ColorUIResource shadow=NokiaLookAndFeel.getControlDarkShadow();
    
    GraphicsUtils.paintOuterBorder(g, shadow, buttonBorder, x, y, w - 1, h - 1);
    GraphicsUtils.paintInnerBorder(g, highlight, shadow, x + 1, y + 1, w - 3, h - 3);
  }
  
  /**
   *  Paint round border for button.
   *  @param g Graphics
   *  @param buttonBorder Color
   *  @param x int
   *  @param y int
   *  @param w int 
   *  @param h int
   */
  public static void paintRoundBorder(Graphics g, Color buttonBorder, int x, int y, int w, int h){
    Color borderColor=ColorPalette.getBorderColor();
    GraphicsUtils.paintRoundRect(g, borderColor, x, y, w - 1, h - 4, 12);
  }
  
  /**
   *  Computes the size of the button's icon and text plus its insets.
   *  Returns null if checkChildren is set and the button has child components.
   */
  public static Dimension computeSize(AbstractButton button, int iconTextGap, boolean checkChildren){
    if(checkChildren && button.getComponentCount()>0)
      return null;
    
    Icon icon=button.getIcon();
    String text=button.getText();
    FontMetrics metrics=button.getFontMetrics(button.getFont());
    Rectangle paintIconR=new Rectangle();
    Rectangle paintTextR=new Rectangle();
    Rectangle paintViewR=new Rectangle(Short.MAX_VALUE, Short.MAX_VALUE);
    
    SwingUtilities.layoutCompoundLabel(button, 
                                       metrics, 
                                       text, 
                                       icon, 
                                       button.getVerticalAlignment(),
                                       button.getHorizontalAlignment(), 
                                       button.getVerticalTextPosition(),
                                       button.getHorizontalTextPosition(), 
                                       paintViewR, 
                                       paintIconR, 
                                       paintTextR,
                                       text == null ? 0 : iconTextGap);
    
    Insets insets=button.getInsets();
    Insets margin=button.getMargin();
    boolean isReverseLayout=(button.getVerticalAlignment() == SwingConstants.CENTER 
    		&& button.getHorizontalAlignment() == SwingConstants.CENTER 
    		&& button.getVerticalTextPosition() == SwingConstants.CENTER 
    		&& button.getHorizontalTextPosition() == SwingConstants.TRAILING);
    
    if(icon != null && metrics.getHeight()<16 && text != null && text.length()>0 && isReverseLayout){
      if(margin instanceof UIResource && !PropertyUtil.hasProperty(button, strings[2])){
        paintIconR.height = (metrics.getHeight());
        paintIconR.y = (paintTextR.y);
      }
    }
    
    Rectangle union=paintIconR.union(paintTextR);
    union.width+=insets.left + insets.right;
    union.height+=insets.top + insets.bottom;
    
    return union.getSize();
  }
  
  /**
   *  Computes the preferred button size; circular buttons get a square size.
   *  @param button AbstractButton
   *  @param iconTextGap int
   *  @return Dimension
   */
  public static Dimension computeButtonSize(AbstractButton button, int iconTextGap){
    Dimension dimension=computeSize(button, iconTextGap, true);
    if(dimension != null && ComponentUtil.isCircular(button)){
      int bound=Math.max(dimension.width, dimension.height);
      return new Dimension(bound, bound);
    }
    
    return dimension;
  }
  
  /**
   *  Create shape according to button type.
   * 
   * @deprecated
   *  @param button JComponent
   *  @return Shape
   */
  @Deprecated
  public static Shape createShape(JComponent button){
    return createBoundsShape(button, 0, 0, button.getWidth(), button.getHeight());
  }
  
  /**
   *  Create shape for button in the given bounds.
   * 
   * @deprecated
   *  @param button JComponent
   *  @param x int
   *  @param y int
   *  @param w int
   *  @param h int
   *  @return Shape
   */
  @Deprecated
  public static Shape createBoundsShape(JComponent button, int x, int y, int w, int h){
    if(PropertyUtil.hasProperty(button, strings[11]))
      return GraphicsUtils.createRoundShape(button, x, y, w - 1, h - 2, h - 4, 7);
    else if(ComponentUtil.isCircular(button))
      return new Ellipse2D.Double(x, y, w - 1, h - 1);
    else if(GraphicsUtils.isRoundStyle(button)){
      int size=button.getHeight()>20?ColorPalette.getLargeArc():ColorPalette.getSmallArc();
      
      return new RoundRectangle2D.Double(x, y, w - 1, h - 2, size, size);
    } else
      return GraphicsUtils.createBorderShape(button, x + 2, y + 1, w - 5, h - 5);
  }
  
  /**
   *  Create outline shape.
   * 
   * @deprecated
   * @param button
   * @return outline shape of the button
   */
  @Deprecated
  public static Shape createOutlineShape(JComponent button){
    return createOutlineShapeAt(button, 0, 0, button.getWidth(), button.getHeight());
  }
  
  /**
   *  Create rectangle according to the button type.
   *  @param button
   *  @param x
   *  @param y
   *  @param w
   *  @param h
   *  @return round rectangle with arcs fitting the button
   */
  private static RectangularShape createRoundRect(Component button, int x, int y, int w, int h){
    if(ComponentUtil.isCompact(button)){
      int size=button.getHeight()>25?8:6;
      return new RoundRectangle2D.Double(x, y, w, h, size, size);
    }
    
    return new RoundRectangle2D.Double(x, y, w, h, 12, 12);
  }
  
  /**
   *  Create outline shape for button.
   * 
   * @deprecated
   *  @param button JComponent
   *  @param x int
   *  @param y int
   *  @param w int
   *  @param h int
   *  @return Shape
   */
  @Deprecated
  public static Shape createOutlineShapeAt(final JComponent button, int x, int y, int w, int h){
    if(ComponentUtil.isCircular(button))
      return new Ellipse2D.Double(x, y, w, h);
    else if(GraphicsUtils.isRoundStyle(button))
      return GraphicsUtils.createBorderShape(button, x, y, w, h - 1);
    else if(button.getParent() instanceof JToolBar || PropertyUtil.hasProperty(button, strings[19]))
      return GraphicsUtils.createBorderShape(button, x + 2, y + 1, w - 4, h - 4);
    else if (button.getBorder() instanceof UIResource){
        return createRoundRect(button, x + 2, y + 2, w - 4, h - 6);
    } else
      return createRoundRect(button, x + 1, y + 1, w - 2, h - 2);
  }
  
  /**
   * @deprecated 
   *  Paint border of button.
   *  @param button JComponent
   *  @param g Graphics
   *  @param colors Color...
   */
  @Deprecated
  public static void paintBorder(Graphics g, JComponent button, Color... colors){
    paintComponentBorder(g, button, 0, 0, button.getWidth(), button.getHeight(), colors);
  }
  
  /**
   * @deprecated 
   *  Paint border of button.
   *  @param button JComponent
   *  @param g Graphics
   *  @param x int
   *  @param y int
   *  @param w int
   *  @param h int
   *  @param colors Color...
   */
  @Deprecated
  public static void paintComponentBorder(Graphics g, JComponent button, int x, int y, int w, int h, Color... colors){
    Shape shape=null;
    
    if(PropertyUtil.hasProperty(button, strings[12]))
      shape=(GraphicsUtils.createRoundShape(button, x + 2, y + 1, w - 3, h - 4, 14, 5));
    else if(PropertyUtil.hasProperty(button, strings[13]))
      shape=(GraphicsUtils.createRoundShape(button, x + 2, y + 1, w - 3, h - 4, 14, 1));
    else if(PropertyUtil.hasProperty(button, strings[14]))
      shape=(GraphicsUtils.createRoundShape(button, x, y, w - 1, h - 2, h - 4, 7));
    else
      shape=createBoundsShape(button, x, y, w, h);
    
    paintBorderShape(g, button, shape, x, y, w, h, colors);
  }
  
  /**
   *  Paints the shape antialiased: with the default painter if colors is null,
   *  outlined for one color, with both colors for two.
   */
  public static void paintBorderShape(Graphics g, JComponent button, Shape shape, int x, int y, int w, int h, Color... colors){
    boolean controlFlag=GraphicsUtils.controlFlag;
    Graphics2D g2=(Graphics2D) g;
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    
    if(colors == null){
      BackgroundPainter.paintShape(button, g, strings[1], shape);
      
      if(!controlFlag){
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        return;
      }
    }
    
    if(colors.length == 1){
      Color oldColor=g.getColor();
      g.setColor(colors[0]);
      g2.draw(shape);
      g.setColor(oldColor);
      
      if(!controlFlag){
          g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
          return;
      }
    }
    
    if(colors.length == 2)
      BackgroundPainter.paintGradient(button, g, colors, shape);
    
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
  }
  
  /**
  *   Initialize the button's margin and font defaults.
  */
	public static void installDefaults(AbstractButton button, String constantPrefix){

		button.getClientProperty(strings[7]);
		String type=strings[6];
		
		Insets insets=button.getMargin();
		
		margin:
		if(GraphicsUtils.isDefaultMargin(insets)){
			if(button.getIcon() != null && (button.getText() == null || "".equals(button.getText()))){
				if(ComponentUtil.isCompact(button) && !ComponentUtil.isCircular(button))
					insets=UIManager.getInsets(new StringBuilder(String.valueOf(constantPrefix)).append(strings[9]).toString());
				else
					insets=UIManager.getInsets(new StringBuilder(String.valueOf(constantPrefix)).append(strings[3]).toString());
					
				button.setMargin(insets);
				if(!GraphicsUtils.controlFlag)
					break margin;
			}
	
			if(strings[10].equals(type) || type == null)
				type="";
	
			String iconString="";
			if(button.getIcon() != null)
				iconString=strings[5];
			
			Insets marginInsets=UIManager.getInsets((new StringBuilder(String.valueOf(constantPrefix)).append(iconString).append(type).append(strings[4])).toString());
			if(marginInsets != null){
				if(isReversedLayout(button)){
					int tmp=marginInsets.left;
					marginInsets.left=marginInsets.right;
					marginInsets.right=tmp;
				}
				
				button.setMargin(marginInsets);
			}
		}
		
		if(ComponentUtil.isCircular(button) && GraphicsUtils.isDefaultMargin(button.getMargin()))
			button.setMargin(new InsetsUIResource(3, 3, 3, 3));

		if(GraphicsUtils.isDefaultFont(button.getFont())){
			Font font=UIManager.getFont((new StringBuilder(String.valueOf(constantPrefix)).append(type).append(strings[8])).toString());
			if(font != null)
				button.setFont(font);
		}
	}
  
  /**
   *  Returns true if the left and right margins should be swapped for the button's text position.
   */
  static boolean isReversedLayout(AbstractButton button){
    if(button.getIcon() != null && button.getHorizontalTextPosition() == SwingConstants.LEADING 
    		&& !ComponentUtil.isLeftToRight(button) 
    		&& button.getHorizontalTextPosition() == SwingConstants.LEFT)
       return true;
        
    return false;
  }
}
