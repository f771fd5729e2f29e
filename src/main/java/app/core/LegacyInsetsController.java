/*
 * Adds nothing to InsetsController, and every call reaches the same WindowInsetsControllerCompat.
 */
package app.core;

import android.view.Window;

/**
 * The insets controller for API 26 to 29.
 */
public final class LegacyInsetsController extends InsetsController {
    public LegacyInsetsController(Window window, InsetsWrapper wrapper, int mode) {
        super(window, wrapper, mode);
    }
}
