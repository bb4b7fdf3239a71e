/*
 * Builds the UML2HDL editor on top of JGraphpad by overriding its hooks for the model, factory,
 * actions, tools and graph creation. main sets the static splash path and title, builds the single
 * instance, checks the license and then calls createApplication. After the superclass builds the
 * window, createApplication runs named factory methods, fires the default library and new document
 * actions, and links the UML tree to the enclosing UMLPane. The static accessors fetch shared
 * components from the editor settings by string key. They go through instance and jgraphEditor, so
 * they work only after main has set the instance and configureEditor has stored the editor.
 */
package com.cyvevik.uml2hdl;

import com.jgraph.JGraphEditor;
import com.jgraph.JGraphpad;
import com.jgraph.editor.JGraphEditorAction;
import com.jgraph.editor.JGraphEditorFactory;
import com.jgraph.editor.JGraphEditorKit;
import com.jgraph.editor.JGraphEditorModel;
import com.jgraph.editor.JGraphEditorResources;
import com.jgraph.editor.JGraphEditorSettings;
import com.jgraph.editor.JGraphEditorTool;
import com.jgraph.editor.factory.JGraphEditorComboBox;
import com.jgraph.editor.factory.JGraphEditorNavigator;
import com.jgraph.pad.JGraphpadLibrary;
import com.jgraph.pad.action.JGraphpadEditAction;
import com.jgraph.pad.factory.JGraphpadComboBox;
import com.jgraph.pad.factory.JGraphpadConsole;
import com.jgraph.pad.factory.JGraphpadLibraryPane;
import com.jgraph.pad.factory.JGraphpadPane;
import com.jgraph.pad.factory.JGraphpadStatusBar;
import com.jgraph.pad.factory.JGraphpadWindowMenu;
import com.jgraph.pad.graph.JGraphpadGraphConstants;
import com.jgraph.pad.graph.JGraphpadGraphModel;
import com.jgraph.pad.graph.JGraphpadRichTextValue;
import com.jgraph.pad.tool.JGraphpadEdgeTool;
import com.jgraph.pad.tool.JGraphpadVertexTool;
import com.jgraph.pad.util.JGraphpadParallelEdgeRouter;
import com.jgraph.pad.util.JGraphpadParallelSplineRouter;
import com.jgraph.pad.util.JGraphpadShadowBorder;
import com.cyvevik.uml2hdl.actions.HDLBundleWrapper;
import com.cyvevik.uml2hdl.actions.UMLEditorFileAction;
import com.cyvevik.uml2hdl.actions.UMLEditorHelpAction;
import com.cyvevik.uml2hdl.actions.UMLOpenRecentMenu;
import com.cyvevik.uml2hdl.generation.UHLTokenType;
import com.cyvevik.uml2hdl.license.U2HLicense;
import com.cyvevik.uml2hdl.mail.MailSettings;
import com.cyvevik.uml2hdl.model.IUMLEntity;
import com.cyvevik.uml2hdl.model.UMLDocument;
import com.cyvevik.uml2hdl.model.UMLEntity;
import com.cyvevik.uml2hdl.model.states.UMLTransition;
import com.cyvevik.uml2hdl.pad.UMLGraphLayoutCache;
import com.cyvevik.uml2hdl.pad.UMLGraphModel;
import com.cyvevik.uml2hdl.tools.UMLEdgeTool;
import com.cyvevik.uml2hdl.tools.UMLVertexTool;
import com.cyvevik.uml2hdl.ui.UMLEntityFindCombo;
import com.cyvevik.uml2hdl.ui.UMLGraphpadMarqueeHandler;
import com.cyvevik.uml2hdl.ui.UMLPane;
import com.cyvevik.uml2hdl.ui.UMLStateEdge;
import com.cyvevik.uml2hdl.ui.UMLTreeSync;
import com.cyvevik.uml2hdl.ui.dialog.UMLDialogs;
import com.cyvevik.uml2hdl.ui.editors.ExpressionDialog;
import com.cyvevik.uml2hdl.ui.editors.PropertiesTabbedPane;
import com.cyvevik.uml2hdl.ui.methods.GenerationConsoleMethod;
import com.cyvevik.uml2hdl.ui.methods.RightTabPaneMethod;
import com.cyvevik.uml2hdl.ui.methods.UMLBottomTabFactoryMethod;
import com.cyvevik.uml2hdl.ui.methods.UMLPaneFactoryMethod;
import com.cyvevik.uml2hdl.ui.methods.UMLTreeMethod;
import com.cyvevik.uml2hdl.ui.trackers.InternalFrameTracker;
import com.cyvevik.uml2hdl.ui.trackers.UMLDocumentSettingsHandler;
import com.cyvevik.uml2hdl.ui.umltree.UMLTree;
import com.cyvevik.uml2hdl.update.UpdateController;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.beans.Expression;
import java.beans.PersistenceDelegate;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.JWindow;
import javax.swing.ToolTipManager;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.jgraph.JGraph;
import org.jgraph.graph.ConnectionSet;
import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.Edge;
import org.jgraph.graph.GraphCell;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphLayoutCache;
import org.xml.sax.SAXException;

/**
 * The UML2HDL application: a JGraphpad based editor for UML state diagrams.
 */
public class UMLEditor extends JGraphpad {

	/**
	 * Platform line separator, read once when the class is loaded.
	 */
	public static final String newline = System.getProperty("line.separator");

	private static final Logger l = Logger.getLogger(UMLEditor.class);

	/**
	 * Assigned in addActions; updateActions dereferences it, so calling updateActions before
	 * addActions has run throws a NullPointerException.
	 */
	public UMLEditorFileAction.AllActions allActions;

	@Override
	protected void configureGraph(JGraphEditor editor, JGraph graph) {
		// The superclass configuration runs first so that the drag setting and marquee handler set
		// here override whatever it applied.
		super.configureGraph(editor, graph);
		graph.setDragEnabled(false);
		graph.setMarqueeHandler(new UMLGraphpadMarqueeHandler(editor));
	}

	static {

		// Runs at class load, before the body of main; if logger initialisation throws
		// IOException, the stack trace is printed and loading continues.
		try {
			com.cyvevik.uml2hdl.ExceptionLogger.init();
		} catch (IOException e) {
			(e).printStackTrace();
		}

		// These inherited static fields are assigned at class load, so they are already set when
		// any instance is constructed.
		NAME_SETTINGSFILE = "umleditor.ini";
		PATH_UICONFIG = "/com/cyvevik/uml2hdl/resources/ui.xml";

		// Marks these four UMLDocument properties transient in the editor model's persistence
		// setup, keeping them out of encoded documents.
		JGraphEditorModel.makeTransient(UMLDocument.class, "modified");
		JGraphEditorModel.makeTransient(UMLDocument.class, "userObject");
		JGraphEditorModel.makeTransient(UMLDocument.class, "filename");
		JGraphEditorModel.makeTransient(UMLDocument.class, "new");

	}

	/** Reference to the active frame */
	private static Window mainWindow = null;

	/**
	 * Constructs a new editor and registers the application's resource
	 * bundles.
	 */
	public UMLEditor() {

		// Replaces the inherited default plugin list with an empty array.
		defaultPlugins = new String[0];

		// Bundles are registered in the constructor, so they are available before
		// createApplication builds any UI.
		JGraphEditorResources.addBundle("com.cyvevik.uml2hdl.resources.strings");
		JGraphEditorResources.addBundle("com.cyvevik.uml2hdl.resources.messages");
		JGraphEditorResources.addBundle("com.cyvevik.uml2hdl.resources.tools");
		JGraphEditorResources.addBundle("com.cyvevik.uml2hdl.resources.actions");

	}

	protected JGraphEditorModel createModel() {
		// Persistence delegates are registered on the model before it is returned, so every model
		// from this method can encode the UML types.
		UMLEditorModel model = new UMLEditorModel();
		configureModel(model);
		return model;
	}

	/**
	 * @return Returns the mainWindow.
	 */
	public static Window getMainWindow() {
		return mainWindow;
	}

	public void updateActions() {
		allActions.update();
	}

	/**
	 * Stores the editor, calls the superclass implementation and configures
	 * the file chooser.
	 */
	@Override
	protected void configureEditor(JGraphEditor editor, Map args)
			throws ParserConfigurationException, SAXException, IOException {
		// Stored before the superclass call, so the field is already set for any code reached from
		// that call.
		jgraphEditor = editor;
		super.configureEditor(editor, args);
		configureFileChooser();

	}

	/**
	 * Delegates to the UMLDialogs singleton; this is called after super.configureEditor in
	 * configureEditor.
	 */
	protected void configureFileChooser() {
		UMLDialogs dialogs = UMLDialogs.getInstance();
		dialogs.configureFileChooser();

	}

	protected void configureFactory(JGraphEditor editor,
			JGraphEditorFactory factory) {

		// Each registered factory method becomes callable by name through executeMethod, as
		// createApplication does later.
		factory.addMethod(new JGraphEditorNavigator.FactoryMethod(editor));
		factory.addMethod(new JGraphEditorComboBox.BorderComboFactoryMethod());
		factory
				.addMethod(new JGraphEditorComboBox.LineDecorationComboFactoryMethod());
		factory
				.addMethod(new JGraphEditorComboBox.LineWidthComboFactoryMethod());
		factory
				.addMethod(new JGraphEditorComboBox.DashPatternComboFactoryMethod());
		factory.addMethod(new UMLPaneFactoryMethod(editor));
		factory.addMethod(new JGraphpadPane.LeftTabFactoryMethod(editor));
		factory.addMethod(new JGraphpadPane.BottomTabFactoryMethod(editor));

		factory
				.addMethod(new JGraphpadComboBox.VertexShapeComboFactoryMethod());
		factory.addMethod(new JGraphpadComboBox.ColorComboFactoryMethod());
		// The same combo factory class is registered under different method names with different
		// integer arguments for the line colour and gradient combos.
		factory.addMethod(new JGraphpadComboBox.ColorComboFactoryMethod(
				"createLineColorCombo",
				2));
		factory
				.addMethod(new JGraphpadComboBox.ColorComboFactoryMethod(
						"createGradientCombo",
						1));
		factory.addMethod(new JGraphpadLibraryPane.FactoryMethod(editor));
		factory.addMethod(new JGraphpadWindowMenu.FactoryMethod(editor));
		factory.addMethod(new UMLOpenRecentMenu(editor));
		factory.addMethod(new JGraphpadConsole.FactoryMethod());
		factory.addMethod(new JGraphpadStatusBar.FactoryMethod(editor));

		// These UML methods supply the names that createApplication later executes, such as the
		// tree, generation console and both expression editors.
		factory.addMethod(new RightTabPaneMethod(editor));
		factory.addMethod(new GenerationConsoleMethod(editor));
		factory.addMethod(new UMLTreeMethod(editor));
		factory.addMethod(new ExpressionDialog.ObjectFactoryMethod(editor));
		factory.addMethod(new ExpressionDialog.StateFactoryMethod(editor));
		factory.addMethod(new UMLBottomTabFactoryMethod(editor));
	}

	/**
	 * Registers the persistence delegates used to encode and decode
	 * documents.
	 */
	protected void configureModel(JGraphEditorModel model) {

		// A DefaultPersistenceDelegate with property names recreates the object by passing those
		// property values to a constructor, in the listed order.
		model.addPersistenceDelegate(JGraphpadLibrary.class,
				new DefaultPersistenceDelegate(new String[] { "filename",
						"graphLayoutCache" }));

		model.addPersistenceDelegate(JGraphpadGraphModel.class,
				new DefaultPersistenceDelegate(new String[] { "roots",
						"attributes", "connectionSet" }));

		model.addPersistenceDelegate(ConnectionSet.class,
				new DefaultPersistenceDelegate(new String[] { "connections" }));

		model.addPersistenceDelegate(DefaultGraphCell.class,
				new DefaultPersistenceDelegate(new String[] { "userObject" }));

		model.addPersistenceDelegate(DefaultEdge.class,
				new DefaultPersistenceDelegate(new String[] { "userObject" }));

		model.addPersistenceDelegate(DefaultPort.class,
				new DefaultPersistenceDelegate(new String[] { "userObject" }));

		// With no property names, the object is recreated with its no-argument constructor and its
		// changed properties are then set through setters.
		model.addPersistenceDelegate(UMLEntity.class,
				new DefaultPersistenceDelegate());

		model.addPersistenceDelegate(JGraphpadRichTextValue.class,
				new DefaultPersistenceDelegate());

		// The shadow border is encoded as a call to the static getSharedInstance, so decoding
		// yields the shared instance instead of a new border.
		model.addPersistenceDelegate(JGraphpadShadowBorder.class,
				new PersistenceDelegate() {
					protected Expression instantiate(Object oldInstance,
							Encoder out) {
						return new Expression(oldInstance,
								JGraphpadShadowBorder.class,
								"getSharedInstance", null);
					}
				});

		// Both routers are encoded as calls to static getters on JGraphpadGraphConstants, so a
		// decoded document receives the routers those getters return.
		model.addPersistenceDelegate(JGraphpadParallelEdgeRouter.class,
				new PersistenceDelegate() {
					protected Expression instantiate(Object oldInstance,
							Encoder out) {
						return new Expression(oldInstance,
								JGraphpadGraphConstants.class,
								"getParallelEdgeRouting", null);
					}
				});

		model.addPersistenceDelegate(JGraphpadParallelSplineRouter.class,
				new PersistenceDelegate() {
					protected Expression instantiate(Object oldInstance,
							Encoder out) {
						return new Expression(oldInstance,
								JGraphpadGraphConstants.class,
								"getParallelSplineRouting", null);
					}
				});

		// The layout cache is rebuilt by passing model, visibleSet and partial to its constructor.
		model.addPersistenceDelegate(UMLGraphLayoutCache.class,
				new DefaultPersistenceDelegate(new String[] { "model",
						"visibleSet", "partial" }));

		model.addPersistenceDelegate(UMLGraphModel.class,
				new DefaultPersistenceDelegate(new String[] { "roots",
						"attributes", "connectionSet" }));

		// Enum constants are encoded by name and decoded through the static valueOf; for example,
		// a constant named X is written as a call to valueOf("X").
		model.addPersistenceDelegate(UHLTokenType.class,
				new PersistenceDelegate() {
					protected boolean mutatesTo(Object oldInstance,
							Object newInstance) {
						// An existing instance matches only when it is the very same constant, so
						// the encoder never tries to mutate one constant into another.
						return oldInstance == newInstance;
					}

					protected Expression instantiate(Object oldInstance,
							Encoder out) {
						Enum e = (Enum) oldInstance;
						return new Expression(e, e.getClass(), "valueOf",
								new Object[] { e.name() });
					}
				});
	}

	/**
	 * Extends the default behaviour to wrap the edit action bundle in an
	 * HDLBundleWrapper and to add the file and help action bundles.
	 */
	@Override
	protected void addActions(JGraphEditor editor, JGraphEditorKit kit) {
		// Calls the superclass first so the edit bundle already exists in the kit when the loop
		// below looks for it.
		super.addActions(editor, kit);

		// Replaces the edit actions bundle with its HDLBundleWrapper
		List<JGraphEditorAction.Bundle> bundles = kit.getBundles();

		// The match is replaced at the same index, so the order of the bundles is kept.
		for (int i = 0; i < bundles.size(); i++) {

			JGraphEditorAction.Bundle b = bundles.get(i);

			if (b instanceof JGraphpadEditAction.AllActions) {
				bundles.set(i, new HDLBundleWrapper((JGraphpadEditAction.AllActions) b));
			}
		}

		// Kept in a field so that updateActions and getAllActions can reach this bundle later.
		allActions = new com.cyvevik.uml2hdl.actions.UMLEditorFileAction.AllActions(
				editor);
		kit.addBundle(allActions);
		kit.addBundle(new UMLEditorHelpAction.AllActions());

	}

	public UMLEditorFileAction.AllActions getAllActions() {
		return allActions;
	}

	@Override
	protected JGraphpadVertexTool createVertexTool(String name,
			Object defaultValue, int shape, ImageIcon icon, boolean postEdit) {

		// Only IUMLEntity defaults get a UML vertex tool; any other value falls through to the
		// superclass.
		if (defaultValue instanceof IUMLEntity) {
			Object userObject = createVertexUserObject(defaultValue);
			GraphCell vertex = createVertex(userObject);
			// A negative shape, such as -1, sets no shape and instead removes the border and
			// bordercolor attributes, so the vertex has no border.
			if (shape >= 0)
				JGraphpadGraphConstants.setVertexShape(vertex.getAttributes(),
						shape);
			else {
				vertex.getAttributes().remove("bordercolor");
				vertex.getAttributes().remove("border");
			}
			if (icon != null)
				GraphConstants.setIcon(vertex.getAttributes(), icon);

			// The postEdit argument is not used on this path.
			return new UMLVertexTool(name, vertex);
		}
		return super.createVertexTool(name, defaultValue, shape, icon, postEdit);
	}

	/**
	 * Adds the select, transition and state tools used for drawing in the
	 * graph.
	 */

	protected void addTools(JGraphEditor editor, JGraphEditorKit kit) {
		// The select tool is added first, before the edge and state tools.
		kit.addTool(new JGraphEditorTool("selectTool", false));

		// Each edge tool gets its own UMLTransition instance, and a null routing means no routing
		// attribute is set on the prototype edge.
		kit.addTool(createEdgeTool("edgeTool", new UMLTransition(), null));
		kit.addTool(createEdgeTool("orthogonalEdgeTool",
				new UMLTransition(), null));
		kit.addTool(UMLStateElementsFactory.createStateVertex());
		kit.addTool(UMLStateElementsFactory.createSuperStateVertex());

	}

	protected JGraphpadEdgeTool createEdgeTool(String name,
			Object defaultValue, Edge.Routing routing) {
		// The default value passes through createEdgeUserObject and is then wrapped in a
		// UMLStateEdge, so UMLEdgeTool receives a state edge.
		DefaultEdge edge = createStateEdge(createEdgeUserObject(defaultValue));
		if (routing != null)
			GraphConstants.setRouting(edge.getAttributes(), routing);
		return new UMLEdgeTool(name, edge);
	}

	public DefaultEdge createStateEdge(Object userObj) {
		// The UMLStateEdge gets a fresh attribute map and then the inherited edge configuration.
		DefaultEdge edge = new UMLStateEdge(userObj, createAttributeMap());
		configureEdge(edge);
		return edge;
	}

	@Override
	public void configureVertex(GraphCell vertex) {
		super.configureVertex(vertex);
	}

	/**
	 * Returns the value unchanged, so UML vertices use the default entity itself as their user
	 * object.
	 */
	protected Object createVertexUserObject(Object value) {
		return value;
	}

	@Override
	public Window createApplication(List files, Map args)
			throws ParserConfigurationException, SAXException, IOException {
		// The superclass builds the window first; every step after it relies on jgraphEditor,
		// which configureEditor has stored.
		Window window = super.createApplication(files, args);

		MailSettings.loadSettings();

		// Registers a hook that logs the closing time when the editor settings shut down.
		jgraphEditor.getSettings().addShutdownHook(
				new JGraphEditorSettings.ShutdownHook() {

					public void shutdown() {
						Logger
								.getLogger(UMLEditor.class)
								.info(
										"============= Application closed "
												+ DateFormat
														.getDateTimeInstance(
																DateFormat.SHORT,
																DateFormat.SHORT)
														.format(new Date()));
					}
				});

		UMLHelpHandler.initHelp();

		// Method names must match those registered in configureFactory; the tree, properties pane,
		// console and editors are built before the library and new document actions fire.
		jgraphEditor.getFactory().executeMethod("UMLTreeMethod");
		jgraphEditor.getFactory().executeMethod("createUMLObjectProperties",
				null);
		jgraphEditor.getFactory().executeMethod("generationConsole");
		jgraphEditor.getFactory().executeMethod("OBJECT_EXPRESSION_EDITOR");
		jgraphEditor.getFactory().executeMethod("State_EXPRESSION_EDITOR");
		// The actions are invoked directly with a null event.
		jgraphEditor.getKit().getAction("loadDefaultLibrary")
				.actionPerformed(null);
		jgraphEditor.getKit().getAction("newDocument").actionPerformed(null);

		UMLTree umlTree = getUMLTree();

		// Walks up from the desktop pane to the enclosing UMLPane
		Component c = (JDesktopPane) jgraphEditor.getSettings().getObject(
				JGraphpadPane.KEY_DESKTOPPANE);
		// Walks the parent chain upwards; if no UMLPane is found, c ends as null and no tree sync
		// is set up.
		while (c != null && !(c instanceof UMLPane)) {
			c = c.getParent();
		}

		if (c != null) {
			UMLPane umlPane = (UMLPane) c;
			// The pane gets an InternalFrameTracker, and the sync object listens for objects
			// selected in the tree.
			umlPane.setRemoteListener(new InternalFrameTracker());
			umlTreeSync = new UMLTreeSync(umlPane);
			umlTree.addObjectSelectedListener(umlTreeSync);
		}

		JSplitPane navigatorSplit = (JSplitPane) jgraphEditor.getSettings()
				.getObject(JGraphpadPane.KEY_NAVIGATORSPLIT);
		// Attaches the help topic "Overview" to the navigator split pane.
		UMLHelpHandler.enableHelpForComponent(navigatorSplit, "Overview");

		return window;
	}

	/** Reference to the active editor */
	JGraphEditor jgraphEditor;

	/**
	 * Set only when createApplication finds an enclosing UMLPane; otherwise it stays null.
	 */
	UMLTreeSync umlTreeSync;

	/**
	 * Toggled by enableRouting and disableRouting and read by isRoutingEnabled; false until
	 * enableRouting is called.
	 */
	private boolean routingEnabled = false;

	/**
	 * The single editor set in main; every static accessor below depends on it.
	 */
	static UMLEditor instance;

	public static void main(String[] args) {
		U2HLicense licenseManager = new U2HLicense();
		UpdateController updateController = new UpdateController();
		String splashImagePath = "";
		try {
			// Tooltips appear after 500 ms and stay up for 100000 ms.
			ToolTipManager.sharedInstance().setInitialDelay(500);
			ToolTipManager.sharedInstance().setDismissDelay(100000);

			l
					.info("============= Application starting "
							+ DateFormat.getDateTimeInstance(DateFormat.SHORT,
									DateFormat.SHORT).format(new Date()));
			Map argsMap = new HashMap();
			argsMap.put(ARG_JGOODIESLOOKANDFEEL, Boolean.TRUE);
			// PATH_SPLASHIMAGE is set before the editor is built, because createSplashWindow reads
			// it.
			if (updateController.hasUpdate()) {
				splashImagePath = "/u2hsplashUpdate.jpg";
			} else
				splashImagePath = "/u2hsplash.jpg";
			PATH_SPLASHIMAGE = splashImagePath;
			APPTITLE = "UML2HDL";
			instance = new UMLEditor();

			l.info("Checking License");
			// Runs before createApplication, so if it throws, the UI is never built and control
			// goes to the catch block.
			licenseManager.verifyLicense();
			l.info("Checking Update");
			l.info("Done.");
			mainWindow = instance.createApplication(null, argsMap);
		} catch (Exception e) {
			// Logs the failure and exits with status 1 when an editor exists.
			Logger.getLogger(UMLEditor.class).error("", e);
			if (getJGraphEditor() != null)
				getJGraphEditor().exit(1);
		}

	}

	protected Window createSplashWindow() {
		JWindow splashWindow = new JWindow();
		// Loads the image chosen in main.
		JLabel image = new JLabel(JGraphEditorResources.getImage(PATH_SPLASHIMAGE));
		image.setBorder(BorderFactory.createRaisedBevelBorder());
		splashWindow.getContentPane().add(image, BorderLayout.CENTER);
		// A null layout on the label means only the image itself is shown.
		image.setLayout(null);
		splashWindow.pack();

		center(splashWindow);

		return splashWindow;
	}

	public static UMLEditor getInstance() {
		return instance;
	}

	/**
	 * Requires instance to be set; before main assigns it, this throws a NullPointerException.
	 */
	public static JGraphEditor getJGraphEditor() {
		return getInstance().jgraphEditor;
	}

	/**
	 * Components are looked up in the editor settings by fixed keys, so each key must match the
	 * one the creating factory method stored.
	 */
	public static UMLPane getUMLPane() {
		return (UMLPane) getJGraphEditor().getSettings()
				.getObject("UMLPane");
	}

	public static PropertiesTabbedPane getPropertiesPane() {
		return (PropertiesTabbedPane) getJGraphEditor().getSettings()
				.getObject("UMLPropertiesPane");
	}

	public static UMLTree getUMLTree() {
		return (UMLTree) getJGraphEditor().getSettings().getObject(
				"UMLTree");
	}

	public static UMLEntityFindCombo getUMLEntityFindCombo() {
		return (UMLEntityFindCombo) getJGraphEditor().getSettings().getObject(
				"UMLEntityFindCombo");
	}

	public static ExpressionDialog getExpressionDialog() {
		return (ExpressionDialog) getJGraphEditor().getSettings().getObject(
				"OBJECT_EXPRESSION_EDITOR");

	}

	public static ExpressionDialog getStateExpressionDialog() {
		return (ExpressionDialog) getJGraphEditor().getSettings().getObject(
				"State_EXPRESSION_EDITOR");
	}

	/**
	 * @return the HDL type of the active document, or the default HDL type if
	 *         there is none
	 */
	public static FileType getCurrentDocumentType() {
		// If there is no pane or no active document, the type comes from the document settings
		// default.
		if (getUMLPane() == null)
			return UMLDocumentSettingsHandler.getCurrentDefaultHDLType();
		UMLDocument document = getUMLPane().getActiveUMLDocument();
		if (document != null) {
			return document.getHDLType();
		} else
			return UMLDocumentSettingsHandler.getCurrentDefaultHDLType();
	}

	/**
	 * Creates the factory and registers the application's factory methods.
	 */

	protected JGraphEditorFactory createFactory(JGraphEditor editor) {
		// The factory receives both the editor and this application, and the UML factory methods
		// are registered on it before it is returned.
		JGraphEditorFactory factory = new UMLEditorFactory(editor, this);
		configureFactory(editor, factory);
		return factory;
	}

	/**
	 * Creates a UMLGraph for the given layout cache and configures it.
	 * 
	 * @see #configureGraph(JGraphEditor, JGraph)
	 */
	protected JGraph createGraph(JGraphEditor editor,
			GraphLayoutCache graphLayoutCache) {
		// configureGraph then disables dragging and installs the UML marquee handler on the new
		// UMLGraph.
		JGraph graph = new UMLGraph(graphLayoutCache);
		configureGraph(editor, graph);
		return graph;
	}

	public void enableRouting() {
		routingEnabled = true;
	}

	public void disableRouting() {
		routingEnabled = false;
	}

	public boolean isRoutingEnabled() {
		return routingEnabled;
	}

	public static void synchronizeUIControls() {
	}

	/**
	 * Refreshes the properties pane first, then the enabled state of the actions.
	 */
	public static void propertyChanged() {
		getPropertiesPane().propertyChanged();
		getInstance().updateActions();
	}

	/**
	 * @param document
	 */
	public void setActiveDocument(UMLDocument document) {
		getPropertiesPane().setDocument(document);
		// The flags are OR'd together so the tree shows all six categories of the document.
		getUMLTree().setDocument(document, UMLTree.DIAGRAMS | UMLTree.INPUTS | UMLTree.OUTPUTS
				| UMLTree.INOUTS | UMLTree.STATES | UMLTree.PADS);
		getInstance().updateActions();

	}

	/**
	 * @param document
	 */
	public void removeDocument(UMLDocument document) {
		// The properties pane is cleared first, then the document is removed from the tree and the
		// pane, and finally the actions are refreshed.
		getPropertiesPane().setDocument(null);
		getUMLTree().removeDocument(document, 0);
		getUMLPane().removeFile(document);
		getInstance().updateActions();
	}
}
