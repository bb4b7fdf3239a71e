package com.cyvevik.uml2hdl.pad;

import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphConstants;

/**
 * One horizontal band of the layout, linked to its neighbours. Vertical positions pile up from the
 * first row: each row starts at the previous row's final offset. Above its cells each row keeps
 * one edge channel per entry in paths, plus one spare gap.
 */
class UMLLayoutRow {
    private UMLLayoutRow prev = null;
    private UMLLayoutRow next = null;
    private ArrayList<DefaultGraphCell> cells = new ArrayList<DefaultGraphCell>();
    private ArrayList<Map<UMLLayoutEdgePath, Point>> paths = new ArrayList<Map<UMLLayoutEdgePath, Point>>();
    private static final int CHANNEL_OFFSET = 15;
    private int index;

    
    public String toString()
    {
        return "Row " + index + ": [" + calcStartPos() + "]-" + calcChanOffset() + "-[" +
        calcVertexOffset() + "]-" + getMaxElementHeight() +"-["+calcFinalOffset() + "]";
    }

    /**
     * Returns 0 for an empty row, so such a row adds only its channel band.
     */
    private int getMaxElementHeight()
    {
        int height = 0;
        Rectangle2D rec;
        for (DefaultGraphCell cell : cells)
        {
            rec = GraphConstants.getBounds(cell.getAttributes());
            height = (int) (rec.getHeight()>height?rec.getHeight():height);
        }
        return height;
    }

    /**
     * Calculates the height of the chanel the specified path is on in this row.
     * this only takes into account the size of other edges to determine this.
     */
    int calcChanPos(UMLLayoutEdgePath edgePath)
    {
        Map<UMLLayoutEdgePath, Point> chan;
        Point p;
        
        for (int i = 0; i < paths.size(); i++)
        {
            chan = paths.get(i);
            p = chan.get(edgePath);
            
            if (p != null)
            {
                return calcVertexOffset() - (i+1)*CHANNEL_OFFSET;
            }
        }
        return 0;
    }
    
    /**
     * Counts one extra channel, so even a row with no paths has a 15 gap. For example, 2 channels
     * give 45.
     */
    private int calcChanOffset()
    {
        return (1 + paths.size())* CHANNEL_OFFSET;
    }
    
    /**
     * For example, a vertex offset of 45 plus a tallest cell of 40 gives 85, which is where the
     * next row starts.
     */
    public int calcFinalOffset()
    {
        return (calcVertexOffset() + getMaxElementHeight());
    }
    
    public int calcVertexOffset()
    {
        return calcStartPos()+ calcChanOffset();   
    }
    
    /**
     * Recurses through every previous row, so the cost grows with the row's depth. A change to any
     * earlier row moves this one.
     */
    private int calcStartPos()
    {
        return prev==null?0:prev.calcFinalOffset();
    }
    
    public UMLLayoutRow getNext()
    {
        return next;
    }
    public UMLLayoutRow getPrev()
    {
        return prev;
    }
    public ArrayList<DefaultGraphCell> getCells()
    {
        return cells;
    }
    /**
     * Keeps the caller's list itself, so later changes to it show up in this row.
     */
    public void setCells(ArrayList<DefaultGraphCell> cells)
    {
        this.cells = cells;
    }
    
    public int getIndx()
    {
        return this.index;
    }
    
    public void setIndx(int indx)
    {
        this.index = indx;
    }
    
    /**
     * This method constructs a UMLLayoutRow object for a row in a graph.
     * @param index The index of this row.
     */
    UMLLayoutRow(int index)
    {
        this.index = index;
    }
    
    void add(DefaultGraphCell dgc)
    {
        cells.add(dgc);
    }

    
    /**
     * Given a node, determines if this node would be on the same row as this one. Using this
     * method one can traverse a tree level by level, when level is determined, they are added
     * with add(DefaultGraphCell)
     */
    boolean isInRow(DefaultGraphCell dgc)
    {
        // The first element in a row is always in that row if no other objects exist in it
        if(cells.isEmpty()) return true;
        
        // Membership is judged against the first cell only: the new cell's vertical centre must
        // fall within that cell's Y span, edges included.
        DefaultGraphCell master = cells.get(0);
        Rectangle2D recM = GraphConstants.getBounds(master.getAttributes());
        Rectangle2D recN = GraphConstants.getBounds(dgc.getAttributes());
        return recM.getMaxY()>= recN.getCenterY() && recM.getMinY()<=recN.getCenterY();
    }
    
    // Traverse with the Tree structure
    void setPrev(UMLLayoutRow umlRow)
    {
        this.prev = umlRow;
    }
    void setNext(UMLLayoutRow umlRow)
    {
        this.next = umlRow;
    }

    // What paths occupy this row
    
    void addEdge(UMLLayoutEdgePath lep, int indxMin, int indxMax)
    {
        // travel through the map and see if there is enough space. 
        // otherwise add to next map
        Map<UMLLayoutEdgePath, Point> channel = null;
        // First fit: the path goes into the lowest channel whose existing spans don't overlap
        // [indxMin, indxMax]. Otherwise a new channel is opened on top, which deepens the row.
        for (Map<UMLLayoutEdgePath, Point> map: paths)
        {
            channel = map;

            // Check in this channel for conflicts
            Collection<Point> values = map.values();
            for (Point p : values)
            {
                // Spans are inclusive, so touching at an end counts as a conflict. The third test
                // catches a new span that fully covers an old one. This assumes indxMin <=
                // indxMax.
                boolean conflict = (indxMin<=p.y && indxMin>=p.x) || 
                (indxMax<=p.y && indxMax>=p.x) || 
                (indxMin<p.x && indxMax>p.y);
                
                // If there is a conflict, break and go to the next channel
                if (conflict)
                {
                    // Cleared so that, if every channel conflicts, the loop ends with null and a
                    // new channel is made.
                    channel = null;
                    break;
                }
            }
            
            if(channel!=null)
            {
                // This channel is good, so use it.
                break;
            }
        }
        
        if(channel==null)
        {
            // We need to add another chanel
            channel = new HashMap<UMLLayoutEdgePath, Point>();
            paths.add(channel);
        }

        // Adding the same path again replaces its span only within the chosen channel. An entry in
        // another channel is left as it was.
        channel.put(lep, new Point(indxMin, indxMax));
    }
}
