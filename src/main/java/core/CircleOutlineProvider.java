/*
 * Outline provider that gives a view an oval outline.
 */
package core;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Clips an avatar to a circle (kind 0 the home panel's, kind 1 the profile dialog's).
 */
public final class CircleOutlineProvider extends ViewOutlineProvider {
    public final int kind;

    public CircleOutlineProvider(int kind) {
        this.kind = kind;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        // The oval fills the view's current bounds, so a 48 by 48 view gets a 48 px circle and a
        // non-square view gets an ellipse.
        outline.setOval(0, 0, view.getWidth(), view.getHeight());
    }
}
