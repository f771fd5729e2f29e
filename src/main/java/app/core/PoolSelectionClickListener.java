/*
 * A click handler behind two steps of a pool-selection dialog in MainActivity. The constructor
 * used picks the branch through kind. The offline-pool constructor's branch dismisses the current
 * dialog, builds an OfflineSessionInfo from the environment, department name, store and user
 * profile, saves it to prefs and refreshes the main view. The list constructor's branch dismisses
 * the dialog and opens a new one with a tappable card per AlertRecord. It also has a Back button
 * wired to the earlier lists and the department name.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lannono.pcount.R;
import com.lannono.pcount.ui.MainActivity;

import java.util.List;
import java.util.Locale;

/**
 * The varient fields hold different types per kind and are cast back in onClick, so they must
 * match the constructor that set kind.
 */
public final class PoolSelectionClickListener implements View.OnClickListener {
    public final int kind;
    public final String name;
    public final Object varient;
    public final Object varient2;
    public final Object varient3;
    public final MainActivity varient4;
    /**
     * Read only when clicked, so it may be filled after this listener is created. A null value
     * skips the dismiss.
     */
    public final ItemHolder dialogRef;

    /**
     * kind 1: varient holds the pool list, varient2 the department counts and varient3 the
     * AlertRecord sessions.
     */
    public PoolSelectionClickListener(ItemHolder itemHolder, MainActivity mainActivity, List list, String str, List list2, List list3) {
        this.kind = 1;
        this.dialogRef = itemHolder;
        this.varient4 = mainActivity;
        this.varient = list;
        this.name = str;
        this.varient2 = list2;
        this.varient3 = list3;
    }

    /**
     * kind 0: varient holds the environment, varient2 the offline store and varient3 the upload
     * profile.
     */
    public PoolSelectionClickListener(ItemHolder itemHolder, EnvironmentType scope, String str, OfflineStore poolInfo, UploadSettings userProfile, MainActivity mainActivity) {
        this.kind = 0;
        this.dialogRef = itemHolder;
        this.varient = scope;
        this.name = str;
        this.varient2 = poolInfo;
        this.varient3 = userProfile;
        this.varient4 = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        // 0 stores the chosen offline pool; otherwise the list of active count sessions is shown
        switch (this.kind) {
            case 0:
                int i = MainActivity.DEFAULT_INDEX;
                AlertDialog dialog = (AlertDialog) this.dialogRef.value;
                if (dialog != null) {
                    dialog.dismiss();
                }
                OfflineStore poolInfo = (OfflineStore) this.varient2;
                UploadSettings userProfile = (UploadSettings) this.varient3;
                // name is the department; userProfile.name supplies the user field of the session.
                OfflineSessionInfo offlineSession = new OfflineSessionInfo((EnvironmentType) this.varient, this.name, poolInfo.storeId, poolInfo.storeName, poolInfo.storeCode, poolInfo.locationAddress, userProfile.name);
                MainActivity mainActivity = this.varient4;
                PCountPreferences pCountPreferences = mainActivity.prefs;
                // If prefs is not set, an exception is thrown here, so no session is saved and no
                // banner is shown.
                if (pCountPreferences == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                pCountPreferences.saveOfflineJoinedSession(offlineSession);
                // The banner text runs the department through Departments.formatDepartment, not
                // the raw name.
                mainActivity.showBanner("Offline Pool ready: " + poolInfo.storeName + " (" + Departments.formatDepartment(this.name) + "). Uploads go to Cloud Pool.", false);
                mainActivity.refreshMainView();
                return;
            default:
                int i2 = MainActivity.DEFAULT_INDEX;
                // Casts must match the order given to the list constructor.
                List list = (List) this.varient;
                List deptCounts = (List) this.varient2;
                List<AlertRecord> list2 = (List) this.varient3;
                AlertDialog dialog2 = (AlertDialog) this.dialogRef.value;
                if (dialog2 != null) {
                    dialog2.dismiss();
                }
                MainActivity mainActivity2 = this.varient4;
                mainActivity2.getClass();
                // Vertical column (orientation 1) holding one card per session.
                LinearLayout linearLayout = new LinearLayout(mainActivity2);
                linearLayout.setOrientation(1);
                linearLayout.setPadding(mainActivity2.dp(18), mainActivity2.dp(12), mainActivity2.dp(18), mainActivity2.dp(8));
                // Created empty and filled only after show, so each card's ClickAction can reach
                // the dialog it sits in once it exists.
                ItemHolder itemHolder = new ItemHolder();
                // An empty session list yields a dialog with only the title and buttons.
                for (AlertRecord alertRecord : list2) {
                    LinearLayout linearLayout2 = new LinearLayout(mainActivity2);
                    linearLayout2.setOrientation(1);
                    linearLayout2.setBackgroundResource(R.drawable.bg_card_highlight);
                    linearLayout2.setPadding(mainActivity2.dp(16), mainActivity2.dp(14), mainActivity2.dp(16), mainActivity2.dp(14));
                    // Full width (-1, MATCH_PARENT) and content height (-2, WRAP_CONTENT), with a
                    // gap below each card.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
                    layoutParams.bottomMargin = mainActivity2.dp(10);
                    linearLayout2.setLayoutParams(layoutParams);
                    // Each card gets its own ClickAction of kind 3, bound to that card's
                    // AlertRecord.
                    linearLayout2.setOnClickListener(new ClickAction(itemHolder, mainActivity2, alertRecord, 3));
                    TextView textView = new TextView(mainActivity2);
                    textView.setText(alertRecord.countNo);
                    textView.setTextColor(Color.parseColor("#0F172A"));
                    textView.setTextSize(16.0f);
                    textView.setTypeface(Typeface.MONOSPACE);
                    // Style 1 is Typeface.BOLD, applied on top of the monospace face just set.
                    textView.setTypeface(textView.getTypeface(), 1);
                    linearLayout2.addView(textView);
                    TextView textView2 = new TextView(mainActivity2);
                    // Example: a countType of full_count becomes FULL COUNT after the replace and
                    // upper-casing below.
                    String replace = alertRecord.countType.replace('_', ' ');
                    Intrinsics.checkNotNullExpressionValue(replace, "replace(...)");
                    Locale ROOT = Locale.ROOT;
                    // Locale.ROOT keeps upper-casing independent of the device language.
                    String upperCase = replace.toUpperCase(ROOT);
                    Intrinsics.checkNotNullExpressionValue(upperCase, "toUpperCase(...)");
                    String str = alertRecord.effectiveDate;
                    String upperCase2 = alertRecord.status.toUpperCase(ROOT);
                    Intrinsics.checkNotNullExpressionValue(upperCase2, "toUpperCase(...)");
                    // Example: FULL COUNT • Date: <effectiveDate> • OPEN when status is open.
                    textView2.setText(upperCase + " • Date: " + str + " • " + upperCase2);
                    textView2.setTextColor(Color.parseColor("#475569"));
                    textView2.setTextSize(12.0f);
                    textView2.setPadding(0, mainActivity2.dp(4), 0, mainActivity2.dp(8));
                    linearLayout2.addView(textView2);
                    TextView textView3 = new TextView(mainActivity2);
                    textView3.setText("Tap to Join & Sync Data →");
                    textView3.setTextColor(Color.parseColor("#C2410C"));
                    textView3.setTextSize(13.0f);
                    textView3.setTypeface(textView3.getTypeface(), 1);
                    linearLayout2.addView(textView3);
                    linearLayout.addView(linearLayout2);
                }
                AlertBuilder alertBuilder = new AlertBuilder(mainActivity2);
                AlertParams alertParams = alertBuilder.params;
                alertParams.title = "Step 3 of 3 • Active Count Session";
                ScrollView scrollView = new ScrollView(mainActivity2);
                // The column sits inside a ScrollView so long session lists can scroll within the
                // dialog.
                scrollView.addView(linearLayout);
                alertParams.view = scrollView;
                String str2 = this.name;
                // Back hands the pool list, department and counts to a PoolDialogListener of kind
                // 2.
                alertBuilder.setPositiveButton("← Back", new PoolDialogListener(mainActivity2, list, str2, deptCounts, 2));
                alertBuilder.setNegativeButton("Cancel", null);
                // The dialog becomes reachable from the cards only through this assignment, made
                // after show.
                itemHolder.value = alertBuilder.show();
                return;
        }
    }
}
