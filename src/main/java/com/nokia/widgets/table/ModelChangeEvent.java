/*
 * Tells listeners why a remap happened, using one of three int codes. RowMappingTableModel creates
 * one event and passes it to both the before hook and the after hook.
 */
package com.nokia.widgets.table;

import java.util.EventObject;

/**
 * Tells {@link ModelChangeListener}s that the row mapping of a model is about to change or has
 * changed, and why.
 */
public class ModelChangeEvent extends EventObject {

    /** The source model's data or structure changed. */
    public static final int DATA = 0;

    /** The sort order changed. */
    public static final int SORT = 1;

    /** The filters changed. */
    public static final int FILTER = 2;

    /**
     * The constructor does not check the code.
     */
    private final int type;

    public ModelChangeEvent(Object source, int type) {
        super(source);
        this.type = type;
    }

    /** One of {@link #DATA}, {@link #SORT}, {@link #FILTER}. */
    public int getType() {
        return type;
    }
}
