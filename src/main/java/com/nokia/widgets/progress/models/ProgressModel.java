/*
 * The mutable progress state of a single task, which a worker updates and a view observes through
 * change listeners. Every setter stores its value and then fires one ChangeEvent with this model
 * as the source, even when the value is unchanged. Paired values such as the range or a detail
 * line are set in one call, so listeners never see half of a pair. Nothing here checks values
 * against each other or switches threads, so listeners run on whatever thread calls the setter.
 */
package com.nokia.widgets.progress.models;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * The progress of one task, which its caller fills in: value and range, state, status text,
 * the two detail lines, and the flags that shape the view (read when the view is built). Each
 * change is told to the change listeners.
 * <p>
 * States: 0 running, 1 complete, 2 stopped, 3 reset.
 */
public class ProgressModel {

    /**
     * getListeners returns a fresh array, so a listener added or removed during a firing does not
     * alter the loop in progress.
     */
    private final EventListenerList listeners = new EventListenerList();

    private boolean compact;
    private boolean actionButton;
    private boolean primaryDetails;
    private boolean secondaryDetails;
    private boolean primaryDetailsWhenCompact;
    private boolean indeterminate;
    private boolean stringPainted;
    /**
     * Starts at 0, which the state numbering calls running.
     */
    private int state;
    private int minimum;
    /**
     * The range defaults to 0 to 100, so values read as percentages until setRange is called.
     */
    private int maximum = 100;
    private int value;
    private String statusText;
    /**
     * Stored and returned as given; the model never inspects it.
     */
    private Object barStyleHint;
    private String primaryLabel;
    private String primaryValue;
    private String secondaryLabel;
    private String secondaryValue;

    public void addChangeListener(ChangeListener l) {
        listeners.add(ChangeListener.class, l);
    }

    public void removeChangeListener(ChangeListener l) {
        listeners.remove(ChangeListener.class, l);
    }

    /** Tells the listeners that the model changed. */
    protected void fireStateChanged() {
        // One event object is shared by every listener of a firing.
        ChangeEvent e = new ChangeEvent(this);
        for (ChangeListener l : listeners.getListeners(ChangeListener.class)) {
            // Listeners run in turn on the calling thread; one that throws stops the listeners
            // after it, and the setter's caller sees the exception.
            l.stateChanged(e);
        }
    }

    /** @return whether the view is the compact one (a status line) rather than the bar one */
    public boolean isCompact() {
        return compact;
    }

    public void setCompact(boolean compact) {
        this.compact = compact;
        fireStateChanged();
    }

    /** @return whether the view has a button */
    public boolean hasActionButton() {
        return actionButton;
    }

    public void setActionButton(boolean actionButton) {
        this.actionButton = actionButton;
        fireStateChanged();
    }

    public boolean showsPrimaryDetails() {
        return primaryDetails;
    }

    public void setShowsPrimaryDetails(boolean shows) {
        primaryDetails = shows;
        fireStateChanged();
    }

    public boolean showsSecondaryDetails() {
        return secondaryDetails;
    }

    public void setShowsSecondaryDetails(boolean shows) {
        secondaryDetails = shows;
        fireStateChanged();
    }

    /** @return whether the compact view shows the primary details too */
    public boolean showsPrimaryDetailsWhenCompact() {
        return primaryDetailsWhenCompact;
    }

    public void setShowsPrimaryDetailsWhenCompact(boolean shows) {
        primaryDetailsWhenCompact = shows;
        fireStateChanged();
    }

    /** @return whether the task's amount of work is unknown */
    public boolean isIndeterminate() {
        return indeterminate;
    }

    public void setIndeterminate(boolean indeterminate) {
        // Only a flag: the value and range keep their contents while it is set.
        this.indeterminate = indeterminate;
        fireStateChanged();
    }

    /** @return whether the bar shows a text */
    public boolean isStringPainted() {
        return stringPainted;
    }

    public void setStringPainted(boolean stringPainted) {
        this.stringPainted = stringPainted;
        fireStateChanged();
    }

    /** @return the state: 0 running, 1 complete, 2 stopped, 3 reset */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        // Any int is stored, but only 0 to 3 have a meaning.
        this.state = state;
        fireStateChanged();
    }

    public int getMinimum() {
        return minimum;
    }

    public int getMaximum() {
        return maximum;
    }

    /**
     * @param minimum the minimum
     * @param maximum the maximum
     */
    public void setRange(int minimum, int maximum) {
        // Neither bound is checked against the other or against the value; setting both in one
        // call fires a single event.
        this.minimum = minimum;
        this.maximum = maximum;
        fireStateChanged();
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        // The value is not clamped to the range: 150 with a maximum of 100 is stored as 150.
        this.value = value;
        fireStateChanged();
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
        fireStateChanged();
    }

    /** @return the value the bar gets as its style client property */
    public Object getBarStyleHint() {
        return barStyleHint;
    }

    public void setBarStyleHint(Object barStyleHint) {
        this.barStyleHint = barStyleHint;
        fireStateChanged();
    }

    public String getPrimaryLabel() {
        return primaryLabel;
    }

    public String getPrimaryValue() {
        return primaryValue;
    }

    /**
     * @param label the caption of the first detail line
     * @param value its value
     */
    public void setPrimaryDetails(String label, String value) {
        // The caption and value change under a single event.
        primaryLabel = label;
        primaryValue = value;
        fireStateChanged();
    }

    public String getSecondaryLabel() {
        return secondaryLabel;
    }

    public String getSecondaryValue() {
        return secondaryValue;
    }

    /**
     * @param label the caption of the second detail line
     * @param value its value
     */
    public void setSecondaryDetails(String label, String value) {
        secondaryLabel = label;
        secondaryValue = value;
        fireStateChanged();
    }
}
