package app.core;

import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;

/**
 * Stands in for appcompat's CascadingMenuPopup as the hover listener of its menu popups.
 */
public interface HoverMenuHandler {
    /** Hover entered an item: drop a pending submenu switch for this menu. */
    void cancelPending(MenuBuilder menu, MenuItem item);

    /** Hover left an item: schedule the switch to its submenu. */
    void dispatchTransition(MenuBuilder menu, MenuItem item);
}
