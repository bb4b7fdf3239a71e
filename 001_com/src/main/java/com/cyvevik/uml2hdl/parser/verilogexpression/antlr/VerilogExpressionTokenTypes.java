/*
 * Defines integer token-type codes for the Verilog expression grammar. This set is separate from
 * the full Verilog set, so the same name can carry a different value; for example, SPACE is 53
 * here. VerilogExpressionProcessor passes SPACE, FORMFEED, TAB and NEWLINE from this set to
 * TokenManager.discard.
 */
package com.cyvevik.uml2hdl.parser.verilogexpression.antlr;

public interface VerilogExpressionTokenTypes {

	/**
	 * Values from 4 to 56 are each used by exactly one name. The values 1 and 3 are the fixed
	 * ANTLR 2 codes.
	 */
	int LBRACK = 4;
	int EOF = 1;
	int NULL_TREE_LOOKAHEAD = 3;
	int COLON = 5;
	int RBRACK = 6;
	int LCURLY = 7;
	int COMMA = 8;
	int RCURLY = 9;
	int STRING = 10;
	int NUMBER = 11;
	int LPAREN = 12;
	int RPAREN = 13;
	int BNOT = 14;
	int PLUS = 15;
	int MINUS = 16;
	int LNOT = 17;
	int BAND = 18;
	int RNAND = 19;
	int BOR = 20;
	int RNOR = 21;
	int BXOR = 22;
	int RXNOR = 23;
	int DOUBLESTAR = 24;
	int STAR = 25;
	int DIV = 26;
	int MOD = 27;
	int EQUAL = 28;
	int NOT_EQ = 29;
	int EQ_CASE = 30;
	int NOT_EQ_CASE = 31;
	int LAND = 32;
	int LOR = 33;
	int LT = 34;
	int LE = 35;
	int GT = 36;
	int GE = 37;
	int SR = 38;
	int SL = 39;
	int IDENTIFIER = 40;
	int DOT = 41;
	int QUESTION = 42;
	int DOUBLE_QUOTE = 43;
	int VOCAB = 44;
	int SIZED_NUMBER = 45;
	int SIZE = 46;
	int BASE = 47;
	int SIZED_DIGIT = 48;
	int UNSIZED_NUMBER = 49;
	int DIGIT = 50;
	int HEXDIGIT = 51;
	int EXPONENT = 52;
	int SPACE = 53;
	int TAB = 54;
	int FORMFEED = 55;
	int NEWLINE = 56;

}
