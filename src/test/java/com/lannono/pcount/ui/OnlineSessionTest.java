/*
 * Exercises PCount Online's session panel against the stub hub. This covers joining a count
 * session through the three-step picker, syncing its catalog, reserving prepared boxes,
 * refreshing, withdrawing and switching sessions. Setup pairs a LIVE device and saves a counter
 * profile. Each test then joins session 501 either through the API or through the dialogs, adds
 * boxes on the hub or locally, and opens the app through the PCount Online card. Static helpers
 * read dialogs and view trees by their visible text and toggle the shadow's active network. kpis
 * joins the six KPI labels so one assertion checks them all.
 */
package com.lannono.pcount.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import app.core.AlertRecord;
import app.core.ApiClient;
import app.core.ApiException;
import app.core.AppDatabase;
import app.core.BoxRecord;
import app.core.BoxSession;
import app.core.CountLine;
import app.core.EnvironmentType;
import app.core.OnlineSheetPayload;
import app.core.PCountPreferences;
import app.core.ScanApiClient;
import app.core.UploadSettings;
import host.Host;
import hub.HubServer;

/** Online count session jobs from the session panel, against the stub hub. */
@RunWith(RobolectricTestRunner.class)
public class OnlineSessionTest {
    private HubServer hub;
    private PCountPreferences prefs;
    private ScanApiClient api;
    private ApiClient creds;

    @Before
    public void startHub() throws Exception {
        hub = Host.start();
        prefs = new PCountPreferences(RuntimeEnvironment.getApplication());
        api = new ScanApiClient(RuntimeEnvironment.getApplication(), prefs);
        // This device pairs as uuid-online-1; tests that need a second counter pair another device
        // as uuid-online-2.
        creds = Host.await(c -> api.pairDevice("LIVE000001", "uuid-online-1", EnvironmentType.LIVE, c));
        prefs.saveCredentials(creds);
        Host.prefs().edit().putString("profile_live", new JSONObject().put("name", "Ana Cruz")
                .put("selfie_data_uri", "data:image/jpeg;base64,AA==").put("selfie_file_path", "").toString()).commit();
    }

    @After
    public void stopHub() {
        hub.stop();
    }

    /** Launches the app and opens PCount Online from the hub, as a user would. */
    private MainActivity openOnline() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.idleUntil(() -> activity.updateInfo != null); // the start-up checks are done
        activity.hubCardPcountOnline.performClick();
        // Waiting until the progress card is not visible lets any work the card started finish
        // before the test goes on.
        Host.idleUntil(() -> activity.syncProgressCard.getVisibility() != View.VISIBLE);
        return activity;
    }

    static AlertDialog latestDialog() {
        // The latest dialog shown, cast to the AppCompat AlertDialog type the app builds.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String title(Dialog dialog) {
        // Reads the title through AppCompat's alertTitle view, the TextView that holds a builder's
        // title.
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    /** Texts of the TextViews under root, in view order. */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        // EditTexts are skipped, so text typed into a search box never appears in the list or
        // matches a contains check.
        if (root instanceof EditText) return out;
        if (root instanceof TextView) out.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }

    static TextView find(View root, String text) {
        // EditTexts are skipped here too, so a search field holding the same text is never
        // returned in place of the row.
        if (root instanceof TextView && !(root instanceof EditText) && ((TextView) root).getText().toString().equals(text)) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the row (the clickable view) that shows text. */
    static void tap(View root, String text) {
        View v = find(root, text);
        assertNotNull("no " + text, v);
        while (!v.isClickable()) v = (View) v.getParent();
        // Climbs to the first clickable ancestor; the assertion above gives a clear failure when
        // the text is missing.
        v.performClick();
    }

    static EditText editText(View root) {
        if (root instanceof EditText) return (EditText) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Whether the app started the counting screen since the last check. */
    static boolean countingOpened(MainActivity activity) {
        boolean opened = false;
        // Drains every started-activity intent, so the next call starts clean; the result is true
        // if any of them was CountActivity.
        for (Intent i = shadowOf(activity).getNextStartedActivity(); i != null; i = shadowOf(activity).getNextStartedActivity()) {
            opened |= i.getComponent() != null && i.getComponent().getClassName().equals(CountActivity.class.getName());
        }
        return opened;
    }

    /** Presses a dialog button; its listener runs from the main looper. */
    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View content(Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }

    /** Joins count session 501 for the device through the hub's API and saves it as the app does. */
    private BoxSession joinViaApi(ApiClient device) {
        // Session 501 is first looked up in the hub's session list, because joining needs the
        // whole record.
        AlertRecord record = record(device, 501);
        // The join returns the participant id, which is kept in the BoxSession so later calls act
        // for this device.
        int participant = Host.<Integer>await(c -> api.joinSession(device, record, new UploadSettings("Ana Cruz", "data:image/jpeg;base64,AA==", ""), c));
        // The false and 0 leave the catalog unsynced, as the panel's "0 items" line then shows.
        return new BoxSession(EnvironmentType.LIVE, 501, record.department, record.source, participant, record.countNo, record.storeName, record.storeCode, "Ana Cruz", false, 0, 0L);
    }

    private AlertRecord record(ApiClient device, int id) {
        for (AlertRecord r : Host.<List<AlertRecord>>await(c -> api.loadSessions(device, c))) if (r.id == id) return r;
        // The test fails outright if the hub has no session with that id.
        throw new AssertionError("no session " + id);
    }

    private int submitViaApi(ApiClient device, BoxSession session, int boxNo, int pieces) {
        // A single line of the given pieces on a catalog product, round 1, submitted straight to
        // the hub as an online count.
        BoxRecord box = new BoxRecord("req-" + boxNo, session.sessionKey(), boxNo, 1,
                Arrays.asList(new CountLine(101, "6001000000018", "BY-TEE-01", "Boys Crew Tee White 8-9Y", pieces)), Collections.emptyList(), 0L, false, 0, null);
        return Host.<Integer>await(c -> api.submitOnlineCount(device, session, box, 0, c));
    }

    private static void finalizeBox(BoxSession session, String requestKey, int boxNo, int pieces) {
        ContentValues v = new ContentValues();
        v.put("request_key", requestKey);
        v.put("session_key", session.sessionKey());
        v.put("box_no", boxNo);
        v.put("count_round", 1);
        // Lines are encoded with AppDatabase.linesToJson, the same encoding the app reads back, so
        // their pieces show up in the KPIs.
        v.put("lines_json", AppDatabase.linesToJson(Arrays.asList(new CountLine(102, "6001000000025", "BY-TEE-02", "Boys Crew Tee Navy 10-11Y", pieces))));
        v.put("photo_paths_json", "[]");
        v.put("finalized_at", System.currentTimeMillis());
        // With uploaded 0 and server sheet id 0, the box stays local and pending upload.
        v.put("uploaded", 0);
        v.put("server_sheet_id", 0);
        // A new AppDatabase on the application context writes the rows the activity later reads.
        new AppDatabase(RuntimeEnvironment.getApplication()).getWritableDatabase().insertWithOnConflict("finalized_sheets", null, v, 5);
    }

    static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online sets a connected WiFi network info; null leaves no active network, which the app
        // reads as offline.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    static void waitForProgress(MainActivity activity) {
        Host.idleUntil(() -> activity.syncProgressCard.getVisibility() != View.VISIBLE);
    }

    static String kpis(MainActivity activity) {
        // For example "4/14 pcs uploaded 2/10 pcs pending 2/4 pcs": each piece label already
        // carries its own " pcs".
        return activity.kpiTotalBoxes.getText() + "/" + activity.kpiTotalPieces.getText() + " uploaded " + activity.kpiUploadedBoxes.getText() + "/" + activity.kpiUploadedPieces.getText()
                + " pending " + activity.kpiPendingBoxes.getText() + "/" + activity.kpiPendingPieces.getText();
    }

    @Test
    public void startScanningJoinsASessionInThreeSteps() {
        MainActivity activity = openOnline();
        activity.startScanningBtn.performClick();
        // Sessions load from the hub before step 1 appears, so the test waits for a dialog.
        Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null);

        AlertDialog step1 = latestDialog();
        assertEquals("Step 1 of 3 • Select Department", title(step1));
        tap(content(step1), "BOYS");

        AlertDialog step2 = latestDialog();
        // Each step replaces the dialog of the step before.
        assertFalse(step1.isShowing());
        assertEquals("Step 2 of 3 • Select Store (Boys)", title(step2));
        EditText search = editText(content(step2));
        search.setText("riverside");
        // Stores come from the department's open sessions, and none of the boys sessions is at a
        // store matching "riverside".
        assertTrue(texts(content(step2)).contains("No matching stores."));
        // Store codes match regardless of case, so "ng01" finds Northgate Mall.
        search.setText("ng01");
        tap(content(step2), "Northgate Mall");

        AlertDialog step3 = latestDialog();
        assertTrue(step3.isShowing());
        assertEquals("Step 3 of 3 • Active Count Session", title(step3));
        // The session row shows the count type, date and status that the stub hub gives session
        // 501.
        assertTrue(texts(content(step3)).contains("FULL COUNT • Date: 2025-06-14 • OPEN"));
        press(step3, DialogInterface.BUTTON_POSITIVE); // ← Back to the stores
        assertEquals("Step 2 of 3 • Select Store (Boys)", title(latestDialog()));
        // Tapping the CNT-501 session row joins it through the hub; the test then waits for the
        // saved session and for the progress card to go.
        tap(content(latestDialog()), "Northgate Mall");
        tap(content(latestDialog()), "CNT-501");
        Host.idleUntil(() -> prefs.getJoinedSession(EnvironmentType.LIVE) != null && activity.syncProgressCard.getVisibility() != View.VISIBLE);

        BoxSession joined = prefs.getJoinedSession(EnvironmentType.LIVE);
        assertEquals(501, joined.sessionId);
        assertEquals("Ana Cruz", joined.operatorName);
        assertEquals(View.VISIBLE, activity.sessionPanel.getVisibility());
        assertEquals("CNT-501", activity.sessionCountNoText.getText().toString());
        assertEquals("Northgate Mall", activity.sessionStoreTitle.getText().toString());
        // The 6 items show that joining through the dialogs also synced the boys catalog, whereas
        // joinViaApi leaves it at 0.
        assertEquals("Counter: Ana Cruz • 6 items offline-ready", activity.sessionMetaSub.getText().toString());
        // The participant is the hub's: its box list answers for this device, and is cached.
        assertEquals(4, Host.<OnlineSheetPayload>await(c -> api.loadSheets(creds, joined, c)).locations.size());
        activity.newBoxBtn.performClick();
        // With a session joined and boxes cached, Scan New Box opens the prepared-box list.
        assertEquals("Select Prepared Box", title(latestDialog()));
    }

    @Test
    public void pickerOrdersDepartmentsAndFiltersStores() {
        MainActivity activity = openOnline();
        List<AlertRecord> records = Arrays.asList(
                new AlertRecord(1, "Ladies", "box", "C-1", "Riverside Plaza", "RS02", "full_count", "d", "open"),
                new AlertRecord(2, "boys", "box", "C-2", "Northgate Mall", "NG01", "full_count", "d", "open"),
                new AlertRecord(3, "kids", "box", "C-3", "Northgate Mall", "NG01", "full_count", "d", "open"),
                new AlertRecord(4, "boys", "box", "C-4", "Riverside Plaza", "", "spot_check", "d", "open"),
                new AlertRecord(5, "demo", "box", "C-5", "Demo Store", "DM01", "full_count", "d", "open"));
        // The records are passed in directly, without the hub, to pin down ordering and grouping.
        activity.showDepartmentPicker(records);
        List<String> shown = texts(content(latestDialog()));
        // Department names sit three texts apart, starting at index 2, and are shown in capitals,
        // so "Ladies" becomes LADIES.
        assertEquals(Arrays.asList("KIDS", "DEMO", "BOYS", "LADIES"), Arrays.asList(shown.get(2), shown.get(5), shown.get(8), shown.get(11)));
        // The BOYS detail comes from records 2 and 4: two stores, Northgate Mall and Riverside
        // Plaza, with two open sessions.
        assertEquals("2 store(s) • 2 open session(s)", shown.get(9));

        // The store step sorts stores by name and matches the name or the code of each store.
        tap(content(latestDialog()), "BOYS");
        View step2 = content(latestDialog());
        // Stores are sorted by name, so Northgate comes before Riverside.
        assertTrue(texts(step2).indexOf("Northgate Mall") < texts(step2).indexOf("Riverside Plaza"));
        assertTrue(texts(step2).contains("STORE • 1 active session(s)"));
        EditText search = editText(step2);
        // The search trims spaces and ignores case, so " RIVER " keeps only Riverside Plaza.
        search.setText(" RIVER ");
        assertFalse(texts(step2).contains("Northgate Mall"));
        assertTrue(texts(step2).contains("Riverside Plaza"));
        // "ng0" is part of the code NG01, so only Northgate Mall remains.
        search.setText("ng0");
        assertTrue(texts(step2).contains("Northgate Mall"));
        assertFalse(texts(step2).contains("Riverside Plaza"));
        // On the store step, Back is the neutral button; on the session step it is the positive
        // one.
        press(latestDialog(), DialogInterface.BUTTON_NEUTRAL); // ← Back to the departments
        assertEquals("Step 1 of 3 • Select Department", title(latestDialog()));

        // The DEMO hub lists only its demo department.
        prefs.setActiveScope(EnvironmentType.DEMO);
        activity.showDepartmentPicker(records);
        shown = texts(content(latestDialog()));
        assertTrue(shown.contains("DEMO"));
        assertFalse(shown.contains("BOYS") || shown.contains("KIDS"));
    }

    @Test
    public void startScanningWithoutOpenSessionsSaysSo() throws Exception {
        // The default hub is replaced by one whose data has no sessions. The stub's data file is
        // copied into a temp directory with an empty sessions array, and the update package is
        // copied beside it.
        hub.stop();
        Path dir = Files.createTempDirectory("hub-empty");
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/hub/hub-data.json")), StandardCharsets.UTF_8));
        data.put("sessions", new JSONArray());
        Files.write(dir.resolve("hub-data.json"), data.toString().getBytes(StandardCharsets.UTF_8));
        Files.copy(Paths.get("stubs/hub/pcount-update.apk"), dir.resolve("pcount-update.apk"));
        hub = HubServer.start(0, dir.resolve("hub-data.json"));
        // The new hub has its own TLS context, so HTTPS connections must trust it and the
        // preferences must point at its base URL.
        HttpsURLConnection.setDefaultSSLSocketFactory(hub.clientContext().getSocketFactory());
        Host.prefs().edit().putString("hub_base_url", hub.baseUrl()).commit();
        // The device pairs again with the new hub, and these credentials replace the saved ones.
        creds = Host.await(c -> api.pairDevice("LIVE000001", "uuid-online-1", EnvironmentType.LIVE, c));
        prefs.saveCredentials(creds);

        MainActivity activity = openOnline();
        activity.startScanningBtn.performClick();
        waitForProgress(activity);
        assertEquals("No active count sessions are open for LIVE right now.", activity.bannerMessage.getText().toString());
        // The refusal is only a banner; no picker dialog was ever shown.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void syncCatalogStoresTheCatalogWithProgress() {
        BoxSession session = joinViaApi(creds);
        prefs.saveJoinedSession(session);
        MainActivity activity = openOnline();
        // Joined through the API, the catalog is not synced yet, so the panel shows 0 items.
        assertEquals("Counter: Ana Cruz • 0 items offline-ready", activity.sessionMetaSub.getText().toString());

        activity.resyncCatalogBtn.performClick();
        waitForProgress(activity);
        // The hub gives a total, so the last progress shown was a percentage.
        assertEquals("6 / 6 items (100%)", activity.syncProgressDetail.getText().toString());
        assertFalse(activity.syncProgressBar.isIndeterminate());
        assertEquals("Catalog updated: 6 active items ready offline.", activity.bannerMessage.getText().toString());
        BoxSession saved = prefs.getJoinedSession(EnvironmentType.LIVE);
        // The saved session now marks the catalog ready with its 6 items, and the boys table holds
        // them.
        assertTrue(saved.catalogReady);
        assertEquals(6, saved.catalogCount);
        assertEquals(6, activity.database.countItems("boys"));
        assertEquals("Counter: Ana Cruz • 6 items offline-ready", activity.sessionMetaSub.getText().toString());

        // While offline, the resync is refused at once with a banner.
        setOnline(false);
        activity.resyncCatalogBtn.performClick();
        assertEquals("You are offline. Reconnect to sync catalog.", activity.bannerMessage.getText().toString());
    }

    @Test
    public void scanNewBoxReservesAPreparedBoxAndOpensCounting() {
        BoxSession session = joinViaApi(creds);
        prefs.saveJoinedSession(session);
        // Box 3 is submitted to the hub with 5 pieces; box 2 is finalized locally with 4 pieces
        // and not uploaded.
        submitViaApi(creds, session, 3, 5);
        finalizeBox(session, "local-2", 2, 4);
        MainActivity activity = openOnline();
        activity.newBoxBtn.performClick();
        // Prepared boxes come only from the local cache that Refresh Boxes fills, so before a
        // refresh the button only says so.
        assertEquals("No prepared boxes cached yet. Tap 'Refresh Boxes' while online.", activity.bannerMessage.getText().toString());
        activity.refreshSheetsBtn.performClick();
        waitForProgress(activity);

        activity.newBoxBtn.performClick();
        AlertDialog dialog = latestDialog();
        assertEquals("Select Prepared Box", title(dialog));
        View list = content(dialog);
        // Box 2 waits for upload here and box 3 is on the hub: both are dimmed and cannot be picked.
        assertTrue(texts(list).contains("Finalized locally (waiting upload)"));
        assertTrue(texts(list).contains("Already submitted by you"));
        // Two getParent calls climb from the title TextView to its row. That row has no click
        // listener and is drawn at 0.55 alpha.
        View taken = (View) find(list, "Box #3 — Aisle 2 - Bay A").getParent().getParent();
        assertFalse(taken.hasOnClickListeners());
        assertEquals(0.55f, taken.getAlpha(), 0.001f);
        assertFalse(((View) find(list, "Box #2 — Aisle 1 - Bay B").getParent().getParent()).hasOnClickListeners());
        EditText filter = editText(list);
        filter.setText("SHELF");
        // "SHELF" matches "Stockroom Shelf 1" regardless of case. The visible row, three levels
        // above the title, holds the title, the round and status, and the Scan action.
        assertEquals(Arrays.asList("Box #4 — Stockroom Shelf 1", "Round 2 • OPEN", "Scan ›"), texts(((ViewGroup) find(list, "Box #4 — Stockroom Shelf 1").getParent().getParent().getParent())));
        // The filter "1" still shows Box #1's row, which is then tapped to reserve it.
        filter.setText("1");
        tap(list, "Box #1 — Aisle 1 - Bay A");
        waitForProgress(activity);

        assertFalse(dialog.isShowing());
        assertTrue(countingOpened(activity));
        // The reservation worked: the dialog closed, counting opened and a draft for box 1 exists.
        assertEquals(1, activity.database.getDraft(session.sessionKey()).boxNo);
        // The hub holds box 1 for this device now.
        ApiClient other = Host.await(c -> api.pairDevice("LIVE000003", "uuid-online-2", EnvironmentType.LIVE, c));
        BoxSession otherSession = joinViaApi(other);
        // A second device joined to the same session cannot start box 1; the hub answers with an
        // ApiException.
        assertThrows(ApiException.class, () -> Host.await(c -> api.startBox(other, otherSession, 1, c)));

        activity.refreshMainView();
        // With the draft open, both the button and the active draft card resume it.
        assertEquals("Resume Box #1", activity.newBoxBtn.getText().toString());
        activity.newBoxBtn.performClick();
        assertTrue(countingOpened(activity));
        activity.activeDraftCard.performClick();
        assertTrue(countingOpened(activity));
    }

    @Test
    public void aBoxHeldByAnotherCounterIsRefused() {
        BoxSession session = joinViaApi(creds);
        prefs.saveJoinedSession(session);
        ApiClient other = Host.await(c -> api.pairDevice("LIVE000003", "uuid-online-2", EnvironmentType.LIVE, c));
        BoxSession otherSession = joinViaApi(other);
        // The other device already holds box 2 on the hub before this app refreshes.
        Host.await(c -> api.startBox(other, otherSession, 2, c));
        MainActivity activity = openOnline();
        activity.refreshSheetsBtn.performClick();
        waitForProgress(activity);

        activity.newBoxBtn.performClick();
        tap(content(latestDialog()), "Box #2 — Aisle 1 - Bay B");
        waitForProgress(activity);
        // The hub's refusal arrives only as a banner, with no draft and no counting screen.
        assertEquals("Box #2 is being counted by another counter.", activity.bannerMessage.getText().toString());
        assertNull(activity.database.getDraft(session.sessionKey()));
        assertFalse(countingOpened(activity));
    }

    @Test
    public void refreshBoxesShowsTheHubsSheetsAndTheKpis() {
        BoxSession session = joinViaApi(creds);
        prefs.saveJoinedSession(session);
        MainActivity activity = openOnline();
        // Nothing has been counted yet, so every KPI is zero and the empty-list text shows.
        assertEquals("0/0 pcs uploaded 0/0 pcs pending 0/0 pcs", kpis(activity));
        assertEquals(View.VISIBLE, activity.emptyBoxesText.getVisibility());

        submitViaApi(creds, session, 1, 7);
        submitViaApi(creds, session, 4, 3);
        finalizeBox(session, "local-2", 2, 4);
        // Box 3 is only a draft and has no lines yet.
        activity.database.createDraft(session.sessionKey(), 3, 1);
        activity.refreshSheetsBtn.performClick();
        waitForProgress(activity);

        // The 4 prepared boxes are the hub's locations for session 501; the 2 uploaded are boxes 1
        // and 4.
        assertEquals("Boxes refreshed (4 prepared, 2 uploaded).", activity.bannerMessage.getText().toString());
        // Uploaded: the hub's sheets; pending: the saved box plus the open draft (0 pcs).
        assertEquals("4/14 pcs uploaded 2/10 pcs pending 2/4 pcs", kpis(activity));
        // Upload counts only the finalized box 2; the open draft is not counted.
        assertEquals("Upload (1)", activity.uploadPendingBtn.getText().toString());
        List<String> cards = texts(activity.boxListContainer);
        // Hub sheets awaiting review carry a PENDING REVIEW label in this blue.
        assertEquals(Color.parseColor("#2563EB"), find(activity.boxListContainer, "PENDING REVIEW").getCurrentTextColor());
        // Box 4 was submitted after box 1, and newer sheets are listed first.
        assertTrue(cards.indexOf("Box #4") < cards.indexOf("Box #1")); // newest sheet first
        assertEquals(View.GONE, activity.emptyBoxesText.getVisibility());

        // View Items on the first card, box 4, opens its lines in a dialog titled with the box and
        // its 3 pieces.
        tap(activity.boxListContainer, "View Items");
        assertEquals("Box #4 • 3 pcs", title(latestDialog()));

        setOnline(false);
        // While offline, refreshing only shows the cached boxes, with a banner.
        activity.refreshSheetsBtn.performClick();
        assertEquals("Offline — showing locally cached boxes.", activity.bannerMessage.getText().toString());
    }

    @Test
    public void withdrawTakesAPendingSheetBack() {
        BoxSession session = joinViaApi(creds);
        prefs.saveJoinedSession(session);
        submitViaApi(creds, session, 2, 6);
        MainActivity activity = openOnline();
        activity.refreshSheetsBtn.performClick();
        waitForProgress(activity);

        // Withdraw is offered on the submitted sheet for box 2 and asks for confirmation first.
        tap(activity.boxListContainer, "Withdraw");
        AlertDialog confirm = latestDialog();
        assertEquals("Withdraw Box #2?", title(confirm));
        press(confirm, DialogInterface.BUTTON_POSITIVE);
        waitForProgress(activity);

        assertEquals("Box #2 withdrawn.", activity.bannerMessage.getText().toString());
        // The hub no longer lists the sheet, and neither the box list nor the uploaded KPI shows
        // it.
        assertTrue(Host.<OnlineSheetPayload>await(c -> api.loadSheets(creds, session, c)).sheets.isEmpty());
        assertNull(find(activity.boxListContainer, "Box #2"));
        assertEquals("0", activity.kpiUploadedBoxes.getText().toString());
    }

    @Test
    public void switchSessionOnlyWithoutLocalWork() {
        BoxSession session = joinViaApi(creds);
        prefs.saveJoinedSession(session);
        finalizeBox(session, "local-2", 2, 4);
        MainActivity activity = openOnline();

        activity.switchSessionBtn.performClick();
        // The finalized box 2 counts as 1 pending box and blocks the switch.
        assertEquals("Upload your 1 pending box(es) and finish or cancel any draft box before switching sessions.", activity.bannerMessage.getText().toString());
        activity.database.getWritableDatabase().delete("finalized_sheets", null, null);
        activity.database.createDraft(session.sessionKey(), 3, 1);
        activity.switchSessionBtn.performClick();
        // With no finalized boxes left but a draft open, the switch is still refused, now
        // reporting 0 pending boxes.
        assertEquals("Upload your 0 pending box(es) and finish or cancel any draft box before switching sessions.", activity.bannerMessage.getText().toString());
        // No confirmation was ever shown while local work existed.
        assertNull(ShadowDialog.getLatestDialog());

        activity.database.getWritableDatabase().delete("draft_boxes", null, null);
        activity.switchSessionBtn.performClick();
        AlertDialog confirm = latestDialog();
        // Only with both tables empty does the switch ask to leave, naming the session by its
        // count number.
        assertEquals("Leave Session CNT-501?", title(confirm));
        press(confirm, DialogInterface.BUTTON_POSITIVE);
        // Confirming clears the joined LIVE session and brings back the home panel.
        assertNull(prefs.getJoinedSession(EnvironmentType.LIVE));
        assertEquals(View.VISIBLE, activity.homePanel.getVisibility());
        assertEquals(View.GONE, activity.sessionPanel.getVisibility());
    }
}
