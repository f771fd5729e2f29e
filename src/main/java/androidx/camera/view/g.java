package androidx.camera.view;

import androidx.camera.core.impl.utils.futures.AsyncFunction;

import app.core.CameraProviderFuture;
import app.core.FutureCompleter;
import app.core.CompleterResolver;

/**
 * b serves both interfaces: apply casts it to PreviewStreamStateObserver and attachCompleter to
 * TextureViewImplementation. Any given instance fits only one of them.
 */
public final class g implements AsyncFunction, CompleterResolver {
    public final Object b;

    public g(Object obj) {
        this.b = obj;
    }

    @Override // androidx.camera.core.impl.utils.futures.AsyncFunction
    public final CameraProviderFuture apply(Object obj) {
        return PreviewStreamStateObserver.b((PreviewStreamStateObserver) this.b, (Void) obj);
    }

    @Override // app.core.CompleterResolver
    public final Object attachCompleter(FutureCompleter completer) {
        return TextureViewImplementation.d((TextureViewImplementation) this.b, completer);
    }
}
