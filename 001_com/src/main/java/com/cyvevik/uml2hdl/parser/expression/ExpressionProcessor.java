package com.cyvevik.uml2hdl.parser.expression;

/**
 *
 * ExpressionProcessor is used to process a verilog expression, convert and HDL
 * agnostic version.
 *
 */
public abstract class ExpressionProcessor {

	/**
	 * Turns the source expression text into converted text plus diagnostics.
	 */
	public abstract ExpressionProcessingResult process(String sourceExpressionStr);
}
