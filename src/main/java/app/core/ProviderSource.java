/*
 * Two hooks that take a MenuBuilder: one closes it, and one returns a boolean for a given
 * MenuItem.
 */
package app.core;

import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;

/** Menu callback role (AppCompat MenuBuilder.Callback): item selection and mode change. */
public interface ProviderSource {
    void closeMenu(MenuBuilder menu);

    boolean hasActiveItems(MenuBuilder menu, MenuItem item);
}
