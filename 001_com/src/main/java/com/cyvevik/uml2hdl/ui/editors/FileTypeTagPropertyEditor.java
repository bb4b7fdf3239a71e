/*
 * Extends tag editing for file-type tags: the base class applies the new value first. After that,
 * a FileType value triggers the document conversion handler with the tag's document and its old
 * and new values.
 */
package com.cyvevik.uml2hdl.ui.editors;

import com.cyvevik.uml2hdl.FileType;
import com.cyvevik.uml2hdl.model.UMLDocument;
import com.cyvevik.uml2hdl.ui.helpers.FileTypeConversionHandler;

public class FileTypeTagPropertyEditor extends  TagPropertyEditor {

    public void tryChangingTagValue(Object newValue) {
        // Captured before super runs, since the base call may replace the tag's value.
        Object oldValue = currentTag.getValue();
        super.tryChangingTagValue(newValue);

        if (newValue instanceof FileType) {
            UMLDocument tagDoc = currentTag.getDocument();
            FileTypeConversionHandler.documentTypeChanged(tagDoc, oldValue, newValue);
        }

    }    

}
