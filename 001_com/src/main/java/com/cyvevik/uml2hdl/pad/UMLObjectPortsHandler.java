/*
 * Keeps a JGraph vertex's child port cells and its incoming edges in step with the ports of the
 * UMLObject held as that vertex's user object. A refresh runs in three steps. First it drops port
 * cells whose port has left the object's lists. Then it adds cells for ports that have none. Last,
 * it rebuilds the edges into each input and in-out port from the ports named in that port's link
 * expression. Plain ports get one DefaultPort whose user object is the port itself, while each
 * InOutPort gets two cells wrapped in InOutPortCellValue, one flagged in and one out; edges made
 * here run from a source's out or plain cell to a target's in or plain cell.
 */
package com.cyvevik.uml2hdl.pad;

import com.cyvevik.uml2hdl.model.objects.UMLObject;
import com.cyvevik.uml2hdl.model.objects.ports.AbstractPort;
import com.cyvevik.uml2hdl.model.objects.ports.InOutPort;
import com.cyvevik.uml2hdl.model.objects.ports.InputPort;
import com.cyvevik.uml2hdl.model.objects.ports.OutputPort;
import com.cyvevik.uml2hdl.ui.UMLEdge;
import com.cyvevik.uml2hdl.ui.renderers.InOutPortCellValue;

import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jgraph.JGraph;
import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.GraphConstants;

public class UMLObjectPortsHandler {
    /**
     * Order matters: edges are rebuilt last because a target or source port cell that does not
     * exist yet is skipped, so new ports must already have cells. Vertices whose user object is
     * not a UMLObject are ignored.
     */
    public static void refresCellPortsAndEdges(JGraph graph, DefaultGraphCell cell) {
        if (!(cell.getUserObject() instanceof UMLObject)) return;

        UMLObject umlObject = (UMLObject) cell.getUserObject();
        removeNotNeededCells(graph, cell, umlObject);
        addNewCells(graph, cell, umlObject);
        refreshEdges(graph, cell, umlObject);
    }

    /**
     * Returns without change unless the layout cache is a UMLGraphLayoutCache. Only inputs and
     * in-outs are edge targets; outputs only ever act as sources.
     */
    private static void refreshEdges(JGraph graph, DefaultGraphCell cell, UMLObject umlObject) {
        if (!(graph.getGraphLayoutCache() instanceof UMLGraphLayoutCache)) return;

        List<InputPort> ports = new ArrayList<InputPort>();
        ports.addAll(umlObject.getInputs());
        ports.addAll(umlObject.getInOuts());

        // An in-out port receives edges on its "in" cell only.
        for (InputPort port : ports) {
            DefaultPort targetPortCell = null;
            if (port instanceof InOutPort) {
                targetPortCell = findInOutPortCell(cell, (InOutPort) port, true);
            } else {
                targetPortCell = findPortCell(cell, port);
            }
            if (targetPortCell == null) continue;

            // The set removes duplicates, so a port named twice in the expression still yields one
            // edge.
            Set<AbstractPort> sourcePorts = new HashSet<AbstractPort>();
            sourcePorts.addAll(port.getLinkExpression().getUMLExpressionPorts());

            Map<AbstractPort, DefaultEdge> incomingEdgesMap = getIncomingEdges(graph, targetPortCell);
            // Removal then addition makes the refresh incremental: with expression ports {A,B} and
            // existing edges from {B,C}, the C edge is removed, an A edge is added and the B edge
            // is kept as is.
            removeOldEdges(graph, incomingEdgesMap, sourcePorts);
            addNewEdges(graph, cell, incomingEdgesMap, targetPortCell, sourcePorts);
        }
    }

    /**
     * In-out ports are rejected because their cells hold an InOutPortCellValue rather than the
     * port, so this search could never match them. Returns the first child port whose user object
     * equals the given port, or null.
     */
    public static DefaultPort findPortCell(DefaultGraphCell cell, AbstractPort userObject) {
        if (userObject instanceof InOutPort) {
            throw new RuntimeException("For userObjects of type InOutPort method findInOutPortCell() should be called");
        }

        for (Object child : cell.getChildren()) {
            if (child instanceof DefaultPort) {
                DefaultPort port = (DefaultPort) child;
                if (port.getUserObject().equals(userObject)) {
                    return (DefaultPort) child;
                }
            }
        }
        return null;
    }

    /**
     * The flag test amounts to isIn == cellValue.isIn(), picking the in or the out half of the
     * pair for the given port; null if that half has no cell yet.
     */
    public static DefaultPort findInOutPortCell(DefaultGraphCell cell, InOutPort userObject, boolean isIn) {
        for (Object child : cell.getChildren()) {
            if (!(child instanceof DefaultPort)) continue;

            DefaultPort port = (DefaultPort) child;
            if (!(port.getUserObject() instanceof InOutPortCellValue)) continue;

            InOutPortCellValue cellValue = (InOutPortCellValue) port.getUserObject();
            if (cellValue.getPort().equals(userObject) && ((isIn && cellValue.isIn()) || (! isIn && ! cellValue.isIn()))) {
                return (DefaultPort) child;
            }
        }
        return null;
    }

    /**
     * First collects ports lacking cells, then creates them. An in-out port is collected if either
     * half is missing, and the second pass creates only the missing half, so an existing in cell
     * is not duplicated. New cells start at offset (0,0), cannot be selected and are made visible
     * in the layout cache.
     */
    private static void addNewCells(JGraph graph, DefaultGraphCell cell, UMLObject umlObject) {
        List<InputPort> inputPorts = umlObject.getInputs();
        List<OutputPort> outputPorts = umlObject.getOutputs();
        List<InOutPort> inOutsPorts = umlObject.getInOuts();

        ArrayList<AbstractPort> newPorts = new ArrayList<AbstractPort>();
        for (InputPort port : inputPorts) {
            if (findPortCell(cell, port) == null) {
                newPorts.add(port);
            }
        }
        for (OutputPort port : outputPorts) {
            if (findPortCell(cell, port) == null) {
                newPorts.add(port);
            }
        }
        for (InOutPort port : inOutsPorts) {
            if (findInOutPortCell(cell, port, true) == null || findInOutPortCell(cell, port, false) == null) {
                newPorts.add(port);
            }
        }
        for (AbstractPort port : newPorts) {
            if (port instanceof InOutPort) {
                if (findInOutPortCell(cell, (InOutPort) port, true) == null) {
                    DefaultPort inCell = (DefaultPort) cell.addPort(new Point(0, 0), new InOutPortCellValue(port, true));
                    GraphConstants.setSelectable(inCell.getAttributes(), false);
                    graph.getGraphLayoutCache().setVisible(inCell, true);
                }
                if (findInOutPortCell(cell, (InOutPort) port, false) == null) {
                    DefaultPort outCell = (DefaultPort) cell.addPort(new Point(0, 0), new InOutPortCellValue(port, false));
                    GraphConstants.setSelectable(outCell.getAttributes(), false);
                    graph.getGraphLayoutCache().setVisible(outCell, true);
                }
            } else {
                DefaultPort portCell = (DefaultPort) cell.addPort(new Point(0, 0), port);

                GraphConstants.setSelectable(portCell.getAttributes(), false);
                graph.getGraphLayoutCache().setVisible(portCell, true);
            }
        }
    }

    /**
     * Matches by equals against the object's current port lists. For in-out cells the wrapped port
     * is checked, so both halves go together. Children with any other user object are left alone.
     * Cells are gathered first and removed in one call rather than while iterating the children.
     */
    private static void removeNotNeededCells(JGraph graph, DefaultGraphCell cell, UMLObject umlObject) {
        List<InputPort> inputPorts = umlObject.getInputs();
        List<OutputPort> outputPorts = umlObject.getOutputs();
        List<InOutPort> inOutsPorts = umlObject.getInOuts();

        ArrayList<DefaultPort> portCellsToRemove = new ArrayList<DefaultPort>();
        for (Object child : cell.getChildren()) {
            if (child instanceof DefaultPort) {
                DefaultPort port = (DefaultPort) child;
                Object userObject = port.getUserObject();
                if (userObject instanceof InputPort) {
                    if (!inputPorts.contains(userObject)) {
                        portCellsToRemove.add(port);
                    }
                } else if (userObject instanceof OutputPort) {
                    if (!outputPorts.contains(userObject)) {
                        portCellsToRemove.add(port);
                    }
                } else if (userObject instanceof InOutPortCellValue) {
                    InOutPortCellValue inOutCellValue = (InOutPortCellValue) userObject;
                    if (!inOutsPorts.contains(inOutCellValue.getPort())) {
                        portCellsToRemove.add(port);
                    }
                }
            }
        }
        graph.getGraphLayoutCache().remove(portCellsToRemove.toArray());
    }

    private static void addNewEdges(JGraph graph, DefaultGraphCell cell, Map<AbstractPort, DefaultEdge> incomingEdgesMap, DefaultPort targetPortCell, Set<AbstractPort> sourcePorts) {
        // Only sources with no edge yet are connected. A source is skipped if it has no parent
        // object, that object has no vertex in the model, or the vertex has no matching port cell;
        // a later refresh can then add the edge.
        for (AbstractPort linkPort : sourcePorts) {
            if (!incomingEdgesMap.containsKey(linkPort)) {
                UMLObject sourceParent = linkPort.getParentUMLObject();
                if (sourceParent == null) continue;

                DefaultGraphCell sourceCell = UMLGraphLayoutCache.getCellForUMLEntity(graph.getModel(), sourceParent);
                if (sourceCell == null) continue;

                DefaultPort sourcePortCell;
                if (linkPort instanceof InOutPort) {
                    // An in-out source is wired from its "out" cell, mirroring the "in" cell used
                    // for targets.
                    sourcePortCell = findInOutPortCell(sourceCell, (InOutPort) linkPort, false);
                } else {
                    sourcePortCell = findPortCell(sourceCell, linkPort);
                }
                if (sourcePortCell == null) continue;

                createEdge(graph, sourcePortCell, targetPortCell);
            }
        }
    }

    /**
     * Any incoming edge whose source port is no longer in the link expression is removed from the
     * layout cache.
     */
    private static void removeOldEdges(JGraph graph, Map<AbstractPort, DefaultEdge> incomingEdgesMap, Set<AbstractPort> sourcePorts) {
        for (AbstractPort edgeSource : incomingEdgesMap.keySet()) {
            if (!sourcePorts.contains(edgeSource)) {
                DefaultEdge edge = incomingEdgesMap.get(edgeSource);
                graph.getGraphLayoutCache().remove(new Object[]{edge});
            }
        }
    }

    /**
     * The edge is inserted only if the model accepts both ends; otherwise it is dropped with no
     * error. It is drawn with a simple arrow at the target end and cannot be selected.
     */
    private static void createEdge(JGraph graph, DefaultPort source, DefaultPort target) {
        UMLEdge edge = new UMLEdge();
        if (graph.getModel().acceptsSource(edge, source) && graph.getModel().acceptsTarget(edge, target)) {
            Map map = new HashMap();
            GraphConstants.setLineEnd(map, GraphConstants.ARROW_SIMPLE);
            edge.getAttributes().applyMap(map);
            edge.setSource(source);
            edge.setTarget(target);
            GraphConstants.setSelectable(edge.getAttributes(), false);
            graph.getGraphLayoutCache().insertEdge(edge, source, target);
        }
    }

    /**
     * Keys each incoming edge by its source port, unwrapping InOutPortCellValue so keys compare
     * with the ports in link expressions. Edges whose source is not a DefaultPort holding one of
     * those values are left out, so removeOldEdges never deletes them. If two edges share a source
     * port, the later one overwrites the earlier in the map.
     */
    private static Map<AbstractPort, DefaultEdge> getIncomingEdges(JGraph graph, DefaultPort port) {
        Object[] incomingEdges = DefaultGraphModel.getIncomingEdges(graph.getModel(), port);
        Map<AbstractPort, DefaultEdge> incomingEdgesMap = new HashMap<AbstractPort, DefaultEdge>();

        for (Object o : incomingEdges) {
            if (o instanceof DefaultEdge) {
                DefaultEdge edge = (DefaultEdge) o;
                if (edge.getSource() instanceof DefaultPort) {
                    DefaultPort sourcePort = (DefaultPort) edge.getSource();
                    if (sourcePort.getUserObject() instanceof InOutPortCellValue) {
                        InOutPortCellValue portCellValue = (InOutPortCellValue) sourcePort.getUserObject();
                        incomingEdgesMap.put(portCellValue.getPort(), edge);
                    } else if (sourcePort.getUserObject() instanceof AbstractPort) {
                        incomingEdgesMap.put((AbstractPort) sourcePort.getUserObject(), edge);
                    }
                }
            }
        }
        return incomingEdgesMap;
    }

    /**
     * Refreshing one port refreshes the whole owning vertex, then repaints it through the UML
     * layout cache. Nothing happens if the port has no parent object or that object has no vertex.
     */
    public static void refreshPortAndEdges(JGraph graph, AbstractPort port) {
        if (port.getParentUMLObject() == null) return;
        
        UMLObject umlObject = port.getParentUMLObject();
        DefaultGraphCell cell = UMLGraphLayoutCache.getCellForUMLEntity(graph.getModel(), umlObject);
        if (cell == null) return;
        refresCellPortsAndEdges(graph, cell);

        UMLGraphLayoutCache cache = (UMLGraphLayoutCache) graph.getGraphLayoutCache();
        cache.refreshCellAndRepaint(graph, cell);
    }
}
