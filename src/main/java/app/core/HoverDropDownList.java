/*
 * A drop-down list that carries a hover listener set after construction. hijackFocus goes straight
 * to DropDownList.
 */
package app.core;

import android.content.Context;

import androidx.appcompat.widget.MenuItemHoverListener;

/**
 * Stands in for appcompat's MenuPopupWindow.MenuDropDownListView: a drop-down list that reports
 * item hover to a listener.
 */
public final class HoverDropDownList extends DropDownList {
    public MenuItemHoverListener hoverListener;

    public HoverDropDownList(Context context, boolean hijackFocus) {
        super(context, hijackFocus);
    }

    /**
     * May be null. The listener is only stored here, and a new call replaces the previous one.
     */
    public void setHoverListener(MenuItemHoverListener listener) {
        this.hoverListener = listener;
    }
}
