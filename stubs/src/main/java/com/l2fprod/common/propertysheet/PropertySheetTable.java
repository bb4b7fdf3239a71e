/*
 * Replacement, written for this project from its callers, of the property sheet's
 * table: shows names and values of the rows, renders values through the converter
 * registry and edits a value with the PropertyEditor the editor factory gives.
 */
package com.l2fprod.common.propertysheet;

import com.l2fprod.common.util.converter.Converter;
import com.l2fprod.common.util.converter.ConverterRegistry;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Two-column table over a PropertySheetTableModel. A value is shown as text: a converter to
 * String registered in ConverterRegistry for the property's type gives it, otherwise the
 * value's own string form. A row can be edited when its property is editable and the editor
 * factory has an editor for it; a "value" change reported by that editor ends the edit and
 * writes the editor's value to the property.
 */
public class PropertySheetTable extends JTable {

    private static final Color CATEGORY_BACKGROUND = new Color(220, 220, 220);

    private PropertyEditorFactory editorFactory;

    private final Renderer renderer = new Renderer();

    private final CellEditor cellEditor = new CellEditor();

    public PropertySheetTable(PropertySheetTableModel model) {
        super(model);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setRowHeight(20);
        // Names and values need no column titles.
        setTableHeader(null);
        // A click outside the table ends the edit and keeps the value.
        putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
    }

    public PropertySheetTableModel getSheetModel() {
        return (PropertySheetTableModel) getModel();
    }

    public PropertyEditorFactory getEditorFactory() {
        return editorFactory;
    }

    public void setEditorFactory(PropertyEditorFactory editorFactory) {
        this.editorFactory = editorFactory;
    }

    public boolean isCellEditable(int row, int column) {
        return super.isCellEditable(row, column) && editorFactory != null
                && editorFactory.createPropertyEditor(getSheetModel().getPropertyAt(row)) != null;
    }

    public TableCellRenderer getCellRenderer(int row, int column) {
        return renderer;
    }

    public TableCellEditor getCellEditor(int row, int column) {
        return cellEditor;
    }

    /**
     * Text of a value as the sheet shows it.
     */
    static String toText(Property property, Object value) {
        if (value == null) {
            return "";
        }
        Converter converter = property.getType() == null ? null
                : ConverterRegistry.instance().getConverter(property.getType(), String.class);
        Object text = converter == null ? value : converter.convert(String.class, value);
        return text == null ? "" : text.toString();
    }

    private class Renderer extends DefaultTableCellRenderer {

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {
            Property property = getSheetModel().getPropertyAt(row);
            String text;
            if (property == null) {
                text = column == 0 ? String.valueOf(value) : "";
            } else {
                text = column == 0 ? property.getDisplayName() : toText(property, value);
            }
            JLabel label = (JLabel) super.getTableCellRendererComponent(table, text, isSelected,
                    hasFocus, row, column);
            if (property == null) {
                label.setFont(label.getFont().deriveFont(Font.BOLD));
                label.setBackground(CATEGORY_BACKGROUND);
                label.setForeground(Color.black);
            } else if (!isSelected) {
                label.setBackground(table.getBackground());
                label.setForeground(property.isEditable() ? table.getForeground() : Color.gray);
            }
            return label;
        }
    }

    /**
     * Hands a row's value to its PropertyEditor and shows the editor's component in the cell.
     */
    private class CellEditor extends AbstractCellEditor implements TableCellEditor, PropertyChangeListener {

        private PropertyEditor editor;

        private Property property;

        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
                int row, int column) {
            release();
            property = getSheetModel().getPropertyAt(row);
            editor = editorFactory.createPropertyEditor(property);
            editor.setValue(value);
            if (row >= getRowCount() || getSheetModel().getPropertyAt(row) != property) {
                // Setting the value ran a dialog whose result rebuilt the rows: nothing is left
                // to edit here (the table removes the editor on null).
                release();
                return null;
            }
            editor.addPropertyChangeListener(this);
            Component component = editor.getCustomEditor();
            if (component == null) {
                // An editor without a component of its own is shown as its text.
                component = new JLabel(editor.getAsText());
            }
            return component;
        }

        public boolean isCellEditable(EventObject event) {
            return true;
        }

        public Object getCellEditorValue() {
            return editor == null ? null : editor.getValue();
        }

        public boolean stopCellEditing() {
            // When the rows were rebuilt during the edit, the editing row may hold another
            // property now, so the value is dropped instead of written there.
            int row = getEditingRow();
            if (row < 0 || row >= getRowCount() || getSheetModel().getPropertyAt(row) != property) {
                cancelCellEditing();
                return true;
            }
            // The value is read before the editor is let go; the table writes it to the row.
            boolean stopped = super.stopCellEditing();
            release();
            return stopped;
        }

        public void cancelCellEditing() {
            super.cancelCellEditing();
            release();
        }

        public void propertyChange(PropertyChangeEvent evt) {
            if ("value".equals(evt.getPropertyName()) && isEditing()) {
                stopCellEditing();
            }
        }

        private void release() {
            if (editor != null) {
                editor.removePropertyChangeListener(this);
                editor = null;
            }
            property = null;
        }
    }
}
