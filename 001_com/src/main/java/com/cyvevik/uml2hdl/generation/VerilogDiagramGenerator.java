/*
 * Turns a UML object diagram into one Verilog module by supplying the Verilog syntax for the hooks
 * of HDLDiagramGenerator. getDiagramHDL stores the caller's error and warning lists, builds the
 * module header and declarations, and appends the inherited bodyHdl and localIdentHdl text, which
 * it reads but does not fill. objects2Hdl fills bodyHdl: state-chart objects go to
 * HDLStateObjectGenerator and other objects to HDLObjectGenerator. Document objects, HDL objects
 * and child object diagrams become instantiations. The remaining methods return small Verilog
 * fragments (if/else chains, case, always blocks, declarations, parameters) that the base class
 * and the object generators join together.
 */
package com.cyvevik.uml2hdl.generation;

import com.cyvevik.uml2hdl.generation.model.UhlToken;
import com.cyvevik.uml2hdl.model.UMLDiagram;
import com.cyvevik.uml2hdl.model.UMLExpression;
import com.cyvevik.uml2hdl.model.UMLTransitionGuard;
import com.cyvevik.uml2hdl.model.objects.DocumentObject;
import com.cyvevik.uml2hdl.model.objects.HDLObject;
import com.cyvevik.uml2hdl.model.objects.UMLObject;
import com.cyvevik.uml2hdl.model.objects.UMLObjectDiagram;
import com.cyvevik.uml2hdl.model.objects.ports.AbstractPort;
import com.cyvevik.uml2hdl.model.objects.ports.InputPort;
import com.cyvevik.uml2hdl.model.states.UMLStateDiagramObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Class which generates Verilog code from UML diagram.
 */
public class VerilogDiagramGenerator extends HDLDiagramGenerator
{

    public VerilogDiagramGenerator(UMLObjectDiagram umlDiag)
    {
        super(umlDiag);
    }

    @Override
    public String getDiagramHDL(List<String> generationErrors, List<String> generationWarnings)
    {
        // These fields are inherited and shared, so helper generators and base-class code that run
        // afterwards append their messages to the caller's own lists.
        this.generationWarnings = generationWarnings;
        this.generationErrors = generationErrors;
        String hdl = "";
        String hdrHdl = getHeaderHdl();
        // The module is always laid out as header and declarations first, then the body, then a
        // closing endmodule.
        hdl += hdrHdl + bodyHdl + "endmodule\n";
        // fixup runs once over the finished module text, so its rewrites also reach text produced
        // by the object generators.
        hdl = fixup(hdl);
        return hdl;
    }

    @Override
    protected void objects2Hdl()
    {
        for (UMLObject umlObj : umlDiagram.getUMLObjects())
        {
            // Each object gets its info block first, then either state-chart code or plain-object
            // code.
            bodyHdl += getObjectInfoBlock(umlObj);
            //	construct a generator for this object
            //	(it will be able to inspect the UML object
            //	and produce its corresponding hardware language representation)
            if (umlObj instanceof UMLStateDiagramObject)
            {
                HDLStateObjectGenerator scgen = new HDLStateObjectGenerator(
                        (UMLStateDiagramObject) umlObj, this,
                        generationErrors, generationWarnings);
                // The state chart's local identifiers are appended before its body, so they appear
                // ahead of the logic that uses them.
                bodyHdl += scgen.getStateChartLocalIdentHdl();
                bodyHdl += scgen.getStateChartBodyHDL();
            } else
            {
                HDLObjectGenerator objGen = new HDLObjectGenerator(this, umlObj);
                if (umlObj.getPreComment().length() > 0)
                {
                    // Every newline in the comment gets a fresh "//", so a multi-line comment
                    // stays commented. For example, "a\nb" becomes "//a\n//b\n".
                    bodyHdl += getCommentStartHDL() + umlObj.getPreComment().replace("\n", "\n" + getCommentStartHDL()) + "\n";
                }
                ArrayList<UhlToken> tokens = objGen.getBodyTokens();
                for (UhlToken token : tokens)
                {
                    // Each token is followed by a single space, so tokens never run together. Any
                    // line breaks come only from the token strings themselves.
                    bodyHdl += token.getString() + " ";
                }
                if (umlObj.getPostComment().length() > 0)
                {
                    bodyHdl += getCommentStartHDL() + umlObj.getPostComment().replace("\n", "\n" + getCommentStartHDL()) + "\n";
                }
            }
        }
        for (DocumentObject docObj : umlDiagram.getDocumentObjects())
        {
            // This calls the base-class version explicitly, so document objects use the inherited
            // instantiation code even though this class overrides one overload.
            bodyHdl += super.getInstantiationHDL(docObj);
        }
        for (HDLObject hdlObj : umlDiagram.getHDLObjects())
        {
            //	generate instantiation code for the HDL object
            bodyHdl += getInstantiationHDL(hdlObj);
        }
        for (UMLDiagram umlDiag : umlDiagram.getDirectChildDiagrams())
        {
            // Only child diagrams that are object diagrams are instantiated. Other child diagram
            // types add nothing here.
            if (umlDiag instanceof UMLObjectDiagram)
            {
                //	generate instantiation code for the subdiagram
                bodyHdl += getInstantiationHDL((UMLObjectDiagram) umlDiag);
            }
        }
    }

    @Override
    protected String getInstantiationHDL(String moduleName, String instName,
            ArrayList<String[]> list, ArrayList<String[]> params)
    {
        // The separator starts as a bare newline and becomes ",\n" after the first entry, so
        // commas fall only between entries. For example, params [[W,8]] and ports [[a,x],[b,y]]
        // give "\nmod #(\n.W(8)) inst( \n\n.a(x),\n.b(y));\n".
        String hdl = "\n" + moduleName + " ";
        String sep = "\n";
        // A null or empty parameter list leaves out the whole #( ) block. The port list is
        // iterated directly and must not be null.
        if (params != null && !params.isEmpty())
        {
            hdl += "#(";
            for (String param[] : params)
            {
                hdl += sep + "." + param[0] + "(" + param[1] + ")";
                sep = ",\n";
            }
            hdl += ") ";
        }
        hdl += instName + "( \n";
        sep = "\n";
        for (String port[] : list)
        {
            hdl += sep + "." + port[0] + "(" + port[1] + ")";
            sep = ",\n";
        }
        hdl += ");\n";
        return hdl;

    }

    private String getHeaderHdl()
    {
        String hdrHdl = "";
        // The module line is built first but prepended only at the end, after all the declarations
        // have been collected.
        String moduleHdr = "module " + umlDiagram.getName()
                + "(" + getDiagPortList() + ");\n";
        hdrHdl += getNamedConstantDeclarations();
        hdrHdl += getDiagInputDeclarations();
        hdrHdl += getDiagOutputDeclarations();
        hdrHdl += getDiagInOutDeclarations();
        hdrHdl += getObjectOutputDeclarations();
        hdrHdl += getObjectInputDeclarations();
        if (!localIdentHdl.isEmpty())
        {
            // getHdl pads its argument with spaces, so this heading line reads " // Local Variable
            // Declarations".
            hdrHdl += "\n" + getHdl("//") + "Local Variable Declarations\n";
            hdrHdl += localIdentHdl;
        }
        // Sub-diagram outputs and the assignments come after all the declarations, so every name
        // they use is already declared.
        hdrHdl += getSubDiagramOutputDeclarations();
        hdrHdl += getDiagOutputAssignments();
        hdrHdl += getObjectInputAssignments();
        hdrHdl = moduleHdr + hdrHdl;
        return hdrHdl;
    }

    @Override
    protected String fixup(String hdl)
    {
        // A literal written as 'b1 after a space becomes ~0. In Verilog ~0 takes all ones at the
        // width of its context, not a single set bit. A 'b1 not preceded by a space is left
        // unchanged.
        hdl = hdl.replace(" 'b1", " ~0");
        // isBooleanFlag is an inherited regular expression. Every match is removed from the module
        // text.
        hdl = hdl.replaceAll(isBooleanFlag, "");
        return hdl;
    }

    private UhlToken newUhlToken(String st)
    {
        UhlToken utkn = new UhlToken();
        utkn.setString(st);
        return utkn;
    }

    @Override
    protected ArrayList<UhlToken> getElse(ArrayList<UhlToken> elseList, Boolean elseEnable)
    {
        ArrayList<UhlToken> outList = new ArrayList<UhlToken>();
        // When the else is disabled or has no tokens, the tokens are copied unwrapped. Otherwise
        // they are enclosed in "else begin" ... "end". Either way a new list is returned and the
        // input is not modified.
        if (!elseEnable || elseList.isEmpty())
        {
            for (UhlToken tkn : elseList)
                outList.add(tkn);
            return outList;
        }
        outList.add(newUhlToken("else begin"));
        for (UhlToken tkn : elseList)
        {
            outList.add(tkn);
        }
        outList.add(newUhlToken("end"));
        return outList;
    }

    @Override
    protected ArrayList<UhlToken> getEndif(Boolean enable)
    {
        ArrayList<UhlToken> outList = new ArrayList<UhlToken>();
        if (enable)
        {
            // Only a Verilog comment token is emitted here. The closing "end" of the branch comes
            // from getIfConditional.
            outList.add(newUhlToken("// endif\n"));
        }
        return outList;
    }

    @Override
    protected ArrayList<UhlToken> getIfConditional(ArrayList<UhlToken> block,
            Boolean ifEmitted)
    {
        ArrayList<UhlToken> outList = new ArrayList<UhlToken>();
        // The block holds the condition tokens followed by the branch body. "begin" goes after the
        // first token at which the parenthesis depth is back to zero.
        outList.add(newUhlToken(ifEmitted ? "else if" : "if"));
        Boolean beginEmitted = false;
        /* count parens to avoid emitting begin in the middle of an expression */
        int parens = 0;
        for (UhlToken conditionToken : block)
        {
            String tkn = conditionToken.getString();
            outList.add(newUhlToken(tkn));
            for (int i = 0; i < tkn.length(); i++)
            {
                if (tkn.charAt(i) == '(')
                    parens++;
                else if (tkn.charAt(i) == ')')
                    parens--;
            }
            // Example: the tokens "(a", "&&", "b)", "x=1;" give depths 1, 1, 0, so "begin" follows
            // "b)" and "x=1;" lands inside the branch. A token with no parentheses at the start
            // closes the condition immediately.
            if (parens == 0 && !beginEmitted)
            {
                outList.add(newUhlToken("begin"));
                beginEmitted = true;
            }
        }
        outList.add(newUhlToken("end"));
        return outList;
    }

    @Override
    protected String getComboBlockStart(ArrayList<String> sensitivityList)
    {
        // Sensitivity list is not used for Verilog, as we use always @*
        return ("always @ * begin \n");
    }

    @Override
    protected String getComboBlockEnd()
    {
        return ("end \n");
    }

    @Override
    protected String getSynchronousBlock(String clock, String asyId, String asyHdl,
            String syncId, String syncHdl, String enableId, String bodyHdl)
    {
        // Example: clk, async rst and enable en with no sync reset give "always @ (posedge clk or
        // posedge rst) begin \nif (rst )  begin\n<asy>end else if (en) begin \n<body>end end  \n".
        // The async reset is edge-triggered and active high.
        String hdl = "always @ (posedge " + clock;
        if (!asyId.isEmpty())
        {
            hdl += " or posedge " + asyId;
        }
        hdl += ") begin \n";
        String ifphrase = "if ";
        if (!asyId.isEmpty())
        {
            hdl += "if ";
            hdl += "(" + asyId + " )  begin\n";
            hdl += asyHdl;
            ifphrase = "end else if ";
        }

        // Without a sync reset, an enable opens a guarded branch. With only an async reset, a
        // plain else opens the body branch. With neither, the body sits directly in the always
        // block.
        if (syncId.isEmpty())
        {
            if (!enableId.isEmpty())
            {
                hdl += ifphrase + "(" + enableId + ") begin \n";
                ifphrase = "end else if ";
            } else if (!asyId.isEmpty())
            {
                hdl += "end else begin\n";
            }
        } else
        {
            // This uses ifphrase. When an async reset is also present, the synchronous reset
            // chains as "end else if" and so closes the async branch.
            hdl += ifphrase + "(" + syncId + ") begin \n";
            hdl += syncHdl;
            if (enableId.isEmpty())
            {
                // With a sync reset, the body always goes in a branch after it: a plain else when
                // there is no enable, or an enable-guarded else-if.
                hdl += "end else begin\n";
            } else
            {
                hdl += "end else if (" + enableId + ") begin \n";
            }
        }
        hdl += bodyHdl;
        // This closes the branch opened for the body after a reset or the enable. The final "end"
        // closes the always block's own begin.
        if (!asyId.isEmpty() || !syncId.isEmpty() || !enableId.isEmpty())
        {
            hdl += "end ";
        }
        hdl += "end  \n";
        return hdl;
    }

    @Override
    protected String getIf(String condition)
    {
        // The string-level if helpers form a chain: getIf opens it, getElseIf and getElse each
        // close the previous branch with "end", and getEndIf closes the last one.
        condition = condition.trim();
        return "if( " + condition + " ) begin\n";
    }

    @Override
    protected String getElseIf(String condition)
    {
        condition = condition.trim();
        return "end else if( " + condition + " ) begin \n";
    }

    @Override
    protected String getElse()
    {
        return "end else begin\n";
    }

    @Override
    protected String getEndIf()
    {
        return "end\n";
    }

    /**
     * Opens a case statement on the given conditional.
     */
    @Override
    protected String getCaseStart(String conditional)
    {
        return "case (" + conditional + ")\n";
    }

    @Override
    protected String getCaseBranch(String index, String hdl)
    {
        // Each branch is wrapped in begin/end on one line, so a multi-statement hdl stays inside
        // its case item.
        return " " + index + " : begin " + hdl + " end\n";
    }

    @Override
    protected String getCaseEnd()
    {
        return "endcase\n";
    }

    @Override
    protected String getExpressionHDL(UMLExpression exp)
    {
        return exp.toVerilog();
    }

    @Override
    protected String getCommentStartHDL()
    {
        return "//";
    }

    @Override
    protected String getRangeOpenHDL()
    {
        return "[";
    }

    @Override
    protected String getRangeCloseHDL()
    {
        return "]";
    }

    @Override
    protected String getDiagInputDeclarationHDL(String name, String range1, String range2)
    {
        // range1 goes before the name and range2 after it. The trim removes trailing padding when
        // range2 is empty, but a double space remains inside when range1 is empty, e.g. "input
        // a;".
        return ("input " + range1 + " " + name + " " + range2).trim() + ";";
    }

    @Override
    protected String getDiagOutputDeclarationHDL(String name, String range1, String range2)
    {
        return ("output " + range1 + " " + name + " " + range2).trim() + ";";
    }

    @Override
    protected String getDiagInOutDeclarationHDL(String name, String range1, String range2)
    {
        return ("inout " + range1 + " " + name + " " + range2).trim() + ";";
    }

    @Override
    protected String getObjectUnAssignedInputsHDL(String name, String range1, String range2)
    {
        // The unassigned input is driven to high impedance ('bz), and a warning comment is left in
        // the output. This string is not trimmed and ends with its own newline.
        return ("wire " + range1 + " " + name
                + " " + range2 + " = 'bz; //WARNING UNASSIGNED INPUT!!\n");
    }

    @Override
    protected String getVarDeclarationHDL(String name, String range1, String range2)
    {
        return ("reg " + range1 + " " + name + " " + range2).trim() + ";";
    }

    protected String getWireDeclarationHDL(String name, String range1, String range2)
    {
        return ("wire " + range1 + " " + name + " " + range2).trim() + ";";
    }

    protected String getWireDeclarationHDL(InputPort inPort)
    {
        String[] widths = getPortWidths(inPort);
        // A link expression that is the default for this HDL type means nothing drives the input,
        // so the wire gets 'bz and a warning. Only the first width string is used.
        if (inPort.getLinkExpression().isDefault(getHDLType()))
        {
            return (" wire " + widths[0] + " " + inPort.getShortHardWareName())
                    + " = 'bz; //WARNING UNASSIGNED INPUT!!\n";
        } else
        {
            return (" wire " + widths[0] + " " + inPort.getShortHardWareName()) + ";";
        }
    }

    @Override
    protected String getObjectInputDeclarationHDL(InputPort inPort)
    {
        String[] widths = getPortWidths(inPort);
        return (" wire " + widths[0] + " " + inPort.getShortHardWareName()) + ";";
    }

    @Override
    protected String getObjectOutputDeclarationHDL(AbstractPort port)
    {
        String[] widths = getPortWidths(port);
        // Object outputs are declared reg because getAssignmentHDL writes them with <=, and
        // Verilog allows that only on variables. Sub-diagram outputs below are wires because the
        // instance drives them.
        return (" reg " + widths[0] + " " + port.getShortHardWareName()) + ";";
    }

    @Override
    protected String getSubDiagramOutputDeclarationHDL(AbstractPort port)
    {
        String[] widths = getPortWidths(port);
        return (" wire " + widths[0] + " " + port.getShortHardWareName()) + ";";
    }

    @Override
    protected String getObjectOutputListDeclarationHDL(String names)
    {
        return " reg " + names + ";";
    }

    @Override
    protected String getObjectInputAssignmentHDL(String longName, String shortName)
    {
        return ("assign " + longName + " = " + shortName + ";\n");
    }

    @Override
    protected String getObjectInputAssignmentHDL(AbstractPort port, UMLExpression exp)
    {
        // The warning is added only when the expression is the default for this HDL type.
        // Otherwise the line simply ends.
        String error = exp.isDefault(getHDLType()) ? " //WARNING UNASSIGNED INPUT!!\n" : ("\n");
        return ("assign " + port.getShortHardWareName() + " = "
                + exp.toVerilog() + " ;" + error);
    }

    @Override
    protected String getNamedConstantDeclarationHDL(String name, String value)
    {
        // Constants and named constants both become Verilog parameters, and the ranged forms
        // differ only by the width prefix.
        return "parameter " + name + " = " + value + ";";
    }

    @Override
    protected String getNamedConstantDeclarationHDL(String name, String value, String range)
    {
        return "parameter " + getRangeHDL(range) + " " + name + " = " + value + ";";
    }

    @Override
    protected String getConstantDeclarationHDL(String name, String value)
    {
        return "parameter " + name + " = " + value + ";";
    }

    @Override
    protected String getConstantDeclarationHDL(String name, String value, String range)
    {
        return "parameter " + getRangeHDL(range) + " " + name + " = " + value + ";";
    }

    @Override
    protected String getRangeHDL(String range)
    {
        // range is taken as a bit width and left for the Verilog tool to evaluate. For example,
        // "8" becomes "[8-1:0]".
        return "[" + range + "-1:0]";
    }

    @Override
    protected String getAssignmentHDL(AbstractPort port, UMLExpression exp)
    {
        // This is a non-blocking assignment to port.getName(), not the short hardware name used in
        // the declarations above.
        return port.getName() + " <= " + exp.toVerilog() + " ;\n ";
    }

    @Override
    protected String getHdl(UMLTransitionGuard guard)
    {
        String hdl = guard.getExpression().toVerilog();
        // Every occurrence of "_" plus the diagram name is removed, so names local to this module
        // lose their suffix. For example, "count_top" in diagram "top" becomes "count".
        hdl = hdl.replace("_" + umlDiagram.getName(), "");
        return hdl;
    }

    @Override
    protected String getHdl(UMLExpression exp)
    {
        String hdl = exp.toVerilog();
        hdl = hdl.replace("_" + umlDiagram.getName(), "");
        return hdl;
    }

    @Override
    protected String getHdl(String st)
    {
        // The padding keeps the fragment from fusing with the tokens on either side.
        return " " + st + " ";
    }

    @Override
    protected String getInstantiationExplicitHDL(String instanceName, String componentName,
            ArrayList<String[]> params, ArrayList<String[]> vars)
    {
        return "";
    }

    @Override
    protected String getInstantiationImplicitHDL(String instanceName, UMLObjectDiagram diag)
    {
        return "";
    }
}
