/*
 * Five boxed Float fields, each null until set: four coordinates and a confidence score.
 */
package app.core;

/**
 * Stands in for ML Kit's logged bounding box value (corners and confidence).
 */
public final class BoundingBox {
    public Float xMin;
    public Float yMin;
    public Float xMax;
    public Float yMax;
    public Float confidenceScore;
}
