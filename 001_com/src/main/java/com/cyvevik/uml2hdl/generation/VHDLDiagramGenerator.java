/*
 * Turns a UML object diagram into the text of a VHDL entity and its architecture. objects2Hdl
 * walks the diagram's objects and routes each piece of generated text into one of three inherited
 * buffers: bodyHdl, localIdentHdl and functionHdl. It then instantiates document objects, HDL
 * objects and child diagrams, and cleans all three buffers. getDiagramHDL only joins text: it
 * wraps bodyHdl with a header built from libraries, generics, ports, signal declarations and the
 * local-identifier and function buffers, so those buffers must be filled first. The other methods
 * return VHDL spellings of single constructs (if/elsif, case, processes, declarations,
 * instantiations) as concatenated strings.
 */
package com.cyvevik.uml2hdl.generation;

import com.cyvevik.uml2hdl.generation.model.UhlToken;
import com.cyvevik.uml2hdl.model.Constant;
import com.cyvevik.uml2hdl.model.UMLDiagram;
import com.cyvevik.uml2hdl.model.UMLExpression;
import com.cyvevik.uml2hdl.model.UMLTransitionGuard;
import com.cyvevik.uml2hdl.model.objects.DocumentObject;
import com.cyvevik.uml2hdl.model.objects.HDLObject;
import com.cyvevik.uml2hdl.model.objects.Tag;
import com.cyvevik.uml2hdl.model.objects.UMLObject;
import com.cyvevik.uml2hdl.model.objects.UMLObjectDiagram;
import com.cyvevik.uml2hdl.model.objects.ports.AbstractPort;
import com.cyvevik.uml2hdl.model.objects.ports.InputPort;
import com.cyvevik.uml2hdl.model.objects.ports.OutputPort;
import com.cyvevik.uml2hdl.model.states.UMLStateDiagramObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A generator for the VHDL output.  This depends on the abstract
 * class HDLDiagramGenerator as the generator for the different
 * lists of UhlTokens.  It generates the current VHDL structure into
 * the bodyHdl and localIdentHdl.  These elements are combined
 * by the getDiagramHDL(...) method into the complete VHDL.
 */
public class VHDLDiagramGenerator extends HDLDiagramGenerator {


    /**
     * Constructor to initialize the parent diagram.
     *
     * @param umlDiag the diagram for which this generate the HDL
     */
    public VHDLDiagramGenerator(UMLObjectDiagram umlDiag) {
        super(umlDiag);

    }


    /**
     * Return the HDL corresponding to the diagram of the object.  The header
     * and the generated body are combined to form the complete entity.
     *
     * @param generationErrors   List of generation errors collected while generating
     *                           code for the diagram
     * @param generationWarnings List of generation warnings collected while generating
     *                           code for the diagram
     * @return HDL corresponding to the diagram object
     */
    public String getDiagramHDL(List<String> generationErrors, List<String> generationWarnings) {
        // Stored in the same fields that objects2Hdl passes to each state-diagram generator.
        this.generationWarnings = generationWarnings;
        this.generationErrors = generationErrors;
        // The header already ends with "begin" and the diagram output assignments, so the body
        // follows them directly and the architecture is closed here.
        return getHeaderHdl() + bodyHdl + "end architecture;\n";
    }


    /**
     * The header HDL.  Declaration of the parameters, Inputs, Outputs, local
     * identifiers, function definitions, etc.
     *
     * @return The declaration part of the HDL for this diagram .
     */
    private String getHeaderHdl() {
        // Libraries and entity name
        String hdrHdl = "";
        hdrHdl += "library IEEE;\n";
        hdrHdl += "use IEEE.STD_LOGIC_1164.ALL;\n";
        hdrHdl += "use IEEE.NUMERIC_STD.ALL;\n";

        hdrHdl += "entity " + umlDiagram.getName() + " is\n";

        // Constants
        String genericHdl = getNamedConstantDeclarations();
        // The generic clause is emitted only when at least one named constant exists. The final
        // semicolon is removed before " );" closes the list, e.g. "N : integer := 4;" becomes
        // "generic (N : integer := 4 );".
        if (!genericHdl.isEmpty()) {
            hdrHdl += "generic (" + removeTrailingSemi(genericHdl) + " );\n";
        }

        // Inputs, Outputs, etc.
        String portHdl = getDiagInputDeclarations();
        // Inputs, outputs and inouts are joined, in that order, into a single port clause, which
        // is omitted when the diagram has no ports.
        portHdl += getDiagOutputDeclarations();
        portHdl += getDiagInOutDeclarations();
        if (!portHdl.isEmpty()) {
            hdrHdl += "port (" + removeTrailingSemi(portHdl) + " );\n";
        }

        // Architecture HDL
        hdrHdl += "end entity " + umlDiagram.getName() + ";\n";
        // Every internal signal must be declared between this line and "begin", so object outputs,
        // object inputs and sub-diagram outputs are declared here.
        hdrHdl += "architecture Behavioral of " + umlDiagram.getName() + " is\n";

        // Intermediate name assignment declarations
        hdrHdl += getObjectOutputDeclarations();
        hdrHdl += getObjectInputDeclarations();
        hdrHdl += getSubDiagramOutputDeclarations();

        if (!localIdentHdl.isEmpty()) {
            // getHdl("//") maps to " -- ", so the heading becomes a VHDL comment line such as " --
            // Local Variable Declarations".
            hdrHdl += "\n" + getHdl("//") + "Local Variable Declarations\n";
            hdrHdl += localIdentHdl;
        }

        if (!functionHdl.isEmpty()) {
            hdrHdl += "\n" + getHdl("//") + "Function Declarations\n";
            hdrHdl += functionHdl;
        }

        // "begin" ends the declarative part; the diagram output assignments become the first
        // concurrent statements, ahead of the body appended by getDiagramHDL.
        hdrHdl += "begin\n";
        hdrHdl += getDiagOutputAssignments();

        return hdrHdl;
    }



    /**
     * Fills bodyHdl, localIdentHdl and functionHdl for the whole diagram. Each UML object gets an
     * info block first. A state diagram is then handed entirely to HDLStateObjectGenerator. Any
     * other object gets its comments and input assignments, and its body tokens are routed into
     * the three buffers. Instantiations of document objects, HDL objects and child object diagrams
     * are then appended to the body. The text fixups run last, once every buffer is complete.
     */
    protected void objects2Hdl() {
        for (UMLObject umlObj : umlDiagram.getUMLObjects()) {
            // The routing flags are reset for each object, so every object starts in body mode
            // whatever the previous object ended in.
            Boolean inBody = true;
            Boolean inFunction = false;
            Boolean inIdents = false;
            bodyHdl += getObjectInfoBlock(umlObj);

            // Specific Derived Class
            // State Diagram
            if (umlObj instanceof UMLStateDiagramObject) {
                // The state generator supplies both declarations and body, and "continue" skips
                // the comment, input-assignment and token-routing steps below.
                HDLStateObjectGenerator scgen = new HDLStateObjectGenerator((UMLStateDiagramObject) umlObj, this, generationErrors, generationWarnings);
                localIdentHdl += scgen.getStateChartLocalIdentHdl();
                bodyHdl += scgen.getStateChartBodyHDL();
                continue;
            }

            // All other objects
            HDLObjectGenerator objGen = new HDLObjectGenerator(this, umlObj);


            if (umlObj.getPreComment().length() > 0) {
                // Each line of a multi-line comment gets its own prefix: "a\nb" becomes
                // "--a\n--b\n".
                bodyHdl += getCommentStartHDL() + umlObj.getPreComment().replace("\n","\n"+getCommentStartHDL())+ "\n";
            }

            // Generate the Input Assignments to be added to the logic
            // block before any local identifiers, if they are declared.
            // Unattached Inputs will get a warning
            // and will be replaced by don't care values.
            String inhdl = "";
            for (InputPort inport : umlObj.getInputs()) {
                // Only declared inputs get an assignment here. A default link expression becomes a
                // don't-care value with a warning comment (see getObjectInputAssignmentHDL).
                if (isDeclared(inport)) {
                    inhdl += getObjectInputAssignmentHDL(inport, inport.getLinkExpression());
                }
            }
            if (!inhdl.isEmpty()) {
                bodyHdl += "-- Object Input Assignments\n " + inhdl;
            }

            // Get the generated HDL as a set of tokens.  These tokens may
            // be generated either in the function part, identifier part or
            // the body part.  They are put in appropriate places in the
            // generation HDL string buffers by means of the inFunction and
            // inIdents flags.  These flags are reset every time a new
            // identifier declaration or function is found.
            ArrayList<UhlToken> tokens = objGen.getBodyTokens();
            Boolean instantiation = true;
            String priorTkn = "";
            Boolean endingFunction = false;
            for (UhlToken token : tokens) {
                // Trimming makes keyword matching independent of surrounding spaces; every routed
                // token is re-emitted followed by one space.
                String tkn = token.getString().trim();

                // Tokens that start a function or a declaration
                if (tkn.equalsIgnoreCase("function")) {
                    inIdents = false;
                    inBody = false;
                    inFunction = true;
                } else if (tkn.equalsIgnoreCase("signal")
                        || tkn.equalsIgnoreCase("shared variable")
                        || tkn.equalsIgnoreCase("constant")
                        || tkn.equalsIgnoreCase("type")) {
                    // Declaration keywords send the following tokens to localIdentHdl; "shared
                    // variable" is compared as one token.
                    inIdents = true;
                    inBody = false;
                    inFunction = false;
                }

                // Routing : a function ends at endfunction, a declaration
                // ends at the first token containing a semicolon
                if (inBody) {
                    bodyHdl += tkn + " ";
                } else if (inFunction) {
                    functionHdl += tkn + " ";
                    // "end function <name> ;" is not merged by the tokenizer and ends at its semicolon.
                    if (tkn.equalsIgnoreCase("function") && priorTkn.equalsIgnoreCase("end")) {
                        endingFunction = true;
                    }
                    // A merged "endfunction" token ends the function at once; fixup later rewrites
                    // it to "end function;".
                    if (tkn.equalsIgnoreCase("endfunction") || (endingFunction && tkn.contains(";"))) {
                        inIdents = false;
                        inBody = true;
                        inFunction = false;
                        endingFunction = false;
                    }
                } else if (inIdents) {
                    localIdentHdl += tkn + " ";
                    // A declaration ends at the first token containing ";". For example, "constant
                    // W : integer := 8;" goes wholly to localIdentHdl, and the next token goes
                    // back to the body.
                    if (tkn.contains(";")) {
                        inIdents = false;
                        inBody = true;
                        inFunction = false;
                    }
                }
                // priorTkn is updated for every token, whichever buffer received it, so the "end
                // function" pair is detected across buffers too.
                priorTkn = tkn;
            }

            if (umlObj.getPostComment().length() > 0) {
                bodyHdl += getCommentStartHDL() + umlObj.getPostComment().replace("\n","\n"+getCommentStartHDL())+ "\n";
            }


        }

        // Diagram Objects
        for (DocumentObject docObj : umlDiagram.getDocumentObjects()) {
            // These instantiations are placed after all UML objects, in this order: document
            // objects, HDL objects, then direct child diagrams.
            bodyHdl += super.getInstantiationHDL(docObj);
        }

        for (HDLObject hdlObj : umlDiagram.getHDLObjects()) {
            bodyHdl += getInstantiationHDL(hdlObj);
        }

        for (UMLDiagram umlDiag : umlDiagram.getDirectChildDiagrams()) {
            // Only child diagrams that are UMLObjectDiagram instances are instantiated; other
            // diagram kinds add nothing.
            if (umlDiag instanceof UMLObjectDiagram) {
                bodyHdl += getInstantiationHDL((UMLObjectDiagram) umlDiag);
            }

        }

        // The text fixups run on each finished buffer; bodyFixup is applied to the body alone,
        // after fixup.
        localIdentHdl = fixup(localIdentHdl);
        functionHdl = fixup(functionHdl);
        bodyHdl = fixup(bodyHdl);
        bodyHdl = bodyFixup(bodyHdl);
    }

    private UhlToken newUhlToken(String st) {
        UhlToken utkn = new UhlToken();
        utkn.setString(st);
        return utkn;
    }



    /**
     * Returns a new list. The tokens are prefixed with "else" only when elseEnable is true and the
     * list is non-empty; otherwise they are copied unchanged, so an empty input gives an empty
     * output.
     */
    protected ArrayList<UhlToken> getElse(ArrayList<UhlToken> elseList, Boolean elseEnable) {
        ArrayList<UhlToken> outList = new ArrayList<UhlToken>();
        if (elseEnable && !elseList.isEmpty()) {
            outList.add(newUhlToken("else"));
            Iterator<UhlToken> elseIt = elseList.iterator();
            while (elseIt.hasNext()) {
                outList.add(elseIt.next());
            }
        } else {
            Iterator<UhlToken> elseIt = elseList.iterator();
            while (elseIt.hasNext()) {
                outList.add(elseIt.next());
            }
        }
        return outList;
    }

    /**
     * Add a string to the local identifier string.
     *
     * @param hdl to be added.
     */
    protected void add2localIdentHdl(String hdl) {
        localIdentHdl += hdl + " \n";
    }



    /**
     * Returns an empty list when enable is false, so the caller can append the result
     * unconditionally.
     */
    protected ArrayList<UhlToken> getEndif(Boolean enable) {
        ArrayList<UhlToken> outList = new ArrayList<UhlToken>();
        if (enable) {
            outList.add(newUhlToken("end if;\n"));
        }
        return outList;
    }


    /**
     * Starts with "elsif" when an if has already been emitted, otherwise with "if". Each condition
     * token is then copied into a new token with the same string; no "then" is added here.
     */
    protected ArrayList<UhlToken> getIfConditional(ArrayList<UhlToken> block, Boolean ifEmitted) {
        ArrayList<UhlToken> outList = new ArrayList<UhlToken>();
        Boolean inCondition=true;
        int parens=0;
        outList.add(newUhlToken(ifEmitted?"elsif":"if"));
        Iterator<UhlToken> conditionIt = block.iterator();
        while (conditionIt.hasNext()) {
            UhlToken utkn = conditionIt.next();
            String tkn = utkn.getString();
            if(tkn.contains("(")){
                parens++;
            }else if (tkn.contains(")")){
                parens--;
            }
            outList.add(newUhlToken(tkn));

        }
        return outList;
    }

    /**
     * An empty sensitivity list gets "dummy" added to the caller's own list. ["a","b"] yields
     * "process (a, b) begin \n".
     */
    protected String getComboBlockStart(ArrayList<String> sensitivityList){
        if(sensitivityList.isEmpty()){
            // Make sure at least one member is in the sensitivity list.
            sensitivityList.add("dummy");
        }
        String hdl = "process (";
        String sep = "";
        for(String sl: sensitivityList){
            hdl+= sep+sl;
            sep=", ";
        }
        hdl+=") begin \n";
        return hdl;
    }

    protected String getComboBlockEnd(){
        return"end process;\n";
    }


    /**
     * Builds a clocked process. The bodyHdl parameter shadows the field, so the argument is
     * inserted, not the diagram body. For clock "clk", asyId "rst", empty syncId and enableId
     * "en", the result is "process (clk, rst) begin if (rst ='1') then <asyHdl> elsif
     * rising_edge(clk) then if (en ='1') then <body> end if; end if; end process;".
     */
    protected String getSynchronousBlock(String clock,String asyId,String asyHdl, String syncId, String syncHdl, String enableId,String bodyHdl){
        // asyId is appended to the sensitivity list, and asyHdl is
        // emitted as the reset branch body.
        String hdl = "process (" + clock;
        if (!asyId.isEmpty()) hdl += ", " + asyId;
        hdl += ") begin \n";

        hdl += "if ";
        if(!asyId.isEmpty()){
            hdl +=  "(" + asyId + " ='1') then \n" ;
            hdl+= asyHdl;
            hdl += "elsif " ;
        }

        hdl +=  "rising_edge(" + clock + ") then \n";

        // With a synchronous reset, its branch comes first. The body then follows under "else"
        // when there is no enable, or under "elsif" on the enable.
        if (syncId.isEmpty()) {
            if (!enableId.isEmpty())
                hdl +=  "if (" + enableId + " ='1') then \n" ;
        } else {
            hdl +=  "if (" + syncId + " ='1') then \n" ;
            hdl +=  syncHdl;
            if (enableId.isEmpty()) {
                hdl +=  "else \n" ;
            } else {
                hdl +=  "elsif (" + enableId + " ='1') then \n" ;
            }
        }

        hdl += bodyHdl;


        // This inner "end if" closes the reset/enable if, which is opened only when syncId or
        // enableId is non-empty; the outer one closes the clock if.
        if (!syncId.isEmpty() || !enableId.isEmpty()) {
            hdl +=  "end if;\n"  ;
        }

        hdl += "end if; \n";
        hdl += "end process;\n";
        return hdl;
    }

    /**
     * The condition is trimmed and wrapped: " a " gives "if( a ) then \n".
     */
    protected String getIf(String condition) {
        condition = condition.trim();
        return "if( " + condition + " ) then \n";
    }

    protected String getElseIf(String condition) {
        condition = condition.trim();
        return "elsif( " + condition + " ) then \n";
    }

    protected String getElse() {
        return "else \n";
    }

    protected String getEndIf() {
        return "end if;\n";
    }

    /**
     * Used with getCaseBranch and getCaseEnd, which supply the branches and the closing line.
     */
    protected String getCaseStart(String conditional) {
        return "case (" + conditional + ") is \n";
    }

    /**
     * getCaseBranch("S0", "x <= '1';") gives " when S0 => x <= '1'; \n".
     */
    protected String getCaseBranch(String index, String hdl) {
        return " when " + index + " => " + hdl + " \n";
    }

    protected String getCaseEnd() {
        return "end case;\n";
    }


    /**
     * Single-bit object outputs are declared std_logic, so aggregate assignments to them are
     * rewritten as bit literals: "q <= (OTHERS => '0');" becomes "q <= '0';". The match is
     * case-sensitive on OTHERS, the spelling getHdl(String) emits for 'b0 and 'b1 tokens.
     */
    private String bodyFixup(String hdl){

        // Single bit object outputs are std_logic, so an assignment
        // of an aggregate (OTHERS => 'x') is replaced by the bit literal.
        for(AbstractPort port:getObjectOutputs()){
            if((port.getWidth()==1)) {
                String name = port.getShortHardWareName();
                String regex = name+"\\s*<=\\s*\\(\\s*OTHERS\\s*=>\\s*'(\\d)'\\s*\\)\\s*;";
                Pattern p = Pattern.compile(regex);
                Matcher m = p.matcher(hdl);
                hdl=m.replaceAll(name+" <= '$1';");
            }
            // Collapses a doubled "='1'" test (as in "x ='1' ='1'") into a single one.
            hdl = hdl.replaceAll("='1'\\s*='1'", "='1'");
        }
        return hdl;
    }

    /**
     * Expands tokens the tokenizer merged, e.g. "endif" into "end if; " and "sharedvariable" into
     * "shared variable". "endarchitecture" is removed because getDiagramHDL appends its own "end
     * architecture;". The last three replacements close up spacing before apostrophes and after
     * the B of bit-string literals, so ":= B \"0101\"" becomes ":= B\"0101\"".
     */
    protected String fixup(String hdl) {
        hdl = hdl.replace("endfunction", "end function;");
        hdl = hdl.replace("endcase", "end case ");
        hdl = hdl.replace("endif", "end if; ");
        hdl = hdl.replace("endprocess", "end process; ");
        hdl = hdl.replace("sharedvariable", "shared variable");
        hdl = hdl.replace("endarchitecture", "");
        hdl = hdl.replace(":= B ", ":= B");
        hdl = hdl.replace(" '", "'");
        hdl = hdl.replace("B \"", "B\"");

        // Remove the flags that indicate that an object
        // is Boolean.
        hdl = hdl.replaceAll(isBooleanFlag, "");
        return hdl;
    }


    protected String getExpressionHDL(UMLExpression exp) {
        return exp.toVHDL();
    }

    protected String getCommentStartHDL() {
        return "--";
    }

    protected String getRangeOpenHDL() {
        return "(";
    }

    protected String getRangeCloseHDL() {
        return ")";
    }



    /**
     * An empty range1 gives std_logic, anything else gives unsigned followed by the range.
     * ("a","in","","") yields "a : in std_logic;", with trim dropping the space before ";".
     * ("d","in","(8-1 downto 0 )","") yields "d : in unsigned (8-1 downto 0 );".
     */
    private String getVHDLPortDeclaration(String name, String type, String range1, String range2) {
        String sigType = range1.isEmpty() ? "std_logic " : "unsigned " ;
        return (name + " : " + type + " "+sigType + range1).trim() + ";";
    }


    protected String getDiagInputDeclarationHDL(String name, String range1, String range2) {
        return getVHDLPortDeclaration(name, "in", range1, range2);
    }

    protected String getDiagOutputDeclarationHDL(String name, String range1, String range2) {
        return getVHDLPortDeclaration(name, "out", range1, range2);
    }

    protected String getDiagInOutDeclarationHDL(String name, String range1, String range2) {
        return getVHDLPortDeclaration(name, "inout", range1, range2);
    }



    /**
     * Generic integer form with an optional default: ("N","4") yields "N : integer := 4;", and
     * ("N","") yields "N : integer;".
     */
    protected String getNamedConstantDeclarationHDL(String name, String value) {
        String valueSt = value.isEmpty() ? "" : " := " + value;
        return name + " : integer" + valueSt + ";";
    }

    /**
     * ("K","3","4") yields "K : unsigned(4-1 downto 0 ) := to_unsigned(3,4);".
     */
    protected String getNamedConstantDeclarationHDL(String name, String value, String range) {
        String valueSt = value.isEmpty() ? "" : " := to_unsigned(" + value + "," + range + ")";
        return name + " : unsigned" + getRangeHDL(range) + valueSt + ";";
    }


    /**
     * Architecture-level form of the integer constant, with a leading "constant" and no generic
     * list around it.
     */
    @Override
    protected String getConstantDeclarationHDL(String name, String value) {
        String valueSt = value.isEmpty() ? "" : " := " + value;
        return " constant " + name + " : integer" + valueSt + ";";
    }

    /**
     * With a value, ("K","3","4") gives " constant K : unsigned(4-1 downto 0 ) := to_unsigned(3, 4
     * );"; without one, the initializer is left out.
     */
    @Override
    protected String getConstantDeclarationHDL(String name, String value, String range) {
        if (value.isEmpty()) {
            return " constant " + name + " : unsigned" + getRangeHDL(range) + ";";
        }
        return " constant " + name + " : unsigned" + getRangeHDL(range) + " := to_unsigned(" + value + ", " + range + " );";
    }


    /**
     * Returns a plain signal declaration, std_logic or unsigned plus range1, with no initial value
     * in the returned text.
     */
    @Override
    protected String getObjectUnAssignedInputsHDL(String name, String range1, String range2) {
        String exp = range1.isEmpty() ? " := 'X';" : " := (others =>'X');";
        String type = range1.isEmpty() ? "std_logic " : "unsigned " ;
        return "signal " + name + " : " + type + " " + range1 + ";\n";
    }

    /**
     * Variables are emitted as VHDL signals, typed the same way as ports.
     */
    @Override
    protected String getVarDeclarationHDL(String name, String range1, String range2) {
        String sigType = range1.isEmpty() ? "std_logic " : "unsigned " ;
        return "signal " + name + " : " + sigType + range1 + ";";
    }

    /**
     * Wires and variables share one VHDL form.
     */
    protected String getWireDeclarationHDL(String name, String range1, String range2) {
        return getVarDeclarationHDL(name, range1, range2);
    }



    /**
     * Only the first width string from getPortWidths is used, as the range text.
     */
    @Override
    protected String getObjectInputDeclarationHDL(InputPort inPort) {
        String[] widths = getPortWidths(inPort);
        return getVarDeclarationHDL(inPort.getShortHardWareName(), widths[0],"");
    }


    /**
     * The type is chosen from the port's first width string, while the range text comes from
     * getPortWidths.
     */
    @Override
    protected String getObjectOutputDeclarationHDL(AbstractPort outPort) {
        String[] widths = getPortWidths(outPort);
        String sigType = outPort.getWidthsStrings().get(0).isEmpty() ? "std_logic " : "unsigned ";
        return "signal " + outPort.getShortHardWareName() + " : " + sigType + widths[0]  + ";";
    }

    /**
     * The std_logic or unsigned choice depends on whether the first width from getPortWidths is
     * empty.
     */
    protected String getSubDiagramOutputDeclarationHDL(AbstractPort outPort) {
        String[] widths = getPortWidths(outPort);
        String sigType = widths[0].isEmpty() ? "std_logic " : "unsigned ";
        // Outputs of objects in this diagram are referenced by their short name (see UMLExpression).
        String name = outPort.getParentUMLObject().getParentUMLObjectDiagram() == umlDiagram ? outPort.getShortHardWareName() : outPort.getHardWareName();
        // A port whose object belongs to another diagram is declared under its full hardware name.
        return "signal " + name + " : " + sigType +widths[0]+ ";";
    }

    /**
     * Every name in the given text is declared std_logic in one statement.
     */
    protected String getObjectOutputListDeclarationHDL(String names) {
        return "signal " + names + " : " + "std_logic;\n";
    }



    protected String getObjectInputAssignmentHDL(String longName, String shortName) {
        return longName + " <= " + shortName + ";\n";
    }

    /**
     * Return the VHDL range for a width, in the form (width-1 downto 0 ).
     *
     * @param range width to be converted to a VHDL range
     * @return VHDL equivalent
     */
    protected String getRangeHDL(String range) {
        // The width is left as text for VHDL to evaluate: "8" gives "(8-1 downto 0 )", and "WIDTH"
        // gives "(WIDTH-1 downto 0 )".
        return  "(" + range + "-1 downto 0 )";
    }




    protected String getAssignmentHDL(AbstractPort port, UMLExpression exp) {
        return port.getShortHardWareName() + " <= " + exp.toVHDL() + " ;\n ";
    }

    protected String getObjectInputAssignmentHDL(AbstractPort port, UMLExpression exp) {
        String hdl = port.getShortHardWareName();
        // A default link expression means the input is unconnected, so it is driven with 'X' (or
        // all-'X' for a vector) and tagged with a warning comment.
        if (exp.isDefault(getHDLType())) {
            String[] widths = getPortWidths(port);
            hdl += widths[0].isEmpty() ? " <= 'X';" : " <= (others =>'X');";
            return hdl + " -- WARNING UNASSIGNED INPUT \n";
        } else {
            return hdl + " <= " + exp.toVHDL() + " ;\n ";
        }
    }


    /**
     * Turns a guard into a bit test and strips every "_<diagram name>" suffix. In diagram "ctl",
     * "go_ctl" becomes "go ='1'".
     */
    protected String getHdl(UMLTransitionGuard guard) {
        String hdl = guard.getExpression().toVHDL();
        hdl = hdl + " ='1'";
        hdl = hdl.replace("_" + umlDiagram.getName(), "");
        return hdl;
    }


    protected String getHdl(UMLExpression exp) {
        String hdl = exp.toVHDL();
        hdl = hdl.trim();
        return hdl;
    }

    protected String getInstantiationExplicitHDL(String instanceName,
                                               String componentName,
                                               ArrayList<String[]> params,
                                               ArrayList<String[]> vars) {
        return "";
    }


    /**
     * Builds a positional port list for an instance of diag from that diagram's own input and
     * output declarations. Names are copied until ":" and resumed after ";" or a newline, so types
     * and ranges are dropped. "a : in std_logic;b : out unsigned (8-1 downto 0 );" yields "a, b",
     * giving "u1 :ctl( a, b );". The order matches the entity because both come from the same
     * declaration methods.
     */
    protected String getInstantiationImplicitHDL(String instanceName, UMLObjectDiagram diag) {
        String hdl = "";

        // The port names are those of the instantiated diagram.
        VHDLDiagramGenerator instantiated = new VHDLDiagramGenerator(diag);
        String portHdl = instantiated.getDiagInputDeclarations();
        portHdl += instantiated.getDiagOutputDeclarations();
        String decHdl = "";
        Boolean pass = true;
        for (int i = 0; i < portHdl.length(); i++) {
            char ch = portHdl.charAt(i);
            if (pass && (Character.isLetterOrDigit(ch) || (ch == '_') || (ch == ' '))) {
                decHdl += Character.toString(ch);
            } else if (ch == ':') {
                decHdl += Character.toString(' ');
                pass = false;
            } else if (ch == ';' || ch == '\n') {
                decHdl += Character.toString(' ');
                pass = true;
            } else if (ch == ',') {
                decHdl += Character.toString(' ');
            } else if (ch == '-') {
                // a "--" heading comment runs to the end of its line
                pass = false;
            }

        }
        // Spaces are collapsed, and a single space is appended so each name ends with a separator:
        // "a b " becomes "a, b, ". A diagram with no ports gives ", ", which the substring below
        // reduces to "".
        decHdl = decHdl.replaceAll("\\s+", " ").trim() + " ";
        decHdl = decHdl.replaceAll(" ", ", ");
        // Removes the trailing ", " left by the join.
        decHdl = decHdl.substring(0, decHdl.length() - 2);

        hdl = " " + instanceName + " :" + diag.getName() + "( " + decHdl + " );\n";

        return hdl;
    }


    /**
     * Maps one operator or literal token to VHDL; the first test that matches wins, so the order
     * matters. "==" and "<=" are checked before "=" because both contain it, and "1'b1" is checked
     * before "'b1". An "8'b0" token becomes " (OTHERS =>'0') ", which bodyFixup can later reduce
     * for single-bit outputs. Unmatched tokens are returned padded with spaces.
     */
    protected String getHdl(String st) {
        if (st.contains("=="))
            return " = ";
        if (st.contains("!="))
            return " /= ";
        if (st.contains("<="))
            return " <= ";
        if (st.contains(">="))
            return " >= ";
        if (st.contains("="))
            return " := ";
        if (st.contains("||"))
            return " or ";
        if (st.contains("&&"))
            return " and ";
        if (st.contains("//"))
            return " -- ";
        if (st.contains("["))
            return " (";
        if (st.contains("]"))
            return " ) ";
        if(st.contains("1'b1")) return " '1' ";
        if(st.contains("1'b0")) return " '0' ";
        if(st.contains("'b0")) return " (OTHERS =>'0') ";
        if(st.contains("'b1")) return " (OTHERS =>'1') ";
        if (st.contains("default"))
            return " others ";

        return " " + st + " ";
    }



    /**
     * Named-association instantiation: each entry is {formal, actual}. A null or empty params list
     * omits the generic map. ("adder","u1",[["a","x"]],null) yields " u1 : entity work.adder port
     * map( \na => x );".
     */
    protected String getInstantiationHDL(String moduleName, String instName, ArrayList<String[]> list, ArrayList<String[]> params) {
        String hdl = " " + instName + " : entity work." + moduleName;

        String sep = "\n";

        if (params != null && !params.isEmpty()) {
            hdl += " generic map( \n";
            for (String[] param : params) {
                hdl += sep + param[0] + " => " + param[1] + " ";
                sep = ",\n";
            }
            hdl += ")\n";
        }

        hdl += " port map( \n";
        sep = "\n";
        for (String[] port : list) {
            hdl += sep + port[0] + " => " + port[1] + " ";
            sep = ",\n";
        }
        hdl += ");\n";
        return hdl;
    }


    /**
     * Instantiates an object as entity work.<name> with the instance name "<name>_inst". Only tags
     * whose value is a Constant, other than a tag named UNASSIGNED (matched in any case), become
     * generic map entries. Inputs connect to their link expressions in VHDL; outputs connect to
     * their full hardware names.
     */
    protected String getInstantiationHDL2(UMLObject obj) {
        String hdl = " " + obj.getName() + "_inst " + " : entity work." + obj.getName();

        String sep = "\n";
        String paramStr = "";
        for (Tag tag : obj.getTags()) {
            String tagStr = tag.getName();
            Object valObj = tag.getValue();
            if (valObj instanceof Constant && !tagStr.equalsIgnoreCase("UNASSIGNED")) {
                String tagValue = ((Constant) tag.getValue()).getValue();
                paramStr += sep + tagStr + " => " + tagValue + " ";
                sep = ",\n";
            }
        }

        if (!paramStr.isEmpty()) {
            hdl += " generic map( \n" + paramStr + ")\n";
        }


        hdl += " port map( \n";
        sep = "\n";
        for (InputPort inport : obj.getInputs()) {
            hdl += sep + inport.getShortHardWareName() + " => " + inport.getLinkExpression().toVHDL() + " ";
            sep = ",\n";
        }

        for (OutputPort outport : obj.getOutputs()) {
            hdl += sep + outport.getShortHardWareName() + " => " + outport.getHardWareName() + " ";
            sep = ",\n";
        }

        hdl += ");\n";


        return hdl;
    }


}
