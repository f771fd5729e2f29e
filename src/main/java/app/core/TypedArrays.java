/*
 * Reads a styled attribute as a resource id, and falls back to its plain int value.
 */
package app.core;

import android.content.res.TypedArray;

/**
 * Stands in for ConstraintSet.lookupID: an attribute's resource id, or its int value when it is
 * not a reference.
 */
public final class TypedArrays {
    private TypedArrays() {
    }

    public static int getValueOr(TypedArray array, int index, int defaultValue) {
        int value = array.getResourceId(index, defaultValue);
        // Only -1 triggers the int fallback: with defaultValue -1 and a non-reference attribute
        // holding 5, the result is 5, and an absent attribute yields -1.
        if (value == -1) {
            value = array.getInt(index, -1);
        }
        return value;
    }
}
