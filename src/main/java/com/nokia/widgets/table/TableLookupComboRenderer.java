/*
 * Renders entries of a combo box that picks values from one table column. Row 0 shows a localized
 * label with a separator line under it, and an empty value shows another localized label. Other
 * values either get the table model's display text for a matching row or, for Boolean columns, are
 * drawn by the table's own cell renderer so they look as they do in the table.
 */
package com.nokia.widgets.table;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

import com.nokia.laf.combobox.ComboRenderers;
import com.nokia.widgets.util.Messages;

public class TableLookupComboRenderer extends ComboRenderers {

  private JTable table;

  /**
   * Model index of the column; converted to a view index before asking the table for its class or
   * renderer.
   */
  private int column;

  /**
   * Set only for an unselected entry 0 and reset on every call, so a reused renderer does not
   * carry the line to other entries.
   */
  private boolean drawsSeparator = false;

  private final static String[] strings;

  static {
    String[] encoded = {"", "", ""};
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
      switch (index % 5) {
        case 0:
          key = 109;
          break;
        case 1:
          key = 72;
          break;
        case 2:
          key = 88;
          break;
        case 3:
          key = 20;
          break;
        default:
          key = 47;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    return new String(chars).intern();
  }

  public TableLookupComboRenderer(JComboBox combo, JTable aTable, int aColumn) {
    super(combo);
    this.table = aTable;
    this.column = aColumn;
  }

  @Override
  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
    this.drawsSeparator = false;
    super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    if(index == 0) {
      this.setText(Messages.getString(strings[1]));
      this.drawsSeparator = !isSelected;
      return this;
    } else if("".equals(this.getText())) {
      this.setText(Messages.getString(strings[0]));
      return this;
    } else {
      int mappedColumn = this.table.convertColumnIndexToView(this.column);
      Class columnClass = this.table.getColumnClass(mappedColumn);
      // The table's model must be a RowMappingTableModel, or this cast throws.
      RowMappingTableModel tableModel = (RowMappingTableModel)this.table.getModel();
      int mappedRow = tableModel.findRow(value, this.column);
      if(columnClass != Boolean.class) {
        // If no row matches the value, or the found row cannot be converted, the text set by the
        // superclass stays.
        if(mappedRow >= 0) {
          int row = tableModel.convertRow(mappedRow);
          if(row >= 0) {
            this.setText(tableModel.getDisplayText(row, this.column));
          }
        }

        return this;
      } else {
        // The table's renderer draws the Boolean value, and the popup's background is copied onto
        // it so it blends with the list.
        TableCellRenderer tableCellRenderer = this.table.getCellRenderer(index, mappedColumn);
        Component comp = tableCellRenderer.getTableCellRendererComponent(this.table, value, isSelected, cellHasFocus, mappedRow, mappedColumn);
        comp.setBackground(this.getBackground());
        return comp;
      }
    }
  }

  @Override
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    // The separator runs along the bottom pixel row, inset 3 pixels on the left and 4 on the
    // right.
    if(this.drawsSeparator) {
      g.setColor(UIManager.getColor(strings[2]));
      g.drawLine(3, this.getHeight() - 1, this.getWidth() - 4, this.getHeight() - 1);
    }

  }
}
