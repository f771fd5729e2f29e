/*
 * A Runnable that applies one network change to MainActivity's shared activeNetworks set and its
 * indicator. Kind 1 adds the network and always shows online; any other kind removes the network
 * and then recomputes the indicator.
 */
package app.core;

import android.net.Network;

import com.lannono.pcount.ui.MainActivity;

/**
 * A network came up (kind 1) or went away (kind 0): the active set and the ONLINE/OFFLINE
 * indicator follow. A lost network no longer counts even while it is still the active one.
 */
public final class NetworkEventTask implements Runnable {
    public final MainActivity activity;
    public final Network network;
    public final int kind;

    public NetworkEventTask(MainActivity activity, Network network, int kind) {
        this.activity = activity;
        this.network = network;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            activity.activeNetworks.add(network);
            activity.setNetworkIndicator(true);
        } else {
            activity.activeNetworks.remove(network);
            // Online stays on if another network remains in the set or isOnline still reports this
            // one; for example, removing the only network while isOnline returns false shows
            // offline.
            activity.setNetworkIndicator(!activity.activeNetworks.isEmpty() || activity.isOnline(network));
        }
    }
}
