/*
 * Adds nothing to InsetsController; it passes the window, wrapper and mode to the parent
 * constructor unchanged.
 */
package app.core;

import android.view.Window;

/**
 * The insets controller for API 35 and up.
 */
public final class EdgeInsetsController extends InsetsController {
    public EdgeInsetsController(Window window, InsetsWrapper wrapper, int mode) {
        super(window, wrapper, mode);
    }
}
