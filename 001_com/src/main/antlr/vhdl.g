header {
package com.cyvevik.uml2hdl.parser.vhdl.antlr;
}

{
import java.util.ArrayList;

import antlr.TokenWithIndex;

import com.cyvevik.uml2hdl.parser.base.Header;
import com.cyvevik.uml2hdl.parser.base.IndentationEngine;
import com.cyvevik.uml2hdl.parser.base.Signal;
import com.cyvevik.uml2hdl.parser.base.TokenManager;
}

/**
 * VHDL-93 parser. It reads the token stream of an indentation engine (whitespace already
 * discarded), collects one Header per entity with its generics and ports, collects the
 * recognition errors instead of printing them, and calls the layout hooks of the engine, which
 * are the only source of line structure in the formatted output.
 *
 * The token numbers must stay equal to those of the checked-in VHDLTokenTypes, so the tokens
 * section lists the whole vocabulary in that order (types 4 to 149). The vocabulary is exported
 * under another name so that the checked-in interface is not regenerated.
 */
class VHDLParser extends Parser;
options {
    k = 2;
    exportVocab = VHDLVocab;
    defaultErrorHandler = true;
}

// The whole vocabulary of VHDLTokenTypes in its order. ENTITY and the types from UNDERLINE to
// LETTER that are not lexer rules below only keep their numbers.
tokens {
    LITERAL_LIBRARY="library";
    IDENTIFIER;
    COMMA;
    SEMI;
    LITERAL_USE="use";
    LITERAL_PACKAGE="package";
    LITERAL_ENTITY="entity";
    LITERAL_IS="is";
    LITERAL_BEGIN="begin";
    LITERAL_END="end";
    LITERAL_CONFIGURATION="configuration";
    LITERAL_OF="of";
    LITERAL_ARCHITECTURE="architecture";
    LITERAL_BODY="body";
    STRING;
    DOT;
    CHARACTER;
    LITERAL_ALL="all";
    LITERAL_ATTRIBUTE="attribute";
    LITERAL_GROUP="group";
    LITERAL_PROCEDURE="procedure";
    LPAREN;
    RPAREN;
    LITERAL_PURE="pure";
    LITERAL_IMPURE="impure";
    LITERAL_FUNCTION="function";
    LITERAL_RETURN="return";
    LITERAL_TYPE="type";
    LITERAL_SUBTYPE="subtype";
    LITERAL_CONSTANT="constant";
    COLON;
    COLON_ASSIGN;
    LITERAL_SIGNAL="signal";
    LITERAL_SHARED="shared";
    LITERAL_VARIABLE="variable";
    LITERAL_FILE="file";
    LITERAL_ALIAS="alias";
    LITERAL_DISCONNECT="disconnect";
    LITERAL_AFTER="after";
    LITERAL_POSTPONED="postponed";
    LBRACK;
    RBRACK;
    SINGLE_QUOTE;
    LITERAL_RANGE="range";
    LITERAL_ASSERT="assert";
    LITERAL_REPORT="report";
    LITERAL_SEVERITY="severity";
    LITERAL_PROCESS="process";
    LITERAL_FOR="for";
    LITERAL_COMPONENT="component";
    LITERAL_GENERIC="generic";
    LITERAL_PORT="port";
    LITERAL_NAND="nand";
    LITERAL_NOR="nor";
    LITERAL_XOR="xor";
    LITERAL_AND="and";
    LITERAL_XNOR="xnor";
    LITERAL_OR="or";
    ASSIGN;
    DIV_ASSIGN;
    LT;
    LE;
    GT;
    GE;
    LITERAL_SLL="sll";
    LITERAL_SRL="srl";
    LITERAL_SLA="sla";
    LITERAL_SRA="sra";
    LITERAL_ROL="rol";
    LITERAL_ROR="ror";
    PLUS;
    MINUS;
    AND;
    STAR;
    DIV;
    LITERAL_MOD="mod";
    LITERAL_REM="rem";
    LITERAL_ABS="abs";
    LITERAL_NOT="not";
    BIT_STRING;
    LITERAL_NULL="null";
    ABSTRACT_LITERAL;
    LITERAL_NEW="new";
    LITERAL_WITH="with";
    LITERAL_SELECT="select";
    LITERAL_BLOCK="block";
    LITERAL_MAP="map";
    LITERAL_GENERATE="generate";
    LITERAL_IF="if";
    ASSIGN_GT;
    OR;
    LITERAL_OTHERS="others";
    LITERAL_TO="to";
    LITERAL_DOWNTO="downto";
    LITERAL_REGISTER="register";
    LITERAL_BUS="bus";
    LITERAL_OPEN="open";
    LITERAL_WAIT="wait";
    LITERAL_THEN="then";
    LITERAL_ELSIF="elsif";
    LITERAL_ELSE="else";
    LITERAL_CASE="case";
    LITERAL_LOOP="loop";
    LITERAL_NEXT="next";
    LITERAL_WHEN="when";
    LITERAL_EXIT="exit";
    LITERAL_WHILE="while";
    LITERAL_UNITS="units";
    ENTITY;
    LITERAL_LABEL="label";
    LITERAL_LITERAL="literal";
    LT_GT;
    LITERAL_ON="on";
    LITERAL_UNTIL="until";
    LITERAL_IN="in";
    LITERAL_ACCESS="access";
    LITERAL_RECORD="record";
    LITERAL_ARRAY="array";
    LITERAL_GUARDED="guarded";
    LITERAL_TRANSPORT="transport";
    LITERAL_REJECT="reject";
    LITERAL_INERTIAL="inertial";
    LITERAL_UNAFFECTED="unaffected";
    LITERAL_OUT="out";
    LITERAL_INOUT="inout";
    LITERAL_BUFFER="buffer";
    LITERAL_LINKAGE="linkage";
    UNDERLINE;
    DOUBLE_QUOTE;
    BASED_LITERAL;
    INTEGER;
    EXPONENT;
    BASED_INTEGER;
    EXTENDED_DIGIT;
    GRAPHIC_CHARACTER;
    SPECIAL_CHARACTER;
    OTHER_SPECIAL_CHARACTER;
    BASE_SPECIFIER;
    VOCAB;
    DIGIT;
    LETTER;
    SPACE;
    TAB;
    FORMFEED;
    NEWLINE;
    SL_COMMENT;
}

{
    /** The engine this parser reads from and lays out. */
    private IndentationEngine engine;

    /** The file name or source text given by the processor; it becomes the header's file name. */
    private String input;

    private ArrayList<Header> headers = new ArrayList<Header>();

    private ArrayList<RecognitionException> errors = new ArrayList<RecognitionException>();

    /** Tab levels opened by this parser and not yet closed. */
    private int depth = 0;

    /** Index of the first real token; no new line is put before it. */
    private int firstIndex = -1;

    /**
     * Set after the "begin" of an architecture, entity, block or generate, so that its first
     * process gets no empty line before it.
     */
    private boolean regionStart = false;

    public VHDLParser(IndentationEngine inEngine, String inFileOrText) {
        this(inEngine);
        engine = inEngine;
        input = inFileOrText;
        engine.setParser(this);
    }

    /**
     * One header per entity declaration, in source order; empty when there is none.
     */
    public ArrayList<Header> getHeaders() {
        return headers;
    }

    public ArrayList<RecognitionException> getErrors() {
        return errors;
    }

    /**
     * Recognition errors are collected instead of printed; the processor reads getErrors().
     */
    public void reportError(RecognitionException ex) {
        errors.add(ex);
    }

    /** Index of the token at which the last error was recovered from. */
    private int lastErrorIndex = -1;

    /**
     * Skips to a token that can follow the failed rule. The token in error is kept when it can
     * follow (so "a <= b and ;" loses only the faulty statement); it is skipped when a second
     * error comes up at the same token, so recovery always moves on.
     */
    public void recover(RecognitionException ex, BitSet tokenSet) throws TokenStreamException {
        int here = index();
        if (here == lastErrorIndex) {
            consume();
        }
        lastErrorIndex = here;
        consumeUntil(tokenSet);
    }

    private int index() throws TokenStreamException {
        return ((TokenWithIndex) LT(1)).getIndex();
    }

    /** Starts a new line before the next token. */
    private void nl() throws TokenStreamException {
        if (index() != firstIndex) {
            engine.newLineBefore();
        }
    }

    /** Leaves an empty line before the next token. */
    private void blank() throws TokenStreamException {
        if (index() != firstIndex) {
            engine.forceDoubleNewLineBefore();
        }
    }

    private void indent() {
        engine.incTabCount();
        depth++;
    }

    private void outdent() {
        if (depth > 0) {
            engine.decTabCount();
            depth--;
        }
    }

    /** Closes the levels left open by an error, so each design unit starts at the margin. */
    private void resetIndent() {
        while (depth > 0) {
            outdent();
        }
    }

    /**
     * New line before a concurrent statement; a process (labelled or not) gets an empty line
     * before it unless it is the first statement after "begin".
     */
    private void startConcurrentStatement() throws TokenStreamException {
        int first = LA(1) == IDENTIFIER && LA(2) == COLON ? 3 : 1;
        boolean process = LA(first) == LITERAL_PROCESS
                || (LA(first) == LITERAL_POSTPONED && LA(first + 1) == LITERAL_PROCESS);
        if (process && !regionStart) {
            blank();
        } else {
            nl();
        }
        regionStart = false;
    }

    /**
     * The source text from the token at start up to the next token, whitespace folded to single
     * spaces and comments left out.
     */
    private String textFrom(int start) throws TokenStreamException {
        int end = index();
        StringBuilder text = new StringBuilder();
        for (int i = start; i < end; i++) {
            Token token = engine.get(i);
            int type = token.getType();
            if (type == SPACE || type == TAB || type == FORMFEED || type == NEWLINE) {
                text.append(' ');
            } else if (type != SL_COMMENT) {
                text.append(token.getText());
            }
        }
        return text.toString().replaceAll("\\s+", " ").trim();
    }

    /**
     * Adds the names of one interface element to the entity header: generics with their default
     * value (null when none), ports by mode (no mode means "in").
     */
    private void addToHeader(Header header, int kind, ArrayList names, int mode, String value) {
        if (header == null) {
            return;
        }
        ArrayList<String> list = new ArrayList<String>();
        for (Object name : names) {
            list.add((String) name);
        }
        if (kind == 0) {
            header.addParameters(list, value);
            return;
        }
        switch (mode) {
            case LITERAL_OUT:
                header.addSignals(list, Signal.Type.OUTPUT);
                break;
            case LITERAL_INOUT:
                header.addSignals(list, Signal.Type.INOUT);
                break;
            case LITERAL_BUFFER:
                header.addSignals(list, Signal.Type.BUFFER);
                break;
            case LITERAL_LINKAGE:
                header.addSignals(list, Signal.Type.LINKAGE);
                break;
            default:
                header.addSignals(list, Signal.Type.INPUT);
                break;
        }
    }
}

// ---------------------------------------------------------------- design units

design_file
    :   { firstIndex = index(); }
        (   design_unit
        |   { reportError(new NoViableAltException(LT(1), getFilename())); }
            ~( "library" | "use" | "entity" | "architecture" | "package" | "configuration" )
        )*
        EOF
    ;

design_unit
    :   { resetIndent(); }
        ( { blank(); } context_item ( { nl(); } context_item )* )?
        { blank(); } library_unit
    ;

context_item
    :   library_clause
    |   use_clause
    ;

library_clause
    :   "library" identifier_list[new ArrayList()] SEMI
    ;

use_clause
    :   "use" name ( COMMA name )* SEMI
    ;

library_unit
    :   entity_declaration
    |   architecture_body
    |   package_body
    |   package_declaration
    |   configuration_declaration
    ;

entity_declaration
    { Header header = null; }
    :   "entity" id:IDENTIFIER
        {
            header = new Header(input, id.getText(), TokenManager.ParserFileType.VHDL);
            headers.add(header);
        }
        "is" { indent(); }
        ( { nl(); } generic_clause[header] )?
        ( { nl(); } port_clause[header] )?
        ( { nl(); } block_declarative_item )*
        (   { outdent(); nl(); } "begin" { indent(); regionStart = true; }
            ( concurrent_statement )*
        )?
        { outdent(); nl(); }
        "end" ( "entity" )? ( IDENTIFIER )? SEMI
    ;

architecture_body
    :   "architecture" IDENTIFIER "of" IDENTIFIER "is" { indent(); }
        ( { nl(); } block_declarative_item )*
        { outdent(); nl(); } "begin" { indent(); regionStart = true; }
        ( concurrent_statement )*
        { outdent(); nl(); } "end" ( "architecture" )? ( IDENTIFIER )? SEMI
    ;

package_declaration
    :   "package" IDENTIFIER "is" { indent(); }
        ( { nl(); } block_declarative_item )*
        { outdent(); nl(); } "end" ( "package" )? ( IDENTIFIER )? SEMI
    ;

package_body
    :   "package" "body" IDENTIFIER "is" { indent(); }
        ( { nl(); } block_declarative_item )*
        { outdent(); nl(); } "end" ( "package" "body" )? ( IDENTIFIER )? SEMI
    ;

configuration_declaration
    :   "configuration" IDENTIFIER "of" IDENTIFIER "is" { indent(); }
        ( { nl(); } ( use_clause | attribute_declaration_or_specification | group_declaration ) )*
        { nl(); } block_configuration
        { outdent(); nl(); } "end" ( "configuration" )? ( IDENTIFIER )? SEMI
    ;

block_configuration
    :   "for" name { indent(); }
        ( { nl(); } use_clause )*
        ( { nl(); } configuration_item )*
        { outdent(); nl(); } "end" "for" SEMI
    ;

configuration_item
    :   ( "for" instantiation_list COLON )=> component_configuration
    |   block_configuration
    ;

component_configuration
    :   "for" component_specification { indent(); }
        ( { nl(); } binding_indication SEMI )?
        ( { nl(); } block_configuration )?
        { outdent(); nl(); } "end" "for" SEMI
    ;

component_specification
    :   instantiation_list COLON name
    ;

instantiation_list
    :   identifier_list[new ArrayList()]
    |   "others"
    |   "all"
    ;

binding_indication
    :   ( "use" entity_aspect )?
        ( { nl(); } generic_map_aspect )?
        ( { nl(); } port_map_aspect )?
    ;

entity_aspect
    :   "entity" name
    |   "configuration" name
    |   "open"
    ;

// ---------------------------------------------------------------- interfaces

generic_clause[Header header]
    :   "generic" LPAREN { indent(); }
        interface_element[header, 0] ( SEMI interface_element[header, 0] )*
        { outdent(); nl(); } RPAREN SEMI
    ;

port_clause[Header header]
    :   "port" LPAREN { indent(); }
        interface_element[header, 1] ( SEMI interface_element[header, 1] )*
        { outdent(); nl(); } RPAREN SEMI
    ;

/** Parameters of a subprogram, kept on one line. */
interface_list
    :   interface_element[null, 2] ( SEMI interface_element[null, 2] )*
    ;

/** kind: 0 generic, 1 port, 2 subprogram parameter (no new line). */
interface_element[Header header, int kind]
    { ArrayList names = new ArrayList(); int m = 0; int start = 0; String value = null; }
    :   { if (kind != 2) { nl(); } }
        ( "signal" | "variable" | "constant" | "file" )?
        identifier_list[names] COLON
        ( m=mode )?
        subtype_indication ( "bus" )?
        ( COLON_ASSIGN { start = index(); } expression { value = textFrom(start); } )?
        { addToHeader(header, kind, names, m, value); }
    ;

mode returns [int m = 0]
    :   "in" { m = LITERAL_IN; }
    |   "out" { m = LITERAL_OUT; }
    |   "inout" { m = LITERAL_INOUT; }
    |   "buffer" { m = LITERAL_BUFFER; }
    |   "linkage" { m = LITERAL_LINKAGE; }
    ;

/** Adds the names to the given list. */
identifier_list[ArrayList names]
    :   a:IDENTIFIER { names.add(a.getText()); }
        ( COMMA b:IDENTIFIER { names.add(b.getText()); } )*
    ;

generic_map_aspect
    :   "generic" "map" LPAREN association_lines RPAREN
    ;

port_map_aspect
    :   "port" "map" LPAREN association_lines RPAREN
    ;

/** One association per line, the closing parenthesis back on the margin of the map. */
association_lines
    :   { indent(); nl(); } association_element
        ( COMMA { nl(); } association_element )*
        { outdent(); nl(); }
    ;

// ---------------------------------------------------------------- declarations

block_declarative_item
    :   subprogram_declaration_or_body
    |   type_declaration
    |   subtype_declaration
    |   constant_declaration
    |   signal_declaration
    |   variable_declaration
    |   file_declaration
    |   alias_declaration
    |   component_declaration
    |   attribute_declaration_or_specification
    |   configuration_specification
    |   disconnection_specification
    |   use_clause
    |   group_declaration
    ;

subprogram_declaration_or_body
    :   subprogram_specification
        (   SEMI
        |   "is" { indent(); }
            ( { nl(); } block_declarative_item )*
            { outdent(); nl(); } "begin" { indent(); }
            ( sequential_statement )*
            { outdent(); nl(); } "end" ( "procedure" | "function" )? ( designator )? SEMI
        )
    ;

subprogram_specification
    :   "procedure" designator ( LPAREN interface_list RPAREN )?
    |   ( "pure" | "impure" )? "function" designator ( LPAREN interface_list RPAREN )?
        "return" name
    ;

designator
    :   IDENTIFIER
    |   STRING
    ;

type_declaration
    :   "type" IDENTIFIER ( "is" type_definition )? SEMI
    ;

type_definition
    :   LPAREN enumeration_literal ( COMMA enumeration_literal )* RPAREN
    |   "range" range_specification ( physical_units )?
    |   "array" LPAREN discrete_range ( COMMA discrete_range )* RPAREN "of" subtype_indication
    |   "record" { indent(); }
        ( { nl(); } identifier_list[new ArrayList()] COLON subtype_indication SEMI )+
        { outdent(); nl(); } "end" "record" ( IDENTIFIER )?
    |   "access" subtype_indication
    |   "file" "of" name
    ;

enumeration_literal
    :   IDENTIFIER
    |   CHARACTER
    ;

physical_units
    :   { indent(); nl(); } "units" { indent(); nl(); } IDENTIFIER SEMI
        ( { nl(); } IDENTIFIER ASSIGN expression SEMI )*
        { outdent(); nl(); } "end" "units" ( IDENTIFIER )?
        { outdent(); }
    ;

subtype_declaration
    :   "subtype" IDENTIFIER "is" subtype_indication SEMI
    ;

constant_declaration
    :   "constant" identifier_list[new ArrayList()] COLON subtype_indication ( COLON_ASSIGN expression )? SEMI
    ;

signal_declaration
    :   "signal" identifier_list[new ArrayList()] COLON subtype_indication ( "register" | "bus" )?
        ( COLON_ASSIGN expression )? SEMI
    ;

variable_declaration
    :   ( "shared" )? "variable" identifier_list[new ArrayList()] COLON subtype_indication
        ( COLON_ASSIGN expression )? SEMI
    ;

file_declaration
    :   "file" identifier_list[new ArrayList()] COLON subtype_indication
        ( ( "open" expression )? "is" expression )? SEMI
    ;

alias_declaration
    :   "alias" ( IDENTIFIER | CHARACTER | STRING ) ( COLON subtype_indication )?
        "is" name ( signature )? SEMI
    ;

signature
    :   LBRACK ( name ( COMMA name )* )? ( "return" name )? RBRACK
    ;

component_declaration
    :   "component" IDENTIFIER ( "is" )? { indent(); }
        ( { nl(); } generic_clause[null] )?
        ( { nl(); } port_clause[null] )?
        { outdent(); nl(); } "end" "component" ( IDENTIFIER )? SEMI
    ;

attribute_declaration_or_specification
    :   "attribute" IDENTIFIER
        (   COLON name SEMI
        |   "of" entity_name_list COLON entity_class "is" expression SEMI
        )
    ;

entity_name_list
    :   entity_designator ( COMMA entity_designator )*
    |   "others"
    |   "all"
    ;

entity_designator
    :   ( IDENTIFIER | CHARACTER | STRING ) ( signature )?
    ;

entity_class
    :   "entity" | "architecture" | "configuration" | "procedure" | "function" | "package"
    |   "type" | "subtype" | "constant" | "signal" | "variable" | "component" | "label"
    |   "literal" | "units" | "group" | "file"
    ;

configuration_specification
    :   "for" component_specification { indent(); } binding_indication { outdent(); } SEMI
    ;

disconnection_specification
    :   "disconnect" ( name ( COMMA name )* | "others" | "all" ) COLON name
        "after" expression SEMI
    ;

group_declaration
    :   "group" IDENTIFIER
        (   "is" LPAREN entity_class ( LT_GT )? ( COMMA entity_class ( LT_GT )? )* RPAREN
        |   COLON name
        )
        SEMI
    ;

subtype_indication
    :   name ( options { greedy = true; } : name )?
        ( "range" ( LT_GT | range_specification ) )?
    ;

range_specification
    :   expression ( direction expression )?
    ;

direction
    :   "to"
    |   "downto"
    ;

/** A range, a subtype with an optional range constraint, or an unconstrained index (range <>). */
discrete_range
    :   expression
        (   direction expression
        |   "range" ( LT_GT | range_specification )
        )?
    ;

// ---------------------------------------------------------------- concurrent statements

concurrent_statement
    :   { startConcurrentStatement(); }
        (   IDENTIFIER COLON ( "postponed" )?
            (   process_statement
            |   block_statement
            |   generate_statement
            |   keyword_instantiation
            |   concurrent_assertion
            |   selected_signal_assignment
            |   name_led_concurrent
            |   aggregate LE signal_assignment_tail
            )
        |   ( "postponed" )?
            (   process_statement
            |   concurrent_assertion
            |   selected_signal_assignment
            |   name_led_concurrent
            |   aggregate LE signal_assignment_tail
            )
        )
    ;

process_statement
    :   "process" ( LPAREN name ( COMMA name )* RPAREN )? ( "is" )? { indent(); }
        ( { nl(); } block_declarative_item )*
        { outdent(); nl(); } "begin" { indent(); }
        ( sequential_statement )*
        { outdent(); nl(); } "end" ( "postponed" )? "process" ( IDENTIFIER )? SEMI
    ;

block_statement
    :   "block" ( LPAREN expression RPAREN )? ( "is" )? { indent(); }
        ( { nl(); } generic_clause[null] ( { nl(); } generic_map_aspect SEMI )? )?
        ( { nl(); } port_clause[null] ( { nl(); } port_map_aspect SEMI )? )?
        ( { nl(); } block_declarative_item )*
        { outdent(); nl(); } "begin" { indent(); regionStart = true; }
        ( concurrent_statement )*
        { outdent(); nl(); } "end" "block" ( IDENTIFIER )? SEMI
    ;

generate_statement
    :   ( "for" IDENTIFIER "in" discrete_range | "if" expression )
        "generate" { indent(); }
        ( options { greedy = true; } : { nl(); } block_declarative_item )*
        ( { outdent(); nl(); } "begin" { indent(); } )?
        { regionStart = true; }
        ( concurrent_statement )*
        { outdent(); nl(); } "end" "generate" ( IDENTIFIER )? SEMI
    ;

keyword_instantiation
    :   ( "component" | "entity" | "configuration" ) name
        { indent(); }
        ( { nl(); } generic_map_aspect )?
        ( { nl(); } port_map_aspect )?
        { outdent(); }
        SEMI
    ;

/** A signal assignment, a component instantiation or a procedure call. */
name_led_concurrent
    :   name
        (   LE signal_assignment_tail
        |   { indent(); }
            ( { nl(); } generic_map_aspect )?
            ( { nl(); } port_map_aspect )?
            { outdent(); }
            SEMI
        )
    ;

concurrent_assertion
    :   assertion SEMI
    ;

selected_signal_assignment
    :   "with" expression "select" { indent(); nl(); }
        target LE ( "guarded" )? ( delay_mechanism )?
        waveform "when" choices
        ( COMMA { nl(); } waveform "when" choices )*
        { outdent(); } SEMI
    ;

target
    :   name
    |   aggregate
    ;

signal_assignment_tail
    :   ( "guarded" )? ( delay_mechanism )? conditional_waveforms SEMI
    ;

conditional_waveforms
    :   waveform ( "when" expression ( "else" conditional_waveforms )? )?
    ;

delay_mechanism
    :   "transport"
    |   ( "reject" expression )? "inertial"
    ;

waveform
    :   waveform_element ( COMMA waveform_element )*
    |   "unaffected"
    ;

waveform_element
    :   expression ( "after" expression )?
    ;

assertion
    :   "assert" expression ( "report" expression )? ( "severity" expression )?
    ;

// ---------------------------------------------------------------- sequential statements

sequential_statement
    :   { nl(); }
        ( IDENTIFIER COLON )?
        (   if_statement
        |   case_statement
        |   loop_statement
        |   wait_statement
        |   assertion SEMI
        |   "report" expression ( "severity" expression )? SEMI
        |   ( "next" | "exit" ) ( IDENTIFIER )? ( "when" expression )? SEMI
        |   "return" ( expression )? SEMI
        |   "null" SEMI
        |   name
            (   LE signal_assignment_tail
            |   COLON_ASSIGN expression SEMI
            |   SEMI
            )
        |   aggregate
            (   LE signal_assignment_tail
            |   COLON_ASSIGN expression SEMI
            )
        )
    ;

if_statement
    :   "if" expression "then" { indent(); }
        ( sequential_statement )*
        { outdent(); }
        (   { nl(); } "elsif" expression "then" { indent(); }
            ( sequential_statement )*
            { outdent(); }
        )*
        (   { nl(); } "else" { indent(); }
            ( sequential_statement )*
            { outdent(); }
        )?
        { nl(); } "end" "if" ( IDENTIFIER )? SEMI
    ;

case_statement
    :   "case" expression "is" { indent(); }
        (   { nl(); } "when" choices ASSIGN_GT { indent(); }
            ( sequential_statement )*
            { outdent(); }
        )+
        { outdent(); nl(); } "end" "case" ( IDENTIFIER )? SEMI
    ;

loop_statement
    :   ( "while" expression | "for" IDENTIFIER "in" discrete_range )?
        "loop" { indent(); }
        ( sequential_statement )*
        { outdent(); nl(); } "end" "loop" ( IDENTIFIER )? SEMI
    ;

wait_statement
    :   "wait" ( "on" name ( COMMA name )* )? ( "until" expression )? ( "for" expression )? SEMI
    ;

choices
    :   choice ( OR choice )*
    ;

choice
    :   "others"
    |   discrete_range
    ;

// ---------------------------------------------------------------- expressions

expression
    :   relation ( logical_operator relation )*
    ;

logical_operator
    :   "and" | "or" | "xor" | "nand" | "nor" | "xnor"
    ;

relation
    :   shift_expression ( relational_operator shift_expression )?
    ;

relational_operator
    :   ASSIGN | DIV_ASSIGN | LT | LE | GT | GE
    ;

shift_expression
    :   simple_expression ( shift_operator simple_expression )?
    ;

shift_operator
    :   "sll" | "srl" | "sla" | "sra" | "rol" | "ror"
    ;

simple_expression
    :   ( PLUS | MINUS )? term ( adding_operator term )*
    ;

adding_operator
    :   PLUS | MINUS | AND
    ;

term
    :   factor ( multiplying_operator factor )*
    ;

multiplying_operator
    :   STAR | DIV | "mod" | "rem"
    ;

/** The lexer has no "**" token, so exponentiation is two STAR tokens. */
factor
    :   primary ( options { greedy = true; } : STAR STAR primary )?
    |   "abs" primary
    |   "not" primary
    ;

primary
    :   name
    |   literal
    |   aggregate
    |   "new" name
    ;

literal
    :   ABSTRACT_LITERAL ( options { greedy = true; } : IDENTIFIER )?
    |   BASED_LITERAL ( options { greedy = true; } : IDENTIFIER )?
    |   CHARACTER
    |   STRING
    |   BIT_STRING
    |   "null"
    ;

/** Simple, selected, indexed, sliced and attribute names, function calls and qualified expressions. */
name
    :   IDENTIFIER ( options { greedy = true; } : name_suffix )*
    ;

name_suffix
    :   DOT ( IDENTIFIER | CHARACTER | STRING | "all" )
    |   LPAREN association_element ( COMMA association_element )* RPAREN
    |   SINGLE_QUOTE ( IDENTIFIER | "range" | aggregate )
    ;

/** A parenthesized expression or an aggregate. */
aggregate
    :   LPAREN association_element ( COMMA association_element )* RPAREN
    ;

/**
 * An element of an aggregate or association list: [choices =>] actual. The part before "=>" is
 * read with the same rule as the actual (no backtracking, which would grow exponentially with
 * nested parentheses).
 */
association_element
    :   association_part ( OR association_part )* ( ASSIGN_GT association_part )?
    ;

association_part
    :   "open"
    |   "others"
    |   discrete_range
    ;

{
import java.util.ArrayList;
}

/**
 * VHDL-93 lexer. Keywords are found case-insensitively through the literals table. Whitespace,
 * new lines and comments are real tokens (the processor discards the whitespace before parsing;
 * the indentation and highlight engines need the comments). A single-line comment includes its
 * end of line. Errors are collected instead of thrown.
 */
class VHDLLexer extends Lexer;
options {
    k = 2;
    exportVocab = VHDLVocab;
    charVocabulary = '\u0003'..'\uFFFE';
    testLiterals = false;
    caseSensitiveLiterals = false;
    defaultErrorHandler = true;
}

{
    private ArrayList<RecognitionException> errors = new ArrayList<RecognitionException>();

    public ArrayList<RecognitionException> getErrors() {
        return errors;
    }

    /**
     * Errors are collected instead of printed; the character in error is skipped and lexing goes
     * on.
     */
    public void reportError(RecognitionException ex) {
        errors.add(ex);
    }

    /**
     * Called by the error handler of a token rule: skips the character in error, except an end
     * of line or of input, and ends the token there. The rule has already matched a character,
     * so lexing always moves on. The follow set is not used: for a token rule it is empty, and
     * consuming up to it would swallow the rest of the input.
     */
    public void recover(RecognitionException ex, BitSet tokenSet) throws CharStreamException {
        if (LA(1) != '\r' && LA(1) != '\n' && LA(1) != EOF_CHAR) {
            consume();
        }
    }
}

SEMI        : ';' ;
COMMA       : ',' ;
DOT         : '.' ;
LPAREN      : '(' ;
RPAREN      : ')' ;
LBRACK      : '[' ;
RBRACK      : ']' ;
PLUS        : '+' ;
STAR        : '*' ;
AND         : '&' ;
OR          : '|' ;

COLON
    :   ':' ( '=' { $setType(COLON_ASSIGN); } )?
    ;

ASSIGN
    :   '=' ( '>' { $setType(ASSIGN_GT); } )?
    ;

DIV
    :   '/' ( '=' { $setType(DIV_ASSIGN); } )?
    ;

LT
    :   '<' ( '=' { $setType(LE); } | '>' { $setType(LT_GT); } )?
    ;

GT
    :   '>' ( '=' { $setType(GE); } )?
    ;

/** A minus sign, or a comment from "--" up to and including the end of its line. */
MINUS
    :   '-'
        (   '-' ( ~( '\r' | '\n' ) )*
            ( ( "\r\n" | '\r' | '\n' ) { newline(); } )?
            { $setType(SL_COMMENT); }
        )?
    ;

/** A character literal such as 'a', or else the tick of an attribute name. */
CHARACTER
    :   ( '\'' . '\'' )=> '\'' . '\''
    |   '\'' { $setType(SINGLE_QUOTE); }
    ;

STRING
    :   '"' ( options { greedy = true; } : "\"\"" | ~( '"' | '\r' | '\n' ) )* '"'
    ;

/**
 * Identifiers (also extended \...\ ones, and with leading underscores as the generator writes
 * them) and bit strings such as X"FF" or b"0101".
 */
IDENTIFIER
    options { testLiterals = true; }
    :   ( BASE_SPECIFIER '"' )=> BASE_SPECIFIER '"' ( ~( '"' | '\r' | '\n' ) )* '"'
        { $setType(BIT_STRING); }
    |   ( LETTER | '_' ) ( LETTER | DIGIT | '_' )*
    |   '\\' ( options { greedy = true; } : "\\\\" | ~( '\\' | '\r' | '\n' ) )* '\\'
    ;

/** Decimal literals (12, 1_000, 1.5, 2.0E-3) and based literals (16#FF#). */
ABSTRACT_LITERAL
    :   INTEGER
        (   '#' BASED_INTEGER ( '.' BASED_INTEGER )? '#'
            ( ( ( 'e' | 'E' ) ( '+' | '-' )? DIGIT )=> EXPONENT )?
            { $setType(BASED_LITERAL); }
        |   ( ( '.' DIGIT )=> '.' INTEGER )?
            ( ( ( 'e' | 'E' ) ( '+' | '-' )? DIGIT )=> EXPONENT )?
        )
    ;

protected INTEGER
    :   DIGIT ( ( '_' )? DIGIT )*
    ;

protected EXPONENT
    :   ( 'e' | 'E' ) ( '+' | '-' )? INTEGER
    ;

protected BASED_INTEGER
    :   EXTENDED_DIGIT ( ( '_' )? EXTENDED_DIGIT )*
    ;

protected EXTENDED_DIGIT
    :   DIGIT
    |   LETTER
    ;

protected BASE_SPECIFIER
    :   'b' | 'B' | 'o' | 'O' | 'x' | 'X'
    ;

protected DIGIT
    :   '0'..'9'
    ;

protected LETTER
    :   'a'..'z'
    |   'A'..'Z'
    ;

SPACE
    :   ( options { greedy = true; } : ' ' )+
    ;

TAB
    :   '\t'
    ;

FORMFEED
    :   '\f'
    ;

/**
 * An end of line of the source. It counts no line: it is dropped from the laid-out text, and the
 * indentation engine numbers the lines it writes, so error lines point into the text shown.
 */
NEWLINE
    :   ( "\r\n" | '\r' | '\n' )
    ;
