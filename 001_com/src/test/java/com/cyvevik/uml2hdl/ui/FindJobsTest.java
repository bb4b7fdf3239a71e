/*
 * Drives the editor's find, find-again and find-combo features against one new document whose root
 * diagram holds three objects made from two classes, two of them of class JohnsonCounter. setUp
 * resets the editor before each test and keeps the root diagram's object list and its graph. Each
 * test then reads its result from the graph's selection cell. Dialog answers are queued with
 * DialogFiller before the action that opens those dialogs.
 */
package com.cyvevik.uml2hdl.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.cyvevik.uml2hdl.UMLEditor;
import com.cyvevik.uml2hdl.model.UMLDocument;
import com.cyvevik.uml2hdl.model.objects.UMLObject;

import java.util.List;


import org.jgraph.JGraph;
import org.jgraph.graph.DefaultGraphCell;
import org.junit.Before;
import org.junit.Test;
import org.junit.Rule;
import org.junit.rules.TestRule;

import test.fixtures.DialogFiller;
import test.fixtures.TestEnvironment;

/**
 * Find, find again and the tool bar's find combo select objects in the active diagram of the
 * started editor.
 */
public class FindJobsTest {

    @Rule
    public TestRule eventThread = TestEnvironment.onEventThread();

    /**
     * Objects of the root diagram in the order getUMLObjects returns them; the combo test uses
     * index 1, which its assertions expect to be the Mux2 object named Mux21.
     */
    private List<UMLObject> objects;

    private JGraph graph;

    @Before
    public void setUp() throws Exception {
        TestEnvironment.setUp();
        // Closing every document first leaves the document added next as the only one, and setUp
        // takes it from the properties pane.
        TestEnvironment.closeAllUMLDocuments();
        TestEnvironment.addDocument();
        UMLDocument document = UMLEditor.getPropertiesPane().getDocument();
        TestEnvironment.addUMLObjectToActiveDiagram("JohnsonCounter");
        TestEnvironment.addUMLObjectToActiveDiagram("Mux2");
        // A second JohnsonCounter gives find-again a second match, so the first test can require
        // two different selections.
        TestEnvironment.addUMLObjectToActiveDiagram("JohnsonCounter");
        objects = document.getRootDiagram().getUMLObjects();
        graph = UMLEditor.getUMLPane().getGraphForDiagram(document.getRootDiagram());
    }

    private Object selected() {
        // Reads the model object behind the cell that the last find left selected in the root
        // diagram's graph.
        return ((DefaultGraphCell) graph.getSelectionCell()).getUserObject();
    }

    @Test
    public void findAndFindAgainSelectTheMatchingObjects() {
        // The find dialog is answered with OK and the text "Counter", which occurs in both
        // JohnsonCounter names but not in Mux2.
        DialogFiller.answer(new String[] { "OK", "Counter" });
        TestEnvironment.performAction("find");
        Object first = selected();
        TestEnvironment.performAction("findAgain");
        Object second = selected();

        // Different objects prove that findAgain moved on to the other match instead of selecting
        // the first one again.
        assertNotSame(first, second);
        assertTrue(((UMLObject) first).getName().startsWith("JohnsonCounter"));
        assertTrue(((UMLObject) second).getName().startsWith("JohnsonCounter"));
    }

    @Test
    public void textFoundNowhereIsReportedAfterAnEarlierMatch() {
        // Three dialogs are answered in order: the first find gets "Mux", the second gets
        // "nothing", and the message box that reports the miss gets OK. The returned list collects
        // what each dialog showed, so index 2 is that message.
        List<String> shown = DialogFiller.answer(new String[] { "OK", "Mux" }, new String[] { "OK", "nothing" },
                new String[] { "OK" });
        TestEnvironment.performAction("find");
        assertEquals("Mux21", ((UMLObject) selected()).getName());
        TestEnvironment.performAction("find");

        assertEquals("nothing was not found.\n", shown.get(2));
    }

    @Test
    public void findComboSelectsTheObjectInItsDiagram() throws Exception {
        UMLEntityFindCombo combo = UMLEditor.getUMLEntityFindCombo();
        // As switching to the diagram's tab does.
        combo.refresh();
        // Choosing the Mux2 object in the combo must select its cell in the graph, and the combo
        // must then report that same entity as selected.
        combo.setSelectedItem(objects.get(1));

        assertEquals("Mux21", ((UMLObject) selected()).getName());
        assertEquals(objects.get(1), combo.getSelectedUMLEntity());
    }
}
