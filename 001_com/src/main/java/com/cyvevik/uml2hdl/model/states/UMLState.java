package com.cyvevik.uml2hdl.model.states;

import com.cyvevik.uml2hdl.model.IUMLEntity;
import com.cyvevik.uml2hdl.model.UMLEntity;

import java.util.ArrayList;

/**
 * A state in a state diagram holding entry, do and exit action lists; each action added through
 * the setters or add methods gets this state as its parent.
 */
public class UMLState extends UMLEntity{
	
	/**
	 * UML state can has two types either normal state or initial state
	 */
	public enum StateType {Initial,Normal};
	
	/**
	 * Shared by every state because it is static; nothing in this class reads or writes it apart
	 * from its accessor pair.
	 */
	public static String lastUsedName=null;
	/**
	 * the parent state diagram of which this state is a child
	 */
	protected UMLStateDiagram parentStateDiagram;
	
	/**
	 * list of entries action of the state
	 */
	protected ArrayList<UMLAction> entries = new ArrayList<UMLAction>();

	/**
	 * list of DO actions of the state
	 */
	protected ArrayList<UMLAction> dos = new ArrayList<UMLAction>();

	/**
	 * list of exits actions of the state
	 */	
	protected ArrayList<UMLAction> exits = new ArrayList<UMLAction>();
	
	/**
	 * the type of the UML state (start/normal).
	 */
	protected StateType type = StateType.Normal;

	
	
	

	public static String getLastUsedName()
	{
		return lastUsedName;
	}
	
	public static void setLastUsedName(String value)
	{
		lastUsedName=value;
	}
	/**
	 * sets the parent entity (state diagram) that this state belongs to
	 */
	public void setParentUMLEntity(IUMLEntity diagram)
	{
		// Throws ClassCastException if the parent given is not a UMLStateDiagram.
		parentStateDiagram=(UMLStateDiagram) diagram;
	}
	
	public void setParentUMLStateDiagram(UMLStateDiagram diagram)
	{
		parentStateDiagram=diagram;
	}
	
	public IUMLEntity getParentUMLEntity()
	{
		return parentStateDiagram;
	}
	
	/**
	 * gets the state diagram owning the state
	 * @return
	 */
	public UMLStateDiagram getParentUMLStateDiagram()
	{
		return (UMLStateDiagram)getParentUMLEntity();
	}
	/**
	 * constructor
	 */
	public UMLState()
	{
		// Every new state starts with the same placeholder name until it is renamed.
		name="___";
	}

	/**
	 * get the entries of the UML state
	 * @return
	 */
	public ArrayList<UMLAction> getEntries() {
		return entries;
	}
	/**
	 * set the entries of the state
	 * @param entry
	 */
	public void setEntries(ArrayList<UMLAction> entry) {
		// The caller's list is stored as is, not copied, so later changes to it show up in this
		// state.
		this.entries = entry;
		for(UMLAction action:entry)
		{
			action.setParentUMLEntity(this);
		}
	}

	/**
	 * adds an entry to the state
	 * @param entryAction
	 */
	public void addEntry(UMLAction entryAction)
	{
		entries.add(entryAction);
		entryAction.setParentUMLEntity(this);
	}
	
	/**
	 * removes an entry from the state
	 * @param entryAction
	 */
	public void removeEntry(UMLAction entryAction)
	{
		// Only removes the action from the list; the action's parent link is left unchanged.
		entries.remove(entryAction);
	}
	/**
	 * get all DOs actions of the state
	 * @return
	 */
	public ArrayList<UMLAction> getDos() {
		return dos;
	}

	/**
	 * set the state DOs actions
	 * @param dos
	 */
	public void setDos(ArrayList<UMLAction> dos) {
		this.dos = dos;
		for(UMLAction doAction:dos)
		{
			doAction.setParentUMLEntity(this);
		}
	}
	
	/**
	 * adds a DO action to the state
	 * @param doAction
	 */
	public void addDo(UMLAction doAction)
	{
		dos.add(doAction);
		doAction.setParentUMLEntity(this);
	}
	
	/**
	 * removes a DO action from the state
	 * @param doAction
	 */
	public void removeDo(UMLAction doAction)
	{
		dos.remove(doAction);
	}

	/**
	 * gets all exits actions of the state
	 * @return
	 */
	public ArrayList<UMLAction> getExits() {
		return exits;
	}
 
	
	/**
	 * sets all exit actions of the state
	 * @param exits
	 */
	public void setExits(ArrayList<UMLAction> exits)
	{
		this.exits=exits;
		for(UMLAction action:exits)
		{
			action.setParentUMLEntity(this);
		}
	}
	/**
	 * adds an exit action to the state
	 * @param exitAction
	 */
	public void addExit(UMLAction exitAction)
	{
		exits.add(exitAction);
		exitAction.setParentUMLEntity(this);
	}
	
	/**
	 * removes an exit action from the state
	 * @param action
	 */
	public void removeExit(UMLAction action)
	{
		exits.remove(action);
	}
	
	 
	 
	
	/**
	 * returns string representation of the state overriding default java functionality
	 */
	public String toString()
	{
		//only normal states are printed, initial states give an empty string
		if(!type.equals(StateType.Normal))
			return "";
		
		StringBuilder buffer = new StringBuilder();
		buffer.append(name).append('-');
		buffer.append("entry=").append(entries).append(',');
		buffer.append("dos=").append(dos).append(',');
		buffer.append("exit=").append(exits);
		
		return buffer.toString(); 
	}
	 
	
	/**
	 * clones this object overriding default java functionality
	 */
	public Object clone()
	{
		// The action lists are rebuilt with cloned actions so the copy never shares action objects
		// with this state.
		UMLState newEntity = (UMLState)super.clone();

		newEntity.name = this.name;
		newEntity.type=this.type;
		
		newEntity.dos = new ArrayList<UMLAction>();
		for(UMLAction doAction:this.dos)
		{
			UMLAction copy = doAction.clone();
			newEntity.dos.add(copy);
			copy.setParentUMLEntity(newEntity);
		}
		newEntity.entries = new ArrayList<UMLAction>();	
		for(UMLAction action:this.entries)
		{
			UMLAction copy = action.clone();
			newEntity.entries.add(copy);
			copy.setParentUMLEntity(newEntity);
		}
		newEntity.exits  = new ArrayList<UMLAction>();
		for(UMLAction action:this.exits)
		{
			UMLAction copy = action.clone();
			newEntity.exits.add(copy);
			copy.setParentUMLEntity(newEntity);
		}
		 
		return newEntity;
	}
	
	/**
	 * gets the type of the UML state
	 * @return
	 */
	public StateType getType()
	{
		return type;
	}

	/**
	 * returns true if the state is initial only
	 * @return
	 */
	public boolean isInitial()
	{
		return type == StateType.Initial ;
	}
	
	/**
	 * returns true if the state is normal only
	 * @return
	 */
	public boolean isNormal()
	{
		return type == StateType.Normal ;
	}
	
	/**
	 * sets the type of states (state/initial state)
	 * @param type the type of the state (normal or initial)
	 */
	public void setType(StateType type)
	{
		this.type=type;
	}
	
	/**
	 * checks if there in no other UML state with same name in same diagram
	 * so states are unique in that diagram
	 */
	public boolean checkNameIsUnique(String newEntityName)
	{
		//check if name not used elsewhere
		ArrayList<UMLState> umlStates = parentStateDiagram.getUMLStates();
		// Compares by exact, case-sensitive name; this state itself is skipped so keeping its
		// current name counts as unique.
		for (UMLState umlState : umlStates) {
			//confirm we are not checking this very entity
			if(umlState.equals(this) )	continue;
			
			// A state whose name is null throws NullPointerException here.
			if(umlState.getName().equals(newEntityName))
			{
				return false;
			}
		}
		return true;
	}
	
	/**
	 * gets the name of the next state in case we added two states with same initial name
	 */
	public String getNextName(String namePrefix)
	{
		//remove the current number
		namePrefix = removeNumericalPartFromEnd(namePrefix);
		
		//parse all numbers found after the name prefix and keep the max number
		
		ArrayList<UMLState> umlStates = getParentUMLStateDiagram().getUMLStates();
		// Starting at zero means the first generated name gets suffix 1 when no numbered name
		// exists.
		int maxNumber = 0;
		for (UMLState umlState : umlStates) {
			if(umlState.getName()==null)	continue;
			// A name no longer than the prefix has no numeric suffix to read, so it is skipped.
			if(umlState.getName().length() <= namePrefix.length() )	continue;
			if(umlState.getName().indexOf(namePrefix)!=0)	continue;
			// Example: prefix "S" with states "S2" and "S7" gives maxNumber 7 and the result "S8";
			// "Sx" fails to parse and is ignored.
			String numberString = umlState.getName().substring(namePrefix.length());
			try
			{
				int tempNumber = Integer.parseInt(numberString);
				if(tempNumber > maxNumber)
					maxNumber = tempNumber;
			}
			catch(Exception ex){}
		}
		
		//create the name by adding prefix and maxnumber + 1
		maxNumber++;
		
		// An input that is all digits strips down to an empty prefix, so every numeric state name
		// takes part, e.g. "12" with state "40" gives "41".
		return namePrefix + maxNumber;
	}
	
	/**
	 * removes numerical part from the end of the string
	 */
	private String removeNumericalPartFromEnd(String namePrefix)
	{
		/**
		 * while we have a number in the end, we remove one digit
		 */
		while( namePrefix.length() >= 1 && Character.isDigit(namePrefix.charAt(namePrefix.length()-1)))
		{
			// Strips one trailing digit per pass, so "Idle12" becomes "Idle".
			namePrefix = namePrefix.substring(0,namePrefix.length()-1);
		}
		
		return namePrefix;
	}
	
	/**
	 * removes an action from the internal lists of the state
	 * @param action
	 */
	public void removeAction(UMLAction action)
	{
		switch(action.getType())
		{
		case STATE_ENTRY:
			removeEntry(action);
			break;
		case STATE_DO_ACTION:
			removeDo(action);
			break;
		case STATE_EXIT:
			removeExit(action);
			break;
		default :
			// Any action type other than entry, do or exit is rejected at run time rather than
			// ignored.
			throw new RuntimeException("Action of Type : " + action.getType() + " isn't supported within states");
		}
	}

}
