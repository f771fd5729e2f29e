/*
 * Runs a CameraX back-camera session that shows a live preview in previewView and feeds frames to
 * an ML Kit barcode scanner on one background thread. bindCamera must be called first with a
 * provider. It rebuilds the preview and analysis use cases, creates the scanner once, and binds
 * both to the lifecycle owner. toggleTorch has an effect only after a bind. pause and resume flip
 * a flag the analyzer reads, leaving the camera bound. The callbacks and result handler stay on
 * the controller, which is handed to the analyzer.
 */
package app.core;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.Preview;
import androidx.camera.core.UseCase;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;

import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.internal.Intrinsics;

/**
 * Binds a back-camera preview and frame analysis to the lifecycle owner. The paused and ready
 * flags are atomic because they are shared with the analyzer running on analysisExecutor.
 */
public final class BarcodeCameraController {
    public final BaseActivity activityHost;
    public final BaseActivity lifecycleOwner;
    public final PreviewView previewView;
    public final Task resultHandler;
    public final ResultCallback onBarcodeFound;
    public final ResultCallback onScanFailure;
    public final ExecutorService analysisExecutor;
    /** Created on the first bind, so the controller itself needs no ML Kit. */
    public BarcodeScanner scanner;
    /** True while deliveries are held back (the Pause button, an open dialog); the camera stays bound. */
    public final AtomicBoolean paused;
    /**
     * Shared with the analyzer thread like paused, hence atomic. It starts false.
     */
    public final AtomicBoolean ready;
    public String lastValue;
    public long lastScanTime;
    public ProcessCameraProvider cameraProvider;
    public Camera camera;
    public boolean torchEnabled;

    public BarcodeCameraController(BaseActivity activityHost, BaseActivity lifecycleOwner, PreviewView previewView, Task resultHandler, ResultCallback onBarcodeFound, ResultCallback onScanFailure) {
        Intrinsics.checkNotNullParameter(previewView, "previewView");
        this.activityHost = activityHost;
        this.lifecycleOwner = lifecycleOwner;
        this.previewView = previewView;
        this.resultHandler = resultHandler;
        this.onBarcodeFound = onBarcodeFound;
        this.onScanFailure = onScanFailure;
        // A single thread means frames are analyzed one at a time, never concurrently.
        ExecutorService service = Executors.newSingleThreadExecutor();
        Intrinsics.checkNotNullExpressionValue(service, "newSingleThreadExecutor(...)");
        this.analysisExecutor = service;
        this.paused = new AtomicBoolean(false);
        this.ready = new AtomicBoolean(false);
        this.lastValue = "";
    }

    public final void bindCamera(ProcessCameraProvider provider) {
        // Kept so that every unbind site (mode switch, photo capture, teardown) can release it.
        cameraProvider = provider;
        // Unbinding first means a repeated bind replaces the earlier use cases instead of adding
        // to them.
        provider.unbindAll();

        Preview preview = new Preview.Builder().build();
        preview.setSurfaceProvider(this.previewView.getSurfaceProvider());

        // With KEEP_ONLY_LATEST, frames that arrive while the analyzer is busy are dropped and
        // only the newest waits. Analysis therefore never queues behind the preview.
        ImageAnalysis analysis = new ImageAnalysis.Builder()
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                .build();
        // The scanner survives rebinds. Only the first bindCamera call builds it.
        if (scanner == null) {
            BarcodeScanner client = BarcodeScanning.getClient(new BarcodeScannerOptions.Builder()
                    .setBarcodeFormats(32, 64, 512, 1024, 1, 2, 4, 128, 256, 16).build());
            Intrinsics.checkNotNullExpressionValue(client, "getClient(...)");
            scanner = client;
        }
        FrameAnalyzer analyzer = new FrameAnalyzer(3, this);
        analysis.setAnalyzer(analysisExecutor, analyzer);

        CameraSelector selector = CameraSelector.DEFAULT_BACK_CAMERA;
        Intrinsics.checkNotNullExpressionValue(selector, "DEFAULT_BACK_CAMERA");

        UseCase[] ucs = {preview, analysis};
        // Binding to lifecycleOwner opens and closes the camera with that owner's lifecycle. The
        // returned Camera is kept for torch control.
        camera = provider.bindToLifecycle(lifecycleOwner, selector, ucs);
        // A fresh binding resets the local flag, so the first toggleTorch after a bind asks for
        // the torch on.
        torchEnabled = false;
    }

    public final void pause() {
        paused.set(true);
    }

    public final void resume() {
        paused.set(false);
    }

    /**
     * Returns false and changes nothing when no camera is bound or it has no flash unit. Otherwise
     * it flips the flag and returns the requested state, e.g. off becomes true. enableTorch
     * completes asynchronously.
     */
    public final boolean toggleTorch() {
        Camera cam = camera;
        if (cam == null) return false;
        if (!cam.getCameraInfo().hasFlashUnit()) return false;
        torchEnabled = !torchEnabled;
        cam.getCameraControl().enableTorch(torchEnabled);
        return torchEnabled;
    }
}
