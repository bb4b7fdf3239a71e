package com.cyvevik.uml2hdl.actions;

import com.cyvevik.uml2hdl.model.IUMLEntity;
import com.cyvevik.uml2hdl.model.UMLDiagram;
import com.cyvevik.uml2hdl.model.states.UMLStateDiagramObject;
import com.cyvevik.uml2hdl.ui.SelectionHandler;
import com.cyvevik.uml2hdl.ui.umltree.UMLEntitySelectedEvent;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import org.jgraph.JGraph;
import org.jgraph.graph.CellView;
import org.jgraph.graph.DefaultGraphCell;

/**
 * This Adapter is necessary for differentiate handling of graphCells in different diagram views and
 * other tabs. should be always used when more than one JGraph is active. Otherwise mouse
 * events refer to the last selected Graph and not the one in which they actually happen.
 * 
 * 
 */
public class UMLGraphMouseHandler extends MouseAdapter {

  public void mouseClicked(MouseEvent e) {
    // The graph is taken from the event source, so each of several open graphs handles its own
    // clicks.
    if (e.getSource() instanceof JGraph) {
      JGraph graph = (JGraph) e.getSource();
      if (e.getClickCount() == 2) {
        // Only double clicks are handled, and only on the top selectable cell under the pointer.
        CellView cellView = graph.getNextSelectableViewAt(null, e.getX(), e.getY());

        if (cellView != null && cellView.getCell() instanceof DefaultGraphCell) {
          DefaultGraphCell graphCell = (DefaultGraphCell) cellView.getCell();
          // Only diagram or state diagram user objects open a diagram; the cast assumes both
          // implement IUMLEntity.
          if (graphCell.getUserObject() instanceof UMLDiagram
                  || graphCell.getUserObject() instanceof UMLStateDiagramObject) {

            UMLEntitySelectedEvent entitySelectedEvent = new UMLEntitySelectedEvent(this,
                    (IUMLEntity) graphCell.getUserObject());
            SelectionHandler.diagramSelected(entitySelectedEvent);
          }
        }
      }
    }
  }
}
