/*
 * A DropDownListView subclass that adds nothing; its constructor passes hijackFocus straight to
 * the parent.
 */
package app.core;

import android.content.Context;

/**
 * Stands in for appcompat's DropDownListView as ListPopupWindow.createDropDownListView returns it.
 */
public class DropDownList extends DropDownListView {
    public DropDownList(Context context, boolean hijackFocus) {
        super(context, hijackFocus);
    }
}
