/*
 * Runs the box-counting screen. On create it picks an offline or online session from the intent
 * extra or from preferences, then loads that session's draft from the local database; if either is
 * missing, the screen closes. Barcodes come from three sources: the camera controller, a
 * keyboard-style scanner caught in dispatchKeyEvent, and the manual field. handleBarcodeInput
 * resolves each one against the catalog rows of the active department. Lines and photo paths live
 * in the lists scannedLines and photoProofPaths, and saveDraft writes them back as a new BoxDraft.
 * refreshTotals and refreshPhotoStrip redraw the screen from those lists. dialogOpen, set while
 * the remove dialog is up, turns key interception off.
 */
package com.lannono.pcount.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannono.pcount.R;
import com.google.android.material.button.MaterialButton;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;

import app.core.ActivityResultContractArgs;
import app.core.ScanFeedback;
import app.core.RegisteredLauncher;
import kotlin.NoWhenBranchMatchedException;
import app.core.LookupResult;
import app.core.OfflineSessionInfo;
import app.core.ScanApiClient;
import app.core.AppDatabase;
import app.core.CountResultHandler;
import app.core.ActivityClickListener;
import app.core.ClickDispatcher;
import app.core.ActionRef;
import app.core.InsetsController;
import app.core.CoroutineLauncher;
import app.core.ShutterClickListener;
import app.core.LegacyInsetsController;
import app.core.IoUtils;
import app.core.CameraListenerTask;
import app.core.Callbacks;
import app.core.EdgeInsetsController;
import app.core.AlertParams;
import app.core.PCountPreferences;
import app.core.CountDialogClickListener;
import app.core.DialogDismissListener;
import app.core.ScannerMode;
import app.core.BaseActivity;
import app.core.BarcodeCameraController;
import app.core.CatalogItem;
import app.core.ClickAction;
import app.core.ItemHolder;
import app.core.DuplicateResult;
import app.core.ThumbnailClickListener;
import app.core.FoundResult;
import app.core.NotFoundResult;
import app.core.ScopeExtensions;
import kotlin.text.StringsKt;
import app.core.ApiClient;
import app.core.CountRequestCoroutine;
import app.core.CountLine;
import app.core.BluetoothKeyInterceptor;
import app.core.Departments;
import app.core.BoxSession;
import app.core.WindowInsetsHelper;
import app.core.InsetsWrapper;
import app.core.AlertBuilder;
import app.core.BitmapLoader;
import app.core.CountLineAdapter;
import app.core.BoxDraft;
import app.core.EditorActionHandler;

/**
 * Core counting screen — used for both Online and Offline box scanning.
 * Supports Bluetooth HID and camera barcode scanning with manual barcode entry,
 * catalog search fallback, quantity editing, photo proof, and counting-box finalize/cancel.
 */
public final class CountActivity extends BaseActivity {

    public static final int ZERO_VALUE = 0;

    // ── State ─────────────────────────────────────────────────────────────────
    public PCountPreferences prefs;
    /**
     * Local SQLite helper. It supplies the catalog_items table for lookup and search, and it
     * stores the box draft and the pending boxes.
     */
    public AppDatabase db;
    public ScanApiClient photoStore;
    public ScanFeedback scanFeedback;
    public BoxSession boxSession;
    /**
     * Current snapshot of the open box. saveDraft replaces it with a new object rather than
     * changing it, so read the field again after any save.
     */
    public BoxDraft draft;
    /**
     * Lines of the box, with the most recently scanned first. addScannedItem merges repeat scans,
     * so it never adds a second line for a productId already present.
     */
    public final ArrayList<CountLine> scannedLines = new ArrayList<>();
    /**
     * Photo proof files. On create, only paths whose file still exists are loaded into this list.
     */
    public final ArrayList<String> photoProofPaths = new ArrayList<>();
    public String activeDepartment;
    public String activeDepartmentLabel;
    public String activeStoreName;
    /**
     * Key used to fetch and save the draft. It comes from whichever session, offline or online,
     * was found on create.
     */
    public String activeSessionKey;
    /**
     * True for offline mode. It decides which session source is read and which subtitle is shown.
     */
    public boolean offlineMode;

    // ── Views ─────────────────────────────────────────────────────────────────
    public TextView countBoxTitle;
    public TextView countBoxSubtitle;
    public TextView scannerModePill;
    public TextView countTotalPill;
    public FrameLayout cameraContainer;
    public PreviewView previewView;
    public ScannerOverlayView overlayView;
    public TextView torchBtn;
    public TextView pauseCameraBtn;
    public TextView cameraPhotoProofBtn;
    public LinearLayout bluetoothBanner;
    public MaterialButton btPhotoProofBtn;
    public TextView scanFeedbackStrip;
    public EditText manualBarcodeInput;
    public MaterialButton manualAddBtn;
    public ImageButton catalogSearchBtn;
    public HorizontalScrollView photoProofStripScroll;
    public LinearLayout photoProofThumbContainer;
    public RecyclerView countLinesRecycler;
    public TextView emptyLinesText;
    public MaterialButton bottomBackBtn;
    public MaterialButton cancelDraftBtn;
    public MaterialButton finalizeBoxBtn;

    // ── Adapter ───────────────────────────────────────────────────────────────
    public CountLineAdapter lineAdapter;

    // ── Camera ────────────────────────────────────────────────────────────────
    public BarcodeCameraController cameraController;
    /**
     * Holds the key buffer, the last key time and the enabled flag that dispatchKeyEvent uses to
     * assemble scanner input.
     */
    public BluetoothKeyInterceptor bluetoothInterceptor;
    /**
     * File chosen for the capture now in progress. It is set just before the capture launcher
     * starts.
     */
    public File pendingCaptureFile;

    // ── Dialog guard ──────────────────────────────────────────────────────────
    public boolean dialogOpen;

    /**
     * productId of the highlighted line, or -1 before any line is touched. It is handed to the
     * adapter on every refreshTotals.
     */
    public int selectedLineId = -1;

    // ── Activity Result launchers ────────────────────────────────────────────
    public final RegisteredLauncher cameraPermissionLauncher = registerForResult(
            new CountResultHandler(this, 0),
            new ActivityResultContractArgs(2));

    public final RegisteredLauncher pickPhotoLauncher = registerForResult(
            new CountResultHandler(this, 1),
            new ActivityResultContractArgs(2));

    /**
     * Receives the content Uri built in launchPhotoProofCapture.
     */
    public final RegisteredLauncher takePhotoLauncher = registerForResult(
            new CountResultHandler(this, 2),
            new ActivityResultContractArgs(4));

    // ── Catalog search: fills the result list for the typed query ─────────────
    public static final void renderCatalogResults(LinearLayout container, CountActivity activity, ItemHolder dialog, String query) {
        // Results are rebuilt from scratch on each call, so earlier rows or hints are removed
        // first.
        container.removeAllViews();
        // Queries shorter than two characters after trimming show a hint instead of running a
        // search. Example: " a " trims to "a" and stops here.
        if (StringsKt.trim(query).toString().length() < 2) {
            TextView hint = new TextView(activity);
            hint.setText("Type at least 2 characters to search offline catalog...");
            hint.setTextColor(Color.parseColor("#64748B"));
            hint.setPadding(activity.dpToPx(4), activity.dpToPx(12), activity.dpToPx(4), activity.dpToPx(12));
            container.addView(hint);
            return;
        }
        SQLiteOpenHelper helper = activity.db;
        String department = activity.activeDepartment;
        // Wildcards on both sides make the text match anywhere. Example: "milk" becomes "%milk%",
        // which is tested against barcode, product code and description.
        String pattern = "%" + StringsKt.trim(query).toString() + "%";
        ArrayList<CatalogItem> results = new ArrayList<>();
        SQLiteDatabase readableDatabase = helper.getReadableDatabase();
        // The department is bound lower-cased. The row limit of 25 is bound as text because
        // rawQuery takes only String arguments.
        String deptLower = department.toLowerCase(Locale.ROOT);
        String[] args = new String[]{deptLower, pattern, pattern, pattern, String.valueOf(25)};
        Cursor cursor = readableDatabase.rawQuery("SELECT product_id, barcode, product_code, description\nFROM catalog_items\nWHERE department = ?\n  AND (barcode LIKE ? OR product_code LIKE ? OR description LIKE ?)\nORDER BY description ASC\nLIMIT ?",
                args);
        // All rows are read into CatalogItem objects before any view is built, so the cursor work
        // is finished before layout starts.
        try {
            while (cursor.moveToNext()) {
                int productId = cursor.getInt(0);
                String barcode = cursor.getString(1);
                String productCode = cursor.getString(2);
                String description = cursor.getString(3);
                results.add(new CatalogItem(productId, barcode, productCode, description));
            }
        } catch (Throwable e) {
            // If reading fails, closeSafely closes the cursor with the error attached and the
            // error is rethrown. On the normal path the cursor is closed just below.
            try {
                throw e;
            }
            finally {
                IoUtils.closeSafely(cursor, e);
            }
        }
        cursor.close();

        // An empty result shows a message naming the department label rather than leaving the
        // container blank.
        if (results.isEmpty()) {
            TextView empty = new TextView(activity);
            String deptLabel = activity.activeDepartmentLabel;
            empty.setText("No matching items in " + deptLabel + " catalog.");
            empty.setTextColor(Color.parseColor("#64748B"));
            empty.setPadding(activity.dpToPx(4), activity.dpToPx(12), activity.dpToPx(4), activity.dpToPx(12));
            container.addView(empty);
            return;
        }

        // Rows appear in description order, at most 25 of them.
        for (CatalogItem item : results) {
            LinearLayout row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setBackgroundResource(R.drawable.bg_card);
            row.setPadding(activity.dpToPx(12), activity.dpToPx(10), activity.dpToPx(12), activity.dpToPx(10));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.bottomMargin = activity.dpToPx(8);
            row.setLayoutParams(lp);
            // Each row's listener carries its own item and the dialog that shows the list.
            row.setOnClickListener(new ClickAction(activity, item, dialog, 0));

            TextView title = new TextView(activity);
            title.setText(item.description);
            title.setTextColor(Color.parseColor("#0F172A"));
            title.setTextSize(14.0F);
            title.setTypeface(title.getTypeface(), Typeface.BOLD);
            row.addView(title);

            TextView codes = new TextView(activity);
            // The second line shows barcode and product code side by side, separated by a bullet.
            codes.setText(item.barcode + "  \u2022  " + item.productCode);
            codes.setTextColor(Color.parseColor("#64748B"));
            codes.setTextSize(11.0F);
            codes.setTypeface(Typeface.MONOSPACE);
            row.addView(codes);

            container.addView(row);
        }
    }

    // ── BT scanner: intercept key events before they reach any focused EditText ──
    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // While a dialog is open nothing is intercepted, so keys go straight to the dialog's
        // views.
        if (!(dialogOpen)) {
            // When an EditText has focus, printable keys are still buffered but also passed on, so
            // manual typing keeps working.
            boolean hasFocus = getCurrentFocus() instanceof EditText;
            BluetoothKeyInterceptor interceptor = bluetoothInterceptor;
            StringBuilder buffer = interceptor.buffer;
            boolean consumed = false;
            // Only key-down events (action 0) are examined, and only while the interceptor is
            // enabled.
            if (interceptor.enabled && event.getAction() == 0) {
                int keyCode = event.getKeyCode();
                long now = SystemClock.uptimeMillis();
                // Back and the left and right Ctrl keys (codes 4, 113, 114) are skipped here, and
                // Alt and Shift (57 to 60) just below. These modifier presses neither reset the
                // buffer nor get consumed.
                if (!(keyCode == 4 || keyCode == 113 || keyCode == 114)) {
                    switch (keyCode) {
                        case 57:
                        case 58:
                        case 59:
                        case 60:
                            break;
                        default:
                            // Tab, Enter and numpad Enter (61, 66, 160) end a scan.
                            boolean isTerminator = (keyCode == 61 || keyCode == 66) || keyCode == 160;
                            if (isTerminator) {
                                String buffered = buffer.toString();
                                String barcode = StringsKt.trim(buffered).toString();
                                // elapsed is measured from the last buffered character, not from
                                // the start of the burst.
                                long elapsed = now - interceptor.lastKeyTime;
                                // The limit works out to 2 × (60 × 2) = 240 ms. A terminator
                                // pressed later than that after the last character does not count
                                // as a scan.
                                boolean isFast = elapsed <= 2 * ((long) 60 * 2);
                                // Buffer and timer are reset on every terminator, whether or not a
                                // scan is emitted.
                                buffer.setLength(0);
                                interceptor.lastKeyTime = 0L;
                                // At least three quickly typed characters count as a scan.
                                // Example: "12" followed by Enter is too short, so the Enter
                                // passes through unconsumed.
                                if (barcode.length() >= 3 && isFast) {
                                    // onScan is the Callbacks object built in onCreate. The
                                    // terminator is consumed so it does not also submit a focused
                                    // field.
                                    interceptor.onScan.handleResult(barcode);
                                    consumed = true;
                                }
                            } else {
                                int unicode = event.getUnicodeChar();
                                // Only printable ASCII from 32 to 126 is buffered; any other key
                                // falls through unconsumed.
                                if (unicode >= 32 && unicode <= 126) {
                                    long gap = interceptor.lastKeyTime;
                                    if (gap > 0) {
                                        long delta = now - gap;
                                        // A gap of more than 120 ms between characters starts a
                                        // new burst and drops the stale text. Example: keys 100 ms
                                        // apart accumulate, while a 150 ms gap starts over.
                                        if (delta > (long) 120) {
                                            buffer.setLength(0);
                                        }
                                    }
                                    buffer.append((char) unicode);
                                    interceptor.lastKeyTime = now;
                                    // A character is consumed only when no EditText has focus, so
                                    // scanner characters do not reach other views.
                                    consumed = !(hasFocus);
                                }
                            }
                            break;
                    }
                }
            }
            if (consumed) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_count);

        // Preferences are created first because the mode, the sessions and the scanner mode are
        // all read from them.
        prefs = new PCountPreferences(this);
        db = new AppDatabase(this);
        Context appCtx = getApplicationContext();
        photoStore = new ScanApiClient(appCtx, prefs);
        scanFeedback = new ScanFeedback(this, prefs);

        // Read mode
        String modeParam = getIntent().getStringExtra("pcount_mode");
        // Without a pcount_mode extra, the mode stored in preferences is used. Any value other
        // than "offline", compared ignoring case, means online.
        if (modeParam == null) {
            modeParam = (prefs.getPcountMode()).key;
        }
        offlineMode = modeParam.equalsIgnoreCase("offline");

        if (offlineMode) {
            // Offline mode needs a joined offline session for the active scope, or the screen
            // closes. boxSession stays null in this branch, which makes refreshBoxSummary return
            // early.
            OfflineSessionInfo offlineSession = prefs.getOfflineJoinedSession(prefs.getActiveScope());
            if (offlineSession == null) {
                finish();
                return;
            }
            activeSessionKey = offlineSession.sessionKey();
            activeDepartment = offlineSession.department;
            activeDepartmentLabel = Departments.formatDepartment(activeDepartment);
            activeStoreName = offlineSession.storeName;
        } else {
            // Online mode keeps the BoxSession itself because refreshBoxSummary reads it later.
            BoxSession session = prefs.getJoinedSession(prefs.getActiveScope());
            if (session == null) {
                finish();
                return;
            }
            boxSession = session;
            activeSessionKey = session.sessionKey();
            activeDepartment = session.department;
            activeDepartmentLabel = Departments.formatDepartment(activeDepartment);
            activeStoreName = session.storeName;
        }

        // Restore draft
        BoxDraft existingDraft = db.getDraft(activeSessionKey);
        // A draft for the session key must already exist. Without one, a toast is shown and the
        // screen closes.
        if (existingDraft == null) {
            Toast.makeText(this, "No active box selected.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        draft = existingDraft;
        // Lines are copied into the mutable list. Later changes reach the database only through
        // saveDraft.
        scannedLines.addAll(existingDraft.lines);
        BoxDraft draft = this.draft;
        Iterable<?> storedPaths = draft.photoPaths;
        ArrayList<String> existingPaths = new ArrayList<>();
        // Paths whose file no longer exists are left out here. The stored draft still lists them
        // until the next saveDraft rewrites it.
        for (Object element : storedPaths) {
            String p = (String) element;
            if (new File(p).exists()) {
                existingPaths.add(p);
            }
        }
        photoProofPaths.addAll(existingPaths);

        // Views
        countBoxTitle = findViewById(R.id.countBoxTitle);
        countBoxSubtitle = findViewById(R.id.countBoxSubtitle);
        scannerModePill = findViewById(R.id.scannerModePill);
        countTotalPill = findViewById(R.id.countTotalPill);
        cameraContainer = findViewById(R.id.cameraContainer);
        previewView = findViewById(R.id.countPreviewView);
        overlayView = findViewById(R.id.countOverlayView);
        torchBtn = findViewById(R.id.torchBtn);
        pauseCameraBtn = findViewById(R.id.pauseCameraBtn);
        cameraPhotoProofBtn = findViewById(R.id.cameraPhotoProofBtn);
        bluetoothBanner = findViewById(R.id.bluetoothBanner);
        btPhotoProofBtn = findViewById(R.id.btPhotoProofBtn);
        scanFeedbackStrip = findViewById(R.id.scanFeedbackStrip);
        manualBarcodeInput = findViewById(R.id.manualBarcodeInput);
        manualAddBtn = findViewById(R.id.manualAddBtn);
        catalogSearchBtn = findViewById(R.id.catalogSearchBtn);
        photoProofStripScroll = findViewById(R.id.photoProofStripScroll);
        photoProofThumbContainer = findViewById(R.id.photoProofThumbContainer);
        countLinesRecycler = findViewById(R.id.countLinesRecycler);
        emptyLinesText = findViewById(R.id.emptyLinesText);
        bottomBackBtn = findViewById(R.id.bottomBackBtn);
        cancelDraftBtn = findViewById(R.id.cancelDraftBtn);
        finalizeBoxBtn = findViewById(R.id.finalizeBoxBtn);

        // COMPATIBLE mode makes the preview render through a TextureView rather than a
        // SurfaceView.
        previewView.setImplementationMode(PreviewView.ImplementationMode.COMPATIBLE);

        // Window insets
        WindowInsetsHelper.applyInsets(
                this,
                findViewById(R.id.countTopBar),
                findViewById(R.id.countBottomDock)
        );

        // Adapter
        lineAdapter = new CountLineAdapter(
                new Callbacks(this, 0),
                new Callbacks(this, 1),
                new Callbacks(this, 2)
        );
        countLinesRecycler.setLayoutManager(new LinearLayoutManager(this));
        countLinesRecycler.setAdapter(lineAdapter);

        // Bluetooth interceptor
        Callbacks scanCallbacks = new Callbacks(this, 5);
        // Input from a keyboard-style scanner reaches this activity through Callbacks case 5.
        bluetoothInterceptor = new BluetoothKeyInterceptor(scanCallbacks);

        // ── Wire click listeners ──────────────────────────────────────────────

        ActionRef backAction = new ActionRef(this, 3);
        ((ImageButton) findViewById(R.id.countBackBtn)).setOnClickListener(new ClickDispatcher(backAction, 0));
        // Both back buttons share one ActionRef, so they run the same action.
        bottomBackBtn.setOnClickListener(new ClickDispatcher(backAction, 1));

        scannerModePill.setOnClickListener(new ActivityClickListener(this, 3));
        torchBtn.setOnClickListener(new ActivityClickListener(this, 4));
        pauseCameraBtn.setOnClickListener(new ActivityClickListener(this, 5));

        ActionRef photoAction = new ActionRef(this, 0);
        cameraPhotoProofBtn.setOnClickListener(new ShutterClickListener(photoAction, 0));
        // The camera-mode and Bluetooth-mode photo buttons likewise share one action.
        btPhotoProofBtn.setOnClickListener(new ShutterClickListener(photoAction, 1));

        manualAddBtn.setOnClickListener(new ActivityClickListener(this, 6));

        manualBarcodeInput.setOnEditorActionListener(new EditorActionHandler(this));

        catalogSearchBtn.setOnClickListener(new ActivityClickListener(this, 0));

        cancelDraftBtn.setOnClickListener(new ActivityClickListener(this, 1));
        finalizeBoxBtn.setOnClickListener(new ActivityClickListener(this, 2));

        // ── Populate box info ─────────────────────────────────────────────────
        countBoxTitle.setText("Box #" + draft.boxNo);
        String subtitle;
        // Offline boxes show "Offline Pool" in place of the count round.
        if (offlineMode) {
            subtitle = activeStoreName + " • " + activeDepartmentLabel + " • Offline Pool";
        } else {
            subtitle = activeStoreName + " • " + activeDepartmentLabel + " • Round " + draft.countRound;
        }
        countBoxSubtitle.setText(subtitle);

        // Restored lines and photos are drawn first. applyScannerMode runs last because it may
        // start the camera or ask for camera permission.
        refreshTotals();
        refreshPhotoStrip();
        applyScannerMode();
    }

    // ── Lifecycle ─────────────────────────────────────────────────────────────

    @Override
    public final void onDestroy() {
        // Stops the camera: torch flag off, use cases unbound, scanner closed and analysis
        // executor shut down. Failures in the guarded steps are ignored so teardown continues.
        BarcodeCameraController ctrl = cameraController;
        if (ctrl != null) {
            ctrl.torchEnabled = false;
            try {
                ProcessCameraProvider processCameraProvider = ctrl.cameraProvider;
                if (processCameraProvider != null) {
                    processCameraProvider.unbindAll();
                }
            } catch (Exception e) {
            }
            ctrl.camera = null;
            try {
                ctrl.scanner.close();
            } catch (Exception e) {
            }
            ctrl.analysisExecutor.shutdown();
        }
        // Releases the tone generator and clears the reference so no later call uses a released
        // object.
        ScanFeedback feed = scanFeedback;
        try {
            ToneGenerator toneGenerator = feed.toneGenerator;
            if (toneGenerator != null) {
                toneGenerator.release();
            }
        } catch (Exception e) {
        }
        feed.toneGenerator = null;
        super.onDestroy();
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // System bars are hidden again each time the window regains focus.
        if (hasFocus) {
            Window win = getWindow();
            android.view.View decorView = getWindow().getDecorView();
            InsetsWrapper insetsFacade = new InsetsWrapper(decorView);
            int sdk = Build.VERSION.SDK_INT;
            InsetsController controller;
            // Picks an insets controller by SDK level, in four bands: 35 and up, 30 to 34, 26 to
            // 29, and below 26.
            if (sdk >= 35) {
                controller = new EdgeInsetsController(win, insetsFacade, 1);
            } else if (sdk >= 30) {
                controller = new InsetsController(win, insetsFacade, 1);
            } else if (sdk >= 26) {
                controller = new LegacyInsetsController(win, insetsFacade, 0);
            } else {
                controller = new InsetsController(win, insetsFacade, 0);
            }
            controller.hideSystemBars();
            controller.applyImmersiveBehavior();
        }
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    public final int dpToPx(int dp) {
        // The result is truncated toward zero. At density 2.75, 12 dp gives 33 px, and 5 dp gives
        // 13 px (13.75 cut down).
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    /**
     * Adds one piece of a catalog item, persists the draft, redraws, and shows the line with its
     * new count in the feedback strip.
     */
    public final void addScannedItem(CatalogItem item) {
        // Looks for a line with the same productId; only the first match is used.
        int existingIdx = -1;
        int _pos = 0;
        for (CountLine it : scannedLines) {
            if (it.productId == item.productId) {
                existingIdx = _pos;
                break;
            }
            _pos++;
        }
        CountLine updated;
        // A repeat scan removes the line and re-adds it with one more piece, so it moves to the
        // top. Example: a line with 3 pcs at position 2 becomes 4 pcs at position 0.
        if (existingIdx >= 0) {
            CountLine existing = scannedLines.remove(existingIdx);
            int newQty = existing.quantity + 1;
            int _cl = newQty;
            // The quantity is held at 1 or more.
            if (_cl < 1) _cl = 1;
            updated = new CountLine(existing.productId, existing.barcode, existing.productCode, existing.description, _cl);
        } else {
            updated = new CountLine(item.productId, item.barcode, item.productCode, item.description, 1);
        }
        // The new or updated line goes first and becomes the selection, and the list is scrolled
        // to it below.
        scannedLines.add(0, updated);
        selectedLineId = updated.productId;
        // Each scan is persisted at once, before the screen is redrawn.
        saveDraft();
        refreshTotals();
        RecyclerView recyclerView = countLinesRecycler;
        recyclerView.scrollToPosition(0);
        showScanFeedback("✓ " + updated.description + "  (" + updated.quantity + " pcs)", false);
    }

    /**
     * lineId is a productId, the same key used by selectedLineId. An id with no matching line is
     * ignored.
     */
    public final void changeItemQuantity(int lineId, int delta) {
        int idx = -1;
        int _i = 0;
        for (CountLine it : scannedLines) {
            if (it.productId == lineId) {
                idx = _i;
                break;
            }
            _i++;
        }
        if (idx < 0) return;
        CountLine line = scannedLines.get(idx);
        int newQty = line.quantity + delta;
        // A change that would reach zero or below opens a confirmation instead of being stored.
        // Example: 1 pcs with delta -1 gives 0 and asks before removing. Key interception and the
        // camera are paused while the dialog is up, and the positive button receives the found
        // index.
        if (newQty <= 0) {
            dialogOpen = true;
            BarcodeCameraController cc = cameraController;
            if (cc != null) cc.pause();
            AlertBuilder dialogBuilder = new AlertBuilder(this);
            AlertParams alert = dialogBuilder.params;
            alert.title = "Remove item?";
            alert.message = line.description + "\n(" + line.barcode + ")";
            dialogBuilder.setNegative("Cancel", null);
            dialogBuilder.setPositive("Remove", new CountDialogClickListener(this, idx, 1));
            dialogBuilder.setOnDismissListener(new DialogDismissListener(this, 5));
            dialogBuilder.show();
        } else {
            // CountLine objects are replaced, not edited, and the line keeps its position instead
            // of moving to the top.
            scannedLines.set(idx, new CountLine(line.productId, line.barcode, line.productCode, line.description, newQty));
            selectedLineId = lineId;
            saveDraft();
            refreshTotals();
            // Only increases play the success sound; decreases are silent.
            if (delta > 0) {
                ScanFeedback fb = scanFeedback;
                fb.playSuccess();
            }
        }
    }

    /**
     * Redraws the total, the finalize caption, the empty-state text and the list after any change
     * to scannedLines.
     */
    public final void refreshTotals() {
        int total = 0;
        // The total is the sum of quantities, not the number of lines. Lines of 3 and 2 show "5
        // PCS".
        for (CountLine line : scannedLines) total += line.quantity;
        countTotalPill.setText(total + " PCS");
        finalizeBoxBtn.setText("Finalize (" + total + " pcs)");

        emptyLinesText.setVisibility(scannedLines.isEmpty() ? View.VISIBLE : View.GONE);

        CountLineAdapter adapter = lineAdapter;
        // The adapter gets a copy, so its list only changes at the next refresh.
        // notifyDataSetChanged then redraws every row.
        List<CountLine> copy = new ArrayList<>(scannedLines);
        int currentSelected = selectedLineId;
        adapter.items = copy;
        adapter.selectedId = currentSelected;
        adapter.notifyDataSetChanged();
    }

    /**
     * Updates both photo button captions with the count and rebuilds one thumbnail per path.
     */
    public final void refreshPhotoStrip() {
        int count = photoProofPaths.size();
        cameraPhotoProofBtn.setText("Photo Proof (" + count + ")");
        btPhotoProofBtn.setText("Photo (" + count + ")");

        // With no photos, the strip is hidden and no thumbnails are built.
        if (count == 0) {
            photoProofStripScroll.setVisibility(View.GONE);
            return;
        }
        photoProofStripScroll.setVisibility(View.VISIBLE);
        photoProofThumbContainer.removeAllViews();

        for (String path : photoProofPaths) {
            ImageView iv = new ImageView(this);
            // Thumbnails are 56 dp squares with an 8 dp gap, cropped to fill.
            int size = dpToPx(56);
            ViewGroup.MarginLayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMarginEnd(dpToPx(8));
            iv.setLayoutParams(lp);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setBackgroundResource(R.drawable.bg_card);
            iv.setClipToOutline(true);
            Bitmap bmp = BitmapLoader.loadThumbnail(160, path);
            iv.setImageBitmap(bmp);
            // Each thumbnail's listener carries its own path.
            iv.setOnClickListener(new ThumbnailClickListener(this, 0, path));
            photoProofThumbContainer.addView(iv);
        }
    }

    /**
     * Online only. It returns without work when there is no BoxSession (offline mode) or no saved
     * credentials for the active scope.
     */
    public final void refreshBoxSummary() {
        BoxSession sess = boxSession;
        if (sess == null) return;
        PCountPreferences pcp = prefs;
        ApiClient creds = pcp.loadCredentials(pcp.getActiveScope());
        if (creds == null) return;

        AppDatabase database = db;
        // Counts the session's boxes that are still pending in the local database.
        int savedCount = database.getPendingBoxes(sess.sessionKey()).size();
        AppDatabase database2 = db;
        int draftVal = database2.getDraft(sess.sessionKey()) != null ? 1 : 0;
        // Boxes not uploaded yet, plus one for an open draft: 4 such boxes and a draft give 5.
        int totalCount = savedCount + draftVal;

        // Credentials, session and count go to CountRequestCoroutine, which is launched on its
        // shared scope.
        CoroutineLauncher.launch(CountRequestCoroutine.scope, null, null,
                new CountRequestCoroutine(this, creds, sess, totalCount), 3);
    }

    /**
     * Replaces the strip text on each call. Errors and successes get different background and text
     * colours on the same strip.
     */
    public final void showScanFeedback(String message, boolean isError) {
        TextView strip = scanFeedbackStrip;
        strip.setText(message);
        if (isError) {
            android.view.View stripView = scanFeedbackStrip;
            stripView.setBackgroundColor(Color.parseColor("#FEE2E2"));
            TextView strip2 = scanFeedbackStrip;
            strip2.setTextColor(Color.parseColor("#B91C1C"));
        } else {
            android.view.View stripView = scanFeedbackStrip;
            stripView.setBackgroundColor(Color.parseColor("#DCFCE7"));
            TextView strip3 = scanFeedbackStrip;
            strip3.setTextColor(Color.parseColor("#166534"));
        }
    }

    /**
     * Switches input between camera and Bluetooth according to the stored ScannerMode. The key
     * interceptor stays enabled in both modes, so a keyboard-style scanner also works while the
     * camera is shown.
     */
    public final void applyScannerMode() {
        PCountPreferences pcp = prefs;
        ScannerMode mode = pcp.getScannerMode();
        if (mode == ScannerMode.CAMERA) {
            scannerModePill.setText("CAMERA");
            cameraContainer.setVisibility(View.VISIBLE);
            bluetoothBanner.setVisibility(View.GONE);

            bluetoothInterceptor.enabled = true;

            // Without camera permission, the request launcher runs and the camera is not started
            // here.
            if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA")
                    == PackageManager.PERMISSION_GRANTED) {
                startCameraScanning();
            } else {
                cameraPermissionLauncher.launch("android.permission.CAMERA");
            }
            showScanFeedback("Camera scanner active — point at barcode", false);
        } else {
            scannerModePill.setText("BLUETOOTH");

            // Leaving camera mode unbinds the camera but keeps the controller for a later switch
            // back.
            BarcodeCameraController bc = cameraController;
            if (bc != null) {
                bc.torchEnabled = false;
                try {
                    ProcessCameraProvider processCameraProvider = bc.cameraProvider;
                    if (processCameraProvider != null) {
                        processCameraProvider.unbindAll();
                    }
                } catch (Exception e) {
                }
                bc.camera = null;
            }
            cameraContainer.setVisibility(View.GONE);
            bluetoothBanner.setVisibility(View.VISIBLE);

            bluetoothInterceptor.enabled = true;
            // Clearing the buffer and timer keeps half-read keys from joining the next scan.
            bluetoothInterceptor.buffer.setLength(0);
            bluetoothInterceptor.lastKeyTime = 0L;
            showScanFeedback("Bluetooth HID scanner active — camera off", false);
        }
    }

    /**
     * The controller is created once and reused. Each call asks CameraX for the process camera
     * provider, and CameraListenerTask runs when it is ready.
     */
    public final void startCameraScanning() {
        if (cameraController == null) {
            PreviewView pv = previewView;
            cameraController = new BarcodeCameraController(
                    this,
                    this,
                    pv,
                    new ActionRef(this, 1),
                    new Callbacks(this, 3),
                    new Callbacks(this, 4)
            );
        }
        // Launch camera setup
        BarcodeCameraController controller = cameraController;
        if (controller != null) {
            ActionRef onReady = new ActionRef(this, 2);
            ProcessCameraProvider.Companion companion = ProcessCameraProvider.Companion;
            Context context = controller.activityHost;
            // getInstance returns a future. Its listener runs on the main executor, where CameraX
            // binding must happen.
            ListenableFuture<ProcessCameraProvider> future = companion.getInstance(context);
            CameraListenerTask task = new CameraListenerTask(future, controller, onReady, 3);
            Executor executor = ContextCompat.getMainExecutor(context);
            future.addListener(task, executor);
        }
    }

    /**
     * Resolves a barcode against the active department's catalog and reports the outcome through
     * the list, the overlay flash, a sound and the feedback strip.
     */
    public final void handleBarcodeInput(String rawBarcode) {
        String barcode = StringsKt.trim(rawBarcode).toString();
        // Input that is blank after trimming is ignored without any feedback.
        if (barcode.length() == 0) return;

        AppDatabase database = db;
        String department = activeDepartment;
        String normalizedBarcode = StringsKt.trim(barcode).toString();
        // The result starts as not found and is replaced only when a row matches.
        LookupResult result = NotFoundResult.INSTANCE;
        if (normalizedBarcode.length() != 0) {
            SQLiteDatabase readableDatabase = database.getReadableDatabase();
            String deptLower = department.toLowerCase(Locale.ROOT);
            // LIMIT 2 is enough to tell one match from several. Example: a barcode stored on two
            // products returns two rows, moveToNext succeeds, the result is DuplicateResult, and
            // nothing is added.
            String query = "SELECT product_id, barcode, product_code, description FROM catalog_items WHERE department = ? AND barcode = ? LIMIT 2";
            Cursor cursor = readableDatabase.rawQuery(query, new String[]{deptLower, normalizedBarcode});
            try {
                if (cursor.moveToFirst()) {
                    int productId = cursor.getInt(0);
                    String code = cursor.getString(1);
                    String productCode = cursor.getString(2);
                    String description = cursor.getString(3);
                    CatalogItem item = new CatalogItem(productId, code, productCode, description);
                    result = cursor.moveToNext() ? DuplicateResult.INSTANCE : new FoundResult(item);
                }
            } catch (Throwable pipelineData) {
                // If reading fails, closeSafely closes the cursor with the error attached and the
                // error is rethrown; otherwise the cursor is closed after the block.
                try {
                    throw pipelineData;
                }
                finally {
                    IoUtils.closeSafely(cursor, pipelineData);
                }
            }
            cursor.close();
        }

        // Only a single exact match adds a piece and plays the success sound.
        if (result instanceof FoundResult) {
            addScannedItem(((FoundResult) result).item);
            ScannerOverlayView scannerOverlayView = overlayView;
            scannerOverlayView.flash(true);
            ScanFeedback scanFeedback = this.scanFeedback;
            scanFeedback.playSuccess();
        } else if (result instanceof DuplicateResult) {
            ScannerOverlayView scannerOverlayView2 = overlayView;
            scannerOverlayView2.flash(false);
            ScanFeedback scanFeedback2 = this.scanFeedback;
            scanFeedback2.playError();
            showScanFeedback("Duplicate barcode in catalog (" + barcode + ") — use Search to pick item", true);
        } else if (result instanceof NotFoundResult) {
            ScannerOverlayView scannerOverlayView3 = overlayView;
            scannerOverlayView3.flash(false);
            ScanFeedback scanFeedback3 = this.scanFeedback;
            scanFeedback3.playError();
            String deptLabel = activeDepartmentLabel;
            showScanFeedback("Not found in " + deptLabel + " catalog: " + barcode, true);
        } else {
            throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Unbinds the camera preview before starting the capture through takePhotoLauncher.
     */
    public final void launchPhotoProofCapture() {
        BarcodeCameraController bc = cameraController;
        if (bc != null) {
            bc.torchEnabled = false;
            try {
                ProcessCameraProvider processCameraProvider = bc.cameraProvider;
                if (processCameraProvider != null) {
                    processCameraProvider.unbindAll();
                }
            } catch (Exception e) {
            }
            bc.camera = null;
        }

        // The result of mkdirs is not checked, and an existing folder is reused.
        File cacheDir = new File(getCacheDir(), "camera_captures");
        cacheDir.mkdirs();
        // The millisecond timestamp in the name gives each capture its own file.
        File captureFile = new File(cacheDir, "box_proof_" + System.currentTimeMillis() + ".jpg");
        pendingCaptureFile = captureFile;

        Context ctx = this;
        // FileProvider turns the file into a content Uri. Its authority is the package name plus
        // ".fileprovider", and getUriForFile fails if no provider with that authority is declared.
        Uri uri = FileProvider.getUriForFile(ctx, getPackageName() + ".fileprovider", captureFile);
        takePhotoLauncher.launch(uri);
    }

    /**
     * Builds a new BoxDraft from copies of the current lines and photo paths. It keeps the request
     * key, session key, box number and round, and stamps the current time. The field then points
     * to the new snapshot and upsertDraft stores it.
     */
    public final void saveDraft() {
        BoxDraft boxDraft = draft;
        List lines = new ArrayList<>(scannedLines);
        List photoPaths = new ArrayList<>(photoProofPaths);
        long now = System.currentTimeMillis();
        BoxDraft updated = new BoxDraft(boxDraft.requestKey, boxDraft.sessionKey, boxDraft.boxNo, boxDraft.countRound, lines, photoPaths, now);
        draft = updated;
        AppDatabase database = db;
        database.upsertDraft(updated);
    }
}
