/*
 * Wraps one WindowInsetsControllerCompat built from the window and the wrapper's view.
 * hideSystemBars and applyImmersiveBehavior are separate calls, and an immersive screen uses both.
 */
package app.core;

import android.view.Window;

import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

/**
 * Hides the system bars for an immersive screen (AndroidX's WindowInsetsControllerCompat, which
 * picks the implementation for the API level).
 */
public class InsetsController {
    public final WindowInsetsControllerCompat controller;

    public InsetsController(Window window, InsetsWrapper wrapper, int mode) {
        this.controller = new WindowInsetsControllerCompat(window, wrapper.view);
    }

    public void hideSystemBars() {
        // systemBars covers both the status bar and the navigation bar.
        controller.hide(WindowInsetsCompat.Type.systemBars());
    }

    /** Bars come back on a swipe and hide again by themselves. */
    public void applyImmersiveBehavior() {
        controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }
}
