/*
 * Tests MainActivity's app-update flow against the hub. This covers the start-up check, a manual
 * check from the apps-hub dialog, and a download that checks the checksum, source and HTTP status.
 * After the download the app either starts an install intent or sends the user to the
 * install-permission settings and installs when resumed. Each test starts the hub and links a
 * device before launching. Network state, installed version code and install permission are set
 * through Robolectric shadows. A finished download ends up as PCount_v260.apk in
 * cache/camera_captures, served through the app's file provider.
 */
package com.lannono.pcount.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import app.core.UpdateInfo;
import host.Host;
import hub.HubServer;

/** Update check, download and install against the stub hub (it offers 2.6.0 / 260). */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private HubServer hub;

    @Before
    public void startHub() throws Exception {
        hub = Host.start();
        // Links the device before launch, so the start-up update check can run.
        HubTest.link("LIVE000001");
    }

    @After
    public void stopHub() {
        hub.stop();
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Changes the installed version code; 260 equals the offered code, so a check then finds
     * nothing newer.
     */
    private static void setInstalledVersionCode(int code) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).setLongVersionCode(code);
    }

    /**
     * Decides whether a finished download is installed at once or the settings screen is opened
     * first.
     */
    private static void setCanInstall(boolean allowed) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(allowed);
    }

    /** Opens the apps-hub dialog (UPDATES) and taps its update card's button. */
    private static void tapDialogUpdateButton(MainActivity activity, String label) {
        tapDialogUpdateButton(activity.appsHubBtn, label);
    }

    /**
     * The tapped card button must also close the dialog, as the assert checks.
     */
    private static void tapDialogUpdateButton(View opener, String label) {
        opener.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        HubTest.clickText(dialog, label);
        assertFalse(dialog.isShowing());
    }

    /**
     * The lambda stores into a one-element array so the intent found while waiting can be
     * returned.
     */
    private static Intent awaitStarted(MainActivity activity) {
        Intent[] started = new Intent[1];
        Host.idleUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * Requires a visible banner first, so hidden stale text can never pass as a message.
     */
    private static String banner(MainActivity activity) {
        assertEquals(View.VISIBLE, activity.bannerContainer.getVisibility());
        return activity.bannerMessage.getText().toString();
    }

    /**
     * The read-permission flag lets the installer open the app's content uri.
     */
    private static void assertInstallIntent(Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals("content://com.lannono.pcount.fileprovider/camera_captures/PCount_v260.apk", intent.getData().toString());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void startupCheckShowsTheUpdateCard() {
        MainActivity activity = HubTest.launch().get();
        // The start-up check runs asynchronously; updateInfo is set when it finds an offer.
        Host.idleUntil(() -> activity.updateInfo != null);
        assertEquals(View.VISIBLE, activity.updateAvailableCard.getVisibility());
        assertEquals("Update Available (v2.6.0)", activity.updateAvailableTitle.getText().toString());
        assertEquals("Faster catalog sync and clearer box status colours.", activity.updateAvailableNotes.getText().toString());
        // A start-up check fills the card quietly, with no banner and no progress card.
        assertNotEquals(View.VISIBLE, activity.bannerContainer.getVisibility());
        assertNotEquals(View.VISIBLE, activity.syncProgressCard.getVisibility());

        activity.appsHubBtn.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(HubTest.find(dialog.getWindow().getDecorView(), "Update Available: v2.6.0"));
        assertNotNull(HubTest.find(dialog.getWindow().getDecorView(), "Download & Update to v2.6.0"));
    }

    @Test
    public void manualCheckFromTheDialogFindsTheUpdate() {
        NetworkInfo network = connectivity().getActiveNetworkInfo();
        // With no active network at launch, the start-up check is skipped; the network is restored
        // right after.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        MainActivity activity = HubTest.launch().get();
        shadowOf(connectivity()).setActiveNetworkInfo(network);
        assertNull("no check at start while offline", activity.updateInfo);

        tapDialogUpdateButton(activity.hubCheckUpdatesBtn, "Check Cloud Updates");
        // The progress title is set as soon as the button is tapped, before the request finishes.
        assertEquals("Checking ACMESOFT Cloud...", activity.syncProgressTitle.getText().toString());
        Host.idleUntil(() -> activity.updateInfo != null);
        assertEquals("Update v2.6.0 is ready! Tap Update to install.", banner(activity));
        assertEquals(View.GONE, activity.syncProgressCard.getVisibility());
        assertEquals("Update Available (v2.6.0)", activity.updateAvailableTitle.getText().toString());
    }

    @Test
    public void manualCheckReportsOfflineErrorsAndLatest() {
        NetworkInfo network = connectivity().getActiveNetworkInfo();
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        MainActivity activity = HubTest.launch().get();
        tapDialogUpdateButton(activity, "Check Cloud Updates");
        // While offline the check stops at once with this banner and sends no request.
        assertEquals("Connect to the internet to check for cloud updates.", banner(activity));
        shadowOf(connectivity()).setActiveNetworkInfo(network);

        // With the hub stopped the request fails; the wait ends when the offline text is replaced
        // by the error, shown in red.
        hub.stop();
        tapDialogUpdateButton(activity, "Check Cloud Updates");
        Host.idleUntil(() -> !banner(activity).startsWith("Connect to the internet"));
        assertEquals("the connection error, as an error", Color.parseColor("#B91C1C"), activity.bannerMessage.getCurrentTextColor());
        assertEquals(View.GONE, activity.syncProgressCard.getVisibility());
        assertNull(activity.updateInfo);

        hub = Host.start();
        setInstalledVersionCode(260);
        // Installed code 260 is not below the offered 260, so the banner names the installed
        // version and the card stays hidden.
        tapDialogUpdateButton(activity, "Check Cloud Updates");
        Host.idleUntil(() -> banner(activity).startsWith("You are"));
        assertEquals("You are on the latest version (v2.5.1).", banner(activity));
        assertNull(activity.updateInfo);
        assertEquals(View.GONE, activity.updateAvailableCard.getVisibility());
    }

    @Test
    public void updateNowDownloadsVerifiesAndInstalls() throws Exception {
        setCanInstall(true);
        MainActivity activity = HubTest.launch().get();
        Host.idleUntil(() -> activity.updateInfo != null);
        activity.updateNowBtn.performClick();
        assertEquals("Downloading PCount v2.6.0...", activity.syncProgressTitle.getText().toString());

        // The install intent appears only after the download finishes; the saved bytes must equal
        // the file the hub served.
        assertInstallIntent(awaitStarted(activity));
        File apk = new File(activity.getCacheDir(), "camera_captures/PCount_v260.apk");
        assertArrayEquals(Files.readAllBytes(Path.of("stubs/hub/pcount-update.apk")), Files.readAllBytes(apk.toPath()));
        // The pending file is cleared once the install has been started.
        assertNull(activity.pendingUpdateFile);
        // The last progress detail reads 100 percent even though the card is hidden afterwards.
        assertTrue(activity.syncProgressDetail.getText().toString().endsWith("(100%)"));
        assertEquals(View.GONE, activity.syncProgressCard.getVisibility());
    }

    @Test
    public void installWaitsForThePermissionAndResumes() {
        // With installs not allowed, the finished download leads to the unknown-sources settings
        // for this package.
        setCanInstall(false);
        ActivityController<MainActivity> controller = HubTest.launch();
        MainActivity activity = controller.get();
        Host.idleUntil(() -> activity.updateInfo != null);
        // The dialog's download button starts the same download.
        tapDialogUpdateButton(activity, "Download & Update to v2.6.0");

        Intent settings = awaitStarted(activity);
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        assertEquals("package:com.lannono.pcount", settings.getDataString());
        // The file is kept as pending, so it can be installed on a later resume.
        assertTrue(activity.pendingUpdateFile.exists());

        controller.pause().resume();
        // A resume while installs are still refused starts nothing and keeps the file pending.
        assertNull("still not allowed", shadowOf(activity).getNextStartedActivity());
        setCanInstall(true);
        controller.pause().resume();
        // Once allowed, the next resume installs and clears the pending file, so a third resume
        // does nothing.
        assertInstallIntent(shadowOf(activity).getNextStartedActivity());
        assertNull(activity.pendingUpdateFile);
        controller.pause().resume();
        assertNull("installs once", shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void downloadRefusesBadChecksumsUntrustedSourcesAndOffline() {
        setCanInstall(true);
        MainActivity activity = HubTest.launch().get();
        Host.idleUntil(() -> activity.updateInfo != null);
        UpdateInfo good = activity.updateInfo;
        File apk = new File(activity.getCacheDir(), "camera_captures/PCount_v260.apk");

        // Changes only the first hex digit of the checksum, turning "0…" into "1…" or anything
        // else into "0…"; the mismatch aborts and deletes the partial APK.
        activity.updateInfo = new UpdateInfo(good.appName, good.versionName, good.versionCode, good.url, (good.checksum.startsWith("0") ? "1" : "0") + good.checksum.substring(1), good.releaseNotes);
        activity.updateNowBtn.performClick();
        Host.idleUntil(() -> activity.syncProgressCard.getVisibility() == View.GONE);
        assertEquals("APK checksum mismatch. Download aborted for security.", banner(activity));
        assertFalse(apk.exists());

        // A host other than the hub's is refused before any download starts.
        activity.updateInfo = new UpdateInfo(good.appName, good.versionName, good.versionCode, "https://example.com/downloads/pcount-update.apk", good.checksum, good.releaseNotes);
        activity.updateNowBtn.performClick();
        Host.idleUntil(() -> activity.syncProgressCard.getVisibility() == View.GONE);
        assertEquals("Blocked untrusted APK download source.", banner(activity));

        // The checksum is emptied so the failure comes from the 404 status, not from the checksum
        // check.
        activity.updateInfo = new UpdateInfo(good.appName, good.versionName, good.versionCode, good.url.replace("pcount-update", "missing"), "", good.releaseNotes);
        activity.updateNowBtn.performClick();
        Host.idleUntil(() -> activity.syncProgressCard.getVisibility() == View.GONE);
        assertEquals("Download failed (HTTP 404).", banner(activity));

        // Offline, Update fails at once: no progress card, no started activity, no pending file.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        activity.updateInfo = good;
        activity.updateNowBtn.performClick();
        assertEquals("Connect to the internet to download PCount.", banner(activity));
        assertEquals(View.GONE, activity.syncProgressCard.getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(activity.pendingUpdateFile);
    }
}
