/*
 * Drives MainActivity's counter-profile dialog against a hub started for each test, with the
 * device already paired in LIVE before the activity is built. Each test opens the dialog, from the
 * profile button or from Start Scanning, and feeds a picture back through the camera or gallery
 * result path. It then checks what the activity keeps in its fields and preferences and what it
 * shows, including the rules Save applies. The helpers search the dialog's decor view by exact
 * label or by view type, so the tests depend on the shown texts. Posted main-looper work must be
 * idled before the latest dialog is read.
 */
package com.lannono.pcount.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import app.core.ApiClient;
import app.core.EnvironmentType;
import app.core.PCountPreferences;
import app.core.ScanApiClient;
import host.Host;
import hub.HubServer;

/** The counter profile dialog from the home panel: selfie by camera or gallery, and Save Profile's rules. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Started in startApp and stopped in stopHub, so every test talks to a fresh hub.
     */
    private HubServer hub;
    private MainActivity activity;

    @Before
    public void startApp() throws Exception {
        // The hub must be up before pairing, because pairDevice talks to it.
        hub = Host.start();
        PCountPreferences prefs = new PCountPreferences(RuntimeEnvironment.getApplication());
        ScanApiClient api = new ScanApiClient(RuntimeEnvironment.getApplication(), prefs);
        // The credentials are saved before the activity is built, so it starts already paired.
        ApiClient creds = Host.await(c -> api.pairDevice("LIVE000001", "uuid-profile", EnvironmentType.LIVE, c));
        prefs.saveCredentials(creds);
        // setup() runs the activity through create, start and resume, so its view fields are ready
        // for clicks.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opening the online card shows the home panel, which holds the profile and scanning
        // buttons; the assert guards that precondition.
        activity.hubCardPcountOnline.performClick();
        assertEquals(View.VISIBLE, activity.homePanel.getVisibility());
    }

    @After
    public void stopHub() {
        hub.stop();
    }

    /** A landscape 800x600 JPEG as a camera or gallery app would produce it. */
    private static byte[] jpeg() {
        // A landscape 800x600 source means the 512x512 result checked later can only come from
        // cropping and scaling, not from passing the picture through unchanged.
        Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** The file behind the app's FileProvider uri (its "camera_captures" cache path), as the camera app writes it. */
    private File cameraFile(Uri uri) {
        // Pins the uri to the app's file provider and its camera_captures root; if the provider's
        // path setup changes, the tests fail here rather than on a missing file.
        assertEquals(activity.getPackageName() + ".fileprovider", uri.getAuthority());
        assertEquals("camera_captures", uri.getPathSegments().get(0));
        // The last path segment is the file name, so a uri ending in camera_captures/selfie_raw_X
        // maps to the cache file camera_captures/selfie_raw_X.
        return new File(new File(activity.getCacheDir(), "camera_captures"), uri.getLastPathSegment());
    }

    /**
     * Depth-first search for the first TextView whose text matches exactly; buttons are TextViews,
     * so they are found too. It returns null when nothing matches, and callers then fail on that
     * null.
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

    /**
     * Same depth-first order, but it matches by class; save relies on the name field being the
     * first EditText in the dialog.
     */
    private static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private AlertDialog profileDialog() {
        // Lets the dialog that the click posted actually show before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The title check makes sure the latest dialog is the profile dialog and not some other
        // one.
        assertNotNull(find(dialog.getWindow().getDecorView(), "Counter Profile"));
        return dialog;
    }

    private static void tap(AlertDialog dialog, String text) {
        find(dialog.getWindow().getDecorView(), text).performClick();
    }

    private static void save(AlertDialog dialog, String name) {
        // setText replaces any earlier name; the positive button then runs the save checks.
        first(dialog.getWindow().getDecorView(), EditText.class).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void takeSelfieAndSave() throws Exception {
        activity.updateProfileBtn.performClick();
        AlertDialog dialog = profileDialog();

        // No camera permission yet: the app asks for it; the user allows it.
        tap(dialog, "Take Selfie");
        // The recorded request supplies the request code, which must be handed back unchanged.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // The grant is recorded before the result is delivered, so a later permission check by the
        // app also sees it as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Delivering the granted result is what makes the activity start the capture intent read
        // just below.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        // The camera app writes its picture to the uri it was given.
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The raw capture must be a selfie_raw_ file directly inside cache/camera_captures, the
        // folder the provider uri maps to.
        File raw = activity.selfieFile;
        assertTrue(raw.getName().startsWith("selfie_raw_"));
        assertEquals(new File(activity.getCacheDir(), "camera_captures"), raw.getParentFile());
        // The picture is written to the given output and the result carries no data, so the app
        // has to read its own file rather than the result intent.
        Files.write(cameraFile(output).toPath(), jpeg());
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        // Processing the picture finishes asynchronously; profileId is set only when it is done.
        Host.idleUntil(() -> activity.profileId != null);

        // Cropped square, stored as the selfie, shown in the dialog.
        assertTrue(activity.profileId.startsWith("data:image/jpeg;base64,"));
        Bitmap saved = BitmapFactory.decodeFile(activity.profileAvatarPath);
        // The 800x600 capture is stored as 512x512.
        assertEquals(512, saved.getWidth());
        assertEquals(512, saved.getHeight());
        // The preview image sits in this dialog's window, so the dialog is updated in place.
        assertEquals(dialog.getWindow().getDecorView(), activity.profileDialogAvatar.getRootView());
        BitmapDrawable shown = (BitmapDrawable) activity.profileDialogAvatar.getDrawable();
        // The dialog shows a 256-pixel bitmap, half the stored width.
        assertEquals(256, shown.getBitmap().getWidth());

        // The name has spaces at both ends; the banner, the label and the stored JSON all show it
        // trimmed.
        save(dialog, "  Ana Cruz ");
        assertFalse(dialog.isShowing());
        assertEquals("Profile saved for Ana Cruz.", activity.bannerMessage.getText().toString());
        assertEquals("Ana Cruz", activity.profileNameText.getText().toString());
        assertTrue(activity.profileAvatar.getDrawable() instanceof BitmapDrawable);
        // The profile is stored as JSON under profile_live, the key for the LIVE environment.
        JSONObject stored = new JSONObject(Host.prefs().getString("profile_live", null));
        assertEquals("Ana Cruz", stored.getString("name"));
        assertEquals(activity.profileId, stored.getString("selfie_data_uri"));
    }

    @Test
    public void galleryPictureFromStartScanningGoesOnToSessions() {
        // Start Scanning without a profile opens the profile dialog first.
        activity.startScanningBtn.performClick();
        AlertDialog dialog = profileDialog();

        tap(dialog, "Gallery");
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The gallery is opened with a GET_CONTENT intent for any image type.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        Uri picked = Uri.parse("content://media.gallery/images/7");
        // The resolver returns this JPEG when the activity opens the picked content uri.
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg()));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The wait stops on either success or a banner, so a failure shows its banner text in the
        // next assert instead of timing out.
        Host.idleUntil(() -> activity.profileId != null || activity.bannerContainer.getVisibility() == View.VISIBLE);
        // The expected value is null, so any banner that did appear is printed in the failure
        // message.
        assertEquals(null, activity.bannerContainer.getVisibility() == View.VISIBLE ? activity.bannerMessage.getText().toString() : null);
        assertEquals(512, BitmapFactory.decodeFile(activity.profileAvatarPath).getWidth());

        // A three-letter name passes the minimum of two characters.
        save(dialog, "Ben");
        assertEquals("Ben", activity.profileNameText.getText().toString());
        // Then on to the online sessions: the department picker of step 1.
        Host.idleUntil(() -> ShadowDialog.getLatestDialog() != dialog);
        AlertDialog next = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(find(next.getWindow().getDecorView(), "Step 1 of 3 • Select Department"));
    }

    @Test
    public void saveRefusesShortNameMissingSelfieAndFailedPictures() throws Exception {
        activity.updateProfileBtn.performClick();
        AlertDialog dialog = profileDialog();

        // One character fails the name rule before the selfie is even checked; with "Ana" the name
        // passes, so the missing selfie is reported next.
        save(dialog, "A");
        assertEquals("Enter your counter name (at least 2 characters).", ShadowToast.getTextOfLatestToast());
        save(dialog, "Ana");
        assertEquals("Take or choose your selfie photo first.", ShadowToast.getTextOfLatestToast());
        // Failed saves leave the dialog open.
        assertTrue(dialog.isShowing());

        // The camera permission is refused: no selfie, and the reason.
        tap(dialog, "Take Selfie");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The permission was never granted here, so denying it gives the toast and starts no
        // capture.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Camera permission is required for profile selfie.", ShadowToast.getTextOfLatestToast());

        // Allowed, but the camera is closed after a partial write: the temp file goes, nothing is stored.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tap(dialog, "Take Selfie");
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        File raw = cameraFile(capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // Three bytes stand for a partial write left behind by the camera.
        Files.write(raw.toPath(), new byte[]{1, 2, 3});
        // A cancelled capture must delete the raw file even though it has content.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(raw.exists());
        assertEquals(null, activity.profileId);
        // Nothing was saved, so the profile_live key is still absent.
        assertEquals(null, Host.prefs().getString("profile_live", null));
    }
}
