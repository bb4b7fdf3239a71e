package com.cyvevik.uml2hdl.ui.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvevik.uml2hdl.UMLHelpHandler;
import com.cyvevik.uml2hdl.model.states.UMLState;
import com.cyvevik.uml2hdl.model.states.UMLStateDiagram;
import com.cyvevik.uml2hdl.pad.UMLGraphLayoutCache;
import com.jgraph.editor.JGraphEditorResources;
import com.l2fprod.common.propertysheet.PropertySheetTable;

import java.lang.reflect.Method;
import java.util.Hashtable;

import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The object properties sheet shows a state's name and writes a name typed into the sheet back
 * to the state.
 */
public class UMLEntityEditorTest {

	@Test
	public void nameTypedInSheetRenamesState() throws Exception {
		JGraphEditorResources.addBundle("com.cyvevik.uml2hdl.resources.strings");
		// The editor registers its panel for help, which needs the help set loaded as at start-up.
		Method initHelp = UMLHelpHandler.class.getDeclaredMethod("initHelp");
		initHelp.setAccessible(true);
		initHelp.invoke(null);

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
				assertEquals("s0", table.getModel().getValueAt(row, 1));

				assertTrue(table.editCellAt(row, 1));
				JTextField field = (JTextField) table.getEditorComponent();
				field.setText("idle");
				field.postActionEvent();

				assertEquals("idle", state.getName());
				assertEquals("idle", UMLState.getLastUsedName());
				// The sheet was rebuilt from the model and shows the new name.
				assertEquals("idle", table.getModel().getValueAt(findRow(table, "name"), 1));
			}
		});
	}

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
