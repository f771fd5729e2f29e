package app.core;

/**
 * Stands in for Material's EdgeTreatment (a straight edge here: the path builder draws it as a line).
 */
public interface ShapeEdge {
}
