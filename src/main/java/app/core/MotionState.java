/*
 * A mutable pair of floats, value and velocity, both 0 until set; they are overwritten after each
 * step.
 */
package app.core;

/**
 * Stands in for dynamicanimation's DynamicAnimation.MassState: value and velocity after a step.
 */
public final class MotionState {
    public float value;
    public float velocity;
}
