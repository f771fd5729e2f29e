/*
 * A popup window whose list content is created on the first show and reused afterward. Subclasses
 * change the list type by overriding createPopupMenu.
 */
package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Stands in for appcompat's ListPopupWindow: a popup window showing a drop-down list under an anchor.
 */
public class ListPopup {
    public final Context context;
    public final PopupWindow popupWindow;
    public DropDownListView dropDownList;
    public int maxExpandedItems = Integer.MAX_VALUE;
    public View anchor;

    public ListPopup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this.context = context;
        this.popupWindow = new PopupWindow(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Called once, on the first show. Overrides must return a view that fits dropDownList.
     */
    public DropDownList createPopupMenu(Context context, boolean hijackFocus) {
        return new DropDownList(context, hijackFocus);
    }

    public void show() {
        if (dropDownList == null) {
            // A non-focusable popup makes the list hijack focus. This choice is made only when the
            // list is first created.
            dropDownList = createPopupMenu(context, !popupWindow.isFocusable());
            popupWindow.setContentView(dropDownList);
        }
        // Without an anchor the list is built but nothing shows. A popup that is already showing
        // is not shown again.
        if (anchor != null && !popupWindow.isShowing()) {
            popupWindow.showAsDropDown(anchor);
        }
    }
}
