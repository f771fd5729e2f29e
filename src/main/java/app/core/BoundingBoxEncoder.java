/*
 * Serializes a BoundingBox into an EncoderContext as five tagged fields. Tags run 1 to 5: xMin,
 * yMin, xMax, yMax, then confidenceScore.
 */
package app.core;

import java.io.IOException;

public final class BoundingBoxEncoder implements ErrorHandler {
    /**
     * Each descriptor pairs a field name with a ProtoTag annotation carrying its numeric tag.
     * Changing a tag changes the encoded output.
     */
    public static final FieldDescriptor xMinDescriptor = new FieldDescriptor("xMin", Descriptors.toProperties(Descriptors.annotationMap(ProtoTag.class, new ProtoTagImpl(1))));
    public static final FieldDescriptor yMinDescriptor = new FieldDescriptor("yMin", Descriptors.toProperties(Descriptors.annotationMap(ProtoTag.class, new ProtoTagImpl(2))));
    public static final FieldDescriptor xMaxDescriptor = new FieldDescriptor("xMax", Descriptors.toProperties(Descriptors.annotationMap(ProtoTag.class, new ProtoTagImpl(3))));
    public static final FieldDescriptor yMaxDescriptor = new FieldDescriptor("yMax", Descriptors.toProperties(Descriptors.annotationMap(ProtoTag.class, new ProtoTagImpl(4))));
    public static final FieldDescriptor confidenceScoreDescriptor = new FieldDescriptor("confidenceScore", Descriptors.toProperties(Descriptors.annotationMap(ProtoTag.class, new ProtoTagImpl(5))));
    public static final BoundingBoxEncoder INSTANCE = new BoundingBoxEncoder();

    /**
     * Both arguments are cast without checks. Any object that is not a BoundingBox or
     * EncoderContext causes a ClassCastException before anything is written.
     */
    @Override
    public final void encode(Object obj, Object obj2) throws IOException {
        BoundingBox box = (BoundingBox) obj;
        EncoderContext context = (EncoderContext) obj2;
        // Fields are added in tag order.
        context.add(xMinDescriptor, box.xMin);
        context.add(yMinDescriptor, box.yMin);
        context.add(xMaxDescriptor, box.xMax);
        context.add(yMaxDescriptor, box.yMax);
        context.add(confidenceScoreDescriptor, box.confidenceScore);
    }
}
