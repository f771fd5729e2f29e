package app.core;

/**
 * Stands in for Material's ShapePath.ShadowCompatOperation: one part of a shape outline kept for
 * drawing its compat shadow.
 */
public abstract class PathEdge {
}
