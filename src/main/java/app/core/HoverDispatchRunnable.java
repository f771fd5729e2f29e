/*
 * Runs one hover switch of a cascading menu. It first calls close(false) on the item of the entry
 * that follows the hovered menu, so only one sub-menu chain stays open, and then performs the
 * hovered item to open its sub-menu.
 */
package app.core;

import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;

/**
 * Delayed hover transition of a cascading menu: closes the menu shown after the hovered one, then
 * opens the hovered item's sub-menu if it is enabled and has one.
 */
public final class HoverDispatchRunnable implements Runnable {
    public final PCountPreferences owner;
    public final ToolbarEntry next;
    public final MenuItem item;
    public final MenuBuilder menu;

    public HoverDispatchRunnable(PCountPreferences owner, ToolbarEntry next, MenuItem item, MenuBuilder menu) {
        this.owner = owner;
        this.next = next;
        this.item = item;
        this.menu = menu;
    }

    @Override
    public void run() {
        // next is null when no menu follows the hovered one, and then nothing is closed.
        if (next != null) {
            next.item.close(false);
        }
        // Disabled items and items without a sub-menu are only left closed. performItemAction with
        // no flags opens the sub-menu.
        if (item.isEnabled() && item.hasSubMenu()) {
            menu.performItemAction(item, 0);
        }
    }
}
