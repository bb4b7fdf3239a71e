package com.cyvevik.uml2hdl.generation.model.keywords;

/**
 * A keyword of the template language, as written in the template text.
 */
public interface IKeyword {

    /**
     * @return the spelling of the keyword in templates
     */
    String getName();
}
