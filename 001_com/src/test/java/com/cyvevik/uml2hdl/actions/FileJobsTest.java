/*
 * Drives the editor's File actions end to end on one fresh document that setUp builds with a new
 * state diagram added. Each action runs by name with the first diagram of the most recent document
 * focused. File and confirm dialogs are answered ahead of time through EditorDriver and
 * TestEnvironment. Files go into a per-test temporary folder. After a save, close and reopen,
 * assertSameDiagrams compares the reopened document with the in-memory one, which keeps its
 * diagrams after being closed.
 */
package com.cyvevik.uml2hdl.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cyvevik.uml2hdl.UMLEditor;
import com.cyvevik.uml2hdl.model.UMLDiagram;
import com.cyvevik.uml2hdl.model.UMLDocument;
import com.cyvevik.uml2hdl.model.objects.DocumentClass;
import com.cyvevik.uml2hdl.model.objects.UMLObject;
import com.cyvevik.uml2hdl.model.states.UMLStateDiagram;
import com.jgraph.editor.JGraphEditorModel;
import com.jgraph.editor.JGraphEditorResources;
import com.jgraph.pad.factory.JGraphpadOpenRecentMenu;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.MenuElement;

import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphConstants;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.TestRule;

import test.fixtures.TestEnvironment;

/**
 * Save, save as, open (plain and gzipped), close, close all, save all and the recent-files menu,
 * as the File menu does them in the started editor.
 */
public class FileJobsTest {

    @Rule
    public TestRule eventThread = TestEnvironment.onEventThread();

    /**
     * JUnit deletes this folder and everything saved into it after each test, so file names can
     * repeat across tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private JGraphEditorModel model;

    private UMLDocument document;

    @Before
    public void setUp() throws Exception {
        TestEnvironment.setUp();
        // All documents are closed before one is added, so EditorDriver.lastDocument() below is
        // the document made here.
        TestEnvironment.closeAllUMLDocuments();
        TestEnvironment.addDocument();
        model = UMLEditor.getJGraphEditor().getModel();
        document = EditorDriver.lastDocument();
        TestEnvironment.focus((UMLDiagram) document.getChildAt(0));
        // The added diagram leaves the document modified, which
        // closingAModifiedDocumentAsksToSaveIt asserts before doing anything else.
        TestEnvironment.performAction("newStateDiagram");
    }

    @Test
    public void savedAsGzipClosedAndReopenedFromTheRecentFilesMenu() throws Exception {
        File file = new File(folder.getRoot(), "counter.uml2hdl.gz");
        // The answer is queued before the action, so the save dialog the action opens returns this
        // file with no user input.
        EditorDriver.answerFileDialog(file);
        perform("saveAs");
        assertEquals(file.getAbsolutePath(), document.getFilename());
        assertFalse(document.isModified());
        FileInputStream in = new FileInputStream(file);
        // Every gzip stream starts with the byte 0x1f, so this shows that the ".gz" name made the
        // save compress the file.
        assertEquals(0x1f, in.read());
        in.close();

        perform("close");
        assertNull(model.getFileByFilename(file.getAbsolutePath()));

        // The label is looked up from the resources rather than written here, so the search
        // matches whatever text the menu bar shows.
        JMenu recent = findMenu(JGraphEditorResources.getString(JGraphpadOpenRecentMenu.KEY_MENULABEL),
                ((JFrame) UMLEditor.getMainWindow()).getJMenuBar());
        recent.setSelected(true);
        // The first item is expected to be the file that was just closed; clicking it opens that
        // file again.
        recent.getItem(0).doClick();
        recent.setSelected(false);
        assertSameDiagrams(document, (UMLDocument) model.getFileByFilename(file.getAbsolutePath()));
    }

    @Test
    public void savedOpenedAndSavedAllAfterAChange() throws Exception {
        // The name has no extension; the save appends ".uml2hdl", as the filename asserted below
        // shows.
        File file = new File(folder.getRoot(), "counter");
        EditorDriver.answerFileDialog(file);
        perform("save");
        String filename = file.getAbsolutePath() + ".uml2hdl";
        assertEquals(filename, document.getFilename());

        // Nothing has changed since the save, so the test queues no confirm answer for closeAll.
        perform("closeAll");
        assertNull(model.getFileByFilename(filename));
        EditorDriver.answerFileDialog(new File(filename));
        TestEnvironment.performAction("open");
        UMLDocument opened = (UMLDocument) model.getFileByFilename(filename);
        assertSameDiagrams(document, opened);

        TestEnvironment.focus((UMLDiagram) opened.getChildAt(0));
        // Adding a third diagram marks the reopened document modified, which gives saveAll
        // something to write.
        TestEnvironment.performAction("newObjectDiagram");
        assertTrue(opened.isModified());
        TestEnvironment.performAction("saveAll");
        assertFalse(opened.isModified());
        perform("close");
        // readFile reads the file from disk again, so a count of three proves that saveAll wrote
        // the new diagram.
        assertEquals(3, ((UMLDocument) model.readFile(filename)).getAllDiagrams().size());
    }

    /**
     * The saved file names an object's document class only; reopened, the object takes the
     * library's class of that name, with no error dialog.
     */
    @Test
    public void reopenedDocumentObjectTakesTheLibraryClass() throws Exception {
        AttributeMap attrs = new AttributeMap();
        // The bounds are x 10, y 10, width 110 and height 25.
        GraphConstants.setBounds(attrs, attrs.createRect(10, 10, 110, 25));
        TestEnvironment.focus((UMLDiagram) document.getChildAt(0)).getGraphLayoutCache()
                .insert(new DefaultGraphCell(DocumentClass.library.get("EmptyBlock").createInstance(), attrs));
        File file = new File(folder.getRoot(), "block.uml2hdl");
        EditorDriver.answerFileDialog(file);
        perform("saveAs");
        perform("close");

        EditorDriver.answerFileDialog(file);
        TestEnvironment.performAction("open");
        UMLObject block = ((UMLDocument) model.getFileByFilename(file.getAbsolutePath())).getRootDiagram()
                .getDocumentObjects().get(0);
        assertEquals("EmptyBlock1", block.getName());
        // assertSame checks identity: the reopened object must hold the library's own class
        // instance, not an equal copy of it.
        assertSame(DocumentClass.library.get("EmptyBlock"), block.getClazz());
        assertNotNull(((DocumentClass) block.getClazz()).getDocument());
    }

    @Test
    public void closingAModifiedDocumentAsksToSaveIt() throws Exception {
        assertTrue(document.isModified());
        // Cancel keeps the modified document open. The later No closes it without saving, after
        // which it has no parent.
        TestEnvironment.answerDialog("Cancel");
        perform("close");
        assertSame(document, EditorDriver.lastDocument());
        TestEnvironment.answerDialog("No");
        perform("close");
        assertNull(document.getParent());
    }

    private void perform(String action) throws Exception {
        // This always targets the last document, so after an open the action hits the reopened
        // document rather than the original one.
        TestEnvironment.focus((UMLDiagram) EditorDriver.lastDocument().getChildAt(0));
        TestEnvironment.performAction(action);
    }

    private void assertSameDiagrams(UMLDocument saved, UMLDocument opened) {
        assertNotNull(opened);
        assertEquals(saved.getAllDiagrams().size(), opened.getAllDiagrams().size());
        UMLStateDiagram state = (UMLStateDiagram) opened.getAllDiagrams().get(0);
        assertEquals(saved.getAllDiagrams().get(0).getName(), state.getName());
        // The reopened first diagram's graph model must hold three root cells, as the saved one
        // did.
        assertEquals(3, state.getGraphLayoutCache().getModel().getRootCount());
    }

    private static JMenu findMenu(String text, MenuElement parent) {
        // Depth-first search. A menu bar's sub-elements are its menus, a menu's sub-element is its
        // popup, and a popup's sub-elements are its items. The first menu whose text matches is
        // returned, or null if none does.
        for (MenuElement element : parent.getSubElements()) {
            Component component = element.getComponent();
            if (component instanceof JMenu && text.equals(((JMenu) component).getText())) {
                return (JMenu) component;
            }
            JMenu found = findMenu(text, element);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

}
