/*
 * Routes view bounds and transition alpha updates to an implementation picked once at class load
 * by API level.
 */
package app.core;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;

public abstract class ViewTransitionUtils {
    public static ViewBoundsSetter impl;
    public static final IndexedProperty translationAlphaProperty;

    static {
        // API 29 and above get ModernViewBoundsSetter; earlier versions use the base
        // ViewBoundsSetter.
        if (Build.VERSION.SDK_INT >= 29) {
            impl = new ModernViewBoundsSetter();
        } else {
            impl = new ViewBoundsSetter();
        }
        translationAlphaProperty = new IndexedProperty("translationAlpha", 8, Float.class);
        new IndexedProperty("clipBounds", 9, Rect.class);
    }

    public static void setLeftTopRightBottom(View view, int left, int top, int right, int bottom) {
        // Forwards to the selected implementation, so callers need not check the API level.
        ViewTransitionUtils.impl.setBounds(view, left, top, right, bottom);
    }

    public static void setTransitionAlpha(View view, int value) {
        ViewTransitionUtils.impl.applyTransition(view, value);
    }
}
