/*
 * A plain mutable holder: four corner treatments, four corner sizes in the same order starting at
 * top left and going clockwise, and four edge treatments starting at the top and going clockwise.
 * Every field is null until assigned.
 */
package app.core;

/**
 * Stands in for Material's ShapeAppearanceModel: the treatment and size of each corner and the
 * treatment of each side.
 */
public final class ShapeAppearance {
    public ShapeCorner topLeftCorner;
    public ShapeCorner topRightCorner;
    public ShapeCorner bottomRightCorner;
    public ShapeCorner bottomLeftCorner;
    public CornerExtent topLeftCornerSize;
    public CornerExtent topRightCornerSize;
    public CornerExtent bottomRightCornerSize;
    public CornerExtent bottomLeftCornerSize;
    public ShapeEdge topEdge;
    public ShapeEdge rightEdge;
    public ShapeEdge bottomEdge;
    public ShapeEdge leftEdge;
}
