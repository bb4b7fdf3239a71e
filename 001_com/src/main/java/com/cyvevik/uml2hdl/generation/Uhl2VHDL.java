/*
 * Turns a UHL diagram into one VHDL design unit: an entity with generics and ports, then an
 * architecture with declarations, concurrent assignments, processes and component instantiations.
 * The generate method runs the base-class and local getters and pastes their text in VHDL order.
 * While objects are translated, objects2Hdl appends variable and constant declarations to
 * localVarHdl and localConstHdl, and generate reads those fields only after the body is built.
 * Each translated statement adds its input signals to sensitivitySet, and comboConstruct2HDL
 * clears that set before each combinational process so the process gets its own sensitivity list.
 * The inFunction flag makes "=" become ":=" while a function body is translated.
 */
package com.cyvevik.uml2hdl.generation;

import com.cyvevik.uml2hdl.FileType;
import com.cyvevik.uml2hdl.generation.model.UhlDiagram;
import com.cyvevik.uml2hdl.generation.model.UhlInstantiation;
import com.cyvevik.uml2hdl.generation.model.UhlObject;
import com.cyvevik.uml2hdl.generation.model.UhlToken;
import com.cyvevik.uml2hdl.generation.model.constructs.AssignConstruct;
import com.cyvevik.uml2hdl.generation.model.constructs.BodyConstruct;
import com.cyvevik.uml2hdl.generation.model.constructs.CaseConstruct;
import com.cyvevik.uml2hdl.generation.model.constructs.CaseItemConstruct;
import com.cyvevik.uml2hdl.generation.model.constructs.CompoundConstruct;
import com.cyvevik.uml2hdl.generation.model.constructs.ConstantConstruct;
import com.cyvevik.uml2hdl.generation.model.constructs.DeclarationConstruct;
import com.cyvevik.uml2hdl.generation.model.constructs.ExpressionConstruct;
import com.cyvevik.uml2hdl.generation.model.constructs.ForConstruct;
import com.cyvevik.uml2hdl.generation.model.constructs.FunctionConstruct;
import com.cyvevik.uml2hdl.generation.model.constructs.HDLConstruct;
import com.cyvevik.uml2hdl.generation.model.constructs.IfConstruct;
import com.cyvevik.uml2hdl.generation.model.constructs.SimpleConstruct;
import com.cyvevik.uml2hdl.generation.model.constructs.SyncConstruct;
import com.cyvevik.uml2hdl.generation.model.constructs.VarConstruct;
import com.cyvevik.uml2hdl.generation.model.keywords.UHLKeyword;
import com.cyvevik.uml2hdl.model.Constant;
import com.cyvevik.uml2hdl.model.UMLExpression;
import com.cyvevik.uml2hdl.model.objects.Tag;
import com.cyvevik.uml2hdl.model.objects.UMLObject;
import com.cyvevik.uml2hdl.model.objects.ports.AbstractPort;
import com.cyvevik.uml2hdl.model.objects.ports.InputPort;
import com.cyvevik.uml2hdl.parser.expression.NumberConverter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Overrides the Uhl2HDL hooks so that brackets, comments, keywords and constructs come out in VHDL
 * syntax.
 */
public class Uhl2VHDL extends Uhl2HDL {

  public Uhl2VHDL(UhlDiagram uhlDiagram) {
    super(uhlDiagram);
  }

  /**
   * Names gathered for the sensitivity list of the combinational process being built; being a set,
   * a name read by several statements appears once.
   */
  HashSet<String>		sensitivitySet	= new HashSet<>();
  /**
   * Keyword table consulted by uhlKeyWord2HDL; a lookup that returns null means the string is not
   * a mapped keyword and passes through unchanged.
   */
  static Map<String, String>	uhlKeyword2VHDL	= null;

  static {
    uhlKeyword2VHDL = new ConcurrentHashMap<>();
    uhlKeyword2VHDL.put("input", "in");
    uhlKeyword2VHDL.put("output", "out");
    // Both storage kinds become VHDL signals, since VHDL does not separate registered from wired
    // storage at declaration.
    uhlKeyword2VHDL.put("reg", "signal");
    uhlKeyword2VHDL.put("wire", "signal");
    uhlKeyword2VHDL.put("=", "<=");

  }

  /**
   * Collects signal declarations from every object's var block; generate places them in the
   * architecture's declarative region, before "begin".
   */
  String	localVarHdl		= "";
  /**
   * True only while functionConstruct2HDL translates a function body.
   */
  boolean	inFunction		= false;
  /**
   * Collects constant declarations from every object; generate emits them ahead of the output
   * register declarations.
   */
  String	localConstHdl	= "";

  @Override
  public String generate(List<String> generationErrors, List<String> generationWarnings) {
    this.generationErrors = generationErrors;
    this.generationWarnings = generationWarnings;
    String hdrHdl = getHeaderHdl();

    // The architecture name is always Behavioral, and its declarative region runs up to the
    // "begin" that is added later.
    hdrHdl += "architecture Behavioral of " + uhlDiagram.getName() + " is ";

    String unassignedInputsHdl = getUnAssignedInputsHdl();

    String aliasAssignHdl = getAliasAssignHdl();
    String outputAssignHdl = getOutputAssignHdl();
    // localConstHdl and localVarHdl are first read after this point, so anything appended to them
    // while the body is translated still ends up in the declarative region.
    String bodyHdl = getBodyHdl();

    String iteratorHdl = getIteratorHdl();

    hdrHdl += getComponentDeclarations2Hdl();

    hdrHdl += localConstHdl;
    hdrHdl += getOutputRegHdl();

    // Everything before "begin" is declarative; output assignments, processes and instantiations
    // follow it as concurrent statements.
    String hdl = hdrHdl + unassignedInputsHdl + localVarHdl + iteratorHdl + aliasAssignHdl;
    hdl += "\n\n begin \n \n";
    hdl += outputAssignHdl + bodyHdl + getComponentInstantiations2Hdl() + getEndHdl();
    return hdl;
  }

  @Override
  protected String getHeaderHdl() {
    String headerHdl = "";
    // numeric_std supplies the unsigned type and the to_unsigned and to_integer calls used
    // throughout the generated code.
    headerHdl += "library IEEE;\n";
    headerHdl += "use IEEE.STD_LOGIC_1164.ALL;\n";
    headerHdl += "use IEEE.numeric_std.ALL;\n";
    headerHdl += "entity " + uhlDiagram.getName() + " is \n ";
    String paramHdl = getParamHdl();
    // The generic clause is written only when parameters exist, and its last ';' is stripped
    // because a VHDL interface list must not end with one.
    if (!paramHdl.isEmpty()) {
      headerHdl += "generic (" + removeTrailingSemi(paramHdl) + ");";
    }

    String ioHdl = getInputHdl();
    ioHdl += getOutputHdl();
    ioHdl += getInOutHdl();

    // Inputs, outputs and inouts are joined into one list, its final ';' is dropped, and an empty
    // list leaves out the port clause entirely.
    ioHdl = removeTrailingSemi(ioHdl);
    ioHdl = ioHdl.trim();
    if (!ioHdl.isEmpty()) {
      headerHdl += "port(";
      headerHdl += ioHdl + ");";
    }

    headerHdl += " end entity " + uhlDiagram.getName() + ";\n";
    return headerHdl;
  }

  // declaration type is mapped through the UHL keyword table; signals get "signal <name> :", ports "<name>: <direction>"
  @Override
  protected String declaration2HDL(String hdlType, String name, String range, String comment) {
    String hdl = "";

    String uhlKeyword = uhlKeyWord2HDL(hdlType);
    if (uhlKeyword != null) {
      hdlType = uhlKeyword;
    }

    if (hdlType.equals("signal")) {
      hdl += "signal " + name + " : ";
    } else {
      hdl += name + ": " + hdlType;
    }

    // With no range the item is a single std_logic bit; with a range it becomes an unsigned
    // vector.
    if (range == null || range.isEmpty()) {
      hdl += " std_logic; ";
    } else {
      hdl += " unsigned " + range + "; ";
    }
    hdl += (comment.isEmpty() ? "" : getStartComment() + comment) + "\n";
    return hdl;
  }

  @Override
  protected String uhlToken2HDL(UhlToken token, UMLObject umlObject, boolean declare, boolean appendRanges, boolean generateUhlExpressions) {
    if (token.getType() == UHLTokenType.COMMENT) {
      String comment = token.getString();
      comment = comment.replace("/*", getStartComment());
      comment = comment.replace("\n", "\n" + getStartComment());
      comment = comment.replace("*/", "\n");
      comment = comment + "\n";
      // The token's own string is overwritten, so callers that must keep the original token, such
      // as addTokensToSensitivityList, pass a clone.
      token.setString(comment);
    }
    if (token.getType() == UHLTokenType.NUMBER) {
      // Numeric literals are turned into VHDL literal form before the base class renders the
      // token.
      token.setString(NumberConverter.toVhdlNumber(token.getString(), false));
    }
    return super.uhlToken2HDL(token, umlObject, declare, appendRanges, generateUhlExpressions);
  }

  /**
   * Example: for the tokens y, <=, a, b, where each name is a port, y is added, the set is cleared
   * at "<=", then a and b are added, leaving {a, b}.
   */
  protected void addTokensToSensitivityList(ArrayList<UhlToken> tokens, UMLObject umlObject) {
    HashSet<String> sensSet = new HashSet<String>();
    for (UhlToken token : tokens) {
      UhlToken tempToken = token.clone();
      String hdlToken = uhlToken2HDL(tempToken, umlObject, false, true, false);
      // An input port without a pad is driven by a link expression, so the ports used in that
      // expression go into the list in its place.
      if (tempToken.getPort() instanceof InputPort) {
        if (!tempToken.getPort().hasPad()) {
          InputPort inPort = (InputPort) tempToken.getPort();
          for (AbstractPort expressionPort : inPort.getLinkExpression().getUMLExpressionPorts()) {
            sensSet.add(expressionPort.getShortHardWareName());
          }
        } else {
          // The translated name may still carry a range such as "a(3)"; comboConstruct2HDL strips
          // it before the list is written.
          sensSet.add(hdlToken.toString());
        }
      } else if (tempToken.getPort() instanceof AbstractPort) {
        sensSet.add(hdlToken.toString());
      } else if (tempToken.getString().equals("<=") || tempToken.getString().equals("=")) {
        // everything left of an assignment is a target, not an input
        sensSet.clear();
      }
    }
    // The local set is merged only at the end, so clearing at an assignment drops only this
    // statement's targets and keeps names gathered from earlier statements.
    sensitivitySet.addAll(sensSet);
  }

  @Override
  protected String simpleConstruct2HDL(SimpleConstruct simpleconstruct, boolean castConstantsToUnsigned) {
    String hdlString = "";
    addTokensToSensitivityList(simpleconstruct.getTokens(), simpleconstruct.getUhlObject().getUmlObject());
    for (UhlToken token : simpleconstruct.getTokens()) {
      if (token.getType().equals(UHLTokenType.EXPRESSION_PLACE_HOLDER)) {
        ExpressionConstruct expressionConstruct = simpleconstruct.getExpressionConstruct();
        hdlString += expressionConstruct2HDL(expressionConstruct, castConstantsToUnsigned);
      } else {
        String uhlKeyword = uhlKeyWord2HDL(token.getString());
        if (uhlKeyword != null) {
          hdlString += uhlKeyword;
        } else {
          hdlString += uhlToken2HDL(token, simpleconstruct.getUhlObject().getUmlObject(), false, true, false);
        }
      }
    }
    return hdlString;
  }

  @Override
  protected String expressionConstruct2HDL(ExpressionConstruct expressionConstruct, boolean castConstantsToUnsigned) {
    String expressionString = "";
    for (UhlToken token : expressionConstruct.getTokens()) {
      expressionString += uhlToken2HDL(token, expressionConstruct.getUhlObject().getUmlObject(), false, true, true);
    }
    expressionString = checkCastToUnsigned(expressionString, expressionConstruct.getUhlObject().getUmlObject());
    UMLExpression expression = new UMLExpression();
    UMLExpression.parseExpression(uhlDiagram.getUmlDiagram(), expression, expressionString, FileType.VHDL, false);
    String vhdlExpression = expression.toVHDL();
    vhdlExpression = adjustPowerExpression(expressionConstruct.getUhlObject().getUmlObject(), vhdlExpression);
    return vhdlExpression;
  }

  // replaces "$cast_to_unsigned(width)$expr$" markers with "to_unsigned(expr, width)"
  private String checkCastToUnsigned(String verilogExpression, UMLObject parentObject) {
    // The greedy first group matches up to the last marker, so each pass rewrites the last
    // remaining marker, and the matcher is rebuilt on the new string until none is left.
    Pattern pattern = Pattern.compile("(.*)\\$cast_to_unsigned\\((.*)\\)\\$(.*?)\\$(.*)", Pattern.DOTALL | Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);

    Matcher matcher = pattern.matcher(verilogExpression);
    while (matcher.find()) {
      String width = matcher.group(2);
      // If the width names a tag constant of the parent object, its integer value is used.
      // Example: with W = 8, "a+$cast_to_unsigned(W)$3$" becomes "a+to_unsigned(3, 8)".
      Constant widthConstant = parentObject.findTagConstant(width);
      if (widthConstant != null) {
        width = Integer.toString(widthConstant.getIntValue());
      }
      verilogExpression = matcher.group(1) + "to_unsigned(" + matcher.group(3) + ", " + width + ")" + matcher.group(4);
      matcher = pattern.matcher(verilogExpression);
    }

    return verilogExpression;

  }

  @Override
  protected String varConstruct2HDL(VarConstruct varConstruct) {
    String hdlString = "";
    for (DeclarationConstruct declarationConstruct : varConstruct.getDeclarationConstructs()) {
      UhlToken token = declarationConstruct.getIdentifierToken();
      String name = uhlToken2HDL(token, declarationConstruct.getUhlObject().getUmlObject(), false, false, false);
      if (token.getRanges().isEmpty()) {
        hdlString += "signal " + name + " : std_logic";
      } else if (token.getRanges().size() == 1) {
        hdlString += "signal "+name+" : unsigned ";
        hdlString += getDeclareRangeString(token.getRanges().get(0), declarationConstruct.getUhlObject().getUmlObject());
      } else {
        name = name.trim();
        String twoD = "type " + name + "_type is array ";
        twoD += getDeclareRangeString(token.getRanges().get(0), declarationConstruct.getUhlObject().getUmlObject());
        twoD += "of unsigned " + getDeclareRangeString(token.getRanges().get(1), declarationConstruct.getUhlObject().getUmlObject());
        twoD += "; \n signal " + name + " : " + name + "_type\n";
        hdlString += twoD;
      }
      // The initial value is translated with constants cast to unsigned. Unless it is an "others"
      // aggregate, a ranged signal wraps it in to_unsigned with a width taken from the range text.
      if (declarationConstruct.isAssignment()) {

        String assignment = simpleConstruct2HDL(declarationConstruct.getAssignmentConstruct(), true);
        if (!assignment.toLowerCase().contains("others")) {
          if (!token.getRanges().isEmpty()) {
            String rng = getDeclareRangeString(token.getRanges().get(0), declarationConstruct.getUhlObject().getUmlObject());
            // For a range string such as "(8-1 downto 0)", the text between the opening bracket
            // and "-1" gives the width, here 8; without "-1" the whole range string is used.
            int end = rng.indexOf("-1");
            if (end > 0) {
              rng = rng.substring(1, end);
            }
            assignment = "to_unsigned(" + assignment + " ," + rng + ")";
          }
        }
        hdlString += ":= " + assignment;

      }
      // Every declaration ends with ';', whether or not it has an initial value.
      hdlString += ";";
    }
    return hdlString;
  }

  @Override
  protected String assignConstruct2HDL(AssignConstruct assignConstruct) {
    String hdlString = "";
    for (DeclarationConstruct declarationConstruct : assignConstruct.getDeclarationConstructs()) {
      UhlToken token = declarationConstruct.getIdentifierToken();
      hdlString += uhlToken2HDL(token, declarationConstruct.getUhlObject().getUmlObject(), false, true, false);
      if (declarationConstruct.isAssignment()) {
        hdlString += " <= ";
        hdlString += simpleConstruct2HDL(declarationConstruct.getAssignmentConstruct(), true);
      }
      hdlString += ";";
    }
    return hdlString;
  }

  @Override
  protected String constantConstruct2HDL(ConstantConstruct constantConstruct) {
    String hdlString = "";
    for (DeclarationConstruct declarationConstruct : constantConstruct.getDeclarationConstructs()) {
      UhlToken token = declarationConstruct.getIdentifierToken();
      String name = uhlToken2HDL(token, declarationConstruct.getUhlObject().getUmlObject(), true, false, false);
      ArrayList<String> ranges = token.getRanges();

      Boolean isAssignment = declarationConstruct.isAssignment();
      String assignment = "";
      if (isAssignment) {
        assignment = simpleConstruct2HDL(declarationConstruct.getAssignmentConstruct(), true);
        // Example: an unranged constant N with value 4 gives "constant N : integer  := 4;";
        // continue skips the std_logic and unsigned forms.
        if (ranges.isEmpty() && !assignment.isEmpty() && Character.isDigit(assignment.charAt(0))) {
          hdlString += "constant " + name + " : " + "integer " + " := " + assignment + ";";
          continue;
        }
      }

      hdlString += "constant " + name;
      if (ranges.isEmpty()) {
        hdlString += " : std_logic ";
      } else {
        hdlString += " : unsigned" + getDeclareRangeString(token.getRanges().get(0), declarationConstruct.getUhlObject().getUmlObject());
      }

      if (isAssignment) {
        if (!ranges.isEmpty() && !assignment.contains("others")) {
          String rng = getDeclareRangeString(token.getRanges().get(0), declarationConstruct.getUhlObject().getUmlObject());
          // The width is the text between the opening bracket and the first '-', so "(8-1 downto
          // 0)" gives 8, and the value is written as to_unsigned(value,8).
          int dpos = rng.indexOf("-");
          if (dpos < 0) {
            dpos = 0;
          }
          String max = rng.substring(1, dpos);
          hdlString += ":= to_unsigned(" + assignment + "," + max + ");";
        } else {
          hdlString += " := " + assignment+ ";";
        }
      }else{
        hdlString += ";";
      }
    }
    return hdlString;
  }

  @Override
  protected String functionConstruct2HDL(FunctionConstruct functionConstruct) {
    String hdlString = "";
    UhlToken nameToken = functionConstruct.getNameToken();
    String fname = uhlToken2HDL(nameToken, functionConstruct.getUhlObject().getUmlObject(), true, false, false);
    ArrayList<String> franges = nameToken.getRanges();
    hdlString += " function " + fname + "(";
    String ins = "";
    for (UhlToken parameterToken : functionConstruct.getParametersTokens()) {
      String name = uhlToken2HDL(parameterToken, functionConstruct.getUhlObject().getUmlObject(), true, false, false);
      ArrayList<String> range = parameterToken.getRanges();
      if (!ins.isEmpty())
        ins += "; ";

      ins += name + " : ";
      ins += (range.isEmpty() ? "std_logic " : "unsigned ");
    }
    hdlString += ins + ")";
    hdlString += (franges.isEmpty() ? " return std_logic is variable " + fname + " : std_logic ;" : " return unsigned is variable " + fname + ":unsigned"
        + getDeclareRangeString(franges.get(0), functionConstruct.getUhlObject().getUmlObject()) + ";");
    hdlString += " begin ";
    // inside a function the result is a variable, so its assignments are variable assignments
    inFunction = true;
    String functionBody = compoundConstruct2HDL(functionConstruct.getBody());
    // The flag is cleared right after the body, so later assignments in processes use "<=" again.
    inFunction = false;
    hdlString += functionBody;
    hdlString += "return " + fname + ";\n";
    hdlString += " end function " + fname + ";\n";
    return hdlString;
  }

  @Override
  protected String castAddressAsInteger(String tokenString) {
    return "to_integer(" + tokenString + ")";
  }

  @Override
  protected String forConstruct2HDL(ForConstruct forConstruct) {
    String hdlString = "";
    hdlString += "for " + UHLKeyword.iterator.getName() + " in " + simpleConstruct2HDL(forConstruct.getStartStatement(), false) + " to ";
    hdlString += simpleConstruct2HDL(forConstruct.getEndStatement(), false) + "-1 loop \n ";
    hdlString += compoundConstruct2HDL(forConstruct.getBodyStatement()) + "\n end loop;\n";
    return hdlString;
  }

  @Override
  protected String ifConstruct2HDL(IfConstruct ifConstruct) {
    String hdlString = "";
    hdlString += "if ( ";
    hdlString += getIfCondition(ifConstruct.getIfCondition());
    hdlString += " ) then ";
    hdlString += compoundConstruct2HDL(ifConstruct.getIfBody());
    for (int i = 0; i < ifConstruct.getElseifCondition().size(); i++) {
      hdlString += "elsif ( ";
      hdlString += getIfCondition(ifConstruct.getElseifCondition().get(i));
      hdlString += " ) then ";
      hdlString += compoundConstruct2HDL(ifConstruct.getElseifBody().get(i));
    }

    if (ifConstruct.hasElseBody()) {
      hdlString += "else ";
      hdlString += compoundConstruct2HDL(ifConstruct.getElseBody());
    }

    hdlString += " end if;";
    return hdlString;
  }

  /**
   * A null condition yields an empty string. The two-token check counts tokens in the translated
   * VHDL text, not in the UHL source.
   */
  private String getIfCondition(SimpleConstruct ifCondition) {
    String hdlString = "";
    if (ifCondition != null) {
      hdlString = simpleConstruct2HDL(ifCondition, false);
      UhlTokenizer tokenizer = new UhlTokenizer(hdlString);
      // a lone signal as condition is compared against '1'
      if (tokenizer.getTokenList().size() == 2) {
        hdlString = hdlString + " = " + "'1'";
      }
    }
    return hdlString;
  }

  @Override
  protected String caseConstruct2HDL(CaseConstruct caseConstruct) {
    int size = 0;
    for (CaseItemConstruct item : caseConstruct.getCaseItems()) {
      if (!item.isDefaultItem()) {
        size++;
      }
    }
    int numBits = Integer.toBinaryString(size - 1).length();
    String hdlString = "";
    hdlString = " \n case ";

    caseConstruct.getCaseStatement().getTokens();
    // The selector's names are added here and again by simpleConstruct2HDL below; the set keeps a
    // single copy of each.
    addTokensToSensitivityList(caseConstruct.getCaseStatement().getTokens(), caseConstruct.getCaseStatement().getUhlObject().getUmlObject());

    hdlString += simpleConstruct2HDL(caseConstruct.getCaseStatement(), false);
    hdlString += "(" + (numBits - 1) + " downto 0) \n";
    hdlString += " is\n";
    for (int i = 0; i < caseConstruct.getCaseItems().size(); i++) {
      CaseItemConstruct caseItemConstruct = caseConstruct.getCaseItems().get(i);
      if (caseItemConstruct.isDefaultItem()) {
        hdlString += "when others ";
      } else {
        hdlString += "when ";
        String tkn = uhlToken2HDL(caseItemConstruct.getConstantToken(), caseConstruct.getUhlObject().getUmlObject(), false, true, false);
        try {
          // Labels that parse as decimal ints are zero-padded to numBits, so 2 becomes "010" with
          // 3 bits; any other label is written exactly as translated.
          int idx = Integer.parseInt(tkn);
          String bin = Integer.toBinaryString(idx);
          while (bin.length() < numBits) {
            bin = "0" + bin;
          }
          hdlString += " \"" + bin + "\" ";
        } catch (NumberFormatException e) {
          hdlString += tkn + " ";
        }
      }
      hdlString += " => ";
      hdlString += compoundConstruct2HDL(caseItemConstruct.getStatement()) + " \n";
    }

    hdlString += "\n end case; \n";
    return hdlString;
  }

  /**
   * The edge comes from the edge token ("Rising", in any case, gives rising_edge, anything else
   * falling_edge). Without a token, the Edge tag, or failing that the Registered tag, set exactly
   * to "Falling" selects falling; every other case is rising.
   */
  protected String syncConstruct2HDL(SyncConstruct syncConstruct, String functionHdl) {
    if (!syncConstruct.hasBody())
      return "";
    String hdlString = "";
    boolean risingOrFalling = true;
    if (syncConstruct.hasEdge()) {
      risingOrFalling = syncConstruct.getEdgeToken().getString().equalsIgnoreCase("Rising");
    } else {
      UMLObject umlObject = syncConstruct.getUhlObject().getUmlObject();
      Tag tv = umlObject.findTag("Edge");
      if (tv == null)
        tv = umlObject.findTag("Registered");
      if (tv != null && tv.getValue().equals("Falling")) {
        risingOrFalling = false;
      } else {
        risingOrFalling = true;
      }
    }

    // The sensitivity list is the clock plus each async input with its range stripped, and the
    // object's function declarations go into the process's declarative part.
    hdlString += "process( " + uhlToken2HDL(syncConstruct.getClockToken(), syncConstruct.getUhlObject().getUmlObject(), false, true, false);
    if (syncConstruct.hasAsyncBlock()) {
      Vector<UhlToken> asyncInputTokens = syncConstruct.getAsyncInputTokens();

      for (UhlToken token : asyncInputTokens) {
        String SensitivityToken = uhlToken2HDL(token, syncConstruct.getUhlObject().getUmlObject(), false, true, false);
        SensitivityToken = excludeRangeFromExpression(SensitivityToken);
        hdlString += " , " + SensitivityToken;
      }
    }
    hdlString += ") ";

    hdlString += functionHdl;
    hdlString += " begin \n";
    if (syncConstruct.hasAsyncBlock()) {
      hdlString += compoundConstruct2HDL(syncConstruct.getAsyncBlock());
      // drop the async block's closing "end if;" so the clocked part continues it as an "elsif" branch
      hdlString = hdlString.substring(0, hdlString.lastIndexOf(" end if;"));
      hdlString += " elsif ";
    } else {
      hdlString += " if ";
    }

    // Result shape: "process( clk , rst)  begin if ( ... ) then ... elsif  rising_edge(clk) then
    // ... end if; end process; ".
    hdlString += (risingOrFalling ? " rising_edge(" : " falling_edge(");
    hdlString += uhlToken2HDL(syncConstruct.getClockToken(), syncConstruct.getUhlObject().getUmlObject(), false, true, false);
    hdlString += ") then \n";
    hdlString += compoundConstruct2HDL(syncConstruct.getBody());
    hdlString += " end if;";
    hdlString += " end process; ";

    return hdlString;
  }

  private String excludeRangeFromExpression(String token) {
    // cut off everything from the first opening bracket
    if (token.indexOf('(') >= 0) {
      // Example: "a(3 downto 0)" becomes "a", since a sensitivity list names whole signals.
      return token.substring(0, token.indexOf('('));
    }
    return token;
  }

  /**
   * The set is cleared, then the body is translated to fill it. An empty set gives a bare
   * "process"; otherwise the names are joined with commas.
   */
  protected String comboConstruct2HDL(CompoundConstruct comboConstruct, String functionHdl) {
    String hdlString = "";
    sensitivitySet.clear();
    String body = compoundConstruct2HDL(comboConstruct);
    String sensitivityString = "";

    // HashSet iteration order is not fixed, so the order of names in the list is not predictable.
    for (Iterator<String> it = sensitivitySet.iterator(); it.hasNext();) {
      if (!sensitivityString.isEmpty()) {
        sensitivityString += ",";
      }
      String sensitivityInput = excludeRangeFromExpression(it.next());
      sensitivityString += sensitivityInput;
    }

    if (sensitivityString.isEmpty()) {
      sensitivityString = "";
      hdlString += "process";
    } else {
      hdlString += "process ( " + sensitivityString + ")";
    }

    hdlString += functionHdl;
    hdlString += " begin " + body + " end process;\n";
    return hdlString;
  }

  @Override
  protected String objects2Hdl(ArrayList<UhlObject> objects) {
    String objectHdl = "";
    Iterator<UhlObject> it = objects.iterator();
    while (it.hasNext()) {
      UhlObject uhlObject = it.next();
      objectHdl += "\n " + getInfoBlock(uhlObject);

      // if pre comment exist(before body )
      if (uhlObject.getUmlObject().getPreComment().length() > 0) {
        objectHdl += uhlObject.getUmlObject().getPreComment() + "\n";
      }

      BodyConstruct bodyConstruct = uhlObject.getUhlConstruct().getBodyConstruct();
      if (bodyConstruct.hasVarConstruct()) {
        // add variable declaration here
        localVarHdl += varConstruct2HDL(bodyConstruct.getVarConstruct());
      }

      if (bodyConstruct.hasAssignConstruct())
        objectHdl += assignConstruct2HDL(bodyConstruct.getAssignConstruct());

      if (bodyConstruct.hasConstantConstruct()) {
        localConstHdl += constantConstruct2HDL(bodyConstruct.getConstantConstruct());
      }

      String functionHdl = "";
      for (FunctionConstruct functionConstruct : bodyConstruct.getFunctionsConstructs()) {
        functionHdl += functionConstruct2HDL(functionConstruct);
      }

      for (HDLConstruct construct : bodyConstruct.getSyncOrComboConstructs()) {
        if (construct instanceof SyncConstruct) {
          // always and registered constructs which may include if else combinational logic
          objectHdl += syncConstruct2HDL((SyncConstruct) construct, functionHdl);
          // functionHdl is emptied after use, so an object's functions are declared only in its
          // first process.
          functionHdl = "";
        } else if (construct instanceof CompoundConstruct) {
          // pure combinational assignments with case or if
          objectHdl += comboConstruct2HDL((CompoundConstruct) construct, functionHdl);
          functionHdl = "";
        }
      }

      // if post comment exist(after body )
      if (uhlObject.getUmlObject().getPostComment().length() > 0) {
        objectHdl += uhlObject.getUmlObject().getPostComment() + "\n";
      }

    }

    return objectHdl;

  }

  /**
   * Inside a function "=" becomes variable assignment ":="; a null keyword makes
   * ConcurrentHashMap.get throw NullPointerException.
   */
  protected String uhlKeyWord2HDL(String keyword) {
    if (inFunction && keyword.equals("=")) {
      return ":=";
    }
    return uhlKeyword2VHDL.get(keyword);
  }

  @Override
  protected String getOpenRangeBracket() {
    return "(";
  }

  @Override
  protected String getCloseRangeBraket() {
    return ")";
  }

  @Override
  protected String getRangeSeparator() {
    return " downto ";
  }

  @Override
  protected String getStartComment() {
    // "--" is VHDL's line-comment marker and is used for declaration comments and rewritten
    // comment tokens.
    return "--";
  }

  @Override
  protected String getEndHdl() {
    return "end architecture;";
  }

  @Override
  protected String getIteratorHdl() {
    // A VHDL for loop declares its own loop variable, so no separate iterator declaration is
    // needed.
    return "";
  }

  @Override
  protected String expressionToString(UMLExpression expression, boolean generateUhlExpressions) {
    if (generateUhlExpressions) {
      if (expression.containsConstants()) {
        return "$cast_to_unsigned(" + expression.getParentWidth() + ")$" + expression.toString() + "$";
      } else {
        return expression.toString();
      }
    } else {
      return expression.toVHDL();
    }

  }

  /**
   * One component is declared per distinct module name, using the ports of the first instantiation
   * of that module.
   */
  protected String getComponentDeclarations2Hdl() {
    String hdl = "";

    ArrayList<UhlInstantiation> instantiations = uhlDiagram.getUhlInstantiations();
    Set<String> nameSet = new HashSet<String>();
    for (UhlInstantiation instantiation : instantiations) {
      String name = instantiation.getModuleName();
      if (!nameSet.contains(name)) {
        nameSet.add(name);
        hdl += "\ncomponent " + name + " ";
        ArrayList<AbstractPort> inPorts = instantiation.getInputs();
        ArrayList<AbstractPort> outPorts = instantiation.getOutputs();
        // A module with no ports is declared as "component X end component;", without "is" or a
        // port clause.
        if (inPorts.size() > 0 || outPorts.size() > 0) {
          hdl += "is \n port (";
          for (AbstractPort inPort : inPorts) {
            String dec = declaration2HDL("", inPort.getHardWareName(), getDeclareWidthString(inPort), "");
            // declaration2HDL with an empty type gives "a:  std_logic; \n"; inserting the
            // direction after the colon gives "a: in   std_logic; \n".
            dec = dec.replaceAll("\\:", "\\: in ");
            hdl += dec;
          }
          for (AbstractPort outPort : outPorts) {
            String dec = declaration2HDL("", outPort.getHardWareName(), getDeclareWidthString(outPort), "");
            dec = dec.replaceFirst(":", ": out ");
            hdl += dec;
          }
          // This trims the whole accumulated text but removes only the final ';' before the port
          // list is closed.
          hdl = removeTrailingSemi(hdl);
          hdl += ");\n ";
        }
        hdl += "end component;";
      }
    }
    return hdl;
  }

  /**
   * Named association maps each formal port's hardware name to its short hardware name. Entries
   * are separated by ",\n", and an instance with no ports gets "port map (\n);".
   */
  protected String getComponentInstantiations2Hdl() {
    String hdl = "";

    ArrayList<UhlInstantiation> instantiations = uhlDiagram.getUhlInstantiations();
    for (UhlInstantiation instantiation : instantiations) {
      hdl += "\n" + instantiation.getInstantationName() + " : " + instantiation.getModuleName();
      hdl += " port map (\n";
      String comma = "";
      ArrayList<AbstractPort> inPorts = instantiation.getInputs();
      for (AbstractPort inPort : inPorts) {
        hdl += comma + inPort.getHardWareName() + " => " + inPort.getShortHardWareName();
        comma = ",\n";
      }
      ArrayList<AbstractPort> outPorts = instantiation.getOutputs();
      for (AbstractPort outPort : outPorts) {
        hdl += comma + outPort.getHardWareName() + " => " + outPort.getShortHardWareName();
        comma = ",\n";
      }
      hdl += ");\n";
    }

    return hdl;
  }

  @Override
  protected String param2Hdl(String name, String value) {
    // Each generic is an integer whose default value is turned into a VHDL literal, and it ends
    // with ';' for removeTrailingSemi to strip from the last one.
    return name + " : integer := " + NumberConverter.toVhdlNumber(value, false) + ";\n";
  }

  @Override
  protected String assign2HDL(String name, String expression) {
    return name + " <= " + expression.toString() + ";\n";
  }

  @Override
  protected String declarationWithAssign2HDL(String hdlType, String name, String range, UMLExpression expression, String comment) {
    comment = comment.isEmpty() ? "" : getStartComment() + comment + "\n";
    String dec = declaration2HDL("signal", name, range, "");
    dec = removeTrailingSemi(dec);
    String exp = expression.toVHDL();
    if (exp.equals("'X'") && !range.isEmpty())
      exp = "(others =>'X')";
    dec = dec + " := " + exp + "; " + comment;
    return dec;
  }

  /**
   * Only when the last non-blank character is ';' is the text trimmed, stripped of that ';' and
   * padded with one space on each side, for example " a;b; \n" becomes " a;b "; otherwise the
   * input is returned unchanged.
   */
  private String removeTrailingSemi(String string) {
    if (string.isEmpty())
      return string;
    String str = string.trim();
    if (str.charAt(str.length() - 1) == ';') {
      return " " + str.substring(0, str.length() - 1) + " ";
    }
    return string;
  }

}
