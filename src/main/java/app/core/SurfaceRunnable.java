/*
 * Runs a deferred action on a SurfaceRequest chosen by index: index 0 declines to provide a
 * surface through willNotProvideSurface, and every other index throws
 * UnsupportedOperationException.
 */
package app.core;

import androidx.camera.core.SurfaceRequest;

public final class SurfaceRunnable implements Runnable {
    public SurfaceRunnable(SurfaceRequest surfaceRequest, int index) {
        this.index = index;
        this.surfaceRequest = surfaceRequest;
    }
    public final int index;
    public final SurfaceRequest surfaceRequest;

    @Override
    public final void run() {
        switch (this.index) {
            case 0:
                this.surfaceRequest.willNotProvideSurface();
                return;
            default:
                throw new UnsupportedOperationException("SurfaceRequest's lambda is private to camera-core");
        }
    }
}
