/*
 * Shows a row of toggle buttons packed edge to edge, by default mutually exclusive through a
 * ButtonGroup. Buttons are kept in a list in display order. Each add or remove rewrites client
 * properties on the first and last buttons, so the look can mark the bar's ends. Size variant and
 * enabled state are pushed down to every button, and isNextRollover tells whether the button after
 * a given one is hovered.
 */
package com.nokia.widgets.tabbutton;

import com.nokia.widgets.layout.PanelLayout;
import com.nokia.widgets.Settings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

public class TabButtonBar extends JPanel {

  /**
   * Display order of the buttons; the first and last entries are the ones addButton,
   * updateEdgeStyles and refreshEdgeStyles restyle.
   */
  private List<JToggleButton> buttons;

  private ButtonGroup buttonGroup;

  /**
   * When true, each added button joins buttonGroup, so selecting one deselects the others; only
   * the three-argument constructor changes it, before any button is added.
   */
  private boolean grouped = true;

  // When set, the loops below take the first element without checking hasNext().
  public static boolean stateFlag;

  /**
   * Client property keys and values used below, picked by index; filled once by the static
   * initializer.
   */
  private final static String[] strings;

  static {
    String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
    String[] decoded = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++) {
      decoded[index] = decode(encoded[index]);
    }
    strings = decoded;
  }

  // Decodes a string constant by XOR with a five-value rotating key.
  private static String decode(String value) {
    char[] chars = value.toCharArray();
    for (int index = 0; index < chars.length; index++) {
      int key;
      // The key depends only on the position modulo 5, so characters 0, 5, 10 and so on share one
      // key; XOR is its own inverse, so running the routine twice gives back the input.
      switch (index % 5) {
        case 0:
          key = 28;
          break;
        case 1:
          key = 58;
          break;
        case 2:
          key = 50;
          break;
        case 3:
          key = 88;
          break;
        default:
          key = 122;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    return new String(chars).intern();
  }

  public TabButtonBar() {
    boolean flag = stateFlag;

    // Zero gaps and zero inset make adjacent buttons touch, so they read as one segmented control.
    PanelLayout layout = new PanelLayout();
    layout.setHorizontalGap(0);
    layout.setVerticalGap(0);
    layout.setInset(0);
    this.setLayout(layout);
    this.buttons = new ArrayList<>();
    this.buttonGroup = new ButtonGroup();
    if(flag) {
      Settings.flag = !Settings.flag;
    }

  }

  public TabButtonBar(List<JToggleButton> aButtons) {
    this();
    this.addButtons(aButtons);
  }

  public TabButtonBar(List<JToggleButton> aButtons, boolean aGrouped) {
    this();
    // Set before addButtons so the initial buttons are grouped or not as requested.
    this.grouped = aGrouped;
    this.addButtons(aButtons);
  }

  public void addButton(JToggleButton button) {
    boolean flag = stateFlag;
    // With stateFlag false, the first button gets the strings[1] pair. Each later button gets the
    // strings[0] pair after updateEdgeStyles has restyled the current tail, which must run before
    // buttons.add because it reads the last list entry.
    if(this.buttons.isEmpty()) {
      button.putClientProperty(strings[1], strings[3]);
      if(flag) {
        this.updateEdgeStyles();
        button.putClientProperty(strings[0], strings[2]);
      }
    } else {
      this.updateEdgeStyles();
      button.putClientProperty(strings[0], strings[2]);
    }

    // For example, adding C to [A,B] restyles B with the strings[7] pair and then gives C the
    // strings[0] pair.
    this.buttons.add(button);
    if(this.grouped) {
      this.buttonGroup.add(button);
    }

    this.add(button);
    if(Settings.flag) {
      stateFlag = !flag;
    }

  }

  public void addButtons(List<JToggleButton> aButtons) {
    boolean skipFirstCheck = stateFlag;
    Iterator<JToggleButton> iterator = aButtons.iterator();

    while(skipFirstCheck || iterator.hasNext()) {
      this.addButton(iterator.next());
      skipFirstCheck = false;
    }
  }

  private void updateEdgeStyles() {
    boolean flag = stateFlag;
    // A single existing button means a second is being added; with stateFlag false it gets only
    // the strings[6] pair.
    if(this.buttons.size() == 1) {
      this.buttons.get(0).putClientProperty(strings[6], strings[8]);
      if(!flag) {
        return;
      }
    }

    this.buttons.get(this.buttons.size() - 1).putClientProperty(strings[7], strings[5]);
  }

  public void removeButton(JToggleButton button) {
    this.remove(button);
    if(this.grouped) {
      this.buttonGroup.remove(button);
    }

    // The list is updated before refreshEdgeStyles so first and last refer to the remaining
    // buttons.
    this.buttons.remove(button);
    this.refreshEdgeStyles();
  }

  public void removeButtons(List<JToggleButton> buttons) {
    boolean skipFirstCheck = stateFlag;
    Iterator<JToggleButton> iterator = buttons.iterator();

    while(skipFirstCheck || iterator.hasNext()) {
      this.removeButton(iterator.next());
      skipFirstCheck = false;
    }
  }

  private void refreshEdgeStyles() {
    // An empty bar has no edges to style.
    if(this.buttons.isEmpty()) {
      return;
    }

    boolean flag = stateFlag;
    if(this.buttons.size() == 1) {
      this.buttons.get(0).putClientProperty(strings[12], strings[11]);
      if(!flag) {
        return;
      }
    }

    // Only the ends are rewritten. Removing C from [A,B,C] gives A the strings[14] pair and B the
    // strings[9] pair; middle buttons keep what they had.
    this.buttons.get(0).putClientProperty(strings[14], strings[13]);
    this.buttons.get(this.buttons.size() - 1).putClientProperty(strings[9], strings[10]);
  }

  public void setSizeVariant(String sizeVariant) {
    boolean skipFirstCheck = stateFlag;
    Iterator<JToggleButton> iterator = this.buttons.iterator();

    while(skipFirstCheck || iterator.hasNext()) {
      JToggleButton button = iterator.next();
      button.putClientProperty(strings[4], sizeVariant);
      skipFirstCheck = false;
    }
  }

  @Override
  public void setEnabled(boolean enabled) {
    // The panel's own state changes first, then each button follows so none stays clickable in a
    // disabled bar.
    super.setEnabled(enabled);
    boolean skipFirstCheck = stateFlag;
    Iterator<JToggleButton> iterator = this.buttons.iterator();

    while(skipFirstCheck || iterator.hasNext()) {
      JToggleButton button = iterator.next();
      button.setEnabled(enabled);
      skipFirstCheck = false;
    }
  }

  public boolean isNextRollover(JToggleButton button) {
    boolean skipFirstCheck = stateFlag;
    Iterator<JToggleButton> iterator = this.buttons.iterator();

    while(skipFirstCheck || iterator.hasNext()) {
      JToggleButton current = iterator.next();
      // The identity match finds the given button; a hit on the last index, or a button not in the
      // list, yields false. With [A,B,C] and B hovered, passing A returns true and passing C
      // returns false.
      int index = this.buttons.indexOf(current);
      if(button == current && index != this.buttons.size() - 1
          && this.buttons.get(index + 1).getModel().isRollover()) {
        return true;
      }
      skipFirstCheck = false;
    }

    return false;
  }
}
