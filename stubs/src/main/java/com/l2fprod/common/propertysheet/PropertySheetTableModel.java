/*
 * Replacement, written for this project from its callers, of the property sheet's
 * table model: the rows of a PropertySheetPanel, either a flat list of properties or
 * properties grouped under category rows.
 */
package com.l2fprod.common.propertysheet;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

/**
 * Column 0 holds the display name (the category name on a category row), column 1 the
 * property value (null on a category row). Setting column 1 writes the value to the property.
 */
public class PropertySheetTableModel extends AbstractTableModel {

    private Property[] properties = new Property[0];

    private int mode = PropertySheetPanel.VIEW_AS_FLAT_LIST;

    /**
     * One entry a row: a Property, or the category name for a category row.
     */
    private final List<Object> rows = new ArrayList<Object>();

    public void setProperties(Property[] properties) {
        this.properties = properties;
        buildRows();
    }

    public void setMode(int mode) {
        this.mode = mode;
        buildRows();
    }

    /**
     * Returns the property of a row, or null for a category row.
     */
    public Property getPropertyAt(int row) {
        Object entry = rows.get(row);
        return entry instanceof Property ? (Property) entry : null;
    }

    private void buildRows() {
        rows.clear();
        if (mode == PropertySheetPanel.VIEW_AS_CATEGORIES) {
            // Categories keep the order in which their first property came.
            Map<String, List<Property>> categories = new LinkedHashMap<String, List<Property>>();
            for (Property property : properties) {
                String category = property.getCategory() == null ? "" : property.getCategory();
                List<Property> members = categories.get(category);
                if (members == null) {
                    members = new ArrayList<Property>();
                    categories.put(category, members);
                }
                members.add(property);
            }
            for (Map.Entry<String, List<Property>> category : categories.entrySet()) {
                rows.add(category.getKey());
                rows.addAll(category.getValue());
            }
        } else {
            for (Property property : properties) {
                rows.add(property);
            }
        }
        fireTableDataChanged();
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return 2;
    }

    public Object getValueAt(int row, int column) {
        Property property = getPropertyAt(row);
        if (property == null) {
            return column == 0 ? rows.get(row) : null;
        }
        return column == 0 ? property.getDisplayName() : property.getValue();
    }

    public boolean isCellEditable(int row, int column) {
        Property property = getPropertyAt(row);
        return column == 1 && property != null && property.isEditable();
    }

    public void setValueAt(Object value, int row, int column) {
        if (isCellEditable(row, column)) {
            getPropertyAt(row).setValue(value);
        }
    }
}
