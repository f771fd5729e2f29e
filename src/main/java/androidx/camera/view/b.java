package androidx.camera.view;

import androidx.camera.lifecycle.ProcessCameraProvider;

import app.core.ValueFunction;

public final class b implements ValueFunction {
    @Override // app.core.ValueFunction
    public final Object apply(Object obj) {
        // Each call wraps the given provider in a new ProcessCameraProviderWrapperImpl. No wrapper
        // is reused.
        return new ProcessCameraProviderWrapperImpl((ProcessCameraProvider) obj);
    }
}
