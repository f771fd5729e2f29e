/*
 * Pairs an EditText with an int mode; both are fixed at construction and read directly from the
 * fields.
 */
package app.core;

import android.widget.EditText;

/** Keeps the EditText a kind 17 PCountPreferences watches, with its mode. */
public final class EditTextWrapper {
    public final EditText editText;
    public final int mode;

    public EditTextWrapper(EditText editText, int mode) {
        this.editText = editText;
        this.mode = mode;
    }
}
