package com.cyvevik.uml2hdl.parser.base;

import antlr.LLkParser;
import antlr.RecognitionException;
import antlr.Token;
import antlr.TokenStreamException;
import antlr.TokenWithIndex;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Collects layout tokens (spaces, new lines) keyed by the token index they go before, and splices
 * them into the token list in applyRewriting; line numbers of existing tokens are shifted as new
 * lines are recorded.
 */
public abstract class IndentationEngine extends TokenManager{

	/**
	 * At most one layout token is kept per index; a later insertion at the same or the previous
	 * index replaces the earlier one.
	 */
	protected HashMap<Integer, TokenWithIndex> tokensToInsert=new HashMap<Integer, TokenWithIndex>();

	protected int currentTabCount=0;

	protected boolean fixComments=true;

	protected LLkParser parser;

	/**
	 * Built once in the constructor; for HTML output each tab column is a non-breaking space
	 * entity.
	 */
	protected String tabString = ""; 
	protected String newLineString = ""; 
	protected String spaceString = "";

	private int MAX_LINE_LENGTH = 80;

	private boolean enableWordWrapping = true;

	public IndentationEngine(ParserFileType inType, int inTabSize, boolean htmlOrText) {
		super(inType, inTabSize);

		// A tab of tabSize 4 becomes four spaces, or four "&nbsp;" entities in HTML mode.
		for(int index = 0; index < tabSize; index++){
			if(htmlOrText){
				tabString+= "&nbsp;"; 
			} else {
				tabString += " ";
			}
		}

		if(htmlOrText){
			spaceString = "&nbsp";
		} else {
			spaceString = " ";
		}

		if(htmlOrText){
			newLineString = "<br>";
		} else {
			newLineString = "\r\n";
		}
	}

	public void setParser(LLkParser inParser) {
		parser = inParser;
	}

	public void newSpaceBefore() throws TokenStreamException
	{
		// LT(1) is the lookahead token, so "before" and "after" refer to the token the parser is
		// about to match.
		TokenWithIndex token = (TokenWithIndex)parser.LT(1);
		insertSpaceAt(token.getIndex());
	}

	public void newSpaceAfter() throws TokenStreamException
	{
		TokenWithIndex token = (TokenWithIndex)parser.LT(1);
		insertSpaceAt(token.getIndex()+1);
	}

	public void newLineAfter() throws TokenStreamException
	{
		TokenWithIndex token = (TokenWithIndex)parser.LT(1);
		insertIndentedNewLineAt (token.getIndex()+1);
	}

	public void forceDoubleNewLineAfter() throws TokenStreamException
	{
		TokenWithIndex token = (TokenWithIndex)parser.LT(1);
		forceInsertIndentedDoubleNewLineAt(token.getIndex()+1);
	}

	public void newLineBefore() throws TokenStreamException
	{
		// At the end of the input the lookahead may lie past the token list, so the new line is
		// dropped there.
		try{
			TokenWithIndex token = (TokenWithIndex)parser.LT(1);
			insertIndentedNewLineAt(token.getIndex());
		} catch(ArrayIndexOutOfBoundsException ex){
			// Ignore if we are running outside of the array bounds
		}
	}

	public void forceDoubleNewLineBefore() throws TokenStreamException
	{
		try{
			TokenWithIndex token = (TokenWithIndex)parser.LT(1);
			forceInsertIndentedDoubleNewLineAt(token.getIndex());
		} catch(ArrayIndexOutOfBoundsException ex){
			// Ignore if we are running outside of the array bounds
		}
	}

	public void newLineBeforeAndAfter() throws TokenStreamException
	{
		TokenWithIndex token = (TokenWithIndex)parser.LT(1);
		insertIndentedNewLineAt(token.getIndex());
		insertIndentedNewLineAt(token.getIndex()+1);
	}

	/**
	 * Type 10002 marks a space; unlike 10000 and 10001 it does not shift line numbers.
	 */
	public void insertSpaceAt(int index)
	{
		TokenWithIndex newToken = new TokenWithIndex(INSERTED_SPACE, spaceString);
		newToken.setIndex(index);
		insertTokenAt(newToken, index);
	}

	/**
	 * The index is first moved past whitespace, comments and directives, so layout lands before
	 * the next real token and comments stay attached to what precedes them.
	 */
	private void insertTokenAt(TokenWithIndex token, int index) {
		// Skip over whitespace, comments and directives to the next real token
		for(; (index < tokens.size() && 
				(isWhiteSpace(tokens.get(index)) 
						|| isACommentOrDirective(tokens.get(index))));
		index++);								

		// Before replacing, the lines counted for the old token (one for 10000, two for 10001) are
		// taken back so line numbers do not drift.
		if(tokensToInsert.get(index) != null){
			// If there already is an indentation token at this index replace it

			// First call to update line numbers
			if(tokensToInsert.get(index).getType() == INSERTED_NEWLINE){
				newLinesRemovedFromIndex(index, 1);
			} else 	if(tokensToInsert.get(index).getType() == INSERTED_DOUBLE_NEWLINE){
				newLinesRemovedFromIndex(index, 2);
			}

			tokensToInsert.remove(index);
		} else if(tokensToInsert.get(index -1) != null){
			// If there already is an indentation token at the previous index replace it

			// First call to update line numbers
			if(tokensToInsert.get(index -1).getType() == INSERTED_NEWLINE){
				newLinesRemovedFromIndex(index -1, 1);
			} else 	if(tokensToInsert.get(index -1).getType() == INSERTED_DOUBLE_NEWLINE){
				newLinesRemovedFromIndex(index -1, 2);
			}

			tokensToInsert.remove(index - 1);
		} 

		// Line numbers from this index on move down by the new lines the token adds.
		tokensToInsert.put(index,  token);

		// Update line numbers
		if(token.getType() == INSERTED_NEWLINE){
			newLinesInsertedAtIndex(index, 1);
		} else 	if(token.getType() == INSERTED_DOUBLE_NEWLINE){
			newLinesInsertedAtIndex(index, 2);
		}
	}

	public void insertIndentedNewLineAt(int index)
	{
		// Type 10000 is a single new line followed by the current indentation.
		TokenWithIndex newToken = new TokenWithIndex(INSERTED_NEWLINE, getIndentedNewLineString());
		newToken.setIndex(index);
		insertTokenAt(newToken, index);
	}


	private void newLinesInsertedAtIndex(int index, int numberOfLines){
		// Every token from the index to the end shifts, so the cost grows with the tokens that
		// follow.
		for(int i = index; i < tokens.size(); i++){
			int oldLineNumber = tokens.get(i).getLine();
			tokens.get(i).setLine(oldLineNumber + numberOfLines);
		}
	}

	private void newLinesRemovedFromIndex(int index, int numberOfLines){
		for(int i = index; i < tokens.size(); i++){
			int oldLineNumber = tokens.get(i).getLine();
			tokens.get(i).setLine(oldLineNumber - numberOfLines);
		}
	}

	public void forceInsertIndentedDoubleNewLineAt(int index)
	{
		// Type 10001 holds two indented new lines and counts as two lines.
		TokenWithIndex newToken = new TokenWithIndex(INSERTED_DOUBLE_NEWLINE, getIndentedNewLineString() + getIndentedNewLineString());
		newToken.setIndex(index);
		// Skip to the index insertTokenAt will use, so the entry below sits where it is looked up
		for(; (index < tokens.size() && 
				(isWhiteSpace(tokens.get(index)) 
						|| isACommentOrDirective(tokens.get(index))));
		index++);
		// This entry is seen again by insertTokenAt, which treats it as already present at this
		// index and removes its two lines before adding them back; so the lines of the token it
		// replaces are taken back and its own two added here.
		TokenWithIndex oldToken = tokensToInsert.get(index);
		newLinesInsertedAtIndex(index, 2 - (oldToken == null || oldToken.getType() == INSERTED_SPACE ? 0 : oldToken.getType() == INSERTED_NEWLINE ? 1 : 2));
		tokensToInsert.put(index, newToken);
		insertTokenAt(newToken, index);
	}



	@Override
	public TokenWithIndex nextToken() throws TokenStreamException
	{
		TokenWithIndex nextToken = super.nextToken();

		if(fixComments){
			// Also take care of new lines that appear after single line comments
			// or directives and white spaces
			nextToken = fixComments(nextToken);
		}

		return nextToken;
	}

	/**
	 * Rewrites each comment or directive pulled from the stream until a real token is reached,
	 * which is then returned.
	 */
	private TokenWithIndex fixComments(TokenWithIndex token) throws TokenStreamException {
		String newLine = getIndentedNewLineString();
		String tokenText;
		while(isACommentOrDirective(token)) {

			tokenText = token.getText();

			// Multi-line comments keep their breaks, but each one is re-indented to the current
			// tab depth.
			if(isMuliLineComment(token)){
				// Make sure each new line in the comment is at the correct indentation length
				if(tokenText.indexOf("\r\n") != -1){ // search for \r\n
					tokenText = tokenText.replace("\r\n", newLine);
				} else {
					// Handle both \r and \n
					tokenText = tokenText.replace("\r", newLine);
					tokenText = tokenText.replace("\n", newLine);
				}

			} else {
				// This is a single line comment or a directive: strip its new lines

				tokenText = tokenText.replace("\r", ""); // remove \r
				tokenText = tokenText.replace("\n", ""); // remove \n

				// Update the line numbers of the tokens that follow
				newLinesRemovedFromIndex(token.getIndex() + 1, 1);

			}

			// If the next token is also a comment, end this one with a new line;
			// otherwise insert an indented new line token
			if(nextTokenIndex < tokens.size() && isACommentOrDirective(tokens.get(nextTokenIndex))){
				tokenText += newLine;
				newLinesInsertedAtIndex(token.getIndex() + 1, 1);
			} else {

				insertIndentedNewLineAt(token.getIndex());
			}

			// If the source had a new line just before this comment that no layout token already
			// covers, a leading new line is added to keep the comment on its own line.
			TokenWithIndex previousInsertedToken = tokensToInsert.get(nextTokenIndex - 2);
			if(nextTokenIndex > 2 && isANewline(tokens.get(nextTokenIndex - 2)) && 
					(previousInsertedToken == null ||
					previousInsertedToken != null && 
					previousInsertedToken.getType() != INSERTED_NEWLINE
							&& previousInsertedToken.getType() != INSERTED_DOUBLE_NEWLINE)
					){
				// if the prev token is a new line insert new line at beginning of comment to keep the same code flow
				tokenText= newLine + tokenText;
				newLinesInsertedAtIndex(token.getIndex(), 1);
			}

			token.setText(tokenText);

			token = super.nextToken();
		}
		return token;
	}

	/**
	 * Breaks a line before a token that would push it past MAX_LINE_LENGTH characters; a token
	 * longer than the limit at the start of a line is left unbroken.
	 */
	public void applyWordWrapping(ArrayList<RecognitionException> parserErrors){

		Token token;
		Token insertToken; 
		int numberOfCharsInLine = 0;

		for(int index = 0; index < tokens.size(); index++){
			token = tokens.get(index);

			insertToken = tokensToInsert.get(index);

			if(insertToken != null && (insertToken.getType() == INSERTED_NEWLINE ||
					insertToken.getType() == INSERTED_DOUBLE_NEWLINE)){
				// If there is a new line, don't keep adding new lines in the beginning of the line
				numberOfCharsInLine = 0;
			} 

			// For HTML output entity text counts at full length, so each "&nbsp;" adds six
			// characters.
			if(numberOfCharsInLine + token.getText().length() > MAX_LINE_LENGTH 
					&& numberOfCharsInLine > 0){
				// Word wrap!!
				insertIndentedNewLineAt(index);
				// Parser errors on or after the wrapped line are moved down so they still point at
				// their tokens.
				adjustParserErrorsAfterLine(parserErrors, token.getLine());
				numberOfCharsInLine = 0;
			} else if((token.getText().indexOf('\r') >= 0 || token.getText().indexOf('\n') >= 0)){
				// If the token contains a new line reset the number of chars found
				numberOfCharsInLine = 0;
			} else {
				numberOfCharsInLine += token.getText().length();
			}
		}
	}

	/**
	 * All parser errors that occurred after the new line was inserted need to have their lines bumped up by 1
	 */
	private void adjustParserErrorsAfterLine(ArrayList<RecognitionException> parserErrors,
			int lineNumber) {

		for(RecognitionException error : parserErrors){
			if(error.getLine() >= lineNumber){
				error.line++;
			}
		}
	}

	/**
	 * Each earlier insertion shifts later positions by one, so insertsCount maps the original
	 * index to the current one.
	 */
	public void applyRewriting()
	{
		int insertsCount=0;
		for(int i=0;i<tokens.size();i++)
		{
			if(tokensToInsert.containsKey(i))
			{
				// The bound is read again on every pass and rises with each insertion, so indexes
				// past the original size are also looked up.
				tokens.add(i+insertsCount,tokensToInsert.get(i));
				insertsCount++;
			}
		}
	}


	public void incTabCount(){
		currentTabCount++;
	}

	public void decTabCount(){
		currentTabCount--;
	}

	/**
	 * Uses the current tab depth, so the indentation of a new line is fixed when the token is
	 * created.
	 */
	private String getIndentedNewLineString(){

		String tabs="";
		for(int i=0;i<currentTabCount;i++)
		{
			tabs+=getTabString();
		}

		return newLineString + tabs;
	}

	private String getTabString(){ 
		return tabString; 
	}

	public void turnFixCommentsOff(){
		fixComments = false;
	}

	abstract public boolean isMuliLineComment(Token token);

	abstract public boolean isSingleLineComment(Token token);

	abstract public boolean isDirective(Token token);

	/**
	 * This method may return true to multiple token kinds
	 */
	abstract public boolean isWhiteSpace(Token token);

	public boolean isACommentOrDirective(Token token){

		return isMuliLineComment(token) || isSingleLineComment(token) || isDirective(token);
	}

}
