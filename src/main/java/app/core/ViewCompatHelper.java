package app.core;

import android.view.View;
import android.view.WindowInsets;

public abstract class ViewCompatHelper {
    public static InsetsWrapper getRootWindowInsetsCompat(View view) {
        WindowInsets windowInsets = view.getRootWindowInsets();
        if (windowInsets == null) {
            return null;
        }
        InsetsWrapper insets = InsetsWrapper.wrap(null, windowInsets);
        InsetsImpl impl = insets.impl;
        impl.setRootInsets(insets);
        impl.copyRootViewBounds(view.getRootView());
        return insets;
    }

    public static void setScrollIndicatorsCompat(View view, int indicators, int mask) {
        view.setScrollIndicators(indicators, mask);
    }
}
