header {
package com.cyvevik.uml2hdl.parser.velocity.antlr;

import java.util.ArrayList;
}

/**
 * Lexer of template text for highlighting: directives, references, strings, comments, words and
 * layout; everything else is TEXT. The tokens section fixes the numbering of the checked-in
 * VelocityTokenTypes; the vocabulary is exported under another name so that interface is not
 * generated again.
 */
class VelocityLexer extends Lexer;

options {
    exportVocab = VelocityLexer;
    k = 2;
    charVocabulary = '\u0003'..'\u00FF';
    testLiterals = false;
    defaultErrorHandler = true;
}

tokens {
    TEXT; IN = "in"; TRUE = "true"; FALSE = "false"; KEYWORD; STRING; REFERENCE; IDENTIFIER;
    VOCAB; DIGIT; SPACE; TAB; FORMFEED; NEWLINE; SL_COMMENT; ML_COMMENT;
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

/**
 * '#' starts a directive ("#if", "#{else}"), a line comment "##" (with its end of line) or a
 * block comment "#* *#"; any other '#' is plain text.
 */
KEYWORD
    :   '#'
        (   '#' ( ~('\n' | '\r') )* ( NL )? { $setType(SL_COMMENT); }
        |   '*'
            (   options { generateAmbigWarnings = false; }
            :   { LA(2) != '#' }? '*'
            |   NL
            |   ~('*' | '\n' | '\r')
            )*
            "*#" { $setType(ML_COMMENT); }
        |   ( '{' )? LETTER ( LETTER )* ( options { greedy = true; } : '}' )?
        |   { $setType(TEXT); }
        )
    ;

/**
 * "$name", "$!name.property", "${name}"; a lone '$' is plain text.
 */
REFERENCE
    :   '$' ( '!' )?
        (   '{' ( ~('}' | '\n' | '\r') )* '}'
        |   IDENT ( { Character.isLetter(LA(2)) || LA(2) == '_' }? '.' IDENT )*
        |   { $setType(TEXT); }
        )
    ;

STRING : '"' ( ~('"' | '\n' | '\r') )* '"' ;

IDENTIFIER options { testLiterals = true; } : IDENT ;

protected
IDENT : ( LETTER | '_' ) ( LETTER | DIGIT | '_' | '-' )* ;

protected
LETTER : 'a'..'z' | 'A'..'Z' ;

protected
DIGIT : '0'..'9' ;

TEXT : ( ~('#' | '$' | '"' | ' ' | '\t' | '\f' | '\n' | '\r' | 'a'..'z' | 'A'..'Z' | '_') )+ ;

// Layout is kept as tokens for the highlighter.
SPACE : ' ' ;
TAB : '\t' ;
FORMFEED : '\f' ;
NEWLINE : NL ;

protected
NL : ( options { generateAmbigWarnings = false; } : "\r\n" | '\r' | '\n' ) { newline(); } ;
