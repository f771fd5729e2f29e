/*
 * Static helpers for safe-parcel headers. Variable-length content is written between beginHeader
 * and finishHeader, which patches in the size afterwards. The typed writers delegate to
 * SafeParcelWriter with writeNull false, so a null value writes nothing at all.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * Stands in for Play services' SafeParcelWriter as ML Kit's shaded parcelables call it: field
 * headers are (id | size << 16), or (id | 0xFFFF0000) plus a size that is filled in on finish.
 */
public final class ParcelWriter {
    private ParcelWriter() {
    }

    /** Starts a field (or, with id 20293, the object) whose size is written on finish. */
    public static int beginHeader(Parcel parcel, int id) {
        parcel.writeInt(id | 0xFFFF0000);
        // A placeholder size that finishHeader later overwrites.
        parcel.writeInt(0);
        // The returned position is where the content starts, just past the placeholder; it must be
        // handed back to finishHeader.
        return parcel.dataPosition();
    }

    public static void finishHeader(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        // start - 4 is the placeholder int; for example, start 108 and end 140 write 32 there, and
        // the cursor then returns to 140.
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    public static void writeHeader(Parcel parcel, int id, int size) {
        // A size of 0xFFFF or more cannot fit the upper 16 bits, and 0xFFFF there marks the long
        // form, so the size goes into its own int.
        if (size >= 0xFFFF) {
            parcel.writeInt(id | 0xFFFF0000);
            parcel.writeInt(size);
        } else {
            // Short form: for example, id 2 with size 4 gives 0x00040002.
            parcel.writeInt(id | (size << 16));
        }
    }

    public static void writeFieldHeader(Parcel parcel, int id, int size) {
        writeHeader(parcel, id, size);
    }

    public static void endHeader(Parcel parcel, int start) {
        finishHeader(parcel, start);
    }

    public static int beginObject(Parcel parcel, int id) {
        return beginHeader(parcel, id);
    }

    public static void finishObject(Parcel parcel, int start) {
        finishHeader(parcel, start);
    }

    public static void writeString(Parcel parcel, int id, String value) {
        SafeParcelWriter.writeString(parcel, id, value, false);
    }

    public static void writeByteArray(Parcel parcel, int id, byte[] value) {
        SafeParcelWriter.writeByteArray(parcel, id, value, false);
    }

    public static <T extends Parcelable> void writeTypedArray(Parcel parcel, int id, T[] value, int flags) {
        SafeParcelWriter.writeTypedArray(parcel, id, value, flags, false);
    }

    public static void writeParcelable(Parcel parcel, int id, Parcelable value, int flags) {
        SafeParcelWriter.writeParcelable(parcel, id, value, flags, false);
    }
}
