/*
 * measureHeight returns a float size for the given RectF bounds.
 */
package app.core;

import android.graphics.RectF;

/**
 * Stands in for Material's CornerSize: a corner's size for given bounds.
 */
public interface CornerExtent {
    float measureHeight(RectF bounds);
}
