/*
 * An immutable holder of one TextView, set once at construction.
 */
package app.core;

import android.widget.TextView;

/** Keeps the TextView a kind 18 PCountPreferences watches. */
public final class TextViewWrapper {
    public final TextView textView;

    public TextViewWrapper(TextView textView) {
        this.textView = textView;
    }
}
