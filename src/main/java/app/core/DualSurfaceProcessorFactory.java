package app.core;

import androidx.camera.core.DynamicRange;
import androidx.camera.core.LayoutSettings;
import androidx.camera.core.processing.concurrent.DualSurfaceProcessor;

public final class DualSurfaceProcessorFactory implements TriFunction {
    @Override
    public final Object create(Object dynamicRange, Object primarySettings, Object secondarySettings) {
        return new DualSurfaceProcessor((DynamicRange) dynamicRange, (LayoutSettings) primarySettings, (LayoutSettings) secondarySettings);
    }
}
