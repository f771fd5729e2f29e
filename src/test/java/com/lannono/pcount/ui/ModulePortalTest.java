/*
 * Drives ModulePortalActivity, the screen the hub's Coordinator and Promodiser cards open, inside
 * Robolectric against a stub hub that is started before each test and stopped after it. Each test
 * either taps a card in a linked MainActivity and rebuilds the portal from the intent it started,
 * or builds the portal directly with an optional "lannono_module" extra. It then checks what the
 * portal shows, its WebView settings and the clients it installs for page callbacks. Every exit
 * must land on MainActivity as checked by assertBackToHub.
 */
package com.lannono.pcount.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.core.ApiClient;
import app.core.PCountPreferences;
import host.Host;
import hub.HubServer;

/** The Coordinator and Promodiser portals opened from the hub, and their way back. */
@RunWith(RobolectricTestRunner.class)
public class ModulePortalTest {
    /**
     * The portal shows this message in place of the page when its build check fails, and it does
     * so in these test runs: the coordinator and promodiser tests both expect it.
     */
    private static final String INTEGRITY = "App integrity verification failed: this build is not signed with a release key.";
    private HubServer hub;

    @Before
    public void startHub() {
        // Host.start is called before every test and hub.stop after it, so no server outlives a
        // test.
        hub = Host.start();
    }

    @After
    public void stopHub() {
        hub.stop();
    }

    /** Taps the hub card and starts the activity it asked for. */
    private static ModulePortalActivity openFromHub(MainActivity main, View card, String module) {
        // getNextStartedActivity takes the intent off the shadow's queue, so the click must have
        // started exactly this activity first.
        card.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ModulePortalActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(module, intent.getStringExtra("lannono_module"));
        // Building from the same intent makes the portal receive the extras the hub sent, not ones
        // the test made up.
        return Robolectric.buildActivity(ModulePortalActivity.class, intent).setup().get();
    }

    private static View text(Activity activity, String text) {
        // Searches only from the activity's content root through HubTest.find, so views in dialog
        // windows are never matched.
        return HubTest.find(activity.findViewById(android.R.id.content), text);
    }

    /** The portal went back to the hub: MainActivity on top of a cleared stack, the portal gone. */
    private static void assertBackToHub(ModulePortalActivity portal) {
        Intent intent = shadowOf(portal).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // Equality on the whole flag set fails if any other flag is present, not only if one of
        // these two is missing.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, intent.getFlags());
        // The portal must also finish itself; starting MainActivity alone would leave the portal
        // on the back stack.
        assertTrue(portal.isFinishing());
    }

    @Test
    public void coordinatorCardOpensThePortalThatRefusesAnUnverifiedBuild() {
        HubTest.link("LIVE000001");
        MainActivity main = HubTest.startLinked();
        ModulePortalActivity portal = openFromHub(main, main.hubCardCoor, "coor");
        assertNotNull(text(portal, "EXAMPLECORP COOR"));
        assertNotNull(text(portal, "LIVE • Sales Floor Scanner 1 (Shared Device Link)"));

        // The WebView is created and configured even though its page is refused, so its settings
        // can still be read.
        WebSettings settings = portal.webView.getSettings();
        assertTrue(settings.getJavaScriptEnabled());
        assertTrue(settings.getDomStorageEnabled());
        assertFalse(settings.getAllowFileAccess());
        // Only the suffix is pinned; the rest of the user agent string is left unchecked.
        assertTrue(settings.getUserAgentString().endsWith(" LannonoHubAndroid"));

        assertNotNull(text(portal, INTEGRITY));
        // No URL was ever loaded into the WebView.
        assertNull("nothing loads", shadowOf(portal.webView).getLastLoadedUrl());
        // The WebView is also not attached to any layout, so nothing of it can show.
        assertNull(portal.webView.getParent());

        // The header's HUB button is the way back even when no page was loaded.
        text(portal, "HUB").performClick();
        assertBackToHub(portal);
    }

    @Test
    public void promodiserCardsBridgeReturnsToTheHub() throws Exception {
        HubTest.link("LIVE000001");
        MainActivity main = HubTest.startLinked();
        ModulePortalActivity portal = openFromHub(main, main.hubCardPromo, "promo");
        assertNotNull(text(portal, "EXAMPLECORP PROMO"));
        assertNotNull(text(portal, INTEGRITY));

        // The bridge is looked up under the name pages use and cast to the activity's own
        // HubBridge, so openHub can be called directly.
        ModulePortalActivity.HubBridge bridge = (ModulePortalActivity.HubBridge) shadowOf(portal.webView).getJavascriptInterface("LannonoHubBridge");
        // A page calls the bridge on a WebView thread.
        Thread page = new Thread(bridge::openHub);
        // join waits until openHub has returned on that thread. Idling the main looper then runs
        // whatever it handed to the main thread, and only after that does the portal count as back
        // at the hub.
        page.start();
        page.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertBackToHub(portal);
    }

    @Test
    public void unlinkedOrLockedDeviceGetsTheMessageInstead() {
        // Built with no extras and no linked device, the module falls back to "promo" and the
        // pairing message replaces the WebView, which is never created.
        ModulePortalActivity portal = Robolectric.buildActivity(ModulePortalActivity.class).setup().get();
        assertEquals("promo", portal.module);
        assertNotNull(text(portal, "Device not paired yet"));
        assertNotNull(text(portal, "Pair Store Device Once"));
        assertNull(portal.webView);
        // The pairing message's button also only returns to the hub.
        text(portal, "Authorize Device Now").performClick();
        assertBackToHub(portal);

        HubTest.link("LIVE000001");
        // On a device that is now linked, an auth lock still blocks the portal, and the lock's
        // reason text is shown as given.
        PCountPreferences.setAuthLock(new PCountPreferences(RuntimeEnvironment.getApplication()), "DEVICE_DISABLED", "Disabled by the store admin.");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModulePortalActivity.class).putExtra("lannono_module", "coor");
        portal = Robolectric.buildActivity(ModulePortalActivity.class, intent).setup().get();
        assertNotNull(text(portal, "Device Not Authorized"));
        assertNotNull(text(portal, "Disabled by the store admin."));
        assertNull(portal.webView);
        text(portal, "Open EXAMPLECORP Hub").performClick();
        assertBackToHub(portal);
    }

    /**
     * Fake PermissionRequest that records the answer. grant stores the array it is passed and deny
     * sets the flag. Both start unset, so a test can tell which of them, if either, was called.
     */
    private static final class Request extends PermissionRequest {
        final String[] resources;
        String[] granted;
        boolean denied;

        Request(String... resources) {
            this.resources = resources;
        }

        @Override public Uri getOrigin() { return Uri.parse("https://hub.example/"); }
        @Override public String[] getResources() { return resources; }
        @Override public void grant(String[] r) { granted = r; }
        @Override public void deny() { denied = true; }
    }

    /**
     * A main-frame GET with a user gesture, shaped like a tapped link, so shouldOverrideUrlLoading
     * sees an ordinary navigation.
     */
    private static WebResourceRequest link(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    /** The user answers the system's camera permission dialog (0 allow, -1 deny). */
    private static void answerCamera(Activity activity, int result) {
        // The permission launcher shows up as an activity started for result with the system
        // permission action, and receiveResult replies in that same extras format.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.getAction());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{"android.permission.CAMERA"})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
    }

    /**
     * Parameters for a single-file image picker; createIntent gives the GET_CONTENT intent the
     * test then expects to see launched.
     */
    private static WebChromeClient.FileChooserParams chooser() {
        return new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        };
    }

    @Test
    public void pageCallbacksGoThroughTheLaunchersWithTheCredential() {
        ApiClient creds = HubTest.link("LIVE000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModulePortalActivity.class).putExtra("lannono_module", "coor");
        ModulePortalActivity portal = Robolectric.buildActivity(ModulePortalActivity.class, intent).setup().get();
        WebView webView = portal.webView;
        // The hub base URL comes from the portal's own preferences, so URLs built on it count as
        // hub pages.
        String hubUrl = portal.prefs.getHubBaseUrl();

        // Credential script on hub pages only; other links leave for the phone's browser.
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // An outside page gets no script at all, so the last evaluated script stays null.
        client.onPageFinished(webView, "https://example.com/");
        assertNull(shadowOf(webView).getLastEvaluatedJavascript());
        client.onPageFinished(webView, hubUrl + "coor_app.html");
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        // The script must carry the paired token and uuid under these storage keys. It must also
        // carry the scope as JSON with escaped quotes, live for this LIVE pairing.
        assertTrue(script, script.contains(creds.token) && script.contains("lannono_store_device_credential_v2")
                && script.contains("'lannono_physical_device_uuid', \"" + creds.uuid + "\"") && script.contains("\\\"scope\\\":\\\"live\\\""));
        // Returning false keeps hub links inside the WebView, and no activity is started for them.
        assertFalse(client.shouldOverrideUrlLoading(webView, link(hubUrl + "staff.php")));
        assertNull(shadowOf(portal).getNextStartedActivity());
        // Returning true hands the link to the system, and the started intent carries the link as
        // its data.
        assertTrue(client.shouldOverrideUrlLoading(webView, link("https://maps.example.com/x")));
        assertEquals(Uri.parse("https://maps.example.com/x"), shadowOf(portal).getNextStartedActivity().getData());

        // A page's file chooser opens the picker through the result launcher; a second one
        // cancels the first.
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        List<Uri[]> first = new ArrayList<>();
        // Returning true means the portal keeps the callback; first::add collects what the first
        // page receives.
        assertTrue(chrome.onShowFileChooser(webView, first::add, chooser()));
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(portal).getNextStartedActivityForResult().intent.getAction());
        assertTrue(chrome.onShowFileChooser(webView, uris -> { }, chooser()));
        // Opening the second chooser answered the first one exactly once, with null, so that page
        // is not left waiting.
        assertEquals(1, first.size());
        assertNull(first.get(0));
        // The second chooser then launches its own picker.
        assertNotNull(shadowOf(portal).getNextStartedActivityForResult());

        // Camera for a page: asked through the permission launcher, answered to the page.
        Request audio = new Request(PermissionRequest.RESOURCE_AUDIO_CAPTURE);
        // Audio capture is refused at once, without any permission prompt.
        chrome.onPermissionRequest(audio);
        assertTrue(audio.denied);
        Request refused = new Request(PermissionRequest.RESOURCE_VIDEO_CAPTURE);
        chrome.onPermissionRequest(refused);
        // Video capture is mapped to the CAMERA permission and requested through the launcher.
        assertArrayEquals(new String[]{"android.permission.CAMERA"}, shadowOf(portal).getLastRequestedPermission().requestedPermissions);
        answerCamera(portal, -1);
        assertTrue(refused.denied);
        Request allowed = new Request(PermissionRequest.RESOURCE_VIDEO_CAPTURE);
        chrome.onPermissionRequest(allowed);
        // The grant is recorded in the shadow before the allow reply, so the app's permission
        // check agrees with the dialog's answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
        answerCamera(portal, 0);
        assertArrayEquals(new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE}, allowed.granted);
        Request later = new Request(PermissionRequest.RESOURCE_VIDEO_CAPTURE);
        chrome.onPermissionRequest(later);
        assertArrayEquals("granted once, granted at once", new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE}, later.granted);
    }

    @Test
    public void backWalksTheWebViewHistoryFirst() {
        HubTest.link("LIVE000001");
        ModulePortalActivity portal = Robolectric.buildActivity(ModulePortalActivity.class).setup().get();
        // Back first asks the WebView: with history, it goes back one page and the portal stays
        // open.
        shadowOf(portal.webView).setCanGoBack(true);
        portal.onBackPressed();
        assertEquals(1, shadowOf(portal.webView).getGoBackInvocations());
        assertFalse(portal.isFinishing());
        // Without history, the press finishes the portal and goBack is not called again, so the
        // count stays 1.
        shadowOf(portal.webView).setCanGoBack(false);
        portal.onBackPressed();
        assertEquals(1, shadowOf(portal.webView).getGoBackInvocations());
        assertTrue(portal.isFinishing());
    }
}
