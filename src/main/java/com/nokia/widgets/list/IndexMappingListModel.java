package com.nokia.widgets.list;

import javax.swing.ListModel;

/**
 * A list model that shows the items of another model in another order or a part of them.
 *
 * @param <E> the type of the items
 */
public interface IndexMappingListModel<E> extends ListModel<E> {

    /**
     * @param index a list index
     * @return the index of the item in the underlying model
     */
    int mapIndex(int index);
}
