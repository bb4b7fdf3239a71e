package com.cyvevik.uml2hdl.ui.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvevik.uml2hdl.FileType;
import com.cyvevik.uml2hdl.UMLEditor;
import com.cyvevik.uml2hdl.model.Alias;
import com.cyvevik.uml2hdl.model.UMLDocument;
import com.cyvevik.uml2hdl.model.UMLExpression;
import com.cyvevik.uml2hdl.model.objects.UMLObject;
import com.cyvevik.uml2hdl.model.objects.ports.InputPort;

import java.util.List;


import org.junit.Before;
import org.junit.Test;
import org.junit.Rule;
import org.junit.rules.TestRule;

import test.fixtures.DialogFiller;
import test.fixtures.TestEnvironment;

/**
 * A link expression typed in the expression dialog of the started editor is kept in Verilog and
 * VHDL; unknown identifiers and bad syntax are listed as errors.
 */
public class ExpressionDialogJobsTest {

    @Rule
    public TestRule eventThread = TestEnvironment.onEventThread();

    private ExpressionDialog dialog;

    private InputPort clk;

    @Before
    public void setUp() throws Exception {
        // Closing every document before adding one leaves a single fresh document, which the
        // properties pane then shows.
        TestEnvironment.setUp();
        TestEnvironment.closeAllUMLDocuments();
        TestEnvironment.addDocument();
        UMLDocument document = UMLEditor.getPropertiesPane().getDocument();
        // New documents take the last chosen language; this one is edited in Verilog.
        document.setHDLType(FileType.Verilog);
        dialog = UMLEditor.getExpressionDialog();
        TestEnvironment.addUMLObjectToActiveDiagram("JohnsonCounter");
        List<UMLObject> objects = document.getRootDiagram().getUMLObjects();
        // The counter is the only object in the new diagram, so it is at index 0.
        clk = objects.get(0).findInput("clk");
        // As the "..." of the port's row opens it.
        dialog.init(clk.getLinkExpression(), document.getRootDiagram(), clk);
    }

    /**
     * Setting the text re-checks it; the error list is returned as the list model's text, e.g.
     * "[No errors found.]".
     */
    private String type(String text) {
        dialog.textpane.setText(text);
        return dialog.defaultListModel.toString();
    }

    @Test
    public void verilogLinkExpressionIsKeptInBothLanguages() throws Exception {
        dialog.enableTranslationCheckBox.doClick();
        // An identifier is written as port:object:diagram; the first counter added is named
        // JohnsonCounter1.
        String q = "q:JohnsonCounter1:RootDiagram";
        String verilog = "{" + q + "[1:0], 2'b01} == 4'b1010 && !(" + q + "[3] || " + q + "[2])";
        assertEquals("[No errors found.]", type(verilog));

        UMLExpression expression = dialog.getExpression();
        assertEquals(verilog, expression.toString(FileType.Verilog));
        // Concatenation {a, b} becomes a & b, 2'b01 becomes B"01", == becomes =, && and || become
        // and and or, ! becomes not, and [1:0] becomes (1 downto 0).
        assertEquals("(" + q + "(1 downto 0) & B\"01\") = B\"1010\" and not (" + q + "(3) or " + q + "(2))",
                expression.toString(FileType.VHDL));
        // The identifier is resolved to the object's output port in both languages.
        assertEquals(clk.getParentUMLObject().findOutput("q"), expression.getVhdlExpressionPorts().get(0));
    }

    @Test
    public void unknownIdentifierAndBadSyntaxAreListed() throws Exception {
        assertTrue(type("nosuch & 1'b1").contains("The identifier \"nosuch\" cannot be resolved."));
        // Syntax errors are listed with their position, starting with the line.
        assertTrue(type("q:JohnsonCounter1:RootDiagram &&").startsWith("[line 1:"));
    }

    /**
     * An edited expression without an alias cannot take an alias name another entity of the
     * document already uses; the dialog reports it and the expression stays without alias.
     */
    @Test
    public void takenAliasNameIsRefusedForAnEditedExpression() throws Exception {
        UMLDocument document = UMLEditor.getPropertiesPane().getDocument();
        // The alias takes the name "taken" for the counter's q output, so the name is in use in
        // the document.
        new Alias("taken", clk.getParentUMLObject().findOutput("q"));
        type("1'b1");
        // Opened again on the kept, no longer default expression, the dialog edits it.
        dialog.init(dialog.getExpression(), document.getRootDiagram(), clk);
        dialog.aliasTextField.setText("taken");
        // The message box is modal and blocks clickOk, so its answer is queued before the click;
        // the returned list collects the texts it showed.
        List<String> shown = DialogFiller.answer(new String[] { "OK" });
        dialog.clickOk();

        assertFalse(dialog.getExpression().hasAlias());
        assertTrue(shown.toString(), shown.get(0).contains("\"taken\" is already used"));
    }
}
