/*
 * Keeps a back reference to its FrameScheduler; FrameScheduler creates one of these for itself
 * when constructed.
 */
package app.core;

/**
 * Stands in for dynamicanimation's AnimationCallbackDispatcher: ties a frame callback to its AnimationHandler.
 */
public final class FrameDispatcher {
    public final FrameScheduler wrapped;

    public FrameDispatcher(FrameScheduler wrapped) {
        this.wrapped = wrapped;
    }
}
