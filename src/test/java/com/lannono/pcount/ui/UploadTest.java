/*
 * Tests the uploading of finalized boxes from MainActivity in online-session mode and cloud-pool
 * mode, and the actions on the box cards. Setup pairs a device, saves its credentials and writes a
 * stored profile, so opening PCount skips the profile dialog. Each test joins session 501 through
 * the API or picks a pool store, then inserts finalized rows straight into the finalized_sheets
 * table. It opens the PCount card that matches the stored mode and checks both the screen and the
 * hub's state, read back through the same ScanApiClient. A box's request key makes resubmission
 * idempotent: sending the same box again returns its existing sheet. The dialog and view helpers
 * come from OnlineSessionTest.
 */
package com.lannono.pcount.ui;

import static com.lannono.pcount.ui.OnlineSessionTest.content;
import static com.lannono.pcount.ui.OnlineSessionTest.countingOpened;
import static com.lannono.pcount.ui.OnlineSessionTest.find;
import static com.lannono.pcount.ui.OnlineSessionTest.latestDialog;
import static com.lannono.pcount.ui.OnlineSessionTest.press;
import static com.lannono.pcount.ui.OnlineSessionTest.setOnline;
import static com.lannono.pcount.ui.OnlineSessionTest.tap;
import static com.lannono.pcount.ui.OnlineSessionTest.texts;
import static com.lannono.pcount.ui.OnlineSessionTest.title;
import static com.lannono.pcount.ui.OnlineSessionTest.waitForProgress;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.core.AlertRecord;
import app.core.ApiClient;
import app.core.AppDatabase;
import app.core.BoxDraft;
import app.core.BoxRecord;
import app.core.BoxSession;
import app.core.CountLine;
import app.core.EnvironmentType;
import app.core.OfflineSessionInfo;
import app.core.OnlineSheetPayload;
import app.core.PCountPreferences;
import app.core.ScanApiClient;
import app.core.SyncMode;
import app.core.UploadSettings;
import host.Host;
import hub.HubServer;

/** Uploading finalized boxes (online session and cloud pool) and the box cards' actions. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    /**
     * The profile sent when joining and uploading; its name matches the stored profile JSON.
     */
    private static final UploadSettings PROFILE = new UploadSettings("Ana Cruz", "data:image/jpeg;base64,AA==", "");
    /**
     * Fields, in order: product id, barcode, SKU, name, counted quantity; SHIRT's 4 and TEE's 3
     * give the 7-piece totals checked later.
     */
    private static final CountLine SHIRT = new CountLine(101, "4801234567893", "BY-TEE-01", "Shirt", 4);
    private static final CountLine TEE = new CountLine(102, "6001000000025", "BY-TEE-02", "Tee", 3);
    /**
     * A zero-quantity line: it still counts as a SKU on the card but adds no pieces and is left
     * out of the sheet sent to the hub.
     */
    private static final CountLine NONE = new CountLine(103, "6001000000032", "BY-TEE-03", "Cap", 0);

    private HubServer hub;
    private PCountPreferences prefs;
    private ScanApiClient api;
    private ApiClient creds;

    @Before
    public void startHub() throws Exception {
        hub = Host.start();
        prefs = new PCountPreferences(RuntimeEnvironment.getApplication());
        api = new ScanApiClient(RuntimeEnvironment.getApplication(), prefs);
        creds = Host.await(c -> api.pairDevice("LIVE000001", "uuid-upload-1", EnvironmentType.LIVE, c));
        prefs.saveCredentials(creds);
        // Same JSON shape the profile dialog saves, so the app already has a name and selfie.
        Host.prefs().edit().putString("profile_live", new JSONObject().put("name", PROFILE.name)
                .put("selfie_data_uri", PROFILE.selfieDataUri).put("selfie_file_path", "").toString()).commit();
    }

    @After
    public void stopHub() {
        hub.stop();
    }

    /** Joins session 501 through the hub's API and saves it as the app does. */
    private BoxSession joinOnline(ApiClient device) {
        AlertRecord record = null;
        // Picks session 501 from the device's list; if it is absent, record stays null and the
        // join fails.
        for (AlertRecord r : Host.<List<AlertRecord>>await(c -> api.loadSessions(device, c))) if (r.id == 501) record = r;
        // Copied into an effectively final variable so the lambda below can capture it.
        AlertRecord joined = record;
        // Joining returns the participant id, which goes into the saved BoxSession.
        int participant = Host.<Integer>await(c -> api.joinSession(device, joined, PROFILE, c));
        BoxSession session = new BoxSession(EnvironmentType.LIVE, 501, joined.department, joined.source, participant, joined.countNo, joined.storeName, joined.storeCode, PROFILE.name, false, 0, 0L);
        // Only this app's own device is saved as the joined session; a second device's session is
        // used only through the API.
        if (device == creds) prefs.saveJoinedSession(session);
        return session;
    }

    /** Picks the boys' Northgate store for the cloud pool, as the offline store picker saves it. */
    private OfflineSessionInfo joinPool() {
        // OFFLINE mode makes openPcount use the offline card, which shows the cloud pool.
        prefs.setPcountMode(SyncMode.OFFLINE);
        OfflineSessionInfo pool = new OfflineSessionInfo(EnvironmentType.LIVE, "boys", 11, "Northgate Mall", "NG01", "12 Northgate Ave, Springfield", PROFILE.name);
        prefs.saveOfflineJoinedSession(pool);
        return pool;
    }

    /** A finalized box row, as the counting screen's Finalize writes it. */
    private static BoxRecord finalizeBox(String sessionKey, String requestKey, int boxNo, List<CountLine> lines, List<String> photos) {
        ContentValues v = new ContentValues();
        v.put("request_key", requestKey);
        v.put("session_key", sessionKey);
        v.put("box_no", boxNo);
        v.put("count_round", 1);
        v.put("lines_json", AppDatabase.linesToJson(lines));
        v.put("photo_paths_json", AppDatabase.photoPathsToJson(photos));
        v.put("finalized_at", System.currentTimeMillis());
        v.put("uploaded", 0);
        v.put("server_sheet_id", 0);
        v.putNull("last_error");
        // Conflict algorithm 5 is SQLiteDatabase.CONFLICT_REPLACE, so a row with an existing
        // request key is overwritten.
        new AppDatabase(RuntimeEnvironment.getApplication()).getWritableDatabase().insertWithOnConflict("finalized_sheets", null, v, 5);
        // The returned record is built to match the inserted row rather than read back; it is not
        // uploaded, has sheet 0 and no error.
        return new BoxRecord(requestKey, sessionKey, boxNo, 1, lines, photos, 0L, false, 0, null);
    }

    private static String photo(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        // Real three-byte files, so deleting a box can be shown to remove its photos.
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        return file.getPath();
    }

    private static MainActivity openPcount() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting for the start-up update check keeps its banner and progress from mixing with the
        // upload's.
        Host.idleUntil(() -> activity.updateInfo != null); // the start-up checks are done
        (prefs().getPcountMode() == SyncMode.OFFLINE ? activity.hubCardPcountOffline : activity.hubCardPcountOnline).performClick();
        // Opening the card loads the session view; the helper waits until its progress is done.
        waitForProgress(activity);
        return activity;
    }

    private static PCountPreferences prefs() {
        return new PCountPreferences(RuntimeEnvironment.getApplication());
    }

    private static BoxRecord row(MainActivity activity, String requestKey) {
        List<BoxRecord> rows = activity.database.queryBoxes("request_key = ?", new String[]{requestKey});
        // Null once a row has been removed, by Edit moving it into a draft or by Delete.
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Taps Upload, checks the confirmation's title and confirms. */
    private static void upload(MainActivity activity, String confirmTitle) {
        // Upload asks for confirmation first; the title carries the pending count, and the wait
        // covers the whole run.
        activity.uploadPendingBtn.performClick();
        AlertDialog confirm = latestDialog();
        assertEquals(confirmTitle, title(confirm));
        press(confirm, DialogInterface.BUTTON_POSITIVE);
        waitForProgress(activity);
    }

    @Test
    public void onlineUploadSubmitsEachBoxOnce() {
        BoxSession session = joinOnline(creds);
        BoxRecord first = finalizeBox(session.sessionKey(), "key-1", 1, Arrays.asList(SHIRT, NONE), Collections.emptyList());
        finalizeBox(session.sessionKey(), "key-2", 2, Arrays.asList(TEE), Collections.emptyList());
        MainActivity activity = openPcount();
        // The button label counts pending rows for this session.
        assertEquals("Upload (2)", activity.uploadPendingBtn.getText().toString());

        upload(activity, "Upload 2 Finalized Box(es)?");

        assertEquals("Successfully uploaded 2 box(es) to ACMECORP!", activity.bannerMessage.getText().toString());
        OnlineSheetPayload onHub = Host.await(c -> api.loadSheets(creds, session, c));
        assertEquals(2, onHub.sheets.size());
        BoxRecord sent = row(activity, "key-1");
        assertTrue(sent.uploaded);
        // The local row records the hub's sheet id in poolSheetNo.
        assertEquals(onHub.sheets.get(0).id, sent.poolSheetNo);
        // Only SHIRT's 4 pieces are sent; the NONE line with 0 is dropped.
        assertEquals(4, onHub.sheets.get(0).pieceCount); // the zero line is not sent
        // Both uploaded box numbers are now blocked in the session.
        assertEquals(Arrays.asList(1, 2), onHub.blockedBoxes);
        assertEquals("Upload (0)", activity.uploadPendingBtn.getText().toString());
        assertFalse(activity.uploadPendingBtn.isEnabled());
        assertEquals("2", activity.kpiUploadedBoxes.getText().toString());
        // Uploaded totals: 2 boxes and 4 + 3 = 7 pieces.
        assertEquals("7 pcs", activity.kpiUploadedPieces.getText().toString());

        // Sending the same box again answers with its sheet and makes no second one.
        assertEquals(sent.poolSheetNo, (int) Host.<Integer>await(c -> api.submitOnlineCount(creds, session, first, 0, c)));
        assertEquals(2, Host.<OnlineSheetPayload>await(c -> api.loadSheets(creds, session, c)).sheets.size());
    }

    @Test
    public void onlineUploadStopsAtTheFirstRefusedBox() {
        BoxSession session = joinOnline(creds);
        // A second device joins the same session and submits box 1 first, so this device's box 1
        // is refused.
        ApiClient other = Host.await(c -> api.pairDevice("LIVE000003", "uuid-upload-2", EnvironmentType.LIVE, c));
        BoxSession otherSession = joinOnline(other);
        Host.await(c -> api.submitOnlineCount(other, otherSession, new BoxRecord("other-1", otherSession.sessionKey(), 1, 1, Arrays.asList(TEE), Collections.emptyList(), 0L, false, 0, null), 0, c));
        finalizeBox(session.sessionKey(), "key-1", 1, Arrays.asList(SHIRT), Collections.emptyList());
        finalizeBox(session.sessionKey(), "key-2", 2, Arrays.asList(TEE), Collections.emptyList());
        MainActivity activity = openPcount();

        upload(activity, "Upload 2 Finalized Box(es)?");

        // The run stops at the refused first box, so box 2 is neither tried nor marked with an
        // error.
        assertEquals("Uploaded 0 of 2. Box #1 was already submitted by another counter.", activity.bannerMessage.getText().toString());
        assertEquals("Box #1 was already submitted by another counter.", row(activity, "key-1").lastError);
        assertNull("the run stopped before box 2", row(activity, "key-2").lastError);
        assertFalse(row(activity, "key-2").uploaded);
        assertNotNull(find(activity.boxListContainer, "Last error: Box #1 was already submitted by another counter."));
        // This device's session has no sheets, since nothing was accepted.
        assertTrue(Host.<OnlineSheetPayload>await(c -> api.loadSheets(creds, session, c)).sheets.isEmpty());
    }

    @Test
    public void onlineUploadRefusesOrLocksWithoutAServer() {
        BoxSession session = joinOnline(creds);
        MainActivity activity = openPcount();
        // With no pending rows the button is disabled, yet a click still gives this banner.
        activity.uploadPendingBtn.performClick(); // the button is disabled too
        assertFalse(activity.uploadPendingBtn.isEnabled());
        assertEquals("No finalized boxes waiting to upload.", activity.bannerMessage.getText().toString());

        finalizeBox(session.sessionKey(), "key-1", 1, Arrays.asList(SHIRT), Collections.emptyList());
        setOnline(false);
        activity.uploadPendingBtn.performClick();
        assertEquals("You are offline. Reconnect to upload your 1 finalized box(es).", activity.bannerMessage.getText().toString());
        // Offline, the click only shows the banner and opens no confirmation.
        assertNull(ShadowDialog.getLatestDialog());

        // The hub no longer knows this device: the device-lock flow takes over.
        setOnline(true);
        // A token the hub does not recognise makes the upload fail authorization.
        prefs.saveCredentials(new ApiClient(creds.uuid, "reset-token", creds.name, creds.type, creds.registryDepartment, EnvironmentType.LIVE));
        upload(activity, "Upload 1 Finalized Box(es)?");
        assertEquals("Device Not Authorized", title(latestDialog()));
        assertTrue(activity.authBlocked);
        // The lock reason is stored per environment under auth_lock_code_live.
        assertEquals("DEVICE_NOT_PAIRED", Host.prefs().getString("auth_lock_code_live", null));
        assertFalse(row(activity, "key-1").uploaded);
    }

    @Test
    public void poolUploadPutsBoxesInTheCloudPoolOnce() {
        OfflineSessionInfo pool = joinPool();
        BoxRecord first = finalizeBox(pool.sessionKey(), "pool-1", 1, Arrays.asList(SHIRT, NONE), Collections.emptyList());
        finalizeBox(pool.sessionKey(), "pool-2", 2, Arrays.asList(TEE), Collections.emptyList());
        MainActivity activity = openPcount();
        // In pool mode the label reads Upload Pool.
        assertEquals("Upload Pool (2)", activity.uploadPendingBtn.getText().toString());

        upload(activity, "Upload 2 Box(es) to Cloud Pool?");

        assertEquals("Uploaded 2 box(es) to Standalone Cloud Pool!", activity.bannerMessage.getText().toString());
        // The detail keeps the last progress line: box 2 of 2, with TEE's 3 pieces.
        assertEquals("2 of 2 (3 pcs)", activity.syncProgressDetail.getText().toString()); // the last progress shown
        BoxRecord sent = row(activity, "pool-1");
        assertTrue(sent.uploaded);
        assertTrue(row(activity, "pool-2").uploaded);
        List<String> cards = texts(activity.boxListContainer);
        assertEquals(2, Collections.frequency(cards, "IN CLOUD POOL"));
        // Box 1's card shows 4 pieces but 2 SKUs, because the zero-quantity NONE line is still
        // listed as a SKU.
        assertTrue(cards.contains("4 pcs • 2 SKUs • Pool Sheet #" + sent.poolSheetNo));
        assertEquals("Upload Pool (0)", activity.uploadPendingBtn.getText().toString());

        // The hub holds the sheet: the same box again gets the same sheet, a new box the next one.
        assertEquals(sent.poolSheetNo, (int) Host.<Integer>await(c -> api.uploadOfflineCount(creds, pool, PROFILE, first, c)));
        BoxRecord third = new BoxRecord("pool-3", pool.sessionKey(), 3, 1, Arrays.asList(TEE), Collections.emptyList(), 0L, false, 0, null);
        assertEquals(row(activity, "pool-2").poolSheetNo + 1, (int) Host.<Integer>await(c -> api.uploadOfflineCount(creds, pool, PROFILE, third, c)));
    }

    @Test
    public void poolUploadKeepsTheErrorOnTheFailingBox() {
        OfflineSessionInfo pool = joinPool();
        // Box number 0 is refused by the hub with its own message, which becomes the row's last
        // error.
        finalizeBox(pool.sessionKey(), "pool-0", 0, Arrays.asList(SHIRT), Collections.emptyList());
        finalizeBox(pool.sessionKey(), "pool-1", 1, Arrays.asList(TEE), Collections.emptyList());
        MainActivity activity = openPcount();

        upload(activity, "Upload 2 Box(es) to Cloud Pool?");

        assertEquals("Uploaded 0 of 2. box_no must be a positive number.", activity.bannerMessage.getText().toString());
        assertEquals("box_no must be a positive number.", row(activity, "pool-0").lastError);
        // The run stops at the first failure, so box 1 stays pending and the label still counts 2.
        assertFalse(row(activity, "pool-1").uploaded);
        assertNotNull(find(activity.boxListContainer, "Last error: box_no must be a positive number."));
        assertEquals("Upload Pool (2)", activity.uploadPendingBtn.getText().toString());

        setOnline(false);
        activity.uploadPendingBtn.performClick();
        // The offline message for pool mode counts the pending boxes.
        assertEquals("You are offline. Reconnect to upload 2 box(es) to the Cloud Pool.", activity.bannerMessage.getText().toString());
    }

    @Test
    public void pendingCardEditsShowsPhotosAndDeletes() throws Exception {
        BoxSession session = joinOnline(creds);
        String photo1 = photo("box1-a.jpg");
        String photo2 = photo("box2-a.jpg");
        // Box 1 also lists a photo path that does not exist; Edit copies the paths unchanged.
        finalizeBox(session.sessionKey(), "key-1", 1, Arrays.asList(SHIRT), Arrays.asList(photo1, "/missing/photo.jpg"));
        finalizeBox(session.sessionKey(), "key-2", 2, Arrays.asList(TEE), Arrays.asList(photo2));
        // An open draft in the session makes Edit refuse.
        activityDraft(session);
        MainActivity activity = openPcount();

        // Edit is refused while another draft is open.
        TextView edit = find(activity.boxListContainer, "Edit");
        edit.performClick();
        assertEquals("Finish or cancel your active draft box first.", activity.bannerMessage.getText().toString());
        // A refused edit leaves both finalized rows as they were.
        assertEquals(2, activity.database.getPendingBoxes(session.sessionKey()).size());
        activity.database.getWritableDatabase().delete("draft_boxes", null, null);
        countingOpened(activity);
        edit.performClick();
        assertTrue(countingOpened(activity));
        // Editing turns the row into the session's draft, keeping its request key, box number, 4
        // pieces and photo list, and removes the finalized row.
        BoxDraft draft = activity.database.getDraft(session.sessionKey());
        assertEquals("key-1", draft.requestKey);
        assertEquals(1, draft.boxNo);
        assertEquals(4, draft.pieceCount());
        assertEquals(Arrays.asList(photo1, "/missing/photo.jpg"), draft.photoPaths);
        assertNull(row(activity, "key-1"));

        // After the edit only box 2 remains, so the one Photos (1) button found is box 2's.
        activity.refreshMainView();
        tap(activity.boxListContainer, "Photos (1)");
        assertEquals("Box #2 • Photo Proof", title(latestDialog()));

        tap(activity.boxListContainer, "Delete");
        AlertDialog confirm = latestDialog();
        assertEquals("Delete Box #2?", title(confirm));
        press(confirm, DialogInterface.BUTTON_POSITIVE);
        assertNull(row(activity, "key-2"));
        // Deleting a box also deletes its photo file.
        assertFalse(new File(photo2).exists());
        assertEquals("Box #2 deleted.", activity.bannerMessage.getText().toString());
        assertNull(find(activity.boxListContainer, "Box #2"));
    }

    private static void activityDraft(BoxSession session) {
        // Creates an open draft for the session, which is what makes the edit refusal above
        // happen.
        new AppDatabase(RuntimeEnvironment.getApplication()).createDraft(session.sessionKey(), 3, 1);
    }

    @Test
    public void uploadedCardsShowTheirItemsAndPhotos() throws Exception {
        BoxSession session = joinOnline(creds);
        String photo = photo("online-1.jpg");
        finalizeBox(session.sessionKey(), "key-1", 1, Arrays.asList(SHIRT, TEE), Arrays.asList(photo));
        MainActivity activity = openPcount();
        upload(activity, "Upload 1 Finalized Box(es)?");

        tap(activity.boxListContainer, "View Items");
        AlertDialog items = latestDialog();
        // The title totals the box's pieces, 4 + 3 = 7, and the message lists one line per item as
        // name, barcode and quantity.
        assertEquals("Box #1 • 7 pcs", title(items));
        assertEquals("Shirt (4801234567893) × 4\nTee (6001000000025) × 3", ((TextView) items.findViewById(android.R.id.message)).getText().toString());
        tap(activity.boxListContainer, "Photos (1)");
        // Photos of an uploaded online box are titled with the hub sheet number.
        assertTrue(title(latestDialog()).startsWith("Box #1 • Sheet #"));

        // The cloud pool's uploaded card.
        OfflineSessionInfo pool = joinPool();
        String poolPhoto = photo("pool-1.jpg");
        finalizeBox(pool.sessionKey(), "pool-1", 5, Arrays.asList(SHIRT), Arrays.asList(poolPhoto));
        // Switching to the pool on the same activity needs a refresh before the new row shows.
        activity.refreshMainView();
        upload(activity, "Upload 1 Box(es) to Cloud Pool?");
        tap(activity.boxListContainer, "View Items");
        items = latestDialog();
        assertEquals("Box #5 • 4 pcs", title(items));
        assertEquals("Shirt (4801234567893) × 4", ((TextView) items.findViewById(android.R.id.message)).getText().toString());
        tap(activity.boxListContainer, "Photos (1)");
        // The pool's uploaded card titles its photos as Photo Proof, not by sheet number.
        assertEquals("Box #5 • Photo Proof", title(latestDialog()));
    }
}
