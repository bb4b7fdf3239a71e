package test.unit.com.cyvevik.uml2hdl.model;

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
        TestEnvironment.closeAllUMLDocuments();
        TestEnvironment.addDocument();
        try {
            Thread.sleep(50);
        }
        catch ( InterruptedException ex ) {
        }
        // The two 50 ms pauses separate adding the document, adding the state diagram and adding
        // the object; an interrupted sleep is ignored and setup carries on.
        TestEnvironment.addStateDiagramToRootDiagram();
        try {
            Thread.sleep(50);
        }
        catch ( InterruptedException ex ) {
        }
        // Every test starts from one fresh document holding a state diagram with this object,
        // since all open documents are closed first.
        TestEnvironment.addUMLObjectToActiveDiagram( "JohnsonCounter" );
        int x = 23;
        int y = 23;
    }

    @Test
    public void testEmptyUMLExpressionPassWithNoErrors() {
    }
}
