/*
 * Routes activity and permission results back into MainActivity, and the kind fixed at
 * construction picks the branch. Kind 0 sets up notification channels and shows pending notices.
 * Kind 1 pulls a pairing code from a scanned QR result, fills the pairing input and starts
 * pairing. Kind 2 answers the camera-permission request for the selfie. Kind 3 takes the pending
 * selfie file, and any other kind treats the result as a picked image Uri; both start a
 * PhotoUpdateTask coroutine on the activity's job.
 */
package app.core;

import android.app.Activity;
import kotlin.jvm.internal.Intrinsics;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;

import com.lannono.pcount.ui.MainActivity;

import java.io.File;

import core.NoticeHelper;

public final class ActivityResultHandler implements ResultCallback {
    public final int kind;
    public final MainActivity activity;

    public ActivityResultHandler(MainActivity mainActivity, int i) {
        this.kind = i;
        this.activity = mainActivity;
    }

    @Override
    public final void handleResult(Object obj) {
        // Each instance serves one kind of result, so the cast of obj in the chosen branch must
        // match it or a ClassCastException follows.
        int i = this.kind;
        MainActivity mainActivity = this.activity;
        switch (i) {
            case 0:
                // The grant value is not checked, so channels are created and notices shown
                // whether or not permission was given.
                Boolean bool = (Boolean) obj;
                int i2 = MainActivity.DEFAULT_INDEX;
                NotificationHelper.createNotificationChannels(mainActivity);
                NoticeHelper.showPendingNotices(mainActivity);
                return;
            case 1:
                ActivityResult resultData = (ActivityResult) obj;
                int i3 = MainActivity.DEFAULT_INDEX;
                // A cancelled scan, a null intent or a missing "result_code" extra all end here
                // without any message.
                if (resultData.getResultCode() == Activity.RESULT_OK) {
                    Intent intent = resultData.getData();
                    String stringExtra = intent != null ? intent.getStringExtra("result_code") : null;
                    if (stringExtra != null) {
                        // A null from extract means the scanned text held no code, which shows the
                        // banner instead of pairing.
                        String code = PairingCodes.extract(stringExtra);
                        if (code != null) {
                            TextView textView = mainActivity.pairingCodeInput;
                            if (textView != null) {
                                textView.setText(code);
                                mainActivity.pairDevice(code);
                                return;
                            }
                            // Reaching this means the input view was never set, and the call
                            // throws rather than silently dropping a valid code.
                            Intrinsics.throwUninitializedPropertyAccessException("pairingCodeInput");
                            throw null;
                        }
                        mainActivity.showBanner("No 10-character pairing code found in QR.", true);
                        return;
                    }
                    return;
                }
                return;
            case 2:
                Boolean bool2 = (Boolean) obj;
                int i4 = MainActivity.DEFAULT_INDEX;
                if (bool2) {
                    mainActivity.launchSelfieCamera();
                    return;
                } else {
                    Toast.makeText(mainActivity, "Camera permission is required for profile selfie.", 0).show();
                    return;
                }
            case 3:
                Boolean bool3 = (Boolean) obj;
                // The field is cleared before the checks, so each capture is handled once: it is
                // uploaded only if capture succeeded and the file exists, and otherwise any
                // leftover file is deleted.
                File file = mainActivity.selfieFile;
                mainActivity.selfieFile = null;
                if (bool3 && file != null && file.exists()) {
                    CoroutineLauncher.launch(ScopeExtensions.getOrCreateLazyJob(mainActivity), null, null, new PhotoUpdateTask(file, mainActivity, 6), 3);
                    return;
                } else if (file != null) {
                    file.delete();
                    return;
                } else {
                    return;
                }
            default:
                Uri uri = (Uri) obj;
                int i5 = MainActivity.DEFAULT_INDEX;
                // A null Uri means the picker closed without a choice.
                if (uri != null) {
                    CoroutineLauncher.launch(ScopeExtensions.getOrCreateLazyJob(mainActivity), null, null, new PhotoUpdateTask(mainActivity, uri, 5), 3);
                    return;
                }
                return;
        }
    }
}
