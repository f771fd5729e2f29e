/*
 * Writes a view's four edges and its alpha directly.
 */
package app.core;

import android.view.View;

/**
 * Stands in for androidx.transition's ViewUtilsBase: sets a view's bounds and transition alpha.
 */
public class ViewBoundsSetter {
    public void setBounds(View view, int left, int top, int right, int bottom) {
        // Each edge is set separately in the order left, top, right, bottom.
        view.setLeft(left);
        view.setTop(top);
        view.setRight(right);
        view.setBottom(bottom);
    }

    public void applyTransition(View view, int alpha) {
        // The int alpha is passed to setAlpha as a float, where 0 is transparent and 1 opaque.
        view.setAlpha(alpha);
    }
}
