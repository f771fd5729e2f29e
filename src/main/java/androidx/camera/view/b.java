/*
 * Adapts a ProcessCameraProvider into a ProcessCameraProviderWrapperImpl; apply casts its
 * argument, so any other argument type throws ClassCastException.
 */
package androidx.camera.view;

import androidx.camera.lifecycle.ProcessCameraProvider;

import androidx.arch.core.util.Function;

public final class b implements Function {
    @Override // androidx.arch.core.util.Function
    public final Object apply(Object obj) {
        return new ProcessCameraProviderWrapperImpl((ProcessCameraProvider) obj);
    }
}
