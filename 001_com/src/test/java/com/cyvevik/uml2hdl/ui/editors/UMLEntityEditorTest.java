package com.cyvevik.uml2hdl.ui.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvevik.uml2hdl.UMLHelpHandler;
import com.cyvevik.uml2hdl.model.Alias;
import com.cyvevik.uml2hdl.model.UMLDocument;
import com.cyvevik.uml2hdl.model.objects.ports.OutputPort;
import com.cyvevik.uml2hdl.model.states.UMLState;
import com.cyvevik.uml2hdl.model.states.UMLStateDiagram;
import com.cyvevik.uml2hdl.pad.UMLGraphLayoutCache;
import com.cyvevik.uml2hdl.ui.editors.document.AliasDialog;
import com.cyvevik.uml2hdl.ui.trackers.UMLDocumentSettingsHandler;
import com.jgraph.editor.JGraphEditorResources;
import com.l2fprod.common.propertysheet.PropertySheetTable;

import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

import test.fixtures.DialogFiller;

/**
 * The object properties sheet shows a state's name and writes a name typed into the sheet back
 * to the state.
 */
public class UMLEntityEditorTest {

	@Before
	public void loadStringsAndHelp() throws Exception {
		// The editor and its dialogs read their texts from this bundle.
		JGraphEditorResources.addBundle("com.cyvevik.uml2hdl.resources.strings");
		// The editor registers its panel for help, which needs the help set loaded as at start-up.
		Method initHelp = UMLHelpHandler.class.getDeclaredMethod("initHelp");
		// initHelp is not public, so it is reached through reflection; invoke(null) works because
		// it is static.
		initHelp.setAccessible(true);
		initHelp.invoke(null);
	}

	@Test
	public void nameTypedInSheetRenamesState() throws Exception {
		// The editor is built, filled and edited on the event thread. An assertion error thrown
		// inside comes back from invokeAndWait wrapped in an InvocationTargetException, so the
		// test still fails.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				UMLStateDiagram diagram = new UMLStateDiagram("states", new UMLGraphLayoutCache(), new Hashtable());
				// The diagram is not shown in a graph here, so the state's view needs no refresh.
				UMLState state = new UMLState() {
					public void refresh() {
					}

					public void resizeToPreferredSize() {
					}
				};
				state.setParentUMLStateDiagram(diagram);
				state.setName("s0");

				UMLEntityEditor editor = new UMLEntityEditor();
				new JTabbedPane().addTab("object", editor.getPanel());
				editor.setUMLEntity(state);

				PropertySheetTable table = editor.propertySheet.getTable();
				int row = findRow(table, "name");
				// Column 1 holds the property's value; findRow picks the row by property name.
				assertEquals("s0", table.getModel().getValueAt(row, 1));

				// editCellAt returns true only if the cell's editor was started. For this String
				// property that editor is a JTextField.
				assertTrue(table.editCellAt(row, 1));
				JTextField field = (JTextField) table.getEditorComponent();
				field.setText("idle");
				// Posting the action event commits the text as Enter would; nothing reaches the
				// state before this.
				field.postActionEvent();

				assertEquals("idle", state.getName());
				assertEquals("idle", UMLState.getLastUsedName());
				// The sheet was rebuilt from the model and shows the new name.
				assertEquals("idle", table.getModel().getValueAt(findRow(table, "name"), 1));
			}
		});
	}

	/**
	 * Editing an alias and confirming it with its own name unchanged keeps it, while a name
	 * taken by another alias is still rejected as a duplicate.
	 */
	@Test
	public void aliasKeptUnderItsOwnNameButNotUnderAnother() throws Exception {
		final UMLDocument document = new UMLDocument(UMLDocumentSettingsHandler.getLastSettings(), "Doc");
		final OutputPort q = new OutputPort();
		q.setName("q");
		document.addAlias(new Alias("qa", q));
		OutputPort r = new OutputPort();
		r.setName("r");
		document.addAlias(new Alias("ra", r));
		// The anonymous Runnable can only write to captured final variables. The array is filled
		// on the event thread and read after invokeAndWait returns.
		final int[] results = new int[2];

		// A name taken by another alias is rejected; then the own name, left unchanged, is kept.
		// On the own name no error should follow, so the last answer is left for a plain message.
		final List<String> shown = DialogFiller.answer(new String[] { "OK", "ra" }, new String[] { "OK" },
				new String[] { "OK" }, new String[] { "OK" });
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				results[0] = new AliasDialog(BaseEditor.Type.EDIT, q, document).getModalResult();
				results[1] = new AliasDialog(BaseEditor.Type.EDIT, q, document).getModalResult();
				// Three entries mean no dialog followed the own name. An extra error dialog would
				// make four entries, this message would not be added, and the check on
				// shown.get(3) fails.
				if (shown.size() == 3) {
					JOptionPane.showMessageDialog(null, "no error");
				}
			}
		});

		assertEquals(64, results[0]);
		assertTrue(shown.get(1), shown.get(1).contains("Alias with name 'ra' already exists"));
		assertEquals(0, results[1]);
		assertEquals("qa", q.getAlias().getName());
		assertTrue(shown.get(3), shown.get(3).contains("no error"));
	}

	/**
	 * Returns the first row whose property has this name and skips rows with no property. An
	 * unknown name fails the test instead of returning -1.
	 */
	private static int findRow(PropertySheetTable table, String propertyName) {
		for (int row = 0; row < table.getRowCount(); row++) {
			if (table.getSheetModel().getPropertyAt(row) != null
					&& propertyName.equals(table.getSheetModel().getPropertyAt(row).getName())) {
				return row;
			}
		}
		throw new AssertionError("no row " + propertyName);
	}
}
