/*
 * Replacement, written for this project from its callers, of the editor
 * framework's graph focus manager: it tracks the last focused graph and
 * reports its changes.
 */
package com.jgraph.pad.util;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.SwingUtilities;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

import org.jgraph.JGraph;
import org.jgraph.event.GraphModelEvent;
import org.jgraph.event.GraphModelListener;
import org.jgraph.event.GraphSelectionEvent;
import org.jgraph.event.GraphSelectionListener;
import org.jgraph.graph.GraphModel;

/**
 * Keeps the graph that had the keyboard focus last (it stays the focused
 * graph while other components, e.g. a properties pane, have the focus) and
 * fires property changes to its listeners: {@link #FOCUSED_GRAPH} when
 * another graph becomes focused (new value = the graph),
 * {@link #SELECTION_CHANGE}, {@link #MODEL_CHANGE} and
 * {@link #UNDOABLE_CHANGE} for changes in the focused graph.
 */
public class JGraphpadFocusManager {

    public static final String FOCUSED_GRAPH = "focusedGraph";

    public static final String SELECTION_CHANGE = "selectionChange";

    public static final String MODEL_CHANGE = "modelChange";

    public static final String UNDOABLE_CHANGE = "undoableChange";

    /** One instance per keyboard focus manager. */
    protected static Map instances = new WeakHashMap();

    protected PropertyChangeSupport changeSupport = new PropertyChangeSupport(
            this);

    protected JGraph focusedGraph;

    /** Listens to the focused graph, its model and selection. */
    protected Handler handler = new Handler();

    /**
     * Returns the instance for the current keyboard focus manager, creating
     * it on first use.
     */
    public static synchronized JGraphpadFocusManager getCurrentGraphFocusManager() {
        KeyboardFocusManager kfm = KeyboardFocusManager
                .getCurrentKeyboardFocusManager();
        JGraphpadFocusManager instance = (JGraphpadFocusManager) instances
                .get(kfm);
        if (instance == null) {
            instance = new JGraphpadFocusManager(kfm);
            instances.put(kfm, instance);
        }
        return instance;
    }

    /**
     * Constructs a manager that follows the permanent focus owner of the
     * given keyboard focus manager.
     */
    protected JGraphpadFocusManager(KeyboardFocusManager kfm) {
        kfm.addPropertyChangeListener("permanentFocusOwner",
                new PropertyChangeListener() {
                    public void propertyChange(PropertyChangeEvent e) {
                        JGraph graph = getGraph((Component) e.getNewValue());
                        if (graph != null) {
                            setFocusedGraph(graph);
                        }
                    }
                });
    }

    /**
     * Returns the graph that is or contains the given component, or null.
     */
    protected JGraph getGraph(Component c) {
        if (c instanceof JGraph) {
            return (JGraph) c;
        }
        return (c == null) ? null : (JGraph) SwingUtilities
                .getAncestorOfClass(JGraph.class, c);
    }

    public JGraph getFocusedGraph() {
        return focusedGraph;
    }

    /**
     * Makes the given graph the focused graph: moves the listeners from the
     * old graph to it and fires {@link #FOCUSED_GRAPH}.
     */
    public void setFocusedGraph(JGraph graph) {
        JGraph old = focusedGraph;
        if (old == graph) {
            return;
        }
        if (old != null) {
            handler.uninstall(old);
        }
        focusedGraph = graph;
        if (graph != null) {
            handler.install(graph);
        }
        changeSupport.firePropertyChange(FOCUSED_GRAPH, old, graph);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    /**
     * Fires an event of the given name for the focused graph. Old and new
     * value differ (null, event) so the event is always delivered.
     */
    protected void fire(String name, Object event) {
        changeSupport.firePropertyChange(new PropertyChangeEvent(this, name,
                null, event));
    }

    /**
     * Forwards the changes of the focused graph.
     */
    protected class Handler implements GraphSelectionListener,
            GraphModelListener, UndoableEditListener, PropertyChangeListener {

        protected void install(JGraph graph) {
            graph.addGraphSelectionListener(this);
            graph.addPropertyChangeListener(JGraph.GRAPH_MODEL_PROPERTY, this);
            installModel(graph.getModel());
        }

        protected void uninstall(JGraph graph) {
            graph.removeGraphSelectionListener(this);
            graph.removePropertyChangeListener(JGraph.GRAPH_MODEL_PROPERTY,
                    this);
            uninstallModel(graph.getModel());
        }

        protected void installModel(GraphModel model) {
            if (model != null) {
                model.addGraphModelListener(this);
                model.addUndoableEditListener(this);
            }
        }

        protected void uninstallModel(GraphModel model) {
            if (model != null) {
                model.removeGraphModelListener(this);
                model.removeUndoableEditListener(this);
            }
        }

        public void valueChanged(GraphSelectionEvent e) {
            fire(SELECTION_CHANGE, e);
        }

        public void graphChanged(GraphModelEvent e) {
            fire(MODEL_CHANGE, e);
        }

        public void undoableEditHappened(UndoableEditEvent e) {
            fire(UNDOABLE_CHANGE, e);
        }

        /** The focused graph got another model. */
        public void propertyChange(PropertyChangeEvent e) {
            uninstallModel((GraphModel) e.getOldValue());
            installModel((GraphModel) e.getNewValue());
            fire(MODEL_CHANGE, e);
        }

    }

}
