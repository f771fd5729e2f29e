/*
 * The abstract state of one spring animation that is stepped frame by frame: the spring, the
 * current value and velocity, the last frame time, the run flags and the end listeners. Subclasses
 * decide where each new value goes through applyValue.
 */
package app.core;

import java.util.ArrayList;

/**
 * Stands in for dynamicanimation's SpringAnimation as the frame loop steps it.
 */
public abstract class SpringMotion {
    public final Spring spring = new Spring();
    public final ArrayList endListeners = new ArrayList();
    public float value;
    public float velocity;
    public float pendingPosition = Float.MAX_VALUE;
    public long lastFrameTime;
    public boolean endRequested;
    public boolean running;
    public boolean startValueSet;

    /** Applies the animated value to the animated property. */
    public abstract void applyValue(float value);
}
