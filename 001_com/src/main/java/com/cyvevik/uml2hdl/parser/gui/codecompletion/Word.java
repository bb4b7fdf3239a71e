/*
 * Tracks a word as a start offset and a length in a text component's text, and reads that span
 * when asked. Start -1 means no word and forces length 0. Lengths never go below 0, and growth is
 * capped at the end of the text.
 */
package com.cyvevik.uml2hdl.parser.gui.codecompletion;

import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

public class Word {
	/** The Word Start position */
	private int wordStart;
	/** The Word Length */
	private int wordLength;
	JTextComponent textComponent;

	public Word(JTextComponent inTextComponent) {
		super();
		this.textComponent = inTextComponent;
		this.wordStart = -1;
		this.wordLength = 0;
	}

	public void setBounds(int aStart, int aLength) {
		this.wordStart = Math.max(-1, aStart);
		this.wordLength = Math.max(0, aLength);
		if (this.wordStart == -1) {
			this.wordLength = 0;
		}
	}

	public void increaseLength(int newCharLength) {
		// The length stops at the end of the current text. Example: text length 10, start 7,
		// length 2, plus 5 gives min(3, 7) = 3.
		int max = this.textComponent.getText().length() - wordStart;
		this.wordLength = Math.min(max, wordLength + newCharLength);
	}

	public void decreaseLength(int removedCharLength) {
		this.wordLength = Math.max(0, wordLength - removedCharLength);
	}

	public int getStart() {
		return this.wordStart;
	}

	public int getLength() {
		return this.wordLength;
	}

	public int getEnd() {
		return this.wordStart + this.wordLength;
	}

	@Override
	public String toString() {
		String toReturn = null;

		try {
			// If getText rejects the span with BadLocationException, the result is the empty
			// string.
			toReturn = this.textComponent.getText(this.wordStart,
					this.wordLength);
		} catch (BadLocationException e) {
			// ignore this exception
		}

		if (null == toReturn) {
			toReturn = "";
		}

		return toReturn;
	}
}
