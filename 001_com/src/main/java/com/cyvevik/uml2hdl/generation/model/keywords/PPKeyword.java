package com.cyvevik.uml2hdl.generation.model.keywords;

/**
 * Keywords of the template preprocessor, written with a leading '#' so that they never clash with
 * the UHL words else, elseif and endif: #IFDEF(tag == value) ... #ELSEIF(...) ... #ELSE ... #ENDIF,
 * and #LOOP(tag) or #LOOP(tag ^) ... #ENDLOOP.
 */
public enum PPKeyword implements IKeyword {
    IFDEF, ELSEIF, ELSE, ENDIF, LOOP, ENDLOOP;

    /**
     * The template spelling is the upper-case constant name, so renaming a constant changes the
     * language.
     */
    public String getName() {
        return "#" + name();
    }
}
