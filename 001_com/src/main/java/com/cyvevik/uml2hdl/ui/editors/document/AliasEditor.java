/*
 * A BaseEditor that shows an Alias value as a white panel with edit ("...") and delete ("x")
 * buttons on its east side. One listener dispatches on the event source: delete asks for
 * confirmation and removes the alias, and edit opens an AliasDialog in EDIT mode. setValue must
 * supply an Alias, and setDocument must be called before editing, since the dialog checks
 * duplicate names against that document.
 */
package com.cyvevik.uml2hdl.ui.editors.document;

import com.cyvevik.uml2hdl.UMLEditor;
import com.cyvevik.uml2hdl.model.Alias;
import com.cyvevik.uml2hdl.model.UMLDocument;
import com.cyvevik.uml2hdl.pad.UMLGraphLayoutCache;
import com.cyvevik.uml2hdl.ui.editors.BaseEditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class AliasEditor extends BaseEditor {
	protected Alias currentAlias;
	protected JButton btnDelete = new JButton("x");
	protected JButton btnEdit = new JButton("...");
	protected UMLDocument document;

	public AliasEditor() {
		super();
		ActionListener listener = new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				// Both buttons share this listener, so the source decides the action.
				if (e.getSource().equals(btnDelete)) {
					showRemoveConfirm();
				} else if (e.getSource().equals(btnEdit)) {
					showEditDialog();
				}
			}
		};
		btnDelete.setMargin(new Insets(0, 0, 0, 0));
		btnDelete.addActionListener(listener);
		btnEdit.setMargin(new Insets(0, 0, 0, 0));
		btnEdit.addActionListener(listener);
		JPanel pnlEditor = new JPanel(new BorderLayout());
		pnlEditor.setBackground(Color.white);
		JPanel buttonLayout = new JPanel(new GridLayout());
		((GridLayout) buttonLayout.getLayout()).setHgap(0);
		((GridLayout) buttonLayout.getLayout()).setVgap(0);
		buttonLayout.add(btnEdit);
		buttonLayout.add(btnDelete);
		pnlEditor.add(buttonLayout, BorderLayout.EAST);
		// The panel becomes the component BaseEditor shows.
		editor = pnlEditor;
		currentAlias = null;
	}

	protected void showRemoveConfirm() {
		if (JOptionPane.showConfirmDialog(null, "Are you sure you want to remove this Alias?", "Remove Alias",
									JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
			// This requires currentAlias to be non-null, as set through setValue.
			currentAlias.remove();
			UMLEditor.propertyChanged();
		}
	}

	protected void showEditDialog() {
		AliasDialog aliasDialog = new AliasDialog(BaseEditor.Type.EDIT, currentAlias.getAliasable(), document);
		// The modal dialog has already closed when its constructor returns, so the result is read
		// afterwards.
		if (aliasDialog.getModalResult() == 0) {
			// A successful edit replaces the old Alias with a new object, so the reference is
			// refetched.
			currentAlias = aliasDialog.currentAliasable.getAlias();
			UMLEditor.propertyChanged();

			// The owning entity is refreshed and its parents resized so that the changed alias
			// text fits.
			aliasDialog.currentAliasable.getParentUMLEntity().refresh();
			UMLGraphLayoutCache.updateParentsSizeOfUMLEntity(aliasDialog.currentAliasable.getParentUMLEntity());
		}
	}

	@Override
	public void setValue(Object value) {
		currentAlias = (Alias) value;
	}

	@Override
	public Object getValue() {
		return currentAlias;
	}

	public UMLDocument getDocument() {
		return document;
	}

	public void setDocument(UMLDocument document) {
		this.document = document;
	}

}
