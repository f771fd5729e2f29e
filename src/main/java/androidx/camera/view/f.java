/*
 * Implements three callback interfaces, a completer resolver, a transformation-info listener and a
 * surface-not-in-use listener, and every one of its callbacks throws UnsupportedOperationException
 * naming the owning class. Two constructors fill the same three fields, but they assign the first
 * two arguments to different fields.
 */
package androidx.camera.view;

import androidx.camera.core.CameraInfo;
import androidx.camera.core.SurfaceRequest;
import androidx.camera.core.impl.CameraInternal;

import java.util.List;

import app.core.ResultCompleter;
import app.core.CompleterResolver;

public final class f implements CompleterResolver, SurfaceRequest.TransformationInfoListener, PreviewViewImplementation.OnSurfaceNotInUseListener {
    public final Object c;
    public final Object b;
    public final Object d;

    /**
     * Generic constructor: the first argument goes to b, the second to c and the third to d.
     */
    public f(Object obj, Object obj2, Object obj3) {
        this.b = obj;
        this.c = obj2;
        this.d = obj3;
    }

    /**
     * Typed constructor swaps the first two slots compared with the generic one: the PreviewView$1
     * goes to c and the observer goes to b. Code reading these fields must know which constructor
     * built the instance.
     */
    public f(PreviewView$1 previewView$1, PreviewStreamStateObserver previewStreamStateObserver, CameraInternal cameraInternal) {
        this.c = previewView$1;
        this.b = previewStreamStateObserver;
        this.d = cameraInternal;
    }

    @Override // app.core.CompleterResolver
    public final Object attachCompleter(ResultCompleter completer) {
        throw new UnsupportedOperationException("PreviewStreamStateObserver's lambda is private to camera-view");
    }

    @Override // androidx.camera.view.PreviewViewImplementation.OnSurfaceNotInUseListener
    public final void onSurfaceNotInUse() {
        throw new UnsupportedOperationException("PreviewView$1's lambda is private to camera-view");
    }

    @Override // androidx.camera.core.SurfaceRequest.TransformationInfoListener
    public final void onTransformationInfoUpdate(SurfaceRequest.TransformationInfo transformationInfo) {
        throw new UnsupportedOperationException("PreviewView$1's lambda is private to camera-view");
    }
}
