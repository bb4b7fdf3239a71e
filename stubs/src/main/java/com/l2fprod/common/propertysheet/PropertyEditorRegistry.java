/*
 * Replacement, written for this project from its callers, of the property sheet's
 * editor registry: editors registered by property type and by single property,
 * open to subclassing.
 */
package com.l2fprod.common.propertysheet;

import com.l2fprod.common.beans.editor.AbstractPropertyEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyEditor;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JTextField;

/**
 * Editor factory of a PropertySheetPanel. An editor registered for a property wins over one
 * registered for the property's type; types match exactly. String rows get a text field
 * editor unless something else is registered.
 */
public class PropertyEditorRegistry implements PropertyEditorFactory {

    private final Map<Class, PropertyEditor> typeEditors = new HashMap<Class, PropertyEditor>();

    /**
     * Rows are rebuilt on every refresh of a sheet, so the per-property entries are held
     * weakly and go with the rows they were made for.
     */
    private final Map<Property, PropertyEditor> propertyEditors = new WeakHashMap<Property, PropertyEditor>();

    public PropertyEditorRegistry() {
        // Only String rows get an editor by default in this stub, while the library's registry
        // also registers editors for types such as numbers, booleans and colors.
        registerEditor(String.class, new StringEditor());
    }

    public void registerEditor(Class type, PropertyEditor editor) {
        typeEditors.put(type, editor);
    }

    public void registerEditor(Property property, PropertyEditor editor) {
        propertyEditors.put(property, editor);
    }

    public PropertyEditor createPropertyEditor(Property property) {
        PropertyEditor editor = propertyEditors.get(property);
        if (editor == null && property.getType() != null) {
            editor = typeEditors.get(property.getType());
        }
        return editor;
    }

    /**
     * Text field editor for String rows: Enter reports the typed text as the new value, and
     * the sheet takes the text as well when the edit ends some other way.
     */
    private static class StringEditor extends AbstractPropertyEditor {

        private Object value;

        private final JTextField textField = new JTextField();

        StringEditor() {
            textField.setBorder(null);
            textField.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    Object oldValue = value;
                    value = textField.getText();
                    firePropertyChange(oldValue, value);
                }
            });
            editor = textField;
        }

        public Object getValue() {
            value = textField.getText();
            return value;
        }

        public void setValue(Object value) {
            this.value = value;
            textField.setText(value == null ? "" : value.toString());
        }
    }
}
