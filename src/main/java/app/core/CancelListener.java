/*
 * Both methods take the owning MenuBuilder and the affected MenuItem. The interface itself sets no
 * order between the two calls.
 */
package app.core;

import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;

/** Menu item hover role (AppCompat MenuItemHoverListener): hover exit cancels, hover enter dispatches. */
public interface CancelListener {
    void cancelPending(MenuBuilder menu, MenuItem item);

    void dispatchTransition(MenuBuilder menu, MenuItem item);
}
