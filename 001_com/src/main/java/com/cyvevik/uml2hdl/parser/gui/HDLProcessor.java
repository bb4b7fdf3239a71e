/*
 * Parses HDL or template input with the processor matching the chosen file type and keeps the
 * highlight engine and parse errors it returns. Callers run process first, then read the engine or
 * errors; each call replaces the stored results, and before any call the engine is null and the
 * error list is empty.
 */
package com.cyvevik.uml2hdl.parser.gui;

import antlr.RecognitionException;

import com.cyvevik.uml2hdl.parser.base.HighlightEngine;
import com.cyvevik.uml2hdl.parser.base.ProcessingResult;
import com.cyvevik.uml2hdl.parser.base.TokenManager;
import com.cyvevik.uml2hdl.parser.velocity.VelocityProcessor;
import com.cyvevik.uml2hdl.parser.verilog.VerilogProcessor;
import com.cyvevik.uml2hdl.parser.vhdl.VHDLProcessor;

import java.util.ArrayList;
import java.util.List;

public class HDLProcessor {
    private ArrayList<RecognitionException> outErrors = new ArrayList();
    private HighlightEngine highlightEngine;
    
    private ProcessingResult processingResult;

    public void process(String input, boolean textOrFile, TokenManager.ParserFileType fileType) throws Exception {
        // A file type not matched by any case leaves the previous results in place; a null type
        // throws NullPointerException from the enum switch.
        switch(fileType) {
            case Verilog:
                VerilogProcessor verilogProcessor = new VerilogProcessor();
                processingResult = verilogProcessor.process(input, textOrFile, false);
                highlightEngine = processingResult.getHighlightEngine();
                outErrors = processingResult.getParsingErrors();
                break;
            case VHDL:
                VHDLProcessor vhdlProcessor = new VHDLProcessor();
                processingResult = vhdlProcessor.process(input, textOrFile, false);
                highlightEngine = processingResult.getHighlightEngine();
                outErrors = processingResult.getParsingErrors();
                break;
			case VELOCITY:
				VelocityProcessor velocityProcessor = new VelocityProcessor();
				processingResult = velocityProcessor.process(input, textOrFile, false);
				highlightEngine = processingResult.getHighlightEngine();
				outErrors = processingResult.getParsingErrors();
				break;
        }
    }
    
    public HighlightEngine getHighlightEngine() {
        return highlightEngine;
    }
    
    /**
     * Returns the stored list itself, so changes a caller makes to it show up in later calls.
     */
    public List<RecognitionException> getOutErrors() {
        return outErrors;
    }
    
    /**
     * Builds a new list of each error's toString text in the same order; it is empty when there
     * were no errors.
     */
    public List<String> getErrors() {
        List<String> errors = new ArrayList();

        List<RecognitionException> outErrors = getOutErrors();
        if (outErrors.size() > 0) {
            for (int i = 0; i < outErrors.size(); i++) {
                errors.add(outErrors.get(i).toString());
            }
        }

        return errors;
    }
}
