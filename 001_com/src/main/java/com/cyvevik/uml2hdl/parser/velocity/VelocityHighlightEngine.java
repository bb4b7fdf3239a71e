package com.cyvevik.uml2hdl.parser.velocity;

import antlr.Token;

import com.cyvevik.uml2hdl.parser.base.HighlightEngine;
import com.cyvevik.uml2hdl.parser.base.TokenManager;
import com.cyvevik.uml2hdl.parser.velocity.antlr.VelocityTokenTypes;

import java.awt.Color;

import javax.swing.JTextPane;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

/**
 * Customizes the generic HighlightEngine for Velocity language syntax properties.
 */

public class VelocityHighlightEngine extends HighlightEngine {

  /**
   * Both collaborators go straight to the base class; the classifier decides which token types get
   * the "keyword" style in getTokenStyleName.
   */
  public VelocityHighlightEngine(TokenManager inTokenManager, VelocityKeywordsClassifier inKeywordsClassifier) {
    super(inTokenManager, inKeywordsClassifier);
  }

  /**
   * Add to the generic parent class css definitions specific to this syntax.
   *
   * @return the ready-to-use text containing the CSS definitions
   */
  @Override
  public String getCssDefinitions() {
    // The reference rule is appended after the inherited rules, so a base rule for span.reference
    // would be overridden by this one.
    return super.getCssDefinitions() +
            "span.reference {color: red;}";
  }

  /**
   * Closely related sequence of characters is represented in the source code by a single textual item, or token.
   * If this text should be handled in a special way in HTML - return here the new HTML text representation corresponding to the specified token.
   *
   * @param token - token to be formatted for HTML.
   * @return a string of HTML text corresponding to the specified token.
   */
  @Override
  public String getTokenHTMLText(Token token) {
    String tokenText = token.getText();

    switch (token.getType()) {
      case VelocityTokenTypes.STRING:
      case VelocityTokenTypes.TEXT:
        // TEXT and STRING tokens are escaped; the angle-bracket replacements here do not touch
        // ampersands already present in the text.
        tokenText = tokenText.replace("<", "&lt;");
        tokenText = tokenText.replace(">", "&gt;");
        break;
      case VelocityTokenTypes.SPACE:
        tokenText = tokenText.replace(" ", "&nbsp;");
        break;
      case VelocityTokenTypes.TAB:
        // A tab always becomes four non-breaking spaces, whatever its column, so tab stops are not
        // kept in the HTML output.
        tokenText = tokenText.replace("\t", "&nbsp;&nbsp;&nbsp;&nbsp;");
        break;
      case VelocityTokenTypes.ML_COMMENT:
        // Comments get spacing preserved first and then fall through to the newline handling, so a
        // multi-line comment keeps its layout.
        tokenText = tokenText.replace("\t", "&nbsp;&nbsp;&nbsp;&nbsp;");
        tokenText = tokenText.replace(" ", "&nbsp;");
        // fall-through
      case VelocityTokenTypes.NEWLINE:
      case VelocityTokenTypes.SL_COMMENT:
        tokenText = tokenText.replace("<", "&lt;");
        tokenText = tokenText.replace(">", "&gt;");
        // The "\r\n" pair must be replaced before the lone "\r" and "\n", or a Windows line ending
        // would turn into two breaks.
        tokenText = tokenText.replace("\r\n", "<br>");
        tokenText = tokenText.replace("\r", "<br>");
        tokenText = tokenText.replace("\n", "<br>");
        break;
    }

    return tokenText;
  }

  /**
   * Sets the styles of different document tokens.
   * Appends to the generic ones the styles specific to the syntax.
   *
   * @param textPane           - reference to the GUI text pane containing the text.
   * @param highlightedDocument - output highlighted document to be populated with text.
   */
  @Override
  protected void initDocumentStyles(JTextPane textPane, DefaultStyledDocument highlightedDocument) {
    super.initDocumentStyles(textPane, highlightedDocument);

    Style textStyle;
    // The style name must match the string returned by getTokenStyleName; it inherits from
    // "default", which the parent call has to create first.
    textStyle = highlightedDocument.addStyle("reference", highlightedDocument.getStyle("default"));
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

    // Keyword classification wins over every case below, so a type both in the keyword set and
    // listed here is styled "keyword".
    if (keywordsClassifier.isKeyword(token.getType())) {
      styleName = "keyword";
    } else {
      switch (token.getType()) {
        //String keywords.
        case VelocityTokenTypes.STRING:
          styleName = "string";
          break;

        // Reference.
        case VelocityTokenTypes.REFERENCE:
          styleName = "reference";
          break;

        // Comment.
        case VelocityTokenTypes.ML_COMMENT:
          // fall-through
        case VelocityTokenTypes.SL_COMMENT:
          styleName = "comment";
          break;
      }
    }

    return styleName;
  }
}
