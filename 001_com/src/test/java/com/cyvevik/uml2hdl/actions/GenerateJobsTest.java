/*
 * Drives the running editor through the test fixtures. Each test starts from one fresh document
 * whose root diagram holds a JohnsonCounter, a Mux2, a Register, an adder from the HDL library and
 * a new state diagram. The test types link expressions and guards into that document, runs the
 * generate action, and checks the HDL file written into a temporary folder and the text of the
 * generation console. The link and guard helpers do what the expression dialog does: clone the
 * current expression, parse the text into the clone in the document's current HDL type, then set
 * the clone back. Because link parses with the type read at that moment, each test sets the HDL
 * type before linking.
 */
package com.cyvevik.uml2hdl.actions;

import com.cyvevik.uml2hdl.FileType;
import com.cyvevik.uml2hdl.UMLEditor;
import com.cyvevik.uml2hdl.model.UMLDocument;
import com.cyvevik.uml2hdl.model.UMLExpression;
import com.cyvevik.uml2hdl.model.UMLStateExpression;
import com.cyvevik.uml2hdl.model.UMLTransitionGuard;
import com.cyvevik.uml2hdl.model.objects.HDLClass;
import com.cyvevik.uml2hdl.model.objects.UMLObject;
import com.cyvevik.uml2hdl.model.objects.UMLObjectDiagram;
import com.cyvevik.uml2hdl.model.objects.ports.InputPort;
import com.cyvevik.uml2hdl.model.states.UMLState;
import com.cyvevik.uml2hdl.model.states.UMLStateDiagram;
import com.cyvevik.uml2hdl.model.states.UMLTransition;
import com.cyvevik.uml2hdl.pad.UMLGraphLayoutCache;
import com.cyvevik.uml2hdl.ui.UMLStateEdge;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;

import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphModel;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.TestRule;

import test.fixtures.TestEnvironment;

/**
 * Generate and switch document type from the started editor: a document with the three class
 * templates, the adder of the HDL library, a state machine and link expressions.
 */
public class GenerateJobsTest {

    /**
     * Rule from the fixtures named for the event thread; the tests touch the editor's Swing
     * components directly.
     */
    @Rule
    public TestRule eventThread = TestEnvironment.onEventThread();

    /**
     * Gives each test an empty folder, which becomes the HDL output directory, so the
     * file-existence checks only see what that test generated.
     */
    @Rule
    public TemporaryFolder output = new TemporaryFolder();

    /**
     * The active document created in setUp; generate() writes its HDL and link() parses in its
     * current type.
     */
    private UMLDocument document;
    /**
     * Root diagram of the document, where the objects are placed and where link(String, ...) looks
     * up objects by name.
     */
    private UMLObjectDiagram root;

    @Before
    public void setUp() throws Exception {
        TestEnvironment.setUp();
        // Closing every open document first means the document added next is the active one read
        // on the following line.
        TestEnvironment.closeAllUMLDocuments();
        TestEnvironment.addDocument();
        document = UMLEditor.getUMLPane().getActiveUMLDocument();
        // Points generation at the temporary folder, so read() and the existence checks look
        // there.
        document.setHdlOutputDirectory(output.getRoot().getPath());
        root = document.getRootDiagram();
        TestEnvironment.focus(root);
        // The tests later refer to these three objects as JohnsonCounter1, Mux21 and Register1.
        TestEnvironment.addUMLObjectToActiveDiagram("JohnsonCounter");
        TestEnvironment.addUMLObjectToActiveDiagram("Mux2");
        TestEnvironment.addUMLObjectToActiveDiagram("Register");
        // The adder is inserted as a plain graph cell at bounds 200,200 with size 110x25, holding
        // an instance of the library class keyed "adder.v"; the tests call it adder1.
        AttributeMap attrs = new AttributeMap();
        GraphConstants.setBounds(attrs, attrs.createRect(200, 200, 110, 25));
        UMLEditor.getUMLPane().getActiveGraph().getGraphLayoutCache()
                .insert(new DefaultGraphCell(HDLClass.library.get("adder.v").createInstance(), attrs));
        // The new state diagram becomes the root's first direct child, which guard() reads at
        // index 0 and which makes a later object diagram index 1.
        TestEnvironment.performAction("newStateDiagram");
    }

    @Test
    public void generateWritesTheFormattedFileAndReportsInTheConsole() throws Exception {
        document.setHDLType(FileType.VHDL);
        // References take the form port:object:diagram, and "(0)" is VHDL index syntax; the
        // generated HDL renames each reference to port_object, e.g. carry_adder1.
        link("Mux21", "sel", "carry:adder1:RootDiagram and q:JohnsonCounter1:RootDiagram(0)", false);
        link("adder1", "a", "q:Register1:RootDiagram and q:JohnsonCounter1:RootDiagram", false);
        link("Register1", "d", "sum:adder1:RootDiagram", false);
        guard("not Clear");
        generate();
        String vhdl = read("RootDiagram.vhd");
        // typed in the document's language only, the links and the guard reach the HDL
        Assert.assertTrue(vhdl, vhdl.contains("sel_Mux21 <= carry_adder1 and q_JohnsonCounter1(0) ;"));
        Assert.assertTrue(vhdl, vhdl.contains("q_Register1 <= sum_adder1 ;"));
        Assert.assertTrue(vhdl, vhdl.contains("if( not Clear_StateDiagram1 ='1' ) then"));
        // sel was linked, so it must not appear in the console's list of unassigned inputs.
        Assert.assertFalse(console(), console().contains("UnAssigned Input: sel_Mux21"));
        // The generated synchronous process is sensitive to the JohnsonCounter's clk and rst.
        Assert.assertTrue(vhdl, vhdl.contains("\n    process ( clk_JohnsonCounter1 , rst_JohnsonCounter1 ) \n    begin"));
        Assert.assertTrue(vhdl, vhdl.contains("currentState_StateDiagram1 <= nextState_StateDiagram1;"));
        // The adder becomes an entity instance whose port a receives the linked expression.
        Assert.assertTrue(vhdl, vhdl.contains("adder1_inst  : entity work.adder \n        port map(\n"
                + "            a => q_Register1 and q_JohnsonCounter1 ,"));
        // console() joins the trimmed lines with single spaces, so a message that spans several
        // list lines can be matched as one string.
        Assert.assertTrue(console(), console().contains("[INFO] Generating RootDiagram.vhd GENERATION SUCCESSFUL"));
    }

    @Test
    public void linksAndGuardTypedInVerilogReachTheVerilog() throws Exception {
        document.setHDLType(FileType.Verilog);
        // In Verilog, ^ stays as exclusive-or, and the d input of Register1 is fed back from its
        // own q.
        link("Register1", "d", "q:Register1:RootDiagram ^ q:JohnsonCounter1:RootDiagram", false);
        guard("Clear == 1'b0");
        generate();
        String verilog = read("RootDiagram.v");
        Assert.assertTrue(verilog, verilog.contains("assign d_Register1 = q_Register1 ^ q_JohnsonCounter1 ;\n"));
        // The sized literal 1'b0 passes through the guard unchanged, while Clear gets the state
        // diagram's suffix.
        Assert.assertTrue(verilog, verilog.contains("if( Clear_StateDiagram1 == 1'b0 ) begin"));
        Assert.assertFalse(console(), console().contains("UnAssigned Input: d_Register1"));
    }

    @Test
    public void switchingTheTypeTranslatesExpressionsAndTheNextGenerationWritesVerilog() throws Exception {
        document.setHDLType(FileType.VHDL);
        // typed with the dialog's translation box ticked
        InputPort sel = link("Mux21", "sel", "carry:adder1:RootDiagram and q:JohnsonCounter1:RootDiagram(0)", true);
        TestEnvironment.performAction("switchDocumentType");
        Assert.assertEquals(FileType.Verilog, document.getHDLType());
        // The switch rewrites VHDL "and" to "&" and the index "(0)" to "[0]" inside the stored
        // link expression itself.
        Assert.assertEquals("carry:adder1:RootDiagram & q:JohnsonCounter1:RootDiagram[0]", sel.getLinkExpression().toString());
        generate();
        String verilog = read("RootDiagram.v");
        Assert.assertTrue(verilog, verilog.contains("assign sel_Mux21 = carry_adder1 & q_JohnsonCounter1[0] ;"));
        // Only the Verilog file exists afterwards, so generation writes only the document's
        // current language.
        Assert.assertFalse(new File(output.getRoot(), "RootDiagram.vhd").exists());
    }

    @Test
    public void aDiagramWithAnErrorIsReportedAndNoFileIsWritten() throws Exception {
        document.setHDLType(FileType.Verilog);
        // the expression dialog keeps what was typed, even with its syntax error
        link("Mux21", "sel", "q:JohnsonCounter1:RootDiagram +", false);
        generate();
        Assert.assertTrue(console(), console().contains("[WARNING] Failed To Generate RootDiagram.v GENERATION FAILED due to :"));
        // A failed generation must not leave a partial file behind.
        Assert.assertFalse(new File(output.getRoot(), "RootDiagram.v").exists());
    }

    /**
     * Deleting a Register and then a JohnsonCounter of a sub-diagram, where a Mux2 there reads the
     * counter: refusing the question keeps the Register's link to the root's counter.
     */
    @Test
    public void aRefusedDeletionKeepsTheLinksOfTheObjectsBeforeTheRefusedOne() throws Exception {
        TestEnvironment.focus(root);
        TestEnvironment.performAction("newObjectDiagram");
        // Index 1 is the new object diagram, because setUp's state diagram is index 0.
        UMLObjectDiagram sub = (UMLObjectDiagram) root.getDirectChildDiagrams().get(1);
        TestEnvironment.focus(sub);
        TestEnvironment.addUMLObjectToActiveDiagram("Register");
        TestEnvironment.addUMLObjectToActiveDiagram("JohnsonCounter");
        TestEnvironment.addUMLObjectToActiveDiagram("Mux2");
        // The sub-diagram's object names are not fixed in advance, so the objects are keyed by
        // class name; the counter's real name is read back when building the Mux2's reference.
        Map<String, UMLObject> objects = new HashMap<String, UMLObject>();
        for (UMLObject object : sub.getUMLObjectsAndSubClasses()) {
            objects.put(object.getClazz().getName(), object);
        }
        // The Register reads the root's counter, which crosses diagrams; that is the one diagram
        // input asserted below. The Mux2 reads a counter within the same diagram.
        link(sub, objects.get("Register").findInput("d"), "q:JohnsonCounter1:RootDiagram", false);
        link(sub, objects.get("Mux2").findInput("sel"),
                "q:" + objects.get("JohnsonCounter").getName() + ":" + sub.getName(), false);
        Assert.assertEquals(1, sub.getInputs().size());

        GraphModel model = sub.getGraphLayoutCache().getModel();
        // Both answers are queued before the removal: the deletion question is refused with "Exit
        // without Deleting", and the message that follows is closed.
        TestEnvironment.answerDialog("Exit without Deleting");
        EditorDriver.answerMessage();
        // Both cells are removed in one call, with the Register listed before the counter that the
        // Mux2 reads.
        model.remove(new Object[] { UMLGraphLayoutCache.getCellForUMLEntity(model, objects.get("Register")),
                UMLGraphLayoutCache.getCellForUMLEntity(model, objects.get("JohnsonCounter")) });
        // All three objects remain, and the Register's cross-diagram input is still counted.
        Assert.assertEquals(3, sub.getUMLObjectsAndSubClasses().size());
        Assert.assertEquals(sub.getInputs().toString(), 1, sub.getInputs().size());
    }

    /**
     * Types the expression into the link expression of the object's input, as the expression
     * dialog does, with its translation box ticked or not (as it opens).
     */
    private InputPort link(String objectName, String inputName, String text, boolean translate) {
        // The loop keeps the last object with a matching name; the name must exist in the root
        // diagram, or object stays null when findInput is called.
        UMLObject object = null;
        for (UMLObject candidate : root.getUMLObjectsAndSubClasses()) {
            if (candidate.getName().equals(objectName)) {
                object = candidate;
            }
        }
        InputPort input = object.findInput(inputName);
        link(root, input, text, translate);
        return input;
    }

    /**
     * Parses into a clone of the port's current expression and only then sets it, so the port
     * keeps its old expression until parsing has finished.
     */
    private void link(UMLObjectDiagram diagram, InputPort input, String text, boolean translate) {
        UMLExpression expression = input.getLinkExpression().clone();
        // translate is passed through unchanged; the switching test relies on it being true for
        // the expression to be rewritten on a type change.
        UMLExpression.parseExpression(diagram, expression, text, document.getHDLType(), translate);
        input.setLinkExpression(expression);
    }

    /**
     * Draws a transition from the state diagram's first state to itself and types its guard, as
     * the expression dialog does when it opens (no translation).
     */
    private void guard(String text) {
        // Index 0 is the state diagram that setUp created.
        UMLStateDiagram states = (UMLStateDiagram) root.getDirectChildDiagrams().get(0);
        // The state at index 1 is the one the transition loops on.
        UMLState state = states.getUMLStates().get(1);
        UMLTransition transition = new UMLTransition();
        transition.setStart(state);
        transition.setEnd(state);
        UMLStateEdge edge = new UMLStateEdge(transition);
        // Child 0 of the state's graph cell is used as the port for both ends, which makes the
        // edge a self-loop.
        Object port = UMLGraphLayoutCache.getCellForUMLEntity(states.getGraphLayoutCache().getModel(), state).getChildAt(0);
        edge.setSource(port);
        edge.setTarget(port);
        // The edge is inserted into the graph before the guard is typed, as when drawn in the
        // editor.
        states.getGraphLayoutCache().insert(edge);
        UMLTransitionGuard guard = transition.getGuard();
        UMLStateExpression expression = guard.getExpression().clone();
        // Guards are parsed without translation, in the document's current HDL type.
        UMLExpression.parseExpression(states, expression, text, document.getHDLType(), false);
        guard.setExpression(expression);
    }

    /**
     * Presses F9 in the diagram and closes the message that follows.
     */
    private void generate() throws Exception {
        TestEnvironment.focus(root);
        // The answer is queued before the action, so the message shown after generation gets
        // closed.
        EditorDriver.answerMessage();
        TestEnvironment.performAction("generate");
    }

    private String read(String name) throws Exception {
        // Carriage returns are stripped so the assertions written with "\n" also match files with
        // Windows line endings.
        return new String(Files.readAllBytes(new File(output.getRoot(), name).toPath())).replace("\r", "");
    }

    private String console() {
        // The console is stored in the editor settings under "GenerateConsole"; its first
        // component is the JList whose model holds the printed lines.
        JPanel console = (JPanel) UMLEditor.getJGraphEditor().getSettings().getObject("GenerateConsole");
        DefaultListModel<?> lines = (DefaultListModel<?>) ((JList<?>) console.getComponent(0)).getModel();
        String text = "";
        for (Object line : Collections.list(lines.elements())) {
            // Blank lines are dropped; every other line is trimmed and followed by one space, so
            // the lines "[INFO] Generating RootDiagram.vhd" and "GENERATION SUCCESSFUL" become
            // "[INFO] Generating RootDiagram.vhd GENERATION SUCCESSFUL ".
            text += line.toString().trim().isEmpty() ? "" : line.toString().trim() + " ";
        }
        return text;
    }
}
