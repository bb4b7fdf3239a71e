/*
 * Gives VHDLExpressionProcessor VHDL expressions and checks the Verilog text, the identifiers, the
 * boolean flag and two error lists. Lexing and parsing faults go to getOutErrors and leave the
 * input unchanged. Literals that parse but cannot be written in Verilog go to
 * getTranslationErrors.
 */
package com.cyvevik.uml2hdl.parser.vhdlexpression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvevik.uml2hdl.parser.expression.ExpressionProcessingResult;

import java.util.Arrays;

import org.junit.Test;

public class VHDLExpressionProcessorTest {

	/**
	 * A new processor is made for every expression, so no state carries over between checks.
	 */
	private ExpressionProcessingResult process(String vhdl) {
		return new VHDLExpressionProcessor().process(vhdl);
	}

	@Test
	public void translatesConditionToVerilogAndReportsIdentifiers() {
		ExpressionProcessingResult result = process("obj:port = '1' AND c(3 downto 0) /= X\"F\"");

		// '1' becomes 1'b1, and X"F" becomes 4'hF at four bits per hex digit. downto becomes
		// [3:0], and AND and /= become && and !=.
		assertEquals("obj:port == 1'b1 && c[3:0] != 4'hF", result.getConvertedExpressionString());
		assertEquals(Arrays.asList("obj:port", "c"), result.getIdentifiers());
		assertTrue(result.isBoolean());
		assertTrue(result.getOutErrors().isEmpty());
	}

	@Test
	public void bitLogicStaysBitwise() {
		ExpressionProcessingResult result = process("not a nand b");

		// With no comparison, not and nand stay bitwise as ~ and &, and the result is not boolean.
		assertEquals("~(~a & b)", result.getConvertedExpressionString());
		assertFalse(result.isBoolean());
	}

	@Test
	public void translatesConcatenationFunctionsAndLiterals() {
		// The bit string "01" becomes 2'b01 with its width taken from its two digits, and "to"
		// becomes [0:2].
		assertEquals("{x, 2'b01, y[0:2]}", process("x & \"01\" & y(0 to 2)").getConvertedExpressionString());

		// The others aggregate becomes the unsized literal 'b0.
		assertEquals("'b0", process("( OTHERS => '0' )").getConvertedExpressionString());

		ExpressionProcessingResult result = process("to_integer(n) + 16#FF#");
		// to_integer becomes $unsigned, and the based literal 16#FF# becomes 'hFF.
		assertEquals("$unsigned(n) + 'hFF", result.getConvertedExpressionString());
		// A conversion function is not an identifier of the expression.
		assertEquals(Arrays.asList("n"), result.getIdentifiers());
	}

	@Test
	public void syntaxAndCharacterErrorsAreReportedAndInputKept() {
		ExpressionProcessingResult result = process("a := b");
		assertFalse(result.getOutErrors().isEmpty());
		assertEquals("a := b", result.getConvertedExpressionString());

		assertFalse(process("a # b").getOutErrors().isEmpty());
	}

	@Test
	public void untranslatableLiteralsAreTranslationErrors() {
		// A based literal with base 3 parses but gives this translation error.
		assertEquals(Arrays.asList("3 isn't a valid base"), process("3#12#").getTranslationErrors());
		assertEquals(1, process("x & 5").getTranslationErrors().size());
	}
}
