package com.cyvevik.uml2hdl;

import com.jgraph.pad.graph.JGraphpadGraphConstants;
import com.jgraph.pad.tool.JGraphpadVertexTool;
import com.cyvevik.uml2hdl.model.IConstants;
import com.cyvevik.uml2hdl.model.states.UMLState;
import com.cyvevik.uml2hdl.model.states.UMLSuperState;
import com.cyvevik.uml2hdl.tools.UMLVertexTool;

import java.awt.Point;

import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.GraphConstants;

/**
 * Static class to generate UML diagram elements.
 * 
 */

public class UMLStateElementsFactory {

  /**
   * Creates the vertex tool for a super state.
   * 
   * @return the new created vertex tool.
   */
  public static JGraphpadVertexTool createSuperStateVertex() {

    // The super state tool's prototype cell gets no user object, unlike the state tool, which gets
    // a UMLState.
    final DefaultGraphCell vertex = createEmptyCell(new Point(0, 0));
    return new UMLVertexTool(IConstants.VERTEX_SUPER_STATE_NAME, vertex);
  }

  /**
   * Creates a state with a predefined value (UMLState)
   * 
   * @return the new created vertex tool.
   */
  public static JGraphpadVertexTool createStateVertex() {

    final DefaultGraphCell vertex = createEmptyCell(new Point(0, 0));
    vertex.setUserObject(new UMLState());
    return new UMLVertexTool(IConstants.VERTEX_STATE_NAME, vertex);
  }

  /**
   * Creates a vertex with the default layout of an UMLState.
   * 
   * @param point
   *          the initial location of the vertex
   * 
   * @return the new created vertex.
   */
  public static DefaultGraphCell createEmptyCell(final Point point) {

    final AttributeMap attrs = new AttributeMap();
    // A new cell is 80 wide and 100 high, with its top-left corner at the given point.
    GraphConstants.setBounds(attrs, attrs.createRect(point.getX(), point.getY(), IConstants.STATE_WIDTH, IConstants.STATE_HEIGHT));

    final DefaultGraphCell vertex = new DefaultGraphCell(null, attrs);
    UMLEditor.getInstance().configureVertex(vertex);

    // configureVertex may add its own children; they are all removed so the cell ends up with
    // exactly the two ports added next.
    while (vertex.getChildCount() > 0) {
      vertex.remove(0);
    }

    // Every state cell gets one port flagged as input and one as output, both without an offset.
    vertex.add(createPort(null, true));
    vertex.add(createPort(null, false));

    JGraphpadGraphConstants.setVertexShape(vertex.getAttributes(), JGraphpadGraphConstants.SHAPE_ROUNDRECT);

    return vertex;
  }

  /**
   * Turns the given group cell into a super state containing a first state.
   * 
   * @param point
   *          the initial location of the first contained state
   * @param groupCell
   *          the cell to use as the super state; a new one is created if null
   * 
   * @return the super state cell.
   */
  public static DefaultGraphCell createSuperStateCell(Point point,
          final DefaultGraphCell groupCell) {

    final UMLSuperState superState = new UMLSuperState();

    DefaultGraphCell groupingCell;

    // A null groupCell is only reported, and a fresh group cell is used instead.
    if (groupCell == null) {
      System.err.println("passed a null groupcell");
      groupingCell = new DefaultGraphCell();
    } else {
      groupingCell = groupCell;
    }
    // This changes the caller's Point in place, so the first inner state sits 20,20 from the point
    // passed in, e.g. (100,100) becomes (120,120).
    point.translate(IConstants.INSET, IConstants.INSET);
    final DefaultGraphCell firstStateCell = createStateCell(point);

    groupingCell.setUserObject(superState);
    // The 20 inset leaves a margin around the children, matching the 20,20 shift of the first
    // state.
    GraphConstants.setInset(groupingCell.getAttributes(), IConstants.INSET);
    GraphConstants.setBackground(groupingCell.getAttributes(), java.awt.Color.WHITE);
    GraphConstants.setOpaque(groupingCell.getAttributes(), true);
    // The first state becomes a child of the group, so it is grouped with the super state.
    groupingCell.add(firstStateCell);

    return groupingCell;
  }

  /**
   * Creates a vertex with the default layout of an UMLState.
   * 
   * @param point
   *          the initial location of the vertex
   * 
   * @return the new created vertex.
   */
  public static DefaultGraphCell createStateCell(Point point) {

    final DefaultGraphCell vertex = createEmptyCell(point);
    vertex.setUserObject(new UMLState());
    return vertex;

  }

  /**
   * Creates the initial state vertex.
   * 
   * @param point
   *          the initial location of the vertex
   * 
   * @return the new created vertex.
   */
  public static DefaultGraphCell createInitialState(Point point) {

    final AttributeMap attrs = new AttributeMap();
    JGraphpadGraphConstants.setVertexShape(attrs, JGraphpadGraphConstants.SHAPE_ELLIPSE);

    GraphConstants.setBackground(attrs, new java.awt.Color(50, 200, 100));
    GraphConstants.setOpaque(attrs, true);
    GraphConstants.setBorderColor(attrs, java.awt.Color.black);

    // The bounds are 15 by 15, but auto-size is also set on the same attributes.
    GraphConstants.setBounds(attrs, attrs.createRect(point.getX(), point.getY(), 15, 15));

    GraphConstants.setAutoSize(attrs, true);

    final UMLState initialState = new UMLState();

    // The initial state's name and type both come from the Initial enum constant.
    initialState.setName(UMLState.StateType.Initial.toString());
    initialState.setType(UMLState.StateType.Initial);

    final DefaultGraphCell vertex = new DefaultGraphCell(initialState, attrs);

    // Removes all available ports from the new Cell.
    while (vertex.getChildCount() > 0) {
      // Any children of the new cell are removed so it keeps only the single port added below.
      vertex.remove(0);
    }

    vertex.addPort();

    return vertex;
  }

  /***
   * Creates a port at a specific position.
   * 
   * @param pos
   *          the position to be created
   */
  public static DefaultPort createPort(final Point pos, boolean inputPort) {

    final DefaultPort port = new DefaultPort(null);

    // Set the offset for the new port
    if (pos != null) {
      GraphConstants.setOffset(port.getAttributes(), port.getAttributes().createPoint(pos));
    }
    // The INPUT_PORT attribute is always set, to true or false, so readers can tell the port
    // direction.
    port.getAttributes().put(IConstants.INPUT_PORT, Boolean.valueOf(inputPort));

    return port;
  }

}
