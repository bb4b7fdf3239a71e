/*
 * Collects what is needed to place one module inside another: a module name, an instance name, a
 * comment string and lists of input and output ports. One constructor reads these from a whole
 * diagram, the other from a single object placed in a diagram; after construction the values are
 * only read through the getters.
 */
package com.cyvevik.uml2hdl.generation.model;

import com.cyvevik.uml2hdl.model.UMLDiagram;
import com.cyvevik.uml2hdl.model.objects.UMLObject;
import com.cyvevik.uml2hdl.model.objects.UMLObjectDiagram;
import com.cyvevik.uml2hdl.model.objects.ports.AbstractPort;
import com.cyvevik.uml2hdl.model.objects.ports.InputPort;
import com.cyvevik.uml2hdl.model.objects.ports.OutputPort;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class UhlInstantiation {
    private String moduleName;

    private String instantationName;
    private String comment;
    /**
     * The port lists start empty and are filled only by the constructors; the getters hand out
     * these same list objects, so a caller that changes them changes this instantiation.
     */
    ArrayList<AbstractPort> inputs = new ArrayList<AbstractPort>();

    ArrayList<AbstractPort> outputs = new ArrayList<AbstractPort>();
    public UhlInstantiation(UMLDiagram diagram)
    {
        this.moduleName = diagram.getName();
        comment = "Instantation of: "+diagram.getName()+" ";
        // A diagram named "adder" gives module "adder" and instance "adder_inst".
        instantationName = diagram.getName()+"_inst";
        // Other diagram kinds keep both port lists empty.
        if(diagram instanceof UMLObjectDiagram) {
            UMLObjectDiagram objDiagram = ((UMLObjectDiagram) diagram);
            Set<OutputPort> ins = objDiagram.getInputLinks();
            for (OutputPort outPort : ins) {
               this.inputs.add(outPort);
            }
            Set<OutputPort> outs = objDiagram.getOutputLinks();
            for (OutputPort outPort : outs) {
               this.outputs.add(outPort);
            }
        }
    }

    public UhlInstantiation(UMLObject obj)
    {
        // Here the instance takes the object's own name and the module takes its class's name, so
        // object "a1" of class "adder" gives instance "a1" of module "adder".
        instantationName = obj.getName();
        moduleName = obj.getClazz().getName();
        comment = "Instantation of: "+obj.getName()+" ";

                List<InputPort> ins = obj.getInputs();
                for (InputPort inPort : ins) {
                    this.inputs.add(inPort);
                }
                List<OutputPort> outs = obj.getOutputs();
                for (OutputPort outPort : outs) {
                    this.outputs.add(outPort);
                }

    }

    public String getComment() {
        return comment;
    }

    public ArrayList<AbstractPort> getInputs() {
        return inputs;
    }

    public String getInstantationName() {
        return instantationName;
    }

    public String getModuleName() {
        return moduleName;
    }

    public ArrayList<AbstractPort> getOutputs() {
        return outputs;
    }
}
