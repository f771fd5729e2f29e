/*
 * Small view helpers that return root window insets as a compat object and set scroll indicators.
 */
package app.core;

import android.view.View;
import android.view.WindowInsets;

import androidx.core.view.WindowInsetsCompat;

public abstract class ViewCompatHelper {
    /**
     * Returns null while the view has no root insets, for example before it is attached to a
     * window.
     */
    public static WindowInsetsCompat getRootWindowInsetsCompat(View view) {
        WindowInsets windowInsets = view.getRootWindowInsets();
        if (windowInsets == null) {
            return null;
        }
        // Also sets the root insets and copies the root view bounds.
        WindowInsetsCompat insets = WindowInsetsCompat.toWindowInsetsCompat(windowInsets, view);
        return insets;
    }

    /**
     * Only the bits set in mask change; within those bits, indicators decides whether each is on
     * or off.
     */
    public static void setScrollIndicatorsCompat(View view, int indicators, int mask) {
        view.setScrollIndicators(indicators, mask);
    }
}
