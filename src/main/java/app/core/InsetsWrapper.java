/*
 * Holds the view handed to WindowInsetsControllerCompat by InsetsController.
 */
package app.core;

import android.view.View;

/**
 * The window's decor view, for an InsetsController.
 */
public final class InsetsWrapper {
    public final View view;

    public InsetsWrapper(View view) {
        this.view = view;
    }
}
