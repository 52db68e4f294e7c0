/*
 * Provides an editable combo box bound to one table column: edits in its text field are debounced
 * by a timer and then set as the column filter's text, refiltering the table and repainting that
 * header cell. Opening the popup starts an ItemLoader the first time, or after the text or table
 * model changed; until it finishes a label is shown in place of the list. The loading, settingItem
 * and popupReady flags are shared with the editor, the document listener and ItemLoader to keep
 * those paths from re-triggering each other. The model accepts a non-String selection only when it
 * matches the column's class and a row holding it is found.
 */
package com.nokia.laf.table;

import com.nokia.laf.ColorPalette;
import com.nokia.laf.NokiaComboBoxUI;
import com.nokia.widgets.WidgetConstants;
import com.nokia.widgets.PrintComboBox;
import com.nokia.widgets.Settings;
import com.nokia.widgets.labels.LabelFactory;
import com.nokia.widgets.table.ColumnFilter;
import com.nokia.widgets.table.ItemModel;
import com.nokia.widgets.table.RowMappingTableModel;
import com.nokia.widgets.table.TableLookupComboRenderer;
import com.nokia.widgets.text.PTextField;
import com.nokia.widgets.util.BackgroundTask;
import com.nokia.widgets.util.Messages;
import com.nokia.widgets.util.PropertyUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.plaf.basic.BasicComboBoxEditor;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

/**
 * Combo box attached to a column of a table. Text typed into it filters the table's rows, and its
 * drop-down lists the values that appear in the column.
 */
public class TableComboBox extends PrintComboBox implements DocumentListener, PopupMenuListener,
  TableModelListener {

    /**
     * Values used by index below as client property names, message keys and size variant names,
     * each built by decode when the class loads.
     */
    private static final String[] strings = {
        decode("", 95, 16, 122, 124, 119),
        decode("", 95, 16, 122, 124, 119),
        decode("", 95, 16, 122, 124, 119),
        decode("", 95, 16, 122, 124, 119),
        decode("", 95, 16, 122, 124, 119),
        decode("", 95, 16, 122, 124, 119),
        decode("", 95, 16, 122, 124, 119),
        decode("", 95, 16, 122, 124, 119),
        decode("", 95, 16, 122, 124, 119),
        decode("", 95, 16, 122, 124, 119)
    };

    /**
     * Always the first model element; when it is the selection, the editor clears the filter text.
     */
    public static final Object EMPTY_ITEM = new PlaceholderValue();

    final JTable table;
    ColumnFilter filter = null;

    /**
     * Model column index; it is converted to a view index before asking the table about its
     * columns or header.
     */
    int column = -1;

    /**
     * Non-repeating 400 ms timer restarted on every document change, so the filter applies 400 ms
     * after the last edit.
     */
    private Timer delayTimer;

    /**
     * popupReady means the list holds current column values; loading is true while ItemLoader
     * refills the model.
     */
    boolean popupReady = false, loading = false;
    /**
     * True only during super.setItem, so the document events it causes do not restart the timer.
     */
    private boolean settingItem = false;
    private BackgroundTask<List<Object>> pendingLoad;
    private static final Border emptyBorder = BorderFactory.createEmptyBorder(2, 3, 2, 4);

    /** Decodes a string stored in encoded form. */
    private static String decode(final String s, final int k0, final int k1, final int k2,
      final int k3, final int k4) {
        // XORs each character with one of five keys picked by its position modulo 5; for example
        // the character at index 7 uses k2, since 7 % 5 is 2.
        final char[] cs = s.toCharArray();
        for (int n = 0; n < cs.length; n++) {
            int key;
            switch (n % 5) {
                case 0:
                    key = k0;
                    break;
                case 1:
                    key = k1;
                    break;
                case 2:
                    key = k2;
                    break;
                case 3:
                    key = k3;
                    break;
                default:
                    key = k4;
                    break;
            }
            cs[n] = (char) (cs[n] ^ key);
        }
        // The result is interned, so equal decoded strings share one instance.
        return new String(cs).intern();
    }

    public class ComboEditor extends BasicComboBoxEditor implements javax.swing.plaf.UIResource {
        /**
         * True only while a permanent focus change is being processed, so that setItem leaves the
         * text untouched.
         */
        private boolean inFocusEvent = false;
        private static final String[] strings = {
            decode("", 112, 81, 57, 44, 119),
            decode("", 112, 81, 57, 44, 119),
            decode("", 112, 81, 57, 44, 119),
            decode("", 112, 81, 57, 44, 119),
            decode("", 112, 81, 57, 44, 119),
            decode("", 112, 81, 57, 44, 119),
            decode("", 112, 81, 57, 44, 119)
        };

        @Override
        public void setItem(final Object item) {
            if (inFocusEvent) {
                return;
            }

            PTextField textField = (PTextField) getEditorComponent();

            /* ignore setItem calls while the item list is being loaded */
            if (loading) {
                return;
            }

            // Stopping the timer keeps a pending debounced filter from overwriting the filter set
            // from the new item.
            if (delayTimer != null) {
                delayTimer.stop();
            }

            settingItem = true; /* avoid reacting to changes while doing setItem */
            super.setItem(item);
            settingItem = false;
            textField.putClientProperty(strings[5], Boolean.FALSE);
            // Compared by identity, so only the shared EMPTY_ITEM instance counts as the
            // placeholder.
            final boolean emptyItem = getSelectedItem() == EMPTY_ITEM;
            if (emptyItem) {
                filter.setFilterText(null);
                textField.setPrompt(Messages.get(strings[3]));
            }
            if (!emptyItem || TableComboBox.flag != 0) {
                final String text = editor.getText();
                filter.setFilterText(text);
                if ("".equals(text)) {
                    textField.putClientProperty(strings[4], Boolean.TRUE);
                    textField.setPrompt(Messages.get(strings[6]));
                }
            }

            // The header refresh is posted to the event queue rather than run inside the editor
            // update.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    refreshHeader();
                }
            });
        }

        @Override
        public Component getEditorComponent() {

            // A column-specific alignment stored as a client property is applied each time the
            // editor component is fetched; the default value leaves the field's alignment
            // unchanged.
            final Integer alignment = PropertyUtil.getIntegerProperty(TableComboBox.this, strings[2]);
            if (!WidgetConstants.DEFAULT_ALIGNMENT.equals(alignment)) {
                editor.setHorizontalAlignment(alignment.intValue());
            }
            return super.getEditorComponent();
        }

        public ComboEditor() {
            super();
            editor = new PTextField("", 9) {
                @Override
                public void setText(final String t) {
                    String text = t;
                    // Returning on equal text avoids document events, and so avoids a timer
                    // restart and a stale popup, when nothing changes.
                    if (getText().equals(text)) {
                        return;
                    }
                    if (text != null && text.length() > 0) {
                        text = "" + text + "";
                    }
                    super.setText(text);

                }


                @Override
                protected void processKeyEvent(final KeyEvent e) {
                    // Any key other than up or down cancels a running load and hides the popup
                    // later; the arrows pass so list navigation keeps the load.
                    if (pendingLoad != null && e.getKeyCode() != KeyEvent.VK_UP
                      && e.getKeyCode() != KeyEvent.VK_DOWN) {
                        pendingLoad.cancel(true);
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                ((NokiaComboBoxUI) TableComboBox.this.getUI()).getListPopup().hide();
                            }
                        });
                    }

                    super.processKeyEvent(e);
                }

                @Override
                protected void processFocusEvent(final FocusEvent e) {
                    // isTemporary is false for permanent focus changes, which are the ones that
                    // suppress setItem during the super call.
                    ComboEditor.this.inFocusEvent = !e.isTemporary();
                    super.processFocusEvent(e);
                    ComboEditor.this.inFocusEvent = false;
                }

            };
            editor.setMargin(new Insets(0, 0, 1, 1));

            editor.putClientProperty(strings[1], true);
            editor.setBorder(UIManager.getBorder(strings[0]));

        }
    }

    public TableComboBox(final JTable componentTable, final int columnIndex) {
        super();
        this.table = componentTable;
        setSizeVariant(strings[3]);
        setUI(new GridLineUI());
        // The filter is created before any item is selected, because the editor's setItem
        // dereferences it.
        filter = new ColumnFilter(null, columnIndex);
        this.column = columnIndex;
        setEditable(true);
        delayTimer = new Timer(400, new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                final String s = ((JTextComponent) getTextField()).getText();
                // Table filter should be null if filter string is empty
                if (s != null && "".equals(s)) {
                    filter.setFilterText(null);
                    if (TableComboBox.flag != 0) {
                        filter.setFilterText(s);
                    }
                } else {
                    filter.setFilterText(s);
                }
                // Each timer firing refilters the table and repaints the header cell, whatever the
                // text.
                refreshHeader();
            }
        });
        delayTimer.setRepeats(false);
        ToolTipManager.sharedInstance().registerComponent(this);
        putClientProperty(strings[5], Boolean.TRUE);
        // The model starts with only the placeholder, which is also the selection, so the list is
        // empty until the first load.
        DefaultComboBoxModel model = new FilteredComboModel();
        model.addElement(EMPTY_ITEM);
        setModel(model);
        setSelectedItem(EMPTY_ITEM);
        setMaximumRowCount(16);
        addPopupMenuListener(this);
        // Table model events clear popupReady so the next opening reloads the values.
        this.table.getModel().addTableModelListener(this);
        this.table.addPropertyChangeListener(strings[4], this);

        setPackPopupWidth(true);
        setRenderer(new TableLookupComboRenderer(this, componentTable, this.column));
        configureEditor();
        setHorizontalAlignment();
        putClientProperty(strings[2], ColorPalette.getSelectionColor());


        if (Settings.enabled) {
            // Each instance built while Settings.enabled is set increments the shared counter.
            flag++;
        }
    }

    @Override
    public void updateUI() {
        // The custom UI is reinstalled on every look-and-feel update, so the grid line survives
        // theme changes.
        setUI(new GridLineUI());
    }

    private class GridLineUI extends NokiaComboBoxUI {

        private static final String backgroundKey = decode("", 13, 45, 123, 66, 119);

        /**
         * Fills the background, draws a one-pixel line in the table's grid color along the bottom
         * edge, then paints the normal content.
         */
        @Override
        public void update(final Graphics g, final JComponent c) {
            g.setColor(UIManager.getColor(backgroundKey));
            g.fillRect(0, 0, c.getWidth(), c.getHeight());
            g.setColor(table.getGridColor());
            g.drawLine(0, c.getHeight() - 1, c.getWidth(), c.getHeight() - 1);
            paint(g, c);
        }

    }

    /**
     * Selects the placeholder and then empties the text field.
     */
    public void resetSelection() {
        final PTextField text = (PTextField) getTextField();
        setSelectedItem(EMPTY_ITEM);
        text.setText("");
    }

    @Override
    public void setEditor(final ComboBoxEditor anEditor) {
        final PTextField text = (PTextField) getTextField();
        if (text != null) {
            text.removeDocumentListener(this);
        }
        super.setEditor(new ComboEditor());
        if (anEditor != null) {
            configureEditor();
        }
    }

    /**
     * Registers this object as the text field's document listener, which drives the debounced
     * filtering.
     */
    private void configureEditor() {
        PTextField textField = (PTextField) getTextField();
        textField.setClearable(true);
        textField.setPrompt(Messages.get(strings[7]));
        textField.putClientProperty(strings[8], true);
        textField.addDocumentListener(this);
        textField.setSizeVariant(strings[9]);
    }

    public boolean isFiltering() {
        return filter.isActive();
    }

    public ColumnFilter getFilterState() {
        return filter;
    }

    private class FilteredComboModel extends DefaultComboBoxModel {

        /**
         * Null and the placeholder are stored as is. Non-String values must match the column
         * class, or be a Number in a Double column, which is converted; for example Integer 3
         * becomes 3.0. The value is then looked up in the column, and the row's own value is
         * selected, or an empty string if no row matches.
         */
        @Override
        public void setSelectedItem(final Object anItem) {

            if (!EMPTY_ITEM.equals(anItem) && anItem != null) {
                if (!(anItem instanceof String) && !"".equals(anItem)) {
                    final int viewColumn =
                      table.convertColumnIndexToView(column);
                    final Class<?> columnClass = table.getColumnClass(viewColumn);
                    Object item = anItem;
                    if (columnClass != null && !columnClass.isInstance(anItem)) {
                        // hack: never show incompatible values in combobox.
                        if (columnClass == Double.class && anItem instanceof Number) {
                            item = ((Number) anItem).doubleValue();
                            if (TableComboBox.flag != 0) {
                                return;
                            }
                        } else {
                            return;
                        }
                    }
                    /*
                     * if value cannot be found in the values table (i.e. it has been filtered out),
                     * then do not allow that. Clear things up.
                     */

                    final RowMappingTableModel model = ((RowMappingTableModel) table.getModel());
                    final int row = model.findRow(item, column);
                    if (row < 0) {
                        super.setSelectedItem("");
                        return;
                    }
                    super.setSelectedItem(model.getRowValue(model.convertRow(row), column));
                } else {
                    super.setSelectedItem(anItem);
                }
            } else {
                super.setSelectedItem(anItem);
            }

        }
    }

    /**
     * create item model for this component.
     */
    public ItemModel createItemModel() {
        return new TableComboItemModel(this);
    }

    /**
     * hides the combo box button
     */
    public void setComboBoxButtonVisible(final boolean visible) {
        putClientProperty(strings[0], Boolean.valueOf(!visible));
    }

    /**
     * Uses the model's column class: numbers align right, booleans center, anything else leading;
     * a null class leaves the alignment unchanged.
     */
    public void setHorizontalAlignment() {

        final Class<?> columnClass =
          table.getModel().getColumnClass(column);

        if (columnClass != null) {
            if (Number.class.isAssignableFrom(columnClass)) {
                this.setHorizontalAlignment(SwingConstants.RIGHT);
                if (flag == 0) {
                    return;
                }
            }
            if (Boolean.class.isAssignableFrom(columnClass)) {
                this.setHorizontalAlignment(SwingConstants.CENTER);
                if (flag == 0) {
                    return;
                }
            }

            this.setHorizontalAlignment(SwingConstants.LEADING);
        }
    }

    public int getColumn() {
        return column;
    }

    // just update the filter when letters get typed
    public void changedUpdate(final DocumentEvent e) {
        insertUpdate(e);
    }

    /**
     * Each text change outside setItem and loading marks the list stale and restarts the 400 ms
     * debounce.
     */
    public void insertUpdate(final DocumentEvent e) {
        if (loading) {
            return;
        }
        /*
         * If the combo value is being set through setItem, it must not be refiltered.
         */

        if (!settingItem) {
            popupReady = false;
            delayTimer.restart();
        }
    }

    public void removeUpdate(final DocumentEvent e) {
        insertUpdate(e);
    }

    /**
     * Cancelling the popup during a load also refilters the table.
     */
    public void popupMenuCanceled(final PopupMenuEvent e) {
        if (pendingLoad != null) {
            pendingLoad.cancel(true);
            ((RowMappingTableModel) table.getModel()).refilter();
        }
    }

    /**
     * A running load is cancelled when the popup closes, except while ItemLoader is filling the
     * model.
     */
    public void popupMenuWillBecomeInvisible(final PopupMenuEvent e) {
        if (pendingLoad != null && !loading) {
            pendingLoad.cancel(true);
        }
    }

    /**
     * When the list is current the popup opens normally; otherwise a label replaces the list and
     * ItemLoader later shows the refreshed list.
     */
    public void popupMenuWillBecomeVisible(final PopupMenuEvent e) {
        if (popupReady) {
            return;
        } // delay popup until loaded
        pendingLoad = createLoader();
        ((NokiaComboBoxUI) getUI()).getListPopup().setComponent(createPopupLabel());
        pendingLoad.start();
    }

    private JLabel createPopupLabel() {
        // The label text comes from a message key, with a small empty border and an opaque white
        // background.
        final JLabel label = LabelFactory.createLabel(Messages.get(strings[1]));
        label.setBorder(emptyBorder);
        label.setBackground(Color.WHITE);
        label.setOpaque(true);
        return label;
    }

    /** Creates a task that loads the column values into the combo box. */
    private BackgroundTask<List<Object>> createLoader() {
        return new ItemLoader(this);
    }

    /**
     * Refilters first so the header repaint reflects the new filter state; only this column's
     * header rectangle is repainted.
     */
    private void refreshHeader() {
        ((RowMappingTableModel) table.getModel()).refilter();
        // flush column combo value in header..
        final JTableHeader header = table.getTableHeader();
        header.repaint(header.getHeaderRect(table.convertColumnIndexToView(column)));
    }

    /**
     * Any change to the table data makes the loaded values stale.
     */
    public void tableChanged(final TableModelEvent e) {
        popupReady = false;
    }

    // maintain list change registration
    @Override
    public void propertyChange(final PropertyChangeEvent evt) {
        super.propertyChange(evt);
        if (strings[6].equals(evt.getPropertyName()) && evt.getSource() == table && evt.getNewValue() instanceof TableModel) {
            ((TableModel) evt.getOldValue()).removeTableModelListener(this);
            ((TableModel) evt.getNewValue()).addTableModelListener(this);
            popupReady = false;
        }
    }

    /**
     * Shared by all instances; several branches above test it against zero.
     */
    public static int flag = 0;

    /**
     * Its empty toString makes the placeholder show as blank text, and fromString maps any string
     * back to the same instance.
     */
    private static class PlaceholderValue {
        @Override
        public String toString() {
            return "";
        }

        public Object fromString(final String s) {
            return this;
        }
    }
}
