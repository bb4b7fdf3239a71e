/*
 * Replacement, written for this project from its callers, of the editor
 * framework's application class: it builds the editor (settings, model,
 * kit, factory) and its main window, with hooks for subclasses.
 */
package com.jgraph;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.beans.Expression;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PersistenceDelegate;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.xml.parsers.ParserConfigurationException;

import org.jgraph.JGraph;
import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.ConnectionSet;
import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.Edge;
import org.jgraph.graph.EdgeView;
import org.jgraph.graph.GraphCell;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphLayoutCache;
import org.jgraph.graph.PortView;
import org.jgraph.graph.VertexView;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import com.jgraph.editor.JGraphEditorAction;
import com.jgraph.editor.JGraphEditorFactory;
import com.jgraph.editor.JGraphEditorKit;
import com.jgraph.editor.JGraphEditorModel;
import com.jgraph.editor.JGraphEditorResources;
import com.jgraph.editor.JGraphEditorSettings;
import com.jgraph.editor.JGraphEditorTool;
import com.jgraph.editor.factory.JGraphEditorComboBox;
import com.jgraph.editor.factory.JGraphEditorNavigator;
import com.jgraph.pad.JGraphpadDiagram;
import com.jgraph.pad.JGraphpadFile;
import com.jgraph.pad.JGraphpadLibrary;
import com.jgraph.pad.action.JGraphpadEditAction;
import com.jgraph.pad.action.JGraphpadFileAction;
import com.jgraph.pad.factory.JGraphpadComboBox;
import com.jgraph.pad.factory.JGraphpadConsole;
import com.jgraph.pad.factory.JGraphpadLibraryPane;
import com.jgraph.pad.factory.JGraphpadOpenRecentMenu;
import com.jgraph.pad.factory.JGraphpadPane;
import com.jgraph.pad.factory.JGraphpadStatusBar;
import com.jgraph.pad.factory.JGraphpadWindowMenu;
import com.jgraph.pad.graph.JGraphpadBusinessObject;
import com.jgraph.pad.graph.JGraphpadGraph;
import com.jgraph.pad.graph.JGraphpadGraphConstants;
import com.jgraph.pad.graph.JGraphpadGraphLayoutCache;
import com.jgraph.pad.graph.JGraphpadGraphModel;
import com.jgraph.pad.graph.JGraphpadMarqueeHandler;
import com.jgraph.pad.graph.JGraphpadPortView;
import com.jgraph.pad.graph.JGraphpadVertexView;
import com.jgraph.pad.tool.JGraphpadEdgeTool;
import com.jgraph.pad.tool.JGraphpadVertexTool;
import com.jgraph.pad.util.JGraphpadFocusManager;
import com.jgraph.pad.util.JGraphpadParallelEdgeRouter;
import com.jgraph.pad.util.JGraphpadParallelSplineRouter;
import com.jgraph.pad.util.JGraphpadShadowBorder;

/**
 * The editor application. {@link #createApplication(List, Map)} shows the
 * splash window, creates the editor and calls, in this order,
 * {@link #configureEditor(JGraphEditor, Map)} (settings with the UI
 * configuration and user settings, {@link #createModel()},
 * {@link #addActions}, {@link #addTools}, {@link #createFactory}), loads
 * the plugins and builds the main window with the factory method
 * {@link JGraphpadPane.FactoryMethod#NAME} from the root element of the UI
 * configuration.
 * <p>
 * The static fields naming files and titles are read when they are used, so
 * a subclass may assign them before it creates its instance.
 */
public class JGraphpad {

    /** File name of the user settings in the user's home directory. */
    public static String NAME_SETTINGSFILE = ".jgraphpad.ini";

    /** Classpath path (or file or URL) of the UI configuration. */
    public static String PATH_UICONFIG = "/com/jgraph/pad/resources/ui.xml";

    /** Classpath path of the splash image, or null for no splash window. */
    public static String PATH_SPLASHIMAGE = null;

    /** Title of the main window. */
    public static String APPTITLE = "JGraphpad";

    /** Name of the user settings properties in the editor settings. */
    public static String NAME_USERSETTINGS = "userSettings";

    /** Prefix of the keys of the recent files in the user settings. */
    public static String KEY_RECENTFILES = "recentFiles";

    /** Name of the UI configuration document in the editor settings. */
    public static String KEY_UICONFIG = "ui";

    /** Argument key: if present, a JGoodies look and feel is tried. */
    public static String ARG_JGOODIESLOOKANDFEEL = "jgoodiesLookAndFeel";

    /** Class name of the look and feel tried for that argument. */
    public static String JGOODIESLOOKANDFEEL = "com.jgoodies.looks.plastic.PlasticXPLookAndFeel";

    /**
     * Whether libraries are opened inside files. False: libraries are
     * files of their own, shown in the library tabs.
     */
    public static boolean INNER_LIBRARIES = false;

    /** Default size of new vertices. */
    public static int DEFAULT_VERTEX_WIDTH = 80, DEFAULT_VERTEX_HEIGHT = 30;

    /**
     * A plugin is created through its no-arg constructor and initialized
     * once the factory exists.
     */
    public interface Plugin {

        void initialize(JGraphEditor editor, Node configuration);

    }

    /** Class names of the plugins to load. */
    public String[] defaultPlugins = new String[0];

    /** Path of the user settings file (in the user's home directory). */
    protected String userSettingsPath;

    /** Main window, once created. */
    protected Window mainWindow;

    static {
        // Session state and back references are not written to files
        String[] fileProps = { "modified", "userObject", "filename", "new" };
        for (int i = 0; i < fileProps.length; i++) {
            JGraphEditorModel.makeTransient(JGraphpadFile.class, fileProps[i]);
            JGraphEditorModel.makeTransient(JGraphpadLibrary.class,
                    fileProps[i]);
        }
        JGraphEditorModel.makeTransient(DefaultPort.class, "edges");
        JGraphEditorModel.makeTransient(DefaultEdge.class, "source");
        JGraphEditorModel.makeTransient(DefaultEdge.class, "target");
        JGraphEditorModel.makeTransient(GraphLayoutCache.class, "visibleSet");
        JGraphEditorModel.makeTransient(ConnectionSet.class, "edges");
        // Views are rebuilt from their cell and attributes
        Class[] views = { PortView.class, VertexView.class, EdgeView.class,
                JGraphpadPortView.class, JGraphpadVertexView.class };
        for (int i = 0; i < views.length; i++) {
            try {
                PropertyDescriptor[] pds = Introspector.getBeanInfo(views[i])
                        .getPropertyDescriptors();
                for (int j = 0; j < pds.length; j++) {
                    String name = pds[j].getName();
                    if (!name.equals("cell") && !name.equals("attributes")
                            && !name.equals("class")) {
                        JGraphEditorModel.makeTransient(views[i], name);
                    }
                }
            } catch (IntrospectionException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Constructs the application; the user settings file is
     * {@link #NAME_SETTINGSFILE} in the user's home directory.
     */
    public JGraphpad() {
        userSettingsPath = System.getProperty("user.home") + File.separator
                + NAME_SETTINGSFILE;
    }

    /**
     * Creates the editor and its main window, shows the window and opens the
     * given files (if not null). The arguments are kept as objects of the
     * settings.
     */
    public Window createApplication(List files, Map args)
            throws ParserConfigurationException, SAXException, IOException {
        if (args == null) {
            args = new HashMap();
        }
        configureLookAndFeel(args);
        Window splash = createSplashWindow();
        if (splash != null) {
            splash.setVisible(true);
        }
        try {
            JGraphEditor editor = createEditor();
            configureEditor(editor, args);
            Document ui = editor.getSettings().getDocument(KEY_UICONFIG);
            Node configuration = ui.getDocumentElement();
            initializePlugins(editor, configuration);
            mainWindow = (Window) editor.getFactory().executeMethod(
                    JGraphpadPane.FactoryMethod.NAME, configuration);
            configureMainWindow(editor, mainWindow);
            if (files != null) {
                for (int i = 0; i < files.size(); i++) {
                    editor.getModel().addFile(String.valueOf(files.get(i)));
                }
            }
        } finally {
            if (splash != null) {
                splash.dispose();
            }
        }
        mainWindow.setVisible(true);
        return mainWindow;
    }

    /**
     * Tries the JGoodies look and feel if the argument asks for it (the
     * argument is removed); a failure keeps the current look and feel.
     */
    protected void configureLookAndFeel(Map args) {
        if (args.remove(ARG_JGOODIESLOOKANDFEEL) != null) {
            try {
                UIManager.setLookAndFeel(JGOODIESLOOKANDFEEL);
            } catch (Exception e) {
                // not on the classpath: keep the default
            }
        }
    }

    /**
     * Returns a window showing the splash image, or null if there is none.
     */
    protected Window createSplashWindow() {
        ImageIcon icon = (PATH_SPLASHIMAGE != null) ? JGraphEditorResources
                .getImage(PATH_SPLASHIMAGE) : null;
        if (icon == null) {
            return null;
        }
        JWindow window = new JWindow();
        JLabel label = new JLabel(icon);
        label.setBorder(BorderFactory.createRaisedBevelBorder());
        window.getContentPane().add(label);
        window.pack();
        center(window);
        return window;
    }

    /**
     * Centers the window on the screen.
     */
    public static void center(Window window) {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension size = window.getSize();
        window.setLocation(Math.max(0, (screen.width - size.width) / 2), Math
                .max(0, (screen.height - size.height) / 2));
    }

    /**
     * Returns a new editor whose exit also disposes the main window.
     */
    protected JGraphEditor createEditor() {
        return new JGraphEditor() {
            public void exit(int code) {
                if (mainWindow != null) {
                    mainWindow.dispose();
                }
                super.exit(code);
            }
        };
    }

    /**
     * Sets the parts of the editor: the settings (objects = the arguments,
     * the parsed UI configuration, the user settings, which are written back
     * on shutdown), the model, the kit with its actions and tools (updated
     * whenever the focus, the focused graph or the model changes) and the
     * factory.
     */
    protected void configureEditor(JGraphEditor editor, Map args)
            throws ParserConfigurationException, SAXException, IOException {
        JGraphEditorSettings settings = new JGraphEditorSettings(args);
        editor.setSettings(settings);
        InputStream in = JGraphEditorResources.getInputStream(PATH_UICONFIG);
        settings.putDocument(KEY_UICONFIG, JGraphEditorSettings.parse(in));
        final Properties userSettings = new Properties();
        final File file = new File(userSettingsPath);
        if (file.canRead()) {
            InputStream props = new FileInputStream(file);
            try {
                userSettings.load(props);
            } finally {
                props.close();
            }
        }
        settings.putProperties(NAME_USERSETTINGS, userSettings);
        settings.addShutdownHook(new JGraphEditorSettings.ShutdownHook() {
            public void shutdown() {
                try {
                    OutputStream out = new FileOutputStream(file);
                    try {
                        userSettings.store(out, APPTITLE);
                    } finally {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        editor.setModel(createModel());

        final JGraphEditorKit kit = new JGraphEditorKit();
        editor.setKit(kit);
        addActions(editor, kit);
        addTools(editor, kit);
        PropertyChangeListener updater = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                kit.update();
            }
        };
        KeyboardFocusManager.getCurrentKeyboardFocusManager()
                .addPropertyChangeListener("permanentFocusOwner", updater);
        JGraphpadFocusManager.getCurrentGraphFocusManager()
                .addPropertyChangeListener(updater);
        editor.getModel().addTreeModelListener(new TreeModelListener() {
            public void treeNodesChanged(TreeModelEvent e) {
                kit.update();
            }

            public void treeNodesInserted(TreeModelEvent e) {
                kit.update();
            }

            public void treeNodesRemoved(TreeModelEvent e) {
                kit.update();
            }

            public void treeStructureChanged(TreeModelEvent e) {
                kit.update();
            }
        });

        editor.setFactory(createFactory(editor));
        kit.update();
    }

    /**
     * Creates and configures the model.
     */
    protected JGraphEditorModel createModel() {
        JGraphEditorModel model = new JGraphEditorModel();
        configureModel(model);
        return model;
    }

    /**
     * Registers the persistence delegates of the framework's classes.
     */
    protected void configureModel(JGraphEditorModel model) {
        model.addPersistenceDelegate(JGraphpadDiagram.class,
                new DefaultPersistenceDelegate(new String[] { "name",
                        "graphLayoutCache", "properties" }));
        model.addPersistenceDelegate(JGraphpadLibrary.class,
                new DefaultPersistenceDelegate(new String[] { "filename",
                        "graphLayoutCache" }));
        model.addPersistenceDelegate(JGraphpadGraphModel.class,
                new DefaultPersistenceDelegate(new String[] { "roots",
                        "attributes", "connectionSet" }));
        model.addPersistenceDelegate(JGraphpadGraphLayoutCache.class,
                new DefaultPersistenceDelegate(new String[] { "model",
                        "factory", "cellViews", "hiddenCellViews", "partial" }));
        model.addPersistenceDelegate(ConnectionSet.class,
                new DefaultPersistenceDelegate(new String[] { "connections" }));
        String[] userObject = new String[] { "userObject" };
        model.addPersistenceDelegate(DefaultGraphCell.class,
                new DefaultPersistenceDelegate(userObject));
        model.addPersistenceDelegate(DefaultEdge.class,
                new DefaultPersistenceDelegate(userObject));
        model.addPersistenceDelegate(DefaultPort.class,
                new DefaultPersistenceDelegate(userObject));
        model.addPersistenceDelegate(JGraphpadBusinessObject.class,
                new DefaultPersistenceDelegate(new String[] { "value" }));
        model.addPersistenceDelegate(JGraphpadShadowBorder.class,
                new StaticDelegate(JGraphpadShadowBorder.class,
                        "getSharedInstance"));
        model.addPersistenceDelegate(JGraphpadParallelEdgeRouter.class,
                new StaticDelegate(JGraphpadGraphConstants.class,
                        "getParallelEdgeRouting"));
        model.addPersistenceDelegate(JGraphpadParallelSplineRouter.class,
                new StaticDelegate(JGraphpadGraphConstants.class,
                        "getParallelSplineRouting"));
    }

    /**
     * Writes an object as the result of a static no-arg method.
     */
    protected static class StaticDelegate extends PersistenceDelegate {

        protected Class target;

        protected String method;

        public StaticDelegate(Class target, String method) {
            this.target = target;
            this.method = method;
        }

        protected Expression instantiate(Object oldInstance, Encoder out) {
            return new Expression(oldInstance, target, method, null);
        }

    }

    /**
     * Adds the edit and the file actions.
     */
    protected void addActions(JGraphEditor editor, JGraphEditorKit kit) {
        kit.addBundle(new JGraphpadEditAction.AllActions());
        kit.addBundle(new JGraphpadFileAction.AllActions(editor));
    }

    /**
     * Adds the select tool (the graph's own marquee handler), a vertex tool
     * and an edge tool.
     */
    protected void addTools(JGraphEditor editor, JGraphEditorKit kit) {
        kit.addTool(new JGraphEditorTool("selectTool", false));
        kit.addTool(createVertexTool("vertexTool", "",
                JGraphpadGraphConstants.SHAPE_RECTANGLE, null, true));
        kit.addTool(createEdgeTool("edgeTool", "", null));
    }

    /**
     * Returns a tool that inserts vertices with the given value, shape and
     * icon, editing their label afterwards if <code>postEdit</code> is true.
     */
    protected JGraphpadVertexTool createVertexTool(String name,
            Object defaultValue, int shape, ImageIcon icon, boolean postEdit) {
        GraphCell vertex = createVertex(createVertexUserObject(defaultValue));
        JGraphpadGraphConstants.setVertexShape(vertex.getAttributes(), shape);
        if (icon != null) {
            GraphConstants.setIcon(vertex.getAttributes(), icon);
        }
        return new JGraphpadVertexTool(name, vertex, postEdit);
    }

    /**
     * Returns a tool that inserts edges with the given value and routing
     * (none if null).
     */
    protected JGraphpadEdgeTool createEdgeTool(String name,
            Object defaultValue, Edge.Routing routing) {
        GraphCell edge = createEdge(createEdgeUserObject(defaultValue));
        if (routing != null) {
            GraphConstants.setRouting(edge.getAttributes(), routing);
        }
        return new JGraphpadEdgeTool(name, edge);
    }

    /**
     * Returns the user object of a new vertex for the value.
     */
    protected Object createVertexUserObject(Object value) {
        return new JGraphpadBusinessObject(value);
    }

    /**
     * Returns the user object of a new edge for the value (the same as for
     * a vertex).
     */
    protected Object createEdgeUserObject(Object value) {
        return createVertexUserObject(value);
    }

    protected AttributeMap createAttributeMap() {
        return new AttributeMap();
    }

    /**
     * Returns a configured vertex with the given user object.
     */
    public GraphCell createVertex(Object userObject) {
        DefaultGraphCell vertex = new DefaultGraphCell(userObject,
                createAttributeMap());
        configureVertex(vertex);
        return vertex;
    }

    /**
     * Gives the vertex default bounds (if it has none), a black border, an
     * opaque white background and a port.
     */
    protected void configureVertex(GraphCell vertex) {
        AttributeMap attrs = vertex.getAttributes();
        if (GraphConstants.getBounds(attrs) == null) {
            GraphConstants.setBounds(attrs, attrs.createRect(0, 0,
                    DEFAULT_VERTEX_WIDTH, DEFAULT_VERTEX_HEIGHT));
        }
        GraphConstants.setBorderColor(attrs, Color.black);
        GraphConstants.setBackground(attrs, Color.white);
        GraphConstants.setOpaque(attrs, true);
        if (vertex instanceof DefaultGraphCell) {
            ((DefaultGraphCell) vertex).add(new DefaultPort());
        }
    }

    /**
     * Returns a configured edge with the given user object.
     */
    public GraphCell createEdge(Object userObject) {
        DefaultEdge edge = new DefaultEdge(userObject, createAttributeMap());
        configureEdge(edge);
        return edge;
    }

    /**
     * Gives the edge a filled arrow at its end and the default font.
     */
    protected void configureEdge(GraphCell edge) {
        AttributeMap attrs = edge.getAttributes();
        GraphConstants.setLineEnd(attrs, GraphConstants.ARROW_CLASSIC);
        GraphConstants.setEndFill(attrs, true);
        GraphConstants.setFont(attrs, new Font("Dialog", Font.PLAIN, 12));
    }

    /**
     * Returns a configured graph for the layout cache.
     */
    protected JGraph createGraph(JGraphEditor editor,
            GraphLayoutCache graphLayoutCache) {
        JGraph graph = new JGraphpadGraph(graphLayoutCache);
        configureGraph(editor, graph);
        return graph;
    }

    /**
     * Sets the marquee handler (selection and popup menu) and the editing
     * behaviour of the graph.
     */
    protected void configureGraph(JGraphEditor editor, JGraph graph) {
        graph.setMarqueeHandler(new JGraphpadMarqueeHandler(editor));
        graph.setInvokesStopCellEditing(true);
        graph.setJumpToDefaultPort(true);
    }

    /**
     * Creates the factory (whose graphs come from
     * {@link #createGraph(JGraphEditor, GraphLayoutCache)}) and configures
     * it.
     */
    protected JGraphEditorFactory createFactory(final JGraphEditor editor) {
        JGraphEditorFactory factory = new JGraphEditorFactory(editor.getKit()) {
            public JGraph createGraph(GraphLayoutCache cache) {
                return JGraphpad.this.createGraph(editor, cache);
            }
        };
        configureFactory(editor, factory);
        return factory;
    }

    /**
     * Adds the factory methods of the framework.
     */
    protected void configureFactory(JGraphEditor editor,
            JGraphEditorFactory factory) {
        factory.addMethod(new JGraphEditorNavigator.FactoryMethod(editor));
        factory.addMethod(new JGraphEditorComboBox.BorderComboFactoryMethod());
        factory.addMethod(new JGraphEditorComboBox.LineDecorationComboFactoryMethod());
        factory.addMethod(new JGraphEditorComboBox.LineWidthComboFactoryMethod());
        factory.addMethod(new JGraphEditorComboBox.DashPatternComboFactoryMethod());
        factory.addMethod(new JGraphpadPane.FactoryMethod(editor));
        factory.addMethod(new JGraphpadPane.LeftTabFactoryMethod(editor));
        factory.addMethod(new JGraphpadPane.BottomTabFactoryMethod(editor));
        factory.addMethod(new JGraphpadComboBox.VertexShapeComboFactoryMethod());
        factory.addMethod(new JGraphpadComboBox.ColorComboFactoryMethod());
        factory.addMethod(new JGraphpadComboBox.ColorComboFactoryMethod(
                "createGradientColorCombo",
                JGraphpadComboBox.ColorComboFactoryMethod.TYPE_GRADIENT));
        factory.addMethod(new JGraphpadComboBox.ColorComboFactoryMethod(
                "createLineColorCombo",
                JGraphpadComboBox.ColorComboFactoryMethod.TYPE_LINE));
        factory.addMethod(new JGraphpadLibraryPane.FactoryMethod(editor));
        factory.addMethod(new JGraphpadWindowMenu.FactoryMethod(editor));
        factory.addMethod(new JGraphpadOpenRecentMenu(editor));
        factory.addMethod(new JGraphpadConsole.FactoryMethod());
        factory.addMethod(new JGraphpadStatusBar.FactoryMethod(editor));
    }

    /**
     * Creates and initializes the plugins named by {@link #defaultPlugins};
     * one that fails is reported and skipped.
     */
    protected void initializePlugins(JGraphEditor editor, Node configuration) {
        for (int i = 0; defaultPlugins != null && i < defaultPlugins.length; i++) {
            try {
                Object plugin = Class.forName(defaultPlugins[i])
                        .getDeclaredConstructor().newInstance();
                if (plugin instanceof Plugin) {
                    ((Plugin) plugin).initialize(editor, configuration);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sizes and centers the main window and makes closing it run the
     * <code>exit</code> action.
     */
    protected void configureMainWindow(final JGraphEditor editor, Window window) {
        if (window instanceof JFrame) {
            ((JFrame) window)
                    .setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        }
        window.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                JGraphEditorAction exit = editor.getKit().getAction(
                        JGraphpadFileAction.NAME_EXIT);
                if (exit != null) {
                    exit.actionPerformed(null);
                } else {
                    editor.exit(0);
                }
            }
        });
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        window.setSize(screen.width * 4 / 5, screen.height * 4 / 5);
        center(window);
    }

}
