/*
 * Models one object on an object diagram: its class, ordered lists of input, output and in-out
 * ports, tags, free-form metadata, comment text and a reference to the owning UMLObjectDiagram.
 * Adding or removing an input or output port that has a pad also registers or unregisters that pad
 * with the parent diagram, so the parent must be set before such ports are added. Links between an
 * input port and an output port go through the static addLink and removeLink. These find the
 * deepest diagram both ports share and tell each port's own diagram to record or drop its half of
 * the link. Link expressions on input ports are applied by removing every link of the old
 * expression and then adding every link of the new one. The add/remove helpers for whole objects
 * reuse this with an empty expression on one side.
 */
package com.cyvevik.uml2hdl.model.objects;

import com.cyvevik.uml2hdl.model.Constant;
import com.cyvevik.uml2hdl.model.IPadsOwner;
import com.cyvevik.uml2hdl.model.IUMLEntity;
import com.cyvevik.uml2hdl.model.UMLEntity;
import com.cyvevik.uml2hdl.model.UMLExpression;
import com.cyvevik.uml2hdl.model.objects.ports.AbstractPort;
import com.cyvevik.uml2hdl.model.objects.ports.InOutPad;
import com.cyvevik.uml2hdl.model.objects.ports.InOutPort;
import com.cyvevik.uml2hdl.model.objects.ports.InputPad;
import com.cyvevik.uml2hdl.model.objects.ports.InputPort;
import com.cyvevik.uml2hdl.model.objects.ports.OutputPad;
import com.cyvevik.uml2hdl.model.objects.ports.OutputPort;
import com.cyvevik.uml2hdl.model.objects.ports.Visibility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Fulfils IPadsOwner through addPad and removePad, which pick the diagram's pad list by the pad's
 * runtime type.
 */
public class UMLObject extends UMLEntity implements IPadsOwner {
    protected IUMLClass clazz;

    /**
     * Both comment strings start empty rather than null, so getters return "" until a setter is
     * called.
     */
    protected String preComment = "";
    protected String postComment = "";

    /**
     * Serves as this object's parent entity. addInput and addOutput call it without a null check
     * when the port has a pad, whereas addPad and removePad quietly do nothing while it is null.
     */
    protected UMLObjectDiagram parentObjectDiagram;

    /**
     * Lists keep insertion order and accept duplicates, since the add methods perform no
     * membership check.
     */
    protected List<InputPort> inputs = new LinkedList<InputPort>();
    protected List<OutputPort> outputs = new LinkedList<OutputPort>();
    protected List<InOutPort> inOuts = new LinkedList<InOutPort>();
    protected List<Tag> tags = new LinkedList<Tag>();

    /**
     * This metadata object is used to allow arbitrary information to be stored
     * for each UMLObject.
     **/
    protected HashMap<String, String> metadata = new HashMap<String, String>();

    /**
     * Leaves clazz and the parent diagram null; both must be set before calls that reach the
     * diagram.
     */
    public UMLObject() {
    }

    public UMLObject(IUMLClass clazz) {
        setClazz(clazz);
    }

    /**
     * The back reference is set before the tag is stored, so every tag in the list points at this
     * object.
     */
    public void addTag(Tag tag) {
        tag.setParentUMLObject(this);
        tags.add(tag);
    }

    /**
     * Only drops the tag from the list; the tag's parent reference is left as it was.
     */
    public void removeTag(Tag oldTag) {
        tags.remove(oldTag);
    }

    /**
     * The port is parented and listed first, then its pad is registered with the diagram and given
     * this object as parent.
     */
    public void addInput(InputPort port) {
        port.setParentUMLObject(this);
        inputs.add(port);
        if(port.hasPad()) {
            parentObjectDiagram.addInputPad((InputPad) port.getPad());
            port.getPad().setParentUMLObject(this);
        }
    }

    /**
     * The pad is unregistered before the port leaves the list, and the port's parent is cleared
     * last; the pad's own parent reference is not changed.
     */
    public void removeInput(InputPort port) {
        if(port.hasPad())
            parentObjectDiagram.removeInputPad((InputPad) port.getPad());
        inputs.remove(port);
        port.setParentUMLObject(null);
    }

    public void addOutput(OutputPort port) {
        port.setParentUMLObject(this);
        outputs.add(port);
        if(port.hasPad()) {
            parentObjectDiagram.addOutputPad((OutputPad) port.getPad());
            port.getPad().setParentUMLObject(this);
        }
    }

    public void removeOutput(OutputPort port) {
        if(port.hasPad())
            parentObjectDiagram.removeOutputPad((OutputPad) port.getPad());
        outputs.remove(port);
        port.setParentUMLObject(null);
    }

    /**
     * Unlike inputs and outputs, an in-out port's pad is not registered with the diagram here;
     * addPad is the path for InOutPad instances.
     */
    public void addInOut(InOutPort port) {
        port.setParentUMLObject(this);
        inOuts.add(port);
    }

    public void removeInOut(InOutPort port) {
        inOuts.remove(port);
        port.setParentUMLObject(null);
    }

    /**
     * Linear scan returning the first port whose name equals portName, or null when none matches;
     * a null portName matches nothing.
     */
    public InputPort findInput(String portName) {
        Iterator it = inputs.iterator();
        while(it.hasNext()) {
            InputPort port = (InputPort) it.next();
            if(port.getName().equals(portName))
                return port;
        }
        return null;
    }

    public InOutPort findInOut(String portName) {
        Iterator it = inOuts.iterator();
        while(it.hasNext()) {
            InOutPort port = (InOutPort) it.next();
            if(port.getName().equals(portName))
                return port;
        }
        return null;
    }

    public OutputPort findOutput(String portName) {
        Iterator it = outputs.iterator();
        while(it.hasNext()) {
            OutputPort port = (OutputPort) it.next();
            if(port.getName().equals(portName))
                return port;
        }
        return null;
    }

    /**
     * Searches inputs, then outputs, then in-outs, so if two lists hold the same name the input
     * port is returned.
     */
    public AbstractPort findPort(String portName) {
        AbstractPort port = findInput(portName);
        if(port == null)
            port = findOutput(portName);
        if(port == null)
            port = findInOut(portName);
        return port;
    }

    /**
     * Same first-match linear scan as the port finders, by tag name.
     */
    public Tag findTag(String tagName) {
        Iterator it = tags.iterator();
        while(it.hasNext()) {
            Tag tag = (Tag) it.next();
            if(tag.getName().equals(tagName)) //  found the tag
                return tag;
        }
        return null; // could not find the tag.
    }

    /**
     * Removes the link between the given input port and output port
     * from the diagrams both ports belong to.
     *
     * @param inputPort  Input port part of link
     * @param outputPort Output port part of link
     */
    public static void removeLink(InputPort inputPort, OutputPort outputPort) {
        // The common diagram is computed before either side is changed, then the input side's
        // diagram and the output side's diagram each drop their half of the link, both given the
        // same argument order (output, input, common).
        UMLObjectDiagram commonDiagram = getCommonDiagram(inputPort, outputPort);
        inputPort.getParentUMLObject().getParentUMLObjectDiagram().removeInput(outputPort, inputPort, commonDiagram);
        outputPort.getParentUMLObject().getParentUMLObjectDiagram().removeOutput(outputPort, inputPort, commonDiagram);
    }

    /**
     * Adds the link between the given input port and output port
     * to the diagrams both ports belong to.
     *
     * @param inputPort  Input port part of link
     * @param outputPort Output port part of link
     */
    public static void addLink(InputPort inputPort, OutputPort outputPort) {
        // Mirror of removeLink: both diagrams receive the same common diagram so the two halves of
        // the link agree.
        UMLObjectDiagram commonDiagram = getCommonDiagram(inputPort, outputPort);
        inputPort.getParentUMLObject().getParentUMLObjectDiagram().addInput(outputPort, inputPort, commonDiagram);
        outputPort.getParentUMLObject().getParentUMLObjectDiagram().addOutput(outputPort, inputPort, commonDiagram);
    }


    /**
     * Returns the last element of the longest shared prefix of the two ports' diagram paths.
     * Example: input path [A, B, C] and output path [A, B, D] gives B. If the first entries differ
     * or either path is empty, the loop never runs and null is returned.
     */
    private static UMLObjectDiagram getCommonDiagram(InputPort inputPort,
            OutputPort outputPort) {
        UMLObjectDiagram commonDiagram = null;
        ArrayList<UMLObjectDiagram> inputPath = inputPort.getDiagramPath();
        ArrayList<UMLObjectDiagram> outputPath = outputPort.getDiagramPath();

        // The size checks come before each get, so a shorter path ends the walk without an index
        // error.
        for (int commonDiagramIndex = 0; commonDiagramIndex < inputPath.size()
                && commonDiagramIndex < outputPath.size()
                && inputPath.get(commonDiagramIndex).equals(
                        outputPath.get(commonDiagramIndex)); commonDiagramIndex++) {
            commonDiagram = inputPath.get(commonDiagramIndex);
        }
        return commonDiagram;
    }

    public IUMLClass getClazz() {
        return clazz;
    }

    public void setClazz(IUMLClass clazz) {
        this.clazz = clazz;
    }

    public void setInOuts(List<InOutPort> inOuts) {
        this.inOuts = inOuts;
    }

    public void setInputs(List<InputPort> inputs) {
        this.inputs = inputs;
    }

    public void setOutputs(List<OutputPort> outputs) {
        this.outputs = outputs;
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }

    public List<InputPort> getInputs() {
        return inputs;
    }

    public List<OutputPort> getOutputs() {
        return outputs;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public List<InOutPort> getInOuts() {
        return inOuts;
    }

    /**
     * super.clone gives a shallow copy, so the four lists are replaced with fresh ones to avoid
     * sharing them with the original. The parent diagram reference is shared. Ports are cloned and
     * re-parented with setParentUMLEntity rather than addInput/addOutput, so their pads are not
     * registered with the diagram; addPadsToParentUMLObjectDiagram does that afterwards.
     */
    public Object clone() {
        UMLObject copy = (UMLObject) super.clone();
        copy.clazz = clazz;
        copy.name = name;
        copy.parentObjectDiagram = parentObjectDiagram;
        copy.inputs = new LinkedList<InputPort>();
        copy.outputs = new LinkedList<OutputPort>();
        copy.inOuts = new LinkedList<InOutPort>();
        copy.tags = new LinkedList<Tag>();

        // Any exception while copying ports or tags is logged and the copy built so far is still
        // returned, possibly with fewer ports or tags than the original.
        try {
            for (int i = 0; i < inputs.size(); i++) {
                InputPort inputPortCopy = inputs.get(i).clone();
                inputPortCopy.setParentUMLEntity(copy);
                if (inputPortCopy.hasPad()) {
                    inputPortCopy.getPad().setParentUMLEntity(copy);
                }
                copy.inputs.add(inputPortCopy);
            }
            for (int i = 0; i < outputs.size(); i++) {
                OutputPort outputPortCopy = outputs.get(i).clone();
                outputPortCopy.setParentUMLEntity(copy);
                if (outputPortCopy.hasPad()) {
                    outputPortCopy.getPad().setParentUMLEntity(copy);
                }
                copy.outputs.add(outputPortCopy);
            }
            for (int i = 0; i < inOuts.size(); i++) {
                // In-out port copies are re-parented, but unlike inputs and outputs their pads are
                // not.
                InOutPort inOutPortCopy = (InOutPort) inOuts.get(i).clone();
                inOutPortCopy.setParentUMLEntity(copy);
                copy.inOuts.add(inOutPortCopy);
            }
            for (int i = 0; i < tags.size(); i++) {
                // addTag is used here so each tag copy gets the new object as its parent.
                copy.addTag((Tag) tags.get(i).clone());
            }

        } catch (Exception e) {
            Logger.getLogger(UMLObject.class).error("", e);
        }
        return copy;
    }

    /**
     * Returns the raw name, which is null if never set.
     */
    public String toString() {
        return name;
    }

    /**
     * The first matching type among OutputPad, InOutPad and InputPad decides the list; any other
     * port type is ignored.
     */
    public void addPad(AbstractPort pad) {
        if (parentObjectDiagram == null)
            return;

        if (pad instanceof OutputPad)
            parentObjectDiagram.addOutputPad((OutputPad) pad);
        else if (pad instanceof InOutPad)
            parentObjectDiagram.addInOutPad((InOutPad) pad);
        else if (pad instanceof InputPad)
            parentObjectDiagram.addInputPad((InputPad) pad);
    }

    /**
     * Uses the same type order and null-parent early return as addPad.
     */
    public void removePad(AbstractPort pad) {
        if (parentObjectDiagram == null)
            return;

        if (pad instanceof OutputPad)
            parentObjectDiagram.removeOutputPad((OutputPad) pad);
        else if (pad instanceof InOutPad)
            parentObjectDiagram.removeInOutPad((InOutPad) pad);
        else if (pad instanceof InputPad)
            parentObjectDiagram.removeInputPad((InputPad) pad);
    }

    /**
     * Removes the links the old link expression creates (ie it find source ports and
     * deletes the links between them and the given inputPort) and creates the links
     * new link expression creates.
     *
     * @param inputPort         The input port with the new link expression
     * @param oldLinkExpression The old link expression
     * @param newLinkExpression The new link expression
     */
    public void updateInputPortLinkExpression(InputPort inputPort,
            UMLExpression oldLinkExpression, UMLExpression newLinkExpression) {
        // remove all old links
        for (AbstractPort oldExpressionPort : oldLinkExpression
                .getUMLExpressionPorts()) {
            // Only OutputPort entries form links with the input port; other port kinds in the
            // expression are skipped. Because all old links are removed before new ones are added,
            // a link present in both expressions is dropped and then recreated.
            if (oldExpressionPort instanceof OutputPort) {
                UMLObject.removeLink(inputPort, (OutputPort) oldExpressionPort);
            }
        }

        // add all new links
        for (AbstractPort newExpressionPort : newLinkExpression
                .getUMLExpressionPorts()) {
            // Each output port in the new expression gets a link to inputPort through the
            // common-diagram logic of addLink.
            if (newExpressionPort instanceof OutputPort) {
                UMLObject.addLink(inputPort, (OutputPort) newExpressionPort);
            }
        }

        // update alias
        if (oldLinkExpression.hasAlias()) {
            // Only the old expression's alias is removed; the new expression's alias is left as it
            // is.
            oldLinkExpression.getAlias().remove();
        }
    }

    public IUMLEntity getParentUMLEntity() {
        // The parent entity of an object is always its object diagram field.
        return parentObjectDiagram;
    }

    public UMLObjectDiagram getParentUMLObjectDiagram() {
        return (UMLObjectDiagram) this.getParentUMLEntity();
    }

    public void setParentUMLEntity(IUMLEntity parentObjectDiagram) {
        // A non-null parent that is not a UMLObjectDiagram throws ClassCastException; null is
        // accepted and clears the parent.
        this.parentObjectDiagram = (UMLObjectDiagram) parentObjectDiagram;
    }

    public void setParentUMLObjectDiagram(UMLObjectDiagram diagram) {
        setParentUMLEntity(diagram);
    }

    /**
     * Can be called on a newly created UMLObject (e.g. via the UMLObject's clone())
     * to add any pads used by the object to the parent UMLObjectDiagram's pad lists.
     *
     */
    public void addPadsToParentUMLObjectDiagram() {
        // For each input
        for (int i = 0; i < inputs.size(); i++) {
            // Only input and output pads are added; in-out pads are not, matching
            // removePadsFromParentUMLObjectDiagram. The parent diagram must be set or this throws.
            InputPort inputPort = inputs.get(i);
            if (inputPort.hasPad())
                parentObjectDiagram.addInputPad((InputPad) inputPort.getPad());
        }

        // For each output
        for (int i = 0; i < outputs.size(); i++) {
            OutputPort outputPort = outputs.get(i);
            if (outputPort.hasPad())
                parentObjectDiagram.addOutputPad((OutputPad) outputPort.getPad());
        }
    }

    public void addLinksToParentUMLObjectDiagram() {
        // For each input
        for (int i = 0; i < inputs.size(); i++) {
            InputPort inputPort = inputs.get(i);
            // An empty old expression means nothing is removed, so each input's current link
            // expression is only added. For example, an input whose expression refers to two
            // output ports gains two links.
            this.updateInputPortLinkExpression(inputPort, new UMLExpression(),
                    inputPort.getLinkExpression());
        }
    }

    public void removeLinksFromParentUMLObjectDiagram() {
        // For each input
        for (int i = 0; i < inputs.size(); i++) {
            InputPort inputPort = inputs.get(i);
            // The reverse of addLinksToParentUMLObjectDiagram: the empty new expression means the
            // current links are only removed, and the current expression's alias is removed too.
            this.updateInputPortLinkExpression(inputPort, inputPort
                    .getLinkExpression(), new UMLExpression());
        }
    }

    /**
     * Returns true at the first port with a pad across inputs, outputs and in-outs, and false when
     * all lists are empty or padless.
     */
    public boolean hasPads() {
        for (int i = 0; i < inputs.size(); i++) {
            if (inputs.get(i).hasPad())
                return true;
        }
        for (int i = 0; i < outputs.size(); i++) {
            if (outputs.get(i).hasPad())
                return true;
        }
        for (int i = 0; i < inOuts.size(); i++) {
            if (inOuts.get(i).hasPad())
                return true;
        }

        return false;
    }

    public void removePadsFromParentUMLObjectDiagram() {
        // Covers inputs and outputs only, matching what addPadsToParentUMLObjectDiagram registers.
        UMLObjectDiagram parentDiagram = this.getParentUMLObjectDiagram();
        for (int i = 0; i < inputs.size(); i++) {
            if (inputs.get(i).hasPad()) {
                parentDiagram.removeInputPad((InputPad) inputs.get(i).getPad());
            }
        }

        for (int i = 0; i < outputs.size(); i++) {
            if (outputs.get(i).hasPad()) {
                parentDiagram.removeOutputPad((OutputPad) outputs.get(i).getPad());
            }
        }
    }

    /**
     * Compares against every object in the parent diagram except this one (by equals), so keeping
     * the current name counts as unique. An empty diagram yields true.
     */
    public boolean checkNameIsUnique(String newEntityName) {
        ArrayList<UMLObject> umlObjects = parentObjectDiagram
                .getUMLObjectsAndSubClasses();
        for (UMLObject umlObject : umlObjects) {
            if (!umlObject.equals(this)) {
                if (umlObject.getName().equals(newEntityName)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Gets the next available name (ie the number substring will be different)
     * that has not been used in the parent diagram.
     *
     * @param namePrefix The prefix of the desired name (the part without the number)
     * @return String object that has this format:- namePrefixXX where XX is the desired number
     */
    public String getNextName(String namePrefix) {
        // Takes the highest number that follows the prefix and adds one. Example with prefix "reg"
        // and names reg1, reg7, regX, reg: "reg" is skipped because it is not longer than the
        // prefix, "regX" fails to parse and is ignored, so the result is "reg8". With no numbered
        // match the result is the prefix followed by 1.
        ArrayList<UMLObject> umlObjects = parentObjectDiagram
                .getUMLObjectsAndSubClasses();
        int maxNumber = 0;
        for (UMLObject umlObject : umlObjects) {
            if ((umlObject.getName() != null)
                    && (umlObject.getName().length() > namePrefix.length())) {
                // indexOf of 0 means the name starts with the prefix.
                if (umlObject.getName().indexOf(namePrefix) == 0) {
                    String numberString = umlObject.getName().substring(
                            namePrefix.length());
                    try {
                        // Negative suffixes such as "-3" parse but never exceed the starting 0,
                        // and suffixes too large for an int throw and are ignored.
                        int tempNumber = Integer.parseInt(numberString);
                        if (tempNumber > maxNumber) {
                            maxNumber = tempNumber;
                        }
                    } catch (Exception e) {
                        // The part after the prefix is not a number.
                    }
                }
            }
        }

        // A maximum of Integer.MAX_VALUE would wrap to a negative number here.
        maxNumber++;
        return namePrefix + maxNumber;
    }

    public Constant findTagConstant(String tagString) {
        // Returns null both when the tag is missing and when its value is not a Constant, so
        // callers cannot tell the two apart.
        Tag tag = findTag(tagString);
        if (tag != null) {
            if (tag.getValue() instanceof Constant) {
                return (Constant) tag.getValue();
            }
        }
        return null;
    }

    public HashMap<String, String> getMetadata() {
        // Returns the live map, so callers' changes affect this object directly.
        return metadata;
    }

    public void setMetadata(HashMap<String, String> metadata) {
        this.metadata = metadata;
    }

    public String getPostComment() {
        return postComment;
    }

    public void setPostComment(String postComment) {
        this.postComment = postComment;
    }

    public String getPreComment() {
        return preComment;
    }

    public void setPreComment(String preComment) {
        this.preComment = preComment;
    }

    /**
     * Return list of public inputs
     *
     * @return List of inputs
     */
    public ArrayList<InputPort> getPublicInputs() {
        // Builds a new list on each call, keeping input order and including only ports whose
        // visibility equals PUBLIC.
        ArrayList<InputPort> publicInputs = new ArrayList<InputPort>();

        for (InputPort input : inputs) {
            if (input.getVisibility().equals(Visibility.PUBLIC)) {
                publicInputs.add(input);
            }
        }
        return publicInputs;
    }

    /**
     * Return list of public outputs
     *
     * @return List of outputs
     */
    public ArrayList<OutputPort> getPublicOutputs() {
        // Same filter as getPublicInputs, applied to the output ports.
        ArrayList<OutputPort> publicOutputs = new ArrayList<OutputPort>();

        for (OutputPort output : outputs) {
            if (output.getVisibility().equals(Visibility.PUBLIC)) {
                publicOutputs.add(output);
            }
        }
        return publicOutputs;
    }
}
