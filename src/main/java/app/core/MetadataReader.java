/*
 * Finds emoji metadata inside a mapped font file. It walks the font's table directory to the meta
 * table, scans that table's data maps for an emoji entry, and returns an EmojiMetadata positioned
 * at the entry's root table. Parsing uses a duplicate buffer, so the caller's position and byte
 * order stay untouched. Any layout it cannot follow ends in IOException.
 */
package app.core;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;

public abstract class MetadataReader {
    public static EmojiMetadata readMetadata(MappedByteBuffer byteBuffer) throws IOException {
        ByteBuffer buffer = byteBuffer.duplicate();
        buffer.order(ByteOrder.BIG_ENDIAN);
        ((Buffer) buffer).position(buffer.position() + 4);
        // The count is read unsigned after the 4-byte version is skipped, and counts above 100 are
        // rejected.
        int tableCount = buffer.getShort() & 0xffff;
        if (tableCount > 100) {
            throw new IOException("Cannot read metadata.");
        }
        ((Buffer) buffer).position(buffer.position() + 6);
        int listIndex = 0;
        int tableIndex = 0;
        long metaOffset;
        while (true) {
            // When no record matches, metaOffset stays -1, which leads straight to the IOException
            // at the end.
            if (tableIndex >= tableCount) {
                metaOffset = -1L;
                break;
            }
            // Each table record is 16 bytes: the tag, a skipped checksum, an unsigned offset and a
            // skipped length.
            int tag = buffer.getInt();
            ((Buffer) buffer).position(buffer.position() + 4);
            metaOffset = buffer.getInt() & 0xffffffffL;
            ((Buffer) buffer).position(buffer.position() + 4);
            // 'meta' table tag
            if (1835365473 == tag) {
                break;
            }
            tableIndex++;
        }
        if (metaOffset != -1L) {
            // The move is relative to the current position, so it lands exactly at metaOffset; the
            // 12 header bytes after it are then skipped to reach the data map count.
            int skip = (int) (metaOffset - buffer.position());
            ((Buffer) buffer).position(buffer.position() + skip);
            ((Buffer) buffer).position(buffer.position() + 12);
            long listCount = buffer.getInt() & 0xffffffffL;
            while (listIndex < listCount) {
                // Each data map holds a tag, an offset from the start of the meta table, and a
                // length that is read and ignored.
                int tag = buffer.getInt();
                long dataOffset = buffer.getInt() & 0xffffffffL;
                buffer.getInt();
                // 'Emji' or 'emji' entry
                if (1164798569 != tag && 1701669481 != tag) {
                    listIndex++;
                    continue;
                }
                ((Buffer) buffer).position((int) (dataOffset + metaOffset));
                EmojiMetadata metadata = new EmojiMetadata();
                buffer.order(ByteOrder.LITTLE_ENDIAN);
                // From here the data is little-endian. The first int is the offset to the root
                // table, and the int stored at the root is subtracted from it to find the vtable,
                // whose first short is its size. Example: position 200 with root offset 12 gives
                // table 212, and a stored 8 gives vtable 204.
                int rootOffset = buffer.getInt(buffer.position());
                int tablePosition = buffer.position() + rootOffset;
                metadata.buffer = buffer;
                metadata.position = tablePosition;
                int vtableStart = metadata.vtableStart = tablePosition - buffer.getInt(tablePosition);
                metadata.vtableSize = ((ByteBuffer) metadata.buffer).getShort(vtableStart);
                return metadata;
            }
        }
        throw new IOException("Cannot read metadata.");
    }
}
