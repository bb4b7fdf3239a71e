/*
 * Defines the UHL token categories, each with a regular expression that starts with \G, so a match
 * must begin exactly where the previous match ended (or at the start of the region). A scanner can
 * therefore consume input piece by piece with no gaps. The two keyword categories build their
 * patterns from keyword enum classes through KeywordHelper. EXPRESSION_PLACE_HOLDER has no
 * pattern.
 */
package com.cyvevik.uml2hdl.generation;

import com.cyvevik.uml2hdl.generation.model.keywords.KeywordHelper;
import com.cyvevik.uml2hdl.generation.model.keywords.PPKeyword;
import com.cyvevik.uml2hdl.generation.model.keywords.UHLKeyword;

import java.util.regex.Pattern;

public enum UHLTokenType {
	UHL_KW(Pattern.compile(KeywordHelper.getKeywordsRegex(UHLKeyword.class))),
	DOLLAR_SIGN(Pattern.compile("\\G\\$")),
	WORD(Pattern.compile("\\G\\p{Alpha}+")),
	PUNCT(Pattern.compile("\\G\\p{Punct}")),
	SEPARATOR(Pattern.compile("\\G[(){}\\[\\];,.]")),
	PP_KW(Pattern.compile(KeywordHelper.getKeywordsRegex(PPKeyword.class))),
	IDENT(Pattern.compile("\\G[\\w&&\\D]\\w*")),
	DOUBLE_AT(Pattern.compile("\\G\\@\\@")),
	INTEGER_TYPE_CAST(Pattern.compile("\\Gto_integer\\([\\w&&\\D]\\w*\\)")),
	/**
	 * The digits may be followed by an apostrophe and hex-style characters, so "4'x0F" is one
	 * token.
	 */
	NUMBER(Pattern.compile("\\G\\d+('[xX0-9XxA-Fa-f]+)?")),
	SPACE(Pattern.compile("\\G\\s+")),
	DOUBLE_ASTRIK_OPERATOR(Pattern.compile("\\G\\*\\*")),
	OPERATOR(Pattern.compile("\\G((<=)|(>=)|(==)|(!=)|(\\|\\|)|(\\&\\&)|(<<)|(>>)|(--)|(\\+\\+)|(>>>)|[><!~?:+\\-*/&|\\^%@])")),
	ASSIGNMENT(Pattern.compile("\\G((\\+=)|(-=)|(/=)|(\\*=)|(<<=)|(:=)|(=)|(>>=)|(\\|=)|(&=)|(\\^=)|(>>>=))")),
	RANGE(Pattern.compile("\\G\\[.*?\\]")), COMMENT(Pattern.compile("\\G(/\\*(?s).*?\\*/)")), STRING(Pattern.compile("\\G\".*?\"")),
	/**
	 * UNKNOWN takes any single character except a line terminator, and END matches only at the end
	 * of input. EXPRESSION_PLACE_HOLDER goes through the no-argument constructor, so its pattern
	 * stays null.
	 */
	UNKNOWN(Pattern.compile("\\G.")), END(Pattern.compile("\\G\\z")), EXPRESSION_PLACE_HOLDER;

	Pattern pattern;

	private UHLTokenType() {
	}

	private UHLTokenType(Pattern compiled) {
		pattern = compiled;
	}
}
