package com.cyvevik.uml2hdl.generation;

import com.cyvevik.uml2hdl.FileType;
import com.cyvevik.uml2hdl.generation.model.UhlToken;
import com.cyvevik.uml2hdl.model.Alias;
import com.cyvevik.uml2hdl.model.Constant;
import com.cyvevik.uml2hdl.model.UMLDiagram;
import com.cyvevik.uml2hdl.model.UMLExpression;
import com.cyvevik.uml2hdl.model.UMLTransitionGuard;
import com.cyvevik.uml2hdl.model.objects.DocumentObject;
import com.cyvevik.uml2hdl.model.objects.HDLClass;
import com.cyvevik.uml2hdl.model.objects.HDLObject;
import com.cyvevik.uml2hdl.model.objects.Tag;
import com.cyvevik.uml2hdl.model.objects.UMLObject;
import com.cyvevik.uml2hdl.model.objects.UMLObjectDiagram;
import com.cyvevik.uml2hdl.model.objects.ports.AbstractPort;
import com.cyvevik.uml2hdl.model.objects.ports.InOutPad;
import com.cyvevik.uml2hdl.model.objects.ports.InputPad;
import com.cyvevik.uml2hdl.model.objects.ports.InputPort;
import com.cyvevik.uml2hdl.model.objects.ports.OutputPad;
import com.cyvevik.uml2hdl.model.objects.ports.OutputPort;
import com.cyvevik.uml2hdl.model.states.UMLStateDiagramObject;
import com.cyvevik.uml2hdl.util.ConcurrentHashSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Abstract class that is responsible for converting UMLObjectDiagrams into HDL
 */
abstract class HDLDiagramGenerator {

    /**
     * UMLObjectDiagram parent object
     */
    UMLObjectDiagram umlDiagram;

    /**
     * List of objects in the diagram
     */
    ArrayList<UMLObject> umlObjects = new ArrayList<UMLObject>();

    /**
     * Collection of warnings generated during generation
     */
    protected List<String> generationWarnings;
    /**
     * Collection of errors generated during generation
     */
    protected List<String> generationErrors;

    /**
     * Stores the entire diagram's HDL.
     */
    String bodyHdl = "";

    /**
     * Stores the declaration of local variables.
     */
    String localIdentHdl = "";

    /**
     * Stores all function declarations and function bodies.
     */
    String functionHdl = "";

    /**
     * Marker appended to the HDL of boolean link expressions so that they
     * can be recognized later.
     */
    String isBooleanFlag = "@isBoo";

    /**
     * Constructor.
     *
     * @param umlDiag UMLDiagram Object
     */
    protected HDLDiagramGenerator(final UMLObjectDiagram umlDiag) {

        umlDiagram = umlDiag;
        // The list returned by the diagram replaces the empty default list, so every generator
        // method below iterates the diagram's own objects rather than a copy.
        umlObjects = umlDiagram.getUMLObjects();
        // objects2Hdl is abstract and runs inside this constructor, before any subclass field
        // initializers or subclass constructor body have run, so an override must not rely on
        // subclass state; it can rely on umlDiagram and umlObjects, which are assigned just above.
        objects2Hdl();
    }

    /**
     * @return the language of the diagram's document, which this generator writes
     */
    protected FileType getHDLType() {
        return umlDiagram.getDocument().getHDLType();
    }

    /**
     * Return a comma seperate list of diagram Port names.
     *
     * @return string showing ports
     */
    protected String getDiagPortNamesHdl() {

        String list = "";
        // Names are emitted in a fixed group order: diagram inputs, input pads, output pads, then
        // the document's inout pads; within each group the order is whatever the underlying
        // collection yields.
        AbstractPort ins[] = umlDiagram.getInputs().keySet().toArray(new AbstractPort[0]);
        for (int i = 0; i < ins.length; i++) {
            list += ins[i].getName() + ", ";
        }

        InputPad inputPads[] = umlDiagram.getInputPads().toArray(new InputPad[0]);
        for (int i = 0; i < inputPads.length; i++) {
            list += inputPads[i].getName() + ", ";
        }

        OutputPad outputPads[] = umlDiagram.getOutputPads().toArray(new OutputPad[0]);
        for (int i = 0; i < outputPads.length; i++) {
            list += outputPads[i].getName() + ", ";
        }

        // Inout pads come from the whole document, not from this diagram, so every diagram in the
        // document lists the same inout names.
        ConcurrentHashSet<InOutPad> inouts = umlDiagram.getDocument().getInOutPads();
        for (InOutPad inout : inouts) {
            list += inout.getName() + ", ";
        }
        // Every name was followed by ", ", so the final separator is stripped; with no ports the
        // empty string is returned unchanged.
        return removeTrailingComma(list);

    }

    /**
     * Appends "//\n" once the text after the last newline exceeds 60 characters, so a long port
     * list wraps onto a new line with a line comment marker. Example: a 61-character tail with no
     * newline gets "//\n" appended, and the next name starts the count again from zero.
     */
    private String breakLine(String str) {
        int maxLine = 60;
        // With no newline yet, the whole string counts as the current line.
        int start = str.lastIndexOf("\n");
        if (start == -1) {
            start = 0;
        }
        if ((str.length() - start) > maxLine) {
            str += "//\n";
        }
        return str;
    }

    /**
     * Return a comma seperate list of diagram Inputs/Outputs.
     *
     * @return  string showing ports
     */
    protected String getDiagPortList() {

        String names = "";
        int count = 0;
        for (AbstractPort port : getDiagInputPorts()) {
            names += port.getHardWareName() + ", ";
            // Wrapping is checked after each name is added, so a single line can run past 60
            // characters by the length of the last name appended.
            names = breakLine(names);
        }
        for (AbstractPort port : getDiagOutputPorts()) {
            names += port.getHardWareName() + ", ";
            names = breakLine(names);
        }
        for (AbstractPort port : getDiagInOutPorts()) {
            names += port.getHardWareName() + ", ";
            names = breakLine(names);
        }
        // Only the last comma is removed; any "//\n" inserted after it by breakLine is dropped
        // too, because everything after that comma is cut.
        return removeTrailingComma(names);

    }

    /**
     * Return an ArrayList containing a reference to the parent UMLDiagram's
     * output pads.
     *
     * @return UMLDiagram output Ports
     */
    protected ArrayList<AbstractPort> getDiagOutputPorts() {

        // Only the diagram's output pads are returned; object output ports are collected
        // separately by getObjectOutputs.
        return new ArrayList<>(umlDiagram.getOutputPads());

    }

    /**
     * Return the Widths of the supplied port. These are parsed from tags.
     *
     * @param port AbstractPort
     * @return String[] containing the high and low component of the port
     */
    protected String[] getPortWidths(AbstractPort port) {

        // Both entries start empty; a one-bit port, or a port with no width strings, keeps them
        // empty, and callers treat an empty high width as a single-bit signal.
        String[] widths = {"", ""};

        String prefix = "";

        // The list is read and, for width 1, cleared in place, so any state the port keeps behind
        // this list may be emptied by this call.
        ArrayList<String> widthArray = port.getWidthsStrings();

        if (port.getWidth() == 1) {
            widthArray.clear();
        }

        // At most two entries are filled; a third width string would index past the end of the
        // two-element array.
        for (int i = 0; i < widthArray.size(); i++) {
            UMLObject obj = port.getParentUMLObject();
            String st = widthArray.get(i);
            // Keeps the text before the first "]" and drops "[", so "[WIDTH]" becomes "WIDTH" and
            // "[7:0]" becomes "7:0".
            st = st.split("]")[0];
            st = st.replace("[", "").trim();
            if (st.startsWith("2**")) {
                st = st.replace("2**", "").trim();
                // Once set, the "2**" prefix is kept for any later entry as well, because prefix
                // is never reset inside the loop.
                prefix = "2**";
            }
            Constant constant = obj.findTagConstant(st);
            // When the text names a tag constant its declared name is used; otherwise the literal
            // text is passed through unchanged.
            String constName = (constant == null) ? st : constant.getName();
            widths[i] = getRangeHDL(prefix + constName);
        }

        return widths;

    }

    /**
     * Return the HDL declarations for the diagram output ports.
     *
     * @return	String containing the HDL declaration
     */
    protected String getDiagOutputDeclarations() {

        String hdl = "";

        for (AbstractPort port : getDiagOutputPorts()) {
            String[] widths = getPortWidths(port);
            hdl += getDiagOutputDeclarationHDL(port.getHardWareName(), widths[0], widths[1]) + "\n";
        }

        if (!hdl.isEmpty()) {
            // The header comment is only added when at least one port produced a declaration, so
            // an empty section produces no text at all.
            hdl = "\n" + getHdl("//") + "Diagram Output Ports" + "\n" + hdl;
        }

        return hdl;

    }

    /**
     * Return an ArrayList containing a reference to the parent UMLDiagram's
     * input ports and input pads.
     *
     *
     * @return Diagram Inputs
     */
    protected ArrayList<AbstractPort> getDiagInputPorts() {

        ArrayList<AbstractPort> inPorts = new ArrayList<>(umlDiagram.getInputs().keySet());
        ArrayList<AbstractPort> inPads = new ArrayList<>(umlDiagram.getInputPads());

        // Input ports come first, then input pads; declarations and port lists follow this order.
        inPorts.addAll(inPads);

        return inPorts;

    }

    /**
     * Return the HDL declarations for the diagram input ports.
     *
     *
     * @return HDL representing inputs
     */
    protected String getDiagInputDeclarations() {

        String hdl = "";

        for (AbstractPort port : getDiagInputPorts()) {
            String[] widths = getPortWidths(port);
            hdl += getDiagInputDeclarationHDL(port.getHardWareName(), widths[0], widths[1]) + "\n";
        }

        if (!hdl.isEmpty()) {
            hdl = "\n" + getHdl("//") + "Diagram Input Ports" + "\n" + hdl;
        }

        return hdl;

    }

    /**
     * Return an ArrayList containing a reference to the inout pads of the
     * parent UMLDiagram's document.
     *
     *
     * @return Diagram InOut
     */
    protected ArrayList<AbstractPort> getDiagInOutPorts() {

        ArrayList<AbstractPort> ioList = new ArrayList<AbstractPort>();
        ConcurrentHashSet<InOutPad> inouts = umlDiagram.getDocument().getInOutPads();
        for (InOutPad io : inouts) {
            ioList.add(io);
        }
        return ioList;

    }

    /**
     * Return the HDL declaration for the supplied inout ports.
     *
     *
     * @return HDL representing port
     */
    protected String getDiagInOutDeclarations() {

        String hdl = "";

        for (AbstractPort port : getDiagInOutPorts()) {
            String[] widths = getPortWidths(port);
            hdl += getDiagInOutDeclarationHDL(port.getHardWareName(), widths[0], widths[1]) + "\n";
        }

        if (!hdl.isEmpty()) {
            hdl = "\n" + getHdl("//") + "InOut Ports" + "\n" + hdl;
        }

        return hdl;

    }

    /**
     * Return an ArrayList containing references to the parent UMLDiagram's
     * umlObject outputs.
     *
     *
     * @return outputs
     */
    protected ArrayList<AbstractPort> getObjectOutputs() {

        ArrayList<AbstractPort> objectOutputs = new ArrayList<AbstractPort>();
        for (UMLObject umlObj : umlObjects) {
            List<OutputPort> outs = umlObj.getOutputs();
            for (OutputPort o : outs) {
                objectOutputs.add(o);

            }
        }
        return objectOutputs;

    }

    /**
     * Return the HDL declaration for each of the umlObject output ports.
     *
     *
     * @return HDL representing ports
     */
    protected String getObjectOutputDeclarations() {

        String hdl = "";
        String singles = "";	// single-bit outs are combined in 1 declaration.
        for (AbstractPort port : getObjectOutputs()) {
            String[] widths = getPortWidths(port);
            // Ports with no high width are single-bit and are collected into one shared list
            // declaration instead of being declared one by one.
            if (widths[0].isEmpty()) {
                singles += port.getShortHardWareName() + ", ";
            } else {
                hdl += getObjectOutputDeclarationHDL(port);
            }
        }
        // add the single-bit outs
        if (!singles.isEmpty()) {
            // Multi-bit declarations are emitted before the combined single-bit declaration.
            hdl += getObjectOutputListDeclarationHDL(removeTrailingComma(singles));
        }
        if (!hdl.isEmpty()) {
            hdl = "\n" + getHdl("//") + "Object Output Declarations" + "\n" + hdl;
        }

        return hdl;

    }

    /**
     * Return the HDL Assignments for each of the outports.Each assignment is a
     * reference to the output.
     *
     * @return HDL representing outport references
     */
    protected String getDiagOutputAssignments() {


        String hdl = "";

        for (AbstractPort port : getDiagOutputPorts()) {

            // only assign the outputs belonging to this diagram
            if (port.getParentUMLDiagram() == umlDiagram) {

                if (port instanceof OutputPad) {
                    OutputPad outPad = (OutputPad) port;
                    // A stand-alone output pad is driven directly from its link expression; any
                    // other pad is assigned from its short hardware name.
                    if (outPad.isStandAlone()) {
                        hdl += getObjectInputAssignmentHDL(outPad, outPad.getLinkExpression());
                    } else {
                        hdl += getObjectInputAssignmentHDL(port.getHardWareName(), port.getShortHardWareName());
                    }
                } else {
                    hdl += getObjectInputAssignmentHDL(port.getHardWareName(), port.getShortHardWareName());
                }
            }
        }

        if (!hdl.isEmpty()) {
            hdl = "\n" + getHdl("//") + " Output Port Assignments" + "\n" + hdl;
        }

        return hdl;

    }

    /**
     * An object input is not declared when its assigned link expression is a
     * single term.
     *
     * @param inPort Input Port
     * @return True if the input is declared
     */
    protected Boolean isDeclaredObjectInput(InputPort inPort) {

        final UMLExpression exp = inPort.getLinkExpression();
        // An input whose Verilog text has no space, i.e. a single token, is not declared unless it
        // is the default (unassigned) expression. Example: "a" gives length 1 and returns false,
        // while "a & b" splits into 3 parts and returns true.
        if (exp.toVerilog().split(" ").length <= 1 && !exp.isDefault(getHDLType())) {
            return false;
        }
        return true;
    }

    /**
     * Define conditions when to declare an UMLObject's input as a HDL Wire type.
     *
     * @param inPort Input Port
     *
     * @return True if the input is declared
     */
    protected Boolean isDeclared(InputPort inPort) {

        final UMLExpression exp = inPort.getLinkExpression();
        // Evaluated before the early returns, so isBoolean is called on every link expression even
        // when its result is not used.
        Boolean bool = exp.isBoolean();

        // input exceptions
        if (inPort.getParentUMLObject() instanceof UMLStateDiagramObject) {
            return true;
        }
        if (inPort.hasPad()) {
            return false;
        }
        if (exp.isDefault(getHDLType())) {
            return true;
        }
        if (exp.isSingleIdentifier(getHDLType())) {
            return false;
        }
        if (bool) {
            return false;
        }

        // all others are declared
        return true;

    }

    /**
     * Return the HDL declaration for the input ports of the diagram objects
     * that need to be declared.
     *
     *
     * @return HDL of ports
     */
    protected String getObjectInputDeclarations() {

        String hdl = "";
        for (UMLObject umlObj : umlObjects) {
            for (InputPort inPort : umlObj.getInputs()) {
                // Declaration and assignment both use isDeclared, so every input declared here
                // also receives an assignment in getObjectInputAssignments.
                if (isDeclared(inPort)) {
                    hdl += getObjectInputDeclarationHDL(inPort);
                    // generate warnings for unassigned inputs
                    if (inPort.getLinkExpression().isDefault(getHDLType())) {
                        generationWarnings.add("UnAssigned Input: " + inPort.getShortHardWareName());
                    }
                }
            }
        }

        if (!hdl.isEmpty()) {
            hdl = "\n" + getHdl("//") + "Object Input Declarations" + "\n" + hdl;
        }

        return hdl;

    }

    /**
     * Return the HDL Assignments for each of the input ports for each of the
     * diagram objects
     *
     *
     * @return HDL to represent inputs ports
     */
    protected String getObjectInputAssignments() {

        String hdl = "";
        for (UMLObject umlObj : umlObjects) {
            for (InputPort inPort : umlObj.getInputs()) {
                if (isDeclared(inPort)) {
                    hdl += getObjectInputAssignmentHDL(inPort, inPort.getLinkExpression());
                }
            }
        }

        if (!hdl.isEmpty()) {
            hdl = "\n" + getHdl("//") + "Object Input Assignments" + "\n" + hdl;
        }

        return hdl;
    }

    /**
     * Return the HDL Declaration for the sub UMLDiagram outports.
     *
     *
     * @return HDL to represent sub diagram ports
     */
    protected String getSubDiagramOutputDeclarations() {

        String hdl = "";

        // generate declarations for all documentObjects,hdlObjects and any subdiagrams
        for (DocumentObject docObj : umlDiagram.getDocumentObjects()) {
            for (OutputPort port : docObj.getOutputs()) {
                hdl += getSubDiagramOutputDeclarationHDL(port);
            }
        }
        for (HDLObject hdlObj : umlDiagram.getHDLObjects()) {
            for (OutputPort port : hdlObj.getOutputs()) {
                hdl += getSubDiagramOutputDeclarationHDL(port);
            }
        }
        for (UMLDiagram umlDiag : umlDiagram.getDirectChildDiagrams()) {
            if (umlDiag instanceof UMLObjectDiagram) {
                UMLObjectDiagram umlObjDiag = (UMLObjectDiagram) umlDiag;
                for (OutputPort port : umlObjDiag.getAllOutputs()) {
                    hdl += getSubDiagramOutputDeclarationHDL(port);
                }
            }

        }

        if (!hdl.isEmpty()) {
            hdl = "\n" + getHdl("//") + "SubDiagram Output Declarations" + "\n" + hdl;
        }

        return hdl;

    }

    /**
     * Return all Constant declarations that are referenced by any of the Tag
     * values located within any of the UMLObjets
     *
     *
     * @return HDL to represent the declarations
     */
    protected String getNamedConstantDeclarations() {

        String hdl = "";
        // The map is rebuilt by getNamedConstants on each lookup; the iteration order follows a
        // HashMap and is not stable between runs.
        for (String name : getNamedConstants().keySet()) {
            hdl += getNamedConstantDeclarationHDL(name, getNamedConstants().get(name));
        }
        return hdl;
    }

    /**
     * Return constants (variables) that are referenced by any of the Tag values
     * located within the diagrams' UMLObjets.
     *
     *
     * @return table of Constants
     */
    protected HashMap<String, String> getNamedConstants() {
        HashMap<String, String> constants = new HashMap<String, String>();
        for (UMLObject umlObject : umlObjects) {
            for (Tag tag : umlObject.getTags()) {
                if (tag.getValue() instanceof Constant) {
                    final Constant constant = (Constant) tag.getValue();
                    // Constants are keyed by name, so when two tags or pads use the same name the
                    // last one seen wins.
                    constants.put(constant.getName(), constant.getValue());
                }
            }
        }

        // add any named constants contained within a Pad tag

        ArrayList<AbstractPort> pads = new ArrayList<AbstractPort>();
        pads.addAll(umlDiagram.getInputPads());
        pads.addAll(umlDiagram.getOutputPads());
        // Unlike other methods here, a diagram without a document is tolerated when collecting pad
        // constants.
        if (umlDiagram.getDocument() != null) {
            pads.addAll(umlDiagram.getDocument().getInOutPads());
        }

        for (int i = 0; i < pads.size(); i++) {
            for (Constant constant : pads.get(i).getWidthsConstants()) {
                constants.put(constant.getName(), constant.getValue());
            }
        }

        return constants;
    }

    /**
     * A alias is a method of shortening a long expression by assigning it to a
     * variable (alias) and then including this alias variable in any
     * appropriate statements.
     *
     *
     * @return alias list
     */
    protected Alias[] getAliases() {

        // A set removes duplicate aliases, so an alias shared by several ports is returned once,
        // in no fixed order.
        HashSet<Alias> aliases = new HashSet<Alias>();

        if (umlDiagram instanceof UMLObjectDiagram) {
            for (UMLObject umlObject : umlObjects) {
                // get all Input Expressions Aliases
                for (InputPort inputPort : umlObject.getInputs()) {
                    // Unassigned inputs are skipped even if their default expression carries an
                    // alias.
                    if (inputPort.getLinkExpression().hasAlias() && !inputPort.getLinkExpression().isDefault(getHDLType())) {
                        aliases.add(inputPort.getLinkExpression().getAlias());
                    }
                }
                // outport may also have an alias
                for (AbstractPort outputPort : umlObject.getOutputs()) {
                    if (outputPort.hasAlias()) {
                        aliases.add(outputPort.getAlias());
                    }
                }
            }
        }
        return aliases.toArray(new Alias[0]);

    }

    /**
     * Generate HDL representing the instantiation for the input DocumentObject.
     *
     *
     *
     * @param docObj DocumentObject
     * @return String HDL instantiation
     */
    protected String getInstantiationHDL(final DocumentObject docObj) {

        final ArrayList<String[]> ports = new ArrayList<String[]>();
        for (InputPort inport : docObj.getInputs()) {
            String[] sa = new String[2];
            sa[0] = inport.getHardWareName();
            sa[1] = inport.getLinkExpression().toVerilog();
            ports.add(sa);
        }
        for (OutputPort outport : docObj.getOutputs()) {
            String[] sa = new String[2];
            sa[0] = outport.getShortHardWareName();
            sa[1] = outport.getHardWareName();
            ports.add(sa);
        }

        // The instance name is the object name followed by "_inst " with a trailing space, unlike
        // the object-diagram form below.
        return getInstantiationHDL(docObj.getName(), docObj.getName() + "_inst ", ports, null);

    }

    /**
     * Generate HDL representing the instantiation for the input HDLObject.
     *
     *
     *
     * @param obj HDLObject to instantiate
     * @return HDL reference to the object
     */
    protected String getInstantiationHDL(final HDLObject obj) {

        // get ports: the module's own port names, wired to the link expressions and output signals
        final ArrayList<String[]> ports = new ArrayList<String[]>();
        for (InputPort inport : obj.getInputs()) {
            String[] sa = new String[2];
            sa[0] = inport.getName();
            sa[1] = getExpressionHDL(inport.getLinkExpression());
            ports.add(sa);
        }
        for (OutputPort outport : obj.getOutputs()) {
            String[] sa = new String[2];
            sa[0] = outport.getName();
            sa[1] = outport.getShortHardWareName();
            ports.add(sa);
        }

        // get parameters, all tags that are of type Constatnt not marked UNASSIGNED
        final ArrayList<String[]> params = new ArrayList<String[]>();
        // The cast fails with a ClassCastException if the object's class is not an HDLClass.
        final HDLClass hdlClass = (HDLClass) obj.getClazz();
        for (final Tag tag : obj.getTags()) {
            String tagStr = tag.getName();
            Object valObj = tag.getValue();
            // Only Constant-valued tags become parameters, and a tag named UNASSIGNED is skipped
            // whatever its case.
            if (valObj instanceof Constant && !tagStr.equalsIgnoreCase("UNASSIGNED")) {  // ignore UNASSIGNED tags
                String tagValue = ((Constant) tag.getValue()).getValue();
                String[] paramStrs = new String[2];
                paramStrs[0] = tagStr;
                paramStrs[1] = tagValue;
                params.add(paramStrs);
            }
        }

        return getInstantiationHDL(hdlClass.getHdlHeader().getModuleName(), obj.getName() + "_inst ", ports, params);

    }

    /**
     * Generate HDL representing the instantiation for the input UHLDiagram.
     *
     *
     *
     * @param diag
     * @return String HDL instantiation
     */
    protected String getInstantiationHDL(final UMLObjectDiagram diag) {

        final ArrayList<String[]> ports = new ArrayList<String[]>();
        for (AbstractPort inPort : diag.getInputs().keySet()) {
            String[] sa = new String[2];
            sa[0] = inPort.getHardWareName();
            // An input owned by the diagram being generated is wired by its short name; inputs
            // from elsewhere keep the full hardware name.
            if (inPort.getParentUMLDiagram() == umlDiagram) {
                sa[1] = inPort.getShortHardWareName();
            } else {
                sa[1] = inPort.getHardWareName();
            }
            ports.add(sa);
        }

        for (OutputPort outport : diag.getAllOutputs()) {
            String[] sa = new String[2];
            sa[0] = outport.getShortHardWareName();
            sa[1] = outport.getHardWareName();
            ports.add(sa);
        }

        return getInstantiationHDL(diag.getName(), diag.getName() + "_inst", ports, null);

    }

    /**
     * Generate the object's metadata information and display it in the file.
     *
     *
     * @param umlObject Object to metadata from
     * @return String to describe metadata
     */
    protected String getObjectInfoBlock(UMLObject umlObject) {

        String infoStr = "";
        String cmt = getCommentStartHDL();

        String className = "";
        if (umlObject instanceof UMLStateDiagramObject) {
            className = "StateDiagram";
        } else if (umlObject instanceof HDLObject) {
            className = "HDL";
        } else if (umlObject instanceof DocumentObject) {
            className = "UML Document";
        } else {
            className = umlObject.getClazz().getName();
        }

        // Three left-aligned 25-character columns per line, so tags are printed three per row.
        String fStr = " %1$-25s%2$-25s%3$-25s\n";

        // info header
        infoStr += "\n" + cmt + "*****************************************************************************" + "\n";
        infoStr += cmt + String.format(fStr, " Object:" + umlObject.getName(), " Class:" + className, "");
        infoStr += cmt + "***************************** Tagged Values**********************************" + "\n";

        // infoStrblock
        int n = 0;
        String st0;
        // Items are consumed three at a time until the first of a group is empty; a row is printed
        // only when its first item exists, and missing second or third items print as blank
        // columns.
        do {
            st0 = getInfoItem(n++, umlObject);
            String st1 = getInfoItem(n++, umlObject);
            String st2 = getInfoItem(n++, umlObject);
            if (st0.length() > 0) {
                infoStr += cmt + String.format(fStr, st0, st1, st2);
            }
        } while (st0.length() > 0);

        infoStr += cmt + "*****************************************************************************" + "\n";

        return infoStr;

    }

    /**
     * Given an index over the object's tags followed by its metadata, return
     * the matching entry as text.
     *
     *
     * @param pos Index of the tag or metadata entry
     * @param umlObj Parent of the tag
     * @return Tag information string with format Name = Value, or empty when out of range
     */
    private String getInfoItem(int pos, UMLObject umlObj) {

        List<Tag> tvs = umlObj.getTags();
        if (pos < tvs.size()) {
            return tvs.get(pos).getName() + " = " + tvs.get(pos).getValue();
        }

        Map<String, String> md = umlObj.getMetadata();
        // Indexes past the tags continue into the metadata. Example: with 2 tags and 3 metadata
        // entries, positions 2 to 4 map to metadata entries 0 to 2 and position 5 returns "".
        if (pos < (tvs.size() + md.size())) {
            // The entry order comes from the metadata map's entry set, so it is only stable if
            // that map keeps a fixed order.
            Object[] keys = md.entrySet().toArray();
            Map.Entry entry = (Map.Entry) keys[pos - tvs.size()];
            return entry.getKey() + " = " + entry.getValue();
        }

        return "";

    }

    /**
     * Remove trailing comma.
     *
     *
     * @param str String to search
     * @return a string without any ending commas
     */
    protected String removeTrailingComma(String str) {

        // Cuts at the last comma and drops everything after it, not only whitespace; a comma at
        // index 0 or no comma leaves the string as is apart from trimming.
        final int idx = str.lastIndexOf(",");
        final String ret = (idx > 0) ? str.substring(0, idx) : str;
        return ret.trim();

    }

    /**
     * Remove trailing semicolon.
     *
     *
     * @param str String to search
     * @return a string without any ending semicolon
     */
    protected String removeTrailingSemi(String str) {

        // Same rule as removeTrailingComma: text after the last semicolon is discarded, and a
        // semicolon at index 0 is kept.
        final int idx = str.lastIndexOf(";");
        final String ret = (idx > 0) ? str.substring(0, idx) : str;
        return ret.trim();

    }

    /**
     * Generate the HDL for the link business.
     *
     *
     * @param inPort defines the input for a particular object
     * @return represents the assignment for the input
     */
    protected String getHdl(InputPort inPort) {
        // A declared input is referenced by its wire name; otherwise its expression is inlined,
        // with boolean expressions tagged by isBooleanFlag so later processing can spot them.
        if (isDeclared(inPort)) {
            return inPort.getShortHardWareName();
        } else {
            if (inPort.getLinkExpression().isBoolean()) {
                return getHdl(inPort.getLinkExpression()) + isBooleanFlag;
            }
        }
        return getHdl(inPort.getLinkExpression());
    }

    protected abstract void objects2Hdl();

    /**
     * Return the Conditional HLD for the supplied tokens.
     *
     *
     * @param tokens
     * @param ifEmitted True if an if of this chain was already emitted
     * @return HDL
     */
    protected abstract ArrayList<UhlToken> getIfConditional(ArrayList<UhlToken> tokens, Boolean ifEmitted);

    /**
     * Return the endIf HLD.
     *
     * @param enable True if an if of this chain was emitted
     * @return HDL
     */
    protected abstract ArrayList<UhlToken> getEndif(Boolean enable);

    /**
     * If necessary add the else HDL.
     *
     *
     * @param tokens Generate tokens
     * @param elseEnable True if an if of this chain was emitted
     * @return Array of tokens
     */
    protected abstract ArrayList<UhlToken> getElse(ArrayList<UhlToken> tokens, Boolean elseEnable);

    /**
     * Returns start of an if statement code section.
     *
     *
     * @param condition which needs to be true for the statement.
     * @return HDL
     */
    protected abstract String getIf(String condition);

    /**
     * Returns an else if statement.
     *
     *
     * @param condition which needs to be true for the statement.
     * @return HDL
     */
    protected abstract String getElseIf(String condition);

    /**
     * Returns an else statement code section.
     *
     * @return HDL
     */
    protected abstract String getElse();

    /**
     * Returns the end if.
     *
     *
     * @return HDL
     */
    protected abstract String getEndIf();

    /**
     * Returns the beginning to a case block.
     *
     *
     * @param expression of the case statement
     * @return HDL
     */
    protected abstract String getCaseStart(String expression);

    /**
     * Returns a single branch of a case block.
     *
     *
     * @param value
     * @param body defines body of the case
     * @return HDL
     */
    protected abstract String getCaseBranch(String value, String body);

    /**
     * Returns the end of case block.
     *
     * @return HDL
     */
    protected abstract String getCaseEnd();

    /**
     * Return the combinational HDL
     *
     *
     * @param formulas that are used to create the logic
     * @return HDL
     */
    protected abstract String getComboBlockStart(ArrayList<String> formulas);

    /**
     * HDL to end a combination block.
     *
     * @return HDL
     */
    protected abstract String getComboBlockEnd();

    /**
     * Returns a synchronous block.
     *
     *
     * @param clock
     * @param asyId
     * @param asyHdl
     * @param syncId
     * @param syncHdl
     * @param enableId
     * @param bodyHdl
     * @return HDL
     */
    protected abstract String getSynchronousBlock(String clock, String asyId, String asyHdl, String syncId, String syncHdl, String enableId, String bodyHdl);

    /**
     * Returns the declarations.
     *
     *
     * @param generationErrors
     * @param generationWarnings
     * @return HDL
     */
    protected abstract String getDiagramHDL(final List<String> generationErrors, final List<String> generationWarnings);

    /**
     * Returns the HDL for an expression.
     *
     *
     * @param expression built piecewise like: (A>B) (C>D) C+2 0
     * @return HDL
     */
    protected abstract String getExpressionHDL(final UMLExpression expression);

    /**
     * Returns HDL representing the beginning of a comment.
     *
     * @return HDL
     */
    protected abstract String getCommentStartHDL();

    /**
     * Returns the range for a variable.
     *
     *
     * @param hightandLow typically MSB and LSB value which represent variable
     * @return HDL
     */
    protected abstract String getRangeHDL(String hightandLow);

    /**
     * Returns an open range from a variable.
     *
     * @return open bracket
     */
    protected abstract String getRangeOpenHDL();

    /**
     * Returns a closed range from a variable.
     *
     * @return close bracket
     */
    protected abstract String getRangeCloseHDL();

    /**
     * Return a representation of diagram input declarations.
     *
     *
     * @param name
     * @param widthHigh
     * @param widthLow
     * @return HDL for declarations
     */
    protected abstract String getDiagInputDeclarationHDL(String name, String widthHigh, String widthLow);

    /**
     * Return a representation of diagram output declarations.
     *
     *
     * @param name
     * @param widthHigh
     * @param widthLow
     * @return HDL of outputs
     */
    protected abstract String getDiagOutputDeclarationHDL(String name, String widthHigh, String widthLow);

    /**
     * Return a representation of diagram inout declarations.
     *
     *
     * @param name
     * @param widthHigh
     * @param widthLow
     * @return HDL of inout
     */
    protected abstract String getDiagInOutDeclarationHDL(String name, String widthHigh, String widthLow);

    /**
     * Return a representation of unassigned object inputs.
     *
     *
     * @param name
     * @param widthHigh
     * @param widthLow
     * @return HDL of object inputs
     */
    protected abstract String getObjectUnAssignedInputsHDL(String name, String widthHigh, String widthLow);

    /**
     * Return a variable declaration.
     *
     *
     * @param name
     * @param widthHigh
     * @param widthLow
     * @return HDL
     */
    protected abstract String getVarDeclarationHDL(String name, String widthHigh, String widthLow);

    /**
     * Return an assignment of a link to an object input.
     *
     *
     * @param source source of the object
     * @param link specifies what connects to the input
     * @return HDL of object input assignment
     */
    protected abstract String getObjectInputAssignmentHDL(String source, String link);

    /**
     * Return a named constant declaration.
     *
     *
     * @param name
     * @param value
     * @return HDL of declarations for constants
     */
    protected abstract String getNamedConstantDeclarationHDL(String name, String value);

    /**
     * Return a named constant declaration with a width range.
     *
     *
     * @param name
     * @param value
     * @param widthRange
     * @return HDL
     */
    protected abstract String getNamedConstantDeclarationHDL(String name, String value, String widthRange);

    /**
     * Returns a representation getting the value of a constant declaration.
     *
     *
     * @param name of the constant
     * @param value that is being stored in constant
     * @return HDL
     */
    protected abstract String getConstantDeclarationHDL(String name, String value);

    /**
     * Return HDL reperesenting a constant declaration.
     *
     *
     * @param name of the constant declaration
     * @param value that is being stored in constant
     * @param widthRange of the constant declaration
     * @return HDL
     */
    protected abstract String getConstantDeclarationHDL(String name, String value, String widthRange);

    /**
     * Post-processes the supplied HDL.
     *
     *
     * @param str in the declaration
     * @return HDL
     */
    protected abstract String fixup(String str);

    /**
     * Return a HDL representation linking the input and output.
     *
     *
     * @param port output the diagram represents
     * @param expression that contains a reference to the port
     * @return HDL
     */
    protected abstract String getAssignmentHDL(final AbstractPort port, final UMLExpression expression);

    /**
     * Returns a HDL representing the assignment associated with an objects
     * input. This is a reference to either the diagram input or an object
     * output.
     *
     *
     * @param inPort input the UMLObject represents
     * @param expression that contains a reference to the input
     * @return HDL
     */
    protected abstract String getObjectInputAssignmentHDL(final AbstractPort inPort, final UMLExpression expression);

    /**
     * Generates the declaration for an object input port.
     *
     * @param port object input port
     *
     * @return String HDL for the input port
     */
    protected abstract String getObjectInputDeclarationHDL(final InputPort port);

    /**
     * GetObjectOutputDeclarationHDL() generates the following statement for a
     * port type. Non-reg type for all outputs that belong to the UhlObject.
     *
     * @param port
     *
     * @return String HDL for the output port
     */
    protected abstract String getObjectOutputDeclarationHDL(final AbstractPort port);

    /**
     * GetSubDiagramOutputDeclarationHDL() generates the following statement for
     * a port type. Non-reg type for all subdiagram outputs that belong to the
     * UhlObject.
     *
     * @param port
     *
     * @return String HDL for the output port
     */
    protected abstract String getSubDiagramOutputDeclarationHDL(final AbstractPort port);

    /**
     * Returns a list of outputs.
     *
     *
     * @param portNames
     * @return HDL of list of declaration
     */
    protected abstract String getObjectOutputListDeclarationHDL(String portNames);

    /**
     * Construct HDL for supplied UMLTransitionGuard Object.
     *
     *
     * @param guard transition guard
     * @return HDL
     */
    protected abstract String getHdl(final UMLTransitionGuard guard);

    /**
     * Construct HDL for supplied UMLExpression Object.
     *
     *
     * @param expression
     * @return HDL
     */
    protected abstract String getHdl(final UMLExpression expression);

    /**
     * Construct HDL for supplied expression string.
     *
     * @param expression
     *
     * @return String HDL
     */
    protected abstract String getHdl(final String expression);

    /**
     * Returns an explicit instantiation.
     *
     *
     * @param objectName object name
     * @param instName instanciantion name
     * @param ports that are reference a instantiation
     * @param params instantiation parameters
     * @return string representation of an instantiation
     */
    protected abstract String getInstantiationExplicitHDL(final String objectName, final String instName, final ArrayList<String[]> ports, ArrayList<String[]> params);

    /**
     * Returns an implicit instantiation.
     *
     *
     * @param instName name of the assignment
     * @param obj the instance object
     * @return String representation of the instantiation
     */
    protected abstract String getInstantiationImplicitHDL(final String instName, final UMLObjectDiagram obj);

    /**
     * Returns a representation in an object after an instantiation has occurred.
     *
     *
     * @param objectName object name
     * @param instName instanciantion name
     * @param ports that are reference a instantiation
     * @param params instantiation parameters
     * @return String representation of the instantiation
     */
    protected abstract String getInstantiationHDL(final String objectName, final String instName, final ArrayList<String[]> ports, final ArrayList<String[]> params);

}
