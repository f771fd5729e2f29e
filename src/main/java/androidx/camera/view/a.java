/*
 * Function whose apply never returns a value: the int selector stored at construction only chooses
 * which UnsupportedOperationException message is thrown.
 */
package androidx.camera.view;

import androidx.arch.core.util.Function;

public final class a implements Function {
    public final int a;
    public final Object b;

    public a(int i, Object obj) {
        this.a = i;
        this.b = obj;
    }

    @Override // androidx.arch.core.util.Function
    public final Object apply(Object obj) {
        // Selector 0 gets the provider message; any other value, negatives included, falls to the
        // default branch.
        switch (this.a) {
            case 0:
                throw new UnsupportedOperationException("CameraController's provider lambda is private to camera-view");
            default:
                throw new UnsupportedOperationException("PreviewStreamStateObserver's lambda is private to camera-view");
        }
    }
}
