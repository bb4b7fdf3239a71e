/*
 * Tells the shared indentation engine how to read VHDL tokens. Only SL_COMMENT counts as a
 * comment, and no token is a multi-line comment or a directive. Tabs, spaces, form feeds and
 * NEWLINE tokens count as white space.
 */
package com.cyvevik.uml2hdl.parser.vhdl;

import antlr.Token;

import com.cyvevik.uml2hdl.parser.base.IndentationEngine;
import com.cyvevik.uml2hdl.parser.base.TokenManager;
import com.cyvevik.uml2hdl.parser.vhdl.antlr.VHDLTokenTypes;

public class VHDLIndentationEngine extends IndentationEngine {

  public VHDLIndentationEngine(TokenManager.ParserFileType inType, int inTabSize, boolean htmlOrText) {
    super(inType, inTabSize, htmlOrText);
  }

  public boolean isMuliLineComment(Token token) {
    return false;
  }

  public boolean isSingleLineComment(Token token) {
    if( token.getType() == VHDLTokenTypes.SL_COMMENT) return true;
    return false;
  }
	
  public boolean isDirective(Token token) {
    return false;
  }

  public boolean isWhiteSpace(Token token) {
    if(  token.getType() ==  VHDLTokenTypes.TAB ||
    	 token.getType() ==  VHDLTokenTypes.SPACE ||
    	 token.getType() == VHDLTokenTypes.FORMFEED ||
		 token.getType() == VHDLTokenTypes.NEWLINE ) return true;
    return false;
  }
  
  public boolean isANewline(Token token) {
    // Keeps the base newline test and adds the VHDL NEWLINE type, which isWhiteSpace also treats
    // as white space.
    if (super.isANewline(token) || token.getType() ==  VHDLTokenTypes.NEWLINE ) {
      return true;
    }
    return false;
  }

}
