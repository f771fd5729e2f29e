/*
 * Holds eight flag bits and two four-slot PathEdge arrays, one slot per corner and one per side;
 * all bits are clear and all slots null at construction.
 */
package app.core;

import java.util.BitSet;

/**
 * Stands in for MaterialShapeDrawable's path listener state: corner and side shadow operations
 * (bits 0-3 corners, 4-7 sides mark ones that can't draw a compat shadow).
 */
public final class EdgeTrackerImpl {
    public final BitSet edgeFlags = new BitSet(8);
    public final PathEdge[] cornerEdges = new PathEdge[4];
    public final PathEdge[] sideEdges = new PathEdge[4];
}
