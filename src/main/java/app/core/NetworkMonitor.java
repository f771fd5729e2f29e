package app.core;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;

import com.lannono.pcount.ui.MainActivity;

public final class NetworkMonitor extends ConnectivityManager.NetworkCallback {
    public final int kind;
    public final Object target;

    public NetworkMonitor(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public void onAvailable(Network network) {
        switch (this.kind) {
            case 0:
                ParamChecks.requireParameter("network", network);
                MainActivity mainActivity = (MainActivity) this.target;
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
        ParamChecks.requireParameter("network", network);
        switch (i) {
            case 0:
                ParamChecks.requireParameter("caps", networkCapabilities);
                boolean hasCapability = networkCapabilities.hasCapability(12);
                // usable: has internet and is validated or runs over Wi-Fi, cellular or Ethernet
                if (hasCapability && (networkCapabilities.hasCapability(16) || networkCapabilities.hasTransport(1) || networkCapabilities.hasTransport(0) || networkCapabilities.hasTransport(3))) {
                    z = true;
                    MainActivity mainActivity = (MainActivity) obj;
                    mainActivity.mainHandler.post(new CapabilitiesTask(z, mainActivity, network));
                    return;
                }
                z = false;
                MainActivity mainActivity2 = (MainActivity) obj;
                mainActivity2.mainHandler.post(new CapabilitiesTask(z, mainActivity2, network));
                return;
            default:
                ParamChecks.requireParameter("capabilities", networkCapabilities);
                WorkLog log = WorkLog.get();
                String str = NetworkStates.TAG;
                networkCapabilities.toString();
                log.getClass();
                NetworkStateTracker tracker = (NetworkStateTracker) obj;
                tracker.setState(Build.VERSION.SDK_INT >= 28 ? new NetworkState(networkCapabilities.hasCapability(12), networkCapabilities.hasCapability(16), true ^ networkCapabilities.hasCapability(11), networkCapabilities.hasCapability(18)) : NetworkStates.readState(tracker.connectivityManager));
                return;
        }
    }

    @Override
    public final void onLost(Network network) {
        switch (this.kind) {
            case 0:
                ParamChecks.requireParameter("network", network);
                MainActivity mainActivity = (MainActivity) this.target;
                mainActivity.mainHandler.post(new NetworkEventTask(mainActivity, network, 0));
                return;
            default:
                ParamChecks.requireParameter("network", network);
                WorkLog log = WorkLog.get();
                String str = NetworkStates.TAG;
                log.getClass();
                NetworkStateTracker tracker = (NetworkStateTracker) this.target;
                tracker.setState(NetworkStates.readState(tracker.connectivityManager));
                return;
        }
    }

    @Override
    public void onUnavailable() {
        switch (this.kind) {
            case 0:
                MainActivity mainActivity = (MainActivity) this.target;
                mainActivity.mainHandler.post(new MainActivityTask(mainActivity, 1));
                return;
            default:
                super.onUnavailable();
                return;
        }
    }
}
