package com.cyvevik.uml2hdl.generation;

import com.cyvevik.uml2hdl.generation.model.UhlToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;

public class UhlTokenizer
{
	public UhlTokenizer(String text)
	{
		initMatcher(text);
	}

	public UhlTokenizer(File file)
	{
		String fileString = fileToString(file);
		initMatcher(fileString);
	}

	/**
	 * The first type whose pattern matches wins, so order matters: more specific types sit before
	 * the general ones they overlap, and UNKNOWN is the last resort.
	 */
	UHLTokenType[] patterns =
		{
			UHLTokenType.INTEGER_TYPE_CAST,
			UHLTokenType.RANGE,
			UHLTokenType.NUMBER,
			UHLTokenType.IDENT,
			UHLTokenType.PP_KW,
			UHLTokenType.STRING,
			UHLTokenType.COMMENT,
			UHLTokenType.DOUBLE_AT,
			UHLTokenType.DOUBLE_ASTRIK_OPERATOR,
			UHLTokenType.OPERATOR,
			UHLTokenType.ASSIGNMENT,
			UHLTokenType.SEPARATOR,
			UHLTokenType.DOLLAR_SIGN,
			UHLTokenType.END,
			UHLTokenType.UNKNOWN
		};
	private Matcher matcher;

	void initMatcher(String text)
	{
		// Only the input text is bound here; getNextUHLTokenMatch switches the active pattern per
		// attempt.
		matcher = UHLTokenType.UNKNOWN.pattern.matcher(text);
	}

	UhlToken pushedToken = null;

	UhlToken getNextUHLTokenMatch()
	{
		UhlToken nextToken = new UhlToken();
		// The result of this find is ignored, so input without leading whitespace still proceeds.
		this.matcher.usePattern(UHLTokenType.SPACE.pattern).find();
		for (int iter = 0; iter < patterns.length; iter++)
		{
			this.matcher.usePattern(patterns[iter].pattern);
			if (this.matcher.find())
			{
				nextToken.setType(patterns[iter]);
				nextToken.setString(this.matcher.group());
				
				// The keyword pattern is a plain pattern match, so identifiers such as "reg1"
				// need a whole-token check before they are treated as keywords.
				if (this.matcher.pattern().equals(UHLTokenType.IDENT.pattern))
				{
					// Keywords must be whole words. Must encompass ENTIRE token.
					int identifierLength = nextToken.getString().length();
					Matcher keyworkMatcher = 
						UHLTokenType.UHL_KW.pattern.matcher(nextToken.getString());
					if ( keyworkMatcher.find() )
					{
						String hdl_KW_Match = keyworkMatcher.group();
						// Only a keyword match covering the whole identifier changes its type.
						if (hdl_KW_Match.length() == identifierLength)
						{
							nextToken.setType(UHLTokenType.UHL_KW);
						}
					}
				}
				break;
			}
		}
		// If no pattern matched, the token keeps its default type and string.
		return nextToken;
	}

	private String fileToString(File file)
	{
		String fileBody = "";
		boolean endOfFile = false;
		try
		{
			FileReader fileReader = new FileReader(file);
			BufferedReader fileBuffer = new BufferedReader(fileReader);
			while (!endOfFile)
			{
				String fileLine = fileBuffer.readLine();

				if (fileLine == null)
				{
					endOfFile = true;
				}
				else
				{
					// Every line, including the last, ends with "\r\n", whatever endings the file
					// used.
					fileBody = fileBody.concat(fileLine + "\r\n");
				}
			}

			fileBuffer.close();
		}
		catch (IOException e)
		{
			// A read error is reported to the caller instead of tokenizing partial text.
			throw new RuntimeException("Could not read file: " + file, e);
		}
		return fileBody;
	}

	public ArrayList<UhlToken> getTokenList()
	{
		ArrayList<UhlToken> tokens = new ArrayList<UhlToken>();
		UhlToken token = null;
		do
		{
			token = getNextUHLTokenMatch();
			if (token.getType() == UHLTokenType.RANGE)
			{
				// RANGE tokens are not listed on their own; they are attached
				// to the last token in the list.
				if (tokens.size() > 0)
				{
					UhlToken lastToken = tokens.get(tokens.size() - 1);
					lastToken.getRanges().add(token.getString());
				}
			}
			else
			{
				tokens.add(token);
			}
		} while (!(token.getType() == UHLTokenType.END) && !(token.getType() == UHLTokenType.UNKNOWN));
		return tokens;
	}
}
