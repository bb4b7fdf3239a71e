package com.cyvevik.uml2hdl.ui;

/**
 * Dummy class meant to be displayed in <code>JList</code> component to indicate to the user that no selection was done
 */
class NoSelection {
    /**
     * Shown as the list entry's text because JList renders items with toString.
     */
    public String toString() { return "(No Selection)"; }
}
