/*
 * Translates an expression string by lexing it through a TokenManager, dropping whitespace tokens
 * and running the generated parser's source_text rule. The rendered template replaces the input
 * only when a tree was produced and neither the lexer nor the parser reported errors; otherwise
 * the original text is returned unchanged. Errors, warnings, identifiers and the boolean flag are
 * then copied from the parser into the result.
 */
package com.cyvevik.uml2hdl.parser.vhdlexpression;

import antlr.RecognitionException;

import com.cyvevik.uml2hdl.parser.base.TokenManager;
import com.cyvevik.uml2hdl.parser.expression.ExpressionProcessingResult;
import com.cyvevik.uml2hdl.parser.expression.ExpressionProcessor;
import com.cyvevik.uml2hdl.parser.vhdlexpression.antlr.VHDLExpressionLexer;
import com.cyvevik.uml2hdl.parser.vhdlexpression.antlr.VHDLExpressionParser;
import com.cyvevik.uml2hdl.parser.vhdlexpression.antlr.VHDLExpressionTokenTypes;

import java.util.ArrayList;

import org.antlr.stringtemplate.StringTemplate;

public class VHDLExpressionProcessor extends ExpressionProcessor {

	@Override
	public ExpressionProcessingResult process(String anExpressionAsAString) {

		ExpressionProcessingResult aResult = new ExpressionProcessingResult();

		try {
			TokenManager aManager = new TokenManager(TokenManager.ParserFileType.VHDL_EXPRESSION, 4);

			ArrayList<String> translationErrors = new ArrayList<String>();
			ArrayList<RecognitionException> lexErrors = new ArrayList<RecognitionException>();

			// Create a scanner that reads from the given expression string
			VHDLExpressionLexer theLexer = (VHDLExpressionLexer) aManager.lexString(anExpressionAsAString, false);

			// A null lexer only skips collecting lexer errors; parsing still goes ahead on the
			// same manager.
			if (theLexer != null) {

				lexErrors.addAll(theLexer.getErrors());

				translationErrors.addAll(theLexer.getTranslationErrors());
			}

			// Don't need to see this stuff in the parse tree..
			aManager.discard(VHDLExpressionTokenTypes.SPACE);
			// These discards are registered before the parser is built on the manager, so
			// whitespace never reaches the parser's rules.
			aManager.discard(VHDLExpressionTokenTypes.FORMFEED);
			aManager.discard(VHDLExpressionTokenTypes.TAB);
			aManager.discard(VHDLExpressionTokenTypes.NEWLINE);
			aManager.discard(TokenManager.INSERTED_NEWLINE);

			VHDLExpressionParser aParser = new VHDLExpressionParser(aManager);

			StringTemplate aCodeGeneratedTree = aParser.source_text(TokenManager.ParserFileType.Verilog);

			// Any lexer or parser error, or a null tree, falls back to the untranslated input.
			if (aCodeGeneratedTree != null && lexErrors.size() == 0 && aParser.getErrors().size() == 0) {

				aResult.setConvertedExpressionString(aCodeGeneratedTree.toString());

			} else {

				aResult.setConvertedExpressionString(anExpressionAsAString);

			}

			translationErrors.addAll(aParser.getTranslationErrors());
			aResult.setTranslationErrors(translationErrors);
			aResult.setTranslationWarnings(aParser.getTranslationWarning());

			aResult.setIdentifiers(aParser.getIdentifiers());

			// The list is cleared first so it holds only this run's errors: lexer errors first,
			// then parser errors.
			aResult.getOutErrors().clear();
			aResult.getOutErrors().addAll(lexErrors);
			aResult.getOutErrors().addAll(aParser.getErrors());

			aResult.setBoolean(aParser.isBoolean());

		} catch (Exception e) {

			// The exception is swallowed, so the caller gets whatever fields were set before the
			// failure.
			e.printStackTrace();
		}

		return aResult;
	}

}
