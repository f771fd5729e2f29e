/*
 * Runnable whose int selector picks its action: 0 throws UnsupportedOperationException, and any
 * other value casts the stored object to OnSurfaceNotInUseListener and notifies it.
 */
package androidx.camera.view;

public final class c implements Runnable {
    public final int b;
    public final Object c;

    public c(int i, Object obj) {
        this.b = i;
        this.c = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.b) {
            case 0:
                throw new UnsupportedOperationException("CameraController$2's lambda is private to camera-view");
            default:
                ((PreviewViewImplementation.OnSurfaceNotInUseListener) this.c).onSurfaceNotInUse();
                return;
        }
    }
}
