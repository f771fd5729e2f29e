/*
 * Advances a damped spring by one time step. From the current position and velocity it computes an
 * acceleration, updates the velocity first and then the position with the new velocity, and writes
 * the result into a reused MotionState.
 */
package app.core;

/**
 * Stands in for dynamicanimation's SpringForce: pulls a value toward finalPosition. A step here is
 * a plain damped-spring integration, not SpringForce's closed-form solution.
 */
public final class Spring {
    public double finalPosition;
    public double stiffness = 1500.0;
    public double dampingRatio = 0.5;
    public double velocityThreshold = 0.75;
    public double valueThreshold = 0.001;
    /**
     * Reused by every update, so a caller must read value and velocity before calling update
     * again.
     */
    private final MotionState state = new MotionState();

    public MotionState update(double position, float velocity, long deltaMillis) {
        double dt = deltaMillis / 1000.0;
        double offset = position - finalPosition;
        double speed = velocity;
        // The damping term uses 2 times the ratio times the square root of stiffness; with the
        // defaults that is about 38.7, so an offset of 1 at speed 0 gives an acceleration of
        // -1500.
        double acceleration = -stiffness * offset - 2.0 * dampingRatio * Math.sqrt(stiffness) * speed;
        speed += acceleration * dt;
        offset += speed * dt;
        state.value = (float) (offset + finalPosition);
        state.velocity = (float) speed;
        return state;
    }
}
