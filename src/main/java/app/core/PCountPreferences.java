/*
 * Bundles several unrelated roles behind one class, and the constructor picks the role: a
 * preferences store in an app-private SharedPreferences file, wrappers around the platform
 * ContentInfo and its builder, menu and toolbar callbacks, a window-insets listener, and an HTTP
 * transport that posts gzip-compressed JSON batches. Session, credential, profile, notice and lock
 * values are kept per environment scope, with each key built from a fixed prefix plus the key of a
 * scope, so setActiveScope changes what later calls see for the methods that read getActiveScope.
 * Device credentials are stored as AES-GCM ciphertext together with their IV, and loadCredentials
 * reads both this form and plain JSON. Profiles, credentials and joined sessions are stored as
 * JSON strings and read back as null on a missing entry, a parse error or a failed required-field
 * check.
 */
package app.core;

import kotlin.text.Charsets;
import java.util.Collections;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.SubMenuBuilder;
import androidx.appcompat.widget.ActionMenuView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.os.HandlerCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.google.android.datatransport.cct.internal.BatchedLogRequest;
import com.google.android.datatransport.cct.internal.LogResponse;
import com.google.android.datatransport.runtime.backends.CreationContextFactory_Factory;
import com.google.android.datatransport.runtime.time.UptimeClock;
import com.google.android.datatransport.runtime.time.WallTimeClock;
import com.google.android.gms.common.ConnectionResult;
import com.google.firebase.encoders.EncodingException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;

import org.json.JSONObject;

/**
 * Which object wrapped holds depends on the constructor, and kind records that choice: 7 for the
 * preferences store, 12 for a ContentInfo builder, 13 for a ContentInfo, 17 and 18 for text-view
 * wrappers, 21 for content URIs, or the value passed in. Each method casts wrapped to the type it
 * needs, so calling it on an instance of another kind throws ClassCastException.
 */
public class PCountPreferences implements MenuCallback, ClipDataSource, ContentInfoSource, CancelListener, WindowInsetsListener, BuildSource, ProviderSource, ObjectSupplier, ExtrasHolder, ContentHolder {
    public static final Config defaultConfig = new Config(0, false, false, 0, 0);
    /**
     * Set lazily by getInstance, which is synchronized so that concurrent first calls create just
     * one instance.
     */
    public static PCountPreferences instance;
    public final int kind;
    public Object wrapped;

    /**
     * Takes kind and wrapped as given; nothing checks that wrapped has the type the methods expect
     * for that kind.
     */
    public PCountPreferences(int kind, Object wrapped) {
        this.kind = kind;
        this.wrapped = wrapped;
    }

    /**
     * Passes the IDs through CollectionUtil's toList, filtered and toSet in that order, then
     * stores them under the active scope's key. apply() updates the in-memory preferences at once
     * and writes to disk in the background, so a following get already sees the new set.
     */
    public static void setDismissedNotificationIds(PCountPreferences prefs, Set sessionIds) {
        EnvironmentType scope = prefs.getActiveScope();
        Set ids = CollectionUtil.toList(sessionIds);
        Set unmod2 = CollectionUtil.toSet(CollectionUtil.filtered(ids));
        ((SharedPreferences) prefs.wrapped).edit().putStringSet("notif_sessions_" + scope.key, unmod2).apply();
    }

    /**
     * Same steps as setDismissedNotificationIds but under the notif_notices_ prefix, so within one
     * scope the two ID sets never overwrite each other.
     */
    public static void setDismissedNoticeIds(PCountPreferences prefs, Set noticeIds) {
        EnvironmentType scope = prefs.getActiveScope();
        Set ids = CollectionUtil.toList(noticeIds);
        Set unmod2 = CollectionUtil.toSet(CollectionUtil.filtered(ids));
        ((SharedPreferences) prefs.wrapped).edit().putStringSet("notif_notices_" + scope.key, unmod2).apply();
    }

    /**
     * Writes code and reason in one editor so both change together under the active scope. Per the
     * SharedPreferences contract, a null value removes that key instead of storing null.
     */
    public static void setAuthLock(PCountPreferences prefs, String lockCode, String reason) {
        EnvironmentType scope = prefs.getActiveScope();
        ((SharedPreferences) prefs.wrapped).edit()
                .putString("auth_lock_code_" + scope.key, lockCode)
                .putString("auth_lock_reason_" + scope.key, reason)
                .apply();
    }

    /**
     * Removes only the active scope's credential entry; credentials saved under the other scope
     * stay in place.
     */
    public static void clearActiveCredentials(PCountPreferences prefs) {
        EnvironmentType scope = prefs.getActiveScope();
        ((SharedPreferences) prefs.wrapped).edit().remove("cred_" + scope.key).apply();
    }

    public static Set getDismissedNoticeIds(PCountPreferences prefs) {
        EnvironmentType scope = prefs.getActiveScope();
        // The default covers a missing key and the null check covers a null result. By the
        // SharedPreferences contract, the returned set must not be modified by callers.
        Set raw = ((SharedPreferences) prefs.wrapped).getStringSet("notif_notices_" + scope.key, Collections.emptySet());
        if (raw == null) {
            raw = Collections.emptySet();
        }
        return raw;
    }

    public static String getAuthLockReason(PCountPreferences prefs) {
        EnvironmentType scope = prefs.getActiveScope();
        String raw = ((SharedPreferences) prefs.wrapped).getString("auth_lock_reason_" + scope.key, null);
        if (raw != null) {
            // Missing, empty and whitespace-only reasons are treated alike: for a stored "  "
            // isBlank is true, so null is returned.
            if (!StringsKt.isBlank(raw)) {
                return raw;
            }
        }
        return null;
    }

    /**
     * Reads the set written by setDismissedNotificationIds for the active scope, with the same
     * empty-set fallbacks and read-only rule as getDismissedNoticeIds.
     */
    public static Set getDismissedNotificationIds(PCountPreferences prefs) {
        EnvironmentType scope = prefs.getActiveScope();
        Set raw = ((SharedPreferences) prefs.wrapped).getStringSet("notif_sessions_" + scope.key, Collections.emptySet());
        if (raw == null) {
            raw = Collections.emptySet();
        }
        return raw;
    }

    /**
     * Returns a profile only when the stored JSON has a non-blank name and selfie_data_uri.
     * optString yields "" for absent fields, so {"name":"A"} gives null, while a missing
     * selfie_file_path is passed on as an empty string. Malformed JSON is caught and also gives
     * null.
     */
    public static UploadSettings getProfile(PCountPreferences prefs) {
        EnvironmentType scope = prefs.getActiveScope();
        String json = ((SharedPreferences) prefs.wrapped).getString("profile_" + scope.key, null);
        if (json == null) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(json);
            String serverName = obj.optString("name");
            String selfieDataUri = obj.optString("selfie_data_uri");
            String selfieFilePath = obj.optString("selfie_file_path");
            if (!StringsKt.isBlank(serverName)) {
                if (!StringsKt.isBlank(selfieDataUri)) {
                    return new UploadSettings(serverName, selfieDataUri, selfieFilePath);
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Builds the roles that need no outside object: kind 1 gets a menu handler chosen by API
     * level, 16 a main-thread handler, and 20 nothing. Any other kind, such as the 0 used by
     * getInstance, matches no case and leaves wrapped null.
     */
    public PCountPreferences(int kind) {
        this.kind = kind;
        switch (kind) {
            case 1:
                if (Build.VERSION.SDK_INT >= 26) {
                    this.wrapped = new MenuHandlerV26(this);
                    break;
                } else {
                    this.wrapped = new MenuHandlerLegacy(this);
                    break;
                }
            case 16:
                // createAsync returns a Handler whose messages are not held back by the looper's
                // synchronization barriers, so posted work is not delayed behind pending frame
                // traversals.
                this.wrapped = HandlerCompat.createAsync(Looper.getMainLooper());
                break;
            case 20:
                this.wrapped = null;
                break;
        }
    }

    /**
     * Drops pending work posted with this menu as its token. dispatchTransition uses the same
     * token for its delayed HoverDispatchRunnable, so this cancels a hover step posted for the
     * menu.
     */
    @Override
    public void cancelPending(MenuBuilder menu, MenuItem item) {
        ((ToolbarHost) this.wrapped).handler.removeCallbacksAndMessages(menu);
    }

    /**
     * Answers false for the presenter's own root menu. Any other menu must be a SubMenuBuilder,
     * and the question goes to the presenter's callback, or the answer is false when no callback
     * is set.
     */
    @Override
    public boolean canCloseMenu(MenuBuilder menu) {
        MenuPresenterHost presenter = (MenuPresenterHost) this.wrapped;
        if (menu != presenter.menu) {
            SubMenuBuilder subMenu = (SubMenuBuilder) menu;
            // Only dereferences the submenu's item, so a submenu without one fails here with
            // NullPointerException before the callback is asked.
            subMenu.getItem().getClass();
            MenuCallback callback = presenter.callback;
            if (callback != null) {
                return callback.canCloseMenu(menu);
            }
        }
        return false;
    }

    /**
     * Each call makes a new object through CreationContextFactory_Factory.newInstance from the
     * wrapped holder's context, pairing a wall-clock time source with an uptime one.
     */
    @Override
    public Object get() {
        Context context = (Context) ((ContextHolder) this.wrapped).context;
        return CreationContextFactory_Factory.newInstance(context, new WallTimeClock(), new UptimeClock());
    }

    /**
     * When the insets equal the layout's last stored insets, nothing is touched and the same
     * object is returned. Otherwise the result may be the object returned by a child's behavior
     * rather than the argument.
     */
    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        CoordinatorLayout layout = (CoordinatorLayout) this.wrapped;
        if (!Objects.equals(layout.getLastWindowInsets(), insets)) {
            // Draws the status-bar background only when there is a top inset.
            // Skips onDraw only when there is neither a status-bar background nor a view
            // background to draw.
            layout.setWillNotDraw(insets.getSystemWindowInsetTop() <= 0 && layout.getBackground() == null);
            // Consumed insets are not offered to any child, but the layout is still laid out again
            // below.
            if (!insets.isConsumed()) {
                int childCount = layout.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View view = layout.getChildAt(i);
                    // Only children that fit system windows and have a behavior take part; others
                    // are skipped and leave the insets unchanged.
                    if (view.getFitsSystemWindows()) {
                        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
                        // A child's behavior gets the insets first; once it consumes them, the rest get none.
                        if (lp.getBehavior() != null && (insets = lp.getBehavior().onApplyWindowInsets(layout, view, insets)).isConsumed()) {
                            break;
                        }
                    }
                }
            }
            // Runs after any change of insets, whether or not a child consumed them, so the
            // children are measured and placed again with the new insets.
            layout.requestLayout();
        }
        return insets;
    }

    /**
     * Cancels everything pending on the toolbar handler, finds the entry whose item is this menu
     * and, 200 ms later, runs a HoverDispatchRunnable with the following entry. With entries [A,
     * B, C] and menuItem B, targetIndex is 1 and nextWrapper is C. For C, nextWrapper stays null.
     * For a menu not in the list, nothing is posted.
     */
    @Override
    public void dispatchTransition(MenuBuilder menuItem, MenuItem transition) {
        ToolbarHost toolbarItem = (ToolbarHost) this.wrapped;
        Handler handler = toolbarItem.handler;
        // A null token removes every callback and message on this handler, so earlier delayed
        // steps posted here for any menu are discarded before the new one is posted.
        handler.removeCallbacksAndMessages(null);
        ArrayList wrappers = toolbarItem.entries;
        int targetIndex = -1;
        int size = wrappers.size();
        int idx = 0;
        while (true) {
            if (idx >= size) {
                break;
            }
            if (menuItem == ((ToolbarEntry) wrappers.get(idx)).item) {
                targetIndex = idx;
                break;
            }
            idx++;
        }
        if (targetIndex == -1) {
            return;
        }
        int nextIndex = targetIndex + 1;
        ToolbarEntry nextWrapper = null;
        if (nextIndex < wrappers.size()) {
            nextWrapper = (ToolbarEntry) wrappers.get(nextIndex);
        }
        // postAtTime counts in uptime milliseconds, so the delay is added to uptimeMillis. Passing
        // menuItem as the token lets cancelPending remove this runnable.
        handler.postAtTime(new HoverDispatchRunnable(this, nextWrapper, transition, menuItem), menuItem, SystemClock.uptimeMillis() + 200);
    }

    /**
     * The ContentInfo getters here read a platform ContentInfo, so they need a kind-13 instance.
     */
    @Override
    public ClipData getClip2() {
        return ((ContentInfo) this.wrapped).getClip();
    }

    @Override
    public int getFlags2() {
        return ((ContentInfo) this.wrapped).getFlags();
    }

    @Override
    public ContentInfo getContentInfo() {
        return (ContentInfo) this.wrapped;
    }

    /**
     * Needs a kind-12 instance. Each call builds a new ContentInfo from the builder's current
     * state and wraps it as a kind-13 instance.
     */
    @Override
    public ContentPayload build() {
        return new ContentPayload(new PCountPreferences(((ContentInfo.Builder) this.wrapped).build()));
    }

    @Override
    public void onResultReceived(ConnectionResult result) {
    }

    @Override
    public int getSource2() {
        return ((ContentInfo) this.wrapped).getSource();
    }

    /**
     * Kind 12: a ContentInfo builder started from the clip and source, filled in by setExtras,
     * setFlagsCompat and setLinkUri, and finished by build.
     */
    public PCountPreferences(ClipData clip, int source) {
        this.kind = 12;
        this.wrapped = ContentInfoHelper.newBuilder(clip, source);
    }

    public PCountPreferences(ContentInfo compat) {
        this.kind = 13;
        // Fails fast with NullPointerException on null instead of storing it.
        Objects.requireNonNull(compat);
        this.wrapped = compat;
    }

    public PCountPreferences(Uri contentUri, ClipDescription description, Uri linkUri) {
        this.kind = 21;
        if (Build.VERSION.SDK_INT >= 25) {
            this.wrapped = new ClipWrapper(contentUri, description, linkUri);
        } else {
            this.wrapped = new ContentUriInfo(contentUri, description, linkUri);
        }
    }

    public PCountPreferences(TextView textView) {
        this.kind = 18;
        this.wrapped = new TextViewWrapper(textView);
    }

    public PCountPreferences(Context context) {
        this.kind = 7;
        // Kind 7, which the preference methods need. The application context keeps this object
        // from holding on to an activity, and mode 0 (MODE_PRIVATE) keeps the file private to the
        // app.
        this.wrapped = context.getApplicationContext().getSharedPreferences("lannono_pcount_prefs_v1", 0);
    }

    public PCountPreferences(EditText editText) {
        this.kind = 17;
        this.wrapped = new EditTextWrapper(editText, 3);
    }

    @Override
    public void onMenuItemChanged(MenuBuilder subMenu, boolean menu) {
        // A submenu's root menu is closed before the presenter's callback hears of the change;
        // other menus are passed on without closing anything.
        if (subMenu instanceof SubMenuBuilder) {
            ((SubMenuBuilder) subMenu).getRootMenu().close(false);
        }
        MenuPresenterHost host = (MenuPresenterHost) this.wrapped;
        MenuCallback callback = host.callback;
        if (callback != null) {
            callback.onMenuItemChanged(subMenu, menu);
        }
    }

    public void refresh() {
        ((ScanHost) this.wrapped).delegate.refresh();
    }

    @Override
    public void closeMenu(MenuBuilder menuBuilder) {
        ActionMenuView toolbarCallback = (ActionMenuView) this.wrapped;
    }

    public boolean onTransact(int code, int data, Bundle reply) {
        return false;
    }

    /**
     * Needs wrapped to be a TransportConfig. Posts the batch in feedback.second as gzip-compressed
     * JSON to the URL in feedback.first, and returns the status, a redirect target or the server's
     * requested wait. Failures while connecting or writing become 500 or 400 responses, but an
     * IOException while reading the response is thrown.
     */
    public TransportResponse send(TransportRequest feedback) throws IOException {
        TransportConfig transportConfig = (TransportConfig) this.wrapped;
        URL url = (URL) feedback.first;
        TransportLog.prepare("CctTransportBackend");
        new StringBuilder("Making request to: ").append(url);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // The connect timeout is fixed at 30000 ms; only the read timeout comes from the config.
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(transportConfig.readTimeout);
        connection.setDoOutput(true);
        // Redirects are not followed here; a 301, 302 or 307 is returned below with its Location
        // as the new URL.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("User-Agent", "datatransport/2.3.3 android/");
        connection.setRequestProperty("Content-Encoding", "gzip");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("Accept-Encoding", "gzip");
        String str = (String) feedback.third;
        // The API key header is sent only when feedback.third is non-null.
        if (str != null) {
            connection.setRequestProperty("X-Goog-Api-Key", str);
        }
        try {
            OutputStream out = connection.getOutputStream();
            try {
                // The gzip stream wraps the connection stream and is closed first so that its
                // trailer is written. On an error, each stream is closed with close errors
                // ignored, and the first error is rethrown.
                GZIPOutputStream gzipOutputStream = new GZIPOutputStream(out);
                try {
                    PCountPreferences prefs = transportConfig.encoder;
                    BatchedLogRequest events = (BatchedLogRequest) feedback.second;
                    BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(gzipOutputStream));
                    // The encoder is another PCountPreferences whose wrapped must be a
                    // TypeAdapterRegistry. Its serializers, adapters, lookup table and HTML-escape
                    // flag configure the JSON writer.
                    TypeAdapterRegistry registry = (TypeAdapterRegistry) prefs.wrapped;
                    JsonEventWriter eventWriter = new JsonEventWriter(bufferedWriter, registry.serializers, registry.typeAdapters, registry.lookupTable, registry.escapeHtml);
                    eventWriter.writeEvent(events);
                    eventWriter.finish();
                    // Flushing the buffered writer pushes its characters into the gzip stream;
                    // without it, closing the gzip stream could drop the end of the JSON.
                    eventWriter.writer.flush();
                } catch (Throwable th5) {
                    try {
                        gzipOutputStream.close();
                    } catch (Throwable th6) {
                    }
                    throw th5;
                }
                gzipOutputStream.close();
            } catch (Throwable th7) {
                if (out != null) {
                    try {
                        out.close();
                    } catch (Throwable th8) {
                    }
                }
                throw th7;
            }
            if (out != null) {
                out.close();
            }
        } catch (ConnectException | UnknownHostException e) {
            // ConnectException and UnknownHostException are IOException subclasses, so they must
            // be caught before the broader clause. They become status 500, while encoding errors
            // and other write failures become 400, and neither response carries a redirect URL or
            // wait time.
            Log.e("TransportRuntime." + "CctTransportBackend", "Couldn't open connection, returning with 500", e);
            return new TransportResponse(500, null, 0L);
        } catch (EncodingException | IOException e) {
            Log.e("TransportRuntime." + "CctTransportBackend", "Couldn't encode request, returning with 400", e);
            return new TransportResponse(400, null, 0L);
        }
        // This call is outside the try, so an IOException while reading the status is thrown to
        // the caller instead of being mapped to a status.
        int responseCode = connection.getResponseCode();
        TransportLog.prepare("CctTransportBackend");
        connection.getHeaderField("Content-Type");
        TransportLog.prepare("CctTransportBackend");
        connection.getHeaderField("Content-Encoding");
        TransportLog.prepare("CctTransportBackend");
        // For these redirects, the response carries the Location value as the new URL and a wait
        // of 0.
        if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
            String newUrl = connection.getHeaderField("Location");
            return new TransportResponse(responseCode, new URL(newUrl), 0L);
        } else if (responseCode != 200) {
            return new TransportResponse(responseCode, null, 0L);
        } else {
            InputStream inputStream = connection.getInputStream();
            TransportResponse transportResponse;
            try {
                // The body is gunzipped only when the header is exactly "gzip"; any other or
                // missing encoding is read as is.
                InputStream inputStream2 = "gzip".equals(connection.getHeaderField("Content-Encoding")) ? new GZIPInputStream(inputStream) : inputStream;
                try {
                    // The body is parsed as a LogResponse, and its next-request wait is the only
                    // value taken from it.
                    long waitMillis = LogResponse.fromJson(new BufferedReader(new InputStreamReader(inputStream2))).getNextRequestWaitMillis();
                    transportResponse = new TransportResponse(responseCode, null, waitMillis);
                } catch (Throwable th) {
                    if (inputStream2 != null) {
                        try {
                            inputStream2.close();
                        } catch (Throwable th2) {
                        }
                    }
                    throw th;
                }
                if (inputStream2 != null) {
                    inputStream2.close();
                }
            } catch (Throwable th3) {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Throwable th4) {
                    }
                }
                throw th3;
            }
            if (inputStream != null) {
                inputStream.close();
            }
            return transportResponse;
        }
    }

    /**
     * These three setters need a kind-12 instance and change the builder that build reads.
     */
    @Override
    public void setExtras(Bundle extras) {
        ContentInfoHelper.setExtras((ContentInfo.Builder) this.wrapped, extras);
    }

    @Override
    public void setFlagsCompat(int flags) {
        ContentInfoHelper.setFlags((ContentInfo.Builder) this.wrapped, flags);
    }

    @Override
    public void setLinkUri(Uri uri) {
        ContentInfoHelper.setLinkUri((ContentInfo.Builder) this.wrapped, uri);
    }

    @Override
    public boolean hasActiveItems(MenuBuilder menuBuilder, MenuItem menuItem) {
        ActionMenuView it = (ActionMenuView) this.wrapped;
        return false;
    }

    @Override
    public void onStateChanged(int state) {
    }

    @Override
    public void onPositionChanged(int position) {
    }

    @Override
    public void setOpacity(int opacity, float flags) {
    }

    @Override
    public String toString() {
        // Only kind 13 gets a custom text, which embeds the wrapped ContentInfo's own toString;
        // every other kind uses Object.toString.
        switch (this.kind) {
            case 13:
                return "ContentInfoCompat{" + ((ContentInfo) this.wrapped) + "}";
            default:
                return super.toString();
        }
    }

    /**
     * Creates the shared instance on the first call; its kind 0 matches no constructor case, so
     * its wrapped is null.
     */
    public static synchronized PCountPreferences getInstance() {
        if (instance == null) {
            instance = new PCountPreferences(0);
        }
        return instance;
    }

    public EnvironmentType getActiveScope() {
        // Only the exact value "demo" selects DEMO; a missing key, "live" or a differently cased
        // "Demo" all give LIVE.
        String key = ((SharedPreferences) this.wrapped).getString("active_scope", "live");
        return Intrinsics.areEqual(key, "demo") ? EnvironmentType.DEMO : EnvironmentType.LIVE;
    }

    /**
     * Serializes the five device fields to JSON, encrypts the JSON with AES-GCM using
     * KeyProvider's key, and stores it under the payload's own scope, which need not be the active
     * one. Any failure, checked or not, is rethrown unchanged through sneakyThrow.
     */
    public void saveCredentials(ApiClient payload) {
        try {
            JSONObject o = new JSONObject();
            o.put("device_uuid", payload.uuid);
            o.put("device_token", payload.token);
            o.put("device_name", payload.name);
            o.put("device_type", payload.type);
            o.put("registry_department", payload.registryDepartment);
            String json = o.toString();
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // Mode 1 is Cipher.ENCRYPT_MODE. No IV is passed, so the cipher supplies one; getIV
            // reads it back, and it is kept with the ciphertext because decryption needs it.
            cipher.init(1, KeyProvider.getSecretKey());
            byte[] iv = cipher.getIV();
            byte[] byteArray = json.getBytes(Charsets.UTF_8);
            byte[] ciphertext = cipher.doFinal(byteArray);
            // Stored as "v2_enc:" + Base64(iv length byte, iv, ciphertext).
            byte[] buf = new byte[iv.length + 1 + ciphertext.length];
            // The IV length fits in one byte, which loadCredentials reads back unsigned. With a
            // 12-byte IV and 116 bytes of ciphertext (100 bytes of JSON plus GCM's 16-byte tag),
            // buf is 1 + 12 + 116 = 129 bytes.
            buf[0] = (byte) iv.length;
            System.arraycopy(iv, 0, buf, 1, iv.length);
            System.arraycopy(ciphertext, 0, buf, iv.length + 1, ciphertext.length);
            // Base64 flag 2 is NO_WRAP, so the stored string has no line breaks. loadCredentials
            // checks the prefix to decide whether to decrypt.
            String encoded = Exceptions.concat("v2_enc:", Base64.encodeToString(buf, 2));
            ((SharedPreferences) this.wrapped).edit().putString("cred_" + payload.scope.key, encoded).apply();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Returns null for a missing entry, an undecryptable or malformed value, or a blank
     * device_uuid or device_token. Values with the prefix are decrypted first; others are parsed
     * directly as plain JSON.
     */
    public ApiClient loadCredentials(EnvironmentType scope) {
        String str;
        SharedPreferences prefs = (SharedPreferences) this.wrapped;
        String str2 = "cred_" + scope.key;
        String raw = prefs.getString(str2, null);
        if (raw == null) {
            return null;
        }
        String decrypted = null;
        if (raw.startsWith("v2_enc:")) {
            try {
                if (raw.startsWith("v2_enc:")) {
                    // 7 is the length of the "v2_enc:" prefix, so only the Base64 part is decoded.
                    str = raw.substring(7);
                } else {
                    str = raw;
                }
                byte[] buf = Base64.decode(str, 2);
                if (buf.length < 16) {
                    return null;
                }
                // Masking with 255 reads the length byte as 0 to 255 instead of as a negative
                // number.
                int ivLen = buf[0] & 255;
                // Needs an IV of at least 12 bytes and at least one byte after it; otherwise
                // decrypted stays null and null is returned. For a 20-byte buffer with ivLen 12,
                // the IV is bytes 1 to 12 and the ciphertext is bytes 13 to 19. Seven bytes cannot
                // hold the 128-bit tag, so doFinal throws and the result is null.
                if (ivLen >= 12 && buf.length > ivLen + 1) {
                    RangeChecks.checkToIndex(ivLen + 1, buf.length);
                    byte[] iv = Arrays.copyOfRange(buf, 1, ivLen + 1);
                    RangeChecks.checkToIndex(buf.length, buf.length);
                    byte[] ciphertext = Arrays.copyOfRange(buf, ivLen + 1, buf.length);
                    Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                    // Mode 2 is Cipher.DECRYPT_MODE. The stored IV and a 128-bit tag length
                    // rebuild the parameters, and a wrong key or a changed byte makes doFinal
                    // throw.
                    cipher.init(2, KeyProvider.getSecretKey(), new GCMParameterSpec(128, iv));
                    byte[] plaintext = cipher.doFinal(ciphertext);
                    Charset charset = Charsets.UTF_8;
                    decrypted = new String(plaintext, charset);
                }
            } catch (Exception e) {
                // Any decoding or decryption failure is swallowed here, so loadCredentials returns
                // null instead of throwing.
                decrypted = null;
            }
        } else {
            decrypted = raw;
        }
        String raw2 = decrypted;
        if (raw2 == null) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(raw2);
            String optString = o.optString("device_uuid");
            String optString2 = o.optString("device_token");
            if (!StringsKt.isBlank(optString)) {
                if (!StringsKt.isBlank(optString2)) {
                    // Missing optional fields fall back to defaults, and the returned client is
                    // bound to the requested scope, not the active one.
                    String optString3 = o.optString("device_name", "Store Device");
                    String optString4 = o.optString("device_type", "mobile");
                    String optString5 = o.optString("registry_department", "");
                    ApiClient result = new ApiClient(optString, optString2, optString3, optString4, optString5, scope);
                    // Re-saves credentials found in the old unencrypted format.
                    if (!raw.startsWith("v2_enc:")) {
                        saveCredentials(result);
                    }
                    return result;
                }
            }
            return null;
        } catch (Exception e3) {
            return null;
        }
    }

    /**
     * Changes which stored values the methods that read getActiveScope see; entries under the
     * previous scope stay stored.
     */
    public void setActiveScope(EnvironmentType scope) {
        ((SharedPreferences) this.wrapped).edit().putString("active_scope", scope.key).apply();
    }

    /**
     * Base URL of the hub, ending in "/": the API, the update downloads and the portal pages are
     * below it. A run or test points it at another hub with the "hub_base_url" preference.
     */
    public String getHubBaseUrl() {
        String url = ((SharedPreferences) this.wrapped).getString("hub_base_url", "https://hub.example/");
        // Appends a slash when it is missing, so a stored value ending in "api" becomes one ending
        // in "api/"; a value already ending in "/" is returned unchanged.
        return url.endsWith("/") ? url : url + "/";
    }

    public SyncMode getPcountMode() {
        String key = ((SharedPreferences) this.wrapped).getString("pcount_mode", "online");
        // Only the exact value "offline" selects OFFLINE; anything else, including a missing key,
        // gives ONLINE.
        return Intrinsics.areEqual(key, "offline") ? SyncMode.OFFLINE : SyncMode.ONLINE;
    }

    public void setPcountMode(SyncMode mode) {
        ((SharedPreferences) this.wrapped).edit().putString("pcount_mode", mode.key).apply();
    }

    public BoxSession getJoinedSession(EnvironmentType scope) {
        String raw = ((SharedPreferences) this.wrapped).getString("joined_" + scope.key, null);
        if (raw == null) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(raw);
            int sessionId = o.optInt("session_id", 0);
            int participantId = o.optInt("participant_id", 0);
            // Both IDs must be positive. optInt falls back to 0 for missing or non-numeric values,
            // so such records give null.
            if (sessionId > 0 && participantId > 0) {
                String optString = o.optString("department");
                // A missing source reads as "box"; the other missing strings read as empty.
                String optString2 = o.optString("source", "box");
                String optString3 = o.optString("count_no");
                String optString4 = o.optString("store_name");
                String optString5 = o.optString("store_code");
                String optString6 = o.optString("operator_name");
                boolean optBoolean = o.optBoolean("catalog_ready", false);
                int optInt = o.optInt("catalog_count", 0);
                long optLong = o.optLong("synced_at", 0L);
                return new BoxSession(scope, sessionId, optString, optString2, participantId, optString3, optString4, optString5, optString6, optBoolean, optInt, optLong);
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Passing null removes the active scope's entry, while a non-null session is written under its
     * own scope, which can differ from the active one. JSON errors escape unchecked through
     * sneakyThrow.
     */
    public void saveJoinedSession(BoxSession session) {
        try {
            SharedPreferences sp = (SharedPreferences) this.wrapped;
            String str = "joined_" + getActiveScope().key;
            if (session == null) {
                sp.edit().remove(str).apply();
                return;
            }
            JSONObject o = new JSONObject();
            o.put("session_id", session.sessionId);
            o.put("department", session.department);
            o.put("source", session.source);
            o.put("participant_id", session.participantId);
            o.put("count_no", session.countNo);
            o.put("store_name", session.storeName);
            o.put("store_code", session.storeCode);
            o.put("operator_name", session.operatorName);
            o.put("catalog_ready", session.catalogReady);
            o.put("catalog_count", session.catalogCount);
            o.put("synced_at", session.syncedAt);
            sp.edit().putString("joined_" + session.scope.key, o.toString()).apply();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public OfflineSessionInfo getOfflineJoinedSession(EnvironmentType scope) {
        String raw = ((SharedPreferences) this.wrapped).getString("offline_joined_" + scope.key, null);
        if (raw == null) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(raw);
            int storeId = o.optInt("store_id", 0);
            String department = o.optString("department");
            // A record needs a positive store_id and a non-blank department; otherwise the result
            // is null, as it is for malformed JSON.
            if (storeId <= 0) {
                return null;
            }
            if (StringsKt.isBlank(department)) {
                return null;
            }
            String optString = o.optString("store_name");
            String optString2 = o.optString("store_code");
            String optString3 = o.optString("location_address");
            String optString4 = o.optString("operator_name");
            return new OfflineSessionInfo(scope, department, storeId, optString, optString2, optString3, optString4);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Works like saveJoinedSession: null clears the active scope's offline entry, and a session is
     * stored under its own scope.
     */
    public void saveOfflineJoinedSession(OfflineSessionInfo session) {
        try {
            SharedPreferences sp = (SharedPreferences) this.wrapped;
            String str = "offline_joined_" + getActiveScope().key;
            if (session == null) {
                sp.edit().remove(str).apply();
                return;
            }
            JSONObject o = new JSONObject();
            o.put("department", session.department);
            o.put("store_id", session.storeId);
            o.put("store_name", session.storeName);
            o.put("store_code", session.storeCode);
            o.put("location_address", session.locationAddress);
            o.put("operator_name", session.operatorName);
            sp.edit().putString("offline_joined_" + session.scope.key, o.toString()).apply();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public ScannerMode getScannerMode() {
        String key = ((SharedPreferences) this.wrapped).getString("scanner_mode", "camera");
        // Only the exact value "bluetooth" selects BLUETOOTH; anything else, including a missing
        // key, gives CAMERA.
        return Intrinsics.areEqual(key, "bluetooth") ? ScannerMode.BLUETOOTH : ScannerMode.CAMERA;
    }

    public void setScannerMode(ScannerMode mode) {
        ((SharedPreferences) this.wrapped).edit().putString("scanner_mode", mode.key).apply();
    }

    /**
     * Unlike setAuthLock, which writes under the active scope, this clears the code and reason of
     * the given scope in one edit.
     */
    public void clearAuthLock(EnvironmentType scope) {
        ((SharedPreferences) this.wrapped).edit().remove("auth_lock_code_" + scope.key).remove("auth_lock_reason_" + scope.key).apply();
    }

    public AccessibilityNodeInfoCompat getItem(int itemId) {
        return null;
    }

    public AccessibilityNodeInfoCompat getItemAt(int index) {
        return null;
    }

    // Rethrows checked exceptions unchanged without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the throwable leaves unwrapped; the
        // RuntimeException return type only lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
