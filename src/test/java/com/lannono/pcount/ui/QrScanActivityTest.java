/*
 * Tests the pairing QR scanner the way MainActivity uses it. The intent that MainActivity starts
 * for a result is used to build QrScanActivity, and the scanner's result is passed back to
 * MainActivity, which then pairs with the hub. Camera permission decides whether the scanner
 * controller exists: a denied request finishes the activity with a toast and leaves it null.
 */
package com.lannono.pcount.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.core.EnvironmentType;
import app.core.PCountPreferences;
import host.Host;
import hub.HubServer;

/** The pairing QR scanner, opened from the pairing panel; a decoded value stands in for the camera. */
@RunWith(RobolectricTestRunner.class)
public class QrScanActivityTest {
    /**
     * Started in startHub and stopped in stopHub, once per test.
     */
    private HubServer hub;
    private Application app;

    @Before
    public void startHub() {
        hub = Host.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopHub() {
        hub.stop();
    }

    /** Pairing panel → Scan QR: the scanner with the intent MainActivity launches. */
    private QrScanActivity openScanner(MainActivity main) {
        main.scanPairQrBtn.performClick();
        // peek leaves the started intent queued, so the first test can take it again later with
        // getNextStartedActivityForResult when it delivers the result.
        ShadowActivity.IntentForResult started = shadowOf(main).peekNextStartedActivityForResult();
        return Robolectric.buildActivity(QrScanActivity.class, started.intent).setup().get();
    }

    @Test
    public void scannedCodeReturnsToPairing() {
        // The permission is granted before the scanner is created, so the scanner does not ask for
        // it.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        QrScanActivity scanner = openScanner(main);
        // The JVM has no camera: the bind failure shows in the status line, the controller stays.
        Host.idleUntil(() -> scanner.statusText.getText().toString().startsWith("Camera unavailable"));
        // Calls the controller's barcode callback directly with the pairing code.
        scanner.scanner.onBarcodeFound.handleResult("LIVE000001");

        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        Intent result = shadowOf(scanner).getResultIntent();
        // The scanned code is returned in the result_code extra.
        assertEquals("LIVE000001", result.getStringExtra("result_code"));
        // Handing the result to MainActivity starts pairing, which finishes asynchronously once
        // LIVE credentials are stored.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        Host.idleUntil(() -> new PCountPreferences(app).loadCredentials(EnvironmentType.LIVE) != null);
    }

    @Test
    public void closeFlashlightAndDeniedPermission() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without a grant, the new scanner asks for the camera permission while starting.
        QrScanActivity denied = openScanner(main);
        ShadowActivity.PermissionsRequest request = shadowOf(denied).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        denied.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(denied.isFinishing());
        // Denial leaves no scanner controller behind.
        assertNull(denied.scanner);
        assertEquals("Camera permission is needed to scan the pairing QR.", ShadowToast.getTextOfLatestToast());

        // A second scanner from the same MainActivity; its own request is answered after the grant
        // is recorded.
        QrScanActivity scanner = openScanner(main);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        request = shadowOf(scanner).getLastRequestedPermission();
        scanner.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNotNull(scanner.scanner);
        // No bound camera: the flashlight stays off.
        scanner.torchBtn.performClick();
        assertEquals("Flashlight Off", scanner.torchBtn.getText().toString());
        findClose(scanner.getWindow().getDecorView()).performClick();
        assertTrue(scanner.isFinishing());
        // Close finishes the scanner with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
    }

    /**
     * Depth-first search for a Button labelled exactly Close; contentEquals compares directly
     * against the CharSequence label.
     */
    private static View findClose(View view) {
        if (view instanceof Button && "Close".contentEquals(((Button) view).getText())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findClose(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
