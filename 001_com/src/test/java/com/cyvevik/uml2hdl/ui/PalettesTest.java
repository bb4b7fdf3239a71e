package com.cyvevik.uml2hdl.ui;

import com.jgraph.editor.JGraphEditorModel;
import com.cyvevik.uml2hdl.UMLEditor;
import com.cyvevik.uml2hdl.model.UMLDocument;
import com.cyvevik.uml2hdl.model.UMLEntity;
import com.cyvevik.uml2hdl.model.objects.UMLObject;
import com.cyvevik.uml2hdl.model.objects.UMLObjectDiagram;

import java.awt.Point;
import java.awt.datatransfer.Clipboard;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JToolTip;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

import org.jgraph.JGraph;
import org.jgraph.graph.DefaultGraphCell;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.junit.Rule;
import org.junit.rules.TestRule;

import test.fixtures.TestEnvironment;

/**
 * The palettes list the primitives (data/templates), the HDL modules (data/HDLlib) and the
 * documents (Documentlib); an entry dragged into an object diagram becomes an object there.
 */
public class PalettesTest {

    /**
     * The editor's actions and Swing components run on the event thread.
     */
    @Rule
    public TestRule eventThread = TestEnvironment.onEventThread();

    @Before
    public void newDocument() {
        // Each test starts from one new document whose active diagram is an object diagram.
        TestEnvironment.closeAllUMLDocuments();
        TestEnvironment.addDocument();
    }

    @Test
    public void testDroppedPaletteEntriesBecomeObjectsWithPortsAndTags() throws Exception {
        UMLLibraryPane classes = showPalette(LibraryPaneContainer.LibraryType.UML_CLASSES_LIBRARY);
        // The entries are listed in the order the palette shows them.
        Assert.assertEquals(Arrays.asList("JohnsonCounter", "Mux2", "Register"), entryNames(classes));
        UMLLibraryPane modules = showPalette(LibraryPaneContainer.LibraryType.HDL_LIBRARY);
        Assert.assertEquals(Arrays.asList("adder.v", "comparator.vhd"), entryNames(modules));

        JGraph graph = UMLEditor.getUMLPane().getActiveGraph();
        UMLObjectDiagram diagram = (UMLObjectDiagram) UMLEditor.getUMLPane().getActiveUMLDiagramPane().getDiagram();
        drop(classes, "JohnsonCounter", graph);
        drop(modules, "adder.v", graph);

        UMLObject counter = diagram.getUMLObjects().get(0);
        // A dropped object's name is its class name followed by a number, here 1 for the first.
        Assert.assertEquals("JohnsonCounter1", counter.getName());
        Assert.assertEquals(Arrays.asList("rst", "clk"), names(counter.getInputs()));
        Assert.assertEquals(Arrays.asList("q"), names(counter.getOutputs()));
        Assert.assertEquals("WIDTH", counter.getTags().get(0).getName());
        // A dropped HDL module is listed among the HDL objects, not the UML objects.
        UMLObject adder = diagram.getHDLObjects().get(0);
        Assert.assertEquals(Arrays.asList("a", "b"), names(adder.getInputs()));
        // The inout carry of adder.v is listed among the outputs.
        Assert.assertEquals(Arrays.asList("sum", "carry"), names(adder.getOutputs()));
    }

    /**
     * A document saved into Documentlib shows in the Documents palette after "refresh palette",
     * and dropped into another document it becomes an object with the saved document's
     * constants as tags.
     */
    @Test
    public void testRefreshPaletteListsSavedDocument() throws Exception {
        // The path is relative to the working directory, the Documentlib the Documents palette
        // lists.
        File saved = new File("Documentlib/Counter8.uml2hdl");
        saved.getParentFile().mkdirs();
        UMLDocument document = UMLEditor.getUMLPane().getActiveUMLDocument();
        JGraphEditorModel model = UMLEditor.getJGraphEditor().getModel();
        OutputStream out = model.getOutputStream(saved.getPath());
        model.writeObject(document, out);
        out.close();
        try {
            // refreshPalette shows a message that is answered with OK.
            TestEnvironment.answerDialog("OK");
            TestEnvironment.performAction("refreshPalette");
            UMLLibraryPane documents = showPalette(LibraryPaneContainer.LibraryType.UML_DOCS_LIBRARY);
            Assert.assertTrue(entryNames(documents).contains("Counter8"));

            TestEnvironment.addDocument();
            UMLObjectDiagram diagram = (UMLObjectDiagram) UMLEditor.getUMLPane().getActiveUMLDiagramPane().getDiagram();
            drop(documents, "Counter8", UMLEditor.getUMLPane().getActiveGraph());
            UMLObject object = diagram.getDocumentObjects().get(0);
            // The object's name is the document name followed by 1.
            Assert.assertEquals("Counter81", object.getName());
            // The tags follow the order of the saved document's constant keys.
            Assert.assertEquals(new ArrayList<String>(document.getConstants().keySet()), names(object.getTags()));
        } finally {
            // Deleting the file and reloading the libraries keeps Counter8 out of later tests'
            // palettes, which the last assertion checks.
            saved.delete();
            TestEnvironment.performAction("loadDefaultLibrary");
        }
        Assert.assertFalse(entryNames(showPalette(LibraryPaneContainer.LibraryType.UML_DOCS_LIBRARY)).contains("Counter8"));
    }

    /**
     * A file in Documentlib that is no document is offered for deletion while the libraries load;
     * "Delete" removes it and the palette leaves it out.
     */
    @Test
    public void testCorruptLibraryDocumentIsDeletedOnRequest() throws Exception {
        File corrupt = new File("Documentlib/Broken.uml2hdl");
        corrupt.getParentFile().mkdirs();
        FileWriter writer = new FileWriter(corrupt);
        writer.write("no document");
        writer.close();
        // The answer is set before loading, because the deletion question is asked while the
        // libraries load.
        TestEnvironment.answerDialog("Delete");
        TestEnvironment.performAction("loadDefaultLibrary");
        Assert.assertFalse(corrupt.exists());
        Assert.assertFalse(entryNames(showPalette(LibraryPaneContainer.LibraryType.UML_DOCS_LIBRARY)).contains("Broken"));
    }

    /**
     * Each palette makes its own preview tooltip; the preview of a UML Classes entry and of an
     * HDL Modules entry paints in its shown tooltip, as a hover shows it.
     */
    @Test
    public void testPreviewTooltipsOfEachPalettePaint() throws Exception {
        for (LibraryPaneContainer.LibraryType type : Arrays.asList(LibraryPaneContainer.LibraryType.UML_CLASSES_LIBRARY,
                LibraryPaneContainer.LibraryType.HDL_LIBRARY)) {
            UMLLibraryPane pane = showPalette(type);
            pane.getRootPane().validate();
            Point point = entryPoint(pane, 0);
            // A mouse move over the first entry asks where its tooltip goes, as a hover does.
            Point location = pane.getToolTipLocation(new MouseEvent(pane, MouseEvent.MOUSE_MOVED,
                    System.currentTimeMillis(), 0, point.x, point.y, 0, false));
            // on an entry, the tooltip is placed left of the pane
            Assert.assertTrue(location.x < 0);
            JToolTip tip = pane.createToolTip();
            // getPopup takes screen coordinates, while the location is relative to the pane.
            SwingUtilities.convertPointToScreen(location, pane);
            Popup popup = PopupFactory.getSharedInstance().getPopup(pane, tip, location.x, location.y);
            popup.show();
            try {
                // painted as the repaint manager paints a shown tooltip
                RepaintManager.currentManager(tip).addDirtyRegion(tip, 0, 0, tip.getWidth(), tip.getHeight());
                RepaintManager.currentManager(tip).paintDirtyRegions();
            } finally {
                // The popup is hidden even if painting throws, so no popup is left open for later
                // tests.
                popup.hide();
            }
        }
    }

    /** Selects the palette's tab and returns its pane. */
    private static UMLLibraryPane showPalette(LibraryPaneContainer.LibraryType type) {
        LibraryPaneContainer palettes = (LibraryPaneContainer) UMLEditor.getJGraphEditor().getSettings()
                .getObject("PalettePane");
        palettes.setSelectedLibrary(type);
        // Each palette tab holds a scroll pane whose view is the library pane.
        return (UMLLibraryPane) ((JScrollPane) palettes.getSelectedComponent()).getViewport().getView();
    }

    /** Names of the palette's entries, in the order shown. */
    private static List<String> entryNames(UMLLibraryPane pane) {
        List<String> names = new ArrayList<String>();
        for (Object cell : pane.getBackingGraph().getRoots()) {
            Object entry = ((DefaultGraphCell) cell).getUserObject();
            // An entry's name is the class name of its object, not the object's own name.
            names.add(((UMLObject) entry).getClazz().getName());
        }
        return names;
    }

    private static List<String> names(List<? extends UMLEntity> entities) {
        List<String> names = new ArrayList<String>();
        for (UMLEntity entity : entities) {
            names.add(entity.getName());
        }
        return names;
    }

    /**
     * Presses the mouse on the entry, as a drag starts, and passes what the pane exports to the
     * graph's transfer handler, as the drop does.
     */
    private static void drop(UMLLibraryPane pane, String className, JGraph graph) throws Exception {
        // If the name is missing, the index is -1 and entryPoint throws an AssertionError.
        int index = entryNames(pane).indexOf(className);
        Clipboard transfer = new Clipboard("drag");
        // The pane is laid out first. An unsized pane has no pixel for entryPoint to find.
        pane.getRootPane().validate();
        Point point = entryPoint(pane, index);
        pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                MouseEvent.BUTTON1_DOWN_MASK, point.x, point.y, 1, false, MouseEvent.BUTTON1));
        pane.getTransferHandler().exportToClipboard(pane, transfer, TransferHandler.COPY);
        // The exported contents go straight to the graph's import, with no real drag gesture.
        graph.getTransferHandler().importData(graph, transfer.getContents(null));
    }

    private static Point entryPoint(UMLLibraryPane pane, int index) {
        // Pixels are scanned row by row, and the first one showing the entry is returned.
        for (int y = 0; y < pane.getHeight(); y++) {
            for (int x = 0; x < pane.getWidth(); x++) {
                if (pane.getIndexAt(x, y) == index) {
                    return new Point(x, y);
                }
            }
        }
        throw new AssertionError("no entry " + index);
    }

    /**
     * A preview tooltip's minimum size is its preferred size, as a heavy-weight popup asks for it
     * when the tooltip is shown outside the editor's window.
     */
    @Test
    public void testPreviewTooltipMinimumSizeIsItsPreferredSize() throws Exception {
        UMLLibraryPane pane = showPalette(LibraryPaneContainer.LibraryType.UML_CLASSES_LIBRARY);
        pane.getRootPane().validate();
        Point point = entryPoint(pane, 0);
        // The location is asked for before the tooltip is created, in the order a hover uses.
        pane.getToolTipLocation(new MouseEvent(pane, MouseEvent.MOUSE_MOVED,
                System.currentTimeMillis(), 0, point.x, point.y, 0, false));
        JToolTip tip = pane.createToolTip();
        Assert.assertEquals(tip.getPreferredSize(), tip.getMinimumSize());
    }
}
