/*
 * Full-screen camera scanner for pairing QR codes and barcodes. onCreate stacks a PreviewView, a
 * ScannerOverlayView, a top bar with a title and a Close button, and a bottom panel with status
 * text and a flashlight button. It then starts the camera at once or asks for the CAMERA
 * permission. startCamera creates a BarcodeCameraController bound to the preview and hands it to
 * the ProcessCameraProvider future on the main executor. onDestroy clears the torch flag, unbinds
 * the camera, closes the scanner, shuts down the analysis executor and releases the feedback tone
 * generator.
 */
package com.lannono.pcount.ui;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;

import com.lannono.pcount.R;
import com.google.android.material.button.MaterialButton;

import app.core.ActivityResultContractArgs;
import app.core.ScanFeedback;
import app.core.RegisteredLauncher;
import kotlin.jvm.internal.Intrinsics;
import app.core.ClickDispatcher;
import app.core.WindowInsetsHelper;
import app.core.CameraReadyCallback;
import com.google.common.util.concurrent.ListenableFuture;
import app.core.ScanConfig;
import app.core.ScanEventCallback;
import app.core.QrPermissionHandler;
import app.core.CameraListenerTask;
import app.core.PCountPreferences;
import app.core.BaseActivity;
import app.core.BarcodeCameraController;
import app.core.ThumbnailClickListener;
import androidx.core.content.ContextCompat;

public final class QrScanActivity extends BaseActivity {
    public static final int INIT_MARKER;
    /**
     * Views are created in onCreate; later reads go through null checks that throw an
     * uninitialized-property exception.
     */
    public ScannerOverlayView overlayView;
    public TextView statusText;
    public MaterialButton torchBtn;
    /**
     * Null until startCamera runs, so onDestroy checks it; when the camera never starts, for
     * example after a denied permission, it stays null.
     */
    public BarcodeCameraController scanner;
    public ScanFeedback feedback;
    /**
     * Starts false, matching the initial Flashlight Off label.
     */
    public boolean torchOn;
    public PreviewView previewView;
    public final RegisteredLauncher permissionLauncher;

    static {
        INIT_MARKER = 0;
    }

    public QrScanActivity() {
        ActivityResultContractArgs permissionContract = new ActivityResultContractArgs(2);
        // Granted starts the camera; denied closes the scanner.
        permissionLauncher = registerForResult(new QrPermissionHandler(this), permissionContract);
    }

    /**
     * Same truncating dp conversion as the portal screen, for example 36 at density 2.625 gives
     * 94.5, cast to 94.
     */
    public final int dp(int i) {
        return (int) (i * getResources().getDisplayMetrics().density);
    }

    /**
     * Needs previewView from onCreate; called directly from onCreate when the permission is
     * already held.
     */
    public final void startCamera() {
        PreviewView previewView = this.previewView;
        if (previewView == null) {
            Intrinsics.throwUninitializedProperty("previewView");
            throw null;
        }
        ScanConfig scanConfig = new ScanConfig();
        ScanEventCallback resultCallback = new ScanEventCallback(0, this);
        // Two ScanEventCallback instances, told apart by selector 0 and 1, become the controller's
        // fifth and sixth arguments.
        ScanEventCallback statusCallback = new ScanEventCallback(1, this);
        // Stored before the provider future completes, so onDestroy can still clean up the
        // controller if the activity closes first.
        BarcodeCameraController barcodeCameraController = this.scanner = new BarcodeCameraController(this, this, previewView, scanConfig, resultCallback, statusCallback);
        CameraReadyCallback readyCallback = new CameraReadyCallback(1, this);
        ListenableFuture<ProcessCameraProvider> providerFuture = ProcessCameraProvider.Companion.getInstance(this);
        // The listener runs on the main thread once the provider future completes and receives the
        // future, the controller and the ready callback.
        providerFuture.addListener(new CameraListenerTask(providerFuture, barcodeCameraController, readyCallback, 3), ContextCompat.getMainExecutor(this));
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Must be set here, because onDestroy throws if feedback is null.
        this.feedback = new ScanFeedback(this, new PCountPreferences(this));
        String stringExtra = getIntent().getStringExtra("title");
        if (stringExtra == null) {
            stringExtra = "Scan Pairing QR / Barcode";
        }
        FrameLayout frameLayout = new FrameLayout(this);
        // -16777216 is 0xFF000000, opaque black, shown behind the preview.
        frameLayout.setBackgroundColor(-16777216);
        PreviewView previewView = new PreviewView(this);
        previewView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        // COMPATIBLE mode makes PreviewView render through a TextureView instead of a SurfaceView.
        previewView.setImplementationMode(PreviewView.ImplementationMode.COMPATIBLE);
        this.previewView = previewView;
        ScannerOverlayView scannerOverlayView = new ScannerOverlayView(this, null);
        scannerOverlayView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        this.overlayView = scannerOverlayView;
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(0);
        linearLayout.setGravity(16);
        linearLayout.setPadding(dp(16), dp(14), dp(16), dp(14));
        // ARGB colour whose leading B3 (179 of 255) gives about 70% opacity over the preview.
        linearLayout.setBackgroundColor(Color.parseColor("#B30F172A"));
        // Gravity 48 is Gravity.TOP, pinning the bar to the top of the frame.
        linearLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -2, 48));
        TextView textView = new TextView(this);
        textView.setText(stringExtra);
        textView.setTextColor(-1);
        textView.setTextSize(18.0f);
        textView.setTypeface(textView.getTypeface(), 1);
        textView.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
        MaterialButton materialButton = new MaterialButton(this, null, R.attr.materialButtonOutlinedStyle);
        materialButton.setText("Close");
        materialButton.setTextColor(-1);
        materialButton.setStrokeColor(ColorStateList.valueOf(Color.parseColor("#64748B")));
        materialButton.setOnClickListener(new ClickDispatcher(5, this));
        linearLayout.addView(textView);
        linearLayout.addView(materialButton);
        LinearLayout linearLayout2 = new LinearLayout(this);
        linearLayout2.setOrientation(1);
        // Gravity 1 centres the panel's children horizontally.
        linearLayout2.setGravity(1);
        linearLayout2.setPadding(dp(20), dp(16), dp(20), dp(36));
        linearLayout2.setBackgroundColor(Color.parseColor("#CC0F172A"));
        // Gravity 80 is Gravity.BOTTOM; the background's CC alpha is 204 of 255, about 80%
        // opacity.
        linearLayout2.setLayoutParams(new FrameLayout.LayoutParams(-1, -2, 80));
        TextView textView2 = new TextView(this);
        textView2.setText("Point camera at the Admin pairing QR or barcode");
        textView2.setTextColor(Color.parseColor("#E2E8F0"));
        textView2.setTextSize(14.0f);
        textView2.setGravity(17);
        this.statusText = textView2;
        MaterialButton materialButton2 = new MaterialButton(this, null);
        materialButton2.setText("Flashlight Off");
        materialButton2.setBackgroundColor(Color.parseColor("#F97316"));
        materialButton2.setTextColor(-1);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
        layoutParams.topMargin = dp(12);
        materialButton2.setLayoutParams(layoutParams);
        // The button is passed to its own listener along with selector 2.
        materialButton2.setOnClickListener(new ThumbnailClickListener(this, 2, materialButton2));
        this.torchBtn = materialButton2;
        TextView textView3 = this.statusText;
        if (textView3 == null) {
            Intrinsics.throwUninitializedProperty("statusText");
            throw null;
        }
        linearLayout2.addView(textView3);
        MaterialButton materialButton3 = this.torchBtn;
        if (materialButton3 == null) {
            Intrinsics.throwUninitializedProperty("torchBtn");
            throw null;
        }
        linearLayout2.addView(materialButton3);
        PreviewView previewView2 = this.previewView;
        if (previewView2 == null) {
            Intrinsics.throwUninitializedProperty("previewView");
            throw null;
        }
        // Children are added in z-order: the preview at the back, the overlay above it, then the
        // two bars on top.
        frameLayout.addView(previewView2);
        ScannerOverlayView scannerOverlayView2 = this.overlayView;
        if (scannerOverlayView2 == null) {
            Intrinsics.throwUninitializedProperty("overlayView");
            throw null;
        }
        frameLayout.addView(scannerOverlayView2);
        frameLayout.addView(linearLayout);
        frameLayout.addView(linearLayout2);
        setContentView(frameLayout);
        // Insets are applied after setContentView, with the top bar and the bottom panel as
        // targets.
        WindowInsetsHelper.applyInsets(this, linearLayout, linearLayout2);
        // 0 is PackageManager.PERMISSION_GRANTED; otherwise the launcher asks the user.
        if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") == 0) {
            startCamera();
            return;
        }
        permissionLauncher.launch("android.permission.CAMERA");
    }

    @Override
    public final void onDestroy() {
        BarcodeCameraController barcodeCameraController = this.scanner;
        if (barcodeCameraController != null) {
            // The torch flag is cleared before the camera is released.
            barcodeCameraController.torchEnabled = false;
            // Each release step has its own try, so one failure does not skip the rest; unbindAll
            // detaches every use case bound through the provider.
            try {
                ProcessCameraProvider cameraProvider = barcodeCameraController.cameraProvider;
                if (cameraProvider != null) {
                    cameraProvider.unbindAll();
                }
            } catch (Exception e) {
            }
            barcodeCameraController.camera = null;
            try {
                barcodeCameraController.scanner.close();
            } catch (Exception e) {
            }
            // shutdown accepts no new tasks but lets queued ones finish.
            barcodeCameraController.analysisExecutor.shutdown();
        }
        ScanFeedback scanFeedback = this.feedback;
        // Throws if onCreate never set feedback.
        if (scanFeedback == null) {
            Intrinsics.throwUninitializedProperty("feedback");
            throw null;
        }
        try {
            // Frees the tone generator's native resources; the field is nulled afterwards even if
            // release threw.
            ToneGenerator toneGenerator = (ToneGenerator) scanFeedback.toneGenerator;
            if (toneGenerator != null) {
                toneGenerator.release();
            }
        } catch (Exception e) {
        }
        scanFeedback.toneGenerator = null;
        super.onDestroy();
    }
}
