/*
 * Integer token type codes shared by the lexer, the parser and the expression processor, which
 * refers to them by name. The processor passes the whitespace codes to TokenManager.discard, so
 * their values decide which tokens the parser never sees.
 */
package com.cyvevik.uml2hdl.parser.vhdlexpression.antlr;

public interface VHDLExpressionTokenTypes {
	int EOF = 1;
	int NULL_TREE_LOOKAHEAD = 3;
	int COLON = 4;
	int IDENTIFIER = 5;
	int LITERAL_XOR = 6;
	int LITERAL_AND = 7;
	int LITERAL_OR = 8;
	int LITERAL_XNOR = 9;
	int LITERAL_NAND = 10;
	int LITERAL_NOR = 11;
	int EQUAL = 12;
	int NOT_EQ = 13;
	int LT = 14;
	int LE = 15;
	int GT = 16;
	int GE = 17;
	int LITERAL_SLL = 18;
	int LITERAL_SRL = 19;
	int LITERAL_SLA = 20;
	int LITERAL_SRA = 21;
	int LITERAL_ROL = 22;
	int LITERAL_ROR = 23;
	int PLUS = 24;
	int MINUS = 25;
	int CONCAT = 26;
	int STAR = 27;
	int DIV = 28;
	int LITERAL_MOD = 29;
	int LITERAL_REM = 30;
	int LITERAL_ABS = 31;
	int DOUBLESTAR = 32;
	int LITERAL_NOT = 33;
	int LPAREN = 34;
	int LITERAL_OTHERS = 35;
	int ASSIGN_GT = 36;
	int CHARACTER_ZERO = 37;
	int CHARACTER_ONE = 38;
	int RPAREN = 39;
	int COMMA = 40;
	int STRING = 41;
	int SINGLE_QUOTE = 42;
	int LITERAL_RANGE = 43;
	int LBRACK = 44;
	int LITERAL_RETURN = 45;
	int RBRACK = 46;
	int BIT_STRING = 47;
	int LITERAL_NULL = 48;
	int LITERAL_OPEN = 49;
	int OR = 50;
	int LITERAL_TO = 51;
	int LITERAL_DOWNTO = 52;
	int LITERAL_NEW = 53;
	int ABSTRACT_LITERAL = 54;
	int CHARACTER = 55;
	int DOT = 56;
	int LITERAL_ALL = 57;
	int SEMI = 58;
	int UNDERLINE = 59;
	int COLON_ASSIGN = 60;
	int DOUBLE_QUOTE = 61;
	int BASED_LITERAL = 62;
	int INTEGER = 63;
	int EXPONENT = 64;
	int BASED_INTEGER = 65;
	int EXTENDED_DIGIT = 66;
	int GRAPHIC_CHARACTER = 67;
	int SPECIAL_CHARACTER = 68;
	int OTHER_SPECIAL_CHARACTER = 69;
	int BASE_SPECIFIER = 70;
	int VOCAB = 71;
	int DIGIT = 72;
	int LETTER = 73;
	/**
	 * These four codes are the ones the processor discards before parsing; editing them changes
	 * which tokens count as whitespace there.
	 */
	int SPACE = 74;
	int TAB = 75;
	int FORMFEED = 76;
	int NEWLINE = 77;
}
