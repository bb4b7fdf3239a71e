/*
 * Builds a static, name-keyed library of HDL module templates by parsing Verilog and VHDL files,
 * with one HDLClass for each parsed module header. reload fills the library through loadTemplate.
 * createInstance then makes an HDLObject whose tags come from the header's parameters and whose
 * ports come from its input, output and inout signals. updateObject and updatePorts only add what
 * an object lacks, so they can be rerun on an existing object. getNewClass checks whether the
 * library entry with the same name still offers every signal and parameter name that an older
 * class had.
 */
package com.cyvevik.uml2hdl.model.objects;

import com.cyvevik.uml2hdl.model.UMLEntity;
import com.cyvevik.uml2hdl.model.objects.ports.InOutPort;
import com.cyvevik.uml2hdl.model.objects.ports.InputPort;
import com.cyvevik.uml2hdl.model.objects.ports.OutputPort;
import com.cyvevik.uml2hdl.parser.base.Header;
import com.cyvevik.uml2hdl.parser.base.Parameter;
import com.cyvevik.uml2hdl.parser.base.ProcessingResult;
import com.cyvevik.uml2hdl.parser.base.Signal;
import com.cyvevik.uml2hdl.parser.verilog.VerilogProcessor;
import com.cyvevik.uml2hdl.parser.vhdl.VHDLProcessor;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

public class HDLClass implements IUMLClass {

    /**
     * Library key, set by loadTemplate from the file name and prefixed by the module name when the
     * file holds more than one module.
     */
    String name;
    // This is a link to the source Header which is shared
    // among all HDLObject instances created from this class, so it should
    // be treated as read-only.
    Header hdlHeader;

    /**
     * Library of HDL modules keeps templates for HDLObjects, keyed by class
     * name; it is filled with Verilog and VHDL templates.
     */
    public static final HashMap<String, HDLClass> library = new HashMap<String, HDLClass>();

    /**
     * Loads the library with the templates that it finds in the
     * "data/HDLlib" directory.
     */
    public static void reload() {

        // Clearing first drops entries whose template files are gone.
        library.clear();

        Logger.getLogger(HDLClass.class).info("loading HDL classes ...");

        // A relative path, resolved against the process working directory.
        File templatesDir = new File("data/HDLlib");
        // listFiles returns null when the directory is missing or unreadable, which is treated as
        // an empty directory; only regular files ending in .v, .vhd or .vhdl are accepted.
        File[] templates = templatesDir.listFiles(new FileFilter() {
            public boolean accept(File pathname) {
                return pathname.isFile()
                        && (pathname.getName().endsWith(".v")
                                || pathname.getName().endsWith(".vhd") || pathname
                                    .getName().endsWith(".vhdl"));
            }
        });

        if (templates == null) {
            Logger.getLogger(HDLClass.class).warn(
                    "cannot read " + templatesDir.getAbsolutePath());
            templates = new File[0];
        }

        for (File template : templates) {
            ArrayList<HDLClass> classes = loadTemplate(template);
            if (classes != null) {
                for (HDLClass clazz : classes) {
                    // A later file that yields the same name replaces the earlier entry, and
                    // listFiles gives no fixed order.
                    library.put(clazz.getName(), clazz);
                }
            } else {
                // A null result means parsing threw; this file is skipped and the remaining files
                // still load.
                Logger.getLogger(HDLClass.class).info(
                        "filed to load " + template.getName());
            }
        }

        Logger.getLogger(HDLClass.class).info("done.");
    }

    /**
     * Parses one file by its extension and wraps each module header in an HDLClass. Any exception
     * yields null rather than a partial list, while a file with no modules yields an empty list.
     */
    public static ArrayList<HDLClass> loadTemplate(File file) {
        ArrayList<HDLClass> classes = new ArrayList<HDLClass>();
        ProcessingResult result = null;

        try {
            if (file.getName().endsWith(".v")) {
                VerilogProcessor verilogProcessor = new VerilogProcessor();
                result = verilogProcessor.process(file.getAbsolutePath(),
                        false, false);
            } else if (file.getName().endsWith(".vhd")
                    || file.getName().endsWith(".vhdl")) {
                VHDLProcessor vhdlProcessor = new VHDLProcessor();
                result = vhdlProcessor.process(file.getAbsolutePath(), false,
                        false);
            }
            // If the extension matches neither branch, result is still null, so this call throws
            // and the method returns null.
            ArrayList<Header> headers = result.getHeaders();

            for (Header header : headers) {
                HDLClass clazz = new HDLClass();

                clazz.setHdlHeader(header);
                // Several modules in one file get distinct names: modules add and sub in alu.v
                // become add.alu.v and sub.alu.v, while a lone module is named just alu.v.
                if (headers.size() > 1)
                    clazz.setName(header.getModuleName() + "." + file.getName());
                else
                    clazz.setName(file.getName());
                classes.add(clazz);
            }
            return classes;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The header must be set before this call. The object is named after the module with three
     * leading underscores, e.g. ___counter.
     */
    public HDLObject createInstance() {
        HDLObject hdlObject = new HDLObject(this);
        hdlObject.setName("___" + hdlHeader.getModuleName());
        updateObject(hdlObject, false);
        return hdlObject;
    }

    /**
     * Tags are filled before ports, and removeOld is passed on to updatePorts only.
     */
    public void updateObject(UMLObject hdlObject, boolean removeOld) {
        updateTags(hdlObject);
        updatePorts(hdlObject, removeOld);
    }

    /**
     * Turns each header parameter into a tag whose only variant is its default value, or which has
     * no variants when the default is null. A tag already present under that name is left as is,
     * so its current value survives repeated updates. The cast throws for objects that are not
     * HDLObjects.
     */
    private void updateTags(UMLEntity umlObject) {
        HDLObject hdlObject = (HDLObject) umlObject;
        for (Parameter parameter : hdlHeader.getParameters().values()) {
            List<Object> variants = new ArrayList<Object>();
            if (parameter.getValue() != null)
                variants.add(parameter.getValue());
            Tag tag = new Tag(parameter.getName(), parameter.getValue(),
                    variants);
            if (hdlObject.findTag(tag.getName()) == null) {
                hdlObject.addTag(tag);
            }
        }
    }

    /**
     * For each direction, adds a port for every header signal name the object lacks. Existing
     * ports are kept, and none are removed here.
     */
    public void updatePorts(UMLObject umlObject, boolean removeOld) {
        HDLObject hdlObject = (HDLObject) umlObject;
        for (Signal signal : hdlHeader.getInputSignals().values()) {
            if (hdlObject.findInput(signal.getName()) == null) {
                InputPort inputPort = new InputPort();
                inputPort.setName(signal.getName());
                hdlObject.addInput(inputPort);
            }
        }
        for (Signal signal : hdlHeader.getOutputSignals().values()) {
            if (hdlObject.findOutput(signal.getName()) == null) {
                OutputPort outputPort = new OutputPort();
                outputPort.setName(signal.getName());
                hdlObject.addOutput(outputPort);
            }
        }
        for (Signal signal : hdlHeader.getInoutSignals().values()) {
            if (hdlObject.findInOut(signal.getName()) == null) {
                InOutPort inoutPort = new InOutPort();
                inoutPort.setName(signal.getName());
                hdlObject.addInOut(inoutPort);
            }
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Header getHdlHeader() {
        return hdlHeader;
    }

    public void setHdlHeader(Header hdlHeader) {
        this.hdlHeader = hdlHeader;
    }

    /**
     * Returns new HDLClass object 'newHDLClass' only from the 'library' if the
     * specified object 'oldHDLClass' generically matches the 'newHDLClass'
     * object. Otherwise if two modules don't match, return null object.
     * 
     * @param oldHDLClass the class to look up in the library
     * @return the matching library class, or null
     */
    public static HDLClass getNewClass(HDLClass oldHDLClass) {

        // The old class's name is the lookup key, so a file that gains or loses modules changes
        // its names and the lookup returns null.
        HDLClass newHDLClass = library.get(oldHDLClass.getName());
        if (newHDLClass == null) { // base module doesn't exist any more
            return null;
        }

        // check port match
        // -input
        if (oldHDLClass.getHdlHeader().getInputSignals().size() > newHDLClass
                .getHdlHeader().getInputSignals().size())
            return null;
        else {
            // Having more old signals than new ones already proves that a name is missing.
            // Otherwise each old input name must be a key in the new header, and extra new names
            // are allowed: old {clk, rst} matches new {clk, rst, en}.
            for (String signalName : oldHDLClass.getHdlHeader()
                    .getInputSignals().keySet()) {
                if (!newHDLClass.getHdlHeader().getInputSignals()
                        .containsKey(signalName))
                    return null;
            }

        }

        // -output
        if (oldHDLClass.getHdlHeader().getOutputSignals().size() > newHDLClass
                .getHdlHeader().getOutputSignals().size())
            return null;
        else {
            for (String signalName : oldHDLClass.getHdlHeader()
                    .getOutputSignals().keySet()) {
                if (!newHDLClass.getHdlHeader().getOutputSignals()
                        .containsKey(signalName))
                    return null;
            }
        }

        // -inout
        if (oldHDLClass.getHdlHeader().getInoutSignals().size() > newHDLClass
                .getHdlHeader().getInoutSignals().size())
            return null;
        else {
            for (String signalName : oldHDLClass.getHdlHeader()
                    .getInoutSignals().keySet()) {
                if (!newHDLClass.getHdlHeader().getInoutSignals()
                        .containsKey(signalName))
                    return null;
            }
        }

        // check tag match

        if (oldHDLClass.getHdlHeader().getParameters().size() > newHDLClass
                .getHdlHeader().getParameters().size())
            return null;
        else {
            // Parameters, like signals, are matched by name only, and their values are not
            // compared.
            for (Parameter oldTag : oldHDLClass.getHdlHeader().getParameters()
                    .values()) {
                if (!newHDLClass.getHdlHeader().getParameters()
                        .containsKey(oldTag.getName()))
                    return null;
            }
        }

        // Returns the library's own instance, which is shared with every caller.
        return newHDLClass;
    }

}
