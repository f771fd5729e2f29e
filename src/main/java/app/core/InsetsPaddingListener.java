/*
 * Applies the top system inset to a view on each insets pass. The top padding becomes topPadding
 * plus the inset. When height is zero or more, the layout height becomes height plus the inset.
 * Both are recomputed from the stored bases, so repeated passes do not pile up. A second
 * constructor instead reads ConstraintLayout State attributes from an XML parser. It stores
 * resource ids in height and topPadding and keeps a list as target. onApplyWindowInsets needs a
 * View target, which only the View constructors give.
 */
package app.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import java.util.ArrayList;

public final class InsetsPaddingListener implements OnApplyWindowInsetsListener {
    public final Object target;
    public int topPadding;
    public int height;

    /**
     * Leaves height and topPadding at 0. Each pass therefore sets the layout height to just the
     * top inset and the top padding to the inset.
     */
    public InsetsPaddingListener(View target) {
        this.target = target;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        View target = (View) this.target;
        // Only the top edge of the insets for mask 7 is used.
        int topInset = insets.getInsets(7).top;
        int height = this.height;
        // A negative height leaves the layout height alone. For example, height 56 with a top
        // inset of 24 gives a height of 80.
        if (height >= 0) {
            target.getLayoutParams().height = height + topInset;
            // Setting the params again makes the view pick up the changed height.
            target.setLayoutParams(target.getLayoutParams());
        }
        target.setPadding(target.getPaddingLeft(), this.topPadding + topInset, target.getPaddingRight(), target.getPaddingBottom());
        // The insets are returned as received, so children still see them.
        return insets;
    }

    public InsetsPaddingListener(Context context, XmlResourceParser parser) {
        this.target = new ArrayList();
        // -1 serves as the fallback id when the attribute is absent.
        this.topPadding = -1;
        TypedArray array = context.obtainStyledAttributes(Xml.asAttributeSet(parser), androidx.constraintlayout.widget.R.styleable.State);
        int indexCount = array.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int index = array.getIndex(i);
            if (index == 0) {
                this.height = array.getResourceId(index, this.height);
            } else if (index == 1) {
                int resourceId = array.getResourceId(index, this.topPadding);
                this.topPadding = resourceId;
                String resourceTypeName = context.getResources().getResourceTypeName(resourceId);
                context.getResources().getResourceName(resourceId);
                // Only a layout resource is inflated, without a parent, and cloned into a
                // ConstraintSet.
                if ("layout".equals(resourceTypeName)) {
                    new ConstraintSet().clone((ConstraintLayout) LayoutInflater.from(context).inflate(resourceId, null));
                }
            }
        }
        // The TypedArray must be recycled once all attributes are read.
        array.recycle();
    }

    /**
     * Passing a negative height limits the listener to padding.
     */
    public InsetsPaddingListener(View target, int height, int topPadding) {
        this.height = height;
        this.target = target;
        this.topPadding = topPadding;
    }
}
