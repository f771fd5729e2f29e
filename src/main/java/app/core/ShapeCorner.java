/*
 * Implementations add one corner's segment to the path, shaped by the interpolation and size.
 */
package app.core;

/**
 * Stands in for Material's CornerTreatment: writes a corner into a path, given the interpolation
 * and the corner size.
 */
public interface ShapeCorner {
    void getCornerPath(PathEdgeImpl path, float interpolation, float size);
}
