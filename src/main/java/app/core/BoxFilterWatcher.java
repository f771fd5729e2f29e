/*
 * Redraws the box choices after every edit. afterTextChanged passes the field's whole text to the
 * static MainActivity.renderBoxChoices, along with the container, options, blocked and pending
 * sets, activity, holder and session it was given. The other two TextWatcher hooks do nothing. The
 * collections are held by reference, so changes made to them elsewhere take effect from the next
 * edit on.
 */
package app.core;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.LinearLayout;

import com.lannono.pcount.ui.MainActivity;

import java.util.List;
import java.util.Set;

/**
 * Filters the "Select Prepared Box" list as the user types.
 */
public final class BoxFilterWatcher implements TextWatcher {
    public final LinearLayout container;
    public final List options;
    public final Set blockedBoxes;
    public final Set pendingBoxes;
    public final MainActivity activity;
    public final ItemHolder holder;
    public final BoxSession session;

    public BoxFilterWatcher(LinearLayout container, List options, Set blockedBoxes, Set pendingBoxes, MainActivity activity, ItemHolder holder, BoxSession session) {
        this.container = container;
        this.options = options;
        this.blockedBoxes = blockedBoxes;
        this.pendingBoxes = pendingBoxes;
        this.activity = activity;
        this.holder = holder;
        this.session = session;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        MainActivity.renderBoxChoices(container, options, blockedBoxes, pendingBoxes, activity, holder, session, s.toString());
    }
}
