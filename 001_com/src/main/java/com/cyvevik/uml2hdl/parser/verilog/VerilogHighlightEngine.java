package com.cyvevik.uml2hdl.parser.verilog;

import antlr.Token;

import com.cyvevik.uml2hdl.parser.base.HighlightEngine;
import com.cyvevik.uml2hdl.parser.base.TokenManager;
import com.cyvevik.uml2hdl.parser.verilog.antlr.VerilogTokenTypes;

import java.awt.Color;

import javax.swing.JTextPane;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

/**
 * Customizes the generic HighlightEngine for Verilog language syntax properties.
 */
public class VerilogHighlightEngine extends HighlightEngine {
	
  /**
   * Model the structure of the Verilog program in text and HTML formats.
   *
   * @param inTokenManager - reference to the token manager containing the lexed source.
   * @param inKeywordsClassifier     - engine providing the keywords definitions to highlight according to their classes.
   */
  public VerilogHighlightEngine(TokenManager inTokenManager, VerilogKeywordsClassifier inKeywordsClassifier) {
    super(inTokenManager, inKeywordsClassifier);
  }

  /**
   * Add to the generic parent class additional style definitions used in Verilog documents.
   *
   * @param textPane - reference to the GUI text pane containing the text.
   * @param highlightedDocument   - output highlighted document to be populated with text.
   */
  @Override
  protected void initDocumentStyles(JTextPane textPane, DefaultStyledDocument highlightedDocument) {
    super.initDocumentStyles(textPane, highlightedDocument);

    Style textStyle;
    // The "taskname" name must match what getTokenStyleName returns for type 139; it builds on the
    // "default" style added by the parent.
    textStyle = highlightedDocument.addStyle("taskname", highlightedDocument.getStyle("default"));
    StyleConstants.setForeground(textStyle, Color.RED);
  }

  /**
   * Returns the name of the Style to be used to highlight the content of the specified token.
   *
   * @param token - the token for which the formatting style is needed
   * @return the name of the Style to be used to highlight the specified token.
   */
  @Override
  protected String getTokenStyleName(Token token) {
    String styleName = "default";

    if (keywordsClassifier.isKeyword(token.getType())) {
      styleName = "keyword";
    } else {
      switch (token.getType()) {
        // Number.
        case VerilogTokenTypes.NUMBER:
          // fall-through
        case VerilogTokenTypes.POUND:
          styleName = "number";
          break;

        //Taskname.
        case VerilogTokenTypes.SYSTEM_TASK_NAME:
          styleName = "taskname";
          break;

        //String keywords.
        case VerilogTokenTypes.STRING:
          styleName = "string";
          break;

        // Comment.
        case VerilogTokenTypes.SL_COMMENT:
          // fall-through
        case VerilogTokenTypes.ML_COMMENT:
          styleName = "comment";
          break;

        // Macro directive.
        case VerilogTokenTypes.COMPILER_DIRECTIVE:
          // "directive" is not added in this class, so it must come from the parent styles.
          styleName = "directive";
          break;
      }
    }

    return styleName;
  }

  /**
   * Add to the generic parent class definitions additional styles specific to the Verilog program.
   *
   * @return the ready-to-use text containing the CSS definitions
   */
  @Override
  protected String getCssDefinitions() {
    return super.getCssDefinitions() +
            "span.taskname {color: red;}";
  }

  /**
   * Closely related sequence of characters is represented in the source code by a single textual item, or token.
   * If this text should be handled in a special way in HTML - return here the new HTML text representation corresponding to the specified token.
   *
   * @param token - token to be formatted for HTML.
   * @return a string of HTML text corresponding to the specified token.
   */
  @Override
  protected String getTokenHTMLText(Token token) {
    String tokenText = token.getText();

    // Every source token, comments and strings included, is escaped, ampersands first; the
    // layout tokens of the indentation engine (types 10000 and up) already hold HTML.
    if (token.getType() < TokenManager.INSERTED_NEWLINE) {
      tokenText = tokenText.replace("&", "&amp;");
      tokenText = tokenText.replace("<", "&lt;");
      tokenText = tokenText.replace(">", "&gt;");
    }

    return tokenText;
  }
}
