/*
 * Turns an apps-hub card tap into the matching hub card action by delegating to
 * SessionActionListener, so both paths share one behaviour.
 */
package core;

import com.lannono.pcount.ui.MainActivity;

import app.core.SessionActionListener;
import app.core.Task;

/**
 * An app card of the apps-hub dialog: 0 PCount Online, 1 PCount Offline Pool, 2 Coordinator,
 * 3 Promodiser. Each does what the hub's card for it does (auth lock checked first).
 */
public final class AppCardClickListener implements Task {
    public final MainActivity activity;
    public final int kind;

    public AppCardClickListener(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public Object execute() {
        // Hub card ids 11 to 14 are PCount Online, PCount Offline, Coordinator and Promodiser.
        new SessionActionListener(activity, 11 + kind).onClick(null);
        return null;
    }
}
