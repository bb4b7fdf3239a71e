package com.cyvevik.uml2hdl.model.objects;

import com.cyvevik.uml2hdl.model.IPadsOwner;
import com.cyvevik.uml2hdl.model.IUMLEntity;
import com.cyvevik.uml2hdl.model.UMLDiagram;
import com.cyvevik.uml2hdl.model.UMLDocument;
import com.cyvevik.uml2hdl.model.UMLExpression;
import com.cyvevik.uml2hdl.model.objects.ports.AbstractPort;
import com.cyvevik.uml2hdl.model.objects.ports.InOutPad;
import com.cyvevik.uml2hdl.model.objects.ports.InputPad;
import com.cyvevik.uml2hdl.model.objects.ports.InputPort;
import com.cyvevik.uml2hdl.model.objects.ports.OutputPad;
import com.cyvevik.uml2hdl.model.objects.ports.OutputPort;
import com.cyvevik.uml2hdl.pad.UMLGraphModel;
import com.cyvevik.uml2hdl.util.ConcurrentHashSet;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.GraphLayoutCache;

@SuppressWarnings("serial")
public class UMLObjectDiagram extends UMLDiagram implements
        IPadsOwner {
    public static final String UML_OBJECT_DIAGRAM_CLASS_NAME = "UMLObjectDiagram";
    // UMLObjectDiagram keeps track locally of its inputs and outputs only.
    // Other child objects maintain their own sets and sent these up
    // to the parent diagram which eventually makes the links being
    // complete for each level.

    // We exploit hash properties here to make its easy to ignore internal
    // UMLObject link duplicated message but propagate new links found.
    // This is required as UMLObjectDiagram must see links from below as well
    // as between children only but sibling objects should not continue
    // sending messages across as we have already propagated these upwards
    //
    protected ConcurrentHashMap<OutputPort, ConcurrentHashSet<InputPort>> inputs =
            new ConcurrentHashMap<OutputPort, ConcurrentHashSet<InputPort>>();
    protected ConcurrentHashMap<OutputPort, ConcurrentHashSet<InputPort>> outputs =
            new ConcurrentHashMap<OutputPort, ConcurrentHashSet<InputPort>>();

    protected ConcurrentHashSet<InputPad> inputPads = new ConcurrentHashSet<InputPad>();

    protected ConcurrentHashSet<InOutPad> inoutPads = new ConcurrentHashSet<InOutPad>();

    protected ConcurrentHashSet<OutputPad> outputPads = new ConcurrentHashSet<OutputPad>();

    // Constructor for usual newly created objects.
    public UMLObjectDiagram(String name, GraphLayoutCache graphLayoutCache) {
        // New diagrams start with an empty, synchronized property table.
        this(name, graphLayoutCache, new Hashtable<Object, Object>());
    }

    public UMLObjectDiagram(String name, GraphLayoutCache graphLayoutCache,
            Map properties) {
        super(name, graphLayoutCache, properties);
    }

    @Override
    public boolean acceptChildUserObject(IUMLEntity userObject) {
        // An object diagram may contain plain objects, nested object diagrams and ports.
        // Everything else is refused.
        if (userObject instanceof UMLObject
                || userObject instanceof UMLObjectDiagram
                || userObject instanceof AbstractPort) {
            return true;
        }

        return false;
    }

    public UMLObjectDiagram() {
    }

    @Override
    public DiagramType getType() {
        return DiagramType.OBJECT;
    }

    public void addInput(OutputPort outputPort, InputPort inputPort,
            UMLObjectDiagram commonDiagram) {
        // A link is recorded only in diagrams strictly below the common diagram. Returning here
        // also stops the forwarding, so the common diagram and everything above it never see the
        // link. For example, ports in two siblings of diagram D give D as the common diagram, so
        // only the siblings' own diagram chains below D record it.
        if (this.equals(commonDiagram)) {
            // Not interested as will not affect links that this object diagram
            // is aware of only.
            return;
        }

        // The map is keyed by the driving output port, and each value holds every input port it
        // feeds. Adding the same pair twice leaves a single entry, which is what lets repeated
        // messages from siblings be ignored.
        if (inputs.containsKey(outputPort)) {
            inputs.get(outputPort).add(inputPort);
        } else {
            ConcurrentHashSet<InputPort> newInputsHash =
                    new ConcurrentHashSet<InputPort>();
            newInputsHash.add(inputPort);
            inputs.put(outputPort, newInputsHash);
        }

        // Send message up to our parent UMLObjectDiagram if in one
        // in order to eventually make it down to top level diagram.
        UMLObjectDiagram parentDiagram = getParentUMLObjectDiagram();
        if (parentDiagram != null) {
            parentDiagram.addInput(outputPort, inputPort, commonDiagram);
        }
    }

    public void removeInput(OutputPort outputPort, InputPort inputPort,
            UMLObjectDiagram commonDiagram) {
        // This mirrors addInput, so a removal reaches exactly the diagrams that recorded the add.
        if (this.equals(commonDiagram)) {
            // Not interested as will not affect links that this object diagram
            // is aware of only.
            return;
        }

        if (inputs.containsKey(outputPort)) {
            inputs.get(outputPort).remove(inputPort);
            // An emptied set is dropped with its key, so getInputLinks only ever lists output
            // ports that still feed something here.
            if (inputs.get(outputPort).size() == 0) {
                inputs.remove(outputPort);
            }
        }

        // Send message up to our parent UMLObjectDiagram if in one
        // in order to eventually make it down to top level diagram.
        UMLObjectDiagram parentDiagram = getParentUMLObjectDiagram();
        if (parentDiagram != null) {
            parentDiagram.removeInput(outputPort, inputPort, commonDiagram);
        }
    }

    public void addOutput(OutputPort outputPort, InputPort inputPort,
            UMLObjectDiagram commonDiagram) {
        // This is the same rule as addInput. A link is kept only by diagrams below the common
        // diagram.
        if (this.equals(commonDiagram)) {
            // Not interested as will not affect links that this object diagram
            // is aware of only.
            return;
        }
        if (outputs.containsKey(outputPort)) {
            outputs.get(outputPort).add(inputPort);
        } else {
            ConcurrentHashSet<InputPort> newInputsHash =
                    new ConcurrentHashSet<InputPort>();
            newInputsHash.add(inputPort);
            outputs.put(outputPort, newInputsHash);
        }

        // Send message up to our parent UMLObjectDiagram if in one
        // in order to eventually make it down to top level diagram.
        UMLObjectDiagram parentDiagram = getParentUMLObjectDiagram();
        if (parentDiagram != null) {
            parentDiagram.addOutput(outputPort, inputPort, commonDiagram);
        }
    }

    public void removeOutput(OutputPort outputPort, InputPort inputPort,
            UMLObjectDiagram commonDiagram) {
        if (this.equals(commonDiagram)) {
            // Not interested as will not affect links that this object diagram
            // is aware of only.
            return;
        }

        if (outputs.containsKey(outputPort)) {
            outputs.get(outputPort).remove(inputPort);
            // An emptied set is dropped with its key, so getOutputLinks and getAllOutputs only
            // hold ports that still have targets.
            if (outputs.get(outputPort).size() == 0) {
                outputs.remove(outputPort);
            }
        }

        // Send message up to our parent UMLObjectDiagram if in one
        // in order to eventually make it down to top level diagram.
        UMLObjectDiagram parentDiagram = getParentUMLObjectDiagram();
        if (parentDiagram != null) {
            parentDiagram.removeOutput(outputPort, inputPort, commonDiagram);
        }
    }

    public void addInputPad(InputPad inputpad) {
        // Pads have no common-diagram limit. Every ancestor up to the top-level diagram records
        // each pad, so the top level ends up holding all pads in the tree.
        inputPads.add(inputpad);

        // Send message up to our parent UMLObjectDiagram if in one
        // in order to eventually make it down to top level diagram.
        UMLObjectDiagram parentDiagram = getParentUMLObjectDiagram();
        if (parentDiagram != null) {
            parentDiagram.addInputPad(inputpad);
        }
    }

    public void removeInputPad(InputPad inputPad) {
        // The pad is removed from this diagram and from every ancestor, mirroring addInputPad.
        inputPads.remove(inputPad);

        // Send message up to our parent UMLObjectDiagram if in one
        // in order to eventually make it down to top level diagram.
        UMLObjectDiagram parentDiagram = getParentUMLObjectDiagram();
        if (parentDiagram != null) {
            parentDiagram.removeInputPad(inputPad);
        }
    }

    public void addInOutPad(InOutPad pad) {
        inoutPads.add(pad);

        // Send message up to our parent UMLObjectDiagram if in one
        // in order to eventually make it down to top level diagram.
        UMLObjectDiagram parentDiagram = getParentUMLObjectDiagram();
        if (parentDiagram != null) {
            parentDiagram.addInOutPad(pad);
        }
    }

    public void removeInOutPad(InOutPad pad) {
        inoutPads.remove(pad);

        // Send message up to our parent UMLObjectDiagram if in one
        // in order to eventually make it down to top level diagram.
        UMLObjectDiagram parentDiagram = getParentUMLObjectDiagram();
        if (parentDiagram != null) {
            parentDiagram.removeInOutPad(pad);
        }
    }

    public void addOutputPad(OutputPad outputPad) {
        outputPads.add(outputPad);

        // Send message up to our parent UMLObjectDiagram if in one
        // in order to eventually make it down to top level diagram.
        UMLObjectDiagram parentDiagram = getParentUMLObjectDiagram();
        if (parentDiagram != null) {
            parentDiagram.addOutputPad(outputPad);
        }
    }

    public void removeOutputPad(OutputPad outputPad) {
        outputPads.remove(outputPad);

        // Send message up to our parent UMLObjectDiagram if in one
        // in order to eventually make it down to top level diagram.
        UMLObjectDiagram parentDiagram = getParentUMLObjectDiagram();
        if (parentDiagram != null) {
            parentDiagram.removeOutputPad(outputPad);
        }
    }

    // Plain UML objects only, excluding HDL and document objects
    public ArrayList<UMLObject> getUMLObjects() {
        ArrayList<UMLObject> umlObjects = new ArrayList<UMLObject>();

        UMLGraphModel diagramGraphModel = 
        		(UMLGraphModel) getGraphLayoutCache().getModel();
        
        Object[] cells = DefaultGraphModel.getAll(diagramGraphModel);
        for (int i = 0; i < cells.length; i++) {
            // Only cells of type DefaultGraphCell carry a user object, so any other cell type is
            // skipped.
            if (cells[i] instanceof DefaultGraphCell) {
                DefaultGraphCell cell = (DefaultGraphCell) cells[i];
                Object object = cell.getUserObject();
                // HDL and document objects are UMLObject subclasses, so they are excluded
                // explicitly here. Use getUMLObjectsAndSubClasses to include them.
                if (object instanceof UMLObject
                		&& !(object instanceof HDLObject)
                		&& !(object instanceof DocumentObject))
                    umlObjects.add((UMLObject) object);
            }
        }

        return umlObjects;
    }

    public ArrayList<UMLObject> getUMLObjectsAndSubClasses() {
        ArrayList<UMLObject> umlObjects = new ArrayList<UMLObject>();

        UMLGraphModel diagramGraphModel = 
			(UMLGraphModel) getGraphLayoutCache().getModel();
			
        Object[] cells = DefaultGraphModel.getAll(diagramGraphModel);
        for (int i = 0; i < cells.length; i++) {
            if (cells[i] instanceof DefaultGraphCell) {
                DefaultGraphCell cell = (DefaultGraphCell) cells[i];
                Object object = cell.getUserObject();

                if (object instanceof UMLObject) {
                    umlObjects.add((UMLObject) object);
                }
            }
        }

        return umlObjects;
    }

    public ArrayList<HDLObject> getHDLObjects() {
        ArrayList<HDLObject> hdlObjects = new ArrayList<HDLObject>();

        UMLGraphModel diagramGraphModel = (UMLGraphModel) 
		getGraphLayoutCache().getModel();
				
        Object[] cells = DefaultGraphModel.getAll(diagramGraphModel);
        for (int i = 0; i < cells.length; i++) {
            if (cells[i] instanceof DefaultGraphCell) {
                DefaultGraphCell cell = (DefaultGraphCell) cells[i];
                Object object = cell.getUserObject();
                if (object instanceof HDLObject)
                    hdlObjects.add((HDLObject) object);
            }
        }

        return hdlObjects;
    }

    public ArrayList<DocumentObject> getDocumentObjects() {
        ArrayList<DocumentObject> documentObjects = new ArrayList<DocumentObject>();

        UMLGraphModel diagramGraphModel = (UMLGraphModel) 
			getGraphLayoutCache().getModel();
			
        Object[] cells = DefaultGraphModel.getAll(diagramGraphModel);
        for (int i = 0; i < cells.length; i++) {
            if (cells[i] instanceof DefaultGraphCell) {
                DefaultGraphCell cell = (DefaultGraphCell) cells[i];
                Object object = cell.getUserObject();
                if (object instanceof DocumentObject)
                    documentObjects.add((DocumentObject) object);
            }
        }

        return documentObjects;
    }

    @SuppressWarnings("unchecked") 
    public List<Tag> getTags() {
        List<Tag> tags = new ArrayList<Tag>();
        // Name of diagram
        tags.add(new Tag("DiagramName", getName(), new ArrayList()));
        return tags;
    }

    public void setInputs(ConcurrentHashMap<OutputPort, ConcurrentHashSet<InputPort>> inputs) {
        // The map is adopted as given, not copied, so the caller and this diagram share it
        // afterwards.
        this.inputs = inputs;
    }

    public void setOutputs(ConcurrentHashMap<OutputPort, ConcurrentHashSet<InputPort>> outputs) {
        this.outputs = outputs;
    }

    /**
     * Returns the '<em><b>Inputs</b></em>' map from output ports to the
     * input ports they feed. An instance of
     * {@link com.cyvevik.uml2hdl.util.ConcurrentHashSet} stores each.   
     */
    public ConcurrentHashMap<OutputPort, ConcurrentHashSet<InputPort>> getInputs() {
        return inputs;
    }

    public Set<OutputPort> getInputLinks() {
        return inputs.keySet();
    }

    public Set<OutputPort> getOutputLinks() {
        return outputs.keySet();
    }

    // Returns a set of all internal output ports that are not part of the 
    // outputs of this diagram
    public Set<OutputPort> getInternalOutputLinksOnly() {
        ConcurrentHashSet<OutputPort> internalOutputs =
                new ConcurrentHashSet<OutputPort>();
        ArrayList<UMLObject> umlObjects = getUMLObjectsAndSubClasses();
        for (UMLObject umlObject : umlObjects) {
            List<InputPort> inputs = umlObject.getInputs();
            for (InputPort inputPort : inputs) {
                for (AbstractPort expressionPort : 
                    inputPort.getLinkExpression().getUMLExpressionPorts()) {
                    // Only output ports are collected. Other port kinds that appear in an
                    // expression are skipped.
                    if (expressionPort instanceof OutputPort
                            && !outputs.containsKey(expressionPort)) {
                        internalOutputs.add((OutputPort) expressionPort);
                    }
                }
            }
        }
        return internalOutputs;
    }

    /**
     * Input pads are added alongside the output links. They act as signal sources seen from inside
     * this diagram.
     */
    public Set<OutputPort> getAllOutputs() {
        HashSet<OutputPort> allOutputs = new HashSet<OutputPort>();
        allOutputs.addAll(getOutputLinks());
        allOutputs.addAll(getInputPads());
        return allOutputs;
    }

    public ConcurrentHashMap<OutputPort, ConcurrentHashSet<InputPort>> getOutputs() {
        return outputs;
    }

    public void setInputPads(ConcurrentHashSet<InputPad> inputPads) {
        // The set is adopted as given, not copied. Later pad propagation modifies the caller's
        // set.
        this.inputPads = inputPads;
    }

    public void setInOutPads(ConcurrentHashSet<InOutPad> value) {
        inoutPads = value;
    }

    /**
     * Returns the '<em><b>Inout Pads</b></em>' containment reference list, as
     * the reference of {@link com.cyvevik.uml2hdl.model.objects.ports.InOutPad} type.
     */
    public ConcurrentHashSet<InOutPad> getInOutPads() {
        return inoutPads;
    }

    /**
     * Returns the '<em><b>Input Pads</b></em>' containment reference list, as
     * the reference of {@link com.cyvevik.uml2hdl.model.objects.ports.InputPad} type.
     */
    public ConcurrentHashSet<InputPad> getInputPads() {
        return inputPads;
    }

    public void setOutputPads(ConcurrentHashSet<OutputPad> outputPads) {
        this.outputPads = outputPads;
    }

    /**
     * Returns the '<em><b>Output Pads</b></em>' containment reference list, as
     * the reference of {@link com.cyvevik.uml2hdl.model.objects.ports.OutputPad} type.
     */
    public ConcurrentHashSet<OutputPad> getOutputPads() {
        return outputPads;
    }

    // IPadsOwner interface overrides
    @Override
    public boolean hasPads() {
        return (getInputPads().size() > 0 || 
				getOutputPads().size() > 0);
    }

    public UMLObjectDiagram getParentUMLObjectDiagram() {
        // The parent entity must be an object diagram or null. Any other type throws
        // ClassCastException at this cast.
        return (UMLObjectDiagram) super.getParentUMLEntity();
    }

    public void setParentUMLObjectDiagram(UMLObjectDiagram diagram) {
        super.setParentUMLEntity(diagram);
    }

    public void removeLinks() {
        // The returned list is freshly built, so adding the child diagrams' objects to it does not
        // change the diagram itself.
        ArrayList<UMLObject> umlChildObjects = getUMLObjectsAndSubClasses();

        // Also any child objects of any child diagrams of the above, not in
        // source set
        ArrayList<UMLDiagram> umlChildDiagrams = getAllChildDiagrams();
        for (UMLDiagram childDiagram : umlChildDiagrams) {
            // Only child diagrams that are object diagrams contribute objects. Other diagram types
            // are skipped.
            if (childDiagram instanceof UMLObjectDiagram) {
                umlChildObjects
                        .addAll(((UMLObjectDiagram) childDiagram).getUMLObjectsAndSubClasses());
            }
        }

        // Remove links for all them
        for (UMLObject umlObject : umlChildObjects) {
            // Each object withdraws its own links from the parent-diagram chain. This is how the
            // inputs and outputs maps here and above get emptied.
            umlObject.removeLinksFromParentUMLObjectDiagram();
        }
    }

    @Override
    public void removePadsFromParentUMLObjectDiagram() {
        // Remove all our pads
        for (InputPad inputPad : getInputPads()) {
            removeInputPad(inputPad);
        }

        for (OutputPad outputPad : getOutputPads()) {
            removeOutputPad(outputPad);
        }

        for (InOutPad inOut : getInOutPads()) {
            removeInOutPad(inOut);
        }
    }

    @Override
    public boolean getLinksToEntity(Set<IUMLEntity> links, Set<Object> ignoreSet,
            UMLDocument document) {
        // A top-level diagram, one with no parent object diagram, adds nothing itself. The result
        // is also true if the caller passed in a set that was already non-empty.
        if (getParentUMLObjectDiagram() != null) {
            links.addAll(UMLExpression.getLinksToEntity(this, ignoreSet,
                    document));
        }

        return !links.isEmpty();
    }

    @Override
    public Object clone() {
        // The copy gets fresh, empty link and pad collections, so editing it never touches the
        // original's maps or sets. Links and pads are rebuilt when the copied ports are re-linked.
        UMLObjectDiagram newObjectDiagram = (UMLObjectDiagram) super.clone();

        // Clear all our child children connections and pads before passing
        // off
        // We might pick these up later in the copy if ports in children exist
        // not their parents where in a different document, we just clear even
        // if the same instances exist as we get them back again when
        // re-linking those ports
        newObjectDiagram.inputs = new ConcurrentHashMap<OutputPort, ConcurrentHashSet<InputPort>>();
        newObjectDiagram.outputs = new ConcurrentHashMap<OutputPort, ConcurrentHashSet<InputPort>>();
        newObjectDiagram.outputPads = new ConcurrentHashSet<OutputPad>();
        newObjectDiagram.inputPads = new ConcurrentHashSet<InputPad>();
        newObjectDiagram.inoutPads = new ConcurrentHashSet<InOutPad>();

        return newObjectDiagram;
    }
}
