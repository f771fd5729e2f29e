/*
 * Checks which panel MainActivity opens on at start and its header subtitle, under Robolectric
 * with a HubServer running around each test. link writes LIVE credentials straight into
 * PCountPreferences without pairing, so the start sees a linked device. visiblePanel maps the four
 * panel ids to names and fails when more than one is visible. The cases cover no credentials,
 * stored credentials, and an open_target extra that routes to online counting.
 */
package com.lannono.pcount.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.lannono.pcount.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.ApiClient;
import app.core.EnvironmentType;
import app.core.PCountPreferences;
import app.core.SyncMode;
import host.Host;
import hub.HubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {
    private HubServer hub;

    @Before
    public void startHub() {
        hub = Host.start();
    }

    @After
    public void stopHub() {
        hub.stop();
    }

    private static void link() {
        new PCountPreferences(RuntimeEnvironment.getApplication()).saveCredentials(
                new ApiClient("uuid-1", "token-1", "Sales Floor Scanner 1", "mobile", "boys", EnvironmentType.LIVE));
    }

    /**
     * Returns null when no panel is visible, so a start with every panel hidden fails the equality
     * checks with a null name.
     */
    private static String visiblePanel(MainActivity activity) {
        int[] panels = {R.id.pairingPanel, R.id.hubPanel, R.id.homePanel, R.id.sessionPanel};
        String[] names = {"pairing", "hub", "home", "session"};
        String shown = null;
        for (int i = 0; i < panels.length; i++) {
            if (activity.findViewById(panels[i]).getVisibility() == View.VISIBLE) {
                assertEquals("one panel only", null, shown);
                shown = names[i];
            }
        }
        return shown;
    }

    @Test
    public void unlinkedDeviceStartsOnPairing() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("pairing", visiblePanel(activity));
        assertEquals("Device Authorization", activity.headerSubtitle.getText().toString());
    }

    @Test
    public void linkedDeviceStartsOnHub() {
        link();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("hub", visiblePanel(activity));
        assertEquals("Store Operations Suite", activity.headerSubtitle.getText().toString());
    }

    @Test
    public void readyNotificationOpensOnlineCounting() {
        link();
        // Presetting OFFLINE means that landing in ONLINE proves the open_target extra switched
        // the mode rather than keeping a stored one.
        new PCountPreferences(RuntimeEnvironment.getApplication()).setPcountMode(SyncMode.OFFLINE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("open_target", "pcount_online");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals("home", visiblePanel(activity));
        assertEquals(SyncMode.ONLINE, activity.prefs.getPcountMode());
        assertEquals("Start Scanning", activity.startScanningBtn.getText().toString());
    }
}
