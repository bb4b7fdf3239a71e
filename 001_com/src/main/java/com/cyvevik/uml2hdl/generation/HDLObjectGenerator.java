package com.cyvevik.uml2hdl.generation;

import com.cyvevik.uml2hdl.generation.model.UhlToken;
import com.cyvevik.uml2hdl.model.Constant;
import com.cyvevik.uml2hdl.model.objects.Tag;
import com.cyvevik.uml2hdl.model.objects.UMLClass;
import com.cyvevik.uml2hdl.model.objects.UMLObject;
import com.cyvevik.uml2hdl.model.objects.ports.AbstractPort;
import com.cyvevik.uml2hdl.model.objects.ports.InputPort;
import com.cyvevik.uml2hdl.model.objects.ports.OutputPort;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 *
 * A UMLObject can contain verilog or VHDL code.  This class takes the Hdl
 * objects, and parses it apart so Identifiers can be converted.  It does
 * this in 3 steps:
 *
 * 1.) Finds the HDL body of the object and separates it from the declarations.
 * 2.) Appends all inputs, outputs, and tags to a local Identifier table
 * 3.) Modifies the HDL body to substitute all internal UML identifiers with
 *  the external ones
 *
 */

class HDLObjectGenerator {

	/* *** Private Members *** */
	private HDLDiagramGenerator hdlDiagGen;
	private UMLObject umlObject;
	// The verilog and vhdl tokens are separate because we need to first decide what language this object is.
	private ArrayList<UhlToken> verilogBodyTokens = new ArrayList<UhlToken>();
	private ArrayList<UhlToken> vhdlBodyTokens = new ArrayList<UhlToken>();
	private ArrayList<UhlToken> bodyTokens = new ArrayList<UhlToken>();

	protected HDLObjectGenerator(HDLDiagramGenerator hdlDiagramGenerator, UMLObject umlObj) {
		Map<String, String> identMap = new HashMap<String, String>();

		hdlDiagGen = hdlDiagramGenerator;
		umlObject = umlObj;
		ArrayList<UhlToken> hdlTokens = ((UMLClass) umlObject.getClazz()).getTokens();

		// 0.) add tags, inputs, and outputs, to the identMap.
		identMap.putAll(getUMLObjectIdentMap());

		// This will process the "directive" tokens.
		HDLPreProcessor hdlPP = new HDLPreProcessor(hdlDiagGen, umlObject, identMap);
		// Directives must be resolved before splitting, since they can change which tokens end up
		// in the body.
		hdlTokens = hdlPP.directiveProcessor(hdlTokens);

		// 1.) Parse apart declarations, behavioral blocks, and functions
		seperateTokens(hdlTokens);

		// 2.) Parse the behavioral block and add declarations to the identMap
		identMap.putAll(getLocalIdentMap());

		// 3.) substitute identifiers in the behavioral block using the identMap
		// Set bodyTokens to the correct list
		if (hdlDiagGen instanceof VerilogDiagramGenerator) {
			// The list is shared rather than copied, so later edits go into verilogBodyTokens as
			// well.
			bodyTokens = verilogBodyTokens;
		}
		else {
			bodyTokens = vhdlBodyTokens;
		}
		// This will process the dead code and the if statements in the code
		bodyTokens = hdlPP.DeadCodeProcessor(bodyTokens);
		bodyTokens = hdlPP.ifProcessor(bodyTokens);

		// This must come last so that names added by dead-code and if processing are also renamed;
		// entries from the local map overwrite UML entries with the same key.
		bodyTokens = updateIdents(bodyTokens, identMap);

	}

	/**
	 * Loops through both the inputs, outputs, and tags, and creates a table of short names vs UML names to be modified.
	 *
	 * @return Map of all of the Identifiers to be converted in this object
	 */
	private Map<String, String> getUMLObjectIdentMap() {
		Map<String, String> idMap = new HashMap<String, String>();
		Tag tag;
		Constant constant;

		// Creation of Tag Table
		umlObject.getTags();
		Iterator<Tag> it = umlObject.getTags().iterator();
		while (it.hasNext()) {
			tag = it.next();
			if (tag.getValue() instanceof Constant) {
				constant = (Constant) tag.getValue();
				String constantName = constant.getName();
				String name = tag.getName();
				// Only tags whose value is a Constant are mapped; other tags are left as they are.
				idMap.put(name, constantName);
			}
		}

		// Creation of Outputs Table
		Iterator<OutputPort> outputIt = umlObject.getOutputs().iterator();
		while (outputIt.hasNext()) {
			AbstractPort port = outputIt.next();
			idMap.put(port.getName(), port.getShortHardWareName());
		}

		// Create Input Table
		Iterator<InputPort> inputIt = umlObject.getInputs().iterator();
		while (inputIt.hasNext()) {
			InputPort inPort = inputIt.next();
			String expStr = "";
			// Check if this input has a pad attribute, if so use
			// that instead of the input
			if (inPort.hasPad()) {
				// A padded input maps to its own hardware name rather than the generated
				// expression for whatever drives it.
				expStr = inPort.getHardWareName();
			}
			else {
				expStr = hdlDiagGen.getHdl(inPort);
			}
			idMap.put(inPort.getName(), expStr);

		}

		return idMap;
	}

	/**
	 * Just stiches UhlToken with the umlObject name to create a short hdl name
	 * @param name a Hidentifier to match with the object short name space.
	 * @return the string name to short name for tidy hdl.
	 */
	private String getShortName(String name) {
		// For example, "count" in object "u1" becomes "count_u1", which keeps locals of different
		// objects distinct.
		return name + "_" + umlObject.getName();
	}

	/**
	 * Parses over the UhlToken logic within the object and adds
	 * and declarations to a local variable identifier list
	 *
	 * @return Map of the local identifiers to their short names
	 */
	private Map<String, String> getLocalIdentMap() {

		Map<String, String> idMap = new HashMap<String, String>();

		Boolean isLocalIdent = false;
		Boolean inRange = false;

		if (hdlDiagGen instanceof VerilogDiagramGenerator) {
			String tkn;
			for (UhlToken it : verilogBodyTokens) {
				tkn = it.getString();
				// No HDLTokens have '[' and ']' characters in them besides
				// range tokens.
				if (tkn.contains("[") && isLocalIdent) {
					inRange = true;
				}
				// One token after a "reg" or "wire" declaration is an
				// ident for that object.
				if (isLocalIdent && !inRange) {
					idMap.put(tkn, getShortName(tkn));
					isLocalIdent = false;
				}
				// No HDLTokens have '[' and ']' characters in them besides
				// range tokens.
				if (tkn.contains("]") && isLocalIdent) {
					inRange = false;
				}
				// This check catches declarations and sets the
				// isLocalIdent = true
				if (tkn.equals("reg") || tkn.equals("parameter") || tkn.equals("function") || tkn.equals("input") || tkn.equals("wire") || tkn.equals("integer")) {
					isLocalIdent = true;
					inRange = false;
				}
			}
		}
		else if (hdlDiagGen instanceof VHDLDiagramGenerator) {
			Boolean inFunction = false;
			String tkn;
			String priorTkn = "";

			for (UhlToken it : vhdlBodyTokens) {
				tkn = it.getString();

				if (isLocalIdent) {
					idMap.put(tkn, getShortName(tkn));
					isLocalIdent = false;
				}
				// "end function" and similar closers are not treated as new declarations.
				if ((tkn.equalsIgnoreCase("signal") || tkn.equalsIgnoreCase("constant") || tkn.equalsIgnoreCase("function") || tkn.equalsIgnoreCase("variable") || tkn.equalsIgnoreCase("sharedvariable") || tkn.equalsIgnoreCase("type")) && !priorTkn.equalsIgnoreCase("end")) {
					isLocalIdent = true;
				}
				// Inside a function header, the token after "(", ";" or "," is a parameter name,
				// until "return" ends the header.
				if (inFunction && (tkn.equals("(") || tkn.equals(";") || tkn.equals(","))) {
					isLocalIdent = true;
				}
				// Function indicators to catch function input variable statements.
				if (tkn.equalsIgnoreCase("function") && !priorTkn.equalsIgnoreCase("end")) {
					inFunction = true;
				}
				if (tkn.equalsIgnoreCase("return")) {
					inFunction = false;
				}
				priorTkn = tkn;
			}
		}
		return idMap;
	}

	/**
	 * Goes through the body of the object and modifies local identifiers such as reg, wire, and function names
	 * with the global names created and stored in the identMap
	 *
	 * @param inList the hdl code from this object without parameter, input , output, or function logic statements
	 * @param identMap the map of all of the table with the objects UMLTag, Inputs, and Outputs
	 * @return modified hdl code to be appended with the local function, require, and input, output declarations.
	 */
	private ArrayList<UhlToken> updateIdents(ArrayList<UhlToken> inList, Map<String, String> identMap) {
		int pos;
		String tkn;
		String newName;
		// Tokens are changed in place and the same list is returned.
		for (pos = 0; pos < inList.size(); pos++) {
			tkn = inList.get(pos).getString();
			newName = identMap.get(tkn);
			if (newName != null) {
				inList.get(pos).setString(newName);
			}
		}
		return inList;
	}

	/**
	 * In order to help us figure out what is going on with this object take the verilog code, and sort out the
	 * function, declarations, and behavioral body of the code.
	 *
	 * @param tokens the code from the diagram block
	 */
	private void seperateTokens(ArrayList<UhlToken> tokens) {

		Boolean inVerilogBody = false;
		Boolean inVHDLArchitecture = false;
		Boolean inVHDLBody = false;
		Boolean pastNamedConstants = false;
		Boolean skipFirstVhdlBegin = true;
		Boolean inFunction = false;
		String priorTkn = "";

		String name;
		UhlToken tkn;

		Iterator<UhlToken> it = tokens.iterator();
		while (it.hasNext()) {
			tkn = it.next();
			name = tkn.getString();
			// This code states if we are in the behavioral codings and will capture all of the logic
			// until there is an end keyword.
			if (inVerilogBody) {
				// The check uses contains rather than equals, so any token containing "endmodule"
				// ends the body; that token is not kept.
				if (name.contains("endmodule")) {
					inVerilogBody = false;
				}
				else {
					verilogBodyTokens.add(tkn);
				}
			}
			else if (inVHDLBody) {
				if (name.contains("end architecture")) {
					inVHDLBody = false;
				}
				else {
					if (tkn.getString().equals("function") && !priorTkn.equalsIgnoreCase("end")) {
						inFunction = true;
					}
					if (tkn.getString().equals("endfunction") || (tkn.getString().equals("function") && priorTkn.equalsIgnoreCase("end"))) {
						inFunction = false;
					}
					if (tkn.getString().equals("process")) {
						skipFirstVhdlBegin = false;
					}

					// The first "begin" of the architecture, outside any function and before any
					// process, is dropped; later ones are kept.
					if (skipFirstVhdlBegin && !inFunction && tkn.getString().equals("begin")) {
						skipFirstVhdlBegin = false;
					}
					else {
						vhdlBodyTokens.add(tkn);
					}
					priorTkn = name;

				}
			}
			else {
				// Verilog body start.
				// A "reg" or "wire" right after a port direction declares that port and starts no body.
				if (name.equals("always") || ((name.equals("parameter") || name.equals("always")) && pastNamedConstants) || name.equals("function") || name.equals("integer")
						|| name.equals("assign") || ((name.equals("reg") || name.equals("wire")) && !priorTkn.matches("input|output|inout"))) {
					inVerilogBody = true;
					verilogBodyTokens.add(tkn);
				} // VHDL body start.
				else if (name.equalsIgnoreCase("architecture")) {
					inVHDLArchitecture = true;
				}
				else if (name.equals("is") && inVHDLArchitecture) {
					inVHDLBody = true;
				}
				priorTkn = name;
			}
			// This code is to prevent a problem with also catching named constants
			if (name.equals("input") || name.equals("output")) {
				pastNamedConstants = true;
			}
		}
	}

	protected ArrayList<UhlToken> getBodyTokens() {
		return bodyTokens;
	}
}
