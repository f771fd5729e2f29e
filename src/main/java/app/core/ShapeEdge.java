/*
 * By default adds a single straight line to (length, 0) in the path's own coordinates and ignores
 * center and interpolation.
 */
package app.core;

/**
 * Stands in for Material's EdgeTreatment: writes a side of the given length into a path, given the
 * side's center and the interpolation. The default is a straight side.
 */
public interface ShapeEdge {
    default void getEdgePath(float length, float center, float interpolation, PathEdgeImpl path) {
        path.lineTo(length, 0.0f);
    }
}
