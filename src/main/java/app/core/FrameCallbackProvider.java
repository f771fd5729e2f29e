/*
 * Captures the current thread's Choreographer at construction, which throws on a thread without a
 * Looper, and builds one AnimationFrameCallback that points back at this provider.
 */
package app.core;

import android.view.Choreographer;

/**
 * Stands in for dynamicanimation's FrameCallbackProvider16: the Choreographer and the frame
 * callback that drives the animations.
 */
public final class FrameCallbackProvider {
    public final Object source;
    public final Object choreographer;
    public final Object frameCallback;

    public FrameCallbackProvider(FrameDispatcher source) {
        this.source = source;
        this.choreographer = Choreographer.getInstance();
        this.frameCallback = new AnimationFrameCallback(this);
    }
}
