/*
 * Re-renders a store list on each edit of a search field. afterTextChanged passes the whole
 * current text, together with everything captured at construction, to a static render method of
 * MainActivity. The two constructors fill the same untyped first and second fields with different
 * objects, and kind decides how they are cast back; any kind other than 1 takes the store-group
 * path. The other two TextWatcher callbacks do nothing, so rendering happens once per edit, after
 * the Editable has changed.
 */
package app.core;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.LinearLayout;

import com.lannono.pcount.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters a store list as the user types: kind 2 the online session's store groups, kind 1 the
 * offline pool's stores.
 */
public final class StoreSearchWatcher implements TextWatcher {
    public final LinearLayout container;
    public final List entries;
    public final MainActivity activity;
    public final ItemHolder holder;
    /**
     * Holds the session records or the scope, depending on the constructor used; read it only
     * through the cast that matches kind.
     */
    public final Object first;
    public final String department;
    /**
     * Holds the department's records or the counter's profile, depending on the constructor used.
     */
    public final Object second;
    public final int kind;

    /** Kind 2: the session records, the department key and the department's records. */
    public StoreSearchWatcher(LinearLayout container, List entries, MainActivity activity, ItemHolder holder, List sessions, String department, List storeSessions, int kind) {
        this.container = container;
        this.entries = entries;
        this.activity = activity;
        this.holder = holder;
        this.first = sessions;
        this.department = department;
        this.second = storeSessions;
        this.kind = kind;
    }

    /** Kind 1: the scope, the department and the counter's profile. */
    public StoreSearchWatcher(LinearLayout container, ArrayList stores, MainActivity activity, ItemHolder holder, EnvironmentType scope, String department, UploadSettings profile, int kind) {
        this.container = container;
        this.entries = stores;
        this.activity = activity;
        this.holder = holder;
        this.first = scope;
        this.department = department;
        this.second = profile;
        this.kind = kind;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Kind must match the constructor used, since the casts below assume the objects that
        // constructor stored.
        if (kind == 1) {
            // Passes the full text rather than the changed range, so every call filters from the
            // complete query; a cleared field passes an empty string.
            MainActivity.renderOfflineStores(container, (ArrayList) entries, activity, holder, (EnvironmentType) first, department, (UploadSettings) second, s.toString());
        } else {
            MainActivity.renderStoreGroups(container, entries, activity, holder, (List) first, department, (List) second, s.toString());
        }
    }
}
