/*
 * Each test starts from a started editor holding one fresh document. Actions are run by name on
 * the focused diagram, and any dialog they open is answered through EditorDriver, which must be
 * set up before the action runs. The tests check the resulting diagram tree, names and tabs.
 */
package com.cyvevik.uml2hdl.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cyvevik.uml2hdl.UMLEditor;
import com.cyvevik.uml2hdl.model.UMLDocument;
import com.cyvevik.uml2hdl.model.UMLRootDiagram;
import com.cyvevik.uml2hdl.model.objects.UMLObjectDiagram;
import com.cyvevik.uml2hdl.model.states.UMLStateDiagram;

import org.junit.Before;
import org.junit.Test;
import org.junit.Rule;
import org.junit.rules.TestRule;

import test.fixtures.TestEnvironment;

/**
 * New document, new object and state diagram, rename and remove diagram, as the File menu does
 * them in the started editor.
 */
public class DocumentAndDiagramJobsTest {

    @Rule
    public TestRule eventThread = TestEnvironment.onEventThread();

    private UMLDocument document;

    private UMLRootDiagram root;

    @Before
    public void setUp() {
        TestEnvironment.setUp();
        TestEnvironment.closeAllUMLDocuments();
        TestEnvironment.addDocument();
        document = EditorDriver.lastDocument();
        // A new document's first child is its root diagram.
        root = (UMLRootDiagram) document.getChildAt(0);
    }

    @Test
    public void newDocumentIsShownWithItsRootDiagramInTreeAndProperties() {
        assertSame(document, UMLEditor.getUMLTree().getDocument());
        assertSame(document, UMLEditor.getPropertiesPane().getDocument());
        assertNotNull(UMLEditor.getUMLPane().getGraphForDiagram(root));
    }

    @Test
    public void diagramsAreAddedRenamedAndRemoved() throws Exception {
        TestEnvironment.focus(root);
        TestEnvironment.performAction("newObjectDiagram");
        // Focus is set again before each action so both new diagrams end up as children of the
        // root.
        TestEnvironment.focus(root);
        TestEnvironment.performAction("newStateDiagram");
        assertTrue(root.getChildAt(0) instanceof UMLObjectDiagram);
        UMLStateDiagram state = (UMLStateDiagram) root.getChildAt(1);
        // A new state diagram starts with three root cells.
        assertEquals(3, state.getGraphLayoutCache().getModel().getRootCount());

        TestEnvironment.focus(state);
        // The answer is set up first because the action blocks on its dialog until that dialog is
        // answered.
        EditorDriver.answerValueDialog("Control");
        TestEnvironment.performAction("renameDiagram");
        assertEquals("Control", state.getName());

        TestEnvironment.focus(state);
        TestEnvironment.performAction("removeDiagram");
        assertEquals(1, root.getChildCount());
        // -1: the removed diagram has no tab left in the document's tabbed pane.
        assertEquals(-1, UMLEditor.getUMLPane().getTabIndexForDiagram(
                UMLEditor.getUMLPane().getJTabbedPane4Document(document), state));
    }

    @Test
    public void rootDiagramIsNotRemovedNorRenamedToATakenName() throws Exception {
        TestEnvironment.focus(root);
        TestEnvironment.performAction("newObjectDiagram");
        String name = root.getName();
        TestEnvironment.focus(root);
        // Removing the root is refused with a message, which is answered here.
        EditorDriver.answerMessage();
        TestEnvironment.performAction("removeDiagram");
        TestEnvironment.focus(root);
        // Tries the child diagram's name, which is taken, then accepts the message that follows.
        EditorDriver.answerValueDialog(((UMLObjectDiagram) root.getChildAt(0)).getName());
        EditorDriver.answerMessage();
        TestEnvironment.performAction("renameDiagram");
        assertSame(root, document.getChildAt(0));
        assertEquals(name, root.getName());
    }

}
