/*
 * Lays out Verilog source by changing indentation and line breaks as the parser reaches always
 * statements, event controls, case items, if/else branches and blocks. Each before hook looks at
 * lookahead tokens from parser.LT to see whether the construct's body opens with begin or is a
 * single statement, then adjusts the tab count and pushes that choice onto a stack. The matching
 * after hook pops the same stack, so it undoes only the indentation its before hook added. The
 * hooks therefore have to run in nested before/after pairs, and every after hook treats an empty
 * stack as false. The is* overrides tell the base engine which Verilog token types are comments,
 * directives, whitespace and newlines.
 */
package com.cyvevik.uml2hdl.parser.verilog;

import antlr.Token;
import antlr.TokenStreamException;
import antlr.TokenWithIndex;

import com.cyvevik.uml2hdl.parser.base.IndentationEngine;
import com.cyvevik.uml2hdl.parser.base.TokenManager;
import com.cyvevik.uml2hdl.parser.verilog.antlr.VerilogTokenTypes;

import java.util.Stack;

public class VerilogIndentationEngine extends IndentationEngine {

  /**
   * One entry for each open if or else branch, true when its body starts with begin and so added
   * no indent; beforeIf and beforeElse push it, while afterIf, beforeElse and afterElse pop it.
   */
  Stack<Boolean> blockIsUsedWithinIfBlock = new Stack<Boolean>();
  Stack<Boolean> singleLineCaseItem = new Stack<Boolean>();
  /**
   * True for an else followed directly by if; afterElse then skips the dedent, because that else
   * added no indent of its own.
   */
  Stack<Boolean> nextIfs = new Stack<Boolean>();
  Stack<Boolean> eventControlStatementUsedWithinAlwaysStatement = new Stack<Boolean>();
  Stack<Boolean> seqBlockUsedWithinTimingControl = new Stack<Boolean>();

  public VerilogIndentationEngine(TokenManager.ParserFileType inType, int inTabSize, boolean htmlOrText) {
    super(inType, inTabSize, htmlOrText);

  }

  public void beforeAlways() throws TokenStreamException {

    // LT(2) is the token after the lookahead; when it is neither @ nor #, the body is put on its
    // own indented line and afterAlways must dedent it.
    TokenWithIndex token = (TokenWithIndex) parser.LT(2);
    if (token.getType() != VerilogTokenTypes.AT && token.getType() != VerilogTokenTypes.POUND) {
      incTabCount();
      newLineAfter();
      eventControlStatementUsedWithinAlwaysStatement.push(false);
    } else {
      eventControlStatementUsedWithinAlwaysStatement.push(true);
    }
    newLineBefore();

  }

  public void afterAlways() throws TokenStreamException {
    boolean eventControlStatementUsed = false;
    if (!eventControlStatementUsedWithinAlwaysStatement.empty()) {
      eventControlStatementUsed = eventControlStatementUsedWithinAlwaysStatement.pop();
    }

    if (!eventControlStatementUsed) {
      decTabCount();
      newLineBefore();
    }
    newLineBefore();
  }

  public void afterEventControlStatement() throws TokenStreamException {
    boolean seqBockUsed = false;
    if (!seqBlockUsedWithinTimingControl.empty()) {
      seqBockUsed = seqBlockUsedWithinTimingControl.pop();
    }

    if (!seqBockUsed) {
      decTabCount();
    }
  }

  public void beforeEventControlStatement() throws TokenStreamException {
    TokenWithIndex token = (TokenWithIndex) parser.LT(1);
    // A body opening with begin stays on the same line after a space; any other statement is
    // indented on a new line, and afterEventControlStatement dedents it.
    if (!token.getText().equals("begin")) {
      incTabCount();
      newLineBefore();
      seqBlockUsedWithinTimingControl.push(false);

    } else {
      newSpaceBefore();
      seqBlockUsedWithinTimingControl.push(true);
    }
  }

  public void beforeCaseItem() throws TokenStreamException {
    TokenWithIndex token = (TokenWithIndex) parser.LT(1);

    int index = token.getIndex();

    // A case item with a single statement stays on one line
    int semiCount = 0;
    boolean exit = false;
    // Example: the tokens x = 1 ; followed by a label colon give one semicolon, so the item stays
    // on one line; begin a = 1 ; b = 2 ; stops at the second semicolon and is indented.
    for (int i = index; i < tokens.size(); i++) {
      switch (tokens.get(i).getType()) {
        case VerilogTokenTypes.SEMI: {
          semiCount++;
          break;
        }
        case VerilogTokenTypes.COLON:
        case VerilogTokenTypes.LITERAL_case:
        case VerilogTokenTypes.LITERAL_endcase:
        case VerilogTokenTypes.LITERAL_casez:
        case VerilogTokenTypes.LITERAL_casex: {
          exit = true;
          break;
        }
      }

      if (exit || semiCount > 1) {
        break;
      }
    }

    if (semiCount == 1) {
      singleLineCaseItem.push(true);
    } else {
      incTabCount();
      singleLineCaseItem.push(false);
    }

  }

  public void afterCaseItem() throws TokenStreamException {

    boolean isSingleLineCaseItem = false;
    if (!singleLineCaseItem.empty()) {
      isSingleLineCaseItem = singleLineCaseItem.pop();
    }
    if (isSingleLineCaseItem) {
      newLineBefore();
    } else {
      decTabCount();
      newLineBefore();
    }
  }

  /**
   * After a block, check what's next. If it is 'else', put one space before; if not put a new
   * line
   *
   * @throws TokenStreamException
   */
  public void afterBlock() throws TokenStreamException {

    try {
      TokenWithIndex token = (TokenWithIndex) parser.LT(1);
      if (token.getText().equals("else")) {
        newSpaceBefore();
      } else {
        newLineBefore();
      }
    } catch (ArrayIndexOutOfBoundsException ex) {

    }

  }

  public void beforeIf() throws TokenStreamException {
    // The token two ahead decides the layout: begin keeps the body on the same line after a space,
    // and anything else indents it on a new line.
    TokenWithIndex token = (TokenWithIndex) parser.LT(2);
    if (!token.getText().equals("begin")) {
      incTabCount();
      newLineAfter();
      blockIsUsedWithinIfBlock.push(false);

    } else {
      newSpaceAfter();
      blockIsUsedWithinIfBlock.push(true);
    }
  }

  public void afterIf() throws TokenStreamException {
    boolean isBlockExist = false;
    if (!blockIsUsedWithinIfBlock.empty()) {
      isBlockExist = blockIsUsedWithinIfBlock.pop();
    }

    if (!isBlockExist) {
      decTabCount();
      newLineBefore();
    }
  }

  public void beforeElse() throws TokenStreamException {
    boolean isBlockExist = false;
    if (!blockIsUsedWithinIfBlock.empty()) {
      isBlockExist = blockIsUsedWithinIfBlock.pop();
    }

    // Closes the preceding if branch first, undoing any indent that beforeIf added for a body
    // without begin.
    if (!isBlockExist) {
      decTabCount();
      newLineBefore();
    }

    TokenWithIndex token = (TokenWithIndex) parser.LT(2);
    // For else if, no indent is added here; the nested if's own hooks handle its body.
    if (token.getText().equals("if")) {
      newSpaceAfter();
      nextIfs.push(true);
      blockIsUsedWithinIfBlock.push(false);
    } else if (token.getText().equals("begin")) {
      newSpaceAfter();
      nextIfs.push(false);
      blockIsUsedWithinIfBlock.push(true);
    } else {
      incTabCount();
      newLineAfter();
      nextIfs.push(false);
      blockIsUsedWithinIfBlock.push(false);
    }

  }

  public void afterElse() throws TokenStreamException {
    boolean isBlockExist = false;
    if (!blockIsUsedWithinIfBlock.empty()) {
      isBlockExist = blockIsUsedWithinIfBlock.pop();
    }

    boolean isNextIf = false;
    if (!nextIfs.empty()) {
      isNextIf = nextIfs.pop();
    }

    // Dedent only when this else branch indented itself, meaning it was followed by neither begin
    // nor if.
    if (!isBlockExist && !isNextIf) {
      decTabCount();
      newLineBefore();
    }
  }

  @Override
  public boolean isMuliLineComment(Token token) {
    return (token.getType() == VerilogTokenTypes.ML_COMMENT);
  }

  @Override
  public boolean isSingleLineComment(Token token) {
    return (token.getType() == VerilogTokenTypes.SL_COMMENT);
  }

  @Override
  public boolean isDirective(Token token) {
    return (token.getType() == VerilogTokenTypes.COMPILER_DIRECTIVE);
  }

  @Override
  public boolean isWhiteSpace(Token token) {
    return (token.getType() == VerilogTokenTypes.NEWLINE
            || token.getType() == VerilogTokenTypes.FORMFEED
            || token.getType() == VerilogTokenTypes.TAB || token.getType() == VerilogTokenTypes.SPACE);
  }

  @Override
  public boolean isANewline(Token token) {
    // Adds the Verilog NEWLINE type to whatever the base engine already counts as a newline.
    boolean result = super.isANewline(token);
    result = result || (token.getType() == VerilogTokenTypes.NEWLINE);
    return result;

  }

}
