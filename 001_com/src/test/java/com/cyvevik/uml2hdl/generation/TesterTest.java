/*
 * Tests the HDL generation layer without the editor. The generate helper loads template text with
 * HDLTemplateLoader and places one instance named u1 in a bare object diagram tied to a new
 * document of the chosen language. It then builds the VHDL or Verilog diagram generator, whose
 * bodyHdl, functionHdl and umlDiagram fields the tests read straight after construction. Other
 * tests call the HDL tokenizer, the Uhl tokenizer, preprocessor and parser, Uhl2VHDL, and the
 * generators' synchronous block directly. The synchronous block is wrapped in a minimal design and
 * run through HDLProcessor, which must report no errors. In generated code, names get the instance
 * suffix, so y becomes y_u1.
 */
package com.cyvevik.uml2hdl.generation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cyvevik.uml2hdl.FileType;
import com.cyvevik.uml2hdl.generation.model.UhlDiagram;
import com.cyvevik.uml2hdl.generation.model.UhlObject;
import com.cyvevik.uml2hdl.generation.model.constructs.UHLConstruct;
import com.cyvevik.uml2hdl.generation.model.UhlToken;
import com.cyvevik.uml2hdl.model.UMLDocument;
import com.cyvevik.uml2hdl.model.UMLRootDiagram;
import com.cyvevik.uml2hdl.model.objects.UMLClass;
import com.cyvevik.uml2hdl.model.objects.UMLObject;
import com.cyvevik.uml2hdl.model.objects.UMLObjectDiagram;
import com.cyvevik.uml2hdl.model.objects.ports.InputPad;
import com.cyvevik.uml2hdl.model.objects.ports.InputPort;
import com.cyvevik.uml2hdl.pad.UMLGraphLayoutCache;
import com.cyvevik.uml2hdl.pad.UMLGraphModel;
import com.cyvevik.uml2hdl.parser.base.TokenManager;
import com.cyvevik.uml2hdl.parser.gui.HDLProcessor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.ConnectionSet;
import org.jgraph.graph.DefaultCellViewFactory;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphLayoutCache;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tester prints the tokens of the testTemplate.txt shipped in the working folder.
 */
public class TesterTest {

    @Test
    public void printsTheTokensOfTheTestTemplate() {
        // Tester prints to System.err, so the stream is swapped for a buffer while main runs.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream err = System.err;
        System.setErr(new PrintStream(out));
        try {
            Tester.main(new String[0]);
        } finally {
            // Restored in finally, so a failing main does not leave later tests writing into the
            // buffer.
            System.setErr(err);
        }
        String printed = out.toString();
        // Each token is printed on its own line as "text of type:KIND", e.g. "AND2 of type:IDENT".
        assertTrue(printed, printed.contains("name of type:UHL_KW\nAND2 of type:IDENT\n; of type:SEPARATOR\n"));
        assertTrue(printed, printed.contains("= of type:ASSIGNMENT\na of type:IDENT\n& of type:OPERATOR\n"));
    }

    // --- generation from class templates (no editor needed) ---

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Loads the template text as a library class, puts one instance "u1" in a diagram of the given
     * language and runs the diagram generator over it.
     */
    private HDLDiagramGenerator generate(String template, FileType type) throws Exception {
        // The nanoTime suffix gives each call its own file name, because one test calls generate
        // twice and newFile refuses a name that already exists.
        File file = folder.newFile("T" + System.nanoTime() + ".vt");
        Files.write(file.toPath(), template.getBytes());
        UMLClass clazz = new HDLTemplateLoader().loadTemplate(file);
        UMLObject object = clazz.createInstance();
        object.setName("u1");
        List<Object> roots = new ArrayList<Object>();
        // The diagram's model starts with the single cell holding the u1 instance as its only
        // root.
        roots.add(new DefaultGraphCell(object));
        UMLObjectDiagram diagram = new UMLObjectDiagram("D", new GraphLayoutCache(
                new UMLGraphModel(roots, new AttributeMap(), new ConnectionSet()), new DefaultCellViewFactory()));
        UMLDocument document = new UMLDocument();
        document.setHDLType(type);
        // The document gives the diagram its HDL type, which decides the language of the generated
        // code.
        diagram.setDocument(document);
        return type == FileType.VHDL ? new VHDLDiagramGenerator(diagram) : new VerilogDiagramGenerator(diagram);
    }

    @Test
    public void anElseWithoutBeginKeepsItsSemicolonAndAVhdlLoopKeepsItsEnd() throws Exception {
        // One template carries both a Verilog module and a VHDL architecture; each generator uses
        // the part in its own language.
        String template = "module E(s, a, b, y);\ninput s;\ninput a;\ninput b;\noutput y;\n"
                + "always @(s or a or b)\nbegin\n    if (s)\n        y = b;\n    else\n        y = a;\nend\nendmodule\n\n"
                + "architecture rtl of E is\nbegin\nprocess(s, a, b)\nbegin\n    if s = '1' then\n        y <= b;\n"
                + "    else\n        for i in 0 to 1 loop\n            y <= a;\n        end loop;\n    end if;\n"
                + "end process;\nend architecture;\n";
        String verilog = generate(template, FileType.Verilog).bodyHdl;
        // An else without begin gains a begin...end block, and the assignment inside keeps its
        // semicolon.
        assertTrue(verilog, verilog.contains("else begin y_u1 = a_u1 ; end"));
        String vhdl = generate(template, FileType.VHDL).bodyHdl;
        // The VHDL loop inside the else branch keeps its "end loop ;".
        assertTrue(vhdl, vhdl.contains("y_u1 <= a_u1 ; end loop ;"));
    }

    @Test
    public void anAssignmentToAnAbsentOutputAfterAnIndexedTargetIsDropped() throws Exception {
        // Output z exists only when MODE == on, and the instance has no such output, so "z = a"
        // must vanish while the assignment to the indexed y[0] just before it stays.
        String template = "module D(a, y, z);\n//attribute MODE off on\ninput a;\noutput [1:0] y;\n"
                + "output z; // MODE == on\nalways @(a)\nbegin\n    y[0] = a;\n    z = a;\nend\nendmodule\n";
        String verilog = generate(template, FileType.Verilog).bodyHdl;
        assertTrue(verilog, verilog.contains("y_u1 [0] = a_u1 ;"));
        assertFalse(verilog, verilog.contains("z = a_u1"));
    }

    @Test
    public void aVerilogBodyOfWiresAndAssignsIsKeptAndAWireOrRegPortStartsNoBody() throws Exception {
        // Ports declared with wire or reg, plus a local wire and two assigns ahead of the always
        // block.
        String template = "module W(a, b, y, z);\ninput wire a;\ninput b;\noutput reg y;\noutput z;\n"
                + "wire t;\nassign t = a & b;\nassign z = t;\nalways @(t)\nbegin\n    y = t;\nend\nendmodule\n";
        String verilog = generate(template, FileType.Verilog).bodyHdl;
        assertTrue(verilog, verilog.contains("wire t_u1 ; assign t_u1 = a_u1 & b_u1 ; assign z_u1 = t_u1 ;"));
        // No "put" in the body means no input or output declaration line leaked into it.
        assertFalse(verilog, verilog.contains("put"));
    }

    @Test
    public void aParameterWithoutSpacesAndAWirePortKeepTheirNames() throws Exception {
        File file = folder.newFile("P.vt");
        // "WIDTH=4" has no spaces around the equals sign, and the ports carry the wire and reg
        // keywords.
        Files.write(file.toPath(), ("module P(a, y);\nparameter WIDTH=4; //UNASSIGNED\ninput wire a;\noutput reg y;\n"
                + "always @(a)\nbegin\n    y = a;\nend\nendmodule\n").getBytes());
        UMLClass clazz = new HDLTemplateLoader().loadTemplate(file);
        // The parameter becomes the class's first tag, named WIDTH; a and y stay port names
        // despite their keywords.
        assertEquals("WIDTH", clazz.getTags().get(0).getName());
        assertTrue(clazz.getInputs().keySet().toString(), clazz.getInputs().containsKey("a"));
        assertTrue(clazz.getOutputs().keySet().toString(), clazz.getOutputs().containsKey("y"));
    }

    @Test
    public void aCommentLineStartingWithForwardAndAVhdlCommentHoldingADoubleSlashStayComments() {
        String tokens = "";
        // A line comment whose first word is "forward", and a -- comment that contains a double
        // slash, both appearing inside plain statements.
        for (UhlToken token : new HDLTokenizer().tokenize("// forward a to y\ny = a;\ny <= a; -- see http://host\n-- http://host\n")) {
            tokens += "[" + token.getString() + "]";
        }
        // Each comment is a single token that keeps its line breaks; inside the VHDL comment the
        // tokenizer only puts spaces around the double slash.
        assertEquals("[\n// forward a to y\n][y][=][a][;][y][<=][a][;][-- see http :// host\n][\n-- http :// host\n]", tokens);
    }

    @Test
    public void aVhdlFunctionClosedWithItsNameEndsBeforeTheArchitectureBegin() throws Exception {
        // Input en exists only when MODE == on; the architecture declares a function inv that is
        // closed with "end function inv;".
        String template = "module F(a, en, y);\n//attribute MODE off on\ninput a;\ninput en; // MODE == on\noutput y;\n"
                + "always @(a)\nbegin\n    y = a;\nend\nendmodule\n\n"
                + "architecture rtl of F is\n  function inv(x : std_logic) return std_logic is\n  begin\n"
                + "    return not x;\n  end function inv;\nbegin\nprocess(a)\nbegin\n    if en = '1' then\n        y <= a;\n"
                + "    else\n        y <= inv(a);\n    end if;\nend process;\nend architecture;\n";
        HDLDiagramGenerator gen = generate(template, FileType.VHDL);
        // The function goes into functionHdl, renamed inv_u1, and ends there.
        assertTrue(gen.functionHdl, gen.functionHdl.trim().endsWith("end function inv_u1 ;"));
        // The body shows only the else branch of the en test, inside a single process.
        assertTrue(gen.bodyHdl, gen.bodyHdl.contains("process ( a_u1 ) begin y_u1 <= inv_u1 ( a_u1 ) ; end process;"));
        // Were the function's own begin taken as the architecture's begin, the body would contain
        // "begin process".
        assertFalse(gen.bodyHdl, gen.bodyHdl.contains("begin process"));
    }

    @Test
    public void anImplicitInstantiationListsThePortsOfTheInstantiatedDiagram() throws Exception {
        // The generated child diagram is reused as the diagram to instantiate.
        UMLObjectDiagram child = generate("module M(a, y);\ninput a;\noutput y;\nendmodule\n\n"
                + "architecture rtl of M is\nbegin\n    y <= a;\nend architecture;\n", FileType.VHDL).umlDiagram;
        child.getUMLObjects().get(0).setParentUMLObjectDiagram(child);
        InputPort a = child.getUMLObjects().get(0).findInput("a");
        // Turning input a into a pad and registering the pad on the child gives the child one
        // port, which the instantiation lists.
        a.convertToPad();
        child.addInputPad((InputPad) a.getPad());
        VHDLDiagramGenerator parent = new VHDLDiagramGenerator(new UMLObjectDiagram("T", new UMLGraphLayoutCache()));
        // The pad's port is named a_u1_D, i.e. the port, the instance and the child diagram name
        // D.
        assertEquals(" c1 :D( a_u1_D );\n", parent.getInstantiationImplicitHDL("c1", child));
    }

    @Test
    public void aUhlLoopNumbersTheNamesEndingInUnderscoreIOnly() throws Exception {
        String tokens = "";
        // With a bare UMLObject, the loop yields two copies, numbered 0 and 1.
        for (UhlToken token : new UhlPreprocessor(new UMLObject()).preprocess(
                new UhlTokenizer("#LOOP ( N ) y_i = a_in ; #ENDLOOP").getTokenList())) {
            tokens += token.getString() + " ";
        }
        // y_i becomes y_0 and y_1, while a_in, which does not end in _i, is left as it is.
        assertEquals("y_0 = a_in ; y_1 = a_in ;", tokens.trim());
    }

    @Test
    public void aUhlBodyWithASyntaxErrorFailsTheParse() {
        try {
            // The body section is named COMBO, where the parser expects BODY.
            new UhlParser().parse(new UhlTokenizer("HEADER\nname A;\nENDHEADER\nCOMBO\ny = a;\nENDCOMBO\n").getTokenList(),
                    new UhlObject(new UMLObject()));
            // Reached only if the parse returns without throwing.
            fail("parsed");
        } catch (IllegalStateException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("'BODY' expected"));
        }
    }

    @Test
    public void aVhdlUhlFunctionKeepsItsLessOrEqualComparison() throws Exception {
        UMLObject object = new UMLObject();
        object.setName("u1");
        // In VHDL, <= is also signal assignment; here it sits inside a function's if condition.
        UHLConstruct construct = new UhlParser().parse(new UhlTokenizer("HEADER\nname F;\nENDHEADER\nBODY\n"
                + "FUNCTION f ( x , z )\nif ( x <= z ) f = x ; else f = z ; endif\nENDFUNCTION\nENDBODY\n").getTokenList(),
                new UhlObject(object));
        UMLDocument document = new UMLDocument();
        UMLRootDiagram diagram = new UMLRootDiagram("D", new UMLGraphLayoutCache(), document);
        document.add(diagram);
        Uhl2VHDL gen = new Uhl2VHDL(new UhlDiagram(diagram, new ArrayList<String>(), new ArrayList<String>()));
        String vhdl = gen.functionConstruct2HDL(construct.getBodyConstruct().getFunctionsConstructs().get(0));
        // The comparison stays <=, while assignments to the function name become := variable
        // assignments.
        assertTrue(vhdl, vhdl.contains("begin if ( x_u1 <= z_u1 ) then f_u1:=x_u1;else f_u1:=z_u1; end if;"));
    }

    private static List<String> parse(String hdl, TokenManager.ParserFileType type) throws Exception {
        HDLProcessor processor = new HDLProcessor();
        // The HDL is parsed in the given language; the helper returns the processor's error list,
        // which the tests expect to be empty.
        processor.process(hdl, true, type);
        return processor.getErrors();
    }

    /** The asynchronous clear of a state chart, as HDLStateObjectGenerator passes it, gives a VHDL process that parses. */
    @Test
    public void vhdlAsynchronousClearIsInTheSensitivityList() throws Exception {
        VHDLDiagramGenerator gen = new VHDLDiagramGenerator(new UMLObjectDiagram("T", new UMLGraphLayoutCache()));
        // The arguments are the clock, the asynchronous clear, the clear body, three empty parts,
        // and the clocked body.
        String block = gen.getSynchronousBlock("clk", "rst", "y <= '0';\n", "", "", "", "y <= s;\n");
        // The clear signal sits beside the clock in the sensitivity list, so the clear takes
        // effect without a clock edge.
        assertTrue(block, block.startsWith("process (clk, rst)"));
        // The block is wrapped in a minimal entity and architecture that declare every signal it
        // uses, so the parser can check it.
        String hdl = "library IEEE;\nuse IEEE.STD_LOGIC_1164.ALL;\nentity T is\n"
                + "port (clk : in std_logic; rst : in std_logic; s : in std_logic; y : out std_logic );\n"
                + "end entity T;\narchitecture Behavioral of T is\nbegin\n" + block + "end architecture;\n";
        assertEquals(hdl, "[]", parse(hdl, TokenManager.ParserFileType.VHDL).toString());
    }

    /** The same asynchronous clear gives a Verilog always block whose body runs outside the clear. */
    @Test
    public void verilogAsynchronousClearClosesItsBranch() throws Exception {
        VerilogDiagramGenerator gen = new VerilogDiagramGenerator(new UMLObjectDiagram("T", new UMLGraphLayoutCache()));
        String block = gen.getSynchronousBlock("clk", "rst", "y <= 0;\n", "", "", "", "y <= s;\n");
        // With whitespace collapsed, the clear branch closes before "else begin" and the clocked
        // body follows inside it.
        assertTrue(block, block.replaceAll("\\s+", " ").contains("y <= 0; end else begin y <= s; end end"));
        // The block is wrapped in a module that declares the ports and y as a reg, so the parser
        // accepts the procedural assignments.
        String hdl = "module T(clk, rst, s, y);\ninput clk;\ninput rst;\ninput s;\noutput y;\nreg y;\n" + block + "endmodule\n";
        assertEquals(hdl, "[]", parse(hdl, TokenManager.ParserFileType.Verilog).toString());
    }
}
