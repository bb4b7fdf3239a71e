package test.unit.com.cyvevik.uml2hdl.util;

import com.cyvevik.uml2hdl.util.StringUtilities;

import org.junit.Assert;
import org.junit.Test;

public class StringUtilitiesTest {

    /**
     * Names must be identifiers in both VHDL and Verilog: a letter first, then letters, digits
     * and single underscores, with no underscore at the end.
     */
    @Test
    public void testNameMustBeHdlIdentifier() {
        for (String name : new String[] { "Counter", "data_in", "q1", "A_B_2" }) {
            Assert.assertTrue(name, StringUtilities.isNameValid(name));
        }
        // null is checked too; String.valueOf turns it into "null" for the message.
        for (String name : new String[] { null, "", " ", "1a", "a b", "a-b", "_a", "a_", "a__b" }) {
            Assert.assertFalse(String.valueOf(name), StringUtilities.isNameValid(name));
        }
    }
}
