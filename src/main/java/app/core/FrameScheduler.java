/*
 * Per-thread animation state: the callback list, a map of delayed start times, a dispatcher built
 * around this object, a provider that starts null, and a dirty flag. None of it is synchronized.
 */
package app.core;

import java.util.ArrayList;

/**
 * Stands in for dynamicanimation's AnimationHandler: the running animations of one thread, their
 * start delays, and the frame callback provider.
 */
public final class FrameScheduler {
    public static final ThreadLocal threadInstance = new ThreadLocal();

    public final ArrayList callbacks = new ArrayList();
    public final CompactMap delayedStartTimes = new CompactMap();
    public final FrameDispatcher frameSource = new FrameDispatcher(this);
    public FrameCallbackProvider provider;
    public boolean listDirty;
}
