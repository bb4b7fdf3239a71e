/*
 * Draws on a state diagram by sending synthetic mouse and key events straight to the diagram's
 * JGraph after pressing tool buttons in the states palette. Before each test, a new document gets
 * a state diagram under its root diagram; that diagram's tab is selected and its graph focused.
 * After each test the select tool is pressed again, so the next test starts from it. Action and
 * guard editors are driven directly, and the dialogs they open are answered by a daemon thread
 * that polls for a showing dialog, types text and presses OK.
 */
package com.cyvevik.uml2hdl.ui.editors;

import com.jgraph.editor.JGraphEditorResources;
import com.jgraph.pad.util.JGraphpadFocusManager;
import com.cyvevik.uml2hdl.UMLEditor;
import com.cyvevik.uml2hdl.model.states.UMLAction;
import com.cyvevik.uml2hdl.model.states.UMLState;
import com.cyvevik.uml2hdl.model.states.UMLStateDiagram;
import com.cyvevik.uml2hdl.model.states.UMLSuperState;
import com.cyvevik.uml2hdl.model.states.UMLTransition;
import com.cyvevik.uml2hdl.pad.UMLGraphLayoutCache;
import com.cyvevik.uml2hdl.tools.UMLEdgeTool;
import com.cyvevik.uml2hdl.ui.methods.StatesPalette;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.jgraph.JGraph;
import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.junit.Rule;
import org.junit.rules.TestRule;

import test.fixtures.TestEnvironment;

/**
 * States, super states and transitions are drawn with the states palette's tools; actions and
 * guards are set through their property editors and dialogs.
 */
public class StateDiagramEditingTest {

    @Rule
    public TestRule eventThread = TestEnvironment.onEventThread();

    /**
     * The first child diagram of the new document's root diagram, the one setup adds.
     */
    private UMLStateDiagram diagram;

    private JGraph graph;

    /** The user clicks into the new document's diagram, chooses "New State Diagram" and opens its tab. */
    @Before
    public void newStateDiagram() throws Exception {
        TestEnvironment.closeAllUMLDocuments();
        TestEnvironment.addDocument();
        focus(UMLEditor.getUMLPane().getActiveGraph());
        TestEnvironment.addStateDiagramToRootDiagram();
        diagram = (UMLStateDiagram) UMLEditor.getUMLPane().getActiveUMLDocument().getRootDiagram()
                .getDirectChildDiagrams().get(0);
        graph = UMLEditor.getUMLPane().getGraphForDiagram(diagram);
        JTabbedPane tabs = UMLEditor.getUMLPane().getJTabbedPane4Document(diagram.getDocument());
        // The diagram's tab is looked up within its document's tabbed pane and then selected.
        tabs.setSelectedIndex(UMLEditor.getUMLPane().getTabIndexForDiagram(tabs, diagram));
        // Focus moves from the root diagram's graph to the state diagram's graph, so the palette
        // tools draw there.
        focus(graph);
    }

    /** The tools and the file actions act on the focused graph. */
    private static void focus(JGraph graph) {
        graph.requestFocus();
        // Focus is granted later on the event queue, so this polls up to 50 times every 100 ms,
        // about five seconds; the assertion then fails setup if the graph never got focus.
        for (int i = 0; i < 50 && JGraphpadFocusManager.getCurrentGraphFocusManager().getFocusedGraph() != graph; i++) {
            TestEnvironment.pause(100);
        }
        Assert.assertSame(graph, JGraphpadFocusManager.getCurrentGraphFocusManager().getFocusedGraph());
    }

    @After
    public void selectTool() {
        // Restores the select tool, so no drawing tool stays selected into the next test.
        selectTool("selectTool.tooltip");
    }

    @Test
    public void testStatesTransitionActionAndGuardMadeWithTheTools() throws Exception {
        // A new state diagram starts with two states (three after drawing one), and the transition
        // is drawn from the state at index 1.
        UMLState first = diagram.getUMLStates().get(1);
        selectTool("State.tooltip");
        // The drag spans 40 by 60 pixels, through (320, 90); the state tool makes one normal state
        // from it.
        drag(300, 60, 340, 120);
        Assert.assertEquals(3, diagram.getUMLStates().size());
        UMLState second = diagram.getUMLStates().get(2);
        Assert.assertTrue(second.isNormal());
        selectTool("SuperState.tooltip");
        drag(60, 250, 200, 380);
        // Counts super states by type, since they are listed among the diagram's states.
        int superStates = 0;
        for (UMLState state : diagram.getUMLStates()) {
            superStates += (state instanceof UMLSuperState) ? 1 : 0;
        }
        Assert.assertEquals(1, superStates);

        selectTool("edgeTool.tooltip");
        // With the edge tool, the first click on a state's centre picks the source and the second
        // the target.
        click(center(first));
        click(center(second));
        // The diagram starts with one transition, so the new one is at index 1.
        UMLTransition transition = diagram.getUMLTransitions().get(1);
        Assert.assertSame(first, transition.getStart());
        Assert.assertSame(second, transition.getEnd());

        // A new entry action whose output is added through the "Add Output" dialog
        UMLAction entry = new UMLAction(UMLAction.Type.STATE_ENTRY);
        entry.setParentUMLEntity(second);
        UMLActionEditor addEditor = new UMLActionEditor(BaseEditor.Type.ADD);
        addEditor.setValue(entry);
        // The answering thread starts before the combo change, so it is already polling when the
        // Add Output dialog shows.
        answer("done");
        addEditor.comboOutput.setSelectedItem(JGraphEditorResources.getString("uml2hdl.editors.umlAction.AddOutput"));
        Assert.assertEquals("done", second.getEntries().get(0).getOutput().getName());

        UMLTransitionGuardEditor guardEditor = new UMLTransitionGuardEditor();
        guardEditor.setValue(transition.getGuard());
        answer("done == 1'b1");
        // The expression button opens the expression dialog, which the answerer fills with the
        // guard text.
        guardEditor.btnExpression.doClick();
        Assert.assertEquals("done == 1'b1", transition.getGuard().getExpression().toString());
    }

    /**
     * Escape after the first click of a transition drops it (the tool hears the graph's keys once
     * it has drawn a transition there): no transition is made.
     */
    @Test
    public void testEscapeCancelsTransitionInProgress() throws Exception {
        UMLEdgeTool tool = (UMLEdgeTool) UMLEditor.getJGraphEditor().getKit().getTool("edgeTool");
        UMLState first = diagram.getUMLStates().get(1);
        escape(); // with the select tool: nothing to cancel
        selectTool("edgeTool.tooltip");
        click(center(first));
        // Two clicks on the same state make a transition from that state to itself, raising the
        // count from 1 to 2.
        click(center(first));
        Assert.assertEquals(2, diagram.getUMLTransitions().size());
        // A third click starts another transition, so the tool is not reset until Escape arrives.
        click(center(first));
        Assert.assertFalse(tool.IsReseted());
        escape();
        Assert.assertTrue(tool.IsReseted());
        click(center(first));
        // After Escape this click starts a new transition instead of finishing the dropped one, so
        // the count stays at 2.
        Assert.assertEquals(2, diagram.getUMLTransitions().size());
    }

    private void escape() {
        // The key press goes straight to the graph with no modifiers, without passing through the
        // focus manager.
        graph.dispatchEvent(new KeyEvent(graph, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
                KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
    }

    /** Presses the states palette's button, as the user does. */
    private static void selectTool(String tooltipKey) {
        // Finds the palette's button whose text equals the resource string for the key and clicks
        // only the first match.
        StatesPalette palette = (StatesPalette) UMLEditor.getJGraphEditor().getSettings().getObject("StatesPalette");
        for (Component button : palette.getToolBar().getComponents()) {
            if (button instanceof AbstractButton
                    && JGraphEditorResources.getString(tooltipKey).equals(((AbstractButton) button).getText())) {
                ((AbstractButton) button).doClick();
                return;
            }
        }
        Assert.fail("no tool " + tooltipKey);
    }

    private int[] center(UMLState state) {
        // The layout cache maps the state to its cell; the centre is truncated by the int cast, so
        // a cell spanning x 300 to 340 gives 320.
        Rectangle r = graph.getCellBounds(UMLGraphLayoutCache.getCellForUMLEntity(graph.getModel(), state)).getBounds();
        return new int[] { (int) r.getCenterX(), (int) r.getCenterY() };
    }

    private void click(int[] point) {
        mouse(MouseEvent.MOUSE_PRESSED, point[0], point[1]);
        mouse(MouseEvent.MOUSE_RELEASED, point[0], point[1]);
    }

    private void drag(int x1, int y1, int x2, int y2) {
        mouse(MouseEvent.MOUSE_PRESSED, x1, y1);
        // Two drag events, at the midpoint and then the end, show the tool movement before the
        // release; (60, 250) to (200, 380) passes through (130, 315).
        mouse(MouseEvent.MOUSE_DRAGGED, (x1 + x2) / 2, (y1 + y2) / 2);
        mouse(MouseEvent.MOUSE_DRAGGED, x2, y2);
        mouse(MouseEvent.MOUSE_RELEASED, x2, y2);
    }

    private void mouse(int id, int x, int y) {
        // Pressed and dragged events carry BUTTON1_DOWN_MASK; the release has none because the
        // button is up by then. The click count is always 1.
        graph.dispatchEvent(new MouseEvent(graph, id, System.currentTimeMillis(),
                id == MouseEvent.MOUSE_RELEASED ? 0 : InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false,
                MouseEvent.BUTTON1));
    }

    /**
     * Types the text into the next dialog that shows (its expression pane, else its first text
     * field) and presses its OK button, as the user does.
     */
    private static void answer(final String text) {
        Thread answerer = new Thread("answerer") {
            public void run() {
                // Polls up to 100 times at 100 ms intervals, about ten seconds, then gives up
                // silently.
                for (int i = 0; i < 100; i++) {
                    for (final Window window : Window.getWindows()) {
                        final List<Component> found = new ArrayList<Component>();
                        // Windows that are not showing dialogs leave the list empty, so find
                        // returns null and the loop moves on.
                        if (window instanceof JDialog && window.isShowing()) {
                            collect((Container) window, found);
                        }
                        final AbstractButton ok = (AbstractButton) find(found, AbstractButton.class);
                        if (ok != null) {
                            try {
                                // Waits a moment after the dialog shows before typing into it.
                                TestEnvironment.momentAfterShowing();
                            } catch (InterruptedException ex) {
                                return;
                            }
                            // Typing and clicking are posted to the event thread, since Swing
                            // components must not be changed from the answering thread.
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    // The expression pane is preferred; otherwise the first
                                    // editable text component in search order gets the text.
                                    Component pane = find(found, JTextPane.class);
                                    ((JTextComponent) (pane != null ? pane : find(found, JTextComponent.class))).setText(text);
                                    ok.doClick();
                                }
                            });
                            // Only the first dialog found is answered; the thread then ends.
                            return;
                        }
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException ex) {
                        // An interrupt ends the polling without answering.
                        return;
                    }
                }
            }
        };
        // As a daemon, the thread cannot keep the JVM alive if no dialog ever shows.
        answerer.setDaemon(true);
        answerer.start();
    }

    /** Collects the editable text components and the OK button of the container. */
    private static void collect(Container container, List<Component> found) {
        for (Component c : container.getComponents()) {
            // Editable text components and OK buttons are collected without searching inside them;
            // every other container is searched recursively, depth first.
            if ((c instanceof JTextComponent && ((JTextComponent) c).isEditable())
                    || (c instanceof AbstractButton && "OK".equals(((AbstractButton) c).getText()))) {
                found.add(c);
            } else if (c instanceof Container) {
                collect((Container) c, found);
            }
        }
    }

    /**
     * Returns the first component of the type in collection order, or null if none matches.
     */
    private static Component find(List<Component> components, Class<?> type) {
        for (Component c : components) {
            if (type.isInstance(c)) {
                return c;
            }
        }
        return null;
    }
}
