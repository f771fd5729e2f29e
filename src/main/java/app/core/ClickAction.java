/*
 * Handles clicks on dialog buttons and picks one of four behaviors by type: confirm a scanned
 * catalog item, act on an update offer, save the counter profile, or join a counting session. The
 * three Object slots hold different objects for each type and are cast back in onClick, so a
 * listener built with the wrong objects for its type fails with ClassCastException. Slots typed as
 * ItemHolder carry the dialog to dismiss in holder.value, and that value is null-checked before
 * use. The update check and the session join are handed to CoroutineLauncher on the activity's
 * lazily created job scope.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.lannono.pcount.ui.CountActivity;
import com.lannono.pcount.ui.MainActivity;

import org.json.JSONObject;

public final class ClickAction implements View.OnClickListener {

    /**
     * Stores the arguments in the order given: the callback in first, then second and third.
     */
    public ClickAction(KeyEvent.Callback callback, Object second, Object third, int type) {
        this.type = type;
        this.first = callback;
        this.second = second;
        this.third = third;
    }

    /**
     * Puts the holder into third and the other two objects into first and second; types 0 and 1
     * and the default case read third as an ItemHolder.
     */
    public ClickAction(ItemHolder holder, Object first, Object second, int type) {
        this.type = type;
        this.third = holder;
        this.first = first;
        this.second = second;
    }

    /**
     * Selects the branch in onClick: 0, 1 and 2 have their own cases, and every other value runs
     * the session-join branch.
     */
    public final int type;
    public final Object first;
    public final Object second;
    public final Object third;

    @Override
    public final void onClick(View view) {
        // Wrapping the whole switch lets type 2 call JSONObject.put from onClick, which declares
        // no checked exceptions; nothing is swallowed, because every throwable is rethrown as is.
        try {
            switch (this.type) {
                case 0: {
                    CountActivity countActivity = (CountActivity) this.first;
                    CatalogItem catalogItem = (CatalogItem) this.second;
                    ItemHolder holder = (ItemHolder) this.third;
                    // The item is recorded before the sound plays and before the dialog closes, so
                    // the count is updated even if the feedback check below throws.
                    countActivity.addScannedItem(catalogItem);
                    ScanFeedback feedback = countActivity.scanFeedback;
                    if (feedback == null) {
                        // If scanFeedback was never set, this helper throws
                        // UninitializedPropertyAccessException naming feedback, and the dialog is
                        // then left open.
                        Intrinsics.throwUninitializedPropertyAccessException("feedback");
                        throw null;
                    }
                    feedback.playSuccess();
                    AlertDialog dialog = (AlertDialog) holder.value;
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    return;
                }
                case 1: {
                    ItemHolder holder = (ItemHolder) this.third;
                    UpdateInfo release = (UpdateInfo) this.first;
                    MainActivity activity = (MainActivity) this.second;
                    // The dialog closes first on every path of this branch: a download, the
                    // offline banner, or a new check.
                    AlertDialog dialog = (AlertDialog) holder.value;
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // A non-null release is downloaded directly; with none, a fresh cloud check
                    // runs only when the device is online.
                    if (release != null) {
                        activity.downloadUpdate(release);
                    } else if (!activity.isOnline(null)) {
                        activity.showBanner("Connect to the internet to check for cloud updates.", true);
                    } else {
                        activity.setSyncProgressVisible(true, "Checking ACMESOFT Cloud...", "Fetching latest app release manifest");
                        // The progress view is shown before the check is launched, so it is
                        // visible while UpdateCheckTask runs in the activity's job scope.
                        CoroutineLauncher.launch(ScopeExtensions.getOrCreateLazyJob(activity), null, null, new UpdateCheckTask(activity, true), 3);
                    }
                    return;
                }
                case 2: {
                    EditText editText = (EditText) this.first;
                    MainActivity activity = (MainActivity) this.second;
                    AlertDialog alertDialog = (AlertDialog) this.third;
                    // The name is trimmed first, so " Al " becomes "Al" and meets the
                    // two-character minimum, while " A " becomes "A" and fails it.
                    String name = StringsKt.trim(editText.getText().toString()).toString();
                    String profileId = activity.profileId;
                    String profileAvatarPath = activity.profileAvatarPath;
                    // Checks run in order: name length, then profileId and profileAvatarPath must
                    // both be non-null and non-blank; the first failure shows its toast and leaves
                    // the dialog open.
                    if (name.length() < 2) {
                        Toast.makeText(activity, "Enter your counter name (at least 2 characters).", 0).show();
                    } else if (profileId != null && !StringsKt.isBlank(profileId) && profileAvatarPath != null && !StringsKt.isBlank(profileAvatarPath)) {
                        PCountPreferences prefs = activity.prefs;
                        if (prefs == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("prefs");
                            throw null;
                        }
                        // The profile is saved per environment under the key profile_ followed by
                        // the active scope's key, so each scope keeps its own name and selfie.
                        EnvironmentType environment = prefs.getActiveScope();
                        JSONObject jSONObject = new JSONObject();
                        jSONObject.put("name", name);
                        jSONObject.put("selfie_data_uri", profileId);
                        jSONObject.put("selfie_file_path", profileAvatarPath);
                        ((SharedPreferences) prefs.wrapped).edit().putString("profile_".concat(environment.key), jSONObject.toString()).apply();
                        // The preceding apply writes asynchronously, so the dialog closes and the
                        // view refreshes without waiting for the disk write.
                        alertDialog.dismiss();
                        activity.refreshMainView();
                        activity.showBanner("Profile saved for " + name + ".", false);
                        // The flag is cleared before branching, so this follow-up step runs once
                        // per intent launch and not on later profile saves.
                        if (activity.launchedFromIntent) {
                            activity.launchedFromIntent = false;
                            PCountPreferences currentPrefs = activity.prefs;
                            if (currentPrefs == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                throw null;
                            }
                            // In OFFLINE sync mode the user picks a department locally; any other
                            // mode loads the active sessions instead.
                            if (currentPrefs.getPcountMode() == SyncMode.OFFLINE) {
                                activity.showOfflineDepartmentPicker();
                            } else {
                                activity.loadActiveSessions();
                            }
                        }
                    } else {
                        Toast.makeText(activity, "Take or choose your selfie photo first.", 0).show();
                    }
                    return;
                }
                default: {
                    ItemHolder holder = (ItemHolder) this.third;
                    MainActivity activity = (MainActivity) this.first;
                    AlertRecord alertRecord = (AlertRecord) this.second;
                    // The dialog closes before any check, so missing credentials or a missing
                    // saved profile end the click silently with nothing launched.
                    AlertDialog dialog = (AlertDialog) holder.value;
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    PCountPreferences prefs = activity.prefs;
                    if (prefs == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    // Credentials are looked up for the active scope, so the active scope decides
                    // which account joins.
                    ApiClient credentials = prefs.loadCredentials(prefs.getActiveScope());
                    if (credentials != null) {
                        PCountPreferences profilePrefs = activity.prefs;
                        if (profilePrefs == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("prefs");
                            throw null;
                        }
                        UploadSettings persistedProfile = PCountPreferences.getProfile(profilePrefs);
                        if (persistedProfile != null) {
                            PCountPreferences scopePrefs = activity.prefs;
                            if (scopePrefs == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                throw null;
                            }
                            EnvironmentType environment = scopePrefs.getActiveScope();
                            // The progress text is built from the count number, with the store
                            // name and formatted department beneath it, and is shown before
                            // JoinSessionTask starts.
                            activity.setSyncProgressVisible(true, Exceptions.join("Joining ", alertRecord.countNo, "..."),
                                    alertRecord.storeName + " (" + Departments.formatDepartment(alertRecord.department) + ")");
                            CoroutineLauncher.launch(ScopeExtensions.getOrCreateLazyJob(activity), null, null,
                                    new JoinSessionTask(activity, credentials, alertRecord, persistedProfile, environment), 3);
                        }
                    }
                    return;
                }
            }
        } catch (Throwable undeclared) {
            // rethrow never returns normally; the throw keyword only marks this branch as ending.
            throw rethrow(undeclared);
        }
    }

    // Passes checked exceptions (such as those declared by JSONObject.put) through unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
