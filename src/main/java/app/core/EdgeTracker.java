/*
 * Keeps one target object reference, set at construction and never replaced.
 */
package app.core;

/**
 * Stands in for Material's ShapeAppearancePathProvider.PathListener; target is the listening
 * MaterialShapeDrawable state.
 */
public final class EdgeTracker {
    public final Object target;

    public EdgeTracker(Object target) {
        this.target = target;
    }
}
