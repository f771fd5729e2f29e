/*
 * Resets the activity's network state. The tracked set is cleared first and the indicator is
 * updated after, so the indicator matches an empty set.
 */
package app.core;

import com.lannono.pcount.ui.MainActivity;

/**
 * No network is available (kind 1): the active set is emptied and the indicator shows OFFLINE.
 */
public final class MainActivityTask implements Runnable {
    public final MainActivity activity;
    public final int kind;

    public MainActivityTask(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        activity.activeNetworks.clear();
        activity.setNetworkIndicator(false);
    }
}
