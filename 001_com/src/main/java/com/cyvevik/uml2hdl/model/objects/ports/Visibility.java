package com.cyvevik.uml2hdl.model.objects.ports;

/** Represents the various visibilities of an operation */
public enum Visibility {
	
	/** A public attribute or operation */
	PUBLIC('+'),
	/** A pad attribute or operation */
	PAD('*'),
	/** A private attribute or operation */
	PRIVATE('-');
	
	/** Represents the keyword for the visibility */
	char symbol;
	
	
	/** Constructor */
	private Visibility(char symbol) {
		this.symbol = symbol;
	}
	
	public String toString() {
		return String.valueOf(symbol);
	}
	
	
	/** Returns the Visibility corresponding to the given string */
	public static Visibility getValueOf(String symbolString) {
		try {
			// An empty string or null makes charAt or the call throw, and the catch below turns
			// that into PUBLIC.
			char symbol = symbolString.charAt(0);
			switch (symbol) {
				case '+':
					return PUBLIC;
				case '*':
					return PAD;
				case '-':
					return PRIVATE;
				// Any unrecognised first character falls back to PUBLIC rather than failing, so
				// callers never receive null.
				default:
					return PUBLIC;
			}
		} catch (Exception e) {
			return PUBLIC;
		}
	}
	
	
	/** Returns the Visibility following the one given */
	public static Visibility getNextVisibility(Visibility currentVisibility) {
		// Cycles PUBLIC to PAD to PRIVATE and back to PUBLIC; a null argument throws from the
		// switch.
		Visibility newVisibility = PUBLIC;
		switch (currentVisibility) {
			case PUBLIC:
				newVisibility = PAD;
				break;
			case PAD:
				newVisibility = PRIVATE;
				break;
			case PRIVATE:
				newVisibility = PUBLIC;
				break;
		}
		return newVisibility;
	}
	
	
	/**
	 * @return the symbol
	 */
	public char getSymbol() {
		return symbol;
	}

	/**
	 * @param symbol the symbol to set
	 */
	public void setSymbol(char symbol) {
		// The symbol is shared by every use of this constant, so changing it alters toString for
		// the whole program.
		this.symbol = symbol;
	}
	
}
