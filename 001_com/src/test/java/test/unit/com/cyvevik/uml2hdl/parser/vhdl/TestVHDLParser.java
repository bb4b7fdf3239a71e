/*
 * Runs VHDLProcessor and the VHDL lexer on small VHDL sources and checks what comes back. The
 * checks cover the laid-out text, entity headers with their generics and ports, collected parse
 * and lex errors, and highlighting in a styled document. They also cover the token types produced,
 * and whether the parser's and lexer's token numbers match VHDLTokenTypes. COUNTER is one line of
 * VHDL shared by the layout test and the file test; the other tests use their own text.
 */
package test.unit.com.cyvevik.uml2hdl.parser.vhdl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTextPane;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.StyleConstants;

import org.junit.Test;

import com.cyvevik.uml2hdl.parser.base.Header;
import com.cyvevik.uml2hdl.parser.base.ProcessingResult;
import com.cyvevik.uml2hdl.parser.base.TokenManager;
import com.cyvevik.uml2hdl.parser.vhdl.VHDLIndentationEngine;
import com.cyvevik.uml2hdl.parser.vhdl.VHDLProcessor;
import com.cyvevik.uml2hdl.parser.vhdl.antlr.VHDLLexer;
import com.cyvevik.uml2hdl.parser.vhdl.antlr.VHDLParser;
import com.cyvevik.uml2hdl.parser.vhdl.antlr.VHDLTokenTypes;

/**
 * The VHDL lexer and parser as the processor runs them: entity headers, the layout of the
 * formatted text, error collection and the token numbering shared with the checked-in
 * VHDLTokenTypes.
 */
public class TestVHDLParser {

    /** Generated code comes as one run of tokens; the grammar alone gives it its lines. */
    private static final String COUNTER = "library ieee; use ieee.std_logic_1164.all; "
            + "entity counter is generic (WIDTH : integer := 8; NAME : string); "
            + "port (clk, rst : in std_logic; q : out std_logic_vector(WIDTH-1 downto 0); "
            + "io : inout std_logic; b : buffer std_logic; l : linkage std_logic); "
            + "end entity counter; architecture rtl of counter is signal n : integer := 0; "
            + "begin p : process (clk) begin if rising_edge(clk) then if rst = '1' then n <= 0; "
            + "else n <= n + 1; end if; end if; end process p; end architecture rtl;";

    @Test
    public void testGeneratedTextIsLaidOutOnLines() throws Exception {
        // The second argument true hands process the VHDL text itself; the file test passes false
        // together with a path.
        ProcessingResult result = new VHDLProcessor().process(COUNTER, true, false);

        assertTrue(result.getParsingErrors().isEmpty());
        List<String> lines = new ArrayList<String>();
        // The exported text separates lines with \r\n. Trailing blanks are cut so that only
        // indentation and content are compared.
        for (String line : result.getHighlightEngine().exportToString().split("\r\n")) {
            lines.add(line.replaceAll("\\s+$", ""));
        }
        // The expected layout has four spaces per nesting level and a blank line before the entity
        // and before the architecture. Each generic and port sits on its own line, the last one
        // without its semicolon, and each list's closing parenthesis sits on its own line.
        assertEquals(Arrays.asList(
                "library ieee;",
                "use ieee.std_logic_1164.all;",
                "",
                "entity counter is",
                "    generic (",
                "        WIDTH : integer := 8;",
                "        NAME : string",
                "    );",
                "    port (",
                "        clk, rst : in std_logic;",
                "        q : out std_logic_vector(WIDTH-1 downto 0);",
                "        io : inout std_logic;",
                "        b : buffer std_logic;",
                "        l : linkage std_logic",
                "    );",
                "end entity counter;",
                "",
                "architecture rtl of counter is",
                "    signal n : integer := 0;",
                "begin",
                "    p : process (clk)",
                "    begin",
                "        if rising_edge(clk) then",
                "            if rst = '1' then",
                "                n <= 0;",
                "            else",
                "                n <= n + 1;",
                "            end if;",
                "        end if;",
                "    end process p;",
                "end architecture rtl;"), lines);
    }

    /** A library file is read by path, as the HDL library and the import do. */
    @Test
    public void testFileGivesEntityHeaderWithGenericsAndPortsByMode() throws Exception {
        File file = File.createTempFile("counter", ".vhd");
        FileWriter writer = new FileWriter(file);
        // A line break after each semicolon gives the file one statement per line, unlike the
        // single-line text given to the layout test.
        writer.write(COUNTER.replace("; ", ";\n"));
        writer.close();

        ProcessingResult result = new VHDLProcessor().process(file.getAbsolutePath(), false, false);
        // The file is deleted as soon as it is parsed; the header's file name is still the path
        // that was given.
        file.delete();

        assertEquals(1, result.getHeaders().size());
        Header header = result.getHeaders().get(0);
        assertEquals("counter", header.getModuleName());
        assertEquals(file.getAbsolutePath(), header.getFileName());
        // WIDTH has a default of 8, returned as the string "8"; NAME has no default, so its value
        // is null.
        assertEquals("8", header.getParameters().get("WIDTH").getValue());
        assertNull(header.getParameters().get("NAME").getValue());
        // clk and rst share one declaration but count as two inputs.
        assertEquals(2, header.getInputSignals().size());
        assertTrue(header.getInputSignals().containsKey("rst"));
        assertTrue(header.getOutputSignals().containsKey("q"));
        assertTrue(header.getInoutSignals().containsKey("io"));
        assertTrue(header.getBufferSignals().containsKey("b"));
        // The linkage port l falls into none of the mode groups and is left out of the signal
        // names.
        assertFalse(header.getAllSignalNames().contains("l"));
    }

    @Test
    public void testSyntaxErrorIsReportedAndLaterEntitiesStillRead() throws Exception {
        // The architecture of a has a dangling "and"; entity b comes after the error.
        String text = "entity a is port (x : in bit); end a;\n"
                + "architecture r of a is begin y <= x and ; end r;\n"
                + "entity b is port (z : out bit); end b;\n";

        ProcessingResult result = new VHDLProcessor().process(text, true, false);

        assertFalse(result.getParsingErrors().isEmpty());
        // Both entity headers, a and b, are still read, so the error does not stop parsing of the
        // text that follows.
        assertEquals(2, result.getHeaders().size());
        assertEquals("b", result.getHeaders().get(1).getModuleName());
    }

    /**
     * In the HDL editor's text, keywords are highlighted and the error's line is the line shown
     * with the faulty statement (after the comment and the empty lines the layout adds).
     */
    @Test
    public void testEditorTextIsHighlightedAndErrorLineIsTheLineShown() throws Exception {
        // The faulty statement is the fifth line of the input. The check below reads the error
        // line against the formatted text instead.
        String text = "-- broken\nlibrary ieee;\nentity bad is port (a : in bit; y : out bit); end bad;\n"
                + "architecture rtl of bad is begin\ny <= a and ;\nend rtl;\n";

        ProcessingResult result = new VHDLProcessor().process(text, true, false);
        JTextPane pane = new JTextPane();
        DefaultStyledDocument document = new DefaultStyledDocument();
        result.getHighlightEngine().exportToStyledDocument(pane, document);

        String shown = document.getText(0, document.getLength());
        // Error lines count from 1, so line - 1 indexes the split text; the split accepts both
        // \r\n and \n.
        int line = result.getParsingErrors().get(0).getLine();
        assertEquals("    y <= a and ;", shown.split("\r?\n")[line - 1].replaceAll("\\s+$", ""));
        // The first "entity" in the shown text is the keyword and the first "bad" is the entity
        // name, so their foreground colours must differ.
        Color keyword = StyleConstants.getForeground(document.getCharacterElement(shown.indexOf("entity")).getAttributes());
        Color name = StyleConstants.getForeground(document.getCharacterElement(shown.indexOf("bad")).getAttributes());
        assertFalse(keyword.equals(name));
    }

    /** Keywords in any case, comments with their end of line, layout tokens kept. */
    @Test
    public void testLexerTokens() throws Exception {
        // The engine lexes the string and keeps every token, spaces and tabs included, so get(i)
        // returns them in input order.
        VHDLIndentationEngine engine = new VHDLIndentationEngine(TokenManager.ParserFileType.VHDL, 4, false);
        // ENTITY and Is check that keywords match in any case. x"0F" is a bit string, 16#FF# a
        // based literal and 'a' a character literal. x'high is an attribute, lexed as identifier,
        // quote, identifier.
        VHDLLexer lexer = (VHDLLexer) engine.lexString("ENTITY e\tIs -- note\nx\"0F\" 16#FF# 'a' x'high", false);

        int[] types = { VHDLTokenTypes.LITERAL_ENTITY, VHDLTokenTypes.SPACE, VHDLTokenTypes.IDENTIFIER,
                VHDLTokenTypes.TAB, VHDLTokenTypes.LITERAL_IS, VHDLTokenTypes.SPACE, VHDLTokenTypes.SL_COMMENT,
                VHDLTokenTypes.BIT_STRING, VHDLTokenTypes.SPACE, VHDLTokenTypes.BASED_LITERAL,
                VHDLTokenTypes.SPACE, VHDLTokenTypes.CHARACTER, VHDLTokenTypes.SPACE,
                VHDLTokenTypes.IDENTIFIER, VHDLTokenTypes.SINGLE_QUOTE, VHDLTokenTypes.IDENTIFIER,
                VHDLTokenTypes.EOF };
        for (int i = 0; i < types.length; i++) {
            assertEquals("token " + i, types[i], engine.get(i).getType());
        }
        // Token 6 is the comment, which takes its newline with it, so no separate end-of-line
        // token follows.
        assertEquals("-- note\n", engine.get(6).getText());
        assertTrue(lexer.getErrors().isEmpty());
    }

    /** The keyword classifiers and engines compare raw numbers from VHDLTokenTypes. */
    @Test
    public void testTokenNumbersEqualVHDLTokenTypes() throws Exception {
        // Every public constant of VHDLTokenTypes must exist with the same value in VHDLParser and
        // in VHDLLexer. A missing constant makes getField throw, which fails the test.
        for (Field field : VHDLTokenTypes.class.getFields()) {
            assertEquals(field.getName(), field.getInt(null), VHDLParser.class.getField(field.getName()).getInt(null));
            assertEquals(field.getName(), field.getInt(null), VHDLLexer.class.getField(field.getName()).getInt(null));
        }
    }

    /** A character no token starts with is reported, though the lexer skips it and the parse succeeds. */
    @Test
    public void testLexerErrorIsReported() throws Exception {
        // The '$' is the only bad character; the rest is valid VHDL.
        ProcessingResult result = new VHDLProcessor().process(
                "entity e is port (x : in bit; y : out bit); end e;\narchitecture r of e is begin y <= x $; end r;\n",
                true, false);

        // Exactly one error is reported, the lexer's: once '$' is skipped, "y <= x;" remains,
        // which parses.
        assertEquals(1, result.getParsingErrors().size());
        assertTrue(result.getParsingErrors().get(0).getMessage().contains("'$'"));
    }
}
