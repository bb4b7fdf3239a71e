/*
 * Base for property editors: a UMLDialogs instance shared by all subclasses, plus an ADD/EDIT type
 * enum.
 */
package com.cyvevik.uml2hdl.ui.editors;

import com.l2fprod.common.beans.editor.AbstractPropertyEditor;
import com.cyvevik.uml2hdl.ui.dialog.UMLDialogs;

public class BaseEditor extends AbstractPropertyEditor {

    protected static UMLDialogs dialogs = UMLDialogs.getInstance();

        public enum Type {

        ADD,
        EDIT
    }
    
}
