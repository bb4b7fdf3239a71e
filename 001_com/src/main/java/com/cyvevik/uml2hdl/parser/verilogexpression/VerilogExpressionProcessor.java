/*
 * Converts a Verilog expression string into VHDL text. The string is lexed through a TokenManager,
 * whitespace tokens are dropped, and the expression parser's source_text rule runs with VHDL as
 * its target. The rendered text, the parser's translation errors and warnings, its boolean flag
 * and its collected identifiers are then copied into an ExpressionProcessingResult. Lexer errors
 * are gathered right after lexing and merged with parser errors at the end.
 */
package com.cyvevik.uml2hdl.parser.verilogexpression;

import antlr.RecognitionException;

import com.cyvevik.uml2hdl.parser.base.TokenManager;
import com.cyvevik.uml2hdl.parser.expression.ExpressionProcessingResult;
import com.cyvevik.uml2hdl.parser.expression.ExpressionProcessor;
import com.cyvevik.uml2hdl.parser.verilogexpression.antlr.VerilogExpressionLexer;
import com.cyvevik.uml2hdl.parser.verilogexpression.antlr.VerilogExpressionParser;
import com.cyvevik.uml2hdl.parser.verilogexpression.antlr.VerilogExpressionTokenTypes;

import java.util.ArrayList;

import org.antlr.stringtemplate.StringTemplate;

public class VerilogExpressionProcessor extends ExpressionProcessor {

	@Override
	public ExpressionProcessingResult process(String verilogExpression) {
		ExpressionProcessingResult result = new ExpressionProcessingResult();

		try {
			TokenManager tokenManager = new TokenManager(TokenManager.ParserFileType.VERILOG_EXPRESSION, 4);

			ArrayList<RecognitionException> lexErrors = new ArrayList<RecognitionException>();
			// lexString may return null, in which case no lexer errors are recorded and parsing
			// still proceeds.
			VerilogExpressionLexer lex = (VerilogExpressionLexer) tokenManager.lexString(verilogExpression, false);
			if (lex != null) {
				lexErrors.addAll(lex.getErrors());
			}

			// whitespace tokens are not passed to the parser
			tokenManager.discard(VerilogExpressionTokenTypes.SPACE);
			tokenManager.discard(VerilogExpressionTokenTypes.FORMFEED);
			tokenManager.discard(VerilogExpressionTokenTypes.TAB);
			tokenManager.discard(VerilogExpressionTokenTypes.NEWLINE);

			tokenManager.discard(TokenManager.INSERTED_NEWLINE);

			VerilogExpressionParser parser = new VerilogExpressionParser(tokenManager);
			StringTemplate parseResult = parser.source_text(TokenManager.ParserFileType.VHDL);

			// Falls back to the original Verilog text when parsing produced nothing or when any
			// lex or parse error occurred. On this path the caller always receives some expression
			// string.
			if (parseResult != null && lexErrors.size() == 0 && parser.getErrors().size() == 0) {
				result.setConvertedExpressionString(parseResult.toString());
			} else {
				result.setConvertedExpressionString(verilogExpression);
			}

			result.setTranslationErrors(parser.getTranslationErrors());
			result.setTranslationWarnings(parser.getTranslationWarning());
			result.setBoolean(parser.isBoolean());
			result.setIdentifiers(parser.getIdentifiers());

			// The error list is rebuilt so that it holds lexer errors first, then parser errors.
			result.getOutErrors().clear();
			result.getOutErrors().addAll(lexErrors);
			result.getOutErrors().addAll(parser.getErrors());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
}
