/*
 * Runnable whose int selector chooses the owner name placed in the UnsupportedOperationException;
 * every branch ends in privateLambda, so run never completes normally.
 */
package androidx.camera.view;

import android.graphics.SurfaceTexture;

import androidx.camera.core.SurfaceRequest;

public final class h implements Runnable {
    public final int b;
    public final Object d;
    public final Object c;

    /**
     * Argument order is object, selector, object: the first object is stored in d and the second
     * in c.
     */
    public h(Object obj, int i, Object obj2) {
        this.b = i;
        this.d = obj;
        this.c = obj2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.b) {
            case 0:
                privateLambda("PreviewView$1");
                return;
            case 1:
                privateLambda("TextureViewImplementation");
                return;
            // Any selector other than 0 or 1, negatives included, lands here.
            default:
                privateLambda("TextureViewImplementation$1");
                return;
        }
    }

    /** The lambda bodies this runnable ran are private to camera-view and can't be called from here. */
    private static void privateLambda(String owner) {
        throw new UnsupportedOperationException(owner + "'s lambda is private to camera-view");
    }
}
