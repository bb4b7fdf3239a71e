/*
 * Replacement, written for this project from its callers, of the editor
 * framework's status bar.
 */
package com.jgraph.pad.factory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jgraph.JGraph;
import org.w3c.dom.Node;

import com.jgraph.JGraphEditor;
import com.jgraph.editor.factory.JGraphEditorFactoryMethod;
import com.jgraph.pad.util.JGraphpadFocusManager;

/**
 * Holder of the status bar factory method.
 */
public class JGraphpadStatusBar {

    /**
     * Creates a status bar that shows the zoom and the number of cells and
     * selected cells of the focused graph.
     */
    public static class FactoryMethod extends JGraphEditorFactoryMethod {

        public static String NAME = "createStatusBar";

        protected JGraphEditor editor;

        public FactoryMethod(JGraphEditor editor) {
            super(NAME);
            this.editor = editor;
        }

        public Component createInstance(Node configuration) {
            JPanel bar = new JPanel(new BorderLayout());
            bar.setBorder(BorderFactory.createLoweredBevelBorder());
            final JLabel label = new JLabel(" ");
            bar.add(label, BorderLayout.CENTER);
            final JGraphpadFocusManager focus = JGraphpadFocusManager
                    .getCurrentGraphFocusManager();
            focus.addPropertyChangeListener(new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent e) {
                    label.setText(getStatus(focus.getFocusedGraph()));
                }
            });
            return bar;
        }

        /**
         * Returns the status text for the graph.
         */
        protected String getStatus(JGraph graph) {
            if (graph == null) {
                return " ";
            }
            return Math.round(graph.getScale() * 100) + "%   "
                    + graph.getModel().getRootCount() + " / "
                    + graph.getSelectionCount();
        }

    }

}
