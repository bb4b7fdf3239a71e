/*
 * Exercises editing through the properties pane of a newly added document: the entity sheet of one
 * object, the document sheet with its pads, constants and HDL language, the two pad actions, and
 * the base converter used for constant values. Each test finds the live PropertySheetTable by
 * walking the Swing component tree of the editor stored under a settings key, looks up rows by
 * property name and starts cell editors as a click would. Dialogs those editors open are answered
 * through DialogFiller queues set up just before the triggering call. Results are checked on the
 * document model, not on the sheet.
 */
package com.cyvevik.uml2hdl.ui.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvevik.uml2hdl.FileType;
import com.cyvevik.uml2hdl.UMLEditor;
import com.cyvevik.uml2hdl.model.Constant;
import com.cyvevik.uml2hdl.model.UMLDocument;
import com.cyvevik.uml2hdl.model.objects.UMLObject;
import com.cyvevik.uml2hdl.model.objects.ports.InputPad;
import com.cyvevik.uml2hdl.model.objects.ports.OutputPad;
import com.cyvevik.uml2hdl.ui.BaseConverter;
import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertySheetTable;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.TestRule;

import test.fixtures.DialogFiller;
import test.fixtures.TestEnvironment;

/**
 * The selected object's and the document's properties edited in the properties pane and its
 * dialogs, and the "add input pad" / "add output pad" actions, in the started editor.
 */
public class PropertiesJobsTest {

    @Rule
    public TestRule eventThread = TestEnvironment.onEventThread();

    /**
     * Gives the language test an output directory that JUnit deletes after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The document added in setUp; every test checks its results on it.
     */
    private UMLDocument document;

    @Before
    public void setUp() {
        TestEnvironment.setUp();
        TestEnvironment.closeAllUMLDocuments();
        TestEnvironment.addDocument();
        document = UMLEditor.getPropertiesPane().getDocument();
    }

    @Test
    public void objectNameCommentAndTagAreEditedInTheSheet() throws Exception {
        // addObject returns the last object of the root diagram, which is the one just added.
        UMLObject counter = addObject("JohnsonCounter");
        PropertySheetTable sheet = sheet(PropertiesTabbedPane.KEY_UML_ENTITY_PROPERTIES_EDITOR);

        // The entity sheet shows the rows of the selected object, so the object is selected before
        // any row lookup.
        counter.select();
        sheet.editCellAt(row(sheet, "name"), 1);
        JTextField field = (JTextField) sheet.getEditorComponent();
        field.setText("jc");
        // postActionEvent commits the text as pressing Enter would, which is what stores the new
        // name.
        field.postActionEvent();
        // the sheet is rebuilt on the next event-queue turn, before the user's next click
        TestEnvironment.pause(100);
        // "..." of the pre comment row opens the comment dialog.
        DialogFiller.answer(new String[] { "OK", "counts q" });
        // The row is looked up again because the sheet was rebuilt after the rename, so earlier
        // row indices may no longer hold.
        sheet.editCellAt(row(sheet, "Pre Comment"), 1);
        button((Container) sheet.getEditorComponent(), "...").doClick();
        // The tag's "Add Constant" entry adds a constant to the document and sets the tag to it.
        DialogFiller.answer(new String[] { "OK", "W", "8" });
        sheet.editCellAt(row(sheet, "WIDTH"), 1);
        ((JComboBox) sheet.getEditorComponent()).setSelectedItem("Add Constant");

        assertEquals("jc", counter.getName());
        assertEquals("counts q", counter.getPreComment());
        Constant width = document.getConstantByName("W");
        assertEquals("8", width.getValue());
        // The tag now refers to the constant itself, and output q takes its width from it: 8.
        assertEquals(width, counter.findTag("WIDTH").getValue());
        assertEquals(8, counter.findOutput("q").getWidth());
    }

    @Test
    public void padsConstantsAndLanguageAreSetInTheDocument() throws Exception {
        DialogFiller.answer(new String[] { "OK", "clk" });
        TestEnvironment.performAction("addInputPad");
        DialogFiller.answer(new String[] { "OK", "dout" });
        TestEnvironment.performAction("addOutputPad");

        // The document sheet's "Add" row of the constants opens the constant dialog.
        PropertySheetTable sheet = sheet(PropertiesTabbedPane.KEY_DOCUMENT_PROPERTIES_PANE);
        DialogFiller.answer(new String[] { "OK", "DEPTH", "16" });
        // The constants section of the document sheet holds a Constant with an empty name;
        // starting an edit on that row is the "Add" click. The loop breaks at the first such row
        // so the dialog opens only once.
        for (int row = 0; row < sheet.getRowCount(); row++) {
            Property property = sheet.getSheetModel().getPropertyAt(row);
            if (property != null && property.getValue() instanceof Constant
                    && ((Constant) property.getValue()).getName().isEmpty()) {
                sheet.editCellAt(row, 1);
                break;
            }
        }

        // names renders a pad collection as a list string, for example "[clk]".
        assertEquals("[clk]", names(document.getRootDiagram().getInputPads()));
        assertEquals("[dout]", names(document.getRootDiagram().getOutputPads()));
        assertEquals("16", document.getConstantByName("DEPTH").getValue());
        // The sheet was rebuilt with the new rows.
        row(sheet, "DEPTH");
        // row throws AssertionError when a name is missing, so these two calls check that the
        // rebuilt sheet has a row for the new constant and one for the pad under its display name.
        row(sheet, document.getRootDiagram().getInputPads().iterator().next().getDisplayName());

        // The HDL Language row switches the type and logs it, into an output folder not made yet.
        File output = new File(folder.getRoot(), "output");
        // The output folder does not exist yet, so the log below can only be read if switching the
        // language creates it.
        document.setHdlOutputDirectory(output.getPath());
        FileType old = document.getHDLType();
        // Whatever language the new document started in, the test switches to the other one, so
        // the switch always changes the type.
        FileType other = old == FileType.VHDL ? FileType.Verilog : FileType.VHDL;
        sheet.editCellAt(row(sheet, "HDL Language"), 1);
        ((JComboBox) sheet.getEditorComponent()).setSelectedItem(other);
        assertEquals(other, document.getHDLType());
        String log = new String(Files.readAllBytes(new File(output, "ConversionLog.txt").toPath()));
        // The expected text keeps the two spaces after "from"; the log is passed as the failure
        // message to show what was written instead.
        assertTrue(log, log.contains("Converted from  " + old + " to " + other));
    }

    @Test
    public void takenPadNameIsReportedAndNotAdded() {
        DialogFiller.answer(new String[] { "OK", "clk" });
        TestEnvironment.performAction("addInputPad");
        // The second add answers the name dialog with the taken name, then the error box with OK;
        // index 1 is that box's message.
        List<String> shown = DialogFiller.answer(new String[] { "OK", "clk" }, new String[] { "OK" });
        TestEnvironment.performAction("addInputPad");

        // The refused name leaves a single input pad.
        assertEquals(1, document.getRootDiagram().getInputPads().size());
        assertTrue(shown.get(1), shown.get(1).contains("\"clk\" is already used"));
    }

    private static String names(Collection<? extends Object> pads) {
        List<String> names = new ArrayList<String>();
        for (Object pad : pads) {
            // Each element is read as an InputPad when it is one, and as an OutputPad otherwise.
            names.add(pad instanceof InputPad ? ((InputPad) pad).getName() : ((OutputPad) pad).getName());
        }
        return names.toString();
    }

    private UMLObject addObject(String className) {
        TestEnvironment.addUMLObjectToActiveDiagram(className);
        List<UMLObject> objects = document.getRootDiagram().getUMLObjects();
        return objects.get(objects.size() - 1);
    }

    private static PropertySheetTable sheet(String key) {
        Object editor = UMLEditor.getJGraphEditor().getSettings().getObject(key);
        // The settings object is either an entity editor or the document editor; both expose a
        // panel, and the sheet is the first PropertySheetTable found in it.
        Container panel = editor instanceof UMLEntityEditor ? ((UMLEntityEditor) editor).getPanel()
                : ((com.cyvevik.uml2hdl.ui.editors.document.UMLDocumentEditor) editor).getPanel();
        return find(panel, PropertySheetTable.class);
    }

    /**
     * Linear scan for the first row whose property has this name; rows without a property are
     * skipped.
     */
    private static int row(PropertySheetTable sheet, String name) {
        for (int row = 0; row < sheet.getRowCount(); row++) {
            Property property = sheet.getSheetModel().getPropertyAt(row);
            if (property != null && name.equals(property.getName())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static AbstractButton button(Container container, String text) {
        // Returns the first button in depth-first order whose text equals the given text.
        for (AbstractButton button : findAll(container, AbstractButton.class)) {
            if (text.equals(button.getText())) {
                return button;
            }
        }
        throw new AssertionError("no button " + text);
    }

    private static <T> T find(Container container, Class<T> type) {
        // Throws IndexOutOfBoundsException when nothing of the type is found.
        return findAll(container, type).get(0);
    }

    /**
     * Pre-order depth-first search: a matching container is added before any match inside it, so
     * find gets the outermost, earliest component.
     */
    private static <T> List<T> findAll(Container container, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                found.add(type.cast(component));
            }
            if (component instanceof Container) {
                found.addAll(findAll((Container) component, type));
            }
        }
        return found;
    }

    /**
     * A value the constant dialog showed in hex converts back to decimal, and a constant stored
     * with it has that value.
     */
    @Test
    public void constantShownInHexConvertsBackToDecimal() {
        // -1 in hex is shown as its 32-bit two's complement, ffffffff.
        String hex = BaseConverter.ConvertBase("-1", BaseConverter.NUMERIC_BASIS.DEC, BaseConverter.NUMERIC_BASIS.HEX);
        assertEquals("ffffffff", hex);
        // Converting back must give -1, not 4294967295, and a constant built from the hex text
        // must hold the int -1.
        assertEquals("-1", BaseConverter.ConvertBase(hex, BaseConverter.NUMERIC_BASIS.HEX, BaseConverter.NUMERIC_BASIS.DEC));
        assertEquals(-1, new Constant("M", hex, BaseConverter.NUMERIC_BASIS.HEX).getIntValue());
    }
}
