/*
 * Adapts DualSurfaceProcessor.Factory.newInstance to a three-argument Kotlin function; the untyped
 * arguments are cast to a DynamicRange and two CompositionSettings, so other types fail with
 * ClassCastException.
 */
package app.core;

import androidx.camera.core.DynamicRange;
import androidx.camera.core.CompositionSettings;
import androidx.camera.core.processing.concurrent.DualSurfaceProcessor;

import kotlin.jvm.functions.Function3;

public final class DualSurfaceProcessorFactory implements Function3 {
    @Override
    public final Object invoke(Object dynamicRange, Object primarySettings, Object secondarySettings) {
        return DualSurfaceProcessor.Factory.newInstance((DynamicRange) dynamicRange, (CompositionSettings) primarySettings, (CompositionSettings) secondarySettings);
    }
}
