/*
 * Builds the model object for a clocked state diagram. Construction adds two fixed inputs, Clock
 * and Clear, and three selectable tags: clock edge, clear mode and state encoding. A port name can
 * be checked against every output, input and in-out port of the object. The encoding tag's
 * "Default" choice falls back to the owning document's machine-wide encoding.
 */
package com.cyvevik.uml2hdl.model.states;

import com.jgraph.editor.JGraphEditorResources;
import com.cyvevik.uml2hdl.model.objects.Tag;
import com.cyvevik.uml2hdl.model.objects.UMLObject;
import com.cyvevik.uml2hdl.model.objects.ports.AbstractPort;

import java.util.ArrayList;
import java.util.List;

public class UMLStateDiagramObject extends UMLObject {
    public static final String UML_STATE_DIAGRAM_CLASS_NAME = "UMLStateDiagram";

    protected UMLStateInput clockInput = new UMLStateInput();
    protected UMLStateInput clearInput = new UMLStateInput();

    protected Tag edgeTag;
    protected Tag clearTag;
    protected Tag stateEncodingTag;

    protected UMLStateDiagram stateDiagram;

    /**
     * Each tag's initial value is the first entry of its own variants list, so new diagrams start
     * as Rising edge, Sync clear and the localized Default encoding. A fresh list is built for
     * each tag rather than the previous one being cleared.
     */
    public UMLStateDiagramObject() {
        clockInput.setName("Clock");
        clearInput.setName("Clear");

        // Registering the inputs here makes Clock and Clear ordinary inputs, so getInputs()
        // returns them and statePortNameExists() reports their names as taken.
        addInput(clockInput);
        addInput(clearInput);

        ArrayList<Object> variants = new ArrayList<Object>();
        variants.add("Rising");
        variants.add("Falling");

        edgeTag = new Tag("Edge", variants.get(0), variants);
        addTag(edgeTag);

        variants = new ArrayList<Object>();
        variants.add("Sync");
        variants.add("Async");

        clearTag = new Tag("Clear", variants.get(0), variants);
        addTag(clearTag);

        variants = new ArrayList<Object>();
        variants.add(JGraphEditorResources.getString("uml2hdl.panes.properties.documentEditor.StateEncoding.values.Default"));
        variants.add(JGraphEditorResources.getString("uml2hdl.panes.properties.documentEditor.StateEncoding.values.Binary"));
        variants.add(JGraphEditorResources.getString("uml2hdl.panes.properties.documentEditor.StateEncoding.values.OneHot"));

        stateEncodingTag = new Tag("StateEncoding", variants.get(0), variants);
        addTag(stateEncodingTag);
    }

    /**
     * Returns true as soon as a port among outputs, inputs and in-outs has exactly this name. The
     * comparison is case-sensitive, so "clock" does not collide with "Clock".
     */
    public boolean statePortNameExists(String name) {
        java.util.List<AbstractPort> allStatePorts = getAllStatePorts();
        boolean portFound = false;
        for (AbstractPort port : allStatePorts) {
            // find port with the correct name
            if (port.getName().equals(name)) {
                portFound = true;
                break;
            }
        }
        return portFound;

    }

    /**
     * Builds a new list on each call in the order outputs, inputs, in-outs, so adding to it never
     * changes the object's own port lists.
     */
    private List<AbstractPort> getAllStatePorts() {
        List<AbstractPort> allStatePorts = new ArrayList<AbstractPort>();
        allStatePorts.addAll(getOutputs());
        allStatePorts.addAll(getInputs());
        allStatePorts.addAll(getInOuts());
        return allStatePorts;
    }

    public UMLStateInput getClearInput() {
        return clearInput;
    }

    public void setClearInput(UMLStateInput clearInput) {
        this.clearInput = clearInput;
    }

    public UMLStateInput getClockInput() {
        return clockInput;
    }

    public void setClockInput(UMLStateInput clockInput) {
        this.clockInput = clockInput;
    }

    public Tag getStateEncodingTag() {
        return stateEncodingTag;
    }

    /**
     * The tag value is compared with the localized Default label, not with a fixed key. If the tag
     * holds that label, the result comes from the document's state machine encoding. Otherwise the
     * stored choice, such as the Binary label, is returned as is. A non-String value would fail
     * the cast.
     */
    public String getStateEncodingTagValue() {
        if (stateEncodingTag.getValue().equals(JGraphEditorResources.getString("uml2hdl.panes.properties.documentEditor.StateEncoding.values.Default")))
            return this.getDocument().getStateMachineEncoding();
        else
            return (String) stateEncodingTag.getValue();
    }

    public void setStateEncodingTag(Tag value) {
        this.stateEncodingTag = value;
    }

    public Tag getClearTag() {
        return clearTag;
    }

    public void setClearTag(Tag clearTag) {
        this.clearTag = clearTag;
    }

    public Tag getEdgeTag() {
        return edgeTag;
    }

    public void setEdgeTag(Tag edgeTag) {
        this.edgeTag = edgeTag;
    }

    public UMLStateDiagram getStateDiagram() {
        return stateDiagram;
    }

    public void setStateDiagram(UMLStateDiagram stateDiagram) {
        this.stateDiagram = stateDiagram;
    }
}
