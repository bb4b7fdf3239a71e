/*
 * Turns a UHL diagram tree into the text of one Verilog module. generate builds the header, an
 * optional loop-iterator declaration, alias and output assigns, the body, submodule instantiations
 * and the closing endmodule, then joins them in that order. Each body construct (var, assign,
 * constant, function, for, if, case, sync, combo) becomes a string, and nested bodies go through
 * the inherited compoundConstruct2HDL. The iteratorRequired field links forConstruct2HDL to
 * getIteratorHdl, so the body must be generated before the iterator line is asked for. Constants
 * inside expressions pass through a $cast_to_unsigned marker that checkCastToUnsigned later
 * strips.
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
import com.cyvevik.uml2hdl.model.UMLExpression;
import com.cyvevik.uml2hdl.model.objects.Tag;
import com.cyvevik.uml2hdl.model.objects.UMLObject;
import com.cyvevik.uml2hdl.model.objects.ports.AbstractPort;
import com.cyvevik.uml2hdl.model.objects.ports.InOutPad;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Verilog back end of Uhl2HDL: the base class drives the traversal and this class supplies Verilog
 * syntax for each construct and adapter hook.
 */
public class Uhl2Verilog extends Uhl2HDL {

    public Uhl2Verilog(UhlDiagram uhlDiagram) {
		super(uhlDiagram);
	}

	/**
	 * Set by forConstruct2HDL whenever a loop is emitted and cleared by getIteratorHdl, so one
	 * integer declaration serves all loops generated since the last read.
	 */
	Boolean iteratorRequired = false;

	static Map<String, String> uhlToken2Verilog = null;

	/**
	  * Generate the HDL of the given UHL Tree
	  */
	 @Override
	 public String generate(List<String> generationErrors,
	                        List<String> generationWarnings) {
		 // The caller's lists are kept in inherited fields before any generation step runs.
		 this.generationWarnings = generationWarnings;
		 this.generationErrors = generationErrors;
		 String hdrHdl = getHeaderHdl();
		 String aliasAssignHdl = getAliasAssignHdl();
		 String outputAssignHdl = getOutputAssignHdl();
		 // The body is generated before getIteratorHdl is called, so any for loop it emits has
		 // already set iteratorRequired by then.
		 String bodyHdl = getBodyHdl();
		 String iteratorHdl = getIteratorHdl();
		 String instantiationsHdl = getInstantiations2Hdl();
		 // The iterator declaration is placed ahead of the body text even though it was computed
		 // after it, because Verilog needs the integer declared before the loop uses it.
		 return hdrHdl + iteratorHdl + aliasAssignHdl + outputAssignHdl
			 + bodyHdl + instantiationsHdl + getEndHdl();
	 }
	
	/**
	 * The port list takes inputs, then outputs, then inout pads, and the typed declarations follow
	 * in a fixed order. For example, inputs clk and rst with output q give "module m(clk, rst, q
	 * );".
	 */
	@Override
	protected String getHeaderHdl() {
		String headerHdl = "";
		headerHdl += "module " + uhlDiagram.getName() + "(";
		// The separator starts empty so the first port has no leading comma, and a module with no
		// ports becomes "module name( );".
		String comma = "";
		// Inputs
		for (AbstractPort port : uhlDiagram.getInputPorts()) {
			headerHdl += comma + port.getHardWareName();
			comma = ", ";
		}

		// Outputs
		for (AbstractPort port : uhlDiagram.getOutputPorts()) {
			headerHdl += comma + port.getHardWareName();
			comma = ", ";
		}

		// External 
		for (InOutPad port : uhlDiagram.getInOutPorts()) {
			headerHdl += comma + port.getHardWareName();
			comma = ", ";
        }

		// Ports declaration
		headerHdl += " );\n";

		// Parameters
		headerHdl += getParamHdl();

		// Constants
		headerHdl += getConstantsHdl();

		// Inputs
		headerHdl += getInputHdl();

		// Outputs
		headerHdl += getOutputHdl();

		// External
		headerHdl += getInOutHdl();

		// Register declaration
		headerHdl += getOutputRegHdl();

		// Input Wires
		headerHdl += getInputWireHdl();

		// Unassigned Inputs
		headerHdl += getUnAssignedInputsHdl();

		// Instantiations
		headerHdl += getInstantiationDeclarationsHdl();

		// Aliases
		headerHdl += getAliasDeclarationsHdl();

		return headerHdl;
	}

	@Override
	protected String param2Hdl(String name, String value) {
	    // For example, name WIDTH and value 8 give "parameter WIDTH = 8;\n".
	    return "parameter " + name + " = " + value + ";\n";
	}

	@Override
	protected String assign2HDL(String name, String expression) {
	    return "assign " + name + " = " + expression + ";\n";
	}

	/**
	 * Each instantiation becomes a named-port connection list. Inputs bind the port name to its
	 * short hardware name, and outputs bind the hardware name to itself. For example, module
	 * adder, instance u1, input a and output s give "adder u1 (\n.a(<short a>),\n.s(s));".
	 */
	protected String getInstantiations2Hdl() {
		ArrayList<UhlInstantiation> instantiations = uhlDiagram.getUhlInstantiations();
		String hdl = "";
		for (UhlInstantiation instantiation : instantiations) {
			hdl += "\n" + instantiation.getModuleName() +
				" " + instantiation.getInstantationName() + " (\n";
			// The comma is reset for each instantiation so every connection list starts without a
			// separator.
			String comma = "";
			// inputs
			ArrayList<AbstractPort> inPorts = instantiation.getInputs();
			for (AbstractPort inPort : inPorts) {
				hdl += comma + "." + inPort.getHardWareName() + "(" +
					inPort.getShortHardWareName() + ")";
				comma = ",\n";
			}
			// outputs
			ArrayList<AbstractPort> outPorts = instantiation.getOutputs();
			for (AbstractPort outPort : outPorts) {
				hdl += comma + "." + outPort.getHardWareName() + "(" +
					outPort.getHardWareName() + ")";
				comma = ",\n";
			}
			hdl += ");\n";
		}
		return hdl;
	}

	/**
	  * Turn a declaration into an HDL declaration.
	  */
	@Override
	protected String declaration2HDL(String hdlType, String name, String range, String comment) {
	    // A space is added before the range only when it is non-blank, so an unranged declaration
	    // has no extra gap. For example, "reg", "[7:0]", "d" and an empty comment give "reg [7:0]
	    // d;  \n".
	    if (range.trim().length() > 0) {
	        range = " " + range;
	    }
	    return 	hdlType + range + " " + name + "; "
	    	+ ((comment.isEmpty()) ? "" : getStartComment() + " " + comment)
	    	+ " \n";
	}

	@Override
	protected String declarationWithAssign2HDL(String hdlType,
		String name, String range, UMLExpression expression, String comment) {
		if (range.trim().length() > 0) {
			range = " " + range;
		}

		// The initial value is rendered with toVerilog, and the trailing // comment is added only
		// when the comment is non-empty.
		return hdlType + " " + range + " " + name + " = "
    		+ expression.toVerilog() + "; " + ((comment.isEmpty()) ? "" :
    		getStartComment() + " " + comment) + " \n";
	}

	@Override
	protected String varConstruct2HDL(VarConstruct varConstruct) {
		// A local declaration with an initial value becomes a parameter, and one without becomes a
		// reg. Each ends in ';' with no newline, and objects2Hdl gathers the results ahead of all
		// object text.
		String hdlString = "";
		for (DeclarationConstruct declarationConstruct : varConstruct.getDeclarationConstructs()) {
			UhlToken token = declarationConstruct.getIdentifierToken();
			if(declarationConstruct.isAssignment()) {
				hdlString +="parameter " + uhlToken2HDL(token, declarationConstruct.getUhlObject().getUmlObject(), true, true, false) + "= " + 
					simpleConstruct2HDL(declarationConstruct.getAssignmentConstruct());
					} else {
			    hdlString +="reg " + uhlToken2HDL(token, declarationConstruct.getUhlObject().getUmlObject(), true, true, false);
		        }
		        hdlString +=";";
		}
		return hdlString;
	}

	@Override
	protected String assignConstruct2HDL(AssignConstruct  assignConstruct) {
        String hdlString = "";
		for (DeclarationConstruct declarationConstruct : assignConstruct.getDeclarationConstructs()) {
			UhlToken token = declarationConstruct.getIdentifierToken();
			hdlString += "assign ";

			hdlString += uhlToken2HDL(token, declarationConstruct.getUhlObject()
				.getUmlObject(), false, true, false);
			if(declarationConstruct.isAssignment()) {
				hdlString += " = ";
				hdlString += simpleConstruct2HDL(declarationConstruct.getAssignmentConstruct());
				
			}
			hdlString +=";";
		}
		return hdlString;
	}

	@Override
	protected String constantConstruct2HDL(ConstantConstruct constantConstruct) {
    	String hdlString ="";
		for (DeclarationConstruct declarationConstruct : constantConstruct.getDeclarationConstructs()) {
			UhlToken token = declarationConstruct.getIdentifierToken();
			hdlString +="parameter " + uhlToken2HDL(token, declarationConstruct.getUhlObject().getUmlObject(), true, true, false);
			if(declarationConstruct.isAssignment()) {
				hdlString +=" = ";
				hdlString += simpleConstruct2HDL(declarationConstruct.getAssignmentConstruct());
			}
				hdlString +=";";
		}
		return hdlString;
	}

	@Override
	protected String functionConstruct2HDL(FunctionConstruct functionConstruct) {
        String hdlString = "";
		UhlToken nameToken = functionConstruct.getNameToken();
        hdlString+=" function "+uhlToken2HDL(nameToken,functionConstruct.getUhlObject().getUmlObject(), true, true, false) + "; ";
        for(UhlToken parameterToken : functionConstruct.getParametersTokens()){
            hdlString+="input "+uhlToken2HDL(parameterToken, functionConstruct.getUhlObject().getUmlObject(), true, true, false) +";";
        }
		  hdlString+=" begin ";
        hdlString+=compoundConstruct2HDL(functionConstruct.getBody());
        hdlString+=" end endfunction ";  
		  return hdlString;
    }

	/**
	 * Convenience overload that leaves castConstantsToUnsigned false.
	 */
	protected String simpleConstruct2HDL(SimpleConstruct simpleconstruct) {
			return simpleConstruct2HDL(simpleconstruct, false);
	}

	@Override
	protected String simpleConstruct2HDL(SimpleConstruct simpleconstruct, boolean castConstantsToUnsigned){
		String hdlString = "";		
		// Tokens are emitted in order. Every EXPRESSION_PLACE_HOLDER token is replaced by the text
		// of the construct's one ExpressionConstruct, and every other token is translated
		// directly.
		for (UhlToken token : simpleconstruct.getTokens()) {
			if (token.getType().equals(UHLTokenType.EXPRESSION_PLACE_HOLDER)){
				ExpressionConstruct expressionConstruct = simpleconstruct.getExpressionConstruct();
				hdlString += expressionConstruct2HDL(expressionConstruct, castConstantsToUnsigned);
			} else {
		      hdlString += uhlToken2HDL(token, simpleconstruct.getUhlObject().getUmlObject(), false, true, false);
			}	
		}           
		
		return hdlString;
	}
	
	@Override
	protected String expressionConstruct2HDL(ExpressionConstruct expressionConstruct, boolean castConstantsToUnsigned) {
		String verilogExpression = "";
		for (UhlToken token : expressionConstruct.getTokens()) {
			// The tokens are joined into UHL expression text, which may contain $cast_to_unsigned
			// markers.
			verilogExpression += uhlToken2HDL(token, expressionConstruct.getUhlObject().getUmlObject(), false, true, true);
		}
		// The markers are removed before parsing, so the parser only ever sees plain expression
		// text.
		verilogExpression = checkCastToUnsigned(verilogExpression);
		UMLExpression expression = new UMLExpression();
		expression.setParentUMLEntity(expressionConstruct.getUhlObject().getUmlObject());
		// The text is parsed as Verilog into a fresh UMLExpression whose parent is the construct's
		// UML object, and its toVerilog form then goes through adjustPowerExpression.
		UMLExpression.parseExpression(uhlDiagram.getUmlDiagram(), expression, verilogExpression, FileType.Verilog, false);
		verilogExpression = adjustPowerExpression(expressionConstruct.getUhlObject().getUmlObject(), expression.toVerilog());
		return verilogExpression;
	}
  
   /**
    * Undoes the marker that expressionToString writes as "$cast_to_unsigned(W)$text$", keeping
    * only the text. Because group 1 is greedy, the last marker is stripped first, and the loop
    * matches again on the shortened string until none remain. For example,
    * "a+$cast_to_unsigned(8)$3$" becomes "a+3".
    */
   private String checkCastToUnsigned(String verilogExpression) {
        Pattern pattern = Pattern.compile("(.*)\\$cast_to_unsigned\\((.*)\\)\\$(.*?)\\$(.*)", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
		for (Matcher matcher = pattern.matcher(verilogExpression); matcher.find(); matcher = pattern.matcher(verilogExpression)) { 
			verilogExpression = matcher.group(1) + matcher.group(3) + matcher.group(4);
		}
        return verilogExpression;
    }

	@Override
  protected String forConstruct2HDL(ForConstruct forConstruct) {
  	String hdlString ="";
  	// Tells getIteratorHdl that the shared integer iterator must be declared.
  	this.iteratorRequired = true;
  	// The end bound is exclusive and the step is 1. For example, start 0 and end 4 run the body
  	// with the iterator at 0, 1, 2 and 3.
  	hdlString += "for ( "+UHLKeyword.iterator.getName()+"="+simpleConstruct2HDL(forConstruct.getStartStatement())+" ; "+UHLKeyword.iterator.getName()+"<";
  	hdlString += simpleConstruct2HDL(forConstruct.getEndStatement())+" ; "+UHLKeyword.iterator.getName()+"= "+
  		UHLKeyword.iterator.getName()+" + 1 ) begin \n";
  	hdlString += compoundConstruct2HDL(forConstruct.getBodyStatement()) +"\n end \n";
  	return hdlString;
  }

  	@Override
  protected String ifConstruct2HDL(IfConstruct ifConstruct) {
  	String hdlString ="";
  	hdlString += "if ( " + simpleConstruct2HDL(ifConstruct.getIfCondition()) +" ) begin ";  // Start of if
		hdlString += compoundConstruct2HDL(ifConstruct.getIfBody()) + " end "; 
		// Else-if conditions and bodies are paired by index, so the body list must be at least as
		// long as the condition list or get(i) fails.
		for(int i = 0; i < ifConstruct.getElseifCondition().size(); i ++) {
			hdlString += "else if ( " +simpleConstruct2HDL(ifConstruct.getElseifCondition().get(i)) +" ) begin ";	
  		hdlString += compoundConstruct2HDL(ifConstruct.getElseifBody().get(i)) + " end ";   
    }
    if(ifConstruct.hasElseBody()){
    	hdlString += "else begin ";
    	hdlString += compoundConstruct2HDL(ifConstruct.getElseBody()) + " end ";
    }
    return hdlString;
  }

  @Override
  protected String caseConstruct2HDL(CaseConstruct caseConstruct) {
    // Each item is labelled either default or its constant token, and its body is generated before
    // the label is closed.
    String hdlString =" \n case ( "+simpleConstruct2HDL(caseConstruct.getCaseStatement())+" )\n";
   	for(int i=0;i<caseConstruct.getCaseItems().size();i++) {
   		CaseItemConstruct caseItemConstruct = caseConstruct.getCaseItems().get(i);
    	if (caseItemConstruct.isDefaultItem()) {
    		hdlString += "default";
    	} else {
        hdlString+=uhlToken2HDL(caseItemConstruct.getConstantToken(), caseConstruct.getUhlObject().getUmlObject(), false, true, false);
      }
      String caseStr=compoundConstruct2HDL(caseItemConstruct.getStatement());

      // Counting stops at two, since only "more than one" matters. Semicolons anywhere in the body
      // text count, nested ones included.
      int semis=0; // check how many semicolons before choosing if begin and end are needed
      // begin and end required if more than one semicolon
      // otherwise it makes wrong code
      for (int j=0;j<caseStr.length();j++) {
        if (caseStr.charAt(j)==';') {
          semis++;
        }
        if (semis>1) {
          break;
        }
      }

      // For example, "a = 1;" has one semicolon and is written after a bare ':', while "a = 1; b =
      // 2;" is wrapped in begin/end.
      if (semis > 1) {
        hdlString +=" : begin\n";
        hdlString += caseStr;
        hdlString +=" end ";
      } else {
        hdlString +=" :\n";
        hdlString += caseStr;
      }
    }
    hdlString +="\n endcase \n";
    return hdlString;
  }

  protected String syncConstruct2HDL(SyncConstruct syncConstruct) {
  	// A sync construct without a body produces no always block at all.
  	if (!syncConstruct.hasBody()) {
  		return "";
  	}
  	String hdlString = "";
		boolean risingOrFalling = true;
		// An explicit edge token picks posedge only if it equals "Rising", ignoring case.
		// Otherwise the Edge tag, then the Registered tag, is read, and only an exact "Falling"
		// gives negedge. A missing tag or any other value gives posedge.
		if (syncConstruct.hasEdge()) {
			risingOrFalling = 
				syncConstruct.getEdgeToken().getString().equalsIgnoreCase("Rising");	
		} else {
      UMLObject umlObject = syncConstruct.getUhlObject().getUmlObject();
      Tag tv = umlObject.findTag("Edge");
      if(tv == null){
      	tv = umlObject.findTag("Registered");
      }
      if (tv != null && tv.getValue().equals("Falling")) {
        risingOrFalling = false;
      } else {
        risingOrFalling = true;
			}
		}
    hdlString +="\nalways @(" + (risingOrFalling?"posedge":"negedge") + " "+
    	uhlToken2HDL(syncConstruct.getClockToken(), syncConstruct.getUhlObject()
    	.getUmlObject(), false, true, false);

    if (syncConstruct.hasAsyncBlock()) {
      Vector<UhlToken> asyncInputTokens = syncConstruct.getAsyncInputTokens();

      // Every async input is added to the sensitivity list as a rising edge, whatever edge the
      // clock uses.
      for (UhlToken token : asyncInputTokens) {
        hdlString +=" or posedge "+uhlToken2HDL(token, syncConstruct.getUhlObject()
        		.getUmlObject(),false, true, false);
			}
    }
    hdlString += ") begin ";
    // The async block comes first, and the synchronous body follows it in an "else begin … end".
    // The generated else pairs with the last if the async block emits, so that block must end in
    // an if.
    if(syncConstruct.hasAsyncBlock()){
      hdlString +=compoundConstruct2HDL(syncConstruct.getAsyncBlock());
      hdlString += " else begin ";
    }
    hdlString += compoundConstruct2HDL(syncConstruct.getBody());
    if(syncConstruct.hasAsyncBlock()){
      hdlString += " end  \n";
    }
    hdlString += " end " + getStartComment() + " always \n";
    return hdlString;
	}

	@Override
    protected String castAddressAsInteger(String tokenString) {
        return tokenString;
	}
   
	/**
	 * Wraps a combinational body in an always @* block, making it sensitive to every signal it
	 * reads.
	 */
	protected String comboConstruct2HDL(CompoundConstruct comboConstruct) {
        String hdlString = "";
        hdlString +="\nalways @ * begin ";
        hdlString +=compoundConstruct2HDL(comboConstruct);
        hdlString +=" end \n";
        return hdlString;
    }

    /**
     * Prefixes every line with "//". If the input ends in a newline, the dangling "\n//" (3
     * characters, which depends on the two-character marker) is cut and a plain newline is
     * restored. For example, "a\nb\n" becomes "//a\n//b\n".
     */
    private String toComment(String string) {
	    String cmt;
	    cmt = getStartComment() + string;
	    cmt = cmt.replaceAll("\n", "\n" + getStartComment());
        if (cmt.endsWith(getStartComment())) {
            cmt = cmt.substring(0, cmt.length() - 3) + "\n";
        }
        return cmt;
    }

	/**
	 * Return Verilog HDL of the given objects
	 * 
	 * @param objects
	 */
	@Override
	protected String objects2Hdl(ArrayList<UhlObject> objects) {
		String objectHdl = ""; 
		String localVarHdl = "";

		for (UhlObject uhlObject : objects) {
			objectHdl += "\n " + getInfoBlock(uhlObject);
			if (uhlObject.getUmlObject().getPreComment().length() > 0) {
				objectHdl += toComment(uhlObject.getUmlObject().getPreComment());
			}
			BodyConstruct bodyConstruct = uhlObject.getUhlConstruct().getBodyConstruct();
			if (bodyConstruct.hasVarConstruct()) {
				localVarHdl += varConstruct2HDL(bodyConstruct.getVarConstruct());
			}
			if (bodyConstruct.hasAssignConstruct()) {
				objectHdl += assignConstruct2HDL(bodyConstruct.getAssignConstruct());
			}                      
			for (FunctionConstruct functionConstruct : bodyConstruct.getFunctionsConstructs()) {
				objectHdl += functionConstruct2HDL(functionConstruct);
			}
			for (HDLConstruct construct : bodyConstruct.getSyncOrComboConstructs()) {
				if (construct instanceof SyncConstruct) {
					objectHdl += syncConstruct2HDL((SyncConstruct)construct);
				} else if (construct instanceof CompoundConstruct) {
					objectHdl += comboConstruct2HDL((CompoundConstruct)construct);
				}
			}       
			       
			if (uhlObject.getUmlObject().getPostComment().length() > 0) {
				objectHdl +=   toComment(uhlObject.getUmlObject().getPostComment());
			}
			objectHdl +=  "\n //START OF HDLGenerator HDL\n" ;
	
			objectHdl +=  "\n //END of HDL Generator HDL\n" ;
		}
		return localVarHdl + objectHdl;
	}

	// Verilog Adapters
	@Override
    protected String getOpenRangeBracket() {
	    return "[";
	}

    @Override
    protected String getCloseRangeBraket() {
        return "]";
    }

    @Override
    protected String getRangeSeparator() {
        return ":";
    }

    @Override
    protected String getStartComment() {
        return "//";
    }

    @Override
    protected String getEndHdl() {
	    return "endmodule \n";
    }

    @Override
    protected String getIteratorHdl() {
        String hdl = "";
	    // The flag is cleared after use, so a second call with no new loop in between returns an
	    // empty string.
	    if (iteratorRequired) {
            hdl = " integer " + UHLKeyword.iterator.getName() + "; \n";
            iteratorRequired = false;
        }
	    return hdl;
    }

    @Override
    protected String expressionToString(UMLExpression expression, boolean generateUhlExpressions) {
	    // When UHL expressions are wanted and the expression has constants, it is wrapped as
	    // "$cast_to_unsigned(width)$text$" using the parent width. For example, width 8 and text
	    // "3" give "$cast_to_unsigned(8)$3$", which checkCastToUnsigned later turns back into "3".
	    if (generateUhlExpressions) {
	    	if (expression.containsConstants()) {
            	return	"$cast_to_unsigned(" + expression.getParentWidth() + ")$" + expression.toString() + "$";
	    	}
        	return expression.toString();
        }
        return expression.toVerilog();
    }


}
