/*
 * Holds one model in a static slot shared by all views: each new base view overwrites it, and
 * getModel returns null until the first view is created.
 */
package com.nokia.widgets.progress.views;

import com.nokia.widgets.progress.models.ProgressModel;

/**
 * Hands the model of the view being built to its layout: the base view sets it when it is created.
 */
final class ProgressModelProvider {

    private static ProgressModel model;

    private ProgressModelProvider() {
    }

    /** @return the model of the view built last */
    static ProgressModel getModel() {
        return model;
    }

    static void setModel(ProgressModel current) {
        model = current;
    }
}
