/*
 * Rewrites Verilog numeric literals as VHDL literals, and also builds Verilog literals from a base
 * and a digit string. toVhdlNumber tries fixed single-bit and fill patterns first, then splits a
 * quoted literal into size, base letter and digits. With a size it builds a padded or trimmed
 * bit-string constant; without one it builds a based integer. Unquoted numbers either pass through
 * or become binary bit strings. Octal and hex digits are expanded bit by bit when the width is not
 * a whole number of digits.
 */
package com.cyvevik.uml2hdl.parser.expression;

import java.util.ArrayList;

public class NumberConverter {

	/**
	 * Only looks for a quote, so a base-only literal such as 'hFF also counts as sized.
	 */
	public static boolean isSizedVerilogNumber(String verilogNumber) {
		int singleQuotePosition = verilogNumber.indexOf("'");
		if(singleQuotePosition >=0)
			return true;
		return false;
	}
	// Converts a Verilog number to the corresponding VHDL number
	public static String toVhdlNumber(String verilogNumber, boolean shouldConvertDecimalsToBinary) {
		// Any failure, such as a non-numeric size or a quote as the last character, yields the
		// input unchanged.
		try {//This try is just to make a reasonable effort to return the original string,
			// should any conversion errors crop up
			String specialConst = convertSpecialConst(verilogNumber);
			if(specialConst != null) {
				return specialConst;
			}
			String vhdlNumber = "";
			int singleQuotePosition = verilogNumber.indexOf("'");
			if(!isSizedVerilogNumber(verilogNumber)) {
				if(shouldConvertDecimalsToBinary) {
					vhdlNumber = convertUnSizedVerilogToVHDLBitString(verilogNumber);
					return vhdlNumber;
				} else {
					return verilogNumber;
				}
			}
			// For 8'hA: size 8, base H and digits A, giving X"0A" after padding to two hex digits.
			String sizeString = verilogNumber.substring(0, singleQuotePosition);
			String baseString = verilogNumber.substring(singleQuotePosition + 1, singleQuotePosition + 2);
			String numberString = verilogNumber.substring(singleQuotePosition + 2);
			baseString = baseString.toUpperCase();
			int constantWidth = -1;
			if (sizeString.length() > 0) {
				constantWidth = Integer.parseInt(sizeString);
				vhdlNumber = createDoubleQuotedConstant(constantWidth, baseString, numberString);
			} else { // base only, no size given
				// For 'hFF this yields 16#FF#.
				vhdlNumber = createdVHDLInteger(baseString, numberString);
			}
			if (vhdlNumber == null)
				vhdlNumber = verilogNumber;
			return vhdlNumber;
		} catch(Exception e) {
			return verilogNumber;
		}
	}

	private static String convertUnSizedVerilogToVHDLBitString(String verilogNumber) {

		//Convert to binary, keeping any exponent part as it is
	
		int exponentPosition = verilogNumber.toLowerCase().indexOf('e');
		String exponentPart = "";
		String valuePart = verilogNumber;
		// Position 0 is not treated as an exponent; for 2e3 the result is B"10" followed by e3. A
		// non-integer value part throws, which toVhdlNumber catches.
		if(exponentPosition >0) {
			exponentPart = verilogNumber.substring(exponentPosition);
			valuePart = verilogNumber.substring(0,exponentPosition);
		}
		int decimalValue = Integer.parseInt(valuePart);
		String binaryValue = Integer.toBinaryString(decimalValue);
		// Width -1 skips padding, so 12 becomes B"1100".
		return createDoubleQuotedConstant(-1, "b", binaryValue) + exponentPart;
	}

	private static String convertSpecialConst(String verilogNumber) {
		// Whitespace is stripped only for these comparisons; 1'b0 maps to a single-bit character
		// literal and 'b0 to an all-bits aggregate.
		verilogNumber = verilogNumber.replaceAll("\\s","");
		if(verilogNumber.equalsIgnoreCase("1'b0"))
			return "'0'";
		if(verilogNumber.equalsIgnoreCase("1'b1"))
			return "'1'";
		if(verilogNumber.equalsIgnoreCase("'b0"))
			return "(OTHERS => '0')";
		if(verilogNumber.equalsIgnoreCase("'b1"))
			return "(OTHERS => '1')";
		return null;
	}


	/**
	 * Decimal and unknown bases return the bare digits; bases 2, 8 and 16 become based literals
	 * such as 2#1010#.
	 */
	private static String createdVHDLInteger(String baseString, String numberString) {
		String base = "";
		if (baseString.equalsIgnoreCase("b"))
			base = "2";
		else if (baseString.equalsIgnoreCase("d"))
			return numberString;
		else if (baseString.equalsIgnoreCase("o"))
			base = "8";
		else if (baseString.equalsIgnoreCase("h"))
			base = "16";
		else
			return numberString;
		return base + "#" + numberString + "#";
	}

	public static String createVerilogSizedInteger(String base, String number) {
		int sizeFactor = 1;
		String convertedBase = "";
		if (base.equalsIgnoreCase("b")) {
			sizeFactor = 1;
			convertedBase = "b";
		} else if (base.equalsIgnoreCase("x")) {
			sizeFactor = 4;
			convertedBase = "h";
		} else if (base.equalsIgnoreCase("o")) {
			sizeFactor = 3;
			convertedBase = "o";
		}

		// Width counts digits, ignoring underscores and spaces, times bits per digit, so x with 1F
		// gives 8'h1F. An unrecognised base keeps factor 1 and an empty base letter.
		int size = number.replaceAll("_", "").replaceAll(" ", "").trim().length();
		String sizeString = Integer.toString(size * sizeFactor);
		return sizeString + "'" + convertedBase + number;
	}

	public static String createVerilogInteger(String baseNumber, String number, ArrayList<String> errors) {
		String base = "";
		// A non-numeric base throws here. An unsupported base number records an error and is used
		// itself in place of the letter, while 16 with FF gives 'hFF.
		int iBaseNumber = Integer.parseInt(baseNumber);
		switch (iBaseNumber) {
		case 2:
			base = "b";
			break;
		case 8:
			base = "o";
			break;
		case 10:
			base = "d";
			break;
		case 16:
			base = "h";
			break;
		default:
			errors.add(baseNumber + " isn't a valid base");
			base = baseNumber;
		}

		return '\'' + base + number;
	}

	private static String createDoubleQuotedConstant(int requiredWidth, String base, String value) {
		String resultPrefix = "";
		int sizeOfUnit = 1;
		// Decimal digits become binary first, so the width applies per bit.
		if (base.equalsIgnoreCase("d")) {
			value = Integer.toBinaryString(Integer.parseInt(value));
			base = "b";
		}
		if (base.equalsIgnoreCase("o")) {
			// Octal stays octal only when no width is given or the width is a multiple of three;
			// 5'o7 becomes 111 and is padded to B"00111", while 6'o7 gives O"07".
			if (requiredWidth > 0 && (requiredWidth % 3) != 0) {
				value = octalToBinary(value);
				base = "b";
			} else {
				sizeOfUnit = 3;
			}
		}
		if (base.equalsIgnoreCase("h")) {
			if (requiredWidth > 0 && (requiredWidth % 4) != 0) {
				value = hexToBinary(value);
				base = "b";
			} else {
				sizeOfUnit = 4;
			}
		}
		// pad
		if (requiredWidth > 0) {
			// The number of digits needed is the width divided by the unit size; surplus
			// high-order digits are dropped, so 3'b10110 keeps 110.
			int differenceInDigits = requiredWidth / sizeOfUnit - value.length();
			if (differenceInDigits > 0)
				value = getNRepeatsOf('0', differenceInDigits) + value;
			else if (differenceInDigits < 0)
				value = trimHigherOrder(-1 * differenceInDigits, value);
		}
		// VHDL writes hexadecimal bit strings as X"..."
		resultPrefix = base.equalsIgnoreCase("h") ? "X" : base.toUpperCase();
		return resultPrefix + "\"" + value + "\"";
	}

	private static String trimHigherOrder(int nDigits, String value) {
		return value.substring(nDigits, value.length());
	}

	private static String hexToBinary(String value) {
		String result = "";
		for (int i = 0; i < value.length(); i++) {
			char currChar = Character.toUpperCase(value.charAt(i));
			// Characters outside 0-9 and A-F are upper-cased and repeated four times, so x becomes
			// XXXX; valid digits are left-padded to four bits, with A giving 1010.
			if (!Character.isDigit(currChar) && (currChar < 'A' || currChar > 'F')) {// Simple heuristic - not a valid
																						// character - will be x,z,'_'
																						// etc., just repeat the
																						// character four times
				result += getNRepeatsOf(currChar, 4);
			} else {
				int decimalValue = Integer.parseInt(String.valueOf(currChar), 16);
				String binString = Integer.toBinaryString(decimalValue);
				if (binString.length() < 4)
					binString = getNRepeatsOf('0', 4 - binString.length()) + binString;
				result += binString;
			}
		}
		return result;
	}

	private static String octalToBinary(String value) {
		String result = "";
		for (int i = 0; i < value.length(); i++) {
			char currChar = Character.toUpperCase(value.charAt(i));
			if (currChar >= '0' && currChar <= '7') {
				int decimalValue = Integer.parseInt(String.valueOf(currChar), 8);
				String binString = Integer.toBinaryString(decimalValue);
				if (binString.length() < 3)
					binString = getNRepeatsOf('0', 3 - binString.length()) + binString;
				result += binString;

			} else {
				// Non-octal characters, upper-cased, fill all three bit positions.
				result += getNRepeatsOf(currChar, 3);
			}
		}
		return result;
	}

	private static String getNRepeatsOf(char c, int count) {
		String value = "";
		// A count of zero or less returns an empty string.
		while (count > 0) {
			value = c + value;
			count--;
		}
		return value;
	}


}
