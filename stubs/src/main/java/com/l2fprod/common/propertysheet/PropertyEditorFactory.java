/*
 * Replacement, written for this project from its callers, of the property sheet's
 * editor factory contract: which PropertyEditor edits a given row.
 */
package com.l2fprod.common.propertysheet;

import java.beans.PropertyEditor;

/**
 * Gives the editor for a property, or null when the row cannot be edited in place.
 */
public interface PropertyEditorFactory {

    PropertyEditor createPropertyEditor(Property property);
}
