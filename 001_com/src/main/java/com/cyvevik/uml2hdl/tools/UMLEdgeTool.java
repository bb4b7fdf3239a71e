/*
 * Edge tool that builds a transition with two separate clicks instead of press, drag and release.
 * The first press arms the tool and records the start port; between clicks, mouse moves are
 * forwarded as drags to update the preview. The second press fixes the target and calls the
 * superclass release, which leads to execute. There the UMLTransition is linked to its start and
 * end states and the edge is nested under the source's enclosing cell. Pressing Escape on the
 * graph clears all preview state.
 */
package com.cyvevik.uml2hdl.tools;

import com.jgraph.pad.tool.JGraphpadEdgeTool;
import com.cyvevik.uml2hdl.model.states.UMLState;
import com.cyvevik.uml2hdl.model.states.UMLTransition;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.jgraph.JGraph;
import org.jgraph.graph.CellView;
import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.EdgeView;
import org.jgraph.graph.PortView;

public class UMLEdgeTool extends JGraphpadEdgeTool implements KeyListener{

	/**
	 * Use to determine if this is the first or second mouse click.
	 */
	protected boolean armed;
	
	/**
	 * Graph from the most recent execute; resetTool uses it to restore the cursor and repaint, and
	 * does neither while it is null.
	 */
	JGraph lastGraph=null;
	

	public UMLEdgeTool(String ui, Object prototype) {
		super(ui, prototype);
	}

	public UMLEdgeTool(Object prototype) {
		super(prototype);
	}
	
	/**
	 * Creates a new edge, this actually inserts a new cell in the graph. This
	 * is called from the superclass's mouseReleased.
	 */
	protected void execute(final JGraph graph, Object cell) {
		
		// Escape handling starts only once execute has run on a graph.
		lastGraph=graph;
		addKeyListener(graph);
		
		
		// Without both endpoints nothing is inserted; the repaint is deferred to clear the
		// leftover preview.
		if(start==null || current==null){
			
			SwingUtilities.invokeLater(new Runnable(){

				@Override
				public void run() {
					
					graph.repaint();
					
				}});
			
			return;
		}
		
		super.execute(graph, cell);
		
		if (cell instanceof DefaultEdge) {

					DefaultEdge anEdge = (DefaultEdge) cell;

					
					
					// Assumes both ends are DefaultPorts whose parents hold UMLStates, and that
					// the edge's user object is a UMLTransition.
					UMLState startingState = getStateFromPort((DefaultPort) anEdge.getSource());
					UMLState endingState = getStateFromPort((DefaultPort) anEdge.getTarget());

					UMLTransition aTransition = (UMLTransition) anEdge.getUserObject();
					aTransition.setStart(startingState);
					aTransition.setEnd(endingState);
					
					// If the source port sits in a state whose parent is a DefaultGraphCell, and
					// the target's does too, the edge becomes a child of the source's grandparent.
					// Only the source side is used for nesting.
					if(((DefaultPort) anEdge.getSource()).getParent()!=null && 
							((DefaultPort) anEdge.getSource()).getParent().getParent()!=null &&
							((DefaultPort) anEdge.getSource()).getParent().getParent() instanceof DefaultGraphCell  && 
							((DefaultPort) anEdge.getTarget()).getParent()!=null && 
							((DefaultPort) anEdge.getTarget()).getParent().getParent()!=null && 
							((DefaultPort) anEdge.getTarget()).getParent().getParent() instanceof DefaultGraphCell
							)
					{
						DefaultGraphCell parent=(DefaultGraphCell) ((DefaultPort) anEdge.getSource()).getParent().getParent();
						
						
						
						parent.add(anEdge);
					}
				}
			}
		
	private void addKeyListener(JGraph graph){

		// Register this tool as key listener only once
		boolean alreadyListening=false;
		// Ports and edges are checked with equals against every registered listener so repeated
		// executes add this tool only once.
		KeyListener[] arrayKeyListener = graph.getKeyListeners();
		for (KeyListener keylistener : arrayKeyListener) {
			if(this.equals(keylistener)){
				alreadyListening=true;
				break;
			}
		}
		
		if(!alreadyListening)
			graph.addKeyListener(this);
		
	}
	
	
	
	/**
	 * Invoked when the mouse has been moved.
	 */
	public void mouseMoved(MouseEvent event) {

		// The button is up between the two clicks, so moves are passed to the superclass drag
		// logic to keep the preview following the mouse.
		if (startPoint != null && event.getSource() instanceof JGraph) {
			JGraph graph = (JGraph) event.getSource();

			// Ports are searched first with toAnyPort set to true, then with it set to false.
			PortView hit = getDefaultPortAt(graph, event.getX(), event.getY(), true);
			if (hit == null) {
				hit = getDefaultPortAt(graph, event.getX(), event.getY(), false);
			}

			// The drag is forwarded only when the port under the mouse changed, or when there is
			// none.
			if (current != hit || hit == null) {
				super.mouseDragged(event);
			}
		}
	}
	
	
	
	
	/**
	 * Invoked when the mouse button has been moved on a component (with the
	 * button down).
	 */
	@Override
	public void mouseDragged(MouseEvent event) {
		
		
		if (startPoint != null && event.getSource() instanceof JGraph) {
			JGraph graph = (JGraph) event.getSource();
			
			PortView hit = getDefaultPortAt(graph, event.getX(), event.getY(), true);
			if (hit == null) {
				hit = getDefaultPortAt(graph, event.getX(), event.getY(), false);
			}

			if (current != hit || hit == null) {
				super.mouseDragged(event);
			}
		}
		
		
	}
	
	/**
	 * When the topmost view at the point is an edge, views at that point are cycled until a
	 * non-edge appears or the first view comes round again. For example, an edge drawn over a
	 * state is skipped and the state's default port is returned.
	 */
	public PortView getDefaultPortAt(JGraph graph, int x, int y, boolean toAnyPort) {
		PortView portView = null;
		
		CellView firstCellView = graph.getNextViewAt(null, x, y, toAnyPort);

		CellView cellView = firstCellView;
		if ((cellView != null) && (graph.getModel().isEdge(cellView.getCell()))) {

			
			cellView = graph.getNextViewAt(cellView, x, y, toAnyPort);

			while (cellView != firstCellView && graph.getModel().isEdge(cellView.getCell())) {
				cellView = graph.getNextViewAt(cellView, x, y, toAnyPort);				
			}

		}

		
		
		if (cellView != null) {
			portView = graph.getDefaultPortForCell(cellView.getCell());
		}

		return portView;
	}
			
	/**
	 * Invoked when a mouse button has been pressed on a component.
	 */
	@SuppressWarnings("deprecation")
	public void mousePressed(MouseEvent event) {
		if (armed) {

			// When no port is hovered, the first port child of the clicked cell becomes the
			// preview target.
			if (current == null) {
				JGraph graph = getGraphForEvent(event);
				if (graph != null) {
					Point loc = event.getPoint();

					DefaultGraphCell hit = (DefaultGraphCell) graph.getFirstCellForLocation(loc.getX(), loc.getY());

					if (hit == null) {
						return;
					}

					DefaultGraphCell port = getPortCell(hit);

					PortView portView = (PortView) graph.getGraphLayoutCache().getMapping(port, true);

					((EdgeView) previewView).setTarget(portView);
					current = portView;

				}
			}
			// The tool is disarmed before the superclass release runs execute.
			armed = false;
			super.mouseReleased(event);
		} else {
			armed = true;

			super.mousePressed(event);

			if (start == null) {
				JGraph graph = getGraphForEvent(event);
				if (graph != null) {
					Point loc = event.getPoint();

					DefaultGraphCell hit = (DefaultGraphCell) graph.getFirstCellForLocation(loc.getX(), loc.getY());

					// A click on empty space returns with the tool still armed and no start, so
					// the next press takes the second-click branch.
					if (hit == null) {
						return;
					}

					DefaultGraphCell port = getPortCell(hit);
					PortView portView = (PortView) graph.getGraphLayoutCache().getMapping(port, true);

					start = portView;

					if (start != null) {
						// The start point is the port's snapped location converted back from
						// screen coordinates.
						startPoint = graph.fromScreen(graph.snap(start.getLocation()));
					}

				}
			}
		}
	}

	/**
	 * Invoked when a mouse button has been released on a component.
	 * Intentionally empty: edges are created with two mouse clicks,
	 * both handled in mousePressed.
	 */
	public void mouseReleased(MouseEvent e) {
		
	
	}
	
	/**
	 * Returns the state given a DefaultPort...
	 */
	public static UMLState getStateFromPort(DefaultPort dpaPort) {
		// A ClassCastException is thrown if the parent is not a tree node or its user object is
		// not a UMLState.
		DefaultMutableTreeNode portParent = null;
		portParent = (DefaultMutableTreeNode) dpaPort.getParent();
		return (UMLState) portParent.getUserObject();
	}
	
	
	/**
	 * Returns true only when every field cleared by resetTool is null and armed is false.
	 */
	public boolean IsReseted(){
		
		return
				previousCursor== null
				&& marqueeBounds==null
				&& currentPoint==null
				&& previewView==null
				&& startPoint==null
				&& start==null
				&& current==null
				&& armed==false;
	}
	
	public void resetTool(){
		
		// The cursor saved by the superclass is restored before its reference is dropped.
		if(lastGraph!=null && previousCursor!=null)
			lastGraph.setCursor(previousCursor);
		previousCursor= null;
		
		marqueeBounds=null;		
		currentPoint=null;
		previewView=null;
		startPoint=null;
		start=null;
		current=null;		
		armed=false;
		
		if(lastGraph!=null){
			lastGraph.repaint();
		}
		
	}
	
	
	
	/**
	 * Returns the first DefaultPort child, or null when the cell is null or has no port.
	 */
	public static DefaultGraphCell getPortCell(DefaultGraphCell cell) {
		if (cell != null) {
			for (int q = 0; q < cell.getChildCount(); q++) {
				Object child = cell.getChildAt(q);
				if (child instanceof DefaultPort) {
					return (DefaultPort) child;
				}
			}
		}
		return null;

	}

	@Override
	public void keyTyped(KeyEvent e) {
		
	}

	@Override
	public void keyPressed(KeyEvent e) {
		KeyStroke keyStroke = KeyStroke.getKeyStroke(e.getKeyCode(), e.getModifiers());
		
		// Only the key code is compared, so Escape resets the tool with any modifiers held.
		if(keyStroke.getKeyCode() == KeyEvent.VK_ESCAPE && e.getSource() instanceof JGraph){
			
			resetTool();
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {
		
	}

}
