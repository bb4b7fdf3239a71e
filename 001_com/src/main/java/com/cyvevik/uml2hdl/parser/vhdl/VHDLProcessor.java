/*
 * Runs one VHDL source through lexing, parsing and layout, and packs the outcome for the caller.
 * The indentation engine lexes either the given text or the named file. The four white-space token
 * types are then discarded so the parser sees only significant tokens, and the parser reads the
 * remaining token stream from that engine. After parsing, the engine wraps lines using the parser
 * errors and rewrites the stream, and a highlight engine is built over it.
 */
package com.cyvevik.uml2hdl.parser.vhdl;

import antlr.RecognitionException;

import com.cyvevik.uml2hdl.parser.base.Header;
import com.cyvevik.uml2hdl.parser.base.HighlightEngine;
import com.cyvevik.uml2hdl.parser.base.LanguageProcessor;
import com.cyvevik.uml2hdl.parser.base.ProcessingResult;
import com.cyvevik.uml2hdl.parser.base.TokenManager;
import com.cyvevik.uml2hdl.parser.vhdl.antlr.VHDLLexer;
import com.cyvevik.uml2hdl.parser.vhdl.antlr.VHDLParser;
import com.cyvevik.uml2hdl.parser.vhdl.antlr.VHDLTokenTypes;

import java.util.ArrayList;

/**
 * The processor of the VHDL language.
 * 
 */
public class VHDLProcessor implements LanguageProcessor{

  public ProcessingResult process(String input, boolean textOrFile, 
		boolean htmlOrText)
  			throws Exception {

    ProcessingResult result = new ProcessingResult();

    HighlightEngine highlightEngine = null;

    //VHDL classes
    VHDLKeywordsClassifier keywordsClassifier = new VHDLKeywordsClassifier();
    VHDLIndentationEngine indentationEngine;
    // A tab size of 4 is passed to the engine, and htmlOrText is passed straight through.
    indentationEngine = new VHDLIndentationEngine(TokenManager.ParserFileType.VHDL,4,htmlOrText);
    
    // Used when processing a string, errors will be returned from this.
    VHDLLexer lex;
    ArrayList<RecognitionException> lexErrors = new ArrayList<RecognitionException>();
    
    if( textOrFile )
    {
      lex = (VHDLLexer) indentationEngine.lexString(input, true);
      // The lexer errors are returned ahead of the parser errors.
      if( lex != null ) { lexErrors.addAll(lex.getErrors()); }
    }
    else
    {
      // No lexer errors are collected here.
      indentationEngine.lexFile(input, true);
    }
    // These discards must come after lexing and before the parser is built, since the parser takes
    // its tokens from the engine.
    indentationEngine.discard(VHDLTokenTypes.SPACE);
    indentationEngine.discard(VHDLTokenTypes.FORMFEED);
    indentationEngine.discard(VHDLTokenTypes.TAB);
    indentationEngine.discard(VHDLTokenTypes.NEWLINE);
    
    VHDLParser parser = new VHDLParser(indentationEngine, input);
    parser.design_file();
    ArrayList<Header> headers = parser.getHeaders();

    // Wrap the lines, taking the parser errors into account.
    indentationEngine.applyWordWrapping(parser.getErrors());
    
    indentationEngine.applyRewriting();
    highlightEngine = new VHDLHighlightEngine(indentationEngine,
						keywordsClassifier);
    
    result.setHighlightEngine(highlightEngine);
    // Parser errors are appended after any lexer errors, so a file run returns only parser errors.
    lexErrors.addAll(parser.getErrors());
    result.setParsingErrors(lexErrors);
    result.setHeaders(headers);
    
    return result;
  }
		
}
