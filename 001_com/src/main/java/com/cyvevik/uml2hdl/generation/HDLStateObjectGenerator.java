/*
 * Builds the HDL text for one state-chart object from its states, transitions and actions. The
 * constructor looks up the operator spellings from the diagram generator and reads the encoding
 * tag. It then expands super-state transitions and sorts every action into either a combinational
 * or a clocked output map, as a list of condition/expression pairs. getStateChartLocalIdentHdl
 * emits the constants and registers and records their names in localIdents. getStateChartBodyHDL
 * emits the logic blocks. Both results pass through updateIdents, which suffixes local and port
 * names with the object name, so the declarations must be generated first for the body's register
 * and state names to be renamed.
 */
package com.cyvevik.uml2hdl.generation;

import com.cyvevik.uml2hdl.UMLEditor;
import com.cyvevik.uml2hdl.model.UMLExpression;
import com.cyvevik.uml2hdl.model.objects.Tag;
import com.cyvevik.uml2hdl.model.objects.UMLObject;
import com.cyvevik.uml2hdl.model.objects.ports.AbstractPort;
import com.cyvevik.uml2hdl.model.objects.ports.InputPort;
import com.cyvevik.uml2hdl.model.states.UMLAction;
import com.cyvevik.uml2hdl.model.states.UMLState;
import com.cyvevik.uml2hdl.model.states.UMLStateDiagramObject;
import com.cyvevik.uml2hdl.model.states.UMLStateOutput;
import com.cyvevik.uml2hdl.model.states.UMLSuperState;
import com.cyvevik.uml2hdl.model.states.UMLTransition;
import com.cyvevik.uml2hdl.ui.UMLGenerationConsole;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * This class provides methods to generate HDL for the dynamic state-chart
 * diagram objects.
 */
public class HDLStateObjectGenerator {

    /**
     * State chart being translated; its diagram, tags, ports and name feed every block below.
     */
    UMLStateDiagramObject umlObj;
    /**
     * Diagram-level generator that supplies target-language syntax: operators, if/case/block
     * wrappers and declarations.
     */
    HDLDiagramGenerator gen;

    /**
     * Pairs an HDL condition string with the expression assigned to an output when it holds;
     * vectors of these become if/else-if chains whose priority is insertion order.
     */
    protected class CondStmt {

        String condition = "";
        UMLExpression expression = null;

        CondStmt(String cond, UMLExpression exp) {
            this.condition = cond;
            this.expression = exp;
        }
    }

    /**
     * Set while the maps are built, when an entry action targets an output that is already
     * combinational; it makes the var and state-register blocks add a delayedState register that
     * lags currentState by one clock.
     */
    boolean delayedStateFlag = false;
    /**
     * True for binary state encoding, false for one-hot; isState, assignState and the constant
     * block all branch on it.
     */
    boolean binaryEncodingFlag = false;
    /**
     * Outgoing transitions keyed by start state, after super-state starts have been copied onto
     * their sub states.
     */
    HashMap<UMLState, Vector<UMLTransition>> transitionMap
            = new HashMap<UMLState, Vector<UMLTransition>>();
    /**
     * Outputs driven combinationally from currentState; any output entered here by a transition
     * action or exit action pulls later entry and DO actions for it into this map too.
     */
    HashMap<UMLStateOutput, Vector<CondStmt>> comboOutMap
            = new HashMap<UMLStateOutput, Vector<CondStmt>>();
    /**
     * Outputs registered in a clocked block, with conditions written against nextState so they
     * take their value on the edge that enters the state.
     */
    HashMap<UMLStateOutput, Vector<CondStmt>> syncOutMap
            = new HashMap<UMLStateOutput, Vector<CondStmt>>();
    /**
     * Names that updateIdents suffixes with the object name; filled only by the constant and
     * variable block generators.
     */
    ArrayList<String> localIdents = new ArrayList<String>();

    /**
     * Shared with the caller, which owns the list; addError appends to it.
     */
    protected List<String> errors;

    /**
     * Shared with the caller; addWarning appends to it.
     */
    protected List<String> warnings;

    protected void addError(String errorMessage) {
        errors.add(errorMessage);
    }

    protected void addWarning(String warningMessage) {
        warnings.add(warningMessage);
    }

    /**
     * Constructor, initiates the internal transition map.
     *
     * @param uml the state-chart
     */
    public HDLStateObjectGenerator(UMLStateDiagramObject uml, HDLDiagramGenerator gen, List<String> errors, List<String> warnings) {
        this.errors = errors;
        this.warnings = warnings;
        umlObj = uml;
        this.gen = gen;

        // These overwrite the default spellings declared further down, so the same code emits the
        // syntax of whichever HDL the generator targets.
        _EQ = gen.getHdl("==");
        _NE = gen.getHdl("!=");
        _ASSIGN = gen.getHdl("<=");
        _ASSIGN_ALT = gen.getHdl("=");
        _OR = gen.getHdl("||");
        _AND = gen.getHdl("&&");
        _OBKT = gen.getHdl("[");
        _CBKT = gen.getHdl("]");
        _1 = gen.getHdl("1'b1");
        _0 = gen.getHdl("1'b0");
        _0s = gen.getHdl("'b0");
        _1s = gen.getHdl("~0");
        _CASE_DEFAULT = gen.getHdl(" default ");
        _CMT = gen.getHdl("//");

        Tag tag = uml.getStateEncodingTag();
        // Only the exact value "Binary" selects binary encoding; any other value gives one-hot.
        binaryEncodingFlag = tag.getValue().equals("Binary") ? true : false;

        // Must run after the flag and the operator strings are set, because isState reads both
        // while building the condition strings stored in the maps.
        initTransitionMap();
    }

    /**
     * The order of the passes matters. Transition DO actions and exit actions always go to the
     * combinational map. Entry actions and state DO actions check that map to choose between
     * combinational and clocked, so they must come after.
     */
    private void initTransitionMap() {

        // build the transition map, resolving super states to their sub states
        for (UMLTransition trans : umlObj.getStateDiagram().getUMLTransitions()) {
            // A transition leaving a super state is cloned once per sub state, so every sub state
            // gets it. If it also ends in a super state that has a start state, the clone is
            // redirected to that start state.
            if (trans.getStart() instanceof UMLSuperState) {
                for (UMLState subState : ((UMLSuperState) trans.getStart()).getAllSubStates()) {
                    UMLTransition newTrans = (UMLTransition) trans.clone();
                    newTrans.setStart(subState);
                    if (trans.getEnd() instanceof UMLSuperState
                            && ((UMLSuperState) trans.getEnd()).getStartState() != null) {
                        newTrans.setEnd(((UMLSuperState) trans.getEnd()).getStartState());
                    }
                    addToTransitionMap(newTrans);
                }
            } else if (trans.getEnd() instanceof UMLSuperState) {
                UMLState startSubState = ((UMLSuperState) trans.getEnd()).getStartState();
                // A super-state target without a start state drops the transition; the warning
                // goes to the generation console, not to the warnings list.
                if (startSubState == null) {
                    String errSt = "Warning: No subState in SuperState:" + trans.getEnd().getName();
                    UMLGenerationConsole textArea = (UMLGenerationConsole) UMLEditor.getJGraphEditor().getSettings().getObject("GenerateConsole");
                    textArea.addLine(errSt);
                } else {
                    UMLTransition newTrans = (UMLTransition) trans.clone();
                    newTrans.setEnd(startSubState);
                    addToTransitionMap(newTrans);
                }
            } else if (trans.getStart().isNormal()) {
                addToTransitionMap(trans);
            }
        }

        // save all transition DO actions in the combo output map
        for (UMLState state : transitionMap.keySet()) {
            for (UMLTransition trans : transitionMap.get(state)) {
                for (UMLAction doAction : trans.getDos()) {
                    // The action fires while in the source state and, unless the guard is the
                    // default expression, while the guard holds. For example, S1 with guard x
                    // gives roughly "(currentState == S1) && (x)".
                    String condition = isState("currentState", _EQ, state);
                    if (!trans.getGuard().getExpression().isDefault(gen.getHDLType())) {
                        condition = " (" + condition + ")" + _AND + "( " + gen.getHdl(trans.getGuard())
                                + " )";
                    }
                    addToComboOutMap(doAction.getOutput(), condition, doAction.getExpression());
                }
            }
        }

        // process EXIT-actions
        for (UMLState state : umlObj.getStateDiagram().getUMLStates()) {
            // Actions of a super state apply to all of its sub states, through the vector
            // overloads that OR the sub-state tests together.
            if (state instanceof UMLSuperState) {
                for (UMLAction exit : state.getExits()) {
                    addExitAction(exit, ((UMLSuperState) state).getAllSubStates());
                }
            } else {
                for (UMLAction exit : state.getExits()) {
                    addExitAction(exit, state);
                }
            }
        }

        // process ENTRY-actions
        for (UMLState state : umlObj.getStateDiagram().getUMLStates()) {
            if (state instanceof UMLSuperState) {
                for (UMLAction entry : state.getEntries()) {
                    addEntryAction(entry, ((UMLSuperState) state).getAllSubStates());
                }
            } else {
                for (UMLAction entry : state.getEntries()) {
                    addEntryAction(entry, state);
                }
            }
        }

        // process state DO-actions
        for (UMLState state : umlObj.getStateDiagram().getUMLStates()) {
            if (state instanceof UMLSuperState) {
                for (UMLAction subDoAction : state.getDos()) {
                    addDoAction(subDoAction, ((UMLSuperState) state).getAllSubStates());
                }
            } else {
                for (UMLAction doAction : state.getDos()) {
                    addDoAction(doAction, state);
                }
            }
        }
    }

    /**
     * Creates the vector on first use; appending keeps insertion order, which later becomes
     * if/else-if priority.
     */
    private void addToSyncOutMap(UMLStateOutput port, String condition, UMLExpression exp) {
        CondStmt condStmt = new CondStmt(condition, exp);
        if (syncOutMap.get(port) == null) {
            syncOutMap.put(port, new Vector<CondStmt>());
        }
        syncOutMap.get(port).add(condStmt);
    }

    private void addToComboOutMap(UMLStateOutput port, String condition, UMLExpression exp) {
        CondStmt condStmt = new CondStmt(condition, exp);
        if (comboOutMap.get(port) == null) {
            comboOutMap.put(port, new Vector<CondStmt>());
        }
        comboOutMap.get(port).add(condStmt);
    }

    /**
     * Groups transitions by their start state; the vector order decides the order of the guarded
     * branches in the next-state logic.
     */
    private void addToTransitionMap(UMLTransition trans) {
        if (transitionMap.get(trans.getStart()) == null) {
            transitionMap.put(trans.getStart(), new Vector<UMLTransition>());
        }
        transitionMap.get(trans.getStart()).add(trans);
    }

    /**
     * Defaults only; the constructor replaces them all with the generator's spellings, and _1s and
     * _CMT are set only there.
     */
    String _EQ = " == ";
    String _NE = " != ";
    String _ASSIGN = " <= ";
    String _ASSIGN_ALT = " = ";
    String _OR = " || ";
    String _AND = " && ";
    String _OBKT = "[";
    String _CBKT = "]";
    String _1 = "1'b1";
    String _0 = "1'b0";
    String _CASE_DEFAULT = " default ";
    String _0s = "'b0";
    String _1s;
    String _CMT;

    /**
     * Binary encoding compares the register with the state constant, for example " currentState ==
     * S1 ". One-hot tests the state's bit against one, for example " currentState[S1] == 1'b1 ".
     * The names are suffixed later by updateIdents.
     */
    private String isState(String regName, String operator, UMLState state) {
        if (binaryEncodingFlag) {
            return " " + regName + operator + state.getName() + " ";
        } else {
            return " " + regName + _OBKT + state.getName() + _CBKT + operator + " " + _1 + " ";
        }
    }

    /**
     * An output with no combinational use yet is registered with a nextState condition, so it
     * changes on the same edge that enters the state. Otherwise it joins the combinational chain
     * tested on currentState.
     */
    private void addDoAction(UMLAction action, UMLState state) {
        String condition = "";

        if (comboOutMap.get(action.getOutput()) == null) {
            condition = isState("nextState", _EQ, state);
            addToSyncOutMap(action.getOutput(), condition, action.getExpression());
        } else {
            condition = isState("currentState", _EQ, state);
            addToComboOutMap(action.getOutput(), condition, action.getExpression());
        }
    }

    /**
     * The OR separator is added only after the first term. Sub states A and B give "nextState == A
     * || nextState == B", and an empty vector gives an empty condition.
     */
    private void addDoAction(UMLAction action, Vector<UMLState> states) {
        String condition = "";

        if (comboOutMap.get(action.getOutput()) == null) {
            for (UMLState state : states) {
                condition += condition.isEmpty() ? "" : _OR;
                condition += isState("nextState", _EQ, state);
            }
            addToSyncOutMap(action.getOutput(), condition, action.getExpression());
        } else {
            for (UMLState state : states) {
                condition += condition.isEmpty() ? "" : _OR;
                condition += isState("currentState", _EQ, state);
            }
            addToComboOutMap(action.getOutput(), condition, action.getExpression());
        }
    }

    /**
     * Exit actions always go to the combinational map; for a single state the condition is only
     * that currentState matches it.
     */
    private void addExitAction(UMLAction exit, UMLState state) {
        addToComboOutMap(exit.getOutput(),
                isState("currentState", _EQ, state),
                exit.getExpression());
    }

    /**
     * The condition holds in any sub state when the next state is none of them, so moves between
     * sub states do not fire it. A and B give ((cs == A || cs == B) && (ns != A && ns != B)).
     */
    private void addExitAction(UMLAction exit, Vector<UMLState> states) {
        String currentStatement = "";
        String nextStatement = "";
        for (UMLState state : states) {
            if (!currentStatement.isEmpty()) {
                currentStatement += _OR;
                nextStatement += _AND;
            }
            currentStatement += isState("currentState", _EQ, state);
            nextStatement += isState("nextState", _NE, state);
        }
        String condition = "((" + currentStatement + ")" + _AND + " (" + nextStatement + ")) ";

        addToComboOutMap(exit.getOutput(), condition, exit.getExpression());
    }

    /**
     * Clocked form: nextState is the state and currentState is not, so the output is set on the
     * entering edge.
     */
    private void addEntryAction(UMLAction action, UMLState state) {
        String condition = "";
        if (comboOutMap.get(action.getOutput()) == null) {

            condition = "(" + isState("nextState", _EQ, state) + _AND
                    + isState("currentState", _NE, state) + ")";
            addToSyncOutMap(action.getOutput(), condition, action.getExpression());
        } else {
            // Combinational form: the previous cycle's state is needed, so the delayed register is
            // requested and the action holds in the first cycle where currentState is the state
            // but delayedState is not.
            delayedStateFlag = true;
            condition = "(" + isState("currentState", _EQ, state) + _AND
                    + isState("delayedState", _NE, state) + ")";

            addToComboOutMap(action.getOutput(), condition, action.getExpression());
        }
    }

    /**
     * Super-state version of the entry test: it fires when entering any sub state from a state
     * outside the set, so moves between sub states are ignored. The AND/OR separators go in only
     * after the first sub state.
     */
    private void addEntryAction(UMLAction action, Vector<UMLState> states) {
        String currentCheck = "";
        String previousCheck = "";

        String condition = "";
        if (comboOutMap.get(action.getOutput()) == null) {

            String nextCheck = "";
            for (UMLState state : states) {
                if (!nextCheck.isEmpty()) {
                    nextCheck += _OR;
                    currentCheck += _AND;
                }
                nextCheck += isState("nextState", _EQ, state);
                currentCheck += isState("currentState", _NE, state);
            }

            condition = "((" + nextCheck + ")" + _AND + " (" + currentCheck + "))";
            addToSyncOutMap(action.getOutput(), condition, action.getExpression());
        } else {
            delayedStateFlag = true;
            for (UMLState state : states) {
                if (!currentCheck.isEmpty()) {
                    currentCheck += _OR;
                    previousCheck += _AND;
                }
                currentCheck += isState("currentState", _EQ, state);
                previousCheck += isState("delayedState", _NE, state);
            }

            condition = "((" + currentCheck + ")" + _AND + " (" + previousCheck + ")) ";
            addToComboOutMap(action.getOutput(), condition, action.getExpression());

        }
    }

    /**
     * Uses the target of the first transition leaving an initial state, resolved to a super
     * state's start state when it has one. With no such transition it falls back to the first
     * listed state, and an empty list throws.
     */
    private UMLState getDiagramStartState() {
        // search for the transition leaving the initial state
        for (UMLTransition trans : umlObj.getStateDiagram().getUMLTransitions()) {
            if (trans.getStart().isInitial()) {
                if (trans.getEnd() instanceof UMLSuperState
                        && ((UMLSuperState) trans.getEnd()).getStartState() != null) {
                    return ((UMLSuperState) trans.getEnd()).getStartState();
                }
                return trans.getEnd();
            }
        }
        // if there is none, then take first
        return umlObj.getStateDiagram().getUMLStates().get(0);

    }

    /**
     * Both state registers use the range built from the numBits constant, so the constant block
     * must be emitted before this one. Registering the names in localIdents lets updateIdents
     * suffix them.
     */
    private String getVarBlockHDL() {
        String hdl = "\n" + gen.getHdl("//") + umlObj.getName() + " Variables\n";

        String maxValRng = gen.getRangeHDL(getLocal("numBits"));
        hdl += gen.getVarDeclarationHDL(getLocal("currentState"), maxValRng, "");
        localIdents.add("currentState");

        hdl += gen.getVarDeclarationHDL(getLocal("nextState"), maxValRng, "");
        localIdents.add("nextState");

        if (delayedStateFlag) {
            hdl += gen.getVarDeclarationHDL(getLocal("delayedState"), maxValRng, "");
            localIdents.add("delayedState");
        }
        return hdl;
    }

    private String getConstantBlockHDL() {

        String hdl = "\n" + gen.getHdl("//") + umlObj.getName() + " Constants\n";

        // Counts every state in the diagram, normal or not. Binary uses the bit length of count -
        // 2: six states give 4, "100", so 3, and two states give 1. One-hot uses count - 1, so six
        // states give 5.
        int numBits = umlObj.getStateDiagram().getUMLStates().size();
        if (binaryEncodingFlag) {
            numBits = Integer.toBinaryString(numBits - 2).length();
        } else {
            numBits -= 1;
        }

        hdl += gen.getConstantDeclarationHDL(getLocal("numBits"), Integer.toString(numBits));
        localIdents.add("numBits");

        // the nullState identifier is only needed for one-hot encoding
        if (!binaryEncodingFlag) {
            // Needed only for one-hot: the all-zero value that the next-state logic starts from,
            // with numBits passed to the declaration.
            hdl += gen.getConstantDeclarationHDL(getLocal("nullState"), "0", "numBits");
            localIdents.add("nullState");
        }

        // Normal states get consecutive indices from 0 in list order: for example S0, S1, S2
        // become 0, 1, 2. These are sized values under binary encoding and bit positions under
        // one-hot.
        int stateIndex = 0;
        for (UMLState state : umlObj.getStateDiagram().getUMLStates()) {
            if (state.isNormal()) {
                if (binaryEncodingFlag) {
                    hdl += gen.getConstantDeclarationHDL(getLocal(state.getName()), Integer.toString(stateIndex++),
                            getLocal("numBits"));
                } else {
                    hdl += gen.getConstantDeclarationHDL(getLocal(state.getName()), Integer.toString(stateIndex++));
                }
                localIdents.add(state.getName());
            }
        }
        return hdl;
    }

    /**
     * Binary assigns the state constant. One-hot sets only that state's bit, relying on the
     * register having been cleared to nullState first.
     */
    private String assignState(String reg, UMLState state) {
        if (binaryEncodingFlag) {
            return reg + _ASSIGN + getLocal(state.getName()) + ";\n";
        } else {
            return reg + _OBKT + getLocal(state.getName()) + _CBKT + _ASSIGN + _1 + ";\n";
        }
    }

    /**
     * Builds the combinational next-state logic. Binary emits a case on currentState with a branch
     * per normal state and a default that goes to the start state. One-hot emits an if/else-if
     * chain on the currentState bits, with a final else that goes to the start state.
     */
    private String getNextStateBlockHDL() {
        String nextStateUhl = "";
        String hdl = "";

        Boolean ifStarted = false;
        // open the case statement, or clear the next state for one-hot encoding
        if (binaryEncodingFlag) {
            hdl += gen.getCaseStart(getLocal("currentState"));
        } else {
            // Clears all bits so that only the chosen branch sets one; the literal names are
            // suffixed later by updateIdents.
            hdl += " nextState " + _ASSIGN + " nullState " + ";";
        }

        for (UMLState state : umlObj.getStateDiagram().getUMLStates()) {
            if (state.isNormal()) {
                String branchHdl = "";

                String noGuardHdl = "";
                int numIfs = 0;
                if (transitionMap.get(state) != null) {
                    String elseClause = "";
                    // An else-guarded transition becomes the fallback, unguarded ones are
                    // collected apart, and guarded ones form the if/else-if chain in
                    // transition-map order.
                    for (UMLTransition trans : transitionMap.get(state)) {
                        if (trans.getGuard().isElseGuard()) {
                            elseClause = assignState(getLocal("nextState "), trans.getEnd());
                        } else if (trans.getGuard().getExpression().isDefault(gen.getHDLType())) {
                            noGuardHdl += assignState(getLocal("nextState"), trans.getEnd());
                        } else {
                            String cond = gen.getHdl(trans.getGuard());
                            branchHdl += (numIfs++ > 0) ? gen.getElseIf(cond) : gen.getIf(cond);
                            branchHdl += assignState(getLocal("nextState"), trans.getEnd());
                        }
                    }
                    // Any unguarded transition replaces the whole branch, and the guarded chain
                    // and else clause are discarded.
                    if (!noGuardHdl.isEmpty()) {
                        branchHdl = noGuardHdl;
                    } else {
                        if (elseClause.isEmpty()) {
                            // With no else transition the state holds itself when no guard
                            // matches.
                            elseClause = assignState(getLocal("nextState "), state);
                        }
                        if (numIfs == 0) {
                            branchHdl += elseClause;
                        } else {
                            branchHdl += gen.getElse() + elseClause + gen.getEndIf();
                        }
                    }
                } else {
                    // A state with no outgoing transitions stays where it is.
                    branchHdl += assignState(getLocal("nextState"), state);
                }

                if (binaryEncodingFlag) {
                    hdl += gen.getCaseBranch(getLocal(state.getName()), branchHdl);
                } else {
                    // The first normal state opens the if, and each later one adds an else-if.
                    hdl += ((!ifStarted) ? gen.getIf(isState("currentState", _EQ, state))
                            : gen.getElseIf(isState("currentState", _EQ, state)));
                    hdl += branchHdl;
                    ifStarted = true;
                }
            }
        }

        if (binaryEncodingFlag) {
            hdl += gen.getCaseBranch(_CASE_DEFAULT, getLocal("nextState")
                    + _ASSIGN + getLocal(getDiagramStartState().getName()) + ";");

            // closing the case statement
            hdl += gen.getCaseEnd();
        } else {
            hdl += gen.getElse() + assignState(getLocal("nextState"), getDiagramStartState());
            hdl += gen.getEndIf();
        }

        ArrayList<String> sensitivityList = new ArrayList<String>();
        // The block's sensitivity list holds only currentState.
        sensitivityList.add("currentState");
        hdl = gen.getComboBlockStart(sensitivityList)
                + hdl + gen.getComboBlockEnd();

        return "\n" + gen.getHdl("//") + umlObj.getName() + " Next State Assignment\n" + hdl;
    }

    // the next state is assigned to registered current state
    private String getStateAssignmentBlockHDL() {

        String blockHdl = "";
        String clearHdl = "";
        if (binaryEncodingFlag) {
            clearHdl = getLocal("currentState") + " <= " + _0s + " ;\n";
        } else {
            clearHdl = getLocal("currentState") + " <= " + "nullState + 1 ;\n";
        }
        if (delayedStateFlag) {
            if (binaryEncodingFlag) {
                clearHdl += getLocal("delayedState") + " <= " + _0s + " ;\n;";
            } else {
                clearHdl += getLocal("delayedState") + " <= " + "nullState + 1 ;\n;";
            }
        }

        String bodyHdl = getLocal("currentState") + " <= " + getLocal("nextState") + ";\n";
        if (delayedStateFlag) {
            bodyHdl += getLocal("delayedState") + " <= " + getLocal("currentState") + ";\n";
        }
        // An async clear passes the clear signal and statements in the second and third argument
        // positions; otherwise they go in the fourth and fifth, the synchronous slots.
        if (isAsyClear()) {
            blockHdl = gen.getSynchronousBlock(getLocal("Clock"), getLocal("Clear"),
                    clearHdl, "", "", "", bodyHdl);
        } else {
            blockHdl = gen.getSynchronousBlock(getLocal("Clock"), "", "",
                    getLocal("Clear"), clearHdl, "", bodyHdl);
        }

        return "\n" + gen.getHdl("//") + umlObj.getName() + " Current State Assignment\n" + blockHdl;
    }

    /**
     * True if the clear tag of the state-chart is set to "Async".
     *
     * @return Boolean
     */
    protected Boolean isAsyClear() {
        // Only the exact string "Async" counts; any other value, "Sync" included, gives a
        // synchronous clear of the state register.
        return ((String) umlObj.getClearTag().getValue()).equals("Async");
    }

    /**
     * Combines the assignment statements of every combinational output into
     * one if(cond1) {...} else if(cond2) {...} else {default} statement each.
     *
     * @return the combinational output block, or an empty string if none
     */
    private String getComboOutputBlockHDL() {
        String comboHdl = "";

        ArrayList<String> sensitivityList = new ArrayList<String>();

        // Each output gets its own chain in which the first matching condition wins. The HashMap
        // iteration means the order of outputs is not their insertion order.
        for (UMLStateOutput output : comboOutMap.keySet()) {
            Vector<CondStmt> csv = comboOutMap.get(output);
            String outputHdl = "";

            for (CondStmt condStmt : csv) {
                outputHdl += outputHdl.isEmpty() ? gen.getIf(condStmt.condition)
                        : gen.getElseIf(condStmt.condition) + " \n ";
                outputHdl += gen.getAssignmentHDL(output, condStmt.expression);

                // fill the sensitivityList for process
                for (AbstractPort port : condStmt.expression.getUMLExpressionPorts()) {
                    // Only ports in the assigned expressions are added, so the same name may
                    // appear more than once.
                    sensitivityList.add(port.getDisplayName());
                }
            }
            if (!outputHdl.isEmpty()) {
                // always add a default statement
                String def = gen.getAssignmentHDL(output, output.getDefaultExpression());
                comboHdl += outputHdl + " \n " + gen.getElse() + " " + def + " \n " + gen.getEndIf();
            }
        }
        if (comboHdl.isEmpty()) {
            return "";
        } else {
            return "\n" + gen.getHdl("//") + umlObj.getName() + " Combinational Outputs\n"
                    + gen.getComboBlockStart(sensitivityList)
                    + comboHdl + gen.getComboBlockEnd();
        }

    }

    /**
     * Gets the identifier for a local name; the object suffix is added later
     * by {@link #updateIdents(String)}.
     *
     * @param name the name of the variable
     * @return the identifier
     */
    private String getLocal(String name) {
        // Returns the name unchanged; local names become unique only when updateIdents suffixes
        // them.
        return name;

    }

    /**
     * Combines the assignment statements of every synchronous output into one
     * if(cond1) stm1 else if(cond2) stm2 ... else default statement inside a
     * clocked block.
     *
     * @return the synchronous output blocks, or an empty string if none
     */
    private String getSyncOutputBlockHDL() {
        String syncOutputHdl = "";

        // Each registered output gets its own clocked block.
        for (UMLStateOutput output : syncOutMap.keySet()) {
            String hdl = "";
            String syncHdl = "";
            String outputHdl = "";
            for (CondStmt condStmt : syncOutMap.get(output)) {
                outputHdl += outputHdl.isEmpty() ? gen.getIf(condStmt.condition)
                        : gen.getElseIf(condStmt.condition) + " ";
                outputHdl += gen.getAssignmentHDL(output, condStmt.expression);
            }
            // always add a default statement
            String def = gen.getAssignmentHDL(output, output.getDefaultExpression());
            if (!outputHdl.isEmpty()) {
                syncHdl += outputHdl + " " + gen.getElse() + " " + def
                        + gen.getEndIf();
            }

            // a synchronous clear resets the output to its default
            if (((String) umlObj.getClearTag().getValue()).equals("Sync")) {
                hdl = gen.getSynchronousBlock(getLocal("Clock"), "", "", "Clear",
                        def, "", syncHdl);
            } else {
                hdl = gen.getSynchronousBlock(getLocal("Clock"), "", "", "", "", "", syncHdl);
            }
            syncOutputHdl += hdl;

        }

        if (syncOutputHdl.isEmpty()) {
            return "";
        } else {
            return "\n" + gen.getHdl("//")
                    + umlObj.getName() + " Synchronous Outputs\n" + syncOutputHdl;
        }

    }

    /**
     * Renames by plain substring replacement, so a name inside a longer identifier or inside
     * already suffixed text is changed as well; updateIdents matches whole tokens instead.
     */
    private String updateIdents2(String hdl) {

        for (String ident : localIdents) {
            hdl = hdl.replace(ident, ident + "_" + umlObj.getName());
        }

        for (AbstractPort ident : umlObj.getOutputs()) {
            hdl = hdl.replace(ident.getName(), ident.getName() + "_" + umlObj.getName());
        }
        for (InputPort ident : umlObj.getInputs()) {
            hdl = hdl.replace(ident.getName(), ident.getName() + "_" + umlObj.getName());
        }
        return hdl;
    }

    /**
     * Maps each local identifier and port name to name_objectName, then rewrites only whole
     * tokens.
     */
    private String updateIdents(String hdl) {
        String outHdl = "";

        HashMap<String, String> identMap = new HashMap<String, String>();
        for (String ident : localIdents) {
            identMap.put(ident, ident + "_" + umlObj.getName());
        }

        for (AbstractPort ident : umlObj.getOutputs()) {
            identMap.put(ident.getName(), ident.getName() + "_" + umlObj.getName());
        }
        for (InputPort ident : umlObj.getInputs()) {
            identMap.put(ident.getName(), ident.getName() + "_" + umlObj.getName());
        }

        Boolean inToken = false;
        String token = "";

        // A token starts with a letter and continues over letters, digits and underscores; it is
        // looked up once it ends. With object FSM, "currentState <= nextState;" becomes
        // "currentState_FSM <= nextState_FSM;". Comment text is scanned the same way.
        for (int i = 0; i < hdl.length(); i++) {
            Character ch = hdl.charAt(i);
            if (inToken) {
                // inside an identifier token
                if (Character.isLetterOrDigit(ch) || ch == '_') {
                    // still in token
                    token += Character.toString(ch);
                } else {
                    if (identMap.containsKey(token)) {
                        token = identMap.get(token);
                    }
                    outHdl += token;
                    outHdl += Character.toString(ch);
                    token = "";

                    inToken = false;
                }
            } else {
                // outside a token, copy as is unless a new token starts
                if (Character.isLetter(ch)) {
                    token = Character.toString(ch);
                    inToken = true;
                } else {
                    outHdl += Character.toString(ch);
                }
            }
        }

        return outHdl;
    }

    /**
     * Builds a comment banner with the object name and class, then its tags and metadata three to
     * a row, each padded to 25 characters.
     */
    protected String getInfoBlock() {

        String infoStr = "";
        String cmt = gen.getCommentStartHDL();
        String fStr = " %1$-25s%2$-25s%3$-25s\n";

        infoStr += "\n" + cmt + "*****************************************************************************\n";
        String name = umlObj.getName();

        String clazz = " StateChart ";
        infoStr += cmt + String.format(fStr, " Object:" + name, " Class:" + clazz, "");
        infoStr += cmt + "***************************** Tagged Values**********************************\n";

        String item1, item2, item3;
        int n = 0;
        // Each pass reads three items and stops when a row's first item is empty. With four items,
        // row one holds items 0 to 2, row two holds item 3 and two blanks, and the third pass ends
        // the loop.
        do {
            item1 = getInfoItem(n++, umlObj);
            item2 = getInfoItem(n++, umlObj);
            item3 = getInfoItem(n++, umlObj);
            if (item1.length() > 0) {
                infoStr += cmt + String.format(fStr, item1, item2, item3);
            }
        } while (item1.length() > 0);

        infoStr += cmt + "*****************************************************************************\n";
        return infoStr;
    }

    /**
     * Positions index the tags first, then the metadata entries in entry-set order; past both it
     * returns "". With 2 tags and 3 metadata entries, pos 3 gives metadata entry 1.
     */
    private String getInfoItem(int pos, UMLObject umlObj) {

        List<Tag> tvs = umlObj.getTags();
        if (pos < tvs.size()) {
            return tvs.get(pos).getName() + " = " + tvs.get(pos).getValue();
        } else {
            Map<String, String> md = umlObj.getMetadata();
            if (pos < tvs.size() + md.size()) {
                Object[] keys = md.entrySet().toArray();
                Map.Entry entry = (Map.Entry) keys[pos - tvs.size()];
                return entry.getKey() + " = " + entry.getValue();
            }
        }
        return "";
    }

    /**
     * One assignment per input port, from that port's link expression.
     */
    private String getExpressionAssignments() {

        String hdl = "\n" + gen.getHdl("//") + umlObj.getName() + " Input Assignments\n";
        for (InputPort ident : umlObj.getInputs()) {
            hdl += gen.getObjectInputAssignmentHDL(ident, ident.getLinkExpression());
        }
        return hdl;
    }

    /**
     * Constants come before variables because the register ranges use numBits. Both fill
     * localIdents, which the body's updateIdents call also relies on.
     */
    public String getStateChartLocalIdentHdl() {
        String hdl = "";

        hdl += getConstantBlockHDL();
        hdl += getVarBlockHDL();

        return updateIdents(hdl);
    }

    /**
     * Emits the input assignments, the next-state logic, the state register, the clocked outputs
     * and the combinational outputs, in that order, then suffixes the names.
     */
    public String getStateChartBodyHDL() {
        String hdl = "";

        hdl += getExpressionAssignments();
        hdl += getNextStateBlockHDL();
        hdl += getStateAssignmentBlockHDL();

        hdl += getSyncOutputBlockHDL();
        hdl += getComboOutputBlockHDL();

        hdl = updateIdents(hdl);
        return hdl;
    }
}
