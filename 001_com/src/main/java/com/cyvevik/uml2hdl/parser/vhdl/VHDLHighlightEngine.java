package com.cyvevik.uml2hdl.parser.vhdl;

import antlr.Token;

import com.cyvevik.uml2hdl.parser.base.HighlightEngine;
import com.cyvevik.uml2hdl.parser.base.TokenManager;
import com.cyvevik.uml2hdl.parser.vhdl.antlr.VHDLTokenTypes;

import javax.swing.JTextPane;
import javax.swing.text.DefaultStyledDocument;

/**
 * Highlighting engine for VHDL tokens; adds HTML escaping of token text and a style
 * mapping for VHDL token types.
 */
public class VHDLHighlightEngine extends HighlightEngine {

  public VHDLHighlightEngine(TokenManager inTokenManager,
				VHDLKeywordsClassifier inKeywordsClassifier) {
    super(inTokenManager, inKeywordsClassifier); 
  }

  public String getCssDefinitions(){
    return super.getCssDefinitions();
  }

  /**
   * Prepares the token text for HTML output.
   * The &, < and > characters of every token, including comments and
   * string literals, are replaced with their HTML character entities; the
   * layout tokens of the indentation engine (types 10000 and up) already hold HTML.
   */
  public String getTokenHTMLText(Token token){
    String ret = token.getText();
    if(token.getType() >= TokenManager.INSERTED_NEWLINE){
      return ret;
    }
    ret = ret.replace("&", "&amp;");
    switch(token.getType()){
      case VHDLTokenTypes.LT:
      case VHDLTokenTypes.LE:
      case VHDLTokenTypes.GT:
      case VHDLTokenTypes.GE:
      case VHDLTokenTypes.ASSIGN_GT:
      case VHDLTokenTypes.LT_GT:
        // For example "<=" becomes "&lt;=" and "=>" becomes "=&gt;".
        ret = ret.replace("<", "&lt;");
        ret = ret.replace(">", "&gt;");
      	break;
      default:
        ret = ret.replace("<", "&lt;");
        ret = ret.replace(">", "&gt;");
      	break;
    }
    return ret;
  }

  protected void initDocumentStyles(JTextPane docTextPane,
  				DefaultStyledDocument doc){
    super.initDocumentStyles(docTextPane, doc);
  }

  /**
   * Returns the style name for a token. Keywords take precedence; other tokens fall back to
   * "default" when no case matches.
   */
  protected String getTokenStyleName(Token token){
    String style = "default";
    
    if( keywordsClassifier.isKeyword(token.getType()) ){
      style = "keyword";
    }
    else{
      // CHARACTER literals, identifiers and operators are not listed here, so they get the
      // "default" style.
      switch(token.getType()){
      	case VHDLTokenTypes.STRING:
      	case VHDLTokenTypes.BIT_STRING:
          style = "string";
          break;
        case VHDLTokenTypes.SL_COMMENT: 
          style = "comment";
          break;
        case VHDLTokenTypes.ABSTRACT_LITERAL:
          style = "number";
          break;
      }
      
    }
    return style;
  }

}
