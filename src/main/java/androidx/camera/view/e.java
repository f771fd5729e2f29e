/*
 * CompleterResolver whose attachCompleter never returns: it throws UnsupportedOperationException,
 * and the int selector only chooses between two messages.
 */
package androidx.camera.view;

import android.view.Surface;

import app.core.ResultCompleter;
import app.core.CompleterResolver;

public final class e implements CompleterResolver {
    public final int b;
    public final Object c;
    public final Object d;

    /**
     * Arguments come in object, selector, object order, so the int is the middle parameter; the
     * first object goes to c and the second to d.
     */
    public e(Object obj, int i, Object obj2) {
        this.b = i;
        this.c = obj;
        this.d = obj2;
    }

    @Override // app.core.CompleterResolver
    public final Object attachCompleter(ResultCompleter completer) {
        switch (this.b) {
            case 0:
                throw new UnsupportedOperationException("PendingValue's lambda is private to camera-view");
            default:
                throw new UnsupportedOperationException("TextureViewImplementation's lambda is private to camera-view");
        }
    }
}
