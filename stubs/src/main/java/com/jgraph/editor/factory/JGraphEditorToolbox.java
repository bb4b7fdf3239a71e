/*
 * Replacement, written for this project from its callers, of the editor
 * framework's toolbox: a tool bar of toggle buttons, one per tool, that hands
 * the mouse events of the focused graph to the selected tool.
 */
package com.jgraph.editor.factory;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

import org.jgraph.JGraph;
import org.jgraph.graph.BasicMarqueeHandler;

import com.jgraph.editor.JGraphEditorTool;

/**
 * Holds one toggle button per tool; the tool of the selected button is the
 * selection tool. {@link #setGraph(JGraph)} makes a graph send its mouse
 * events to the selection tool when the tool takes them, else to the graph's
 * own marquee handler.
 */
public class JGraphEditorToolbox extends JToolBar {

    protected ButtonGroup buttonGroup = new ButtonGroup();

    protected JGraphEditorTool defaultTool;

    protected JGraphEditorTool selectionTool;

    protected JGraph graph;

    public JGraphEditorToolbox() {
        setFloatable(false);
    }

    /**
     * Adds a toggle button for the tool and returns it. The first tool
     * added becomes the default and is selected.
     */
    public AbstractButton addTool(final JGraphEditorTool tool) {
        final JToggleButton button = new JToggleButton();
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (button.isSelected()) {
                    setSelectionTool(tool);
                }
            }
        });
        buttonGroup.add(button);
        add(button);
        if (defaultTool == null) {
            defaultTool = tool;
            selectionTool = tool;
            button.setSelected(true);
        }
        return button;
    }

    public JGraphEditorTool getSelectionTool() {
        return selectionTool;
    }

    public void setSelectionTool(JGraphEditorTool tool) {
        selectionTool = tool;
    }

    public JGraphEditorTool getDefaultTool() {
        return defaultTool;
    }

    public JGraph getGraph() {
        return graph;
    }

    /**
     * Makes the graph the target of the toolbox: installs a redirecting
     * marquee handler in front of the graph's own handler (once per graph).
     */
    public void setGraph(JGraph graph) {
        this.graph = graph;
        if (graph != null) {
            BasicMarqueeHandler handler = graph.getMarqueeHandler();
            if (!(handler instanceof Redirector && ((Redirector) handler)
                    .getToolbox() == this)) {
                graph.setMarqueeHandler(new Redirector(handler));
            }
        }
    }

    /**
     * Returns the selection tool if it takes the event (it is always active
     * or forces the event), else null. The graph's Escape key sends a
     * release without an event.
     */
    protected JGraphEditorTool getToolForEvent(MouseEvent e) {
        JGraphEditorTool tool = selectionTool;
        if (tool != null && (tool.isAlwaysActive() || (e != null && tool.isForceMarqueeEvent(e)))) {
            return tool;
        }
        return null;
    }

    /**
     * Marquee handler that passes each mouse gesture either to the selection
     * tool or to the handler it replaced.
     */
    public class Redirector extends BasicMarqueeHandler {

        protected BasicMarqueeHandler previous;

        /** The handler that received the last press, until the release. */
        protected BasicMarqueeHandler active;

        public Redirector(BasicMarqueeHandler previous) {
            this.previous = (previous != null) ? previous
                    : new BasicMarqueeHandler();
        }

        public JGraphEditorToolbox getToolbox() {
            return JGraphEditorToolbox.this;
        }

        public BasicMarqueeHandler getPrevious() {
            return previous;
        }

        protected BasicMarqueeHandler getHandler(MouseEvent e) {
            if (active != null) {
                return active;
            }
            JGraphEditorTool tool = getToolForEvent(e);
            return (tool != null) ? tool : previous;
        }

        /**
         * The handler currently in charge of painting.
         */
        protected BasicMarqueeHandler getPaintHandler() {
            if (active != null) {
                return active;
            }
            JGraphEditorTool tool = selectionTool;
            return (tool != null && tool.isAlwaysActive()) ? tool : previous;
        }

        public boolean isForceMarqueeEvent(MouseEvent e) {
            if (getToolForEvent(e) != null) {
                return true;
            }
            return previous.isForceMarqueeEvent(e);
        }

        public boolean isMarqueeTriggerEvent(MouseEvent e, JGraph graph) {
            return getHandler(e).isMarqueeTriggerEvent(e, graph);
        }

        public void mousePressed(MouseEvent e) {
            active = null;
            active = getHandler(e);
            active.mousePressed(e);
        }

        public void mouseDragged(MouseEvent e) {
            getHandler(e).mouseDragged(e);
        }

        public void mouseReleased(MouseEvent e) {
            BasicMarqueeHandler handler = getHandler(e);
            active = null;
            handler.mouseReleased(e);
        }

        public void mouseMoved(MouseEvent e) {
            getHandler(e).mouseMoved(e);
        }

        public void paint(JGraph graph, Graphics g) {
            getPaintHandler().paint(graph, g);
        }

        public void overlay(JGraph graph, Graphics g, boolean clear) {
            getPaintHandler().overlay(graph, g, clear);
        }

    }

}
