/*
 * Holds the interface of one parsed hardware module or entity: its signals, split into four maps
 * by direction, plus its parameters, module name, source file name and file type. The add methods
 * fill these maps, keyed by name. toString renders a text summary and getAllSignalNames flattens
 * every signal name into one list. The getters hand out the live maps, and the setters swap in new
 * ones.
 */
package com.cyvevik.uml2hdl.parser.base;

import java.util.ArrayList;
import java.util.HashMap;

public class Header {

    /**
     * Each direction map is keyed by signal name, so adding a name twice in one direction replaces
     * the earlier Signal. Nothing stops the same name from sitting in two different maps.
     */
    private HashMap<String, Signal> inputSignals = new HashMap<String, Signal>();
    private HashMap<String, Signal> outputSignals = new HashMap<String, Signal>();
    private HashMap<String, Signal> inoutSignals = new HashMap<String, Signal>();
    private HashMap<String, Signal> bufferSignals = new HashMap<String, Signal>();

    /**
     * Keyed by parameter name, so adding an existing name overwrites its value.
     */
    private HashMap<String, Parameter> parameters = new HashMap<String, Parameter>();

    private String moduleName;
    private String fileName;
    /**
     * Decides only the "Module" or "Entity" wording in toString. Any value other than Verilog,
     * including null, prints "Entity".
     */
    private TokenManager.ParserFileType type;

    /**
     * Leaves moduleName, fileName and type null until their setters are called.
     */
    public Header() {
    }

    public Header(String inFileName, String inModuleName, TokenManager.ParserFileType inType) {
        moduleName = inModuleName;
        fileName = inFileName;
        type = inType;
    }

    public void addParameter(String name, String value) {
        parameters.put(name, new Parameter(name, value));
    }

    //add parameter of list with same value
    public void addParameters(ArrayList<String> names, String value) {
        // Each name gets its own Parameter object built from the shared value. An empty list adds
        // nothing.
        for(String name: names) {
            parameters.put(name, new Parameter(name, value));
        }
    }

    /**
     * Sends every name to the one map chosen by type. A type outside the four cases hits the
     * default branch, and its names are not stored. A null type makes the enum switch throw
     * NullPointerException.
     */
    public void addSignals(ArrayList<String> names, Signal.Type type) {
        for(String name : names) {
            switch (type) {
                case INPUT : inputSignals.put(name, new Signal(name, type));
                            break;

                case OUTPUT : outputSignals.put(name, new Signal(name, type));
                            break;

                case INOUT : inoutSignals.put(name, new Signal(name, type));
                            break;

                case BUFFER : bufferSignals.put(name, new Signal(name, type));
                            break;

                default :
                            break;
            }
        }
    }


    public void addInputSignal(String name) {
        inputSignals.put(name, new Signal(name, Signal.Type.INPUT));
    }

    /**
     * Delegates name by name, so a duplicate later in the list overwrites the earlier entry. The
     * other three list helpers below behave the same way.
     */
    public void addInputSignals(ArrayList<String> names) {
        for (String name: names) {
            addInputSignal(name);
        }
    }


    public void addOutputSignal(String name) {
        outputSignals.put(name, new Signal(name, Signal.Type.OUTPUT));
    }

    public void addOutputSignals(ArrayList<String> names) {
        for (String name: names) {
            addOutputSignal(name);
        }
    }

    public void addInOutSignal(String name) {
        inoutSignals.put(name, new Signal(name, Signal.Type.INOUT));
    }

    public void addInOutSignals(ArrayList<String> names) {
        for (String name: names) {
            addInOutSignal(name);
        }
    }

    public void addBufferSignal(String name) {
        bufferSignals.put(name, new Signal(name, Signal.Type.BUFFER));
    }

    public void addBufferSignals(ArrayList<String> names) {
        for (String name: names) {
            addBufferSignal(name);
        }
    }




    @Override
    public String toString() {
        // Sections always appear in the order inputs, outputs, inouts, buffers, then parameters.
        // Within each section, lines follow HashMap iteration order, not insertion order.
        String out = "";

        if (type == TokenManager.ParserFileType.Verilog) {
            out += " Module";
        } else { //Vhdl
            out += " Entity";
        }
        // For a Verilog header with module "alu" from file "alu.v", the first line reads " Module
        // name: alu (File : alu.v) ".
        out += " name: " + moduleName + " (File : " + fileName + ") " + "\n";

        out += " inputs " + "\n";
        for(Signal signal : inputSignals.values()) {
            out += "\t" + signal.type.toString() + " : " + signal.name + " " + "\n";
        }

        out += " outputs " + "\n";
        for(Signal signal : outputSignals.values()) {
            out += "\t" + signal.type.toString() + " : " + signal.name + " " + "\n";
        }

        out += " inouts " + "\n";
        for(Signal signal : inoutSignals.values()) {
            out += "\t" + signal.type.toString() + " : " + signal.name + " " + "\n";
        }

        out += " buffers " + "\n";
        for(Signal signal : bufferSignals.values()) {
            out += "\t" + signal.type.toString() + " : " + signal.name + " " + "\n";
        }

        out += " Parameters " + "\n";
        for(Parameter parameter : parameters.values()) {
            out += "\t" + "Parameter : " + parameter.name + " = " + parameter.value + " " + "\n";
        }
        return out;
    }

    /**
     * Names come grouped as inputs, outputs, inouts, then buffers, each group in HashMap order. A
     * name stored under two directions appears twice, and parameters are left out.
     */
    public ArrayList<String> getAllSignalNames() {
        ArrayList<String> names = new ArrayList<String>();
        for(Signal signal : inputSignals.values()) {
            names.add(signal.name);
        }
        for(Signal signal : outputSignals.values()) {
            names.add(signal.name);
        }

        for(Signal signal : inoutSignals.values()) {
            names.add(signal.name);
        }

        for(Signal signal : bufferSignals.values()) {
            names.add(signal.name);
        }

        return names;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String name) {
        moduleName = name;
    }

    /**
     * Returns the live map, so callers' changes show up in this header.
     */
    public HashMap<String, Parameter> getParameters() {
        return parameters;
    }

    /**
     * Replaces the map reference itself. Later addParameter calls then write into the map passed
     * in here.
     */
    public void setParameters(HashMap<String, Parameter> parameters) {
        this.parameters = parameters;
    }

    public TokenManager.ParserFileType getType() {
        return type;
    }

    public void setType(TokenManager.ParserFileType type) {
        this.type = type;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Like the other signal getters and setters, this shares the map itself rather than a copy.
     */
    public HashMap<String, Signal> getBufferSignals() {
        return bufferSignals;
    }

    public void setBufferSignals(HashMap<String, Signal> bufferSignals) {
        this.bufferSignals = bufferSignals;
    }

    public HashMap<String, Signal> getInoutSignals() {
        return inoutSignals;
    }

    public void setInoutSignals(HashMap<String, Signal> inoutSignals) {
        this.inoutSignals = inoutSignals;
    }

    public HashMap<String, Signal> getInputSignals() {
        return inputSignals;
    }

    public void setInputSignals(HashMap<String, Signal> inputSignals) {
        this.inputSignals = inputSignals;
    }

    public HashMap<String, Signal> getOutputSignals() {
        return outputSignals;
    }

    public void setOutputSignals(HashMap<String, Signal> outputSignals) {
        this.outputSignals = outputSignals;
    }
}
