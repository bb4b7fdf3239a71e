package com.cyvevik.uml2hdl.util;

import java.util.regex.Pattern;

/**
 * String helpers for names the user types in.
 */
public class StringUtilities {

    /**
     * A basic identifier valid in both VHDL and Verilog: a letter, then letters, digits and
     * single underscores, not ending with an underscore.
     */
    private static final Pattern NAME = Pattern.compile("[A-Za-z](_?[A-Za-z0-9])*");

    private StringUtilities() {
    }

    /**
     * Tells whether a name can be used for a diagram, object, port, alias or constant, which all
     * end up as identifiers in the generated HDL.
     *
     * @return false for null, an empty name, or one that is not an identifier, e.g. "1a", "a b",
     *         "a__b" or "a_"
     */
    public static boolean isNameValid(String name) {
        // Null is checked first; matches() needs the whole name to fit, so a leading digit or
        // trailing space is rejected.
        return name != null && NAME.matcher(name).matches();
    }
}
