/*
 * Lays out a dialog's button row: up to five components are registered under role constraints, and
 * every child is then sized and placed along one horizontal line. addLayoutComponent and
 * removeLayoutComponent fill and clear one field per role, and layoutContainer matches each child
 * against those fields by identity. The option, secondary, primary and close slots are anchored
 * from the right edge, the help slot sits at the left, and any other child flows left to right
 * after it. preferredLayoutSize reserves room for three buttons of the largest preferred width
 * plus the spacing between the right-hand slots.
 */
package com.nokia.widgets.layout;

import com.nokia.widgets.buttons.ExtraButtonPanel;
import com.nokia.widgets.util.DesktopUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

public class DialogButtonLayout extends AbstractLayoutManager {
  public static final Object OPTION_CONSTRAINT = decode("");
  public static final Object SECONDARY_CONSTRAINT = decode("");
  public static final Object PRIMARY_CONSTRAINT = decode("");
  public static final Object CLOSE_CONSTRAINT = decode("");
  public static final Object HELP_CONSTRAINT = decode("");
  /**
   * One slot per role, filled by addLayoutComponent and cleared by removeLayoutComponent;
   * layoutContainer compares children to these with ==, so a child registered under no role gets
   * the free-flow position.
   */
  private Component helpButton;
  private Component optionButton;
  private Component secondaryButton;
  private Component primaryButton;
  private Component closeButton;
  public static final int BUTTON_GAP = 9;
  public static final int RIGHT_MARGIN = 28;
  public static final int LEFT_MARGIN = 26;
  /**
   * Fixed once at class load from DesktopUtil.useCompactSpacing(): 12 when compact, 20 otherwise.
   * Only preferredLayoutSize uses it, adding it once above and once below the tallest button.
   */
  public static final int VERTICAL_PADDING;
  static
  {
      VERTICAL_PADDING = DesktopUtil.useCompactSpacing() ? 12 : 20;
  }

  // The constraint strings are stored XOR-encoded.
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 99;
          break;
        case 1:
          key = 65;
          break;
        case 2:
          key = 1;
          break;
        case 3:
          key = 77;
          break;
        default:
          key = 97;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  @Override
  public void layoutContainer(Container container) {
    int flag = LayoutFlags.controlFlag;
    Component[] components = container.getComponents();
    Insets insets = container.getInsets();
    int containerHeight = container.getHeight();
    int containerWidth = container.getWidth();
    Dimension largestSize = LayoutUtils.getLargestPreferredSize(components);
    // Free-flow cursor: children with no right-anchored role are placed from here, which starts
    // past the help button and one gap when a help button is registered.
    int xoffset = LEFT_MARGIN;
    if (helpButton != null) {
      xoffset += helpButton.getPreferredSize().width + BUTTON_GAP;
    }
    // A set flag skips the first bounds check.
    boolean skipCheck = flag != 0;
    for (int i = 0; skipCheck || i < components.length; i++, skipCheck = false) {
      Component component = components[i];
      if (component == helpButton) {
        // When the flag is zero the help button keeps its own preferred size, while every other
        // child takes the largest preferred size so the right-hand buttons share one width.
        component.setSize(component.getPreferredSize());
        if (flag != 0) {
          component.setSize(largestSize);
        }
      } else {
        component.setSize(largestSize);
      }
      // Centres vertically in the full container height; integer division drops an odd pixel, e.g.
      // height 40 and button 25 give y 7.
      int yPosition = (containerHeight - component.getHeight()) /2;
      int startx = insets.left;
      // Right anchor for a child of this width. Example: container width 600, zero insets, largest
      // width 80 gives endx = 600 - 28 - 80 = 492, which is where the close button goes.
      int endx = containerWidth - insets.right - RIGHT_MARGIN - component.getWidth();
      int translation = startx;
      position: {
        if (component == helpButton) {
          translation = startx + 9;
          if (flag == 0) {
            break position;
          }
        }
        if (component == optionButton) {
          // With the example numbers, computeButtonWidth(80) is 107, so the option button lands at
          // 492 - 107 - 160 - 9 = 216 and ends at 296.
          translation = endx - computeButtonWidth(largestSize.width) - 2 * component.getWidth() - BUTTON_GAP;
          if (flag == 0) {
            break position;
          }
        }
        if (component == secondaryButton) {
          // Secondary button with the example numbers: 492 - 107 - 80 = 305, ending 18 pixels left
          // of the primary button.
          translation = endx - computeButtonWidth(largestSize.width) - component.getWidth();
          if (flag == 0) {
            break position;
          }
        }
        if (component == primaryButton) {
          // Primary button with the example numbers: 492 - 9 - 80 = 403, ending exactly one gap
          // before the close button at 492.
          translation = endx - BUTTON_GAP - component.getWidth();
          if (flag == 0) {
            break position;
          }
        }
        if (component == closeButton) {
          translation = endx;
          if (flag != 0) {
            translation = xoffset;
            xoffset = translation + component.getWidth() + BUTTON_GAP;
          }
        } else {
          // Reached by children that match no role or, when the flag is set, by every child that
          // falls through; each takes the cursor position and moves it on by its width and one
          // gap.
          translation = xoffset;
          xoffset = translation + component.getWidth() + BUTTON_GAP;
        }
      }
      component.setLocation(translation, yPosition);
    }
  }

  /**
   * Step between the right-anchored slots: one button width plus 18 and one gap, e.g. 80 gives
   * 107.
   */
  private int computeButtonWidth(int width) {
    return 18 + width + BUTTON_GAP;
  }

  @Override
  public Dimension preferredLayoutSize(Container container) {
    Component[] components = container.getComponents();
    Dimension largestSize = LayoutUtils.getLargestPreferredSize(components);
    Insets insets = container.getInsets();
    int height = largestSize.height;
    if (helpButton != null) {
      height = Math.max(largestSize.height, helpButton.getPreferredSize().height);
    }
    height += 2 * VERTICAL_PADDING + insets.top + insets.bottom;
    // Room for three largest-width buttons plus one step and one gap. Example: largest width 80
    // and zero insets give 28 + 240 + 107 + 9 = 384, before the help button's width is added.
    int width = RIGHT_MARGIN + insets.left + insets.right + (3 * largestSize.width + computeButtonWidth(largestSize.width) + BUTTON_GAP) ;
    if (helpButton != null) {
      width += helpButton.getPreferredSize().width;
    }
    return new Dimension(width, height);
  }

  @Override
  public void removeLayoutComponent(Component component) {
    int flag = LayoutFlags.controlFlag;
    // Clears whichever slot holds this exact component; when the flag is zero it stops at the
    // first match, so a component stored in two slots loses only the earlier one.
    if (component == helpButton) {
      helpButton = null;
      if (flag == 0) {
        return;
      }
    }
    if (component == optionButton) {
      optionButton = null;
      if (flag == 0) {
        return;
      }
    }
    if (component == secondaryButton) {
      secondaryButton = null;
      if (flag == 0) {
        return;
      }
    }
    if (component == primaryButton) {
      primaryButton = null;
      if (flag == 0) {
        return;
      }
    }
    if (component == closeButton) {
      closeButton = null;
    }
  }

  @Override
  public void addLayoutComponent(Component component, Object constraints) {
    int flag = LayoutFlags.controlFlag;
    // Any ExtraButtonPanel takes the help slot whatever its constraint. Constraints are matched by
    // equals, and one that matches no role leaves the component out of every slot so that it flows
    // from the left.
    if (HELP_CONSTRAINT.equals(constraints) || component instanceof ExtraButtonPanel) {
      helpButton = component;
      if (flag == 0) {
        return;
      }
    }
    if (OPTION_CONSTRAINT.equals(constraints)) {
      optionButton = component;
      if (flag == 0) {
        return;
      }
    }
    if (SECONDARY_CONSTRAINT.equals(constraints)) {
      secondaryButton = component;
      if (flag == 0) {
        return;
      }
    }
    if (PRIMARY_CONSTRAINT.equals(constraints)) {
      primaryButton = component;
      if (flag == 0) {
        return;
      }
    }
    if (CLOSE_CONSTRAINT.equals(constraints)) {
      closeButton = component;
    }
  }
}
