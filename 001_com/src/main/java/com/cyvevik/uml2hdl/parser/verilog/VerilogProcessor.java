/*
 * Runs the Verilog pipeline: it lexes the input, parses it with a parser built on the indentation
 * engine, then applies word wrapping and rewriting and wraps the engine in a highlight engine.
 * Lexer errors, collected only for string input, and parser errors are merged into one list on the
 * returned ProcessingResult along with the parsed headers.
 */
package com.cyvevik.uml2hdl.parser.verilog;

import antlr.RecognitionException;

import com.cyvevik.uml2hdl.parser.base.Header;
import com.cyvevik.uml2hdl.parser.base.HighlightEngine;
import com.cyvevik.uml2hdl.parser.base.LanguageProcessor;
import com.cyvevik.uml2hdl.parser.base.ProcessingResult;
import com.cyvevik.uml2hdl.parser.base.TokenManager;
import com.cyvevik.uml2hdl.parser.verilog.antlr.VerilogLexer;
import com.cyvevik.uml2hdl.parser.verilog.antlr.VerilogParser;
import com.cyvevik.uml2hdl.parser.verilog.antlr.VerilogTokenTypes;

import java.util.ArrayList;

public class VerilogProcessor implements LanguageProcessor {

  @Override
  public ProcessingResult process(String input, boolean textOrFile, boolean htmlOrText) throws Exception {

    HighlightEngine highlightEngine = null;
    VerilogKeywordsClassifier keywordsClassifier = new VerilogKeywordsClassifier();

    VerilogIndentationEngine indentationEngine = new VerilogIndentationEngine(TokenManager.ParserFileType.Verilog,
                                                                              4,
                                                                              htmlOrText);
    ArrayList<RecognitionException> lexErrors = new ArrayList<RecognitionException>();

    VerilogLexer lex;
    // textOrFile true means input is source text and false means it is a file path; only the
    // string path collects lexer errors, and a null lexer leaves the list empty.
    if (textOrFile) {
      lex = (VerilogLexer) indentationEngine.lexString(input, true);
      if (lex != null) {
        lexErrors.addAll(lex.getErrors());
      }
    } else {
      indentationEngine.lexFile(input, true);
    }

    // The space, form-feed, tab and newline types, including TokenManager's inserted newline, are
    // passed to discard before the parser is created.
    indentationEngine.discard(VerilogTokenTypes.SPACE);
    indentationEngine.discard(VerilogTokenTypes.FORMFEED);
    indentationEngine.discard(VerilogTokenTypes.TAB);
    indentationEngine.discard(VerilogTokenTypes.NEWLINE);
    indentationEngine.discard(TokenManager.INSERTED_NEWLINE);

    VerilogParser parser = new VerilogParser(indentationEngine,
                                             input);

    parser.source_text();

    ArrayList<Header> headers = parser.getHeaders();

    // Word wrapping receives the parser errors and runs before rewriting; the highlight engine is
    // built from the same engine only after both have run.
    indentationEngine.applyWordWrapping(parser.getErrors());

    indentationEngine.applyRewriting();

    highlightEngine = new VerilogHighlightEngine(indentationEngine, keywordsClassifier);

    ProcessingResult result = new ProcessingResult();
    result.setHighlightEngine(highlightEngine);
    // Parser errors are appended after any lexer errors, so the list keeps lexing problems first.
    lexErrors.addAll(parser.getErrors());
    result.setParsingErrors(lexErrors);
    result.setHeaders(headers);
    return result;
  }
}
