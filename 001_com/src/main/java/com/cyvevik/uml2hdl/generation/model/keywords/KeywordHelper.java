package com.cyvevik.uml2hdl.generation.model.keywords;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Builds the token patterns of keyword sets.
 */
public class KeywordHelper {

    private KeywordHelper() {
    }

    /**
     * Returns a regular expression that matches any keyword of the enum at the current position
     * (it starts with \G). Longer spellings are tried first, so "elseif" is not cut to "else".
     */
    public static <E extends Enum<E> & IKeyword> String getKeywordsRegex(Class<E> keywords) {
        List<String> names = new ArrayList<String>();
        for (E keyword : keywords.getEnumConstants()) {
            names.add(keyword.getName());
        }
        // Sorting is stable, so names of equal length keep enum order. For PPKeyword this gives
        // #ENDLOOP, #ELSEIF, #IFDEF, #ENDIF, #ELSE, #LOOP.
        Collections.sort(names, new Comparator<String>() {
            public int compare(String name1, String name2) {
                return name2.length() - name1.length();
            }
        });

        // \G ties a find to the end of the previous match. An enum without constants gives \G(?:),
        // which matches the empty string.
        StringBuilder regex = new StringBuilder("\\G(?:");
        for (int i = 0; i < names.size(); i++) {
            if (i > 0) {
                regex.append('|');
            }
            // Quoting keeps characters such as '#' literal, e.g. \Q#ELSE\E.
            regex.append(Pattern.quote(names.get(i)));
        }
        return regex.append(')').toString();
    }
}
