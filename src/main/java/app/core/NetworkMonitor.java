/*
 * Turns ConnectivityManager network callbacks into work for one of two targets, chosen by kind.
 * Kind 0 serves MainActivity and posts each event as a task on its main handler, so the activity
 * reacts on the UI thread rather than the callback thread. Any other kind feeds WorkManager's
 * NetworkStateTracker24, building a NetworkState from the capabilities or re-reading the system
 * state. For other kinds, onAvailable and onUnavailable keep the default behavior.
 */
package app.core;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;

import androidx.work.Logger;
import androidx.work.impl.constraints.NetworkState;
import androidx.work.impl.constraints.trackers.NetworkStateTracker24;

import kotlin.jvm.internal.Intrinsics;

import com.lannono.pcount.ui.MainActivity;

public final class NetworkMonitor extends ConnectivityManager.NetworkCallback {
    public final int kind;
    public final Object target;

    /**
     * target must be a MainActivity for kind 0 and a NetworkStateTracker24 otherwise, because each
     * branch casts it unchecked.
     */
    public NetworkMonitor(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public void onAvailable(Network network) {
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(network, "network");
                MainActivity mainActivity = (MainActivity) this.target;
                // The trailing 1 marks the network as gained; onLost posts the same task type with
                // 0.
                mainActivity.mainHandler.post(new NetworkEventTask(mainActivity, network, 1));
                return;
            default:
                super.onAvailable(network);
                return;
        }
    }

    @Override
    public final void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        boolean z;
        int i = this.kind;
        Object obj = this.target;
        Intrinsics.checkNotNullParameter(network, "network");
        switch (i) {
            case 0:
                Intrinsics.checkNotNullParameter(networkCapabilities, "caps");
                boolean hasCapability = networkCapabilities.hasCapability(12);
                // usable: has internet and is validated or runs over Wi-Fi, cellular or Ethernet
                if (hasCapability && (networkCapabilities.hasCapability(16) || networkCapabilities.hasTransport(1) || networkCapabilities.hasTransport(0) || networkCapabilities.hasTransport(3))) {
                    z = true;
                    MainActivity mainActivity = (MainActivity) obj;
                    // Both outcomes post the same task; only the usability flag differs, for
                    // example a Wi-Fi network with internet but not yet validated still gives
                    // true.
                    mainActivity.mainHandler.post(new CapabilitiesTask(z, mainActivity, network));
                    return;
                }
                z = false;
                MainActivity mainActivity2 = (MainActivity) obj;
                mainActivity2.mainHandler.post(new CapabilitiesTask(z, mainActivity2, network));
                return;
            default:
                Intrinsics.checkNotNullParameter(networkCapabilities, "capabilities");
                Logger log = Logger.get();
                networkCapabilities.toString();
                log.getClass();
                NetworkStateTracker24 tracker = (NetworkStateTracker24) obj;
                // On API 28 and up the state is read straight from the capabilities: internet,
                // validated, metered as the inverse of not-metered, and not-roaming. Older
                // versions fall back to querying the system state.
                tracker.setState(Build.VERSION.SDK_INT >= 28 ? new NetworkState(networkCapabilities.hasCapability(12), networkCapabilities.hasCapability(16), true ^ networkCapabilities.hasCapability(11), networkCapabilities.hasCapability(18)) : tracker.readSystemState());
                return;
        }
    }

    @Override
    public final void onLost(Network network) {
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(network, "network");
                MainActivity mainActivity = (MainActivity) this.target;
                mainActivity.mainHandler.post(new NetworkEventTask(mainActivity, network, 0));
                return;
            default:
                Intrinsics.checkNotNullParameter(network, "network");
                Logger log = Logger.get();
                log.getClass();
                NetworkStateTracker24 tracker = (NetworkStateTracker24) this.target;
                // After a loss the tracker re-reads the current system state, since another
                // network may still be active.
                tracker.setState(tracker.readSystemState());
                return;
        }
    }

    @Override
    public void onUnavailable() {
        switch (this.kind) {
            case 0:
                MainActivity mainActivity = (MainActivity) this.target;
                // The task with argument 1 tells the activity no network could be found.
                mainActivity.mainHandler.post(new MainActivityTask(mainActivity, 1));
                return;
            default:
                super.onUnavailable();
                return;
        }
    }
}
