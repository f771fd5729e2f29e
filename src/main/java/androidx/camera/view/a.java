package androidx.camera.view;

import app.core.ValueFunction;

public final class a implements ValueFunction {
    public final int a;
    public final Object b;

    public a(int i, Object obj) {
        this.a = i;
        this.b = obj;
    }

    @Override // app.core.ValueFunction
    public final Object apply(Object obj) {
        // Tag 0 forwards to CameraController. Any other tag takes the default branch, so b must
        // then be a PreviewStreamStateObserver.
        switch (this.a) {
            case 0:
                return CameraController.a((CameraController) this.b, (ProcessCameraProviderWrapper) obj);
            default:
                return PreviewStreamStateObserver.c((PreviewStreamStateObserver) this.b, (Void) obj);
        }
    }
}
