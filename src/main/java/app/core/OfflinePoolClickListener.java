/*
 * Handles taps in the offline pool flow, branching on type. With type 0, payload is a department
 * and extra a list of stores. The tap closes the dialog held in holder and, when an upload profile
 * is saved, opens a second dialog: a search box above a scrolling store list that refilters as the
 * user types. Any other type treats payload as a BoxSession and extra as a BoxLocation. It closes
 * the held dialog and, when credentials exist for the active scope, launches a
 * BackgroundTaskCoroutine through the activity's job scope.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AlertDialog;

import com.lannono.pcount.R;
import com.lannono.pcount.ui.MainActivity;

import java.util.ArrayList;

public final class OfflinePoolClickListener implements View.OnClickListener {
    public final int type;
    public final ItemHolder holder;
    public final MainActivity activity;
    public final Object payload;
    public final Object extra;

    public OfflinePoolClickListener(ItemHolder holder, MainActivity activity, Object payload, Object extra, int type) {
        this.type = type;
        this.holder = holder;
        this.activity = activity;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        int type = this.type;
        Object extra = this.extra;
        Object payload = this.payload;
        ItemHolder holder = this.holder;
        switch (type) {
            case 0: {
                String department = (String) payload;
                ArrayList stores = (ArrayList) extra;
                int defaultFlag = MainActivity.DEFAULT_INDEX;
                // The dialog that led to this tap is closed first, so the next dialog does not
                // open on top of it.
                AlertDialog dialog = (AlertDialog) holder.value;
                if (dialog != null) {
                    dialog.dismiss();
                }
                MainActivity activity = this.activity;
                PCountPreferences prefs = activity.prefs;
                // prefs is a late-initialized property. If the tap arrives before it is set, an
                // UninitializedPropertyAccessException is thrown and the throw null after it is
                // never reached.
                if (prefs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                UploadSettings profile = PCountPreferences.getProfile(prefs);
                // Without a saved profile, the tap only closes the first dialog.
                if (profile != null) {
                    PCountPreferences prefs1 = activity.prefs;
                    if (prefs1 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    EnvironmentType scope = prefs1.getActiveScope();
                    LinearLayout layout = new LinearLayout(activity);
                    layout.setOrientation(1);
                    // Paddings are given in dp and converted to pixels by activity.dp.
                    layout.setPadding(activity.dp(18), activity.dp(10), activity.dp(18), activity.dp(8));
                    EditText text = new EditText(activity);
                    text.setHint("Search store code, name, or location...");
                    text.setBackgroundResource(R.drawable.bg_input_box);
                    text.setPadding(activity.dp(12), activity.dp(10), activity.dp(12), activity.dp(10));
                    text.setSingleLine(true);
                    LinearLayout storeList = new LinearLayout(activity);
                    storeList.setOrientation(1);
                    storeList.setPadding(0, activity.dp(10), 0, 0);
                    ScrollView scroll = new ScrollView(activity);
                    // Full width (-1 is MATCH_PARENT) and a fixed 340dp height, so a long store
                    // list scrolls instead of growing the dialog.
                    scroll.setLayoutParams(new LinearLayout.LayoutParams(-1, activity.dp(340)));
                    scroll.addView(storeList);
                    layout.addView(text);
                    layout.addView(scroll);
                    // storeHolder starts empty and receives the dialog only when show returns
                    // below. The watcher and renderer are given the holder so they can reach the
                    // dialog once it exists.
                    ItemHolder storeHolder = new ItemHolder();
                    text.addTextChangedListener(new StoreSearchWatcher(storeList, stores, activity, storeHolder, scope, department, profile, 1));
                    // Fills the list once with an empty filter, before the user types anything.
                    MainActivity.renderOfflineStores(storeList, stores, activity, storeHolder, scope, department, profile, "");
                    AlertBuilder builder = new AlertBuilder(activity);
                    String title = Exceptions.concat("Offline Pool \u2022 Step 2 of 2: Store (", Departments.formatDepartment(department), ")");
                    AlertParams params = (AlertParams) builder.params;
                    params.title = title;
                    params.view = layout;
                    builder.setPositiveButton("\u2190 Back", new MainActionListener(activity, 4));
                    // A null listener means Cancel just closes the dialog.
                    builder.setNegativeButton("Cancel", null);
                    // show returns the created dialog, which is stored so the shared holder refers
                    // to it.
                    storeHolder.value = builder.show();
                }
                return;
            }
            default: {
                BoxSession session = (BoxSession) payload;
                BoxLocation target = (BoxLocation) extra;
                int defaultFlag = MainActivity.DEFAULT_INDEX;
                AlertDialog dialog = (AlertDialog) holder.value;
                if (dialog != null) {
                    dialog.dismiss();
                }
                MainActivity activity = this.activity;
                PCountPreferences prefs = activity.prefs;
                if (prefs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                ApiClient credentials = prefs.loadCredentials(prefs.getActiveScope());
                // Without saved credentials for the active scope, the tap only closes the dialog.
                if (credentials != null) {
                    CoroutineLauncher.launch(ScopeExtensions.getOrCreateLazyJob(activity), null, null, new BackgroundTaskCoroutine(activity, target, credentials, session, 6), 3);
                }
                return;
            }
        }
    }
}
