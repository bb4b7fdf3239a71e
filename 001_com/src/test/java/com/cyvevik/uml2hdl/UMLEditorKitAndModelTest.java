/*
 * Runs against the started editor. The first test adds a document with one object, writes it
 * through the editor model into memory and reads it back, comparing both as flat lists of diagram
 * and cell descriptions. The second test looks up a list of action names in the kit and checks
 * each one's type and name.
 */
package com.cyvevik.uml2hdl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvevik.uml2hdl.actions.UMLEditorFileAction;
import com.cyvevik.uml2hdl.actions.UMLEditorHelpAction;
import com.cyvevik.uml2hdl.model.UMLDiagram;
import com.cyvevik.uml2hdl.model.UMLDocument;
import com.jgraph.editor.JGraphEditorAction;
import com.jgraph.editor.JGraphEditorKit;
import com.jgraph.editor.JGraphEditorModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultGraphModel;
import org.junit.Test;
import org.junit.Rule;
import org.junit.rules.TestRule;

import test.fixtures.TestEnvironment;

/**
 * The started editor's model writes a document and reads it back with the same diagrams and
 * cells; its kit holds the project's actions under their names.
 */
public class UMLEditorKitAndModelTest {

    @Rule
    public TestRule eventThread = TestEnvironment.onEventThread();

    @Test
    public void documentIsWrittenAndReadBackWithTheSameDiagramsAndCells() throws Exception {
        TestEnvironment.setUp();
        TestEnvironment.closeAllUMLDocuments();
        TestEnvironment.addDocument();
        TestEnvironment.addUMLObjectToActiveDiagram("JohnsonCounter");
        JGraphEditorModel model = UMLEditor.getJGraphEditor().getModel();
        // The document added last is the model root's last child.
        UMLDocument document = (UMLDocument) model.getChild(model.getRoot(), model.getChildCount(model.getRoot()) - 1);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Round trip through a byte buffer, with no file involved.
        model.writeObject(document, out);
        UMLDocument back = (UMLDocument) model.readObject(new ByteArrayInputStream(out.toByteArray()));
        // More than one entry means the document holds more than a bare diagram, so the comparison
        // below checks real content.
        assertTrue(cells(document).size() > 1);
        // The lists are compared as strings, so order, diagram types and names, and the string
        // form of every cell value must all match; identity is not required.
        assertEquals(cells(document), cells(back));
    }

    @Test
    public void kitHoldsTheProjectsActionsByName() {
        TestEnvironment.setUp();
        JGraphEditorKit kit = UMLEditor.getJGraphEditor().getKit();
        // Each name must map to a file action whose own name matches the key it is registered
        // under.
        String[] fileActions = { "newDocument", "newObjectDiagram", "newStateDiagram", "removeDiagram",
                "renameDiagram", "open", "save", "saveAs", "saveAll", "close", "closeAll", "print", "pageSetup",
                "loadDefaultLibrary", "generate", "fieldLevelHelp", "refreshPalette", "importHDLModule",
                "openHDLModule", "importUMLDocument", "openExamples", "updateApplication", "help",
                "mailToHelpRequest", "mailToSuggestions", "mailToReportBug", "find", "findAgain", "findObject",
                "enableAutoPlacement", "enableUMLObjectRouting", "switchDocumentType", "addInputPad",
                "addOutputPad" };
        for (String name : fileActions) {
            JGraphEditorAction action = kit.getAction(name);
            assertTrue(name, action instanceof UMLEditorFileAction);
            assertEquals(name, action.getName());
        }
        assertTrue(kit.getAction("about") instanceof UMLEditorHelpAction);
    }

    /**
     * @return per diagram (in document order) its name and the classes of its cells' values
     */
    private static ArrayList<String> cells(UMLDocument document) {
        ArrayList<String> result = new ArrayList<String>();
        for (UMLDiagram diagram : document.getAllDiagrams()) {
            result.add(diagram.getClass().getSimpleName() + " " + diagram.getName());
            // Only root cells are listed, each cast to DefaultGraphCell; String.valueOf gives
            // "null" for a cell without a user object.
            for (Object cell : DefaultGraphModel.getRoots(diagram.getGraphLayoutCache().getModel())) {
                result.add(String.valueOf(((DefaultGraphCell) cell).getUserObject()));
            }
        }
        return result;
    }

}
