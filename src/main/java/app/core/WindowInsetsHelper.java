/*
 * Adds system bar insets to the padding of two views each time the window dispatches insets,
 * through a listener on the activity's decor view.
 */
package app.core;

import android.app.Activity;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Pads a screen's top view by the status bar and its bottom view by the navigation bar.
 */
public final class WindowInsetsHelper {
    public static void applyInsets(Activity activity, View top, View bottom) {
        // Base paddings are captured once, so each dispatch adds the insets to them instead of
        // stacking: padding 8 with a 24 px bar gives 32 every time, not 56.
        int topPadding = top.getPaddingTop();
        int bottomPadding = bottom.getPaddingBottom();
        ViewCompat.setOnApplyWindowInsetsListener(activity.getWindow().getDecorView(), (view, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            top.setPadding(top.getPaddingLeft(), topPadding + bars.top, top.getPaddingRight(), top.getPaddingBottom());
            bottom.setPadding(bottom.getPaddingLeft(), bottom.getPaddingTop(), bottom.getPaddingRight(), bottomPadding + bars.bottom);
            // The insets are passed on unconsumed to the decor view's own handling.
            return ViewCompat.onApplyWindowInsets(view, insets);
        });
    }
}
