/*
 * An ArrayList whose count returns the same number as size.
 */
package app.core;

import java.util.ArrayList;

/**
 * Stands in for kotlin's ArrayDeque as OnBackPressedDispatcher keeps its callbacks, oldest first.
 */
public final class CallbackDeque extends ArrayList {
    public int count() {
        return size();
    }
}
