/*
 * Exercises MainActivity's device lock under Robolectric, with a HubServer started before and
 * stopped after each test so pairing and status checks have a server to reach. Tests drive the
 * activity through its fields and buttons and wait with Host.idleUntil for asynchronous work. They
 * then read the lock code straight from Host.prefs() and the lock reason through
 * PCountPreferences. blockedDialog is the shared check that exactly one dialog is showing and that
 * it carries the expected title. The cases cover disabled pairing, unknown credentials with
 * re-linking, and the timed refresh of device state.
 */
package com.lannono.pcount.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lannono.pcount.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.core.ApiClient;
import app.core.EnvironmentType;
import app.core.PCountPreferences;
import app.core.ScanApiClient;
import app.core.SyncMode;
import host.Host;
import hub.HubServer;

/** The device lock: rejected or disabled devices, the blocked dialog, and the device state refresh. */
@RunWith(RobolectricTestRunner.class)
public class DeviceLockTest {
    /**
     * Reason text the tests expect to be stored for a disabled device; the banner shows it after
     * the prefix "Device Not Authorized: ".
     */
    private static final String DISABLED = "This Store Device is currently disabled by an administrator.";
    private HubServer hub;
    private PCountPreferences prefs;

    @Before
    public void startHub() {
        hub = Host.start();
        // Built in setup so link and the assertions share one preferences instance over the
        // Robolectric application.
        prefs = new PCountPreferences(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopHub() {
        hub.stop();
    }

    /**
     * Pairs on the hub through ScanApiClient.pairDevice, blocking in Host.await until the callback
     * delivers credentials, then saves them so the next MainActivity start finds a linked device;
     * LIVE000001 pairs as uuid-LIVE000001.
     */
    private void link(String code) {
        ScanApiClient api = new ScanApiClient(RuntimeEnvironment.getApplication(), prefs);
        prefs.saveCredentials(Host.<ApiClient>await(c -> api.pairDevice(code, "uuid-" + code, EnvironmentType.LIVE, c)));
    }

    /**
     * Null means the device is unlocked, which several waits below rely on.
     */
    private static String lockCode() {
        return Host.prefs().getString("auth_lock_code_live", null);
    }

    private static boolean shown(MainActivity activity, int panel) {
        return activity.findViewById(panel).getVisibility() == View.VISIBLE;
    }

    /**
     * Depth-first search for a TextView whose text equals the string exactly, needed because
     * dialog titles and messages exist only inside the dialog's decor view.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The one blocked dialog on screen (never two stacked), checked for its title. */
    private static AlertDialog blockedDialog(String title) {
        AlertDialog open = null;
        // getShownDialogs also keeps dialogs that were shown earlier and since dismissed, so only
        // those still showing count.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                assertNull("one blocked dialog only", open);
                open = (AlertDialog) dialog;
            }
        }
        assertNotNull(open);
        assertTrue(title, hasText(open.getWindow().getDecorView(), title));
        return open;
    }

    @Test
    public void disabledDeviceIsLockedAndBlocked() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.pairingCodeInput.setText("DISABLED01");
        activity.pairDeviceBtn.performClick();
        // Waits for both the stored DEVICE_DISABLED code and a dialog, so neither assertion below
        // depends on which of the two lands first.
        Host.idleUntil(() -> "DEVICE_DISABLED".equals(lockCode()) && ShadowDialog.getLatestDialog() != null);
        assertEquals(DISABLED, PCountPreferences.getAuthLockReason(prefs));
        assertEquals("Device Not Authorized: " + DISABLED, activity.bannerMessage.getText().toString());
        AlertDialog dialog = blockedDialog("Device Disabled by Admin");

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // Recheck Status: still disabled
        // Recheck shows syncProgressCard while it asks the hub; waiting for the card to hide and
        // for a newer dialog proves the recheck finished and raised the block again.
        Host.idleUntil(() -> activity.syncProgressCard.getVisibility() != View.VISIBLE && ShadowDialog.getLatestDialog() != dialog);
        assertEquals("DEVICE_DISABLED", lockCode());
        blockedDialog("Device Disabled by Admin").getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // Close
        // Close only clears authBlocked: the lock code stays stored, which the card tap below
        // depends on.
        Host.idleUntil(() -> !activity.authBlocked);

        activity.hubCardPcountOffline.performClick(); // hub cards check the lock first: the dialog is back
        // The tap is refused, so the hub panel stays visible and the pcount mode is not switched
        // to offline.
        assertTrue(shown(activity, R.id.hubPanel));
        assertEquals(SyncMode.ONLINE, prefs.getPcountMode());
        blockedDialog("Device Disabled by Admin");
    }

    @Test
    public void unpairedDeviceRelinksAndAReenabledDeviceRechecksActive() {
        // Credentials the hub doesn't know, so the start-up refresh stores DEVICE_NOT_PAIRED.
        prefs.saveCredentials(new ApiClient("uuid-gone", "token-gone", "Old Scanner", "mobile", "boys", EnvironmentType.LIVE));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.idleUntil(() -> "DEVICE_NOT_PAIRED".equals(lockCode()));
        AlertDialog dialog = blockedDialog("Device Not Authorized");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // Re-link Device
        Host.idleUntil(() -> !dialog.isShowing());
        // Re-link wipes the live credentials and the lock and returns to pairing, leaving the
        // device free to take a new code.
        assertNull(prefs.loadCredentials(EnvironmentType.LIVE));
        assertNull(lockCode());
        assertTrue(shown(activity, R.id.pairingPanel));
        assertFalse(activity.authBlocked);

        link("LIVE000001");
        // Redraws the activity from the fresh credentials before the rejection is raised on it.
        activity.refreshMainView();
        MainActivity.onDeviceRejected(activity, "DEVICE_DISABLED", DISABLED); // as a job's rejection does; then the admin re-enables it
        blockedDialog("Device Disabled by Admin").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // LIVE000001 is active on the hub, so Recheck clears the lock; the next wait lets the
        // refresh finish before the banner is read.
        Host.idleUntil(() -> lockCode() == null);
        Host.idleUntil(() -> activity.syncProgressCard.getVisibility() != View.VISIBLE);
        assertEquals("Device is active again.", activity.bannerMessage.getText().toString());
        assertTrue(shown(activity, R.id.hubPanel));
    }

    @Test
    public void deviceStateRefreshAtStartOnResumeAndHubTaps() {
        link("LIVE000001");
        PCountPreferences.setAuthLock(prefs, "DEVICE_DISABLED", DISABLED); // left from an earlier rejection
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        Host.idleUntil(() -> lockCode() == null); // forced at start: the active device is unlocked
        // lastSyncMillis stamps the start-up refresh; later steps compare against it to tell
        // whether another refresh ran.
        long atStart = activity.lastSyncMillis;
        assertTrue(atStart > 0);

        controller.pause().resume();
        activity.hubCardPcountOnline.performClick();
        assertTrue(shown(activity, R.id.homePanel));
        assertEquals("within 15 s, resume and hub taps don't refresh", atStart, activity.lastSyncMillis);

        PCountPreferences.setAuthLock(prefs, "DEVICE_DISABLED", DISABLED);
        // Pushing the stamp 15 s into the past makes the next resume see the interval as elapsed
        // without sleeping; the lock set again just above shows the refresh really ran when it
        // clears.
        activity.lastSyncMillis = atStart - 15_000; // 15 s later
        controller.pause().resume();
        assertTrue("after 15 s, resume refreshes", activity.lastSyncMillis >= atStart);
        Host.idleUntil(() -> lockCode() == null);
        // A refresh that clears the lock shows no blocked dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
