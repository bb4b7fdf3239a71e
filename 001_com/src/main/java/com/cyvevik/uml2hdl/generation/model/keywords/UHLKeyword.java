package com.cyvevik.uml2hdl.generation.model.keywords;

/**
 * Keywords of the UHL template language. The spelling is the constant's name without its leading
 * underscore (which only keeps Java words such as if and for usable as names), case-sensitive:
 * BODY, VAR, if, elseif, name, iterator...
 */
public enum UHLKeyword implements IKeyword {
    BODY, VAR, ENDVAR, ASSIGN, ENDASSIGN, CONSTANT, ENDCONSTANT, FUNCTION, ENDFUNCTION, SYNC, ENDSYNC,
    ASYNC, ENDASYNC, COMBO, ENDCOMBO, ENDHEADER,
    _if, _elseif, _else, _endif, _ifuhl, _for, _endfor, _case, _endcase, _break, _default,
    /**
     * These lower-case constants are the template words themselves, so renaming them breaks
     * templates.
     */
    name, attribute, metadata, input, output, iterator;

    public String getName() {
        String constantName = name();
        // Only one leading underscore is removed, e.g. "_elseif" becomes "elseif" and "BODY" stays
        // "BODY".
        return constantName.startsWith("_") ? constantName.substring(1) : constantName;
    }
}
