/*
 * Gives VerilogExpressionProcessor single Verilog conditions and checks four results. These are
 * the VHDL text, the identifiers in order of first appearance, whether the expression is boolean,
 * and the errors. When lexing or parsing fails, the converted string is the input unchanged.
 */
package com.cyvevik.uml2hdl.parser.verilogexpression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvevik.uml2hdl.parser.expression.ExpressionProcessingResult;

import java.util.Arrays;

import org.junit.Test;

public class VerilogExpressionProcessorTest {

	@Test
	public void translatesToVhdlAndReportsIdentifiers() {
		ExpressionProcessingResult result = new VerilogExpressionProcessor().process("m:p[2] == 4'b1010 && !d");

		// The colon stays inside the identifier "m:p". The sized binary 4'b1010 becomes the VHDL
		// bit string B"1010", and && and ! become and and not.
		assertEquals("m:p(2) = B\"1010\" and not d", result.getConvertedExpressionString());
		assertEquals(Arrays.asList("m:p", "d"), result.getIdentifiers());
		assertTrue(result.isBoolean());
		assertTrue(result.getOutErrors().isEmpty());
	}

	@Test
	public void translatesConcatenationRangesAndHexNumbers() {
		ExpressionProcessingResult result = new VerilogExpressionProcessor().process("{a[3:0], 8'hFF} == c[7:0] || !b");

		// The brace concatenation becomes a parenthesised & chain, [3:0] becomes (3 downto 0), and
		// 8'hFF becomes X"FF".
		assertEquals("(a(3 downto 0) & X\"FF\") = c(7 downto 0) or not b", result.getConvertedExpressionString());
		assertEquals(Arrays.asList("a", "c", "b"), result.getIdentifiers());
	}

	@Test
	public void syntaxErrorIsReportedAndInputKept() {
		ExpressionProcessingResult result = new VerilogExpressionProcessor().process("a && (b");

		assertEquals(1, result.getOutErrors().size());
		// There is exactly one error, and no partial translation is returned.
		assertEquals("a && (b", result.getConvertedExpressionString());
	}

	@Test
	public void unknownCharacterIsReportedAndInputKept() {
		ExpressionProcessingResult result = new VerilogExpressionProcessor().process("a + @");

		assertFalse(result.getOutErrors().isEmpty());
		assertEquals("a + @", result.getConvertedExpressionString());
	}

	@Test
	public void bitwiseNotOfSignalBecomesNot() {
		ExpressionProcessingResult result = new VerilogExpressionProcessor().process("~a == ~(b & c)");

		// ~ on a signal or bracket becomes not, and the bitwise & inside becomes and.
		assertEquals("not a = not (b and c)", result.getConvertedExpressionString());
		assertTrue(result.getOutErrors().isEmpty());
	}
}
