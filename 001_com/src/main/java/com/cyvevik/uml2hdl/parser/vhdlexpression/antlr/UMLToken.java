/*
 * Token type that adds a sized-number flag and a converted string to an indexed token; both stay
 * unset until a setter is called.
 */
package com.cyvevik.uml2hdl.parser.vhdlexpression.antlr;

import antlr.Token;
import antlr.TokenWithIndex;

public class UMLToken extends TokenWithIndex {

	private boolean sizedNumber;

	private String convertedString;

	public boolean isSizedNumber() {
		return sizedNumber;
	}

	public void setSizedNumber(boolean isSized) {
		this.sizedNumber = isSized;
	}

	public void setConvertedString(String value) {
		this.convertedString = value;
	}

	public String getConvertedString() {
		return this.convertedString;
	}

	/**
	 * Copies column, line, type, text and filename from the given token, but not its index.
	 */
	public UMLToken(Token scorpionToken) {

		this.setColumn(scorpionToken.getColumn());
		this.setLine(scorpionToken.getLine());
		this.setType(scorpionToken.getType());
		this.setText(scorpionToken.getText());
		this.setFilename(scorpionToken.getFilename());
	}
}
