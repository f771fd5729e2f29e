/*
 * Covers offline pool mode: the PCount Offline card, syncing every department, the two-step
 * department and store picker, box numbering and the session panel. Setup pairs a LIVE device with
 * the stub hub and saves its credentials and a counter profile named Ana. It builds MainActivity
 * under a controller so tests can pause and resume it, and opens the offline home panel. Helpers
 * walk view trees by text and drive dialogs after idling the main looper. Others write a joined
 * session or finalized boxes straight to preferences and the database, skipping the screens that
 * would make them.
 */
package com.lannono.pcount.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lannono.pcount.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.core.ApiClient;
import app.core.EnvironmentType;
import app.core.OfflineSessionInfo;
import app.core.OfflineStore;
import app.core.PCountPreferences;
import app.core.ScanApiClient;
import app.core.SyncMode;
import host.Host;
import hub.HubServer;

/** Offline pool mode from the home panel: sync all departments, pick a store, count boxes by number. */
@RunWith(RobolectricTestRunner.class)
public class OfflinePoolTest {
    private HubServer hub;
    private ActivityController<MainActivity> main;
    private MainActivity activity;

    @Before
    public void startApp() throws Exception {
        hub = Host.start();
        PCountPreferences prefs = new PCountPreferences(RuntimeEnvironment.getApplication());
        ScanApiClient api = new ScanApiClient(RuntimeEnvironment.getApplication(), prefs);
        // Pairing goes through ScanApiClient against the stub hub, and the credentials saved next
        // are the ones MainActivity finds when it starts.
        ApiClient creds = Host.await(c -> api.pairDevice("LIVE000001", "uuid-offline", EnvironmentType.LIVE, c));
        prefs.saveCredentials(creds);
        // The counter profile (the profile dialog's job, ProfileTest).
        Host.prefs().edit().putString("profile_live", new JSONObject().put("name", "Ana")
                .put("selfie_data_uri", "data:image/jpeg;base64,AA==").put("selfie_file_path", "").toString()).commit();
        // The controller is kept so a test can pause and resume the activity later.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        activity = main.get();
        // Every test starts from the offline home panel that this card opens.
        activity.hubCardPcountOffline.performClick();
        assertEquals(View.VISIBLE, activity.homePanel.getVisibility());
    }

    @After
    public void stopHub() {
        hub.stop();
    }

    private String banner() {
        return activity.bannerMessage.getText().toString();
    }

    /**
     * Depth-first search for a TextView whose whole text equals text; returns the first one in
     * view order, or null.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Returns the first EditText in view order; tests use it for a dialog's search or box number
     * field.
     */
    private static EditText input(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = input(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The latest dialog, checked by its title. */
    private static AlertDialog dialog(String title) {
        // Idles first, so a dialog opened by queued main-thread work is already showing. The title
        // is then found anywhere in the dialog's window.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(title, find(dialog.getWindow().getDecorView(), title));
        return dialog;
    }

    /** Taps the row showing the text (its clickable card). */
    private static void tapRow(AlertDialog dialog, String text) {
        View view = find(dialog.getWindow().getDecorView(), text);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
    }

    /**
     * Each store card has one detail line ending with its address suffix, such as ", Springfield",
     * so counting those lines counts the cards.
     */
    private static int storeCards(AlertDialog dialog, String detailEnd) {
        return count(dialog.getWindow().getDecorView(), detailEnd);
    }

    private static int count(View view, String textEnd) {
        // A TextView counts 1 when its text ends with textEnd, and each group adds its children's
        // counts, so the total covers the whole tree.
        int n = view instanceof TextView && ((TextView) view).getText().toString().endsWith(textEnd) ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) n += count(((ViewGroup) view).getChildAt(i), textEnd);
        }
        return n;
    }

    private void syncAll() {
        activity.syncAllDeptsBtn.performClick();
        // The progress card hides when the sync ends, so waiting for GONE waits for the whole
        // sync.
        Host.idleUntil(() -> activity.syncProgressCard.getVisibility() == View.GONE);
    }

    /** Joins Riverside Plaza (boys) as the store picker would. */
    private OfflineSessionInfo joinStore() {
        // Store 12, Riverside Plaza in boys, is the store the search test reaches through the
        // dialogs, so both paths join the same store.
        OfflineSessionInfo session = new OfflineSessionInfo(EnvironmentType.LIVE, "boys", 12, "Riverside Plaza", "RS02", "4 River Rd, Springfield", "Ana");
        activity.prefs.saveOfflineJoinedSession(session);
        // Saving the session does not redraw anything; refreshMainView swaps the home panel for
        // the session panel.
        activity.refreshMainView();
        assertEquals(View.VISIBLE, activity.sessionPanel.getVisibility());
        return session;
    }

    /** A finalized box as the counting screen stores it. */
    private void finalizedBox(OfflineSessionInfo session, int boxNo) {
        // Empty line and photo arrays and round 1 are enough for the box to count as taken and
        // pending upload.
        ContentValues row = new ContentValues();
        row.put("request_key", "req-" + boxNo);
        row.put("session_key", session.sessionKey());
        row.put("box_no", boxNo);
        row.put("count_round", 1);
        row.put("lines_json", "[]");
        row.put("photo_paths_json", "[]");
        row.put("finalized_at", 1L);
        // The row goes into the activity's own database, so the panel sees it on its next refresh.
        activity.database.getWritableDatabase().insert("finalized_sheets", null, row);
    }

    @Test
    public void syncAllDepartmentsFromHome() {
        // Before any sync, the summary begins with "Not synced yet".
        assertTrue(activity.homeScannerModeSummary.getText().toString().startsWith("Not synced yet"));
        activity.syncAllDeptsBtn.performClick();
        // The progress card appears as soon as the button is tapped, before the hub has answered.
        assertEquals(View.VISIBLE, activity.syncProgressCard.getVisibility());
        Host.idleUntil(() -> activity.syncProgressCard.getVisibility() == View.GONE);

        // The stub hub's live data: boys, girls, mens, ladies; 2+1+2+1 stores; six products each.
        assertEquals("Synced 4 department(s): 6 store(s), 24 products ready offline.", banner());
        assertEquals("Ready offline: 4 dept(s) • 6 stores • 24 items • Uploads go to Standalone Cloud Pool",
                activity.homeScannerModeSummary.getText().toString());
        // Items are stored per department; mens holds its six.
        assertEquals(6, activity.database.countItems("mens"));
    }

    @Test
    public void syncAndStartAreRefusedWhenNotPossible() {
        // Nothing synced yet: Start Offline Counting says so.
        activity.startScanningBtn.performClick();
        // Start Offline Counting is refused while no department has been synced.
        assertEquals("Tap 'Sync All Departments' while online first before counting offline.", banner());

        // Offline: Sync All Departments is refused.
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network info is what the app reads as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.syncAllDeptsBtn.performClick();
        assertEquals("You are offline. Connect to the internet to sync all departments.", banner());
        // The refusal comes before any sync starts, so the progress card never appears.
        assertEquals(View.GONE, activity.syncProgressCard.getVisibility());
    }

    @Test
    public void startOfflineCountingPicksStoreBySearch() {
        syncAll();
        activity.startScanningBtn.performClick();
        AlertDialog step1 = dialog("Offline Pool • Step 1 of 2: Department");
        // The department row shows its synced counts, 2 stores and 6 items for boys.
        assertNotNull(find(step1.getWindow().getDecorView(), "2 stores • 6 items offline"));
        tapRow(step1, "BOYS");

        AlertDialog step2 = dialog("Offline Pool • Step 2 of 2: Store (Boys)");
        // Picking a department closes step 1 before step 2 opens.
        assertFalse(step1.isShowing());
        assertEquals(2, storeCards(step2, ", Springfield"));
        // The search ignores case: "river" keeps only Riverside Plaza out of the two boys stores.
        input(step2.getWindow().getDecorView()).setText("river");
        assertEquals(1, storeCards(step2, ", Springfield"));
        assertNotNull(find(step2.getWindow().getDecorView(), "RS02 • 4 River Rd, Springfield"));

        // ← Back returns to step 1.
        press(step2, DialogInterface.BUTTON_POSITIVE);
        // Back reopens step 1 from scratch, so BOYS must be tapped again to reach the stores.
        tapRow(dialog("Offline Pool • Step 1 of 2: Department"), "BOYS");
        step2 = dialog("Offline Pool • Step 2 of 2: Store (Boys)");
        // The store code also matches, leaving only Riverside Plaza to tap.
        input(step2.getWindow().getDecorView()).setText("RS02");
        tapRow(step2, "Riverside Plaza");
        assertFalse(step2.isShowing());

        assertEquals("Offline Pool ready: Riverside Plaza (Boys). Uploads go to Cloud Pool.", banner());
        // The joined session is saved per environment, here LIVE, and takes the counter name from
        // the saved profile.
        OfflineSessionInfo session = activity.prefs.getOfflineJoinedSession(EnvironmentType.LIVE);
        assertEquals(12, session.storeId);
        assertEquals("Ana", session.operatorName);
        assertEquals(View.VISIBLE, activity.sessionPanel.getVisibility());
        assertEquals("Riverside Plaza", activity.sessionStoreTitle.getText().toString());
        // The 6 items are the boys products synced earlier.
        assertEquals("Counter: Ana • 6 items ready offline", activity.sessionMetaSub.getText().toString());
    }

    @Test
    public void storeStepShowsAtMost80Stores() {
        List<OfflineStore> stores = new ArrayList<>();
        // Eighty-five girls stores are written straight to the database, five more than the store
        // step will list.
        for (int i = 1; i <= 85; i++) stores.add(new OfflineStore("girls", i, "Store " + i, "S" + i, "Street " + i + ", Town"));
        activity.database.replaceOfflineStores(EnvironmentType.LIVE, "girls", stores);
        activity.startScanningBtn.performClick();
        tapRow(dialog("Offline Pool • Step 1 of 2: Department"), "GIRLS");
        AlertDialog step2 = dialog("Offline Pool • Step 2 of 2: Store (Girls)");
        // Without a filter, the list stops at 80 cards.
        assertEquals(80, storeCards(step2, ", Town"));
        // Narrowing reaches the rest: 8 and 80..85.
        input(step2.getWindow().getDecorView()).setText("store 8");
        // "store 8" matches Store 8 and Stores 80 to 85, which is 7 cards. Stores 81 to 85 lie
        // past the first 80, so the cap applies after filtering.
        assertEquals(7, storeCards(step2, ", Town"));
        input(step2.getWindow().getDecorView()).setText("nowhere");
        // When nothing matches, a message takes the place of the cards.
        assertNotNull(find(step2.getWindow().getDecorView(), "No matching stores."));
    }

    /** The counting screen's intent among the activities started since the last call, or null. */
    private Intent countingStarted() {
        Intent counting = null;
        // Drains every queued started activity and keeps the last CountActivity intent, so each
        // call sees only what was launched since the previous call.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(CountActivity.class.getName())) counting = next;
        }
        return counting;
    }

    private AlertDialog boxNumberDialog() {
        activity.newBoxBtn.performClick();
        return dialog("Enter Box Number");
    }

    private void startBox(AlertDialog dialog, String number) {
        input(dialog.getWindow().getDecorView()).setText(number);
        // The positive button starts the box, and press idles the looper so its listener's work
        // has run.
        press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    /** A dialog button; its listener runs from the main looper. */
    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scanNewBoxByNumberThenResumeCountAndFinalize() {
        syncAll();
        OfflineSessionInfo session = joinStore();
        finalizedBox(session, 1);
        finalizedBox(session, 3);
        activity.refreshMainView();

        AlertDialog dialog = boxNumberDialog();
        // The prefill is 2, the gap between the finalized boxes 1 and 3, not the number after the
        // highest one.
        assertEquals("2", input(dialog.getWindow().getDecorView()).getText().toString());
        startBox(dialog, "2");
        // Starting the box writes a draft with that number, and the counting screen is launched in
        // offline mode.
        assertEquals(2, activity.database.getDraft(session.sessionKey()).boxNo);
        assertEquals("offline", countingStarted().getStringExtra("pcount_mode"));

        // Back on the panel the draft is resumed, without asking for a number.
        main.pause().resume();
        // Pausing and resuming makes the panel redraw from the database, where the draft now is.
        assertEquals("Resume Box #2", activity.newBoxBtn.getText().toString());
        // With a draft open, the button resumes it directly and no number dialog appears.
        activity.newBoxBtn.performClick();
        Intent resume = countingStarted();
        assertEquals("offline", resume.getStringExtra("pcount_mode"));

        // Counted and finalized on the counting screen, the box joins the pool list.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The camera permission is granted before the counting screen is built from the resume
        // intent.
        CountActivity counting = Robolectric.buildActivity(CountActivity.class, resume).setup().get();
        // The barcode goes straight to the camera result handler, as if it had been scanned.
        counting.cameraController.onBarcodeFound.handleResult("6001000000018");
        shadowOf(Looper.getMainLooper()).idle();
        counting.findViewById(R.id.finalizeBoxBtn).performClick();
        // Finalizing asks for confirmation in a dialog titled with the box number.
        press(dialog("Finalize Box #2?"), DialogInterface.BUTTON_POSITIVE);
        assertTrue(counting.isFinishing());
        main.pause().resume();
        assertEquals("Scan New Box", activity.newBoxBtn.getText().toString());
        // The pool count of 3 is boxes 1, 2 and 3, all finalized and none uploaded.
        assertEquals("Upload Pool (3)", activity.uploadPendingBtn.getText().toString());
        assertEquals(1, count(activity.boxListContainer, "Box #2"));
    }

    @Test
    public void boxNumberTakenOrEmptyIsRefused() {
        OfflineSessionInfo session = joinStore();
        finalizedBox(session, 1);
        activity.refreshMainView();

        // Box 1 is already finalized for this store.
        startBox(boxNumberDialog(), "1");
        assertEquals("Box #1 is already counted for Riverside Plaza.", banner());
        // An empty number is refused with its own message.
        startBox(boxNumberDialog(), "");
        assertEquals("Enter a valid box number.", banner());
        // Neither refusal leaves a draft or starts the counting screen.
        assertNull(activity.database.getDraft(session.sessionKey()));
        assertNull(countingStarted());
    }

    @Test
    public void switchStoreAndOnlineMode() {
        joinStore();
        // Online Mode: the mode changes and the online home panel shows.
        assertEquals("Online Mode", activity.resyncCatalogBtn.getText().toString());
        activity.resyncCatalogBtn.performClick();
        assertEquals(SyncMode.ONLINE, activity.prefs.getPcountMode());
        assertEquals(View.VISIBLE, activity.homePanel.getVisibility());
        assertEquals("Start Scanning", activity.startScanningBtn.getText().toString());

        // Back to offline: the store is still joined; Switch Store leaves it after confirming.
        activity.findViewById(R.id.modeOfflineBtn).performClick();
        // The offline mode button brings the session panel back, because the joined store was kept
        // across the mode switch.
        assertEquals(View.VISIBLE, activity.sessionPanel.getVisibility());
        activity.switchSessionBtn.performClick();
        // The joined session is removed only after the confirmation, which returns the app to the
        // home panel.
        press(dialog("Switch Offline Store?"), DialogInterface.BUTTON_POSITIVE);
        assertNull(activity.prefs.getOfflineJoinedSession(EnvironmentType.LIVE));
        assertEquals(View.VISIBLE, activity.homePanel.getVisibility());
        assertEquals("Start Offline Counting", activity.startScanningBtn.getText().toString());
    }

    @Test
    public void localWorkBlocksSwitchStoreAndSync() {
        OfflineSessionInfo session = joinStore();
        finalizedBox(session, 1);
        // A draft for box 2 in round 1, next to the finalized box 1.
        activity.database.createDraft(session.sessionKey(), 2, 1);
        activity.refreshMainView();

        activity.switchSessionBtn.performClick();
        // The message counts 1 pending box, the finalized one, and the joined store stays the
        // same.
        assertEquals("Upload your 1 pending box(es) and finish or cancel any draft box before switching stores.", banner());
        assertEquals(session.storeId, activity.prefs.getOfflineJoinedSession(EnvironmentType.LIVE).storeId);

        // Sync All Depts on the session panel is refused while the draft is open.
        activity.refreshSheetsBtn.performClick();
        // On the session panel, refreshSheetsBtn is Sync All Depts; the open draft blocks it
        // before the progress card can show.
        assertEquals("Save or cancel your active draft box before syncing.", banner());
        assertEquals(View.GONE, activity.syncProgressCard.getVisibility());
    }
}
