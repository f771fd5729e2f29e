/*
 * Binds the camera once the provider future has a value, then runs onReady. A failure from get or
 * from bindCamera is reported as a message through onScanFailure and ends the run, so onReady
 * follows only a successful bind.
 */
package app.core;

import androidx.camera.lifecycle.ProcessCameraProvider;

import com.google.common.util.concurrent.ListenableFuture;

/**
 * Runs on the main thread once the camera provider is available (kind 3: bind the scanner):
 * binds the controller's preview and analysis, then calls onReady. A camera that can't be bound
 * is reported through the controller's failure callback.
 */
public final class CameraListenerTask implements Runnable {
    public final ListenableFuture<ProcessCameraProvider> future;
    public final BarcodeCameraController controller;
    public final Task onReady;
    public final int kind;

    public CameraListenerTask(ListenableFuture<ProcessCameraProvider> future, BarcodeCameraController controller, Task onReady, int kind) {
        this.future = future;
        this.controller = controller;
        this.onReady = onReady;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            controller.bindCamera(future.get());
        } catch (Exception e) {
            // get wraps failures in ExecutionException, so its cause usually holds the real
            // message. Without a cause, the exception itself is used.
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            controller.onScanFailure.handleResult("Camera unavailable: " + cause.getMessage());
            return;
        }
        onReady.execute();
    }
}
