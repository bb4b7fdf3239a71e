/*
 * Translates a UML state diagram into text in a block language with HEADER, VAR, CONSTANT, COMBO
 * and SYNC sections. The constructor spreads transitions from super states out to their substates
 * and stores them in a map keyed by start state. It also turns do, entry and exit actions into
 * guarded assignment strings, filed as combinational or clocked per output. getUMLClassTemplate
 * then joins header, variables, constants, next-state logic, the state register and both output
 * kinds, all read from that stored state. A OneHot tag switches state tests and assignments from
 * named binary constants to single-bit tests.
 */
package com.cyvevik.uml2hdl.generation.model;

import com.jgraph.editor.JGraphEditorResources;
import com.cyvevik.uml2hdl.UMLEditor;
import com.cyvevik.uml2hdl.model.objects.Tag;
import com.cyvevik.uml2hdl.model.states.UMLAction;
import com.cyvevik.uml2hdl.model.states.UMLState;
import com.cyvevik.uml2hdl.model.states.UMLStateDiagramObject;
import com.cyvevik.uml2hdl.model.states.UMLStateOutput;
import com.cyvevik.uml2hdl.model.states.UMLSuperState;
import com.cyvevik.uml2hdl.model.states.UMLTransition;
import com.cyvevik.uml2hdl.ui.UMLGenerationConsole;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class UhlStateDiagram
{
	/**
	 * Source diagram; every map and block below is derived from its states, transitions, tags and
	 * name.
	 */
	UMLStateDiagramObject umlStateDiagramObject;

	/**
	 * Set only when an entry action is filed as combinational; it makes the VAR and state-register
	 * blocks declare delayedState and load it each clock with the old currentState.
	 */
	boolean delayedStateFlag = false;

	/**
	 * Cleared by the constructor when any tag's value equals the OneHot resource string; otherwise
	 * states are compared as named binary constants.
	 */
	boolean binaryEncodingFlag = true;

	// HashMap of transitions keyed by start state , used in next state logic
	HashMap<UMLState, Vector<UMLTransition>> transitionMap = new HashMap<UMLState, Vector<UMLTransition>>();

	// HashMap of statements keyed by output, used for combinatorial
	// outputs
	HashMap<UMLStateOutput, Vector<String>> comboOutMap = new HashMap<UMLStateOutput, Vector<String>>();

	// HashMap of statements keyed by output, used for synchronous outputs
	HashMap<UMLStateOutput, Vector<String>> syncOutMap = new HashMap<UMLStateOutput, Vector<String>>();

	// Collected errors and warnings
	protected List<String> errors;

	protected List<String> warnings;
	
	/**
	 * Adds an error to errors list
	 * 
	 * @param errorMessage
	 *            Error message to add
	 */
	protected void addError(String errorMessage)
	{
		// Appends to the list given to the constructor, so the caller sees the message in its own
		// list.
		errors.add(errorMessage);
	}

	/**
	 * Adds an warning to warnings list
	 * 
	 * @param warningMessage
	 *            Warning message to add
	 */
	protected void addWarning(String warningMessage)
	{
		warnings.add(warningMessage);
	}

	/**
	 * Keeps the caller's lists by reference and builds every map through initTransitionMap before
	 * the tags are scanned.
	 */
	public UhlStateDiagram(UMLStateDiagramObject umlStateDiagramObject,
			List<String> errors, List<String> warnings)
	{
		this.errors = errors;
		this.warnings = warnings;
		this.umlStateDiagramObject = umlStateDiagramObject;
		initTransitionMap();

		// Tags with any other value leave the encoding unchanged; one match is enough to switch to
		// one-hot.
		for (Tag tag : umlStateDiagramObject.getTags())
		{
			if (tag.getValue().toString().equals(
					JGraphEditorResources.getString("uml2hdl.panes.properties.documentEditor.StateEncoding.values.OneHot")))
				binaryEncodingFlag = false;
		}
	}

	/**
	 * Runs four passes whose order matters: transition do actions, then exits, entries and state
	 * do actions, because the later passes test whether an output already has combinational
	 * statements.
	 */
	private void initTransitionMap()
	{
		// First Create a Full List of transitions
		for (UMLTransition trans : umlStateDiagramObject.getStateDiagram()
				.getUMLTransitions())
		{
			// A transition leaving a super state is cloned once per substate, so each substate
			// gets its own entry in the map; the clone's end becomes the target super state's
			// start state when it has one.
			if (trans.getStart() instanceof UMLSuperState)
			{
				for (UMLState subState : ((UMLSuperState) trans.getStart())
						.getAllSubStates())
				{
					UMLTransition newTrans = (UMLTransition) trans.clone();
					newTrans.setStart(subState);
					if (trans.getEnd() instanceof UMLSuperState
							&& ((UMLSuperState) trans.getEnd()).getStartState() != null)
						newTrans.setEnd(((UMLSuperState) trans.getEnd()).getStartState());
					addToTransitionMap(newTrans);
				}
			}
			else if (trans.getEnd() instanceof UMLSuperState)
			{
				// A transition entering a super state is redirected to its start state; without
				// one, a warning line goes to the generation console and the transition is not
				// added.
				UMLState startSubState = ((UMLSuperState) trans.getEnd())
						.getStartState();
				if (startSubState == null)
				{
					String errSt = "Warning: No subState in SuperState:"
							+ trans.getEnd().getName();

					//TODO Not sure if best way to get console
					UMLGenerationConsole textArea = (UMLGenerationConsole)UMLEditor.getJGraphEditor().getSettings().getObject("GenerateConsole");
					textArea.addLine(errSt);
				}
				else
				{
					UMLTransition newTrans = (UMLTransition) trans.clone();
					newTrans.setEnd(startSubState);
					addToTransitionMap(newTrans);
				}
			}
			else if (trans.getStart().isNormal())
			// For regular States we just copy it
			{
				addToTransitionMap(trans);
			}
		}
		for (UMLState state : transitionMap.keySet())
		{
			for (UMLTransition trans : transitionMap.get(state))
			// Do actions of each transition become combinatorial outputs
			{
				for (UMLAction doAction : trans.getDos())
				{
					// With binary encoding, state Idle, guard g and action out = e, this gives "
					// ((currentState ==Idle) && ( g ))out = e;"; the block builder later adds "if"
					// or "elseif" in front.
					String doStatement = is("currentState", " ==", state);
					if (!trans.getGuard().getExpression().isDefault())
						doStatement = " (" + doStatement + " && ( "
								+ trans.getGuard().toString() + " ))";
					doStatement += doAction.getOutput()
							.getShortHardWareName()
							+ " = "
							+ doAction.getExpression()
							+ ";";
					addToComboOutMap(doAction.getOutput(), doStatement);
				}
			}
		}
		// Exit actions are always combinational, so an output named here or by a transition do
		// action forces later entry and do actions on that output to be combinational too.
		for (UMLState state : umlStateDiagramObject.getStateDiagram()
				.getUMLStates())
		{
			if (state instanceof UMLSuperState)
			{
				for (UMLAction exit : state.getExits())
				{
					addExitAction(exit, ((UMLSuperState) state)
							.getAllSubStates());
				}
			}
			else
			{
				for (UMLAction exit : state.getExits())
				{
					addExitAction(exit, state);
				}
			}
		}
		for (UMLState state : umlStateDiagramObject.getStateDiagram()
				.getUMLStates())
		{
			if (state instanceof UMLSuperState)
			{
				for (UMLAction entry : state.getEntries())
				{
					addEntryAction(entry, ((UMLSuperState) state)
							.getAllSubStates());
				}
			}
			else
			{
				for (UMLAction entry : state.getEntries())
				{
					addEntryAction(entry, state);
				}
			}
		}
		for (UMLState state : umlStateDiagramObject.getStateDiagram()
				.getUMLStates())
		{
			if (state instanceof UMLSuperState)
			{
				for (UMLAction subDoAction : state.getDos())
				{
					addDoAction(subDoAction, ((UMLSuperState) state)
							.getAllSubStates());
				}
			}
			else
			{
				for (UMLAction doAction : state.getDos())
				{
					addDoAction(doAction, state);
				}
			}
		}

	}

	/**
	 * Creates the vector on first use; insertion order becomes the order of the if/elseif chain
	 * emitted for the output.
	 */
	private void addToSyncOutMap(UMLStateOutput port, String hdl)
	{
		if (syncOutMap.get(port) == null)
			syncOutMap.put(port, new Vector<String>());
		syncOutMap.get(port).add(hdl);
	}

	private void addToComboOutMap(UMLStateOutput port, String hdl)
	{
		if (comboOutMap.get(port) == null)
			comboOutMap.put(port, new Vector<String>());
		comboOutMap.get(port).add(hdl);
	}

	/**
	 * Transitions keep insertion order per start state, which sets the priority of the generated
	 * if/elseif guards.
	 */
	private void addToTransitionMap(UMLTransition trans)
	{
		if (transitionMap.get(trans.getStart()) == null)
			transitionMap.put(trans.getStart(), new Vector<UMLTransition>());
		transitionMap.get(trans.getStart()).add(trans);
	}

	/**
	 * Binary: is("nextState", " == ", S) gives "(nextState == S)"; one-hot with diagram D gives
	 * "(nextState[S_D] == 1)", testing the state's bit.
	 */
	private String is(String regName, String operator, UMLState state)
	{
		if (binaryEncodingFlag)
			return "(" + regName + operator + state.getName() + ")";
		else
			return "(" + regName + bracket(state.getName()) + operator + " 1)";
	}

	/**
	 * If the output has no combinational statements yet, the action is clocked and keyed on
	 * nextState, so it takes effect on the same edge that enters the state; otherwise it is tested
	 * combinationally against currentState.
	 */
	private void addDoAction(UMLAction action, UMLState state)
	{
		String condition = "";
		if (comboOutMap.get(action.getOutput()) == null)
		{
			condition = is("nextState", " == ", state);
			addToSyncOutMap(action.getOutput(), condition
					+ action.getOutput().getName() + " = "
					+ action.getExpression().toString() + ";");
		}
		else
		{
			condition = is("currentState", " == ", state);
			addToComboOutMap(action.getOutput(), condition
					+ action.getOutput().getName() + " = "
					+ action.getExpression().toString() + ";");
		}
	}

	/**
	 * Conditions are ORed across all given substates, so the action holds in any of them; an empty
	 * vector yields an empty "()" condition.
	 */
	private void addDoAction(UMLAction action, Vector<UMLState> states)
	{
		String condition = "";
		if (comboOutMap.get(action.getOutput()) == null)
		{
			for (UMLState state : states)
			{
				if (!condition.isEmpty())
					condition += " || ";
				condition += is("nextState", " == ", state);
			}
			addToSyncOutMap(action.getOutput(), "(" + condition + ")"
					+ action.getOutput().getName() + " = "
					+ action.getExpression().toString() + ";");
		}
		else
		{
			for (UMLState state : states)
			{
				if (!condition.isEmpty())
					condition += " || ";
				condition += is("currentState", " == ", state);
			}
			addToComboOutMap(action.getOutput(), "(" + condition + ")"
					+ action.getOutput().getName() + " = "
					+ action.getExpression().toString() + ";");
		}
	}

	/**
	 * Fires while in the state and the next state differs, that is, in the last cycle before
	 * leaving.
	 */
	private void addExitAction(UMLAction exit, UMLState state)
	{
		String exitStatement = "("
				+ is("currentState", " ==", state)
				+ "&&"
				+ is("nextState", " != ", state)
				+ ") "
				+ exit.getOutput().getShortHardWareName()
				+ " = "
				+ exit.getExpression() + ";";
		addToComboOutMap(exit.getOutput(), exitStatement);
	}

	/**
	 * Current tests are ORed and next tests ANDed, so moving between substates of the same super
	 * state does not trigger the exit.
	 */
	private void addExitAction(UMLAction exit, Vector<UMLState> states)
	{
		String currentStatement = "";
		String nextStatement = "";
		for (UMLState state : states)
		{
			if (!currentStatement.isEmpty())
			{
				currentStatement += " || ";
				nextStatement += " && ";
			}
			currentStatement += is("currentState", " == ", state);
			nextStatement += is("nextState", " != ", state);
		}

		String exitStatement = "((" + currentStatement + ") && ("
				+ nextStatement + ")) "
				+ exit.getOutput().getShortHardWareName() + " = "
				+ exit.getExpression().toString() + ";";
		addToComboOutMap(exit.getOutput(), exitStatement);
	}

	/**
	 * The clocked form fires when entering the state from elsewhere; the combinational form
	 * compares currentState with delayedState, the previous cycle's state, and so turns on
	 * delayedStateFlag.
	 */
	private void addEntryAction(UMLAction action, UMLState state)
	{
		String condition = "";
		if (comboOutMap.get(action.getOutput()) == null)
		{
			condition = "(" + is("nextState", " == ", state) + " && "
					+ is("currentState", " != ", state) + ")";
			addToSyncOutMap(action.getOutput(), condition
					+ action.getOutput().getName() + " = "
					+ action.getExpression().toString() + ";");
		}
		else
		{
			delayedStateFlag = true;
			condition = "(" + is("currentState", " == ", state) + " &&"
					+ is("delayedState", " != ", state) + ")";
			addToComboOutMap(action.getOutput(), condition
					+ action.getOutput().getName() + " = "
					+ action.getExpression().toString() + ";");
		}

	}

	/**
	 * Same rules as the single-state form, over the group: in the next (or current) group now and
	 * not in it before, so moves inside the group do not count as entry.
	 */
	private void addEntryAction(UMLAction action, Vector<UMLState> states)
	{
		String currentCheck = "";
		String condition = "";

		if (comboOutMap.get(action.getOutput()) == null)
		{
			String nextCheck = "";
			for (UMLState state : states)
			{
				if (!nextCheck.isEmpty())
				{
					nextCheck += " || ";
					currentCheck += " && ";
				}
				nextCheck += is("nextState", " == ", state);
				currentCheck += is("currentState", " != ", state);
			}
			condition = "((" + nextCheck + ") && (" + currentCheck + "))";
			addToSyncOutMap(action.getOutput(), condition
					+ action.getOutput().getName() + " = "
					+ action.getExpression().toString() + ";");
		}
		else
		// This implies we will need to handle Delayed States
		{
			delayedStateFlag = true;
			String previousCheck = "";
			for (UMLState state : states)
			{
				if (!currentCheck.isEmpty())
				{
					currentCheck += " || ";
					previousCheck += " && ";
				}
				currentCheck += is("currentState", " == ", state);
				previousCheck += is("delayedState", " != ", state);
			}
			condition = "((" + currentCheck + ") && (" + previousCheck + ")) ";

			addToComboOutMap(action.getOutput(), condition
					+ action.getOutput().getName() + " = "
					+ action.getExpression().toString() + ";");
		}
	}

	/**
	 * Uses the end of the first transition leaving an initial state, going one level into a super
	 * state's start state; without one it falls back to the first listed state, and an empty state
	 * list makes get(0) throw.
	 */
	private UMLState getDiagramStartState()
	{
		for (UMLTransition trans : umlStateDiagramObject.getStateDiagram()
				.getUMLTransitions())
		{
			if (trans.getStart().isInitial())
			{
				if (trans.getEnd() instanceof UMLSuperState
						&& ((UMLSuperState) trans.getEnd()).getStartState() != null)
					return ((UMLSuperState) trans.getEnd()).getStartState();
				return trans.getEnd();
			}
		}
		return umlStateDiagramObject.getStateDiagram().getUMLStates().get(0);
	}

	private String getUhlHeader()
	{
		return "HEADER \nname StateChart;\nENDHEADER \n";
	}

	private String getUhlVarBlock()
	{
		// Widths use bracket, so a diagram D gets "currentState[numBits_D]".
		String varUhl = "VAR\n" + "currentState" + bracket("numBits") + ";\n";
		varUhl += "nextState" + bracket("numBits") + ";\n";
		if (delayedStateFlag)
			varUhl += "delayedState " + bracket("numBits") + ";\n";
		return varUhl + " ENDVAR\n";
	}

	private String bracket(String lclName)
	{
		return "[" + lclName + "_" + umlStateDiagramObject.getName() + "]";
	}

	private String getUhlConstantBlock()
	{
		String constantUhl = "CONSTANT\n";
		// One-hot uses one bit per listed state; binary uses the bit length of size minus 2, so 6
		// states give 4, "100" and 3 bits.
		int numBits = umlStateDiagramObject.getStateDiagram().getUMLStates()
				.size();
		if (binaryEncodingFlag)
			numBits = Integer.toBinaryString(numBits - 2).length();
		constantUhl += "numBits = " + numBits + ";\n";
		// The index only advances for normal states, so constants run 0, 1, 2 in list order.
		int stateIndex = 0;
		for (UMLState state : umlStateDiagramObject.getStateDiagram()
				.getUMLStates())
		{
			if (state.isNormal())
			{
				constantUhl += state.getName() + bracket("numBits") + " = ";
				boolean grayEncodingFlag = false;
				if (grayEncodingFlag)
					constantUhl += (stateIndex ^ (stateIndex >> 1)) + ";\n";
				else
					constantUhl += (stateIndex++) + ";\n";
			}
		}
		// One-hot declares nullState as all zeros alongside the per-state constants.
		if (!binaryEncodingFlag)
			constantUhl += "nullState " + bracket("numBits") + " = "
					+ "all_0; \n";
		return constantUhl + "ENDCONSTANT\n";
	}

	/**
	 * Binary loads the state's constant; one-hot sets only that state's bit, relying on nextState
	 * having been cleared to all_0 first.
	 */
	private String assignState(String reg, UMLState state)
	{
		if (binaryEncodingFlag)
			return reg + " = " + state.getName() + ";\n";
		else
			return reg + bracket(state.getName()) + " = 1;\n";
	}

	/**
	 * Binary emits a case on currentState with a label per normal state; one-hot emits an
	 * if/elseif chain on each state's bit, preceded by clearing nextState to all_0.
	 */
	private String getUhlNextStateBlock()
	{
		String nextStateUhl = "";
		if (binaryEncodingFlag)
			nextStateUhl += "case(currentState)\n";
		for (UMLState state : umlStateDiagramObject.getStateDiagram()
				.getUMLStates())
		{
			if (state.isNormal())
			{
				if (binaryEncodingFlag)
					nextStateUhl += state.getName() + " :\n";
				else
				{
					nextStateUhl += (nextStateUhl.isEmpty()) ? "if" : "elseif";
					nextStateUhl += is("currentState", "==", state);
				}

				String elseClause = "";
				int numIfs = 0;
				// A state with no outgoing transitions keeps itself as the next state.
				if (transitionMap.get(state) == null)
					nextStateUhl += assignState("nextState", state);
				else
				{
					for (UMLTransition trans : transitionMap.get(state))
					{
						// The else-guarded target is held back and emitted after every guarded
						// branch; if several exist, the last one wins.
						if (trans.getGuard().isElseGuard())
						{
							elseClause = assignState("nextState ", trans.getEnd());
						}
						else
						{
							// A guard that renders as "all_x" is emitted as a bare assignment with
							// no if around it.
							if (trans.getGuard().toString().equals("all_x"))
								nextStateUhl += assignState("nextState", trans.getEnd());
							else
							{
								nextStateUhl += (numIfs++ > 0) ? "elseif("	: "if(";
								nextStateUhl += trans.getGuard().toString() + ") ";
								nextStateUhl += assignState("nextState", trans.getEnd());
							}
						}
					}
					if (elseClause.length() > 0)
					{
						// With no guarded branch open, the else target is written unconditionally
						// instead of after "else".
						if (numIfs > 0)
							nextStateUhl += "else " + elseClause;
						else
							nextStateUhl += elseClause;
					}
				}
				// endif closes only a chain that actually opened an if.
				if (numIfs > 0)
					nextStateUhl += "endif \n";
				if (binaryEncodingFlag)
					nextStateUhl += "break\n";
			}
		}
		// Codes not matched by any state label go back to the diagram's start state.
		if (binaryEncodingFlag)
		{
			nextStateUhl += " default : nextState = "
					+ getDiagramStartState().getName() + "; break \n";
			nextStateUhl += "endcase\n";
		}
		else
		{
			nextStateUhl = "nextState = all_0; \n" + nextStateUhl;
			nextStateUhl += " else " + assignState("nextState",
					getDiagramStartState());
			nextStateUhl += "endif \n";
		}
		nextStateUhl = "COMBO /* Next State Assignment */\n" + nextStateUhl
				+ "ENDCOMBO\n";
		return nextStateUhl;
	}

	private String getUhlStateAssignmentBlock()
	{
		// On Clear the register loads the start state (one-hot: all zeros plus its bit) and resets
		// delayedState; otherwise currentState takes nextState and delayedState takes the old
		// currentState.
		String stateRegUhl = "SYNC(Clock) /* Current State Assignment */"
				+ "if(Clear)\n";
		if (binaryEncodingFlag)
			stateRegUhl += "currentState <= "
					+ getDiagramStartState().getName() + ";\n";
		else
			stateRegUhl += "currentState <= all_0;\ncurrentState"
					+ bracket(getDiagramStartState().getName()) + " <= 1;\n";
		if (delayedStateFlag)
			stateRegUhl += "delayedState <= all_0;\n";
		stateRegUhl += "else\ncurrentState <= nextState;\n";
		if (delayedStateFlag)
			stateRegUhl += "delayedState <= currentState;\n";
		stateRegUhl += "endif \n";
		return stateRegUhl + "ENDSYNC \n";
	}

	private String getUhlComboOutputBlock()
	{
		String comboUhl = "";
		String name = "";
		// Each output's statements form one if/elseif chain ending with an else that assigns its
		// default expression; all chains share one COMBO block, whose comment names the last
		// output visited in HashMap order.
		for (UMLStateOutput output : comboOutMap.keySet())
		{
			String tmp = "";
			for (String line : comboOutMap.get(output))
			{
				tmp += (tmp.isEmpty()) ? "if" : "elseif";
				tmp += line + "\n";
			}
			if (!tmp.isEmpty())
			{
				name = output.getName();
				comboUhl += tmp + "else " + name
					+ " = " + output.getDefaultExpression().toString()
					+ ";\n" + " endif ";
			}
		}
		if (comboUhl.isEmpty())
			return "";
		return "COMBO /* Assignment of Output: " + name + " */ \n" + comboUhl
				+ "ENDCOMBO\n";
	}

	private String getUhlSyncOutputBlock()
	{
		String syncUhl = "";
		for (UMLStateOutput output : syncOutMap.keySet())
		{
			String syncStr = "";
			String asyncStr = "";
			String clrStr = "if (Clear) " + output.getName()
					+ " = " + output.getDefaultExpression().toString()
					+ ";\n";
			// Clear tag value "Sync" puts the clear test at the head of the clocked chain, so the
			// action lines follow as elseif; any other value wraps it in a separate ASYNC section.
			if (((String) umlStateDiagramObject.getClearTag().getValue()).equals("Sync"))
				syncStr += clrStr;
			else
				asyncStr += "ASYNC\n" + clrStr
						+ " endif \n ENDASYNC \n";
			for (String line : syncOutMap.get(output))
			{
				syncStr += (syncStr.isEmpty()) ? "if" : "elseif";
				syncStr += line + "\n";
			}
			String cmt = "/* Assignment of Output: " + output.getName()
			+ " */ \n";
			syncUhl += "SYNC(Clock)" + cmt + asyncStr
					+ syncStr + "else "
					+ output.getName() + " = " + output.getDefaultExpression().toString()
					+ ";\n" + "endif \n ENDSYNC\n";
		}
		return syncUhl;
	}

	/**
	 * Block order is fixed: header, then VAR, CONSTANT, next-state COMBO, state-register SYNC,
	 * clocked outputs and combinational outputs inside BODY.
	 */
	public String getUMLClassTemplate()
	{
		return getUhlHeader()
				+ "BODY\n"
				+ getUhlVarBlock()
				+ getUhlConstantBlock()
				+ getUhlNextStateBlock()
				+ getUhlStateAssignmentBlock()
				+ getUhlSyncOutputBlock()
				+ getUhlComboOutputBlock()
				+ "ENDBODY\n";
	}

}
