/*
 * Runs one of two deferred actions on a ListPopup, chosen by id. Id 0 hides the drop-down list's
 * selection and requests a new layout. Any other id shows the popup again, under stated
 * conditions, with the input method mode changed.
 */
package app.core;

import android.view.View;

public final class PopupRunnable implements Runnable {
    public final int id;
    public final ListPopup popup;

    public PopupRunnable(ListPopup popup, int id) {
        this.id = id;
        this.popup = popup;
    }

    @Override
    public final void run() {
        int i = this.id;
        ListPopup listPopup = this.popup;
        // 0 hides the list selection; otherwise the popup is shown again when the list has more items than fit
        switch (i) {
            case 0:
                // Nothing happens if the drop-down list has not been created.
                DropDownListView listView = listPopup.dropDownList;
                if (listView != null) {
                    listView.setListSelectionHidden(true);
                    listView.requestLayout();
                    return;
                }
                return;
            default:
                View view = listPopup.dropDownList;
                // Re-show only when the list is attached, holds more items than it currently shows
                // as children, and shows no more than maxExpandedItems.
                if (view != null && view.isAttachedToWindow() && listPopup.dropDownList.getCount() > listPopup.dropDownList.getChildCount() && listPopup.dropDownList.getChildCount() <= listPopup.maxExpandedItems) {
                    // 2 is PopupWindow.INPUT_METHOD_NOT_NEEDED, set before show so that showing
                    // again uses it.
                    listPopup.popupWindow.setInputMethodMode(2);
                    listPopup.show();
                    return;
                }
                return;
        }
    }
}
