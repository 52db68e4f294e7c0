package com.nokia.widgets.table;

import com.nokia.laf.FilterableTableHeaderUI;
import com.nokia.widgets.util.ComponentUtil;
import com.nokia.widgets.util.PropertyUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class EnhancedTable extends JTable
{
  public EnhancedTable() {
    super();
  }
  
  public EnhancedTable(TableModel model) {
    super(model);
  }
  
  public EnhancedTable(TableModel model, TableColumnModel colMod) {
    super(model, colMod);
  }

  public EnhancedTable(int rows, int cols) {
    super(rows, cols);
  }
  
  public EnhancedTable(Vector rowData, Vector columnNames) {
    super(rowData, columnNames);
  }
  
  public EnhancedTable(Object[][] rowData, Object[] columnNames) {
    super(rowData, columnNames);
  }
  
  public EnhancedTable(TableModel model, TableColumnModel colMod, ListSelectionModel selectionModel) {
    super(model, colMod, selectionModel);
  }
  
  /** Converts a given view row index to the model row index.
   *
   * @param row the view row index
   *
   * @return the model row index
   *
   * @see RowMappingTableModel
   */
  public int toModelRow(int row) {
    if (row<0)
      return row;
    
    if (getModel() instanceof RowMappingTableModel)
      return ((RowMappingTableModel) getModel()).convertRowIndexToModel(row); // convert to model row
     
    return row;
  }
  
  /** Converts a given model row index to the view index.
   *
   * @param row the model row index
   *
   * @return the view row index
   *
   * @see RowMappingTableModel
   */
  public int toViewRow(int row) {
    if (row<0)
      return row;
    
    if (getModel() instanceof RowMappingTableModel)
      return ((RowMappingTableModel) getModel()).convertRowIndexToView(row); // convert to view row
     
    return row;
  }

  /** Alternative row color rendering.
   * @param visible true to enable alternating rows
   * */
  public void setAlternate(boolean visible)
  {
    putClientProperty(clientPropertyKeys[9], visible);
  }

  /** Store layout pass status in client properties.
   * 
   * {@inheritDoc}
   */
  @Override
  public void doLayout(){
    if (!clientPropertyKeys[20].isEmpty()) putClientProperty(clientPropertyKeys[20], true); 
    super.doLayout();
    if (!clientPropertyKeys[19].isEmpty()) putClientProperty(clientPropertyKeys[19], false); 
  }

  /** Shifts the cell by the left inset and widens the last column by one
   * pixel when the table is inside a viewport.
   * 
   * {@inheritDoc}
   */
  @Override
  public Rectangle getCellRect(int row, int column, boolean includeSpacing)
  {
    Rectangle r = super.getCellRect(row, column, includeSpacing);
    r.x += getInsets().left;
    if(column == getColumnCount()-1 && 
        getParent() instanceof JViewport)
      r.width++;
    return r;
  }
  
  @Override
  public int getWidth(){
    int width = super.getWidth();
    if(PropertyUtil.isTrue(this, clientPropertyKeys[21]))
    {
      Insets ins = getInsets();
      return width - (ins.left+ins.right);
    }
    return width;
  }

  /** True if filtering is allowed. */
  public boolean isFilteringAllowed() {
    return getClientProperty(clientPropertyKeys[0]) == null ? true
        : Boolean.TRUE.equals(getClientProperty(clientPropertyKeys[1]));
  }

  /** Setting simple filtering on/off.
   * 
   * <p>See also {@link #setFilteringEnabled(int, boolean)}. 
   */
  public void setSimpleFilteringEnabled(boolean enable) {
    putClientProperty(clientPropertyKeys[10], enable);
  }
 
  /** True if header is sortable. */
  public boolean isHeaderSortable() {
    return Boolean.TRUE.equals(getClientProperty(clientPropertyKeys[23]));
  }

  /** Set filtering for single column. */
  public void setFilteringEnabled(int index, boolean enable) {
    ColumnFilterModel cfm = getFilterModel();
    if(cfm.setFilteringEnabled(index, enable))
      firePropertyChange(clientPropertyKeys[24], null, cfm);    
  }

  /** Toggles a filter combo box.
   * @param columnIndex the zero based column index 
   * @param show, if true shows combo box otherwise hides combo box.
   */
  public void setFilterComboBoxVisible(int columnIndex, boolean show) {
    ColumnFilterModel cfm = getFilterModel();
    if(cfm.setComboBoxVisible(columnIndex, show))
      firePropertyChange(clientPropertyKeys[25], null, cfm);
  }
  
  /** Set column based custom cell renderer. Cell renderer can be used to style
   * drop down items. */
  public void setSimpleFilterRenderer(int index, ListCellRenderer ren) {
    ColumnFilterModel cfm = getFilterModel();
    if(cfm.setRenderer(index, ren))
      firePropertyChange(clientPropertyKeys[5], null, cfm);    
  }
  
  /** Set a header group label for the given column and refresh the header.
   * 
   * @param columnIndex the zero based column index where the group
   * label is shown
   * @param label the label
   */
  public void setColumnHeaderGroupLabel(int columnIndex, Object label) {
    Map groups = getClientProperty(clientPropertyKeys[6]) instanceof Map ? (Map) getClientProperty(clientPropertyKeys[6]) : null;
    if(groups == null) {
      groups = new TreeMap();
      putClientProperty(clientPropertyKeys[7], groups);
    }
    groups.put(columnIndex, label);
    if(getTableHeader() != null) {
      getTableHeader().revalidate();
      getTableHeader().repaint();
    }
  }
  
  /** Set font for header group labels. */
  public void setHeaderGroupFont(Font f) {
    putClientProperty(clientPropertyKeys[17], f);    
  }
  
  /** Removes specified column header grouping */
  public void removeHeaderGroupLabel(int columnIdx) {
    Map groups = getClientProperty(clientPropertyKeys[15]) instanceof Map ? (Map) getClientProperty(clientPropertyKeys[15]) : null;
    if(groups != null) {
      Object lbl = groups.remove(columnIdx);
      if(lbl != null && getTableHeader()!= null) {
        getTableHeader().revalidate();
        getTableHeader().repaint();
      }
    }
  }
  
  public void clearHeaderGroups() {
    if(getClientProperty(clientPropertyKeys[3])!=null) {
      putClientProperty(clientPropertyKeys[4], null);
      if(getTableHeader() != null) {
        getTableHeader().revalidate();
        getTableHeader().repaint();
      }
    }    
  }
  
  /** Setting table read only property. */
  public void setReadOnly(boolean enable) {
    putClientProperty(clientPropertyKeys[14], enable);
  }

  /** True if sort indicator is visible. */
  public boolean isSortIndicatorVisible() {
    return PropertyUtil.isTrue(this, clientPropertyKeys[13]);
  }

  /** Set empty table text visible when table is empty. */
  public void setEmptyText(Object content) {
    putClientProperty(clientPropertyKeys[12], content);
  }

  public Object getRowFilterState() {
    return getClientProperty(clientPropertyKeys[2]);
  }

  /** Set renderer height to be used in header render. */
  public void setCalculateHeaderHeightFromRendererHeights(boolean enabled){
    putClientProperty(clientPropertyKeys[11], enabled);
  }
  
  /** True if this table uses autosizing */
  public boolean isAutoSizing() {
    return Boolean.TRUE.equals(getClientProperty(clientPropertyKeys[22]));
  }

  private boolean fitToContent = false;
  
  /** Pack columns so that longest cell knows the size. 
   * @param extraWidth to be added to preferred width. */
  public void packColumns(int extraWidth) {
    fitToContent = true;
    TableColumnModel columnModel = getColumnModel();
    for (int col = 0; col < getColumnCount(); col++) {
      TableColumn column = columnModel.getColumn(col);
      int width = getHeaderWidth(column);
      for (int row = 0; row < getRowCount(); row++) {
        TableCellRenderer renderer = getCellRenderer(row, col);
        Component aComp = renderer.getTableCellRendererComponent(this, 
            getValueAt(row, col), false, false, row, col);        
        width = Math.max(width, aComp.getPreferredSize().width);
      }
      width += columnModel.getColumnMargin() + extraWidth;
      column.setPreferredWidth(width);
    }
  }
  
  public void packColumns() {
    packColumns(0);
  }
  
  /** Pack rows so that highest cell knows the size. Rows are only grown,
   * never shrunk. */
  public void packRows(){
    for(int row = 0; row < getRowCount(); row++){
      int ht = 0;
      for(int col = 0; col < getColumnCount(); col++){
        TableCellRenderer renderer = getCellRenderer(row, col);
        Component comp = renderer.getTableCellRendererComponent(this, 
            getValueAt(row, col), false, false, row, col);        
        ht = Math.max(ht, comp.getPreferredSize().height);        
      }
      ht += getRowMargin();
      if(getRowHeight(row) < ht)
        setRowHeight(row, ht);      
    }
  }

  public void packAll(){
    packAll(0);
  }
  /* Pack both rows and columns. See packRows comments. */
  public void packAll(int extraWidth)
  {
    fitToContent = true;
    TableColumnModel columnModel = getColumnModel();
    int[] rowSizes = new int[getRowCount()];
    
    for (int col = 0; col < getColumnCount(); col++) {
      TableColumn column = columnModel.getColumn(col);
      int width = getHeaderWidth(column);
      for (int row = 0; row < getRowCount(); row++) {
        TableCellRenderer renderer = getCellRenderer(row, col);
        Component aComp = renderer.getTableCellRendererComponent(this, 
            getValueAt(row, col), false, false, row, col);        
        width = Math.max(width, aComp.getPreferredSize().width);
        rowSizes[row] = Math.max(rowSizes[row], aComp.getPreferredSize().height);
      }
      
      width += columnModel.getColumnMargin() + extraWidth;
      column.setPreferredWidth(width);
    }
    
    // now deploy row heights
    int marg = getRowMargin();
    for(int row = 0; row < getRowCount(); row++)
      if(getRowHeight(row) < rowSizes[row]+marg)
        setRowHeight(row, rowSizes[row]+marg);
  }
  
  // once columns have been fitted, the viewport follows the table's preferred width
  @Override
  public Dimension getPreferredScrollableViewportSize() {
    Dimension ps = super.getPreferredScrollableViewportSize();
    if(fitToContent)
      ps.width = getPreferredSize().width;
    return ps;
  }
  
  public void fitColumnsToHeaders() {
    fitColumnsToHeaders(0);
  }
  
  public void fitColumnsToHeaders(int extraWidth) {
    fitToContent = true;
    TableColumnModel columnModel = getColumnModel();
    for (int col = 0; col < getColumnCount(); col++) {
      TableColumn column = columnModel.getColumn(col);      
      int width = getHeaderWidth(column) +
          columnModel.getColumnMargin() + extraWidth;
      column.setPreferredWidth(width);
    }    
  }
  
  public void setNote(String note) {
    putClientProperty(clientPropertyKeys[18], note);
    repaint();
  }
  private int getHeaderWidth(TableColumn column)
  {
    TableCellRenderer renderer = column.getHeaderRenderer();  
    if (renderer == null && getTableHeader() != null)
      renderer = getTableHeader().getDefaultRenderer();  
    if (renderer != null)    
      return  renderer.getTableCellRendererComponent(this, 
          column.getHeaderValue(), false, false, -1, column.getModelIndex())
          .getPreferredSize().width;  
    return 0;
  }

  /** Remove all columns from table and add supplied columns. */

  public void setTableColumnArray(TableColumn[] cols) {
    // remove all columns
    {
      int cc = getColumnCount();
      for(int i = 0; i < cc; i++)
        removeColumn(getColumnModel().getColumn(getColumnCount()-1));
    }
    // add all columns
    {
      for(int i = 0; i < cols.length; i++)
        addColumn(cols[i]);
    }
  }

  @Override
  public boolean isCellEditable(int row, int column) {
    if(ComponentUtil.isReadOnly(this))
      return false;
    
    return super.isCellEditable(row, column);
  }
  
  @Override
  public boolean editCellAt(int row, int column, EventObject e) {
    if(ComponentUtil.isReadOnly(this))
      return false;

    return super.editCellAt(row, column, e);
  }

  @Override
  protected boolean processKeyBinding(KeyStroke ks,
                                      KeyEvent e,
                                      int condition,
                                      boolean pressed) {

    int code = ks.getKeyCode();
    boolean special = code == KeyEvent.VK_LEFT || code == KeyEvent.VK_RIGHT ||
                      code == KeyEvent.VK_UP || code == KeyEvent.VK_DOWN ||
                      code == KeyEvent.VK_SPACE || code == KeyEvent.VK_HOME ||
                      code == KeyEvent.VK_END;
    
    if(special){
      return super.processKeyBinding(ks, e, condition, pressed);
    }
    else
    {
      if(e.isAltDown() || e.isControlDown() || code==KeyEvent.VK_F1)
        return false;
      else if(e.getKeyChar() == KeyEvent.VK_ESCAPE && !isEditing())
        return false; 
      else
        return super.processKeyBinding(ks, e, condition, pressed);
    }    
  }
  
  /** Passes the key binding on to the default table processing. */
  protected boolean handleKeyBinding(KeyStroke ks, KeyEvent e,
                                     int condition, boolean pressed,
                                     boolean special) {
    return super.processKeyBinding(ks, e, condition, pressed);    
  }

  private ColumnFilterModel getFilterModel() {
    Object cfm = getClientProperty(clientPropertyKeys[27]);
    if(cfm instanceof ColumnFilterModel)
      return (ColumnFilterModel) cfm;
    ColumnFilterModel model = new ColumnFilterModel();    
    putClientProperty(clientPropertyKeys[26], model);
    return model;    
  }
  
  /** Refresh renderers at header. */
  public void refreshHeaderUI() {
    JTableHeader header = getTableHeader();
    if(header.getUI() instanceof FilterableTableHeaderUI) {
      ((FilterableTableHeaderUI) header.getUI()).disposeColumnRenderers();
      repaint();
    }
  }

  /** Set tables header error counts visible. */
  public void setErrorCountsVisibleInHeader(boolean visible) {
    putClientProperty(clientPropertyKeys[8], visible);
  }

  /** Set standalone property. */
  public void setStandalone(boolean enabled) {
    putClientProperty(clientPropertyKeys[16], enabled);
  }
  
  /** Tool tip offset below row. */
  public final static int TOOLTIP_Y_OFFSET = 20;
  
  public static final int UNSET_INDEX = -2;
  private Point lastToolTipCell = new Point(-1, -1);

  @Override
  public Point getToolTipLocation(MouseEvent me) {
    Point loc = me.getPoint();
    int row = rowAtPoint(loc);
    int col = columnAtPoint(loc);
    // move the tool tip below the cell only when entering a new cell
    String tip = getToolTipText(me);
    if(tip!= null && !tip.isEmpty() && 
        (row != lastToolTipCell.x || col != lastToolTipCell.y)) {
      lastToolTipCell.setLocation(row, col);
      return new Point(loc.x, loc.y+ TOOLTIP_Y_OFFSET);
    }
    return super.getToolTipLocation(me);
  }
  
  public static boolean layoutPassFlag = false;
  private static final String[] clientPropertyKeys;
  // decodes the client property keys
  static {
    String[] encoded = {
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", ""
    };
    String[] keys = new String[28];
    for(int i = 0; i < encoded.length; i++)
      keys[i] = decode(encoded[i]);
    clientPropertyKeys = keys;
  }

  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for(int i = 0; i < chars.length; i++) {
      int key;
      switch(i % 5) {
      case 0:
        key = 119;
        break;
      case 1:
        key = 114;
        break;
      case 2:
        key = 65;
        break;
      case 3:
        key = 92;
        break;
      default:
        key = 71;
        break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
