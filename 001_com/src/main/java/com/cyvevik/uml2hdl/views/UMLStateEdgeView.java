package com.cyvevik.uml2hdl.views;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import org.jgraph.graph.CellViewRenderer;
import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.EdgeRenderer;
import org.jgraph.graph.EdgeView;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphLayoutCache;

/**
 * <p>
 * Edge view of a state transition, drawn as a curve through its control points. The control
 * points keep their place relative to the line between the two states, so the curve moves and
 * stretches with the states instead of staying where it was drawn.
 * </p>
 */
public class UMLStateEdgeView extends EdgeView {

    /**
     * Use this constant<br>
     * <code>renderer</code>.
     */
    public static transient EdgeRenderer renderer = new UMLStateEdgeRenderer();

    /**
     * Each control point as {along, across}: its distance along the source-target line, as a
     * fraction of the line length, and its distance from that line, also as a fraction.
     */
    protected transient List<double[]> curveCoordinates;

    /**
     * The control points as last placed by {@link #updateCurvePointLocation(GraphLayoutCache)}.
     */
    protected transient List<Point2D> placedPoints;

    /**
     * Constructor
     * @param cell
     */
    public UMLStateEdgeView(Object cell) {
        super(cell);
    }

    /*
     * @see org.jgraph.graph.CellView#getRenderer()
     */
    public CellViewRenderer getRenderer() {
        // One static renderer is shared by all state edge views.
        return renderer;
    }

    /**
     * Places the control points for the current location of the source and target states. Points
     * that differ from those placed last time were moved by the user; their place relative to the
     * states is taken as the new one to keep. Loops are left to the edge routing.
     */
    public void updateCurvePointLocation(GraphLayoutCache cache) {
        int count = getPointCount();
        // At least one control point is needed between the two ends; loops and edges missing a
        // state keep their points as they are.
        if (count < 3 || isLoop() || getSource() == null || getTarget() == null) {
            return;
        }
        Point2D start = getPoint(0);
        Point2D end = getPoint(count - 1);
        double dx = end.getX() - start.getX();
        double dy = end.getY() - start.getY();
        double lengthSquare = dx * dx + dy * dy;
        // Source and target at the same place: the coordinates below would divide by zero.
        if (lengthSquare == 0) {
            return;
        }

        List<Point2D> controls = new ArrayList<Point2D>();
        for (int i = 1; i < count - 1; i++) {
            controls.add(getPoint(i));
        }

        // Point2D.equals compares coordinates, so any point the user dragged shows as a
        // difference.
        if (curveCoordinates == null || !controls.equals(placedPoints)) {
            // first call or moved by the user: remember where the points are relative to the line
            curveCoordinates = new ArrayList<double[]>();
            for (Point2D control : controls) {
                double px = control.getX() - start.getX();
                double py = control.getY() - start.getY();
                // Projections onto the line and onto its normal, both divided by the squared
                // length. E.g. start (0,0), end (10,0), control (5,2): along 0.5, across 0.2.
                double along = (px * dx + py * dy) / lengthSquare;
                double across = (py * dx - px * dy) / lengthSquare;
                curveCoordinates.add(new double[] { along, across });
            }
            placedPoints = controls;
            // Nothing moves on this call; the points are kept where they are and only measured.
            return;
        }

        List<Point2D> newControls = new ArrayList<Point2D>();
        for (double[] coordinates : curveCoordinates) {
            // Inverse of the mapping above: with the end moved to (20,0), {0.5, 0.2} lands at
            // (10,4).
            double x = start.getX() + coordinates[0] * dx - coordinates[1] * dy;
            double y = start.getY() + coordinates[0] * dy + coordinates[1] * dx;
            newControls.add(new Point2D.Double(x, y));
        }
        if (newControls.equals(controls)) {
            return;
        }
        for (int i = 0; i < newControls.size(); i++) {
            setPoint(i + 1, newControls.get(i));
        }
        // Recorded, so the next call does not take these placed points for a user move.
        placedPoints = newControls;
        // Without this, the next update of the view would restore the old points from the cell.
        storePointsInCell();
    }

    /**
     * Writes the points to the edge cell too, where the next update of the view reads them from.
     */
    private void storePointsInCell() {
        if (!(getCell() instanceof DefaultEdge)) {
            return;
        }
        List<Object> points = new ArrayList<Object>();
        for (int i = 0; i < getPointCount(); i++) {
            points.add(getPoint(i));
        }
        GraphConstants.setPoints(((DefaultEdge) getCell()).getAttributes(), points);
    }
}
