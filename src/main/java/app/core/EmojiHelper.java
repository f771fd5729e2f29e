/*
 * Holds a kind tag fixed at construction and a metadata field that starts null and may be assigned
 * later; the static delete hook does no work of its own.
 */
package app.core;

import android.text.Editable;
import android.view.inputmethod.InputConnection;

/**
 * Stands in for emoji2's EmojiCompat helpers (metadata repo holder and deleteSurroundingText support).
 */
public final class EmojiHelper {
    public final int kind;
    public Object metadata;

    public EmojiHelper(int kind) {
        this.kind = kind;
    }

    /**
     * Deletes a whole emoji span around the cursor. Without emoji2 no text holds EmojiSpans, so
     * there is never one to delete and the caller's own deletion runs.
     */
    public static boolean handleDelete(InputConnection connection, Editable editable, int beforeLength, int afterLength, boolean inCodePoints) {
        return false;
    }
}
