/*
 * Shows one web module portal, promo or coordinator, for a paired device. onCreate takes the
 * module name from the intent extra, or else from the activity's manifest meta-data. It reads the
 * active scope's credential and any auth-lock reason from PCountPreferences and builds a header
 * with a title, a pairing subtitle and a HUB button. With a credential and no lock reason it
 * configures a WebView, builds a script that writes the credential into localStorage, verifies app
 * integrity and loads the module page; otherwise it shows a pairing or not-authorized message.
 * HubBridge lets page scripts post work to the UI thread.
 */
package com.lannono.pcount.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import app.core.ActivityResultContractArgs;
import app.core.RegisteredLauncher;
import kotlin.jvm.internal.Intrinsics;
import app.core.WindowInsetsHelper;
import app.core.PortalClickListener;
import app.core.WebClientState;
import app.core.PortalResultHandler;
import app.core.PortalWebViewClient;
import app.core.InsetsController;
import app.core.PortalChromeClient;
import app.core.LegacyInsetsController;
import app.core.EdgeInsetsController;
import app.core.PCountPreferences;
import app.core.BaseActivity;
import app.core.EnvironmentType;
import app.core.ApiClient;
import app.core.ActionRunnable;
import kotlin.text.StringsKt;
import app.core.InsetsWrapper;
import app.core.IntegrityVerifier;

import org.json.JSONObject;

public final class ModulePortalActivity extends BaseActivity {
    /**
     * Set to 0 by the static initializer; the bridge lambda reads it before calling openMain.
     */
    public static final int INIT_MARKER;
    /**
     * Stays null unless onCreate reaches the paired, unlocked branch; onBackPressed and onDestroy
     * check for null before using it.
     */
    public WebView webView;
    public PermissionRequest pendingPermissionRequest;
    public ValueCallback filePathCallback;
    /**
     * Created first in onCreate; every later read goes through a null check that throws an
     * uninitialized-property exception.
     */
    public PCountPreferences prefs;
    /**
     * Defaults to promo; onCreate overwrites it, and only the exact value coor selects the
     * coordinator title, colour and page.
     */
    public String module = "promo";
    public final RegisteredLauncher permissionLauncher;
    public final RegisteredLauncher resultLauncher;

    static {
        INIT_MARKER = 0;
    }

    public ModulePortalActivity() {
        ActivityResultContractArgs permissionContract = new ActivityResultContractArgs(2);
        // Both launchers are registered while the activity is being constructed, each with a
        // PortalResultHandler whose second argument, 0 or 1, tells the two handlers apart.
        permissionLauncher = registerForResult(new PortalResultHandler(this, 0), permissionContract);
        ActivityResultContractArgs resultContract = new ActivityResultContractArgs(3);
        resultLauncher = registerForResult(new PortalResultHandler(this, 1), resultContract);
    }

    /**
     * Inner class, so openHub can reach the enclosing activity; an instance is exposed to page
     * JavaScript in onCreate.
     */
    public final class HubBridge {

        /**
         * Static entry that runs the lambda body for the given activity, which ends in openMain.
         */
        public static void runOpenHub(ModulePortalActivity activity) {
            openHub$lambda$0(activity);
        }

        private static final void openHub$lambda$0(ModulePortalActivity activity) {
            int initMarker = ModulePortalActivity.INIT_MARKER;
            activity.openMain();
        }

        @JavascriptInterface
        public final void openHub() {
            // Methods annotated JavascriptInterface are called on a WebView background thread, so
            // the work is posted with runOnUiThread instead of touching the activity here.
            ModulePortalActivity.this.runOnUiThread(new ActionRunnable(20, ModulePortalActivity.this));
        }
    }

    /**
     * Converts dp to pixels by multiplying by the display density and truncating, for example 14
     * at density 2.75 gives 38.5, cast to 38.
     */
    public final int dp(int i) {
        return (int) (i * getResources().getDisplayMetrics().density);
    }

    public final void openMain() {
        Intent intent = new Intent(this, MainActivity.class);
        // 603979776 is 0x24000000, which is FLAG_ACTIVITY_SINGLE_TOP (0x20000000) plus
        // FLAG_ACTIVITY_CLEAR_TOP (0x04000000), so an existing MainActivity is brought forward and
        // anything above it is cleared.
        intent.addFlags(603979776);
        startActivity(intent);
        finish();
    }

    @Override
    public final void onBackPressed() {
        // Back first walks the WebView's own history; the activity handles it only when there is
        // no WebView or no earlier page.
        WebView webView = this.webView;
        if (webView != null) {
            if (webView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("webView");
                throw null;
            }
            if (webView.canGoBack()) {
                WebView webView2 = this.webView;
                if (webView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("webView");
                    throw null;
                }
                webView2.goBack();
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // The whole body sits in one try, so checked exceptions such as JSONException from
        // JSONObject.put are rethrown unchanged through sneakyThrow.
        try {
            super.onCreate(bundle);
            // Must exist before the credential and lock lookups below.
            this.prefs = new PCountPreferences(this);
            String moduleName = "promo";
            String stringExtra = getIntent().getStringExtra("lannono_module");
            // A null or whitespace-only extra counts as absent.
            if (stringExtra == null || StringsKt.isBlank(stringExtra)) {
                // Fall back to the module declared in the activity's manifest meta-data.
                try {
                    // 128 is PackageManager.GET_META_DATA; without it metaData would be null. Any
                    // exception from the lookup is swallowed, and a missing key also leaves
                    // moduleName at promo.
                    ActivityInfo activityInfo = getPackageManager().getActivityInfo(getComponentName(), 128);
                    BaseBundle metaData = activityInfo.metaData;
                    if (metaData != null) {
                        stringExtra = metaData.getString("lannono_module");
                        if (stringExtra != null) {
                            moduleName = stringExtra;
                        }
                    }
                } catch (Exception e) {
                }
            } else {
                moduleName = stringExtra;
            }
            module = moduleName;
            PCountPreferences prefs = this.prefs;
            if (prefs == null) {
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            // Credential for the active scope; null means the device is not paired, which decides
            // both the subtitle and whether the WebView branch can run.
            ApiClient deviceCredential = prefs.loadCredentials(prefs.getActiveScope());
            PCountPreferences prefs2 = this.prefs;
            if (prefs2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            // A non-null reason locks the portal: the WebView is skipped, and the reason becomes
            // the message text.
            String authError = PCountPreferences.getAuthLockReason(prefs2);
            // Exact, case-sensitive match; any other module name, unknown ones included, gets the
            // promo title, green accent and staff.php page.
            boolean isCoordinator = Intrinsics.areEqual(module, "coor");
            String title = isCoordinator ? "EXAMPLECORP COOR" : "EXAMPLECORP PROMO";
            String accentColor = isCoordinator ? "#2563EB" : "#16A34A";
            LinearLayout rootLayout = new LinearLayout(this);
            // Orientation 1 is vertical, which puts the header above the content.
            rootLayout.setOrientation(1);
            rootLayout.setBackgroundColor(Color.parseColor("#F8FAFC"));
            LinearLayout headerLayout = new LinearLayout(this);
            // Horizontal row (orientation 0) with its children centred vertically (gravity 16).
            headerLayout.setOrientation(0);
            headerLayout.setGravity(16);
            // Reused below as the heading colour on the pairing screen.
            String darkTextColor = "#0F172A";
            headerLayout.setBackgroundColor(Color.parseColor("#0F172A"));
            headerLayout.setPadding(dp(14), dp(12), dp(14), dp(12));
            LinearLayout titleLayout = new LinearLayout(this);
            titleLayout.setOrientation(1);
            // Width 0 with weight 1 lets the title column take all the width the HUB button
            // leaves.
            titleLayout.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0F));
            TextView titleView = new TextView(this);
            titleView.setText(title);
            titleView.setTextColor(-1);
            titleView.setTextSize(16.0F);
            titleView.setTypeface(titleView.getTypeface(), 1);
            titleLayout.addView(titleView);
            TextView subtitleView = new TextView(this);
            String subtitle;
            if (deviceCredential != null) {
                PCountPreferences prefs3 = this.prefs;
                if (prefs3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                // Joins scope label, bullet and device name, so scope label X and device Y give "X
                // • Y (Shared Device Link)".
                subtitle = prefs3.getActiveScope().label + " \u2022 " + deviceCredential.name + " (Shared Device Link)";
            } else {
                subtitle = "Device not paired yet";
            }
            subtitleView.setText(subtitle);
            subtitleView.setTextColor(Color.parseColor("#94A3B8"));
            subtitleView.setTextSize(11.0F);
            titleLayout.addView(subtitleView);
            TextView hubButton = new TextView(this);
            hubButton.setText("HUB");
            hubButton.setTextColor(-1);
            hubButton.setTextSize(11.0F);
            hubButton.setTypeface(hubButton.getTypeface(), 1);
            hubButton.setBackgroundColor(Color.parseColor(accentColor));
            hubButton.setPadding(dp(12), dp(7), dp(12), dp(7));
            hubButton.setOnClickListener(new PortalClickListener(this, 0));
            headerLayout.addView(titleLayout);
            headerLayout.addView(hubButton);
            rootLayout.addView(headerLayout);
            FrameLayout contentLayout = new FrameLayout(this);
            // Height 0 with weight 1 makes the content fill everything below the header.
            contentLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, 0, 1.0F));
            if (deviceCredential != null) {
                String deviceUuid = deviceCredential.uuid;
                // The WebView is built only when a credential exists and authError is null; every
                // other combination falls through to the message layout below.
                if (authError == null) {
                    WebView portalWebView = new WebView(this);
                    portalWebView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
                    // Assigned at once so later reads, onBackPressed and onDestroy all see it.
                    this.webView = portalWebView;
                    CookieManager cookieManager = CookieManager.getInstance();
                    cookieManager.setAcceptCookie(true);
                    // Cookies, third-party ones included for this WebView, are accepted; onDestroy
                    // flushes the cookie store.
                    cookieManager.setAcceptThirdPartyCookies(portalWebView, true);
                    WebSettings settings = portalWebView.getSettings();
                    // JavaScript and DOM storage are needed for the injected script and the
                    // bridge, and localStorage only works with DOM storage on.
                    settings.setJavaScriptEnabled(true);
                    settings.setDomStorageEnabled(true);
                    settings.setLoadsImagesAutomatically(true);
                    settings.setUseWideViewPort(true);
                    settings.setLoadWithOverviewMode(true);
                    // Media may start playing without a user gesture.
                    settings.setMediaPlaybackRequiresUserGesture(false);
                    settings.setSupportMultipleWindows(false);
                    settings.setAllowFileAccess(false);
                    settings.setAllowContentAccess(true);
                    // -1 is WebSettings.LOAD_DEFAULT; together with clearCache(true) below, which
                    // also deletes disk files, the first load finds no cached copies.
                    settings.setCacheMode(-1);
                    settings.setUserAgentString(settings.getUserAgentString() + " LannonoHubAndroid");
                    portalWebView.clearCache(true);
                    // Added before loadUrl, since an interface added to a WebView becomes visible
                    // to pages loaded after the call.
                    portalWebView.addJavascriptInterface(new HubBridge(), "LannonoHubBridge");
                    PCountPreferences prefs3 = this.prefs;
                    if (prefs3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    String scope = prefs3.getActiveScope().key;
                    PCountPreferences prefs4 = this.prefs;
                    if (prefs4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    // The DEMO scope writes under a _demo key, but the script also always writes
                    // the plain v2 key, so in demo mode both keys hold the same value.
                    String credentialKey = prefs4.getActiveScope() == EnvironmentType.DEMO ? "lannono_store_device_credential_v2_demo"
                            : "lannono_store_device_credential_v2";
                    JSONObject credential = new JSONObject();
                    credential.put("device_uuid", deviceUuid);
                    credential.put("device_token", deviceCredential.token);
                    credential.put("device_name", deviceCredential.name);
                    credential.put("device_type", deviceCredential.type);
                    credential.put("registry_department", deviceCredential.registryDepartment);
                    credential.put("scope", scope);
                    // The JSON text is quoted again by JSONObject.quote below, so the page stores
                    // it as a string; quoting also escapes quotes and backslashes so values cannot
                    // end the script's string literals early.
                    String credentialJson = credential.toString();
                    // Script that stores the device credential in the page's localStorage.
                    String injectionScript = StringsKt.trimIndent("\n            (function(){\n              try {\n                window.__LANNONO_HUB_APP__ = true;\n                var c = "
                            + JSONObject.quote(credentialJson) + ";\n                localStorage.setItem(" + JSONObject.quote(credentialKey)
                            + ", c);\n                localStorage.setItem('lannono_store_device_credential_v2', c);\n                localStorage.setItem('lannono_physical_device_uuid', "
                            + JSONObject.quote(deviceUuid)
                            + ");\n                localStorage.setItem('lannono_active_device_scope', "
                            + JSONObject.quote(scope) + ");\n              } catch(e) {}\n            })();\n        ");
                    WebClientState clientState = new WebClientState();
                    // The script, a fresh WebClientState and the coordinator flag go to the
                    // client, which decides when the script runs.
                    portalWebView.setWebViewClient(new PortalWebViewClient(this, injectionScript, clientState, isCoordinator));
                    portalWebView.setWebChromeClient(new PortalChromeClient(this));
                    WebView webView = this.webView;
                    if (webView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("webView");
                        throw null;
                    }
                    contentLayout.addView(webView);
                    rootLayout.addView(contentLayout);
                    setContentView(rootLayout);
                    // Insets are applied only after setContentView, with the header and the
                    // content as targets.
                    WindowInsetsHelper.applyInsets(this, headerLayout, contentLayout);
                    try {
                        // The check runs before any page loads; a SecurityException skips loadUrl
                        // and replaces the WebView with error text, while other exceptions reach
                        // the outer catch.
                        IntegrityVerifier.verify(this);
                        String page = isCoordinator ? "coor_app.html" : "staff.php";
                        WebView webView2 = this.webView;
                        if (webView2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("webView");
                            throw null;
                        }
                        if (this.prefs == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("prefs");
                            throw null;
                        }
                        // The page name is appended by plain concatenation, with no separator
                        // added between it and the base URL.
                        webView2.loadUrl(this.prefs.getHubBaseUrl().concat(page));
                    } catch (SecurityException e) {
                        contentLayout.removeAllViews();
                        TextView errorView = new TextView(this);
                        String message = e.getMessage();
                        // Falls back to a fixed message when the exception carries none.
                        errorView.setText(message == null ? "App integrity verification failed." : message);
                        errorView.setTextColor(Color.parseColor("#DC2626"));
                        errorView.setGravity(17);
                        errorView.setPadding(dp(24), dp(24), dp(24), dp(24));
                        contentLayout.addView(errorView);
                    }
                    // Returns so the message layout below is not built on top of the portal.
                    return;
                }
            }
            // Reached when unpaired or locked; authError chooses the wording and colours: locked
            // shows a red heading and the reason, unpaired shows the pairing text with a dark
            // heading.
            LinearLayout messageLayout = new LinearLayout(this);
            messageLayout.setOrientation(1);
            messageLayout.setGravity(17);
            messageLayout.setPadding(dp(28), dp(28), dp(28), dp(28));
            TextView headingView = new TextView(this);
            headingView.setText(authError != null ? "Device Not Authorized" : "Pair Store Device Once");
            headingView.setTextColor(Color.parseColor(authError != null ? "#DC2626" : darkTextColor));
            headingView.setTextSize(20.0F);
            headingView.setTypeface(headingView.getTypeface(), 1);
            headingView.setGravity(17);
            messageLayout.addView(headingView);
            TextView messageView = new TextView(this);
            messageView.setText(authError != null ? authError
                    : "Authorize this phone once in EXAMPLECORP Hub and it will automatically unlock PCount Online/Offline, Coordinator, and Promodiser modules.");
            messageView.setTextColor(Color.parseColor("#475569"));
            messageView.setTextSize(14.0F);
            messageView.setGravity(17);
            messageView.setPadding(0, dp(10), 0, dp(20));
            messageLayout.addView(messageView);
            MaterialButton actionButton = new MaterialButton(this, null);
            actionButton.setText(authError != null ? "Open EXAMPLECORP Hub" : "Authorize Device Now");
            actionButton.setAllCaps(false);
            actionButton.setBackgroundColor(Color.parseColor("#F97316"));
            actionButton.setTextColor(-1);
            // Same listener class as the HUB button, told apart by selector 1.
            actionButton.setOnClickListener(new PortalClickListener(this, 1));
            messageLayout.addView(actionButton);
            contentLayout.addView(messageLayout);
            rootLayout.addView(contentLayout);
            setContentView(rootLayout);
            WindowInsetsHelper.applyInsets(this, headerLayout, contentLayout);
        } catch (Throwable thrown) {
            // Rethrows the original throwable without wrapping it.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void onDestroy() {
        // Cookies are flushed before the WebView is destroyed; both steps are skipped when no
        // WebView was created.
        if (this.webView != null) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.flush();
            WebView webView = this.webView;
            if (webView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("webView");
                throw null;
            }
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        InsetsController insetsController;
        super.onWindowFocusChanged(hasFocus);
        // Runs only when focus is gained, so the bars are hidden again each time the window
        // regains focus.
        if (hasFocus) {
            Window window = getWindow();
            View decorView = getWindow().getDecorView();
            InsetsWrapper insetsWrapper = new InsetsWrapper(decorView);
            // The controller class is chosen by API level, 35 and up, 30 and up, 26 and up, then
            // older; the int passed is 1 on API 30 and up and 0 below.
            if (Build.VERSION.SDK_INT >= 35) {
                insetsController = new EdgeInsetsController(window, insetsWrapper, 1);
            } else if (Build.VERSION.SDK_INT >= 30) {
                insetsController = new InsetsController(window, insetsWrapper, 1);
            } else {
                insetsController = Build.VERSION.SDK_INT >= 26 ? new LegacyInsetsController(window, insetsWrapper, 0) : new InsetsController(window, insetsWrapper, 0);
            }
            // Behaviour is set before the bars are hidden.
            insetsController.applyImmersiveBehavior();
            insetsController.hideSystemBars();
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The generic cast to T is unchecked and erases to Throwable, so the compiler demands no
        // throws clause; the RuntimeException return type only lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }
}
