header {
package com.cyvevik.uml2hdl.parser.verilog.antlr;
}

{
import java.util.ArrayList;

import antlr.TokenWithIndex;

import com.cyvevik.uml2hdl.parser.base.Header;
import com.cyvevik.uml2hdl.parser.base.TokenManager;
import com.cyvevik.uml2hdl.parser.verilog.VerilogIndentationEngine;
}

/**
 * Verilog-2001 parser. It reads the token stream of the indentation engine (whitespace already
 * discarded, comments and directives skipped by the engine), collects one Header per module or
 * macromodule with its parameters and ports, collects the recognition errors instead of printing
 * them, and calls the layout hooks of the engine, which are the only source of line structure in
 * the formatted output.
 *
 * The token numbers must stay equal to those of the checked-in VerilogTokenTypes, so the tokens
 * section lists the whole vocabulary in that order (types 4 to 207). The vocabulary is exported
 * under another name so that the checked-in interface is not regenerated.
 */
class VerilogParser extends Parser;
options {
    k = 2;
    exportVocab = VerilogVocab;
    defaultErrorHandler = true;
}

tokens {
    "library";
    COMMA;
    MINUS;
    "incdir";
    SEMI;
    NUMBER;
    IDENTIFIER;
    BACK_SLASH;
    DIV;
    STAR;
    DOT;
    QUESTION;
    "config";
    "endconfig";
    "design";
    "default";
    "instance";
    "cell";
    "liblist";
    "use";
    COLON;
    "include";
    LT_;
    GT;
    "module";
    "macromodule";
    LPAREN;
    "endmodule";
    RPAREN;
    LBRACE;
    RBRACE;
    LBRACK;
    RBRACK;
    "primitive";
    "endprimitive";
    "output";
    "reg";
    ASSIGN;
    "input";
    "initial";
    LITERAL_1b0="1'b0";
    LITERAL_1b1="1'b1";
    LITERAL_1bx="1'bx";
    "table";
    "endtable";
    "task";
    "automatic";
    "endtask";
    "function";
    "signed";
    "endfunction";
    "inout";
    "integer";
    "real";
    "time";
    "realtime";
    "localparam";
    "parameter";
    "trireg";
    "wire";
    "tri";
    LITERAL_tri1="tri1";
    LITERAL_supply0="supply0";
    "wand";
    "triand";
    LITERAL_tri0="tri0";
    LITERAL_supply1="supply1";
    "wor";
    "trior";
    "scalared";
    "vectored";
    "genvar";
    "event";
    "assign";
    "defparam";
    "small";
    "medium";
    "large";
    LITERAL_strong0="strong0";
    LITERAL_pull0="pull0";
    LITERAL_weak0="weak0";
    LITERAL_highz0="highz0";
    LITERAL_strong1="strong1";
    LITERAL_pull1="pull1";
    LITERAL_weak1="weak1";
    LITERAL_highz1="highz1";
    PLUS;
    "and";
    "nand";
    "or";
    "nor";
    "xor";
    "xnor";
    "buf";
    LITERAL_bufif0="bufif0";
    LITERAL_bufif1="bufif1";
    "not";
    LITERAL_notif0="notif0";
    LITERAL_notif1="notif1";
    "pulldown";
    "pullup";
    "nmos";
    "rnmos";
    "pmos";
    "rpmos";
    "cmos";
    "rcmos";
    "tran";
    "rtran";
    LITERAL_tranif0="tranif0";
    LITERAL_rtranif0="rtranif0";
    LITERAL_tranif1="tranif1";
    LITERAL_rtranif1="rtranif1";
    POUND;
    "generate";
    "endgenerate";
    "if";
    "else";
    "case";
    "endcase";
    "for";
    "begin";
    "end";
    "always";
    LE;
    "casez";
    "casex";
    "forever";
    "repeat";
    "while";
    "wait";
    TRIGGER;
    "disable";
    "fork";
    "join";
    SYSTEM_TASK_NAME;
    "deassign";
    "force";
    "release";
    "specify";
    "endspecify";
    "pulsestyle_onevent";
    "pulsestyle_ondetect";
    "showcancelled";
    "noshowcancelled";
    "specparam";
    PPATH;
    FPATH;
    "setup";
    "hold";
    "period";
    "width";
    "skew";
    "recovery";
    "setuphold";
    LITERAL_3and="&&&";
    "posedge";
    "negedge";
    "edge";
    LITERAL_0x="0x";
    LITERAL_1x="1x";
    LCURLY;
    RCURLY;
    STRING;
    DOLLARSIGN;
    LNOT;
    BNOT;
    BAND;
    RNAND;
    BOR;
    RNOR;
    BXOR;
    RXNOR;
    MOD;
    EQUAL;
    NOT_EQ;
    EQ_CASE;
    NOT_EQ_CASE;
    LAND;
    LOR;
    GE;
    SR;
    SL;
    SSR;
    SSL;
    POWER;
    ESCAPED_IDENTIFIER;
    AT;
    VOCAB;
    SIZED_NUMBER;
    SIZE;
    BASE;
    SIZED_DIGIT;
    UNSIZED_NUMBER;
    DIGIT;
    HEXDIGIT;
    EXPONENT;
    SPACE;
    TAB;
    FORMFEED;
    NEWLINE;
    SL_COMMENT;
    COMPILER_DIRECTIVE;
    ML_COMMENT;
}

{
    /** The engine this parser reads from and lays out. */
    private VerilogIndentationEngine engine;

    /** The file name or source text given by the processor; it becomes the header's file name. */
    private String input;

    private ArrayList<Header> headers = new ArrayList<Header>();

    private ArrayList<RecognitionException> errors = new ArrayList<RecognitionException>();

    /** Tab levels opened by this parser (not by the engine's own hooks) and not yet closed. */
    private int depth = 0;

    /** Index of the first real token; no new line is put before it. */
    private int firstIndex = -1;

    /** Set at the start of a module body, generate region or block: its first item gets no empty line. */
    private boolean regionStart = false;

    /** Index of the last token whose following gap a hook has already laid out. */
    private int laidOutAfter = -1;

    public VerilogParser(VerilogIndentationEngine inEngine, String inFileOrText) {
        this(inEngine);
        engine = inEngine;
        input = inFileOrText;
        engine.setParser(this);
    }

    /**
     * One header per module or macromodule, in source order; empty when there is none.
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

    /**
     * Skips to the follow set of the failed rule as usual, but stops before a keyword that ends or
     * starts a larger construct, so that an error does not swallow the end of its block or the
     * next module.
     */
    public void recover(RecognitionException ex, BitSet tokenSet) throws TokenStreamException {
        if (!isBoundary(LA(1))) {
            consume();
        }
        while (LA(1) != EOF && !tokenSet.member(LA(1)) && !isBoundary(LA(1))) {
            consume();
        }
    }

    private boolean isBoundary(int type) {
        switch (type) {
            case EOF:
            case LITERAL_module:
            case LITERAL_macromodule:
            case LITERAL_endmodule:
            case LITERAL_primitive:
            case LITERAL_endprimitive:
            case LITERAL_config:
            case LITERAL_endconfig:
            case LITERAL_end:
            case LITERAL_join:
            case LITERAL_endcase:
            case LITERAL_endfunction:
            case LITERAL_endtask:
            case LITERAL_endgenerate:
            case LITERAL_endspecify:
            case LITERAL_endtable:
                return true;
            default:
                return false;
        }
    }

    /**
     * Tokens that stood on two lines with nothing else between them would be glued together in
     * the output, which keeps only the layout the parser inserts: they get a space, unless a hook
     * has already laid out that gap (a later hook replaces the space).
     */
    public void consume() throws TokenStreamException {
        if (inputState.guessing == 0) {
            keepApart();
        }
        super.consume();
    }

    private void keepApart() throws TokenStreamException {
        TokenWithIndex current = (TokenWithIndex) LT(1);
        TokenWithIndex next = (TokenWithIndex) LT(2);
        int from = current.getIndex();
        int to = next.getIndex();
        if (from == laidOutAfter || next.getType() == EOF || to <= from + 1) {
            return;
        }
        for (int i = from + 1; i < to; i++) {
            int type = engine.get(i).getType();
            if (type != NEWLINE && type != FORMFEED) {
                // A space or a comment already keeps them apart.
                return;
            }
        }
        if ("([{.#@".indexOf(current.getText()) >= 0 && current.getText().length() == 1) {
            return;
        }
        if (")]};,.".indexOf(next.getText()) >= 0 && next.getText().length() == 1) {
            return;
        }
        engine.insertSpaceAt(to);
    }

    private int index() throws TokenStreamException {
        return ((TokenWithIndex) LT(1)).getIndex();
    }

    /**
     * Empties the spaces and tabs just before the token at the index, where a layout token now
     * stands, so that lines get no trailing blanks and a space is not doubled.
     */
    private void clean(int index) {
        for (int i = index - 1; i >= 0; i--) {
            Token token = engine.get(i);
            int type = token.getType();
            if (type == SPACE || type == TAB || type == FORMFEED) {
                token.setText("");
            } else if (type != NEWLINE) {
                break;
            }
        }
    }

    private void cleanBefore() throws TokenStreamException {
        clean(index());
    }

    /** For hooks that lay out the gap after the current token. */
    private void cleanAfter() throws TokenStreamException {
        clean(((TokenWithIndex) LT(2)).getIndex());
        laidOutAfter = index();
    }

    /** True when a comment or directive stands just before the current token. */
    private boolean commentBefore() throws TokenStreamException {
        for (int i = index() - 1; i >= 0; i--) {
            int type = engine.get(i).getType();
            if (type == SL_COMMENT || type == ML_COMMENT || type == COMPILER_DIRECTIVE) {
                return true;
            }
            if (type != SPACE && type != TAB && type != FORMFEED && type != NEWLINE) {
                return false;
            }
        }
        return false;
    }

    /** Starts a new line before the next token. */
    private void nl() throws TokenStreamException {
        if (index() != firstIndex) {
            engine.newLineBefore();
            cleanBefore();
        }
    }

    /** Leaves an empty line before the next token, unless a comment leads into it. */
    private void blank() throws TokenStreamException {
        if (index() == firstIndex) {
            return;
        }
        if (commentBefore()) {
            nl();
        } else {
            engine.forceDoubleNewLineBefore();
            cleanBefore();
        }
    }

    /** New line before an item; a larger item gets an empty line unless it opens its region. */
    private void lineStart(boolean emptyLine) throws TokenStreamException {
        if (emptyLine && !regionStart) {
            blank();
        } else {
            nl();
        }
        regionStart = false;
    }

    /** Line start of a module or generate item; "always" is laid out by its own hooks. */
    private void itemStart() throws TokenStreamException {
        int type = LA(1);
        if (type != LITERAL_always) {
            lineStart(type == LITERAL_initial || type == LITERAL_function || type == LITERAL_task
                    || type == LITERAL_generate || type == LITERAL_specify);
        }
    }

    private void space() throws TokenStreamException {
        engine.newSpaceBefore();
        cleanBefore();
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

    /** Closes the levels left open by an error, so each module starts at the margin. */
    private void resetIndent() {
        while (depth > 0) {
            outdent();
        }
    }

    /**
     * Body of a loop: a block stays on the line after one space, any other statement goes
     * indented on a new line. Returns whether it was indented.
     */
    private boolean bodyStart() throws TokenStreamException {
        if (LA(1) == LITERAL_begin) {
            space();
            return false;
        }
        indent();
        nl();
        return true;
    }

    /** A rule that failed without consuming anything is skipped by one token. */
    private void guard(int mark) throws TokenStreamException {
        if (index() == mark && LA(1) != EOF) {
            consume();
        }
    }

    private void beforeAlways() throws TokenStreamException {
        boolean control = LA(2) == AT || LA(2) == POUND;
        engine.beforeAlways();
        if (control) {
            lineStart(true);
        } else {
            // The engine has already indented for the body; "always" itself stays at the margin
            // of the items.
            cleanAfter();
            engine.decTabCount();
            lineStart(true);
            engine.incTabCount();
        }
    }

    private void afterAlways() throws TokenStreamException {
        engine.afterAlways();
        cleanBefore();
    }

    private void beforeIf() throws TokenStreamException {
        engine.beforeIf();
        cleanAfter();
    }

    private void afterIf() throws TokenStreamException {
        engine.afterIf();
        cleanBefore();
    }

    private void beforeElse() throws TokenStreamException {
        engine.beforeElse();
        cleanBefore();
        cleanAfter();
    }

    private void afterElse() throws TokenStreamException {
        engine.afterElse();
        cleanBefore();
    }

    private void afterBlock() throws TokenStreamException {
        engine.afterBlock();
        cleanBefore();
    }

    private void afterCaseItem() throws TokenStreamException {
        engine.afterCaseItem();
        cleanBefore();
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
            } else if (type != SL_COMMENT && type != ML_COMMENT && type != COMPILER_DIRECTIVE) {
                text.append(token.getText());
            }
        }
        return text.toString().replaceAll("\\s+", " ").trim();
    }

    /** Adds a port to the module header by its direction ("input", "output" or "inout"). */
    private void addPort(Header header, int direction, String name) {
        if (header == null || name == null) {
            return;
        }
        switch (direction) {
            case LITERAL_input:
                header.addInputSignal(name);
                break;
            case LITERAL_output:
                header.addOutputSignal(name);
                break;
            default:
                header.addInOutSignal(name);
                break;
        }
    }
}

// ---------------------------------------------------------------- descriptions

source_text
    :   { firstIndex = index(); }
        (   description
        |   { LA(1) != EOF }?
            { reportError(new NoViableAltException(LT(1), getFilename())); }
            ~( "module" | "macromodule" | "primitive" | "config" )
        )*
        EOF
    ;

description
    :   module_declaration
    |   udp_declaration
    |   config_declaration
    ;

module_declaration
    {   Header header = null; String name = null; int mark = 0; }
    :   { resetIndent(); regionStart = false; lineStart(true); }
        ( "module" | "macromodule" ) name = name_of
        {
            header = new Header(input, name, TokenManager.ParserFileType.Verilog);
            headers.add(header);
        }
        ( module_parameter_port_list[header] )?
        ( port_list[header] )?
        SEMI { indent(); regionStart = true; }
        ( { mark = index(); itemStart(); } module_item[header] { guard(mark); } )*
        { outdent(); nl(); }
        "endmodule"
    ;

module_parameter_port_list[Header header]
    :   POUND LPAREN parameter_port[header] ( COMMA parameter_port[header] )* RPAREN
    ;

parameter_port[Header header]
    :   ( ( "parameter" | "localparam" ) parameter_type )? param_assignment[header]
    ;

/** ANSI port declarations (one per line) or a plain list of port names. */
port_list[Header header]
    :   LPAREN
        (   { indent(); nl(); } port_declaration[header]
            ( COMMA { nl(); } port_declaration[header] )*
            { outdent(); nl(); }
        |   port ( COMMA port )*
        )?
        RPAREN
    ;

port
    :   port_expression
    |   DOT identifier LPAREN ( port_expression )? RPAREN
    ;

port_expression
    :   port_reference
    |   LCURLY port_reference ( COMMA port_reference )* RCURLY
    ;

port_reference
    :   identifier ( LBRACK range_expression RBRACK )?
    ;

port_declaration[Header header]
    {   int direction = 0; String name = null; }
    :   { direction = LA(1); }
        ( "input" | "output" | "inout" )
        ( net_type | "reg" | "integer" | "time" | "real" | "realtime" )?
        ( "signed" )?
        ( range )?
        name = name_of { addPort(header, direction, name); }
        ( ASSIGN expression )?
        (   options { greedy = true; }
        :   COMMA name = name_of { addPort(header, direction, name); }
            ( ASSIGN expression )?
        )*
    ;

// ---------------------------------------------------------------- module items

module_item[Header header]
    :   port_declaration[header] SEMI
    |   net_declaration
    |   reg_declaration
    |   variable_declaration
    |   event_declaration
    |   genvar_declaration
    |   parameter_declaration[header]
    |   local_parameter_declaration
    |   defparam_declaration
    |   specparam_declaration
    |   continuous_assign
    |   gate_instantiation
    |   module_instantiation
    |   initial_construct
    |   always_construct
    |   function_declaration
    |   task_declaration
    |   generate_region
    |   loop_generate_construct
    |   conditional_generate_construct
    |   specify_block
    |   SEMI
    ;

net_type
    :   "wire" | "tri" | "tri1" | "supply0" | "wand" | "triand" | "tri0" | "supply1" | "wor"
    |   "trior" | "trireg"
    ;

net_declaration
    :   net_type ( strength )? ( "vectored" | "scalared" )? ( "signed" )? ( range )? ( delay3 )?
        variable_item ( COMMA variable_item )* SEMI
    ;

reg_declaration
    :   "reg" ( "signed" )? ( range )? variable_item ( COMMA variable_item )* SEMI
    ;

variable_declaration
    :   ( "integer" | "time" | "real" | "realtime" ) variable_item ( COMMA variable_item )* SEMI
    ;

variable_item
    :   identifier ( range )* ( ASSIGN expression )?
    ;

event_declaration
    :   "event" identifier ( range )* ( COMMA identifier ( range )* )* SEMI
    ;

genvar_declaration
    :   "genvar" identifier ( COMMA identifier )* SEMI
    ;

parameter_declaration[Header header]
    :   "parameter" parameter_type param_assignment[header]
        ( COMMA param_assignment[header] )* SEMI
    ;

local_parameter_declaration
    :   "localparam" parameter_type param_assignment[null] ( COMMA param_assignment[null] )* SEMI
    ;

parameter_type
    :   ( "signed" )? ( range )? ( "integer" | "real" | "realtime" | "time" )?
    ;

/** A parameter with its default value, added to the header when there is one. */
param_assignment[Header header]
    {   String name = null; int start = 0; }
    :   name = name_of ASSIGN { start = index(); } mintypmax_expression
        {
            if (header != null) {
                header.addParameter(name, textFrom(start));
            }
        }
    ;

defparam_declaration
    :   "defparam" hierarchical_identifier ASSIGN mintypmax_expression
        ( COMMA hierarchical_identifier ASSIGN mintypmax_expression )* SEMI
    ;

specparam_declaration
    :   "specparam" ( range )? param_assignment[null] ( COMMA param_assignment[null] )* SEMI
    ;

continuous_assign
    :   "assign" ( strength )? ( delay3 )? assignment ( COMMA assignment )* SEMI
    ;

strength
    :   LPAREN strength_word ( COMMA strength_word )? RPAREN
    ;

strength_word
    :   "supply0" | "strong0" | "pull0" | "weak0" | "highz0"
    |   "supply1" | "strong1" | "pull1" | "weak1" | "highz1"
    |   "small" | "medium" | "large"
    ;

delay3
    :   POUND
        (   delay_value
        |   LPAREN mintypmax_expression ( COMMA mintypmax_expression )* RPAREN
        )
    ;

delay_value
    :   NUMBER
    |   identifier
    ;

gate_instantiation
    :   gate_type ( strength )? ( delay3 )? gate_instance ( COMMA gate_instance )* SEMI
    ;

gate_type
    :   "and" | "nand" | "or" | "nor" | "xor" | "xnor" | "buf" | "bufif0" | "bufif1" | "not"
    |   "notif0" | "notif1" | "pulldown" | "pullup" | "nmos" | "rnmos" | "pmos" | "rpmos"
    |   "cmos" | "rcmos" | "tran" | "rtran" | "tranif0" | "rtranif0" | "tranif1" | "rtranif1"
    ;

gate_instance
    :   ( identifier ( range )? )? LPAREN expression ( COMMA expression )* RPAREN
    ;

module_instantiation
    :   identifier ( parameter_value_assignment )? module_instance ( COMMA module_instance )* SEMI
    ;

parameter_value_assignment
    :   POUND
        (   LPAREN
            (   named_parameter ( COMMA named_parameter )*
            |   expression ( COMMA expression )*
            )?
            RPAREN
        |   delay_value
        )
    ;

named_parameter
    :   DOT identifier LPAREN ( mintypmax_expression )? RPAREN
    ;

/** Named connections go one per line; ordered ones stay on the line. */
module_instance
    :   ( identifier ( range )? )?
        LPAREN
        (   { indent(); nl(); } named_port_connection
            ( COMMA { nl(); } named_port_connection )*
            { outdent(); }
        |   expression ( COMMA ( expression )? )*
        |   COMMA ( expression )? ( COMMA ( expression )? )*
        )?
        RPAREN
    ;

named_port_connection
    :   DOT identifier LPAREN ( expression )? RPAREN
    ;

initial_construct
    :   "initial" statement
    ;

always_construct
    :   { beforeAlways(); } "always" statement { afterAlways(); }
    ;

function_declaration
    {   int mark = 0; }
    :   "function" ( "automatic" )? ( "signed" )?
        ( range | "integer" | "real" | "realtime" | "time" )?
        identifier
        (   SEMI
        |   LPAREN tf_port_declaration ( COMMA tf_port_declaration )* RPAREN SEMI
        )
        { indent(); }
        ( { nl(); } function_item )*
        { mark = index(); nl(); } statement { guard(mark); }
        { outdent(); nl(); }
        "endfunction"
    ;

task_declaration
    {   int mark = 0; }
    :   "task" ( "automatic" )? identifier
        (   SEMI
        |   LPAREN ( tf_port_declaration ( COMMA tf_port_declaration )* )? RPAREN SEMI
        )
        { indent(); }
        ( { nl(); } function_item )*
        { mark = index(); nl(); } statement_or_null { guard(mark); }
        { outdent(); nl(); }
        "endtask"
    ;

function_item
    :   tf_port_declaration SEMI
    |   block_item_declaration
    ;

tf_port_declaration
    :   ( "input" | "output" | "inout" )
        ( "reg" | "integer" | "real" | "realtime" | "time" )?
        ( "signed" )? ( range )?
        identifier ( options { greedy = true; } : COMMA identifier )*
    ;

block_item_declaration
    :   reg_declaration
    |   variable_declaration
    |   event_declaration
    |   parameter_declaration[null]
    |   local_parameter_declaration
    ;

// ---------------------------------------------------------------- generate

generate_region
    {   int mark = 0; }
    :   "generate" { indent(); regionStart = true; }
        ( { mark = index(); itemStart(); } module_item[null] { guard(mark); } )*
        { outdent(); nl(); }
        "endgenerate"
    ;

loop_generate_construct
    {   boolean indented = false; }
    :   "for" LPAREN assignment SEMI expression SEMI assignment RPAREN
        { indented = bodyStart(); } generate_body { if (indented) { outdent(); } }
    ;

conditional_generate_construct
    {   boolean hasElse = false; int mark = 0; }
    :   "if" LPAREN expression { beforeIf(); } RPAREN generate_body
        (   options { greedy = true; }
        :   { beforeElse(); } "else" generate_body { afterElse(); hasElse = true; }
        )?
        { if (!hasElse) { afterIf(); } }
    |   "case" LPAREN expression RPAREN { indent(); }
        ( { mark = index(); nl(); } generate_case_item { guard(mark); } )+
        { outdent(); nl(); }
        "endcase"
    ;

generate_case_item
    :   (   "default" ( COLON )?
        |   expression ( COMMA expression )* COLON
        )
        { engine.beforeCaseItem(); }
        generate_body
        { afterCaseItem(); }
    ;

generate_body
    :   generate_block
    |   module_item[null]
    ;

generate_block
    {   int mark = 0; }
    :   "begin" ( COLON identifier )? { indent(); regionStart = true; }
        ( { mark = index(); itemStart(); } module_item[null] { guard(mark); } )*
        { outdent(); nl(); }
        "end"
        { afterBlock(); }
    ;

// ---------------------------------------------------------------- specify, primitives, configurations

specify_block
    :   "specify" { indent(); }
        ( { nl(); } specify_item )*
        { outdent(); nl(); }
        "endspecify"
    ;

specify_item
    :   ( { LA(1) != EOF }? ~( SEMI | "endspecify" ) )* SEMI
    ;

udp_declaration
    :   "primitive" identifier LPAREN ( { LA(1) != EOF }? ~RPAREN )* RPAREN SEMI
        { indent(); }
        ( { nl(); } udp_item )*
        { outdent(); nl(); }
        "endprimitive"
    ;

udp_item
    :   "table" { indent(); }
        ( { nl(); } udp_entry )*
        { outdent(); nl(); }
        "endtable"
    |   ( { LA(1) != EOF }? ~( SEMI | "table" | "endtable" | "endprimitive" ) )+ SEMI
    ;

udp_entry
    :   ( { LA(1) != EOF }? ~( SEMI | "endtable" ) )+ SEMI
    ;

config_declaration
    :   { resetIndent(); lineStart(true); }
        "config" identifier SEMI { indent(); }
        ( { nl(); } config_item )*
        { outdent(); nl(); }
        "endconfig"
    ;

config_item
    :   ( { LA(1) != EOF }? ~( SEMI | "endconfig" ) )+ SEMI
    ;

// ---------------------------------------------------------------- statements

statement
    :   ( lvalue ( ASSIGN | LE ) )=> procedural_assignment SEMI
    |   conditional_statement
    |   case_statement
    |   loop_statement
    |   seq_block
    |   par_block
    |   procedural_timing_control_statement
    |   wait_statement
    |   disable_statement
    |   event_trigger
    |   system_task_enable
    |   task_enable
    |   procedural_continuous_assignment
    ;

statement_or_null
    :   statement
    |   SEMI
    ;

assignment
    :   lvalue ASSIGN expression
    ;

procedural_assignment
    :   lvalue ( ASSIGN | LE ) ( delay_or_event_control )? expression
    ;

conditional_statement
    {   boolean hasElse = false; }
    :   "if" LPAREN expression { beforeIf(); } RPAREN statement_or_null
        (   options { greedy = true; }
        :   { beforeElse(); } "else" statement_or_null { afterElse(); hasElse = true; }
        )?
        { if (!hasElse) { afterIf(); } }
    ;

case_statement
    {   int mark = 0; }
    :   ( "case" | "casez" | "casex" ) LPAREN expression RPAREN { indent(); }
        ( { mark = index(); nl(); } case_item { guard(mark); } )+
        { outdent(); nl(); }
        "endcase"
    ;

case_item
    :   (   "default" ( COLON )?
        |   expression ( COMMA expression )* COLON
        )
        { engine.beforeCaseItem(); }
        statement_or_null
        { afterCaseItem(); }
    ;

loop_statement
    :   "forever" loop_body
    |   ( "repeat" | "while" ) LPAREN expression RPAREN loop_body
    |   "for" LPAREN assignment SEMI expression SEMI assignment RPAREN loop_body
    ;

loop_body
    {   boolean indented = false; }
    :   { indented = bodyStart(); } statement_or_null { if (indented) { outdent(); } }
    ;

seq_block
    {   int mark = 0; }
    :   "begin" ( COLON identifier )? { indent(); }
        ( { nl(); } block_item_declaration )*
        ( { mark = index(); nl(); } statement_or_null { guard(mark); } )*
        { outdent(); nl(); }
        "end"
        { afterBlock(); }
    ;

par_block
    {   int mark = 0; }
    :   "fork" ( COLON identifier )? { indent(); }
        ( { nl(); } block_item_declaration )*
        ( { mark = index(); nl(); } statement_or_null { guard(mark); } )*
        { outdent(); nl(); }
        "join"
    ;

/** "@(...)" or "#..." before a statement: the engine puts the statement (or its block) in place. */
procedural_timing_control_statement
    {   boolean hooked = false; }
    :   ( delay_control | event_control )
        {
            if (LA(1) != SEMI) {
                engine.beforeEventControlStatement();
                cleanBefore();
                hooked = true;
            }
        }
        statement_or_null
        { if (hooked) { engine.afterEventControlStatement(); } }
    ;

delay_or_event_control
    :   delay_control
    |   event_control
    |   "repeat" LPAREN expression RPAREN event_control
    ;

delay_control
    :   POUND
        (   delay_value
        |   LPAREN mintypmax_expression RPAREN
        )
    ;

event_control
    :   AT
        (   hierarchical_identifier
        |   STAR
        |   LPAREN ( STAR | event_expression ) RPAREN
        )
    ;

event_expression
    :   event_term ( ( "or" | COMMA ) event_term )*
    ;

event_term
    :   ( "posedge" | "negedge" )? expression
    ;

wait_statement
    :   "wait" LPAREN expression RPAREN statement_or_null
    ;

disable_statement
    :   "disable" hierarchical_identifier SEMI
    ;

event_trigger
    :   TRIGGER hierarchical_identifier SEMI
    ;

system_task_enable
    :   SYSTEM_TASK_NAME
        ( LPAREN ( expression )? ( COMMA ( expression )? )* RPAREN )?
        SEMI
    ;

task_enable
    :   hierarchical_identifier ( LPAREN expression ( COMMA expression )* RPAREN )? SEMI
    ;

procedural_continuous_assignment
    :   "assign" assignment SEMI
    |   "deassign" lvalue SEMI
    |   "force" assignment SEMI
    |   "release" lvalue SEMI
    ;

// ---------------------------------------------------------------- expressions

lvalue
    :   selected_identifier
    |   LCURLY lvalue ( COMMA lvalue )* RCURLY
    ;

mintypmax_expression
    :   expression ( COLON expression COLON expression )?
    ;

range_expression
    :   expression ( ( COLON | PLUS COLON | MINUS COLON ) expression )?
    ;

range
    :   LBRACK expression COLON expression RBRACK
    ;

expression
    :   logical_or_expression ( QUESTION expression COLON expression )?
    ;

logical_or_expression
    :   logical_and_expression ( LOR logical_and_expression )*
    ;

logical_and_expression
    :   bitwise_or_expression ( LAND bitwise_or_expression )*
    ;

bitwise_or_expression
    :   bitwise_xor_expression ( BOR bitwise_xor_expression )*
    ;

bitwise_xor_expression
    :   bitwise_and_expression ( ( BXOR | RXNOR ) bitwise_and_expression )*
    ;

bitwise_and_expression
    :   equality_expression ( BAND equality_expression )*
    ;

equality_expression
    :   relational_expression ( ( EQUAL | NOT_EQ | EQ_CASE | NOT_EQ_CASE ) relational_expression )*
    ;

relational_expression
    :   shift_expression ( ( LT_ | LE | GT | GE ) shift_expression )*
    ;

shift_expression
    :   additive_expression ( ( SL | SR | SSL | SSR ) additive_expression )*
    ;

additive_expression
    :   multiplicative_expression
        ( options { greedy = true; } : ( PLUS | MINUS ) multiplicative_expression )*
    ;

multiplicative_expression
    :   power_expression ( ( STAR | DIV | MOD ) power_expression )*
    ;

power_expression
    :   unary_expression ( POWER unary_expression )*
    ;

unary_expression
    :   ( PLUS | MINUS | LNOT | BNOT | BAND | RNAND | BOR | RNOR | BXOR | RXNOR ) unary_expression
    |   primary
    ;

primary
    :   number
    |   STRING
    |   LCURLY expression
        (   LCURLY expression ( COMMA expression )* RCURLY
        |   ( COMMA expression )*
        )
        RCURLY
    |   LPAREN mintypmax_expression RPAREN
    |   SYSTEM_TASK_NAME ( LPAREN ( expression ( COMMA expression )* )? RPAREN )?
    |   selected_identifier ( LPAREN ( expression ( COMMA expression )* )? RPAREN )?
    ;

number
    :   NUMBER | LITERAL_1b0 | LITERAL_1b1 | LITERAL_1bx
    ;

selected_identifier
    :   identifier ( LBRACK range_expression RBRACK )*
        ( DOT identifier ( LBRACK range_expression RBRACK )* )*
    ;

hierarchical_identifier
    :   identifier ( DOT identifier )*
    ;

/** Timing check names are no reserved words: they may name signals. */
identifier
    :   IDENTIFIER | ESCAPED_IDENTIFIER | "setup" | "hold" | "period" | "width" | "skew"
    |   "recovery" | "setuphold"
    ;

/** An identifier whose text is wanted. */
name_of returns [String name = null]
    :   { name = LT(1).getText(); } identifier
    ;

{
import java.util.ArrayList;
}

/**
 * Verilog-2001 lexer. Keywords are found through the literals table. Whitespace, new lines,
 * comments and compiler directives are real tokens (the processor discards the whitespace before
 * parsing; the indentation and highlight engines need the comments). A single-line comment and a
 * directive include their end of line. Errors are collected instead of thrown.
 */
class VerilogLexer extends Lexer;
options {
    k = 2;
    exportVocab = VerilogVocab;
    charVocabulary = '\u0003'..'\uFFFE';
    testLiterals = false;
    defaultErrorHandler = true;
}

{
    /** Directives that take the rest of their line; any other `name is the use of a macro. */
    private static final String[] LINE_DIRECTIVES = {
        "define", "undef", "include", "timescale", "ifdef", "ifndef", "elsif", "else", "endif",
        "resetall", "celldefine", "endcelldefine", "default_nettype", "line",
        "unconnected_drive", "nounconnected_drive"
    };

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
     * of line or of input, and ends the token there.
     */
    public void recover(RecognitionException ex, BitSet tokenSet) throws CharStreamException {
        if (LA(1) != '\r' && LA(1) != '\n' && LA(1) != EOF_CHAR) {
            consume();
        }
        consumeUntil(tokenSet);
    }

    private boolean isLineDirective(String name) {
        for (String directive : LINE_DIRECTIVES) {
            if (directive.equals(name)) {
                return true;
            }
        }
        return false;
    }

    /** Adds the rest of the line and its end of line to the current token. */
    private void restOfLine() throws CharStreamException {
        while (LA(1) != '\r' && LA(1) != '\n' && LA(1) != EOF_CHAR) {
            consume();
        }
        if (LA(1) == '\r') {
            consume();
            if (LA(1) == '\n') {
                consume();
            }
            newline();
        } else if (LA(1) == '\n') {
            consume();
            newline();
        }
    }
}

COMMA       : ',' ;
SEMI        : ';' ;
COLON       : ':' ;
DOT         : '.' ;
QUESTION    : '?' ;
LPAREN      : '(' ;
RPAREN      : ')' ;
LBRACK      : '[' ;
RBRACK      : ']' ;
LCURLY      : '{' ;
RCURLY      : '}' ;
PLUS        : '+' ;
MOD         : '%' ;
POUND       : '#' ;
AT          : '@' ;

/** A minus sign or "->" (event trigger). */
MINUS
    :   '-' ( '>' { $setType(TRIGGER); } )?
    ;

/** "*", "**" or "*>" (full path). */
STAR
    :   '*' ( '*' { $setType(POWER); } | '>' { $setType(FPATH); } )?
    ;

/** "=", "==", "===" or "=>" (parallel path). */
ASSIGN
    :   '='
        (   '=' { $setType(EQUAL); } ( '=' { $setType(EQ_CASE); } )?
        |   '>' { $setType(PPATH); }
        )?
    ;

LNOT
    :   '!' ( '=' { $setType(NOT_EQ); } ( '=' { $setType(NOT_EQ_CASE); } )? )?
    ;

BNOT
    :   '~'
        (   '&' { $setType(RNAND); }
        |   '|' { $setType(RNOR); }
        |   '^' { $setType(RXNOR); }
        )?
    ;

BXOR
    :   '^' ( '~' { $setType(RXNOR); } )?
    ;

BAND
    :   '&' ( '&' { $setType(LAND); } ( '&' { $setType(LITERAL_3and); } )? )?
    ;

BOR
    :   '|' ( '|' { $setType(LOR); } )?
    ;

LT_
    :   '<'
        (   '=' { $setType(LE); }
        |   '<' { $setType(SL); } ( '<' { $setType(SSL); } )?
        )?
    ;

GT
    :   '>'
        (   '=' { $setType(GE); }
        |   '>' { $setType(SR); } ( '>' { $setType(SSR); } )?
        )?
    ;

/** A division sign, or a comment: "//" up to and including the end of line, or "/* ... *\/". */
DIV
    :   '/'
        (   '/' ( ~( '\r' | '\n' ) )*
            ( ( "\r\n" | '\r' | '\n' ) { newline(); } )?
            { $setType(SL_COMMENT); }
        |   '*'
            (   options { generateAmbigWarnings = false; }
            :   { LA(2) != '/' }? '*'
            |   "\r\n" { newline(); }
            |   '\r' { newline(); }
            |   '\n' { newline(); }
            |   ~( '*' | '\r' | '\n' )
            )*
            "*/"
            { $setType(ML_COMMENT); }
        )?
    ;

STRING
    :   '"' ( '\\' ~( '\r' | '\n' ) | ~( '"' | '\\' | '\r' | '\n' ) )* '"'
    ;

/** A system task or function name such as $display, or a lone "$". */
SYSTEM_TASK_NAME
    :   '$' ( options { greedy = true; } : 'a'..'z' | 'A'..'Z' | '0'..'9' | '_' | '$' )*
        { if ($getText.length() == 1) { $setType(DOLLARSIGN); } }
    ;

IDENTIFIER
    options { testLiterals = true; }
    :   ( 'a'..'z' | 'A'..'Z' | '_' )
        ( options { greedy = true; } : 'a'..'z' | 'A'..'Z' | '0'..'9' | '_' | '$' )*
    ;

/** "\name " up to the next white space, or a lone backslash. */
ESCAPED_IDENTIFIER
    :   '\\' ( options { greedy = true; } : ~( ' ' | '\t' | '\f' | '\r' | '\n' ) )*
        { if ($getText.length() == 1) { $setType(BACK_SLASH); } }
    ;

/**
 * A directive such as `timescale or `define up to and including its end of line; the use of a
 * macro (`WIDTH) stands for a value and is an identifier.
 */
COMPILER_DIRECTIVE
    :   '`' ( options { greedy = true; } : 'a'..'z' | 'A'..'Z' | '0'..'9' | '_' | '$' )*
        {
            if (isLineDirective($getText.substring(1))) {
                restOfLine();
            } else {
                $setType(IDENTIFIER);
            }
        }
    ;

/** Sized or based numbers (4'b1010, 'hFF, 8 'sd3) and unsized or real ones (12, 1_000, 1.5e-3). */
NUMBER
    :   ( ( SIZE ( ' ' | '\t' )* )? '\'' )=> SIZED_NUMBER
    |   UNSIZED_NUMBER
    ;

protected SIZED_NUMBER
    :   ( SIZE ( ' ' | '\t' )* )? '\'' BASE
        ( options { greedy = true; } : ' ' | '\t' )*
        ( options { greedy = true; } : SIZED_DIGIT )+
    ;

protected SIZE
    :   DIGIT ( options { greedy = true; } : DIGIT | '_' )*
    ;

protected BASE
    :   ( 's' | 'S' )? ( 'b' | 'B' | 'o' | 'O' | 'd' | 'D' | 'h' | 'H' )
    ;

protected SIZED_DIGIT
    :   DIGIT | HEXDIGIT | 'x' | 'X' | 'z' | 'Z' | '?' | '_'
    ;

protected UNSIZED_NUMBER
    :   DIGIT ( options { greedy = true; } : DIGIT | '_' )*
        ( ( '.' DIGIT )=> '.' DIGIT ( options { greedy = true; } : DIGIT | '_' )* )?
        ( ( ( 'e' | 'E' ) ( '+' | '-' )? DIGIT )=> EXPONENT )?
    ;

protected DIGIT
    :   '0'..'9'
    ;

protected HEXDIGIT
    :   'a'..'f' | 'A'..'F'
    ;

protected EXPONENT
    :   ( 'e' | 'E' ) ( '+' | '-' )? DIGIT ( options { greedy = true; } : DIGIT | '_' )*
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
