/*
 * Arranges a container's children in one row made of keyed groups: a leading run from the left, a
 * trailing run from the right and a centred run between them. addLayoutComponent files each child
 * into a list per key, taking the key from the constraints or from a client property that also
 * marks one stretch component. Layout and preferred-size passes run computeUniformSizes on a group
 * before applyUniformSize, because both share the uniformWidth and uniformHeight fields. Every
 * size goes through clampSize, so the optional minimum and maximum bound each child whether or not
 * uniform sizing is on.
 */
package com.nokia.widgets.layout;

import com.nokia.widgets.util.DesktopUtil;
import com.nokia.widgets.util.PropertyUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

public class GroupedFlowLayout implements LayoutManager2 {
  private static final int DEFAULT_HORIZONTAL_MARGIN = 17;
  private static final int DEFAULT_VERTICAL_MARGIN;
  static
  {
      DEFAULT_VERTICAL_MARGIN = DesktopUtil.useCompactSpacing() ? 11 : 18;
  }

  private static final int DEFAULT_GAP = 5;
  /**
   * The single shared instance that maximumLayoutSize returns for every container.
   */
  private static final Dimension UNLIMITED_SIZE = new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
  public static final String LEADING_GROUP_KEY = decode("");
  public static final String TRAILING_GROUP_KEY = decode("");
  public static final String CENTER_GROUP_KEY = decode("");
  private int gap;
  private int horizontalMargin;
  private int verticalMargin;
  /**
   * Maps each group key to its list of components. getGroup creates the lists, so every component
   * filed under one key lands in the same list, and that is what the identity comparisons between
   * groups in layoutContainer and preferredLayoutSize rely on.
   */
  private Map groups;
  private Dimension minimumSize;
  private Dimension maximumSize;
  /**
   * When true, each group's members are drawn at the group's largest clamped preferred size;
   * uniformWidth and uniformHeight hold that size for the group most recently passed to
   * computeUniformSizes.
   */
  private boolean uniformSize;
  private int uniformWidth;
  private int uniformHeight;
  private int alignment;
  /**
   * At most one child, recorded in addLayoutComponent when its client property under GROUP_KEYS[7]
   * is set. It keeps its own preferred size and is left out of uniform sizing and of
   * maxChildHeight.
   */
  private Component stretchComponent;
  private boolean adjustForBorder;
  private static final String GROUP_KEYS[] = {
      decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
  };

  // The key strings are stored XOR-encoded.
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 76;
          break;
        case 1:
          key = 53;
          break;
        case 2:
          key = 48;
          break;
        case 3:
          key = 121;
          break;
        default:
          key = 11;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  /**
   * Turns uniform sizing off; the three-argument and no-argument constructors turn it on.
   */
  public GroupedFlowLayout(int gap, int horizontalMargin, int verticalMargin, Dimension minimumSize, Dimension maximumSize) {
    this(gap, horizontalMargin, verticalMargin, minimumSize, maximumSize, false);
  }

  public GroupedFlowLayout(int gap, int horizontalMargin, int verticalMargin, Dimension minimumSize, Dimension maximumSize, boolean uniformSize) {
    uniformWidth = 0;
    uniformHeight = 0;
    alignment = 0;
    adjustForBorder = true;
    groups = new HashMap();
    this.gap = gap;
    this.horizontalMargin = horizontalMargin;
    this.verticalMargin = verticalMargin;
    this.minimumSize = minimumSize;
    this.maximumSize = maximumSize;
    setUniformSize(uniformSize);
  }

  public GroupedFlowLayout(int gap, int horizontalMargin, int verticalMargin) {
    this(gap, horizontalMargin, verticalMargin, null, null, true);
  }

  public GroupedFlowLayout() {
    this(DEFAULT_GAP, DEFAULT_HORIZONTAL_MARGIN, DEFAULT_VERTICAL_MARGIN);
  }

  public GroupedFlowLayout(Dimension minimumSize, Dimension maximumSize) {
    this(DEFAULT_GAP, DEFAULT_HORIZONTAL_MARGIN, DEFAULT_VERTICAL_MARGIN, minimumSize, maximumSize, true);
  }

  public GroupedFlowLayout(Dimension minimumSize, Dimension maximumSize, boolean uniformSize) {
    this(DEFAULT_GAP, DEFAULT_HORIZONTAL_MARGIN, DEFAULT_VERTICAL_MARGIN, minimumSize, maximumSize, uniformSize);
  }

  public void setAdjustForBorder(boolean adjustForBorder) {
    this.adjustForBorder = adjustForBorder;
  }

  public void setAlignment(int alignment) {
    this.alignment = alignment;
  }

  @Override
  public void addLayoutComponent(String key, Component component) {
    addLayoutComponent(component, key);
  }

  @Override
  public void addLayoutComponent(Component component, Object constraints) {
    // Key choice: GROUP_KEYS[8] by default, GROUP_KEYS[9] for a child whose client property under
    // GROUP_KEYS[7] is set, and any non-null constraint, via toString, overrides both.
    String key = GROUP_KEYS[8];
    if ((component instanceof JComponent) && PropertyUtil.isClientPropertySet((JComponent)component, GROUP_KEYS[7])) {
      key = GROUP_KEYS[9];
      stretchComponent = component;
    }
    // Overriding the key does not undo the stretch marking above, so a stretch child can be filed
    // into any group.
    if (constraints != null) {
      key = constraints.toString();
    }
    getGroup(key).add(component);
  }

  @Override
  public void removeLayoutComponent(Component component) {
    int flag = LayoutFlags.controlFlag;
    // A set flag skips the first bounds check and keeps searching after a removal.
    boolean skipCheck = flag != 0;
    // When the flag is zero the component is taken out of the first group list that holds it and
    // the search stops there.
    for (Iterator iterator = groups.values().iterator(); skipCheck || iterator.hasNext(); skipCheck = false) {
      if (((List)iterator.next()).remove(component) && flag == 0) {
        break;
      }
    }
    // The stretch marker is cleared by checking the client property under GROUP_KEYS[6], not by
    // comparing with stretchComponent.
    if ((component instanceof JComponent) && PropertyUtil.isClientPropertySet((JComponent)component, GROUP_KEYS[6])) {
      stretchComponent = null;
    }
  }

  /**
   * Creates the list on first use, so later calls with an equal key return the same list.
   */
  private List<Component> getGroup(Object key) {
    List<Component> group = null;
    if (!groups.containsKey(key)) {
      group = new ArrayList<>();
      groups.put(key, group);
    } else {
      group = (List<Component>)groups.get(key);
    }
    return group;
  }

  /**
   * Tallest preferred height among the children, excluding the stretch component, and 0 for a
   * container with no children. Layout centres each child within this height when alignment is 0.
   */
  private int maxChildHeight(Container container) {
    int flag = LayoutFlags.controlFlag;
    int height = 0;
    Component[] components = container.getComponents();
    boolean skipCheck = flag != 0;
    for (int i = 0; skipCheck || i < components.length; i++, skipCheck = false) {
      if (components[i] != stretchComponent) {
        height = Math.max(height, components[i].getPreferredSize().height);
      }
    }

    return height;
  }

  @Override
  public void layoutContainer(Container container) {
    int flag = LayoutFlags.controlFlag;
    Insets insets = container.getInsets();
    // The row starts inside the insets plus the margins; rightXPos is where the trailing group's
    // right edge sits.
    int ypos = insets.top + verticalMargin;
    int xpos = insets.left + horizontalMargin;
    int rightXPos = (container.getWidth() - insets.right) - horizontalMargin;
    int componentHeight = maxChildHeight(container);
    int groupWidth = 0;
    //Layout all leading components.
    List leadingGroup = (List)groups.get(GROUP_KEYS[0]);
    //Groups under one key share one list: place it once, centred.
    if (leadingGroup == groups.get(GROUP_KEYS[1])) {
      leadingGroup = null;
    }
    if (leadingGroup != null) {
      // Must run before applyUniformSize on this group, since the uniform fields still hold the
      // size of whatever group was measured last.
      computeUniformSizes(leadingGroup);
      // The stretch component goes first, at its own preferred size, and pushes the leading group
      // right by its width plus one gap.
      if (stretchComponent != null) {
        stretchComponent.setSize(stretchComponent.getPreferredSize());
        int yPos = ypos;
        if (alignment == 0) {
          yPos += (componentHeight - stretchComponent.getHeight()) / 2;
        }
        stretchComponent.setLocation(xpos, yPos);
        xpos = xpos + stretchComponent.getWidth() + gap;
      }
      boolean skipCheck = flag != 0;
      for (Iterator iterator = leadingGroup.iterator(); skipCheck || iterator.hasNext(); skipCheck = false) {
        Component component = (Component)iterator.next();
        // When the flag is zero the stretch component is skipped here because it was placed above.
        // Its width is left out of groupWidth.
        if (component != stretchComponent || flag != 0) {
          int yPos = ypos;
          Dimension d = applyUniformSize(component.getPreferredSize());
          if (alignment == 0) {
            yPos += (componentHeight - d.height) / 2;
          }
          component.setBounds(xpos, yPos, d.width, d.height);
          xpos = xpos + d.width + gap;
          // Width of the leading group without the stretch component, used below to keep the
          // centre group clear of it.
          groupWidth += d.width + gap;
        }
      }

    }
    List group = (List)groups.get(GROUP_KEYS[2]);
    if (group != null && group != groups.get(GROUP_KEYS[1])) {
      computeUniformSizes(group);
      int xPos = rightXPos;
      boolean skipCheck = flag != 0;
      // Walks backwards so that the last component added ends at rightXPos and earlier ones extend
      // leftward.
      for (int i = group.size() - 1; skipCheck || i >= 0; i--, skipCheck = false) {
        Component component = (Component)group.get(i);
        Dimension d = applyUniformSize(component.getPreferredSize());
        int yPos = ypos;
        if (alignment == 0) {
          yPos += (componentHeight - d.height) / 2;
        }
        xPos -= d.width;
        component.setBounds(xPos, yPos, d.width, d.height);
        // Invisible components still get bounds but take no gap, so hidden trailing buttons leave
        // no double spacing.
        if (component.isVisible()) {
          xPos -= gap;
        }
      }
    }
    //Layout all the center components.
    group = (List)groups.get(GROUP_KEYS[1]);
    if (group != null) {
      int totalWidth = 0;
      computeUniformSizes(group);
      boolean skipCheck = flag != 0;
      for (Iterator iterator = group.iterator(); skipCheck || iterator.hasNext(); skipCheck = false) {
        Component component = (Component)iterator.next();
        Dimension d = applyUniformSize(component.getPreferredSize());
        totalWidth += d.getWidth();
        if (iterator.hasNext()) {
          totalWidth += gap;
        }
      }

      // Centres on the container's full width, ignoring insets and margins. Example: width 400 and
      // a total of 100 give xpos 200 - 50 = 150.
      xpos = container.getWidth() / 2 - totalWidth / 2;
      if (xpos < groupWidth && leadingGroup != null) {
        // When centring would overlap the leading group, the centre group starts after it instead,
        // with one extra gap for each leading member plus one, e.g. groupWidth 170 with 2 members
        // and gap 5 gives 185.
        xpos = groupWidth + gap * (leadingGroup.size() + 1);
      }
      skipCheck = flag != 0;
      for (Iterator iterator = group.iterator(); skipCheck || iterator.hasNext(); skipCheck = false) {
        Component component = (Component)iterator.next();
        int yPos = ypos;
        Dimension d = applyUniformSize(component.getPreferredSize());
        if (alignment == 0) {
          yPos += (componentHeight - d.height) / 2;
        }
        component.setBounds(xpos, yPos, d.width, d.height);
        xpos = xpos + d.width + gap;
      }

    }
  }

  @Override
  public Dimension preferredLayoutSize(Container container) {
    int flag = LayoutFlags.controlFlag;
    int width = 0;
    int height = 0;
    Insets insets = container.getInsets();
    int hmargins = insets.left + insets.right + horizontalMargin * 2;
    // With adjustForBorder set, 3 pixels come off the vertical margins. Example: no insets and
    // verticalMargin 18 give 36 - 3 = 33.
    int vmargins = insets.top + insets.bottom + verticalMargin * 2 - (adjustForBorder ? 3 : 0);
    //Determine leading components sizes.
    int leadingWidth = 0;
    List leadingGroup = (List)groups.get(GROUP_KEYS[3]);
    //Groups under one key share one list: count it once.
    if (leadingGroup != null && leadingGroup != groups.get(GROUP_KEYS[4])) {
      computeUniformSizes(leadingGroup);
      boolean skipCheck = flag != 0;
      for (Iterator iterator = leadingGroup.iterator(); skipCheck || iterator.hasNext(); skipCheck = false) {
        Component component = (Component)iterator.next();
        Dimension d = component.getPreferredSize();
        // The stretch component counts at its raw preferred size, unclamped, matching how
        // layoutContainer draws it.
        if (component != stretchComponent) {
          d = applyUniformSize(d);
        }
        height = Math.max(height, d.height);
        leadingWidth += d.width;
        if (iterator.hasNext()) {
          leadingWidth += gap;
        }
      }

    }
    width += leadingWidth;
    //Determine center components sizes.
    int centerWidth = 0;
    List centerGroup = (List)groups.get(GROUP_KEYS[4]);
    if (centerGroup != null) {
      computeUniformSizes(centerGroup);
      boolean skipCheck = flag != 0;
      for (Iterator iterator = centerGroup.iterator(); skipCheck || iterator.hasNext(); skipCheck = false) {
        Component component = (Component)iterator.next();
        Dimension d = component.getPreferredSize();
        d = applyUniformSize(d);
        height = Math.max(height, d.height);
        centerWidth += d.width;
        if (iterator.hasNext()) {
          centerWidth += gap;
        }
      }

    }
    width += centerWidth;
    //Determine trailing components sizes.
    int trailingWidth = 0;
    List trailingGroup = (List)groups.get(GROUP_KEYS[5]);
    if (trailingGroup != null && trailingGroup != centerGroup) {
      computeUniformSizes(trailingGroup);
      boolean skipCheck = flag != 0;
      for (Iterator iterator = trailingGroup.iterator(); skipCheck || iterator.hasNext(); skipCheck = false) {
        Component component = (Component)iterator.next();
        Dimension d = component.getPreferredSize();
        d = applyUniformSize(d);
        height = Math.max(height, d.height);
        trailingWidth += d.width;
        if (iterator.hasNext()) {
          trailingWidth += gap;
        }
      }

    }
    width += trailingWidth;
    // One separating gap after each of the leading and centre runs when it has width. Example: two
    // leading buttons of 80 (165), no centre, one trailing of 80 and gap 5 give 165 + 80 + 5 =
    // 250, plus the horizontal margins.
    if (leadingWidth > 0) {
      width += gap;
    }
    if (centerWidth > 0) {
      width += gap;
    }
    width += hmargins;
    // An empty layout reports zero height rather than just its margins.
    if (height > 0) {
      height += vmargins;
    }
    return new Dimension(width, height);
  }

  /**
   * Does nothing when uniform sizing is off. Otherwise it resets and fills uniformWidth and
   * uniformHeight with the largest clamped preferred width and height in the list, each maximised
   * separately and skipping the stretch component.
   */
  private void computeUniformSizes(List<Component> components) {
    int flag = LayoutFlags.controlFlag;
    if (!uniformSize) {
      return;
    }
    uniformWidth = 0;
    uniformHeight = 0;
    boolean skipCheck = flag != 0;
    for (Iterator iterator = components.iterator(); skipCheck || iterator.hasNext(); skipCheck = false) {
      Component component = (Component)iterator.next();
      if (component != stretchComponent) {
        Dimension d = clampSize(component.getPreferredSize());
        uniformWidth = Math.max(d.width, uniformWidth);
        uniformHeight = Math.max(d.height, uniformHeight);
      }
    }

  }

  /**
   * Writes into the given Dimension and returns it: under uniform sizing it takes the stored group
   * size first, and it is always clamped.
   */
  private Dimension applyUniformSize(Dimension dimension) {
    if (uniformSize) {
      dimension.width = uniformWidth;
      dimension.height = uniformHeight;
    }
    return clampSize(dimension);
  }

  /**
   * Applies the maximum first and the minimum second, so where the two bounds conflict the minimum
   * wins. It changes the Dimension in place.
   */
  private Dimension clampSize(Dimension dimension) {
    //Enforce maximum and minimum size.
    if (maximumSize != null) {
      dimension.width = Math.min(dimension.width, maximumSize.width);
      dimension.height = Math.min(dimension.height, maximumSize.height);
    }
    if (minimumSize != null) {
      dimension.width = Math.max(dimension.width, minimumSize.width);
      dimension.height = Math.max(dimension.height, minimumSize.height);
    }
    return dimension;
  }

  @Override
  public Dimension minimumLayoutSize(Container parent) {
    // The minimum is the preferred size, so a parent that respects minimums never shrinks the row
    // below its full width.
    return preferredLayoutSize(parent);
  }

  @Override
  public Dimension maximumLayoutSize(Container target) {
    return UNLIMITED_SIZE;
  }

  @Override
  public float getLayoutAlignmentX(Container target) {
    return 0.5F;
  }

  @Override
  public float getLayoutAlignmentY(Container target) {
    return 0.5F;
  }

  /**
   * No cached size to discard: the uniform sizes are recomputed on every layout and size query.
   */
  @Override
  public void invalidateLayout(Container target) {
  }

  public void setGap(int gap) {
    this.gap = gap;
  }

  public int getGap() {
    return gap;
  }

  public void setHorizontalMargin(int horizontalMargin) {
    this.horizontalMargin = horizontalMargin;
  }

  public int getHorizontalMargin() {
    return horizontalMargin;
  }

  public void setVerticalMargin(int verticalMargin) {
    this.verticalMargin = verticalMargin;
  }

  public int getVerticalMargin() {
    return verticalMargin;
  }

  /**
   * Read on every pass, so a change takes effect at the next layout or size query.
   */
  public void setUniformSize(boolean uniformSize) {
    this.uniformSize = uniformSize;
  }

  public boolean isUniformSize() {
    return uniformSize;
  }
}
