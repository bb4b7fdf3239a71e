/*
 * Replacement, written for this project from its callers, of the property sheet's
 * plain property: a bean holding name, display name, category, type, value and
 * editability, which fires a "value" change when the value is set.
 */
package com.l2fprod.common.propertysheet;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Plain property. Listeners get a PropertyChangeEvent named "value" whose source is this
 * property each time setValue changes the value.
 */
public class DefaultProperty implements Property {

    private String name;

    private String displayName;

    private String category;

    private Class type;

    private Object value;

    private boolean editable = true;

    private final PropertyChangeSupport listeners = new PropertyChangeSupport(this);

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public Class getType() {
        return type;
    }

    public void setType(Class type) {
        this.type = type;
    }

    public Object getValue() {
        return value;
    }

    /**
     * Stores the value and fires "value" with the old and new value. An equal value fires
     * nothing.
     */
    public void setValue(Object value) {
        Object oldValue = this.value;
        this.value = value;
        listeners.firePropertyChange("value", oldValue, value);
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        listeners.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        listeners.removePropertyChangeListener(listener);
    }
}
