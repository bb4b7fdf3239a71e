header {
package com.cyvevik.uml2hdl.parser.vhdlexpression.antlr;

import com.cyvevik.uml2hdl.parser.base.TokenManager;
import com.cyvevik.uml2hdl.parser.expression.NumberConverter;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import org.antlr.stringtemplate.StringTemplate;
import org.antlr.stringtemplate.StringTemplateGroup;
import org.antlr.stringtemplate.language.AngleBracketTemplateLexer;
}

/**
 * Translates one VHDL expression (link expression, guard or action) to Verilog, the mirror of
 * VerilogExpressionParser. The output is built with the template group Verilog.st of this
 * package. Every identifier path ("obj:port") is reported in getIdentifiers() and copied verbatim,
 * because UMLExpression later replaces the identifiers by their placeholders in both strings.
 * The tokens section fixes the numbering of the checked-in VHDLExpressionTokenTypes; the
 * vocabulary is exported under another name so that interface is not generated again.
 */
class VHDLExpressionParser extends Parser;

options {
    exportVocab = VHDLExpressionVocab;
    k = 2;
    buildAST = false;
    defaultErrorHandler = true;
}

tokens {
    COLON; IDENTIFIER;
    LITERAL_XOR = "xor"; LITERAL_AND = "and"; LITERAL_OR = "or"; LITERAL_XNOR = "xnor";
    LITERAL_NAND = "nand"; LITERAL_NOR = "nor";
    EQUAL; NOT_EQ; LT; LE; GT; GE;
    LITERAL_SLL = "sll"; LITERAL_SRL = "srl"; LITERAL_SLA = "sla"; LITERAL_SRA = "sra";
    LITERAL_ROL = "rol"; LITERAL_ROR = "ror";
    PLUS; MINUS; CONCAT; STAR; DIV; LITERAL_MOD = "mod"; LITERAL_REM = "rem"; LITERAL_ABS = "abs";
    DOUBLESTAR; LITERAL_NOT = "not"; LPAREN; LITERAL_OTHERS = "others"; ASSIGN_GT;
    CHARACTER_ZERO; CHARACTER_ONE; RPAREN; COMMA; STRING; SINGLE_QUOTE; LITERAL_RANGE = "range";
    LBRACK; LITERAL_RETURN = "return"; RBRACK; BIT_STRING; LITERAL_NULL = "null";
    LITERAL_OPEN = "open"; OR; LITERAL_TO = "to"; LITERAL_DOWNTO = "downto"; LITERAL_NEW = "new";
    ABSTRACT_LITERAL; CHARACTER; DOT; LITERAL_ALL = "all"; SEMI; UNDERLINE; COLON_ASSIGN;
    DOUBLE_QUOTE; BASED_LITERAL; INTEGER; EXPONENT; BASED_INTEGER; EXTENDED_DIGIT;
    GRAPHIC_CHARACTER; SPECIAL_CHARACTER; OTHER_SPECIAL_CHARACTER; BASE_SPECIFIER; VOCAB;
    DIGIT; LETTER; SPACE; TAB; FORMFEED; NEWLINE;
}

{
    ArrayList<RecognitionException> errors = new ArrayList<RecognitionException>();
    ArrayList<String> identifiers = new ArrayList<String>();
    ArrayList<String> translationWarnings = new ArrayList<String>();
    ArrayList<String> translationErrors = new ArrayList<String>();
    /**
     * Set once a relational operator, or a logical operator or "not" on a boolean operand, is
     * seen.
     */
    boolean isBoolean = false;
    StringTemplateGroup templates;

    /** Templates whose value is a boolean (relations, and logic on them). */
    Set<StringTemplate> booleans = Collections.newSetFromMap(new IdentityHashMap<StringTemplate, Boolean>());
    /** Constants made from unsized literals (decimal or based). */
    Set<StringTemplate> unsized = Collections.newSetFromMap(new IdentityHashMap<StringTemplate, Boolean>());

    /** Conversion functions and their Verilog system function; any other name(...) is indexed. */
    static final Set<String> SIGNED_FUNCTIONS = new HashSet<String>(Arrays.asList("signed", "to_signed"));
    static final Set<String> UNSIGNED_FUNCTIONS = new HashSet<String>(Arrays.asList("unsigned", "to_unsigned",
            "to_integer", "std_logic_vector", "conv_integer", "conv_std_logic_vector"));

    public ArrayList<String> getIdentifiers() {
        return identifiers;
    }

    public ArrayList<RecognitionException> getErrors() {
        return errors;
    }

    public ArrayList<String> getTranslationErrors() {
        return translationErrors;
    }

    public ArrayList<String> getTranslationWarning() {
        return translationWarnings;
    }

    public boolean isBoolean() {
        return isBoolean;
    }

    public void reportError(RecognitionException ex) {
        errors.add(ex);
    }

    StringTemplate template(String name) {
        return templates.getInstanceOf(name);
    }

    StringTemplate binary(StringTemplate left, String operator, StringTemplate right) {
        StringTemplate code = template("binary");
        code.setAttribute("leftExp", left);
        code.setAttribute("operator", operator);
        code.setAttribute("rightExp", right);
        return code;
    }

    StringTemplate unary(String operator, StringTemplate exp) {
        StringTemplate code = template("unary");
        code.setAttribute("operator", operator);
        code.setAttribute("exp", exp);
        return code;
    }

    StringTemplate markBoolean(StringTemplate code) {
        isBoolean = true;
        booleans.add(code);
        return code;
    }

    /**
     * VHDL uses the same words for bit and boolean logic; on a boolean operand they become the
     * logical Verilog operators, otherwise the bitwise ones. "nand" and "nor" are negated groups.
     */
    StringTemplate logical(StringTemplate left, String operator, StringTemplate right) {
        boolean bool = booleans.contains(left) || booleans.contains(right);
        String and = bool ? "&&" : "&";
        String or = bool ? "||" : "|";
        StringTemplate code;
        if (operator.equals("and")) {
            code = binary(left, and, right);
        } else if (operator.equals("or")) {
            code = binary(left, or, right);
        } else if (operator.equals("xor")) {
            code = binary(left, "^", right);
        } else if (operator.equals("xnor")) {
            code = binary(left, "~^", right);
        } else {
            StringTemplate group = template("paren");
            group.setAttribute("exp", binary(left, operator.equals("nand") ? and : or, right));
            code = unary(bool ? "!" : "~", group);
        }
        return bool ? markBoolean(code) : code;
    }

    /**
     * A chain "a & b & c" becomes one Verilog concatenation "{a, b, c}"; unsized literals are
     * not allowed there.
     */
    StringTemplate concatenate(StringTemplate left, StringTemplate right) {
        StringTemplate code = left;
        if (!left.getName().equals("concatenation")) {
            code = template("concatenation");
            addConcatenationItem(code, left);
        }
        addConcatenationItem(code, right);
        return code;
    }

    void addConcatenationItem(StringTemplate concatenation, StringTemplate item) {
        if (unsized.contains(item)) {
            translationErrors.add("Verilog concatenation needs a sized constant instead of " + item);
        }
        concatenation.setAttribute("items", item);
    }

    /**
     * Literals are written in the Verilog form the lexer attached to the token, if any.
     */
    StringTemplate constant(Token token) {
        String value = token.getText();
        boolean sized = false;
        if (token instanceof UMLToken) {
            UMLToken umlToken = (UMLToken) token;
            if (umlToken.getConvertedString() != null && umlToken.getConvertedString().trim().length() > 0) {
                value = umlToken.getConvertedString();
            }
            sized = umlToken.isSizedNumber();
        }
        StringTemplate code = template("const");
        code.setAttribute("value", value);
        if (!sized && (token.getType() == ABSTRACT_LITERAL || token.getType() == BASED_LITERAL)) {
            unsized.add(code);
        }
        return code;
    }

    /**
     * "name(i, j)" is an indexed name "name[i][j]", and "name(7 downto 0)" a slice "name[7:0]",
     * unless the name is a conversion function.
     */
    StringTemplate name(String id, List<StringTemplate> items, boolean hasParentheses) {
        String function = id.toLowerCase();
        if (hasParentheses && (SIGNED_FUNCTIONS.contains(function) || UNSIGNED_FUNCTIONS.contains(function))) {
            StringTemplate code = template("function");
            code.setAttribute("name", SIGNED_FUNCTIONS.contains(function) ? "$signed" : "$unsigned");
            code.setAttribute("expList", items.get(0));
            if (items.size() > 1) {
                translationWarnings.add("Only the first argument of " + id + " is kept in Verilog");
            }
            return code;
        }
        identifiers.add(id);
        StringTemplate code = template("indexedName");
        code.setAttribute("id", id);
        for (StringTemplate item : items) {
            if (item.getName().equals("range")) {
                code.setAttribute("indexes", item);
            } else {
                StringTemplate index = template("index");
                index.setAttribute("exp", item);
                code.setAttribute("indexes", index);
            }
        }
        return code;
    }
}

source_text [TokenManager.ParserFileType fileType] returns [StringTemplate code = null]
{
    try {
        // The group is a class-path resource named after the target file type, beside this class.
        InputStreamReader reader = new InputStreamReader(getClass().getResourceAsStream(fileType.toString() + ".st"));
        templates = new StringTemplateGroup(reader, AngleBracketTemplateLexer.class);
        reader.close();
    } catch (Exception e) {
        e.printStackTrace();
    }
}
    :   code = expression EOF
    ;

expression returns [StringTemplate code = null]
{ StringTemplate right = null; String operator = null; }
    :   code = relation
        ( operator = logical_operator right = relation { code = logical(code, operator, right); } )*
    ;

logical_operator returns [String operator = null]
    :   { operator = LT(1).getText().toLowerCase(); }
        ( "and" | "or" | "xor" | "nand" | "nor" | "xnor" )
    ;

relation returns [StringTemplate code = null]
{ StringTemplate right = null; String operator = null; }
    :   code = shift_expression
        (   operator = relational_operator right = shift_expression
            { code = markBoolean(binary(code, operator, right)); }
        )?
    ;

relational_operator returns [String operator = null]
    :   EQUAL { operator = "=="; }
    |   NOT_EQ { operator = "!="; }
    |   LT { operator = "<"; }
    |   LE { operator = "<="; }
    |   GT { operator = ">"; }
    |   GE { operator = ">="; }
    ;

shift_expression returns [StringTemplate code = null]
{ StringTemplate right = null; String operator = null; }
    :   code = simple_expression
        ( operator = shift_operator right = simple_expression { code = binary(code, operator, right); } )?
    ;

shift_operator returns [String operator = null]
    :   "sll" { operator = "<<"; }
    |   "srl" { operator = ">>"; }
    |   "sla" { operator = "<<<"; }
    |   "sra" { operator = ">>>"; }
    |   r:"rol" { operator = r.getText(); translationErrors.add("Verilog has no rotate operator: " + operator); }
    |   s:"ror" { operator = s.getText(); translationErrors.add("Verilog has no rotate operator: " + operator); }
    ;

simple_expression returns [StringTemplate code = null]
{ StringTemplate right = null; String sign = null; }
    :   ( PLUS { sign = "+"; } | MINUS { sign = "-"; } )?
        code = term { if (sign != null) code = unary(sign, code); }
        (   PLUS right = term { code = binary(code, "+", right); }
        |   MINUS right = term { code = binary(code, "-", right); }
        |   CONCAT right = term { code = concatenate(code, right); }
        )*
    ;

term returns [StringTemplate code = null]
{ StringTemplate right = null; String operator = null; }
    :   code = factor
        ( operator = multiplying_operator right = factor { code = binary(code, operator, right); } )*
    ;

multiplying_operator returns [String operator = null]
    :   STAR { operator = "*"; }
    |   DIV { operator = "/"; }
    |   "mod" { operator = "%"; translationWarnings.add("mod becomes %, which takes the sign of the left operand"); }
    |   "rem" { operator = "%"; }
    ;

factor returns [StringTemplate code = null]
{ StringTemplate right = null; }
    :   code = primary ( DOUBLESTAR right = primary { code = binary(code, "**", right); } )?
    |   "abs" right = primary { code = template("abs"); code.setAttribute("exp", right); }
    |   "not" right = primary
        {
            code = unary(booleans.contains(right) ? "!" : "~", right);
            if (booleans.contains(right)) markBoolean(code);
        }
    ;

primary returns [StringTemplate code = null]
    :   code = name
    |   code = literal
    |   code = aggregate_or_parenthesis
    ;

aggregate_or_parenthesis returns [StringTemplate code = null]
{ StringTemplate exp = null; }
    :   LPAREN
        (   "others" ASSIGN_GT code = others_value
        |   exp = expression
            {
                code = template("paren");
                code.setAttribute("exp", exp);
                if (booleans.contains(exp)) booleans.add(code);
            }
        )
        RPAREN
    ;

/**
 * "(others => '0')" fills a vector of any width: Verilog "'b0".
 */
others_value returns [StringTemplate code = null]
{ Token t = LT(1); }
    :   ( CHARACTER_ZERO | CHARACTER_ONE | CHARACTER )
        {
            code = template("const");
            code.setAttribute("value", "'b" + t.getText().substring(1, 2));
        }
    ;

name returns [StringTemplate code = null]
{ String id = null; List<StringTemplate> items = new ArrayList<StringTemplate>(); boolean hasParentheses = false; }
    :   id = identifier_path
        ( LPAREN element[items] ( COMMA element[items] )* RPAREN { hasParentheses = true; } )*
        { code = name(id, items, hasParentheses); }
    ;

/**
 * An index expression, or a range "l downto r" / "l to r" which Verilog writes "[l:r]".
 */
element [List<StringTemplate> items]
{ StringTemplate left = null; StringTemplate right = null; }
    :   left = expression
        (   ( "to" | "downto" ) right = expression
            {
                StringTemplate range = template("range");
                range.setAttribute("leftExp", left);
                range.setAttribute("rightExp", right);
                left = range;
            }
        )?
        { items.add(left); }
    ;

/**
 * Joins IDENTIFIER ':' IDENTIFIER ... with ':' separators, for example "obj:port".
 */
identifier_path returns [String path = ""]
    :   i:IDENTIFIER { path = i.getText(); }
        ( COLON j:IDENTIFIER { path = path + ":" + j.getText(); } )*
    ;

literal returns [StringTemplate code = null]
{ Token t = LT(1); }
    :   ( ABSTRACT_LITERAL | BASED_LITERAL | BIT_STRING | STRING | CHARACTER_ZERO | CHARACTER_ONE | CHARACTER )
        { code = constant(t); }
    ;

/**
 * Lexer of one VHDL expression. Keywords are case-insensitive. For each literal it leaves the
 * Verilog form in convertedString, which TokenManager copies onto the token and clears.
 */
class VHDLExpressionLexer extends Lexer;

options {
    exportVocab = VHDLExpressionVocab;
    k = 3;
    charVocabulary = '\u0003'..'\u00FF';
    testLiterals = false;
    caseSensitiveLiterals = false;
    defaultErrorHandler = true;
}

{
    ArrayList<RecognitionException> errors = new ArrayList<RecognitionException>();
    ArrayList<String> translationErrors = new ArrayList<String>();
    String convertedString = "";
    boolean sizedNumber = false;

    public ArrayList<RecognitionException> getErrors() {
        return errors;
    }

    public ArrayList<String> getTranslationErrors() {
        return translationErrors;
    }

    public String getConvertedString() {
        return convertedString;
    }

    public void setConvertedString(String convertedString) {
        this.convertedString = convertedString;
    }

    public boolean isSizedNumber() {
        return sizedNumber;
    }

    public void setSizedNumber(boolean sizedNumber) {
        this.sizedNumber = sizedNumber;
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

    void converted(String value, boolean sized) {
        convertedString = value;
        sizedNumber = sized;
    }
}

COLON : ':' ;
COLON_ASSIGN : ":=" ;
EQUAL : '=' ;
ASSIGN_GT : "=>" ;
NOT_EQ : "/=" ;
DIV : '/' ;
LT : '<' ;
LE : "<=" ;
GT : '>' ;
GE : ">=" ;
PLUS : '+' ;
MINUS : '-' ;
CONCAT : '&' ;
STAR : '*' ;
DOUBLESTAR : "**" ;
LPAREN : '(' ;
RPAREN : ')' ;
COMMA : ',' ;
LBRACK : '[' ;
RBRACK : ']' ;
OR : '|' ;
DOT : '.' ;
SEMI : ';' ;

/**
 * A character literal ("'0'" and "'1'" have types of their own: Verilog 1'b0 and 1'b1); a quote
 * not closing one character later is an attribute mark.
 */
CHARACTER
    :   ( '\'' ~('\n' | '\r') '\'' ) => '\'' c:~('\n' | '\r') '\''
        {
            char ch = c;
            if (ch == '0') {
                $setType(CHARACTER_ZERO);
            } else if (ch == '1') {
                $setType(CHARACTER_ONE);
            }
            if ("01xXzZ".indexOf(ch) >= 0) {
                converted("1'b" + ch, true);
            } else {
                translationErrors.add("'" + ch + "' has no Verilog equivalent");
            }
        }
    |   '\'' { $setType(SINGLE_QUOTE); }
    ;

/**
 * A string of bit values ("0101") is the sized Verilog constant 4'b0101; other strings stay.
 */
STRING
    :   DOUBLE_QUOTE ( "\"\"" | ~('"' | '\n' | '\r') )* DOUBLE_QUOTE
        {
            String digits = $getText.substring(1, $getText.length() - 1);
            if (digits.matches("[01xXzZ_]+")) {
                converted(NumberConverter.createVerilogSizedInteger("b", digits), true);
            }
        }
    ;

protected
DOUBLE_QUOTE : '"' ;

/**
 * An identifier or keyword, or a bit string X"FF" / O"17" / B"1010" (Verilog 8'hFF, 6'o17,
 * 4'b1010).
 */
IDENTIFIER options { testLiterals = true; }
{ String digits = ""; }
    :   ( options { generateAmbigWarnings = false; }
        :   b:BASE_SPECIFIER DOUBLE_QUOTE ( d:BIT_VALUE { digits = d.getText(); } )? DOUBLE_QUOTE
            {
                $setType(BIT_STRING);
                converted(NumberConverter.createVerilogSizedInteger(b.getText(), digits), true);
            }
        |   ( LETTER | '_' ) ( LETTER | DIGIT | '_' )*
        )
    ;

protected
BASE_SPECIFIER : 'b' | 'B' | 'o' | 'O' | 'x' | 'X' ;

protected
BIT_VALUE : ( LETTER | DIGIT | '_' )+ ;

/**
 * A decimal literal ("12", "1.5", "1e3") stays as written; a based literal "16#FF#" becomes the
 * Verilog "'hFF".
 */
ABSTRACT_LITERAL
    :   i:INTEGER
        (   '#' b:BASED_INTEGER ( '.' BASED_INTEGER )? '#' ( EXPONENT )?
            {
                $setType(BASED_LITERAL);
                converted(NumberConverter.createVerilogInteger(i.getText(), b.getText(), translationErrors), false);
            }
        |   ( '.' INTEGER )? ( EXPONENT )?
        )
    ;

protected
INTEGER : DIGIT ( DIGIT | '_' )* ;

protected
BASED_INTEGER : EXTENDED_DIGIT ( EXTENDED_DIGIT | '_' )* ;

protected
EXTENDED_DIGIT : DIGIT | LETTER ;

protected
EXPONENT : ( 'e' | 'E' ) ( '+' | '-' )? INTEGER ;

protected
DIGIT : '0'..'9' ;

protected
LETTER : 'a'..'z' | 'A'..'Z' ;

// Layout is kept as tokens; VHDLExpressionProcessor discards these four types.
SPACE : ' ' ;
TAB : '\t' ;
FORMFEED : '\f' ;
NEWLINE : ( "\r\n" | '\r' | '\n' ) { newline(); } ;
