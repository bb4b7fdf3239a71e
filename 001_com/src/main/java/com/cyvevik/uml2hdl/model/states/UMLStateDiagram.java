package com.cyvevik.uml2hdl.model.states;

import com.jgraph.JGraphEditor;
import com.cyvevik.uml2hdl.model.IUMLEntity;
import com.cyvevik.uml2hdl.model.UMLDiagram;
import com.cyvevik.uml2hdl.model.UMLDocument;
import com.cyvevik.uml2hdl.model.objects.ports.AbstractPort;
import com.cyvevik.uml2hdl.model.objects.ports.InputPort;
import com.cyvevik.uml2hdl.model.objects.ports.OutputPort;
import com.cyvevik.uml2hdl.pad.UMLGraphModel;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.GraphLayoutCache;

/**
 * the State Diagrams accept only states and transitions between them
 */
public class UMLStateDiagram extends UMLDiagram {

	/**
	 * the state diagram object encapsulated by this diagram
	 */
	protected UMLStateDiagramObject stateDiagramObject;
	
	/**
	 * the state diagram type
	 */
	public DiagramType getType() {
		// Always STATE, whatever the contents of the diagram.
		return DiagramType.STATE;
	}

	/**
	 * the state diagram accepts as children only states, super states and transitions
	 */
	@Override
	public boolean acceptChildUserObject(IUMLEntity entity) {
		// Any other entity kind is refused as a child of this diagram.
		if( entity instanceof UMLTransition ||
				entity instanceof UMLState ||
				entity instanceof UMLSuperState )
			return true;

		return false;
	}


	/**
	 * constructor
	 * @param key
	 * @param graphLayoutCache
	 * @param editor
	 */
	public UMLStateDiagram(String key, GraphLayoutCache graphLayoutCache, JGraphEditor editor) {
		// The editor argument is not used; the diagram starts with an empty attribute map.
		this(key,graphLayoutCache,new Hashtable());

	}
	
	/**
	 * constructor
	 * @param key
	 * @param graphLayoutCache
	 * @param map
	 */
	public UMLStateDiagram(String key, GraphLayoutCache graphLayoutCache, Map map) {
		super(key, graphLayoutCache, map);
	}
	/**
	 * empty constructor
	 */
	public UMLStateDiagram() {
		super();
	}
	
	/**
	 * checks if the new name of the diagram is unique for the diagram and its state diagram object
	 */
	public boolean checkNameIsUnique(String diagramName)
	{
		// A diagram name must be unique both at diagram level and within its state diagram object;
		// that object must be set first or this throws.
		return super.checkNameIsUnique(diagramName) && getStateDiagramObject().checkNameIsUnique(diagramName);
	}
	/**
	 * gets the list of UMLStates
	 * @return list of uml states
	 */
	public ArrayList<UMLState> getUMLStates() {
		ArrayList<UMLState> umlStates = new ArrayList<UMLState>();
		UMLGraphModel diagramGraphModel = (UMLGraphModel) getGraphLayoutCache().getModel();
        // Each call scans every cell of the graph model and builds a new list, so callers get a
        // fresh snapshot.
        Object[] cells = DefaultGraphModel.getAll(diagramGraphModel);
        for (int i = 0; i < cells.length; i++) {
            if(cells[i] instanceof DefaultGraphCell )
            {
            	DefaultGraphCell cell =(DefaultGraphCell)cells[i];
            	Object object = cell.getUserObject();
            	if(object instanceof UMLState)
            	{
            		// Only cells whose user object is a state are kept; edges and other cells are
            		// skipped.
            		umlStates.add((UMLState)object);
            	}
            }
        }
		return umlStates;
	}
	

	 /**
     * gets the state diagram cell containing the state
     * @return
     */
    public DefaultGraphCell getStateCell(UMLState state) {
    	return getUMLGraphLayoutCache().getCellForUMLEntity(state);
    }
    
	/**
	 * gets the list of UMLTransitions
	 * @return list of uml transitions
	 */
	public ArrayList<UMLTransition> getUMLTransitions() {
		ArrayList<UMLTransition> umlTransitions = new ArrayList<UMLTransition>();
		UMLGraphModel diagramGraphModel = (UMLGraphModel) getGraphLayoutCache().getModel();
        Object[] cells = DefaultGraphModel.getAll(diagramGraphModel);
        for (int i = 0; i < cells.length; i++) {
            if(cells[i] instanceof DefaultGraphCell )
            {
            	DefaultGraphCell cell =(DefaultGraphCell)cells[i];
            	Object object = cell.getUserObject();
            	if(object instanceof UMLTransition)
            	{
            		umlTransitions.add((UMLTransition)object);
            	}
            }
        }
		return umlTransitions;
	}

	/**
	 * gets the state diagram object encapsulated in this class
	 * @return 
	 */
	public UMLStateDiagramObject getStateDiagramObject()
	{
		return stateDiagramObject;
	}

	/**
	 * sets the state diagram object
	 * @param stateDiagramObject
	 */
	public void setStateDiagramObject(UMLStateDiagramObject stateDiagramObject)
	{
		this.stateDiagramObject= stateDiagramObject;
	}

	  
	  /**
	   * clones the diagram together with its state diagram object
	   */
	  public Object clone()
	  {
		  UMLStateDiagram newDiagram = (UMLStateDiagram)super.clone();
		  
		  // The state diagram object is cloned too, and its back reference is pointed at the new
		  // diagram so the two copies stay paired.
		  newDiagram.setStateDiagramObject((UMLStateDiagramObject)getStateDiagramObject().clone());
		  newDiagram.getStateDiagramObject().setStateDiagram(newDiagram);
		  return newDiagram;
	  }
	
	  /**
	   * gets the start state for this state diagram
	   * @return
	   */
	  public UMLState getStartState()
	  {
		// The start state is the target of the first transition found that leaves an initial
		// state; with several such transitions the model's cell order decides.
		ArrayList<UMLTransition> transitions = getUMLTransitions();
		for (UMLTransition transition : transitions) {
			if (transition.getStart().getType() == UMLState.StateType.Initial)
				return transition.getEnd();
		}
		// Null when no transition leaves an initial state.
		return null;
	  }
	  
	  /**
	   * returns the AbstractPort with the given display name, if not found it returns null
	   * @param statePortFullName
	   * @return
	   */
	  public AbstractPort findStatePortByFullName(String statePortFullName)
	  {
		//for inputs
		for (InputPort stateInput : stateDiagramObject.getInputs()) {
			// Inputs are searched before outputs, so with equal display names the input wins.
			if(stateInput.getDisplayName().equals(statePortFullName))
				return stateInput;
		}
		
		//for outputs
		for (OutputPort stateOutput : stateDiagramObject.getOutputs()) {
			if(stateOutput.getDisplayName().equals(statePortFullName))
				return stateOutput;
		}
		
		return null;
	  }
	  
	  /**
	   * finds a state port based on the name of the port
	   * @param statePortName
	   * @return
	   */
	  public AbstractPort findStateByName(String statePortName)
	  {
		//for inputs
		for (InputPort stateInput : stateDiagramObject.getInputs()) {
			// Matches on the plain port name, not the display name used by
			// findStatePortByFullName.
			if(stateInput.getName().equals(statePortName))
				return stateInput;
		}
		
		//for outputs
		for (OutputPort stateOutput : stateDiagramObject.getOutputs()) {
			if(stateOutput.getName().equals(statePortName))
				return stateOutput;
		}
		
		return null;
	  }
	  
	  /**
	   * gets objects linked to this entity and fills them in the links list
	   */
	  public boolean getLinksToEntity(Set<IUMLEntity> links, Set<Object> ignoreSet, UMLDocument document)
	  {
		  // Links come only from the state diagram object, not from the diagram's own cells.
		  return stateDiagramObject.getLinksToEntity(links, ignoreSet,document);
	  }
}
