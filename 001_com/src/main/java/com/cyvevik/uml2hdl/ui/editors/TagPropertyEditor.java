/*
 * Edits a Tag's value through a combo box. setValue fills the box with the tag's display variants
 * and, for HDLObject or DocumentObject parents, the document's constants. It puts an "Add
 * Constant" entry first when the default constant is among them. Choosing an item or pressing
 * Enter runs updateTagValue, which either opens a constant dialog or passes the choice to
 * tryChangingTagValue. That method sets the value, then checks whether the ports an exact
 * UMLObject would lose are still used in expressions. If their links can't all be removed it
 * restores the old value; otherwise it removes the links, updates the ports and resizes the entity
 * and its parents.
 */
package com.cyvevik.uml2hdl.ui.editors;

import com.cyvevik.uml2hdl.FileType;
import com.cyvevik.uml2hdl.UMLEditor;
import com.cyvevik.uml2hdl.model.Constant;
import com.cyvevik.uml2hdl.model.IUMLEntity;
import com.cyvevik.uml2hdl.model.UMLDocument;
import com.cyvevik.uml2hdl.model.UMLEntityRemoveHelper;
import com.cyvevik.uml2hdl.model.objects.DocumentObject;
import com.cyvevik.uml2hdl.model.objects.HDLObject;
import com.cyvevik.uml2hdl.model.objects.Tag;
import com.cyvevik.uml2hdl.model.objects.UMLClass;
import com.cyvevik.uml2hdl.model.objects.UMLObject;
import com.cyvevik.uml2hdl.model.objects.ports.AbstractPort;
import com.cyvevik.uml2hdl.pad.UMLGraphLayoutCache;
import com.cyvevik.uml2hdl.ui.editors.document.ConstantDialog;
import com.cyvevik.uml2hdl.ui.renderers.ConstantRenderer;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;

public class TagPropertyEditor extends BaseEditor {

    /**
     * Null until setValue receives a Tag; updateTagValue does nothing while it is null.
     */
    protected Tag currentTag;

    protected JComboBox comboTagValue = new JComboBox();

    public TagPropertyEditor() {
        currentTag = null;
        final ActionListener listener = new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (e.getSource().equals(comboTagValue)) {
                    updateTagValue();
                }
            }
        };

        comboTagValue.addActionListener(listener);
        comboTagValue.setBackground(Color.white);
        comboTagValue.setRenderer(new ConstantRenderer());
        // The combo box becomes the component held in the inherited editor field.
        editor = comboTagValue;

        // If Enter arrives after the action listener has already applied the same choice,
        // updateTagValue returns early because the selection equals the tag's value.
        comboTagValue.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    updateTagValue();
                }
            }
        });
    }

    public Object getValue() {
        return currentTag;
    }

    public void setValue(Object value) {
        if (value instanceof Tag) {
            currentTag = (Tag) value;
            // Parents other than HDLObject and DocumentObject contribute no constants, so only the
            // tag's variants are offered.
            ArrayList availableValues = currentTag.getVariantsToDisplay();
            if (currentTag.getParentUMLEntity() instanceof HDLObject) {
                HDLObject parentObject = (HDLObject) currentTag.getParentUMLEntity();
                availableValues.addAll(parentObject
                    .getParentUMLObjectDiagram()
                    .getDocument()
                    .getConstants()
                    .values());
            } else if (currentTag.getParentUMLEntity() instanceof DocumentObject) {
                DocumentObject parentObject = (DocumentObject) currentTag.getParentUMLEntity();
                availableValues.addAll(parentObject
                    .getParentUMLObjectDiagram()
                    .getDocument()
                    .getConstants()
                    .values());
            }

            // True when any Constant in the list has the same name as
            // UMLDocument.DEFAULT_CONSTANT.
            boolean allowAddNew = false;
            for (Object availableValue : availableValues) {
                if (availableValue instanceof Constant) {
                    Constant constant = (Constant) availableValue;
                    if (UMLDocument.DEFAULT_CONSTANT.getName().equals(constant.getName())) {
                        allowAddNew = true;
                    }
                }
            }

            if (allowAddNew) {
                // Inserted at index 0; for example [A, B, DEFAULT] becomes ["Add Constant", A, B,
                // DEFAULT].
                availableValues.add(0, "Add Constant");
            }

            // A new model is built on every call, so the list reflects the constants at that
            // moment.
            comboTagValue.setModel(new DefaultComboBoxModel(availableValues.toArray()));
            comboTagValue.setSelectedItem(currentTag.getValue());
            super.setValue(value);
        } else {
            super.setValue(value);
        }
    }

    /**
     * Applies the value selected in the combo box to the current tag.
     */
    private void updateTagValue() {
        if (currentTag == null) {
            return;
        }

        Object selectedTagValue = comboTagValue.getSelectedItem();
        Object oldTagValue = currentTag.getValue();

        // Reselecting the current value changes nothing.
        if (selectedTagValue.equals(oldTagValue)) {
            return;
        }

        /**
         * Check if to open the ConstantDialog
         */
        if ("Add Constant".equals(selectedTagValue)) {
            Constant constant = new Constant();
            // The dialog's result is read right after it is constructed; on OK the filled-in
            // constant becomes the new value.
            ConstantDialog constantDialog = new ConstantDialog(BaseEditor.Type.ADD, constant,
                currentTag.getParentUMLObject().getParentUMLObjectDiagram().getDocument());
            if (constantDialog.getModalResult() == JOptionPane.OK_OPTION) {
                tryChangingTagValue(constant);
            } else {
                // On cancel, setValue rebuilds the combo box and reselects the old value, so "Add
                // Constant" no longer shows as the selection.
                currentTag.setValue(oldTagValue);
                setValue(currentTag);
            }
        } else
            // String, constant and file type values are applied directly
            if (selectedTagValue instanceof String || selectedTagValue instanceof Constant
                || selectedTagValue instanceof FileType) {
                tryChangingTagValue(selectedTagValue);

            }
    }

    /**
     * Sets the new tag value and checks whether the ports of the current object can be updated.
     * If not, the old tag value is restored.
     *
     * @param newTagValue the value to set on the current tag
     */
    protected void tryChangingTagValue(final Object newTagValue) {
        final Object oldTagValue = currentTag.getValue();
        // The new value is set before the port check, so the check below runs with it already on
        // the tag.
        currentTag.setValue(newTagValue);
        setValue(currentTag);
        boolean canChange = true;

        // A tag without a parent entity keeps the new value and only triggers a property refresh.
        if (currentTag.getParentUMLEntity() == null) {
            UMLEditor.propertyChanged();
            return;
        }

        UMLObject umlObject = null;
        umlObject = currentTag.getParentUMLObject();

        /** if its an own object, check if the removed (and updated) ports can be removed
         * from the attributes expressions. Otherwise don't let the user change the tag
         */
        if (umlObject.getClass() == UMLObject.class) {

            // One set is passed to every check and removal for all removed ports.
            Set<IUMLEntity> links = new HashSet<IUMLEntity>();
            ArrayList<AbstractPort> removedPorts = UMLClass.getRemovedPortsAfterUpdate(umlObject);
            UMLDocument document = umlObject.getParentUMLObjectDiagram().getDocument();

            for (AbstractPort port : removedPorts) {
                if (document.isPortUsedInExpressions(port, links)) {
                    // Links are removed only when the links of every removed port can be;
                    // otherwise the old tag value is restored and no links are removed.
                    if (!UMLEntityRemoveHelper.canRemoveLinksToEntity(port, links)) {
                        canChange = false;
                        currentTag.setValue(oldTagValue);
                        setValue(currentTag);
                        break;
                    }
                }
            }

            // Reached with canChange still true only when the first pass found removable links for
            // every port used in expressions.
            if (canChange) {
                for (AbstractPort port : removedPorts) {
                    if (document.isPortUsedInExpressions(port, links)) {
                        UMLEntityRemoveHelper.removeLinksToEntity(port, links);
                    }
                }
            }

        }
        // Runs whether the change was kept or reverted.
        UMLEditor.propertyChanged();
        if (canChange) {
            if (umlObject.getClass() == UMLObject.class) {
                // Ports are rebuilt only after a kept change on an exact UMLObject.
                umlObject.getClazz().updatePorts(umlObject, true);
            }
            currentTag.getParentUMLEntity().resizeToPreferredSize();
            // The entity is resized first, then the sizes of its parents are updated.
            UMLGraphLayoutCache.updateParentsSizeOfUMLEntity(currentTag.getParentUMLEntity());
        }
    }

}
