/*
 * Shows properties editors as tabs: an entity editor and a document editor are tabs from the
 * start, and a state-diagram editor gets a tab only when it is shown. The entity and document
 * editors are stored in the JGraphEditor's settings under two of the keys below, while the diagram
 * editor is reached only through this pane. Setters pass an entity, state diagram or document to
 * the matching editor. propertyChanged forwards a refresh to all three editors, whether or not the
 * diagram tab is visible.
 */
package com.cyvevik.uml2hdl.ui.editors;

import com.jgraph.JGraphEditor;
import com.jgraph.editor.JGraphEditorResources;
import com.cyvevik.uml2hdl.model.IUMLEntity;
import com.cyvevik.uml2hdl.model.UMLDocument;
import com.cyvevik.uml2hdl.model.states.UMLStateDiagramObject;
import com.cyvevik.uml2hdl.ui.editors.document.UMLDocumentEditor;

import java.awt.Component;

import javax.swing.JTabbedPane;

public class PropertiesTabbedPane extends JTabbedPane {

    public enum Editor {
        DocumentEditor, DiagramEditor, EntityEditor
    }

    public static final String KEY_PROPERTIES_PANE = "UMLPropertiesPane";

    public static final String KEY_UML_ENTITY_PROPERTIES_EDITOR = "UMLEntityEditorPane";

    public static final String KEY_DOCUMENT_PROPERTIES_PANE = "DocumentPane";

    private UMLEntityEditor umlEntityEditor;

    private UMLEntityEditor diagramEditor;

    private UMLDocumentEditor documentEditor;

    /**
     * Set while propertyChanged forwards the refresh, so a nested call made during that forwarding
     * returns without doing anything.
     */
    private boolean beingRefreshed = false;

    public PropertiesTabbedPane(JGraphEditor editor) {
        // Tabs are placed along the top edge.
        super(TOP);

        setFocusable(false);

        create(editor);
    }

    private void create(JGraphEditor editor) {

        umlEntityEditor = new UMLEntityEditor(); // Object properties editor
        String objectEditorTitle = JGraphEditorResources
                .getString("uml2hdl.panes.properties.objectEditor.Title");
        addTab(objectEditorTitle, umlEntityEditor.getPanel());

        documentEditor = new UMLDocumentEditor(); // Document properties editor
        String documentEditorTitle = JGraphEditorResources
                .getString("uml2hdl.panes.properties.documentEditor.Title");
        addTab(documentEditorTitle, documentEditor.getPanel());

        // Created here but not added as a tab; showStateDiagramEditor adds it later, so the pane
        // starts with two tabs.
        diagramEditor = new UMLEntityEditor(); // Diagram properties editor

        // Only the entity and document editors are stored; the diagram editor has no settings
        // entry.
        editor.getSettings().putObject(KEY_UML_ENTITY_PROPERTIES_EDITOR, umlEntityEditor);
        editor.getSettings().putObject(KEY_DOCUMENT_PROPERTIES_PANE, documentEditor);
    }

    private UMLEntityEditor getUmlEntityEditor() {
        return umlEntityEditor;
    }

    private UMLDocumentEditor getDocumentEditor() {
        return documentEditor;
    }

    private UMLEntityEditor getDiagramEditor() {
        return diagramEditor;
    }

    /**
     * JTabbedPane rejects a component that is not one of its tabs with IllegalArgumentException,
     * so DiagramEditor should only be chosen after showStateDiagramEditor.
     */
    public void setSelectedEditor(Editor editor) {
        switch (editor) {
            case DocumentEditor:
                setSelectedComponent(documentEditor.getPanel());
                break;
            case EntityEditor:
                setSelectedComponent(umlEntityEditor.getPanel());
                break;
            case DiagramEditor:
                setSelectedComponent(diagramEditor.getPanel());
                break;
        }
    }

    public void showStateDiagramEditor() {
        String diagramEditorTitle = JGraphEditorResources
                .getString("uml2hdl.panes.properties.StateDiagramEditor.Title");
        // The tab is added only when absent, so repeated calls never add a duplicate, and the tab
        // is selected only when it is newly added.
        if (getTabIndex(diagramEditor.getPanel()) < 0) {
            addTab(diagramEditorTitle, diagramEditor.getPanel());
            // addTab appends, so with the two fixed tabs present this finds index 2.
            int diagramEditorIndex = getTabIndex(diagramEditor.getPanel());
            setSelectedIndex(diagramEditorIndex);
        }
    }

    public void hideStateDiagramEditor() {
        int diagramPropertiesIndex = getTabIndex(diagramEditor.getPanel());
        // A negative index means the tab is already hidden, so the call does nothing.
        if (diagramPropertiesIndex >= 0) {
            removeTabAt(diagramPropertiesIndex);
        }
    }

    public void setDiagramObject(UMLStateDiagramObject stateDiagramObject) {
        // Does the same as setStateDiagram.
        diagramEditor.setUMLEntity(stateDiagramObject);
    }

    /**
     * Linear search by equals over the tab components; returns -1 when the component is not a tab.
     */
    private int getTabIndex(Component tab) {
        for (int i = 0; i < getTabCount(); i++) {
            Component component = getComponentAt(i);
            if (component.equals(tab)) {
                return i;
            }
        }
        return -1;
    }

    public void propertyChanged() {
        if (!beingRefreshed) {
            beingRefreshed = true;
            getUmlEntityEditor().propertyChanged();
            getDocumentEditor().propertyChanged();
            getDiagramEditor().propertyChanged();
            beingRefreshed = false;
        }
    }

    public void setUMLEntity(IUMLEntity object) {
        getUmlEntityEditor().setUMLEntity(object);
    }

    public void setStateDiagram(UMLStateDiagramObject stateDiagram) {
        getDiagramEditor().setUMLEntity(stateDiagram);
    }

    public void setDocument(UMLDocument document) {
        getDocumentEditor().setDocument(document);
    }

    public void refreshDocumentEditor() {
        getDocumentEditor().refresh();
    }

    public UMLDocument getDocument() {
        return getDocumentEditor().getDocument();
    }
}
