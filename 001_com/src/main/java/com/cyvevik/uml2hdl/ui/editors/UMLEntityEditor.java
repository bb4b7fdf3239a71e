/*
 * Builds a property sheet for the selected UML model entity and writes the user's edits back into
 * that entity. init places a PropertySheetPanel in a JPanel, registers custom editors by value
 * class and adds string converters to the global ConverterRegistry. setUMLEntity stores the
 * entity, and refresh rebuilds the rows through createProperties, which picks a builder from the
 * entity's runtime type. Each builder attaches a ValueListener bound to that entity. When a row's
 * value changes, the listener validates and applies name or comment edits, asks the entity to
 * refresh and resize, and then rebuilds the whole sheet. Existing actions and state ports get an
 * edit-mode editor registered per row, and each section ends with a "new" row backed by a fresh
 * object whose parent is set, which gets an add-mode editor.
 */
package com.cyvevik.uml2hdl.ui.editors;

import com.jgraph.editor.JGraphEditorAction;
import com.jgraph.editor.JGraphEditorDiagram;
import com.jgraph.editor.JGraphEditorResources;
import com.l2fprod.common.propertysheet.DefaultProperty;
import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertyEditorRegistry;
import com.l2fprod.common.propertysheet.PropertySheetPanel;
import com.l2fprod.common.util.converter.ConverterRegistry;
import com.cyvevik.uml2hdl.UMLEditor;
import com.cyvevik.uml2hdl.UMLHelpHandler;
import com.cyvevik.uml2hdl.model.IUMLEntity;
import com.cyvevik.uml2hdl.model.UMLDiagram;
import com.cyvevik.uml2hdl.model.UMLTransitionGuard;
import com.cyvevik.uml2hdl.model.objects.DocumentObject;
import com.cyvevik.uml2hdl.model.objects.HDLObject;
import com.cyvevik.uml2hdl.model.objects.Tag;
import com.cyvevik.uml2hdl.model.objects.UMLObject;
import com.cyvevik.uml2hdl.model.objects.UMLObjectDiagram;
import com.cyvevik.uml2hdl.model.objects.ports.InOutPort;
import com.cyvevik.uml2hdl.model.objects.ports.InputPort;
import com.cyvevik.uml2hdl.model.objects.ports.OutputPort;
import com.cyvevik.uml2hdl.model.states.UMLAction;
import com.cyvevik.uml2hdl.model.states.UMLState;
import com.cyvevik.uml2hdl.model.states.UMLStateDiagramObject;
import com.cyvevik.uml2hdl.model.states.UMLStateInput;
import com.cyvevik.uml2hdl.model.states.UMLStateOutput;
import com.cyvevik.uml2hdl.model.states.UMLSuperState;
import com.cyvevik.uml2hdl.model.states.UMLTransition;
import com.cyvevik.uml2hdl.ui.converters.AbstractPortStringConverter;
import com.cyvevik.uml2hdl.ui.converters.InputPortStringConverter;
import com.cyvevik.uml2hdl.ui.converters.StateInputPortStringConverter;
import com.cyvevik.uml2hdl.ui.converters.TagStringConverter;
import com.cyvevik.uml2hdl.ui.converters.TransitionExpressionConverter;
import com.cyvevik.uml2hdl.ui.converters.UMLActionConverter;
import com.cyvevik.uml2hdl.ui.dialog.UMLDialogs;
import com.cyvevik.uml2hdl.ui.dragDrop.TableTransferHandler;
import com.cyvevik.uml2hdl.util.StringUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * This class is used as Properties Editor for general UML
 * properties handling.
 *
 */
public class UMLEntityEditor
{
	/**
	 * The entity currently shown. Null, or any type createProperties does not match, produces an
	 * empty sheet, because every instanceof test fails and an empty array is returned.
	 */
	protected IUMLEntity umlEntity;

	/**
	 * The sheet's editor factory is the PropertyEditorRegistry subclass set in the constructor.
	 * init and every builder cast it back to PropertyEditorRegistry to register editors by class
	 * or by row.
	 */
	protected PropertySheetPanel propertySheet;

	/**
	 * Editors created once in init and shared across every rebuild. The input, output, tag and
	 * guard editors are registered by value class, so each row of those types uses the same
	 * instance.
	 */
	protected InputPortEditor inputEditor;
	protected OutputPortEditor outputEditor;
	/**
	 * EDIT and ADD variants are not registered by class. The builders attach them to individual
	 * rows: EDIT for rows showing an existing action or state port, ADD for the trailing "new" row
	 * of each section.
	 */
	protected UMLActionEditor editUMLActionEditor;
	protected UMLActionEditor addUMLActionEditor;
	protected UMLStatePortEditor editUMLStatePort;
	protected UMLStatePortEditor addUMLStatePort;
	protected UMLTransitionGuardEditor transitionGuardEditor;
	protected TagPropertyEditor tagEditor;

	protected JPanel panel;

	/**
	 * Shared dialog helper used by ValueListener to report rejected names.
	 */
	protected static UMLDialogs dialogs = UMLDialogs.getInstance();

	public UMLEntityEditor()
	{
		this.propertySheet = new PropertySheetPanel();

		// The anonymous registry only delegates to super. It must remain a PropertyEditorRegistry
		// because init and the builders cast getEditorFactory() to that type.
		propertySheet.setEditorFactory(new PropertyEditorRegistry()
		{
			@Override
			public PropertyEditor createPropertyEditor(Property property)
			{
				return super.createPropertyEditor(property);
			}
		});
		// Runs after the factory is set, since init reads and casts it to register the class-level
		// editors.
		init();
	}

	protected void init()
	{
		panel = new JPanel(new BorderLayout());
		panel.add(propertySheet, BorderLayout.CENTER);
		// A 1x1 preferred size means the panel asks for almost no room. Its size then comes from
		// the container's layout rather than from the sheet's contents.
		panel.setPreferredSize(new Dimension(1, 1));
		UMLHelpHandler.enableHelpForComponent(panel, "UML Object Properties Editor");
		propertySheet.setToolBarVisible(false);
		// Category mode groups rows by the category string each builder sets, such as General,
		// Inputs, Outputs or Actions.
		propertySheet.setMode(PropertySheetPanel.VIEW_AS_CATEGORIES);

		// Transfers on the sheet's table are handled by TableTransferHandler.
		propertySheet.getTable().setTransferHandler(new TableTransferHandler());

		inputEditor = new InputPortEditor();
		outputEditor = new OutputPortEditor();
		tagEditor = new TagPropertyEditor();
		editUMLActionEditor = new UMLActionEditor(BaseEditor.Type.EDIT);
		addUMLActionEditor = new UMLActionEditor(BaseEditor.Type.ADD);
		editUMLStatePort = new UMLStatePortEditor(BaseEditor.Type.EDIT);
		addUMLStatePort = new UMLStatePortEditor(BaseEditor.Type.ADD);
		transitionGuardEditor = new UMLTransitionGuardEditor();

		PropertyEditorRegistry editorRegistry = (PropertyEditorRegistry) propertySheet.getEditorFactory();

		// Class-level registrations. InOutPort shares the input editor. UMLAction, UMLStateInput
		// and UMLStateOutput get no class editor here; their rows get editors one by one in the
		// builders.
		editorRegistry.registerEditor(Tag.class, tagEditor);
		editorRegistry.registerEditor(InputPort.class, inputEditor);
		editorRegistry.registerEditor(InOutPort.class, inputEditor);
		editorRegistry.registerEditor(OutputPort.class, outputEditor);
		editorRegistry.registerEditor(UMLTransitionGuard.class, transitionGuardEditor);

		// These converters go into the process-wide ConverterRegistry singleton, so every new
		// UMLEntityEditor registers them again. InOutPort and InputPort share
		// InputPortStringConverter. OutputPort and UMLStateOutput share
		// AbstractPortStringConverter.
		ConverterRegistry.instance().addConverter(InOutPort.class, String.class, new InputPortStringConverter());
		ConverterRegistry.instance().addConverter(InputPort.class, String.class, new InputPortStringConverter());
		ConverterRegistry.instance().addConverter(OutputPort.class, String.class, new AbstractPortStringConverter());
		ConverterRegistry.instance().addConverter(Tag.class, String.class, new TagStringConverter());
		ConverterRegistry.instance().addConverter(UMLAction.class, String.class, new UMLActionConverter());
		ConverterRegistry.instance().addConverter(UMLTransitionGuard.class, String.class, new TransitionExpressionConverter());
		ConverterRegistry.instance().addConverter(UMLStateInput.class, String.class, new StateInputPortStringConverter());
		ConverterRegistry.instance().addConverter(UMLStateOutput.class, String.class, new AbstractPortStringConverter());
	}

	/**
	 * The tests run top to bottom and the first match wins. DocumentObject, HDLObject and
	 * UMLStateDiagramObject are passed to helpers that take a UMLObject, so they must be tested
	 * before the general UMLObject case, or they would get its layout.
	 */
	protected Property[] createProperties(IUMLEntity umlEntity)
	{
		if (umlEntity instanceof DocumentObject)
		{
			return createDocumentObjectProperties((DocumentObject) umlEntity);
		}
		else if (umlEntity instanceof HDLObject)
		{
			return createHDLObjectProperties((HDLObject) umlEntity);
		}
		else if (umlEntity instanceof UMLStateDiagramObject)
		{
			return createStateDiagramObjectProperties((UMLStateDiagramObject) umlEntity);
		}
		else if (umlEntity instanceof UMLObject)
		{
			return createUMLObjectProperties((UMLObject) umlEntity);
		}
		else if (umlEntity instanceof UMLObjectDiagram)
		{
			return createObjectDiagramProperties((UMLObjectDiagram) umlEntity);
		}
		else if (umlEntity instanceof UMLState)
		{
			return createStateProperties((UMLState) umlEntity);
		}
		else if (umlEntity instanceof UMLTransition)
		{
			return createTransitionProperties((UMLTransition) umlEntity);
		}
		return new Property[0];
	}

	/**
	 * Rows are built in this order: the editable guard in General, one row per existing do-action,
	 * a "new do" row, then read-only start and end states.
	 */
	private Property[] createTransitionProperties(UMLTransition transition)
	{
		List<Property> properties = new LinkedList<>();
		PropertyChangeListener listener = new ValueListener(transition);
		DefaultProperty property;
		PropertyEditorRegistry editorRegistry = (PropertyEditorRegistry) propertySheet.getEditorFactory();
		String generalCat = JGraphEditorResources.getString("uml2hdl.panes.properties.objectEditor.words.General");

		property = new DefaultProperty();
		property.setCategory(generalCat);
		property.setDisplayName(JGraphEditorResources.getString("uml2hdl.panes.properties.objectEditor.Guard"));
		// The row is named with the guard editor's constant rather than with the display text.
		property.setName(UMLTransitionGuardEditor.GUARD_PROPERTY_NAME);
		property.setEditable(true);
		property.setType(UMLTransitionGuard.class);
		property.setValue(transition.getGuard());
		property.addPropertyChangeListener(listener);
		properties.add(property);

		// Each existing action row is named by the action's name and gets the shared EDIT-mode
		// editor registered for that particular Property object.
		for (UMLAction doAction : transition.getDos())
		{
			property = new DefaultProperty();
			property.setCategory(JGraphEditorResources.getString("uml2hdl.panes.properties.objectEditor.Actions"));
			property.setDisplayName(doAction.getName());
			property.setName(doAction.getName());
			property.setType(UMLAction.class);
			property.setValue(doAction);
			property.addPropertyChangeListener(listener);
			properties.add(property);
			editorRegistry.registerEditor(property, editUMLActionEditor);
		}

		// A fresh transition action is given the transition as its parent, but it is not added to
		// getDos here. It only backs the "new do" row, and since its value is non-null,
		// createProperty makes that row editable.
		UMLAction umlAction = new UMLAction(UMLAction.Type.TRANSITION_ACTION);
		umlAction.setParentUMLEntity(transition);

		DefaultProperty newUMLActionProperty = createProperty(JGraphEditorResources
				.getString("uml2hdl.panes.properties.objectEditor.Actions"),
				UMLAction.class,
				JGraphEditorResources.getString("uml2hdl.editors.umlAction.NewDo"),
				umlAction);
		newUMLActionProperty.addPropertyChangeListener(listener);
		properties.add(newUMLActionProperty);
		editorRegistry.registerEditor(newUMLActionProperty, addUMLActionEditor);

		property = new DefaultProperty();
		property.setCategory(generalCat);
		property.setDisplayName(JGraphEditorResources.getString("uml2hdl.panes.properties.objectEditor.Start"));
		property.setName("start");
		// Start and end are shown but cannot be edited. init registers no editor or converter for
		// UMLState.
		property.setEditable(false);
		property.setType(UMLState.class);
		property.setValue(transition.getStart());
		property.addPropertyChangeListener(listener);
		properties.add(property);

		property = new DefaultProperty();
		property.setCategory(generalCat);
		property.setDisplayName(JGraphEditorResources.getString("uml2hdl.panes.properties.objectEditor.End"));
		property.setName("end");
		property.setEditable(false);
		property.setType(UMLState.class);
		property.setValue(transition.getEnd());
		property.addPropertyChangeListener(listener);
		properties.add(property);

		return properties.toArray(new Property[properties.size()]);
	}

	/**
	 * Only states whose type is Normal get rows. Any other state type returns an empty array,
	 * which leaves the sheet blank. The general category here uses the Properties resource key,
	 * unlike the other builders.
	 */
	protected Property[] createStateProperties(UMLState state)
	{
		List<Property> properties = new LinkedList<>();
		DefaultProperty property;
		PropertyEditorRegistry editorRegistry = (PropertyEditorRegistry) propertySheet.getEditorFactory();
		PropertyChangeListener listener = new ValueListener(state);
		String generalCat = JGraphEditorResources.getString("uml2hdl.panes.properties.objectEditor.Properties");

		if (UMLState.StateType.Normal.equals(state.getType()))
		{
			property = new DefaultProperty();
			property.setCategory(generalCat);
			property.setDisplayName(JGraphEditorResources.getString("uml2hdl.panes.properties.objectEditor.Name"));
			property.setName("name");
			property.setEditable(true);
			property.setType(String.class);
			property.setValue(state.getName());
			property.addPropertyChangeListener(listener);
			properties.add(property);

			// Existing entry actions appear under Entries, each with the EDIT-mode editor.
			for (UMLAction entry : state.getEntries())
			{
				property = new DefaultProperty();
				property.setCategory(JGraphEditorResources.getString("uml2hdl.panes.properties.objectEditor.Entries"));
				property.setDisplayName(entry.getName());
				property.setName(entry.getName());
				property.setType(UMLAction.class);
				property.setValue(entry);
				property.addPropertyChangeListener(listener);
				properties.add(property);
				editorRegistry.registerEditor(property, editUMLActionEditor);
			}

			// Each of the three sections (entries, dos, exits) ends with an add row. The
			// placeholder's action type matches its section: STATE_ENTRY here, then
			// STATE_DO_ACTION and STATE_EXIT. The umlAction and newUMLActionProperty variables are
			// reused for all three.
			UMLAction umlAction = new UMLAction(UMLAction.Type.STATE_ENTRY);
			umlAction.setParentUMLEntity(state);
			DefaultProperty newUMLActionProperty = createProperty(
					JGraphEditorResources.getString("uml2hdl.panes.properties.objectEditor.Entries"),
					UMLAction.class,
					JGraphEditorResources.getString("uml2hdl.editors.umlAction.NewEntry"),
					umlAction);
			newUMLActionProperty.addPropertyChangeListener(listener);
			properties.add(newUMLActionProperty);
			editorRegistry.registerEditor(newUMLActionProperty, addUMLActionEditor);

			for (UMLAction doAction : state.getDos())
			{
				property = new DefaultProperty();
				property.setCategory(JGraphEditorResources.getString("uml2hdl.panes.properties.objectEditor.StateActions"));
				property.setDisplayName(doAction.getName());
				property.setName(doAction.getName());
				property.setType(UMLAction.class);
				property.setValue(doAction);
				property.addPropertyChangeListener(listener);
				properties.add(property);
				editorRegistry.registerEditor(property, editUMLActionEditor);
			}

			umlAction = new UMLAction(UMLAction.Type.STATE_DO_ACTION);
			umlAction.setParentUMLEntity(state);
			newUMLActionProperty = createProperty(
					JGraphEditorResources.getString("uml2hdl.panes.properties.objectEditor.StateActions"),
					UMLAction.class,
					JGraphEditorResources.getString("uml2hdl.editors.umlAction.NewDo"),
					umlAction);
			newUMLActionProperty.addPropertyChangeListener(listener);
			properties.add(newUMLActionProperty);
			editorRegistry.registerEditor(newUMLActionProperty, addUMLActionEditor);

			for (UMLAction exits : state.getExits())
			{
				property = new DefaultProperty();
				property.setCategory(JGraphEditorResources.getString("uml2hdl.panes.properties.objectEditor.Exits"));
				property.setDisplayName(exits.getName());
				property.setName(exits.getName());
				property.setType(UMLAction.class);
				property.setValue(exits);
				property.addPropertyChangeListener(listener);
				properties.add(property);
				editorRegistry.registerEditor(property, editUMLActionEditor);
			}

			umlAction = new UMLAction(UMLAction.Type.STATE_EXIT);
			umlAction.setParentUMLEntity(state);
			newUMLActionProperty = createProperty(
					JGraphEditorResources.getString("uml2hdl.panes.properties.objectEditor.Exits"),
					UMLAction.class,
					JGraphEditorResources.getString("uml2hdl.editors.umlAction.NewExit"),
					umlAction);
			newUMLActionProperty.addPropertyChangeListener(listener);
			properties.add(newUMLActionProperty);
			editorRegistry.registerEditor(newUMLActionProperty, addUMLActionEditor);
		}
		return properties.toArray(new Property[properties.size()]);
	}

	/**
	 * An object diagram shows only its editable name in General. Renaming it is handled by
	 * ValueListener.
	 */
	protected Property[] createObjectDiagramProperties(UMLObjectDiagram diagram)
	{
		List<Property> properties = new LinkedList<>();
		PropertyChangeListener listener = new ValueListener(diagram);
		DefaultProperty property = new DefaultProperty();
		String generalCat = JGraphEditorResources.getString("uml2hdl.panes.properties.objectEditor.General");

		property.setCategory(generalCat);
		property.setDisplayName(JGraphEditorResources.getString("uml2hdl.panes.properties.objectEditor.ObjectName"));
		property.setEditable(true);
		property.setType(String.class);
		property.setValue(diagram.getName());
		property.setName("name");
		property.addPropertyChangeListener(listener);
		properties.add(property);

		return properties.toArray(new Property[properties.size()]);
	}

	/**
	 * Rows for a state diagram object are built in this order: name, tags, existing inputs and an
	 * input add row, then existing outputs and an output add row. Existing ports share the
	 * EDIT-mode state port editor.
	 */
	protected Property[] createStateDiagramObjectProperties(UMLStateDiagramObject stateDiagramObject)
	{
		List<Property> properties = new LinkedList<>();
		DefaultProperty property;
		PropertyEditorRegistry editorRegistry = (PropertyEditorRegistry) propertySheet.getEditorFactory();
		PropertyChangeListener listener = new ValueListener(stateDiagramObject);

		property = new DefaultProperty();
		String generalCat = JGraphEditorResources.getString("uml2hdl.panes.properties.objectEditor.General");
		property.setCategory(generalCat);
		property.setDisplayName(JGraphEditorResources.getString("uml2hdl.panes.properties.objectEditor.ObjectName"));
		property.setEditable(true);
		property.setType(String.class);
		property.setValue(stateDiagramObject.getName());
		property.setName("name");
		property.addPropertyChangeListener(listener);
		properties.add(property);

		properties.addAll(createUMLObjectTagsProperties(stateDiagramObject, listener));

		for (InputPort stateInput : stateDiagramObject.getInputs())
		{
			property = new DefaultProperty();
			property.setCategory(JGraphEditorResources.getString("uml2hdl.panes.properties.objectEditor.Inputs"));
			property.setDisplayName(stateInput.getName());
			property.setName(stateInput.getName());
			// Existing inputs are typed UMLStateInput, so they are displayed through
			// StateInputPortStringConverter rather than the InputPort converter.
			property.setType(UMLStateInput.class);
			property.setValue(stateInput);
			property.addPropertyChangeListener(listener);
			properties.add(property);
			editorRegistry.registerEditor(property, editUMLStatePort);
		}

		// A new state input is given this object as its parent, but it is not added to getInputs.
		// It backs the "New Input" row, whose editor is the ADD-mode state port editor registered
		// for that row.
		UMLStateInput stateInput = new UMLStateInput();
		stateInput.setParentUMLEntity(stateDiagramObject);
		DefaultProperty newUMLStateInputProperty = createProperty(
				JGraphEditorResources.getString("uml2hdl.panes.properties.objectEditor.Inputs"),
				UMLAction.class,
				"New Input",
				stateInput);
		newUMLStateInputProperty.addPropertyChangeListener(listener);
		properties.add(newUMLStateInputProperty);
		editorRegistry.registerEditor(newUMLStateInputProperty, addUMLStatePort);

		for (OutputPort stateOutput : stateDiagramObject.getOutputs())
		{
			property = new DefaultProperty();
			property.setCategory(JGraphEditorResources.getString("uml2hdl.panes.properties.objectEditor.Outputs"));
			property.setDisplayName(stateOutput.getName());
			property.setName(stateOutput.getName());
			property.setType(UMLStateOutput.class);
			property.setValue(stateOutput);
			property.addPropertyChangeListener(listener);
			properties.add(property);
			editorRegistry.registerEditor(property, editUMLStatePort);
		}

		// The output side mirrors the input side: a fresh UMLStateOutput with its parent set backs
		// the "New Output" add row.
		UMLStateOutput stateOutput = new UMLStateOutput();
		stateOutput.setParentUMLEntity(stateDiagramObject);
		DefaultProperty newUMLStateOutputProperty = createProperty(
				JGraphEditorResources.getString("uml2hdl.panes.properties.objectEditor.Outputs"),
				UMLAction.class,
				"New Output",
				stateOutput);
		newUMLStateOutputProperty.addPropertyChangeListener(listener);
		properties.add(newUMLStateOutputProperty);
		editorRegistry.registerEditor(newUMLStateOutputProperty, addUMLStatePort);

		return properties.toArray(new Property[properties.size()]);
	}

	/**
	 * An HDL object gets name, tags and ports only. It has no class name, parent diagram, comment
	 * or metadata rows, unlike a plain UMLObject.
	 */
	protected Property[] createHDLObjectProperties(HDLObject hdlObject)
	{
		List<Property> properties = new LinkedList<>();
		PropertyChangeListener listener = new ValueListener(hdlObject);
		DefaultProperty property = new DefaultProperty();
		String generalCat = JGraphEditorResources.getString("uml2hdl.panes.properties.objectEditor.General");

		property = new DefaultProperty();
		property.setCategory(generalCat);
		property.setDisplayName(JGraphEditorResources.getString("uml2hdl.panes.properties.objectEditor.ObjectName"));
		property.setName("name");
		property.setEditable(true);
		property.setType(String.class);
		property.setValue(hdlObject.getName());
		property.addPropertyChangeListener(listener);
		properties.add(property);

		properties.addAll(createUMLObjectTagsProperties(hdlObject, listener));
		properties.addAll(createUMLObjectPortsProperties(hdlObject, listener));

		return properties.toArray(new Property[properties.size()]);
	}

	/**
	 * A document object gets the same row layout as an HDL object: name, tags and ports.
	 */
	protected Property[] createDocumentObjectProperties(DocumentObject documentObject)
	{
		List<Property> properties = new LinkedList<>();
		PropertyChangeListener listener = new ValueListener(documentObject);
		DefaultProperty property = new DefaultProperty();
		String generalCat = JGraphEditorResources.getString("uml2hdl.panes.properties.objectEditor.General");

		property = new DefaultProperty();
		property.setCategory(generalCat);
		property.setDisplayName(JGraphEditorResources.getString("uml2hdl.panes.properties.objectEditor.ObjectName"));
		property.setName("name");
		property.setEditable(true);
		property.setType(String.class);
		property.setValue(documentObject.getName());
		property.addPropertyChangeListener(listener);
		properties.add(property);

		properties.addAll(createUMLObjectTagsProperties(documentObject, listener));
		properties.addAll(createUMLObjectPortsProperties(documentObject, listener));

		return properties.toArray(new Property[properties.size()]);
	}

	/**
	 * Rows for a plain UMLObject are appended in this order: class name, name, parent diagram, pre
	 * and post comments, tags, metadata, ports. The order sets the row order within each category.
	 */
	protected Property[] createUMLObjectProperties(UMLObject umlObject)
	{
		List<Property> properties = new LinkedList<>();
		PropertyChangeListener listener = new ValueListener(umlObject);
		PropertyEditorRegistry editorRegistry = (PropertyEditorRegistry) propertySheet.getEditorFactory();
		DefaultProperty property = new DefaultProperty();
		String generalCat = JGraphEditorResources.getString("uml2hdl.panes.properties.objectEditor.General");

		property.setCategory(generalCat);
		property.setDisplayName(JGraphEditorResources.getString("uml2hdl.panes.properties.objectEditor.ClassName"));
		property.setName("clazz");
		property.setEditable(false);
		property.setType(String.class);
		// getClazz() must be non-null, since its name is read directly.
		property.setValue(umlObject.getClazz().getName());
		property.addPropertyChangeListener(listener);
		properties.add(property);

		property = new DefaultProperty();
		property.setCategory(generalCat);
		property.setDisplayName(JGraphEditorResources.getString("uml2hdl.panes.properties.objectEditor.ObjectName"));
		property.setName("name");
		property.setEditable(true);
		property.setType(String.class);
		property.setValue(umlObject.getName());
		property.addPropertyChangeListener(listener);
		properties.add(property);

		property = new DefaultProperty();
		property.setCategory(generalCat);
		property.setDisplayName(JGraphEditorResources.getString("uml2hdl.panes.properties.objectEditor.ParentDiagram"));
		property.setName("parentUMLObjectDiagram");
		property.setEditable(false);
		property.setType(String.class);
		property.setValue(umlObject.getParentUMLObjectDiagram());
		property.addPropertyChangeListener(listener);
		properties.add(property);

		// createProperty uses the display text as the row's name. ValueListener therefore finds
		// comment edits by comparing against the same PreComment and PostComment resource strings.
		// If a comment is null, the row is created non-editable.
		DefaultProperty newUMLObjectPreProperty = createProperty(
				JGraphEditorResources.getString("uml2hdl.panes.properties.objectEditor.Comment"),
				String.class,
				JGraphEditorResources.getString("uml2hdl.panes.properties.objectEditor.PreComment"),
				umlObject.getPreComment());
		newUMLObjectPreProperty.addPropertyChangeListener(listener);
		properties.add(newUMLObjectPreProperty);
		// Each rebuild creates a new CommentEditor and registers it for that single row.
		editorRegistry.registerEditor(newUMLObjectPreProperty, new CommentEditor());

		DefaultProperty newUMLObjectPostProperty = createProperty(
				JGraphEditorResources.getString("uml2hdl.panes.properties.objectEditor.Comment"),
				String.class,
				JGraphEditorResources.getString("uml2hdl.panes.properties.objectEditor.PostComment"),
				umlObject.getPostComment());
		newUMLObjectPostProperty.addPropertyChangeListener(listener);
		properties.add(newUMLObjectPostProperty);
		editorRegistry.registerEditor(newUMLObjectPostProperty, new CommentEditor());

		properties.addAll(createUMLObjectTagsProperties(umlObject, listener));
		properties.addAll(createUMLObjectMetadataProperties(umlObject, listener));
		properties.addAll(createUMLObjectPortsProperties(umlObject, listener));

		return properties.toArray(new Property[properties.size()]);
	}

	/**
	 * Rows are added for outputs, then inputs, then in-outs. Output and input rows come from
	 * createProperty, so they are editable only when the port is non-null. In-out rows are always
	 * editable. Editors for all three come from the class registrations in init.
	 */
	private List<Property> createUMLObjectPortsProperties(UMLObject umlObject,
			PropertyChangeListener listener)
	{
		DefaultProperty prop;
		List<Property> properties = new LinkedList<>();
		List<OutputPort> outputs = umlObject.getOutputs();
		for (OutputPort output : outputs)
		{
			prop = createProperty(
					JGraphEditorResources.getString("uml2hdl.panes.properties.objectEditor.Outputs"),
					OutputPort.class,
					output.getName(),
					output);
			prop.addPropertyChangeListener(listener);
			properties.add(prop);
		}
		List<InputPort> inputs = umlObject.getInputs();
		for (InputPort input : inputs)
		{
			prop = createProperty(
					JGraphEditorResources.getString("uml2hdl.panes.properties.objectEditor.Inputs"),
					InputPort.class,
					input.getName(),
					input);
			prop.addPropertyChangeListener(listener);
			properties.add(prop);
		}
		List<InOutPort> inOuts = umlObject.getInOuts();
		DefaultProperty property;
		for (InOutPort value : inOuts)
		{
			property = new DefaultProperty();
			property.setCategory(JGraphEditorResources.getString("uml2hdl.panes.properties.objectEditor.InOuts"));
			property.setDisplayName(value.getName());
			property.setName(value.getName());
			property.setEditable(true);
			property.setType(InOutPort.class);
			property.setValue(value);
			property.addPropertyChangeListener(listener);
			properties.add(property);
		}
		return properties;
	}

	private List<Property> createUMLObjectMetadataProperties(UMLObject umlObject, PropertyChangeListener listener)
	{
		List<Property> properties = new LinkedList<>();
		// One row per metadata key, named and displayed by the key, in the map's key-set order.
		// These rows are read-only and get no listener, so nothing here writes metadata back.
		for (String key : umlObject.getMetadata().keySet())
		{
			DefaultProperty prop = createProperty(
					JGraphEditorResources.getString("uml2hdl.panes.properties.objectEditor.Metadata"),
					String.class,
					key,
					umlObject.getMetadata().get(key));
			prop.setEditable(false);
			properties.add(prop);
		}
		return properties;
	}

	/**
	 * One row per tag under the Tags category, named by the tag's name. Each row is edited with
	 * the class-registered tag editor and watched by the shared listener.
	 */
	private List<Property> createUMLObjectTagsProperties(UMLObject umlObject,
			PropertyChangeListener listener)
	{
		List<Property> properties = new LinkedList<>();
		List<Tag> tags = umlObject.getTags();
		for (Tag tag : tags)
		{
			DefaultProperty prop;
			prop = createProperty(
					JGraphEditorResources.getString("uml2hdl.panes.properties.objectEditor.words.Tags"),
					Tag.class,
					tag.getName(),
					tag);
			prop.addPropertyChangeListener(listener);
			properties.add(prop);
		}
		return properties;
	}

	/**
	 * The row name equals the display name, and the row is editable exactly when the value is
	 * non-null. For example, createProperty("Inputs", InputPort.class, "clk", port) with a
	 * non-null port gives an editable row named "clk".
	 */
	@SuppressWarnings("rawtypes")
	protected static DefaultProperty createProperty(String category, Class type,
			String displayName, Object value)
	{
		DefaultProperty property = new DefaultProperty();
		property.setCategory(category);
		property.setDisplayName(displayName);
		property.setName(displayName);
		property.setEditable(value != null);
		property.setType(type);
		property.setValue(value);
		return property;
	}

	/**
	 * A non-null entity brings this panel's tab to the front. This requires the panel's parent to
	 * be a JTabbedPane, otherwise the cast or the call throws. A null entity clears the sheet
	 * without switching tabs.
	 */
	public void setUMLEntity(IUMLEntity umlEntity)
	{
		if (umlEntity != null)
		{
			((JTabbedPane) panel.getParent()).setSelectedComponent(panel);
		}
		this.umlEntity = umlEntity;
		refresh();
	}

	/**
	 * ValueListener calls this after every value event, so any edit rebuilds the sheet from the
	 * model.
	 */
	public void propertyChanged()
	{
		refresh();
	}

	/**
	 * Every call builds new Property objects and new listeners and registers editors for the new
	 * rows. The table-changed event is posted to the event queue, so it fires after the current
	 * event, such as the edit that triggered the rebuild, has finished.
	 */
	private void refresh()
	{
		propertySheet.setProperties(createProperties(umlEntity));
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				propertySheet.getTable().getSheetModel().fireTableDataChanged();
			}
		});
	}

	public JPanel getPanel()
	{
		return panel;
	}

	/**
	 * One listener is made per builder call, bound to the entity whose rows it watches. All rows
	 * of a single rebuild share it.
	 */
	private class ValueListener implements PropertyChangeListener
	{
		protected IUMLEntity umlEntity;

		protected static final String PROP_VALUE = "value";

		ValueListener(IUMLEntity umlEntity)
		{
			this.umlEntity = umlEntity;
		}

		@Override
		public void propertyChange(PropertyChangeEvent evt)
		{
			// Only "value" change events are acted on. Any other property event returns at once,
			// with no model update and no rebuild.
			if (!evt.getPropertyName().equals(PROP_VALUE))
			{
				return;
			}
			// The event source is the row the listener was attached to. Its name tells which field
			// changed.
			Property property = (Property) evt.getSource();

			// A diagram is renamed only if the name is valid and unique within the diagram. The
			// rename goes through the graph editor's model rather than a setter on the diagram. A
			// rejected name shows an error and changes nothing in the model.
			if (umlEntity instanceof UMLDiagram)
			{
				if (property.getName().equals("name"))
				{
					String newDiagramName = (String) property.getValue();
					if (!StringUtilities.isNameValid(newDiagramName))
					{
						dialogs.errorDialog(JGraphEditorAction.getPermanentFocusOwnerOrParent(),
								"Diagram name is empty, or contains invalid characters");
					}
					else if (((UMLDiagram) umlEntity).checkNameIsUnique(newDiagramName))
					{
						UMLEditor.getJGraphEditor().getModel().setName((JGraphEditorDiagram) umlEntity, (String) property.getValue());
					}
					else
					{
						dialogs.errorDialog(JGraphEditorAction.getPermanentFocusOwnerOrParent(),
								"Diagram name '" + newDiagramName + "' is already used");
					}
				}
			}
			else if (umlEntity instanceof IUMLEntity)
			{
				if (property.getName().equals("name"))
				{
					String newEntityName = (String) property.getValue();
					if (!StringUtilities.isNameValid(newEntityName))
					{
						dialogs.errorDialog(JGraphEditorAction.getPermanentFocusOwnerOrParent(), "Name is empty, or contains invalid characters");
					}
					else if (umlEntity instanceof UMLObject)
					{
						UMLObject umlObject = (UMLObject) umlEntity;
						// A unique name is set on the object. A state diagram object also renames
						// its state diagram through the editor model, so both carry the same name.
						if (umlObject.checkNameIsUnique(newEntityName))
						{
							umlObject.setName(newEntityName);
							if (umlObject instanceof UMLStateDiagramObject)
							{
								UMLEditor.getJGraphEditor().getModel().setName(
										((UMLStateDiagramObject) umlObject).getStateDiagram(),
										newEntityName);
							}
						}
						else
						{
							dialogs.errorDialog(JGraphEditorAction.getPermanentFocusOwnerOrParent(),
									"Name '" + newEntityName + "' is already used");
						}
					}
					else if (umlEntity instanceof UMLState)
					{
						UMLState umlState = ((UMLState) umlEntity);
						if (umlState.checkNameIsUnique(newEntityName))
						{
							umlState.setName(newEntityName);
							// The super state test comes first. Inside this branch the following
							// else-if always holds, so every other state records the new name
							// through UMLState.setLastUsedName.
							if (umlEntity instanceof UMLSuperState)
							{
								UMLSuperState.setLastUsedName(newEntityName);
							}
							else if (umlEntity instanceof UMLState)
							{
								UMLState.setLastUsedName(newEntityName);
							}
						}
						else
						{
							dialogs.errorDialog(JGraphEditorAction.getPermanentFocusOwnerOrParent(),
									"Name '" + newEntityName + "' is already used");
						}
					}
				}
			}

			// This runs for any UMLObject, separately from the name handling above. It compares
			// the row name with the localized comment strings that createProperty used as names.
			if (umlEntity instanceof UMLObject)
			{
				UMLObject umlObject = (UMLObject) umlEntity;
				if (property.getName().equals(
						JGraphEditorResources.getString("uml2hdl.panes.properties.objectEditor.PreComment")))
				{
					umlObject.setPreComment((String) property.getValue());
				}
				else if (property.getName().equals(
						JGraphEditorResources.getString("uml2hdl.panes.properties.objectEditor.PostComment")))
				{
					umlObject.setPostComment((String) property.getValue());
				}
			}

			// This runs after every value event, including a rejected name. The rebuild reads from
			// the entity again, so a rejected name reverts in the sheet. For example, a duplicate
			// name shows the error, the model keeps its old name, and the refreshed row shows that
			// old name.
			umlEntity.refresh();
			umlEntity.resizeToPreferredSize();

			propertyChanged();
		}
	}

}
