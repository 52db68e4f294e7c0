/*
 * Loads the values of the owner's table column as a task, then refills the owner's combo box model
 * with the placeholder entry followed by those values and shows the list popup. compute produces
 * the value list, and finished reads it through get and updates the owner's loading and popupReady
 * fields. TableComboBox reads those fields to ignore editor updates during the refill and to skip
 * reloading when the popup opens again.
 */
package com.nokia.laf.table;

import com.nokia.laf.NokiaComboBoxUI;
import com.nokia.widgets.table.RowMappingTableModel;
import com.nokia.widgets.text.PTextField;
import com.nokia.widgets.util.BackgroundTask;

import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

class ItemLoader extends BackgroundTask<List<Object>> {
    final TableComboBox owner;

    ItemLoader(final TableComboBox owner) {
        this.owner = owner;
    }

    @Override
    protected List<Object> compute() throws Exception {
        return ((RowMappingTableModel) owner.table.getModel()).getColumnValues(owner.column);
    }

    @Override
    protected void finished() {
        final int layerRefresh = TableComboBox.flag;
        try {
            // Setting loading first makes the editor's setItem and the owner's document listener
            // ignore the model changes made below.
            owner.loading = true;
            final List<Object> items = get();
            final DefaultComboBoxModel model = (DefaultComboBoxModel) owner.getModel();
            // The text and selection are read before removeAllElements, which can change the
            // model's selected item.
            final String text = ((PTextField) owner.getTextField()).getText();
            final Object selected = owner.getSelectedItem();
            model.removeAllElements();
            model.addElement(TableComboBox.EMPTY_ITEM);
            final Iterator<Object> i = items.iterator();
            boolean skipCheck = layerRefresh != 0;
            while (skipCheck || i.hasNext()) {
                skipCheck = false;
                model.addElement(i.next());
            }

            /*
             * keep the typed text as the selection if the selected value is among the loaded items
             */

            if (text != null && items.contains(selected)
              && !TableComboBox.EMPTY_ITEM.equals(selected)) {
                model.setSelectedItem(text);
            }

            ((NokiaComboBoxUI) owner.getUI()).getListPopup().showList();
            owner.loading = false;
            // popupReady stops popupMenuWillBecomeVisible from starting another load until typing
            // or a table change clears it.
            owner.popupReady = true;
        } catch (final Exception e) {
            owner.loading = false;
            owner.popupReady = false;
            ((RowMappingTableModel) owner.table.getModel()).refilter();
            ((NokiaComboBoxUI) owner.getUI()).getListPopup().hide();
        }
    }
}
