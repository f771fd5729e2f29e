/*
 * Reads and writes a single byte of an object through the aligned 4-byte int that contains it,
 * choosing the byte by a bit shift. Callers pick the big- or little-endian method from isBigEndian
 * so the shift matches the platform's byte layout.
 */
package app.core;

import java.lang.reflect.Field;
import java.nio.ByteOrder;

import sun.misc.Unsafe;

/**
 * Stands in for protobuf-lite's UnsafeUtil byte helpers: a boolean or byte read and written
 * through the int word holding it, for either byte order.
 */
public final class MemoryUtil {
    public static final boolean isBigEndian = ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN;
    private static final Unsafe UNSAFE = unsafe();

    private MemoryUtil() {
    }

    private static Unsafe unsafe() {
        try {
            // Unsafe is reached through its private singleton field. A failure here stops the
            // class from initializing.
            Field field = Unsafe.class.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            return (Unsafe) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean getBooleanBigEndian(long offset, Object target) {
        return getByteBigEndian(offset, target) != 0;
    }

    public static boolean getBooleanLittleEndian(long offset, Object target) {
        return getByteLittleEndian(offset, target) != 0;
    }

    public static byte getByteBigEndian(long offset, Object target) {
        // offset & -4 rounds down to the word start. In big-endian order the byte at offset 0 is
        // the top byte, so the shift is (3 - offset % 4) * 8. For example, offset 5 reads word 4
        // with shift (~5 & 3) * 8 = 16, which gives bits 16 to 23.
        return (byte) ((UNSAFE.getInt(target, offset & -4) >>> ((int) (((~offset) & 3) << 3))) & 255);
    }

    public static byte getByteLittleEndian(long offset, Object target) {
        // In little-endian order the byte at offset 0 is the lowest byte. For example, offset 5
        // reads word 4 with shift (5 & 3) * 8 = 8, which gives bits 8 to 15.
        return (byte) ((UNSAFE.getInt(target, offset & -4) >>> ((int) ((offset & 3) << 3))) & 255);
    }

    public static void putByteBigEndian(Object target, long offset, byte value) {
        long word = offset & -4;
        int shift = ((~((int) offset)) & 3) << 3;
        int old = UNSAFE.getInt(target, word);
        // Clears the target byte's 8 bits in the old word, then ORs in the value masked to 0 to
        // 255 so a negative byte cannot sign-extend over its neighbours. For example, shift 8
        // keeps old & 0xFFFF00FF.
        UNSAFE.putInt(target, word, ((255 & value) << shift) | (old & ~(255 << shift)));
    }

    public static void putByteLittleEndian(Object target, long offset, byte value) {
        long word = offset & -4;
        int shift = (((int) offset) & 3) << 3;
        int old = UNSAFE.getInt(target, word);
        // The same read-modify-write of the whole word, so no other thread may write the word's
        // other bytes at the same time.
        UNSAFE.putInt(target, word, ((255 & value) << shift) | (old & ~(255 << shift)));
    }
}
