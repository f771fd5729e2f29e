/*
 * Holds a shared Handler and a raw, initially empty list of entries; callers add ToolbarEntry
 * objects and must cast them when reading.
 */
package app.core;

import android.os.Handler;

import java.util.ArrayList;

/**
 * A cascading menu popup's state (AppCompat CascadingMenuPopup role): the handler that runs delayed
 * sub-menu transitions and the showing menus, as ToolbarEntry items in order.
 */
public class ToolbarHost {
    public final Handler handler;
    public final ArrayList entries = new ArrayList();

    public ToolbarHost(Handler handler) {
        this.handler = handler;
    }
}
