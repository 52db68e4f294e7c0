/*
 * Keeps a boolean client property on a text component that records whether its document has zero
 * length. Document insert, remove and change events, plus one named property change, recompute the
 * flag, and isEmpty reads it back.
 */
package com.nokia.widgets.text;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Text component empty state monitor. Registers to property changes and document
 * changes and calculates empty state accordingly.
 *
 */
public class EmptyTextMonitor implements PropertyChangeListener, DocumentListener
{
  private JTextComponent component;

  public EmptyTextMonitor(JTextComponent aComponent)
  {
    component = aComponent;
    // Both listeners are added here, and the document listener goes to the document the component
    // holds at construction time.
    component.addPropertyChangeListener(this);
    component.getDocument().addDocumentListener(this);
  }

  public boolean isEmpty()
  {
    // Until the first update the property is unset, and Boolean.TRUE.equals(null) is false, so an
    // already empty component reports not empty until an event arrives.
    return Boolean.TRUE.equals(component.getClientProperty(lookupStrings[0]));
  }

  // implements DocumentListener
  public void changedUpdate(DocumentEvent e) { updateEmptyState();}
  public void insertUpdate(DocumentEvent e) { updateEmptyState();}
  public void removeUpdate(DocumentEvent e) { updateEmptyState();}

  // implements PropertyChangeListener
  public void propertyChange(PropertyChangeEvent e)
  {
    // Only the property name held at index 2 triggers a recompute; every other property change is
    // ignored.
    if (e.getPropertyName().equals(lookupStrings[2]))
      updateEmptyState();
  }

  private void updateEmptyState()
  {
    // Only length counts, so a document holding a single space is not empty.
    component.putClientProperty(lookupStrings[0],component.getDocument().getLength() == 0);
  }
  
  private static final String[] lookupStrings;
  static {
    String[] s = new String[3];
    s[0] = decode("");
    s[1] = decode("");
    s[2] = decode("");
    lookupStrings = s;
  }

  // XORs every character with a key that cycles through five values
  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();
    int index = 0;
    while (index < chars.length)
    {
      int key;
      switch (index % 5)
      {
        case 0:
          key = 118;
          break;
        case 1:
          key = 23;
          break;
        case 2:
          key = 83;
          break;
        case 3:
          key = 10;
          break;
        default:
          key = 23;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
      index++;
    }
    return new String(chars).intern();
  }
}
