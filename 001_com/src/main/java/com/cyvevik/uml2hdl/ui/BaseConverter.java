package com.cyvevik.uml2hdl.ui;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Converts a string as a base 'k' number to an equivalent string base 'm'
 * where k and m are 2, 8, 10 or 16.
 */
public class BaseConverter {
    public static enum NUMERIC_BASIS {
        BIN, OCT, DEC, HEX
    };

    /**
     * Converts a string as a radix 'source_radix' number to an equivalent string but on base 'destination_radix'
     */
    public static String ConvertBase(String number, NUMERIC_BASIS source_radix, NUMERIC_BASIS destination_radix) {

        /// First, convert the term to a base-10 number ///

        if (source_radix == NUMERIC_BASIS.HEX) {
            // Non-decimal input is parsed to an int and re-enters as DEC; invalid digits or values
            // beyond 32 bits throw NumberFormatException.
            int value = parseInt32(number, 16);
            return ConvertBase(Integer.toString(value), NUMERIC_BASIS.DEC, destination_radix);
        } else if (source_radix == NUMERIC_BASIS.OCT) {
            int value = parseInt32(number, 8);
            return ConvertBase(Integer.toString(value), NUMERIC_BASIS.DEC, destination_radix);
        } else if (source_radix == NUMERIC_BASIS.BIN) {
            int value = parseInt32(number, 2);
            return ConvertBase(Integer.toString(value), NUMERIC_BASIS.DEC, destination_radix);
        }

        /// Second, convert the term from a base-10 (destination_radix = BIN, OCT, DEC, HEX) ///
        if (source_radix == NUMERIC_BASIS.DEC) {
            final int value = Integer.parseInt(number);
            switch (destination_radix) {
                // Negative values come out as two's complement, e.g. -1 gives "ffffffff".
                case HEX: return Integer.toHexString(value);
                case OCT: return Integer.toOctalString(value);
                case BIN: return Integer.toBinaryString(value);
            }
        }
        // Reached only for DEC to DEC, so decimal input is returned unchanged, not normalised.
        return number;
    }

    private static boolean isNumberContainsSignalDigits(String number) {
        // Matches when any x, X, z or Z appears anywhere in the string.
        final Pattern pattern = Pattern.compile(".*[xXzZ].*");
        final Matcher matcher = pattern.matcher(number);
        if (matcher.find()) {
            return true;
        }
        return false;
    }

    private static boolean isNumberContainsNonNumericDigits(String number) {
        // Matches any digit or letter or a tilde, so almost any non-empty number string returns
        // true.
        final Pattern pattern = Pattern.compile(".*[~0-9a-zA-Z].*");
        final Matcher matcher = pattern.matcher(number);
        if (matcher.find()) {
            return true;
        }
        return false;
    }

    private static int parseInt32(String number, int radix) {
        // Accepts signed int values and unsigned 32-bit patterns such as "ffffffff".
        final long value = Long.parseLong(number, radix);
        if (value < Integer.MIN_VALUE || value > 0xFFFFFFFFL) {
            throw new NumberFormatException("Value out of 32-bit range: " + number);
        }
        return (int) value;
    }

    private static int getBase(NUMERIC_BASIS base) {
        switch(base) {
            case HEX: return 16;
            case OCT: return 8;
            case BIN: return 2;
            case DEC: return 10;
        }
        // Fallback needed for the compiler; every enum value is handled above.
        return 10;
    }
}
