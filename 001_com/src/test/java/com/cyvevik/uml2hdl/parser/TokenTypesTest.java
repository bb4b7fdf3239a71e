/*
 * The compared interfaces hold raw token numbers. Reflection reads every public constant of each
 * checked-in interface and compares it with the same-named constant of the interface the grammar
 * generates. The assertion message names the interface and field that differ.
 */
package com.cyvevik.uml2hdl.parser;

import static org.junit.Assert.assertEquals;

import com.cyvevik.uml2hdl.parser.velocity.antlr.VelocityLexerTokenTypes;
import com.cyvevik.uml2hdl.parser.velocity.antlr.VelocityTokenTypes;
import com.cyvevik.uml2hdl.parser.verilogexpression.antlr.VerilogExpressionLexerTokenTypes;
import com.cyvevik.uml2hdl.parser.verilogexpression.antlr.VerilogExpressionTokenTypes;
import com.cyvevik.uml2hdl.parser.vhdlexpression.antlr.VHDLExpressionTokenTypes;
import com.cyvevik.uml2hdl.parser.vhdlexpression.antlr.VHDLExpressionVocabTokenTypes;

import java.lang.reflect.Field;

import org.junit.Test;

/**
 * The hand-written code compares raw token numbers, so every number of a checked-in *TokenTypes
 * interface must be the one the grammar generates.
 */
public class TokenTypesTest {

	private static void assertSameNumbers(Class<?> checkedIn, Class<?> generated) throws Exception {
		// Only the checked-in constants are iterated, so extra generated names go unchecked. A
		// checked-in name missing from the generated interface throws NoSuchFieldException and
		// fails the test.
		for (Field field : checkedIn.getFields()) {
			// The constants are static, so getInt takes null as its instance.
			assertEquals(checkedIn.getSimpleName() + "." + field.getName(), field.getInt(null),
					generated.getField(field.getName()).getInt(null));
		}
	}

	@Test
	public void generatedNumbersMatchTheCheckedInInterfaces() throws Exception {
		assertSameNumbers(VerilogExpressionTokenTypes.class, VerilogExpressionLexerTokenTypes.class);
		assertSameNumbers(VHDLExpressionTokenTypes.class, VHDLExpressionVocabTokenTypes.class);
		assertSameNumbers(VelocityTokenTypes.class, VelocityLexerTokenTypes.class);
	}
}
