/*
 * Adds the network to, or removes it from, MainActivity's activeNetworks, then redraws the
 * indicator.
 */
package app.core;

import android.net.Network;

import com.lannono.pcount.ui.MainActivity;

/**
 * A network's capabilities changed: it stays in the active set only while it can reach the
 * internet.
 */
public final class CapabilitiesTask implements Runnable {
    public final boolean usable;
    public final MainActivity activity;
    public final Network network;

    public CapabilitiesTask(boolean usable, MainActivity activity, Network network) {
        this.usable = usable;
        this.activity = activity;
        this.network = network;
    }

    @Override
    public void run() {
        if (usable) {
            activity.activeNetworks.add(network);
        } else {
            activity.activeNetworks.remove(network);
        }
        // The indicator reads the whole set, so it stays on while any other network is usable.
        // Removing a network that isn't in the set changes nothing.
        activity.setNetworkIndicator(!activity.activeNetworks.isEmpty());
    }
}
