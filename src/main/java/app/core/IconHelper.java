/*
 * Static helpers that keep a text field's icon buttons in step with their layout. applyIconTint
 * sets a tint list and mode once. refreshIconState swaps in the single color for the layout's
 * current state. applyLongClick derives the click and accessibility flags from which listeners
 * exist. toScaleType maps an attribute index to a scale type.
 */
package app.core;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Stands in for Material's textfield IconHelper (1.5+): icon tint, drawable state, long-click
 * handling and scale types of the text field's icons.
 */
public final class IconHelper {
    /**
     * toScaleType indexes this array by the attribute value, so the order must stay as is: 0 is
     * MATRIX and 7 is CENTER_INSIDE.
     */
    private static final ImageView.ScaleType[] SCALE_TYPES = {
            ImageView.ScaleType.MATRIX, ImageView.ScaleType.FIT_XY, ImageView.ScaleType.FIT_START,
            ImageView.ScaleType.FIT_CENTER, ImageView.ScaleType.FIT_END, ImageView.ScaleType.CENTER,
            ImageView.ScaleType.CENTER_CROP, ImageView.ScaleType.CENTER_INSIDE};

    private IconHelper() {
    }

    /** The icon is clickable only with a click or long-click listener; long-clickable only with the latter. */
    public static void applyLongClick(CheckableImageButton icon, View.OnLongClickListener listener) {
        // The long-click listener is only tested for null here and is not attached to the icon.
        boolean hasClick = icon.hasOnClickListeners();
        boolean hasLongClick = listener != null;
        boolean clickable = hasClick || hasLongClick;
        // A long-click-only icon stays focusable and important for accessibility but is neither
        // clickable nor pressable. For example, a listener with no click listener gives focusable
        // true and clickable false.
        icon.setFocusable(clickable);
        icon.setClickable(hasClick);
        icon.setPressable(hasClick);
        icon.setLongClickable(hasLongClick);
        icon.setImportantForAccessibility(clickable ? View.IMPORTANT_FOR_ACCESSIBILITY_YES : View.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    /**
     * layout is not read. A null tint or mode leaves that part of the drawable's tint unchanged.
     */
    public static void applyIconTint(TextInputLayout layout, CheckableImageButton icon, ColorStateList tint, PorterDuff.Mode mode) {
        Drawable drawable = icon.getDrawable();
        if (drawable != null) {
            // Wrap then mutate gives a drawable whose tint does not spread to other drawables
            // sharing its constant state.
            drawable = DrawableCompat.wrap(drawable).mutate();
            if (tint != null) {
                DrawableCompat.setTintList(drawable, tint);
            }
            if (mode != null) {
                DrawableCompat.setTintMode(drawable, mode);
            }
        }
        // The drawable is set again only when wrapping produced a different object.
        if (icon.getDrawable() != drawable) {
            icon.setImageDrawable(drawable);
        }
    }

    /** Tints the icon for the layout's current drawable state. */
    public static void refreshIconState(TextInputLayout layout, CheckableImageButton icon, ColorStateList tint) {
        Drawable drawable = icon.getDrawable();
        // Nothing is done without a drawable, or with a tint whose color does not depend on state.
        if (drawable == null || tint == null || !tint.isStateful()) {
            return;
        }
        // Falls back to the tint's default color when no entry matches the layout's state. For
        // example, a list with only an error-state entry gives the default for a focused layout.
        int color = tint.getColorForState(layout.getDrawableState(), tint.getDefaultColor());
        drawable = DrawableCompat.wrap(drawable).mutate();
        // A one-color list pins the color, so the icon follows the layout's state as read here,
        // not its own.
        DrawableCompat.setTintList(drawable, ColorStateList.valueOf(color));
        icon.setImageDrawable(drawable);
    }

    public static ImageView.ScaleType toScaleType(int value) {
        // Out-of-range values, negatives included, give CENTER. For example, 3 gives FIT_CENTER
        // and 8 gives CENTER.
        return value >= 0 && value < SCALE_TYPES.length ? SCALE_TYPES[value] : ImageView.ScaleType.CENTER;
    }
}
