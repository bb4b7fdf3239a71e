package com.cyvevik.uml2hdl.parser.velocity;

import com.cyvevik.uml2hdl.parser.base.KeywordsClassifier;
import com.cyvevik.uml2hdl.parser.velocity.antlr.VelocityTokenTypes;

/**
 * Velocity specific definitions of keywords.
 */

public class VelocityKeywordsClassifier extends KeywordsClassifier {

  /**
   * Fills the predefined structures of keywords with data pertaining to the current parser.
   * Adds the tokens treated as keywords in the Velocity language.
   *
   * @see KeywordsClassifier#initKeywords
   */
  @Override
  protected void initKeywords() {
    // These type constants must match the lexer's numbering in VelocityTokenTypes, because
    // isKeyword compares token types only.
    allKeywords.add(VelocityTokenTypes.FALSE);
    allKeywords.add(VelocityTokenTypes.IN);
    allKeywords.add(VelocityTokenTypes.KEYWORD);
    allKeywords.add(VelocityTokenTypes.TRUE);
  }
}
