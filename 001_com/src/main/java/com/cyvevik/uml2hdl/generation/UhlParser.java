/*
 * Turns a flat list of UHL tokens into a tree of constructs rooted at a UHLConstruct, using
 * recursive descent over a single cursor. parse first folds number-to-constant power terms into
 * literal numbers, skips the header up to ENDHEADER, and then hands off to parseBodyConstruct.
 * That method calls the section, function, sync and combo parsers, which in turn call
 * parseCompoundConstruct, parseSimpleConstruct and parseExpression. All of them share the fields
 * tokens, currentTokenIndex and currentToken: each parser expects currentToken to sit on its first
 * token when called, and leaves it on the first token it did not consume. A syntax error is thrown
 * as an Exception with a message and ends the whole parse.
 */
package com.cyvevik.uml2hdl.generation;

import com.cyvevik.uml2hdl.generation.model.UhlObject;
import com.cyvevik.uml2hdl.generation.model.UhlToken;
import com.cyvevik.uml2hdl.generation.model.constructs.AssignConstruct;
import com.cyvevik.uml2hdl.generation.model.constructs.BodyConstruct;
import com.cyvevik.uml2hdl.generation.model.constructs.CaseConstruct;
import com.cyvevik.uml2hdl.generation.model.constructs.CaseItemConstruct;
import com.cyvevik.uml2hdl.generation.model.constructs.CompoundConstruct;
import com.cyvevik.uml2hdl.generation.model.constructs.ConstantConstruct;
import com.cyvevik.uml2hdl.generation.model.constructs.DeclarationConstruct;
import com.cyvevik.uml2hdl.generation.model.constructs.ExpressionConstruct;
import com.cyvevik.uml2hdl.generation.model.constructs.ForConstruct;
import com.cyvevik.uml2hdl.generation.model.constructs.FunctionConstruct;
import com.cyvevik.uml2hdl.generation.model.constructs.HDLConstruct;
import com.cyvevik.uml2hdl.generation.model.constructs.IfConstruct;
import com.cyvevik.uml2hdl.generation.model.constructs.SimpleConstruct;
import com.cyvevik.uml2hdl.generation.model.constructs.SyncConstruct;
import com.cyvevik.uml2hdl.generation.model.constructs.UHLConstruct;
import com.cyvevik.uml2hdl.generation.model.constructs.VarConstruct;
import com.cyvevik.uml2hdl.generation.model.keywords.UHLKeyword;
import com.cyvevik.uml2hdl.model.Constant;
import com.cyvevik.uml2hdl.model.objects.UMLObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Holds the cursor state for one parse at a time. parse resets that state, so one instance can be
 * reused for parses made one after another, but not by overlapping calls.
 */
public final class UhlParser {
	/**
	 * The list built by adjustPowerExpressions, not the list object the caller passed in.
	 */
	protected transient List<UhlToken> tokens;
	/**
	 * Index of the token that the next getNextToken call loads, so while a token is loaded it is
	 * one past currentToken's position.
	 */
	protected int currentTokenIndex = 0;
	/**
	 * The token under the cursor; null means the input is exhausted, which is what hasNextToken
	 * tests.
	 */
	protected UhlToken currentToken;
	protected Vector<HDLConstruct> constructs = new Vector<HDLConstruct>();
	/**
	 * Passed to the constructor of every construct built during the parse.
	 */
	protected UhlObject uhlObject;

	/**
	 * Returns null for a null or empty token list; otherwise returns a UHLConstruct whose body is
	 * parsed from the tokens after ENDHEADER.
	 */
	public UHLConstruct parse(ArrayList<UhlToken> tokens, UhlObject uhlObject) {
		if (tokens == null || tokens.size() < 1)
			return null;
		
		// Runs outside the try block below, so an exception thrown here is not wrapped in
		// IllegalStateException.
		tokens = adjustPowerExpressions(uhlObject.getUmlObject(), tokens);
		
		// Resetting the cursor fields makes a second parse on the same instance start again from
		// the first token.
		this.tokens = tokens;
		this.currentTokenIndex = 0;
		this.uhlObject = uhlObject;
		UHLConstruct uhlConstruct = new UHLConstruct(uhlObject);

		// Any syntax error reaches the caller, which gets no construct with a partial body.
		try {
			// Loads the first token; before this call the cursor holds no current token.
			getNextToken();
			// skip the header up to and including ENDHEADER
			while (hasNextToken())
			{
				// Only this header keyword is matched ignoring case; the body parsers compare
				// keywords with exact case. If ENDHEADER never appears, the loop runs off the end,
				// currentToken becomes null, and the body parser then fails; that failure reaches
				// the caller as an IllegalStateException.
				if(UHLKeyword.ENDHEADER.getName().equalsIgnoreCase(currentToken.getString()))
				{
					getNextToken();
					break;
				}
				getNextToken();
			}
				
			// currentToken now sits on the token after ENDHEADER, and parseBodyConstruct requires
			// that token to be BODY.
			uhlConstruct.setBodyConstruct(parseBodyConstruct());
		} catch (Exception e) {
			// Wraps the checked Exception thrown by the parsers in an unchecked one, keeping its
			// message and cause.
			throw new IllegalStateException(e.getMessage(), e);
		}
		return uhlConstruct;
	}

	/**
	 * Folds each NUMBER ** IDENT triple into one number token, where the IDENT names a tag
	 * constant of umlObject. For example, 2 ** WIDTH with WIDTH = 8 becomes 256. The earlier 2
	 * token is rewritten in place, so the caller's token object changes too, and the ** and WIDTH
	 * tokens are dropped. Every other token is copied in order.
	 */
	private ArrayList<UhlToken> adjustPowerExpressions(UMLObject umlObject, ArrayList<UhlToken> tokens) {
		ArrayList<UhlToken> outTokens = new ArrayList<UhlToken>();
		Iterator<UhlToken> it = tokens.iterator();

		while (it.hasNext()) {
			UhlToken uhlToken = it.next();

			// A ** that is first or last in the list fails this test and is copied unchanged.
			if (uhlToken.getString().equals("**") && (outTokens.size() > 0) && it.hasNext()) {
				// The token after ** is taken here, so it is never itself tested as a ** operator,
				// even when it is not replaced.
				UhlToken powerTag = it.next();
				UhlToken baseTag = outTokens.get(outTokens.size() - 1);
				boolean replaced = false;
				if (baseTag.getType() == UHLTokenType.NUMBER && powerTag.getType() == UHLTokenType.IDENT) {
					Constant powerConstant = umlObject.findTagConstant(powerTag.getString());
					if (powerConstant != null) {
						int power = powerConstant.getIntValue();
						// A NUMBER token that is not plain decimal text makes parseInt throw, and
						// the exception reaches the caller of parse.
						int base = Integer.parseInt(baseTag.getString());
						// Math.pow works in double. The cast clamps results beyond the int range
						// to Integer.MAX_VALUE (2 ** 40 gives 2147483647) and truncates fractions,
						// so a negative power gives 0 for any base above 1.
						int value = (int) Math.pow(base, power);
						baseTag.setString(Integer.toString(value));
						replaced = true;
					}
				}
				// When the operands do not match or the constant is not found, the ** and the
				// power token are kept; the base token is already in outTokens.
				if (!replaced) {
					outTokens.add(uhlToken);
					outTokens.add(powerTag);
				}
			}
			else {
				outTokens.add(uhlToken);
			}
		}
		return outTokens;
	}

	/**
	 * Expects the sections in a fixed order: BODY, then at most one each of VAR, ASSIGN and
	 * CONSTANT in that order, then any number of FUNCTION blocks, then SYNC and COMBO blocks in
	 * any mix. A VAR placed after ASSIGN, for example, ends the body. Parsing stops without error
	 * at the first token that matches none of these.
	 */
	protected BodyConstruct parseBodyConstruct() throws Exception {
		BodyConstruct bodyConstruct = new BodyConstruct(this.uhlObject);
		if (!currentToken.getString().equals(UHLKeyword.BODY.getName())) {
			throw new Exception("syntax error in body construct ['BODY' expected]");
		}
		getNextToken();

		if (currentToken.getString().equals(UHLKeyword.VAR.getName())) {
			VarConstruct varConstruct = parseVarConstruct();
			bodyConstruct.setVarConstruct(varConstruct);
		}

		if (currentToken.getString().equals(UHLKeyword.ASSIGN.getName())) {
			AssignConstruct assignConstruct = parseAssignConstruct();
			bodyConstruct.setAssignConstruct(assignConstruct);
		}

		if (currentToken.getString().equals(UHLKeyword.CONSTANT.getName())) {
			ConstantConstruct constantConstruct = parseConstantConstruct();
			bodyConstruct.setConstantConstruct(constantConstruct);
		}

		while (currentToken.getString().equals(UHLKeyword.FUNCTION.getName())) {
			FunctionConstruct functionConstruct = parseFunctionConstruct();
			bodyConstruct.getFunctionsConstructs().add(functionConstruct);
		}

		while (hasNextToken()
			&& ( currentToken.getString().equals(UHLKeyword.SYNC.getName())
			|| currentToken.getString().equals(UHLKeyword.COMBO.getName())) ) {
			if (currentToken.getString().equals(UHLKeyword.SYNC.getName())) {
				SyncConstruct syncConstruct = parseSyncConstruct();
				if(syncConstruct!=null)
					bodyConstruct.getSyncOrComboConstructs().add(syncConstruct);
			} else {
				CompoundConstruct comboConstruct = parseComboConstruct();
				bodyConstruct.getSyncOrComboConstructs().add(comboConstruct);
			}
		}

		return bodyConstruct;
	}

	/**
	 * VAR, ASSIGN and CONSTANT sections share one shape. The parser skips the opening keyword,
	 * parses declarations until the matching END keyword, then skips that keyword. If the input
	 * runs out first, the section ends with what was read.
	 */
	protected VarConstruct parseVarConstruct() throws Exception{
		VarConstruct varConstruct = new VarConstruct(this.uhlObject);

		getNextToken();
		while (hasNextToken() && !currentToken.getString().equals(UHLKeyword.ENDVAR.getName())) {
			DeclarationConstruct declarationConstruct = new DeclarationConstruct(this.uhlObject);
			declarationConstruct = parseDeclarationConstruct();
			varConstruct.getDeclarationConstructs().add(declarationConstruct);
		}

		// Consumes ENDVAR; at end of input this call leaves currentToken null.
		getNextToken();

		return varConstruct;
	}

	/**
	 * Same shape as parseVarConstruct, closed by ENDASSIGN.
	 */
	protected AssignConstruct parseAssignConstruct()throws Exception {
		AssignConstruct assignConstruct = new AssignConstruct(this.uhlObject);

		getNextToken();
		while (hasNextToken() && !currentToken.getString().equals(UHLKeyword.ENDASSIGN.getName())) {
			DeclarationConstruct declarationConstruct = new DeclarationConstruct(this.uhlObject);
			declarationConstruct = parseDeclarationConstruct();
			assignConstruct.getDeclarationConstructs().add(declarationConstruct);
		}

		getNextToken();

		return assignConstruct;
	}

	/**
	 * Same shape as parseVarConstruct, closed by ENDCONSTANT.
	 */
	protected ConstantConstruct parseConstantConstruct()throws Exception  {
		ConstantConstruct constantConstruct = new ConstantConstruct(this.uhlObject);

		getNextToken();
		while (hasNextToken() && !currentToken.getString().equals(UHLKeyword.ENDCONSTANT.getName())) {
			DeclarationConstruct declarationConstruct = new DeclarationConstruct(this.uhlObject);
			declarationConstruct = parseDeclarationConstruct();
			constantConstruct.getDeclarationConstructs().add(declarationConstruct);
		}

		getNextToken();

		return constantConstruct;
	}

	/**
	 * Accepts either IDENT ; or IDENT = expression ;. For example, x = a + 1; yields identifier x
	 * and an assignment construct whose only token is a placeholder holding the expression a + 1;
	 * the closing ; is consumed but not stored.
	 */
	protected DeclarationConstruct parseDeclarationConstruct()throws Exception{
		DeclarationConstruct declarationConstruct = new DeclarationConstruct(this.uhlObject);
		if (!currentToken.getType().equals(UHLTokenType.IDENT)) {
			throw new Exception("syntax error [identifier exepected]");
		}
		declarationConstruct.setIdentifierToken(currentToken);
		getNextToken();

		if (!(currentToken.getString().equals("="))) {
			declarationConstruct.setAssignment(false);
			if (!currentToken.getString().equals(";")) {
				throw new Exception("syntax error ';' expected");
			}
			getNextToken();
		} else {
			getNextToken();
			declarationConstruct.setAssignment(true);
			HashSet<String> stoppingTokens = new HashSet<String>();
			stoppingTokens.add(";");
			declarationConstruct.setAssignmentConstruct(parseSimpleConstruct(stoppingTokens, true, true));
		}
		return declarationConstruct;
	}

	/**
	 * Parses FUNCTION name ( p1, p2, ... ) body ENDFUNCTION. Each parameter is a single IDENT
	 * token, an empty list () is accepted, and ENDFUNCTION is consumed.
	 */
	private FunctionConstruct parseFunctionConstruct() throws Exception {
		FunctionConstruct functionConstruct = new FunctionConstruct(this.uhlObject);
		getNextToken();
		if (!currentToken.getType().equals(UHLTokenType.IDENT)) {
			throw new Exception("syntax error in function construct [function name expected]");
		}
		functionConstruct.setNameToken(currentToken);
		getNextToken();
		if (!currentToken.getString().equals("(")) {
			throw new Exception("syntax error in function construct ['(' expected]");
		}
		getNextToken();

		// Each pass takes one parameter and then requires a comma or the closing bracket, so two
		// identifiers in a row raise an error.
		while (hasNextToken() && (!currentToken.getString().equals(")"))) {
			if (!currentToken.getType().equals(UHLTokenType.IDENT)) {
				throw new Exception("syntax error in function construct [function parameter expected]");
			}
			functionConstruct.getParametersTokens().add(currentToken);
			getNextToken();
			if (currentToken.getString().equals(",")) {
				getNextToken();
				continue;
			} else if (currentToken.getString().equals(")")) {
				break;
			} else {
				throw new Exception("syntax error in function construct [',' or ')' expected]");
			}
		}

		if (!currentToken.getString().equals(")")) {
			throw new Exception("syntax error in function construct [')' expected]");
		}
		getNextToken();

		HashSet<String> stoppingTokens = new HashSet<String>();
		stoppingTokens.add(UHLKeyword.ENDFUNCTION.getName());
		functionConstruct.setBody(parseCompoundConstruct(stoppingTokens, true));
		return functionConstruct;
	}

	/**
	 * Parses SYNC ( clock [, edge] ) [ASYNC ... ENDASYNC] body ENDSYNC. The clock and the optional
	 * edge must both be IDENT tokens.
	 */
	private SyncConstruct parseSyncConstruct() throws Exception{
		SyncConstruct syncConstruct = new SyncConstruct(this.uhlObject);
		getNextToken();
		if (!currentToken.getString().equals("(")) {
			throw new Exception("syntax error in sync construct ['(' expected]");
		}
		getNextToken();
		if (!currentToken.getType().equals(UHLTokenType.IDENT)) {
			throw new Exception("syntax error in sync construct [clock expected]");
		}
		syncConstruct.setClockToken(currentToken);
		getNextToken();
		if(currentToken.getString().equals(",")){
			getNextToken();
			if (!currentToken.getType().equals(UHLTokenType.IDENT)) {
				throw new Exception("syntax error in sync construct [edge expected]");
			}
			syncConstruct.setEdgeToken(currentToken);
			getNextToken();
		}

		if (!currentToken.getString().equals(")")) {
			throw new Exception("syntax error in sync construct [')' expected]");
		}
		getNextToken();

		// An empty ASYNC ENDASYNC pair is consumed without setting an async block; otherwise the
		// block parser consumes ENDASYNC itself.
		if (currentToken.getString().equals(UHLKeyword.ASYNC.getName())) {
			getNextToken();
			if (!currentToken.getString().equals(UHLKeyword.ENDASYNC.getName())) {
				HashSet<String> stoppingTokens = new HashSet<String>();
				stoppingTokens.add(UHLKeyword.ENDASYNC.getName());
				CompoundConstruct asyncBlock = parseCompoundConstruct(stoppingTokens, true);
				syncConstruct.setAsyncBlock(asyncBlock);
			} else {
				getNextToken();
			}
		}
		// Likewise, an empty body leaves setBody uncalled, and only ENDSYNC is consumed.
		if (!currentToken.getString().equals(UHLKeyword.ENDSYNC.getName())) {
			HashSet<String> stoppingTokens = new HashSet<String>();
			stoppingTokens.add(UHLKeyword.ENDSYNC.getName());
			syncConstruct.setBody(parseCompoundConstruct(stoppingTokens, true));
		} else {
			getNextToken();
		}
		return syncConstruct;
	}
	
	/**
	 * COMBO has no header: its statements up to ENDCOMBO form a plain CompoundConstruct, and the
	 * closing keyword is consumed.
	 */
	private CompoundConstruct parseComboConstruct() throws Exception {
		getNextToken();
		HashSet<String> stoppingTokens = new HashSet<String>();
		stoppingTokens.add(UHLKeyword.ENDCOMBO.getName());
		return parseCompoundConstruct(stoppingTokens, true);
	}

	/**
	 * Collects statements until a token in stoppingTokens appears. case, for and if are handed to
	 * their own parsers. Any other run of tokens is cut into simple statements at each ;, at any
	 * stopping token, or at the next case, for or if keyword. skipStoppingToken decides whether
	 * the closing token is consumed; if bodies pass false so their caller can see which of ELSEIF,
	 * ELSE or ENDIF ended them.
	 */
	private CompoundConstruct parseCompoundConstruct(HashSet<String> stoppingTokens, boolean skipStoppingToken)
			throws Exception{
		CompoundConstruct compoundConstruct = new CompoundConstruct(this.uhlObject);
		while (hasNextToken() && (!stoppingTokens.contains(currentToken.getString()))) {
			if (currentToken.getString().equals(UHLKeyword._case.getName())) {
				CaseConstruct caseConstruct = parseCaseConstruct();
				compoundConstruct.getConstructs().add(caseConstruct);
			} else if (currentToken.getString().equals(UHLKeyword._for.getName())) {
				ForConstruct forConstruct = parseForConstruct();
				compoundConstruct.getConstructs().add(forConstruct);
			} else if (currentToken.getString().equals(UHLKeyword._if.getName())) {
				IfConstruct ifConstruct = parseIfConstruct();
				compoundConstruct.getConstructs().add(ifConstruct);
			} else {
				// The sets are cloned so that adding keywords and ; never changes the set the
				// caller passed in and may reuse.
				HashSet<String> tempStoppingTokens = (HashSet<String>)stoppingTokens.clone();
				tempStoppingTokens.add(UHLKeyword._case.getName());
				tempStoppingTokens.add(UHLKeyword._for.getName());
				tempStoppingTokens.add(UHLKeyword._if.getName());
				while (hasNextToken() && (!tempStoppingTokens.contains(currentToken.getString()))) {
					HashSet<String> tempTempStoppingTokens = (HashSet<String>) stoppingTokens.clone();
					tempTempStoppingTokens.add(";");
					tempTempStoppingTokens.addAll(tempStoppingTokens);
					// With skip set to false, the simple parser leaves the ; current and stores
					// it. For example, y <= b; gives the tokens y, <=, a placeholder for b, and ;.
					compoundConstruct.getConstructs().add(parseSimpleConstruct(
							tempTempStoppingTokens, false, true));
					// The ; is consumed here rather than in parseSimpleConstruct, so a statement
					// that ended at a keyword or stopping token leaves that token for the loops
					// above.
					if (currentToken.getString().equals(";")) {
						getNextToken();
					}
				}
			}
		}
		// At end of input this call keeps currentToken null.
		if (skipStoppingToken) {
			getNextToken();
		}
		return compoundConstruct;
	}

	/**
	 * Parses CASE ( selector ) items ENDCASE. The selector is parsed as an expression, and items
	 * are read until ENDCASE, which is consumed.
	 */
	private CaseConstruct parseCaseConstruct() throws Exception {
		CaseConstruct caseConstruct = new CaseConstruct(this.uhlObject);
		getNextToken();
		if (!currentToken.getString().equals("(")) {
			throw new Exception("syntax error in case construct ['(' expected]");
		}
		getNextToken();
		HashSet<String> stoppingTokens = new HashSet<String>();
		stoppingTokens.add(")");
		caseConstruct.setCaseStatement(parseSimpleConstruct(stoppingTokens, true, true));
		
		while (hasNextToken() && (!currentToken.getString().equals(UHLKeyword._endcase.getName()))) {
			CaseItemConstruct caseItemConstruct = parseCaseItemConstruct();
			caseConstruct.getCaseItems().add(caseItemConstruct);
		}
		getNextToken();
		return caseConstruct;
	}

	/**
	 * An item label is a NUMBER, an IDENT or the default keyword, followed by : and statements up
	 * to BREAK, which is consumed. Only the default keyword sets the default flag.
	 */
	protected CaseItemConstruct parseCaseItemConstruct() throws Exception {
		CaseItemConstruct caseItemConstruct = new CaseItemConstruct(this.uhlObject);
		if (!currentToken.getType().equals(UHLTokenType.NUMBER)
				&& !currentToken.getString().equals(UHLKeyword._default.getName())
				&& !currentToken.getType().equals(UHLTokenType.IDENT)) {
			throw new Exception("syntax error in case item construct [number or 'default' expected]");
		}
		caseItemConstruct.setConstantToken(currentToken);
		if (currentToken.getString().equals(UHLKeyword._default.getName())) {
			caseItemConstruct.setDefaultItem(true);
		} else {
			caseItemConstruct.setDefaultItem(false);
		}
		getNextToken();
		if (!currentToken.getString().equals(":")) {
			throw new Exception("syntax error in case item construct [':' expected]");
		}
		getNextToken();

		HashSet<String> stoppingTokens = new HashSet<String>();
		stoppingTokens.add(UHLKeyword._break.getName());
		caseItemConstruct.setStatement(parseCompoundConstruct(stoppingTokens, true));
		
		return caseItemConstruct;
	}

	/**
	 * Parses FOR ( start , end ) body ENDFOR. Because parseExpression counts brackets, a comma
	 * inside brackets does not end the start part: in (f(a, b), n) the start is f(a, b) and the
	 * end is n.
	 */
	private ForConstruct parseForConstruct() throws Exception {
		ForConstruct forConstruct = new ForConstruct(this.uhlObject);
		getNextToken();
		if (!currentToken.getString().equals("(")) {
			throw new Exception("syntax error in for construct ['(' expected]");
		}
		getNextToken();
		HashSet<String> stoppingTokens = new HashSet<String>();
		stoppingTokens.add(",");
		forConstruct.setStartStatement(parseSimpleConstruct(stoppingTokens, true, true));
		stoppingTokens = new HashSet<String>();
		stoppingTokens.add(")");
		forConstruct.setEndStatement(parseSimpleConstruct(stoppingTokens, true, true));
		stoppingTokens = new HashSet<String>();
		stoppingTokens.add(UHLKeyword._endfor.getName());
		forConstruct.setBodyStatement(parseCompoundConstruct(stoppingTokens, true));
		return forConstruct;
	}

	/**
	 * Parses IF ( cond ) body, then any number of ELSEIF ( cond ) body, then an optional ELSE
	 * body, then ENDIF. Each body is parsed with skip set to false, so the keyword that ended it
	 * is still current for the checks below.
	 */
	private IfConstruct parseIfConstruct() throws Exception {
		IfConstruct ifConstruct = new IfConstruct(this.uhlObject);
		getNextToken();
		if (!currentToken.getString().equals("(")) {
			throw new Exception("syntax error in if construct ['(' expected]");
		}
		getNextToken();
		HashSet<String> stoppingTokens = new HashSet<String>();
		stoppingTokens.add(")");
		ifConstruct.setIfCondition(parseSimpleConstruct(stoppingTokens,true,true));
		stoppingTokens = new HashSet<String>();
		stoppingTokens.add(UHLKeyword._elseif.getName());
		stoppingTokens.add(UHLKeyword._else.getName());
		stoppingTokens.add(UHLKeyword._endif.getName());
		ifConstruct.setIfBody(parseCompoundConstruct(stoppingTokens, false));

		while (currentToken.getString().equals(UHLKeyword._elseif.getName())){
			getNextToken();
			if (!currentToken.getString().equals("(")) {
				throw new Exception("syntax error in elseif construct ['(' expected]");
			}
			getNextToken();
			stoppingTokens = new HashSet<String>();
			stoppingTokens.add(")");
			// getElseifCondition and getElseifBody are appended together, so entry i of one
			// belongs with entry i of the other.
			ifConstruct.getElseifCondition().add(parseSimpleConstruct(stoppingTokens,true,true));
			stoppingTokens = new HashSet<String>();
			stoppingTokens.add(UHLKeyword._elseif.getName());
			stoppingTokens.add(UHLKeyword._else.getName());
			stoppingTokens.add(UHLKeyword._endif.getName());
			ifConstruct.getElseifBody().add(parseCompoundConstruct(stoppingTokens, false));
		}		
		if (currentToken.getString().equals(UHLKeyword._else.getName())){
			getNextToken();
			stoppingTokens = new HashSet<String>();
			stoppingTokens.add(UHLKeyword._endif.getName());
			// After ELSE, only ENDIF ends the body.
			ifConstruct.setElseBody(parseCompoundConstruct(stoppingTokens, false));
		}
		// The current token here is ENDIF, or null if the input ran out; either way this call
		// steps past it.
		getNextToken();

		return ifConstruct;
	}

	/**
	 * Gathers raw tokens until a stopping token appears at bracket depth zero, so stopping tokens
	 * inside brackets are kept. For the stopping set ) and the input a & (b | c)), the inner ) is
	 * taken at depth 1, and the outer one ends the expression and is left current for the caller.
	 */
	private ExpressionConstruct parseExpression(HashSet<String> stoppingTokens)throws Exception {
		ExpressionConstruct expressionConstruct = new ExpressionConstruct(this.uhlObject);
		ArrayList<UhlToken> expressionConstructTokens = new ArrayList<UhlToken>();


		int countOpenBrackets = 0;
		while (hasNextToken() && ((!stoppingTokens.contains(currentToken.getString())) || (countOpenBrackets !=0))) {
			if (currentToken.getString().equals("(")) {
				countOpenBrackets ++;
			} else if (currentToken.getString().equals(")")) {
				countOpenBrackets --;
			}
			expressionConstructTokens.add(currentToken);
			getNextToken();
		}

		expressionConstruct.setTokens(expressionConstructTokens);

		return expressionConstruct;
	}

	/**
	 * Builds one statement up to a stopping token. With canContainsExpression, each stretch
	 * between = or <= becomes an ExpressionConstruct. A stretch that ends at = or <= is instead
	 * stored as its raw tokens followed by that operator, so assignment targets stay plain tokens
	 * and the right-hand side becomes a placeholder token whose value is the expression. Without
	 * canContainsExpression, tokens are copied as they are.
	 */
	private SimpleConstruct parseSimpleConstruct(HashSet<String> stoppingTokens, boolean skipStoppingToken, boolean canContainsExpression)throws Exception {
		// When the stopping token is left in place, a closing ; is also stored, so the caller's
		// statement keeps its terminator.
		boolean includeStoppingSemicolon = !skipStoppingToken;
		SimpleConstruct simpleConstruct = new SimpleConstruct(this.uhlObject);
		ArrayList<UhlToken> simpleConstructTokens = new ArrayList<UhlToken>();
		while (hasNextToken() && (!stoppingTokens.contains(currentToken.getString()))) {
			if (canContainsExpression) {
				// A comment at the start of a stretch is stored as a raw token instead of opening
				// an expression.
				if (currentToken.getType() == UHLTokenType.COMMENT) {
					simpleConstructTokens.add(currentToken);
				} else {
					HashSet<String> tempStoppingTokens = (HashSet<String>)stoppingTokens.clone();
					tempStoppingTokens.add("=");
					tempStoppingTokens.add("<=");
					simpleConstruct.setExpressionConstruct(parseExpression(tempStoppingTokens));
					if (currentToken.getString().equals("=") || currentToken.getString().equals("<=")) {
						simpleConstructTokens.addAll(simpleConstruct.getExpressionConstruct().getTokens());
						simpleConstructTokens.add(currentToken);
						// Cleared so that the field only keeps an expression that became a
						// placeholder; each later stretch overwrites it, so it ends up holding the
						// last one.
						simpleConstruct.setExpressionConstruct(null);
					} else {
						UhlToken expressionToken = new UhlToken();
						expressionToken.setValue(simpleConstruct.getExpressionConstruct());
						expressionToken.setType(UHLTokenType.EXPRESSION_PLACE_HOLDER);
						simpleConstructTokens.add(expressionToken);
					}
					// parseExpression stopped on a token the caller asked for, so the statement is
					// finished. Breaking here keeps that token from being consumed by the
					// getNextToken call below, which would otherwise step past it.
					if(stoppingTokens.contains(currentToken.getString()))
						break;					
				}
			} else {
				simpleConstructTokens.add(currentToken);
			}
			getNextToken();
		}
		if (currentToken.getString().equals(";") && includeStoppingSemicolon) {
			simpleConstructTokens.add(currentToken);
		}
		// Consumes the stopping token when asked to; at end of input the cursor stays null.
		if (skipStoppingToken) {
			getNextToken();
		}
		simpleConstruct.setTokens(simpleConstructTokens);
		return simpleConstruct;
	}
	
	/**
	 * Tests the token under the cursor, not the one after it: this returns false once getNextToken
	 * has moved past the last token.
	 */
	private boolean hasNextToken() {
		return currentToken != null;
	}

	/**
	 * Loads the token at currentTokenIndex and advances the index. Past the end it sets
	 * currentToken to null, and it keeps doing so on every later call.
	 */
	private UhlToken getNextToken() {
		if (currentTokenIndex < tokens.size()) {
			currentToken = tokens.get(currentTokenIndex);
			currentTokenIndex++;
		} else {
			currentToken = null;
		}
		return currentToken;
	}
}
