/*
 * Customises the Swing internal-frame title bar with its own border, its own layout and its own
 * paint routine. The layout sizes the bar from the font and icon height and lines the three window
 * buttons up against one edge. Painting draws a themed background and a clipped title in the gap
 * between the menu bar and the nearest button. Painting depends on the layout having run first,
 * because the title position comes from the bounds the layout gave the menu bar and buttons.
 * Icons, colours and background styles are looked up through UIManager keys in static string
 * tables that are built when the class loads. A global look-and-feel flag switches several
 * painting and icon choices.
 */
package com.nokia.laf;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicInternalFrameTitlePane;

import com.nokia.laf.util.BackgroundPainter;
import com.nokia.widgets.util.ComponentUtil;

public class InternalFrameTitlePane extends BasicInternalFrameTitlePane {
   /**
    * Lookup keys in slots 0 to 11, filled by the static initializer: slots 0–5 serve
    * createButtons, 6–7 the title background and 8–11 setButtonIcons.
    */
   private static final String[] STRINGS;

   public InternalFrameTitlePane(JInternalFrame frame) {
      // FrameBorder is installed after the superclass has set up the pane. The border reads this
      // pane's frame on every inset and paint call, so it stays tied to this instance.
      super(frame);
      this.setBorder(new InternalFrameTitlePane.FrameBorder());
   }

   protected LayoutManager createLayout() {
      // Wraps the superclass layout so that adding and removing components still go through it,
      // while sizing and placement come from TitleLayout.
      return new InternalFrameTitlePane.TitleLayout(super.createLayout());
   }

   protected void paintTitleBackground(Graphics g) {
      // The band starts at y = 1 and is height − 2 tall, which leaves the top row and the bottom
      // two rows for FrameBorder's lines. The style key switches with the frame's selection state.
      BackgroundPainter.paint(this, g, this.frame.isSelected()?STRINGS[6]:STRINGS[7], 0, 1, this.getWidth(), this.getHeight() - 2);
   }

   public JInternalFrame getFrame() {
      return this.frame;
   }

   public void paintComponent(Graphics g) {
      // The flag is read once, so every branch in this paint pass uses the same value.
      int flag = NokiaLookAndFeel.flag;
      NokiaLookAndFeel.applyRenderingHints(g);
      this.paintTitleBackground(g);
      if(this.frame.getTitle() != null) {
         boolean selected = this.frame.isSelected();
         Font oldFont = g.getFont();
         g.setFont(this.getFont());
         // A selected frame uses the selected text colour only when the flag is zero. Otherwise
         // both states draw with the unselected colour.
         if(selected) {
            g.setColor(this.selectedTextColor);
            if(flag != 0) {
               g.setColor(this.notSelectedTextColor);
            }
         } else {
            g.setColor(this.notSelectedTextColor);
         }

         // Metrics come from the Graphics' previous font. Example: height 20, ascent 12, leading
         // 0, descent 3 gives baseline (20 + 12 − 0 − 3) / 2 = 14, which centres the glyphs
         // vertically.
         FontMetrics metrics = this.frame.getFontMetrics(oldFont);
         int baseline = (this.getHeight() + metrics.getAscent() - metrics.getLeading() - metrics.getDescent()) / 2;
         Rectangle buttonBounds = new Rectangle(0, 0, 0, 0);
         // The visible button nearest the title limits the space available for the title
         buttons: {
            if(this.frame.isIconifiable()) {
               buttonBounds = this.iconButton.getBounds();
               if(flag == 0) {
                  break buttons;
               }
            }

            if(this.frame.isMaximizable()) {
               buttonBounds = this.maxButton.getBounds();
               if(flag == 0) {
                  break buttons;
               }
            }

            if(this.frame.isClosable()) {
               buttonBounds = this.closeButton.getBounds();
            }
         }

         String title = this.frame.getTitle();
         boolean leftToRight = ComponentUtil.isLeftToRight(this.frame);
         int titleX;
         if(leftToRight) {
            // x stays 0 when no button applies, so the title may then run up to the frame's right
            // inset.
            if(buttonBounds.x == 0) {
               buttonBounds.x = this.frame.getWidth() - this.frame.getInsets().right;
            }

            // In left-to-right mode TitleLayout puts the menu bar at (−1, −1, 0, 0), giving titleX
            // = 6. With the nearest button at x = 145, the available width is 145 − 6 − 3 = 136.
            // getTitle clips the text to that width.
            titleX = this.menuBar.getX() + this.menuBar.getWidth() + 7;
            int availableWidth = buttonBounds.x - titleX - 3;
            title = this.getTitle(this.frame.getTitle(), metrics, availableWidth);
            if(flag != 0) {
               // A non-zero flag right-aligns the clipped title so it ends two pixels left of the
               // menu bar.
               titleX = this.menuBar.getX() - 2 - metrics.stringWidth(title);
            }
         } else {
            // Right-to-left: for width 200 the menu bar sits at 196. With the nearest button
            // spanning 39–55, the space is 196 − 2 − 55 − 3 = 136, and the title ends at x 194.
            title = this.getTitle(title, metrics, this.menuBar.getX() - 2 - buttonBounds.x - buttonBounds.width - 3);
            titleX = this.menuBar.getX() - 2 - metrics.stringWidth(title);
         }

         g.drawString(title, titleX, baseline);
         // Restores the caller's font so later painting on the same Graphics is unaffected.
         g.setFont(oldFont);
      }

   }

   protected void setButtonIcons() {
      int flag = NokiaLookAndFeel.flag;
      // Runs after the superclass has assigned the normal icons, then replaces only the pressed
      // icons according to the current iconified and maximized state.
      super.setButtonIcons();
      if(this.frame.isIcon()) {
         this.iconButton.setPressedIcon(UIManager.getIcon(STRINGS[8]));
         if(flag != 0) {
            // A non-zero flag always uses the non-iconified key, whatever the frame's state.
            this.iconButton.setPressedIcon(UIManager.getIcon(STRINGS[10]));
         }
      } else {
         this.iconButton.setPressedIcon(UIManager.getIcon(STRINGS[10]));
      }

      if(this.frame.isMaximum()) {
         this.maxButton.setPressedIcon(UIManager.getIcon(STRINGS[9]));
         if(flag == 0) {
            // With a zero flag, a maximized frame keeps the maximized pressed icon. In every other
            // case, the key in slot 11 is used.
            return;
         }
      }

      this.maxButton.setPressedIcon(UIManager.getIcon(STRINGS[11]));
   }

   /**
    * Left empty, so the system menu receives no items.
    */
   protected void addSystemMenuItems(JMenu systemMenu) {
   }

   protected void createButtons() {
      // Each button is tagged with a true client property and given a pressed icon. Its content
      // fill is turned off and its border made empty, so only the icons are drawn.
      super.createButtons();
      this.maxButton.putClientProperty(STRINGS[5], Boolean.TRUE);
      this.maxButton.setPressedIcon(UIManager.getIcon(STRINGS[1]));
      this.maxButton.setContentAreaFilled(false);
      this.iconButton.putClientProperty(STRINGS[4], Boolean.TRUE);
      this.iconButton.setPressedIcon(UIManager.getIcon(STRINGS[0]));
      this.iconButton.setContentAreaFilled(false);
      this.closeButton.putClientProperty(STRINGS[3], Boolean.TRUE);
      this.closeButton.setPressedIcon(UIManager.getIcon(STRINGS[2]));
      this.closeButton.setContentAreaFilled(false);
      // A single empty-border instance is shared by all three buttons.
      Border emptyBorder = BorderFactory.createEmptyBorder();
      this.closeButton.setBorder(emptyBorder);
      this.maxButton.setBorder(emptyBorder);
      this.iconButton.setBorder(emptyBorder);
   }

   // Decodes the XOR-encoded string table
   static {
      // Fills the 12 slots in order: the first pass (nextCase −1) writes slot 0, and case k then
      // writes slot k + 1. Every entry is XORed against a five-key cycle chosen by character
      // position and then interned.
      String[] result = new String[12];
      String[] target = result;
      int index = 0;
      String encoded = "";
      int nextCase = -1;
      decode: while (true) {
         int currentCase = nextCase;
         char[] chars = encoded.toCharArray();
         int length = chars.length;
         int pos = 0;
         int remaining = length;
         char[] buffer = chars;
         int state;
         if (length == 1) {
            state = 0;
         } else {
            state = 1;
         }
         while (true) {
            if (state == 0) {
               char[] work = buffer;
               int offset = pos;
               while (true) {
                  char ch = work[offset];
                  int key;
                  switch (pos % 5) {
                     case 0:
                        key = 1;
                        break;
                     case 1:
                        key = 124;
                        break;
                     case 2:
                        key = 71;
                        break;
                     case 3:
                        key = 88;
                        break;
                     default:
                        key = 85;
                        break;
                  }
                  work[offset] = (char) (ch ^ key);
                  pos++;
                  if ((remaining = remaining) != 0) {
                     break;
                  }
                  work = buffer;
                  offset = remaining;
               }
               state = 1;
               continue;
            }
            if ((remaining = remaining) <= pos) {
               String decoded = new String(buffer).intern();
               int offset = remaining;
               switch (currentCase) {
                  case 0:
                     target[index] = decoded;
                     target = result;
                     index = 2;
                     encoded = "";
                     nextCase = 1;
                     continue decode;
                  case 1:
                     target[index] = decoded;
                     target = result;
                     index = 3;
                     encoded = "";
                     nextCase = 2;
                     continue decode;
                  case 2:
                     target[index] = decoded;
                     target = result;
                     index = 4;
                     encoded = "";
                     nextCase = 3;
                     continue decode;
                  case 3:
                     target[index] = decoded;
                     target = result;
                     index = 5;
                     encoded = "";
                     nextCase = 4;
                     continue decode;
                  case 4:
                     target[index] = decoded;
                     target = result;
                     index = 6;
                     encoded = "";
                     nextCase = 5;
                     continue decode;
                  case 5:
                     target[index] = decoded;
                     target = result;
                     index = 7;
                     encoded = "";
                     nextCase = 6;
                     continue decode;
                  case 6:
                     target[index] = decoded;
                     target = result;
                     index = 8;
                     encoded = "";
                     nextCase = 7;
                     continue decode;
                  case 7:
                     target[index] = decoded;
                     target = result;
                     index = 9;
                     encoded = "";
                     nextCase = 8;
                     continue decode;
                  case 8:
                     target[index] = decoded;
                     target = result;
                     index = 10;
                     encoded = "";
                     nextCase = 9;
                     continue decode;
                  case 9:
                     target[index] = decoded;
                     target = result;
                     index = 11;
                     encoded = "";
                     nextCase = 10;
                     continue decode;
                  case 10:
                     target[index] = decoded;
                     // STRINGS is assigned once, after slot 11 has been written.
                     STRINGS = result;
                     break decode;
                  default:
                     target[index] = decoded;
                     target = result;
                     index = 1;
                     encoded = "";
                     nextCase = 0;
                     continue decode;
               }
            }
            state = 0;
         }
      }
   }

   /**
    * Draws the bar's outline and bottom edge in colours that follow the frame's selected, enabled
    * and iconified state.
    */
   private class FrameBorder extends AbstractBorder implements UIResource {
      /**
       * Two UIManager colour keys, filled slot 0 then slot 1 by the initializer below.
       */
      private static final String[] STRINGS;

      // Decodes the XOR-encoded string table
      static {
         String[] result = new String[2];
         String[] target = result;
         int index = 0;
         String encoded = "";
         int nextCase = -1;
         decode: while (true) {
            int currentCase = nextCase;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int remaining = length;
            char[] buffer = chars;
            int state;
            if (length == 1) {
               state = 0;
            } else {
               state = 1;
            }
            while (true) {
               if (state == 0) {
                  char[] work = buffer;
                  int offset = pos;
                  while (true) {
                     char ch = work[offset];
                     int key;
                     switch (pos % 5) {
                        case 0:
                           key = 117;
                           break;
                        case 1:
                           key = 4;
                           break;
                        case 2:
                           key = 96;
                           break;
                        case 3:
                           key = 125;
                           break;
                        default:
                           key = 124;
                           break;
                     }
                     work[offset] = (char) (ch ^ key);
                     pos++;
                     if ((remaining = remaining) != 0) {
                        break;
                     }
                     work = buffer;
                     offset = remaining;
                  }
                  state = 1;
                  continue;
               }
               if ((remaining = remaining) <= pos) {
                  String decoded = new String(buffer).intern();
                  int offset = remaining;
                  switch (currentCase) {
                     case 0:
                        target[index] = decoded;
                        STRINGS = result;
                        break decode;
                     default:
                        target[index] = decoded;
                        target = result;
                        index = 1;
                        encoded = "";
                        nextCase = 0;
                        continue decode;
                  }
               }
               state = 0;
            }
         }
      }

      public Insets getBorderInsets(Component c, Insets insets) {
         // Overwrites the caller's Insets object: one pixel on each side. An iconified frame gets
         // two at the bottom to make room for the extra line drawn in paintBorder.
         insets.right = 1;
         insets.left = 1;
         insets.bottom = 1;
         insets.top = 1;
         if(InternalFrameTitlePane.this.frame.isIcon()) {
            insets.bottom = 2;
         }

         return insets;
      }

      public Insets getBorderInsets(Component c) {
         // Passes a fresh Insets so callers of the one-argument form never share an instance.
         return this.getBorderInsets(c, new Insets(0, 0, 0, 0));
      }

      public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
         // Uses the active colour only when the frame is both selected and enabled.
         ColorUIResource borderColor = InternalFrameTitlePane.this.frame.isSelected() && InternalFrameTitlePane.this.frame.isEnabled()?ColorPalette.getActiveBorderColor():ColorPalette.getInactiveBorderColor();
         // Translating lets everything below draw at origin 0,0. The matching reverse translate at
         // the end hands the Graphics back unchanged.
         g.translate(x, y);
         ThemeBorders.getBorder(borderColor).paintBorder(c, g, 0, 0, width, height);
         Color oldColor = g.getColor();
         g.setColor(borderColor);
         // Not iconified: both bottom corner pixels get the border colour and the bottom row gets
         // the slot-1 colour. A non-zero flag also draws the row above it.
         if(!InternalFrameTitlePane.this.frame.isIcon()) {
            g.drawLine(0, height - 1, 0, height - 1);
            g.drawLine(width - 1, height - 1, width - 1, height - 1);
            g.setColor(UIManager.getColor(STRINGS[1]));
            g.drawLine(1, height - 1, width - 2, height - 1);
            if(NokiaLookAndFeel.flag != 0) {
               g.setColor(UIManager.getColor(STRINGS[0]));
               g.drawLine(1, height - 2, width - 2, height - 2);
            }
         } else {
            // Iconified: only the row at height − 2, inside the two-pixel bottom inset, gets the
            // slot-0 colour.
            g.setColor(UIManager.getColor(STRINGS[0]));
            g.drawLine(1, height - 2, width - 2, height - 2);
         }

         g.setColor(oldColor);
         g.translate(-x, -y);
      }
   }

   /**
    * Delegates component registration to the wrapped layout but computes sizes and button
    * positions itself.
    */
   private class TitleLayout implements LayoutManager {
      LayoutManager layout;

      public TitleLayout(LayoutManager original) {
         this.layout = original;
      }

      public void addLayoutComponent(String name, Component c) {
         this.layout.addLayoutComponent(name, c);
      }

      public void removeLayoutComponent(Component c) {
         this.layout.removeLayoutComponent(c);
      }

      public Dimension preferredLayoutSize(Container c) {
         // Preferred and minimum sizes are identical.
         return this.minimumLayoutSize(c);
      }

      public Dimension minimumLayoutSize(Container c) {
         // Width comes from the wrapped layout, while height is rebuilt. Example: font height 15
         // and a 16-pixel icon capped to 13 gives 15, then 15 + 1 + 1 = 17, or 18 when iconified.
         Dimension d = this.layout.minimumLayoutSize(c);
         Icon icon = InternalFrameTitlePane.this.frame.getFrameIcon();
         int fontHeight = InternalFrameTitlePane.this.frame.getFontMetrics(InternalFrameTitlePane.this.getFont()).getHeight();
         int iconHeight = 0;
         if(icon != null) {
            iconHeight = Math.min(icon.getIconHeight(), 13);
         }

         d.height = Math.max(fontHeight, iconHeight);
         // The border's insets are added on every side, so the bar's content area keeps its
         // computed height.
         if(InternalFrameTitlePane.this.getBorder() != null) {
            Insets insets = InternalFrameTitlePane.this.getBorder().getBorderInsets(c);
            d.height += insets.top + insets.bottom;
            d.width += insets.left + insets.right;
         }

         return d;
      }

      /**
       * Buttons are placed from the far edge inward: close, then maximize, then iconify, each two
       * pixels apart. Only the enabled buttons take a slot, so the remaining ones close up.
       */
      public void layoutContainer(Container c) {
         boolean isLeftToRight = ComponentUtil.isLeftToRight(InternalFrameTitlePane.this.frame);
         int w = InternalFrameTitlePane.this.getWidth();
         int h = InternalFrameTitlePane.this.getHeight();
         // The close button's icon sets the size of all three buttons, so that icon must be
         // non-null here.
         int buttonHeight = InternalFrameTitlePane.this.closeButton.getIcon().getIconHeight();
         int buttonWidth = InternalFrameTitlePane.this.closeButton.getIcon().getIconWidth();
         // The menu bar is given zero size at the title-side corner. paintComponent uses its x as
         // the anchor for the title.
         InternalFrameTitlePane.this.menuBar.setBounds(isLeftToRight?-1:w - 4, -1, 0, 0);
         // Example: width 200 and 16-pixel buttons put close at 181, maximize at 163 and iconify
         // at 145 in left-to-right mode, or at 3, 21 and 39 in right-to-left mode.
         int xpos = isLeftToRight?w - buttonWidth - 3:3;
         // Height 20 and button height 14 give (20 − 14) / 2 + 1 = 4. An iconified frame moves the
         // buttons up to 3, matching its taller bottom inset.
         int ypos = (h - buttonHeight) / 2 + 1;
         if(InternalFrameTitlePane.this.frame.isIcon()) {
            --ypos;
         }

         if(InternalFrameTitlePane.this.frame.isClosable()) {
            InternalFrameTitlePane.this.closeButton.setBounds(xpos, ypos, buttonWidth, buttonHeight);
            xpos += isLeftToRight?-(buttonWidth + 2):buttonWidth + 2;
         }

         if(InternalFrameTitlePane.this.frame.isMaximizable()) {
            InternalFrameTitlePane.this.maxButton.setBounds(xpos, ypos, buttonWidth, buttonHeight);
            xpos += isLeftToRight?-(buttonWidth + 2):buttonWidth + 2;
         }

         if(InternalFrameTitlePane.this.frame.isIconifiable()) {
            InternalFrameTitlePane.this.iconButton.setBounds(xpos, ypos, buttonWidth, buttonHeight);
         }

      }
   }
}
