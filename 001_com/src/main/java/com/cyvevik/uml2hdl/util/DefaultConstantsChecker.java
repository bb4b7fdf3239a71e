package com.cyvevik.uml2hdl.util;

import com.cyvevik.uml2hdl.FileType;
import com.cyvevik.uml2hdl.model.UMLDiagram;

import java.util.regex.Pattern;

/**
 * Tells whether an expression text is one of the default literals the editor fills in for an
 * unassigned value: "don't care" (X) in object diagrams and zero in state diagrams, scalar or
 * vector, in VHDL or Verilog. Whitespace and case are ignored and the whole text must match.
 */
public class DefaultConstantsChecker {

    /**
     * The patterns hold only lowercase, space-free text, because normalize is applied to the input
     * first.
     */
    private static final Pattern OBJECT_VHDL = Pattern.compile("'x'|\\(others=>'x'\\)");

    /**
     * Width digits are optional, and only the binary base matches: "'bx" and "8'bx" match, "8'hx"
     * does not.
     */
    private static final Pattern OBJECT_VERILOG = Pattern.compile("[0-9]*'bx");

    private static final Pattern STATE_VHDL = Pattern.compile("'0'|\\(others=>'0'\\)");

    private static final Pattern STATE_VERILOG = Pattern.compile("[0-9]*'b0");

    private DefaultConstantsChecker() {
    }

    /**
     * @return true if the text is a default literal of the given language for the given kind of
     *         diagram
     */
    public static boolean isDefault(String expression, FileType fileType, UMLDiagram.DiagramType diagramType) {
        // Null arguments give false rather than an exception.
        if (expression == null || fileType == null || diagramType == null) {
            return false;
        }
        // matches() needs the whole text, so a default literal followed by more text is not a
        // default.
        return getPattern(fileType, diagramType).matcher(normalize(expression)).matches();
    }

    /**
     * @return true if the text is a default literal, in either language, for the given kind of
     *         diagram
     */
    public static boolean isDefault(String expression, UMLDiagram.DiagramType diagramType) {
        return isDefault(expression, FileType.VHDL, diagramType)
                || isDefault(expression, FileType.Verilog, diagramType);
    }

    private static Pattern getPattern(FileType fileType, UMLDiagram.DiagramType diagramType) {
        if (diagramType == UMLDiagram.DiagramType.STATE) {
            return fileType == FileType.VHDL ? STATE_VHDL : STATE_VERILOG;
        }
        // Every diagram type other than STATE takes the object patterns.
        return fileType == FileType.VHDL ? OBJECT_VHDL : OBJECT_VERILOG;
    }

    /**
     * Drops all whitespace and lowers the case, e.g. " ( OTHERS => 'X' ) " gives "(others=>'x')".
     */
    private static String normalize(String expression) {
        return expression.replaceAll("\\s+", "").toLowerCase();
    }
}
