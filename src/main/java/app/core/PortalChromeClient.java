/*
 * A WebChromeClient for the module portal. File choosers and camera requests are parked on
 * ModulePortalActivity fields, and PortalResultHandler later completes them when the launchers
 * return.
 */
package app.core;

import android.net.Uri;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.lannono.pcount.ui.ModulePortalActivity;

import java.util.Arrays;

/**
 * A portal page's file chooser goes through the result launcher; its camera requests need the
 * camera permission first, asked through the permission launcher.
 */
public final class PortalChromeClient extends WebChromeClient {
    public final ModulePortalActivity activity;

    public PortalChromeClient(ModulePortalActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
        // Only one chooser is pending at a time: any previous callback gets null, which cancels
        // its pick, before the new one is stored.
        if (activity.filePathCallback != null) activity.filePathCallback.onReceiveValue(null);
        activity.filePathCallback = callback;
        activity.resultLauncher.launch(params.createIntent());
        // Returning true tells WebView that the app will complete the callback itself.
        return true;
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        // Requests without video capture, such as microphone-only requests, are denied outright.
        if (!Arrays.asList(request.getResources()).contains(PermissionRequest.RESOURCE_VIDEO_CAPTURE)) {
            request.deny();
        } else if (PermissionCheck.checkSelfPermission(activity, "android.permission.CAMERA") == 0) {
            // Grants every resource that was requested, which can include audio alongside video.
            request.grant(request.getResources());
        } else {
            // Stored before launching so that the result handler can find the request and answer
            // it.
            activity.pendingPermissionRequest = request;
            activity.permissionLauncher.launch("android.permission.CAMERA");
        }
    }
}
