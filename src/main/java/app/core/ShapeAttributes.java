/*
 * Reads shape settings from a view's attributes into four public fields. A static table maps each
 * styleable index to the case that sets one field.
 */
package app.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseIntArray;

public final class ShapeAttributes {

    // Maps styleable attribute indices to the property each one sets.
    public static final SparseIntArray ATTR_TYPE_MAP = new SparseIntArray();

    public int cornerRadiusMode;

    public int cornerSize;

    public float cornerScale;

    public float borderWidth;

    public final void readAttributes(Context c, AttributeSet attrs) {
        // Only attributes actually present are visited, through getIndexCount and getIndex; an
        // index missing from ATTR_TYPE_MAP reads as 0 and matches no case.
        TypedArray a = c.obtainStyledAttributes(attrs, androidx.constraintlayout.widget.R.styleable.Motion);
        final int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int idx = a.getIndex(i);
            switch (ATTR_TYPE_MAP.get(idx)) {
                case 1:
                    // Each read falls back to the field's current value, so values that are
                    // absent, or were set by an earlier call, are kept.
                    this.borderWidth = a.getFloat(idx, this.borderWidth);
                    break;
                case 2:
                    this.cornerSize = a.getInt(idx, this.cornerSize);
                    break;
                case 3:
                    // A raw value of type 3 is read as a string; otherwise the integer must be a
                    // valid index into EasingNames.easingNames.
                    if (a.peekValue(idx).type == 3) {
                        a.getString(idx);
                        break;
                    } else {
                        String easingName = EasingNames.easingNames[a.getInteger(idx, 0)];
                        break;
                    }
                case 4:
                    a.getInt(idx, 0);
                    break;
                case 5:
                    this.cornerRadiusMode = TypedArrays.getValueOr(a, idx, this.cornerRadiusMode);
                    break;
                case 6:
                    this.cornerScale = a.getFloat(idx, this.cornerScale);
                    break;
            }
        }
        // The TypedArray is recycled once every index has been read.
        a.recycle();
    }

    static {
        // Keys are styleable indices and values are case numbers: index 0 selects case 5
        // (cornerRadiusMode) and index 2 selects case 1 (borderWidth).
        ATTR_TYPE_MAP.append(2, 1);
        ATTR_TYPE_MAP.append(4, 2);
        ATTR_TYPE_MAP.append(5, 3);
        ATTR_TYPE_MAP.append(1, 4);
        ATTR_TYPE_MAP.append(0, 5);
        ATTR_TYPE_MAP.append(3, 6);
    }
}
