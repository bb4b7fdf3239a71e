/*
 * Registers every reserved-word token type of the VHDL grammar in the inherited allKeywords
 * collection, so that isKeyword can tell keywords from other tokens. initKeywords adds all 97
 * LITERAL_ constants of VHDLTokenTypes, once each, and no other type. The highlight engine asks
 * isKeyword first, so any of these tokens gets the keyword style ahead of the string, comment and
 * number styles.
 */
package com.cyvevik.uml2hdl.parser.vhdl;

import com.cyvevik.uml2hdl.parser.base.KeywordsClassifier;
import com.cyvevik.uml2hdl.parser.vhdl.antlr.VHDLTokenTypes;

public class VHDLKeywordsClassifier extends KeywordsClassifier {

  /**
   * The constructor does nothing; allKeywords is filled only in initKeywords, which this class
   * does not call itself.
   */
  public VHDLKeywordsClassifier() { }

  /**
   * Adding or removing a line here changes only highlighting. A keyword type left out falls back
   * to the default style, since getTokenStyleName has no case for LITERAL_ types.
   */
  protected void initKeywords() {
   	allKeywords.add(VHDLTokenTypes.LITERAL_ACCESS);
   	allKeywords.add(VHDLTokenTypes.LITERAL_ABS);
   	allKeywords.add(VHDLTokenTypes.LITERAL_AFTER);
   	allKeywords.add(VHDLTokenTypes.LITERAL_ALL);
   	allKeywords.add(VHDLTokenTypes.LITERAL_ALIAS);
   	// Word operators such as and, or, nand and xnor are listed with the other reserved words, so
   	// they are styled as keywords, not as symbols.
   	allKeywords.add(VHDLTokenTypes.LITERAL_AND);
   	allKeywords.add(VHDLTokenTypes.LITERAL_ARCHITECTURE);
   	allKeywords.add(VHDLTokenTypes.LITERAL_ARRAY);
   	allKeywords.add(VHDLTokenTypes.LITERAL_ASSERT);
   	allKeywords.add(VHDLTokenTypes.LITERAL_ATTRIBUTE);
   	allKeywords.add(VHDLTokenTypes.LITERAL_BEGIN);
   	allKeywords.add(VHDLTokenTypes.LITERAL_BLOCK);
   	allKeywords.add(VHDLTokenTypes.LITERAL_BODY);
   	allKeywords.add(VHDLTokenTypes.LITERAL_BUFFER);
   	allKeywords.add(VHDLTokenTypes.LITERAL_BUS);
   	allKeywords.add(VHDLTokenTypes.LITERAL_CASE);
   	allKeywords.add(VHDLTokenTypes.LITERAL_COMPONENT);
   	allKeywords.add(VHDLTokenTypes.LITERAL_CONFIGURATION);
   	allKeywords.add(VHDLTokenTypes.LITERAL_CONSTANT);
   	allKeywords.add(VHDLTokenTypes.LITERAL_DISCONNECT);
   	allKeywords.add(VHDLTokenTypes.LITERAL_DOWNTO);
   	allKeywords.add(VHDLTokenTypes.LITERAL_ELSE);
   	allKeywords.add(VHDLTokenTypes.LITERAL_ELSIF);
   	allKeywords.add(VHDLTokenTypes.LITERAL_ENTITY);
   	allKeywords.add(VHDLTokenTypes.LITERAL_END);
   	allKeywords.add(VHDLTokenTypes.LITERAL_EXIT);
   	allKeywords.add(VHDLTokenTypes.LITERAL_FILE);
   	allKeywords.add(VHDLTokenTypes.LITERAL_FOR);
   	allKeywords.add(VHDLTokenTypes.LITERAL_FUNCTION);
   	allKeywords.add(VHDLTokenTypes.LITERAL_GENERATE);
   	allKeywords.add(VHDLTokenTypes.LITERAL_GENERIC);
   	allKeywords.add(VHDLTokenTypes.LITERAL_GROUP);
   	allKeywords.add(VHDLTokenTypes.LITERAL_GUARDED);
   	allKeywords.add(VHDLTokenTypes.LITERAL_IF);
   	allKeywords.add(VHDLTokenTypes.LITERAL_IMPURE);
   	allKeywords.add(VHDLTokenTypes.LITERAL_IN);
   	allKeywords.add(VHDLTokenTypes.LITERAL_INERTIAL);
   	allKeywords.add(VHDLTokenTypes.LITERAL_INOUT);
   	allKeywords.add(VHDLTokenTypes.LITERAL_IS);
   	allKeywords.add(VHDLTokenTypes.LITERAL_LABEL);
   	allKeywords.add(VHDLTokenTypes.LITERAL_LIBRARY);
   	allKeywords.add(VHDLTokenTypes.LITERAL_LINKAGE);
   	// LITERAL_LITERAL is the token type of the reserved word literal itself, not of a literal
   	// value; literal values come as STRING, BIT_STRING or ABSTRACT_LITERAL.
   	allKeywords.add(VHDLTokenTypes.LITERAL_LITERAL);
   	allKeywords.add(VHDLTokenTypes.LITERAL_LOOP);
   	allKeywords.add(VHDLTokenTypes.LITERAL_MAP);
   	// The arithmetic words mod, rem and abs are keywords too, while symbol operators such as PLUS
   	// and STAR are not in this list.
   	allKeywords.add(VHDLTokenTypes.LITERAL_MOD);
   	allKeywords.add(VHDLTokenTypes.LITERAL_NAND);
   	allKeywords.add(VHDLTokenTypes.LITERAL_NEW);
   	allKeywords.add(VHDLTokenTypes.LITERAL_NEXT);
   	allKeywords.add(VHDLTokenTypes.LITERAL_NOR);
   	allKeywords.add(VHDLTokenTypes.LITERAL_NOT);
   	allKeywords.add(VHDLTokenTypes.LITERAL_NULL);
   	allKeywords.add(VHDLTokenTypes.LITERAL_OF);
   	allKeywords.add(VHDLTokenTypes.LITERAL_ON);
   	allKeywords.add(VHDLTokenTypes.LITERAL_OPEN);
   	allKeywords.add(VHDLTokenTypes.LITERAL_OR);
   	allKeywords.add(VHDLTokenTypes.LITERAL_OTHERS);
   	allKeywords.add(VHDLTokenTypes.LITERAL_OUT);
   	allKeywords.add(VHDLTokenTypes.LITERAL_PACKAGE);
   	allKeywords.add(VHDLTokenTypes.LITERAL_PORT);
   	allKeywords.add(VHDLTokenTypes.LITERAL_POSTPONED);
   	allKeywords.add(VHDLTokenTypes.LITERAL_PROCEDURE);
   	allKeywords.add(VHDLTokenTypes.LITERAL_PROCESS);
   	allKeywords.add(VHDLTokenTypes.LITERAL_PURE);
   	allKeywords.add(VHDLTokenTypes.LITERAL_RANGE);
   	allKeywords.add(VHDLTokenTypes.LITERAL_RECORD);
   	allKeywords.add(VHDLTokenTypes.LITERAL_REGISTER);
   	allKeywords.add(VHDLTokenTypes.LITERAL_REJECT);
   	allKeywords.add(VHDLTokenTypes.LITERAL_REM);
   	allKeywords.add(VHDLTokenTypes.LITERAL_REPORT);
   	allKeywords.add(VHDLTokenTypes.LITERAL_RETURN);
   	// The shift and rotate words rol, ror, sla, sll, sra and srl are keyword types 68 to 73.
   	allKeywords.add(VHDLTokenTypes.LITERAL_ROL);
   	allKeywords.add(VHDLTokenTypes.LITERAL_ROR);
   	allKeywords.add(VHDLTokenTypes.LITERAL_SELECT);
   	allKeywords.add(VHDLTokenTypes.LITERAL_SEVERITY);
   	allKeywords.add(VHDLTokenTypes.LITERAL_SHARED);
   	allKeywords.add(VHDLTokenTypes.LITERAL_SIGNAL);
   	allKeywords.add(VHDLTokenTypes.LITERAL_SLA);
   	allKeywords.add(VHDLTokenTypes.LITERAL_SLL);
   	allKeywords.add(VHDLTokenTypes.LITERAL_SRA);
   	allKeywords.add(VHDLTokenTypes.LITERAL_SRL);
   	allKeywords.add(VHDLTokenTypes.LITERAL_SUBTYPE);
   	allKeywords.add(VHDLTokenTypes.LITERAL_THEN);
   	// The range direction words to and downto, types 96 and 97, are keywords as well.
   	allKeywords.add(VHDLTokenTypes.LITERAL_TO);
   	allKeywords.add(VHDLTokenTypes.LITERAL_TRANSPORT);
   	allKeywords.add(VHDLTokenTypes.LITERAL_TYPE);
   	allKeywords.add(VHDLTokenTypes.LITERAL_UNAFFECTED);
   	allKeywords.add(VHDLTokenTypes.LITERAL_UNITS);
   	allKeywords.add(VHDLTokenTypes.LITERAL_UNTIL);
   	allKeywords.add(VHDLTokenTypes.LITERAL_USE);
   	allKeywords.add(VHDLTokenTypes.LITERAL_VARIABLE);
   	allKeywords.add(VHDLTokenTypes.LITERAL_WAIT);
   	allKeywords.add(VHDLTokenTypes.LITERAL_WHEN);
   	allKeywords.add(VHDLTokenTypes.LITERAL_WHILE);
   	allKeywords.add(VHDLTokenTypes.LITERAL_WITH);
   	allKeywords.add(VHDLTokenTypes.LITERAL_XNOR);
   	// xor is the last of the 97 entries; a new reserved word added to the grammar needs its own
   	// line here to be highlighted.
   	allKeywords.add(VHDLTokenTypes.LITERAL_XOR);

  }

}
