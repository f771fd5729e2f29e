/*
 * Completes what PortalChromeClient parked. Kind 0 answers the pending camera PermissionRequest
 * from a Boolean result; any other kind passes the chooser's ActivityResult to the pending file
 * callback.
 */
package app.core;

import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import androidx.activity.result.ActivityResult;

import com.lannono.pcount.ui.ModulePortalActivity;

/**
 * The portal's results: kind 0 the camera permission a page asked for (granted or denied to the
 * page), kind 1 the files picked for a page's file chooser.
 */
public final class PortalResultHandler implements ResultCallback {
    public final ModulePortalActivity activity;
    public final int kind;

    public PortalResultHandler(ModulePortalActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void handleResult(Object result) {
        if (kind == 0) {
            PermissionRequest request = activity.pendingPermissionRequest;
            // Cleared before answering, so each request is answered at most once.
            activity.pendingPermissionRequest = null;
            // A result that arrives with nothing pending is dropped.
            if (request == null) return;
            // Unboxing expects a non-null Boolean from the permission launcher.
            if ((Boolean) result) request.grant(request.getResources());
            else request.deny();
            return;
        }
        ValueCallback callback = activity.filePathCallback;
        // Cleared first, so a callback receives at most one value.
        activity.filePathCallback = null;
        if (callback == null) return;
        ActivityResult picked = (ActivityResult) result;
        // parseResult returns null when the result code is not RESULT_OK, which tells the page
        // that no files were chosen.
        callback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(picked.getResultCode(), picked.getData()));
    }
}
