package com.cyvevik.uml2hdl.parser.velocity;

import antlr.RecognitionException;

import com.cyvevik.uml2hdl.parser.base.HighlightEngine;
import com.cyvevik.uml2hdl.parser.base.LanguageProcessor;
import com.cyvevik.uml2hdl.parser.base.ProcessingResult;
import com.cyvevik.uml2hdl.parser.base.TokenManager;
import com.cyvevik.uml2hdl.parser.velocity.antlr.VelocityLexer;

import java.util.ArrayList;

/**
 * Bundles together the different layers of VELOCITY lexer processing.
 */

public class VelocityProcessor implements LanguageProcessor {
  /**
   * Performs the following processing steps:
   * lexical analysis;
   * creation of the highlight engine.
   *
   * @param input    - the input text to parse, or the name of the input file.
   * @param textOrFile - has the value true - the source is of type text; false - type file.
   * @param htmlOrText - has the value true - the output generated is HTML; false - plain text.
   * @return a data structure containing the highlight engine ready for use
   * @throws Exception when an error occurs during processing.
   */
  @Override
  public ProcessingResult process(String input, boolean textOrFile, boolean htmlOrText) throws Exception {
    HighlightEngine highlightEngine = null;
    ProcessingResult result = new ProcessingResult();

    // Define and initialize language specific processing engines.
    VelocityKeywordsClassifier keywordsClassifier = new VelocityKeywordsClassifier();

    // Four is the tab size.
    TokenManager tokenManager = new TokenManager(TokenManager.ParserFileType.VELOCITY, 4);
    ArrayList<RecognitionException> lexErrors = new ArrayList<RecognitionException>();

    // Lexical analysis.
    if (textOrFile) {
      // Lex and obtain list of collected syntax errors.
      VelocityLexer lex = (VelocityLexer) tokenManager.lexString(input, true);
      // A null lexer leaves the error list empty rather than failing.
      if (lex != null) {
        lexErrors.addAll(lex.getErrors());
      }
    } else {
      // File input is lexed, but no lexer errors are collected on this path.
      tokenManager.lexFile(input, true);
    }

    // The engine is built after lexing in both branches, so it sees the lexed tokens; htmlOrText
    // is not used here.
    highlightEngine = new VelocityHighlightEngine(tokenManager, keywordsClassifier);

    // Store result for the caller to access, then return.
    result.setHighlightEngine(highlightEngine);
    result.setParsingErrors(lexErrors);

    return result;
  }
}
