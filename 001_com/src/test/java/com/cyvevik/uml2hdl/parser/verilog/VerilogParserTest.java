/*
 * Runs Verilog text through HDLClass.loadTemplate, VerilogProcessor, HDLProcessor and the lexer.
 * The checks cover module headers, laid-out output, error reporting and lines, and token numbers.
 * The helper lines splits exported text on CRLF and strips trailing blanks, so expected layouts
 * compare by content alone.
 */
package com.cyvevik.uml2hdl.parser.verilog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cyvevik.uml2hdl.model.objects.HDLClass;
import com.cyvevik.uml2hdl.parser.base.Header;
import com.cyvevik.uml2hdl.parser.base.ProcessingResult;
import com.cyvevik.uml2hdl.parser.base.TokenManager;
import com.cyvevik.uml2hdl.parser.gui.HDLProcessor;
import com.cyvevik.uml2hdl.parser.verilog.antlr.VerilogLexer;
import com.cyvevik.uml2hdl.parser.verilog.antlr.VerilogTokenTypes;
import com.cyvevik.uml2hdl.parser.verilog.antlr.VerilogVocabTokenTypes;

import antlr.Token;

import java.io.File;
import java.io.FileWriter;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Verilog lexer and parser as the HDL library, the HDL editor and the generate job run them
 * through VerilogProcessor: module headers, formatted output and errors.
 */
public class VerilogParserTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A library file with an ANSI and a non-ANSI module gives one class per module header. */
    @Test
    public void libraryFileGivesHeaderPerModule() throws Exception {
        File file = folder.newFile("lib.v");
        FileWriter writer = new FileWriter(file);
        writer.write("// two modules\n"
                + "module adder #(parameter WIDTH = 8, DEPTH = 2) (\n"
                + "    input [WIDTH-1:0] a, b,\n"
                + "    output reg [WIDTH-1:0] sum,\n"
                + "    inout carry\n"
                + ");\n"
                + "endmodule\n"
                + "module reg8(clk, d, q);\n"
                + "parameter INIT = 4'b1010; //UNASSIGNED\n"
                + "localparam HIDDEN = 1;\n"
                + "input clk;\n"
                + "input [7:0] d;\n"
                + "output q;\n"
                + "function f; input x; f = x; endfunction\n"
                + "endmodule\n");
        writer.close();

        ArrayList<HDLClass> classes = HDLClass.loadTemplate(file);

        assertEquals(2, classes.size());
        // The class name is the module name, a dot, then the file's name.
        assertEquals("adder.lib.v", classes.get(0).getName());
        Header adder = classes.get(0).getHdlHeader();
        assertEquals("adder", adder.getModuleName());
        assertEquals("8", adder.getParameters().get("WIDTH").getValue());
        assertEquals("2", adder.getParameters().get("DEPTH").getValue());
        // Key-set order is not fixed, so names are sorted before they are compared.
        assertEquals(Arrays.asList("a", "b"), sorted(adder.getInputSignals().keySet()));
        assertEquals(Arrays.asList("sum"), sorted(adder.getOutputSignals().keySet()));
        assertEquals(Arrays.asList("carry"), sorted(adder.getInoutSignals().keySet()));

        Header reg8 = classes.get(1).getHdlHeader();
        assertEquals("reg8", reg8.getModuleName());
        assertEquals("4'b1010", reg8.getParameters().get("INIT").getValue());
        // Only INIT counts; the localparam is not a parameter of the header.
        assertEquals(1, reg8.getParameters().size());
        // The function's input is no port of the module.
        assertEquals(Arrays.asList("clk", "d"), sorted(reg8.getInputSignals().keySet()));
        assertEquals(Arrays.asList("q"), sorted(reg8.getOutputSignals().keySet()));
        // Loading leaves no file beside the source whose name ends in ".trim".
        assertFalse(new File(file.getPath() + ".trim").exists());
    }

    /** Generated text comes out laid out on lines by the parser's layout hooks. */
    @Test
    public void generatedTextIsLaidOut() throws Exception {
        String text = "module cnt(clk, rst, q); input clk; input rst; output [3:0] q;\n"
                + "reg [3:0] q; always @(posedge clk) begin if (rst) q <= 0; else\n"
                + "q <= q + 1; end\n"
                + "always @ * case (q) 0 : z = 1; default : begin z = 0; end endcase\n"
                + "sub u1(.a(q), .b(z)); endmodule\n";

        ProcessingResult result = new VerilogProcessor().process(text, true, false);

        assertTrue(result.getParsingErrors().isEmpty());
        // The one-line input is broken into statements and indented four spaces per level. Blank
        // lines separate the always blocks, and the instance's port connections go one per line.
        assertEquals(Arrays.asList(
                "module cnt(clk, rst, q);",
                "    input clk;",
                "    input rst;",
                "    output [3:0] q;",
                "    reg [3:0] q;",
                "",
                "    always @(posedge clk) begin",
                "        if (rst)",
                "            q <= 0;",
                "        else",
                "            q <= q + 1;",
                "    end",
                "",
                "    always @ *",
                "        case (q)",
                "            0 : z = 1;",
                "            default : begin",
                "                z = 0;",
                "            end",
                "        endcase",
                "    sub u1(",
                "        .a(q),",
                "        .b(z));",
                "endmodule"), lines(result.getHighlightEngine().exportToString()));
    }

    /** A syntax error is reported, and the parser goes on with the next module. */
    @Test
    public void syntaxErrorIsReported() throws Exception {
        String text = "module bad(input a, output b);\n"
                + "always @(a) begin if (a) b = ; end\n"
                + "endmodule\n"
                + "module good(x); input x; endmodule\n";

        ProcessingResult result = new VerilogProcessor().process(text, true, false);

        assertFalse(result.getParsingErrors().isEmpty());
        // Both modules still yield headers despite the error in the first one.
        assertEquals(2, result.getHeaders().size());
        assertEquals("good", result.getHeaders().get(1).getModuleName());
        assertTrue(result.getHeaders().get(1).getInputSignals().containsKey("x"));
    }

    /** The error's line is the line of the laid-out text that shows the faulty statement. */
    @Test
    public void syntaxErrorLineIsTheLineShown() throws Exception {
        String text = "module cnt(clk, rst, q); input clk; input rst; output [3:0] q;\n"
                + "reg [3:0] q; always @(posedge clk) begin if (rst) q <= 0; else\n"
                + "q <= q + ; end\n"
                + "endmodule\n";

        ProcessingResult result = new VerilogProcessor().process(text, true, false);

        int line = result.getParsingErrors().get(0).getLine();
        // Error lines count from 1, hence the index line - 1.
        assertEquals("            q <= q +", lines(result.getHighlightEngine().exportToString()).get(line - 1));
    }

    /**
     * The engines and classifiers compare raw token numbers: the grammar's vocabulary equals the
     * checked-in one, and the lexer emits layout, comment and directive tokens.
     */
    @Test
    public void tokenNumbersEqualCheckedInTypes() throws Exception {
        for (Field field : VerilogTokenTypes.class.getFields()) {
            assertEquals(field.getName(), field.getInt(null),
                    VerilogVocabTokenTypes.class.getField(field.getName()).getInt(null));
        }

        // The input holds one instance of each token kind listed in the expected sequence,
        // including blanks and comments.
        VerilogLexer lexer = new VerilogLexer(new StringReader(
                "`timescale 1ns/1ps\n// c\n/* m */\tx <= #2 4'b1010; @ $stop \"s\""));
        List<Integer> types = new ArrayList<Integer>();
        // Whitespace and comments come back as tokens rather than being skipped, so each one
        // appears in the list.
        for (Token token = lexer.nextToken(); token.getType() != Token.EOF_TYPE; token = lexer.nextToken()) {
            types.add(token.getType());
        }
        assertEquals(Arrays.asList(VerilogTokenTypes.COMPILER_DIRECTIVE, VerilogTokenTypes.SL_COMMENT,
                VerilogTokenTypes.ML_COMMENT, VerilogTokenTypes.TAB, VerilogTokenTypes.IDENTIFIER,
                VerilogTokenTypes.SPACE, VerilogTokenTypes.LE, VerilogTokenTypes.SPACE, VerilogTokenTypes.POUND,
                VerilogTokenTypes.NUMBER, VerilogTokenTypes.SPACE, VerilogTokenTypes.NUMBER, VerilogTokenTypes.SEMI,
                VerilogTokenTypes.SPACE, VerilogTokenTypes.AT, VerilogTokenTypes.SPACE,
                VerilogTokenTypes.SYSTEM_TASK_NAME, VerilogTokenTypes.SPACE, VerilogTokenTypes.STRING), types);
        assertTrue(lexer.getErrors().isEmpty());
    }

    private static List<String> sorted(java.util.Collection<String> names) {
        List<String> list = new ArrayList<String>(names);
        java.util.Collections.sort(list);
        return list;
    }

    /** The text's lines without trailing blanks. */
    private static List<String> lines(String text) {
        List<String> lines = new ArrayList<String>();
        // The limit of -1 keeps trailing empty strings, so text ending in a line break gives a
        // final empty line.
        for (String line : text.split("\r\n", -1)) {
            lines.add(line.replaceAll("\\s+$", ""));
        }
        return lines;
    }

    /** A character no token starts with is reported, though the lexer skips it and the parse succeeds. */
    @Test
    public void lexerErrorIsReported() throws Exception {
        ProcessingResult result = new VerilogProcessor().process(
                "module m(a, b); input a; output b; assign b = a \u00a7 ; endmodule\n", true, false);

        assertEquals(1, result.getParsingErrors().size());
        assertEquals(1, result.getParsingErrors().get(0).getLine());
    }

    /** The HDL editor's processor reports the errors of the file it processed last. */
    @Test
    public void editorProcessorReportsErrorsOfLastFile() throws Exception {
        HDLProcessor processor = new HDLProcessor();
        // One processor is reused for two files. The errors of the first must not remain after the
        // second is processed.
        processor.process("module bad(a); input a; assign b = ; endmodule\n", true, TokenManager.ParserFileType.Verilog);
        assertFalse(processor.getErrors().isEmpty());

        // Only the errors of this Velocity text are reported afterwards.
        processor.process("#if ($x)\nassign y = a;\n#end\n", true, TokenManager.ParserFileType.VELOCITY);

        assertTrue(processor.getErrors().isEmpty());
    }
}
