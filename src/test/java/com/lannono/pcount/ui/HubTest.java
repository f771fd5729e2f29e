/*
 * Drives MainActivity on a linked device through the hub panel, the pcount cards and the apps-hub
 * dialog, with a HubServer started before and stopped after every test. Package-visible static
 * helpers launch the app, pair through ScanApiClient, and seed the app's SQLite tables directly so
 * the hub subtitles can be checked against known rows. visibleOnly, find and clickText inspect
 * panels and dialog view trees, since the dialog's cards are reachable only through their text.
 * Each test taps cards or the apps button and then checks pcount mode, visible panel, header text
 * and started activities.
 */
package com.lannono.pcount.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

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
import app.core.BoxSession;
import app.core.EnvironmentType;
import app.core.OfflineSessionInfo;
import app.core.PCountPreferences;
import app.core.ScanApiClient;
import app.core.SyncMode;
import host.Host;
import hub.HubServer;

/** The hub panel of a linked device and the apps-hub dialog, against the stub hub. */
@RunWith(RobolectricTestRunner.class)
public class HubTest {
    private HubServer hub;

    @Before
    public void startHub() {
        hub = Host.start();
    }

    /** Starts the app; its first start asks for notifications, and the user leaves that open. */
    static ActivityController<MainActivity> launch() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Consuming the permission request here leaves getNextStartedActivity clear for the module
        // launches later tests check.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(controller.get()).getNextStartedActivity().getAction());
        return controller;
    }

    @After
    public void stopHub() {
        hub.stop();
    }

    /** Pairs a device on the hub with the code and stores its credentials, as pairing does. */
    static ApiClient link(String code) {
        Application app = RuntimeEnvironment.getApplication();
        PCountPreferences prefs = new PCountPreferences(app);
        // The UUID is "uuid-" plus the lowercased code, e.g. LIVE000001 gives uuid-live000001;
        // Host.await blocks until pairDevice's callback delivers the credentials.
        ApiClient creds = Host.await(c -> new ScanApiClient(app, prefs).pairDevice(code, "uuid-" + code.toLowerCase(), EnvironmentType.LIVE, c));
        prefs.saveCredentials(creds);
        return creds;
    }

    /** Starts the app and waits for its start-up work (update check) against the hub. */
    static MainActivity startLinked() {
        MainActivity activity = launch().get();
        Host.idleUntil(() -> activity.updateInfo != null);
        return activity;
    }

    /**
     * Inserts a finalized_sheets row with empty line and photo JSON; uploaded 0 counts as pending
     * in the hub subtitle and 1 does not, and finalized_at is 1000 plus the box number so each box
     * gets its own timestamp.
     */
    private static void finalized(SQLiteDatabase db, String key, String sessionKey, int boxNo, int uploaded) {
        ContentValues v = new ContentValues();
        v.put("request_key", key);
        v.put("session_key", sessionKey);
        v.put("box_no", boxNo);
        v.put("count_round", 1);
        v.put("lines_json", "[]");
        v.put("photo_paths_json", "[]");
        v.put("finalized_at", 1000L + boxNo);
        v.put("uploaded", uploaded);
        db.insertOrThrow("finalized_sheets", null, v);
    }

    /**
     * Inserts an offline_stores row whose name and code come from the id, e.g. 11 gives Store 11
     * and S11.
     */
    private static void offlineStore(SQLiteDatabase db, String scope, String department, int storeId) {
        ContentValues v = new ContentValues();
        v.put("scope", scope);
        v.put("department", department);
        v.put("store_id", storeId);
        v.put("store_name", "Store " + storeId);
        v.put("store_code", "S" + storeId);
        v.put("location_address", "");
        db.insertOrThrow("offline_stores", null, v);
    }

    /**
     * Each of the four panels must be visible exactly when it is the given one, so this fails on a
     * missing panel and on any extra visible one.
     */
    static void visibleOnly(MainActivity activity, View panel) {
        for (View p : new View[]{activity.pairingPanel, activity.hubPanel, activity.homePanel, activity.sessionPanel}) {
            assertEquals(p == panel, p.getVisibility() == View.VISIBLE);
        }
    }

    /** Clicks the clickable parent of the TextView showing the text, in the dialog's views. */
    static void clickText(AlertDialog dialog, String text) {
        View found = find(dialog.getWindow().getDecorView(), text);
        assertNotNull(text, found);
        while (!found.isClickable()) found = (View) found.getParent();
        found.performClick();
    }

    /**
     * Depth-first search returning the first TextView whose text equals the string, or null when
     * none does.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View hit = find(((ViewGroup) view).getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    @Test
    public void hubSubtitlesComeFromTheDatabase() {
        link("LIVE000001");
        MainActivity activity = startLinked();
        visibleOnly(activity, activity.hubPanel);
        assertEquals("UPDATES", activity.appsHubBtn.getText().toString());
        assertEquals("Join active count session • Camera & Bluetooth", activity.hubPcountOnlineSub.getText().toString());
        assertEquals("Sync all departments • Upload to Cloud Pool", activity.hubPcountOfflineSub.getText().toString());

        PCountPreferences prefs = activity.prefs;
        // An online session for LIVE store 101 named SM North Boys; its sessionKey ties the draft
        // and finalized rows below to it.
        BoxSession online = new BoxSession(EnvironmentType.LIVE, 501, "boys", "box", 101, "PC-501", "SM North Boys", "S11", "Ana", true, 6, 0L);
        prefs.saveJoinedSession(online);
        SQLiteDatabase db = activity.database.getWritableDatabase();
        activity.database.createDraft(online.sessionKey(), 3, 1);
        // Of r1 to r4 only r1 and r2 are pending for this session: r3 is uploaded and r4 has
        // another session key, giving "2 pending".
        finalized(db, "r1", online.sessionKey(), 1, 0);
        finalized(db, "r2", online.sessionKey(), 2, 0);
        finalized(db, "r3", online.sessionKey(), 4, 1);
        finalized(db, "r4", "online:live:999:1", 5, 0);
        // Live has two departments (boys twice, ladies once) and demo is another scope, giving
        // "Synced 2 dept(s)".
        offlineStore(db, "live", "boys", 11);
        offlineStore(db, "live", "boys", 12);
        offlineStore(db, "live", "ladies", 41);
        offlineStore(db, "demo", "demo", 90);
        activity.refreshMainView();
        assertEquals("Active: SM North Boys • Draft open • 2 pending", activity.hubPcountOnlineSub.getText().toString());
        assertEquals("Synced 2 dept(s) • Ready for offline counting", activity.hubPcountOfflineSub.getText().toString());

        // Joining an offline pool session replaces the sync summary with the store name and that
        // session's pending rows, here only r5.
        OfflineSessionInfo pool = new OfflineSessionInfo(EnvironmentType.LIVE, "ladies", 41, "Ladies Store 41", "S41", "", "Ana");
        prefs.saveOfflineJoinedSession(pool);
        finalized(db, "r5", pool.sessionKey(), 1, 0);
        activity.refreshMainView();
        assertEquals("Active: Ladies Store 41 • 1 pending", activity.hubPcountOfflineSub.getText().toString());
    }

    @Test
    public void pcountCardsLeaveTheHubAndBackReturns() {
        link("LIVE000001");
        MainActivity activity = startLinked();
        activity.hubCardPcountOnline.performClick();
        assertEquals(SyncMode.ONLINE, activity.prefs.getPcountMode());
        visibleOnly(activity, activity.homePanel);
        assertEquals("Online Count Session", activity.headerSubtitle.getText().toString());
        assertEquals("← HUB", activity.appsHubBtn.getText().toString());

        // On a pcount panel the button reads ← HUB and returns to the hub panel instead of opening
        // the apps dialog.
        activity.appsHubBtn.performClick();
        visibleOnly(activity, activity.hubPanel);
        assertNull("the hub button doesn't open the dialog", ShadowDialog.getLatestDialog());

        activity.hubCardPcountOffline.performClick();
        assertEquals(SyncMode.OFFLINE, activity.prefs.getPcountMode());
        visibleOnly(activity, activity.homePanel);
        assertEquals("Offline Cloud Pool", activity.headerSubtitle.getText().toString());

        // Back from a pcount panel goes to the hub; only back on the hub finishes the activity.
        activity.onBackPressed();
        visibleOnly(activity, activity.hubPanel);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue("back on the hub leaves the app", activity.isFinishing());
    }

    @Test
    public void lockedDeviceIgnoresEveryCard() {
        link("DISABLED01");
        MainActivity activity = launch().get();
        // The start-up refresh learns from the hub that the device is disabled and locks it.
        Host.idleUntil(() -> Host.prefs().getString("auth_lock_code_live", null) != null);
        AlertDialog blocked = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(find(blocked.getWindow().getDecorView(), "Device Disabled by Admin"));
        // The blocked dialog is dismissed and the mode captured so that each tap below can be
        // shown to change nothing.
        blocked.dismiss();
        SyncMode mode = activity.prefs.getPcountMode();

        // None of the four cards may change mode, leave the hub panel or start an activity while
        // the device is locked.
        for (View card : new View[]{activity.hubCardPcountOnline, activity.hubCardPcountOffline, activity.hubCardCoor, activity.hubCardPromo}) {
            card.performClick();
        }
        activity.appsHubBtn.performClick();
        AlertDialog apps = (AlertDialog) ShadowDialog.getLatestDialog();
        // The apps dialog still opens, but while locked its card only closes the dialog.
        clickText(apps, "PCount Offline Pool");
        assertFalse(apps.isShowing());

        assertEquals(mode, activity.prefs.getPcountMode());
        visibleOnly(activity, activity.hubPanel);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void appsHubCardsActLikeTheHubCards() {
        link("LIVE000001");
        MainActivity activity = startLinked();
        // Preset to OFFLINE so choosing PCount Online has to switch the mode.
        activity.prefs.setPcountMode(SyncMode.OFFLINE);

        activity.appsHubBtn.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(find(dialog.getWindow().getDecorView(), "TALLYCO Hub & Updates"));
        clickText(dialog, "PCount Online");
        assertFalse(dialog.isShowing());
        assertEquals(SyncMode.ONLINE, activity.prefs.getPcountMode());
        visibleOnly(activity, activity.homePanel);

        // The first tap returns from the pcount panel to the hub; the second opens the apps
        // dialog.
        activity.appsHubBtn.performClick();
        activity.appsHubBtn.performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        clickText(dialog, "PCount Offline Pool");
        assertFalse(dialog.isShowing());
        assertEquals(SyncMode.OFFLINE, activity.prefs.getPcountMode());
        visibleOnly(activity, activity.homePanel);

        // Back to the hub so that each loop pass's single tap opens the dialog.
        activity.onBackPressed();
        String[] cards = {"Coordinator App", "Promodiser App"};
        String[] modules = {"coor", "promo"};
        for (int i = 0; i < cards.length; i++) {
            activity.appsHubBtn.performClick();
            dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            clickText(dialog, cards[i]);
            assertFalse(dialog.isShowing());
            // Coordinator and Promodiser don't switch panels; they start ModulePortalActivity with
            // lannono_module set to coor or promo.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(ModulePortalActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(modules[i], started.getStringExtra("lannono_module"));
        }
    }
}
