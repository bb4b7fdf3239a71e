/*
 * Shared constants for the model: default names and labels, shape layout sizes, file extensions
 * and data folders. Values read through JGraphEditorResources.getString are resolved once, when
 * the interface is first initialized, so they follow the resources loaded at that moment.
 */
package com.cyvevik.uml2hdl.model;

import com.jgraph.editor.JGraphEditorResources;

public interface IConstants
{

    public final static String EMPTY_STRING = "";
    public final static String BLANK = " ";
    public final static String ATTR_TOKEN = "token";
    /**
     * UML_STATE_NAME and VERTEX_STATE_NAME read the same resource key, as do the two super state
     * names, so each pair holds equal text.
     */
    public final static String UML_STATE_NAME = JGraphEditorResources.getString("uml2hdl.defaultNames.State");
    public final static String UML_SUPER_STATE_NAME = JGraphEditorResources.getString("uml2hdl.defaultNames.SuperState");

    public final static int LIB_ENTRY_WIDTH = 110;
    public final static int LIB_DEF_ENTRY_HEIGHT = 25;
    public final static int INSET = 20;
    public final static int STATE_WIDTH = 80;
    public final static int STATE_HEIGHT = 100;
    public final static int SHAPE_ARC = 40;
    
    public static final String INPUT_PORT = JGraphEditorResources.getString("uml2hdl.defaultNames.InputPort");
    public final static String VHDL_EXT1 = ".vhd"; //vhdl file extension
    public final static String VHDL_EXT2 = ".vhdl";
    public final static String VERILOG_EXT = ".v"; //verilog file extension
    public final static String TEMPLATES_FOLDER = "data/templates";
    public final static String HDL_FOLDER = "data/HDLlib";
    public final static String DEFAULT_OUTPUT_DIRECTORY = "data/output";
    /**
     * Same folder as TEMPLATES_FOLDER; unlike DEFAULT_IMPORT_DIRECTORY below, these paths carry no
     * trailing slash, so callers joining file names must add a separator.
     */
    public final static String DEFAULT_LIBRARY_DIRECTORY = "data/templates";
    public final static String DEFAULT_IMPORT_DIRECTORY = "data/import/";
    public final static String DOCUMENT_FOLDER = "Documentlib";
    public final static String DOCUMENT_EXT = ".uml2hdl"; //UML Document file extension
    public final static String COMPRESSED_DOCUMENT_EXT = ".u2h";
    public final static String CAN_BE_SET_TO_A_CONSTANT = "UNASSIGNED";
    /**
     * Alias.setAliasable ignores new targets while an alias carries this name.
     */
    public final static String DEFAULT_ALIAS_NAME = JGraphEditorResources.getString("uml2hdl.defaultNames.alias");
    public final static String VERTEX_SUPER_STATE_NAME = JGraphEditorResources.getString("uml2hdl.defaultNames.SuperState");
    public final static String VERTEX_STATE_NAME = JGraphEditorResources.getString("uml2hdl.defaultNames.State");
    public final static String TRANSITION_BUTTON_NAME = JGraphEditorResources.getString("uml2hdl.defaultNames.Transition");
    public final static String NEW_ENTITY_NAME_PREFIX = "___";
    public final static Integer DEFAULT_CONSTANT_VALUE = 2;
    public final static String LOCAL_PREFIX = "_local";
    public final static String UNUSED = JGraphEditorResources.getString("uml2hdl.generalWords.UnUsed");
    /**
     * Unlike the resource-backed labels here, ADD_CONSTANT is fixed text and is not read from the
     * resources.
     */
    public static final String ADD_CONSTANT = "Add Constant";
    public static final String HDL_INSTANTIATION_SUFFIX = "_inst";

    public static final String EXPRESSION_NAME = JGraphEditorResources.getString("uml2hdl.generalWords.Expression");
}
