package com.cyvevik.uml2hdl.ui;

import com.jgraph.pad.factory.JGraphpadLibraryPane;
import com.cyvevik.uml2hdl.model.objects.DocumentObject;
import com.cyvevik.uml2hdl.model.objects.HDLObject;
import com.cyvevik.uml2hdl.model.objects.UMLObject;
import com.cyvevik.uml2hdl.model.states.UMLState;
import com.cyvevik.uml2hdl.ui.renderers.UMLObjectRenderer;
import com.cyvevik.uml2hdl.views.UMLEditorVertexView;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicToolTipUI;
import javax.swing.tree.DefaultMutableTreeNode;

import org.jgraph.graph.CellView;

/**
 * Tooltip that implements the feature for changing its content according to the depicted 
 * element.
 * This allows the JGraph to show custom view for the focused Vertext when a tooltip is shown.
 * 
 */
public class VertextTooltip extends JToolTip {
    /**
     * Shared static renderer used only for UMLObject previews in library tooltips.
     */
    public static final UMLObjectRenderer UML_OBJECT_RENDERER = new UMLObjectRenderer();


    public VertextTooltip() {
        super();
        setOpaque(true);
        // Calls updateUI explicitly so the custom UI is installed as soon as the tooltip is built.
        updateUI();
    }

    /**
     * Sets the UI of the tooltip as the custom VertexToolTipUI.
     */
    public void updateUI() {
        setUI(VertexToolTipUI.createUI());
    }

    /**
     * Sets the view of the displayed element.
     * A renderer component matching the element's user object is shown in the tooltip.
     * @param view  View of the displayed element, or null to show nothing.
     */
    public void setView(CellView view) {
        Component comp = null;

        if (view != null) {
            // Assumes setComponent has already been given a JGraphpadLibraryPane and the cell is a
            // DefaultMutableTreeNode; otherwise this throws ClassCastException.
            JGraphpadLibraryPane libraryPane = (JGraphpadLibraryPane) getComponent();
            // Cells without a user object are drawn by the library renderer.
            if (((DefaultMutableTreeNode) view.getCell()).getUserObject() == null) {
                comp = UMLEditorVertexView.LIBRARY_RENDERER.getRendererComponent(
                        libraryPane.getBackingGraph(), view, false, false,
                        false);
            } else {
                Object object =((DefaultMutableTreeNode) view.getCell()).getUserObject();
                if(object instanceof HDLObject){
                    // Borders are turned off on the shared renderers, so the setting persists for
                    // later uses of the same renderer.
                    UMLEditorVertexView.HDL_OBJECT_RENDERER.setNeedBorder(false);
                    comp = UMLEditorVertexView.HDL_OBJECT_RENDERER.getRendererComponent(
                            libraryPane.getBackingGraph(), view, false, false,
                            false);
                } else if(object instanceof DocumentObject){
                    UMLEditorVertexView.DOCUMENT_OBJECT_RENDERER.setNeedBorder(false);
                    comp = UMLEditorVertexView.DOCUMENT_OBJECT_RENDERER.getRendererComponent(
                            libraryPane.getBackingGraph(), view, false, false,
                            false);
                }else if(object instanceof UMLObject){
                    UML_OBJECT_RENDERER.setNeedBorder(false);
                    comp = UML_OBJECT_RENDERER.getRendererComponent(
                            libraryPane.getBackingGraph(), view, false, false,
                            false);
                } else if( object instanceof UMLState )
                    comp = null;
            }
        }

        ((VertexToolTipUI) getUI()).setVertext(comp);
    }


	/**
	 * Implements a custom  tooltip UI for a JGraph.
	 *
	 */
    static class VertexToolTipUI extends BasicToolTipUI {
        /**
         * One UI instance is shared by every VertextTooltip, so the vertext set by one tooltip is
         * seen by all.
         */
        static final VertexToolTipUI sharedInstance = new VertexToolTipUI();
        protected CellRendererPane rendererPane = new CellRendererPane();
        protected Component vertext;
        protected Dimension hiddenDimension = new Dimension(1, 1);

        /**
         * Returns the shared VertexToolTipUI instance.
         * @return The resulting component UI.
         */
        public static ComponentUI createUI() {
            return sharedInstance;
        }

       /**
        * Adds the renderer pane to the tool tip.
        * @param c  The tool tip component.
        */
        public void installUI(JComponent c) {
            super.installUI(c);
            c.add(rendererPane);
        }

		/**
		 * Removes the renderer pane from the tool tip.
		 * @param c  The tool tip component.
		 */
        public void uninstallUI(JComponent c) {
            super.uninstallUI(c);
            c.remove(rendererPane);
        }

		/**
		 * Paints the current vertext component through the renderer pane.
		 * @param g the <code>Graphics</code> context in which to paint
		 * @param c the component being painted 
		 */
        public void paint(Graphics g, JComponent c) {
            // The shared renderer pane has one parent: it moves into the tooltip being painted, so
            // the preview paints inside that tooltip's window.
            if (rendererPane.getParent() != c) {
                c.add(rendererPane);
            }
            Dimension size = c.getSize();
            // Paints inside a 1 pixel inset from the top left; width and height are reduced by 1
            // only.
            rendererPane.paintComponent(g, vertext, c, 1, 1, size.width - 1,
                    size.height - 1, true);

        }

		/**
		 * @return the component's preferred size.
		 * @param c the component for which we want the preferred size
		 */
        public Dimension getPreferredSize(JComponent c) {
            if (vertext != null) {
                // Adds the component to the renderer pane before measuring it, so its preferred
                // size is computed while it is in the pane.
                rendererPane.add(vertext);

                return vertext.getPreferredSize();
            }

            // A 1 by 1 size keeps an empty tooltip almost invisible.
            return hiddenDimension;
        }

       /**
        * @param c  The tool tip component.
        * @return  The minimum size of the given component.
        */
        public Dimension getMinimumSize(JComponent c) {
            return getPreferredSize(c);
        }

		/**
		 * @param c  The tool tip component.
		 * @return  The preferred size of the given component, used as maximum size.
		 */
        public Dimension getMaximumSize(JComponent c) {
            // Maximum size equals preferred size, so the tooltip never grows beyond its content.
            return c.getPreferredSize();
        }


		/**
		 * @return the current vertext.
		 */
        public Component getVertext() {
            return vertext;
        }

		/**
		 * Sets the current vertext.
		 * @param vertext The preferred vertext to be set.
		 */
        public void setVertext(Component vertext) {
            this.vertext = vertext;
        }
    }
}
