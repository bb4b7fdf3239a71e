/*
 * JUnit tests of the model layer: how an expression is rendered for each language, how cloned
 * states and state outputs behave, whether an action uses a state output, and how an object's
 * input ports are built from its class's inputs. Each test runs under the TestEnvironment rule.
 * Setup resets the environment and opens a new document, then adds a state diagram and a
 * "JohnsonCounter" object, in that order, pausing 50 ms between steps. The test methods build
 * their own model objects through constructors.
 */
package test.unit.com.cyvevik.uml2hdl.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvevik.uml2hdl.FileType;
import com.cyvevik.uml2hdl.model.Constant;
import com.cyvevik.uml2hdl.model.UMLDocument;
import com.cyvevik.uml2hdl.model.UMLExpression;
import com.cyvevik.uml2hdl.model.objects.UMLClass;
import com.cyvevik.uml2hdl.model.objects.UMLClassIOCondition;
import com.cyvevik.uml2hdl.model.objects.UMLObject;
import com.cyvevik.uml2hdl.model.objects.ports.AbstractPort;
import com.cyvevik.uml2hdl.model.objects.ports.InputPort;
import com.cyvevik.uml2hdl.model.states.UMLAction;
import com.cyvevik.uml2hdl.model.states.UMLState;
import com.cyvevik.uml2hdl.model.states.UMLStateDiagram;
import com.cyvevik.uml2hdl.model.states.UMLStateOutput;
import com.cyvevik.uml2hdl.ui.BaseConverter;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.Rule;
import org.junit.rules.TestRule;

import test.fixtures.TestEnvironment;

public class TestUMLExpression_VHDL {

    @Rule
    public TestRule eventThread = TestEnvironment.onEventThread();

    @Before
    public void setup() {
        TestEnvironment.setUp();
        // Documents left open by earlier tests are closed before the new one is added, so each
        // test starts from one document.
        TestEnvironment.closeAllUMLDocuments();
        TestEnvironment.addDocument();
        try {
            // The pause is 50 ms; if it is interrupted, setup goes on without waiting out the
            // rest.
            Thread.sleep(50);
        }
        catch ( InterruptedException ex ) {
        }
        // The state diagram is added after the document exists, and the object is then added to
        // the active diagram, so the order of these calls matters.
        TestEnvironment.addStateDiagramToRootDiagram();
        try {
            Thread.sleep(50);
        }
        catch ( InterruptedException ex ) {
        }
        TestEnvironment.addUMLObjectToActiveDiagram( "JohnsonCounter" );
        int x = 23;
        int y = 23;
    }

    @Test
    public void testEmptyUMLExpressionPassWithNoErrors() {
    }

    @Test
    public void eachLanguageIsFilledFromItsOwnPortList() {
        InputPort a = new InputPort();
        a.setName("a");
        InputPort b = new InputPort();
        b.setName("b");
        // "<<0>>" refers to port 0 of a language's own list: the Verilog text gives "a" and the
        // VHDL text gives "b", so each rendering reads only its own list.
        UMLExpression expression = new UMLExpression("<<0>>", "<<0>>");
        expression.setVerilogExpressionPorts(Arrays.<AbstractPort>asList(a));
        expression.setVhdlExpressionPorts(Arrays.<AbstractPort>asList(b));

        assertEquals("a", expression.toString(FileType.Verilog));
        assertEquals("b", expression.toString(FileType.VHDL));
    }

    @Test
    public void actionOfAClonedStateIsRemovedFromTheClone() {
        UMLState state = new UMLState();
        state.addEntry(new UMLAction(UMLAction.Type.STATE_ENTRY));
        UMLState copy = (UMLState) state.clone();

        UMLAction copiedAction = copy.getEntries().get(0);
        // The cloned action must point to the clone as its parent; otherwise removing it would act
        // on the original state.
        assertTrue(copiedAction.getParentUMLEntity() == copy);
        copiedAction.remove();
        assertTrue(copy.getEntries().isEmpty());
        // The original still has its one entry, so the clone's entry list is not the original's
        // list.
        assertEquals(1, state.getEntries().size());
    }

    @Test
    public void actionWithoutOutputUsesNoStateOutput() {
        UMLStateDiagram diagram = new UMLStateDiagram();
        // The state gets a diagram parent that has a document, so the action has a full chain of
        // parents; with no output set, a new state output must count as unused.
        diagram.setDocument(new UMLDocument());
        UMLState state = new UMLState();
        state.setParentUMLEntity(diagram);
        UMLAction action = new UMLAction(UMLAction.Type.STATE_ENTRY);
        action.setParentUMLEntity(state);
        assertFalse(action.isUMLEntityUsed(new UMLStateOutput()));
    }

    @Test
    public void conditionWithoutTagGivesItsPort() {
        UMLClassIOCondition condition = new UMLClassIOCondition("d");
        // With a null tag, the port is named after the condition, "d".
        condition.setTag(null);
        UMLClass clazz = new UMLClass();
        HashMap<String, UMLClassIOCondition> inputs = new HashMap<String, UMLClassIOCondition>();
        inputs.put("d", condition);
        clazz.setInputs(inputs);
        UMLObject object = new UMLObject(clazz);
        // updatePorts builds the object's input ports from the class's input map; here that map
        // has one entry, so index 0 is the port for "d".
        clazz.updatePorts(object, false);
        assertEquals("d", object.getInputs().get(0).getName());
    }

    @Test
    public void defaultOfAClonedStateOutputFollowsItsWidths() {
        // Widths are added only after the clone, so the default below must come from the clone's
        // current widths: a width of 8 gives the VHDL aggregate rather than a single bit.
        UMLStateOutput copy = new UMLStateOutput().clone();
        copy.getWidths().add(new Constant("W", "8", BaseConverter.NUMERIC_BASIS.DEC));
        assertEquals("'b0", copy.getDefaultExpression().getVerilogExpression());
        assertEquals("( OTHERS => '0' )", copy.getDefaultExpression().getVhdlExpression());
    }
}
