/*
 * An analyzer that skips frames while the controller is paused or its gate refuses, passes the
 * rest to the controller's ML Kit scanner, and closes each frame when that scan ends. The first
 * non-blank raw value of a frame goes through a repeat filter built on lastValue and lastScanTime.
 * Values that pass are posted to the main executor as a DispatchRunnable for the controller.
 */
package app.core;

import kotlin.text.StringsKt;
import android.media.Image;
import android.os.SystemClock;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.core.content.ContextCompat;

import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;

import java.util.List;

/**
 * Decodes camera frames with ML Kit and hands each new value to the controller's barcode
 * callback on the main thread. The same value is not delivered again until it has been out of
 * sight for DEDUPE_WINDOW_MS, so a barcode held in front of the camera counts once.
 */
public final class FrameAnalyzer implements ImageAnalysis.Analyzer {
    public static final long DEDUPE_WINDOW_MS = 1500L;
    public final int kind;
    public final BarcodeCameraController controller;

    public FrameAnalyzer(int kind, BarcodeCameraController controller) {
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public void analyze(ImageProxy proxy) {
        BarcodeCameraController c = controller;
        Image image = proxy.getImage();
        // Frames are dropped unless resultHandler.execute() returns Boolean.TRUE; dropped frames
        // are closed at once so the analyzer keeps receiving new ones.
        if (image == null || c.paused.get() || !Boolean.TRUE.equals(c.resultHandler.execute())) {
            proxy.close();
            return;
        }
        InputImage input = InputImage.fromMediaImage(image, proxy.getImageInfo().getRotationDegrees());
        // The frame stays open until ML Kit is done with it; KEEP_ONLY_LATEST then sends the next.
        c.scanner.process(input)
                .addOnSuccessListener(barcodes -> deliver(firstValue(barcodes)))
                .addOnFailureListener(e -> c.onScanFailure.handleResult("Scan failed: " + e.getMessage()))
                .addOnCompleteListener(task -> proxy.close());
    }

    private static String firstValue(List<Barcode> barcodes) {
        for (Barcode barcode : barcodes) {
            String raw = barcode.getRawValue();
            if (raw != null && !StringsKt.isBlank(raw)) return raw;
        }
        return null;
    }

    private void deliver(String value) {
        BarcodeCameraController c = controller;
        // Paused is checked again because the scan may finish after a pause began.
        if (value == null || c.paused.get()) return;
        long now = SystemClock.elapsedRealtime();
        boolean repeat = value.equals(c.lastValue) && now - c.lastScanTime < DEDUPE_WINDOW_MS;
        // The time is updated on repeats too, so a steady barcode keeps extending the window: "A"
        // at 0 ms is delivered, at 1000 and 2400 ms it is skipped, and at 4000 ms it is delivered
        // again.
        c.lastScanTime = now;
        if (repeat) return;
        c.lastValue = value;
        ContextCompat.getMainExecutor(c.activityHost).execute(new DispatchRunnable(c, 7, value));
    }
}
