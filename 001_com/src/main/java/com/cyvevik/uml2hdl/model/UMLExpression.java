/*
 * Holds one hardware expression as two parallel texts, Verilog and VHDL, in which each recognized
 * port is stored as a "<<i>>" placeholder and each constant as a "<<[i]>>" placeholder. The number
 * in a placeholder indexes that language's port or constant list. parseExpression runs the text
 * through the matching language processor, can store the translated text in the other language,
 * then resolves identifiers against the document or a state diagram and rewrites them into
 * placeholders. The toString, toVerilog and toVHDL methods reverse this by substituting names
 * back. Setting a port as parent rewrites a default "X" expression to match the port's width, and
 * the static helpers find which entities reference a given port, object or diagram.
 */
package com.cyvevik.uml2hdl.model;

import antlr.RecognitionException;

import com.jgraph.editor.JGraphEditorResources;
import com.cyvevik.uml2hdl.FileType;
import com.cyvevik.uml2hdl.UMLEditor;
import com.cyvevik.uml2hdl.model.objects.UMLObject;
import com.cyvevik.uml2hdl.model.objects.UMLObjectDiagram;
import com.cyvevik.uml2hdl.model.objects.ports.AbstractPort;
import com.cyvevik.uml2hdl.model.objects.ports.InOutPad;
import com.cyvevik.uml2hdl.model.objects.ports.InOutPort;
import com.cyvevik.uml2hdl.model.objects.ports.InputPad;
import com.cyvevik.uml2hdl.model.objects.ports.InputPort;
import com.cyvevik.uml2hdl.model.objects.ports.OutputPort;
import com.cyvevik.uml2hdl.model.states.UMLAction;
import com.cyvevik.uml2hdl.model.states.UMLStateDiagram;
import com.cyvevik.uml2hdl.model.states.UMLStateOutput;
import com.cyvevik.uml2hdl.parser.expression.ExpressionProcessingResult;
import com.cyvevik.uml2hdl.parser.expression.ExpressionProcessor;
import com.cyvevik.uml2hdl.parser.verilogexpression.VerilogExpressionProcessor;
import com.cyvevik.uml2hdl.parser.vhdlexpression.VHDLExpressionProcessor;
import com.cyvevik.uml2hdl.util.DefaultConstantsChecker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UMLExpression extends UMLEntity implements Cloneable {
	/**
	 * Scalar unknown value in both languages; setToDefault reads its text for object diagrams.
	 */
	public static final UMLExpression DEFAULT= new UMLExpression("1'bX","'X'");
	public static final int UNSIZED_CONSTANT_DEFAULT_LENGTH=32;
	/**
	 * After parseExpression this holds placeholder text rather than raw identifiers, so it must be
	 * read through toVerilog to get usable HDL.
	 */
	String verilogExpression="";
	
	String vhdlExpression="";
	/**
	 * Position i in each list matches placeholder "<<i>>" (ports) or "<<[i]>>" (constants) in that
	 * language's text, so a list and its text must always change together.
	 */
	List<AbstractPort> vhdlExpressionPorts=new ArrayList<AbstractPort>();
	List<AbstractPort> verilogExpressionPorts=new ArrayList<AbstractPort>();
	List<Constant> vhdlExpressionConstants=new ArrayList<Constant>();
	List<Constant> verilogExpressionConstants=new ArrayList<Constant>();
	
	
	/**
	 * The parent decides whether ports print with short or full hardware names, which width
	 * adjustDefaultExpression uses, and which resolver parseExpression calls.
	 */
	IUMLEntity parentUMLEntity;
	ArrayList<String> translationErrors=new ArrayList<String>();
	ArrayList<String> translationWarnings=new ArrayList<String>();
	/**
	 * Copied from the processor's result on every parseExpression call.
	 */
	boolean isBoolean=false;
	public void setBoolean(boolean isBoolean) {
		this.isBoolean = isBoolean;
	}
	
	public boolean isBoolean() {
		return isBoolean;
	}

	public ArrayList<String> getTranslationErrors() {
		return translationErrors;
	}

	public void setTranslationErrors(ArrayList<String> translationErrors) {
		this.translationErrors = translationErrors;
	}

	public ArrayList<String> getTranslationWarnings() {
		return translationWarnings;
	}

	public void setTranslationWarnings(ArrayList<String> translationWarnings) {
		this.translationWarnings = translationWarnings;
	}

	public UMLExpression(){
		
	}
	
	public UMLExpression(String verilogExpression,String vhdlExpression){
		this.verilogExpression=verilogExpression;
		this.vhdlExpression=vhdlExpression;
	}

	/**
	 * Reads the lists for the current document type: the first port's display name wins, then the
	 * first constant's name, otherwise an empty string.
	 */
	public String getFirstTerm() {
		
		if(getUMLExpressionPorts().size()>0)
			return getUMLExpressionPorts().get(0).getDisplayName();
			
		if(getUMLExpressionConstants().size()>0)
				return getUMLExpressionConstants().get(0).getName();
		return "";		
	}

	/**
	 * Ports are substituted before constants; the two placeholder forms differ, so "<<0>>" never
	 * matches inside "<<[0]>>". bDisplay picks display names over hardware names.
	 */
	private String toString(FileType type, boolean bDisplay){
		String result;
		if(type==FileType.VHDL)
			result=vhdlExpression;
		else
			result=verilogExpression;
		
		result=retrieveExpressionPortsFrom(type,result,bDisplay);
		result=retrieveExpressionConstantsFrom(type,result);
		return result;
	}
	/**
	 * Uses display names, in the parent diagram's document language, falling back to Verilog when
	 * there is no parent diagram.
	 */
	public String toString(){
		return toString(getExpressionHDLType(),true);
	}
	public String toString(FileType type){
		return toString(type,true);
	}
	/**
	 * Unlike getCurrentDocumentType, this falls back to Verilog and not to the editor's current
	 * type.
	 */
	private FileType getExpressionHDLType() {
		FileType expressionType;
		if(getParentUMLDiagram()!=null){
			expressionType=getParentUMLDiagram().getDocument().getHDLType();
		}else{
			expressionType=FileType.Verilog;
		}
		return expressionType;
	}

	/**
	 * A default expression counts as a single identifier; otherwise either language's
	 * hardware-name text may match.
	 */
	public boolean isSingleIdentifier() {
		if(isDefault())
			return true;
		return isIdentifierOnly(toVerilog()) || isIdentifierOnly(toVHDL());
	}

	/**
	 * Checks only the given language, using hardware names.
	 */
	public boolean isSingleIdentifier(FileType currentDocumentType) {
		if(isDefault(currentDocumentType))
			return true;
		return isIdentifierOnly(toString(currentDocumentType,false));
	}
	
	/**
	 * Trims and lowercases, then requires a letter followed by letters, digits, underscores or
	 * colons: "top:a_1" matches, "a + b" and "1'b0" do not.
	 */
	private boolean isIdentifierOnly(String expression) {
		expression=expression.trim().toLowerCase();
		String singleIdentifierRegEx = "[a-zA-Z][a-zA-Z0-9_\\:]*";
		Pattern singleIdentifierChecker= Pattern.compile(singleIdentifierRegEx);
		 Matcher identifierMatcher= singleIdentifierChecker.matcher(expression);
		if(identifierMatcher.matches())
			return true;
		
		return false;
	}
	
	public String toVerilog(){
		return toVerilog(false);
	}
	
	
	public String toVerilog(boolean bDisplay){
		return toString(FileType.Verilog,bDisplay);
	}
	
	/**
	 * The local object is the parent InputPort's object or the parent UMLObject itself; any other
	 * parent leaves it null and forces the full hardware name.
	 */
	private String getPortHardwareName(AbstractPort port) {
		UMLObject localUMLObject = null;		
		if(parentUMLEntity instanceof InputPort)
			localUMLObject=((InputPort)parentUMLEntity).getParentUMLObject();
		else if(parentUMLEntity instanceof UMLObject){		
			localUMLObject=(UMLObject)parentUMLEntity;
		}
				
		// Ports in the same object diagram are referenced by their short name
		if(localUMLObject==null||!port.getParentUMLObject().getParentUMLObjectDiagram().equals(localUMLObject.getParentUMLObjectDiagram()))				
			return port.getHardWareName();
		
		return port.getShortHardWareName();
	}

	/**
	 * Action and transition-guard parents print the port's plain name; all other parents print its
	 * display name.
	 */
	private String getPortDisplayName(AbstractPort port){
		if(getParentUMLEntity() instanceof UMLAction||	getParentUMLEntity() instanceof UMLTransitionGuard)
			return port.getName();
		return port.getDisplayName();			
	}

	
	/**
	 * Any null along the editor chain is caught and reported as not being inside a state diagram.
	 */
	private boolean isInsideUMLStateDiagram() {
		try{
			return (UMLEditor.getUMLPane().getActiveUMLDiagramPane().getDiagram() instanceof UMLStateDiagram);
		}
		catch(NullPointerException e){
			return false;
		}
	}
	
	public String toVHDL(){
		return toVHDL(false);
	}
	
	public String toVHDL(boolean bDisplay){
		return toString(FileType.VHDL,bDisplay);
	}

	public void setVerilogExpression(String verilogExpression) {
		this.verilogExpression = verilogExpression;
	}

	public void setVhdlExpression(String vhdlExpression) {
		this.vhdlExpression = vhdlExpression;
	}

	/**
	 * Strings and lists are copied, but the lists hold the same port and constant objects, so
	 * editing one clone's list leaves the other's unchanged while the ports themselves are shared.
	 */
	public UMLExpression clone(){
		UMLExpression expression = null;
		expression=(UMLExpression)super.clone();

		expression.verilogExpression=new String(verilogExpression);
		expression.vhdlExpression=new String(vhdlExpression);
		expression.verilogExpressionPorts=new ArrayList<AbstractPort>();
		for(int i=0;i<verilogExpressionPorts.size();i++)
			expression.verilogExpressionPorts.add(verilogExpressionPorts.get(i));

		expression.vhdlExpressionPorts=new ArrayList<AbstractPort>();
		for(int i=0;i<vhdlExpressionPorts.size();i++)
			expression.vhdlExpressionPorts.add(vhdlExpressionPorts.get(i));
		
		expression.verilogExpressionConstants=new ArrayList<Constant>();
		Iterator itr=verilogExpressionConstants.iterator();
		while(itr.hasNext()){
			Constant constant=(Constant)itr.next();
			expression.verilogExpressionConstants.add(constant);				
		}

		expression.vhdlExpressionConstants=new ArrayList<Constant>();
		itr=vhdlExpressionConstants.iterator();
		while(itr.hasNext()){
			Constant constant=(Constant)itr.next();
			expression.vhdlExpressionConstants.add(constant);				
		}
		
		expression.setAlias(getAlias());	
		return expression;
	}

	public void setExpressionPorts(List<AbstractPort> ports){
	}
	public void setExpressionConstants(List<Constant> constants) {
	}
	
	/**
	 * Always returns the Verilog list, whatever the document type; getUMLExpressionPorts picks by
	 * type.
	 */
	public List<AbstractPort> getExpressionPorts() {		
		return verilogExpressionPorts;
	}
	
	public List<Constant> getExpressionConstants() {
		return verilogExpressionConstants;
	}

	/**
	 * The list is chosen by getCurrentDocumentType, so the result depends on the parent diagram or
	 * on the editor state.
	 */
	public List<Constant> getUMLExpressionConstants(){
		if(getCurrentDocumentType()==FileType.Verilog)
			return verilogExpressionConstants;
		else
			return vhdlExpressionConstants;
	}
	
	public List<AbstractPort> getUMLExpressionPorts() {
		if(getCurrentDocumentType()==FileType.Verilog)
			return verilogExpressionPorts;
		else
			return vhdlExpressionPorts;
	}
	
	/**
	 * Prefers the parent diagram's document language and falls back to the editor's current
	 * document type when there is no diagram or document.
	 */
	private FileType getCurrentDocumentType() {
		if(getParentUMLDiagram()!=null&&getParentUMLDiagram().getDocument()!=null)
			return getParentUMLDiagram().getDocument().getHDLType();
		
		return UMLEditor.getCurrentDocumentType();
	}

	public String getVerilogExpression() {
		return verilogExpression;
	}

	public String getVhdlExpression() {
		return vhdlExpression;

	}
	/**
	 * A new list with the same elements, so a later clear() in setToDefault cannot empty the
	 * caller's list; parseExpression relies on this when it passes one recognition list to both
	 * languages.
	 */
	List<AbstractPort> shalowClonePortsArray(List<AbstractPort> original){
		ArrayList<AbstractPort> newList=new ArrayList<AbstractPort>();
		for(AbstractPort port:original){
			newList.add(port);
		}
		return newList;
	}

	List<Constant> shalowCloneConstantsArray(List<Constant> original){
		ArrayList<Constant> newList=new ArrayList<Constant>();
		for(Constant constant:original){
			newList.add(constant);
		}
		return newList;
	}
	
	// Replaces the "<<index>>" placeholders with the port names
	private String retrieveExpressionPortsFrom(FileType type,String result,boolean bDisplay){
		// Example: the text "<<0>> & <<1>>" with ports a and b gives "a & b"; replace swaps every
		// occurrence, so a port used twice shares one index.
		List<AbstractPort> ports=(type==FileType.VHDL)?vhdlExpressionPorts:verilogExpressionPorts;
		for(int i=0;i<ports.size();i++){
			String portName;
			if(bDisplay)
				portName=getPortDisplayName(ports.get(i));
			else
				portName=getPortHardwareName(ports.get(i));
			result=result.replace("<<"+i+">>",portName);
		}
		return result;
	}

	// Replaces the "<<[index]>>" placeholders with the constant names
	private String retrieveExpressionConstantsFrom(FileType type,String result){
		// Example: "<<[0]>> + 1" with constant WIDTH gives "WIDTH + 1".
		List<Constant> constants=(type==FileType.VHDL)?vhdlExpressionConstants:verilogExpressionConstants;
		for (int i = 0; i < constants.size(); i++) {
					
			Constant constant =constants.get(i);
			String replacement=constant.getName();
			result=result.replace("<<[" + i + "]>>", replacement);
		}
			
		return result;
	}

	public int getParentWidth() {
		// Any parent that is not a port, or a null parent, yields
		// IConstants.DEFAULT_CONSTANT_VALUE.
		int parentWidth=IConstants.DEFAULT_CONSTANT_VALUE;
		if(parentUMLEntity!=null&&parentUMLEntity instanceof AbstractPort)
			parentWidth=(((AbstractPort)parentUMLEntity).getWidth());
		return parentWidth;
	}

	public boolean isEmpty(){
		// Empty when the display text is blank or when the text for the editor's current language
		// is a default value.
		return toString().length()==0||isDefault(UMLEditor.getCurrentDocumentType());
	}

	public String getName() {
		return IConstants.EXPRESSION_NAME;
	}

	public void setName(String name) {
	}

	public IUMLEntity getParentUMLEntity() {
		return parentUMLEntity;
	}
	
	public void recieverWidthsUpdated(){
		adjustDefaultExpression();
	}
	
	/**
	 * Only a port parent changes anything, and only text the checker reports as default is
	 * replaced, so user-written text is kept. Width 1 or less gets the scalar forms "1'bX" and
	 * "'X'"; wider ports get "'bX" and "( OTHERS => 'X' )".
	 */
	public void adjustDefaultExpression(){
		if(parentUMLEntity instanceof AbstractPort){
			if(((AbstractPort)parentUMLEntity).getWidth()<=1){
				if(isDefault(FileType.Verilog))
					setVerilogExpression(getDefaultVerilogScalar());
				
				if(isDefault(FileType.VHDL))
					setVhdlExpression(getDefaultVhdlScalar());
			}else{
				if(isDefault(FileType.Verilog))
					setVerilogExpression(getDefaultVerilogVector());
				if(isDefault(FileType.VHDL))
					setVhdlExpression(getDefaultVhdlVector());
			}
		}
	}
	
	/**
	 * These four defaults are protected so a subclass can supply other unknown values.
	 */
	protected String getDefaultVhdlScalar() {
		return "'X'";
	}
	protected String getDefaultVerilogScalar() {
		return "1'bX";
	}
	protected String getDefaultVhdlVector() {
		return "( OTHERS => 'X' )";
	}

	protected String getDefaultVerilogVector() {
		return "'bX";
	}	
	
	/**
	 * Setting the parent re-runs adjustDefaultExpression, so a default value follows the new
	 * port's width at once.
	 */
	public void setParentUMLEntity(IUMLEntity parentUMLEntity) {
		this.parentUMLEntity = parentUMLEntity;
		recieverWidthsUpdated();
	}

	/**
	 * Checks only the requested language's text.
	 */
	public boolean isDefault(FileType currentDocumentType) {
		if(currentDocumentType.equals(FileType.Verilog))
			return isDefaultExpression(verilogExpression,FileType.Verilog);
		else
			return isDefaultExpression(vhdlExpression,FileType.VHDL);
	}

	/**
	 * True if either language's text is a default value.
	 */
	public boolean isDefault() {
		return (isDefaultExpression(verilogExpression,FileType.Verilog)||isDefaultExpression(vhdlExpression,FileType.VHDL));
	}	

	/**
	 * Always judged against the object-diagram defaults; subclasses can override this.
	 */
	protected boolean isDefaultExpression(String expression, FileType fileType) {
		return DefaultConstantsChecker.isDefault(expression,fileType,UMLDiagram.DiagramType.OBJECT);
	}

	/**
	 * Entities that are not objects, object diagrams or ports are never reported as used.
	 */
	public boolean isUMLEntityUsed(IUMLEntity entity) {
		if(entity instanceof UMLObject)
			return isUMLObjectUsed((UMLObject)entity);
		else if(entity instanceof UMLObjectDiagram)
			return isUMLObjectDiagramUsed((UMLObjectDiagram)entity);
		else if(entity instanceof AbstractPort)
			return isPortUsed((AbstractPort)entity);
		return false;
	}

	/**
	 * When the port has a pad, the pad is compared instead; an empty port list gives false.
	 */
	public boolean isPortUsed(AbstractPort port) {
		for(AbstractPort expressionPort:getUMLExpressionPorts()){
			if(port.hasPad())
				port=port.getPad();
			if(port.equals(expressionPort))
				return true;
		}
		return false;
	}
	/**
	 * True when any referenced port belongs to an object in the given diagram.
	 */
	public boolean isUMLObjectDiagramUsed(UMLObjectDiagram diagram) {
		for(AbstractPort expressionPort:getUMLExpressionPorts()){
			if(diagram.equals(expressionPort.getParentUMLObject().getParentUMLObjectDiagram()))
				return true;
		}
		return false;
	}

	public boolean isUMLObjectUsed(UMLObject umlObject) {
		for(AbstractPort expressionPort:getUMLExpressionPorts()){
			if(umlObject.equals(expressionPort.getParentUMLObject()))
				return true;
		}
		return false;
	}

	/**
	 * Collects the parents of every expression in the document, apart from those the document
	 * filters out with ignoreSet, that reference the target; parentless expressions are skipped,
	 * and the set drops duplicate parents.
	 */
	public static Set<IUMLEntity> getLinksToEntity(IUMLEntity targetEntity,Set<Object> ignoreSet,UMLDocument document) {
		Set<IUMLEntity> links=new HashSet<IUMLEntity>();
		ArrayList<UMLExpression> allExpressions=document.getAllExpressions(ignoreSet);
		for(UMLExpression expression:allExpressions){
			if(expression.isUMLEntityUsed(targetEntity)&&expression.getParentUMLEntity()!=null)
				links.add(expression.getParentUMLEntity());
		}
		return links;
	}
	
	/**
	 * Each identifier is tried against output ports by full name or alias, then input pads, inout
	 * ports, inout pads and constants, and the first match wins. An identifier that matches
	 * nothing adds a localized RecognitionException. The expression's texts are rewritten as
	 * matches are found.
	 */
	public static IdentifiersRecognitionResult getPortsAndErrorsAndConstants(UMLExpression expression,ArrayList<String> identifiers,UMLDocument document){
		IdentifiersRecognitionResult result = new IdentifiersRecognitionResult();
		
		for(int i=0;i<identifiers.size();i++){
			String expressionIdentifier=identifiers.get(i);
			OutputPort outputPort=document.findOutputByFullNameOrAlias(expressionIdentifier);
			
			if(outputPort!=null){
				identifierRecognized(result,expression,expressionIdentifier,outputPort);
				continue;
			}
			InputPad	 inputPad=document.findInputPadByName(expressionIdentifier);
			if(inputPad!=null){
				identifierRecognized(result,expression,expressionIdentifier,inputPad);
				continue;
			}
			InOutPort inoutPort=document.findInOutByFullNameOrAlias(expressionIdentifier);
			if(inoutPort!=null){
				identifierRecognized(result,expression,expressionIdentifier,inoutPort);
				continue;
			}
			InOutPad inoutPad=document.findInOutPadByName(expressionIdentifier);
			if(inoutPad!=null){
				identifierRecognized(result,expression,expressionIdentifier,inoutPad);
				continue;
			}
			Constant constant=document.getConstantByName(expressionIdentifier);
			
			if(constant!=null){
				constantRecognized(result,expression,expressionIdentifier,constant);
				continue;
			}
			result.outErrors.add(new RecognitionException(JGraphEditorResources.getString("uml2hdl.dialogs.expressionDialog.NotResolvedMessage",expressionIdentifier)));
		}
		
		return result;	
	}

	/**
	 * State parents resolve against the state diagram's ports by full name and then its states by
	 * name, before the document's constants.
	 */
	public static IdentifiersRecognitionResult getStatePortsAndErrorsAndConstants(UMLExpression expression,ArrayList<String> identifiers,UMLDocument document, UMLStateDiagram stateDiagram){
		IdentifiersRecognitionResult result = new IdentifiersRecognitionResult();
		
		for(int i=0;i<identifiers.size();i++){
			String expressionIdentifier=identifiers.get(i);
			AbstractPort statePort=stateDiagram.findStatePortByFullName(expressionIdentifier);
			if(statePort==null)
				statePort =stateDiagram.findStateByName(expressionIdentifier);
			
			if(statePort!=null){
				identifierRecognized(result,expression,expressionIdentifier,statePort);
				continue;
			}
			
			
					Constant constant=document.getConstantByName(expressionIdentifier);
					
					if(constant!=null){
						constantRecognized(result,expression,expressionIdentifier,constant);
						continue;
					}
		
			result.outErrors.add(new RecognitionException(JGraphEditorResources.getString("uml2hdl.dialogs.expressionDialog.NotResolvedMessage",expressionIdentifier)));
		}
		
		return result;	
	}

	/**
	 * The new port's index is the list size after adding, so the first port gets "<<0>>".
	 * Replacement is by plain substring in both texts: with identifiers a and b, "a & b" becomes
	 * "<<0>> & <<1>>".
	 */
	private static void identifierRecognized(IdentifiersRecognitionResult result,UMLExpression expression, String expressionIdentifier,AbstractPort port) {
		result.ports.add(port);
		int identifierIndex=result.ports.size()-1;

		expression.verilogExpression=expression.verilogExpression.replace(expressionIdentifier, "<<" + identifierIndex + ">>");
		expression.vhdlExpression=expression.vhdlExpression.replace(expressionIdentifier, "<<" + identifierIndex + ">>");
	}

	/**
	 * Constants keep their own counter, so the first constant is "<<[0]>>" even after several
	 * ports.
	 */
	private static void constantRecognized(IdentifiersRecognitionResult result,UMLExpression expression, String expressionIdentifier,Constant constant) {
		result.constants.add(constant);
		int identifierIndex=result.constants.size()-1;
		expression.verilogExpression=expression.verilogExpression.replace(expressionIdentifier, "<<[" + identifierIndex + "]>>");
		expression.vhdlExpression=expression.vhdlExpression.replace(expressionIdentifier, "<<[" + identifierIndex + "]>>");
	}

	/**
	 * expressionType must be Verilog or VHDL, because the processor result is used without a null
	 * check. The raw text is stored first, then processed; with shouldTranslate the converted text
	 * and its errors and warnings go to the other language. Without it, the recognizers still
	 * rewrite the other language's text, but that language's lists keep their previous contents.
	 */
	public static ArrayList<RecognitionException> parseExpression(UMLDiagram diagram,UMLExpression expression, String expressionString, FileType expressionType, boolean shouldTranslate) {
		
		ExpressionProcessor expressionProcessor = null;	
		ExpressionProcessingResult result = null;
		
		if (expressionType == FileType.Verilog) {
			expressionProcessor = new VerilogExpressionProcessor();
			expression.setVerilogExpression(expressionString);
			
			result = expressionProcessor.process(expressionString);
			
			if (shouldTranslate) {
				expression.setVhdlExpression(result.getConvertedExpressionString());
			}
		}else if (expressionType == FileType.VHDL) {
			expressionProcessor = new VHDLExpressionProcessor();
			expression.setVhdlExpression(expressionString);
			
			result = expressionProcessor.process(expressionString);
			
			if (shouldTranslate) {
				expression.setVerilogExpression(result.getConvertedExpressionString());
			}
		}
		if (shouldTranslate) {
			expression.setTranslationErrors(result.getTranslationErrors());
			expression.setTranslationWarnings(result.getTranslationWarnings());
		}
		expression.setBoolean(result.isBoolean());

		IdentifiersRecognitionResult recognitionResult;
		
		ArrayList<RecognitionException> outErrors = new ArrayList<RecognitionException>();
		
		outErrors.addAll(result.getOutErrors());
				
		// Substitution uses plain substrings, so this sort fixes the order in which identifiers
		// are replaced and which index each one gets.
		Collections.sort(result.getIdentifiers(), new ClassNamesComparator());
	
		
		// For state outputs, guards and actions the diagram is cast to UMLStateDiagram, so the
		// caller must pass a state diagram for these parents.
		if ((expression.getParentUMLEntity() instanceof UMLStateOutput) || (expression.getParentUMLEntity() instanceof UMLTransitionGuard) || (expression.getParentUMLEntity() instanceof UMLAction)) {
			recognitionResult = getStatePortsAndErrorsAndConstants(
					expression, result.getIdentifiers(), diagram.getDocument(), (UMLStateDiagram)diagram);		
		} else {
			recognitionResult = getPortsAndErrorsAndConstants(expression, result.getIdentifiers(), diagram.getDocument());
		}
		
		// The setters store copies, so the Verilog and VHDL lists never share one list object.
		if (expressionType == FileType.Verilog) {		
			expression.setVerilogExpressionPorts(recognitionResult.ports);
					
			expression.setVerilogExpressionConstants(recognitionResult.constants);
			if (shouldTranslate) {
				expression.setVhdlExpressionPorts(recognitionResult.ports);
				expression.setVhdlExpressionConstants(recognitionResult.constants);
			}
		
		}else {
			expression.setVhdlExpressionPorts(recognitionResult.ports);
			expression.setVhdlExpressionConstants(recognitionResult.constants);
			if (shouldTranslate) {
				expression.setVerilogExpressionPorts(recognitionResult.ports);
				expression.setVerilogExpressionConstants(recognitionResult.constants);
			}
		
		}
		
		// Processor errors come first, then unresolved identifiers; an empty list means the
		// expression fully resolved.
		outErrors.addAll(recognitionResult.outErrors);
		
		return outErrors;
	}

	public boolean containsConstants() {
		if(getUMLExpressionConstants().size()>0)
			return true;
		
			return false;	
	}

	/**
	 * Null when the expression is not attached to a diagram.
	 */
	public UMLDocument getDocument() {
		if(getParentUMLDiagram()!=null)
			return getParentUMLDiagram().getDocument();
		else
			return null;
	}

	/**
	 * Walks the parent chain upward and then prints it outermost first, joined by colons; the
	 * expression's own name is left out. Example: parent port p whose parent is object o, which
	 * has no parent, gives "o:p".
	 */
	public String getExpressionHierarchy() {
		
		IUMLEntity entity=getParentUMLEntity();
		List<String> hierarchy=new ArrayList<String>();
		while(entity!=null){
			hierarchy.add(entity.getName());
			entity=entity.getParentUMLEntity();
		}
				
		String path="";
		for(int i=hierarchy.size()-1;i>=0;i--){
			path+=hierarchy.get(i);
			if(i>0)
				path+=":";
		}
		return path;
	}

	public List<AbstractPort> getVhdlExpressionPorts() {
		return vhdlExpressionPorts;
	}

	public void setVhdlExpressionPorts(List<AbstractPort> vhdlExpressionPorts) {
		this.vhdlExpressionPorts =  shalowClonePortsArray(vhdlExpressionPorts);
	}

	public List<AbstractPort> getVerilogExpressionPorts() {
		return verilogExpressionPorts;
	}

	public void setVerilogExpressionPorts(List<AbstractPort> verilogExpressionPorts) {
		this.verilogExpressionPorts = shalowClonePortsArray(verilogExpressionPorts);
	}

	public List<Constant> getVhdlExpressionConstants() {
		return vhdlExpressionConstants;
	}

	public void setVhdlExpressionConstants(List<Constant> vhdlExpressionConstants) {
		this.vhdlExpressionConstants =shalowCloneConstantsArray(vhdlExpressionConstants);
	}

	public List<Constant> getVerilogExpressionConstants() {
		return verilogExpressionConstants;
	}

	public void setVerilogExpressionConstants(List<Constant> verilogExpressionConstants) {
		this.verilogExpressionConstants = shalowCloneConstantsArray(verilogExpressionConstants);
	}

	public static void setToDefault(UMLExpression expression, FileType fileType,UMLDiagram.DiagramType diagramType,Boolean shouldTranslate) {
   		
   		// Other diagram types leave these texts empty, so the reset writes empty strings.
   		String verilogDefaultExpressionString = ""; 
   		String vhdlDefaultExpressionString = "";
   		
   		// Object and state diagrams take their text from different DEFAULT instances.
   		if(diagramType == UMLDiagram.DiagramType.OBJECT) {
   		
   			verilogDefaultExpressionString = DEFAULT.toString(FileType.Verilog);
   			vhdlDefaultExpressionString = DEFAULT.toString(FileType.VHDL);   			
   		}else if(diagramType == UMLDiagram.DiagramType.STATE) {
   			
   			verilogDefaultExpressionString = UMLStateExpression.DEFAULT.toString(FileType.Verilog);
   			vhdlDefaultExpressionString = UMLStateExpression.DEFAULT.toString(FileType.VHDL);
   		}
		
		// The requested language is always reset, and the other one only when shouldTranslate is
		// set: VHDL with no translation resets only the VHDL text and lists. The lists are cleared
		// in place along with the text so that no index points at a missing placeholder.
		if(fileType==FileType.Verilog||(fileType==FileType.VHDL&&shouldTranslate)) {
			expression.setVerilogExpression(verilogDefaultExpressionString);
			expression.getVerilogExpressionPorts().clear();
	   		expression.getVerilogExpressionConstants().clear();
	   		}
		if(fileType==FileType.VHDL||(fileType==FileType.Verilog&&shouldTranslate)) {
			expression.setVhdlExpression(vhdlDefaultExpressionString);
			expression.getVhdlExpressionPorts().clear();
	   		expression.getVhdlExpressionConstants().clear();
	   		}
   		// Applied last so that the scalar default becomes a vector default when the parent port is
   		// wider than one bit.
   		expression.adjustDefaultExpression();
	}
}
