/*
 * Turns Verilog, VHDL, Velocity or HDL-expression source into a stored list of ANTLR tokens, then
 * replays that list as a TokenStream. lexFile or lexString picks a lexer from fileType. Either one
 * can first strip leading whitespace from each line while recording its indentation width.
 * extractTokens then pulls every token through end of file and stamps each with its index, line
 * and column. nextToken walks the stored list from nextTokenIndex, skipping any type registered
 * with discard, and reset rewinds it; clone and copyTo give another manager its own copies of the
 * token list and the discarded-type set.
 */
package com.cyvevik.uml2hdl.parser.base;

import antlr.CharScanner;
import antlr.RecognitionException;
import antlr.Token;
import antlr.TokenStream;
import antlr.TokenStreamException;
import antlr.TokenWithIndex;

import com.cyvevik.uml2hdl.parser.velocity.antlr.VelocityLexer;
import com.cyvevik.uml2hdl.parser.verilog.antlr.VerilogLexer;
import com.cyvevik.uml2hdl.parser.verilogexpression.antlr.VerilogExpressionLexer;
import com.cyvevik.uml2hdl.parser.vhdl.antlr.VHDLLexer;
import com.cyvevik.uml2hdl.parser.vhdlexpression.antlr.UMLToken;
import com.cyvevik.uml2hdl.parser.vhdlexpression.antlr.VHDLExpressionLexer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashSet;

public class TokenManager implements TokenStream, Cloneable
{
    /**
     * Token type numbers for layout tokens; only INSERTED_NEWLINE is tested here, by isANewline.
     */
    public static final int INSERTED_NEWLINE = 10000;
    public static final int INSERTED_DOUBLE_NEWLINE = 10001;
    public static final int INSERTED_SPACE = 10002;
    
    public enum ParserFileType
    {
        Verilog, VHDL, VELOCITY, VHDL_EXPRESSION,VERILOG_EXPRESSION;
        
        /**
         * Matches the exact, case-sensitive constant name, so the Verilog type needs "Verilog"
         * while the others are upper case; any other string, including null, yields null.
         */
        public static ParserFileType getFileTypeFor(String inFileType)
        {
            if (Verilog.toString().equals(inFileType))
                return Verilog;
            else if (VHDL.toString().equals(inFileType))
                return VHDL;
            else if (VELOCITY.toString().equals(inFileType))
                return VELOCITY;
            else if (VERILOG_EXPRESSION.toString().equals(inFileType))
                return VERILOG_EXPRESSION;
            else if (VHDL_EXPRESSION.toString().equals(inFileType))
                return VHDL_EXPRESSION;
            else
            {
                return null;
            }
        }
    }
    
    /**
     * Token types that nextToken skips; filled by discard and emptied by reset(true).
     */
    protected HashSet<Integer> ignoredTokenTypes = new HashSet<Integer>();
    /**
     * Every lexed token in lexing order, including the final EOF token.
     */
    protected ArrayList<TokenWithIndex> tokens = new ArrayList<TokenWithIndex>();
    /**
     * Position in tokens where the next nextToken scan starts.
     */
    protected int nextTokenIndex = 0;
    protected ParserFileType fileType;
    protected int tabSize = 4;
    /**
     * Returned by nextToken once the list is used up; before any token is read it is an EOF
     * placeholder with text " ", the same text the real EOF token gets.
     */
    protected TokenWithIndex lastToken = new TokenWithIndex(Token.EOF_TYPE, " ");

    public TokenManager(ParserFileType inType, int inTabSize)
    {
        fileType = inType;
        tabSize = inTabSize;
    }

    /**
     * Uses Verilog with the default tab size of 4.
     */
    public TokenManager()
    {
        fileType = ParserFileType.Verilog;
    }

    public int getTokensCount()
    {
        return tokens.size();
    }

    /**
     * Builds a lexer only for Verilog, VHDL and Velocity. With inTrim the file is first rewritten
     * to inFilename.trim without leading whitespace; that copy is lexed and then deleted, and the
     * recorded indentation sets token columns. Returns the recognition errors the lexer collected.
     */
    public ArrayList<RecognitionException> lexFile(String inFilename, boolean inTrim)
            throws Exception
    {
        CharScanner lex = null;
        ArrayList<Integer> whiteSpacesCounts = new ArrayList<Integer>();
        if (inTrim)
        {
            whiteSpacesCounts = trimFile(inFilename);
            inFilename = inFilename + ".trim";
        }

        FileInputStream fs = new FileInputStream(inFilename);

        if (fileType == ParserFileType.Verilog)
        {
            lex = new VerilogLexer(fs);
        }
        else if (fileType == ParserFileType.VHDL)
        {
            lex = new VHDLLexer(fs);
        }
        else if (fileType == ParserFileType.VELOCITY)
        {
            lex = new VelocityLexer(fs);
        }

        extractTokens(inTrim, lex, whiteSpacesCounts);
        // The stream is closed before the trimmed copy is deleted, so the file is no longer held
        // open when delete runs.
        fs.close();
        if (inTrim)
        {
            File file = new File(inFilename);
            file.delete();
        }

        if (fileType == ParserFileType.Verilog)
        {
            return ((VerilogLexer) lex).getErrors();
        }
        else if (fileType == ParserFileType.VHDL)
        {
            return ((VHDLLexer) lex).getErrors();
        }
        else if (fileType == ParserFileType.VELOCITY)
        {
            return ((VelocityLexer) lex).getErrors();
        }
        return new ArrayList<RecognitionException>();
    }

    /**
     * Lexes from memory the same way lexFile does, and also supports the two expression types.
     * Returns the lexer so callers can query it, or null after printing the stack trace if
     * anything throws.
     */
    public CharScanner lexString(String inString, boolean inTrim)
    {
        try
        {
            CharScanner lex = null;
            StringReader sr = new StringReader(inString);
            ArrayList<Integer> whiteSpacesCounts = new ArrayList<Integer>();

            if (inTrim)
            {
                StringWriter writer = new StringWriter();
                whiteSpacesCounts = trimString(sr, writer);
                // The lexer reads the trimmed text, whose line numbers match the input because
                // trimString writes one line per input line.
                sr = new StringReader(writer.toString());
            }

            if (fileType == ParserFileType.Verilog)
            {
                lex = new VerilogLexer(sr);
            }
            else if (fileType == ParserFileType.VHDL)
            {
                lex = new VHDLLexer(sr);
            }
            else if (fileType == ParserFileType.VELOCITY)
            {
                lex = new VelocityLexer(sr);
            }
            else if (fileType == ParserFileType.VERILOG_EXPRESSION)
            {
                lex = new VerilogExpressionLexer(sr);
            }
            else if (fileType == ParserFileType.VHDL_EXPRESSION)
            {
                lex = new VHDLExpressionLexer(sr);
            }
            extractTokens(inTrim, lex, whiteSpacesCounts);
            return lex;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads all tokens from the lexer up to end of file, storing each with
     * its index, line and column.
     */
    private void extractTokens(boolean trim, CharScanner lex, ArrayList<Integer> whiteSpacesCounts)
            throws TokenStreamException
    {
        int index = 0;
        Token token = null;
        while (true)
        {
            token = lex.nextToken();
            UMLToken tokenWithIndex = new UMLToken(token);
            tokenWithIndex.setIndex(index);
            tokenWithIndex.setLine(token.getLine());
            // Trimmed text makes the lexer's columns relative to the stripped line, so every token
            // on a line gets the indentation width plus one, the column of the line's first
            // character. Example: with tab size 4, a line starting with a tab and then two spaces
            // has width 6, so all its tokens get column 7.
            if (trim)
            {
                int lineIndex = token.getLine() - 1;
                int whiteSpacesCount = 0;
                // Lines are 1-based; a token on a line beyond the recorded widths gets width 0 and
                // column 1.
                if (lineIndex < whiteSpacesCounts.size())
                    whiteSpacesCount = whiteSpacesCounts.get(lineIndex);
                tokenWithIndex.setColumn(whiteSpacesCount + 1);
            }
            else
                tokenWithIndex.setColumn(token.getColumn());
            tokens.add(tokenWithIndex);
            index++;
            // The EOF token is stored too, with its text set to a single space, and ends the loop.
            if (token.getType() == Token.EOF_TYPE)
            {
                tokenWithIndex.setText(" ");
                break;
            }
            /**
             * Check if End of file token is part of normal token
             */
            String tokenText = tokenWithIndex.getText();
            // 0xFFFF is the char value of (char) -1; if it appears in a token's text, the final
            // two characters are cut off.
            if (tokenText.lastIndexOf(0xFFFF) != -1)
                tokenWithIndex.setText(tokenText.substring(0, tokenText.length() - 2));
            // The VHDL expression lexer leaves a converted string and a sized-number flag for the
            // token just read. They are moved onto that token and cleared on the lexer so they do
            // not carry over to the next token.
            if (lex instanceof VHDLExpressionLexer)
            {
                VHDLExpressionLexer vhdlExpLex = (VHDLExpressionLexer) lex;
                if ((vhdlExpLex.getConvertedString() != null) && (vhdlExpLex.getConvertedString().trim().length() > 0))
                {
                    if (tokenWithIndex != null)
                    {
                        tokenWithIndex.setConvertedString(vhdlExpLex.getConvertedString());
                        tokenWithIndex.setSizedNumber(vhdlExpLex.isSizedNumber());
                        vhdlExpLex.setConvertedString("");
                        vhdlExpLex.setSizedNumber(false);
                    }
                }
            }
        }

    }

    public TokenWithIndex nextToken() throws TokenStreamException
    {
        // Scans from nextTokenIndex and remembers each visited token in lastToken. The return path
        // increments nextTokenIndex itself because the loop update does not run after return, so
        // the next call starts past the returned token. Once the list is exhausted, every call
        // returns the last stored token, even when its type is discarded, or the placeholder if
        // nothing is stored.
        for (; nextTokenIndex < tokens.size(); nextTokenIndex++)
        {
            TokenWithIndex token = tokens.get(nextTokenIndex);
            lastToken = token;

            if (!ignoredTokenTypes.contains(token.getType()))
            {
                nextTokenIndex++;
                return lastToken;
            }
        }
        return lastToken;
    }

    /**
     * Rewinds replay to the first token; discarded types remain unless clearIgnoredTokens is true.
     */
    public void reset(boolean clearIgnoredTokens)
    {
        nextTokenIndex = 0;

        if (clearIgnoredTokens)
        {
            ignoredTokenTypes.clear();
        }
    }

    public TokenWithIndex get(int inIndex)
    {
        return tokens.get(inIndex);
    }

    /**
     * Registers a type to be skipped by later nextToken calls, including after reset(false);
     * adding a type twice has no extra effect.
     */
    public void discard(int inTokenType)
    {
        ignoredTokenTypes.add(inTokenType);
    }

    /**
     * super.clone copies all fields shallowly, including nextTokenIndex, lastToken, fileType and
     * tabSize. copyTo then gives the clone its own token list and discarded-type set, so changes
     * to the clone do not reach this manager. The catch branch builds a fresh manager with the
     * same type and tab size.
     */
    public TokenManager clone()
    {
        TokenManager result = null;
        try
        {
            result = (TokenManager) super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            result = new TokenManager(fileType, tabSize);
        }

        return copyTo(result);
    }

    /**
     * Replaces only the target's tokens and discarded types; its read position, lastToken, file
     * type and tab size stay as they were.
     */
    public TokenManager copyTo(TokenManager inOtherTokenManager)
    {
        inOtherTokenManager.tokens = getCopyOfTokens();
        inOtherTokenManager.ignoredTokenTypes = (HashSet<Integer>) ignoredTokenTypes.clone();

        return inOtherTokenManager;
    }

    /**
     * Each copy is a new TokenWithIndex holding type, text, line and column, with its index set to
     * its list position. The converted string and sized-number flag set on UMLToken are not
     * copied.
     */
    public ArrayList<TokenWithIndex> getCopyOfTokens()
    {
        ArrayList<TokenWithIndex> result = new ArrayList<TokenWithIndex>();

        for (int i = 0; i < tokens.size(); i++)
        {
            TokenWithIndex token = tokens.get(i);
            TokenWithIndex other = new TokenWithIndex(token.getType(), token.getText());
            other.setIndex(i);
            other.setLine(token.getLine());
            other.setColumn(token.getColumn());

            result.add(other);
        }

        return result;
    }

    /**
     * Writes each input line with leading and trailing whitespace removed, ending in \r\n, and
     * returns one indentation width per line, so a width's list position is its line number minus
     * one. Blank lines are kept as empty lines with width 0.
     */
    private ArrayList<Integer> trimString(StringReader inFile, StringWriter outWriter) throws Exception
    {
        ArrayList<Integer> whiteSpacesCounts = new ArrayList<Integer>();
        LineNumberReader r = new LineNumberReader(inFile);
        String line = null;
        while ((line = r.readLine()) != null)
        {
            int whiteSpacesCount = 0;

            String trimmedLine = line.trim();
            if (trimmedLine.length() > 0)
            {
                // trim removes only characters up to U+0020, so the first trimmed character cannot
                // occur in the leading part, and indexOf finds where the indentation ends.
                String whiteSpaces = line.substring(0, line.indexOf(trimmedLine.charAt(0)));
                for (int i = 0; i < whiteSpaces.length(); i++)
                {
                    if (whiteSpaces.charAt(i) == ' ')
                        whiteSpacesCount++;
                    else if (whiteSpaces.charAt(i) == '\t')
                    {
                        // A tab advances to the next multiple of tabSize: with tabSize 4, width 2
                        // becomes 4 and width 4 becomes 8. Characters other than space and tab add
                        // nothing.
                        whiteSpacesCount = ((whiteSpacesCount + tabSize) / tabSize) * tabSize;
                    }
                }
            }
            whiteSpacesCounts.add(whiteSpacesCount);
            outWriter.write(trimmedLine + "\r\n");
        }
        outWriter.close();
        return whiteSpacesCounts;
    }

    /**
     * Trims the same way as trimString, but writes the trimmed lines to inFilename.trim with the
     * platform line separator; lexFile lexes that file and then deletes it.
     */
    private ArrayList<Integer> trimFile(String inFilename) throws Exception
    {
        ArrayList<Integer> whiteSpacesCounts = new ArrayList<Integer>();
        Reader fileReader = new FileReader(inFilename);
        PrintWriter pr = new PrintWriter(inFilename + ".trim");
        LineNumberReader r = new LineNumberReader(fileReader);
        String line = null;
        while ((line = r.readLine()) != null)
        {
            int whiteSpacesCount = 0;

            String trimmedLine = line.trim();
            if (trimmedLine.length() > 0)
            {
                String whiteSpaces = line.substring(0, line.indexOf(trimmedLine.charAt(0)));
                for (int i = 0; i < whiteSpaces.length(); i++)
                {
                    if (whiteSpaces.charAt(i) == ' ')
                        whiteSpacesCount++;
                    else if (whiteSpaces.charAt(i) == '\t')
                    {
                        whiteSpacesCount = ((whiteSpacesCount + tabSize) / tabSize) * tabSize;
                    }
                }
            }
            whiteSpacesCounts.add(whiteSpacesCount);
            pr.println(trimmedLine);
        }
        pr.close();
        return whiteSpacesCounts;
    }

    public int getTabSize()
    {
        return tabSize;
    }

    /**
     * Tests the type only, so INSERTED_DOUBLE_NEWLINE tokens return false.
     */
    public boolean isANewline(Token inToken)
    {
        return inToken.getType() == INSERTED_NEWLINE;
    }
}
