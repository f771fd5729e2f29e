package app.core;

/**
 * Stands in for Material's CornerTreatment (R8 name kept): writes a corner into a path, given the
 * interpolation and the corner size.
 */
public interface z41 {
    void a(PathEdgeImpl path, float interpolation, float size);
}
