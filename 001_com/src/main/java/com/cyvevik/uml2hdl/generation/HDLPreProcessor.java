package com.cyvevik.uml2hdl.generation;

import com.cyvevik.uml2hdl.generation.model.UhlToken;
import com.cyvevik.uml2hdl.model.Constant;
import com.cyvevik.uml2hdl.model.objects.Tag;
import com.cyvevik.uml2hdl.model.objects.UMLClass;
import com.cyvevik.uml2hdl.model.objects.UMLObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class HDLPreProcessor {
	UMLObject umlObject;
	UMLClass umlClazz;
	HDLDiagramGenerator hdlDiagGen;
	Map<String, String> identMap;
	
	int inPos=0;
	ArrayList<UhlToken> tokenList;

	public HDLPreProcessor(HDLDiagramGenerator diagGen, UMLObject uobj, Map<String, String> inIdentMap) {
		this.identMap = inIdentMap;
		this.hdlDiagGen = diagGen;
		this.umlObject = uobj;
		this.umlClazz = (UMLClass) umlObject.getClazz();
		inPos = 0;
	}
	
/*
 *   Parse the list of input tokens and process `ifdef and `for directives
 */
	public ArrayList<UhlToken> directiveProcessor(ArrayList<UhlToken> tknsin) {
		inPos = 0;
		tokenList = tknsin;
		// `ifdef blocks are resolved before `for expansion, so a `for body can only see the branch
		// that was kept.
		tokenList = getAllIfDefTokens();
		tokenList = getAllForDirectiveTokens();
		return tokenList;
	}

	public ArrayList<UhlToken> ifProcessor(ArrayList<UhlToken> tknsin) {
		inPos = 0;
		// consolidateKeywords changes the caller's list in place and returns the same list.
		tokenList = consolidateKeywords(tknsin);
		tokenList = getAllIfTokens();
		return tokenList;
	}

	public ArrayList<UhlToken> process(ArrayList<UhlToken> tknsin) {
		inPos = 0;
		// get all the tokens
		tokenList = consolidateKeywords(tknsin);
		tokenList = getAllIfDefTokens();
		tokenList = getAllIfTokens();
		return tokenList;
	}
/* Remove unused assignments */	
	public ArrayList<UhlToken> DeadCodeProcessor(ArrayList<UhlToken> tknsin) {
		/*
		 * Look for assignments to undeclared identifiers and blank them
		 * up to the terminating semi-colon
		 */
		UhlToken priorToken = null;
		Boolean unusedAssignment = false;
		
		int parens = 0;
		for (UhlToken uhlToken : tknsin) {
			String tknStr = uhlToken.getString();
			if (tknStr.contains(hdlDiagGen.getRangeOpenHDL()))
				parens ++;
			if (tknStr.contains(hdlDiagGen.getRangeCloseHDL()))
				parens --;
				
			// An assignment counts only outside a range bracket, so "<=" or "=" inside an index
			// expression does not mark the target as unused.
			if ((tknStr.contains("<=") || tknStr.equals("=")) && parens == 0) {
				// The token before the operator is taken as the target; an assignment as the very
				// first token would meet a null priorToken.
				if (!isDeclaredIdent(priorToken.getString())) {
					unusedAssignment = true;
					priorToken.setString("");
				}
			}
			if (unusedAssignment)
				uhlToken.setString("");
				
			// Blanking stops after the token holding the semicolon, which is itself blanked, so
			// the whole statement goes.
			if (tknStr.contains(";"))
				unusedAssignment = false;				
			// The prior token is not updated inside a range or on its closing token, so for "x[3]
			// <= y" the target stays "x".
			if (parens == 0 && !tknStr.contains(hdlDiagGen.getRangeCloseHDL())) {
				priorToken = uhlToken;
			}
		}
		/* Remove undeclared signals from sensitivity lists */
		Boolean wasKeyWord = false;
		Boolean inSensitivityList = false;
		ArrayList<UhlToken> tmpList = new ArrayList<UhlToken>();
		for (UhlToken uhlToken : tknsin) {
			String tknStr = uhlToken.getString();
			if (inSensitivityList) {
				if (tknStr.contains(")"))
					inSensitivityList = false;
				else
					tmpList.add(uhlToken);
				// Separators in a sensitivity list do not end a pending group; any other token
				// decides whether the tokens gathered since the last decision are blanked.
				if (tknStr.equals("posedge") || tknStr.equals("negedge") || 
					tknStr.equals("or")      || tknStr.equals(",")) {
				}
				else {
					if (!isDeclaredIdent(tknStr)) {
						for (UhlToken uhlToken2 : tmpList) {
							// remove these tokens 
							uhlToken2.setString("");
						}
					}
					tmpList.clear();
				}
			}
			// A list opens only on a "(" token right after always, process or @ that does not also
			// hold ")".
			if (wasKeyWord && tknStr.contains("(") && ! tknStr.contains(")"))
				inSensitivityList = true;
			wasKeyWord = tknStr.equals("always") || tknStr.equals("process") || tknStr.equals("@");
			

		}
		// Delete the empty tokens
		Iterator<UhlToken> it2 = tknsin.iterator();
		while (it2.hasNext()) {
			UhlToken uhlToken = it2.next();
			if (uhlToken.getString().isEmpty())
				it2.remove();
		}		
		return tknsin;
	}

	private int getPos() {
		return inPos - 1;
	}

	private String getCurrentToken() {
		// inPos already points past the token just read, so the current token sits at inPos - 1.
		return tokenList.get(inPos - 1).getString();
	}
	private String getNextWord( ArrayList<UhlToken> tknList, int pos) {
		for (int i = pos+1; i < tknList.size(); i++) {
			String tokn = tknList.get(i).getString();
			if ( !tokn.isEmpty() && Character.isLetter(tokn.charAt(0)) )
				return tokn;
		}
		return "";
	}

	private String getNextWord() {
		return getNextWord(tokenList, getPos());
	}

	/**
	 * Verilog has no endif keyword: "end", or a semicolon when the branch had no begin, ends the
	 * if unless the next word is an else.
	 */
	private Boolean isEndif(boolean noBegin) {
		String tkn = tokenList.get(getPos()).getString();
		if (hdlDiagGen instanceof VerilogDiagramGenerator) {
			if (tkn.equals("end") || (tkn.contains(";") && noBegin))
				if (! getNextWord().contains("else"))
					return true;
			return false;
		} else 
			return tkn.equals("endif");
		
	}

	/*
	 * Get all tokens from the input list, expanding if/else blocks.
	 * If/else/else-if blocks may be nested.
	 */
	protected ArrayList<UhlToken> getAllIfTokens() {
		ArrayList<UhlToken> tkns = new ArrayList<UhlToken>();
		inPos = 0;
		// Each call consumes at least one token, so the loop ends; an empty input list throws on
		// the first get.
		do {
			tkns.addAll(getIfTokens());
		} while (inPos < tokenList.size());
		return tkns;
	}

	/*
	 * Get all tokens from the input list, resolving `ifdef directives.
	 * Directives may be nested.
	 */
	protected ArrayList<UhlToken> getAllIfDefTokens() {
		ArrayList<UhlToken> tkns = new ArrayList<UhlToken>();
		inPos = 0;
		do {
			tkns.addAll(getIfDefTokens());
		} while (inPos < tokenList.size());
		return tkns;
	}
	/*
	 * Get tokens from the input list until we reach an `ifdef at the
	 * next nesting level.
	 */
	protected ArrayList<UhlToken> getIfDefTokens() {
		ArrayList<UhlToken> tknList = new ArrayList<UhlToken>();
		String tkn = null;
		// Nested `ifdef blocks are resolved in place; the loop stops at the first other token,
		// which is returned last so callers can inspect it.
		for (;;) {
			tkn = tokenList.get(inPos++).getString();
			if (tkn.equals("`ifdef")) {
				tknList.addAll(this.ifDefTokenProcessor());
			} else {
				break;
			}
			if (inPos >= tokenList.size()) {
				return tknList;
			}
		}
		tknList.add(newUhlToken(tkn));
		return tknList;
	}
	Boolean inFunction = false;
	String priorTkn = "";
	protected ArrayList<UhlToken> getAllForDirectiveTokens() {
		ArrayList<UhlToken> tkns = new ArrayList<UhlToken>();
		inPos = 0;
		do {
			tkns.addAll(this.getForDirectiveTokens());
		} while (inPos < tokenList.size());
		return tkns;
	}

	protected ArrayList<UhlToken> getForDirectiveTokens() {
		ArrayList<UhlToken> tknList = new ArrayList<UhlToken>();
		String tkn = null;
		for (;;) {
			tkn = tokenList.get(inPos++).getString();
			if (tkn.equals("`for")) {
				tknList.addAll(this.forDirectiveTokenProcessor());
			} else {
				break;
			}
			if (inPos >= tokenList.size()) {
				return tknList;
			}
		}
		tknList.add(newUhlToken(tkn));
		return tknList;
	}

	/* Return all tokens until we reach an
	 * if at the next nesting level. */
	protected ArrayList<UhlToken> getIfTokens() {
		ArrayList<UhlToken> tknList = new ArrayList<UhlToken>();
		String tkn = null;
		for (;;) {
			tkn = tokenList.get(inPos++).getString();
			// The flag is shared across calls, so if statements inside a function are passed
			// through unexpanded until endfunction, or the "function" of "end function <name> ;", is seen.
			if (tkn.contains("function"))
				inFunction = !priorTkn.equalsIgnoreCase("end");
			priorTkn = tkn;
			if (tkn.toString().equals("if") && !inFunction ) {
				tknList.addAll(this.ifTokenProcessor());
			} else {
				break;
			}
			if (inPos >= tokenList.size()) {
				return tknList;
			}
		}
		tknList.add(newUhlToken(tkn));
		if (tkn.contains("endfunction"))
			inFunction = false;
		return tknList;
	}

// developers sometimes write else if instead of elsif or elseif
	private ArrayList<UhlToken> consolidateKeywords(ArrayList<UhlToken> inList) {
		// The empty starting token can never equal "else", so the first token is never merged.
		UhlToken lastToken = newUhlToken("");

		Iterator<UhlToken> it = inList.iterator();
		while (it.hasNext()) {

			UhlToken token = it.next();
			if (hdlDiagGen instanceof VerilogDiagramGenerator) {
				// An "else" followed by "if" becomes one "elseif" token for Verilog, which is what
				// ifTokenProcessor expects; the "if" is removed through the iterator.
				if (lastToken.getString().equals("else")
						&& token.getString().equals("if")) {
					lastToken.setString("elseif");
					it.remove();
				}
			} else if (hdlDiagGen instanceof VHDLDiagramGenerator) {
			}

			lastToken = token;
		}
		return inList;

	}

	private enum IfState {
		CONDITION_STATE, ELSE_STATE, END_IF_STATE
	};

	/*
	 * Parse the list of 'if' tokens to find decision blocks List is in
	 * sequential order
	 */
	private ArrayList<UhlToken> ifTokenProcessor() {
		ArrayList<UhlToken> conditionList = new ArrayList<UhlToken>();
		ArrayList<ArrayList<UhlToken>> conditionBlocks = new ArrayList<ArrayList<UhlToken>>();
		ArrayList<UhlToken> elseList = new ArrayList<UhlToken>();
		ArrayList<UhlToken> outList = new ArrayList<UhlToken>();
		IfState ifState = IfState.CONDITION_STATE;
		Boolean noBegin = true;
		String elseIfKW = "elseif";
		if  (hdlDiagGen instanceof VHDLDiagramGenerator )
			elseIfKW = "elsif";

		/* Process the if/else blocks to output the correct token list */
		for (;;) {
			ArrayList<UhlToken> tknList = getIfTokens();
			String tkn = tknList.get(tknList.size() - 1).getString();
			if (tkn.equals("begin")) {
				noBegin = false;
			} else if (ifState == IfState.CONDITION_STATE) {
				// A branch closes on the else-if keyword, "else" or the end of the if; its
				// condition block is kept only when the first word after position 0 is a declared
				// identifier, so branches that test undeclared signals disappear.
				if (tkn.equals(elseIfKW) || tkn.equals("else") || this.isEndif(noBegin)) {
					if (!tkn.equals(";"))
						tknList.remove(tknList.size() - 1);
					conditionList.addAll(tknList);
					// Index 0 is skipped on purpose, so the first token of the branch is never
					// checked as the tested identifier.
					if (isDeclaredIdent(getNextWord(conditionList, 0)))
						conditionBlocks.add(conditionList);
					conditionList = new ArrayList<UhlToken>();
					noBegin = true;
				} else {
					if (tkn.equals("end") && hdlDiagGen instanceof VerilogDiagramGenerator)
							tknList.remove(tknList.size() - 1);
					conditionList.addAll(tknList);
				}
				if (tkn.equals("else")) {
					ifState = IfState.ELSE_STATE;
				} else if (this.isEndif(noBegin)) {
					ifState = IfState.END_IF_STATE;
				}
			} else if (ifState == IfState.ELSE_STATE) {
				if (this.isEndif(noBegin)) {
					if (!tkn.equals(";"))
						tknList.remove(tknList.size() - 1);
					elseList.addAll(tknList);
					ifState = IfState.END_IF_STATE;
				} else {
					if (tkn.equals("end")  && hdlDiagGen instanceof VerilogDiagramGenerator)
						tknList.remove(tknList.size() - 1);
					elseList.addAll(tknList);
				}
			}
			if (ifState == IfState.END_IF_STATE) {
				break;
			}
		}
		// The first kept condition block is emitted as the if and the rest as else-ifs; if every
		// block was dropped, getElse and getEndif get ifEmitted false.
		Boolean ifEmitted = false;
		for (Iterator<ArrayList<UhlToken>> BlockIt = conditionBlocks.iterator(); BlockIt
				.hasNext();) {
			outList.addAll(hdlDiagGen.getIfConditional(BlockIt.next(), ifEmitted));
			ifEmitted = true;
		}
		outList.addAll(hdlDiagGen.getElse(elseList, ifEmitted));
		outList.addAll(hdlDiagGen.getEndif(ifEmitted));
		return outList;
	}

	private UhlToken newUhlToken(String st) {
		UhlToken utkn = new UhlToken();
		utkn.setString(st);
		return utkn;
	}

	/*
	 * Parse the list of `ifdef tokens and keep the block whose condition
	 * holds, or the `else block if none does
	 */
	private ArrayList<UhlToken> ifDefTokenProcessor() {
		ArrayList<UhlToken> ifDefList = new ArrayList<UhlToken>();
		ArrayList<UhlToken> tmpList = new ArrayList<UhlToken>();
		Boolean inConditional = true;
		String tkn = "";
		do {
			ArrayList<UhlToken> tknList = getIfDefTokens();
			tkn = tknList.get(tknList.size() - 1).getString();
			if (tkn.equals("`elsif") || tkn.equals("`else")
					|| tkn.equals("`endif")) {
				// Only the first branch whose condition holds is kept; once ifDefList is
				// non-empty, later `elsif and `else bodies are dropped.
				if (!inConditional && ifDefList.isEmpty()) {
					tknList.remove(tknList.size() - 1);
					tmpList.addAll(tknList);
					ifDefList.addAll(tmpList);
				} else if (inConditional && ifDefList.isEmpty()) {
					// evalCondition reads three tokens from position 0, so an `ifdef or `elsif
					// with fewer than three tokens before the next directive throws
					// IndexOutOfBoundsException.
					if (evalCondition(tmpList, 0)) {
						tknList.remove(tknList.size() - 1);
						tmpList.addAll(tknList);
						// tmpList still begins with the three condition tokens (tag, operator,
						// value), so copying from index 3 keeps only the body of the taken branch.
						for (int i = 3; i < tmpList.size(); i++) {
							ifDefList.add(tmpList.get(i));
						}
					}
				}
				tmpList.clear();
				// Handle `else in the conditional block
				if (tkn.equals("`else")) {
					inConditional = false;
				}
			} else {
				tmpList.addAll(tknList);
			}
		} while (!tkn.equals("`endif"));

		return ifDefList;
	}
	 /* 
	  *  Process a `for directive.
	  *  Format is as follows:
	  *  `for(i=0;i<2**MY_CONSTANT;i=i+1);
	  *     some_line_of_code_copied_X_times
	  *  `endfor
	  */	
	private ArrayList<UhlToken> forDirectiveTokenProcessor() {
		ArrayList<UhlToken> forList = new ArrayList<UhlToken>();
		ArrayList<UhlToken> tempList = new ArrayList<UhlToken>();
		
		/* The items contained in the for statement*/
		String index = "";
		String startStr   = "";
		String endStr  = "";
		
		
		Boolean inDeclaration = true; // Indicates that we're still in the declaration field
		Boolean inStart = false;      // Indicates that we're in the start field 
		Boolean inEnd = false;        // Indicates that we're in the end field 
		Boolean isExp = false;        // Indicates if to be expanded to a power of 2
		
		String lastTkn = "";
		String tkn = "";
		do {
			ArrayList<UhlToken> tknList = getIfDefTokens();
			UhlToken utkn = tknList.get(tknList.size() - 1);
			tkn = utkn.getString();
			tkn = tknList.get(tknList.size() - 1).getString();
			if (inDeclaration) {
				// The token right after the opening parenthesis is taken as the loop index, e.g.
				// "i" in `for(i=0;...).
				if (lastTkn.startsWith("(")) {
					index = tkn;
					inStart =true;
				} else if (tkn.startsWith(";") && inStart) {
					startStr = lastTkn;
					inStart = false;
					inEnd = true;
				} else if (inEnd && tkn.contains("2**")){
						isExp = true;
				} else if (tkn.startsWith(";") && inEnd) {
					endStr = lastTkn;
				} else if (tkn.contains(")")) {
					inDeclaration = false;
				}
			} else {
				if (tkn.equals("`endfor")) {
					/* for the contained tokens in our temporary list and expand */
					try
					{
						int start = 0;
						int end;									
						// The end bound must name a tag constant; if none is found the directive
						// yields no tokens, and a non-numeric value has the same effect.
						Constant constant = umlObject.findTagConstant(endStr);
						if (constant == null)
							return forList;
						end = constant.getIntValue();
						if (isExp)
							end = (int) Math.pow(2.0, end);
						// The body is always copied from index 0; the start value read from the
						// header is not used as the lower bound.
						for (int i = start; i < end; i++) {
							Iterator<UhlToken> it = tempList.iterator();
							while (it.hasNext()) {
								UhlToken uhlToken = it.next();
								UhlToken newTkn = uhlToken.clone();
								// An index is replaced only when it is the whole token, a
								// bracketed "[i]" token, or the suffix of a "_i" name, so "data_i"
								// becomes "data_0", "data_1" and so on.
								if (newTkn.getString().equals(index)) {
									newTkn.setString(Integer.toString(i));
								} else if (newTkn.getString().equals("[" + index + "]")) {
									newTkn.setString("[" + Integer.toString(i) + "]");
								} else if (newTkn.getString().endsWith("_" + index)) {
									String tmp = newTkn.getString().substring(0,newTkn.getString().length()-index.length());
									newTkn.setString(tmp + Integer.toString(i));
								} else if (newTkn.getString().endsWith(":")) { // Process statement label
									newTkn.setString(": begin ");									
								} else if (newTkn.getString().contains("break")) {
									newTkn.setString("end");									
								}
								forList.add(newTkn);
							}
						}
					}
					catch(java.lang.NumberFormatException e)
					{
						// We have invalid data for the ending condition
						return forList;
					}
				} else
					tempList.addAll(tknList);
			}
			lastTkn=tkn;
		} while (!tkn.equals("`endfor"));

		return forList;
	}
		
	/*
	 * Scan the list of tokens and determine if there are any statements
	 * terminated by a semi-colon
	 */
	@SuppressWarnings("unused")
	private boolean hasAssignments(ArrayList<UhlToken> tknList, int pos) {
		for (int i = pos; i < tknList.size(); i++) {
			if (tknList.get(i).getString().equals(";"))
				return true;
		}
		return false;
	}

	/*
	 * Compare a tag value against a token to determine if the condition is
	 * true. Assumes a three-element comparison, i.e. tag==value; any other
	 * operator negates the result.
	 */
	private boolean evalCondition(ArrayList<UhlToken> tknList, int pos) {
		String tv = tknList.get(pos++).getString();
		String operator = tknList.get(pos++).getString();
		String value = tknList.get(pos++).getString();
		Tag tag = umlObject.findTag(tv);
		if (tag == null)
			return false;
		boolean result = tag.getValue().toString().equals(value);
		if (operator.equals("=="))
			return result;
		return ! result;
	}
	
	private boolean isDeclaredIdent(String tkn) {
		return identMap.containsKey(tkn);
	}
	
}
