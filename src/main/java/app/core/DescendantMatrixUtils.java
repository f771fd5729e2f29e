/*
 * Builds the transform that maps a view's local coordinates into those of an enclosing
 * TextInputLayout by walking up the parents and stacking offsets.
 */
package app.core;

import android.graphics.Matrix;
import android.view.View;
import android.view.ViewParent;

import com.google.android.material.textfield.TextInputLayout;

public abstract class DescendantMatrixUtils {
    public static final ThreadLocal matrixCache = new ThreadLocal<>();
    public static final ThreadLocal rectCache = new ThreadLocal<>();

    /**
     * Recurses to the outermost parent first, so the pre-operations stack from outer to inner. The
     * matrix is added to and never reset, so pass an identity matrix for a plain mapping. Example:
     * a view at left 10 whose parent sits at left 50 under the layout and scrolls by 5 maps x 0 to
     * 55.
     */
    public static void transformMatrixToAncestor(TextInputLayout textInputLayout, View view, Matrix matrix) {
        ViewParent parent = view.getParent();
        if (parent instanceof View && parent != textInputLayout) {
            View parentView = (View) parent;
            DescendantMatrixUtils.transformMatrixToAncestor(textInputLayout, parentView, matrix);
            matrix.preTranslate(-parentView.getScrollX(), -parentView.getScrollY());
        }
        matrix.preTranslate(view.getLeft(), view.getTop());
        if (!view.getMatrix().isIdentity()) {
            matrix.preConcat(view.getMatrix());
        }
    }
}
