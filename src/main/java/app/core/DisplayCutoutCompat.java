/*
 * Wraps a platform DisplayCutout so that two wrappers compare and hash by the cutout they hold.
 */
package app.core;

import android.view.DisplayCutout;

import java.util.Objects;

public final class DisplayCutoutCompat {
    public DisplayCutoutCompat(DisplayCutout displayCutout) {
        this.displayCutout = displayCutout;
    }
    public final DisplayCutout displayCutout;

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null) {
            return false;
        }
        if (DisplayCutoutCompat.class != object.getClass()) {
            return false;
        }
        DisplayCutoutCompat other = (DisplayCutoutCompat) object;
        // Objects.equals treats two null cutouts as equal; otherwise it defers to
        // DisplayCutout.equals.
        return Objects.equals(this.displayCutout, other.displayCutout);
    }

    @Override
    public final int hashCode() {
        // The hash follows the wrapped cutout, which keeps it consistent with equals for non-null
        // cutouts.
        return this.displayCutout.hashCode();
    }

    @Override
    public final String toString() {
        // Produces DisplayCutoutCompat{...} with the cutout's own toString inside the braces.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("DisplayCutoutCompat{");
        stringBuilder.append(this.displayCutout);
        stringBuilder.append("}");
        return stringBuilder.toString();
    }
}
