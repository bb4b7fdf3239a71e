/*
 * Defines the integer token-type codes for the full Verilog grammar. Keywords are the LITERAL_
 * constants, followed by punctuation and operators, identifiers and numbers, and at the end
 * whitespace and comment tokens. Codes run from 4 to 207 after the two fixed ANTLR 2 values 1 and
 * 3, and code 2 is left out. Code that implements or references this interface compares a token's
 * type against these names, so each name must keep a value no other name uses.
 */
package com.cyvevik.uml2hdl.parser.verilog.antlr;

/**
 * Holds constants only. A class that implements the interface can use the names without
 * qualification. Each value from 4 to 207 belongs to exactly one name, so a token type can be told
 * apart with a plain == or a switch.
 */
public interface VerilogTokenTypes {
	/**
	 * EOF and NULL_TREE_LOOKAHEAD carry the fixed ANTLR 2 values for end of input and tree
	 * lookahead. User-defined token types start at 4 because of them.
	 */
	int EOF = 1;
	int NULL_TREE_LOOKAHEAD = 3;
	/**
	 * LITERAL_ names are ANTLR 2 keyword tokens, named after the keyword text they match; for
	 * example, LITERAL_module stands for the word module. They are mixed with punctuation tokens
	 * because the numbering follows one running sequence.
	 */
	int LITERAL_library = 4;
	int COMMA = 5;
	int MINUS = 6;
	int LITERAL_incdir = 7;
	int SEMI = 8;
	int NUMBER = 9;
	int IDENTIFIER = 10;
	int BACK_SLASH = 11;
	int DIV = 12;
	int STAR = 13;
	int DOT = 14;
	int QUESTION = 15;
	int LITERAL_config = 16;
	int LITERAL_endconfig = 17;
	int LITERAL_design = 18;
	int LITERAL_default = 19;
	int LITERAL_instance = 20;
	int LITERAL_cell = 21;
	int LITERAL_liblist = 22;
	int LITERAL_use = 23;
	int COLON = 24;
	int LITERAL_include = 25;
	int LT_ = 26;
	int GT = 27;
	int LITERAL_module = 28;
	int LITERAL_macromodule = 29;
	int LPAREN = 30;
	int LITERAL_endmodule = 31;
	int RPAREN = 32;
	int LBRACE = 33;
	int RBRACE = 34;
	int LBRACK = 35;
	int RBRACK = 36;
	int LITERAL_primitive = 37;
	int LITERAL_endprimitive = 38;
	int LITERAL_output = 39;
	int LITERAL_reg = 40;
	int ASSIGN = 41;
	int LITERAL_input = 42;
	int LITERAL_initial = 43;
	int LITERAL_1b0 = 44;
	int LITERAL_1b1 = 45;
	int LITERAL_1bx = 46;
	int LITERAL_table = 47;
	int LITERAL_endtable = 48;
	int LITERAL_task = 49;
	int LITERAL_automatic = 50;
	int LITERAL_endtask = 51;
	int LITERAL_function = 52;
	int LITERAL_signed = 53;
	int LITERAL_endfunction = 54;
	int LITERAL_inout = 55;
	int LITERAL_integer = 56;
	int LITERAL_real = 57;
	int LITERAL_time = 58;
	int LITERAL_realtime = 59;
	int LITERAL_localparam = 60;
	int LITERAL_parameter = 61;
	int LITERAL_trireg = 62;
	int LITERAL_wire = 63;
	int LITERAL_tri = 64;
	int LITERAL_tri1 = 65;
	int LITERAL_supply0 = 66;
	int LITERAL_wand = 67;
	int LITERAL_triand = 68;
	int LITERAL_tri0 = 69;
	int LITERAL_supply1 = 70;
	int LITERAL_wor = 71;
	int LITERAL_trior = 72;
	int LITERAL_scalared = 73;
	int LITERAL_vectored = 74;
	int LITERAL_genvar = 75;
	int LITERAL_event = 76;
	int LITERAL_assign = 77;
	int LITERAL_defparam = 78;
	int LITERAL_small = 79;
	int LITERAL_medium = 80;
	int LITERAL_large = 81;
	int LITERAL_strong0 = 82;
	int LITERAL_pull0 = 83;
	int LITERAL_weak0 = 84;
	int LITERAL_highz0 = 85;
	int LITERAL_strong1 = 86;
	int LITERAL_pull1 = 87;
	int LITERAL_weak1 = 88;
	int LITERAL_highz1 = 89;
	int PLUS = 90;
	int LITERAL_and = 91;
	int LITERAL_nand = 92;
	int LITERAL_or = 93;
	int LITERAL_nor = 94;
	int LITERAL_xor = 95;
	int LITERAL_xnor = 96;
	int LITERAL_buf = 97;
	int LITERAL_bufif0 = 98;
	int LITERAL_bufif1 = 99;
	int LITERAL_not = 100;
	int LITERAL_notif0 = 101;
	int LITERAL_notif1 = 102;
	int LITERAL_pulldown = 103;
	int LITERAL_pullup = 104;
	int LITERAL_nmos = 105;
	int LITERAL_rnmos = 106;
	int LITERAL_pmos = 107;
	int LITERAL_rpmos = 108;
	int LITERAL_cmos = 109;
	int LITERAL_rcmos = 110;
	int LITERAL_tran = 111;
	int LITERAL_rtran = 112;
	int LITERAL_tranif0 = 113;
	int LITERAL_rtranif0 = 114;
	int LITERAL_tranif1 = 115;
	int LITERAL_rtranif1 = 116;
	int POUND = 117;
	int LITERAL_generate = 118;
	int LITERAL_endgenerate = 119;
	int LITERAL_if = 120;
	int LITERAL_else = 121;
	int LITERAL_case = 122;
	int LITERAL_endcase = 123;
	int LITERAL_for = 124;
	int LITERAL_begin = 125;
	int LITERAL_end = 126;
	int LITERAL_always = 127;
	int LE = 128;
	int LITERAL_casez = 129;
	int LITERAL_casex = 130;
	int LITERAL_forever = 131;
	int LITERAL_repeat = 132;
	int LITERAL_while = 133;
	int LITERAL_wait = 134;
	int TRIGGER = 135;
	int LITERAL_disable = 136;
	int LITERAL_fork = 137;
	int LITERAL_join = 138;
	int SYSTEM_TASK_NAME = 139;
	int LITERAL_deassign = 140;
	int LITERAL_force = 141;
	int LITERAL_release = 142;
	int LITERAL_specify = 143;
	int LITERAL_endspecify = 144;
	int LITERAL_pulsestyle_onevent = 145;
	int LITERAL_pulsestyle_ondetect = 146;
	int LITERAL_showcancelled = 147;
	int LITERAL_noshowcancelled = 148;
	int LITERAL_specparam = 149;
	int PPATH = 150;
	int FPATH = 151;
	int LITERAL_setup = 152;
	int LITERAL_hold = 153;
	int LITERAL_period = 154;
	int LITERAL_width = 155;
	int LITERAL_skew = 156;
	int LITERAL_recovery = 157;
	int LITERAL_setuphold = 158;
	int LITERAL_3and = 159;
	int LITERAL_posedge = 160;
	int LITERAL_negedge = 161;
	int LITERAL_edge = 162;
	int LITERAL_0x = 163;
	int LITERAL_1x = 164;
	int LCURLY = 165;
	int RCURLY = 166;
	int STRING = 167;
	int DOLLARSIGN = 168;
	int LNOT = 169;
	int BNOT = 170;
	int BAND = 171;
	int RNAND = 172;
	int BOR = 173;
	int RNOR = 174;
	int BXOR = 175;
	int RXNOR = 176;
	int MOD = 177;
	int EQUAL = 178;
	int NOT_EQ = 179;
	int EQ_CASE = 180;
	int NOT_EQ_CASE = 181;
	int LAND = 182;
	int LOR = 183;
	int GE = 184;
	int SR = 185;
	int SL = 186;
	int SSR = 187;
	int SSL = 188;
	int POWER = 189;
	int ESCAPED_IDENTIFIER = 190;
	int AT = 191;
	int VOCAB = 192;
	int SIZED_NUMBER = 193;
	int SIZE = 194;
	int BASE = 195;
	int SIZED_DIGIT = 196;
	int UNSIZED_NUMBER = 197;
	/**
	 * These whitespace and comment token types let a caller filter layout from the token stream.
	 * VerilogExpressionProcessor does this with the SPACE, TAB, FORMFEED and NEWLINE values from
	 * its own expression token set, which differ from these.
	 */
	int DIGIT = 198;
	int HEXDIGIT = 199;
	int EXPONENT = 200;
	int SPACE = 201;
	int TAB = 202;
	int FORMFEED = 203;
	int NEWLINE = 204;
	int SL_COMMENT = 205;
	int COMPILER_DIRECTIVE = 206;
	int ML_COMMENT = 207;
}
