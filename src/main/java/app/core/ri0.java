package app.core;

/**
 * Stands in for Material's ShapeAppearanceModel (R8 name kept): corner treatments a-d (top right,
 * bottom right, bottom left, top left), corner sizes e-h and edge treatments i-l.
 */
public final class ri0 {
    public z41 a;
    public z41 b;
    public z41 c;
    public z41 d;
    public CornerExtent e;
    public CornerExtent f;
    public CornerExtent g;
    public CornerExtent h;
    public ShapeEdge i;
    public ShapeEdge j;
    public ShapeEdge k;
    public ShapeEdge l;
}
