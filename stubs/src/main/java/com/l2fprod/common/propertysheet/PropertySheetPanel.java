/*
 * Replacement, written for this project from its callers, of the property sheet
 * panel: a scrolled PropertySheetTable with a small toolbar, a view mode and an
 * editor factory.
 */
package com.l2fprod.common.propertysheet;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 * Shows the properties given to setProperties, as a flat list (mode 0) or grouped under their
 * categories (mode 1). Edits go to the properties, whose listeners update the model.
 */
public class PropertySheetPanel extends JPanel {

    public static final int VIEW_AS_FLAT_LIST = 0;

    public static final int VIEW_AS_CATEGORIES = 1;

    private final PropertySheetTableModel model = new PropertySheetTableModel();

    private final PropertySheetTable table = new PropertySheetTable(model);

    private final JToolBar toolBar = new JToolBar();

    private final JToggleButton categoriesButton = new JToggleButton("Categories");

    private PropertyEditorFactory editorFactory;

    public PropertySheetPanel() {
        super(new BorderLayout());
        setEditorFactory(new PropertyEditorRegistry());
        toolBar.setFloatable(false);
        categoriesButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                setMode(categoriesButton.isSelected() ? VIEW_AS_CATEGORIES : VIEW_AS_FLAT_LIST);
            }
        });
        toolBar.add(categoriesButton);
        add(toolBar, BorderLayout.NORTH);
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    public PropertySheetTable getTable() {
        return table;
    }

    public PropertyEditorFactory getEditorFactory() {
        return editorFactory;
    }

    public void setEditorFactory(PropertyEditorFactory editorFactory) {
        this.editorFactory = editorFactory;
        table.setEditorFactory(editorFactory);
    }

    public void setMode(int mode) {
        stopEditing();
        categoriesButton.setSelected(mode == VIEW_AS_CATEGORIES);
        model.setMode(mode);
    }

    public void setToolBarVisible(boolean visible) {
        toolBar.setVisible(visible);
    }

    /**
     * Replaces the rows. An edit in progress belongs to the old rows and is dropped.
     */
    public void setProperties(Property[] properties) {
        stopEditing();
        model.setProperties(properties);
    }

    private void stopEditing() {
        if (table.isEditing()) {
            table.getCellEditor().cancelCellEditing();
        }
    }
}
