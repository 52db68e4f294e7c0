/*
 * Paints a UI-default background behind the viewport's view, swaps the enclosing scroll pane's
 * viewport border while a panel or label is shown, and repaints the scroll pane's edges when a
 * text view changes. ContainerListener callbacks track children: componentAdded saves the current
 * viewport border and installs a UI default, and componentRemoved puts the saved border back only
 * if that default is still in place. The savedViewportBorder field is the state that installUI,
 * componentAdded and componentRemoved share. Text views get the inner listener in installDefaults
 * or componentAdded and lose it in uninstallDefaults or componentRemoved.
 */
package com.nokia.laf;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicViewportUI;
import javax.swing.table.JTableHeader;
import javax.swing.text.JTextComponent;

import com.nokia.laf.util.BackgroundPainter;
import com.nokia.laf.util.GraphicsUtils;

public class ViewportUI extends BasicViewportUI implements ContainerListener {
   /**
    * Border that was on the scroll pane before this UI replaced it; it is null when nothing has
    * been replaced or after it has been restored.
    */
   private Border savedViewportBorder;
   /**
    * The viewport passed at construction. Methods act on it rather than on their component
    * argument, so each UI instance is tied to the one viewport createUI built it for.
    */
   private JViewport viewport;
   /**
    * One instance serves every text view, so each add is matched by a remove of the same object.
    */
   private PropertyChangeListener textListener;
   /**
    * Five keys decoded at class load: slots 0 and 2 are boolean switches read with getBoolean, and
    * slots 1, 3 and 4 are border keys.
    */
   private static final String[] lookupStrings;

   public ViewportUI(JViewport viewport) {
      this.savedViewportBorder = null;
      this.textListener = new ViewportUI.ScrollRepaintListener();
      this.viewport = viewport;
   }

   public static ComponentUI createUI(JComponent component) {
      return new ViewportUI((JViewport)component);
   }

   public void installUI(JComponent component) {
      super.installUI(component);
      // Covers a panel view that is already present at install, because the container listener is
      // added only during install, after that view is a child. Here only a JPanel inside a
      // JScrollPane qualifies.
      if (this.viewport.getView() instanceof JPanel && this.viewport.getParent() instanceof JScrollPane) {
         JScrollPane scrollPane = (JScrollPane)this.viewport.getParent();
         // The border is replaced only when the slot 2 switch is on and GraphicsUtils accepts the
         // current border; the old border is saved first so componentRemoved can restore it.
         if (UIManager.getBoolean(lookupStrings[2]) && GraphicsUtils.isReplaceableBorder(scrollPane.getViewportBorder())) {
            this.savedViewportBorder = scrollPane.getViewportBorder();
            scrollPane.setViewportBorder(UIManager.getBorder(lookupStrings[1]));
         }
      }

   }

   protected void installDefaults(JComponent component) {
      super.installDefaults(component);
      // SIMPLE_SCROLL_MODE makes the viewport repaint its whole contents on every scroll instead
      // of copying pixels.
      this.viewport.setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
      component.addContainerListener(this);
      // A viewport holding a table header stays non-opaque; any other view gets an opaque
      // viewport.
      component.setOpaque(!(this.viewport.getView() instanceof JTableHeader));
      // Covers a text view present at install; text views added later are handled in
      // componentAdded.
      if (this.viewport.getView() instanceof JTextComponent) {
         this.viewport.getView().addPropertyChangeListener(this.textListener);
      }

   }

   protected void uninstallDefaults(JComponent component) {
      super.uninstallDefaults(component);
      component.removeContainerListener(this);
      if (this.viewport.getView() instanceof JTextComponent) {
         this.viewport.getView().removePropertyChangeListener(this.textListener);
      }

   }

   public void update(Graphics graphics, JComponent component) {
      // The custom background is painted only for opaque viewports whose background still comes
      // from UI defaults; a colour set by the application falls through to the inherited update.
      if (component.isOpaque() && component.getBackground() instanceof UIResource) {
         // The last argument is 0 when the view is a JPanel and 1 for any other view.
         BackgroundPainter.paintBackground(component, graphics, this.viewport.getView() instanceof JPanel ? 0 : 1);
         if (this.viewport.getView() instanceof JTable) {
            // Table rows are painted over the viewport's local bounds grown by one pixel in
            // height, so a 300x200 viewport gives a 300x201 area.
            Rectangle bounds = SwingUtilities.getLocalBounds(this.viewport);
            ++bounds.height;
            GraphicsUtils.paintTableRows(graphics, (JTable)this.viewport.getView(), bounds);
         }

         // paint is called directly because the background is already filled; the inherited update
         // would fill over it before painting.
         this.paint(graphics, component);
      } else {
         super.update(graphics, component);
      }

   }

   public void componentAdded(ContainerEvent event) {
      // Opacity follows the newly added child, using the same table-header rule as
      // installDefaults.
      this.viewport.setOpaque(!(event.getChild() instanceof JTableHeader));
      if (this.shouldManageBorder(event)) {
         JScrollPane scrollPane = (JScrollPane)event.getComponent().getParent();
         // The border installed here comes from slot 4 but is compared against slot 3 on removal,
         // so it is restored only when both keys yield the same border object.
         if (GraphicsUtils.isReplaceableBorder(scrollPane.getViewportBorder())) {
            this.savedViewportBorder = scrollPane.getViewportBorder();
            scrollPane.setViewportBorder(UIManager.getBorder(lookupStrings[4]));
         }
      }

      if (event.getChild() instanceof JTextComponent) {
         event.getChild().addPropertyChangeListener(this.textListener);
      }

   }

   public void componentRemoved(ContainerEvent event) {
      if (this.shouldManageBorder(event)) {
         JScrollPane scrollPane = (JScrollPane)event.getComponent().getParent();
         // An identity comparison: the saved border goes back only if the scroll pane still shows
         // the UI default, so a border the application set in the meantime is kept. The saved
         // reference is then cleared.
         if (scrollPane.getViewportBorder() == UIManager.getBorder(lookupStrings[3])) {
            scrollPane.setViewportBorder(this.savedViewportBorder);
            this.savedViewportBorder = null;
         }
      }

      // Mirrors componentAdded, so each text child loses the listener it was given.
      if (event.getChild() instanceof JTextComponent) {
         event.getChild().removePropertyChangeListener(this.textListener);
      }

   }

   /**
    * True only for a panel or label child of a viewport inside a JScrollPane while the slot 0
    * switch is on; the null check covers an event with no source container.
    */
   private boolean shouldManageBorder(ContainerEvent event) {
      Component child = event.getChild();
      Component container = event.getComponent();
      return (child instanceof JPanel || child instanceof JLabel) && container != null && container.getParent() instanceof JScrollPane && UIManager.getBoolean(lookupStrings[0]);
   }

   static {
      // Decodes the XOR-masked lookup keys
      String[] decoded = new String[5];
      // Five passes fill slots 0 to 4 in order. The step value runs -1, 0, 1, 2, 3, and the pass
      // with step 3 writes slot 4 and publishes the array to lookupStrings.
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
                  // Uses the same scheme as the separator UI, but with its own five masks cycled
                  // by position modulo 5.
                  switch (pos % 5) {
                  case 0:
                     mask = 86;
                     break;
                  case 1:
                     mask = 64;
                     break;
                  case 2:
                     mask = 2;
                     break;
                  case 3:
                     mask = 9;
                     break;
                  default:
                     mask = 123;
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

            // A finished string is interned and stored at the current index before the next pass
            // is set up.
            if (limit <= pos) {
               String value = (new String(buffer)).intern();
               switch (currentStep) {
               case 0:
                  target[index] = value;
                  target = decoded;
                  index = 2;
                  encoded = "";
                  step = 1;
                  continue outer;
               case 1:
                  target[index] = value;
                  target = decoded;
                  index = 3;
                  encoded = "";
                  step = 2;
                  continue outer;
               case 2:
                  target[index] = value;
                  target = decoded;
                  index = 4;
                  encoded = "";
                  step = 3;
                  continue outer;
               case 3:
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

   /**
    * Attached to text views; when the watched property changes, it repaints two 5-pixel-high
    * strips across the enclosing scroll pane, one at its top and one near its bottom.
    */
   private class ScrollRepaintListener implements PropertyChangeListener {
      /**
       * Decoded once by the static block below and compared against each event's property name.
       */
      private static final String propertyName;

      public void propertyChange(PropertyChangeEvent event) {
         // Events for other properties are ignored, as is any viewport that is unset or not inside
         // a JScrollPane.
         if (propertyName.equals(event.getPropertyName()) && ViewportUI.this.viewport != null && ViewportUI.this.viewport.getParent() instanceof JScrollPane) {
            JScrollPane scrollPane = (JScrollPane)ViewportUI.this.viewport.getParent();
            scrollPane.repaint(0, 0, scrollPane.getWidth(), 5);
            // With a pane 100 pixels high, the top strip covers rows 0 to 4 and this strip covers
            // rows 94 to 98.
            scrollPane.repaint(0, scrollPane.getHeight() - 6, scrollPane.getWidth(), 5);
         }

      }

      static {
         // Decodes the XOR-masked property name
         char[] chars = "".toCharArray();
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
                  // Decodes in place, XORing each character with a mask chosen by its index modulo
                  // 5, then stores the interned result in propertyName.
                  switch (pos % 5) {
                  case 0:
                     mask = 25;
                     break;
                  case 1:
                     mask = 22;
                     break;
                  case 2:
                     mask = 41;
                     break;
                  case 3:
                     mask = 72;
                     break;
                  default:
                     mask = 99;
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
               String value = (new String(buffer)).intern();
               propertyName = value;
               break;
            }

            checkDone = 0;
         }
      }
   }
}
