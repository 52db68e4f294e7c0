/*
 * Renders toolbar separators as shaded lines and keeps their size in step with a UIManager
 * default. Both installDefaults and a matching property change go through applySeparatorSize,
 * which replaces a size only when it is unset or came from UI defaults, so a size set by
 * application code survives. The UI registers itself as a property listener on install and removes
 * itself on uninstall. Painting draws a shadow line and, for vertical separators, a white line
 * beside it.
 */
package com.nokia.laf;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.DimensionUIResource;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicToolBarSeparatorUI;

public class ToolBarSeparatorUI extends BasicToolBarSeparatorUI implements PropertyChangeListener {
   /**
    * Filled once by the static initializer: slot 0 is the property name that triggers a resize,
    * and slot 1 is the UIManager key of the default separator size.
    */
   private static final String[] lookupStrings;

   public static ComponentUI createUI(JComponent component) {
      return new ToolBarSeparatorUI();
   }

   protected void installListeners(JSeparator separator) {
      super.installListeners(separator);
      separator.addPropertyChangeListener(this);
   }

   protected void uninstallListeners(JSeparator separator) {
      super.uninstallListeners(separator);
      separator.removePropertyChangeListener(this);
   }

   /**
    * No super call here, so only the separator size is applied; the inherited defaults are not
    * run.
    */
   protected void installDefaults(JSeparator separator) {
      this.applySeparatorSize(separator);
   }

   private void applySeparatorSize(JSeparator separator) {
      // The cast requires every separator handed to this UI to be a JToolBar.Separator; any other
      // JSeparator throws ClassCastException.
      Dimension separatorSize = ((JToolBar.Separator)separator).getSeparatorSize();
      // A size that is neither null nor a UIResource was set by application code and is left as it
      // is.
      if (separatorSize == null || separatorSize instanceof UIResource) {
         JToolBar.Separator toolBarSeparator = (JToolBar.Separator)separator;
         Dimension size = UIManager.getDimension(lookupStrings[1]);
         if (size != null) {
            // For a vertical separator the default's width and height are swapped (a 10x20 default
            // gives 20x10), and the result is a DimensionUIResource, so the check above still
            // treats it as replaceable next time.
            if (toolBarSeparator.getOrientation() == JSeparator.VERTICAL) {
               size = new DimensionUIResource(size.height, size.width);
            }

            toolBarSeparator.setSeparatorSize(size);
         }
      }

   }

   public void paint(Graphics graphics, JComponent component) {
      // super.paint runs first and both lines are drawn over its output; the caller's colour is
      // saved so that every exit path can restore it.
      super.paint(graphics, component);
      if (component instanceof JSeparator) {
         JSeparator separator = (JSeparator)component;
         Color oldColor = graphics.getColor();
         graphics.setColor(ColorPalette.getShadowColor());
         Insets insets = component.getInsets();
         int middle;
         // The vertical shadow line sits at half the width (x=5 for a width of 10) and runs
         // between the top and bottom insets; the white line goes one pixel to its right.
         if (separator.getOrientation() == JSeparator.VERTICAL) {
            middle = component.getWidth() / 2;
            graphics.drawLine(middle, insets.top, middle, component.getHeight() - insets.bottom);
            graphics.setColor(NokiaLookAndFeel.getWhite());
            graphics.drawLine(middle + 1, insets.top, middle + 1, component.getHeight() - insets.bottom);
            // When the look-and-feel flag is zero, painting ends after the vertical pair.
            // Otherwise control falls through to the horizontal check, which a vertical separator
            // fails, so only the colour is restored.
            if (NokiaLookAndFeel.flag == 0) {
               graphics.setColor(oldColor);
               return;
            }
         }

         // Horizontal separators get only the shadow-coloured line, at half the height and between
         // the left and right insets, with no white line.
         if (separator.getOrientation() == JSeparator.HORIZONTAL) {
            middle = component.getHeight() / 2;
            graphics.drawLine(insets.left, middle, component.getWidth() - insets.right, middle);
         }

         graphics.setColor(oldColor);
      }
   }

   public void propertyChange(PropertyChangeEvent event) {
      // Only events whose name equals slot 0 re-apply the default size; the event source is cast
      // back to the separator this UI listens on.
      if (lookupStrings[0].equals(event.getPropertyName())) {
         this.applySeparatorSize((JSeparator)event.getSource());
      }

   }

   static {
      // Decodes the XOR-masked lookup keys
      String[] decoded = new String[2];
      // Each pass of the outer loop decodes one string into slot index. The step value starts at
      // -1 (writing slot 0) and is 0 on the second pass, which writes slot 1 and publishes the
      // array to lookupStrings.
      String[] target = decoded;
      int index = 0;
      String encoded = "";
      int step = -1;
      outer:
      while (true) {
         int currentStep = step;
         char[] chars = encoded.toCharArray();
         int length = chars.length;
         int pos = 0;
         int limit = length;
         char[] buffer = chars;
         int checkDone;
         if (length == 1) {
            checkDone = 0;
         } else {
            checkDone = 1;
         }

         while (true) {
            if (checkDone == 0) {
               char[] work = buffer;
               int at = pos;
               while (true) {
                  char c = work[at];
                  int mask;
                  // Each character is XORed with one of five masks chosen by its position modulo
                  // 5, so the mask sequence repeats every five characters.
                  switch (pos % 5) {
                  case 0:
                     mask = 89;
                     break;
                  case 1:
                     mask = 2;
                     break;
                  case 2:
                     mask = 24;
                     break;
                  case 3:
                     mask = 121;
                     break;
                  default:
                     mask = 126;
                     break;
                  }

                  work[at] = (char)(c ^ mask);
                  pos++;
                  if (limit != 0) {
                     break;
                  }

                  work = buffer;
                  at = limit;
               }

               checkDone = 1;
               continue;
            }

            if (limit <= pos) {
               // Once pos reaches the length, the decoded characters become an interned string.
               String value = (new String(buffer)).intern();
               switch (currentStep) {
               case 0:
                  target[index] = value;
                  lookupStrings = decoded;
                  break outer;
               default:
                  target[index] = value;
                  target = decoded;
                  index = 1;
                  encoded = "";
                  step = 0;
                  continue outer;
               }
            }

            checkDone = 0;
         }
      }
   }
}
