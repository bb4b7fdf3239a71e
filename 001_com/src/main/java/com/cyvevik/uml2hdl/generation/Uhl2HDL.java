/*
 * Turns a UHL diagram model into HDL source text: concrete subclasses supply the target syntax
 * (range brackets, separators, comment prefix, declarations, assignments, construct rendering),
 * while this class walks the diagram's ports, constants, aliases, instantiations and object bodies
 * to build the declaration and assignment sections. Port width strings pass through
 * getDeclareRangeString, which calls adjustRange to rename identifiers in the context of one UML
 * object and then adjustPowerExpression to fold base**CONSTANT terms into integers. Expression
 * tokens are renamed in place by adjustIdentifier and adjustRanges before uhlToken2HDL renders
 * them. All queries share uhlDiagram; the warning and error lists are not set by the constructor,
 * so they must be non-null before addWarning or addError runs.
 */
package com.cyvevik.uml2hdl.generation;

import com.cyvevik.uml2hdl.generation.model.UhlDiagram;
import com.cyvevik.uml2hdl.generation.model.UhlInstantiation;
import com.cyvevik.uml2hdl.generation.model.UhlObject;
import com.cyvevik.uml2hdl.generation.model.UhlToken;
import com.cyvevik.uml2hdl.generation.model.constructs.AssignConstruct;
import com.cyvevik.uml2hdl.generation.model.constructs.BodyConstruct;
import com.cyvevik.uml2hdl.generation.model.constructs.CaseConstruct;
import com.cyvevik.uml2hdl.generation.model.constructs.CompoundConstruct;
import com.cyvevik.uml2hdl.generation.model.constructs.ConstantConstruct;
import com.cyvevik.uml2hdl.generation.model.constructs.ExpressionConstruct;
import com.cyvevik.uml2hdl.generation.model.constructs.ForConstruct;
import com.cyvevik.uml2hdl.generation.model.constructs.FunctionConstruct;
import com.cyvevik.uml2hdl.generation.model.constructs.HDLConstruct;
import com.cyvevik.uml2hdl.generation.model.constructs.IfConstruct;
import com.cyvevik.uml2hdl.generation.model.constructs.SimpleConstruct;
import com.cyvevik.uml2hdl.generation.model.constructs.VarConstruct;
import com.cyvevik.uml2hdl.model.Alias;
import com.cyvevik.uml2hdl.model.Constant;
import com.cyvevik.uml2hdl.model.IUMLEntity;
import com.cyvevik.uml2hdl.model.UMLEntity;
import com.cyvevik.uml2hdl.model.UMLExpression;
import com.cyvevik.uml2hdl.model.objects.Tag;
import com.cyvevik.uml2hdl.model.objects.UMLObject;
import com.cyvevik.uml2hdl.model.objects.ports.AbstractPort;
import com.cyvevik.uml2hdl.model.objects.ports.InOutPad;
import com.cyvevik.uml2hdl.model.objects.ports.InputPort;
import com.cyvevik.uml2hdl.model.objects.ports.OutputPad;
import com.cyvevik.uml2hdl.model.objects.ports.OutputPort;
import com.cyvevik.uml2hdl.model.objects.ports.Visibility;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class Uhl2HDL {

    /**
     * Source of every port, constant, alias, instantiation and object queried by the section
     * builders below.
     */
    protected UhlDiagram uhlDiagram;
    /**
     * Filled by addWarning, for example for unassigned output pads and unassigned inputs.
     */
    protected List<String> generationWarnings;
    protected List<String> generationErrors;

    public Uhl2HDL(UhlDiagram uhlDiagram) {
        this.uhlDiagram = uhlDiagram;
    }

    /**
     * Builds one declaration range per width string of the port and concatenates them in list
     * order, each resolved against the port's parent UML object; a port with no width strings
     * yields "", which groupDeclaration treats as a scalar.
     */
    protected String getDeclareWidthString (AbstractPort port) {
        String range = "";
        ArrayList<String> widthStrings = port.getWidthsStrings();
        for (String width : widthStrings) {
            range += getDeclareRangeString(width, port.getParentUMLObject());
        }
        return range;
    }

    protected void addError(String errorMessage) {
        generationErrors.add(errorMessage);
    }

    protected void addWarning(String warningMessage) {
        generationWarnings.add(warningMessage);
    }

    /**
     * Checks if powers of constants (base**NAME) exist in the vhdlExpression
     * string, and replaces them with the computed integer value if the
     * constant is defined in the document.
     *
     * @param umlObject the entity containing vhdlExpression
     * @param vhdlExpression the string to be searched for power operators,
     * and said operators replaced with powers of constants
     * @return the possibly modified vhdlExpression
     */
    protected String adjustPowerExpression(UMLEntity umlObject, String vhdlExpression) {
        // [\w&&\D] forces the name to start with a word character that is not a digit, so "2**16"
        // does not match but "2**ADDR_W" does.
        String powerFindExpression="(\\d+)\\*\\*([\\w&&\\D]\\w*)";  // two parenthesized groups, 1 is the base without `**', 2 is the constant name
        Pattern pattern = Pattern.compile(powerFindExpression);
        Matcher matcher = pattern.matcher(vhdlExpression);

        // With no match, the input string is returned unchanged.
        boolean result = matcher.find();

        if (result) {
            StringBuffer sb = new StringBuffer();
            do {
                int base=Integer.parseInt(matcher.group(1));
                String tagName=matcher.group(2);
                // The constant is looked up by name in the whole document, not among the object's
                // tags; adjustRange has already replaced tag names with constant names before this
                // runs.
                Constant powerConstant = uhlDiagram.getUmlDiagram().getDocument().getConstantByName(tagName);
                String replacement;
                if (powerConstant != null) {
                    int power=powerConstant.getIntValue();
                    // Example: "2**ADDR_W" with ADDR_W = 4 becomes "16"; a double above the int
                    // range becomes Integer.MAX_VALUE through the cast.
                    int value=(int)Math.pow(base, power);
                    replacement=Integer.toString(value);
                } else {
                    // An unknown constant leaves the matched text exactly as written, so the
                    // expression is still valid HDL, only not folded.
                    replacement=matcher.group();
                }
                // appendReplacement copies the text between the previous match and this one, then
                // the replacement; appendTail adds the text after the last match.
                matcher.appendReplacement(sb, replacement);
                result = matcher.find();
            } while (result);
            matcher.appendTail(sb);
            return sb.toString();
        } else {
            return vhdlExpression;
        }
    }

    /**
     * Null or empty width gives "", so no range is emitted. Otherwise the width is a bracketed
     * expression: adjustRange strips its outer characters and renames identifiers, then powers are
     * folded.
     */
    protected String getDeclareRangeString(String widthString, UMLObject umlObject) {
        if (widthString == null || widthString.length() == 0) {
            return "";
        }
        String rangeString = adjustRange(widthString, umlObject);
        rangeString = adjustPowerExpression(umlObject, rangeString);
        // A width N is declared as N-1 down to 0; with a subclass using "[", ":" and "]", "[8]"
        // becomes "[8 -1:0]".
        return getOpenRangeBracket() + rangeString + " -1" + getRangeSeparator() + "0" + getCloseRangeBraket();
    }

    /**
     * These three pieces are always joined as open bracket, expression, separator, expression,
     * close bracket.
     */
    protected abstract String getOpenRangeBracket();
    protected abstract String getCloseRangeBraket();
    protected abstract String getRangeSeparator();
    protected abstract String getHeaderHdl() ;

    /**
     * Each entry is {name, width}. Every entry with a width gets its own declaration, while all
     * scalar names are joined into one comma-separated declaration placed after the vectors; for
     * a(""), b("[8]"), c("") the result is the declaration of b, then one for "a, c".
     */
    protected String groupDeclaration(ArrayList<String[]> list, String type) {

        String vectors = "";
        String singles = "";

        for(String[] idStrings : list) {
            if(idStrings[1].isEmpty()) {
                if(singles.isEmpty()) {
                    singles += idStrings[0];
                } else {
                    singles += ", " + idStrings[0];
                }
            } else {
                vectors += declaration2HDL(type, idStrings[0], idStrings[1], "");
            }
        }
        return vectors + (singles.isEmpty() ? "" : declaration2HDL(type, singles, "", ""));
    }

    /**
     * Module inputs are declared under their full hardware names.
     */
    protected String getInputHdl() {

        ArrayList<String[]> list = new ArrayList<String[]>();

        for(AbstractPort id : uhlDiagram.getInputPorts()) {
            String sta[] =  { id.getHardWareName(), getDeclareWidthString(id) };
            list.add(sta);
        }
        return groupDeclaration(list, "input");
    }

    protected String getOutputHdl() {

        ArrayList<String[]> list = new ArrayList<String[]>();

        for(AbstractPort id : uhlDiagram.getOutputPorts()) {
            String sta[] =  { id.getHardWareName(), getDeclareWidthString(id)};
            list.add(sta);
        }
        return groupDeclaration(list, "output");
    }

    /**
     * Inout pads are not grouped: each gets its own declaration, scalar or not.
     */
    protected String getInOutHdl() {
        String inoutHdl = "";
        for(InOutPad id : uhlDiagram.getInOutPorts()) {
            inoutHdl +=  declaration("inout", id, "");
        }
        return inoutHdl;
    }

    /**
     * Local output ports are declared as registers under their short names; getOutputAssignHdl
     * later drives each full output name from this short name.
     */
    protected String getOutputRegHdl() {
        ArrayList<String[]> list = new ArrayList<String[]>();

        for(OutputPort id : uhlDiagram.getLocalOutputPorts()) {
            String sta[] =  { id.getShortHardWareName(), getDeclareWidthString(id) };
            list.add(sta);
        }
        return groupDeclaration(list, "reg");
    }

    /**
     * Only PAD inputs get a local wire under the short name; getOutputAssignHdl assigns the full
     * input name to it when the two names differ.
     */
    protected String getInputWireHdl() {
        ArrayList<String[]> list = new ArrayList<String[]>();

        for(AbstractPort id : uhlDiagram.getInputPorts()) {
            if (id.getVisibility() == Visibility.PAD) {
                String sta[] =  { id.getShortHardWareName(), getDeclareWidthString(id) };
                list.add(sta);
            }
        }
        return groupDeclaration(list, "wire");
    }

    /**
     * Positions index the object's tags first, then its metadata entries in the map's iteration
     * order; past both, "" is returned. Example: 2 tags and 3 metadata entries give tags at 0 and
     * 1, metadata at 2 to 4, and "" from 5 on.
     */
    protected String getInfoItem(int pos, UMLObject umlObj){
        List<Tag> tvs = umlObj.getTags();
        Map<String, String> md;
        if (pos < tvs.size()) {
            return tvs.get(pos).getName() + " = " + tvs.get(pos).getValue();
        }
        md = umlObj.getMetadata();
        if (pos < tvs.size() + md.size()) {
            // The entry array is rebuilt on every call, so positions are stable only while the
            // map's iteration order is.
            Object[] keys = md.entrySet().toArray();
            Map.Entry entry = (Map.Entry)keys[pos - tvs.size()];
            return entry.getKey() + " = " + entry.getValue();
        }
        return "";
    }

    /**
     * Builds a boxed comment block naming the object and its class, followed by all tagged values
     * and metadata three per row, each line prefixed by the subclass comment start.
     */
    protected String getInfoBlock(UhlObject uhlObject) {
        String infoStr = "";
        String cmt = getStartComment();
        // Three left-aligned 25-character columns after a leading space.
        String fStr = " %1$-25s%2$-25s%3$-25s\n";
        int n = 0;
        String st0, st1, st2;

        infoStr += cmt + "*****************************************************************************\n";
        infoStr += cmt + String.format(fStr, " Object:" + uhlObject.getUmlObject().getName(), " Class:" + uhlObject.getUmlObject().getClazz().getName(), "");
        infoStr += cmt + "***************************** Tagged Values**********************************\n";
        // Items are consumed three at a time; the loop stops on the first row whose first item is
        // empty. With 4 items, row one shows items 0 to 2, row two shows item 3 and two blanks,
        // and the third pass finds nothing and stops.
        do {
            st0 = getInfoItem(n++, uhlObject.getUmlObject());
            st1 = getInfoItem(n++, uhlObject.getUmlObject());
            st2 = getInfoItem(n++, uhlObject.getUmlObject());
            if (st0.length() > 0) {
                infoStr += cmt + String.format(fStr, st0, st1, st2);
            }
        } while (st0.length() > 0);

        infoStr += cmt + "*****************************************************************************\n";
        return infoStr;
    }

    /**
     * Line prefix for generated comments, used in the info block and in the warning notes appended
     * to assignments.
     */
    protected abstract String getStartComment();

    protected abstract String objects2Hdl(ArrayList<UhlObject> objects);

    public String getBodyHdl() {

        String bodyHdl = "";

        // body
        for (UhlObject uhlObj : uhlDiagram.getUhlObjects()) {
            UMLObject umlObj = uhlObj.getUmlObject();
        }

        return bodyHdl;
    }

    /**
     * Public entry point; it receives the lists that collect errors and warnings.
     */
    public abstract String generate(List<String> generationErrors, List<String> generationWarnings);

    protected abstract String getEndHdl();
    protected abstract String getIteratorHdl();

    /**
     * Renames an identifier token in place. Resolution order: a port of the object gives its
     * hardware name and is recorded on the token; a tag constant gives the constant's name;
     * anything else gets "_" plus the object name appended, e.g. "cnt" in object "u1" becomes
     * "cnt_u1".
     */
    protected void adjustIdentifier(UhlToken token, UMLObject umlObject){
        if (token.getType() != UHLTokenType.IDENT) {
            return;
        }
        // A recorded port marks the token as already renamed, so a second call does not rename it
        // again.
        if (token.getPort() != null) {
            // already adjusted
            return;
        }
        // find port names
        AbstractPort port = umlObject.findPort(token.getString());
        if (port != null) {
            String umlName = getPortName(umlObject, port);
            token.setPort(port);
            token.setString(umlName);
        }
        else {
            // find tags
            Constant constant = umlObject.findTagConstant(token.getString());
            if (constant != null) {         
                token.setString(constant.getName());
            }
            else {
                // other identifier
                if (!token.getString().endsWith("_"+umlObject.getName())){
                    token.setString(token.getString() + "_" + umlObject.getName());
                }
            }
        }
    }

    /**
     * A port in the same diagram as the object (compared by reference) is named by its short
     * hardware name; a port in another diagram needs the full hardware name.
     */
    protected String getPortName(UMLObject umlObject, AbstractPort port) {
        String umlName = "";
        if (umlObject.getParentUMLObjectDiagram() == port.getParentUMLObject().getParentUMLObjectDiagram()) {
            umlName = port.getShortHardWareName();
        } else {
            umlName = port.getHardWareName();
        }
        return umlName;
    }

    /**
     * Replaces each non-null range of the token with its renamed content wrapped in the subclass
     * brackets; null entries are left as they are.
     */
    protected void adjustRanges(UhlToken token, UMLObject umlObject){

        ArrayList<String> ranges = token.getRanges();
        for (int i = 0; i < ranges.size(); i++) {
            String range = ranges.get(i);
            if (range != null) {
                String newRange = adjustRange(range, umlObject);
                token.getRanges().set(i, getOpenRangeBracket()+newRange+getCloseRangeBraket());
            }
        }
    }

    /**
     * The range arrives with its brackets; the first and last characters are removed before
     * tokenizing. Each token is checked as a tag constant first, then as a port, and ":" becomes
     * the subclass range separator; everything else is copied unchanged. Tokens are joined without
     * spaces.
     */
    private String adjustRange(String range, UMLObject umlObject) {
        range = range.substring(1, range.length() - 1);
        UhlTokenizer tokenizer = new UhlTokenizer(range);
        ArrayList<UhlToken> tokens = tokenizer.getTokenList();
        String newRange = "";
        for (UhlToken rangeToken : tokens) {
            // an integer cast is stripped for the lookup and re-added in the target HDL form below
            String tokenString;
            if (rangeToken.getType() == UHLTokenType.INTEGER_TYPE_CAST) {
                tokenString = getIntegerAdressFromCast(rangeToken);
            }
            else {
                tokenString = rangeToken.getString();
            }
            String adjustedToken;
            Constant namedConst = umlObject.findTagConstant(tokenString);
            if (namedConst != null){
                adjustedToken = namedConst.getName();
            } else {
                AbstractPort port = umlObject.findPort(tokenString);
                if (port != null) {
                    adjustedToken = getPortName(umlObject, port);
                } else {
                    // compareToIgnoreCase returns 0 here only for the exact string ":".
                    if (tokenString.compareToIgnoreCase(":") == 0) {
                        adjustedToken = getRangeSeparator();
                    } else {
                        adjustedToken = tokenString;
                    }
                }
            }
            // The renamed cast operand is wrapped again in the subclass's integer-cast syntax.
            if (rangeToken.getType() == UHLTokenType.INTEGER_TYPE_CAST) {
                newRange += castAddressAsInteger(adjustedToken);
            }
            else {
                newRange += adjustedToken;
            }
        }
        return newRange;
    }

    protected abstract String castAddressAsInteger(String address);

    /**
     * "to_integer(addr)" yields "addr"; any string without that exact prefix and a closing
     * parenthesis is returned whole.
     */
    protected String getIntegerAdressFromCast(UhlToken rangeToken) {
        String castString = rangeToken.getString();
        if (castString.startsWith("to_integer(") && castString.charAt(castString.length()-1) == ')') {
            return castString.substring(new String("to_integer(").length(), castString.length() - 1);
        }
        else {
            return rangeToken.getString();
        }
    }

    /**
     * Declares a port under its full hardware name with all its width ranges.
     */
    protected String declaration(String hdlType, AbstractPort id, String comment) {
        return declaration2HDL(hdlType, id.getHardWareName(), getDeclareWidthString(id), comment);
    }

    /**
     * The width may be "" for scalars and the name may be a comma-separated list built by
     * groupDeclaration.
     */
    protected abstract String declaration2HDL(String type, String name, String width, String comment);

    /**
     * Operators and assignments are padded with spaces and left unrenamed. Other tokens are
     * renamed in place, ranges included, and then rendered by the rules below.
     */
    protected String uhlToken2HDL(UhlToken token, UMLObject umlObject, boolean declare, boolean appendRanges, boolean generateUhlExpressions) {
        if ( token.getType().equals(UHLTokenType.OPERATOR) || token.getType().equals(UHLTokenType.ASSIGNMENT)) {
            return " " + token.getString() + " ";
        } else {
            adjustIdentifier(token, umlObject);
            adjustRanges(token, umlObject);
            // An input port without a pad is replaced by what drives it: its link expression
            // inline when it has no alias, or the alias name when the link expression is not the
            // default. An aliased default expression falls through to the plain port name.
            if (token.getPort() != null &&
                    token.getPort() instanceof InputPort &&
                    !token.getPort().hasPad()) {
                InputPort inputPort = (InputPort)token.getPort();
                if (inputPort.getLinkExpression().hasAlias() == false) {
                    return expressionToString(((InputPort)token.getPort()).getLinkExpression(), generateUhlExpressions);
                } else if (! inputPort.getLinkExpression().isDefault()) {
                    return inputPort.getLinkExpression().getAlias().getName();
                }
            }
            String firstRange = "";
            String otherRanges = "";
            ArrayList<String> rangesList = token.getRanges();
            if (appendRanges) {
                if(rangesList.size() > 0) {
                    // In declare mode every range is converted to declaration form, i.e. width
                    // minus one down to zero.
                    if (declare) {
                        firstRange = getDeclareRangeString(rangesList.get(0), umlObject);
                    } else {
                        firstRange += rangesList.get(0);
                    }
                }

                for(int i = 1; i < rangesList.size(); i++) {
                    if (declare) {
                        otherRanges += getDeclareRangeString(rangesList.get(i), umlObject);
                    } else {
                        otherRanges += rangesList.get(i);
                    }
                }
            }
            if (! rangesList.isEmpty() && appendRanges) {
                if (declare) {
                    // In declare mode the first range goes before the name and the rest after it,
                    // e.g. "[8 -1:0] mem [4 -1:0]" with square-bracket syntax; otherwise all
                    // ranges follow the name, as in "mem[8][4]".
                    return firstRange + " " + token.getString() + " " + otherRanges;
                } else {
                    return token.getString() + firstRange + otherRanges;
                }
            } else {
                // Without ranges, or when appendRanges is false, only the renamed name is
                // returned.
                return token.getString();
            }
        }
    }

    /**
     * Renders an input's link expression when uhlToken2HDL inlines it.
     */
    protected abstract String expressionToString(UMLExpression linkExpression, boolean generateUhlExpressions);

    protected abstract String varConstruct2HDL(VarConstruct varConstruct);

    protected abstract String assignConstruct2HDL(AssignConstruct assignConstruct);

    protected abstract String constantConstruct2HDL(ConstantConstruct constantConstruct);

    protected abstract String functionConstruct2HDL(FunctionConstruct functionConstruct);

    /**
     * compoundConstruct2HDL always passes late as true.
     */
    protected abstract String simpleConstruct2HDL(SimpleConstruct simpleConstruct, boolean late);

    protected abstract String forConstruct2HDL(ForConstruct forConstruct);

    protected abstract String ifConstruct2HDL(IfConstruct ifConstruct);

    protected abstract String caseConstruct2HDL(CaseConstruct caseConstruct);

    /**
     * Renders the children in order and recurses into nested compounds, so they are flattened into
     * one string. Only compound, if, case, for and simple constructs produce text here; any other
     * construct type adds nothing.
     */
    protected String compoundConstruct2HDL(CompoundConstruct compoundConstruct) {

        String hdlString = "";
        for(HDLConstruct construct : compoundConstruct.getConstructs()) {
            switch (construct.getType()) {
                case COMPOUND:
                    hdlString += compoundConstruct2HDL((CompoundConstruct)construct);
                    break;
                case IF:
                    hdlString += ifConstruct2HDL((IfConstruct)construct);
                    break;
                case CASE:
                    hdlString += caseConstruct2HDL((CaseConstruct)construct);
                    break;
                case FOR:
                    hdlString += forConstruct2HDL((ForConstruct)construct);
                    break;
                case SIMPLE:
                    hdlString += simpleConstruct2HDL((SimpleConstruct)construct, true);
                    break;
                default:
                    break;
            }
        }
        return hdlString;
    }

    /**
     * One parameter per diagram constant in array order, with the value taken from the constant's
     * toString.
     */
    protected String getParamHdl() {
        String paramHdl = "";
        Constant[] constants = uhlDiagram.getConstants();
        for (int i = 0; i < constants.length; i++) {
            String name = constants[i].getName();
            String value = constants[i].toString();
            paramHdl += param2Hdl(name, value);
        }
        return paramHdl;
    }

    protected abstract String param2Hdl(String name, String value);

    /**
     * Only aliases of expressions owned by an InputPort are declared here, as wires with that
     * port's width; getAliasAssignHdl assigns every expression alias, including ones not declared
     * here.
     */
    protected String getAliasDeclarationsHdl() {

        String assignHdl = "";
        Alias[] aliases = uhlDiagram.getAliases();
        for (int i = 0; i < aliases.length; i++) {

            if (aliases[i].getAliasable() instanceof UMLExpression) {
                IUMLEntity entity = ((UMLExpression) aliases[i].getAliasable()).getParentUMLEntity();
                if (entity instanceof InputPort) {
                    InputPort inPort = (InputPort) entity;
                    assignHdl += declaration2HDL("wire", aliases[i].getName(), getDeclareWidthString(inPort), "");
                }
            }
        }
        return assignHdl;
    }

    protected abstract String assign2HDL(String target, String source);

    protected String getOutputAssignHdl() {

        String outputHdl = "";

        // outpads get their link expression, other outputs their local name
        for(AbstractPort port : uhlDiagram.getOutputPorts()) {
            if (port instanceof OutputPad) {
                // The link expression is always rendered with toVerilog, whatever the subclass.
                String tempHdl =  assign2HDL(port.getHardWareName(), ((OutputPad)port).getLinkExpression().toVerilog());
                if(tempHdl.contains("'bx")) {
                    addWarning("Unassigned Output Port:" + port.getHardWareName());
                    tempHdl = tempHdl.replaceAll("\n", ""); //remove line break char
                    // Line breaks are stripped first so the warning comment ends up on the same
                    // line as the assignment; the comment supplies the line's final newline.
                    tempHdl += getStartComment() + " WARNING - UNASSIGNED OUTPUT PAD !!\n";
                }
                outputHdl += tempHdl;
            } else {
                outputHdl += assign2HDL(port.getHardWareName(), port.getShortHardWareName());
            }
        }

        // assign pad inputs to their local wire names where the names differ
        for(AbstractPort id : uhlDiagram.getInputPorts()) {
            if (id.getVisibility() == Visibility.PAD) {
                String shortName = id.getShortHardWareName();
                String hwareName = id.getHardWareName();
                // When the two names match, no assignment is emitted, as target and source would
                // be the same name.
                if (!shortName.equals(hwareName)) {
                    outputHdl += assign2HDL(shortName, hwareName);
                }
            }
        }
        return outputHdl;
    }

    protected String getAliasAssignHdl() {

        String assignHdl = "";
        Alias[] aliases = uhlDiagram.getAliases();
        for (int i = 0; i < aliases.length; i++) {
            if (aliases[i].getAliasable() instanceof UMLExpression) {
                // Alias values are also rendered with toVerilog whatever the subclass; aliases of
                // non-expression objects are skipped.
                String aliasValue = ((UMLExpression) aliases[i].getAliasable()).toVerilog();
                assignHdl += assign2HDL(aliases[i].getName(), aliasValue);
            }
        }
        return assignHdl;
    }

    protected String getUnAssignedInputsHdl() {

        String assignHdl = "";
        InputPort[] inputs = uhlDiagram.getUnAssignedInputs();
        if (inputs.length > 0) {
            for (int i = 0; i < inputs.length; i++) {
                // Each unassigned input is declared as a wire under its short name, initialized
                // from its link expression and tagged with a warning comment, and one warning is
                // recorded per input.
                assignHdl += declarationWithAssign2HDL("wire", inputs[i].getShortHardWareName(), getDeclareWidthString(inputs[i]), inputs[i].getLinkExpression(), "WARNING - UNASSIGNED INPUT !! \n");
                addWarning("Unassigned Input: " + inputs[i].getShortHardWareName());
            }
        }
        return assignHdl;
    }

    /**
     * Declares one wire per output of every instantiation, under its full hardware name, so the
     * instantiated ports have nets to connect to.
     */
    protected String getInstantiationDeclarationsHdl() {

        ArrayList<UhlInstantiation> instantiations = uhlDiagram.getUhlInstantiations();
        String hdl = "";
        for (UhlInstantiation instantiation : instantiations) {
            ArrayList<AbstractPort> outPorts = instantiation.getOutputs();
            for (AbstractPort outPort : outPorts) {
                hdl += declaration2HDL("wire", outPort.getHardWareName(), getDeclareWidthString(outPort),"");
            }
        }
        return hdl;
    }

    protected abstract String declarationWithAssign2HDL(String type, String name, String width, UMLExpression expression, String comment);

    /**
     * Collects each object's constant construct in object order; objects whose body has none
     * contribute nothing.
     */
    protected String getConstantsHdl() {
        String constantsHdl = "";
        for (UhlObject uhlObject : uhlDiagram.getUhlObjects()) {
            BodyConstruct bodyConstruct = uhlObject.getUhlConstruct().getBodyConstruct();
            if (bodyConstruct.hasConstantConstruct()) {
                constantsHdl += constantConstruct2HDL(bodyConstruct.getConstantConstruct());
            }
        }
        return constantsHdl;
    }

    protected abstract String expressionConstruct2HDL(ExpressionConstruct expressionConstruct, boolean late);
}
