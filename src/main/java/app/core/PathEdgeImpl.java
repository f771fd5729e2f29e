/*
 * Records a polyline as (x, y) pairs. addArc resets it to a start point and its angles, lineTo
 * appends a point and moves the current end, and applyToPath replays the points into a Path
 * through a Matrix. Points accumulate until the next addArc.
 */
package app.core;

import android.graphics.Matrix;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for Material's ShapePath: a path in local coordinates, kept as line operations, with
 * its start (edgeLength is the start y), its end point and its shadow angles.
 */
public final class PathEdgeImpl {
    public final List<float[]> operations = new ArrayList<>();
    public float edgeLength;
    public float x;
    public float y;
    public float startAngle;
    public float angle;

    /** Starts over at (0, start), facing startAngle (ShapePath.reset). */
    public void addArc(float start, float startAngle, float endAngle) {
        // Earlier points are dropped here, so reuse needs no separate clear.
        operations.clear();
        this.edgeLength = start;
        this.x = 0.0f;
        this.y = start;
        this.startAngle = startAngle;
        this.angle = endAngle;
    }

    public void lineTo(float x, float y) {
        // Each point gets its own new two-float array, so later calls leave stored points
        // unchanged.
        operations.add(new float[] {x, y});
        this.x = x;
        this.y = y;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    /** Adds the operations to path, mapped through transform. */
    public void applyToPath(Matrix transform, Path path) {
        // One scratch array is reused for every point, because mapPoints transforms it in place.
        float[] point = new float[2];
        for (float[] operation : operations) {
            point[0] = operation[0];
            point[1] = operation[1];
            transform.mapPoints(point);
            // Only lineTo is issued and no moveTo is added, so the lines continue from wherever
            // path currently ends.
            path.lineTo(point[0], point[1]);
        }
    }
}
