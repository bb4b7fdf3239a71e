/*
 * Translates one Verilog expression into a tree of StringTemplate objects, so rendering the result
 * gives the target text, with VHDL spellings for many operators. The templates come from a group
 * file chosen by the requested file type. source_text is the entry point: it loads the template
 * group, parses one expression up to end of input and returns the root template. Parsing descends
 * through expression, exp0, exp8 (binary operators), exp9 (unary), exp10 (parentheses), exp11
 * (indexed names) and exp12 (literals, calls, names, concatenations), using two-token lookahead
 * and trial parses that are rewound. Alongside the tree the parser fills shared lists of
 * recognition errors, identifier paths and translation warnings, plus a flag for boolean
 * operators, which callers read through the getters after the parse.
 */
package com.cyvevik.uml2hdl.parser.verilogexpression.antlr;

import antlr.LLkParser;
import antlr.MismatchedTokenException;
import antlr.NoViableAltException;
import antlr.ParserSharedInputState;
import antlr.RecognitionException;
import antlr.Token;
import antlr.TokenBuffer;
import antlr.TokenStream;
import antlr.TokenStreamException;
import antlr.collections.impl.BitSet;

import com.cyvevik.uml2hdl.parser.base.TokenManager;
import com.cyvevik.uml2hdl.parser.expression.NumberConverter;
import com.cyvevik.uml2hdl.parser.verilogexpression.VHDLConditionConverter;

import java.io.InputStreamReader;
import java.util.ArrayList;

import org.antlr.stringtemplate.StringTemplate;
import org.antlr.stringtemplate.StringTemplateGroup;
import org.antlr.stringtemplate.language.AngleBracketTemplateLexer;

/**
 * Extends the LL(k) base parser and takes its token type constants from
 * VerilogExpressionTokenTypes.
 */
public class VerilogExpressionParser extends LLkParser       implements VerilogExpressionTokenTypes
 {
	// Boiler plate items to aid with handling template stuff.
	// Token types used below are the indices into _tokenNames.
	ArrayList<RecognitionException> errors = new ArrayList<RecognitionException>();
	/**
	 * Holds each identifier path completed outside a trial parse, in source order; a name used
	 * twice appears twice.
	 */
	ArrayList<String> identifiers = new ArrayList<String>();
	/**
	 * Holds messages added during translation; exp11 adds one when a name carries both an index
	 * list and a trailing range.
	 */
	ArrayList<String> translationWarnings = new ArrayList<String>();
	ArrayList<String> translationErrors =  new ArrayList<String>();
	/**
	 * Set to true by the logical and relational operators (!, ==, !=, &&, ||, <, <=, >, >=) in
	 * unary_operator and binary_operator; no rule here sets it back to false.
	 */
	boolean isBoolean = false;
	/**
	 * Counts how many index or range brackets enclose the current position; exp12 reads it
	 * together with the function-call depth to decide how numbers are converted.
	 */
	int depthOfNestedRange = 0;
	int depthOfNestedFunctionCalls = 0;
	/**
	 * Assigned in source_text; template, text and the VHDLConditionConverter calls all read it, so
	 * rules that build templates rely on source_text having loaded it first.
	 */
	StringTemplateGroup templates;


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

	/**
	 * Stores errors in the errors list rather than reporting them at once; the catch block of
	 * every rule calls this when not guessing and then resynchronises, so one parse can record
	 * several errors.
	 */
	public void reportError(RecognitionException ex)
	{
		errors.add(ex);
	}

	/**
	 * getInstanceOf returns a new instance on each call, so attributes set on one result do not
	 * leak into another.
	 */
	StringTemplate template( String name )
	{
		return templates.getInstanceOf( name );
	}

	/**
	 * Builds an anonymous template from the literal text t, resolved against the loaded group.
	 */
	StringTemplate text( String t )
	{
		return new StringTemplate( templates, t );
	}

	private boolean trackRuleText         = false;
	private StringBuffer  ruleTextBuffer  = new StringBuffer();

	/**
	 * Every token match passes through here. While trackRuleText is on and no trial parse is
	 * running, the token text is appended to ruleTextBuffer before matching. While it is off, the
	 * buffer is replaced on each match, so it only holds text from the current tracking stretch.
	 */
	public void match( int t )
		throws MismatchedTokenException, TokenStreamException
	{
		if( trackRuleText )
		{
			// Text is skipped during trial parses because those tokens are rewound and will be
			// matched again.
			if( inputState.guessing == 0 )
				ruleTextBuffer.append( LT(1).getText() );
		}
		else
		{
			ruleTextBuffer = new StringBuffer();
		}

		super.match( t );
	}




/**
 * k is the number of lookahead tokens; setting tokenNames lets the base parser print readable
 * token names in error messages.
 */
protected VerilogExpressionParser(TokenBuffer tokenBuf, int k) {
  super(tokenBuf,k);
  tokenNames = _tokenNames;
}

/**
 * The public constructors fix lookahead at two tokens, which the rules rely on whenever they test
 * LA(2).
 */
public VerilogExpressionParser(TokenBuffer tokenBuf) {
  this(tokenBuf,2);
}

protected VerilogExpressionParser(TokenStream lexer, int k) {
  super(lexer,k);
  tokenNames = _tokenNames;
}

public VerilogExpressionParser(TokenStream lexer) {
  this(lexer,2);
}

public VerilogExpressionParser(ParserSharedInputState state) {
  super(state,2);
  tokenNames = _tokenNames;
}

	/**
	 * Entry rule. The template group is read from a resource named after fileType plus ".st",
	 * resolved relative to this class and parsed with angle-bracket delimiters. Any exception
	 * while loading is printed, and parsing still proceeds with templates unchanged. End of input
	 * must follow the expression; trailing tokens raise an error that is recorded and recovered
	 * from, and the template built so far is still returned.
	 */
	public final StringTemplate  source_text(TokenManager.ParserFileType fileType) throws RecognitionException, TokenStreamException {
		StringTemplate code;

		code = null;
		
		try {      // for error handling
		try {
			InputStreamReader fileReader = new InputStreamReader( this.getClass().getResourceAsStream(fileType.toString() + ".st" ));
			templates = new StringTemplateGroup( fileReader, AngleBracketTemplateLexer.class );
			fileReader.close();
		} catch( Exception e ) { e.printStackTrace(); }
		
		
			code=expression();
			match(Token.EOF_TYPE);
		}
		catch (RecognitionException ex) {
			// Repeated in every rule: outside a trial parse the error is recorded and tokens are
			// skipped until one in the given resync set appears. Inside a trial parse it is
			// rethrown so the enclosing predicate fails.
			if (inputState.guessing==0) {
				reportError(ex);
				recover(ex,_tokenSet_0);
			} else {
			  throw ex;
			}
		}
		return code;
	}
	
	/**
	 * Delegates to exp0; range, concatenation, argument lists and parentheses all re-enter here
	 * for nested expressions.
	 */
	public final StringTemplate  expression() throws RecognitionException, TokenStreamException {
		StringTemplate code;
		
		code = null;
		
		try {      // for error handling
			code=exp0();
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				recover(ex,_tokenSet_1);
			} else {
			  throw ex;
			}
		}
		return code;
	}
	
	/**
	 * Parses [left:right] into the "range" template. The depth counter rises before the opening
	 * bracket and falls after the closing one, so the 7 and 0 in [7:0] reach NumberConverter with
	 * decimal-to-binary conversion turned off.
	 */
	public final StringTemplate  range() throws RecognitionException, TokenStreamException {
		StringTemplate code;
		StringTemplate leftExp;
		StringTemplate rightExp;
		code = null;
		leftExp = null;  rightExp = null;
		code = template("range");
		if ( inputState.guessing==0 ) {
			depthOfNestedRange++;
		}
		
		try {      // for error handling
			match(LBRACK);
			leftExp=expression();
			match(COLON);
			rightExp=expression();
			match(RBRACK);
			if ( inputState.guessing==0 ) {
				depthOfNestedRange--;
				code.setAttribute( "leftExp", leftExp );
				code.setAttribute( "rightExp", rightExp );
				
			}
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				recover(ex,_tokenSet_2);
			} else {
			  throw ex;
			}
		}
		return code;
	}
	
	/**
	 * A plain identifier becomes a "const" template holding its path text, a brace opens a
	 * concatenation, and any other token raises NoViableAltException.
	 */
	public final StringTemplate  lvalue() throws RecognitionException, TokenStreamException {
		StringTemplate code;
		
		code = null;
		String id = null;
		
		try {      // for error handling
			switch ( LA(1)) {
			case IDENTIFIER:
			{
				id=identifier();
				if ( inputState.guessing==0 ) {
					code = template("const" ); code.setAttribute( "value"   , id  );
				}
				break;
			}
			case LCURLY:
			{
				code=concatenation();
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			 }
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				recover(ex,_tokenSet_2);
			} else {
			  throw ex;
			}
		}
		return code;
	}
	
	/**
	 * Returns identifier_path's joined text; the recording into identifiers happens there.
	 */
	public final String  identifier() throws RecognitionException, TokenStreamException {
		String value;
		
		value = null;
		
		try {      // for error handling
			value=identifier_path();
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				recover(ex,_tokenSet_2);
			} else {
			  throw ex;
			}
		}
		return value;
	}
	
	/**
	 * Folds {a, b, c} left to right: first a alone, then concatenation(a, b), then
	 * concatenation(concatenation(a, b), c). A single element {a} returns a's template unchanged,
	 * with no concatenation wrapper.
	 */
	public final StringTemplate  concatenation() throws RecognitionException, TokenStreamException {
		StringTemplate code;
		
		code = null;
		StringTemplate leftExp = null;  StringTemplate rightExp = null;
		
		try {      // for error handling
			match(LCURLY);
			code=expression();
			{
			_loop701:
			do {
				if ((LA(1)==COMMA)) {
					match(COMMA);
					rightExp=expression();
					if ( inputState.guessing==0 ) {
						leftExp = code;
						code = template("concatenation" );
						code.setAttribute( "leftExp"  , leftExp  );
						code.setAttribute( "rightExp" , rightExp );
						
					}
				}
				else {
					break _loop701;
				}
				
			} while (true);
			}
			match(RCURLY);
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				recover(ex,_tokenSet_2);
			} else {
			  throw ex;
			}
		}
		return code;
	}
	
	/**
	 * Handles leaf operands: string literals, numbers, function calls, plain identifiers and
	 * concatenations.
	 */
	public final StringTemplate  exp12() throws RecognitionException, TokenStreamException {
		StringTemplate code;
		
		Token  string = null;
		Token  num = null;
		code = null; StringTemplate f = null;
		
		try {      // for error handling
			switch ( LA(1)) {
			case STRING:
			{
				string = LT(1);
				match(STRING);
				if ( inputState.guessing==0 ) {
					code = template("const" ); code.setAttribute( "value"   , string.getText()  );
				}
				break;
			}
			case NUMBER:
			{
				num = LT(1);
				match(NUMBER);
				if ( inputState.guessing==0 ) {
					// Decimal-to-binary conversion is requested only outside all brackets and call
					// arguments. A bare 5 is passed with true, while the 3 in a[3] or in f(3) is
					// passed with false.
					code = template("const" ); boolean isInsideRange = depthOfNestedRange > 0;
					boolean isInsideFunctionCall = depthOfNestedFunctionCalls > 0;
					boolean shoudConvertDecimalsToBinary = ( !isInsideRange && !isInsideFunctionCall );
					code.setAttribute( "value"   , NumberConverter.toVhdlNumber( num.getText(), shoudConvertDecimalsToBinary ) );
				}
				break;
			}
			default:
				boolean synPredMatched833 = false;
				// An identifier followed by '(' is first tried as a complete function call. The
				// trial runs with guessing raised so no actions fire; the input is then rewound
				// and, if the trial succeeded, the call is parsed for real.
				if (((LA(1)==IDENTIFIER) && (LA(2)==LPAREN))) {
					int _m833 = mark();
					synPredMatched833 = true;
					inputState.guessing++;
					try {
						{
						function_call();
						}
					}
					catch (RecognitionException pe) {
						synPredMatched833 = false;
					}
					rewind(_m833);
inputState.guessing--;
				}
				if ( synPredMatched833 ) {
					code=function_call();
				}
				else if ((_tokenSet_3.member(LA(2))) && ((LA(1) == LCURLY || LA(1) == IDENTIFIER))) {
					code=lvalue();
				}
			else {
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				recover(ex,_tokenSet_2);
			} else {
			  throw ex;
			}
		}
		return code;
	}
	
	/**
	 * Parses name(args) into the "function" template. The name is a single IDENTIFIER, not a colon
	 * path, and the argument list must hold at least one expression. The call depth counter
	 * surrounds the arguments, so numbers inside them skip decimal-to-binary conversion.
	 */
	public final StringTemplate  function_call() throws RecognitionException, TokenStreamException {
		StringTemplate code;
		
		code = null; String name = "";
		
		try {      // for error handling
			name=name_of_function();
			match(LPAREN);
			if ( inputState.guessing==0 ) {
				depthOfNestedFunctionCalls++;
			}
			StringTemplate expList=expression_list();
			if ( inputState.guessing==0 ) {
				depthOfNestedFunctionCalls--;
			}
			match(RPAREN);
			if ( inputState.guessing==0 ) {
				code = template("function" );
										code.setAttribute( "name"   , name    );
										code.setAttribute( "expList", expList );
				
			}
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				recover(ex,_tokenSet_2);
			} else {
			  throw ex;
			}
		}
		return code;
	}
	
	/**
	 * Handles names followed by brackets; everything else falls through to exp12.
	 */
	public final StringTemplate  exp11() throws RecognitionException, TokenStreamException {
		StringTemplate code;
		
		code = null; StringTemplate expList = null; StringTemplate r = null;
		
		try {      // for error handling
			boolean synPredMatched836 = false;
			// First trial: does a colon path followed by '[' start here? A plain name without a
			// bracket fails this test and goes to exp12 through the last branch.
			if (((LA(1)==IDENTIFIER) && (_tokenSet_4.member(LA(2))))) {
				int _m836 = mark();
				synPredMatched836 = true;
				inputState.guessing++;
				try {
					{
					identifier_path();
					match(LBRACK);
					}
				}
				catch (RecognitionException pe) {
					synPredMatched836 = false;
				}
				rewind(_m836);
inputState.guessing--;
			}
			if ( synPredMatched836 ) {
				String id=identifier_path();
				{
				// Second trial: is the first bracket a single index [expr] rather than a range?
				// For [7:0] the inner expression stops at ':' where ']' is expected, so the trial
				// fails and the bracket is left for range below.
				boolean synPredMatched839 = false;
				if (((LA(1)==LBRACK) && (_tokenSet_5.member(LA(2))))) {
					int _m839 = mark();
					synPredMatched839 = true;
					inputState.guessing++;
					try {
						{
						match(LBRACK);
						expression();
						match(RBRACK);
						}
					}
					catch (RecognitionException pe) {
						synPredMatched839 = false;
					}
					rewind(_m839);
inputState.guessing--;
				}
				if ( synPredMatched839 ) {
					match(LBRACK);
					if ( inputState.guessing==0 ) {
						depthOfNestedRange++;
					}
					expList=expression();
					if ( inputState.guessing==0 ) {
						depthOfNestedRange--;
					}
					match(RBRACK);
					{
					// Further single indexes are chained left to right into "expList" templates,
					// so m[1][2][3] gives expList(expList(1, 2), 3). The loop stops at the first
					// bracket that is not a single index.
					_loop841:
					do {
						if ((LA(1)==LBRACK) && (_tokenSet_5.member(LA(2)))) {
							{
							boolean synPredMatched842 = false;
							if (((LA(1)==LBRACK) && (_tokenSet_5.member(LA(2))))) {
								int _m842 = mark();
								synPredMatched842 = true;
								inputState.guessing++;
								try {
									{
									match(LBRACK);
									expression();
									match(RBRACK);
									}
								}
								catch (RecognitionException pe) {
									synPredMatched842 = false;
								}
								rewind(_m842);
inputState.guessing--;
							}
							if ( synPredMatched842 ) {
								StringTemplate right;
								{
								match(LBRACK);
								if ( inputState.guessing==0 ) {
									depthOfNestedRange++;
								}
								right=expression();
								if ( inputState.guessing==0 ) {
									depthOfNestedRange--;
								}
								match(RBRACK);
								if ( inputState.guessing==0 ) {
									StringTemplate left = expList;
									expList = template("expList" ); expList.setAttribute( "leftExp"  , left );
									expList.setAttribute( "rightExp" , right);
									
									
								}
								}
							}
							else {
								break _loop841;
							}
							}
							
						}
						else {
							break _loop841;
						}
						
					} while (true);
					}
				}
				else if ((_tokenSet_4.member(LA(1))) && (_tokenSet_6.member(LA(2)))) {
				}
				else {
					throw new NoViableAltException(LT(1), getFilename());
				}
				
				}
				// The "indexedName" template is created only after all single indexes are read, so
				// the optional range below can be attached to it.
				if ( inputState.guessing==0 ) {
					code = template("indexedName" );
				}
				{
				// An optional trailing range may follow. Any other token must be one that can end
				// an operand, such as an operator, a closing bracket, a comma or end of input.
				switch ( LA(1)) {
				case LBRACK:
				{
					r=range();
					if ( inputState.guessing==0 ) {
						code.setAttribute( "range", r );
					}
					break;
				}
				case EOF:
				case COLON:
				case RBRACK:
				case COMMA:
				case RCURLY:
				case RPAREN:
				case PLUS:
				case MINUS:
				case BAND:
				case BOR:
				case BXOR:
				case DOUBLESTAR:
				case STAR:
				case DIV:
				case MOD:
				case EQUAL:
				case NOT_EQ:
				case EQ_CASE:
				case NOT_EQ_CASE:
				case LAND:
				case LOR:
				case LT:
				case LE:
				case GT:
				case GE:
				case SR:
				case SL:
				{
					break;
				}
				default:
				{
					throw new NoViableAltException(LT(1), getFilename());
				}
				 }
				}
				// For example, mem[2][7:0] yields id "mem", expList 2 and range [7:0]; because
				// both an index list and a range are present, a warning is recorded.
				if ( inputState.guessing==0 ) {
					code.setAttribute( "id"     , id      );
													   code.setAttribute( "expList", expList );
													   if (expList != null && r != null) {
													   	translationWarnings.add("VHDL doesn't allow Sliced name is allowed only on multi-dimensional arrays");
													   }
				}
			}
			else if ((_tokenSet_7.member(LA(1))) && (_tokenSet_3.member(LA(2)))) {
				code=exp12();
			}
			else {
				throw new NoViableAltException(LT(1), getFilename());
			}
			
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				recover(ex,_tokenSet_2);
			} else {
			  throw ex;
			}
		}
		return code;
	}
	
	/**
	 * Joins IDENTIFIER tokens with ':' while the next two tokens are ':' and an IDENTIFIER. So
	 * top:sub:sig yields "top:sub:sig", but in a:3 the colon is left for the caller. The finished
	 * path is added to identifiers only outside trial parses, so the trial in exp11 does not
	 * record it twice.
	 */
	public final String  identifier_path() throws RecognitionException, TokenStreamException {
		String path;
		
		path = "";  String id = ""; String temp = "";
		
		try {      // for error handling
			id=local_identifier();
			if ( inputState.guessing==0 ) {
				path = path + id;
			}
			{
			_loop863:
			do {
				if ((LA(1)==COLON) && (LA(2)==IDENTIFIER)) {
					match(COLON);
					temp=local_identifier();
					if ( inputState.guessing==0 ) {
						path = path + ":" + temp;
					}
				}
				else {
					break _loop863;
				}
				
			} while (true);
			}
			if ( inputState.guessing==0 ) {
				identifiers.add(path);
			}
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				recover(ex,_tokenSet_4);
			} else {
			  throw ex;
			}
		}
		return path;
	}
	
	/**
	 * Operands that start with a literal, a brace or an identifier go to exp11. A parenthesised
	 * expression is wrapped in the "paren" template so the grouping survives rendering.
	 */
	public final StringTemplate  exp10() throws RecognitionException, TokenStreamException {
		StringTemplate code;
		
		code = null; StringTemplate exp = null;
		
		try {      // for error handling
			switch ( LA(1)) {
			case STRING:
			case NUMBER:
			case LCURLY:
			case IDENTIFIER:
			{
				code=exp11();
				break;
			}
			case LPAREN:
			{
				match(LPAREN);
				exp=expression();
				match(RPAREN);
				if ( inputState.guessing==0 ) {
					code = template("paren" ); code.setAttribute( "exp", exp );
				}
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			 }
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				recover(ex,_tokenSet_2);
			} else {
			  throw ex;
			}
		}
		return code;
	}
	
	/**
	 * Unary level, right-recursive, so ~~x applies both operators. ~ is handled before the general
	 * operator branch: when the operand renders to "1" or "0" after trimming, the result is a
	 * constant built from 'b0 or 'b1 instead of a not-expression.
	 */
	public final StringTemplate  exp9() throws RecognitionException, TokenStreamException {
		StringTemplate code;
		
		code = null;
		
		try {      // for error handling
			if ((_tokenSet_8.member(LA(1)))) {
				code=exp10();
			}
			else if ((LA(1)==BNOT) && (_tokenSet_5.member(LA(2)))) {
				match(BNOT);
				StringTemplate exp=exp9();
				if ( inputState.guessing==0 ) {
					// toString renders the operand template at this point, so the template group
					// must already be loaded.
					if( exp != null && exp.toString().trim().equals( "1" ) )
					{
						code = template( "const"  );
						code.setAttribute( "value", NumberConverter.toVhdlNumber( "'b0", false ));
					}
					else if( exp != null && exp.toString().trim().equals( "0" ) )
					{
						code = template( "const"  );
						code.setAttribute( "value", NumberConverter.toVhdlNumber( "'b1", false ));
					}
					else
						code = VHDLConditionConverter.toUnaryVHDLCondition( templates, exp, "not" );
				}
			}
			else if (((LA(1) >= BNOT && LA(1) <= RXNOR)) && (_tokenSet_5.member(LA(2)))) {
				// Reached for the token types from '~' to '~^' in _tokenNames order (+, -, !, &,
				// ~&, |, ~|, ^, ~^). ~ itself is taken by the branch above, and the mapped text
				// becomes the operator of the unary condition.
				String operator=unary_operator();
				StringTemplate exp=exp9();
				if ( inputState.guessing==0 ) {
					code = VHDLConditionConverter.toUnaryVHDLCondition( templates, exp, operator );
				}
			}
		else {
			throw new NoViableAltException(LT(1), getFilename());
		}
		
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				recover(ex,_tokenSet_2);
			} else {
			  throw ex;
			}
		}
		return code;
	}
	
	/**
	 * Maps a unary operator token to its output text: + and - keep their spelling, ! and ~ both
	 * become "not", and the reduction operators become and, nand, or, nor, xor and xnor. Only !
	 * marks the expression as boolean.
	 */
	public final String  unary_operator() throws RecognitionException, TokenStreamException {
		String text;
		
		text = null;
		Token  plus = null;
		Token  minus = null;
		Token  lnot = null;
		Token  bnot = null;
		Token  band = null;
		Token  rnand = null;
		Token  bor = null;
		Token  rnor = null;
		Token  bxor = null;
		Token  rxnor = null;
		
		try {      // for error handling
			switch ( LA(1)) {
			case PLUS:
			{
				plus = LT(1);
				match(PLUS);
				if ( inputState.guessing==0 ) {
					text = plus.getText();
				}
				break;
			}
			case MINUS:
			{
				minus = LT(1);
				match(MINUS);
				if ( inputState.guessing==0 ) {
					text = minus.getText();
				}
				break;
			}
			case LNOT:
			{
				lnot = LT(1);
				match(LNOT);
				if ( inputState.guessing==0 ) {
					text = "not" ; isBoolean = true;
				}
				break;
			}
			case BNOT:
			{
				bnot = LT(1);
				match(BNOT);
				if ( inputState.guessing==0 ) {
					text = "not"; 
				}
				break;
			}
			case BAND:
			{
				band = LT(1);
				match(BAND);
				if ( inputState.guessing==0 ) {
					text = "and" ;
				}
				break;
			}
			case RNAND:
			{
				rnand = LT(1);
				match(RNAND);
				if ( inputState.guessing==0 ) {
					text = "nand";
				}
				break;
			}
			case BOR:
			{
				bor = LT(1);
				match(BOR);
				if ( inputState.guessing==0 ) {
					text = "or" ;
				}
				break;
			}
			case RNOR:
			{
				rnor = LT(1);
				match(RNOR);
				if ( inputState.guessing==0 ) {
					text = "nor" ;
				}
				break;
			}
			case BXOR:
			{
				bxor = LT(1);
				match(BXOR);
				if ( inputState.guessing==0 ) {
					text = "xor" ;
				}
				break;
			}
			case RXNOR:
			{
				rxnor = LT(1);
				match(RXNOR);
				if ( inputState.guessing==0 ) {
					text = "xnor";
				}
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			 }
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				recover(ex,_tokenSet_5);
			} else {
			  throw ex;
			}
		}
		return text;
	}
	
	/**
	 * All binary operators share this one level and are folded left to right, so a + b * c first
	 * combines a and b, then joins that result with c by *. Each step passes both sides and the
	 * mapped operator to VHDLConditionConverter.
	 */
	public final StringTemplate  exp8() throws RecognitionException, TokenStreamException {
		StringTemplate code;
		
		code = null;
		StringTemplate leftExp = null;  StringTemplate rightExp = null;
		
		try {      // for error handling
			code=exp9();
			{
			_loop785:
			do {
				if ((_tokenSet_9.member(LA(1)))) {
					String operator=binary_operator();
					rightExp=exp9();
					if ( inputState.guessing==0 ) {
						leftExp = code;
						code = VHDLConditionConverter.toBinaryVHDLCondition( templates, leftExp, rightExp, operator );
						 
					}
				}
				else {
					break _loop785;
				}
				
			} while (true);
			}
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				recover(ex,_tokenSet_1);
			} else {
			  throw ex;
			}
		}
		return code;
	}
	
	/**
	 * Maps a binary operator token to its output text: % becomes mod, == becomes =, != becomes /=,
	 * && and & become and, || becomes or, and ^ becomes xor. Arithmetic, case equality,
	 * relational, shift and | keep their source spelling. Comparisons and the two logical
	 * operators also set isBoolean.
	 */
	public final String  binary_operator() throws RecognitionException, TokenStreamException {
		String text;
		
		text = null;
		Token  plus = null;
		Token  minus = null;
		Token  doubleStar = null;
		Token  star = null;
		Token  div = null;
		Token  mod = null;
		Token  equal = null;
		Token  not_eq = null;
		Token  eq_case = null;
		Token  not_eq_case = null;
		Token  land = null;
		Token  lor = null;
		Token  lt = null;
		Token  le = null;
		Token  gt = null;
		Token  ge = null;
		Token  band = null;
		Token  bor = null;
		Token  bxor = null;
		Token  sr = null;
		Token  sl = null;
		
		try {      // for error handling
			switch ( LA(1)) {
			case PLUS:
			{
				plus = LT(1);
				match(PLUS);
				if ( inputState.guessing==0 ) {
					text = plus.getText();
				}
				break;
			}
			case MINUS:
			{
				minus = LT(1);
				match(MINUS);
				if ( inputState.guessing==0 ) {
					text = minus.getText();
				}
				break;
			}
			case DOUBLESTAR:
			{
				doubleStar = LT(1);
				match(DOUBLESTAR);
				if ( inputState.guessing==0 ) {
					text = doubleStar.getText();
				}
				break;
			}
			case STAR:
			{
				star = LT(1);
				match(STAR);
				if ( inputState.guessing==0 ) {
					text = star.getText();
				}
				break;
			}
			case DIV:
			{
				div = LT(1);
				match(DIV);
				if ( inputState.guessing==0 ) {
					text = div.getText();
				}
				break;
			}
			case MOD:
			{
				mod = LT(1);
				match(MOD);
				if ( inputState.guessing==0 ) {
					text = "mod" ;
				}
				break;
			}
			case EQUAL:
			{
				equal = LT(1);
				match(EQUAL);
				if ( inputState.guessing==0 ) {
					text = "=" ; isBoolean = true;
				}
				break;
			}
			case NOT_EQ:
			{
				not_eq = LT(1);
				match(NOT_EQ);
				if ( inputState.guessing==0 ) {
					text = "/=" ; isBoolean = true;
				}
				break;
			}
			case EQ_CASE:
			{
				eq_case = LT(1);
				match(EQ_CASE);
				if ( inputState.guessing==0 ) {
					text = eq_case.getText();
				}
				break;
			}
			case NOT_EQ_CASE:
			{
				not_eq_case = LT(1);
				match(NOT_EQ_CASE);
				if ( inputState.guessing==0 ) {
					text = not_eq_case.getText();
				}
				break;
			}
			case LAND:
			{
				land = LT(1);
				match(LAND);
				if ( inputState.guessing==0 ) {
					text = "and"; isBoolean = true;
				}
				break;
			}
			case LOR:
			{
				lor = LT(1);
				match(LOR);
				if ( inputState.guessing==0 ) {
					text = "or" ; isBoolean = true;
				}
				break;
			}
			case LT:
			{
				lt = LT(1);
				match(LT);
				if ( inputState.guessing==0 ) {
					text = lt.getText() ; isBoolean = true;
				}
				break;
			}
			case LE:
			{
				le = LT(1);
				match(LE);
				if ( inputState.guessing==0 ) {
					text = le.getText(); isBoolean = true;
				}
				break;
			}
			case GT:
			{
				gt = LT(1);
				match(GT);
				if ( inputState.guessing==0 ) {
					text = gt.getText(); isBoolean = true;
				}
				break;
			}
			case GE:
			{
				ge = LT(1);
				match(GE);
				if ( inputState.guessing==0 ) {
					text = ge.getText(); isBoolean = true;
				}
				break;
			}
			case BAND:
			{
				band = LT(1);
				match(BAND);
				if ( inputState.guessing==0 ) {
					text = "and" ;
				}
				break;
			}
			case BOR:
			{
				bor = LT(1);
				match(BOR);
				if ( inputState.guessing==0 ) {
					text = bor.getText();
				}
				break;
			}
			case BXOR:
			{
				bxor = LT(1);
				match(BXOR);
				if ( inputState.guessing==0 ) {
					text = "xor" ;
				}
				break;
			}
			case SR:
			{
				sr = LT(1);
				match(SR);
				if ( inputState.guessing==0 ) {
					text = sr.getText();
				}
				break;
			}
			case SL:
			{
				sl = LT(1);
				match(SL);
				if ( inputState.guessing==0 ) {
					text = sl.getText() ;
				}
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			 }
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				recover(ex,_tokenSet_5);
			} else {
			  throw ex;
			}
		}
		return text;
	}
	
	/**
	 * Wraps exp8 with its own recovery; expression calls here.
	 */
	public final StringTemplate  exp0() throws RecognitionException, TokenStreamException {
		StringTemplate code;
		
		code = null;
		
		try {      // for error handling
			code=exp8();
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				recover(ex,_tokenSet_1);
			} else {
			  throw ex;
			}
		}
		return code;
	}
	
	/**
	 * A function name is one IDENTIFIER, never a colon path.
	 */
	public final String  name_of_function() throws RecognitionException, TokenStreamException {
		String value;
		
		value = "";
		
		try {      // for error handling
			value=local_identifier();
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				recover(ex,_tokenSet_10);
			} else {
			  throw ex;
			}
		}
		return value;
	}
	
	/**
	 * Folds comma-separated arguments left into "expList" templates, so f(a, b, c) gives
	 * expList(expList(a, b), c); a single argument is returned as is.
	 */
	public final StringTemplate  expression_list() throws RecognitionException, TokenStreamException {
		StringTemplate code;
		
		code = null;
		StringTemplate leftExp = null;  StringTemplate rightExp = null;
		
		try {      // for error handling
			code=expression();
			{
			_loop731:
			do {
				if ((LA(1)==COMMA)) {
					match(COMMA);
					rightExp=expression();
					if ( inputState.guessing==0 ) {
						leftExp = code;
						code = template("expList" ); code.setAttribute( "leftExp" , leftExp  );
						code.setAttribute( "rightExp" , rightExp );
						
					}
				}
				else {
					break _loop731;
				}
				
			} while (true);
			}
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				recover(ex,_tokenSet_11);
			} else {
			  throw ex;
			}
		}
		return code;
	}
	
	/**
	 * Matches exactly one IDENTIFIER and returns its text. During trial parses the action is
	 * skipped, so the empty string is returned instead.
	 */
	public final String  local_identifier() throws RecognitionException, TokenStreamException {
		String value;
		
		value = ""; Token i = null;
		
		try {      // for error handling
			i = LT(1);
			match(IDENTIFIER);
			if ( inputState.guessing==0 ) {
				value = i.getText();
			}
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				recover(ex,_tokenSet_12);
			} else {
			  throw ex;
			}
		}
		return value;
	}
	
	
	/**
	 * The constructors install this array as tokenNames, which the base parser uses when
	 * describing tokens in errors.
	 */
	public static final String[] _tokenNames = {
		"<0>",
		"EOF",
		"<2>",
		"NULL_TREE_LOOKAHEAD",
		"'[' ",
		"':' ",
		"']' ",
		"'{' ",
		"',' ",
		"'}' ",
		"STRING",
		"NUMBER",
		"'(' ",
		"')' ",
		"'~' ",
		"'+' ",
		"'-' ",
		"'!' ",
		"'&' ",
		"'~&' ",
		"'|' ",
		"'~|' ",
		"'^' ",
		"'~^ or ^~' ",
		"'**' ",
		"'*' ",
		"'/' ",
		"'%' ",
		"'==' ",
		"'!=' ",
		"'===' ",
		"'!==' ",
		"'&&' ",
		"'||' ",
		"'<' ",
		"'<=' ",
		"'>' ",
		"'>=' ",
		"'>>' ",
		"'<<' ",
		"IDENTIFIER",
		"'.' ",
		"'?' ",
		" \\\"  ",
		"VOCAB",
		"SIZED_NUMBER",
		"SIZE",
		"BASE",
		"SIZED_DIGIT",
		"UNSIZED_NUMBER",
		"DIGIT",
		"HEXDIGIT",
		"EXPONENT",
		"SPACE",
		"TAB",
		"FORMFEED",
		"NEWLINE"
	};
	
	/**
	 * Each mk_tokenSet_N builds a bitmap over token types, which is wrapped in a BitSet. The rules
	 * use these sets both for lookahead membership tests and as the resync sets passed to recover.
	 */
	private static final long[] mk_tokenSet_0() {
		long[] data = { 2L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_0 = new BitSet(mk_tokenSet_0());
	private static final long[] mk_tokenSet_1() {
		long[] data = { 9058L, 0L};
		return data;
	}
	/**
	 * _tokenSet_1 is the resync set used by expression, exp0 and exp8.
	 */
	public static final BitSet _tokenSet_1 = new BitSet(mk_tokenSet_1());
	private static final long[] mk_tokenSet_2() {
		long[] data = { 1099500462946L, 0L};
		return data;
	}
	/**
	 * _tokenSet_2 is the resync set shared by range, lvalue, identifier, concatenation, exp12,
	 * function_call, exp11, exp10 and exp9.
	 */
	public static final BitSet _tokenSet_2 = new BitSet(mk_tokenSet_2());
	private static final long[] mk_tokenSet_3() {
		long[] data = { 2199023255522L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_3 = new BitSet(mk_tokenSet_3());
	private static final long[] mk_tokenSet_4() {
		long[] data = { 1099500462962L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_4 = new BitSet(mk_tokenSet_4());
	private static final long[] mk_tokenSet_5() {
		long[] data = { 1099528395904L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_5 = new BitSet(mk_tokenSet_5());
	private static final long[] mk_tokenSet_6() {
		long[] data = { 2199023255538L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_6 = new BitSet(mk_tokenSet_6());
	private static final long[] mk_tokenSet_7() {
		long[] data = { 1099511630976L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_7 = new BitSet(mk_tokenSet_7());
	private static final long[] mk_tokenSet_8() {
		long[] data = { 1099511635072L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_8 = new BitSet(mk_tokenSet_8());
	private static final long[] mk_tokenSet_9() {
		long[] data = { 1099500453888L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_9 = new BitSet(mk_tokenSet_9());
	private static final long[] mk_tokenSet_10() {
		long[] data = { 4096L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_10 = new BitSet(mk_tokenSet_10());
	private static final long[] mk_tokenSet_11() {
		long[] data = { 8192L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_11 = new BitSet(mk_tokenSet_11());
	private static final long[] mk_tokenSet_12() {
		long[] data = { 1099500467058L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_12 = new BitSet(mk_tokenSet_12());
	
}
