/*
 * Tests DefaultConstantsChecker.isDefault, which decides whether a text is the default constant
 * for a language and diagram kind: 'x' values for object diagrams and 0 values for state diagrams.
 * Each single-language test requires every sample in its own group to pass, and every sample from
 * the other three groups and the non-default group to fail. The overload without a language
 * accepts either language's samples for the diagram kind. The samples vary case, spacing and the
 * optional Verilog width prefix, so a match has to allow for all three.
 */
package test.unit.com.cyvevik.uml2hdl.util;

import com.cyvevik.uml2hdl.FileType;
import com.cyvevik.uml2hdl.model.UMLDiagram.DiagramType;
import com.cyvevik.uml2hdl.util.DefaultConstantsChecker;

import org.junit.Assert;
import org.junit.Test;

public class DefaultConstantsCheckerTest {

    /**
     * VHDL object defaults: a single 'x' bit or an OTHERS aggregate, in either case, with or
     * without spaces.
     */
    private String[] objectVhdlDefaultConstantsSamples = {"'x'", "'X'", "(OTHERS=>'x')", "(others => 'x')"};

    private String[] stateVhdlDefaultConstantsSamples = {"'0'", "'0'", "(OTHERS=>'0')", "(others => '0')"};

    /**
     * The Verilog samples carry leading and trailing spaces, an optional width "1", and upper or
     * lower case for the base and the digit.
     */
    private String[] objectVerilogDefaultConstantsSamples = {"1'bx", " 1'bX ", " 'bx", " 'Bx "};

    private String[] stateVerilogDefaultConstantsSamples = {"1'b0", " 1'b0 ", " 'b0", " 'B0 "};

    /**
     * Identifiers, sums and plain numbers must never count as defaults.
     */
    private String[] nonDefaultSamples = {"Input1", " 1 + 1", " 5"};

    @Test
    public void testObjectVhdlDefault() {

        assertConstantCheckPass(objectVhdlDefaultConstantsSamples, FileType.VHDL, DiagramType.OBJECT);
        // For example "'0'" is a VHDL state default, so it must fail for the object kind, and
        // "1'bx" must fail because it is Verilog.
        String[] nonDefaults = combineArrays(
            stateVhdlDefaultConstantsSamples,
            objectVerilogDefaultConstantsSamples,
            stateVerilogDefaultConstantsSamples,
            nonDefaultSamples
        );
        assertConstantCheckFail(nonDefaults, FileType.VHDL, DiagramType.OBJECT);
    }

    @Test
    public void testStateVhdlDefault() {

        assertConstantCheckPass(stateVhdlDefaultConstantsSamples, FileType.VHDL, DiagramType.STATE);
        String[] nonDefaults = combineArrays(
            objectVhdlDefaultConstantsSamples,
            objectVerilogDefaultConstantsSamples,
            stateVerilogDefaultConstantsSamples,
            nonDefaultSamples
        );
        assertConstantCheckFail(nonDefaults, FileType.VHDL, DiagramType.STATE);
    }

    @Test
    public void testObjectVerilogDefault() {

        assertConstantCheckPass(objectVerilogDefaultConstantsSamples, FileType.Verilog, DiagramType.OBJECT);
        String[] nonDefaults = combineArrays(
            objectVhdlDefaultConstantsSamples,
            stateVhdlDefaultConstantsSamples,
            stateVerilogDefaultConstantsSamples,
            nonDefaultSamples
        );
        assertConstantCheckFail(nonDefaults, FileType.Verilog, DiagramType.OBJECT);
    }

    @Test
    public void testStateVerilogDefault() {

        assertConstantCheckPass(stateVerilogDefaultConstantsSamples, FileType.Verilog, DiagramType.STATE);
        String[] nonDefaults = combineArrays(
            objectVhdlDefaultConstantsSamples,
            objectVerilogDefaultConstantsSamples,
            stateVhdlDefaultConstantsSamples,
            nonDefaultSamples
        );
        assertConstantCheckFail(nonDefaults, FileType.Verilog, DiagramType.STATE);
    }

    @Test
    public void testObjectDefault() {

        // Without a language, the Verilog and VHDL object samples all pass for the object kind.
        String[] defaults = combineArrays(objectVerilogDefaultConstantsSamples, objectVhdlDefaultConstantsSamples);
        assertConstantCheckPass(defaults, DiagramType.OBJECT);
        // The empty fourth array only fills the four-array overload; the first three groups are
        // the ones checked.
        String[] nonDefaults = combineArrays(
            stateVhdlDefaultConstantsSamples,
            stateVerilogDefaultConstantsSamples,
            nonDefaultSamples,
            new String[]{}
        );
        assertConstantCheckFail(nonDefaults, DiagramType.OBJECT);
    }

    @Test
    public void testStateDefault() {

        String[] defaults = combineArrays(stateVhdlDefaultConstantsSamples, stateVerilogDefaultConstantsSamples);
        assertConstantCheckPass(defaults, DiagramType.STATE);
        String[] nonDefaults = combineArrays(
            objectVerilogDefaultConstantsSamples,
            objectVhdlDefaultConstantsSamples,
            nonDefaultSamples,
            new String[]{}
        );
        assertConstantCheckFail(nonDefaults, DiagramType.STATE);
    }

    @Test
    public void testClassDefaultsAreDefaults() {
        // These exact texts, such as "( OTHERS => 'X' )" with inner spaces, must pass for their
        // language and kind.
        assertConstantCheckPass("1'bX", FileType.Verilog, DiagramType.OBJECT);
        assertConstantCheckPass("'bX", FileType.Verilog, DiagramType.OBJECT);
        assertConstantCheckPass("1'b0", FileType.Verilog, DiagramType.STATE);
        assertConstantCheckPass("'b0", FileType.Verilog, DiagramType.STATE);
        assertConstantCheckPass("'X'", FileType.VHDL, DiagramType.OBJECT);
        assertConstantCheckPass("( OTHERS => 'X' )", FileType.VHDL, DiagramType.OBJECT);
        assertConstantCheckPass("'0'", FileType.VHDL, DiagramType.STATE);
        assertConstantCheckPass("( OTHERS => '0' )", FileType.VHDL, DiagramType.STATE);
    }

    /**
     * Copies arr1 first, then arr2: lengths 4 and 3 give 7 items, with arr2 at indices 4 to 6.
     */
    private String[] combineArrays(String[] arr1, String[] arr2) {
        String[] result = new String[arr1.length + arr2.length];
        for (int i = 0; i < arr1.length; ++i) {
            result[i] = arr1[i];
        }
        for (int i = 0; i < arr2.length; ++i) {
            result[i + arr1.length] = arr2[i];
        }
        return result;
    }

    /**
     * Joins in pairs, (1+2) then (3+4), so the original order is kept.
     */
    private String[] combineArrays(String[] arr1, String[] arr2, String[] arr3, String[] arr4) {
        String[] arr12 = combineArrays(arr1, arr2);
        String[] arr34 = combineArrays(arr3, arr4);
        return combineArrays(arr12, arr34);
    }

    /**
     * Wraps one constant in a one-item array so it goes through the same loop as the arrays.
     */
    private void assertConstantCheckPass(String constant, FileType fileType, DiagramType diagramType) {
        assertConstantCheckPass(new String[]{constant}, fileType, diagramType);
    }

    private void assertConstantCheckPass(String[] constants, FileType fileType, DiagramType diagramType) {
        // The loop stops at the first sample that fails, and the message names that constant.
        for (String constant : constants) {
            Assert.assertTrue(
                "Default check failed for constant: " + constant,
                DefaultConstantsChecker.isDefault(constant, fileType, diagramType)
            );
        }
    }

    private void assertConstantCheckPass(String[] constants, DiagramType diagramType) {
        for (String constant : constants) {
            Assert.assertTrue(
                "Non-Default check failed for constant: " + constant,
                DefaultConstantsChecker.isDefault(constant, diagramType)
            );
        }
    }

    private void assertConstantCheckFail(String[] constants, FileType fileType, DiagramType diagramType) {
        for (String constant : constants) {
            Assert.assertFalse(
                "Non-Default check failed for constant: " + constant,
                DefaultConstantsChecker.isDefault(constant, fileType, diagramType)
            );
        }
    }

    /**
     * Same loop as above, but for the overload without a language, which must reject every sample.
     */
    private void assertConstantCheckFail(String[] constants, DiagramType diagramType) {
        for (String constant : constants) {
            Assert.assertFalse(
                "Non-Default check failed for constant: " + constant,
                DefaultConstantsChecker.isDefault(constant, diagramType)
            );
        }
    }
}
