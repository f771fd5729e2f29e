/*
 * A View property whose index chooses the platform getter and setter it goes through, so an
 * animator can drive either value through one property type.
 */
package app.core;

import android.graphics.Rect;
import android.util.Property;
import android.view.View;

/**
 * Stands in for androidx.transition's ViewUtils TRANSITION_ALPHA (index 8) and CLIP_BOUNDS
 * (index 9) view properties.
 */
public final class IndexedProperty extends Property<View, Object> {
    public final int index;

    public IndexedProperty(String name, int index, Class type) {
        super(type, name);
        this.index = index;
    }

    @Override
    public Object get(View view) {
        // Any index other than 8 reads the clip bounds, which are null when the view has no clip.
        return index == 8 ? (Object) view.getTransitionAlpha() : view.getClipBounds();
    }

    @Override
    public void set(View view, Object value) {
        if (index == 8) {
            // value must be a non-null Float here, or the unboxing throws. For any other index it
            // must be a Rect or null.
            view.setTransitionAlpha((Float) value);
        } else {
            view.setClipBounds((Rect) value);
        }
    }
}
