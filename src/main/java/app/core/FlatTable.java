/*
 * Holds the buffer position and vtable bounds of one table; offset reads a field's slot from the
 * vtable.
 */
package app.core;

import java.nio.ByteBuffer;

/**
 * Stands in for the flatbuffers Table base of emoji2's metadata classes: a table at a position in
 * a buffer, with its vtable.
 */
public class FlatTable {
    public Object buffer;
    public int position;
    public int vtableStart;
    public int vtableSize;

    /** The offset of a field from the table start, or 0 when the field is absent. */
    public int offset(int vtableOffset) {
        // The buffer must be a ByteBuffer. With vtableSize 8, offset 4 reads the short at
        // vtableStart + 4, while an offset of 8 or more gives 0.
        return vtableOffset < vtableSize ? ((ByteBuffer) buffer).getShort(vtableStart + vtableOffset) : 0;
    }
}
