/*
 * Integer codes for Velocity token kinds, which the highlight engine compares with Token.getType()
 * to choose escaping and style names, and which the keywords classifier collects.
 */
package com.cyvevik.uml2hdl.parser.velocity.antlr;

public interface VelocityTokenTypes {
  public static final int EOF = 1;

  public static final int NULL_TREE_LOOKAHEAD = 3;

  public static final int TEXT = 4;

  /**
   * IN, TRUE, FALSE and KEYWORD (5 to 8) are the codes the classifier registers, so they take the
   * keyword style before any switch case is reached.
   */
  public static final int IN = 5;

  public static final int TRUE = 6;

  public static final int FALSE = 7;

  public static final int KEYWORD = 8;

  public static final int STRING = 9;

  public static final int REFERENCE = 10;

  public static final int IDENTIFIER = 11;

  public static final int VOCAB = 12;

  public static final int DIGIT = 13;

  public static final int SPACE = 14;

  public static final int TAB = 15;

  public static final int FORMFEED = 16;

  public static final int NEWLINE = 17;

  public static final int SL_COMMENT = 18;

  public static final int ML_COMMENT = 19;
}
