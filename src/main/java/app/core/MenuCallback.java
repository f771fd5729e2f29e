/*
 * Two callbacks that take a MenuBuilder: one returns a boolean decision, and the other also gets a
 * flag saying whether all menus are closing.
 */
package app.core;

import androidx.appcompat.view.menu.MenuBuilder;

/** Presenter callback role (AppCompat MenuPresenter.Callback): sub-menu opening and menu closing. */
public interface MenuCallback {
    boolean canCloseMenu(MenuBuilder menu);

    void onMenuItemChanged(MenuBuilder menu, boolean allMenusAreClosing);
}
