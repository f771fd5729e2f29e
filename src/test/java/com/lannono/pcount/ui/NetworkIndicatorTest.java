/*
 * Checks that the ONLINE/OFFLINE label in MainActivity's header follows network callbacks. Setup
 * starts the stub hub and the activity, waits out the start-up update check, and then takes the
 * registered NetworkMonitor from the shadow ConnectivityManager's callbacks. Tests then either
 * change the shadow's default network, which makes the shadow call the monitor, or call the
 * monitor directly with crafted networks and capabilities, reading the label through indicator().
 */
package com.lannono.pcount.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import app.core.NetworkMonitor;
import host.Host;
import hub.HubServer;

/** The ONLINE/OFFLINE indicator in MainActivity's header follows the networks as they come and go. */
@RunWith(RobolectricTestRunner.class)
public class NetworkIndicatorTest {
    private HubServer hub;
    private MainActivity activity;
    private ConnectivityManager connectivity;
    private ShadowConnectivityManager shadow;
    private NetworkMonitor monitor;

    @Before
    public void start() {
        hub = Host.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The start-up update check redraws the header when it ends: let it end first.
        Host.idleUntil(() -> activity.updateInfo != null);
        connectivity = activity.getSystemService(ConnectivityManager.class);
        shadow = shadowOf(connectivity);
        // Only a NetworkMonitor callback is kept; if several were registered, the last one in the
        // list wins.
        for (ConnectivityManager.NetworkCallback callback : shadow.getNetworkCallbacks()) {
            if (callback instanceof NetworkMonitor) monitor = (NetworkMonitor) callback;
        }
        assertTrue("the monitor is registered", monitor != null);
    }

    @After
    public void stop() {
        hub.stop();
    }

    /**
     * Idles the main looper before reading, so label updates queued on the main thread have run.
     */
    private String indicator() {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.networkLabel.getText().toString();
    }

    @Test
    public void losingTheNetworkShowsOfflineAndItsReturnOnline() {
        assertEquals("ONLINE", indicator());
        // The phone drops its only network: no active network any more, and the registered
        // callbacks hear onLost (the shadow calls them); then it comes back (onAvailable).
        shadow.setDefaultNetworkActive(false);
        assertEquals("OFFLINE", indicator());
        shadow.setDefaultNetworkActive(true);
        assertEquals("ONLINE", indicator());
    }

    @Test
    public void onlyNetworksThatReachTheInternetCount() {
        Network network = connectivity.getActiveNetwork();
        // Internet over a VPN only, not validated: not usable; validated: usable.
        NetworkCapabilities vpn = ShadowNetworkCapabilities.newInstance();
        shadowOf(vpn).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(vpn).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        // Capabilities for the active network go straight to the monitor. A VPN transport with
        // INTERNET but without VALIDATED is not enough to count.
        monitor.onCapabilitiesChanged(network, vpn);
        assertEquals("OFFLINE", indicator());
        shadowOf(vpn).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        monitor.onCapabilitiesChanged(network, vpn);
        assertEquals("ONLINE", indicator());

        // A second network that goes away while the first still counts leaves the device online.
        Network other = ShadowNetwork.newInstance(4242);
        // A second network that appears and is then lost must not clear the usable state of the
        // first.
        monitor.onAvailable(other);
        monitor.onLost(other);
        assertEquals("ONLINE", indicator());

        // onUnavailable turns the label OFFLINE even though the active network had just been
        // validated.
        monitor.onUnavailable();
        assertEquals("OFFLINE", indicator());
    }
}
