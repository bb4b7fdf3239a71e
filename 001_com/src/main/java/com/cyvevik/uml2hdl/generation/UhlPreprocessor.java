/*
 * Rewrites a token list for one UML object in three passes that preprocess runs in a fixed order.
 * The first pass keeps or drops whole regions by comparing the object's tag values. The second
 * turns if chains that depend on the object's inputs into ordinary if chains, or drops their
 * branches. The third unrolls loops whose count comes from a tag constant. Each pass walks its
 * input once and builds a new list, keeping the states of enclosing blocks on a stack field so
 * that each nested block restores the outer state at its end marker.
 */
package com.cyvevik.uml2hdl.generation;

import com.cyvevik.uml2hdl.generation.model.UhlToken;
import com.cyvevik.uml2hdl.generation.model.keywords.PPKeyword;
import com.cyvevik.uml2hdl.generation.model.keywords.UHLKeyword;
import com.cyvevik.uml2hdl.model.Constant;
import com.cyvevik.uml2hdl.model.objects.Tag;
import com.cyvevik.uml2hdl.model.objects.UMLObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;

/**
 * The Class UhlPreprocessor.
 */
public class UhlPreprocessor {

    /**
     * Source of every lookup: tags for ifdef conditions, inputs for ifuhl conditions and tag
     * constants for loop counts.
     */
    private UMLObject umlObject;

    /**
     * The Enum State.
     */
    enum State {
        /**
         * If pass: no branch of the current ifuhl chain has been emitted yet, so a later true
         * elseif must become the opening if.
         */
        UNUSED,
        /**
         * Tokens in the current branch are emitted.
         */
        TRUE,
        /**
         * Ifdef pass: this branch is not taken, but a later one still may be. If pass: the chain
         * is already open in the output, but its current branch is dropped.
         */
        FALSE,
        /**
         * Ifdef pass only: an earlier branch was taken, so every later branch is skipped.
         */
        DONE,
        /**
         * The block opened inside a region that emits nothing, so none of its branches can emit.
         */
        BLOCKED_AT_START,
        /**
         * If pass: an else was reached with no branch emitted, so its body is emitted bare, with
         * no if wrapper and no endif.
         */
        NO_ENDIF,
        /**
         * If pass: inside a plain if, whose tokens are copied as they are up to its matching
         * endif.
         */
        STD_IF
    }

    /**
     * Instantiates a new UHL preprocessor.
     *
     * @param umlObj the UML object
     */
    public UhlPreprocessor(UMLObject umlObj) {
        this.umlObject = umlObj;
    }

    
    /**
     * States of the enclosing ifdef blocks; each IFDEF pushes the outer state and each ENDIF pops
     * it back. An ENDIF with no open block throws EmptyStackException.
     */
    private Stack<State> ppStack = new Stack<State>();
    
    /**
     * ifdef condition.
     *
     * @param tknList the tokens
     * @return the boolean
     */
    private Boolean ifDefCondition(ArrayList<UhlToken> tknList) {
        // The list runs from the token after the keyword through the closing parenthesis, so a
        // valid condition has five tokens, e.g. ( WIDTH == 8 ): index 1 is the tag name, 2 the
        // operator and 3 the compared text. Any other length yields false.
        if (tknList.size() == 5) {
            Tag tag = umlObject.findTag(tknList.get(1).getString());
            // A missing tag makes the condition false whatever the operator, so != fails too.
            if (tag == null)
                return false;
            // Compares the tag value's string form with the token text exactly, e.g. a tag value 8
            // matches the token 8 but not 08.
            boolean result = tag.getValue().toString().equals(tknList.get(3).getString());
            // Only == keeps the result; any other operator inverts it.
            if (tknList.get(2).getString().equals("=="))
                return result;
            else
                return !result;
        } else
            return false;

    }

    /**
     * ifdef preprocess.
     *
     * @param inList the in list
     * @return the array list
     */
    private ArrayList<UhlToken> ifDefPreprocessor(ArrayList<UhlToken> inList) {
        ArrayList<UhlToken> outList = new ArrayList<UhlToken>();
        ArrayList<UhlToken> tmpList;
        // The top level emits; each block's state is derived from the state current at its IFDEF.
        State currentState = State.TRUE;
        for(int inListPos = 0; inListPos < inList.size(); ++inListPos) {
            UhlToken uhlToken = inList.get(inListPos);
            if (uhlToken.getString().equals(PPKeyword.IFDEF.getName()) || 
                    uhlToken.getString().equals(PPKeyword.ELSEIF.getName())) {
                tmpList = new ArrayList<UhlToken>();
                UhlToken tmpToken;
                // Collects tokens through the first closing parenthesis; without one, get runs
                // past the list end and throws IndexOutOfBoundsException.
                do {
                    ++inListPos;
                    tmpList.add(tmpToken = inList.get(inListPos));
                } while (!tmpToken.getString().equals(")"));
                Boolean condition = ifDefCondition(tmpList);
                
                if (uhlToken.getString().equals(PPKeyword.IFDEF.getName())) {
                    State newState;
                    // Inside a region that emits nothing (FALSE, DONE or blocked), a nested block
                    // never emits, whatever its condition.
                    if (currentState != State.TRUE) {
                        newState = State.BLOCKED_AT_START;
                    } else if (condition) {
                        newState = State.TRUE;
                    } else {
                        newState = State.FALSE;
                    }
                    // Pushed after the new state is chosen, so ENDIF restores exactly the state
                    // held before this block.
                    ppStack.push(currentState);
                    currentState = newState;
                } else { // its an ELSEIF
                    // Once a branch has emitted, every later branch is skipped; BLOCKED_AT_START
                    // and DONE stay as they are.
                    if (currentState == State.TRUE) {
                        currentState = State.DONE;
                    } else if (currentState == State.FALSE) {
                        // Only a block with no branch taken yet switches to the first elseif whose
                        // condition holds.
                        if (condition == true) {
                            currentState = State.TRUE;
                        }
                    }
                }
                
            } else if (uhlToken.getString().equals(PPKeyword.ELSE.getName())) {
                // Else emits only when no earlier branch was taken, e.g. a false IFDEF followed by
                // ELSE gives TRUE, while a true IFDEF followed by ELSE gives DONE.
                if (currentState == State.TRUE)
                    currentState = State.DONE;
                else if (currentState == State.FALSE)
                    currentState = State.TRUE;
            } else if (uhlToken.getString().equals(PPKeyword.ENDIF.getName())) {
                currentState = ppStack.pop();
            } else { // it's not a preprocessor keyword 
                // Keyword and condition tokens are never copied, so only the body of the taken
                // branch reaches the output.
                if (currentState == State.TRUE) {
                    outList.add(uhlToken);
                }
            }
        }
        return outList;
    }
    
    /**
     * States of the enclosing blocks in the if pass, used the same way as ppStack; a plain if and
     * an ifuhl both push the outer state, and their endif pops it.
     */
    private Stack<State> ifStack = new Stack<State>();
    
    /**
     * if condition.
     *
     * @param tknList the tokens
     * @return the boolean
     */
    private Boolean ifPpCondition(ArrayList<UhlToken> tknList) {
        // Reads only the token after the opening parenthesis and is true when the object has an
        // input of that name; the rest of the condition is not checked here but is copied to the
        // output with the keyword.
        return this.umlObject.findInput(tknList.get(1).getString()) != null;
    }

    /**
     * if preprocess.
     *
     * @param inList the in list
     * @return the array list
     */
    private ArrayList<UhlToken> ifPreprocessor(ArrayList<UhlToken> inList) {
        ArrayList<UhlToken> outList = new ArrayList<UhlToken>();
        ArrayList<UhlToken> tmpList;
        State currentState = State.TRUE;
        for(int inListPos = 0; inListPos < inList.size(); ++inListPos) {
            UhlToken uhlToken = inList.get(inListPos);
            // A plain if is copied together with everything up to its matching endif; a nested
            // plain if pushes STD_IF again, so the first endif closes only the inner one.
            if (uhlToken.getString().equals(UHLKeyword._if.getName())) {
                outList.add(uhlToken);
                State newState = State.STD_IF;
                ifStack.push(currentState);
                currentState = newState;
            } else if (currentState == State.STD_IF) {
                outList.add(uhlToken);
                if (uhlToken.getString().equals(UHLKeyword._endif.getName())) {
                    currentState = ifStack.pop();
                }
            } else if (uhlToken.getString().equals(UHLKeyword._ifuhl.getName()) || 
                    uhlToken.getString().equals(UHLKeyword._elseif.getName())) {
                tmpList = new ArrayList<UhlToken>();
                UhlToken tmpToken;
                // Gathers the condition through the closing parenthesis, which is included in
                // tmpList and later copied out with it.
                do {
                    ++inListPos;
                    tmpList.add(tmpToken = inList.get(inListPos));
                } while (!tmpToken.getString().equals(")"));
                Boolean condition = ifPpCondition(tmpList);
                
                if (uhlToken.getString().equals(UHLKeyword._ifuhl.getName())) {
                    // The ifuhl token is rewritten in place into a plain if keyword, which is why
                    // preprocess works on clones; it is emitted only when its condition holds.
                    uhlToken.setString(UHLKeyword._if.getName());
                    uhlToken.setType(UHLTokenType.UHL_KW);
                    State newState;
                    // NO_ENDIF counts as emitting because its body is output without a wrapper.
                    if (currentState == State.TRUE || currentState == State.NO_ENDIF) {
                        if (condition) {
                            newState = State.TRUE;
                            outList.add(uhlToken);
                            for (UhlToken tkn : tmpList) {
                                outList.add(tkn);
                            }
                        } else {
                            // Nothing is emitted yet; a later true elseif, or an else, then
                            // supplies the output for this chain.
                            newState = State.UNUSED;
                        }
                    } else {
                        newState = State.BLOCKED_AT_START;
                    }
                    ifStack.push(currentState);
                    currentState = newState;
                } else { // its an ELSEIF
                    // A false elseif drops its branch; from TRUE it moves to FALSE, so a later
                    // else or endif still closes the chain already emitted.
                    if (!condition) {
                        if (currentState == State.TRUE) {
                            currentState = State.FALSE;
                        }
                    } else {
                        if (currentState != State.BLOCKED_AT_START) {
                            // Example with input b present and no input a: _ifuhl(a) X _elseif(b)
                            // Y _else Z _endif first gives UNUSED, then this elseif is renamed to
                            // if, so the output is _if(b) Y _else Z _endif.
                            if (currentState == State.UNUSED) {
                                uhlToken.setString(UHLKeyword._if.getName());
                            }
                            currentState = State.TRUE;
                            outList.add(uhlToken);
                            for (UhlToken tkn : tmpList) {
                                outList.add(tkn);
                            }
                        }
                    }
                }
                
            } else if (uhlToken.getString().equals(UHLKeyword._else.getName())) {
                // With no branch emitted, the else body is output with no else keyword; any other
                // state that is not blocked emits the else and its body.
                if (currentState == State.UNUSED) {
                    currentState = State.NO_ENDIF;
                } else if (currentState != State.BLOCKED_AT_START) {
                    currentState = State.TRUE;
                    outList.add(uhlToken);
                }
            } else if (uhlToken.getString().equals(UHLKeyword._endif.getName())) {
                // Only TRUE or FALSE show that an if was emitted for this chain, so only then is
                // the endif kept.
                if (currentState == State.TRUE || currentState == State.FALSE) {
                    outList.add(uhlToken);
                }
                currentState = ifStack.pop();
            } else { // it's not a preprocessor keyword 
                // Body tokens are emitted in TRUE and NO_ENDIF; FALSE, UNUSED and BLOCKED_AT_START
                // drop them.
                if (currentState == State.TRUE || currentState == State.NO_ENDIF) {
                    outList.add(uhlToken);
                }
            }
        }
        return outList;
    }

    
    private HashMap<String, ArrayList<UhlToken>> macros = new HashMap<String, ArrayList<UhlToken>>();
    
    /**
     * macro out list.
     *
     * @param macroName the macro name
     * @return the array list of uhl tokens
     */
    private ArrayList<UhlToken> outMacro(String macroName) {
        ArrayList<UhlToken> macro = macros.get(macroName);
        ArrayList<UhlToken> outList = new ArrayList<UhlToken>();
        if (macro != null) {
            Iterator<UhlToken> it = macro.iterator();
            while (it.hasNext()) {
                UhlToken uhlToken = it.next();
                if (uhlToken.getString().equals("MACRO")) {
                    it.next(); // (
                    String tmpName = it.next().getString();
                    ArrayList<UhlToken> tList = outMacro(tmpName);
                    outList.addAll(tList);
                    it.next(); // )
                } else {
                    outList.add(uhlToken);
                }
            }
        }
        return outList;
    }
    
    /**
     * macro preprocess.
     *
     * @param tokens the tokens
     * @return the array list
     */
    private ArrayList<UhlToken> macroPreprocessor(ArrayList<UhlToken> tokens) {
        ArrayList<UhlToken> outList = new ArrayList<UhlToken>();
        macros.clear();
        ArrayList<UhlToken> tmpList;
        UhlToken token = null;
        String tmpName;
        Iterator<UhlToken> it = tokens.iterator();
        while (it.hasNext()) {
            UhlToken uhlToken = it.next();
            if (uhlToken.getString().equals("#STARTMACRO")) {
                it.next(); // (
                tmpName = it.next().getString();
                it.next(); // )
                tmpList = new ArrayList<UhlToken>();
                do {
                    token = it.next();
                    if (token.getString().equals("#ENDMACRO"))
                        break;
                    else
                        tmpList.add(token);
                } while (true);
                macros.put(tmpName, tmpList);
            } else if (uhlToken.getString().equals("#MACRO")) {
                it.next(); // ( 
                uhlToken = it.next();
                ArrayList<UhlToken> tList = outMacro(uhlToken.getString());
                outList.addAll(tList);       
                it.next(); // )
            } else {
                outList.add(uhlToken);
            }
        }
        return outList;
    }

    /**
     * loop preprocess.
     *
     * @param tokens the tokens
     * @return the array list
     */
    private ArrayList<UhlToken> loopPreprocessor(ArrayList<UhlToken> tokens) {
        // Expects LOOP ( name ) or LOOP ( name ^ ) before the body and ENDLOOP after it; the
        // header and both keywords are dropped, and the body is written loopCount times.
        Boolean inLoop = false;
        UhlToken uhlToken;
        ArrayList<UhlToken> loopTokens = new ArrayList<UhlToken>();
        int loopCount = 0;
        ArrayList<UhlToken> outTokens = new ArrayList<UhlToken>();
        Iterator<UhlToken> it = tokens.iterator();
        while (it.hasNext()) {
            uhlToken = it.next();
            if (uhlToken.getString().equals(PPKeyword.LOOP.getName())) {
                inLoop = true;
                loopTokens.clear();
                it.next(); // (
                uhlToken = it.next();
                // The count is the object's tag constant of that name, or 2 when there is none.
                Constant constant = this.umlObject.findTagConstant(uhlToken.getString());
                if (constant != null) {
                    loopCount = constant.getIntValue();
                } else {
                    loopCount = 2;
                }
                uhlToken = it.next(); // ^ or )
                if (uhlToken.getString().equals("^")) {
                    // With ^ the count is a power of two, e.g. a constant 3 gives 8 iterations and
                    // the default 2 gives 4; the next line then consumes the closing parenthesis.
                    loopCount = (int) Math.pow(2, loopCount);
                    uhlToken = it.next();
                }
                
            } else if (uhlToken.getString().equals(PPKeyword.ENDLOOP.getName())) {
                inLoop = false;
                // A count of zero or less writes no copies.
                for (int i = 0; i < loopCount; ++i) {
                    for (int j = 0; j < loopTokens.size(); ++j) {
                        // Each copy is a clone because the substitution changes the token in
                        // place; reusing the body tokens would leave the first iteration's index
                        // in every later copy.
                        UhlToken loopTkn = loopTokens.get(j).clone();
                        // A token that is exactly i becomes the iteration number, e.g. 0, 1, 2
                        // over three iterations, and is typed as a number.
                        if (loopTkn.getString().equals("i")) {
                            String iSt = "" + i;
                            loopTkn.setString(iSt);
                            loopTkn.setType(UHLTokenType.NUMBER);
                        }
                        else if (loopTkn.getString().contains("_i")) {
                            // Every "_i" that no letter or digit follows is replaced. For example,
                            // "sig_i" becomes "sig_2" in iteration 2, and "a_in" stays.
                            loopTkn.setString(loopTkn.getString().replaceAll("_i(?![A-Za-z0-9])", "_" + i));
                        }
                        outTokens.add(loopTkn);
                    }
                }
                
                
            } else if (inLoop) {
                // Body tokens are held back until ENDLOOP.
                loopTokens.add(uhlToken);
            } else {
                outTokens.add(uhlToken);
            }
        }
        return outTokens;
    }
    
    /**
     * preprocess.
     *
     * @param tokens the tokens
     * @return the array list
     */
    public ArrayList<UhlToken> preprocess(ArrayList<UhlToken> tokens) {
        // Clones the input first because the if pass renames tokens in place; the caller's list is
        // left unchanged.
        ArrayList<UhlToken> tokensClone = new ArrayList<UhlToken>();
        for (UhlToken uhlToken : tokens) {
            tokensClone.add(uhlToken.clone());
        }
        // Ifdef regions go first and if chains second, so loops unroll only tokens that survived
        // both filters, and each copy already carries the rewritten keywords.
        ArrayList<UhlToken> ifDefpreprocessedTokens = ifDefPreprocessor(tokensClone);
        ArrayList<UhlToken> ifpreprocessedTokens = ifPreprocessor(ifDefpreprocessedTokens);
        return loopPreprocessor(ifpreprocessedTokens);
    }
}
