package com.cyvevik.uml2hdl.ui.umltree;

import com.cyvevik.uml2hdl.model.IUMLEntity;
import com.cyvevik.uml2hdl.model.UMLDiagram;
import com.cyvevik.uml2hdl.model.UMLDocument;
import com.cyvevik.uml2hdl.model.objects.UMLObject;
import com.cyvevik.uml2hdl.model.objects.UMLObjectDiagram;
import com.cyvevik.uml2hdl.model.objects.ports.AbstractPort;
import com.cyvevik.uml2hdl.model.objects.ports.OutputPort;
import com.cyvevik.uml2hdl.model.states.UMLState;
import com.cyvevik.uml2hdl.model.states.UMLStateDiagram;
import com.cyvevik.uml2hdl.model.states.UMLStateDiagramObject;
import com.cyvevik.uml2hdl.ui.dragDrop.TreeTransferHandler;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.jgraph.event.GraphModelEvent;
import org.jgraph.event.GraphModelListener;
import org.jgraph.graph.GraphModel;

/**
 * Tree of the diagrams, objects and ports of a document. As the navigator it shows the active
 * document; in the expression dialog it lists the ports that can go into an expression. Each node
 * holds the model object itself as user object.
 * <p>
 * Selecting a node tells the listeners: diagramSelected for a diagram or a state diagram object,
 * objectSelected for an object or state, portSelected for a port or pad. Selections made by the
 * program through {@link #setSelectedUMLEntity(IUMLEntity)} tell nobody, so that the tree can
 * follow the graph selection without echoing it back.
 * <p>
 * The content follows the flags given with the document: {@link #DIAGRAMS} | {@link #INPUTS} |
 * {@link #OUTPUTS} | {@link #INOUTS} | {@link #STATES} | {@link #PADS} (63) shows everything, as
 * in the navigator; 109 = {@link #DIAGRAMS} | {@link #OUTPUTS} | {@link #INOUTS} | {@link #PADS}
 * | {@link #HIDE_PRIVATE} shows what a link expression may use. A tree of state diagram type with
 * no document shows the ports of the state diagram object of the current diagram.
 */
public class UMLTree extends JTree {

    private static final long serialVersionUID = 1L;

    /** Shows the child diagrams of the root diagram, recursively. */
    public static final int DIAGRAMS = 1;

    /** Shows the inputs of the objects. */
    public static final int INPUTS = 2;

    /** Shows the outputs of the objects. */
    public static final int OUTPUTS = 4;

    /** Shows the in-outs of the objects. */
    public static final int INOUTS = 8;

    /** Shows the state diagrams and their states. */
    public static final int STATES = 16;

    /** Shows the pads of each object diagram. */
    public static final int PADS = 32;

    /** Hides the outputs that are private to a diagram other than the current one. */
    public static final int HIDE_PRIVATE = 64;

    /**
     * Fixed for the tree's life. It decides the default flags and whether a tree without a
     * document shows a state diagram object.
     */
    protected final UMLDiagram.DiagramType diagramType;

    protected UMLDocument document;

    protected int contents;

    protected UMLDiagram currentDiagram;

    protected EventListenerList umlTreeListeners = new EventListenerList();

    /**
     * True while the program itself changes the selection or the model.
     */
    protected boolean silent = false;

    /**
     * Set while a refresh waits on the event queue, so a burst of graph events queues only one
     * rebuild.
     */
    protected boolean refreshPending = false;

    /**
     * The graph models of the shown diagrams, watched for added and removed cells.
     */
    protected Set<GraphModel> watchedModels = new HashSet<GraphModel>();

    /**
     * Any change of a watched graph model, however small, ends in a full rebuild through
     * scheduleRefresh.
     */
    protected GraphModelListener graphModelListener = new GraphModelListener() {
        public void graphChanged(GraphModelEvent e) {
            scheduleRefresh();
        }
    };

    /**
     * @param diagramType
     *            the kind of diagram whose expressions the tree serves: OBJECT for the navigator
     *            and object expressions, STATE for state expressions
     */
    public UMLTree(UMLDiagram.DiagramType diagramType) {
        // Starts with a null root, which is an empty tree until a document or a current state
        // diagram is set.
        super(new DefaultTreeModel(null));
        this.diagramType = diagramType;
        // A state tree shows inputs, outputs and in-outs (2 | 4 | 8 = 14) without a call to
        // setDocument. Any other type starts with 0.
        contents = diagramType == UMLDiagram.DiagramType.STATE ? INPUTS | OUTPUTS | INOUTS : 0;
        setRootVisible(true);
        setShowsRootHandles(true);
        setCellRenderer(new UMLTreeCellRenderer());
        setDragEnabled(true);
        setTransferHandler(new TreeTransferHandler());
        addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                // Only added paths count, so clearing the selection tells nobody. silent keeps
                // selections made by the program from reaching the listeners.
                if (!silent && e.isAddedPath()) {
                    nodeSelected((DefaultMutableTreeNode) e.getPath().getLastPathComponent());
                }
            }
        });
    }

    /**
     * Despite the name, the listener gets all three kinds of events.
     */
    public void addObjectSelectedListener(UMLTreeListener listener) {
        umlTreeListeners.add(UMLTreeListener.class, listener);
    }

    /**
     * Shows a document.
     *
     * @param document
     *            the document, or null to show nothing
     * @param contents
     *            what to show, a sum of the flags of this class
     */
    public void setDocument(UMLDocument document, int contents) {
        this.document = document;
        this.contents = contents;
        refresh();
    }

    /**
     * Stops showing the document if it is the one shown.
     */
    public void removeDocument(UMLDocument document, int contents) {
        // Compared by identity. Any other document leaves the tree as it is.
        if (this.document == document) {
            setDocument(null, contents);
        }
    }

    public UMLDocument getDocument() {
        return document;
    }

    public UMLDiagram getCurrentDiagram() {
        return currentDiagram;
    }

    /**
     * Sets the diagram being edited, which is shown in bold. The tree is rebuilt if the diagrams
     * of the document have changed since it was built.
     */
    public void setCurrentDiagram(UMLDiagram diagram) {
        currentDiagram = diagram;
        // With no document, a state tree always rebuilds, because its root is the state diagram
        // object of the current diagram. Otherwise it rebuilds only when the shown diagrams differ
        // from the document's, and a repaint is enough to move the bold font.
        if (document == null ? diagramType == UMLDiagram.DiagramType.STATE
                : !getShownDiagrams().equals(new HashSet<Object>(getDocumentDiagrams()))) {
            refresh();
        } else {
            repaint();
        }
    }

    /**
     * Selects and shows the node of the entity without telling the listeners; clears the
     * selection if the tree has no such node.
     */
    public void setSelectedUMLEntity(IUMLEntity entity) {
        DefaultMutableTreeNode node = findNode(entity);
        // A rebuild is only tried while a document is shown. A null entity just clears the
        // selection.
        if (node == null && entity != null && document != null) {
            // may be new: rebuild and look again
            refresh();
            node = findNode(entity);
        }
        // Restored rather than reset to false, so a call made while silent stays silent after it
        // returns.
        boolean wasSilent = silent;
        silent = true;
        try {
            if (node == null) {
                clearSelection();
            } else {
                TreePath path = new TreePath(node.getPath());
                setSelectionPath(path);
                scrollPathToVisible(path);
            }
        } finally {
            silent = wasSilent;
        }
    }

    /**
     * Rebuilds the tree from the model, keeping the expanded nodes and the selection.
     */
    public void refresh() {
        // Expanded nodes and the selection are remembered by their model objects, because the
        // rebuild makes all the nodes anew.
        Set<Object> expanded = new HashSet<Object>();
        DefaultMutableTreeNode oldRoot = (DefaultMutableTreeNode) getModel().getRoot();
        if (oldRoot != null) {
            Enumeration<TreePath> paths = getExpandedDescendants(new TreePath(oldRoot));
            while (paths != null && paths.hasMoreElements()) {
                expanded.add(((DefaultMutableTreeNode) paths.nextElement().getLastPathComponent()).getUserObject());
            }
        }
        Object selected = null;
        if (getSelectionPath() != null) {
            selected = ((DefaultMutableTreeNode) getSelectionPath().getLastPathComponent()).getUserObject();
        }

        DefaultMutableTreeNode root = createRoot();
        boolean wasSilent = silent;
        silent = true;
        try {
            // Replacing the model drops the selection. silent keeps that change, and the restored
            // selection, from reaching the listeners.
            setModel(new DefaultTreeModel(root));
            if (root != null) {
                // With no old tree or nothing expanded, the default applies: the root and every
                // diagram are opened.
                expandNodes(root, oldRoot == null || expanded.isEmpty() ? null : expanded);
                if (selected != null) {
                    // An object no longer in the model is simply not selected again.
                    DefaultMutableTreeNode node = findNode(selected);
                    if (node != null) {
                        setSelectionPath(new TreePath(node.getPath()));
                    }
                }
            }
        } finally {
            silent = wasSilent;
        }
        // Done after the rebuild, so the listener follows exactly the diagrams now shown.
        watchGraphModels();
    }

    /**
     * The root is the document with its root diagram below it. A state tree without a document
     * gets the state diagram object of the current state diagram instead. Otherwise it is null, an
     * empty tree.
     */
    protected DefaultMutableTreeNode createRoot() {
        if (document != null) {
            DefaultMutableTreeNode root = new DefaultMutableTreeNode(document);
            if (document.getRootDiagram() != null) {
                root.add(createDiagramNode(document.getRootDiagram()));
            }
            return root;
        }
        if (diagramType == UMLDiagram.DiagramType.STATE && currentDiagram instanceof UMLStateDiagram) {
            UMLStateDiagramObject stateObject = ((UMLStateDiagram) currentDiagram).getStateDiagramObject();
            if (stateObject != null) {
                return createObjectNode(stateObject);
            }
        }
        return null;
    }

    protected DefaultMutableTreeNode createDiagramNode(UMLDiagram diagram) {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(diagram);
        // Child diagrams need DIAGRAMS, and state diagrams need STATES as well. A skipped state
        // diagram hides its whole subtree.
        if (has(DIAGRAMS)) {
            for (UMLDiagram child : diagram.getDirectChildDiagrams()) {
                if (!(child instanceof UMLStateDiagram) || has(STATES)) {
                    node.add(createDiagramNode(child));
                }
            }
        }
        if (diagram instanceof UMLObjectDiagram) {
            UMLObjectDiagram objectDiagram = (UMLObjectDiagram) diagram;
            // Objects are always listed. The flags only choose which of their ports follow.
            for (UMLObject object : objectDiagram.getUMLObjectsAndSubClasses()) {
                node.add(createObjectNode(object));
            }
            if (has(PADS)) {
                addPortNodes(node, objectDiagram.getInputPads());
                addPortNodes(node, objectDiagram.getOutputPads());
                addPortNodes(node, objectDiagram.getInOutPads());
            }
        } else if (diagram instanceof UMLStateDiagram && has(STATES)) {
            for (UMLState state : ((UMLStateDiagram) diagram).getUMLStates()) {
                // States and ports are leaves: their nodes allow no children.
                node.add(new DefaultMutableTreeNode(state, false));
            }
        }
        return node;
    }

    protected DefaultMutableTreeNode createObjectNode(UMLObject object) {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(object);
        if (has(INPUTS)) {
            addPortNodes(node, object.getInputs());
        }
        if (has(OUTPUTS)) {
            addPortNodes(node, object.getOutputs());
        }
        if (has(INOUTS)) {
            addPortNodes(node, object.getInOuts());
        }
        return node;
    }

    protected void addPortNodes(DefaultMutableTreeNode node, Collection<? extends AbstractPort> ports) {
        for (AbstractPort port : ports) {
            // HIDE_PRIVATE removes exactly the ports that the renderer would otherwise grey.
            if (!has(HIDE_PRIVATE) || !isPrivateToOtherDiagram(port)) {
                node.add(new DefaultMutableTreeNode(port, false));
            }
        }
    }

    /**
     * True only for an output port with a parent object while a current diagram is set. The rest
     * is decided by isPrivateToDiagram.
     */
    protected boolean isPrivateToOtherDiagram(AbstractPort port) {
        return port instanceof OutputPort && currentDiagram != null && port.getParentUMLObject() != null
                && port.isPrivateToDiagram(currentDiagram);
    }

    /**
     * Any common bit counts. With 109, has(OUTPUTS) is 109 & 4 = 4, true, and has(INPUTS) is 109 &
     * 2 = 0, false.
     */
    protected boolean has(int flag) {
        return (contents & flag) != 0;
    }

    /**
     * Expands the given nodes, or when none are given the root and the diagrams.
     */
    protected void expandNodes(DefaultMutableTreeNode root, Set<Object> expanded) {
        Enumeration<?> nodes = root.preorderEnumeration();
        List<DefaultMutableTreeNode> toExpand = new ArrayList<DefaultMutableTreeNode>();
        while (nodes.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
            Object userObject = node.getUserObject();
            // Without a remembered set, the root, the document and every diagram are opened, while
            // objects stay closed.
            if (expanded == null ? node == root || userObject instanceof UMLDiagram
                    || userObject instanceof UMLDocument : expanded.contains(userObject)) {
                toExpand.add(node);
            }
        }
        for (DefaultMutableTreeNode node : toExpand) {
            // expandPath also opens the parents of the path and does nothing for a leaf.
            expandPath(new TreePath(node.getPath()));
        }
    }

    /**
     * @return the first node holding the object itself, or null
     */
    protected DefaultMutableTreeNode findNode(Object userObject) {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) getModel().getRoot();
        if (root == null || userObject == null) {
            return null;
        }
        Enumeration<?> nodes = root.preorderEnumeration();
        while (nodes.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
            // Compared by identity, not equals, so an equal but distinct object is not found. The
            // first match in preorder wins.
            if (node.getUserObject() == userObject) {
                return node;
            }
        }
        return null;
    }

    /**
     * setCurrentDiagram compares this as a HashSet, so order and duplicates do not matter.
     */
    protected Set<Object> getShownDiagrams() {
        Set<Object> diagrams = new HashSet<Object>();
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) getModel().getRoot();
        if (root != null) {
            Enumeration<?> nodes = root.preorderEnumeration();
            while (nodes.hasMoreElements()) {
                Object userObject = ((DefaultMutableTreeNode) nodes.nextElement()).getUserObject();
                if (userObject instanceof UMLDiagram) {
                    diagrams.add(userObject);
                }
            }
        }
        return diagrams;
    }

    /**
     * @return the diagrams of the document the tree shows with its flags
     */
    protected List<UMLDiagram> getDocumentDiagrams() {
        List<UMLDiagram> diagrams = new ArrayList<UMLDiagram>();
        if (document != null && document.getRootDiagram() != null) {
            // The root diagram is always included, just as createDiagramNode always makes its
            // node.
            diagrams.add(document.getRootDiagram());
            if (has(DIAGRAMS)) {
                for (UMLDiagram diagram : document.getRootDiagram().getAllChildDiagrams()) {
                    if (!(diagram instanceof UMLStateDiagram) || has(STATES)) {
                        diagrams.add(diagram);
                    }
                }
            }
        }
        return diagrams;
    }

    /**
     * Listens to the graph models of the shown diagrams, and to those only.
     */
    protected void watchGraphModels() {
        // Diagrams without a graph layout cache have no model to watch.
        Set<GraphModel> models = new HashSet<GraphModel>();
        for (Object diagram : getShownDiagrams()) {
            if (((UMLDiagram) diagram).getGraphLayoutCache() != null) {
                models.add(((UMLDiagram) diagram).getGraphLayoutCache().getModel());
            }
        }
        // The listener leaves models no longer shown and joins new ones, so each watched model
        // holds it once.
        for (GraphModel model : watchedModels) {
            if (!models.contains(model)) {
                model.removeGraphModelListener(graphModelListener);
            }
        }
        for (GraphModel model : models) {
            if (!watchedModels.contains(model)) {
                model.addGraphModelListener(graphModelListener);
            }
        }
        watchedModels = models;
    }

    /**
     * Rebuilds the tree once after a burst of graph changes.
     */
    protected void scheduleRefresh() {
        if (!refreshPending) {
            refreshPending = true;
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // Cleared before refresh, so a change made during the rebuild queues another
                    // one.
                    refreshPending = false;
                    refresh();
                }
            });
        }
    }

    protected void nodeSelected(DefaultMutableTreeNode node) {
        Object userObject = node.getUserObject();
        // Nodes whose object is not an IUMLEntity are selected without telling anyone.
        if (!(userObject instanceof IUMLEntity)) {
            return;
        }
        IUMLEntity entity = (IUMLEntity) userObject;
        UMLEntitySelectedEvent event = new UMLEntitySelectedEvent(this, entity);
        UMLTreeListener[] listeners = umlTreeListeners.getListeners(UMLTreeListener.class);
        // The order of these tests matters. A state diagram object counts as a diagram, and ports
        // are tested before the parent rule.
        if (entity instanceof UMLDiagram || entity instanceof UMLStateDiagramObject) {
            for (UMLTreeListener listener : listeners) {
                listener.diagramSelected(event);
            }
        } else if (entity instanceof AbstractPort) {
            for (UMLTreeListener listener : listeners) {
                listener.portSelected(event);
            }
        } else if (entity.getParentUMLEntity() instanceof UMLDiagram) {
            for (UMLTreeListener listener : listeners) {
                listener.objectSelected(event);
            }
        }
    }

    /**
     * Shows each node by the name of its model object; the current diagram in bold, ports private
     * to another diagram greyed.
     */
    protected class UMLTreeCellRenderer extends DefaultTreeCellRenderer {

        private static final long serialVersionUID = 1L;

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
                boolean expanded, boolean leaf, int row, boolean hasFocus) {
            Object userObject = ((DefaultMutableTreeNode) value).getUserObject();
            // The text is passed as the value, so the base renderer never calls toString on the
            // node.
            super.getTreeCellRendererComponent(tree, getText(userObject), selected, expanded, leaf, row,
                    hasFocus);
            Font font = tree.getFont();
            if (font != null) {
                // Set on every call because one renderer component paints all cells. Otherwise
                // bold would carry over to the next cell.
                setFont(userObject != null && userObject == currentDiagram ? font.deriveFont(Font.BOLD) : font);
            }
            // Grey overrides the colour the base renderer sets for selected and unselected cells.
            if (userObject instanceof AbstractPort && isPrivateToOtherDiagram((AbstractPort) userObject)) {
                setForeground(Color.GRAY);
            }
            return this;
        }

        protected String getText(Object userObject) {
            if (userObject instanceof UMLDocument) {
                return ((UMLDocument) userObject).getName();
            } else if (userObject instanceof AbstractPort) {
                AbstractPort port = (AbstractPort) userObject;
                return port.getName() + port.getWidthsString();
            } else if (userObject instanceof UMLObject) {
                UMLObject object = (UMLObject) userObject;
                // Shows "name : class" when the class has a name, else the name alone.
                if (object.getClazz() != null && object.getClazz().getName() != null) {
                    return object.getName() + " : " + object.getClazz().getName();
                }
                return object.getName();
            } else if (userObject instanceof IUMLEntity) {
                return ((IUMLEntity) userObject).getName();
            }
            // A null user object gives empty text.
            return userObject == null ? "" : userObject.toString();
        }
    }
}
