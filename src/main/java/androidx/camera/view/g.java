/*
 * Serves as both an AsyncFunction and a CompleterResolver around one stored object. apply throws
 * instead of returning a ListenableFuture, and attachCompleter throws instead of wiring the
 * completer; both throw UnsupportedOperationException with different owner names.
 */
package androidx.camera.view;

import androidx.camera.core.impl.utils.futures.AsyncFunction;

import app.core.ResultCompleter;
import app.core.CompleterResolver;

import com.google.common.util.concurrent.ListenableFuture;

public final class g implements AsyncFunction, CompleterResolver {
    public final Object b;

    public g(Object obj) {
        this.b = obj;
    }

    @Override // androidx.camera.core.impl.utils.futures.AsyncFunction
    public final ListenableFuture apply(Object obj) {
        throw new UnsupportedOperationException("PreviewStreamStateObserver's lambda is private to camera-view");
    }

    @Override // app.core.CompleterResolver
    public final Object attachCompleter(ResultCompleter completer) {
        throw new UnsupportedOperationException("TextureViewImplementation's lambda is private to camera-view");
    }
}
