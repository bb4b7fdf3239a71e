/*
 * Fixes the integer type of each VHDL token; the lexer, the parser, and the indentation, highlight
 * and keyword classes compare token.getType() against these constants. Values run from 1 to 149,
 * skipping 2. All of them lie below the 10000 at which, per the highlight engine, layout tokens
 * begin, so the text of every VHDL token is HTML-escaped.
 */
package com.cyvevik.uml2hdl.parser.vhdl.antlr;

public interface VHDLTokenTypes {
	int EOF = 1;
	int NULL_TREE_LOOKAHEAD = 3;
	/**
	 * Each LITERAL_ constant is a reserved word, and all 97 of them are registered by
	 * VHDLKeywordsClassifier.
	 */
	int LITERAL_LIBRARY = 4;
	int IDENTIFIER = 5;
	int COMMA = 6;
	int SEMI = 7;
	int LITERAL_USE = 8;
	int LITERAL_PACKAGE = 9;
	int LITERAL_ENTITY = 10;
	int LITERAL_IS = 11;
	int LITERAL_BEGIN = 12;
	int LITERAL_END = 13;
	int LITERAL_CONFIGURATION = 14;
	int LITERAL_OF = 15;
	int LITERAL_ARCHITECTURE = 16;
	int LITERAL_BODY = 17;
	/**
	 * STRING and BIT_STRING map to the string style, and ABSTRACT_LITERAL maps to the number
	 * style.
	 */
	int STRING = 18;
	int DOT = 19;
	int CHARACTER = 20;
	int LITERAL_ALL = 21;
	int LITERAL_ATTRIBUTE = 22;
	int LITERAL_GROUP = 23;
	int LITERAL_PROCEDURE = 24;
	int LPAREN = 25;
	int RPAREN = 26;
	int LITERAL_PURE = 27;
	int LITERAL_IMPURE = 28;
	int LITERAL_FUNCTION = 29;
	int LITERAL_RETURN = 30;
	int LITERAL_TYPE = 31;
	int LITERAL_SUBTYPE = 32;
	int LITERAL_CONSTANT = 33;
	int COLON = 34;
	int COLON_ASSIGN = 35;
	int LITERAL_SIGNAL = 36;
	int LITERAL_SHARED = 37;
	int LITERAL_VARIABLE = 38;
	int LITERAL_FILE = 39;
	int LITERAL_ALIAS = 40;
	int LITERAL_DISCONNECT = 41;
	int LITERAL_AFTER = 42;
	int LITERAL_POSTPONED = 43;
	int LBRACK = 44;
	int RBRACK = 45;
	int SINGLE_QUOTE = 46;
	int LITERAL_RANGE = 47;
	int LITERAL_ASSERT = 48;
	int LITERAL_REPORT = 49;
	int LITERAL_SEVERITY = 50;
	int LITERAL_PROCESS = 51;
	int LITERAL_FOR = 52;
	int LITERAL_COMPONENT = 53;
	int LITERAL_GENERIC = 54;
	int LITERAL_PORT = 55;
	int LITERAL_NAND = 56;
	int LITERAL_NOR = 57;
	int LITERAL_XOR = 58;
	int LITERAL_AND = 59;
	int LITERAL_XNOR = 60;
	int LITERAL_OR = 61;
	int ASSIGN = 62;
	int DIV_ASSIGN = 63;
	/**
	 * LT to GE are grouped in the highlight engine's escaping case, together with ASSIGN_GT and
	 * LT_GT.
	 */
	int LT = 64;
	int LE = 65;
	int GT = 66;
	int GE = 67;
	int LITERAL_SLL = 68;
	int LITERAL_SRL = 69;
	int LITERAL_SLA = 70;
	int LITERAL_SRA = 71;
	int LITERAL_ROL = 72;
	int LITERAL_ROR = 73;
	int PLUS = 74;
	int MINUS = 75;
	int AND = 76;
	int STAR = 77;
	int DIV = 78;
	int LITERAL_MOD = 79;
	int LITERAL_REM = 80;
	int LITERAL_ABS = 81;
	int LITERAL_NOT = 82;
	int BIT_STRING = 83;
	int LITERAL_NULL = 84;
	int ABSTRACT_LITERAL = 85;
	int LITERAL_NEW = 86;
	int LITERAL_WITH = 87;
	int LITERAL_SELECT = 88;
	int LITERAL_BLOCK = 89;
	int LITERAL_MAP = 90;
	int LITERAL_GENERATE = 91;
	int LITERAL_IF = 92;
	int ASSIGN_GT = 93;
	int OR = 94;
	int LITERAL_OTHERS = 95;
	int LITERAL_TO = 96;
	int LITERAL_DOWNTO = 97;
	int LITERAL_REGISTER = 98;
	int LITERAL_BUS = 99;
	int LITERAL_OPEN = 100;
	int LITERAL_WAIT = 101;
	int LITERAL_THEN = 102;
	int LITERAL_ELSIF = 103;
	int LITERAL_ELSE = 104;
	int LITERAL_CASE = 105;
	int LITERAL_LOOP = 106;
	int LITERAL_NEXT = 107;
	int LITERAL_WHEN = 108;
	int LITERAL_EXIT = 109;
	int LITERAL_WHILE = 110;
	int LITERAL_UNITS = 111;
	/**
	 * ENTITY at 112 is a separate type from the reserved word LITERAL_ENTITY at 10, and it is not
	 * a keyword.
	 */
	int ENTITY = 112;
	int LITERAL_LABEL = 113;
	int LITERAL_LITERAL = 114;
	int LT_GT = 115;
	int LITERAL_ON = 116;
	int LITERAL_UNTIL = 117;
	int LITERAL_IN = 118;
	int LITERAL_ACCESS = 119;
	int LITERAL_RECORD = 120;
	int LITERAL_ARRAY = 121;
	int LITERAL_GUARDED = 122;
	int LITERAL_TRANSPORT = 123;
	int LITERAL_REJECT = 124;
	int LITERAL_INERTIAL = 125;
	int LITERAL_UNAFFECTED = 126;
	int LITERAL_OUT = 127;
	int LITERAL_INOUT = 128;
	int LITERAL_BUFFER = 129;
	int LITERAL_LINKAGE = 130;
	int UNDERLINE = 131;
	int DOUBLE_QUOTE = 132;
	int BASED_LITERAL = 133;
	int INTEGER = 134;
	int EXPONENT = 135;
	int BASED_INTEGER = 136;
	int EXTENDED_DIGIT = 137;
	int GRAPHIC_CHARACTER = 138;
	int SPECIAL_CHARACTER = 139;
	int OTHER_SPECIAL_CHARACTER = 140;
	int BASE_SPECIFIER = 141;
	int VOCAB = 142;
	int DIGIT = 143;
	int LETTER = 144;
	/**
	 * SPACE, TAB, FORMFEED and NEWLINE count as white space for the indentation engine and are
	 * discarded before parsing; NEWLINE also counts as a newline.
	 */
	int SPACE = 145;
	int TAB = 146;
	int FORMFEED = 147;
	int NEWLINE = 148;
	/**
	 * SL_COMMENT is the only comment type; it gets the comment style and is the single-line
	 * comment of the indentation engine.
	 */
	int SL_COMMENT = 149;
}
