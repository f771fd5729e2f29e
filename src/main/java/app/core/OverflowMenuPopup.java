/*
 * A ListPopup whose drop-down list reports hover enter and exit on menu items to an optional
 * HoverMenuHandler. Entering an item calls cancelPending and leaving calls dispatchTransition.
 * With no listener set, hover is ignored. The static block also looks up PopupWindow's hidden
 * setTouchModal(boolean) by reflection, once per class load.
 */
package app.core;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.PopupWindow;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.MenuItemHoverListener;

import java.lang.reflect.Method;

public final class OverflowMenuPopup extends ListPopup implements MenuItemHoverListener {
    public static final Method setTouchModalMethod;
    public HoverMenuHandler listener;

    static {
        Method method = null;
        try {
            // Above API 28 the lookup is skipped and the field stays null. A missing method also
            // leaves it null instead of failing class initialization.
            if (Build.VERSION.SDK_INT <= 28) {
                Class[] cs = {Boolean.TYPE};
                method = PopupWindow.class.getDeclaredMethod("setTouchModal", cs);
            }
        } catch (NoSuchMethodException unused) {
        }
        setTouchModalMethod = method;
    }

    @Override
    public final DropDownList createPopupMenu(Context context, boolean z) {
        HoverDropDownList popup = new HoverDropDownList(context, z);
        // Setting this popup as hover listener routes the list's hover events to the two methods
        // below.
        popup.setHoverListener(this);
        return popup;
    }

    @Override
    public final void onItemHoverEnter(MenuBuilder menu, MenuItem item) {
        HoverMenuHandler current = this.listener;
        if (current != null) {
            current.cancelPending(menu, item);
        }
    }

    @Override
    public final void onItemHoverExit(MenuBuilder menu, MenuItem transition) {
        HoverMenuHandler current = this.listener;
        if (current != null) {
            current.dispatchTransition(menu, transition);
        }
    }

    public OverflowMenuPopup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
