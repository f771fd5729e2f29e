/*
 * An immutable holder of one MenuBuilder; ToolbarHost keeps these in its entries list.
 */
package app.core;

import androidx.appcompat.view.menu.MenuBuilder;

/** One showing menu of a ToolbarHost (CascadingMenuPopup.CascadingMenuInfo role). */
public class ToolbarEntry {
    public final MenuBuilder item;

    public ToolbarEntry(MenuBuilder item) {
        this.item = item;
    }
}
