/*
 * Starts each test from one new document whose active diagram holds two objects. moveTo pushes the
 * second object to x 300 through a layout cache edit. Turning on auto placement, or clicking the
 * routing check box, must then put both objects back in one row. The check box is found through
 * the main window's menu by action identity, so its selected state is checked as well. Routing is
 * switched off after every test, so a failure cannot leave it on for later tests.
 */
package com.cyvevik.uml2hdl.actions;

import com.jgraph.editor.JGraphEditorAction;
import com.cyvevik.uml2hdl.UMLEditor;

import java.awt.geom.Rectangle2D;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import org.jgraph.JGraph;
import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.GraphConstants;
import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.junit.Rule;
import org.junit.rules.TestRule;

import test.fixtures.TestEnvironment;

/**
 * "Arrange Objects" (auto placement) and the "Route Object Edges" check box re-lay the objects
 * of the active diagram.
 */
public class LayoutTogglesTest {

    @Rule
    public TestRule eventThread = TestEnvironment.onEventThread();

    private JGraph graph;

    @Before
    public void twoObjects() throws Exception {
        TestEnvironment.closeAllUMLDocuments();
        TestEnvironment.addDocument();
        TestEnvironment.addUMLObjectToActiveDiagram("Mux2");
        TestEnvironment.addUMLObjectToActiveDiagram("Register");
        // The active graph is read after both objects are added, so getRoots() in the test returns
        // the two of them.
        graph = UMLEditor.getUMLPane().getActiveGraph();
    }

    @After
    public void routingOff() {
        // This runs even when the test fails, so routing never stays enabled for the next test.
        UMLEditor.getInstance().disableRouting();
    }

    @Test
    public void testAutoPlacementAndRoutingToggleReLayTheDiagram() throws Exception {
        Object[] objects = graph.getRoots();
        JMenuItem routing = menuItem("enableUMLObjectRouting");
        // Position 300 is the limit assertLaidOutInOneRow tests against, so passing proves the
        // objects were moved back from it.
        moveTo(objects[1], 300, 10);
        TestEnvironment.performAction("enableAutoPlacement");
        assertLaidOutInOneRow(objects);

        moveTo(objects[1], 300, 10);
        // doClick toggles the check box and fires its action, as a user's click would.
        routing.doClick();
        Assert.assertTrue(routing.isSelected());
        Assert.assertTrue(UMLEditor.getInstance().isRoutingEnabled());
        assertLaidOutInOneRow(objects);
        routing.doClick();
        Assert.assertFalse(UMLEditor.getInstance().isRoutingEnabled());
    }

    /** The objects drawn side by side stand in one row, the second close behind the first. */
    private void assertLaidOutInOneRow(Object[] objects) {
        Rectangle2D first = graph.getCellBounds(objects[0]);
        Rectangle2D second = graph.getCellBounds(objects[1]);
        Assert.assertEquals(first.getY(), second.getY(), 0);
        // Example: if the first object spans x 10 to 110, the second must start after 110 and
        // before 300.
        Assert.assertTrue(second.getX() > first.getMaxX() && second.getX() < 300);
    }

    private void moveTo(Object cell, double x, double y) {
        Rectangle2D bounds = graph.getCellBounds(cell);
        AttributeMap attributes = new AttributeMap();
        // Width and height are kept; only the origin moves.
        GraphConstants.setBounds(attributes, attributes.createRect(x, y, bounds.getWidth(), bounds.getHeight()));
        // edit takes a map from each cell to its new attributes.
        Map nested = new Hashtable();
        nested.put(cell, attributes);
        graph.getGraphLayoutCache().edit(nested);
    }

    /** The main window's menu item of the action. */
    private static JMenuItem menuItem(String actionName) {
        JGraphEditorAction action = UMLEditor.getJGraphEditor().getKit().getAction(actionName);
        JMenuBar bar = ((JFrame) UMLEditor.getMainWindow()).getJMenuBar();
        // Only items directly under each top-level menu are searched; submenu contents are not.
        for (int i = 0; i < bar.getMenuCount(); i++) {
            JMenu menu = bar.getMenu(i);
            for (int j = 0; j < menu.getItemCount(); j++) {
                // getItem returns null for separators, hence the null check.
                if (menu.getItem(j) != null && menu.getItem(j).getAction() == action) {
                    return menu.getItem(j);
                }
            }
        }
        throw new AssertionError("no menu item " + actionName);
    }
}
