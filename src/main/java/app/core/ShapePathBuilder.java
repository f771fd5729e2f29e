/*
 * Builds the outline Path of a shape model inside a rectangle, going clockwise round four corners
 * and the four sides between them. A first pass asks each corner for its path and sets two
 * matrices: edgeMatrices places the corner at its vertex of the bounds, and edgeMatrixInverses
 * places the side that follows it. A second pass joins corners and sides into out and, when an
 * EdgeTracker is given, stores copies of each piece in it. The fields are scratch state that each
 * call overwrites.
 */
package app.core;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.BitSet;


public final class ShapePathBuilder {
    /**
     * Index order in all three arrays: 0 top right, 1 bottom right, 2 bottom left, 3 top left.
     */
    public final PathEdgeImpl[] cornerEdges = new PathEdgeImpl[4];
    public final Matrix[] edgeMatrices = new Matrix[4];
    public final Matrix[] edgeMatrixInverses = new Matrix[4];
    public final PointF tempPoint = new PointF();
    public final Path edgePath = new Path();
    public final Path clipPath = new Path();
    public final PathEdgeImpl tempEdge = new PathEdgeImpl();
    public final float[] tempPoints = new float[2];
    public final float[] tempPoints2 = new float[2];
    public final Path scratchPath = new Path();
    public final Path intersectPath = new Path();
    public final boolean ignoreEdgeClip;

    public ShapePathBuilder() {
        // Set to true in the only constructor, so the clip test in buildShapePath is evaluated for
        // every side.
        ignoreEdgeClip = true;
        for (int i = 0; i < 4; i++) {
            cornerEdges[i] = new PathEdgeImpl();
            edgeMatrices[i] = new Matrix();
            edgeMatrixInverses[i] = new Matrix();
        }
    }

    public final void buildShapePath(ShapeAppearance model, float shapeValue, RectF bounds, final EdgeTracker edgeTracker, Path out) {
        CornerExtent cornerSize;
        ShapeEdge edge;
        out.rewind();
        edgePath.rewind();
        clipPath.rewind();
        // clipPath becomes the bounds rectangle, used to trim sides that overlap a corner.
        clipPath.addRect(bounds, Path.Direction.CW);
        int edgeIndex = 0;
        while (true) {
            if (edgeIndex >= 4) {
                break;
            }
            switch (edgeIndex) {
                case 1:
                    cornerSize = model.bottomRightCornerSize;
                    break;
                case 2:
                    cornerSize = model.bottomLeftCornerSize;
                    break;
                case 3:
                    cornerSize = model.topLeftCornerSize;
                    break;
                default:
                    cornerSize = model.topRightCornerSize;
                    break;
            }
            ShapeCorner corner;
            switch (edgeIndex) {
                case 1:
                    corner = model.bottomRightCorner;
                    break;
                case 2:
                    corner = model.bottomLeftCorner;
                    break;
                case 3:
                    corner = model.topLeftCorner;
                    break;
                default:
                    corner = model.topRightCorner;
                    break;
            }
            PathEdgeImpl cornerEdge = cornerEdges[edgeIndex];
            float height = cornerSize.measureHeight(bounds);
            corner.getCornerPath(cornerEdge, shapeValue, height);
            // Rotation per corner: index 0 gives 90 degrees, 1 gives 180, 2 gives 270 and 3 gives
            // 0.
            float angle = ((edgeIndex + 1) % 4) * 90;
            edgeMatrices[edgeIndex].reset();
            PointF point = tempPoint;
            // Each corner is anchored at its own vertex of the bounds.
            switch (edgeIndex) {
                case 1:
                    point.set(bounds.right, bounds.bottom);
                    break;
                case 2:
                    point.set(bounds.left, bounds.bottom);
                    break;
                case 3:
                    point.set(bounds.left, bounds.top);
                    break;
                default:
                    point.set(bounds.right, bounds.top);
                    break;
            }
            edgeMatrices[edgeIndex].setTranslate(tempPoint.x, tempPoint.y);
            // Because preRotate follows setTranslate, local points are rotated first and then
            // moved to the vertex.
            edgeMatrices[edgeIndex].preRotate(angle);
            tempPoints[0] = cornerEdges[edgeIndex].x;
            tempPoints[1] = cornerEdges[edgeIndex].y;
            edgeMatrices[edgeIndex].mapPoints(tempPoints);
            edgeMatrixInverses[edgeIndex].reset();
            // The side after corner i starts where that corner's path ends, its x and y mapped
            // into shape space, and keeps the same rotation.
            edgeMatrixInverses[edgeIndex].setTranslate(tempPoints[0], tempPoints[1]);
            edgeMatrixInverses[edgeIndex].preRotate(angle);
            edgeIndex++;
        }
        for (int i = 0; i < 4; i++) {
            PathEdgeImpl cornerEdge = cornerEdges[i];
            tempPoints[0] = 0.0f;
            // Local point (0, edgeLength) is where a corner's path begins. The first corner opens
            // the outline, and later ones join it with a line from the previous side's end.
            tempPoints[1] = cornerEdge.edgeLength;
            edgeMatrices[i].mapPoints(tempPoints);
            if (i == 0) {
                out.moveTo(tempPoints[0], tempPoints[1]);
            } else {
                out.lineTo(tempPoints[0], tempPoints[1]);
            }
            cornerEdges[i].applyToPath(edgeMatrices[i], out);
            if (edgeTracker != null) {
                PathEdgeImpl cornerEdge2 = cornerEdges[i];
                Matrix transform = edgeMatrices[i];
                EdgeTrackerImpl tracker = (EdgeTrackerImpl) edgeTracker.target;
                BitSet edgeFlags2 = tracker.edgeFlags;
                edgeFlags2.set(i, false);
                PathEdge[] edges = tracker.cornerEdges;
                cornerEdge2.setAngle(cornerEdge2.startAngle);
                // The operations list and matrix are copied, so later calls that reuse cornerEdges
                // and edgeMatrices leave what the tracker holds unchanged. Corner flags use bits 0
                // to 3.
                edges[i] = new CompositePathEdge(new ArrayList<>(cornerEdge2.operations), new Matrix(transform));
            }
            int rightEdgeIndex = (i + 1) % 4;
            tempPoints[0] = cornerEdges[i].x;
            tempPoints[1] = cornerEdges[i].y;
            edgeMatrices[i].mapPoints(tempPoints);
            PathEdgeImpl cornerEdge3 = cornerEdges[rightEdgeIndex];
            tempPoints2[0] = 0.0f;
            tempPoints2[1] = cornerEdge3.edgeLength;
            edgeMatrices[rightEdgeIndex].mapPoints(tempPoints2);
            // The gap between corner i's end and corner i+1's start, less 0.001 and never
            // negative: ends 80 apart give 79.999, and touching ends give 0.
            float radius = Math.max(((float) Math.hypot(tempPoints[0] - tempPoints2[0], tempPoints[1] - tempPoints2[1])) - 0.001f, 0.0f);
            tempPoints[0] = cornerEdges[i].x;
            tempPoints[1] = cornerEdges[i].y;
            edgeMatrices[i].mapPoints(tempPoints);
            // For the bottom and top sides (1 and 3) this is the horizontal distance from the
            // corner's end to the bounds centre, otherwise the vertical one; a centre y of 50 and
            // an end y of 10 give 40.
            float interpolation = Math.abs(i == 1 || i == 3
                    ? bounds.centerX() - tempPoints[0]
                    : bounds.centerY() - tempPoints[1]);
            tempEdge.addArc(0.0f, 270.0f, 0.0f);
            // Each side follows its corner: 0 is the right side, 1 the bottom, 2 the left and 3
            // the top.
            switch (i) {
                case 1:
                    edge = model.bottomEdge;
                    break;
                case 2:
                    edge = model.leftEdge;
                    break;
                case 3:
                    edge = model.topEdge;
                    break;
                default:
                    edge = model.rightEdge;
                    break;
            }
            edge.getEdgePath(radius, interpolation, shapeValue, tempEdge);
            scratchPath.reset();
            tempEdge.applyToPath(edgeMatrixInverses[i], scratchPath);
            // An edge that runs into a neighbouring corner is clipped to the bounds and drawn separately.
            if (ignoreEdgeClip && (isEdgeIntersecting(scratchPath, i) || isEdgeIntersecting(scratchPath, rightEdgeIndex))) {
                scratchPath.op(scratchPath, clipPath, Path.Op.DIFFERENCE);
                tempPoints[0] = 0.0f;
                tempPoints[1] = tempEdge.edgeLength;
                edgeMatrixInverses[i].mapPoints(tempPoints);
                // The side becomes its own subpath in edgePath, starting at its mapped start
                // point, instead of continuing out.
                edgePath.moveTo(tempPoints[0], tempPoints[1]);
                tempEdge.applyToPath(edgeMatrixInverses[i], edgePath);
            } else {
                // Otherwise the side continues the outline in out, straight on from the corner's
                // end.
                tempEdge.applyToPath(edgeMatrixInverses[i], out);
            }
            if (edgeTracker != null) {
                Matrix transform2 = edgeMatrixInverses[i];
                EdgeTrackerImpl tracker = (EdgeTrackerImpl) edgeTracker.target;
                BitSet edgeFlags = tracker.edgeFlags;
                // Side flags sit in bits 4 to 7, after the four corner bits.
                edgeFlags.set(i + 4, false);
                PathEdge[] edges2 = tracker.sideEdges;
                tempEdge.setAngle(tempEdge.startAngle);
                Matrix transform4 = new Matrix(transform2);
                edges2[i] = new CompositePathEdge(new ArrayList<>(tempEdge.operations), transform4);
            }
        }
        out.close();
        edgePath.close();
        // Sides drawn separately are merged into the closed outline by a union, run only when
        // edgePath has content.
        if (!edgePath.isEmpty()) {
            out.op(edgePath, Path.Op.UNION);
        }
    }

    /**
     * Replaces path with its intersection with the corner path at index, placed in shape space, so
     * the caller's path is changed. Returns true when that intersection's bounds have positive
     * width and height.
     */
    public final boolean isEdgeIntersecting(Path path, int index) {
        intersectPath.reset();
        cornerEdges[index].applyToPath(edgeMatrices[index], intersectPath);
        RectF rectF = new RectF();
        path.computeBounds(rectF, true);
        intersectPath.computeBounds(rectF, true);
        path.op(intersectPath, Path.Op.INTERSECT);
        path.computeBounds(rectF, true);
        return !rectF.isEmpty() || (rectF.width() > 1.0f && rectF.height() > 1.0f);
    }
}
