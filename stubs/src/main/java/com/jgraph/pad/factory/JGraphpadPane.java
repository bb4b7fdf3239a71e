/*
 * Replacement, written for this project from its callers, of the editor
 * framework's main pane: a desktop with an internal frame per document, a
 * bottom tab below it and a left tab (navigator and libraries) beside them.
 */
package com.jgraph.pad.factory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.KeyboardFocusManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeNode;

import org.jgraph.JGraph;
import org.w3c.dom.Node;

import com.jgraph.JGraphEditor;
import com.jgraph.JGraphpad;
import com.jgraph.editor.JGraphEditorAction;
import com.jgraph.editor.JGraphEditorDiagram;
import com.jgraph.editor.JGraphEditorFile;
import com.jgraph.editor.JGraphEditorModel;
import com.jgraph.editor.JGraphEditorResources;
import com.jgraph.editor.JGraphEditorSettings;
import com.jgraph.editor.factory.JGraphEditorDiagramPane;
import com.jgraph.editor.factory.JGraphEditorFactoryMethod;
import com.jgraph.editor.factory.JGraphEditorNavigator;
import com.jgraph.pad.action.JGraphpadFileAction;
import com.jgraph.pad.util.JGraphpadFocusManager;
import com.jgraph.pad.util.JGraphpadMouseAdapter;

/**
 * Main pane of the editor. The constructor builds the layout: the desktop
 * pane (settings key {@link #KEY_DESKTOPPANE}) over the component of the
 * bottom tab factory method in the right split ({@link #KEY_RIGHTSPLIT}),
 * and the component of the left tab factory method to the left of it. Each
 * file gets an internal frame whose content pane holds a tabbed pane with a
 * diagram pane per diagram.
 */
public class JGraphpadPane extends JPanel {

    /** Settings keys of the parts of the pane. */
    public static String KEY_DESKTOPPANE = "desktopPane",
            KEY_RIGHTSPLIT = "rightSplit", KEY_LEFTSPLIT = "leftSplit",
            KEY_NAVIGATORSPLIT = "navigatorSplit";

    /** Name of the UI configuration node of the desktop's popup menu. */
    public static String NODENAME_DESKTOPPOPUPMENU = "desktoppopup";

    protected JGraphEditor editor;

    protected JDesktopPane desktopPane = new JDesktopPane();

    /** File -> internal frame. */
    protected Map internalFrames = new HashMap();

    /**
     * Constructs the pane and its layout for the given editor.
     */
    public JGraphpadPane(JGraphEditor editor) {
        super(new BorderLayout());
        this.editor = editor;
        JGraphEditorSettings settings = editor.getSettings();
        desktopPane.addMouseListener(new JGraphpadMouseAdapter(editor,
                NODENAME_DESKTOPPOPUPMENU));
        settings.putObject(KEY_DESKTOPPANE, desktopPane);
        Component bottom = editor.getFactory().executeMethod(
                BottomTabFactoryMethod.NAME);
        JSplitPane rightSplit = editor.getFactory().createSplitPane(
                desktopPane, bottom, JSplitPane.VERTICAL_SPLIT);
        rightSplit.setResizeWeight(0.8);
        settings.putObject(KEY_RIGHTSPLIT, rightSplit);
        Component left = editor.getFactory().executeMethod(
                LeftTabFactoryMethod.NAME);
        JSplitPane leftSplit = editor.getFactory().createSplitPane(left,
                rightSplit, JSplitPane.HORIZONTAL_SPLIT);
        leftSplit.setResizeWeight(0.2);
        settings.putObject(KEY_LEFTSPLIT, leftSplit);
        add(leftSplit, BorderLayout.CENTER);
    }

    /**
     * Returns the title of the file: its name, with " *" if it is
     * modified.
     */
    public String getFileTitle(JGraphEditorFile file) {
        return file.getFilename() + ((file.isModified()) ? " *" : "");
    }

    /**
     * Adds an internal frame for the file to the desktop; the frame's
     * content pane holds the tabbed pane for its diagrams. Closing the frame
     * runs the <code>close</code> action on the file.
     */
    public void addFile(JGraphEditorFile file) {
        final JInternalFrame frame = new JInternalFrame(getFileTitle(file),
                true, true, true, true);
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.getContentPane().add(createDiagramContainer(),
                BorderLayout.CENTER);
        frame.addInternalFrameListener(new InternalFrameAdapter() {
            public void internalFrameClosing(InternalFrameEvent e) {
                JGraphEditorDiagramPane pane = getDiagramPane(frame);
                JGraphEditorAction close = editor.getKit().getAction(
                        JGraphpadFileAction.NAME_CLOSE);
                if (pane != null && close != null) {
                    pane.getGraph().requestFocus();
                    javax.swing.SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            editor.getKit().getAction(
                                    JGraphpadFileAction.NAME_CLOSE)
                                    .actionPerformed(null);
                        }
                    });
                }
            }
        });
        internalFrames.put(file, frame);
        int offset = 20 * (internalFrames.size() % 8);
        frame.setBounds(offset, offset, Math.max(400,
                desktopPane.getWidth() * 3 / 4), Math.max(300, desktopPane
                .getHeight() * 3 / 4));
        desktopPane.add(frame);
        frame.setVisible(true);
        try {
            frame.setSelected(true);
        } catch (PropertyVetoException e) {
            // stays unselected
        }
    }

    /**
     * Returns the container for the diagrams of a file.
     */
    protected JTabbedPane createDiagramContainer() {
        return editor.getFactory().createTabbedPane(JTabbedPane.BOTTOM);
    }

    /**
     * Removes the frame of the file from the desktop.
     */
    public void removeFile(JGraphEditorFile file) {
        JInternalFrame frame = (JInternalFrame) internalFrames.remove(file);
        if (frame != null) {
            desktopPane.remove(frame);
            frame.dispose();
            desktopPane.repaint();
        }
    }

    /**
     * Updates the title of the file's frame.
     */
    public void updateFileTitle(JGraphEditorFile file) {
        JInternalFrame frame = (JInternalFrame) internalFrames.get(file);
        if (frame != null) {
            frame.setTitle(getFileTitle(file));
        }
    }

    /**
     * Returns the tabbed pane in the content pane of the frame, or null.
     */
    protected JTabbedPane getDiagramContainer(JInternalFrame frame) {
        if (frame != null) {
            Component[] c = frame.getContentPane().getComponents();
            for (int i = 0; i < c.length; i++) {
                if (c[i] instanceof JTabbedPane) {
                    return (JTabbedPane) c[i];
                }
            }
        }
        return null;
    }

    /**
     * Returns the diagram pane of the selected tab of the frame, or null.
     */
    protected JGraphEditorDiagramPane getDiagramPane(JInternalFrame frame) {
        JTabbedPane tabs = getDiagramContainer(frame);
        return (tabs != null) ? findDiagramPane(tabs.getSelectedComponent(),
                null) : null;
    }

    /**
     * Returns the file whose frame is selected, or null.
     */
    public JGraphEditorFile getSelectedFile() {
        JInternalFrame selected = desktopPane.getSelectedFrame();
        Iterator it = internalFrames.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            if (entry.getValue() == selected) {
                return (JGraphEditorFile) entry.getKey();
            }
        }
        return null;
    }

    /**
     * Adds a tab with a diagram pane for the diagram to the frame of its
     * file.
     */
    public void addDiagram(JGraphEditorDiagram diagram) {
        JInternalFrame frame = (JInternalFrame) internalFrames
                .get(JGraphEditorModel.getParentFile(diagram));
        JTabbedPane tabs = getDiagramContainer(frame);
        if (tabs != null) {
            JGraphEditorDiagramPane pane = editor.getFactory()
                    .createDiagramPane(diagram);
            configureDiagramPane(pane, diagram);
            tabs.addTab(diagram.getName(), pane);
            tabs.setSelectedComponent(pane);
        }
    }

    /**
     * Hook to configure a new diagram pane; does nothing here.
     */
    protected void configureDiagramPane(JGraphEditorDiagramPane pane,
            JGraphEditorDiagram diagram) {
        // nothing to do
    }

    /**
     * Returns the index of the tab of the frame's container that shows the
     * diagram (directly or nested in the tab's component), or -1.
     */
    protected int getDiagramTabIndex(JTabbedPane tabs,
            JGraphEditorDiagram diagram) {
        for (int i = 0; tabs != null && i < tabs.getTabCount(); i++) {
            if (findDiagramPane(tabs.getComponentAt(i), diagram) != null) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the first diagram pane in the component tree of
     * <code>c</code> that shows the diagram (any diagram if it is null), or
     * null.
     */
    protected JGraphEditorDiagramPane findDiagramPane(Component c,
            JGraphEditorDiagram diagram) {
        if (c instanceof JGraphEditorDiagramPane) {
            JGraphEditorDiagramPane pane = (JGraphEditorDiagramPane) c;
            if (diagram == null || pane.getDiagram() == diagram) {
                return pane;
            }
        } else if (c instanceof Container) {
            Component[] children = ((Container) c).getComponents();
            for (int i = 0; i < children.length; i++) {
                JGraphEditorDiagramPane pane = findDiagramPane(children[i],
                        diagram);
                if (pane != null) {
                    return pane;
                }
            }
        }
        return null;
    }

    /**
     * Removes the tab that shows the diagram.
     */
    public void removeDiagram(JGraphEditorDiagram diagram) {
        Iterator it = internalFrames.values().iterator();
        while (it.hasNext()) {
            JTabbedPane tabs = getDiagramContainer((JInternalFrame) it.next());
            int index = getDiagramTabIndex(tabs, diagram);
            if (index >= 0) {
                tabs.removeTabAt(index);
                return;
            }
        }
    }

    /**
     * Sets the title of the tab that shows the diagram to its name.
     */
    public void updateDiagramTitle(JGraphEditorDiagram diagram) {
        JTabbedPane tabs = getDiagramContainer((JInternalFrame) internalFrames
                .get(JGraphEditorModel.getParentFile(diagram)));
        int index = getDiagramTabIndex(tabs, diagram);
        if (index >= 0) {
            tabs.setTitleAt(index, diagram.getName());
        }
    }

    /**
     * Keeps the pane in step with the model: adds frames and tabs for
     * inserted files and diagrams (with their child diagrams), retitles
     * changed ones and removes removed ones. Libraries are left to the
     * library panes.
     */
    public static class DocumentTracker implements TreeModelListener {

        protected JGraphpadPane pane;

        public DocumentTracker(JGraphpadPane pane) {
            this.pane = pane;
        }

        public void treeNodesInserted(TreeModelEvent e) {
            Object[] children = e.getChildren();
            for (int i = 0; children != null && i < children.length; i++) {
                added(children[i]);
            }
        }

        protected void added(Object node) {
            if (node instanceof com.jgraph.pad.JGraphpadLibrary) {
                return;
            } else if (node instanceof JGraphEditorFile) {
                pane.addFile((JGraphEditorFile) node);
            } else if (node instanceof JGraphEditorDiagram) {
                pane.addDiagram((JGraphEditorDiagram) node);
            } else {
                return;
            }
            TreeNode tn = (TreeNode) node;
            for (int i = 0; i < tn.getChildCount(); i++) {
                added(tn.getChildAt(i));
            }
        }

        public void treeNodesRemoved(TreeModelEvent e) {
            Object[] children = e.getChildren();
            for (int i = 0; children != null && i < children.length; i++) {
                removed(children[i]);
            }
        }

        protected void removed(Object node) {
            if (node instanceof JGraphEditorFile) {
                pane.removeFile((JGraphEditorFile) node);
            } else if (node instanceof JGraphEditorDiagram) {
                TreeNode tn = (TreeNode) node;
                for (int i = 0; i < tn.getChildCount(); i++) {
                    removed(tn.getChildAt(i));
                }
                pane.removeDiagram((JGraphEditorDiagram) node);
            }
        }

        public void treeNodesChanged(TreeModelEvent e) {
            Object[] children = e.getChildren();
            if (children == null) {
                children = new Object[] { e.getTreePath()
                        .getLastPathComponent() };
            }
            for (int i = 0; i < children.length; i++) {
                if (children[i] instanceof JGraphEditorFile) {
                    pane.updateFileTitle((JGraphEditorFile) children[i]);
                } else if (children[i] instanceof JGraphEditorDiagram) {
                    pane.updateDiagramTitle((JGraphEditorDiagram) children[i]);
                }
            }
        }

        public void treeStructureChanged(TreeModelEvent e) {
            // files and diagrams are added and removed one by one
        }

    }

    /**
     * Creates the main window from the UI configuration (children
     * <code>menubar</code>, <code>toolbar</code>): menu bar, tool bar, the
     * pane and the status bar; the title follows the focused file.
     */
    public static class FactoryMethod extends JGraphEditorFactoryMethod {

        public static final String NAME = "createFrame";

        protected JGraphEditor editor;

        public FactoryMethod(JGraphEditor editor) {
            super(NAME);
            this.editor = editor;
        }

        public Component createInstance(Node configuration) {
            final JFrame frame = new JFrame();
            frame.getContentPane().setLayout(new BorderLayout());
            Node menubar = JGraphEditorSettings.getNodeByName(configuration
                    .getChildNodes(), "menubar");
            frame.setJMenuBar(editor.getFactory().createMenuBar(menubar));
            Node toolbarNode = JGraphEditorSettings.getNodeByName(
                    configuration.getChildNodes(), "toolbar");
            JToolBar toolbar = editor.getFactory().createToolBar(toolbarNode);
            JPanel toolbars = new JPanel(new GridLayout(1, 1));
            toolbars.add(toolbar);
            frame.getContentPane().add(toolbars, BorderLayout.NORTH);
            final JGraphpadPane pane = new JGraphpadPane(editor);
            frame.getContentPane().add(pane, BorderLayout.CENTER);
            editor.getModel().addTreeModelListener(new DocumentTracker(pane));
            Component statusBar = editor.getFactory().executeMethod(
                    JGraphpadStatusBar.FactoryMethod.NAME);
            if (statusBar != null) {
                frame.getContentPane().add(statusBar, BorderLayout.SOUTH);
            }
            PropertyChangeListener retitle = new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent e) {
                    frame.setTitle(getWindowTitle(pane));
                }
            };
            JGraphpadFocusManager.getCurrentGraphFocusManager()
                    .addPropertyChangeListener(retitle);
            KeyboardFocusManager.getCurrentKeyboardFocusManager()
                    .addPropertyChangeListener("permanentFocusOwner", retitle);
            frame.setTitle(getWindowTitle(pane));
            return frame;
        }

        /**
         * Returns the application title followed by the title of the file
         * that has the focus (or whose frame is selected).
         */
        protected String getWindowTitle(JGraphpadPane pane) {
            String title = (JGraphpad.APPTITLE != null) ? JGraphpad.APPTITLE
                    : "";
            JGraphEditorFile file = null;
            JGraphEditorDiagram diagram = JGraphEditorAction
                    .getPermanentFocusOwnerDiagram();
            if (diagram != null) {
                file = JGraphEditorModel.getParentFile(diagram);
            }
            if (file == null) {
                file = pane.getSelectedFile();
            }
            return (file != null) ? title + " - " + pane.getFileTitle(file)
                    : title;
        }

    }

    /**
     * Creates the left tab: the navigator (top) over the library tabs
     * (bottom) in the split stored as {@link #KEY_NAVIGATORSPLIT}; the
     * navigator shows the focused graph.
     */
    public static class LeftTabFactoryMethod extends JGraphEditorFactoryMethod {

        public static final String NAME = "createLeftTab";

        protected JGraphEditor editor;

        public LeftTabFactoryMethod(JGraphEditor editor) {
            super(NAME);
            this.editor = editor;
        }

        public Component createInstance(Node configuration) {
            final Component navigator = editor.getFactory().executeMethod(
                    JGraphEditorNavigator.FactoryMethod.NAME);
            Component libraries = editor.getFactory().executeMethod(
                    JGraphpadLibraryPane.FactoryMethod.NAME);
            JSplitPane split = editor.getFactory().createSplitPane(navigator,
                    libraries, JSplitPane.VERTICAL_SPLIT);
            split.setResizeWeight(0.3);
            editor.getSettings().putObject(KEY_NAVIGATORSPLIT, split);
            if (navigator instanceof JGraphEditorNavigator) {
                JGraphpadFocusManager.getCurrentGraphFocusManager()
                        .addPropertyChangeListener(new PropertyChangeListener() {
                            public void propertyChange(PropertyChangeEvent e) {
                                if (JGraphpadFocusManager.FOCUSED_GRAPH
                                        .equals(e.getPropertyName())) {
                                    ((JGraphEditorNavigator) navigator)
                                            .setCurrentGraph((JGraph) e
                                                    .getNewValue());
                                }
                            }
                        });
            }
            return split;
        }

    }

    /**
     * Creates the bottom tab: a tabbed pane holding the console.
     */
    public static class BottomTabFactoryMethod extends
            JGraphEditorFactoryMethod {

        public static final String NAME = "createBottomTab";

        protected JGraphEditor editor;

        public BottomTabFactoryMethod(JGraphEditor editor) {
            super(NAME);
            this.editor = editor;
        }

        public Component createInstance(Node configuration) {
            JTabbedPane tabs = editor.getFactory().createTabbedPane(
                    JTabbedPane.BOTTOM);
            Component console = editor.getFactory().executeMethod(
                    JGraphpadConsole.FactoryMethod.NAME);
            if (console != null) {
                String title = JGraphEditorResources.getString("Console");
                tabs.addTab((title != null) ? title : "Console", console);
            }
            return tabs;
        }

    }

}
