/*
 * A WebViewClient that decides navigation by URL prefix: URLs starting with the stored hub base
 * stay in the WebView, and everything else goes out as an ACTION_VIEW intent. Once a hub page
 * finishes loading, the injection script runs once per distinct URL, tracked in the shared
 * WebClientState.
 */
package app.core;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lannono.pcount.ui.ModulePortalActivity;

/**
 * Keeps hub pages in the portal and hands other links to the phone; once a hub page has loaded,
 * the script that stores the device credential in its localStorage runs on it.
 */
public final class PortalWebViewClient extends WebViewClient {
    public final ModulePortalActivity activity;
    public final String injectionScript;
    public final WebClientState state;
    public final boolean coordinator;

    public PortalWebViewClient(ModulePortalActivity activity, String injectionScript, WebClientState state, boolean coordinator) {
        this.activity = activity;
        this.injectionScript = injectionScript;
        this.state = state;
        this.coordinator = coordinator;
    }

    private boolean isHubPage(String url) {
        // A plain prefix test that reads prefs on every call, so a changed base URL takes effect
        // at once.
        return url != null && url.startsWith(activity.prefs.getHubBaseUrl());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        if (isHubPage(url)) return false;
        // startActivity throws ActivityNotFoundException if no app can handle the URL.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Comparing with the last injected URL skips repeated finish callbacks for the same page;
        // a different hub URL, or returning to an earlier one after another page, injects again.
        if (isHubPage(url) && !url.equals(state.injectedUrl)) {
            state.injectedUrl = url;
            view.evaluateJavascript(injectionScript, null);
        }
    }
}
