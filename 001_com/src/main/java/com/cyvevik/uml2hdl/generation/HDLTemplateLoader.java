package com.cyvevik.uml2hdl.generation;

import com.cyvevik.uml2hdl.model.UMLDocument;
import com.cyvevik.uml2hdl.model.objects.Tag;
import com.cyvevik.uml2hdl.model.objects.UMLClass;
import com.cyvevik.uml2hdl.model.objects.UMLClassIOCondition;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * This class loads and parses an HDL Template to create a UMLClass description
 * of the HDL Component.
 */
public class HDLTemplateLoader {

    /**
     * The target UMLClass object
     */
    UMLClass target = new UMLClass();

    /**
     * Is used to parse and add an attribute name, value and set of variants
     *
     * @param line comment in the format //attribute <name> <value> <variants>
     *             the value and the variants are separated by spaces
     */
    private void addAttribute(String line) {
        // With fewer than three tokens the tag is still added, with an empty name and value.
        String tagName = "";
        String tagValue = "";
        ArrayList variants = new ArrayList();
        String[] tkns = line.split(" ");
        if (tkns.length >= 3) {
            tagName = tkns[1];
            tagValue = tkns[2];
            // The variants start at index 2, so the value itself is always the first variant.
            for (int i = 2; i < tkns.length; i++) {
                variants.add(tkns[i]);
            }
        }
        Tag tag = new Tag(tagName, tagValue, variants);
        target.getTags().add(tag);
    }

    /**
     * Is used to parse and add a parameter name, value and set of variants
     *
     * @param line parameter declaration; the tokens after the one holding ';'
     *             are the variants, the first of which is the value
     */
    private void addParameter(String line) {
        String constName = "";
        String value = "";
        ArrayList variants = new ArrayList();
        // '=' is padded with spaces so "a=5" splits into separate tokens.
        line = line.replace("=", " = ");
        line = line.replace("//", "");
        String[] tkns = line.split(" ");
        Boolean inVariants = false;
        for (int i = 0; i < tkns.length; i++) {
            // Token 1 is taken as the name, which assumes "parameter <name> ..." with single
            // spaces.
            if (i == 1) {
                constName = tkns[i];
            }
            if (inVariants) {
                variants.add(tkns[i]);
            }
            // Every token after the first one holding ';' becomes a variant, so a trailing "//a b
            // c" gives the value "a" and variants [a, b, c].
            if (tkns[i].contains(";")) {
                inVariants = true;
            }
        }
        if (variants.size() > 0) {
            value = (String) variants.get(0);
        }
        Tag tag;
        // A template value of UNASSIGNED is stored as the document's default constant, but the
        // variants keep the literal text.
        if ("UNASSIGNED".equals(value)) {
            tag = new Tag(constName, UMLDocument.DEFAULT_CONSTANT, variants);
        } else {
            tag = new Tag(constName, value, variants);
        }

        target.getTags().add(tag);
    }

    /**
     * Is used to parse and add a metadata name, value 
     *
     * @param line comment in the format //metadata <name> <value>
     */
    private void addMetadata(String line) {
        String metaDataName = "";
        String metaDataValue = "";
        String[] tkns = line.split(" ");
        if (tkns.length > 2) {
            metaDataName = tkns[1];
            for (int i = 2; i < tkns.length; i++) {
                // The value tokens are joined without spaces, so "//metadata x a b" stores "ab".
                metaDataValue += tkns[i];
            }
        }

        // A short line puts an empty key in the map, and a repeated name overwrites the earlier
        // value.
        target.getMetadata().put(metaDataName, metaDataValue);
    }

    /**
     * Is used to parse the range in an expression such as wire [31:0] abc
     * this starts with the open square bracket and ends with a close square bracket
     *
     * @param line
     * @return the range
     */
    private String getRange(String line) {
        String idx = "";
        int start = line.indexOf("[");
        int end = line.indexOf("]");
        // With no bracket pair the result is "[]".
        if (end > start && start > -1) {
            idx = line.substring(start + 1, end);
        }
        idx = idx.replace(" ", "");
        // The "-1:0" suffix is dropped, so "[WIDTH-1:0]" becomes "[WIDTH]".
        idx = idx.replace("-1:0", "");
        idx = "[" + idx + "]";
        return idx;
    }

    /**
     * Is used to parse an input or output declaration.
     *
     * @param line declaration in the format
     *             /input or output/ /type/ [range] /name/ [range] // /tag/ /operand/ /value/ [ /and/ /tag2/ /operand2/ /value2/ ]
     *             where the comment with the conditions is optional
     */
    private void addInOut(String line) {
        String name = "";
        String operand = "*";
        String tag = "";
        String value = "";
        ArrayList<String> ranges = new ArrayList<String>();
        int conditionPos = 2;
        // Semicolons are removed before the split on "//", so they never reach the condition
        // tokens.
        line = line.replace(";", "");
        String[] ta = line.split("//");
        String[] tkns = null;
        String[] conditions = null;
        int numConditions = 0;
        if (ta.length > 1) {
            line = ta[0].trim();
            conditions = ta[1].trim().split(" ");
            numConditions = conditions.length;
        }

        tkns = line.split(" ");
        String type = tkns[0];    // "input" or "output"
              
        if (tkns.length > 1) {
            name = tkns[tkns.length - 1];
        }

        // split on the square brackets to find the ranges
        String[] rngTkns = line.split("\\[|\\]");
        // "input wire [7:0] a" splits into ["input wire ", "7:0", " a"], three parts, so the name
        // is the first token after ']'.
        if (rngTkns.length >= 3) {
            // pack range correctly   
            String range1 = rngTkns[1].replace(" ", "");
                range1 = range1.replace("-1:0", "");
                ranges.add("[" + range1 + "]");
            if (rngTkns.length > 3) {
                String range2 = rngTkns[3].replace(" ", "");
                range2 = range2.replace("-1:0", "");
                ranges.add("[" + range2 + "]");
                // we have two ranges
                name = rngTkns[2].trim();
                tkns = rngTkns[3].trim().split(" ");
            } else {
                tkns = rngTkns[2].trim().split(" ");
                name = tkns[0];
            }
        }
        // parse for conditions
        if (numConditions >= 3) {
            conditionPos = 0;
            // get the tag field
            tag = conditions[conditionPos++];
            // make operands
            operand = conditions[conditionPos++];
            // Operators are reduced to one character: "==" becomes "=", "!=" becomes "!" and "2**"
            // becomes "^".
            operand = operand.equals("==") ? "=" : operand;
            operand = operand.equals("!=") ? "!" : operand;
            operand = operand.equals("2**") ? "^" : operand;
            // get the value
            value = conditions[conditionPos++];
        }
        // skip the "and"
        conditionPos++;
        // The second condition
        String operand2 = "", value2 = "", tag2 = "";
        // Six tokens means "tag op value and tag2 op2 value2", and the fourth token is never
        // checked.
        if (numConditions >= 6) {
            // get the tag field
            tag2 = conditions[conditionPos++];
            // make operands
            operand2 = conditions[conditionPos++];
            operand2 = operand2.equals("==") ? "=" : operand2;
            operand2 = operand2.equals("!=") ? "!" : operand2;
            operand2 = operand2.equals("2**") ? "^" : operand2;
            // get the second value
            value2 = conditions[conditionPos];
        }

        UMLClassIOCondition condition = new UMLClassIOCondition(name);
        condition.setRanges(ranges);
        condition.setOperand(operand);
        condition.setTag(tag);
        condition.setValue(value);
        condition.setOperand2(operand2);
        condition.setTag2(tag2);
        condition.setValue2(value2);

        // add the conditional input or output
        if (type.equals("input")) {
            // The map is keyed by name, so a repeated port name replaces the earlier entry.
            target.getInputs().put(condition.getName(), condition);
        } else {
            target.getOutputs().put(condition.getName(), condition);
        }
    }

    /**
     * Loads a verilog or VHDL template to determine its parameters
     * and IO. This uses some very basic parsing of the declarations and comments.
     */
    public UMLClass loadTemplate(File file) {
        String name = "";
        String verilogBody = "";
        String vhdlBody = "";
        // The flags form a small state machine: Verilog until "endModule", then VHDL only inside
        // architecture ... end architecture.
        Boolean inVerilog = true;
        Boolean inVHDL = false;
        Boolean inSystemParams = true;  // will allow parameter declarations
        target = new UMLClass();
        // The full raw text is kept for tokenizing, starting with a leading ';'.
        String templateStr = ";";

        try {
            BufferedReader input = new BufferedReader(new FileReader(file));
            try {
                String line = null;
                while ((line = input.readLine()) != null) {
                    templateStr += line + "\n";
                    // Runs of whitespace are collapsed so the single-space splits in the helpers
                    // work.
                    line = line.replaceAll("\\s+", " ");
                    line = line.trim();
                    if (line.startsWith("module") && inVerilog == true) {
                        line = line.replace("(", " (");
                        String[] tkns = line.split(" ");
                        if (tkns.length >= 2) {
                            name = tkns[1];
                            target.setName(tkns[1]);
                        }
                    } else if (line.startsWith("parameter") && inVerilog == true && inSystemParams == true) {
                        addParameter(line);
                    } else if (line.startsWith("//attribute")) {
                        addAttribute(line);
                    } else if (line.startsWith("//metadata")) {
                        addMetadata(line);
                    } // this is an input or output
                    else if (line.startsWith("input") || (line.startsWith("output") && inVerilog == true)) {
                        addInOut(line);
                        // Once the first port is seen, later parameter lines are no longer read as
                        // system parameters.
                        inSystemParams = false; // no more system parameters once IO starts
                    } else if (line.startsWith("architecture") && inVerilog == false) {
                        inVHDL = true;
                    } else if (line.startsWith("end architecture") && inVHDL == true) {
                        inVHDL = false;
                    } else if (line.startsWith("endModule") && inVerilog == true) {
                        inVerilog = false;
                    } // this is the body of the Verilog section
                    else if (inVerilog == true) {
                        verilogBody += line + "\n";
                    } // this is the body of the VHDL section
                    else if (inVHDL == true) {
                        vhdlBody += line + "\n";
                    }
                }
            } finally {
                input.close();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            // A read failure returns null, not a partial class.
            return null;
        }

        HDLTokenizer tokenizer = new HDLTokenizer();
        // The tokens come from the unmodified file text, not from the trimmed lines.
        target.setTokens(tokenizer.tokenize(templateStr));

        return target;
    }
}
