package com.cyvevik.uml2hdl.ui.editors;

import com.cyvevik.uml2hdl.FileType;
import com.cyvevik.uml2hdl.model.UMLDocument;
import com.cyvevik.uml2hdl.ui.helpers.FileTypeConversionHandler;

public class FileTypeTagPropertyEditor extends  TagPropertyEditor {

    public void tryChangingTagValue(Object newValue) {
        // The superclass runs first, so the tag's value read below may already reflect newValue.
        super.tryChangingTagValue(newValue);

        if (newValue instanceof FileType) {
            Object oldValue = currentTag.getValue();
            UMLDocument tagDoc = (UMLDocument) currentTag.getDocument();
            // Only FileType values trigger document conversion, and other tag values stop after
            // the superclass update.
            FileTypeConversionHandler.documentTypeChanged(tagDoc, oldValue, newValue);
        }

    }    

}
