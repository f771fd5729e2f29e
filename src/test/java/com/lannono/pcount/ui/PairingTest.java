/*
 * Robolectric tests that drive MainActivity's pairing flow against a hub started fresh for each
 * test. They check the banner text, which panel is visible and what ends up in stored preferences.
 * Helpers type a code and press pair, press a view and let the main looper run, and search a
 * dialog's view tree by label. The tests cover code entry in each scope, QR results delivered
 * through an activity result, switching scope in settings while keeping both links, resetting the
 * local link, rejected codes, the PairingCodes parsing rules, and the encryption and tamper
 * handling of saved credentials.
 */
package com.lannono.pcount.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lannono.pcount.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.core.AlertRecord;
import app.core.ApiClient;
import app.core.BoxSession;
import app.core.EnvironmentType;
import app.core.PCountPreferences;
import app.core.PairingCodes;
import app.core.ScanApiClient;
import app.core.ScannerMode;
import host.Host;
import hub.HubServer;

/** Pairing from the pairing panel (code, QR, LIVE/DEMO), the settings dialog, and their rules. */
@RunWith(RobolectricTestRunner.class)
public class PairingTest {
    /**
     * Set by startHub and stopped by stopHub, so each test pairs against its own hub and no used
     * pairing code carries over between tests.
     */
    private HubServer hub;

    @Before
    public void startHub() {
        hub = Host.start();
    }

    @After
    public void stopHub() {
        hub.stop();
    }

    /**
     * setup() runs the activity through create, start and resume, so its views and prefs field are
     * ready when it is returned.
     */
    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Pairing completes asynchronously, so the helper waits on the pair button being enabled again
     * and treats that as the point where the banner has been set.
     */
    private static void tapPair(MainActivity activity, String text) {
        activity.pairingCodeInput.setText(text);
        activity.pairDeviceBtn.performClick();
        Host.idleUntil(() -> activity.pairDeviceBtn.isEnabled());
    }

    /** A tap, then the frame it draws (the dialog's buttons answer through the main looper). */
    private static void tap(View view) {
        view.performClick();
        // The condition holds at once, so this call only gives queued main-looper work, such as a
        // dialog button's handler, a chance to run before the test reads state.
        Host.idleUntil(() -> true);
    }

    private static boolean shown(MainActivity activity, int panel) {
        return activity.findViewById(panel).getVisibility() == View.VISIBLE;
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the label exactly, or
     * null when none does. Buttons and radio buttons match because they subclass TextView. A null
     * result makes the caller's tap throw NullPointerException.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void pairWithCodeInDemoScope() {
        MainActivity activity = start();
        // Choosing DEMO on the panel toggle must change the active scope before any code is sent.
        activity.findViewById(R.id.pairScopeDemo).performClick();
        assertEquals(EnvironmentType.DEMO, activity.prefs.getActiveScope());

        tapPair(activity, "demo000001");
        assertEquals("Device authorized: Demo Scanner 1 (DEMO)", activity.bannerMessage.getText().toString());
        assertTrue(shown(activity, R.id.hubPanel));
        ApiClient creds = activity.prefs.loadCredentials(EnvironmentType.DEMO);
        assertEquals("Demo Scanner 1", creds.name);
        // The raw value under cred_demo must carry the v2_enc: prefix and must not contain the
        // token in clear, while loadCredentials still returns the decoded token.
        String stored = Host.prefs().getString("cred_demo", "");
        assertTrue(stored.startsWith("v2_enc:"));
        assertFalse(stored.contains(creds.token));
        // Pairing in DEMO leaves the LIVE slot empty.
        assertNull(activity.prefs.loadCredentials(EnvironmentType.LIVE));
    }

    @Test
    public void pairByQr() {
        MainActivity activity = start();
        activity.scanPairQrBtn.performClick();
        // The QR button starts QrScanActivity for a result. The test checks the target class and
        // title extra, then hands back a result itself instead of running the scanner.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(QrScanActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals("Scan Store Device Pairing QR", request.intent.getStringExtra("title"));

        // The code is taken from the URL's last path segment, and the banner reports LIVE because
        // of the code's prefix.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra("result_code", "https://hub.example/pairdevice/live000001"));
        Host.idleUntil(() -> activity.pairDeviceBtn.isEnabled());
        assertEquals("Device authorized: Sales Floor Scanner 1 (LIVE)", activity.bannerMessage.getText().toString());
        assertTrue(shown(activity, R.id.hubPanel));
        assertEquals("Sales Floor Scanner 1", activity.prefs.loadCredentials(EnvironmentType.LIVE).name);
    }

    /** Settings switches LIVE/DEMO without unlinking: one device id holds a link in each scope. */
    @Test
    public void pairLiveThenDemoKeepsBothLinks() {
        MainActivity activity = start();
        tapPair(activity, "LIVE000001");
        assertTrue(shown(activity, R.id.hubPanel));
        activity.settingsBtn.performClick();
        // Settings opens an AlertDialog. The DEMO option is found by its label and applied with
        // the positive button, after which the pairing panel shows because DEMO has no link yet.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        tap(find(dialog.getWindow().getDecorView(), "DEMO"));
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(shown(activity, R.id.pairingPanel));
        tapPair(activity, "DEMO000001");
        assertTrue(shown(activity, R.id.hubPanel));

        ApiClient live = activity.prefs.loadCredentials(EnvironmentType.LIVE);
        ApiClient demo = activity.prefs.loadCredentials(EnvironmentType.DEMO);
        // Both links share one device uuid. The different first session ids returned through each
        // link (501 and 901) show that each credential reaches its own scope's data.
        assertEquals(live.uuid, demo.uuid);
        ScanApiClient api = new ScanApiClient(activity, activity.prefs);
        assertEquals(501, Host.<List<AlertRecord>>await(c -> api.loadSessions(live, c)).get(0).id);
        assertEquals(901, Host.<List<AlertRecord>>await(c -> api.loadSessions(demo, c)).get(0).id);
    }

    @Test
    public void settingsSaveAndResetLocalLink() {
        PCountPreferences prefs = new PCountPreferences(RuntimeEnvironment.getApplication());
        ScanApiClient api = new ScanApiClient(RuntimeEnvironment.getApplication(), prefs);
        // LIVE credentials and a joined LIVE session are saved before the activity starts, so it
        // opens already linked; the extra idle lets its startup work finish.
        prefs.saveCredentials(Host.<ApiClient>await(c -> api.pairDevice("LIVE000001", "uuid-settings", EnvironmentType.LIVE, c)));
        prefs.saveJoinedSession(new BoxSession(EnvironmentType.LIVE, 501, "boys", "box", 7, "C-1", "Northgate Mall", "NG01", "Ana", false, 0, 0L));
        MainActivity activity = start();
        Host.idleUntil(() -> true);

        activity.scopeBadge.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The neutral button of the scope badge dialog resets the local link: it clears the LIVE
        // credentials and joined session and returns to the pairing panel.
        tap(dialog.getButton(DialogInterface.BUTTON_NEUTRAL));
        assertNull(prefs.loadCredentials(EnvironmentType.LIVE));
        assertNull(prefs.getJoinedSession(EnvironmentType.LIVE));
        assertTrue(shown(activity, R.id.pairingPanel));

        activity.settingsBtn.performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        // Each tap toggles one dialog control. After saving, sound is off, vibrate is on, scanner
        // mode is Bluetooth and the panel's toggle follows the new scope.
        tap(find(root, "DEMO"));
        tap(find(root, "Bluetooth HID"));
        tap(find(root, "Play scan confirmation beep"));
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(EnvironmentType.DEMO, prefs.getActiveScope());
        assertEquals(ScannerMode.BLUETOOTH, prefs.getScannerMode());
        assertFalse(Host.prefs().getBoolean("sound_enabled", true));
        assertTrue(Host.prefs().getBoolean("vibrate_enabled", false));
        assertEquals(R.id.pairScopeDemo, activity.pairScopeToggle.getCheckedButtonId());
    }

    @Test
    public void badCodesAndQrWithoutCodeSendNothingOrShowTheServerError() {
        MainActivity activity = start();
        // Empty text and a 10-character string containing a hyphen both fail local validation. The
        // assertion message names the input that failed.
        for (String text : new String[] {"", "LIVE-00001"}) {
            tapPair(activity, text);
            assertEquals(text, "Enter a valid 10-character pairing code.", activity.bannerMessage.getText().toString());
        }
        // The test treats physical_device_uuid staying unset after both tries as proof that no
        // pairing request was made.
        assertNull("nothing was sent", Host.prefs().getString("physical_device_uuid", null));

        // A well-formed code that the hub rejects shows the server's message, keeps the pairing
        // panel and saves nothing.
        tapPair(activity, "LIVE999999");
        assertEquals("Invalid or already used pairing code.", activity.bannerMessage.getText().toString());
        assertTrue(shown(activity, R.id.pairingPanel));
        assertNull(activity.prefs.loadCredentials(EnvironmentType.LIVE));

        activity.scanPairQrBtn.performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A QR result with no 10-character code is rejected locally, and the previously typed code
        // stays in the input.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("result_code", "STORE-QR-12"));
        assertEquals("No 10-character pairing code found in QR.", activity.bannerMessage.getText().toString());
        assertEquals("LIVE999999", activity.pairingCodeInput.getText().toString());
    }

    @Test
    public void pairingCodeRules() {
        // normalize trims and uppercases the input but rejects inner spaces. extract finds a code
        // inside punctuation, a path or a query value, and rejects an 11-character run such as
        // LIVE0000031, so a code must stand alone.
        assertEquals("LIVE000001", PairingCodes.normalize(" live000001 "));
        assertNull(PairingCodes.normalize("LIVE 00001"));
        assertNull(PairingCodes.normalize(null));
        assertEquals("DEMO000002", PairingCodes.extract("pair: demo000002."));
        assertEquals("LIVE000003", PairingCodes.extract("https://hub.example/pair/LIVE000003"));
        assertEquals("LIVE000004", PairingCodes.extract("https://hub.example/pair?code=live000004"));
        assertNull(PairingCodes.extract("LIVE0000031"));
        assertNull(PairingCodes.extract(null));
    }

    @Test
    public void credentialsAreEncryptedAndATamperedBlobLoadsAsNothing() {
        PCountPreferences prefs = new PCountPreferences(RuntimeEnvironment.getApplication());
        // Saving then loading must round-trip both the token and the scope.
        ApiClient creds = new ApiClient("uuid-1", "token-1", "Scanner", "mobile", "boys", EnvironmentType.DEMO);
        prefs.saveCredentials(creds);
        String stored = Host.prefs().getString("cred_demo", null);
        ApiClient loaded = prefs.loadCredentials(EnvironmentType.DEMO);
        assertEquals("token-1", loaded.token);
        assertEquals(EnvironmentType.DEMO, loaded.scope);

        // Strip the prefix, decode, flip the low bit of the last byte and store the result back.
        // The altered blob must load as null rather than as wrong credentials or an exception.
        byte[] blob = Base64.decode(stored.substring("v2_enc:".length()), Base64.NO_WRAP);
        blob[blob.length - 1] ^= 1;
        Host.prefs().edit().putString("cred_demo", "v2_enc:" + Base64.encodeToString(blob, Base64.NO_WRAP)).commit();
        assertNull(prefs.loadCredentials(EnvironmentType.DEMO));

        // An unprefixed JSON value is read as plain legacy credentials, and loading it rewrites
        // the stored value in the prefixed encrypted form.
        Host.prefs().edit().putString("cred_live", "{\"device_uuid\":\"u\",\"device_token\":\"t\"}").commit();
        assertEquals("t", prefs.loadCredentials(EnvironmentType.LIVE).token);
        assertTrue("plain legacy credentials are re-saved encrypted", Host.prefs().getString("cred_live", "").startsWith("v2_enc:"));
    }
}
