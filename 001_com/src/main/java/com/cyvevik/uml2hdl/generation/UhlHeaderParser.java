/*
 * Builds a UMLClass from the tokens of a UHL header and also stores the full token list on that
 * class. A single pass finds each name, attribute, metadata, input or output keyword. It then
 * collects the significant tokens that follow, up to ";", and reads them according to the keyword.
 * The results become the class name, Tag entries, metadata strings, or input and output
 * conditions.
 */
package com.cyvevik.uml2hdl.generation;

import com.cyvevik.uml2hdl.generation.model.UhlToken;
import com.cyvevik.uml2hdl.generation.model.keywords.UHLKeyword;
import com.cyvevik.uml2hdl.model.UMLDocument;
import com.cyvevik.uml2hdl.model.objects.Tag;
import com.cyvevik.uml2hdl.model.objects.UMLClass;
import com.cyvevik.uml2hdl.model.objects.UMLClassIOCondition;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UhlHeaderParser {
	public static UMLClass parseHeader(UhlTokenizer tokenizer) {
		UMLClass umlClass = new UMLClass();
		ArrayList<UhlToken> uhlTkns = new ArrayList<UhlToken>();
		uhlTkns = tokenizer.getTokenList();
		umlClass.setTokens(uhlTkns);
		// The inner loop advances this same iterator, so the outer loop resumes after the ";" and
		// never rescans a statement's tokens.
		for (Iterator<UhlToken> iterator = uhlTkns.iterator(); iterator.hasNext();) {
			UhlToken uhlToken = iterator.next();
			if (uhlToken.getType() == UHLTokenType.UHL_KW && (uhlToken.getString().equals(UHLKeyword.name.getName())
					|| uhlToken.getString().equals(UHLKeyword.attribute.getName())
					|| uhlToken.getString().equals(UHLKeyword.metadata.getName()) || uhlToken.getString().equals(UHLKeyword.input.getName())
					|| uhlToken.getString().equals(UHLKeyword.output.getName()))) {
				UhlToken kw = uhlToken;
				ArrayList<UhlToken> line = new ArrayList<UhlToken>();
				while (iterator.hasNext()) {
					UhlToken tk = iterator.next();
					// The ";" check comes before the type filter, so it ends the statement even
					// though other SEPARATOR tokens are kept. Spaces, comments and strings are
					// dropped.
					if (tk.getString().equals(";"))
						break;
					if (tk.getType() == UHLTokenType.IDENT || tk.getType() == UHLTokenType.UHL_KW || tk.getType() == UHLTokenType.ASSIGNMENT
							|| tk.getType() == UHLTokenType.NUMBER || tk.getType() == UHLTokenType.OPERATOR
							|| tk.getType() == UHLTokenType.DOUBLE_ASTRIK_OPERATOR || tk.getType() == UHLTokenType.SEPARATOR)
						line.add(tk);
				}
				// The first kept token is the subject name. If nothing significant comes before
				// ";" or the end of input, this throws IndexOutOfBoundsException.
				UhlToken nameTk = line.remove(0);
				UMLClassIOCondition condition = new UMLClassIOCondition(nameTk.getString());
				condition.setRanges(nameTk.getRanges());
				if (kw.getString().equals(UHLKeyword.name.getName())) {
					umlClass.setName(nameTk.getString());
				} else if (kw.getString().equals(UHLKeyword.attribute.getName())) {
					String name = nameTk.getString();
					// The value is the first remaining token, and the variants list also includes
					// it. For example, "attribute mode A, B;" gives value "A" and variants [A,
					// ",", B].
					String value = line.get(0).getString();
					List<Object> variants = new ArrayList<Object>();
					for (UhlToken variantToken : line) {
						variants.add(variantToken.getString());
					}
					Tag tag;
					if ("UNASSIGNED".equals(value)) {
						tag = new Tag(name, UMLDocument.DEFAULT_CONSTANT, variants);
					} else
						tag = new Tag(name, value, variants);
					umlClass.getTags().add(tag);
				} else if (kw.getString().equals(UHLKeyword.metadata.getName())) {
					String name = nameTk.getString();
					String value = "";
					for (UhlToken variantToken : line) {
						// The tokens are joined with no separator, so the tokens a, +, b are
						// stored as "a+b".
						value = value + variantToken.getString();
					}
					umlClass.getMetadata().put(name, value);
				} else {
					// Only input and output reach here. With fewer than three tokens the condition
					// matches anything ("*"). Otherwise "input x en == 1;" gives tag en, operand
					// == and value 1, and any further tokens are ignored.
					if (line.size() < 3) {
						condition.setOperand("*");
						condition.setTag("");
						condition.setValue("");
					} else {
						condition.setTag(line.get(0).getString());
						condition.setOperand(line.get(1).getString());
						condition.setValue(line.get(2).getString());
					}

				}
				// A condition is built for every keyword, but only input and output conditions are
				// stored, keyed by their name.
				if (kw.getString().equals(UHLKeyword.input.getName())) {
					umlClass.getInputs().put(condition.getName(), condition);
				} else if (kw.getString().equals(UHLKeyword.output.getName())) {
					umlClass.getOutputs().put(condition.getName(), condition);
				}

			}
		}

		return umlClass;
	}
}
