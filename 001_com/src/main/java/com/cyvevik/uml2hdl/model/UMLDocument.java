/*
 * Holds a hardware-description project as a graph file: output, template and import directories,
 * named constants, aliases and document tags, plus lookups over the diagram tree whose root is the
 * file's first child. Each constructor must call initTags, because the HDL type and state-encoding
 * getters read tags stored under localized titles that only that method creates. Port, object and
 * diagram searches start at the root diagram and walk its object diagrams by name.
 * getAllExpressions gathers the expressions held by object ports, states, transitions and state
 * outputs, then drops those covered by an ignore set; isPortUsedInExpressions passes the port, a
 * one-entry ignore set and this document to UMLExpression.getLinksToEntity.
 */
package com.cyvevik.uml2hdl.model;

import com.jgraph.editor.JGraphEditorResources;
import com.jgraph.pad.JGraphpadFile;
import com.cyvevik.uml2hdl.FileType;
import com.cyvevik.uml2hdl.model.objects.DocumentClass;
import com.cyvevik.uml2hdl.model.objects.FileTypeTag;
import com.cyvevik.uml2hdl.model.objects.HDLClass;
import com.cyvevik.uml2hdl.model.objects.IUMLClass;
import com.cyvevik.uml2hdl.model.objects.Tag;
import com.cyvevik.uml2hdl.model.objects.UMLClass;
import com.cyvevik.uml2hdl.model.objects.UMLObject;
import com.cyvevik.uml2hdl.model.objects.UMLObjectDiagram;
import com.cyvevik.uml2hdl.model.objects.ports.AbstractPort;
import com.cyvevik.uml2hdl.model.objects.ports.InOutPad;
import com.cyvevik.uml2hdl.model.objects.ports.InOutPort;
import com.cyvevik.uml2hdl.model.objects.ports.InputPad;
import com.cyvevik.uml2hdl.model.objects.ports.InputPort;
import com.cyvevik.uml2hdl.model.objects.ports.OutputPad;
import com.cyvevik.uml2hdl.model.objects.ports.OutputPort;
import com.cyvevik.uml2hdl.model.states.UMLAction;
import com.cyvevik.uml2hdl.model.states.UMLState;
import com.cyvevik.uml2hdl.model.states.UMLStateDiagram;
import com.cyvevik.uml2hdl.model.states.UMLStateDiagramObject;
import com.cyvevik.uml2hdl.model.states.UMLStateOutput;
import com.cyvevik.uml2hdl.model.states.UMLTransition;
import com.cyvevik.uml2hdl.ui.BaseConverter;
import com.cyvevik.uml2hdl.ui.trackers.UMLDocumentSettings;
import com.cyvevik.uml2hdl.util.ConcurrentHashSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class UMLDocument extends JGraphpadFile {
	/**
	 * Relative default directories; the settings constructor overwrites all three, while the
	 * no-argument constructor keeps them.
	 */
	String hdlOutputDirectory="output/";
	String hdlLibraryDirectory="data/templates/";
	String hdlImportDirectory="import/";
	/**
	 * Keyed by each constant's name, so addConstant with an existing name replaces the earlier
	 * entry.
	 */
	HashMap<String, Constant> constants = new HashMap<String, Constant>();
	HashMap<String, Alias> aliases = new HashMap<String, Alias>();
	/**
	 * Keyed by the localized title from JGraphEditorResources; getHDLType, setHDLType and
	 * getStateMachineEncoding rebuild the same title to find their entry, so the key text must
	 * match the resource string.
	 */
	protected HashMap<String, Tag> tags = new HashMap<String, Tag>();
	/**
	 * One static instance shared by every document; initTags puts it into each document's
	 * constants map.
	 */
	public static final Constant DEFAULT_CONSTANT = new Constant("UNASSIGNED",IConstants.DEFAULT_CONSTANT_VALUE.toString(), BaseConverter.NUMERIC_BASIS.DEC);

	/**
	 * Defaults to Verilog and the localized Binary encoding, the same text that initTags offers as
	 * the first encoding variant.
	 */
	public UMLDocument(){
		super();
		initTags(FileType.Verilog, JGraphEditorResources.getString("uml2hdl.panes.properties.documentEditor.StateEncoding.values.Binary"));
	}
	
	/**
	 * The directories are copied before initTags, and the HDL type and encoding come from the
	 * settings instead of the defaults.
	 */
	public UMLDocument(UMLDocumentSettings documentSettings, String path) {
		super(path);
		this.hdlOutputDirectory = documentSettings.getHdlOutputDirectory();
		this.hdlLibraryDirectory = documentSettings.getHdlLibraryDirectory();
		this.hdlImportDirectory = documentSettings.getHdlImportDirectory();
		initTags(documentSettings.getHdlType(), documentSettings.getStateMachineEncoding());
	}

	/**
	 * Scans every stored constant and compares its own name by exact string order, returning the
	 * first match or null; because it ignores the map keys, it still finds a constant in a map
	 * passed to setConstants that is keyed differently, and a null name throws from compareTo.
	 */
	public Constant getConstantByName(String name) {
		Constant constant = null;
		Iterator<Constant> itr = constants.values().iterator();
		while (itr.hasNext()) {
			constant = itr.next();
			if (constant.getName().compareTo(name) == 0) {
				return constant;
			}
		}
		return null;
	}

	/**
	 * Registers the default constant, then two tags: the HDL language as a FileTypeTag that also
	 * receives this document, with VHDL and Verilog as variants, and the state encoding as a plain
	 * Tag whose variants are the localized Binary and OneHot strings. A repeated call overwrites
	 * the same keys rather than adding entries.
	 */
	protected void initTags(FileType hdlType, String StateEncoding) {
		addConstant(DEFAULT_CONSTANT);
		
		ArrayList<Object> variants = new ArrayList<Object>();
		variants.add(FileType.VHDL);
		variants.add(FileType.Verilog);
		String hdlTypeTitle = JGraphEditorResources.getString("uml2hdl.panes.properties.documentEditor.HDLLanguage");
		tags.put(hdlTypeTitle,
				new FileTypeTag(hdlTypeTitle, hdlType, variants, this));

		variants = new ArrayList<Object>();
		variants.add(JGraphEditorResources.getString("uml2hdl.panes.properties.documentEditor.StateEncoding.values.Binary"));
		variants.add(JGraphEditorResources.getString("uml2hdl.panes.properties.documentEditor.StateEncoding.values.OneHot"));
		String stateEncodingTitle = JGraphEditorResources.getString("uml2hdl.panes.properties.documentEditor.StateEncoding"); 
		tags.put(stateEncodingTitle,
				new Tag(stateEncodingTitle, StateEncoding, variants));
	}

	/**
	 * The cast holds for the tag made by initTags, whose value is a FileType; after setTags with a
	 * map lacking this title the lookup yields null and the call throws.
	 */
	public FileType getHDLType() {
		return (FileType) tags.get(JGraphEditorResources.getString("uml2hdl.panes.properties.documentEditor.HDLLanguage")).getValue();
	}
	
	public void setHDLType(FileType fileType) {
		tags.get(JGraphEditorResources.getString("uml2hdl.panes.properties.documentEditor.HDLLanguage")).setValue(fileType);
	}

	public String getStateMachineEncoding() {
		// Returns whatever string was stored, such as the localized Binary or OneHot text, not a
		// fixed code.
		return (String) tags.get(JGraphEditorResources.getString("uml2hdl.panes.properties.documentEditor.StateEncoding")).getValue();
	}
	
	/**
	 * Assumes the file's first child is the UMLRootDiagram; the pad getters, usage checks and
	 * diagram searches all start from this cast.
	 */
	public UMLRootDiagram getRootDiagram(){
		return ((UMLRootDiagram) this.getFirstChild());
	}

	public HashMap<String, Constant> getConstants() {
		return constants;
	}

	public void setConstants(HashMap<String, Constant> constants) {
		this.constants = constants;
	}

	/**
	 * Removes whatever constant is stored under this name, even if it is a different object with
	 * the same name.
	 */
	public void removeConstant(Constant constant) {
		constants.remove(constant.getName());
	}

	public void addConstant(Constant constant) {
		constants.put(constant.getName(), constant);
	}

	/**
	 * The document name is its filename, so renaming changes the filename.
	 */
	public String getName() {
		return getFilename();
	}

	public void setName(String name) {
		setFilename(name);
	}

	public ConcurrentHashSet<InputPad> getInputPads() {
		return getRootDiagram().getInputPads();
	}

	public ConcurrentHashSet<OutputPad> getOutputPads() {
		return getRootDiagram().getOutputPads();
	}

	public ConcurrentHashSet<InOutPad> getInOutPads() {
		return getRootDiagram().getInOutPads();
	}

	public ArrayList<UMLDiagram> getAllDiagrams() {
		UMLRootDiagram rootDiagram = getRootDiagram();
		ArrayList<UMLDiagram> diagrams = rootDiagram.getAllChildDiagrams();
		// The root is appended after all of its descendant diagrams, so it comes last in the
		// result.
		diagrams.add(rootDiagram);
		return diagrams;
	}

	public boolean constantNameExists(String name) {
		if(constants.containsKey(name))return true;
		return false;
	}

	
	/**
	 * Check if a port is used in any of the current UMLExpressions.
	 * The entities referring to the port are added to links, so the user can see where it is in use.
	 * @param port port to look for
	 * @param links receives the entities linked to the port
	 * @return true if any link to the port was found
	 */
	public boolean isPortUsedInExpressions(AbstractPort port, Set<IUMLEntity> links) {
		// A null port gives false without touching links.
		if(port == null) return false;
		
		// Verify if the UMLExpressions have reference to the port
		Set<Object> ignoreSet = new HashSet<>();
		ignoreSet.add(port);
		links.addAll(UMLExpression.getLinksToEntity(port,ignoreSet,this));

		// The result reflects the whole set, so a caller wanting an answer for this port alone
		// must pass an empty set.
		return !links.isEmpty();
	}
	
	public boolean isConstantUsed(Constant constant,ArrayList<IUMLEntity> entities) {
		// A null constant gives false and leaves entities unchanged.
		if(constant == null)return false;
		
		UMLRootDiagram rootDiagram = getRootDiagram();
		ArrayList<UMLObjectDiagram> objectDiagrams = rootDiagram.getAllUMLObjectDiagrams();
		for (UMLObjectDiagram objectDiagram : objectDiagrams) {
			ArrayList<UMLObject> umlObjects = objectDiagram.getUMLObjectsAndSubClasses();
			for (UMLObject umlObject : umlObjects) {
				List<Tag> tags = umlObject.getTags();
				for (Tag tag : tags) {
					// Compares by the constant's equals against each tag value; on the first match
					// one object is added and the search stops, so entities gains at most one
					// entry per call.
					if(constant.equals(tag.getValue())){
						// anytime it is found, return true, quick stop approach
						entities.add(umlObject);
						return true;
					}
				}
			}
		}
		return false;
	}

	public HashMap<String, Alias> getAliases() {
		return aliases;
	}

	public void setAliases(HashMap<String, Alias> aliases) {
		this.aliases = aliases;
	}

	public void removeAlias(Alias alias) {
		// Null-safe, unlike removeConstant, which dereferences its argument.
		if(alias != null) aliases.remove(alias.getName());
	}

	public void addAlias(Alias alias) {
		aliases.put(alias.getName(), alias);
	}

	public boolean aliasNameExists(String name) {
		if(aliases.containsKey(name))return true;
		return false;
	}

	
	/**
	 * Replaces each object's class with the one its class type returns from getNewClass, then has
	 * the new class update the object with false as the second argument; a null result leaves the
	 * object as it was. HDLClass and DocumentClass are tested before UMLClass, so an object
	 * matching an earlier test is handled by that branch only, and an object whose class matches
	 * none of the three is skipped.
	 */
	public static void refreshUMLObjectsClasses(UMLDocument document) {
		ArrayList<UMLObjectDiagram> diagrams = document.getRootDiagram().getAllUMLObjectDiagrams();
		for (UMLObjectDiagram diagram : diagrams) {
			ArrayList<UMLObject> umlObjects = diagram.getUMLObjectsAndSubClasses();
			for (UMLObject umlObject : umlObjects) {
				IUMLClass umlClass = umlObject.getClazz();
				if(umlClass instanceof HDLClass){
					HDLClass newHDLClass = HDLClass.getNewClass((HDLClass)umlClass);
					if(newHDLClass != null){
						// setClazz runs before updateObject, so the object already points at the
						// new class when it is updated.
						umlObject.setClazz(newHDLClass);
						newHDLClass.updateObject(umlObject, false);
					}
				} else if(umlClass instanceof DocumentClass){
					DocumentClass newDocumentClass = DocumentClass.getNewClass((DocumentClass)umlClass);
					if (newDocumentClass != null) {
						umlObject.setClazz(newDocumentClass);
						newDocumentClass.updateObject(umlObject, false);
					}
				} else if(umlClass instanceof UMLClass){
					UMLClass newUMLClass = UMLClass.getNewClass((UMLClass)umlClass);
					if (newUMLClass != null) {
						umlObject.setClazz(newUMLClass);
						newUMLClass.updateObject(umlObject, false);
					}
				}
			}
		}
	}

	public HashMap<String, Tag> getTags() {
		return tags;
	}

	public void setTags(HashMap<String, Tag> tags) {
		this.tags = tags;
	}

	public String getHdlImportDirectory() {
		return hdlImportDirectory;
	}

	public void setHdlImportDirectory(String hdlImportDirectory) {
		this.hdlImportDirectory = hdlImportDirectory;
	}

	public String getHdlLibraryDirectory() {
		return hdlLibraryDirectory;
	}

	public void setHdlLibraryDirectory(String hdlLibraryDirectory) {
		this.hdlLibraryDirectory = hdlLibraryDirectory;
	}

	public String getHdlOutputDirectory() {
		return hdlOutputDirectory;
	}

	public void setHdlOutputDirectory(String hdlOutputDirectory) {
		this.hdlOutputDirectory = hdlOutputDirectory;
	}

	/**
	 * Linear scan by display name returning the first match or null; the name must be non-null
	 * because equals is called on it.
	 */
	public InputPad findInputPadByName(String inputPadName) {
		
		for (InputPad inputPad : this.getRootDiagram().getInputPads()) {
			if (inputPadName.equals(inputPad.getDisplayName())) {
				return inputPad;
			}
		}
		return null;
	}

	public InOutPad findInOutPadByName(String inOutPadName) {

		for (InOutPad inoutPad : this.getRootDiagram().getInOutPads()) {
			if (inOutPadName.equals(inoutPad.getDisplayName())) {
				return inoutPad;
			}
		}
		return null;
	}

	// Returns output port only if the alias name exists and if it names an output port
	public OutputPort findOutputByAlias(String aliasName) {
		// A missing alias and an alias naming another kind of port both give null.
		Alias alias = this.getAliases().get(aliasName);
		if (alias != null && alias.getAliasable() instanceof OutputPort)
			return (OutputPort) alias.getAliasable();
		return null;
	}
	
	// Returns inout port only if the alias name exists and if it names an inout port
	public InOutPort findInOutPortByAlias(String aliasName) {
		Alias alias = this.getAliases().get(aliasName);
		if (alias != null && alias.getAliasable() instanceof InOutPort)
			return (InOutPort) alias.getAliasable();
		return null;
	}

	/**
	 * Returns the first object diagram with exactly this name in the order given by
	 * getAllUMLObjectDiagrams, or null.
	 */
	private UMLObjectDiagram findDiagramByName(String diagramName) {
		UMLRootDiagram rootDiagram = (UMLRootDiagram) this.getFirstChild();
		ArrayList<UMLObjectDiagram> diagrams = rootDiagram.getAllUMLObjectDiagrams();
		
		UMLObjectDiagram foundDiagram = null;
		for (int i = 0; i < diagrams.size(); i++) {
			if (diagrams.get(i).getName().equals( diagramName)) {
				foundDiagram = diagrams.get(i);
				break;
			}
		}
		return foundDiagram;
	}

	/**
	 * Same first-exact-match rule as findDiagramByName, applied to the objects and subclasses of
	 * one diagram.
	 */
	private UMLObject findObjectByName(UMLObjectDiagram diagram, String objectName) {
		ArrayList<UMLObject> umlObjects = diagram.getUMLObjectsAndSubClasses();

		UMLObject foundUMLObject = null;
		for (int i = 0; i < umlObjects.size(); i++) {
			if (umlObjects.get(i).getName().equals(objectName)) {
				foundUMLObject = umlObjects.get(i);
				break;
			}
		}
		return foundUMLObject;
	}
	
	public InOutPort findInOutByFullNameOrAlias(String inoutFullName) {
		
		// Full names have the form <NAME>:<OBJECT_NAME>:<DIAGRAM_NAME>
		String[] inoutNameArray = inoutFullName.split("\\:");

		// A single part is looked up as an alias
		if (inoutNameArray.length == 1) {
			return this.findInOutPortByAlias(inoutFullName);
		}
		
		// Two parts give null; with four or more parts, only the first three are used.
		if (inoutNameArray.length < 3) {
			// too few parts for a full name
			return null;
		}
		
		String diagramName = inoutNameArray[2];
		String objectName = inoutNameArray[1];
		String portName = inoutNameArray[0];

		return this.findInOutPort( diagramName, objectName, portName);
	}
	
	public OutputPort findOutputByFullNameOrAlias(String outputFullName) {
		
		// Full names have the form <NAME>:<OBJECT_NAME>:<DIAGRAM_NAME>
		String[] outputNameArray = outputFullName.split("\\:");

		// A single part is looked up as an alias
		if (outputNameArray.length == 1) {
			return this.findOutputByAlias(outputFullName);
		}
		
		if (outputNameArray.length < 3) {
			// too few parts for a full name
			return null;
		}
		
		String diagramName = outputNameArray[2];
		String objectName = outputNameArray[1];
		String portName = outputNameArray[0];

		return this.findOutputPort(diagramName, objectName, portName);
	}
	
	/**
	 * Each stage can fail, and the first miss returns null without trying later stages.
	 */
	private OutputPort findOutputPort(String diagramName, String objectName, String portName) {
		UMLObjectDiagram foundDiagram = findDiagramByName(diagramName);
		if (foundDiagram == null) {
			return null;
		}

		UMLObject foundUMLObject = findObjectByName(foundDiagram, objectName);
		if (foundUMLObject == null) {
			return null;
		}

		OutputPort foundOutput = foundUMLObject.findOutput(portName);
		if (foundOutput == null) {
			return null;
		}
		return foundOutput;
	}

	/**
	 * Mirrors findOutputPort but asks the object for an in-out port.
	 */
	private InOutPort findInOutPort(String diagramName, String objectName, String portName) {
		UMLObjectDiagram foundDiagram = findDiagramByName(diagramName);
		if (foundDiagram == null) {
			return null;
		}

		UMLObject foundUMLObject = findObjectByName(foundDiagram, objectName);
		if (foundUMLObject == null) {
			return null;
		}

		InOutPort foundInOut = foundUMLObject.findInOut(portName);
		if (foundInOut == null) {
			return null;
		}
		return foundInOut;
	}

	/**
	 * Matches by identity, not equals, and adds an input once for each time the output appears
	 * among its link expression's ports, so one input can appear more than once.
	 */
	public ArrayList<InputPort> getAllInputsUsingTheOutput(AbstractPort output, UMLObjectDiagram diagram) {
		ArrayList<InputPort> matchingList = new ArrayList<InputPort>();
		ArrayList<UMLObject> umlObjects = diagram.getUMLObjectsAndSubClasses();
		for (UMLObject umlObject : umlObjects) {
			for (InputPort inputPort : umlObject.getInputs()) {
				for (AbstractPort port : inputPort.getLinkExpression().getUMLExpressionPorts()) {
					if (port == output) {
						matchingList.add(inputPort);
					}
				}
			}
		}
		return matchingList;
	}
	
	/**
	 * Get all expressions in the document (including actions/allocations on diagrams)
	 * @param ignoreSet set of entities that are ignored along with their children. Can be null.
	 * @return the collected expressions
	 */
	public ArrayList<UMLExpression> getAllExpressions(Set<Object> ignoreSet) {
		// A null ignore set is treated as empty, so nothing is filtered out.
		if(ignoreSet == null) ignoreSet = new HashSet<>();
		
		ArrayList<UMLExpression> expressions = new ArrayList<>();
		UMLRootDiagram rootDiagram = getRootDiagram();

		// get all expressions on UMLObjectDiagrams
		ArrayList<UMLObjectDiagram> objectDiagrams = rootDiagram.getAllUMLObjectDiagrams();
		for (UMLObjectDiagram objectDiagram : objectDiagrams) {
			ArrayList<UMLObject> umlObjects = objectDiagram.getUMLObjectsAndSubClasses();
			for (UMLObject umlObject : umlObjects) {
				// handle inputs
				for (InputPort inputPort : umlObject.getInputs()) {
					expressions.add(inputPort.getLinkExpression());
				}
				// handle inouts
				for (Iterator<InOutPort> inOutIterator = umlObject.getInOuts().iterator(); inOutIterator.hasNext();) {
					InOutPort inoutPort = inOutIterator.next();

					expressions.add(inoutPort.getLinkExpression());
				}
			}
		}

		// get all expressions on UMLStateDiagrams
		ArrayList<UMLStateDiagram> stateDiagrams = rootDiagram.getAllUMLStateDiagrams();
		for (UMLStateDiagram stateDiagram : stateDiagrams) {
			// check states
			ArrayList<UMLState> umlStates = stateDiagram.getUMLStates();
			for (UMLState state : umlStates) {
				// Do, entry and exit actions of each state each add one expression.
				for (UMLAction doAction : state.getDos()) {
					expressions.add(doAction.getExpression());
				}
				for (UMLAction action : state.getEntries()) {
					expressions.add(action.getExpression());
				}
				for (UMLAction action : state.getExits()) {
					expressions.add(action.getExpression());
				}
			}

			// check outputs of the state diagram object
			UMLStateDiagramObject stateDiagramObject = stateDiagram.getStateDiagramObject();
			for (OutputPort output : stateDiagramObject.getOutputs()) {
				// Only outputs that are UMLStateOutput carry a default expression; other outputs
				// of the state diagram object add nothing.
				if (output instanceof UMLStateOutput) {
					UMLExpression expression = ((UMLStateOutput) output).getDefaultExpression();
					expressions.add(expression);
				}
			}

			ArrayList<UMLTransition> umlTransitions = stateDiagram.getUMLTransitions();
			for (UMLTransition transition : umlTransitions) {
				for (UMLAction doAction : transition.getDos()) {
					expressions.add(doAction.getExpression());
				}
				// Every transition adds its guard expression after the expressions of its do
				// actions.
				expressions.add(transition.getGuard().getExpression());
			}
		}

		// Remove from the collected expressions the entities per the ignoreSet
		List<UMLExpression> excludeList = new ArrayList<>();
		for(UMLExpression expression: expressions) {
			if(isInIgnoreSet(expression, ignoreSet)) {
				excludeList.add(expression);
			}
		}
		
		for(UMLExpression excludedExpression: excludeList) {
			expressions.remove(excludedExpression);
		}
		
		return expressions;
	}

	/**
	 * Returns true if the entity or any of its parents is in the ignore set
	 */
	private boolean isInIgnoreSet(IUMLEntity entity, Set<Object> ignoreSet) {
		// Climbs getParentUMLEntity links until null, testing the entity itself first, so placing
		// a parent in the set also excludes every expression whose chain reaches it.
		IUMLEntity parent = entity;
		while(parent != null) {
			if(ignoreSet.contains(parent)) return true;
			parent = parent.getParentUMLEntity();
		}
		return false;
	}
}
