/*
 * Drives CountActivity the way a user reaches it: a paired device joins an online session or an
 * offline pool, the catalog goes into AppDatabase, the session into PCountPreferences and a draft
 * for box 1 is created, then MainActivity's hub card and resume button start the screen with the
 * intent MainActivity builds. Barcodes arrive four ways: HID key events with timed gaps, the
 * manual field, the camera controller's callback, or the search dialog. Results are read back from
 * the draft lines in the database, the feedback strip, played tones, vibration, the overlay colour
 * and dialogs. Pairing in startHub must come before any join, since every hub call uses creds. One
 * helper reads the stub's private participant state by reflection, since the hub's answers do not
 * include it.
 */
package com.lannono.pcount.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Bitmap;
import android.media.ToneGenerator;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.core.AlertRecord;
import app.core.ApiClient;
import app.core.AppDatabase;
import app.core.BoxDraft;
import app.core.BoxRecord;
import app.core.BoxSession;
import app.core.CatalogItem;
import app.core.CatalogPage;
import app.core.CountLine;
import app.core.EnvironmentType;
import app.core.OfflineSessionInfo;
import app.core.OfflineStore;
import app.core.PCountPreferences;
import app.core.ScanApiClient;
import app.core.ScannerMode;
import app.core.UploadSettings;
import host.Host;
import hub.HubServer;

/** The counting screen, opened from the session panel against the stub hub: one test per job, then its rules. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class CountActivityTest {
    private HubServer hub;
    private Application app;
    private PCountPreferences prefs;
    private AppDatabase db;
    private ScanApiClient api;
    private ApiClient creds;
    /**
     * Set by joinOnline or joinOffline; draftLines and every database read need one of them to
     * have run first.
     */
    private String sessionKey;
    /**
     * Kept so the finalize test can pause, stop and destroy the screen after it finishes.
     */
    private ActivityController<CountActivity> count;

    @Before
    public void startHub() throws Exception {
        hub = Host.start();
        app = RuntimeEnvironment.getApplication();
        prefs = new PCountPreferences(app);
        db = new AppDatabase(app);
        api = new ScanApiClient(app, prefs);
        // A fixed uuid is used; the credentials are saved so the activities started later reach
        // the hub as this device.
        creds = Host.await(c -> api.pairDevice("LIVE000001", "uuid-count", EnvironmentType.LIVE, c));
        prefs.saveCredentials(creds);
    }

    @After
    public void stopHub() {
        hub.stop();
    }

    /** Joins online session 501 (boys) with its catalog synced and Box #1 started, as the app saves them. */
    private void joinOnline() {
        AlertRecord record = null;
        for (AlertRecord r : Host.<List<AlertRecord>>await(c -> api.loadSessions(creds, c))) if (r.id == 501) record = r;
        AlertRecord joined = record;
        int participant = Host.<Integer>await(c -> api.joinSession(creds, joined, new UploadSettings("Ana", "data:image/jpeg;base64,AA==", ""), c));
        BoxSession session = new BoxSession(EnvironmentType.LIVE, 501, "boys", "box", participant, joined.countNo, joined.storeName, joined.storeCode, "Ana", false, 0, 0L);
        CatalogPage page = Host.await(c -> api.loadOnlineProducts(creds, session, 0, c));
        // The catalog is stored under the department name "boys"; saving again under that name is
        // how tests change what the screen looks up.
        db.saveCatalog("boys", page.products);
        // The session is saved with the catalog size and the current time, next to the catalog
        // just stored.
        prefs.saveJoinedSession(session.withCatalog(page.products.size(), System.currentTimeMillis()));
        // Box 1 is started on the hub too, so the hub knows the box before the screen counts it.
        Host.await(c -> api.startBox(creds, session, 1, c));
        sessionKey = session.sessionKey();
        // The local draft for box 1 is what makes the session panel offer "Resume Box #1".
        db.createDraft(sessionKey, 1, 1);
    }

    /** Joins the boys offline pool of Northgate Mall with the department synced and Box #1 started. */
    private void joinOffline() {
        // The first store the hub lists for the department.
        OfflineStore store = Host.<List<OfflineStore>>await(c -> api.loadStores(creds, "boys", c)).get(0);
        db.saveCatalog("boys", Host.await(c -> api.loadOfflineProducts(creds, "boys", 0, c)));
        OfflineSessionInfo pool = new OfflineSessionInfo(EnvironmentType.LIVE, "boys", store.storeId, store.storeName, store.storeCode, store.locationAddress, "Ana");
        prefs.saveOfflineJoinedSession(pool);
        sessionKey = pool.sessionKey();
        // The offline pool starts nothing on the hub; box 1 exists only as this local draft.
        db.createDraft(sessionKey, 1, 1);
    }

    /** Hub → PCount Online/Offline card → Resume Box #1 on the session panel, as a user opens counting. */
    private CountActivity openCount(boolean online) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the main-thread work the start posted before the card is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        (online ? main.hubCardPcountOnline : main.hubCardPcountOffline).performClick();
        assertEquals("Resume Box #1", main.newBoxBtn.getText().toString());
        main.newBoxBtn.performClick();
        // Reusing the intent MainActivity started gives CountActivity the same extras it gets in
        // the app.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CountActivity.class.getName(), intent.getComponent().getClassName());
        count = Robolectric.buildActivity(CountActivity.class, intent).setup();
        return count.get();
    }

    private CountActivity openOnline() {
        joinOnline();
        return openCount(true);
    }

    /** Key events of a HID scanner: digits on the top row, '\n' for Enter, gapMs between keys. */
    private static void type(CountActivity activity, String keys, long gapMs) {
        // Only digits and '\n' map to the right keys, so keys must hold nothing else.
        for (char ch : keys.toCharArray()) {
            int code = ch == '\n' ? KeyEvent.KEYCODE_ENTER : KeyEvent.KEYCODE_0 + (ch - '0');
            // The clock moves before each key, so gapMs is the pause before that key: type(a,
            // "\n", 300) puts 300 ms between the last digit and Enter.
            ShadowSystemClock.advanceBy(Duration.ofMillis(gapMs));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        }
    }

    private static void enter(CountActivity activity, String code) {
        activity.manualBarcodeInput.setText(code);
        activity.manualAddBtn.performClick();
    }

    private static String strip(CountActivity activity) {
        return activity.scanFeedbackStrip.getText().toString();
    }

    /**
     * Lines in list order as productIdxquantity: quantity 2 of 101 then 1 of 102 gives "101x2
     * 102x1"; order matters because the touched line moves to the top.
     */
    private static String lines(List<?> lines) {
        StringBuilder sb = new StringBuilder();
        for (Object o : lines) {
            CountLine line = (CountLine) o;
            sb.append(line.productId).append('x').append(line.quantity).append(' ');
        }
        return sb.toString().trim();
    }

    /**
     * getDraft returns null once the draft is finalized or discarded, so this fits only while a
     * draft exists.
     */
    private String draftLines() {
        return lines(db.getDraft(sessionKey).lines);
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Depth-first; Buttons and EditTexts are TextViews too, so button labels and typed text are
     * collected as well.
     */
    private static List<TextView> texts(View view, List<TextView> out) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    /**
     * The first match in depth-first order, or null when none starts with the prefix.
     */
    private static TextView text(View root, String prefix) {
        for (TextView t : texts(root, new ArrayList<>())) if (t.getText().toString().startsWith(prefix)) return t;
        return null;
    }

    private static RecyclerView.ViewHolder row(CountActivity activity, int position) {
        // Idles first so the recycler has bound the latest data; the holder is null when that
        // position is not bound.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.countLinesRecycler.findViewHolderForAdapterPosition(position);
    }

    /** The stub stores the participant's reported pending count and answers nothing about it: read it there. */
    private int serverPendingCount() throws Exception {
        // The field names must match HubServer's private fields; the first participant is taken,
        // which fits because each test joins once.
        Field participants = HubServer.class.getDeclaredField("participants");
        participants.setAccessible(true);
        Object participant = ((Map<?, ?>) participants.get(hub)).values().iterator().next();
        Field pending = participant.getClass().getDeclaredField("pendingCount");
        pending.setAccessible(true);
        return pending.getInt(participant);
    }

    /**
     * Tone types in the order played during this test.
     */
    private static List<Integer> tones() {
        List<Integer> types = new ArrayList<>();
        for (ShadowToneGenerator.Tone tone : ShadowToneGenerator.getPlayedTones()) types.add(tone.type());
        return types;
    }

    // ── One test per job ─────────────────────────────────────────────────────

    @Test
    public void bluetoothScannerAddsTheItem() {
        CountActivity activity = openOnline();
        // Thirteen digits and Enter at 10 ms gaps are read as one scan.
        type(activity, "6001000000018\n", 10);
        assertEquals("101x1", draftLines());
        // The pill shows the box's total pieces.
        assertEquals("1 PCS", activity.countTotalPill.getText().toString());
    }

    @Test
    public void cameraValueAddsTheItem() {
        CountActivity activity = openOnline();
        // With the camera not yet granted, opening the screen asks for it; the test then answers
        // granted.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // The JVM has no camera: the bind fails through the failure callback and the controller stays.
        Host.idleUntil(() -> strip(activity).startsWith("Camera unavailable"));
        // Calls the barcode callback directly, the way a camera decode would.
        activity.cameraController.onBarcodeFound.handleResult("6001000000025");
        assertEquals("102x1", draftLines());
    }

    @Test
    public void manualEntryByButtonAndKeyboardDone() {
        CountActivity activity = openOnline();
        String before = strip(activity);
        // A blank entry does nothing: the strip stays the same and no tone plays.
        enter(activity, "   ");
        assertEquals(before, strip(activity));
        assertTrue(tones().isEmpty());
        // Spaces around the code are trimmed before lookup, and a successful add clears the field.
        enter(activity, " 6001000000018 ");
        assertEquals("", activity.manualBarcodeInput.getText().toString());
        activity.manualBarcodeInput.setText("6001000000025");
        // The keyboard's done action submits like the add button.
        activity.manualBarcodeInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("", activity.manualBarcodeInput.getText().toString());
        // 102 sits above 101 because the latest added line goes on top.
        assertEquals("102x1 101x1", draftLines());
    }

    @Test
    public void lookupFoundDuplicateAndNotFound() {
        CountActivity activity = openOnline();
        // The hub's catalog plus item 107; the scan below is expected to report its barcode as a
        // duplicate, so another item in the list shares it.
        List<CatalogItem> catalog = new ArrayList<>(Host.<CatalogPage>await(c -> api.loadOnlineProducts(creds, activity.boxSession, 0, c)).products);
        catalog.add(new CatalogItem(107, "6001000000063", "BY-SOC-02", "Boys Sport Socks 5-Pack"));
        db.saveCatalog("boys", catalog);

        enter(activity, "6001000000018");
        enter(activity, "6001000000025");
        enter(activity, "6001000000018");
        // Found: a new line or +1, the touched line on top, the success tone.
        assertEquals("101x2 102x1", draftLines());
        assertEquals(101, activity.selectedLineId);
        assertEquals(Arrays.asList(ToneGenerator.TONE_PROP_BEEP, ToneGenerator.TONE_PROP_BEEP, ToneGenerator.TONE_PROP_BEEP), tones());
        assertEquals(Color.parseColor("#22C55E"), activity.overlayView.activeColor);

        enter(activity, "6001000000063");
        // A barcode matched by more than one item adds nothing and points the user to Search.
        assertEquals("Duplicate barcode in catalog (6001000000063) — use Search to pick item", strip(activity));
        enter(activity, "6009000000014");
        assertEquals("Not found in Boys catalog: 6009000000014", strip(activity));
        assertEquals(Color.parseColor("#EF4444"), activity.overlayView.activeColor);
        // Index 4 is the fifth tone: three successes, the duplicate, then the not-found, which
        // plays the error tone.
        assertEquals(ToneGenerator.TONE_SUP_ERROR, (int) tones().get(4));
        // Neither failed lookup changed the draft.
        assertEquals("101x2 102x1", draftLines());
    }

    @Test
    public void catalogSearchAddsTheTappedItem() {
        CountActivity activity = openOnline();
        activity.catalogSearchBtn.performClick();
        AlertDialog dialog = latestDialog();
        View root = dialog.getWindow().getDecorView();
        // Until a query is typed the dialog shows the minimum-length hint.
        assertNotNull(text(root, "Type at least 2 characters"));
        ((EditText) findEditText(root)).setText("jeans");
        ((View) text(root, "Boys Slim Jeans Blue 8Y").getParent()).performClick();
        // Tapping a result's row adds the item and closes the dialog.
        assertFalse(dialog.isShowing());
        assertEquals("103x1", draftLines());
    }

    private static View findEditText(View view) {
        if (view instanceof EditText) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void catalogSearchNeedsTwoCharactersAndShowsAtMost25() {
        CountActivity activity = openOnline();
        List<CatalogItem> catalog = new ArrayList<>();
        // Thirty items with ids 701 to 730, barcodes "7000000011" to "7000000040" and names "Boys
        // Bulk Item 11" to "Boys Bulk Item 40".
        for (int i = 1; i <= 30; i++) catalog.add(new CatalogItem(700 + i, "70000000" + (10 + i), "BY-BULK-" + i, "Boys Bulk Item " + (10 + i)));
        db.saveCatalog("boys", catalog);
        activity.catalogSearchBtn.performClick();
        View root = latestDialog().getWindow().getDecorView();
        EditText query = (EditText) findEditText(root);
        // " b " counts as one character once trimmed, so the hint stays.
        query.setText(" b ");
        assertNotNull(text(root, "Type at least 2 characters"));
        query.setText("bulk");
        // All thirty names match "bulk", but at most 25 rows are shown.
        assertEquals(25, texts(root, new ArrayList<>()).stream().filter(t -> t.getText().toString().startsWith("Boys Bulk Item")).count());
        assertNotNull(text(root, "Boys Bulk Item 11"));
        query.setText("zz");
        // An empty result names the department searched.
        assertNotNull(text(root, "No matching items in Boys catalog."));
    }

    @Test
    public void linesPlusMinusSelectAndRemove() {
        // Granting the camera first means the screen opens without asking for it.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CountActivity activity = openOnline();
        enter(activity, "6001000000018");
        enter(activity, "6001000000025");
        // Rows: 102 (top), 101.
        row(activity, 1).itemView.findViewById(com.lannono.pcount.R.id.countLinePlus).performClick();
        assertEquals("102x1 101x2", draftLines());
        // At quantity 2, minus just takes one off.
        row(activity, 1).itemView.findViewById(com.lannono.pcount.R.id.countLineMinus).performClick();
        assertEquals("102x1 101x1", draftLines());
        // Tapping a row selects its line.
        row(activity, 1).itemView.performClick();
        assertEquals(101, activity.selectedLineId);

        // Minus at quantity 1 asks for confirmation instead of going to 0; while the dialog is
        // open the screen marks it open and pauses the camera.
        row(activity, 1).itemView.findViewById(com.lannono.pcount.R.id.countLineMinus).performClick();
        AlertDialog dialog = latestDialog();
        assertTrue(activity.dialogOpen);
        assertTrue(activity.cameraController.paused.get());
        // Confirming removes the line, clears the dialog flag and resumes the camera.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.dialogOpen);
        assertFalse(activity.cameraController.paused.get());
        assertEquals("102x1", draftLines());
    }

    @Test
    public void photoProofIsSavedShownAndRemoved() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CountActivity activity = openOnline();
        activity.cameraPhotoProofBtn.performClick();
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("android.media.action.IMAGE_CAPTURE", capture.intent.getAction());
        // The capture is written to this file; the test fills it with a real JPEG because the
        // screen processes the file after an OK result.
        File captured = activity.pendingCaptureFile;
        try (FileOutputStream out = new FileOutputStream(captured)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        // The result is handled off the main thread, so the test waits for the saved path.
        Host.idleUntil(() -> activity.photoProofPaths.size() == 1);

        String requestKey = db.getDraft(sessionKey).requestKey;
        File proof = new File(activity.photoProofPaths.get(0));
        // The proof lands in files/box_photos/<requestKey> and the capture file is gone, so the
        // photo is moved out of it and kept with the draft.
        assertEquals(new File(app.getFilesDir(), "box_photos/" + requestKey), proof.getParentFile());
        assertTrue(proof.isFile());
        assertFalse(captured.exists());
        assertEquals(Collections.singletonList(proof.getPath()), db.getDraft(sessionKey).photoPaths);
        // The button label counts the photos.
        assertEquals("Photo Proof (1)", activity.cameraPhotoProofBtn.getText().toString());
        assertEquals(1, activity.photoProofThumbContainer.getChildCount());

        // Tapping a thumbnail asks before removing; confirming deletes the file and its path and
        // hides the strip once it is empty.
        activity.photoProofThumbContainer.getChildAt(0).performClick();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(proof.exists());
        assertTrue(db.getDraft(sessionKey).photoPaths.isEmpty());
        assertEquals(View.GONE, activity.photoProofStripScroll.getVisibility());
    }

    @Test
    public void finalizeSavesTheBoxAndReportsPending() throws Exception {
        CountActivity activity = openOnline();
        // The stub starts with 0 pending for this participant.
        assertEquals(0, serverPendingCount());
        enter(activity, "6001000000018");
        enter(activity, "6001000000018");
        String requestKey = db.getDraft(sessionKey).requestKey;
        activity.finalizeBoxBtn.performClick();
        // Finalize asks for confirmation first.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The toast counts pieces: two entries of 101 give 2 pcs.
        assertEquals("Box #1 finalized (2 pcs). Ready to upload.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertNull(db.getDraft(sessionKey));
        List<BoxRecord> pending = db.getPendingBoxes(sessionKey);
        assertEquals(1, pending.size());
        // The finalized box keeps the draft's request key, so its upload uses the same key.
        assertEquals(requestKey, pending.get(0).requestKey);
        assertEquals("101x2", lines(pending.get(0).lines));
        // The report outlives the closed screen.
        count.pause().stop().destroy();
        Host.idleUntil(() -> {
            try {
                return serverPendingCount() == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void discardRemovesTheDraftAndItsProofs() throws Exception {
        joinOffline();
        BoxDraft draft = db.getDraft(sessionKey);
        // Proofs live in a folder named by the draft's request key, as in the photo test.
        File folder = new File(app.getFilesDir(), "box_photos/" + draft.requestKey);
        folder.mkdirs();
        File proof = new File(folder, "proof_1.jpg");
        new FileOutputStream(proof).close();
        // The draft is saved again with the proof path added.
        db.upsertDraft(new BoxDraft(draft.requestKey, sessionKey, 1, 1, draft.lines, Collections.singletonList(proof.getPath()), 1L));
        CountActivity activity = openCount(false);
        // The subtitle marks an offline pool box.
        assertTrue(activity.countBoxSubtitle.getText().toString().endsWith("• Offline Pool"));

        activity.cancelDraftBtn.performClick();
        // Confirming the discard deletes the draft, its proof files and their folder, then closes
        // the screen.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(db.getDraft(sessionKey));
        assertFalse(proof.exists());
        assertFalse(folder.exists());
        assertTrue(activity.isFinishing());
    }

    // ── Rules ────────────────────────────────────────────────────────────────

    @Test
    public void hidGapAndTerminatorRules() {
        CountActivity activity = openOnline();
        type(activity, "12\n", 10);                 // under 3 characters: typing, not a scan
        type(activity, "6001000000018", 10);
        type(activity, "\n", 300);                  // slow terminator
        type(activity, "600100000001", 10);
        type(activity, "8\n", 150);                 // gap over 120 ms: only "8" is left
        // None of these four sequences added a line: each was too short, its terminator too slow,
        // or cut short by the 150 ms gap.
        assertTrue(activity.scannedLines.isEmpty());

        // With the manual field focused the keys also reach it, and the scan clears it.
        activity.manualBarcodeInput.requestFocus();
        // The shadow's setCurrentFocus makes getCurrentFocus() report the field, as a real focus
        // change would.
        shadowOf(activity).setCurrentFocus(activity.manualBarcodeInput);
        type(activity, "6001000000025", 10);
        assertEquals("6001000000025", activity.manualBarcodeInput.getText().toString());
        // Enter after 200 ms is accepted where 300 ms was not, so the terminator's allowed delay
        // lies between the two.
        type(activity, "\n", 200);
        assertEquals("", activity.manualBarcodeInput.getText().toString());
        assertEquals("102x1", draftLines());
    }

    @Test
    public void finalizeIsRefusedAtZeroPieces() {
        CountActivity activity = openOnline();
        // At zero pieces no confirmation is shown; the strip explains, the error tone plays and
        // the draft is kept.
        activity.finalizeBoxBtn.performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("Scan at least 1 item before finalizing this box.", strip(activity));
        assertEquals(Collections.singletonList(ToneGenerator.TONE_SUP_ERROR), tones());
        assertNotNull(db.getDraft(sessionKey));
    }

    @Test
    public void cameraPauseTorchAndModePill() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CountActivity activity = openOnline();
        // Waits for the camera bind to report failure before the pause is tested.
        Host.idleUntil(() -> strip(activity).startsWith("Camera unavailable"));
        // Pause sets the controller's paused flag and relabels the button.
        activity.pauseCameraBtn.performClick();
        assertTrue(activity.cameraController.paused.get());
        assertEquals("Resume", activity.pauseCameraBtn.getText().toString());
        // A dialog keeps the user's pause when it closes.
        activity.catalogSearchBtn.performClick();
        latestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.cameraController.paused.get());
        activity.pauseCameraBtn.performClick();
        assertFalse(activity.cameraController.paused.get());
        assertEquals("Pause", activity.pauseCameraBtn.getText().toString());

        // After a click the torch label still reads Torch.
        activity.torchBtn.performClick();
        assertEquals("Torch", activity.torchBtn.getText().toString());

        // The mode pill switches to BLUETOOTH, saves it in preferences, hides the camera and shows
        // the scanner banner.
        activity.scannerModePill.performClick();
        assertEquals(ScannerMode.BLUETOOTH, prefs.getScannerMode());
        assertEquals("BLUETOOTH", activity.scannerModePill.getText().toString());
        assertEquals(View.GONE, activity.cameraContainer.getVisibility());
        assertEquals(View.VISIBLE, activity.bluetoothBanner.getVisibility());
    }

    @Test
    public void cancelledCaptureKeepsNothingAndRebindsTheCamera() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CountActivity activity = openOnline();
        Host.idleUntil(() -> strip(activity).startsWith("Camera unavailable"));
        activity.cameraPhotoProofBtn.performClick();
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        // One byte is written so the capture file exists; a cancelled result must delete it.
        File captured = activity.pendingCaptureFile;
        try (FileOutputStream out = new FileOutputStream(captured)) {
            out.write(1);
        }
        // Clears the strip so the wait below sees a new "Camera unavailable" from the rebind, not
        // the text left from before.
        activity.showScanFeedback("", false);
        // A cancelled capture keeps no photo in the draft.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        Host.idleUntil(() -> strip(activity).startsWith("Camera unavailable"));
        assertFalse(captured.exists());
        assertTrue(db.getDraft(sessionKey).photoPaths.isEmpty());
    }

    @Test
    public void opensOnlyOnTheSessionDraft() {
        // The intent carries only the mode; with no joined session the screen closes at once.
        Intent intent = new Intent(app, CountActivity.class).putExtra("pcount_mode", "online");
        CountActivity noSession = Robolectric.buildActivity(CountActivity.class, intent).setup().get();
        assertTrue(noSession.isFinishing());
        joinOnline();
        // With the session joined but its draft deleted, the screen closes with a toast.
        db.deleteDraft(db.getDraft(sessionKey).requestKey);
        CountActivity noDraft = Robolectric.buildActivity(CountActivity.class, intent).setup().get();
        assertTrue(noDraft.isFinishing());
        assertEquals("No active box selected.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scanBeepAndVibrationFollowTheSettings() {
        CountActivity activity = openOnline();
        Vibrator vibrator = (Vibrator) app.getSystemService(android.content.Context.VIBRATOR_SERVICE);
        enter(activity, "6001000000018");
        assertEquals(1, tones().size());
        // A found scan plays one tone and vibrates for 40 ms.
        assertEquals(40, shadowOf(vibrator).getMilliseconds());

        // With sound and vibration turned off, the failed entry plays no error tone and the
        // vibration stays at the first scan's 40 ms.
        Host.prefs().edit().putBoolean("sound_enabled", false).putBoolean("vibrate_enabled", false).commit();
        enter(activity, "6009000000014");
        assertEquals(1, tones().size());
        assertEquals(40, shadowOf(vibrator).getMilliseconds());
    }
}
