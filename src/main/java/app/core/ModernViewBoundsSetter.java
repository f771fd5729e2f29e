/*
 * Overrides ViewBoundsSetter by calling the View methods setLeftTopRightBottom and
 * setTransitionAlpha directly; the int alpha is widened to the float that setTransitionAlpha
 * takes.
 */
package app.core;

import android.view.View;

/**
 * Stands in for androidx.transition's ViewUtilsApi29, which calls the API 29 methods directly.
 */
public final class ModernViewBoundsSetter extends ViewBoundsSetter {
    @Override
    public void setBounds(View view, int left, int top, int right, int bottom) {
        view.setLeftTopRightBottom(left, top, right, bottom);
    }

    @Override
    public void applyTransition(View view, int alpha) {
        view.setTransitionAlpha(alpha);
    }
}
