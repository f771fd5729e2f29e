/*
 * Runs the main screen of a store counting app and switches it between three states: a pairing
 * form while the active scope has no stored credentials, an app hub, and a counting screen for
 * either a joined online session or the offline pool. Within this class, refreshMainView decides
 * which panel is visible and fills it from the preferences wrapper and the local SQLite database.
 * onCreate, onResume and back navigation call it again. Pickers and hub cards are built in code as
 * scroll views inside alert dialogs, with an ItemHolder that receives the dialog after show() so
 * that row listeners built earlier can reach it. Network state is read live from
 * ConnectivityManager, and slow work such as pairing, syncing and update checks is handed to
 * CoroutineLauncher with a task object.
 */
package com.lannono.pcount.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.lannono.pcount.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import core.ActionClickListener;
import core.ActiveSessionsTask;
import app.core.ActivityResultContractArgs;
import app.core.ActivityResultHandler;
import app.core.AlertBuilder;
import app.core.AlertParams;
import app.core.AlertRecord;
import app.core.ApiClient;
import core.AppCardClickListener;
import app.core.AppContextHolder;
import app.core.AppDatabase;
import androidx.appcompat.app.AlertDialog;
import kotlin.collections.ArraysKt;
import app.core.BackgroundTaskCoroutine;
import core.BannerHideTask;
import app.core.BaseActivity;
import app.core.BitmapLoader;
import app.core.BoxDraft;
import app.core.BoxLocation;
import core.BoxPhotosClickListener;
import app.core.BoxRecord;
import app.core.BoxSession;
import core.CircleOutlineProvider;
import app.core.ClickAction;
import kotlin.collections.CollectionsKt;
import app.core.CoroutineLauncher;
import core.DepartmentClickListener;
import app.core.Departments;
import core.DeviceActionListener;
import core.DismissListener;
import app.core.DraftBoxTask;
import app.core.EdgeInsetsController;
import core.EntryOrder;
import app.core.EnvironmentType;
import app.core.Exceptions;
import app.core.InsetsController;
import app.core.InsetsWrapper;
import kotlin.ranges.RangesKt;
import app.core.ItemHolder;
import app.core.LegacyInsetsController;
import kotlin.collections.MapsKt;
import core.ModeToggleListener;
import app.core.NetworkMonitor;
import core.NoticeHelper;
import app.core.NotificationHelper;
import app.core.OfflinePoolClickListener;
import app.core.OfflineSessionInfo;
import app.core.OfflineStore;
import app.core.PCountPreferences;
import app.core.PermissionCheck;
import app.core.PhotoUpdateTask;
import app.core.PoolSelectionClickListener;
import core.ProfileShowListener;
import core.RecheckClickListener;
import app.core.RegisteredLauncher;
import core.RelinkClickListener;
import app.core.ScanApiClient;
import app.core.ScannerMode;
import app.core.ScopeExtensions;
import app.core.ServerSheet;
import core.ServerSheetClickListener;
import app.core.SessionActionListener;
import core.SettingsSaveListener;
import app.core.StoreSearchWatcher;
import kotlin.text.StringsKt;
import core.SyncAllDepartmentsTask;
import app.core.SyncMode;
import app.core.Task;
import app.core.ThumbnailClickListener;
import app.core.UpdateCheckTask;
import app.core.UpdateInfo;
import app.core.UploadSettings;
import app.core.WindowInsetsHelper;

/**
 * Home screen of PCount: device pairing, the app hub, and the online/offline counting session overviews.
 */
public final class MainActivity extends BaseActivity {

    /**
     * The value is assigned in the static block below rather than inline. That makes it a run-time
     * value rather than a compile-time constant, so classes that read it pick it up at run time.
     */
    public static final int DEFAULT_INDEX;

    static {
        DEFAULT_INDEX = 0;
    }

    /**
     * Built in onCreate from the application context and prefs. onResume uses its context to check
     * install permission and uses installIntentFor to start installing a downloaded update file.
     */
    public AppContextHolder updater;

    /**
     * Created once in onCreate from the application context and the same preferences wrapper as
     * updater.
     */
    public ScanApiClient syncManager;

    /**
     * Local SQLite store opened in onCreate. refreshMainView, refreshHomePanel, the pickers and
     * the blocked-device dialog read drafts, pending boxes, server sheets, departments and offline
     * stores from it.
     */
    public AppDatabase database;

    public TextView headerTitle;

    public TextView headerSubtitle;

    public ImageButton settingsBtn;

    public View networkDot;

    public TextView networkLabel;

    public TextView appsHubBtn;

    public LinearLayout hubPanel;

    public LinearLayout hubCardPcountOnline;

    public TextView hubPcountOnlineSub;

    public LinearLayout hubCardPcountOffline;

    public TextView hubPcountOfflineSub;

    public LinearLayout hubCardCoor;

    public LinearLayout hubCardPromo;

    public LinearLayout hubCheckUpdatesBtn;

    public TextView hubVersionTitle;

    public LinearLayout updateAvailableCard;

    public TextView updateAvailableTitle;

    public TextView updateAvailableNotes;

    public MaterialButton updateNowBtn;

    public LinearLayout bannerContainer;

    public TextView bannerMessage;

    public TextView bannerCloseBtn;

    /**
     * The last auto-hide runnable posted for a success banner. It is kept so that showBanner and
     * onDestroy can remove it from mainHandler before it fires.
     */
    public BannerHideTask bannerHideTask;

    public LinearLayout syncProgressCard;

    public TextView syncProgressTitle;

    public LinearProgressIndicator syncProgressBar;

    public TextView syncProgressDetail;

    /**
     * Non-null only while a default-network callback is registered. If registration throws it is
     * set back to null, and onDestroy only unregisters when it is set.
     */
    public NetworkMonitor networkCallback;

    /**
     * Seeded in onCreate with the active network when that network reports the internet
     * capability. It is cleared again in onDestroy.
     */
    public final LinkedHashSet activeNetworks = new LinkedHashSet<>();

    public LinearLayout pairingPanel;

    public EditText pairingCodeInput;

    public MaterialButton pairDeviceBtn;

    public MaterialButton scanPairQrBtn;

    public MaterialButtonToggleGroup pairScopeToggle;

    public LinearLayout homePanel;

    public ImageView profileAvatar;

    public TextView profileNameText;

    public TextView profileHintText;

    public MaterialButton updateProfileBtn;

    public MaterialButtonToggleGroup pcountModeToggle;

    public MaterialButton syncAllDeptsBtn;

    public MaterialButton startScanningBtn;

    public TextView homeModeInfoTitle;

    public TextView homeScannerModeSummary;

    public LinearLayout sessionPanel;

    public TextView sessionDeptPill;

    public TextView sessionCountNoText;

    public TextView switchSessionBtn;

    public TextView sessionStoreTitle;

    public TextView sessionMetaSub;

    public TextView kpiTotalBoxes;

    public TextView kpiTotalPieces;

    public TextView kpiUploadedBoxes;

    public TextView kpiUploadedPieces;

    public TextView kpiPendingBoxes;

    public TextView kpiPendingPieces;

    public LinearLayout activeDraftCard;

    public TextView activeDraftSummary;

    public MaterialButton newBoxBtn;

    public MaterialButton uploadPendingBtn;

    public MaterialButton refreshSheetsBtn;

    public MaterialButton resyncCatalogBtn;

    public LinearLayout boxListContainer;

    public TextView emptyBoxesText;

    public TextView scopeBadge;

    /**
     * Bound to the main looper, so the delayed banner hide runs on the UI thread where the banner
     * views can be touched.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Wall-clock time of the last refresh launched by refreshSessionsIfDue. It starts at 0, so the
     * first unforced call always clears the 15 second gap.
     */
    public long lastSyncMillis;

    /**
     * Launched from onCreate on API 33 and later when the notification permission check returns
     * nonzero. Otherwise onCreate shows pending notices directly.
     */
    public final RegisteredLauncher notificationPermissionLauncher = registerForResult(new ActivityResultHandler(this, 0), new ActivityResultContractArgs(2));

    /**
     * A downloaded update that is waiting to be installed. onResume retries while the file exists
     * and clears the field only once it actually starts the installer.
     */
    public File pendingUpdateFile;

    public PCountPreferences prefs;

    /**
     * Set by showDeviceBlocked so that repeat calls open no second blocking dialog. Nothing in
     * this class sets it back to false.
     */
    public boolean authBlocked;

    /**
     * Once the device is linked, chooses between the hub panel and the counting screen in
     * refreshMainView. onCreate sets it from the launch intent or manifest meta-data, and
     * onBackPressed sets it back to true.
     */
    public boolean showHub = true;

    public boolean launchedFromIntent;

    /**
     * When non-null, refreshMainView shows the update card and showAppsHub turns its first card
     * into a download button for this version.
     */
    public UpdateInfo updateInfo;

    /**
     * Copied from the saved profile, or set to null, each time showProfileDialog opens, so editing
     * starts from the stored selfie data URI.
     */
    public String profileId;

    /**
     * The stored selfie file path, refreshed together with profileId whenever the profile dialog
     * opens.
     */
    public String profileAvatarPath;

    /**
     * Avatar view of the most recent profile dialog. Each call to showProfileDialog replaces it.
     */
    public ImageView profileDialogAvatar;

    /**
     * Target file of the latest selfie capture. Each launch creates a new file with a timestamped
     * name under the cache's camera_captures folder.
     */
    public File selfieFile;

    /**
     * Each launcher pairs a distinct ActivityResultHandler index (0 to 4) with a contract variant.
     * The notification and camera permission launchers share contract variant 2.
     */
    public final RegisteredLauncher qrScanLauncher = registerForResult(new ActivityResultHandler(this, 1), new ActivityResultContractArgs(3));

    public final RegisteredLauncher cameraPermissionLauncher = registerForResult(new ActivityResultHandler(this, 2), new ActivityResultContractArgs(2));

    public final RegisteredLauncher selfieLauncher = registerForResult(new ActivityResultHandler(this, 3), new ActivityResultContractArgs(4));

    public final RegisteredLauncher imagePickerLauncher = registerForResult(new ActivityResultHandler(this, 4), new ActivityResultContractArgs(0));

    /**
     * Setup order matters here. prefs and database come first because the launch-target check and
     * every later render read them. Views are bound before listeners are attached, and the network
     * monitor is registered before the first refreshMainView so the indicator is correct. The
     * update check and the forced session refresh come last.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        prefs = new PCountPreferences(this);
        database = new AppDatabase(this);

        Context appCtx = getApplicationContext();
        syncManager = new ScanApiClient(appCtx, prefs);
        updater = new AppContextHolder(appCtx, prefs);

        // The open_target extra takes priority over the manifest meta-data. The value
        // pcount_online forces online mode and skips the hub, and nothing later in onCreate
        // overrides that choice.
        boolean openOnlineRequested = "pcount_online".equals(getIntent().getStringExtra("open_target"));
        if (openOnlineRequested) {
            prefs.setPcountMode(SyncMode.ONLINE);
            showHub = false;
        } else {
            boolean forcePcount = false;
            // Otherwise the manifest meta-data "lannono_start" decides. A value of "pcount" skips
            // the hub; any other value, missing meta-data or a failed lookup shows the hub.
            try {
                // GET_META_DATA is required for activityInfo.metaData to be filled in. Without it
                // the bundle is null, so forcePcount stays false and the hub is shown.
                ActivityInfo activityInfo = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
                Bundle bundle = activityInfo.metaData;
                forcePcount = "pcount".equals(bundle != null ? bundle.getString("lannono_start") : null);
            } catch (Exception e) {
                // ignore, fall back to hub
            }
            showHub = !forcePcount;
        }

        // Find views
        headerTitle = findViewById(R.id.headerTitle);
        headerSubtitle = findViewById(R.id.headerSubtitle);
        appsHubBtn = findViewById(R.id.appsHubBtn);
        scopeBadge = findViewById(R.id.scopeBadge);
        settingsBtn = findViewById(R.id.settingsBtn);
        networkDot = findViewById(R.id.networkDot);
        networkLabel = findViewById(R.id.networkLabel);
        headerStatusLine = findViewById(R.id.headerStatusLine);
        updateAvailableCard = findViewById(R.id.updateAvailableCard);
        updateAvailableTitle = findViewById(R.id.updateAvailableTitle);
        updateAvailableNotes = findViewById(R.id.updateAvailableNotes);
        updateNowBtn = findViewById(R.id.updateNowBtn);

        bannerContainer = findViewById(R.id.bannerContainer);
        bannerMessage = findViewById(R.id.bannerMessage);
        bannerCloseBtn = findViewById(R.id.bannerCloseBtn);
        syncProgressCard = findViewById(R.id.syncProgressCard);
        syncProgressTitle = findViewById(R.id.syncProgressTitle);
        syncProgressBar = findViewById(R.id.syncProgressBar);
        syncProgressDetail = findViewById(R.id.syncProgressDetail);

        pairingPanel = findViewById(R.id.pairingPanel);
        pairScopeToggle = findViewById(R.id.pairScopeToggle);
        pairingCodeInput = findViewById(R.id.pairingCodeInput);
        scanPairQrBtn = findViewById(R.id.scanPairQrBtn);
        pairDeviceBtn = findViewById(R.id.pairDeviceBtn);

        hubPanel = findViewById(R.id.hubPanel);
        hubCardPcountOnline = findViewById(R.id.hubCardPcountOnline);
        hubPcountOnlineSub = findViewById(R.id.hubPcountOnlineSub);
        hubCardPcountOffline = findViewById(R.id.hubCardPcountOffline);
        hubPcountOfflineSub = findViewById(R.id.hubPcountOfflineSub);
        hubCardCoor = findViewById(R.id.hubCardCoor);
        hubCardPromo = findViewById(R.id.hubCardPromo);
        hubCheckUpdatesBtn = findViewById(R.id.hubCheckUpdatesBtn);
        hubVersionTitle = findViewById(R.id.hubVersionTitle);

        homePanel = findViewById(R.id.homePanel);
        profileAvatar = findViewById(R.id.profileAvatar);
        profileNameText = findViewById(R.id.profileNameText);
        profileHintText = findViewById(R.id.profileHintText);
        updateProfileBtn = findViewById(R.id.updateProfileBtn);
        pcountModeToggle = findViewById(R.id.pcountModeToggle);
        syncAllDeptsBtn = findViewById(R.id.syncAllDeptsBtn);
        startScanningBtn = findViewById(R.id.startScanningBtn);
        homeModeInfoTitle = findViewById(R.id.homeModeInfoTitle);
        homeScannerModeSummary = findViewById(R.id.homeScannerModeSummary);

        sessionPanel = findViewById(R.id.sessionPanel);
        sessionDeptPill = findViewById(R.id.sessionDeptPill);
        sessionCountNoText = findViewById(R.id.sessionCountNoText);
        switchSessionBtn = findViewById(R.id.switchSessionBtn);
        sessionStoreTitle = findViewById(R.id.sessionStoreTitle);
        sessionMetaSub = findViewById(R.id.sessionMetaSub);

        kpiTotalBoxes = findViewById(R.id.kpiTotalBoxes);
        kpiTotalPieces = findViewById(R.id.kpiTotalPieces);
        kpiUploadedBoxes = findViewById(R.id.kpiUploadedBoxes);
        kpiUploadedPieces = findViewById(R.id.kpiUploadedPieces);
        kpiPendingBoxes = findViewById(R.id.kpiPendingBoxes);
        kpiPendingPieces = findViewById(R.id.kpiPendingPieces);

        activeDraftCard = findViewById(R.id.activeDraftCard);
        activeDraftSummary = findViewById(R.id.activeDraftSummary);
        newBoxBtn = findViewById(R.id.newBoxBtn);
        uploadPendingBtn = findViewById(R.id.uploadPendingBtn);
        refreshSheetsBtn = findViewById(R.id.refreshSheetsBtn);
        resyncCatalogBtn = findViewById(R.id.resyncCatalogBtn);

        boxListContainer = findViewById(R.id.boxListContainer);
        emptyBoxesText = findViewById(R.id.emptyBoxesText);

        // Make avatar circular
        profileAvatar.setOutlineProvider(new CircleOutlineProvider(0));
        // The circle outline provider only crops the avatar once clipping to the outline is turned
        // on.
        profileAvatar.setClipToOutline(true);

        View mainTopHeaderView = findViewById(R.id.mainTopHeader);
        View mainScrollViewView = findViewById(R.id.mainScrollView);
        WindowInsetsHelper.applyInsets(this, mainTopHeaderView, mainScrollViewView);

        // Hooks
        appsHubBtn.setOnClickListener(new SessionActionListener(this, 19));
        scopeBadge.setOnClickListener(new SessionActionListener(this, 6));
        settingsBtn.setOnClickListener(new SessionActionListener(this, 10));
        hubCardPcountOnline.setOnClickListener(new SessionActionListener(this, 11));
        hubCardPcountOffline.setOnClickListener(new SessionActionListener(this, 12));
        hubCardCoor.setOnClickListener(new SessionActionListener(this, 13));
        hubCardPromo.setOnClickListener(new SessionActionListener(this, 14));
        hubCheckUpdatesBtn.setOnClickListener(new SessionActionListener(this, 15));
        updateNowBtn.setOnClickListener(new SessionActionListener(this, 16));
        // Both toggle groups share ModeToggleListener. Index 0 is wired to pcountModeToggle and
        // index 1 to pairScopeToggle.
        pcountModeToggle.addOnButtonCheckedListener(new ModeToggleListener(this, 0));
        syncAllDeptsBtn.setOnClickListener(new SessionActionListener(this, 20));
        pairScopeToggle.addOnButtonCheckedListener(new ModeToggleListener(this, 1));
        scanPairQrBtn.setOnClickListener(new SessionActionListener(this, 21));
        pairDeviceBtn.setOnClickListener(new SessionActionListener(this, 22));
        updateProfileBtn.setOnClickListener(new SessionActionListener(this, 0));
        startScanningBtn.setOnClickListener(new SessionActionListener(this, 1));
        switchSessionBtn.setOnClickListener(new SessionActionListener(this, 2));
        activeDraftCard.setOnClickListener(new SessionActionListener(this, 3));
        bannerCloseBtn.setOnClickListener(new SessionActionListener(this, 4));
        newBoxBtn.setOnClickListener(new SessionActionListener(this, 5));
        uploadPendingBtn.setOnClickListener(new SessionActionListener(this, 7));
        refreshSheetsBtn.setOnClickListener(new SessionActionListener(this, 8));
        resyncCatalogBtn.setOnClickListener(new SessionActionListener(this, 9));

        // Network monitor
        Object connectivityService = getSystemService("connectivity");
        // The instanceof check turns a null or unexpected service into the path with no network
        // monitoring.
        ConnectivityManager connectivityManager = connectivityService instanceof ConnectivityManager ? (ConnectivityManager) connectivityService : null;
        if (connectivityManager != null) {
            activeNetworks.clear();
            Network activeNet = connectivityManager.getActiveNetwork();
            if (activeNet != null) {
                NetworkCapabilities nc = connectivityManager.getNetworkCapabilities(activeNet);
                // Capability 12 is NET_CAPABILITY_INTERNET. An active network without it is not
                // recorded in activeNetworks.
                if (nc != null && nc.hasCapability(12)) activeNetworks.add(activeNet);
            }
            NetworkMonitor monitor = new NetworkMonitor(0, this);
            networkCallback = monitor;
            // If registration throws, the field is reset so that onDestroy does not try to
            // unregister a callback that was never added.
            try { connectivityManager.registerDefaultNetworkCallback(monitor); } catch (Exception e) { networkCallback = null; }
        }

        NotificationHelper.createNotificationChannels(this);
        // From API 33, posting notifications needs a runtime grant. When the grant is missing, the
        // request is launched and NoticeHelper is not called here.
        if (Build.VERSION.SDK_INT >= 33 && PermissionCheck.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != 0) {
            notificationPermissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
        } else {
            NoticeHelper.showPendingNotices(this);
        }
        isOnline(null); // initial check
        refreshMainView();
        // The update check starts only when online. It is passed the value false and launched
        // through CoroutineLauncher on this activity's lazy job.
        if (isOnline(null)) {
            CoroutineLauncher.launch(ScopeExtensions.getOrCreateLazyJob(this), null, null, new UpdateCheckTask(this, false), 3);
        }
        // Passing true skips the 15 second throttle, so a fresh launch always refreshes sessions
        // when the device is linked and online.
        refreshSessionsIfDue(true);
    }

    @Override
    public final void onBackPressed() {
        // From a PCount screen, back returns to the hub while the device is linked
        if (!showHub && prefs.loadCredentials(prefs.getActiveScope()) != null) {
            showHub = true;
            refreshMainView();
            return;
        }
        // When the device is unlinked or the hub is already showing, default back handling
        // applies, which finishes the activity.
        super.onBackPressed();
    }

    @Override
    public final void onDestroy() {
        // Removing the banner runnable stops it from touching views after the activity is
        // destroyed.
        if (bannerHideTask != null) mainHandler.removeCallbacks(bannerHideTask);
        NetworkMonitor callback = networkCallback;
        if (callback != null) {
            // The field is cleared before unregistering, and an exception from unregister is
            // swallowed, so destroy finishes even if the callback is already gone.
            networkCallback = null;
            activeNetworks.clear();
            Object systemService = getSystemService("connectivity");
            ConnectivityManager connectivityManager = systemService instanceof ConnectivityManager ? (ConnectivityManager) systemService : null;
            if (connectivityManager != null) {
                try { connectivityManager.unregisterNetworkCallback(callback); } catch (Exception e) {}
            }
        }
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        // Each return to the foreground re-applies immersive mode, refreshes the network indicator
        // and panels, retries a pending update install, and runs a throttled session refresh.
        super.onResume();
        InsetsController insets;
        Window window = getWindow();
        View decorView = getWindow().getDecorView();
        InsetsWrapper wrapper = new InsetsWrapper(decorView);
        int sdkInt = Build.VERSION.SDK_INT;
        // The insets controller is chosen by API level: 35 and up, 30 to 34, 26 to 29, and older.
        // Each variant gets its own flag argument.
        if (sdkInt >= 35) {
            insets = new EdgeInsetsController(window, wrapper, 1);
        } else if (sdkInt >= 30) {
            insets = new InsetsController(window, wrapper, 1);
        } else if (sdkInt >= 26) {
            insets = new LegacyInsetsController(window, wrapper, 0);
        } else {
            insets = new InsetsController(window, wrapper, 0);
        }
        insets.hideSystemBars();
        insets.applyImmersiveBehavior();
        isOnline(null);
        refreshMainView();
        File file = pendingUpdateFile;
        if (file != null && file.exists()) {
            // From API 26 the user must allow installs from this app. Until they do, the file is
            // kept and the install is retried on the next resume, for example after returning from
            // the system settings screen.
            boolean canInstall = Build.VERSION.SDK_INT >= 26 ? ((Context) updater.context).getPackageManager().canRequestPackageInstalls() : true;
            if (canInstall) {
                // The field is cleared before startActivity so that a later resume cannot launch a
                // second installer for the same file.
                pendingUpdateFile = null;
                startActivity(updater.installIntentFor(file));
            }
        }
        refreshSessionsIfDue(false);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Repeats the immersive setup from onResume whenever focus returns, because dialogs and
        // system UI can bring the system bars back.
        if (hasFocus) {
            InsetsController insets;
            Window window = getWindow();
            View decorView = getWindow().getDecorView();
            InsetsWrapper wrapper = new InsetsWrapper(decorView);
            int sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt >= 35) {
                insets = new EdgeInsetsController(window, wrapper, 1);
            } else if (sdkInt >= 30) {
                insets = new InsetsController(window, wrapper, 1);
            } else if (sdkInt >= 26) {
                insets = new LegacyInsetsController(window, wrapper, 0);
            } else {
                insets = new InsetsController(window, wrapper, 0);
            }
            insets.hideSystemBars();
            insets.applyImmersiveBehavior();
        }
    }

    public final void showAppsHub() {
        // Builds the hub dialog in code: an update card on top, then one card per app in a
        // vertical list, all wrapped in a scroll view with a Close button.
        LinearLayout container = new LinearLayout(this);
        container.setOrientation(1);
        container.setPadding(dp(18), dp(12), dp(18), dp(10));

        // Update / Hub Card
        LinearLayout updateCard = new LinearLayout(this);
        updateCard.setOrientation(1);
        // With update info, the card uses the ready background and green title and button. Without
        // it, the card shows a fixed installed-version line and a button labelled for a cloud
        // update check.
        updateCard.setBackgroundResource(this.updateInfo != null ? R.drawable.bg_bluetooth_ready : R.drawable.bg_card);
        updateCard.setPadding(dp(14), dp(12), dp(14), dp(12));
        ViewGroup.LayoutParams cardLp = new LinearLayout.LayoutParams(-1, -2);
        ((ViewGroup.MarginLayoutParams) cardLp).bottomMargin = dp(12);
        updateCard.setLayoutParams(cardLp);

        UpdateInfo info = this.updateInfo;

        TextView hubTitle = new TextView(this);
        hubTitle.setText(info != null ? "Update Available: v".concat(info.versionName) : "TALLYCO Mobile Suite v2.5.1");
        hubTitle.setTextColor(Color.parseColor(info != null ? "#166534" : "#0F172A"));
        hubTitle.setTextSize(15.0f);
        hubTitle.setTypeface(hubTitle.getTypeface(), Typeface.BOLD);
        updateCard.addView(hubTitle);

        TextView hubSub = new TextView(this);
        String subText;
        if (info != null) {
            subText = info.releaseNotes;
            if (StringsKt.isBlank(subText)) subText = "Ready to download from hub.tallyco.example";
        } else {
            subText = "Installed version code 11 • Official Release";
        }
        hubSub.setText(subText);
        hubSub.setTextColor(Color.parseColor("#475569"));
        hubSub.setTextSize(12.0f);
        hubSub.setPadding(0, dp(3), 0, dp(10));
        updateCard.addView(hubSub);

        // The holder receives its value only at the end, from builder.show(). Every listener
        // created in between shares it and can reach the dialog once it exists.
        ItemHolder dialogHolder = new ItemHolder();
        MaterialButton downloadBtn = new MaterialButton(this, null);
        downloadBtn.setText(info != null ? "Download & Update to v".concat(info.versionName) : "Check Cloud Updates");
        downloadBtn.setAllCaps(false);
        downloadBtn.setBackgroundColor(Color.parseColor(info != null ? "#16A34A" : "#F97316"));
        downloadBtn.setTextColor(-1);
        // One ClickAction serves both labels. It receives info, which is null when no update is
        // known.
        downloadBtn.setOnClickListener(new ClickAction(dialogHolder, info, this, 1));
        updateCard.addView(downloadBtn);
        container.addView(updateCard);

        // App List Label
        TextView appsTitle = new TextView(this);
        appsTitle.setText("TALLYCO APPS (SHARED DEVICE PAIRING)");
        appsTitle.setTextColor(Color.parseColor("#64748B"));
        appsTitle.setTextSize(11.0f);
        appsTitle.setTypeface(appsTitle.getTypeface(), Typeface.BOLD);
        appsTitle.setPadding(0, dp(4), 0, dp(8));
        container.addView(appsTitle);

        // Sub-apps linking status
        addAppCard(this, container, dialogHolder, "PCount Online", "Join active Coordinator count session • Home icon: TALLYCO PCount", Color.parseColor("#F97316"), new AppCardClickListener(this, 0));
        addAppCard(this, container, dialogHolder, "PCount Offline Pool", "Sync all departments & count without session • Uploads to Cloud Pool", Color.parseColor("#EA580C"), new AppCardClickListener(this, 1));
        addAppCard(this, container, dialogHolder, "Coordinator App", "Manage sessions & review counts • Home icon: TALLYCO COOR", Color.parseColor("#2563EB"), new AppCardClickListener(this, 2));
        addAppCard(this, container, dialogHolder, "Promodiser App", "Store sales, inventory & deliveries • Home icon: TALLYCO PROMO", Color.parseColor("#16A34A"), new AppCardClickListener(this, 3));

        AlertBuilder builder = new AlertBuilder(this);
        AlertParams params = (AlertParams) builder.params;
        params.title = "TALLYCO Hub & Updates";
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(container);
        params.view = scrollView;
        builder.setNegative("Close", null);
        dialogHolder.value = builder.show();
    }

    public static final void addAppCard(MainActivity activity, LinearLayout container, ItemHolder dialogHolder, String title, String subText, int arrowColor, Task onClick) {
        // Appends one tappable row: a weighted title and subtitle column, then an OPEN label in
        // the given color. A tap goes through ThumbnailClickListener with the shared dialog holder
        // and the task passed in.
        LinearLayout card = new LinearLayout(activity);
        card.setOrientation(0);
        card.setGravity(16);
        card.setBackgroundResource(R.drawable.bg_card);
        card.setPadding(activity.dp(14), activity.dp(12), activity.dp(14), activity.dp(12));
        ViewGroup.LayoutParams cardLp = new LinearLayout.LayoutParams(-1, -2);
        ((ViewGroup.MarginLayoutParams) cardLp).bottomMargin = activity.dp(8);
        card.setLayoutParams(cardLp);
        card.setOnClickListener(new ThumbnailClickListener(dialogHolder, 1, onClick));

        LinearLayout textCol = new LinearLayout(activity);
        textCol.setOrientation(1);
        // Width 0 with weight 1 gives the text column whatever space the OPEN label leaves, so
        // long subtitles wrap instead of pushing the label off the row.
        textCol.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));

        TextView titleTv = new TextView(activity);
        titleTv.setText(title);
        titleTv.setTextColor(Color.parseColor("#0F172A"));
        titleTv.setTextSize(14.5f);
        titleTv.setTypeface(titleTv.getTypeface(), Typeface.BOLD);
        textCol.addView(titleTv);

        TextView subTv = new TextView(activity);
        subTv.setText(subText);
        subTv.setTextColor(Color.parseColor("#64748B"));
        subTv.setTextSize(11.5f);
        textCol.addView(subTv);
        card.addView(textCol);

        TextView arrowTv = new TextView(activity);
        arrowTv.setText("OPEN ›");
        arrowTv.setTextColor(arrowColor);
        arrowTv.setTextSize(11.5f);
        arrowTv.setTypeface(arrowTv.getTypeface(), Typeface.BOLD);
        arrowTv.setPadding(activity.dp(8), 0, 0, 0);
        card.addView(arrowTv);

        container.addView(card);
    }

    public static final void renderBoxChoices(LinearLayout container, List options, Set submittedBoxes, Set finalizedBoxes, MainActivity activity, ItemHolder holder, BoxSession session, String query) {
        // Rebuilds the box list from scratch on every call, so it can be called again on each
        // keystroke of a search field without duplicating rows.
        container.removeAllViews();
        // The query is trimmed and lowercased once with Locale.ROOT, so matching does not depend
        // on device-locale case rules.
        String q = StringsKt.trim(query).toString().toLowerCase(Locale.ROOT);

        ArrayList filtered = new ArrayList<>();
        for (Object obj : options) {
            BoxLocation option = (BoxLocation) obj;
            // An empty query keeps every option. Otherwise an option stays if its box number as
            // text or its lowercased label contains the query. For example, "12" keeps box 112 and
            // a box labelled "Aisle 12".
            if (q.length() != 0 && !StringsKt.contains(String.valueOf(option.boxNo), q, false)) {
                String labelLower = option.locationLabel.toLowerCase(Locale.ROOT);
                if (!StringsKt.contains(labelLower, q, false)) continue;
            }
            filtered.add(obj);
        }

        for (Object obj : filtered) {
            BoxLocation option = (BoxLocation) obj;
            int boxNo = option.boxNo;
            String label = option.locationLabel;
            // contains autoboxes boxNo to Integer, so both sets must hold boxed integers for a box
            // to be recognised as taken.
            boolean submitted = submittedBoxes.contains(boxNo);
            boolean finalized = finalizedBoxes.contains(boxNo);
            boolean taken = submitted || finalized;

            LinearLayout row = new LinearLayout(activity);
            row.setOrientation(0);
            row.setGravity(16);
            row.setBackgroundResource(taken ? R.drawable.bg_input_box : R.drawable.bg_card);
            row.setPadding(activity.dp(14), activity.dp(12), activity.dp(14), activity.dp(12));
            // A taken box, meaning submitted or finalized, is dimmed to 55% opacity, gets the
            // input-box background, and has no click listener or Scan label, so it cannot be
            // picked again.
            row.setAlpha(taken ? 0.55f : 1.0f);
            ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
            ((ViewGroup.MarginLayoutParams) lp).bottomMargin = activity.dp(8);
            row.setLayoutParams(lp);
            if (!taken) {
                row.setOnClickListener(new OfflinePoolClickListener(holder, activity, session, option, 1));
            }

            LinearLayout textCol = new LinearLayout(activity);
            textCol.setOrientation(1);
            textCol.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));

            TextView boxTv = new TextView(activity);
            boxTv.setText("Box #" + boxNo + (!StringsKt.isBlank(label) ? " — ".concat(label) : ""));
            boxTv.setTextColor(Color.parseColor("#0F172A"));
            boxTv.setTextSize(15.0f);
            boxTv.setTypeface(boxTv.getTypeface(), Typeface.BOLD);
            textCol.addView(boxTv);

            TextView statusTv = new TextView(activity);
            String status;
            // Submitted wins over finalized when a box is in both sets. Only a box in neither set
            // shows its round and uppercased status.
            if (submitted) {
                status = "Already submitted by you";
            } else if (finalized) {
                status = "Finalized locally (waiting upload)";
            } else {
                status = "Round " + option.countRound + " • " + option.status.toUpperCase(Locale.ROOT);
            }
            statusTv.setText(status);
            statusTv.setTextColor(Color.parseColor("#64748B"));
            statusTv.setTextSize(12.0f);
            textCol.addView(statusTv);
            row.addView(textCol);

            if (!taken) {
                TextView scanTv = new TextView(activity);
                scanTv.setText("Scan ›");
                scanTv.setTextColor(Color.parseColor("#F97316"));
                scanTv.setTextSize(13.0f);
                scanTv.setTypeface(scanTv.getTypeface(), Typeface.BOLD);
                row.addView(scanTv);
            }
            container.addView(row);
        }
    }

    public static final void renderOfflineStores(LinearLayout container, ArrayList stores, MainActivity activity, ItemHolder holder, EnvironmentType scope, String department, UploadSettings profile, String query) {
        // Same rebuild-and-filter pattern as renderBoxChoices, applied to offline stores. Each
        // visible card opens pool selection with the scope, department and profile passed in.
        container.removeAllViews();
        String q = StringsKt.trim(query).toString().toLowerCase(Locale.ROOT);

        ArrayList filtered = new ArrayList<>();
        for (Object obj : stores) {
            OfflineStore store = (OfflineStore) obj;
            if (q.length() != 0) {
                // A store matches when its lowercased name, code or address contains the query.
                // All three fields must be non-null, because each is lowercased before the check.
                boolean match = StringsKt.contains(store.storeName.toLowerCase(Locale.ROOT), q, false)
                        || StringsKt.contains(store.storeCode.toLowerCase(Locale.ROOT), q, false)
                        || StringsKt.contains(store.locationAddress.toLowerCase(Locale.ROOT), q, false);
                if (!match) continue;
            }
            filtered.add(obj);
        }

        // An empty result shows a single hint row instead of an empty container.
        if (filtered.isEmpty()) {
            TextView tv = new TextView(activity);
            tv.setText("No matching stores.");
            tv.setTextColor(Color.parseColor("#64748B"));
            tv.setPadding(activity.dp(6), activity.dp(14), activity.dp(6), activity.dp(14));
            container.addView(tv);
            return;
        }

        // Show at most 80 stores at once
        List visible;
        // For example, 120 matches keeps the first 80 in filter order, which is the order of the
        // stores list. The remaining 40 only appear once the query narrows the list.
        if (80 < filtered.size()) {
            ArrayList limited = new ArrayList(80);
            visible = limited;
            int count = 0;
            for (Object o : filtered) {
                limited.add(o);
                if (++count == 80) break;
            }
            int size = limited.size();
            if (size == 0) visible = CollectionsKt.emptyList();
            else if (size == 1) visible = CollectionsKt.listOf(limited.get(0));
        } else {
            visible = CollectionsKt.toList(filtered);
        }

        for (Object obj : visible) {
            OfflineStore store = (OfflineStore) obj;

            LinearLayout card = new LinearLayout(activity);
            card.setOrientation(1);
            card.setBackgroundResource(R.drawable.bg_card);
            card.setPadding(activity.dp(14), activity.dp(12), activity.dp(14), activity.dp(12));
            ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
            ((ViewGroup.MarginLayoutParams) lp).bottomMargin = activity.dp(8);
            card.setLayoutParams(lp);
            card.setOnClickListener(new PoolSelectionClickListener(holder, scope, department, store, profile, activity));

            TextView nameTv = new TextView(activity);
            nameTv.setText(store.storeName);
            nameTv.setTextColor(Color.parseColor("#0F172A"));
            nameTv.setTextSize(15.0f);
            nameTv.setTypeface(nameTv.getTypeface(), Typeface.BOLD);
            card.addView(nameTv);

            TextView detailTv = new TextView(activity);
            String codeText = store.storeCode;
            // A blank code is shown as STORE and a blank address as "Location not set", so the
            // detail line never has an empty side.
            if (StringsKt.isBlank(codeText)) codeText = "STORE";
            String addressText = store.locationAddress;
            if (StringsKt.isBlank(addressText)) addressText = "Location not set";
            detailTv.setText(codeText + " • " + addressText);
            detailTv.setTextColor(Color.parseColor("#64748B"));
            detailTv.setTextSize(12.0f);
            card.addView(detailTv);
            container.addView(card);
        }
    }

    /**
     * Picks the visible panel in this order: pairing form when the active scope has no
     * credentials; hub when showHub is set; otherwise the home panel or session panel for the
     * current online or offline mode. The mode's session decides between the last two. Each branch
     * returns after filling its own panel, so later branches never run for an earlier state.
     */
    public final void refreshMainView() {
        EnvironmentType scope = prefs.getActiveScope();
        String envLabel = scope.label;
        boolean networkOnline = isOnline(null);
        ApiClient credentials = prefs.loadCredentials(scope);
        SyncMode mode = prefs.getPcountMode();
        BoxSession joinedSession = prefs.getJoinedSession(scope);
        OfflineSessionInfo offlineSession = prefs.getOfflineJoinedSession(scope);

        scopeBadge.setText(envLabel);
        scopeBadge.setTextColor(Color.parseColor(scope == EnvironmentType.DEMO ? "#93C5FD" : "#FDBA74"));
        setNetworkIndicator(networkOnline);
        // Once linked, the status line joins the device name, counting mode and scanner mode.
        // Otherwise it names the scope that still needs pairing.
        headerStatusLine.setText(credentials != null ? credentials.name + " • " + mode.label + " • " + prefs.getScannerMode().label : Exceptions.concat("Device not linked (", envLabel, ")"));

        UpdateInfo info = updateInfo;
        if (info != null) {
            updateAvailableCard.setVisibility(View.VISIBLE);
            updateAvailableTitle.setText("Update Available (v" + info.versionName + ")");
            String notes = info.releaseNotes;
            updateAvailableNotes.setText(StringsKt.isBlank(notes) ? "Tap Update to download & install from hub.tallyco.example." : notes);
        } else {
            updateAvailableCard.setVisibility(View.GONE);
        }

        // Without credentials, only the pairing panel stays visible, and the scope toggle is
        // synced to the active scope so pairing targets the environment shown in the badge.
        if (credentials == null) {
            headerTitle.setText("TALLYCO Hub");
            headerSubtitle.setText("Device Authorization");
            appsHubBtn.setVisibility(View.GONE);
            pairingPanel.setVisibility(View.VISIBLE);
            hubPanel.setVisibility(View.GONE);
            homePanel.setVisibility(View.GONE);
            sessionPanel.setVisibility(View.GONE);
            pairScopeToggle.check(scope == EnvironmentType.DEMO ? R.id.pairScopeDemo : R.id.pairScopeLive);
            return;
        }

        pairingPanel.setVisibility(View.GONE);
        appsHubBtn.setVisibility(View.VISIBLE);

        if (showHub) {
            headerTitle.setText("TALLYCO Hub");
            headerSubtitle.setText("Store Operations Suite");
            appsHubBtn.setText("UPDATES");
            hubPanel.setVisibility(View.VISIBLE);
            homePanel.setVisibility(View.GONE);
            sessionPanel.setVisibility(View.GONE);

            BoxSession onlineSess = prefs.getJoinedSession(scope);
            if (onlineSess != null) {
                // Hub subtitles combine the session store, an open draft and the pending upload
                // count. For example, with a draft and 3 pending boxes the line reads "Active:
                // <store> • Draft open • 3 pending".
                int outstandingOnline = database.getPendingBoxes(onlineSess.sessionKey()).size();
                boolean draftOpenOnline = database.getDraft(onlineSess.sessionKey()) != null;
                StringBuilder sb = new StringBuilder();
                sb.append("Active: ".concat(onlineSess.storeName));
                if (draftOpenOnline) sb.append(" • Draft open");
                if (outstandingOnline > 0) sb.append(" • " + outstandingOnline + " pending");
                hubPcountOnlineSub.setText(sb.toString());
            } else {
                hubPcountOnlineSub.setText("Join active count session • Camera & Bluetooth");
            }

            OfflineSessionInfo offlineSess = prefs.getOfflineJoinedSession(scope);
            String offlineSub;
            if (offlineSess != null) {
                int outstandingOffline = database.getPendingBoxes(offlineSess.sessionKey()).size();
                boolean draftOpenOffline = database.getDraft(offlineSess.sessionKey()) != null;
                StringBuilder sb = new StringBuilder();
                sb.append("Active: ".concat(offlineSess.storeName));
                if (draftOpenOffline) sb.append(" • Draft open");
                if (outstandingOffline > 0) sb.append(" • " + outstandingOffline + " pending");
                offlineSub = sb.toString();
            } else {
                // With no joined offline session, the subtitle depends on whether any departments
                // have been synced for this scope yet.
                int departmentCount = database.getDepartments(scope).size();
                if (departmentCount > 0) {
                    offlineSub = Exceptions.withCount("Synced ", " dept(s) • Ready for offline counting", departmentCount);
                } else {
                    offlineSub = "Sync all departments • Upload to Cloud Pool";
                }
            }
            hubPcountOfflineSub.setText(offlineSub);
            hubVersionTitle.setText("TALLYCO Hub v2.5.1");
            return;
        }

        hubPanel.setVisibility(View.GONE);
        headerTitle.setText("TALLYCO PCount");
        headerSubtitle.setText(mode == SyncMode.OFFLINE ? "Offline Cloud Pool" : "Online Count Session");
        appsHubBtn.setText("← HUB");

        if (mode == SyncMode.OFFLINE) {
            if (offlineSession == null) {
                homePanel.setVisibility(View.VISIBLE);
                sessionPanel.setVisibility(View.GONE);
                refreshHomePanel();
                return;
            }

            homePanel.setVisibility(View.GONE);
            sessionPanel.setVisibility(View.VISIBLE);

            String activeSessionKey = offlineSession.sessionKey();
            String departmentKey = offlineSession.department;
            BoxDraft activeDraft = database.getDraft(activeSessionKey);
            // All boxes of the offline session are read once and then split on the uploaded flag
            // into two lists, which drive both the KPIs and the cards.
            ArrayList boxes = database.queryBoxes("session_key = ?", new String[]{activeSessionKey});
            ArrayList pendingBoxes = new ArrayList<>();
            for (Object obj : boxes) { if (!((BoxRecord) obj).uploaded) pendingBoxes.add(obj); }
            ArrayList uploadedBoxes = new ArrayList<>();
            for (Object obj : boxes) { if (((BoxRecord) obj).uploaded) uploadedBoxes.add(obj); }

            int itemCount = database.countItems(departmentKey);
            sessionDeptPill.setText(Departments.formatDepartment(departmentKey).toUpperCase(Locale.ROOT) + " • OFFLINE POOL");
            // A blank store code falls back to the store id with a STORE # prefix.
            sessionCountNoText.setText("CLOUD POOL • " + (StringsKt.isBlank(offlineSession.storeCode) ? Exceptions.prefixed(offlineSession.storeId, "STORE #") : offlineSession.storeCode));
            sessionStoreTitle.setText(offlineSession.storeName);
            // "%,d" uses the default locale's digit grouping. For example, 12345 items prints as
            // 12,345 under an English locale.
            sessionMetaSub.setText("Counter: " + offlineSession.operatorName + " • " + String.format("%,d", Arrays.copyOf(new Object[]{Integer.valueOf(itemCount)}, 1)) + " items ready offline");
            switchSessionBtn.setText("Switch Store");
            refreshSheetsBtn.setText("Sync All Depts");
            resyncCatalogBtn.setText("Online Mode");

            int uploadedCount = uploadedBoxes.size();
            int uploadedPieces = 0;
            for (Object obj : uploadedBoxes) uploadedPieces += ((BoxRecord) obj).totalPieces();

            // The open draft counts as one more pending box. For example, with 3 pending boxes of
            // 40 pcs, a draft of 5 pcs and 2 uploaded boxes of 30 pcs, the KPIs show 4 pending /
            // 45 pcs and 6 total / 75 pcs.
            int pendingCount = pendingBoxes.size() + (activeDraft != null ? 1 : 0);
            int pendingPieceSum = 0;
            for (Object obj : pendingBoxes) pendingPieceSum += ((BoxRecord) obj).totalPieces();
            pendingPieceSum += activeDraft != null ? activeDraft.pieceCount() : 0;

            int totalBoxCount = uploadedCount + pendingCount;
            int totalPieceCount = uploadedPieces + pendingPieceSum;

            kpiTotalBoxes.setText(String.valueOf(totalBoxCount));
            kpiTotalPieces.setText(totalPieceCount + " pcs");
            kpiUploadedBoxes.setText(String.valueOf(uploadedCount));
            kpiUploadedPieces.setText(uploadedPieces + " pcs");
            kpiPendingBoxes.setText(String.valueOf(pendingCount));
            kpiPendingPieces.setText(pendingPieceSum + " pcs");

            if (activeDraft != null) {
                int boxNo = activeDraft.boxNo;
                activeDraftCard.setVisibility(View.VISIBLE);
                activeDraftSummary.setText("Box #" + boxNo + " • " + activeDraft.pieceCount() + " pcs • " + activeDraft.photoPaths.size() + " photo(s)");
                newBoxBtn.setText("Resume Box #" + boxNo);
            } else {
                activeDraftCard.setVisibility(View.GONE);
                newBoxBtn.setText("Scan New Box");
            }

            // The upload count and the enabled state use saved pending boxes only. A draft must be
            // saved before it can be uploaded, so draft-only sessions leave the button disabled.
            uploadPendingBtn.setText("Upload Pool (" + pendingBoxes.size() + ")");
            uploadPendingBtn.setEnabled(!pendingBoxes.isEmpty());
            boxListContainer.removeAllViews();

            for (Object obj : pendingBoxes) {
                BoxRecord pb = (BoxRecord) obj;
                boxListContainer.addView(buildPendingBoxCard(pb));
            }

            for (Object obj : uploadedBoxes) {
                BoxRecord sb = (BoxRecord) obj;
                LinearLayout row = new LinearLayout(this);
                row.setOrientation(1);
                row.setBackgroundResource(R.drawable.bg_card);
                row.setPadding(dp(14), dp(12), dp(14), dp(12));
                ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
                ((ViewGroup.MarginLayoutParams) lp).bottomMargin = dp(10);
                row.setLayoutParams(lp);

                LinearLayout header = new LinearLayout(this);
                header.setOrientation(0);
                header.setGravity(16);
                TextView sideBox = new TextView(this);
                sideBox.setText("Box #" + sb.boxNo);
                sideBox.setTextColor(Color.parseColor("#0F172A"));
                sideBox.setTextSize(16.0f);
                sideBox.setTypeface(sideBox.getTypeface(), Typeface.BOLD);
                sideBox.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
                header.addView(sideBox);
                TextView cloudTag = new TextView(this);
                cloudTag.setText("IN CLOUD POOL");
                cloudTag.setTextColor(Color.parseColor("#16A34A"));
                cloudTag.setTextSize(10.0f);
                cloudTag.setTypeface(cloudTag.getTypeface(), Typeface.BOLD);
                header.addView(cloudTag);
                row.addView(header);

                ArrayList sbPhotos = new ArrayList<>();
                // Only photo paths whose files still exist are listed or offered in the Photos
                // button. Deleted files are skipped silently.
                for (Object path : (Iterable) sb.photoPaths) { if (new File((String) path).exists()) sbPhotos.add(path); }

                TextView sideDetail = new TextView(this);
                sideDetail.setText(sb.totalPieces() + " pcs • " + ((List) sb.lines).size() + " SKUs • Pool Sheet #" + sb.poolSheetNo + (sbPhotos.isEmpty() ? "" : Exceptions.withCount(" • ", " photo(s)", sbPhotos.size())));
                sideDetail.setTextColor(Color.parseColor("#475569"));
                sideDetail.setTextSize(12.0f);
                sideDetail.setPadding(0, dp(3), 0, 0);
                row.addView(sideDetail);

                LinearLayout actionRow = new LinearLayout(this);
                actionRow.setOrientation(0);
                actionRow.setPadding(0, dp(10), 0, 0);
                actionRow.addView(makeSecondaryButton(this, "View Items", new DraftBoxTask(sb, this, 1)));
                if (!sbPhotos.isEmpty()) {
                    actionRow.addView(makeSecondaryButton(this, Exceptions.withCount("Photos (", ")", sbPhotos.size()), new BoxPhotosClickListener(this, sb, sbPhotos, 2)));
                }
                row.addView(actionRow);
                boxListContainer.addView(row);
            }

            boolean hasItems = !pendingBoxes.isEmpty() || !uploadedBoxes.isEmpty();
            emptyBoxesText.setVisibility(hasItems ? View.GONE : View.VISIBLE);
            return;
        }

        // Online mode with no joined session falls back to the home panel, where a session is
        // started.
        if (joinedSession == null) {
            homePanel.setVisibility(View.VISIBLE);
            sessionPanel.setVisibility(View.GONE);
            refreshHomePanel();
            return;
        }

        homePanel.setVisibility(View.GONE);
        sessionPanel.setVisibility(View.VISIBLE);

        String sessionKey = joinedSession.sessionKey();
        String departmentKey = joinedSession.department;
        BoxDraft activeDraft = database.getDraft(sessionKey);
        ArrayList pendingBoxes = database.getPendingBoxes(sessionKey);
        // rawBoxes includes uploaded boxes. It is needed only to find local photos for sheets
        // already on the server.
        ArrayList rawBoxes = database.queryBoxes("session_key = ?", new String[]{sessionKey});

        ArrayList serverSheets = new ArrayList<>();
        SQLiteDatabase db = database.getReadableDatabase();
        // Server sheets are read directly from the database, newest sheet id first. The cursor is
        // closed in finally even if parsing a row's lines JSON throws.
        Cursor cursor = db.rawQuery("SELECT sheet_id, box_no, count_round, piece_count, state, lines_json FROM server_sheets WHERE session_key = ? ORDER BY sheet_id DESC", new String[]{sessionKey});
        try {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(0); int boxNo = cursor.getInt(1); int round = cursor.getInt(2);
                int pieces = cursor.getInt(3); String st = cursor.getString(4); List rows = AppDatabase.parseLines(cursor.getString(5));
                serverSheets.add(new ServerSheet(id, boxNo, round, pieces, st, rows));
            }
        } finally { cursor.close(); }

        int totalItems = database.countItems(departmentKey);
        sessionDeptPill.setText(Departments.formatDepartment(departmentKey).toUpperCase(Locale.ROOT));
        sessionCountNoText.setText(joinedSession.countNo);
        sessionStoreTitle.setText(joinedSession.storeName);
        sessionMetaSub.setText("Counter: " + joinedSession.operatorName + " • " + String.format("%,d", Arrays.copyOf(new Object[]{Integer.valueOf(totalItems)}, 1)) + " items offline-ready");
        switchSessionBtn.setText("Switch Session");
        refreshSheetsBtn.setText("Refresh Boxes");
        resyncCatalogBtn.setText("Sync Catalog");

        // In online mode the uploaded KPIs come from server sheets rather than local uploaded
        // flags, so totals follow what the server recorded.
        int sheetCount = serverSheets.size();
        int acceptedPieces = 0;
        for (Object obj : serverSheets) acceptedPieces += ((ServerSheet) obj).pieceCount;

        int pendingCount = pendingBoxes.size() + (activeDraft != null ? 1 : 0);
        int pendingPiecesSum = 0;
        for (Object obj : pendingBoxes) pendingPiecesSum += ((BoxRecord) obj).totalPieces();
        pendingPiecesSum += activeDraft != null ? activeDraft.pieceCount() : 0;

        int totalBoxGroups = sheetCount + pendingCount;
        int totalPiecesSum = acceptedPieces + pendingPiecesSum;

        kpiTotalBoxes.setText(String.valueOf(totalBoxGroups));
        kpiTotalPieces.setText(totalPiecesSum + " pcs");
        kpiUploadedBoxes.setText(String.valueOf(sheetCount));
        kpiUploadedPieces.setText(acceptedPieces + " pcs");
        kpiPendingBoxes.setText(String.valueOf(pendingCount));
        kpiPendingPieces.setText(pendingPiecesSum + " pcs");

        if (activeDraft != null) {
            int boxNo = activeDraft.boxNo;
            activeDraftCard.setVisibility(View.VISIBLE);
            activeDraftSummary.setText("Box #" + boxNo + " • " + activeDraft.pieceCount() + " pcs • " + activeDraft.photoPaths.size() + " photo(s)");
            newBoxBtn.setText("Resume Box #" + boxNo);
        } else {
            activeDraftCard.setVisibility(View.GONE);
            newBoxBtn.setText("Scan New Box");
        }

        uploadPendingBtn.setText("Upload (" + pendingBoxes.size() + ")");
        uploadPendingBtn.setEnabled(!pendingBoxes.isEmpty());
        boxListContainer.removeAllViews();

        // Local photos of uploaded boxes, keyed by their server sheet number
        ArrayList pendingUploadedBoxes = new ArrayList<>();
        for (Object obj : rawBoxes) {
            BoxRecord rb = (BoxRecord) obj;
            // An uploaded box is matched to its server sheet through poolSheetNo. Boxes with a
            // sheet number of 0 or less cannot be matched and are left out.
            if (rb.uploaded && rb.poolSheetNo > 0) pendingUploadedBoxes.add(obj);
        }
        // The map is sized so the expected entries fit without rehashing, with a floor of 16. For
        // example, 20 boxes gives mapCapacity(20) = 27.
        int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(pendingUploadedBoxes, 10));
        LinkedHashMap photosMap = new LinkedHashMap<>(capacity < 16 ? 16 : capacity);
        for (Object obj : pendingUploadedBoxes) {
            BoxRecord pb = (BoxRecord) obj;
            ArrayList sbPhotos = new ArrayList<>();
            for (Object path : (Iterable) pb.photoPaths) { if (new File((String) path).exists()) sbPhotos.add(path); }
            // If two uploaded boxes share a sheet number, the later box's photo list replaces the
            // earlier one.
            photosMap.put(pb.poolSheetNo, sbPhotos);
        }

        for (Object obj : pendingBoxes) {
            BoxRecord pb = (BoxRecord) obj;
            boxListContainer.addView(buildPendingBoxCard(pb));
        }

        for (Object obj : serverSheets) {
            ServerSheet ss = (ServerSheet) obj;
            int sheetId = ss.id;
            String state = ss.state;
            // A sheet with no local uploaded box gets an empty list, so it shows no photo count
            // and no Photos button.
            List localPhotos = (List) photosMap.get(sheetId);
            if (localPhotos == null) localPhotos = CollectionsKt.emptyList();

            LinearLayout row = new LinearLayout(this);
            row.setOrientation(1);
            row.setBackgroundResource(R.drawable.bg_card);
            row.setPadding(dp(14), dp(12), dp(14), dp(12));
            ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
            ((ViewGroup.MarginLayoutParams) lp).bottomMargin = dp(10);
            row.setLayoutParams(lp);

            LinearLayout header = new LinearLayout(this);
            header.setOrientation(0);
            header.setGravity(16);
            TextView boxTv = new TextView(this);
            boxTv.setText("Box #" + ss.boxNo);
            boxTv.setTextColor(Color.parseColor("#0F172A"));
            boxTv.setTextSize(16.0f);
            boxTv.setTypeface(boxTv.getTypeface(), Typeface.BOLD);
            boxTv.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
            header.addView(boxTv);

            // The badge color is matched case-insensitively: accepted is green, disregarded is
            // grey, and any other state is blue.
            String lc = state.toLowerCase(Locale.ROOT);
            int badgeColor = Color.parseColor("#2563EB");
            if (lc.equals("accepted")) badgeColor = Color.parseColor("#16A34A");
            else if (lc.equals("disregarded")) badgeColor = Color.parseColor("#64748B");

            TextView badge = new TextView(this);
            // Underscores become spaces for display. For example, pending_review is shown as
            // PENDING REVIEW.
            badge.setText(state.replace('_', ' ').toUpperCase(Locale.ROOT));
            badge.setTextColor(badgeColor);
            badge.setTextSize(10.0f);
            badge.setTypeface(badge.getTypeface(), Typeface.BOLD);
            header.addView(badge);
            row.addView(header);

            TextView detailTv = new TextView(this);
            detailTv.setText(ss.pieceCount + " pcs • Round " + ss.countRound + " • Sheet #" + ss.id + (localPhotos.isEmpty() ? "" : Exceptions.withCount(" • ", " local photo(s)", localPhotos.size())));
            detailTv.setTextColor(Color.parseColor("#475569"));
            detailTv.setTextSize(12.0f);
            detailTv.setPadding(0, dp(3), 0, 0);
            row.addView(detailTv);

            LinearLayout actionRow = new LinearLayout(this);
            actionRow.setOrientation(0);
            actionRow.setPadding(0, dp(10), 0, 0);
            actionRow.addView(makeSecondaryButton(this, "View Items", new DraftBoxTask(ss, this, 2)));
            if (!localPhotos.isEmpty()) {
                actionRow.addView(makeSecondaryButton(this, Exceptions.withCount("Photos (", ")", localPhotos.size()), new ServerSheetClickListener(this, ss, localPhotos)));
            }
            // Withdraw is offered only while a sheet is still pending review. It receives the
            // joined session along with the sheet.
            if (state.equalsIgnoreCase("pending_review")) {
                actionRow.addView(makeActionButton("Withdraw", Color.parseColor("#DC2626"), new ServerSheetClickListener(this, joinedSession, ss)));
            }
            row.addView(actionRow);
            boxListContainer.addView(row);
        }

        boolean hasItems = !pendingBoxes.isEmpty() || !serverSheets.isEmpty();
        emptyBoxesText.setVisibility(hasItems ? View.GONE : View.VISIBLE);
    }

    /**
     * Fills the home panel for the current mode: profile card, mode toggle, and a summary line.
     * Offline mode also shows the sync button and the synced totals.
     */
    public final void refreshHomePanel() {
        UploadSettings profile = PCountPreferences.getProfile(prefs);
        SyncMode mode = prefs.getPcountMode();
        EnvironmentType scope = prefs.getActiveScope();

        pcountModeToggle.check(mode == SyncMode.OFFLINE ? R.id.modeOfflineBtn : R.id.modeOnlineBtn);

        if (profile != null) {
            profileNameText.setText(profile.name);
            profileHintText.setText(mode == SyncMode.OFFLINE ?
                    "Profile ready • Sync all departments once, then count any store offline into the Cloud Pool." :
                    "Profile ready • Tap Start Scanning to pick Department, Store & Active Session.");
            updateProfileBtn.setText("Change User / Profile");
            // The selfie is loaded at size 256. A missing or unreadable file falls back to the
            // default user icon rather than leaving the previous image.
            Bitmap bitmap = BitmapLoader.load(256, profile.selfieFilePath);
            if (bitmap != null) profileAvatar.setImageBitmap(bitmap);
            else profileAvatar.setImageResource(R.drawable.ic_user);
        } else {
            profileNameText.setText("Set up your profile");
            profileHintText.setText("Add your counter name and selfie before counting.");
            updateProfileBtn.setText("Update Profile");
            profileAvatar.setImageResource(R.drawable.ic_user);
        }

        if (mode == SyncMode.OFFLINE) {
            syncAllDeptsBtn.setVisibility(View.VISIBLE);
            startScanningBtn.setText("Start Offline Counting");

            ArrayList departments = database.getDepartments(scope);
            int totalStores = 0;
            SQLiteDatabase db = database.getReadableDatabase();
            // Counts stores for the whole scope in one SQL query rather than loading rows. An
            // empty result leaves the total at 0.
            Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM offline_stores WHERE scope = ?", new String[]{scope.key});
            try {
                totalStores = cursor.moveToFirst() ? cursor.getInt(0) : 0;
            } finally { cursor.close(); }

            int totalItems = 0;
            // Items are counted per department and summed. For example, 2 departments with 1,000
            // and 500 items show 1,500.
            for (Object obj : departments) totalItems += database.countItems((String) obj);

            homeModeInfoTitle.setText("Offline Pool Mode (No Session Required)");
            String info;
            if (departments.isEmpty()) {
                info = "Not synced yet — tap 'Sync All Departments' while online to download all stores & items.";
            } else {
                int deptCount = departments.size();
                String itemsStr = String.format("%,d", Arrays.copyOf(new Object[]{Integer.valueOf(totalItems)}, 1));
                // With departments synced, the summary joins the department, store and grouped
                // item counts into one line.
                info = Exceptions.joinParts(new StringBuilder("Ready offline: ").append(deptCount).append(" dept(s) • ").append(totalStores).append(" stores • "), itemsStr, " items • Uploads go to Standalone Cloud Pool");
            }
            homeScannerModeSummary.setText(info);
        } else {
            syncAllDeptsBtn.setVisibility(View.GONE);
            startScanningBtn.setText("Start Scanning");

            // Any scanner mode other than Bluetooth is described as the camera scanner.
            String scannerName = prefs.getScannerMode() == ScannerMode.BLUETOOTH ? "Bluetooth HID" : "Camera Barcode/QR";
            homeModeInfoTitle.setText("Online Session Mode");
            homeScannerModeSummary.setText("Active Scanner: " + scannerName + " • Offline SQLite Ready • Local Box Photo Proof");
        }
    }

    /**
     * Small bordered text button sized to its content, with an end margin so buttons in a row stay
     * apart. The click is wrapped in ActionClickListener with variant 2.
     */
    public final TextView makeActionButton(String text, int color, Task onClick) {
        TextView btn = new TextView(this);
        btn.setText(text);
        btn.setTextColor(color);
        btn.setTextSize(12.0f);
        btn.setTypeface(btn.getTypeface(), Typeface.BOLD);
        btn.setBackgroundResource(R.drawable.bg_stepper_btn);
        btn.setPadding(dp(12), dp(6), dp(12), dp(6));
        ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
        ((ViewGroup.MarginLayoutParams) lp).setMarginEnd(dp(8));
        btn.setLayoutParams(lp);
        btn.setOnClickListener(new ActionClickListener(2, onClick));
        return btn;
    }

    /**
     * Same as makeActionButton with a fixed slate text color, used for neutral actions such as
     * View Items and Photos.
     */
    public static TextView makeSecondaryButton(MainActivity activity, String text, Task onClick) {
        return activity.makeActionButton(text, Color.parseColor("#334155"), onClick);
    }

    /**
     * Starts pairing for the active scope. A stable device id is created on first use, the
     * progress card is shown, and the pair button is disabled before the background task starts.
     */
    public final void pairDevice(String code) {
        EnvironmentType scope = prefs.getActiveScope();
        SharedPreferences sharedPrefs = (SharedPreferences) prefs.wrapped;
        String deviceId = sharedPrefs.getString("physical_device_uuid", null);
        // A missing or blank stored id is replaced by a fresh lowercase random UUID and saved.
        // Later pairings then send the same id.
        if (deviceId == null || StringsKt.isBlank(deviceId)) {
            deviceId = UUID.randomUUID().toString().toLowerCase(Locale.ROOT);
            sharedPrefs.edit().putString("physical_device_uuid", deviceId).apply();
        }

        setSyncProgressVisible(true, "Authorizing Store Device...", Exceptions.concat("Connecting to https://hub.tallyco.example (", scope.label, ")"));
        pairDeviceBtn.setEnabled(false);
        CoroutineLauncher.launch(ScopeExtensions.getOrCreateLazyJob(this), null, null, new BackgroundTaskCoroutine(this, code, deviceId, scope, 4), 3);
    }

    /**
     * Refreshes sessions in the background only when linked and online. Unforced calls are
     * throttled to one per 15 seconds.
     */
    public final void refreshSessionsIfDue(boolean force) {
        ApiClient credentials = prefs.loadCredentials(prefs.getActiveScope());
        if (credentials == null || !isOnline(null)) return;
        long now = System.currentTimeMillis();
        // For example, a refresh at t=100000 ms blocks an unforced call at t=110000 but lets one
        // through at t=116000. lastSyncMillis is updated before launching, so a failed task still
        // counts as a run.
        if (!force && now - lastSyncMillis < 15000) return;
        lastSyncMillis = now;
        CoroutineLauncher.launch(ScopeExtensions.getOrCreateLazyJob(this), null, null, new PhotoUpdateTask(this, credentials, 7), 3);
    }

    /**
     * Shows every photo in a scrolling dialog. Each image is decoded while the dialog is built,
     * through BitmapLoader with 1080 as its size argument.
     */
    public final void showPhotos(String title, List photos) {
        LinearLayout col = new LinearLayout(this);
        col.setOrientation(1);
        col.setPadding(dp(16), dp(12), dp(16), dp(12));
        for (Object obj : photos) {
            ImageView img = new ImageView(this);
            img.setAdjustViewBounds(true);
            ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
            ((ViewGroup.MarginLayoutParams) lp).bottomMargin = dp(10);
            img.setLayoutParams(lp);
            img.setImageBitmap(BitmapLoader.load(1080, (String) obj));
            col.addView(img);
        }
        AlertBuilder builder = new AlertBuilder(this);
        AlertParams p = (AlertParams) builder.params;
        p.title = title;
        ScrollView sv = new ScrollView(this); sv.addView(col);
        p.view = sv;
        builder.setPositive("Close", null);
        builder.show();
    }

    /**
     * Step 1 of online session selection. Sessions are grouped by lowercased department in
     * first-seen order, giving one card per department with its distinct store count and session
     * count.
     */
    public final void showDepartmentPicker(List records) {
        LinkedHashMap grouped = new LinkedHashMap<>();
        for (Object obj : records) {
            AlertRecord ar = (AlertRecord) obj;
            String lower = ar.department.toLowerCase(Locale.ROOT);
            List list = (List) grouped.get(lower);
            if (list == null) { list = new ArrayList(); grouped.put(lower, list); }
            list.add(obj);
        }

        List sortedList;
        // In DEMO scope only a group keyed demo is offered, and other departments are not shown.
        // If no record has department demo, the dialog opens with no rows.
        if (prefs.getActiveScope() == EnvironmentType.DEMO) {
            ArrayList demoKeys = new ArrayList<>();
            if (grouped.containsKey("demo")) demoKeys.add("demo");
            sortedList = demoKeys;
        } else {
            ArrayList preferredKeys = new ArrayList<>();
            String[] normal = {"boys", "girls", "mens", "ladies"};
            for (String k : normal) { if (grouped.containsKey(k)) preferredKeys.add(k); }
            ArrayList other = new ArrayList<>();
            for (Object k : grouped.keySet()) { if (!preferredKeys.contains(k)) other.add(k); }
            // Outside DEMO, unlisted departments come first in first-seen order, then boys, girls,
            // mens and ladies in that fixed order. For example, Kids, boys, Home and ladies become
            // kids, home, boys, ladies.
            sortedList = CollectionsKt.plus(other, preferredKeys);
        }

        LinearLayout col = new LinearLayout(this);
        col.setOrientation(1);
        col.setPadding(dp(18), dp(12), dp(18), dp(8));
        ItemHolder holder = new ItemHolder();

        for (Object obj : sortedList) {
            String dk = (String) obj;
            List list = (List) grouped.get(dk);
            if (list == null) list = CollectionsKt.emptyList();

            // Each group holds at least one record, since groups are only created while adding
            // one. The title uses that first record's original department text.
            String formated = Departments.formatDepartment(((AlertRecord) CollectionsKt.first(list)).department);
            ArrayList storeNames = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
            for (Object o : list) {
                AlertRecord ar = (AlertRecord) o;
                String sc = ar.storeCode;
                if (StringsKt.isBlank(sc)) sc = ar.storeName;
                storeNames.add(sc);
            }
            // Stores are counted by code, or by name when the code is blank, with duplicates
            // removed. For example, codes A1, A1 and blank/"Mall" give 2 stores.
            int storeCount = CollectionsKt.toList(new LinkedHashSet(storeNames)).size();

            LinearLayout entry = new LinearLayout(this);
            entry.setOrientation(0);
            entry.setGravity(16);
            entry.setBackgroundResource(R.drawable.bg_card);
            entry.setPadding(dp(16), dp(14), dp(16), dp(14));
            ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
            ((ViewGroup.MarginLayoutParams) lp).bottomMargin = dp(10);
            entry.setLayoutParams(lp);
            entry.setOnClickListener(new DepartmentClickListener(holder, this, records, dk, list));

            LinearLayout textCol = new LinearLayout(this);
            textCol.setOrientation(1);
            textCol.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));

            TextView deptTv = new TextView(this);
            String deptUpper = formated.toUpperCase(Locale.ROOT);
            deptTv.setText(deptUpper);
            deptTv.setTextColor(Color.parseColor("#0F172A"));
            deptTv.setTextSize(16.0f);
            deptTv.setTypeface(deptTv.getTypeface(), Typeface.BOLD);
            textCol.addView(deptTv);

            TextView subTv = new TextView(this);
            subTv.setText(storeCount + " store(s) • " + list.size() + " open session(s)");
            subTv.setTextColor(Color.parseColor("#64748B"));
            subTv.setTextSize(12.0f);
            textCol.addView(subTv);
            entry.addView(textCol);

            TextView arrowTv = new TextView(this);
            arrowTv.setText("›");
            arrowTv.setTextColor(Color.parseColor("#F97316"));
            arrowTv.setTextSize(24.0f);
            arrowTv.setTypeface(arrowTv.getTypeface(), Typeface.BOLD);
            entry.addView(arrowTv);
            col.addView(entry);
        }

        AlertBuilder builder = new AlertBuilder(this);
        AlertParams p = (AlertParams) builder.params;
        p.title = "Step 1 of 3 • Select Department";
        ScrollView sv = new ScrollView(this); sv.addView(col);
        p.view = sv;
        builder.setNegative("Cancel", null);
        holder.value = builder.show();
    }

    /**
     * Step 2 of online session selection. Sessions of one department are grouped by store, the
     * groups are ordered, and a searchable list is rebuilt by StoreSearchWatcher as the user
     * types. Back reopens step 1 with the full session list.
     */
    public final void showStorePicker(List sessions, String departmentKey, List storeSessions) {
        LinkedHashMap grouped = new LinkedHashMap<>();
        for (Object obj : storeSessions) {
            AlertRecord ar = (AlertRecord) obj;
            // The store key is the code, or the name when the code is blank. Two stores sharing a
            // blank code but with different names stay separate.
            String key = !StringsKt.isBlank(ar.storeCode) ? ar.storeCode : ar.storeName;
            List list = (List) grouped.get(key);
            if (list == null) { list = new ArrayList(); grouped.put(key, list); }
            list.add(obj);
        }

        Collection groupEntries = grouped.entrySet();
        EntryOrder order = new EntryOrder(3);
        List sortedEntries;
        // With zero or one group there is nothing to sort. Otherwise the entries are copied to an
        // array and sorted with EntryOrder variant 3.
        if (groupEntries.size() <= 1) {
            sortedEntries = CollectionsKt.toList(groupEntries);
        } else {
            Object[] entryArray = groupEntries.toArray(new Object[0]);
            if (entryArray.length > 1) {
                Arrays.sort(entryArray, order);
            }
            sortedEntries = ArraysKt.asList(entryArray);
        }

        LinearLayout col = new LinearLayout(this);
        col.setOrientation(1);
        col.setPadding(dp(18), dp(10), dp(18), dp(8));

        EditText searchInput = new EditText(this);
        searchInput.setHint("Search store name or code...");
        searchInput.setBackgroundResource(R.drawable.bg_input_box);
        searchInput.setPadding(dp(12), dp(10), dp(12), dp(10));
        searchInput.setSingleLine(true);

        LinearLayout listCol = new LinearLayout(this);
        listCol.setOrientation(1);
        listCol.setPadding(0, dp(10), 0, 0);
        ScrollView sv = new ScrollView(this);
        sv.setLayoutParams(new LinearLayout.LayoutParams(-1, dp(320)));
        sv.addView(listCol);
        col.addView(searchInput);
        col.addView(sv);

        ItemHolder holder = new ItemHolder();
        searchInput.addTextChangedListener(new StoreSearchWatcher(listCol, sortedEntries, this, holder, sessions, departmentKey, storeSessions, 2));
        // The initial render passes an empty query, so every store group is listed before any
        // typing.
        renderStoreGroups(listCol, sortedEntries, this, holder, sessions, departmentKey, storeSessions, "");

        AlertBuilder builder = new AlertBuilder(this);
        // storeSessions must not be empty, because Kotlin's first() throws on an empty list.
        String titleStr = Exceptions.concat("Step 2 of 3 • Select Store (", Departments.formatDepartment(((AlertRecord) CollectionsKt.first(storeSessions)).department), ")");
        AlertParams p = (AlertParams) builder.params;
        p.title = titleStr;
        p.view = col;
        builder.setNeutral("← Back", new DeviceActionListener(this, sessions, 3));
        builder.setNegative("Cancel", null);
        holder.value = builder.show();
    }

    /**
     * Filters store groups by the first record's name or code and shows one card per remaining
     * group. Tapping a card passes the group's sessions to pool selection.
     */
    public static final void renderStoreGroups(LinearLayout container, List entries, MainActivity activity, ItemHolder holder, List sessions, String departmentKey, List storeSessions, String query) {
        container.removeAllViews();
        String q = StringsKt.trim(query).toString().toLowerCase(Locale.ROOT);

        ArrayList filtered = new ArrayList<>();
        for (Object obj : entries) {
            Map.Entry entry = (Map.Entry) obj;
            // Only the group's first record is checked, which is enough because every record in a
            // group shares the same store key.
            AlertRecord ar = (AlertRecord) CollectionsKt.first((List) entry.getValue());
            boolean match = q.length() == 0;
            if (!match) {
                String name = ar.storeName;
                String nameLower = name.toLowerCase(Locale.ROOT);
                match = StringsKt.contains(nameLower, q, false);
                if (!match) {
                    String code = ar.storeCode;
                    String codeLower = code.toLowerCase(Locale.ROOT);
                    match = StringsKt.contains(codeLower, q, false);
                }
            }
            if (match) filtered.add(obj);
        }

        if (filtered.isEmpty()) {
            TextView tv = new TextView(activity);
            tv.setText("No matching stores.");
            tv.setTextColor(Color.parseColor("#64748B"));
            tv.setPadding(activity.dp(6), activity.dp(14), activity.dp(6), activity.dp(14));
            container.addView(tv);
            return;
        }

        for (Object obj : filtered) {
            Map.Entry entry = (Map.Entry) obj;
            List list = (List) entry.getValue();
            AlertRecord ar = (AlertRecord) CollectionsKt.first(list);

            LinearLayout card = new LinearLayout(activity);
            card.setOrientation(1);
            card.setBackgroundResource(R.drawable.bg_card);
            card.setPadding(activity.dp(14), activity.dp(12), activity.dp(14), activity.dp(12));
            ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
            ((ViewGroup.MarginLayoutParams) lp).bottomMargin = activity.dp(8);
            card.setLayoutParams(lp);
            card.setOnClickListener(new PoolSelectionClickListener(holder, activity, sessions, departmentKey, storeSessions, list));

            TextView nameTv = new TextView(activity);
            nameTv.setText(ar.storeName);
            nameTv.setTextColor(Color.parseColor("#0F172A"));
            nameTv.setTextSize(15.0f);
            nameTv.setTypeface(nameTv.getTypeface(), Typeface.BOLD);
            card.addView(nameTv);

            TextView detailTv = new TextView(activity);
            String codeText = !StringsKt.isBlank(ar.storeCode) ? ar.storeCode : "STORE";
            detailTv.setText(codeText + " • " + list.size() + " active session(s)");
            detailTv.setTextColor(Color.parseColor("#64748B"));
            detailTv.setTextSize(12.0f);
            card.addView(detailTv);
            container.addView(card);
        }
    }

    /**
     * Step 1 of offline counting. Lists every synced department with its store and item counts,
     * reading stores from offline_stores per department, and passes the stores to the next step on
     * tap.
     */
    public final void showOfflineDepartmentPicker() {
        EnvironmentType scope = prefs.getActiveScope();
        ArrayList departments = database.getDepartments(scope);
        // With nothing synced there is nothing to pick, so an error banner asks for a sync and no
        // dialog is shown.
        if (departments.isEmpty()) {
            showBanner("Tap 'Sync All Departments' while online first before counting offline.", true);
            return;
        }

        List sortedDepts = departments;
        // Preferred departments go last as in showDepartmentPicker. DEMO scope keeps the database
        // order, and contains here matches exact strings, not lowercased ones.
        if (scope != EnvironmentType.DEMO) {
            String[] normal = {"boys", "girls", "mens", "ladies"};
            ArrayList preferred = new ArrayList<>();
            for (String k : normal) { if (departments.contains(k)) preferred.add(k); }
            ArrayList other = new ArrayList<>();
            for (Object k : departments) { if (!preferred.contains(k)) other.add(k); }
            sortedDepts = CollectionsKt.plus(other, preferred);
        }

        LinearLayout col = new LinearLayout(this);
        col.setOrientation(1);
        col.setPadding(dp(18), dp(12), dp(18), dp(8));
        ItemHolder holder = new ItemHolder();

        for (Object obj : sortedDepts) {
            String dept = (String) obj;
            ArrayList stores = new ArrayList<>();
            SQLiteDatabase db = database.getReadableDatabase();
            // Departments are lowercased to match how they are stored, and stores come back sorted
            // by name from SQL. The same lowercase key is stored on each OfflineStore.
            Cursor cursor = db.rawQuery("SELECT store_id, store_name, store_code, location_address FROM offline_stores WHERE scope = ? AND department = ? ORDER BY store_name ASC", new String[]{scope.key, dept.toLowerCase(Locale.ROOT)});
            try {
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(0);
                    String name = cursor.getString(1);
                    String code = cursor.getString(2);
                    String addr = cursor.getString(3);
                    stores.add(new OfflineStore(dept.toLowerCase(Locale.ROOT), id, name, code, addr));
                }
            } finally { cursor.close(); }

            int itemCount = database.countItems(dept);

            LinearLayout entry = new LinearLayout(this);
            entry.setOrientation(0);
            entry.setGravity(16);
            entry.setBackgroundResource(R.drawable.bg_card);
            entry.setPadding(dp(16), dp(14), dp(16), dp(14));
            ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
            ((ViewGroup.MarginLayoutParams) lp).bottomMargin = dp(10);
            entry.setLayoutParams(lp);
            entry.setOnClickListener(new OfflinePoolClickListener(holder, this, dept, stores, 0));

            LinearLayout textCol = new LinearLayout(this);
            textCol.setOrientation(1);
            textCol.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));

            TextView deptTv = new TextView(this);
            deptTv.setText(Departments.formatDepartment(dept).toUpperCase(Locale.ROOT));
            deptTv.setTextColor(Color.parseColor("#0F172A"));
            deptTv.setTextSize(16.0f);
            deptTv.setTypeface(deptTv.getTypeface(), Typeface.BOLD);
            textCol.addView(deptTv);

            TextView subTv = new TextView(this);
            subTv.setText(stores.size() + " stores • " + String.format("%,d", Arrays.copyOf(new Object[]{Integer.valueOf(itemCount)}, 1)) + " items offline");
            subTv.setTextColor(Color.parseColor("#64748B"));
            subTv.setTextSize(12.0f);
            textCol.addView(subTv);
            entry.addView(textCol);

            TextView arrowTv = new TextView(this);
            arrowTv.setText("›");
            arrowTv.setTextColor(Color.parseColor("#F97316"));
            arrowTv.setTextSize(24.0f);
            arrowTv.setTypeface(arrowTv.getTypeface(), Typeface.BOLD);
            entry.addView(arrowTv);
            col.addView(entry);
        }

        AlertBuilder builder = new AlertBuilder(this);
        AlertParams p = (AlertParams) builder.params;
        p.title = "Offline Pool • Step 1 of 2: Department";
        ScrollView sv = new ScrollView(this); sv.addView(col);
        p.view = sv;
        builder.setNegative("Cancel", null);
        holder.value = builder.show();
    }

    /**
     * Handles a rejection from the server: the lock code and message are saved first so
     * checkAuthLock can reopen the dialog later, then the error banner and the blocking dialog are
     * shown.
     */
    public static final void onDeviceRejected(MainActivity activity, String code, String message) {
        PCountPreferences.setAuthLock(activity.prefs, code, message);
        activity.showBanner("Device Not Authorized: ".concat(message), true);
        activity.showDeviceBlocked(code, message);
    }

    /**
     * Opens one non-cancelable dialog explaining why the device cannot operate. DEVICE_DISABLED
     * offers a status recheck. Any other code offers re-linking, and mentions saved boxes when
     * local work exists.
     */
    public final void showDeviceBlocked(String code, String message) {
        if (authBlocked) return;
        authBlocked = true;

        boolean isDisabled = code.equals("DEVICE_DISABLED");
        String title = isDisabled ? "Device Disabled by Admin" : "Device Not Authorized";

        BoxSession activeSession = prefs.getJoinedSession(prefs.getActiveScope());
        OfflineSessionInfo offlineSession = prefs.getOfflineJoinedSession(prefs.getActiveScope());
        boolean hasLocalBoxes = false;

        // Local work means an open draft or pending boxes. The online session is checked first,
        // and the offline session only if the online one had none.
        if (activeSession != null) {
            boolean hasDraft = database.getDraft(activeSession.sessionKey()) != null;
            boolean hasPending = !database.getPendingBoxes(activeSession.sessionKey()).isEmpty();
            hasLocalBoxes = hasDraft || hasPending;
        }
        if (!hasLocalBoxes && offlineSession != null) {
            boolean hasDraft = database.getDraft(offlineSession.sessionKey()) != null;
            boolean hasPending = !database.getPendingBoxes(offlineSession.sessionKey()).isEmpty();
            hasLocalBoxes = hasDraft || hasPending;
        }

        StringBuilder sb = new StringBuilder();
        sb.append(message).append("\n\n");
        if (isDisabled) {
            sb.append("Hindi makapag-operate ang phone na ito habang naka-disable sa Admin Store Device Management. Makipag-ugnayan sa Admin para i-enable ulit.");
        } else {
            sb.append("Na-unlink o na-reset ang device na ito sa server. Kailangan itong i-relink gamit ang bagong 10-character Pairing Code mula sa Admin bago makapag-operate ulit.");
            if (hasLocalBoxes) {
                sb.append("\n\nNote: Ligtas pa rin na naka-save sa phone ang iyong local count boxes.");
            }
        }
        String bodyMsg = sb.toString();

        AlertBuilder builder = new AlertBuilder(this);
        AlertParams p = (AlertParams) builder.params;
        p.title = title;
        p.message = bodyMsg;
        // Not cancelable, so back or an outside tap cannot dismiss it. Only its buttons close it,
        // and DismissListener variant 0 then runs.
        p.cancelable = false;
        p.dismissListener = new DismissListener(this, 0);

        if (isDisabled) {
            builder.setPositive("Recheck Status", new RecheckClickListener(this, 1));
            builder.setNegative("Close", null);
        } else {
            // The re-link listener is told whether local boxes exist. The extra negative button
            // appears only in that case and has no listener of its own.
            builder.setPositive("Re-link Device", new RelinkClickListener(hasLocalBoxes, this));
            if (hasLocalBoxes) builder.setNegative("View Saved Boxes", null);
        }
        builder.show();
    }

    /**
     * Hiding only sets the card to GONE and leaves the old texts in place. Showing always resets
     * the bar to indeterminate until updateSyncProgress sets a percentage.
     */
    public final void setSyncProgressVisible(boolean visible, String title, String detail) {
        syncProgressCard.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            syncProgressTitle.setText(title);
            syncProgressDetail.setText(detail);
            syncProgressBar.setIndeterminate(true);
        }
    }

    public static final void updateSyncProgress(MainActivity activity, int itemsFetched, Integer totalItems) {
        activity.syncProgressCard.setVisibility(View.VISIBLE);
        activity.syncProgressTitle.setText("Syncing offline product catalog...");
        if (totalItems != null && totalItems > 0) {
            // The percentage is truncated and capped at 100. For example, 1,234 of 5,000 shows
            // 24%, and 5,100 of 5,000 shows 100%. A null or zero total keeps the bar
            // indeterminate.
            int percent = RangesKt.coerceAtMost((int) ((double) itemsFetched / totalItems * 100), 100);
            activity.syncProgressBar.setIndeterminate(false);
            activity.syncProgressBar.setProgress(percent);
            activity.syncProgressDetail.setText(String.format("%,d", Arrays.copyOf(new Object[]{Integer.valueOf(itemsFetched)}, 1)) + " / " + String.format("%,d", Arrays.copyOf(new Object[]{totalItems}, 1)) + " items (" + percent + "%)");
        } else {
            activity.syncProgressBar.setIndeterminate(true);
            activity.syncProgressDetail.setText(String.format("%,d", Arrays.copyOf(new Object[]{Integer.valueOf(itemsFetched)}, 1)) + " items synced...");
        }
    }

    public static void hideSyncProgress(MainActivity activity) {
        activity.setSyncProgressVisible(false, "", "");
    }

    /**
     * Error banners stay until closed. Success banners hide themselves after 5 seconds.
     */
    public final void showBanner(String message, boolean isError) {
        // Any earlier hide timer is cancelled first. For example, a success banner at t=0 followed
        // by an error at t=3 s keeps the error showing instead of hiding it at t=5 s.
        if (bannerHideTask != null) mainHandler.removeCallbacks(bannerHideTask);
        bannerContainer.setVisibility(View.VISIBLE);
        bannerMessage.setText(message);
        if (isError) {
            bannerContainer.setBackgroundResource(R.drawable.bg_banner_error);
            bannerMessage.setTextColor(Color.parseColor("#B91C1C"));
            bannerCloseBtn.setTextColor(Color.parseColor("#B91C1C"));
        } else {
            bannerContainer.setBackgroundResource(R.drawable.bg_banner_success);
            bannerMessage.setTextColor(Color.parseColor("#166534"));
            bannerCloseBtn.setTextColor(Color.parseColor("#166534"));
            bannerHideTask = new BannerHideTask(this, 0);
            mainHandler.postDelayed(bannerHideTask, 5000);
        }
    }

    public final void setNetworkIndicator(boolean online) {
        GradientDrawable dot = new GradientDrawable();
        // Shape 1 is GradientDrawable.OVAL. A new drawable is built on every call so the dot color
        // always matches the current state.
        dot.setShape(1);
        dot.setColor(Color.parseColor(online ? "#22C55E" : "#94A3B8"));
        networkDot.setBackground(dot);
        networkLabel.setText(online ? "ONLINE" : "OFFLINE");
        networkLabel.setTextColor(Color.parseColor(online ? "#4ADE80" : "#CBD5E1"));
    }

    /**
     * Returns false and reopens the blocking dialog while this scope has a saved lock. Otherwise
     * it triggers a throttled session refresh and returns true.
     */
    public final boolean checkAuthLock() {
        EnvironmentType scope = prefs.getActiveScope();
        // The lock code is stored per scope, so a lock on one environment does not block the
        // other. A blank stored code counts as no lock.
        String savedCode = ((SharedPreferences) prefs.wrapped).getString("auth_lock_code_" + scope.key, null);
        if (savedCode != null && StringsKt.isBlank(savedCode)) savedCode = null;
        String lockReason = PCountPreferences.getAuthLockReason(prefs);

        // Both a code and a reason are needed. A code with no reason is treated as unlocked.
        if (savedCode != null && lockReason != null) {
            showDeviceBlocked(savedCode, lockReason);
            return false;
        }
        refreshSessionsIfDue(false);
        return true;
    }

    /**
     * Pass a network to ignore it, for example one that is being lost. When it is the active one,
     * or the active network fails the capability check, the answer is false without the legacy
     * fallback.
     */
    public final boolean isOnline(Network excludedNetwork) {
        Object systemService = getSystemService("connectivity");
        ConnectivityManager cm = systemService instanceof ConnectivityManager ? (ConnectivityManager) systemService : null;
        if (cm == null) return false;
        Network activeNet = cm.getActiveNetwork();
        if (activeNet != null && !activeNet.equals(excludedNetwork)) {
            NetworkCapabilities nc = cm.getNetworkCapabilities(activeNet);
            // The network needs the internet capability (12), plus either validation (16) or a
            // Wi-Fi, cellular or Ethernet transport (1, 0, 3).
            if (nc != null && nc.hasCapability(12) && (nc.hasCapability(16) || nc.hasTransport(1) || nc.hasTransport(0) || nc.hasTransport(3))) {
                return true;
            }
        }
        // The legacy NetworkInfo check runs only when no network is excluded, and covers cases
        // where capabilities are unavailable.
        if (excludedNetwork != null) return false;
        NetworkInfo activeInfo = cm.getActiveNetworkInfo();
        return activeInfo != null && activeInfo.isConnected();
    }

    /**
     * Converts dp to pixels by truncating toward zero. For example, dp(14) at density 2.75 is
     * 38.5, which becomes 38.
     */
    public final int dp(int value) {
        return (int) ((value * getResources().getDisplayMetrics().density));
    }

    /**
     * Bound in onCreate with the other header views. refreshMainView sets it to the linked device
     * summary or the not-linked notice.
     */
    public TextView headerStatusLine;

    /**
     * Opens the module portal with the module key as the lannono_module extra.
     */
    public final void openModule(String moduleKey) {
        startActivity(new Intent(this, ModulePortalActivity.class).putExtra("lannono_module", moduleKey));
    }

    /**
     * Requires a connection. The progress card shows the version being downloaded before the
     * background download task starts.
     */
    public final void downloadUpdate(UpdateInfo info) {
        if (!isOnline(null)) { showBanner("Connect to the internet to download " + info.appName + ".", true); return; }
        setSyncProgressVisible(true, "Downloading " + info.appName + " v" + info.versionName + "...", "Verifying HTTPS & SHA-256...");
        CoroutineLauncher.launch(ScopeExtensions.getOrCreateLazyJob(this), null, null, new PhotoUpdateTask(this, info, 4), 3);
    }

    /**
     * Guards run in order: linked, online, and no open offline draft. Each failure except missing
     * credentials shows an error banner.
     */
    public final void syncAllDepartments() {
        ApiClient creds = prefs.loadCredentials(prefs.getActiveScope());
        if (creds == null) return;
        EnvironmentType env = prefs.getActiveScope();
        if (!isOnline(null)) { showBanner("You are offline. Connect to the internet to sync all departments.", true); return; }
        OfflineSessionInfo offlineSess = prefs.getOfflineJoinedSession(env);
        // An open draft in the offline session blocks syncing, so the catalog is not replaced
        // under a box that is being counted.
        if (offlineSess != null && database.getDraft(offlineSess.sessionKey()) != null) { showBanner("Save or cancel your active draft box before syncing.", true); return; }
        setSyncProgressVisible(true, "Syncing All Departments...", "Fetching department list from TALLYCO");
        CoroutineLauncher.launch(ScopeExtensions.getOrCreateLazyJob(this), null, null, new SyncAllDepartmentsTask(this, creds, env), 3);
    }

    /**
     * Unlike syncAllDepartments, this does not check the network first. It only requires
     * credentials for the active scope.
     */
    public final void loadActiveSessions() {
        ApiClient creds = prefs.loadCredentials(prefs.getActiveScope());
        if (creds == null) return;
        EnvironmentType env = prefs.getActiveScope();
        setSyncProgressVisible(true, "Loading active count sessions...", "Checking open sessions across departments");
        CoroutineLauncher.launch(ScopeExtensions.getOrCreateLazyJob(this), null, null, new ActiveSessionsTask(this, creds, env, 2), 3);
    }

    /**
     * Starts counting in CountActivity, passing the mode's key as the pcount_mode extra.
     */
    public final void openCounting(SyncMode mode) {
        startActivity(new Intent(this, CountActivity.class).putExtra("pcount_mode", mode.key));
    }

    /**
     * Builds the settings dialog with two single-choice toggles and two checkboxes preset from
     * stored values. Nothing is saved until Save, which receives the views to read.
     */
    public final void showSettingsDialog() {
        LinearLayout col = new LinearLayout(this);
        col.setOrientation(1);
        col.setPadding(dp(20), dp(12), dp(20), dp(8));
        TextView envTv = new TextView(this);
        envTv.setText("Environment");
        envTv.setTextColor(Color.parseColor("#475569"));
        envTv.setTextSize(12.0f);
        envTv.setTypeface(envTv.getTypeface(), Typeface.BOLD);
        col.addView(envTv);
        MaterialButtonToggleGroup envToggle = new MaterialButtonToggleGroup(this, null);
        envToggle.setSingleSelection(true);
        // Selection is required, so each group always has exactly one choice checked for the Save
        // listener to read.
        envToggle.setSelectionRequired(true);
        ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        ((ViewGroup.MarginLayoutParams) lp).topMargin = dp(6);
        ((ViewGroup.MarginLayoutParams) lp).bottomMargin = dp(14);
        envToggle.setLayoutParams(lp);
        MaterialButton liveBtn = new MaterialButton(this, null, R.attr.materialButtonOutlinedStyle);
        liveBtn.setId(View.generateViewId());
        liveBtn.setText("LIVE");
        liveBtn.setLayoutParams(new LinearLayout.LayoutParams(0, dp(42), 1.0f));
        MaterialButton demoBtn = new MaterialButton(this, null, R.attr.materialButtonOutlinedStyle);
        demoBtn.setId(View.generateViewId());
        demoBtn.setText("DEMO");
        demoBtn.setLayoutParams(new LinearLayout.LayoutParams(0, dp(42), 1.0f));
        envToggle.addView(liveBtn);
        envToggle.addView(demoBtn);
        envToggle.check(prefs.getActiveScope() == EnvironmentType.DEMO ? demoBtn.getId() : liveBtn.getId());
        col.addView(envToggle);
        TextView scannerTv = new TextView(this);
        scannerTv.setText("Scanner Input Mode");
        scannerTv.setTextColor(Color.parseColor("#475569"));
        scannerTv.setTextSize(12.0f);
        scannerTv.setTypeface(scannerTv.getTypeface(), Typeface.BOLD);
        col.addView(scannerTv);
        MaterialButtonToggleGroup scannerToggle = new MaterialButtonToggleGroup(this, null);
        scannerToggle.setSingleSelection(true);
        scannerToggle.setSelectionRequired(true);
        ViewGroup.LayoutParams scannerLp = new LinearLayout.LayoutParams(-1, -2);
        ((ViewGroup.MarginLayoutParams) scannerLp).topMargin = dp(6);
        ((ViewGroup.MarginLayoutParams) scannerLp).bottomMargin = dp(14);
        scannerToggle.setLayoutParams(scannerLp);
        MaterialButton cameraBtn = new MaterialButton(this, null, R.attr.materialButtonOutlinedStyle);
        cameraBtn.setId(View.generateViewId());
        cameraBtn.setText("Camera");
        cameraBtn.setLayoutParams(new LinearLayout.LayoutParams(0, dp(42), 1.0f));
        MaterialButton btBtn = new MaterialButton(this, null, R.attr.materialButtonOutlinedStyle);
        btBtn.setId(View.generateViewId());
        btBtn.setText("Bluetooth HID");
        btBtn.setLayoutParams(new LinearLayout.LayoutParams(0, dp(42), 1.0f));
        scannerToggle.addView(cameraBtn);
        scannerToggle.addView(btBtn);
        scannerToggle.check(prefs.getScannerMode() == ScannerMode.BLUETOOTH ? btBtn.getId() : cameraBtn.getId());
        col.addView(scannerToggle);
        CheckBox beepCb = new CheckBox(this);
        beepCb.setText("Play scan confirmation beep");
        // Both feedback options default to on when the preference has never been written.
        beepCb.setChecked(((SharedPreferences) prefs.wrapped).getBoolean("sound_enabled", true));
        CheckBox vibCb = new CheckBox(this);
        vibCb.setText("Vibrate on scan");
        vibCb.setChecked(((SharedPreferences) prefs.wrapped).getBoolean("vibrate_enabled", true));
        col.addView(beepCb); col.addView(vibCb);
        ApiClient creds = prefs.loadCredentials(prefs.getActiveScope());
        if (creds != null) {
            TextView linkTv = new TextView(this);
            // Shows only the first 8 characters of the linked device id. A shorter id is shown in
            // full.
            linkTv.setText("Linked Device: " + creds.name + " (" + StringsKt.take(creds.uuid, 8) + "…)");
            linkTv.setTextColor(Color.parseColor("#64748B"));
            linkTv.setTextSize(11.0f);
            linkTv.setPadding(0, dp(8), 0, 0);
            col.addView(linkTv);
        }
        AlertBuilder builder = new AlertBuilder(this);
        AlertParams p = (AlertParams) builder.params;
        p.title = "App Settings";
        ScrollView sv = new ScrollView(this); sv.addView(col);
        p.view = sv;
        builder.setNegative("Cancel", null);
        builder.setPositive("Save", new SettingsSaveListener(this, envToggle, demoBtn, scannerToggle, btBtn, beepCb, vibCb));
        // Resetting the local link is offered only when credentials exist for the active scope.
        if (creds != null) builder.setNeutral("Reset Local Link", new DeviceActionListener(this, creds, 2));
        builder.show();
    }

    /**
     * Opens the profile editor: avatar preview, selfie and gallery buttons, and a name field. The
     * dialog is created first so its show and dismiss listeners can be attached before it appears.
     */
    public final void showProfileDialog() {
        UploadSettings profile = PCountPreferences.getProfile(prefs);
        // Both fields are refreshed from storage on each open, or set to null when no profile
        // exists.
        profileAvatarPath = profile != null ? profile.selfieFilePath : null;
        profileId = profile != null ? profile.selfieDataUri : null;
        LinearLayout col = new LinearLayout(this);
        col.setOrientation(1);
        col.setGravity(1);
        col.setPadding(dp(20), dp(16), dp(20), dp(8));
        ImageView avatar = new ImageView(this);
        avatar.setLayoutParams(new LinearLayout.LayoutParams(dp(104), dp(104)));
        avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        avatar.setBackgroundResource(R.drawable.bg_avatar_ring);
        avatar.setPadding(dp(4), dp(4), dp(4), dp(4));
        avatar.setOutlineProvider(new CircleOutlineProvider(1));
        avatar.setClipToOutline(true);
        Bitmap bitmap = profile != null ? BitmapLoader.load(256, profile.selfieFilePath) : null;
        if (bitmap != null) avatar.setImageBitmap(bitmap);
        else avatar.setImageResource(R.drawable.ic_user);
        profileDialogAvatar = avatar;
        LinearLayout buttonLayer = new LinearLayout(this);
        buttonLayer.setOrientation(0);
        buttonLayer.setPadding(0, dp(12), 0, dp(12));
        MaterialButton camBtn = new MaterialButton(this, null);
        camBtn.setText("Take Selfie");
        camBtn.setAllCaps(false);
        camBtn.setBackgroundColor(Color.parseColor("#F97316"));
        camBtn.setTextColor(-1);
        ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(0, dp(44), 1.0f);
        ((ViewGroup.MarginLayoutParams) lp).setMarginEnd(dp(6));
        camBtn.setLayoutParams(lp);
        camBtn.setOnClickListener(new SessionActionListener(this, 17));
        MaterialButton galleryBtn = new MaterialButton(this, null, R.attr.materialButtonOutlinedStyle);
        galleryBtn.setText("Gallery");
        galleryBtn.setAllCaps(false);
        ViewGroup.LayoutParams galleryLp = new LinearLayout.LayoutParams(0, dp(44), 0.8f);
        ((ViewGroup.MarginLayoutParams) galleryLp).setMarginStart(dp(6));
        galleryBtn.setLayoutParams(galleryLp);
        galleryBtn.setOnClickListener(new SessionActionListener(this, 18));
        buttonLayer.addView(camBtn); buttonLayer.addView(galleryBtn);
        EditText nameInput = new EditText(this);
        nameInput.setHint("Enter your full name");
        nameInput.setText(profile != null ? profile.name : "");
        nameInput.setBackgroundResource(R.drawable.bg_input_box);
        nameInput.setPadding(dp(14), dp(12), dp(14), dp(12));
        nameInput.setSingleLine(true);
        nameInput.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        col.addView(avatar); col.addView(buttonLayer); col.addView(nameInput);
        AlertBuilder builder = new AlertBuilder(this);
        AlertParams p = (AlertParams) builder.params;
        p.title = "Counter Profile";
        p.view = col;
        builder.setNegative("Cancel", null);
        // The Save button gets no listener here. ProfileShowListener receives the dialog and the
        // name field when the dialog is shown.
        builder.setPositive("Save Profile", null);
        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new ProfileShowListener(dialog, nameInput, this));
        dialog.setOnDismissListener(new DismissListener(this, 1));
        dialog.show();
    }

    /**
     * Gives the camera a unique file to write into, then launches capture through a content URI.
     */
    public final void launchSelfieCamera() {
        File cacheDir = new File(getCacheDir(), "camera_captures");
        cacheDir.mkdirs();
        selfieFile = new File(cacheDir, "selfie_raw_" + System.currentTimeMillis() + ".jpg");
        // The authority must match the app's FileProvider declaration, and the file must lie under
        // a path that provider exposes, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", selfieFile);
        selfieLauncher.launch(uri);
    }

    /**
     * Builds the highlighted card for a box that has not been uploaded yet: header, totals and a
     * count of photos that still exist on disk, an optional last error line, and Edit, Photos and
     * Delete actions.
     */
    public final LinearLayout buildPendingBoxCard(BoxRecord box) {
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(1);
        row.setBackgroundResource(R.drawable.bg_card_highlight);
        row.setPadding(dp(14), dp(12), dp(14), dp(12));
        ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        ((ViewGroup.MarginLayoutParams) lp).bottomMargin = dp(10);
        row.setLayoutParams(lp);

        LinearLayout header = new LinearLayout(this);
        header.setOrientation(0);
        header.setGravity(16);
        TextView boxTv = new TextView(this);
        int boxNo = box.boxNo;
        String lastError = box.lastError;
        boxTv.setText("Box #" + boxNo);
        boxTv.setTextColor(Color.parseColor("#0F172A"));
        boxTv.setTextSize(16.0f);
        boxTv.setTypeface(boxTv.getTypeface(), Typeface.BOLD);
        boxTv.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
        header.addView(boxTv);
        TextView pendingTv = new TextView(this);
        pendingTv.setText("PENDING UPLOAD");
        pendingTv.setTextColor(Color.parseColor("#C2410C"));
        pendingTv.setTextSize(10.0f);
        pendingTv.setTypeface(pendingTv.getTypeface(), Typeface.BOLD);
        header.addView(pendingTv);
        row.addView(header);

        ArrayList available = new ArrayList<>();
        for (Object path : (Iterable) box.photoPaths) { if (new File((String) path).exists()) available.add(path); }
        TextView detailTv = new TextView(this);
        detailTv.setText(box.totalPieces() + " pcs • " + ((List) box.lines).size() + " SKUs • " + available.size() + " photo proof(s)");
        detailTv.setTextColor(Color.parseColor("#475569"));
        detailTv.setTextSize(12.0f);
        detailTv.setPadding(0, dp(3), 0, 0);
        row.addView(detailTv);

        // The error line appears only for a non-blank last error, so a cleared or empty error
        // leaves the card unchanged.
        if (lastError != null && !StringsKt.isBlank(lastError)) {
            TextView errorTv = new TextView(this);
            errorTv.setText("Last error: ".concat(lastError));
            errorTv.setTextColor(Color.parseColor("#DC2626"));
            errorTv.setTextSize(11.0f);
            errorTv.setPadding(0, dp(4), 0, 0);
            row.addView(errorTv);
        }

        LinearLayout actionRow = new LinearLayout(this);
        actionRow.setOrientation(0);
        actionRow.setPadding(0, dp(10), 0, 0);
        actionRow.addView(makeSecondaryButton(this, "Edit", new DraftBoxTask(this, box)));
        if (!available.isEmpty()) {
            actionRow.addView(makeSecondaryButton(this, Exceptions.withCount("Photos (", ")", available.size()), new BoxPhotosClickListener(this, box, available, 0)));
        }
        // Delete receives the same list of existing photos as the Photos button, together with the
        // box.
        actionRow.addView(makeActionButton("Delete", Color.parseColor("#DC2626"), new BoxPhotosClickListener(this, box, available, 1)));
        row.addView(actionRow);
        return row;
    }
}
