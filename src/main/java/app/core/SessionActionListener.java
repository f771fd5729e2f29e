/*
 * Turns clicks on the main screen's buttons into MainActivity behaviour, choosing the behaviour by
 * the fixed action id given at construction. Most actions first read the activity's preferences
 * for the current sync mode and active scope, then take an offline-store branch or an
 * online-session branch that run in parallel. State is never kept here: prefs, database, flags
 * such as showHub and launchedFromIntent, the banner and the launchers all belong to the activity
 * and are read at click time. Confirmations are built with AlertBuilder and pass the data captured
 * at click time to separate dialog-action objects. Network work is started as coroutines on the
 * activity's scope.
 */
package app.core;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.lannono.pcount.R;
import com.lannono.pcount.ui.MainActivity;
import com.lannono.pcount.ui.QrScanActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds only final fields, so a listener created before a mode switch still acts on whatever mode
 * the preferences report when it is clicked.
 */
public final class SessionActionListener implements View.OnClickListener {

    /**
     * Ids 0 to 21 each select a case below; any other value, including a negative one, falls to
     * the pairing-code submission in the default branch.
     */
    public final int actionId;
    public final MainActivity activity;

    public SessionActionListener(MainActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity = this.activity;

        // Each action id belongs to one button of the main screen.
        switch (this.actionId) {
            case 0: {
                // Clears the flag before opening the profile dialog, unlike case 1, which sets it
                // to true when it opens the same dialog because no profile exists yet.
                activity.launchedFromIntent = false;
                activity.showProfileDialog();
                return;
            }
            case 1: {
                PCountPreferences prefs = activity.prefs;
                // Without a saved profile, the user is sent to the profile dialog before any
                // session choice. With a profile, offline mode picks a department locally and
                // online mode loads the active sessions.
                if (PCountPreferences.getProfile(prefs) == null) {
                    activity.launchedFromIntent = true;
                    activity.showProfileDialog();
                    return;
                } else {
                    PCountPreferences prefs2 = activity.prefs;
                    if (prefs2.getPcountMode() == SyncMode.OFFLINE) {
                        activity.showOfflineDepartmentPicker();
                        return;
                    } else {
                        activity.loadActiveSessions();
                        return;
                    }
                }
            }
            case 2: {
                PCountPreferences prefs3 = activity.prefs;
                // Shared prefix of the refusal banner in both branches. With 3 pending boxes, the
                // offline text reads "Upload your 3 pending box(es) and finish or cancel any draft
                // box before switching stores."
                String str = "Upload your ";
                if (prefs3.getPcountMode() == SyncMode.OFFLINE) {
                    PCountPreferences prefs4 = activity.prefs;
                    // A null session means no store is joined in the active scope, so the click
                    // does nothing (return below).
                    OfflineSessionInfo offlineSession = prefs4.getOfflineJoinedSession(prefs4.getActiveScope());
                    if (offlineSession != null) {
                        AppDatabase appDatabase = activity.database;
                        // Leaving is allowed only when the session has no draft and zero pending
                        // boxes, so that unsent or half-counted work is not orphaned by a switch.
                        // The banner text is built first either way but is shown only when leaving
                        // is refused.
                        boolean draftExists = appDatabase.getDraft(offlineSession.sessionKey()) != null;
                        AppDatabase appDatabase2 = activity.database;
                        StringBuilder sb = new StringBuilder(str);
                        int pendingCount = appDatabase2.getPendingBoxes(offlineSession.sessionKey()).size();
                        sb.append(pendingCount);
                        sb.append(" pending box(es) and finish or cancel any draft box before switching stores.");

                        if (!draftExists && pendingCount <= 0) {
                            AlertBuilder builder = new AlertBuilder(activity);
                            AlertParams alertParams = (AlertParams) builder.params;
                            alertParams.title = "Switch Offline Store?";
                            alertParams.message = "Leave " + offlineSession.storeName + " (" + Departments.formatDepartment(offlineSession.department) + ") to choose another store or switch to Online Session mode.";
                            builder.setNegativeButton("Stay", null);

                            // The confirm button defers the switch to SessionDialogAction with
                            // code 2; the online branch uses code 0 for its leave dialog, so the
                            // code decides which leave behaviour runs.
                            SessionDialogAction switchAction = new SessionDialogAction(activity, 2);
                            builder.setPositiveButton("Switch", switchAction);

                            builder.show();
                            return;
                        }
                        // The second argument is true here, the value used for refusal and offline
                        // banners throughout this listener; "nothing to upload" banners pass
                        // false.
                        activity.showBanner(sb.toString(), true);
                        return;
                    }
                    return;
                } else {
                    PCountPreferences prefs5 = activity.prefs;
                    // The online branch applies the same draft and pending-box rule to the joined
                    // count session instead of the offline store.
                    BoxSession joinedSession = prefs5.getJoinedSession(prefs5.getActiveScope());
                    if (joinedSession != null) {
                        AppDatabase appDatabase3 = activity.database;
                        boolean draftExists2 = appDatabase3.getDraft(joinedSession.sessionKey()) != null;
                        AppDatabase appDatabase4 = activity.database;
                        StringBuilder sb2 = new StringBuilder(str);
                        int pendingCount2 = appDatabase4.getPendingBoxes(joinedSession.sessionKey()).size();
                        sb2.append(pendingCount2);
                        sb2.append(" pending box(es) and finish or cancel any draft box before switching sessions.");

                        if (!draftExists2 && pendingCount2 <= 0) {
                            AlertBuilder builder2 = new AlertBuilder(activity);
                            // Title built around the session's countNo.
                            String leaveTitle = Exceptions.concat("Leave Session ", joinedSession.countNo, "?");
                            AlertParams alertParams2 = (AlertParams) builder2.params;
                            alertParams2.title = leaveTitle;
                            alertParams2.message = "You can rejoin or choose another department, store, or count session.";
                            builder2.setNegativeButton("Stay", null);

                            SessionDialogAction leaveAction = new SessionDialogAction(activity, 0);
                            builder2.setPositiveButton("Leave Session", leaveAction);

                            builder2.show();
                            return;
                        }
                        activity.showBanner(sb2.toString(), true);
                        return;
                    }
                    return;
                }
            }
            case 3: {
                PCountPreferences prefs6 = activity.prefs;
                // Opens the counting screen in whichever mode is currently stored.
                activity.openCounting(prefs6.getPcountMode());
                return;
            }
            case 4: {
                // Removes the queued auto-hide task before hiding the banner by hand, so that task
                // cannot fire later against a banner shown after this dismissal.
                Runnable bannerHideTask = activity.bannerHideTask;
                if (bannerHideTask != null) {
                    Handler handler = activity.mainHandler;
                    handler.removeCallbacks(bannerHideTask);
                }
                View bannerContainer = activity.bannerContainer;
                bannerContainer.setVisibility(View.GONE);
                return;
            }
            case 5: {
                // Starts or resumes a box. In both modes an existing draft takes priority, and
                // counting reopens on it instead of creating a new box.
                MainActivity hostActivity = activity;
                PCountPreferences prefs7 = hostActivity.prefs;
                if (prefs7.getPcountMode() == SyncMode.OFFLINE) {
                    PCountPreferences prefs8 = hostActivity.prefs;
                    OfflineSessionInfo offlineSession2 = prefs8.getOfflineJoinedSession(prefs8.getActiveScope());
                    if (offlineSession2 == null) {
                        return;
                    }
                    AppDatabase appDatabase5 = hostActivity.database;
                    if (appDatabase5.getDraft(offlineSession2.sessionKey()) != null) {
                        hostActivity.openCounting(SyncMode.OFFLINE);
                        return;
                    }
                    AppDatabase appDatabase6 = hostActivity.database;
                    // Fetches every box of the session whatever its status, so uploaded boxes also
                    // count as used numbers.
                    List allBoxes = appDatabase6.queryBoxes("session_key = ?", new String[]{offlineSession2.sessionKey()});
                    // collectionSizeOrDefault returns the list's size when it is a Collection and
                    // 10 otherwise; it only sizes the ArrayList.
                    int boxCount = CollectionsKt.collectionSizeOrDefault(allBoxes, 10);
                    ArrayList boxNumberList = new ArrayList<>(boxCount);
                    for (Iterator iterator = allBoxes.iterator(); iterator.hasNext(); ) {
                        Object element = iterator.next();
                        BoxRecord box = (BoxRecord) element;
                        boxNumberList.add(Integer.valueOf(box.boxNo));
                    }
                    Set usedBoxNumbers = CollectionsKt.toSet(boxNumberList);

                    // Lowest box number not yet used in this session.
                    int boxNumber = 1;
                    // With used numbers {1, 2, 4} the loop stops at 3; with no boxes it stays at
                    // 1. Gaps are filled before higher numbers.
                    while (usedBoxNumbers.contains(boxNumber)) {
                        boxNumber++;
                    }

                    EditText boxInput = new EditText(hostActivity);
                    // Input type 2 is InputType.TYPE_CLASS_NUMBER, so the keyboard offers digits.
                    boxInput.setInputType(2);
                    boxInput.setText(String.valueOf(boxNumber));
                    Editable text = boxInput.getText();
                    // Places the cursor after the suggested number so the user can edit it
                    // directly.
                    boxInput.setSelection(text.length());
                    boxInput.setTextSize(22.0f);
                    // Gravity 17 is Gravity.CENTER.
                    boxInput.setGravity(17);
                    int bgResId = R.drawable.bg_input_box;
                    boxInput.setBackgroundResource(bgResId);
                    boxInput.setPadding(hostActivity.dp(16), hostActivity.dp(14), hostActivity.dp(16), hostActivity.dp(14));

                    FrameLayout inputContainer = new FrameLayout(hostActivity);
                    inputContainer.setPadding(hostActivity.dp(24), hostActivity.dp(14), hostActivity.dp(24), hostActivity.dp(4));
                    inputContainer.addView(boxInput);

                    AlertBuilder builder3 = new AlertBuilder(hostActivity);
                    AlertParams alertParams3 = (AlertParams) builder3.params;
                    alertParams3.title = "Enter Box Number";
                    alertParams3.message = "Next unused box for " + offlineSession2.storeName + " is Box #" + boxNumber + ". Counts are saved offline and uploaded to the Cloud Pool.";
                    // The framed input replaces the default dialog body below the message.
                    alertParams3.view = inputContainer;

                    builder3.setNegativeButton("Cancel", null);

                    // The action receives the EditText itself, so at confirm it reads whatever
                    // number the user typed, which may differ from the suggested one.
                    InputDialogAction startAction = new InputDialogAction(boxInput, hostActivity, offlineSession2, 1);
                    builder3.setPositiveButton("Start Box", startAction);

                    builder3.show();
                    return;
                } else {
                    PCountPreferences prefs9 = hostActivity.prefs;
                    BoxSession session = prefs9.getJoinedSession(prefs9.getActiveScope());
                    if (session == null) {
                        return;
                    }
                    AppDatabase appDatabase7 = hostActivity.database;
                    // Online resume takes the same priority as offline: a draft reopens counting
                    // before any box list is built.
                    if (appDatabase7.getDraft(session.sessionKey()) != null) {
                        hostActivity.openCounting(SyncMode.ONLINE);
                        return;
                    }
                    SQLiteOpenHelper databaseHelper = hostActivity.database;
                    // Reads the cached prepared boxes in ascending box_no order. Column positions
                    // matter below: the BoxLocation arguments are box_no (0), current_round (2),
                    // location_label (1) and status (3), which is not the select order.
                    String query = "SELECT box_no, location_label, current_round, status FROM box_locations WHERE session_key = ? ORDER BY box_no ASC";
                    String[] selectionArgs = {session.sessionKey()};
                    List cachedRounds = new ArrayList();
                    SQLiteDatabase db = databaseHelper.getReadableDatabase();
                    Cursor cursor = db.rawQuery(query, selectionArgs);

                    // If reading throws, closeSafely closes the cursor along with the throwable
                    // and the throwable is rethrown. On normal completion the explicit close after
                    // the block releases the cursor.
                    try {
                        while (cursor.moveToNext()) {
                            cachedRounds.add(new BoxLocation(cursor.getInt(0), cursor.getInt(2), cursor.getString(1), cursor.getString(3)));
                        }
                    } catch (Throwable th) {
                        try {
                            throw th;
                        } finally {
                            IoUtils.closeSafely(cursor, th);
                        }
                    }
                    cursor.close();

                    SQLiteOpenHelper blockHelper = hostActivity.database;
                    String blockQuery = "SELECT box_no FROM blocked_boxes WHERE session_key = ?";
                    String[] blockArgs = {session.sessionKey()};
                    // Insertion-ordered set; duplicate box_no rows collapse to one entry.
                    Set blockedBoxes = new LinkedHashSet();
                    SQLiteDatabase db2 = blockHelper.getReadableDatabase();
                    Cursor blockCursor = db2.rawQuery(blockQuery, blockArgs);

                    try {
                        while (blockCursor.moveToNext()) {
                            blockedBoxes.add(blockCursor.getInt(0));
                        }
                    } catch (Throwable th2) {
                        try {
                            throw th2;
                        } finally {
                            IoUtils.closeSafely(blockCursor, th2);
                        }
                    }
                    blockCursor.close();

                    AppDatabase appDatabase10 = hostActivity.database;
                    // Pending box numbers are passed to the list rendering with the blocked set,
                    // alongside each box's cached state.
                    List pendingBoxes = appDatabase10.getPendingBoxes(session.sessionKey());
                    int pendingSize = CollectionsKt.collectionSizeOrDefault(pendingBoxes, 10);
                    ArrayList pendingNumberList = new ArrayList<>(pendingSize);
                    for (Iterator iterator2 = pendingBoxes.iterator(); iterator2.hasNext(); ) {
                        Object element = iterator2.next();
                        BoxRecord box = (BoxRecord) element;
                        pendingNumberList.add(Integer.valueOf(box.boxNo));
                    }
                    Set pendingBoxNumbers = CollectionsKt.toSet(pendingNumberList);

                    // The check runs after all three queries; with an empty cache, a banner asks
                    // for a refresh and no dialog is built.
                    if (cachedRounds.isEmpty()) {
                        hostActivity.showBanner("No prepared boxes cached yet. Tap 'Refresh Boxes' while online.", true);
                        return;
                    }

                    LinearLayout containerLayout = new LinearLayout(hostActivity);
                    // Orientation 1 is LinearLayout.VERTICAL.
                    containerLayout.setOrientation(1);
                    containerLayout.setPadding(hostActivity.dp(18), hostActivity.dp(10), hostActivity.dp(18), hostActivity.dp(8));

                    EditText searchInput = new EditText(hostActivity);
                    searchInput.setHint("Filter box number or rack label...");
                    int searchBgResId = R.drawable.bg_input_box;
                    searchInput.setBackgroundResource(searchBgResId);
                    searchInput.setPadding(hostActivity.dp(12), hostActivity.dp(10), hostActivity.dp(12), hostActivity.dp(10));
                    searchInput.setSingleLine(true);

                    LinearLayout listLayout = new LinearLayout(hostActivity);
                    listLayout.setOrientation(1);
                    listLayout.setPadding(0, hostActivity.dp(10), 0, 0);

                    ScrollView scrollView = new ScrollView(hostActivity);
                    int scrollMaxHeight = hostActivity.dp(340);
                    // Width -1 is MATCH_PARENT; the height is fixed at 340 dp, so long lists
                    // scroll inside the dialog.
                    ViewGroup.LayoutParams scrollLayoutParams = new LinearLayout.LayoutParams(-1, scrollMaxHeight);
                    scrollView.setLayoutParams(scrollLayoutParams);
                    scrollView.addView(listLayout);

                    containerLayout.addView(searchInput);
                    containerLayout.addView(scrollView);

                    // The holder starts empty and receives the dialog only when show returns
                    // below. Anything given it, including the list rows rendered before show, can
                    // reach the dialog only after it is on screen.
                    ItemHolder dialogHolder = new ItemHolder();

                    // The watcher gets the same list, sets, session and holder as the initial
                    // render, so filtered redraws use the data loaded on this click.
                    BoxFilterWatcher watcher = new BoxFilterWatcher(listLayout, cachedRounds, blockedBoxes, pendingBoxNumbers, hostActivity, dialogHolder, session);
                    searchInput.addTextChangedListener(watcher);

                    // First render with an empty filter string.
                    MainActivity.renderBoxChoices(listLayout, cachedRounds, blockedBoxes, pendingBoxNumbers, hostActivity, dialogHolder, session, "");

                    AlertBuilder builder4 = new AlertBuilder(hostActivity);
                    AlertParams alertParams4 = (AlertParams) builder4.params;
                    alertParams4.title = "Select Prepared Box";
                    alertParams4.view = containerLayout;
                    builder4.setNegativeButton("Cancel", null);

                    dialogHolder.value = builder4.show();
                    return;
                }
            }
            case 6: {
                activity.showSettingsDialog();
                return;
            }
            case 7: {
                // Upload path: each missing prerequisite (credentials, session, and in offline
                // mode the profile) ends the click silently with no banner.
                ApiClient apiClient;
                MainActivity hostActivity2 = activity;
                PCountPreferences prefs10 = hostActivity2.prefs;
                if (prefs10.getPcountMode() == SyncMode.OFFLINE) {
                    PCountPreferences prefs11 = hostActivity2.prefs;
                    apiClient = prefs11.loadCredentials(prefs11.getActiveScope());
                    if (apiClient == null) {
                        return;
                    }
                    PCountPreferences prefs12 = hostActivity2.prefs;
                    OfflineSessionInfo offlineSession3 = prefs12.getOfflineJoinedSession(prefs12.getActiveScope());
                    if (offlineSession3 == null) {
                        return;
                    }
                    PCountPreferences prefs13 = hostActivity2.prefs;
                    UploadSettings uploadSettings = PCountPreferences.getProfile(prefs13);
                    if (uploadSettings == null) {
                        return;
                    }
                    AppDatabase appDatabase11 = hostActivity2.database;
                    List pendingList = appDatabase11.getPendingBoxes(offlineSession3.sessionKey());
                    // An empty pending list shows a banner with the flag false; being offline
                    // shows the pending count with the flag true. Both return before any dialog is
                    // shown.
                    if (pendingList.isEmpty()) {
                        hostActivity2.showBanner("No pending offline boxes to upload.", false);
                        return;
                    } else if (!hostActivity2.isOnline(null)) {
                        hostActivity2.showBanner("You are offline. Reconnect to upload " + pendingList.size() + " box(es) to the Cloud Pool.", true);
                        return;
                    } else {
                        // AtomicInteger serves only as a mutable sum here. Boxes of 12 and 30
                        // pieces give "Total: 42 pcs".
                        AtomicInteger totalItems = new AtomicInteger(0);
                        Iterator iterator3 = pendingList.iterator();
                        while (iterator3.hasNext()) {
                            Object element = iterator3.next();
                            BoxRecord record = (BoxRecord) element;
                            totalItems.addAndGet(record.totalPieces());
                        }

                        AlertBuilder builder5 = new AlertBuilder(hostActivity2);
                        AlertParams alertParams5 = (AlertParams) builder5.params;
                        alertParams5.title = Exceptions.formatCount("Upload ", " Box(es) to Cloud Pool?", pendingList.size());
                        alertParams5.message = offlineSession3.storeName + " (" + Departments.formatDepartment(offlineSession3.department) + ")\nTotal: " + totalItems.get() + " pcs\n\nSheets are grouped by store in the Standalone Pool for Coordinator assignment. No inventory changes until assigned and reviewed.";
                        builder5.setNegativeButton("Cancel", null);

                        // The pending list is captured now, so boxes finalized while the dialog is
                        // open are not part of this upload.
                        PoolUploadAction poolUploadAction = new PoolUploadAction(hostActivity2, pendingList, apiClient, offlineSession3, uploadSettings);
                        builder5.setPositiveButton("Upload to Pool", poolUploadAction);

                        builder5.show();
                        return;
                    }
                } else {
                    // Online mirror of the offline upload; it checks for credentials and a joined
                    // session but not for a profile.
                    PCountPreferences prefs14 = hostActivity2.prefs;
                    apiClient = prefs14.loadCredentials(prefs14.getActiveScope());
                    if (apiClient == null) {
                        return;
                    }
                    PCountPreferences prefs15 = hostActivity2.prefs;
                    BoxSession activeSession = prefs15.getJoinedSession(prefs15.getActiveScope());
                    if (activeSession == null) {
                        return;
                    }
                    AppDatabase appDatabase12 = hostActivity2.database;
                    List finalizedBoxes = appDatabase12.getPendingBoxes(activeSession.sessionKey());
                    if (finalizedBoxes.isEmpty()) {
                        hostActivity2.showBanner("No finalized boxes waiting to upload.", false);
                        return;
                    } else if (!hostActivity2.isOnline(null)) {
                        hostActivity2.showBanner("You are offline. Reconnect to upload your " + finalizedBoxes.size() + " finalized box(es).", true);
                        return;
                    } else {
                        // Same piece total as the offline branch, shown in the confirmation
                        // message.
                        AtomicInteger totalItems2 = new AtomicInteger(0);
                        Iterator iterator4 = finalizedBoxes.iterator();
                        while (iterator4.hasNext()) {
                            Object element = iterator4.next();
                            BoxRecord record = (BoxRecord) element;
                            totalItems2.addAndGet(record.totalPieces());
                        }

                        AlertBuilder builder6 = new AlertBuilder(hostActivity2);
                        AlertParams alertParams6 = (AlertParams) builder6.params;
                        alertParams6.title = Exceptions.formatCount("Upload ", " Finalized Box(es)?", finalizedBoxes.size());
                        alertParams6.message = Exceptions.formatCount("Total pieces: ", " pcs.\n\nEach box is sent with a unique idempotent reference so duplicate uploads cannot double-count. The session stays open for Coordinator review.", totalItems2.get());
                        builder6.setNegativeButton("Cancel", null);

                        // The list, client and session passed here are fixed for the confirm
                        // button at dialog creation, with code 0.
                        SessionUploadAction sessionUploadAction = new SessionUploadAction(hostActivity2, apiClient, activeSession, finalizedBoxes, 0);
                        builder6.setPositiveButton("Upload Now", sessionUploadAction);

                        builder6.show();
                        return;
                    }
                }
            }
            case 8: {
                MainActivity hostActivity3 = activity;
                PCountPreferences prefs16 = hostActivity3.prefs;
                if (prefs16.getPcountMode() == SyncMode.OFFLINE) {
                    // Offline refresh syncs every department. Online refresh needs credentials and
                    // a joined session, and when the device is offline it shows only an
                    // informational banner with the flag false.
                    hostActivity3.syncAllDepartments();
                    return;
                } else {
                    PCountPreferences prefs17 = hostActivity3.prefs;
                    ApiClient apiClient2 = prefs17.loadCredentials(prefs17.getActiveScope());
                    if (apiClient2 == null) return;
                    PCountPreferences prefs18 = hostActivity3.prefs;
                    BoxSession activeSession2 = prefs18.getJoinedSession(prefs18.getActiveScope());
                    if (activeSession2 == null) return;

                    if (!hostActivity3.isOnline(null)) {
                        hostActivity3.showBanner("Offline \u2014 showing locally cached boxes.", false);
                    } else {
                        // The progress display is turned on before the background task launches on
                        // the activity's scope.
                        hostActivity3.setSyncProgressVisible(true, "Refreshing session boxes...", activeSession2.countNo);
                        BackgroundTaskCoroutine taskCoroutine = new BackgroundTaskCoroutine(hostActivity3, apiClient2, activeSession2, 5);
                        CoroutineLauncher.launch(ScopeExtensions.getOrCreateLazyJob(hostActivity3), null, null, taskCoroutine, 3);
                    }
                    return;
                }
            }
            case 9: {
                MainActivity hostActivity4 = activity;
                PCountPreferences prefs19 = hostActivity4.prefs;
                // In offline mode this button does not sync: it switches the stored mode to online
                // and redraws the main view.
                if (prefs19.getPcountMode() == SyncMode.OFFLINE) {
                    PCountPreferences prefs20 = hostActivity4.prefs;
                    prefs20.setPcountMode(SyncMode.ONLINE);
                    hostActivity4.refreshMainView();
                    return;
                } else {
                    PCountPreferences prefs21 = hostActivity4.prefs;
                    ApiClient apiClient3 = prefs21.loadCredentials(prefs21.getActiveScope());
                    if (apiClient3 == null) return;
                    PCountPreferences prefs22 = hostActivity4.prefs;
                    BoxSession activeSession3 = prefs22.getJoinedSession(prefs22.getActiveScope());
                    if (activeSession3 == null) return;

                    if (!hostActivity4.isOnline(null)) {
                        // Unlike the refresh in case 8, a missing connection here is reported with
                        // the flag true.
                        hostActivity4.showBanner("You are offline. Reconnect to sync catalog.", true);
                    } else {
                        String departmentName = Departments.formatDepartment(activeSession3.department);
                        String title = Exceptions.concat("Syncing ", departmentName, " catalog...");
                        hostActivity4.setSyncProgressVisible(true, title, "Connecting...");

                        CatalogSyncTask syncTask = new CatalogSyncTask(hostActivity4, apiClient3, activeSession3);
                        CoroutineLauncher.launch(ScopeExtensions.getOrCreateLazyJob(hostActivity4), null, null, syncTask, 3);
                    }
                    return;
                }
            }
            case 10: {
                activity.showSettingsDialog();
                return;
            }
            case 11: {
                // Cases 11 to 14 run only when checkAuthLock returns true; otherwise the click
                // does nothing here.
                if (activity.checkAuthLock()) {
                    PCountPreferences prefs23 = activity.prefs;
                    prefs23.setPcountMode(SyncMode.ONLINE);
                    // Clears showHub before the redraw, after storing the chosen mode.
                    activity.showHub = false;
                    activity.refreshMainView();
                    return;
                }
                return;
            }
            case 12: {
                if (activity.checkAuthLock()) {
                    PCountPreferences prefs24 = activity.prefs;
                    prefs24.setPcountMode(SyncMode.OFFLINE);
                    activity.showHub = false;
                    activity.refreshMainView();
                    return;
                }
                return;
            }
            case 13: {
                if (activity.checkAuthLock()) {
                    activity.openModule("coor");
                    return;
                }
                return;
            }
            case 14: {
                if (activity.checkAuthLock()) {
                    activity.openModule("promo");
                    return;
                }
                return;
            }
            case 15: {
                activity.showAppsHub();
                return;
            }
            case 16: {
                UpdateInfo updateInfo = activity.updateInfo;
                if (updateInfo != null) {
                    activity.downloadUpdate(updateInfo);
                    return;
                }
                return;
            }
            case 17: {
                // 0 equals PackageManager.PERMISSION_GRANTED; the camera opens directly only when
                // the permission is already held.
                int permissionCheck = PermissionCheck.checkSelfPermission(activity, "android.permission.CAMERA");
                if (permissionCheck == 0) {
                    activity.launchSelfieCamera();
                } else {
                    // Otherwise the permission request is launched through the activity's
                    // launcher.
                    activity.cameraPermissionLauncher.launch("android.permission.CAMERA");
                }
                return;
            }
            case 18: {
                // The MIME filter accepts any image type.
                activity.imagePickerLauncher.launch("image/*");
                return;
            }
            case 19: {
                PCountPreferences prefs25 = activity.prefs;
                // Acts as a toggle: with stored credentials and the hub hidden, it sets showHub
                // and redraws; in every other case it opens the apps hub.
                if (prefs25.loadCredentials(prefs25.getActiveScope()) != null && !activity.showHub) {
                    activity.showHub = true;
                    activity.refreshMainView();
                    return;
                } else {
                    activity.showAppsHub();
                    return;
                }
            }
            case 20: {
                activity.syncAllDepartments();
                return;
            }
            case 21: {
                // Starts the QR scanner with a title extra.
                Intent intent = new Intent(activity, QrScanActivity.class).putExtra("title", "Scan Store Device Pairing QR");
                activity.qrScanLauncher.launch(intent);
                return;
            }
            default: {
                // Reached by every id outside 0 to 21: it trims the typed pairing code and
                // normalizes it. A null result counts as invalid input and shows an error banner
                // instead of pairing.
                EditText pairingInput = activity.pairingCodeInput;
                Editable editable = pairingInput.getText();
                String currentText = editable.toString();
                String normalizedCode = PairingCodes.normalize(StringsKt.trim(currentText).toString());
                if (normalizedCode == null) {
                    activity.showBanner("Enter a valid 10-character pairing code.", true);
                    return;
                } else {
                    activity.pairDevice(normalizedCode);
                    return;
                }
            }
        }
    }
}
