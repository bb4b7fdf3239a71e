/*
 * Wraps a UML diagram for HDL generation and collects what a generator needs from its objects and
 * pads: constants, aliases, unassigned inputs and interface ports. The constructor caches the
 * object list only when the diagram is a UMLObjectDiagram, and uses an empty list otherwise, so
 * the object-based queries return empty results for other diagram kinds. buildUhlObjects turns
 * each object into a UhlObject by passing its class tokens through UhlPreprocessor and then
 * UhlParser, converting state-diagram objects to a class template first. buildUhlInstantiations
 * gathers child object diagrams, document objects and HDL objects as instantiations.
 */
package com.cyvevik.uml2hdl.generation.model;

import com.cyvevik.uml2hdl.generation.UhlParser;
import com.cyvevik.uml2hdl.generation.UhlPreprocessor;
import com.cyvevik.uml2hdl.generation.model.constructs.UHLConstruct;
import com.cyvevik.uml2hdl.model.Alias;
import com.cyvevik.uml2hdl.model.Constant;
import com.cyvevik.uml2hdl.model.UMLDiagram;
import com.cyvevik.uml2hdl.model.objects.DocumentObject;
import com.cyvevik.uml2hdl.model.objects.HDLObject;
import com.cyvevik.uml2hdl.model.objects.Tag;
import com.cyvevik.uml2hdl.model.objects.UMLClass;
import com.cyvevik.uml2hdl.model.objects.UMLObject;
import com.cyvevik.uml2hdl.model.objects.UMLObjectDiagram;
import com.cyvevik.uml2hdl.model.objects.ports.AbstractPort;
import com.cyvevik.uml2hdl.model.objects.ports.InOutPad;
import com.cyvevik.uml2hdl.model.objects.ports.InputPad;
import com.cyvevik.uml2hdl.model.objects.ports.InputPort;
import com.cyvevik.uml2hdl.model.objects.ports.OutputPad;
import com.cyvevik.uml2hdl.model.objects.ports.OutputPort;
import com.cyvevik.uml2hdl.model.states.UMLStateDiagramObject;
import com.cyvevik.uml2hdl.util.ConcurrentHashSet;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class UhlDiagram {

    /**
     * The source diagram; several methods test whether it is a UMLObjectDiagram before casting it.
     */
    private UMLDiagram umlDiagram;

    /**
     * Set once in the constructor and never null, so loops over it are simply empty for non-object
     * diagrams.
     */
    private ArrayList<UMLObject> umlObjects;

    /**
     * Returned as-is by its getter, so callers share this list rather than a copy.
     */
    private ArrayList<UhlObject> uhlObjects = new ArrayList<>();

    private ArrayList<UhlInstantiation> uhlInstantiations = new ArrayList<>();

    /**
     * Held by reference and handed to each UhlStateDiagram, so messages recorded there land in the
     * caller's lists.
     */
    protected List<String> errors;
    protected List<String> warnings;

    public UhlDiagram(UMLDiagram diag, List<String> errors, List<String> warnings) {

        umlDiagram = diag;
        this.errors = errors;
        this.warnings = warnings;

        if (diag instanceof UMLObjectDiagram) {
            umlObjects = getUMLObjects((UMLObjectDiagram) diag);
        } else {
            umlObjects = new ArrayList<>();
        }

    }

    private ArrayList<UMLObject> getUMLObjects(UMLObjectDiagram diag) {

        return diag.getUMLObjects();
    }

    public String getName() {

        return umlDiagram.getName();
    }

    /**
     * Produces a one-line header naming the diagram, for use as a comment in generated output.
     */
    public ArrayList<String> getComments() {

        ArrayList<String> al = new ArrayList<>();
        al.add("UML OBJECT DIAGRAM NAME: " + umlDiagram.getName());

        return al;
    }

    /**
     * Constants are keyed by name, so a later one with the same name replaces an earlier one. Pad
     * width constants are added after tag constants, so the pad's constant wins on a name clash.
     * The array order follows the HashMap and is not fixed.
     */
    public Constant[] getConstants() {

        /*
         * traverse through all of the Tags and put the Constants into a map. If you
         * find a width in the UMLObjectDiagram, also place those Constants into the map
         * and return an array of Constants.
         */

        HashMap<String, Constant> constants = new HashMap<>();

        for (UMLObject umlObject : umlObjects) {

            for (Tag tag : umlObject.getTags()) {

                // Tags whose value is not a Constant are ignored.
                if (tag.getValue() instanceof Constant) {

                    Constant constant = (Constant) tag.getValue();
                    constants.put(constant.getName(), constant);

                }

            }

        }

        if (umlDiagram instanceof UMLObjectDiagram) {

            UMLObjectDiagram umlObjectDiagram = (UMLObjectDiagram) umlDiagram;

            ArrayList<AbstractPort> pads = new ArrayList<>();
            pads.addAll(umlObjectDiagram.getInputPads());
            pads.addAll(umlObjectDiagram.getOutputPads());
            pads.addAll(umlObjectDiagram.getInOutPads());

            // Pads are visited in order: input, then output, then inout, so among the pads the
            // later duplicate name wins.
            for (int i = 0; i < pads.size(); i++) {

                for (Constant constant : pads.get(i).getWidthsConstants()) {

                    constants.put(constant.getName(), constant);

                }

            }

        }

        return constants.values().toArray(new Constant[0]);
    }

    /**
     * The HashSet drops aliases that are equal, so an alias used by several ports appears once.
     * Input aliases come from link expressions, while output aliases come from the port itself.
     */
    public Alias[] getAliases() {

        HashSet<Alias> aliases = new HashSet<>();

        if (umlDiagram instanceof UMLObjectDiagram) {

            for (UMLObject umlObject : umlObjects) {

                for (InputPort inputPort : umlObject.getInputs()) {

                    // A default link expression is skipped even if it carries an alias.
                    if (inputPort.getLinkExpression().hasAlias() && !inputPort.getLinkExpression().isDefault()) {
                        aliases.add(inputPort.getLinkExpression().getAlias());

                    }

                }
                for (OutputPort outputPort : umlObject.getOutputs()) {

                    if (outputPort.hasAlias()) {

                        aliases.add(outputPort.getAlias());

                    }

                }

            }

        }

        return aliases.toArray(new Alias[0]);
    }

    /**
     * Collects inputs driven by neither a pad nor a non-default link expression. The set removes
     * repeats, and the array order is not fixed.
     */
    public InputPort[] getUnAssignedInputs() {

        HashSet<InputPort> inputs = new HashSet<>();

        for (UMLObject umlObject : umlObjects) {

            for (InputPort inputPort : umlObject.getInputs()) {

                if (!inputPort.hasPad() && inputPort.getLinkExpression().isDefault()) {

                    inputs.add(inputPort);

                }

            }

        }

        return inputs.toArray(new InputPort[0]);

    }

    public ArrayList<UhlObject> getUhlObjects() {
        return uhlObjects;
    }

    public ArrayList<UhlInstantiation> getUhlInstantiations() {
        return uhlInstantiations;

    }

    public UMLDiagram getUmlDiagram() {
        return umlDiagram;
    }

    /**
     * The inputs map's keys are OutputPorts, which are added first, followed by the input pads.
     * For example, a map with 2 keys and 1 input pad gives a list of 3 with the pad last.
     */
    public ArrayList<AbstractPort> getInputPorts() {

        ArrayList<AbstractPort> inList = new ArrayList<>();

        if (umlDiagram instanceof UMLObjectDiagram) {

            // collect the ports from the inputs map as well as the input pads.

            OutputPort[] ins = ((UMLObjectDiagram) umlDiagram).getInputs().keySet()
                    .toArray(new OutputPort[0]);

            for (int i = 0; i < ins.length; i++) {

                inList.add(ins[i]);

            }

            InputPad[] inputPads = ((UMLObjectDiagram) umlDiagram).getInputPads().toArray(new InputPad[0]);

            for (int i = 0; i < inputPads.length; i++) {

                inList.add(inputPads[i]);

            }
        }

        return inList;
    }

    /**
     * Mirrors getInputPorts: the output map's keys come first, then the output pads. The list is
     * empty for a non-object diagram.
     */
    public ArrayList<AbstractPort> getOutputPorts() {

        ArrayList<AbstractPort> outList = new ArrayList<>();

        if (umlDiagram instanceof UMLObjectDiagram) {

            // collect the ports from the outputs map as well as the output pads.

            OutputPort[] outs = ((UMLObjectDiagram) umlDiagram).getOutputs().keySet()
                    .toArray(new OutputPort[0]);

            for (int i = 0; i < outs.length; i++) {

                outList.add(outs[i]);

            }
            OutputPad[] outputPads = ((UMLObjectDiagram) umlDiagram).getOutputPads()
                    .toArray(new OutputPad[0]);

            for (int i = 0; i < outputPads.length; i++) {

                outList.add(outputPads[i]);

            }
        }
        return outList;
    }

    /**
     * Inout pads are read from the diagram's document, not from the diagram's own getInOutPads
     * that getConstants uses.
     */
    public ArrayList<InOutPad> getInOutPorts() {

        ArrayList<InOutPad> ioList = new ArrayList<>();

        if (umlDiagram instanceof UMLObjectDiagram) {

            // the inout pads are taken from the document of the diagram.

            ConcurrentHashSet<InOutPad> inouts = ((UMLObjectDiagram) umlDiagram).getDocument()
                    .getInOutPads();

            for (Iterator it = inouts.iterator(); it.hasNext();) {

                ioList.add((InOutPad) it.next());

            }

        }

        return ioList;
    }

    /**
     * Each UMLObject yields one UhlObject, in the same order as umlObjects.
     */
    private ArrayList<UhlObject> buildUhlObjects() {

        /*
         * Build a UhlObject for each UMLObject and parse the tokens of its UMLClass
         * into the UhlConstruct of that UhlObject.
         */

        ArrayList<UhlObject> uhlObjList = new ArrayList<>();

        for (UMLObject umlObject : umlObjects) {

            // A state-diagram object's class is replaced before the generic path runs, so the rest
            // of the loop parses the generated class. The object itself is changed permanently.
            if (umlObject instanceof UMLStateDiagramObject) {
                UhlStateDiagram uhldiag = new UhlStateDiagram((UMLStateDiagramObject) umlObject, errors, warnings);

                // create a temporary class template representing a reimplementation of the
                // the UMLStateDiagramObject as a UMLClass.

                String templateStr = uhldiag.getUMLClassTemplate();
                // The template text comes from UhlStateDiagram and is turned into a real UMLClass
                // here.
                UMLClass clazz = UMLClass.loadTemplate(templateStr);

                // now we replace the class template of the UMLStateDiagramObject
                // with the newly created UMLClass.
                // everything else stays the same.

                umlObject.setClazz(clazz);
                clazz.updateObject(umlObject, false);

            }

            UhlObject uhlObject = new UhlObject(umlObject);
            uhlObject.getComments().add(" UmlObject Name: " + umlObject.getName() + " from UmlClass: "
                    + umlObject.getClazz().getName());

            // The cast throws ClassCastException if an object's class is not a UMLClass.
            UMLClass umlClass = (UMLClass) umlObject.getClazz();

            UhlPreprocessor preprocessor = new UhlPreprocessor(umlObject);

            // A fresh preprocessor is built for each object; the class tokens are preprocessed
            // before parsing.
            ArrayList<UhlToken> preprocessedTokens = preprocessor.preprocess(umlClass.getTokens());

            UhlParser parser = new UhlParser();

            UHLConstruct uhlConstruct = parser.parse(preprocessedTokens, uhlObject);

            // The object and construct are linked both ways, so each can reach the other after
            // building.
            uhlObject.setUhlConstruct(uhlConstruct);
            uhlConstruct.setUhlObject(uhlObject);

            uhlObjList.add(uhlObject);

        }

        return uhlObjList;

    }

    /**
     * Instantiations are listed in this order: direct child object diagrams, document objects,
     * then HDL objects.
     */
    private ArrayList<UhlInstantiation> buildUhlInstantiations(UMLObjectDiagram diagram) {

        ArrayList<UhlInstantiation> instantiations = new ArrayList<>();

        ArrayList<UMLDiagram> diags = diagram.getDirectChildDiagrams();

        for (UMLDiagram diag : diags) {

            // Child diagrams that are not object diagrams produce no instantiation.
            if (diag instanceof UMLObjectDiagram) {

                instantiations.add(new UhlInstantiation(diag));

            }

        }

        ArrayList<DocumentObject> docObjs = diagram.getDocumentObjects();

        for (DocumentObject obj : docObjs) {

            instantiations.add(new UhlInstantiation(obj));

        }

        ArrayList<HDLObject> hdlObjs = diagram.getHDLObjects();

        for (HDLObject obj : hdlObjs) {

            instantiations.add(new UhlInstantiation(obj));

        }

        return instantiations;

    }

    /**
     * Gathers every output port of every local object, in object order and then port order. Pads
     * are not included, unlike getOutputPorts.
     */
    public ArrayList<OutputPort> getLocalOutputPorts() {

        /*
         * This method is used to get the output ports that belong to objects on the
         * local diagram, not those on the interface.
         */

        ArrayList<OutputPort> localOutputs = new ArrayList<>();

        for (Iterator it = umlObjects.iterator(); it.hasNext();) {

            UMLObject umlObj = (UMLObject) it.next();

            UhlObject uhlObj = new UhlObject(umlObj);

            uhlObj.getComments().add(" UmlObject Name: " + umlObj.getName() + " from UmlClass: "
                    + umlObj.getClazz().getName());

            List<OutputPort> outs = umlObj.getOutputs();

            for (Iterator oit = outs.iterator(); oit.hasNext();) {

                localOutputs.add((OutputPort) oit.next());

            }

        }

        return localOutputs;

    }

}
