/*
 * A PathEdge that keeps a list of float arrays for path operations and the Matrix that places
 * them, both held as passed rather than copied.
 */
package app.core;

import android.graphics.Matrix;

import java.util.List;

/**
 * Stands in for the shadow operation ShapePath.createShadowCompatOperation returns: copies of a
 * path's operations and the matrix that places them.
 */
public final class CompositePathEdge extends PathEdge {
    public final List<float[]> operations;
    public final Matrix transform;

    public CompositePathEdge(List<float[]> operations, Matrix transform) {
        this.operations = operations;
        this.transform = transform;
    }
}
