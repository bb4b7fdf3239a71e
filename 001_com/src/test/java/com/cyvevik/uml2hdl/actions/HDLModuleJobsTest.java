/*
 * Runs the File menu's HDL module, library import, example and image actions by name on the live
 * editor. Before each action, the test queues answers for the file chooser and the dialogs that
 * the action opens. Input files are written into a temporary folder. Imports copy files into
 * data/HDLlib or Documentlib under the working folder; the tests delete these copies afterwards
 * and then run loadDefaultLibrary. paletteObject searches a palette's graph model for a user
 * object with a given name. answerValue and answerDialogNoting register answers that only take
 * dialogs of the expected kind.
 */
package com.cyvevik.uml2hdl.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jgraph.pad.JGraphpadLibrary;
import com.cyvevik.uml2hdl.UMLEditor;
import com.cyvevik.uml2hdl.model.UMLDocument;
import com.cyvevik.uml2hdl.model.objects.DocumentObject;
import com.cyvevik.uml2hdl.model.objects.HDLObject;
import com.cyvevik.uml2hdl.model.objects.UMLObject;
import com.cyvevik.uml2hdl.parser.base.TokenManager;
import com.cyvevik.uml2hdl.parser.gui.HDLEditor;

import java.awt.Container;
import java.awt.image.BufferedImage;
import java.awt.print.Printable;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultGraphModel;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.TestRule;

import test.fixtures.TestEnvironment;

/**
 * The HDL module, document library, example and image jobs of the File menu, run by name as the
 * menu runs them, with the file dialogs answered as a user would.
 */
public class HDLModuleJobsTest {

    /**
     * Fixture rule named for the event thread; the actions and the checks operate on Swing
     * components.
     */
    @Rule
    public TestRule eventThread = TestEnvironment.onEventThread();

    /**
     * Holds the module and image files that each test writes, separate from the library folders.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        TestEnvironment.setUp();
        // Leaves a single fresh document open before every test.
        TestEnvironment.closeAllUMLDocuments();
        TestEnvironment.addDocument();
    }

    @Test
    public void openHDLModuleShowsItLaidOutAndFindSelectsInIt() throws Exception {
        // A one-line entity and architecture; opening the file lays it out over several indented
        // lines.
        File file = write("counter.vhd", "entity counter is port (clk : in bit; q : out bit); end counter;\n"
                + "architecture rtl of counter is begin q <= clk; end rtl;\n");

        // The file chooser's answer must be queued before the action that opens the chooser.
        EditorDriver.answerFileDialog(file);
        TestEnvironment.performAction("openHDLModule");
        HDLEditor hdlEditor = UMLEditor.getUMLPane().getActiveHDLEditor();
        String text = hdlEditor.getTextpane().getText();
        // Spaces before each line break and any carriage returns are removed, so the laid-out port
        // list can be compared with plain "\n" breaks.
        assertTrue(text, text.replaceAll(" *\r?\n", "\n").contains("entity counter is\n    port (\n        clk : in bit;"));

        // The answer for the find dialog's text field is queued before the find action runs.
        answerValue("architecture");
        TestEnvironment.performAction("find");
        // lastSelectionStart is private, so it is read through reflection; it must equal the first
        // offset of "architecture" in the shown text.
        Field start = HDLEditor.class.getDeclaredField("lastSelectionStart");
        start.setAccessible(true);
        assertEquals(text.indexOf("architecture"), start.getInt(hdlEditor));
    }

    @Test
    public void importHDLModuleCopiesItAndFillsThePalette() throws Exception {
        // A Verilog module with parameter W = 4 and inputs and outputs sized with W-1:0.
        File file = write("acc.v", "module acc #(parameter W = 4) (input clk, input [W-1:0] d, output [W-1:0] q);\n"
                + "endmodule\n");

        EditorDriver.answerFileDialog(file);
        // Closes the dialog that follows the import with OK.
        TestEnvironment.answerDialog("OK");
        TestEnvironment.performAction("importHDLModule");

        // The import copies the module into data/HDLlib, relative to the working folder.
        File copy = new File("data/HDLlib/acc.v");
        assertTrue(copy.exists());
        // Imported modules appear in the HDL palette under their name prefixed with three
        // underscores.
        HDLObject module = (HDLObject) paletteObject("HDLLibrary", "___acc");
        assertTrue(module.findInput("d") != null && module.findOutput("q") != null);
        // The parameter becomes a tag on the object that keeps its default value, "4".
        assertEquals("4", module.findTag("W").getValue());
        assertTrue(UMLEditor.getUMLPane().getActiveHDLEditor().getTextpane().getText().contains("module acc"));
        // Removes the copy and reloads the default library, so later tests see the library as it
        // was.
        copy.delete();
        TestEnvironment.performAction("loadDefaultLibrary");
    }

    /** A file without a module is refused, and the library file it was to replace stays. */
    @Test
    public void importHDLModuleRefusesAFileThatDoesNotParse() throws Exception {
        File library = new File("data/HDLlib/adder.v");
        // The shipped adder.v is read first, so the test can show that a refused import leaves it
        // byte for byte unchanged.
        byte[] before = Files.readAllBytes(library.toPath());
        File file = write("adder.v", "this is not verilog\n");

        EditorDriver.answerFileDialog(file);
        // "Yes" answers the question about the file being imported under the same name as a
        // library file.
        TestEnvironment.answerDialog("Yes");
        // Records the text of the plain message that the refused import shows.
        List<String> shown = answerDialogNoting("OK");
        TestEnvironment.performAction("importHDLModule");

        // Exactly one message was shown, and it gave the parse failure.
        assertEquals("[Empty or corrupt HDL file]", shown.toString());
        assertTrue(java.util.Arrays.equals(before, Files.readAllBytes(library.toPath())));
    }

    @Test
    public void importUMLDocumentAddsItToTheDocumentsPalette() throws Exception {
        File file = folder.newFile("Block.uml2hdl");
        // REPLACE_EXISTING is needed because newFile has already created the empty target file.
        Files.copy(new File("Documentlib/EmptyBlock.uml2hdl").toPath(), file.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);

        EditorDriver.answerFileDialog(file);
        TestEnvironment.answerDialog("OK");
        TestEnvironment.performAction("importUMLDocument");

        // The document is copied into Documentlib under its own file name and appears in the
        // document palette as ___Block.
        File copy = new File("Documentlib/Block.uml2hdl");
        assertTrue(copy.exists());
        assertTrue(paletteObject("DocumentLibrary", "___Block") instanceof DocumentObject);
        copy.delete();
        TestEnvironment.performAction("loadDefaultLibrary");
    }

    @Test
    public void openExamplesOpensTheExampleDocument() throws Exception {
        // The example path is made absolute before the file chooser receives it.
        EditorDriver.answerFileDialog(new File("data/examples/TwoMux.uml2hdl").getAbsoluteFile());
        TestEnvironment.performAction("openExamples");

        UMLDocument document = UMLEditor.getUMLPane().getActiveUMLDocument();
        assertTrue(document.toString(), document.getFilename().endsWith("TwoMux.uml2hdl"));
        // The example's root diagram holds exactly two objects.
        assertEquals(2, document.getRootDiagram().getUMLObjects().size());
    }

    /** Save image writes a PNG of the diagram; the HDL editor gives a printable page. */
    @Test
    public void saveImageWritesPngAndHDLEditorPrints() throws Exception {
        // An object is added first so the diagram has content to draw.
        TestEnvironment.addUMLObjectToActiveDiagram("Mux2");
        File png = new File(folder.getRoot(), "diagram.png");
        // Focus is requested on the graph, with a short pause, so saveImage runs with the diagram
        // focused.
        UMLEditor.getUMLPane().getActiveGraph().requestFocusInWindow();
        TestEnvironment.pause(300);
        EditorDriver.answerFileDialog(png);
        TestEnvironment.performAction("saveImage");
        // ImageIO reads the file back; a positive width shows a real PNG was written.
        assertTrue(ImageIO.read(png).getWidth() > 0);

        // The HDL editor is built on its own, outside any window.
        HDLEditor hdlEditor = new HDLEditor(null, true, com.cyvevik.uml2hdl.FileType.Verilog, true);
        hdlEditor.open("module m(a); input a; endmodule", new ArrayList<String>(), new ArrayList<String>());
        // The text pane is given a size, since it is not laid out inside a window.
        hdlEditor.getTextpane().setSize(500, 300);
        BufferedImage page = new BufferedImage(600, 850, BufferedImage.TYPE_INT_RGB);
        // Printing page 0 onto a 600x850 image must report that the page exists.
        assertEquals(Printable.PAGE_EXISTS, hdlEditor.getPrintable().print(page.createGraphics(),
                hdlEditor.getPageFormat(), 0));
        // with no html file beside the module only the viewer fails; the editor shows the module
        hdlEditor.openHTMLViewer(write("m.v", "module m(a); input a; endmodule").getPath(), false,
                TokenManager.ParserFileType.Verilog);
        assertTrue(hdlEditor.getTextpane().getText().contains("module m"));
    }

    /**
     * The writer is closed before returning, so the content is on disk before any action reads the
     * file.
     */
    private File write(String name, String text) throws Exception {
        File file = folder.newFile(name);
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
        return file;
    }

    /**
     * Returns null when no cell in the palette holds a UMLObject with that name; cells that are
     * not DefaultGraphCells are skipped.
     */
    private static Object paletteObject(String library, String name) {
        JGraphpadLibrary palette = (JGraphpadLibrary) UMLEditor.getJGraphEditor().getSettings().getObject(library);
        for (Object cell : DefaultGraphModel.getAll(palette.getGraphLayoutCache().getModel())) {
            Object object = cell instanceof DefaultGraphCell ? ((DefaultGraphCell) cell).getUserObject() : null;
            if (object instanceof UMLObject && ((UMLObject) object).getName().equals(name)) {
                return ((DefaultGraphCell) cell).getUserObject();
            }
        }
        return null;
    }

    /** Types the value into the next input dialog and presses OK. */
    private static void answerValue(final String value) {
        // The answer returns false for dialogs it does not recognise, leaving them for other
        // answers.
        EditorDriver.answer(new EditorDriver.Answer() {
            public boolean tryOn(Container dialog) {
                JTextField field = EditorDriver.find(dialog, JTextField.class);
                // A dialog that contains a file chooser is refused even though it has a text
                // field, so the answer only fills a plain input dialog.
                if (field == null || EditorDriver.find(dialog, JFileChooser.class) != null) {
                    return false;
                }
                field.setText(value);
                TestEnvironment.answerDialog("OK");
                return true;
            }
        });
    }

    /** Notes the message of the next dialog with this button and presses it. */
    private static List<String> answerDialogNoting(final String button) {
        // The list is still empty when returned and is filled only when the dialog appears during
        // the action, so it must be read after the action.
        final List<String> shown = new ArrayList<String>();
        EditorDriver.answer(new EditorDriver.Answer() {
            public boolean tryOn(Container dialog) {
                javax.swing.JOptionPane pane = EditorDriver.find(dialog, javax.swing.JOptionPane.class);
                // Only option panes of DEFAULT_OPTION type, i.e. plain messages, are taken; a
                // yes/no question is left to other answers.
                if (pane == null || pane.getOptionType() != javax.swing.JOptionPane.DEFAULT_OPTION) {
                    return false;
                }
                // The message is an Object, so String.valueOf turns it into text that can be
                // compared.
                shown.add(String.valueOf(pane.getMessage()));
                TestEnvironment.answerDialog(button);
                return true;
            }
        });
        return shown;
    }

}
