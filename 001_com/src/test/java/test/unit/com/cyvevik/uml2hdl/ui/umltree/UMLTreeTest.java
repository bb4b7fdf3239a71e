/*
 * Builds a document with a root diagram holding one object, Counter, with output port Q, and a
 * nested diagram Sub. It then loads the document into a UMLTree and checks the node hierarchy and
 * the objectSelected listener. Counter reaches the root diagram through the graph model that the
 * diagram's layout cache wraps, and through its parent link. Sub is added to the root directly.
 * The strings bundle is loaded once for the class, before any model or tree is built.
 */
package test.unit.com.cyvevik.uml2hdl.ui.umltree;

import com.jgraph.editor.JGraphEditorResources;
import com.cyvevik.uml2hdl.model.UMLDiagram;
import com.cyvevik.uml2hdl.model.UMLDocument;
import com.cyvevik.uml2hdl.model.UMLRootDiagram;
import com.cyvevik.uml2hdl.model.objects.UMLObject;
import com.cyvevik.uml2hdl.model.objects.UMLObjectDiagram;
import com.cyvevik.uml2hdl.model.objects.ports.OutputPort;
import com.cyvevik.uml2hdl.pad.UMLGraphLayoutCache;
import com.cyvevik.uml2hdl.pad.UMLGraphModel;
import com.cyvevik.uml2hdl.ui.trackers.UMLDocumentSettingsHandler;
import com.cyvevik.uml2hdl.ui.umltree.UMLEntitySelectedEvent;
import com.cyvevik.uml2hdl.ui.umltree.UMLTree;
import com.cyvevik.uml2hdl.ui.umltree.UMLTreeAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.ConnectionSet;
import org.jgraph.graph.DefaultGraphCell;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Needs a display (the tree is a drag source).
 */
public class UMLTreeTest {

    @BeforeClass
    public static void loadResources() {
        JGraphEditorResources.addBundle("com.cyvevik.uml2hdl.resources.strings");
    }

    /**
     * The navigator lists the document's diagrams, their objects and the objects' ports; selecting
     * an object by the user fires objectSelected, selecting it by the program fires nothing.
     */
    @Test
    public void testListsDocumentAndFiresObjectSelected() {
        // The document takes the last saved settings, as a new document in the editor does.
        UMLDocument document = new UMLDocument(UMLDocumentSettingsHandler.getLastSettings(), "Doc");
        UMLObject counter = new UMLObject();
        counter.setName("Counter");
        OutputPort q = new OutputPort();
        q.setName("Q");
        counter.addOutput(q);
        // The graph model starts with a single cell wrapping Counter, which is how the root
        // diagram comes to contain it.
        UMLGraphModel model = new UMLGraphModel(Arrays.asList(new DefaultGraphCell(counter)), new AttributeMap(),
                new ConnectionSet());
        UMLRootDiagram root = new UMLRootDiagram("Root", new UMLGraphLayoutCache(model, null, true), document);
        // Counter is linked back to its diagram as well as being placed in the model.
        counter.setParentUMLObjectDiagram(root);
        document.add(root);
        UMLObjectDiagram sub = new UMLObjectDiagram("Sub", new UMLGraphLayoutCache());
        root.add(sub);

        UMLTree tree = new UMLTree(UMLDiagram.DiagramType.OBJECT);
        final List<Object> selected = new ArrayList<Object>();
        tree.addObjectSelectedListener(new UMLTreeAdapter() {
            @Override
            public void objectSelected(UMLEntitySelectedEvent event) {
                selected.add(event.getUMLEntity());
            }
        });
        // The flags are bits ORed together, each turning on one kind of entity in the tree:
        // diagrams, the three port directions, states and pads.
        tree.setDocument(document, UMLTree.DIAGRAMS | UMLTree.INPUTS | UMLTree.OUTPUTS | UMLTree.INOUTS
                | UMLTree.STATES | UMLTree.PADS);

        DefaultMutableTreeNode documentNode = (DefaultMutableTreeNode) tree.getModel().getRoot();
        Assert.assertSame(document, documentNode.getUserObject());
        // Children come in a fixed order: the nested diagram Sub at index 0 comes before the
        // object Counter at index 1, and port Q sits below Counter.
        DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) documentNode.getChildAt(0);
        Assert.assertSame(root, rootNode.getUserObject());
        Assert.assertSame(sub, ((DefaultMutableTreeNode) rootNode.getChildAt(0)).getUserObject());
        DefaultMutableTreeNode counterNode = (DefaultMutableTreeNode) rootNode.getChildAt(1);
        Assert.assertSame(counter, counterNode.getUserObject());
        Assert.assertSame(q, ((DefaultMutableTreeNode) counterNode.getChildAt(0)).getUserObject());

        // Selecting from code must not notify listeners, so the list stays empty.
        tree.setSelectedUMLEntity(counter);
        Assert.assertTrue(selected.isEmpty());
        // Clearing first makes the next path a change of selection, even if the previous call had
        // already selected Counter's node. Swing fires selection events only on a change.
        tree.clearSelection();
        tree.setSelectionPath(new TreePath(counterNode.getPath()));
        // Selecting the node as a user would fires objectSelected exactly once, with Counter.
        Assert.assertEquals(Arrays.asList((Object) counter), selected);
    }
}
