/*
 * Gatekeeps changes to a JGraph model of UML cells and keeps the document tree, entity names and
 * entity sizes in step with them. Inserts go through canInsert, then the superclass insert, then a
 * resize of each root to its preferred size. Removals go through canRemove, which may refuse with
 * an error dialog or detach links, before the superclass removal runs. Each fired change then runs
 * cellsRemoved before cellsInserted. The parentDiagram field is shared state: most steps skip when
 * it is null, but removal on a non-library model reads it directly.
 */
package com.cyvevik.uml2hdl.pad;

import com.jgraph.editor.JGraphEditorAction;
import com.jgraph.pad.graph.JGraphpadBusinessObject;
import com.jgraph.pad.graph.JGraphpadGraphModel;
import com.cyvevik.uml2hdl.UMLEditor;
import com.cyvevik.uml2hdl.model.IConstants;
import com.cyvevik.uml2hdl.model.IUMLEntity;
import com.cyvevik.uml2hdl.model.UMLDiagram;
import com.cyvevik.uml2hdl.model.UMLDocument;
import com.cyvevik.uml2hdl.model.UMLEntity;
import com.cyvevik.uml2hdl.model.UMLEntityRemoveHelper;
import com.cyvevik.uml2hdl.model.objects.UMLClass;
import com.cyvevik.uml2hdl.model.objects.UMLObject;
import com.cyvevik.uml2hdl.model.objects.UMLObjectDiagram;
import com.cyvevik.uml2hdl.model.states.UMLState;
import com.cyvevik.uml2hdl.model.states.UMLStateDiagram;
import com.cyvevik.uml2hdl.model.states.UMLStateDiagramObject;
import com.cyvevik.uml2hdl.model.states.UMLSuperState;
import com.cyvevik.uml2hdl.model.states.UMLTransition;
import com.cyvevik.uml2hdl.ui.UMLStateEdge;
import com.cyvevik.uml2hdl.ui.dialog.UMLDialogs;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.undo.UndoableEdit;

import org.jgraph.JGraph;
import org.jgraph.event.GraphModelEvent;
import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.ConnectionSet;
import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.ParentMap;

/**
 * Graph model for UML diagrams. Validates insertion and removal of cells and
 * keeps the document model, cell names and sizes up to date.
 * 
 */
public class UMLGraphModel extends JGraphpadGraphModel {

	/**
	 * One dialog helper shared by every model instance; it shows the message when an insert or
	 * removal is refused.
	 */
	protected static UMLDialogs dialogs = UMLDialogs.getInstance();

	/**
	 * When true, canRemove allows everything and cellsRemoved does nothing. Only the boolean
	 * constructor sets it; otherwise it stays false.
	 */
	boolean isLibraryModel = false;

	/** Field parentDiagram */
	protected UMLDiagram parentDiagram;

	/**
	 * Default constructor
	 */
	public UMLGraphModel() {
		// Passes false, so a model built this way is an ordinary diagram model.
		this(false);
	}

	/**
	 * Constructor which sets the library model flag
	 */
	public UMLGraphModel(boolean isLibraryModel) {
		this.isLibraryModel = isLibraryModel;
	}

	/**
	 * Constructor which takes initial roots
	 */
	public UMLGraphModel(List roots, AttributeMap attributes, ConnectionSet cs) {
		// This constructor leaves isLibraryModel false and parentDiagram null until
		// setParentDiagram is called.
		super(roots, attributes, cs);
	}

	/**
	 * Returns the diagram containing this model
	 */
	public UMLDiagram getParentDiagram() {
		return parentDiagram;
	}

	protected UMLGraphLayoutCache getUMLGraphLayoutCache() {
		// Dereferences parentDiagram, so callers check it for null first.
		return parentDiagram.getUMLGraphLayoutCache();
	}

	/**
	 * Updates properties of inserted cells, adds contained diagrams to the
	 * document model and updates the sizes of their parents
	 */
	public void cellsInserted(Object[] insertedcells) {

		// A change event with no inserted cells passes null here.
		if (insertedcells == null) {
			return;
		}

		// The first pass gives every entity its parent diagram and name before the second pass
		// registers nested diagrams and updates any sizes.
		for (Object insertedcell : insertedcells) {
			if (insertedcell instanceof DefaultGraphCell) {

				DefaultGraphCell cell = (DefaultGraphCell) insertedcell;
				Object userObject = cell.getUserObject();
				if (userObject instanceof IUMLEntity) {
					updateNewCellProperties(cell);
				}
			}
		}

		for (Object insertedcell : insertedcells) {
			if (insertedcell instanceof DefaultGraphCell) {

				DefaultGraphCell cell = (DefaultGraphCell) insertedcell;
				Object userObject = cell.getUserObject();
				if (userObject instanceof IUMLEntity) {
					if (parentDiagram != null) {
						// A cell holding a diagram, or a state diagram object, brings a nested
						// diagram that is added to the document tree together with its own nested
						// diagrams.
						UMLDiagram newDiagram = getUMLDiagramFromCell(cell);
						if (newDiagram != null) {
							insertDiagramIntoDocumentModel(newDiagram, parentDiagram);
						}
					}

					UMLGraphLayoutCache.updateParentsSizeOfUMLEntity((IUMLEntity) userObject);

					// Each iteration overwrites the selection, so the tree and the find combo end
					// up on the last entity in the array.
					UMLEditor.getUMLTree().setSelectedUMLEntity((IUMLEntity) userObject);
					UMLEditor.getUMLEntityFindCombo().setSelectedItem((IUMLEntity) userObject);
				}
			}
		}

		UMLEditor.propertyChanged();

		JGraph graph = UMLEditor.getUMLPane().getGraphForGraphModel(this);
		if (graph != null) {
			// Discarding the buffered image makes the repaint draw the changed cells instead of a
			// stale picture.
			graph.clearOffscreen();
			graph.repaint();
		}
	}

	/**
	 * Checks whether the given cells may be inserted into this model
	 */
	public boolean canInsert(Object[] insertedcells) {

		// A null array means there is nothing to check, so the insert is allowed.
		if (insertedcells == null) {
			return true;
		}

		boolean canInsert = true;
		String message = "";
		// The loop stops at the first offending cell, so only one message is built and the dialog
		// is shown once.
		for (Object insertedcell : insertedcells) {
			if (insertedcell instanceof DefaultGraphCell) {

				DefaultGraphCell cell = (DefaultGraphCell) insertedcell;
				Object userObject = cell.getUserObject();
				if (userObject instanceof IUMLEntity) {
					if (parentDiagram != null) {
						if (!parentDiagram.acceptChild(cell)) {
							message = "The object: " + ((IUMLEntity) userObject).getName() + " isn't appropriate"
									+ " for the diagram of type: " + parentDiagram.getType().toString();
							canInsert = false;
							break;
						}
					}

					// This check runs even when parentDiagram is null. For example, with initial
					// state A already in the model, inserting initial state B is refused.
					if (isDuplicateInitialState(cell)) {
						message = "Cannot insert multiple initial states";
						canInsert = false;
						break;
					}
				}
			}
		}

		if (!canInsert) {
			dialogs.errorDialog(JGraphEditorAction.getPermanentFocusOwnerOrParent(), message);
			return false;
		}

		return true;
	}

	/**
	 * Scans the model's roots, casting each one to DefaultGraphCell. The cell itself is skipped,
	 * so a cell that is already a root does not count as its own duplicate.
	 */
	private boolean isDuplicateInitialState(DefaultGraphCell cell) {
		if (isInitialState(cell)) {
			for (Object root : getRoots()) {
				DefaultGraphCell oldCell = (DefaultGraphCell) root;
				if (root != cell && isInitialState(oldCell)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * True only for a UMLState whose type is Initial. It is static so code outside an instance can
	 * call it.
	 */
	public static boolean isInitialState(DefaultGraphCell cell) {
		return cell.getUserObject() instanceof UMLState
				&& ((UMLState) cell.getUserObject()).getType() == UMLState.StateType.Initial;
	}

	/**
	 * Inserts the cells and resizes them to their preferred size.
	 */
	public void insert(Object[] roots, Map atts, org.jgraph.graph.ConnectionSet cs, org.jgraph.graph.ParentMap pm,
			javax.swing.undo.UndoableEdit[] e) {

		// A refused insert returns without calling the superclass, so no cells are added;
		// canInsert has already shown the dialog.
		if (!canInsert(roots)) {
			return;
		}

		// Resizing below happens only after the superclass has applied the insert.
		super.insert(roots, atts, cs, pm, e);

		// Only the passed roots are resized, and only when they carry an entity and a parent
		// diagram is set.
		for (Object insertedcell : roots) {
			if (insertedcell instanceof DefaultGraphCell) {
				DefaultGraphCell cell = (DefaultGraphCell) insertedcell;

				Object userObject = cell.getUserObject();
				if (userObject instanceof IUMLEntity && (parentDiagram != null)) {
					getUMLGraphLayoutCache().resizeCellToPreferredSize(cell);
				}

			}
		}

	}

	/**
	 * Sets the parent diagram of the cell's object and gives it a unique name
	 * where needed
	 * 
	 * @param cell
	 *            cell to be updated
	 */
	protected void updateNewCellProperties(DefaultGraphCell cell) {

		// Without a parent diagram there is nothing to attach the entity to, so names are left
		// untouched as well.
		if (parentDiagram == null) {
			return;
		}

		Object userObject = cell.getUserObject();

		if (userObject instanceof UMLObject) {
			UMLObject umlObject = (UMLObject) cell.getUserObject();
			umlObject.setParentUMLObjectDiagram((UMLObjectDiagram) parentDiagram);
			umlObject.addPadsToParentUMLObjectDiagram();
			umlObject.addLinksToParentUMLObjectDiagram();
			// The name is replaced when it holds the "___" marker or clashes with another name.
			// The marker is stripped to form the base, so "Foo___" yields getNextName("Foo").
			if ((umlObject.getName().indexOf("___") != -1) || !(umlObject.checkNameIsUnique(umlObject.getName()))) {
				umlObject.setName(umlObject.getNextName(umlObject.getName().replace("___", "")));
			}

			// Recomputes the enclosing entities' sizes now that pads and links are attached.
			UMLGraphLayoutCache.updateParentsSizeOfUMLEntity(umlObject);
		} else if (userObject instanceof UMLState) {
			UMLState umlState = (UMLState) cell.getUserObject();
			// Transitions and states both point back at the state diagram that owns this model.
			umlState.setParentUMLStateDiagram((UMLStateDiagram) parentDiagram);

			// Only normal states get generated names
			if (!UMLState.StateType.Normal.equals(umlState.getType())) {
				// States of any type other than Normal keep whatever name they were inserted with.
				return;
			}

			// Updates state's name.
			if ((umlState.getName().indexOf("___") != -1) || !(umlState.checkNameIsUnique(umlState.getName()))) {
				// UMLSuperState is tested first because it is also a UMLState. The base name is
				// the last used name of its kind if one is set, otherwise the default constant.
				if (umlState instanceof UMLSuperState) {
					if (UMLSuperState.getLastUsedName() == null) {
						umlState.setName(umlState.getNextName(IConstants.UML_SUPER_STATE_NAME));
					} else {
						umlState.setName(umlState.getNextName(UMLSuperState.getLastUsedName()));
					}
				} else {
					if (UMLState.getLastUsedName() == null) {
						umlState.setName(umlState.getNextName(IConstants.UML_STATE_NAME));
					} else {
						umlState.setName(umlState.getNextName(UMLState.getLastUsedName()));
					}
				}

			}
		} else if (userObject instanceof UMLTransition) {
			UMLTransition umlTransition = (UMLTransition) cell.getUserObject();
			umlTransition.setParentUMLStateDiagram((UMLStateDiagram) parentDiagram);
		}
	}

	/**
	 * Gets UMLDiagram contained in specific cell
	 */
	protected UMLDiagram getUMLDiagramFromCell(DefaultGraphCell cell) {

		// Returns the wrapped diagram for a state diagram object, the object itself for a diagram,
		// and null for any other user object.
		Object userObject = cell.getUserObject();
		UMLDiagram newDiagram = null;

		//Get diagram from DiagramObject
		if ((userObject instanceof UMLDiagram) || (userObject instanceof UMLStateDiagramObject)) {

			if (userObject instanceof UMLStateDiagramObject) {
				newDiagram = ((UMLStateDiagramObject) userObject).getStateDiagram();
			} else {
				newDiagram = (UMLDiagram) userObject;
			}
		}

		return newDiagram;
	}

	/**
	 * Inserts recursicyle diagram to the document model with a unique name
	 * 
	 * @param diagram
	 *            object which to insert
	 * @param parentDiagram
	 *            container for the diagram
	 */
	protected void insertDiagramIntoDocumentModel(UMLDiagram diagram, UMLDiagram parentDiagram) {

		//Adds to model with new name
		if (!(diagram.checkNameIsUnique(diagram.getName()))) {
			// A clashing diagram name is replaced by the next free name derived from it.
			diagram.setName(diagram.getNextName(diagram.getName()));
		}

		// The child is added only when it is not already under the parent, so inserting the same
		// diagram again does not create a second tree node.
		if (UMLEditor.getJGraphEditor().getModel().getIndexOfChild(parentDiagram, diagram) == -1) {
			UMLEditor.getJGraphEditor().getModel().addChild(diagram, parentDiagram);
		}

		// The nested diagram's model is expected to be a UMLGraphModel.
		UMLGraphModel diagramGraphModel = (UMLGraphModel) diagram.getGraphLayoutCache().getModel();
		// getAll returns every cell of the nested model, including children. The loop recurses for
		// each further nested diagram, building the tree depth-first.
		Object[] childCells = DefaultGraphModel.getAll(diagramGraphModel);

		for (int i = 0; i < childCells.length; i++) {
			if (childCells[i] instanceof DefaultGraphCell) {
				DefaultGraphCell cell = (DefaultGraphCell) childCells[i];
				UMLDiagram newDiagram = getUMLDiagramFromCell(cell);
				if (newDiagram != null) {
					insertDiagramIntoDocumentModel(newDiagram, diagram);
				}

				if (cell.getUserObject() instanceof UMLObject) {
					((UMLObject) cell.getUserObject()).addPadsToParentUMLObjectDiagram();
					((UMLObject) cell.getUserObject()).addLinksToParentUMLObjectDiagram();
				}
			}
		}

		// Adjust the super UMLEntity to accommodate its children
		if (diagram instanceof UMLObjectDiagram) {
			UMLObjectDiagram objectDiagram = (UMLObjectDiagram) diagram;
			// The object diagram's enclosing entities are resized once all its cells have been
			// processed.
			UMLGraphLayoutCache.updateParentsSizeOfUMLEntity(objectDiagram);
		}
	}

	/**
	 * Applies the edit and stretches the edited cells to their preferred size
	 * or larger
	 */
	@Override
	public void edit(Map attributes, org.jgraph.graph.ConnectionSet cs, org.jgraph.graph.ParentMap pm,
			javax.swing.undo.UndoableEdit[] e) {

		// The superclass applies the attributes first, so the stretch below starts from the edited
		// bounds.
		super.edit(attributes, cs, pm, e);

		if (attributes == null) {
			return;
		}

		// The attribute map's keys are the edited cells. Each graph cell is stretched and never
		// shrunk below its edited size.
		Iterator it = attributes.keySet().iterator();
		while (it.hasNext()) {
			Object o = it.next();
			if (o instanceof DefaultGraphCell && (parentDiagram != null)) {
				getUMLGraphLayoutCache().stretchCellToPreferredSizeOrLarger((DefaultGraphCell) o);
			}
		}
	}

	/**
	 * This methods processes deletion of Edges between two entities
	 * 
	 * @param removedcells
	 *            array which contains deleted cells
	 */
	protected void cellsRemoved(Object[] removedcells) {

		// A library model does no link or tree bookkeeping on removal.
		if (isLibraryModel) {
			return;
		}

		if (removedcells == null) {
			return;
		}

		Set<IUMLEntity> links = new HashSet<IUMLEntity>();

		// parentDiagram must be set here; it is read without a null check.
		UMLDocument document = getParentDiagram().getDocument();

		// All removed user objects are passed together, so each entity's link lookup sees the
		// whole set being removed at once.
		Set<Object> removedObjects = getUserObjectsSet(removedcells);

		for (Object removedcell : removedcells) {
			if (removedcell instanceof DefaultGraphCell) {
				DefaultGraphCell cell = (DefaultGraphCell) removedcell;
				Object userObject = cell.getUserObject();

				if (userObject instanceof IUMLEntity) {
					IUMLEntity sourceEntity = (IUMLEntity) userObject;

					// The one set is reused for every entity and cleared first, so each removal
					// call gets only that entity's links.
					links.clear();

					sourceEntity.getLinksToEntity(links, removedObjects, document); // Returns links between sourceEntity and others
					UMLEntityRemoveHelper.removeLinksToEntity(sourceEntity, links);//Removes links
				}
			}
		}

		// This second pass runs after every link has been removed. It detaches removed diagrams
		// from the document tree and resizes their parents.
		for (int i = 0; i < removedcells.length; i++) {
			if (removedcells[i] instanceof DefaultGraphCell) {
				DefaultGraphCell cell = (DefaultGraphCell) removedcells[i];

				Object userObject = cell.getUserObject();

				if (userObject instanceof UMLDiagram) {
					UMLDiagram removedDiagram = (UMLDiagram) userObject;
					// Only diagrams that still have a parent diagram are taken out of the tree.
					if (removedDiagram.getParentUMLDiagram() != null) {
						UMLEditor.getJGraphEditor().getModel().removeNodeFromParent(removedDiagram);
					}
				}

				// remove diagram from document model
				if (userObject instanceof UMLStateDiagramObject) {
					UMLStateDiagramObject removedDiagram = (UMLStateDiagramObject) userObject;
					if (removedDiagram.getStateDiagram().getParentUMLDiagram() != null) {
						UMLEditor.getJGraphEditor().getModel().removeNodeFromParent((removedDiagram.getStateDiagram()));
					}
				}

				// Adjust the super UMLEntity to accomodate its new children
				if (userObject instanceof IUMLEntity) {
					UMLGraphLayoutCache.updateParentsSizeOfUMLEntity((IUMLEntity) userObject);
				}
			}
		}

		// Same refresh as after insertion: notify the editor, then force a full redraw of the
		// matching graph.
		UMLEditor.propertyChanged();

		JGraph graph = UMLEditor.getUMLPane().getGraphForGraphModel(this);
		if (graph != null) {
			graph.clearOffscreen();
			graph.repaint();
		}
	}

	/**
	 * This one is called before cellsRemoved
	 */
	public boolean canRemove(Object[] removecells) {

		// A library model permits any removal, even of initial states.
		if (isLibraryModel) {
			return true;
		}

		// The document is fetched before the empty check, so parentDiagram must be set even for an
		// empty removal.
		UMLDocument document = getParentDiagram().getDocument();

		if (removecells == null || removecells.length == 0) {
			return true;
		}

		boolean canDelete = true;
		String message = "";

		Set<Object> removedObjects = getUserObjectsSet(removecells);

		Set<IUMLEntity> links = new HashSet<IUMLEntity>();

		for (Object removecell : removecells) {
			// Ports and edges are skipped; only vertex cells are checked.
			if ((removecell instanceof DefaultGraphCell) && !(removecell instanceof DefaultPort)
					&& !(removecell instanceof DefaultEdge)) {

				DefaultGraphCell cell = (DefaultGraphCell) removecell;
				Object userObject = cell.getUserObject();

				//Prevent deletion initial state
				if (userObject instanceof UMLState && isInitialState(cell)) {
					// An initial state can never be deleted. One such cell in the selection
					// cancels the whole removal.
					message = "Sorry, but you can not remove initial state";
					canDelete = false;
					break;
				}

				if (userObject instanceof IUMLEntity) {
					IUMLEntity sourceEntity = (IUMLEntity) userObject;

					links.clear();

					sourceEntity.getLinksToEntity(links, removedObjects, document); // Returns links between sourceEntity and others (or to outside entities)

					// If the helper refuses removal of any entity's links, the whole deletion is
					// cancelled and nothing is detached.
					if (!UMLEntityRemoveHelper.canRemoveLinksToEntity(sourceEntity, links)) {
						message = "Deletion was canceled";
						canDelete = false;
						break;
					}

					canDelete = true;
				}
			}
		}

		// A refusal shows one dialog and returns before any cell has been modified.
		if (!canDelete) {
			dialogs.errorDialog(JGraphEditorAction.getPermanentFocusOwnerOrParent(), message);
			return false;
		}

		// Tells each cell to update itself before being removed, once no cell refused
		for (Object cell : excludePortsAndEdges(removecells)) {
			// Entries that are not graph cells get a null user object, and neither branch matches
			// them.
			Object userObject = cell instanceof DefaultGraphCell ? ((DefaultGraphCell) cell).getUserObject() : null;
			if (userObject instanceof UMLObject) {
				((UMLObject) userObject).removeLinksFromParentUMLObjectDiagram();
			} else if (userObject instanceof UMLObjectDiagram) {
				((UMLObjectDiagram) userObject).removeLinks();
			}
		}

		// Reaching here means the superclass removal will proceed and cellsRemoved will follow
		// through the change event.
		return true;
	}

	/**
	 * Keeps the order of the input and drops only ports and edges.
	 */
	private ArrayList<Object> excludePortsAndEdges(Object[] removedCells) {
		ArrayList<Object> updated = new ArrayList<Object>();

		for (Object cell : removedCells) {
			if ((cell instanceof DefaultPort) || (cell instanceof DefaultEdge)) {
				continue;
			}

			updated.add(cell);
		}
		return updated;
	}

	/**
	 * Shared by both removal methods. Entries that are not graph cells are skipped, and duplicate
	 * user objects collapse into one.
	 */
	private Set<Object> getUserObjectsSet(Object[] removedcells) {
		Set<Object> userObjects = new HashSet<Object>();
		for (Object cell : removedcells) {
			if (cell instanceof DefaultGraphCell) {
				userObjects.add(((DefaultGraphCell) cell).getUserObject());
			}
		}
		return userObjects;
	}

	/**
	 * Set parent for the graph model
	 * 
	 * @param parentDiagram
	 */
	public void setParentDiagram(UMLDiagram parentDiagram) {
		// Must be called before any removal on a non-library model, since canRemove and
		// cellsRemoved read this field without a null check.
		this.parentDiagram = parentDiagram;
	}

	@Override
	protected void fireGraphChanged(Object source, GraphModelEvent.GraphModelChange edit) {
		// Listeners are notified first. Removals are then processed before insertions, so an edit
		// that both removes and inserts detaches the old links before the new cells are
		// registered.
		super.fireGraphChanged(source, edit);
		cellsRemoved(edit.getRemoved());
		cellsInserted(edit.getInserted());
	};

	@Override
	public void remove(Object[] roots) {
		// A refused removal leaves the model unchanged and creates no edit.
		if (!canRemove(roots)) {
			return;
		}
		super.remove(roots);
	}

	@Override
	protected Object cloneUserObject(Object userObject) {
		// A diagram is cloned as a whole. For a state diagram object, the wrapped diagram is
		// cloned and the clone's own object is returned, so the copied cell owns a separate
		// diagram.
		if (userObject instanceof UMLDiagram) {
			return ((UMLDiagram) userObject).clone();
		} else if (userObject instanceof UMLStateDiagramObject) {
			UMLStateDiagramObject diagramObject = (UMLStateDiagramObject) userObject;
			UMLStateDiagram newDiagram = (UMLStateDiagram) diagramObject.getStateDiagram().clone();
			return newDiagram.getStateDiagramObject();

		} else if (userObject instanceof IUMLEntity) {
			// Any other entity is cast to UMLEntity to be cloned.
			return ((UMLEntity) userObject).clone();
		}

		return super.cloneUserObject(userObject);
	}

	/**
	 * The model's edit type. It adds a check that an undo or redo would be accepted, plus a test
	 * of whether the edit changed more than plain edges and ports.
	 */
	public class UMLGraphModelEdit extends DefaultGraphModel.GraphModelEdit implements GraphModelEvent.GraphModelChange {

		/**
		 * Returns false when every changed cell is a plain edge or port, or when nothing changed;
		 * [edge, port] gives false and [vertex] gives true.
		 */
		public boolean isUMLObjectEdgesEdit() {
			if (isOnlyUMLObjectEdges(this.getChanged())) {
				return false;
			} else {
				return true;
			}
		}

		private boolean isOnlyUMLObjectEdges(Object[] changed) {
			if (changed == null) {
				return true;
			}
			boolean isOnly = true;
			for (Object c : changed) {
				// A UMLStateEdge does not count as a plain edge, so changing one makes the edit
				// count as more than edges.
				if (((c instanceof DefaultEdge) && !(c instanceof UMLStateEdge)) || (c instanceof DefaultPort)) {
					continue;
				} else {
					isOnly = false;
					break;
				}

			}
			return isOnly;
		}

		public UMLGraphModelEdit(Object[] inserted, Object[] removed, Map attributes, ConnectionSet cs, ParentMap pm) {
			super(inserted, removed, attributes, cs, pm);
		}

		/**
		 * Returns true if the inserted cells may be removed and the removed
		 * cells may be inserted again.
		 */
		public boolean canUndoOrRedo() {
			// Undoing removes the inserted cells and re-inserts the removed ones, so the two
			// checks mirror the normal ones. Either check may show its error dialog.
			if (!UMLGraphModel.this.canRemove(getInserted())) {
				return false;
			}
			if (!UMLGraphModel.this.canInsert(getRemoved())) {
				return false;
			}
			return true;
		}
	}

	/**
	 * Overridden so that every edit this model creates is a UMLGraphModelEdit.
	 */
	protected GraphModelEdit createEdit(Object[] inserted, Object[] removed, Map attributes, ConnectionSet cs,
			ParentMap pm, javax.swing.undo.UndoableEdit[] e) {
		GraphModelEdit edit = new UMLGraphModelEdit(inserted, removed, attributes, cs, pm);
		if (edit != null) {
			if (e != null) {
				for (int i = 0; i < e.length; i++) {
					// Nested undoable edits passed in become part of this compound edit.
					edit.addEdit(e[i]);
				}
			}
			// end() closes the compound edit, so no more edits can be added after this point.
			edit.end();
		}
		return edit;
	}

	JGraphpadBusinessObject dummyObject = new JGraphpadBusinessObject(new UMLClass());
}
