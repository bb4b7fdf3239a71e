/*
 * Builds VHDL binary and unary expression templates from StringTemplate operands. Before an
 * operand is inserted, it is wrapped in the booleanIdentifierInCondition template when its value
 * attribute is an id_range_path template and the operator is and, or or not, in any case. Both
 * public builders first pass each operand through adjustBooleanIdentifier and then fill the binary
 * or unary template from the caller's group.
 */
package com.cyvevik.uml2hdl.parser.verilogexpression;

import java.util.HashSet;
import java.util.Set;

import org.antlr.stringtemplate.StringTemplate;
import org.antlr.stringtemplate.StringTemplateGroup;

public class VHDLConditionConverter {

	/**
	 * Lower-case operators that trigger the wrapping. This is shared static state, filled once by
	 * the static block below and only read afterwards.
	 */
	private static Set<String> operatorsToCheck = new HashSet<String>();

	static {
		operatorsToCheck.add("and");
		operatorsToCheck.add("or");
		operatorsToCheck.add("not");
	}

	public static StringTemplate toBinaryVHDLCondition(StringTemplateGroup templates, StringTemplate leftExp,
			StringTemplate rightExp, String operator) {
		leftExp = adjustBooleanIdentifier(templates, leftExp, operator);
		rightExp = adjustBooleanIdentifier(templates, rightExp, operator);

		StringTemplate code = templates.getInstanceOf("binary");
		code.setAttribute("leftExp", leftExp);
		code.setAttribute("operator", operator);
		code.setAttribute("rightExp", rightExp);
		return code;
	}

	public static StringTemplate toUnaryVHDLCondition(StringTemplateGroup templates, StringTemplate rightExp,
			String operator) {
		rightExp = adjustBooleanIdentifier(templates, rightExp, operator);

		StringTemplate code = templates.getInstanceOf("unary");
		code.setAttribute("operator", operator);
		code.setAttribute("exp", rightExp);
		return code;
	}

	protected static StringTemplate adjustBooleanIdentifier(StringTemplateGroup templates, StringTemplate exp,
			String operator) {
		StringTemplate booleanIdentifierInCondition = templates.getInstanceOf("booleanIdentifierInCondition");
		// Wraps only when all of these hold: exp is non-null, its value attribute is a template
		// named id_range_path (compared ignoring case), and the lower-cased operator is in the
		// set. For example, "AND" qualifies but "+" does not. A null operator throws
		// NullPointerException once the earlier checks pass.
		if (exp != null && exp.getAttribute("value") != null && exp.getAttribute("value") instanceof StringTemplate
				&& ((StringTemplate) exp.getAttribute("value")).getName().equalsIgnoreCase("id_range_path")
				&& operatorsToCheck.contains(operator.toLowerCase())) {
			// The wrapper receives the rendered text of exp rather than the template object, so
			// later changes to exp's attributes are not reflected.
			booleanIdentifierInCondition.setAttribute("identifier", exp.toString());
			return booleanIdentifierInCondition;
		}
		return exp;
	}
}
