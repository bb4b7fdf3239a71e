header {
package com.cyvevik.uml2hdl.parser.verilogexpression.antlr;

import java.util.ArrayList;
}

/**
 * Lexer of one Verilog expression (link expressions, guards and actions). The parser is the
 * checked-in VerilogExpressionParser, which compares token types by the numbers of the checked-in
 * VerilogExpressionTokenTypes, so the tokens section fixes that numbering. The vocabulary is
 * exported under another name so that the checked-in interface is not generated again.
 */
class VerilogExpressionLexer extends Lexer;

options {
    exportVocab = VerilogExpressionLexer;
    k = 3;
    charVocabulary = '\u0003'..'\u00FF';
    testLiterals = false;
    defaultErrorHandler = true;
}

tokens {
    LBRACK; COLON; RBRACK; LCURLY; COMMA; RCURLY; STRING; NUMBER; LPAREN; RPAREN;
    BNOT; PLUS; MINUS; LNOT; BAND; RNAND; BOR; RNOR; BXOR; RXNOR;
    DOUBLESTAR; STAR; DIV; MOD; EQUAL; NOT_EQ; EQ_CASE; NOT_EQ_CASE; LAND; LOR;
    LT; LE; GT; GE; SR; SL; IDENTIFIER; DOT; QUESTION; DOUBLE_QUOTE;
    VOCAB; SIZED_NUMBER; SIZE; BASE; SIZED_DIGIT; UNSIZED_NUMBER; DIGIT; HEXDIGIT; EXPONENT;
    SPACE; TAB; FORMFEED; NEWLINE;
}

{
    ArrayList<RecognitionException> errors = new ArrayList<RecognitionException>();

    public ArrayList<RecognitionException> getErrors() {
        return errors;
    }

    /**
     * Errors are collected instead of printed; the lexer skips the bad character and goes on.
     */
    public void reportError(RecognitionException ex) {
        errors.add(ex);
    }

    /**
     * Recovery inside a rule: skips the offending character, then up to one that may follow.
     */
    public void recover(RecognitionException ex, BitSet tokenSet) throws CharStreamException {
        consume();
        consumeUntil(tokenSet);
    }
}

LBRACK : '[' ;
COLON : ':' ;
RBRACK : ']' ;
LCURLY : '{' ;
COMMA : ',' ;
RCURLY : '}' ;
LPAREN : '(' ;
RPAREN : ')' ;
DOT : '.' ;
QUESTION : '?' ;

PLUS : '+' ;
MINUS : '-' ;
DOUBLESTAR : "**" ;
STAR : '*' ;
DIV : '/' ;
MOD : '%' ;

// The longer operators are listed with their prefixes; k=3 picks the longest match.
BNOT : '~' ;
RNAND : "~&" ;
RNOR : "~|" ;
RXNOR : "~^" | "^~" ;
BXOR : '^' ;
LNOT : '!' ;
NOT_EQ : "!=" ;
NOT_EQ_CASE : "!==" ;
EQUAL : "==" ;
EQ_CASE : "===" ;
BAND : '&' ;
LAND : "&&" ;
BOR : '|' ;
LOR : "||" ;
LT : '<' ;
LE : "<=" ;
SL : "<<" ;
GT : '>' ;
GE : ">=" ;
SR : ">>" ;

STRING : DOUBLE_QUOTE ( '\\' ~('\n' | '\r') | ~('"' | '\\' | '\n' | '\r') )* DOUBLE_QUOTE ;

protected
DOUBLE_QUOTE : '"' ;

IDENTIFIER : ( 'a'..'z' | 'A'..'Z' | '_' ) ( 'a'..'z' | 'A'..'Z' | '_' | '0'..'9' | '$' )* ;

/**
 * The whole literal is one token: sized or based ("4'b1010", "'hFF", "8 'd 3") or unsized and
 * real ("12", "1.5", "1e3"). Blanks inside a sized literal are left out of its text.
 */
NUMBER
    :   ( SIZED_NUMBER ) => SIZED_NUMBER
    |   UNSIZED_NUMBER
    ;

protected
SIZED_NUMBER : ( SIZE ( ' '! | '\t'! )* )? BASE ( ' '! | '\t'! )* SIZED_DIGIT ( SIZED_DIGIT | '_' )* ;

protected
SIZE : ( DIGIT )+ ;

protected
BASE : '\'' ( 'd' | 'D' | 'h' | 'H' | 'o' | 'O' | 'b' | 'B' ) ;

protected
SIZED_DIGIT : DIGIT | HEXDIGIT | 'x' | 'X' | 'z' | 'Z' ;

protected
UNSIZED_NUMBER : DIGIT ( DIGIT | '_' )* ( '.' DIGIT ( DIGIT | '_' )* )? ( EXPONENT )? ;

protected
DIGIT : '0'..'9' ;

protected
HEXDIGIT : 'a'..'f' | 'A'..'F' ;

protected
EXPONENT : ( 'e' | 'E' ) ( '+' | '-' )? DIGIT ( DIGIT | '_' )* ;

// Layout is kept as tokens; VerilogExpressionProcessor discards these four types.
SPACE : ' ' ;
TAB : '\t' ;
FORMFEED : '\f' ;
NEWLINE : ( "\r\n" | '\r' | '\n' ) { newline(); } ;
