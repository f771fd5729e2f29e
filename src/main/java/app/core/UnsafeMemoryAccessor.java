/*
 * Reads and writes primitive values at raw offsets inside objects through the Unsafe held in
 * store. Doubles and floats are stored as their raw long or int bits. Booleans and bytes go
 * through MemoryUtil helpers chosen by the platform's byte-order flag. Get methods take the offset
 * first and the object second, while put methods take the object first.
 */
package app.core;

import sun.misc.Unsafe;

public final class UnsafeMemoryAccessor extends MemoryAccessor {
    @Override
    public final boolean getBoolean(long j, Object obj) {
        // Boolean reads are dispatched on MemoryUtil.isBigEndian, the same flag that putBoolean
        // uses, so reads and writes stay paired.
        if (MemoryUtil.isBigEndian) {
            return MemoryUtil.getBooleanBigEndian(j, obj);
        }
        return MemoryUtil.getBooleanLittleEndian(j, obj);
    }

    @Override
    public final double getDouble(long j, Object obj) {
        // Reads eight bytes as a long and reinterprets the bits; this pairs with putDouble, which
        // stores doubleToLongBits.
        return Double.longBitsToDouble(((Unsafe) this.store).getLong(obj, j));
    }

    @Override
    public final float getFloat(long j, Object obj) {
        return Float.intBitsToFloat(((Unsafe) this.store).getInt(obj, j));
    }

    @Override
    public final void putBoolean(Object obj, long j, boolean z) {
        if (MemoryUtil.isBigEndian) {
            // true is stored as 1 and false as 0.
            MemoryUtil.putByteBigEndian(obj, j, (byte) (z ? 1 : 0));
        } else {
            MemoryUtil.putByteLittleEndian(obj, j, (byte) (z ? 1 : 0));
        }
    }

    @Override
    public final void putByte(Object obj, long j, byte b) {
        if (MemoryUtil.isBigEndian) {
            MemoryUtil.putByteBigEndian(obj, j, b);
        } else {
            MemoryUtil.putByteLittleEndian(obj, j, b);
        }
    }

    @Override
    public final void putDouble(Object obj, long j, double d) {
        ((Unsafe) this.store).putLong(obj, j, Double.doubleToLongBits(d));
    }

    @Override
    public final void putFloat(Object obj, long j, float f) {
        ((Unsafe) this.store).putInt(obj, j, Float.floatToIntBits(f));
    }

    /**
     * The Unsafe passed here becomes store, which getDouble, getFloat, putDouble and putFloat cast
     * back to Unsafe.
     */
    public UnsafeMemoryAccessor(Unsafe unsafe) {
        super(unsafe);
    }
}
