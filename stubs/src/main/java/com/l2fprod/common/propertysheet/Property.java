/*
 * Replacement, written for this project from its callers, of the property sheet's
 * row contract: one named, typed value shown in a PropertySheetPanel.
 */
package com.l2fprod.common.propertysheet;

import java.beans.PropertyChangeListener;

/**
 * A row of the property sheet. The sheet shows the display name and the value, groups rows by
 * category and writes an edited value back through setValue, which tells the listeners.
 */
public interface Property {

    String getName();

    String getDisplayName();

    String getCategory();

    Class getType();

    Object getValue();

    void setValue(Object value);

    boolean isEditable();

    void addPropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);
}
