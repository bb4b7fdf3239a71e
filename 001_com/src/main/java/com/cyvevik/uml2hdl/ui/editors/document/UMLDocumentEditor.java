/*
 * Builds a categorized property sheet for one UMLDocument. It shows the file name, three HDL
 * directories, tags, constants, root-diagram input, output and in/out pads, and aliases, plus one
 * blank row per constant and pad kind for adding new entries. init registers type-level editors
 * and string converters once per instance. setDocument passes the document to the five custom
 * editors and then refresh rebuilds every row. Each value change reaches a ValueListener, which
 * writes directory paths back to the document and calls propertyChanged; that marks the model
 * modified, saves settings and rebuilds the sheet again.
 */
package com.cyvevik.uml2hdl.ui.editors.document;

import com.jgraph.editor.JGraphEditorResources;
import com.l2fprod.common.propertysheet.DefaultProperty;
import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertyEditorRegistry;
import com.l2fprod.common.propertysheet.PropertySheetPanel;
import com.l2fprod.common.util.converter.ConverterRegistry;
import com.cyvevik.uml2hdl.UMLEditor;
import com.cyvevik.uml2hdl.UMLHelpHandler;
import com.cyvevik.uml2hdl.model.Alias;
import com.cyvevik.uml2hdl.model.Constant;
import com.cyvevik.uml2hdl.model.IConstants;
import com.cyvevik.uml2hdl.model.UMLDocument;
import com.cyvevik.uml2hdl.model.objects.FileTypeTag;
import com.cyvevik.uml2hdl.model.objects.Tag;
import com.cyvevik.uml2hdl.model.objects.ports.InOutPad;
import com.cyvevik.uml2hdl.model.objects.ports.InputPad;
import com.cyvevik.uml2hdl.model.objects.ports.OutputPad;
import com.cyvevik.uml2hdl.model.objects.ports.Pad;
import com.cyvevik.uml2hdl.ui.converters.AliasStringConverter;
import com.cyvevik.uml2hdl.ui.converters.ConstantStringConverter;
import com.cyvevik.uml2hdl.ui.converters.InOutPadStringConverter;
import com.cyvevik.uml2hdl.ui.converters.InputPadStringConverter;
import com.cyvevik.uml2hdl.ui.converters.OutputPadStringConverter;
import com.cyvevik.uml2hdl.ui.converters.TagStringConverter;
import com.cyvevik.uml2hdl.ui.dialog.UMLDialogs;
import com.cyvevik.uml2hdl.ui.editors.BaseEditor;
import com.cyvevik.uml2hdl.ui.editors.FileTypeTagPropertyEditor;
import com.cyvevik.uml2hdl.ui.editors.TagPropertyEditor;
import com.cyvevik.uml2hdl.ui.trackers.UMLDocumentSettingsHandler;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;
import java.io.File;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * UMLDocumentEditor
 *
 * A document property manager. The document property manager is a table view
 * that enables the user to manage the properties of the given file.
 */
public class UMLDocumentEditor {

    /**
     * Document whose properties are shown; when null, createDocumentProperties yields an empty
     * sheet.
     */
    protected UMLDocument document;

    /**
     * Panel to hold all stuff.
     */
    protected JPanel panel;

    /**
     * Property Sheet used to display the properties.
     */
    protected PropertySheetPanel propertySheet;

    /**
     * Property editor for constants.
     */
    protected ConstantEditor editConstantEditor;
    /**
     * Kept separate from editConstantEditor because it is bound per property to the blank "new
     * constant" row, while the EDIT instance is bound to the Constant type.
     */
    protected ConstantEditor addConstantEditor;

    /**
     * Property editor for aliases.
     */
    protected AliasEditor aliasEditor;

    /**
     * Property editor for pads.
     */
    protected PadEditor addPadEditor;
    /**
     * Same split as the constant editors: the ADD instance serves only the three blank pad rows,
     * and the EDIT instance serves all three pad classes by type.
     */
    protected PadEditor editPadEditor;

    /**
     * Shared UML dialogs.
     */
    protected static UMLDialogs dialogs = UMLDialogs.getInstance();

    /**
     * The registry must exist before init, because init adds propertySheet to the panel and casts
     * its editor factory back to PropertyEditorRegistry.
     */
    public UMLDocumentEditor() {
        // Custom Property Sheet
        propertySheet = new PropertySheetPanel();

        // Custom property editors go here.
        propertySheet.setEditorFactory(new PropertyEditorRegistry() {

            // Only delegates to the standard registry lookup, so the editors registered in init
            // and in createDocumentProperties decide which editor each row gets.
            public PropertyEditor createPropertyEditor(Property property) {
                return super.createPropertyEditor(property);
            }
        });

        // Creates the panel, the custom editors and the converters that setDocument and refresh
        // rely on.
        init();
    }

    protected void init() {
        // Create panel
        panel = new JPanel(new BorderLayout());
        // setDocument later casts this panel's parent to JTabbedPane, so the panel must be added
        // to a tabbed pane before any document is set.
        panel.add(propertySheet, BorderLayout.CENTER);

        // Set preferred size.
        panel.setPreferredSize(new Dimension(1, 1));

        // Binds the panel to the help topic under this exact key string.
        UMLHelpHandler.enableHelpForComponent(panel, "Document Properties Editor");

        propertySheet.setToolBarVisible(false);
        // View as categories
        propertySheet.setMode(PropertySheetPanel.VIEW_AS_CATEGORIES);

        // Create the editors
        addConstantEditor = new ConstantEditor(BaseEditor.Type.ADD);
        // The ADD and EDIT instances are built from the same class and differ only in the
        // BaseEditor.Type they receive.
        editConstantEditor = new ConstantEditor(BaseEditor.Type.EDIT);
        aliasEditor = new AliasEditor();
        addPadEditor = new PadEditor(BaseEditor.Type.ADD);
        editPadEditor = new PadEditor(BaseEditor.Type.EDIT);

        // Register the editors by type
        PropertyEditorRegistry editorRegistry =
                (PropertyEditorRegistry) propertySheet.getEditorFactory();

        // Registered by class, so every existing Constant row gets the EDIT editor unless a row
        // has its own editor registered, as the blank constant row does.
        editorRegistry.registerEditor(Constant.class, editConstantEditor);
        editorRegistry.registerEditor(Alias.class, aliasEditor);
        editorRegistry.registerEditor(InputPad.class, editPadEditor);
        editorRegistry.registerEditor(OutputPad.class, editPadEditor);
        // One EDIT pad editor is shared across the three pad classes, so it must handle inputs,
        // outputs and in/out pads alike.
        editorRegistry.registerEditor(InOutPad.class, editPadEditor);


        // ConverterRegistry.instance() is a process-wide singleton, so these converters affect
        // every property sheet that uses it, not just this one.
        ConverterRegistry.instance().addConverter(InputPad.class,
                String.class,
                new InputPadStringConverter());
        ConverterRegistry.instance().addConverter(OutputPad.class,
                String.class,
                new OutputPadStringConverter());
        ConverterRegistry.instance().addConverter(InOutPad.class,
                String.class,
                new InOutPadStringConverter());
        ConverterRegistry.instance().addConverter(Tag.class,
                String.class,
                new TagStringConverter());

        // FileTypeTag reuses the plain TagStringConverter, so the HDL-language tag shows as text
        // the same way ordinary tags do.
        ConverterRegistry.instance().addConverter(FileTypeTag.class,
                String.class,
                new TagStringConverter());

        ConverterRegistry.instance().addConverter(Constant.class,
                String.class,
                new ConstantStringConverter());
        ConverterRegistry.instance().addConverter(Alias.class,
                String.class,
                new AliasStringConverter());
    }

    /**
     * Rebuilds the full list of rows on each call and adds them in category order: general, tags,
     * constants, input pads, output pads, in/out pads, aliases.
     */
    protected Property[] createDocumentProperties(UMLDocument document) {
        if (document == null) {
            return new Property[0];
        }

        PropertyEditorRegistry editorRegistry =
                (PropertyEditorRegistry) propertySheet.getEditorFactory();
        List<Property> properties = new LinkedList<Property>();
        // A single listener bound to this document is shared by every row built in this call.
        PropertyChangeListener listener = new ValueListener(document);
        DefaultProperty property;

        // FileName Property
        property = new DefaultProperty();
        String generalCat =
                JGraphEditorResources.getString("uml2hdl.panes.properties.objectEditor.words.General");
        property.setCategory(generalCat);
        property.setDisplayName(JGraphEditorResources.getString("uml2hdl.panes.properties.documentEditor.Name"));

        // Read-only row showing only the last path element, so a filename of "/work/top.uml"
        // appears as "top.uml".
        property.setEditable(false);
        property.setType(String.class);
        property.setValue(new File(document.getFilename()).getName());
        property.setName("fileName");
        property.addPropertyChangeListener(listener);
        properties.add(property);

        // HDL Output Directory
        property = new DefaultProperty();
        property.setCategory(generalCat);
        property.setDisplayName(JGraphEditorResources.getString("uml2hdl.panes.properties.documentEditor.HDLOutputDirectory"));

        property.setEditable(true);
        property.setType(String.class);
        // The value is a File even though the declared type is String; ValueListener casts the
        // value back to File when it converts it to a path.
        property.setValue(new File(document.getHdlOutputDirectory()));
        property.setName("HDLOutputDirectory");
        property.addPropertyChangeListener(listener);
        properties.add(property);
        // The DirectoryEditor is registered against this property instance, so it applies to this
        // row only and is recreated on every rebuild.
        editorRegistry.registerEditor(property, new DirectoryEditor());

        // HDL Library Directory
        property = new DefaultProperty();
        property.setCategory(generalCat);
        property.setDisplayName(JGraphEditorResources.getString("uml2hdl.panes.properties.documentEditor.HDLLibraryDirectory"));

        property.setEditable(true);
        property.setType(String.class);
        property.setValue(new File(document.getHdlLibraryDirectory()));
        property.setName("HDLLibraryDirectory");
        property.addPropertyChangeListener(listener);
        properties.add(property);
        editorRegistry.registerEditor(property, new DirectoryEditor());

        // HDL Import Directory
        property = new DefaultProperty();
        property.setCategory(generalCat);
        property.setDisplayName(JGraphEditorResources.getString("uml2hdl.panes.properties.documentEditor.HDLImportDirectory"));

        property.setEditable(true);
        property.setType(String.class);
        property.setValue(new File(document.getHdlImportDirectory()));
        property.setName("HDLImportDirectory");
        property.addPropertyChangeListener(listener);
        properties.add(property);
        editorRegistry.registerEditor(property, new DirectoryEditor());

        // Tags
        for (Tag tag : document.getTags().values()) {
            DefaultProperty prop =
                    createProperty(JGraphEditorResources.getString("uml2hdl.panes.properties.objectEditor.words.Tags"),
                            Tag.class,
                            tag.getName(),
                            tag);
            // A tag whose name matches the localized HDL-language string gets FileTypeTag as its
            // type and a dedicated editor; every other tag uses TagPropertyEditor.
            if (tag.getName().equals(JGraphEditorResources.getString("uml2hdl.panes.properties.documentEditor.HDLLanguage"))) {
                prop.setType(FileTypeTag.class);
                editorRegistry.registerEditor(prop, new FileTypeTagPropertyEditor());
            }
            else {
                editorRegistry.registerEditor(prop, new TagPropertyEditor());
            }
            prop.addPropertyChangeListener(listener);
            properties.add(prop);
        }

        // Constants
        Collection<Constant> constants = document.getConstants().values();
        for (Constant constant : constants) {
            DefaultProperty prop =
                    createProperty(JGraphEditorResources.getString("uml2hdl.panes.properties.documentEditor.Constants"),
                            Constant.class,
                            constant.getName(),
                            constant);
            // The constant named "UNASSIGNED" is shown but cannot be edited.
            if (constant.getName().equals("UNASSIGNED")) {
                prop.setEditable(false);
            }
            prop.addPropertyChangeListener(listener);
            properties.add(prop);
        }

        // New Constant
        Constant newConstant = new Constant();
        // Blank row that holds a fresh Constant under its default name; the ADD editor registered
        // on it lets the user create a new constant from this row.
        DefaultProperty newConstantProperty =
                createProperty(JGraphEditorResources.getString("uml2hdl.panes.properties.documentEditor.Constants"),
                        Constant.class,
                        newConstant.getName(),
                        newConstant);
        newConstantProperty.addPropertyChangeListener(listener);
        properties.add(newConstantProperty);
        editorRegistry.registerEditor(newConstantProperty, addConstantEditor);

        // Root document input pads
        InputPad[] inputPads = document.getRootDiagram().getInputPads().toArray(new InputPad[0]);
        if (inputPads != null) {
            for (InputPad inputPad : inputPads) {
                DefaultProperty prop =
                        createProperty(JGraphEditorResources.getString("uml2hdl.panes.properties.documentEditor.InputPads"),
                                InputPad.class,
                                inputPad.getDisplayName(),
                                inputPad);
                // Only stand-alone input pads may be edited here; the rest become read-only rows.
                if (!inputPad.isStandAlone()) {
                    prop.setEditable(false);
                }
                prop.addPropertyChangeListener(listener);
                properties.add(prop);
            }
        }

        // Create a new prop
        InputPad newInputPad = new InputPad();
        // The placeholder pad is attached to the root diagram's pads object before it is offered,
        // so the ADD editor works with a pad that already has a parent.
        newInputPad.setParentUMLObject(document.getRootDiagram().getUmlPadsObject());
        DefaultProperty newInputPadProperty =
                createProperty(JGraphEditorResources.getString("uml2hdl.panes.properties.documentEditor.InputPads"),
                        InputPad.class,
                        newInputPad.getName(),
                        newInputPad);
        newInputPadProperty.addPropertyChangeListener(listener);
        properties.add(newInputPadProperty);
        editorRegistry.registerEditor(newInputPadProperty, addPadEditor);


        // Root document output pads
        OutputPad[] outputPads = document.getRootDiagram().getOutputPads().toArray(new OutputPad[0]);
        if (outputPads != null) {
            for (OutputPad outputPad : outputPads) {
                DefaultProperty prop =
                        createProperty(JGraphEditorResources.getString("uml2hdl.panes.properties.documentEditor.OutputPads"),
                                OutputPad.class,
                                outputPad.getDisplayName(),
                                outputPad);
                // Same rule as for input pads: output pads that are not stand-alone are read-only.
                if (!outputPad.isStandAlone()) {
                    prop.setEditable(false);
                }
                prop.addPropertyChangeListener(listener);
                properties.add(prop);
            }
        }

        // Create a new prop
        OutputPad newOutputPad = new OutputPad();
        newOutputPad.setParentUMLObject(document.getRootDiagram().getUmlPadsObject());
        DefaultProperty newOutputProperty =
                createProperty(JGraphEditorResources.getString("uml2hdl.panes.properties.documentEditor.OutputPads"),
                        OutputPad.class,
                        newOutputPad.getName(),
                        newOutputPad);
        newOutputProperty.addPropertyChangeListener(listener);
        properties.add(newOutputProperty);
        editorRegistry.registerEditor(newOutputProperty, addPadEditor);



        // Root document in/out pads
        InOutPad[] inOutPads = document.getRootDiagram().getInOutPads().toArray(new InOutPad[0]);
        if (inOutPads != null) {
            for (InOutPad inOutPad : inOutPads) {
                DefaultProperty prop =
                        createProperty(JGraphEditorResources.getString("uml2hdl.panes.properties.documentEditor.InOutPads"),
                                InOutPad.class,
                                inOutPad.getDisplayName(),
                                inOutPad);
                // In/out pads get no stand-alone check, so they stay editable through
                // createProperty because their value is non-null.
                prop.addPropertyChangeListener(listener);
                properties.add(prop);
            }
        }

        // Create a new prop
        InOutPad newInOutPad = new InOutPad();
        // Like the other blank pad rows, the new in/out pad is parented to the root diagram's pads
        // object before it is shown.
        newInOutPad.setParentUMLObject(document.getRootDiagram().getUmlPadsObject());
        DefaultProperty newInOutProperty =
                createProperty(JGraphEditorResources.getString("uml2hdl.panes.properties.documentEditor.InOutPads"),
                        InOutPad.class,
                        newInOutPad.getName(),
                        newInOutPad);
        newInOutProperty.addPropertyChangeListener(listener);
        properties.add(newInOutProperty);
        editorRegistry.registerEditor(newInOutProperty, addPadEditor);

        // Aliases
        Collection<Alias> aliases = document.getAliases().values();
        for (Alias alias : aliases) {
            DefaultProperty prop =
                    createProperty(JGraphEditorResources.getString("uml2hdl.panes.properties.documentEditor.Aliases"),
                            Alias.class,
                            alias.getName(),
                            alias);
            // The default alias and any alias whose target is a Pad are shown read-only.
            if (alias.getName().equals(IConstants.DEFAULT_ALIAS_NAME)
                    || alias.getAliasable() instanceof Pad) {
                prop.setEditable(false);
            }
            prop.addPropertyChangeListener(listener);
            properties.add(prop);
        }


        // The list order becomes the row order within each category of the sheet.
        return properties.toArray(new Property[properties.size()]);
    }

    /**
     * Creates a new property with the fields given.
     *
     * @param category    category name.
     * @param type        class of property.
     * @param displayName property's user readable name.
     * @param value       property value.
     * @return new property instance.
     */
    protected static DefaultProperty createProperty(String category, Class type,
            String displayName, Object value) {
        DefaultProperty property = new DefaultProperty();
        property.setCategory(category);
        property.setDisplayName(displayName);
        // The internal name equals the display name, so only the directory rows, which set their
        // names explicitly, can be matched by name in ValueListener.
        property.setName(displayName);
        // A null value produces a read-only row; any non-null value makes the row editable until
        // the caller overrides it.
        property.setEditable(value != null);
        property.setType(type);
        property.setValue(value);
        return property;
    }

    /**
     * Sets the active file whose properties are to be edited.
     *
     * @param document
     */
    public void setDocument(UMLDocument document) {
        // Every custom editor receives the document before refresh, so editors opened from the
        // rebuilt rows act on the new document; the panel's tab is then selected.
        this.document = document;

        // Reset the custom editors.
        addConstantEditor.setDocument(document);
        editConstantEditor.setDocument(document);
        aliasEditor.setDocument(document);
        addPadEditor.setDocument(document);
        editPadEditor.setDocument(document);

        // Rebuilds the rows for the new document, or clears them when it is null.
        refresh();

        // Switch to the tab.
        ((JTabbedPane) panel.getParent()).setSelectedComponent(panel);
    }

    /**
     * Returns the active document.
     *
     * @return active file.
     */
    public UMLDocument getDocument() {
        // May be null after removeDocument or before any document is set.
        return document;
    }

    /**
     * Removes the given document.
     *
     * @param document
     */
    public void removeDocument(UMLDocument document) {
        // The argument is not compared with the current document; the sheet is always cleared.
        setDocument(null);
    }

    /**
     * Values in the model have changed.
     */
    public void propertyChanged() {
        // The document is marked modified through the shared editor model before the null check.
        UMLEditor.getJGraphEditor().getModel().setModified(document, true);
        if (document != null) {
            // Settings are saved only when a document is active.
            UMLDocumentSettingsHandler.saveDocumentSettings(document);
        }
        // Rebuilding creates new blank rows and shows any constant, pad or alias just added, with
        // the new values.
        refresh();
    }

    /**
     * Refreshes the table.
     */
    public void refresh() {
        // setProperties swaps in the rebuilt rows at once, and the table-change event is queued on
        // the Swing event thread to run after the current event finishes.
        propertySheet.setProperties(createDocumentProperties(document));
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                propertySheet.getTable().getSheetModel().fireTableDataChanged();
            }
        });
    }

    /**
     * Returns the panel for this editor.
     *
     * @return editor UI panel.
     */
    public JPanel getPanel() {
        return panel;
    }

    /**
     * Listens to property changes.
     */
    private class ValueListener implements PropertyChangeListener {

        /**
         * Captured when the rows are built; directory writes go to this object, while
         * propertyChanged works on the outer class's current document.
         */
        protected UMLDocument document;
        /**
         * Property events carrying any other name are ignored.
         */
        protected static final String PROP_VALUE = "value";

        ValueListener(UMLDocument document) {
            this.document = document;
        }

        /**
         * Handles property changes to the semantic object properties.
         *
         * @param evt details of property change.
         */
        public void propertyChange(PropertyChangeEvent evt) {
            // Only react to changes in the value property.
            if (evt.getPropertyName().equals(PROP_VALUE)) {
                // The event source is the DefaultProperty whose value changed, not the model
                // object.
                Property property = (Property) evt.getSource();
                // When the chosen File is "out" relative to a working directory of "/work",
                // "/work/out" is stored as the output directory.
                if (property.getName().equals("HDLOutputDirectory")) {
                    String filePath = ((File) property.getValue()).getAbsolutePath();
                    document.setHdlOutputDirectory(filePath);
                }
                else if (property.getName().equals("HDLLibraryDirectory")) {
                    String filePath = ((File) property.getValue()).getAbsolutePath();
                    document.setHdlLibraryDirectory(filePath);
                }
                else if (property.getName().equals("HDLImportDirectory")) {
                    String filePath = ((File) property.getValue()).getAbsolutePath();
                    document.setHdlImportDirectory(filePath);
                }
                // Every value change calls propertyChanged, including tag, constant, pad and alias
                // rows that this listener does not write itself.
                propertyChanged();
            }
        }
    }
}
