/*
 * Contract for returning a height measured for a given rectangle.
 */
package app.core;

import android.graphics.RectF;

public interface RectMeasurer {
    float measureHeight(RectF rectF);
}
