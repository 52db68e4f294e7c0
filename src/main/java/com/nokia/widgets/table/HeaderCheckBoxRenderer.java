/*
 * Renders a table column header with a tri-state check box that summarizes a Boolean column:
 * selected when every editable cell is true, cleared when every one is false, pending otherwise.
 * Clicking the box writes its new state into every editable cell of that column. The renderer
 * remembers the model column it last rendered; painting, hit-testing and repaint listeners all use
 * it. Model, container and table property listeners keep the header cell repainted as data,
 * editors or the model itself change.
 */
package com.nokia.widgets.table;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import com.nokia.laf.util.ButtonUtils;
import com.nokia.laf.util.GraphicsUtils;
import com.nokia.widgets.tristatecheckbox.TriStateCheckBox;
import com.nokia.widgets.util.ComponentUtil;

public class HeaderCheckBoxRenderer extends HeaderCellRenderer implements ActionListener, PropertyChangeListener {

  /**
   * The text variants apply when the header has text and the empty variants when it has none; the
   * readOnly variants apply when ComponentUtil reports the table read-only.
   */
  private static final Insets textMargin = new Insets(4, 24, 3, 3);

  private static final Insets readOnlyTextMargin = new Insets(3, 19, 1, 4);

  private static final Insets emptyMargin = new Insets(4, 38, 3, 8);

  private static final Insets readOnlyEmptyMargin = new Insets(2, 34, 3, 4);

  private TriStateCheckBox checkBox = new TriStateCheckBox();

  private JTable table;

  /**
   * Model index of the column last passed to getTableCellRendererComponent; one instance therefore
   * tracks one column at a time.
   */
  private int columnIndex;

  private final static String[] strings;

  static {
    String[] encoded = {"", "", "", ""};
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
          key = 10;
          break;
        case 1:
          key = 9;
          break;
        case 2:
          key = 85;
          break;
        case 3:
          key = 38;
          break;
        default:
          key = 112;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    return new String(chars).intern();
  }

  /**
   * Attached to the current model; propertyChange moves it when the table's model is replaced.
   */
  private TableModelListener modelListener = new HeaderRepaintListener();

  public HeaderCheckBoxRenderer(JTable aTable) {
    this.table = aTable;
    this.checkBox.setOpaque(false);
    this.checkBox.setSizeVariant(strings[1]);
    this.checkBox.setBorder(BorderFactory.createEmptyBorder());
    this.add(this.checkBox);
    this.checkBox.addActionListener(this);
    // Repaint the header whenever the table gains or loses a child component, such as a cell
    // editor.
    this.table.addContainerListener(new ContainerListener() {
      @Override
      public void componentRemoved(ContainerEvent e) {
        HeaderCheckBoxRenderer.this.table.getTableHeader().repaint();
      }

      @Override
      public void componentAdded(ContainerEvent e) {
        HeaderCheckBoxRenderer.this.table.getTableHeader().repaint();
      }
    });
    this.table.getModel().addTableModelListener(this.modelListener);
    this.table.addPropertyChangeListener(this);
  }

  public TriStateCheckBox getCheckBox() {
    return this.checkBox;
  }

  @Override
  protected boolean isRolledOver(int column, JTableHeader header) {
    // Without a mouse point in the header's client property, the superclass alone decides
    // rollover.
    Point mouse = header.getClientProperty(strings[3]) instanceof Point ? (Point) header.getClientProperty(strings[3]) : null;
    Rectangle cell = header.getHeaderRect(column);
    boolean over = false;
    if(mouse != null) {
      // The box's bounds, set by paintComponent, are relative to the cell, so they are shifted by
      // the cell's x before being compared with the header-relative mouse point.
      Rectangle bounds = this.checkBox.getBounds();
      int cellX = cell.x;
      bounds.translate(cellX, 0);
      over = bounds.contains(mouse);
      this.checkBox.getModel().setRollover(over && !this.checkBox.isReadOnly());
      header.putClientProperty(strings[2], Boolean.valueOf(over));
      // While the mouse is over the box, the header cell reports no rollover, so only the box
      // shows hover.
      if(over) {
        return false;
      }
    }

    return super.isRolledOver(column, header);
  }

  @Override
  public Component getTableCellRendererComponent(JTable aTable, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    super.getTableCellRendererComponent(aTable, value, isSelected, hasFocus, row, column);
    this.columnIndex = aTable.convertColumnIndexToModel(column);
    this.updateCheckBoxState(aTable, aTable.convertColumnIndexToModel(column));
    // Non-empty header text selects the text margins; empty text falls through to the empty
    // margins.
    if(this.getText() != null && this.getText().length() > 0) {
      this.setMargin(ComponentUtil.isReadOnly(aTable)?readOnlyTextMargin:textMargin);
      if(!EnhancedTable.layoutPassFlag) {
        return this;
      }
    }

    this.setMargin(ComponentUtil.isReadOnly(aTable)?readOnlyEmptyMargin:emptyMargin);
    return this;
  }

  @Override
  public Dimension getPreferredSize() {
    return ButtonUtils.computeSize(this, this.getIconTextGap(), false);
  }

  protected void updateCheckBoxState(JTable aTable, int column) {
    boolean passFlag = EnhancedTable.layoutPassFlag;
    TableModel model = this.table.getModel();
    // Non-Boolean columns leave the box as it is.
    if(model.getColumnClass(column) != Boolean.class) {
      return;
    }

    int uncheckedRows = 0;
    int checkedRows = 0;
    int uncheckedDisabledRows = 0;
    int checkedDisabledRows = 0;
    int rowCount = model.getRowCount();

    boolean skipFirstCheck = passFlag;
    for(int row = 0; skipFirstCheck || row < rowCount; row++, skipFirstCheck = false) {
      Object value = model.getValueAt(row, column);
      // With layoutPassFlag false, null cells are skipped. Non-editable cells go to the disabled
      // counters, editable ones to checkedRows or uncheckedRows, split by isCheckedValue.
      if(value != null || passFlag) {
        if(!model.isCellEditable(row, column)) {
          if(this.isCheckedValue(row, column, value)) {
            ++checkedDisabledRows;
            if(!passFlag) {
              continue;
            }
          }

          ++uncheckedDisabledRows;
          if(!passFlag) {
            continue;
          }
        }

        if(this.isCheckedValue(row, column, value)) {
          ++checkedRows;
          if(passFlag) {
            ++uncheckedRows;
          }
        } else {
          ++uncheckedRows;
        }
      }
    }

    // editableRows also counts editable cells holding null. Two editable rows holding TRUE and
    // null give checkedRows 1 and uncheckedRows 0 against 2, so the box ends pending.
    int editableRows = this.countEditableRows(column);
    this.updateCheckBoxEnabled();
    // Enabled follows the table again after updateCheckBoxEnabled; the read-only flag it set is
    // kept.
    this.checkBox.setEnabled(this.table.isEnabled());
    // With no editable rows the box is disabled. Its selection shows whether all view rows
    // (table.getRowCount()) are non-editable false or all non-editable true.
    if(editableRows == 0) {
      this.checkBox.setPending(false);
      this.checkBox.setEnabled(false);
      if(this.table.getRowCount() == uncheckedDisabledRows) {
        this.checkBox.setSelected(false);
        if(!passFlag) {
          return;
        }
      }

      if(this.table.getRowCount() == checkedDisabledRows) {
        this.checkBox.setSelected(true);
        if(!passFlag) {
          return;
        }
      }

      // A mix of checked and unchecked non-editable rows leaves the current selection unchanged.
      if(checkedDisabledRows != 0 || uncheckedDisabledRows != 0) {
        return;
      }

      this.checkBox.setSelected(false);
      if(!passFlag) {
        return;
      }
    }

    // With three editable rows, three TRUE cells select the box, three FALSE cells clear it, and
    // two against one fall through to pending.
    if(checkedRows == editableRows) {
      this.checkBox.setPending(false);
      this.checkBox.setSelected(true);
      if(!passFlag) {
        return;
      }
    }

    if(uncheckedRows == editableRows) {
      this.checkBox.setPending(false);
      this.checkBox.setSelected(false);
      if(!passFlag) {
        return;
      }
    }

    this.checkBox.setPending(true);
  }

  private void updateCheckBoxEnabled() {
    boolean passFlag = EnhancedTable.layoutPassFlag;
    // Order matters: a disabled table wins over read-only, and only a table that is both enabled
    // and writable clears the read-only flag.
    if(!this.table.isEnabled()) {
      this.checkBox.setEnabled(false);
      if(!passFlag) {
        return;
      }
    }

    if(ComponentUtil.isReadOnly(this.table)) {
      this.checkBox.setReadOnly(true);
      if(!passFlag) {
        return;
      }
    }

    this.checkBox.setEnabled(true);
    this.checkBox.setReadOnly(false);
  }

  private int countEditableRows(int column) {
    boolean skipFirstCheck = EnhancedTable.layoutPassFlag;
    int editableRows = 0;

    // The model's row count is re-read on each pass.
    for(int row = 0; skipFirstCheck || row < this.table.getModel().getRowCount(); row++, skipFirstCheck = false) {
      if(this.table.getModel().isCellEditable(row, column)) {
        ++editableRows;
      }
    }

    return editableRows;
  }

  /**
   * Only Boolean.TRUE counts as checked; subclasses can override this to treat other values as
   * checked.
   */
  protected boolean isCheckedValue(int row, int column, Object value) {
    return Boolean.TRUE.equals(value);
  }

  @Override
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    // An 18 by 17 box is centered in the renderer, then moved into the header cell's vertical
    // position minus the header's top inset.
    Rectangle checkBoxBounds = GraphicsUtils.centerRect(this.getBounds(), 18, 17, (Rectangle)null);
    Rectangle cellBounds = this.table.getTableHeader().getHeaderRect(this.table.convertColumnIndexToView(this.columnIndex));
    Insets headerInsets = this.table.getTableHeader().getInsets();
    checkBoxBounds.translate(0, cellBounds.y - headerInsets.top);
    if(this.getText() != null && this.getText().length() > 0) {
      // With header text the box sits at x = 4, inside the 24 or 19 pixel left margin kept for it.
      checkBoxBounds.x = 4;
    }

    checkBoxBounds.y += 2;
    // These bounds are what isRolledOver later hit-tests against.
    this.checkBox.setBounds(checkBoxBounds);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    boolean skipFirstCheck = EnhancedTable.layoutPassFlag;
    // Nothing is written unless the table is enabled and writable, the header column is enabled
    // and the column holds Booleans.
    if(this.table.isEnabled() && !ComponentUtil.isReadOnly(this.table)) {
      TableModel model = this.table.getModel();
      if(ComponentUtil.isColumnEnabled(this.table.getTableHeader(), this.table.convertColumnIndexToView(this.columnIndex)) && model.getColumnClass(this.columnIndex) == Boolean.class) {
        // An open editor is stopped first so its editing ends before the column is rewritten.
        if(this.table.getCellEditor() != null) {
          this.table.getCellEditor().stopCellEditing();
        }

        // The box's state after the click becomes the value of every editable row; non-editable
        // rows keep their values.
        boolean select = this.checkBox.isSelected();

        for(int row = 0; skipFirstCheck || row < model.getRowCount(); row++, skipFirstCheck = false) {
          if(model.isCellEditable(row, this.columnIndex)) {
            model.setValueAt(Boolean.valueOf(select), row, this.columnIndex);
          }
        }

        this.table.repaint();
      }
    }
  }

  @Override
  public void propertyChange(PropertyChangeEvent event) {
    // On a model swap the listener leaves the old model and joins the new one, so header repaints
    // follow the current data.
    if(strings[0].equals(event.getPropertyName()) && event.getNewValue() instanceof TableModel) {
      TableModel oldModel = (TableModel)event.getOldValue();
      if(oldModel != null) {
        oldModel.removeTableModelListener(this.modelListener);
      }

      TableModel newModel = (TableModel)event.getNewValue();
      if(newModel != null) {
        newModel.addTableModelListener(this.modelListener);
      }
    }

  }

  /**
   * Repaints only this column's header cell, converting the stored model index to the view index.
   */
  private class HeaderRepaintListener implements TableModelListener {
    private HeaderRepaintListener() {
    }

    @Override
    public void tableChanged(TableModelEvent e) {
      JTableHeader header = HeaderCheckBoxRenderer.this.table.getTableHeader();
      header.repaint(header.getHeaderRect(HeaderCheckBoxRenderer.this.table.convertColumnIndexToView(HeaderCheckBoxRenderer.this.columnIndex)));
    }
  }
}
