/*
 * Stand-in for the vendor spring kit's SpringSimulator (no artifact is served): the state of a
 * damped spring moving from its start value towards its end value. The caller integrates the
 * motion (ReboundOverScroller steps it) and reads the states kept here.
 */
package sybenix.spring;

import java.util.concurrent.CopyOnWriteArrayList;

public class SpringSimulator {
    /** Position and velocity at one moment. */
    public static class PhysicsState {
        public double position;
        public double velocity;
    }

    public final PhysicsState currentState = new PhysicsState();
    public final PhysicsState previousState = new PhysicsState();
    public final PhysicsState tempState = new PhysicsState();
    public final CopyOnWriteArrayList<SpringListener> listeners = new CopyOnWriteArrayList<>();
    public SpringConfig config = new SpringConfig(40D, 7D);
    public double startValue;
    public double endValue;
    public double timeAccumulator;
    public double restSpeedThreshold = 0.005D;
    public double restDisplacementThreshold = 0.005D;
    public double speedScale = 1D;
    public boolean atRest = true;
    public boolean clampingEnabled;

    public void setSpringConfig(SpringConfig config) {
        this.config = config;
    }

    public void setCurrentValue(double value) {
        startValue = value;
        currentState.position = value;
    }

    public void setEndValue(double value) {
        startValue = currentState.position;
        endValue = value;
    }

    public void setVelocity(double velocity) {
        currentState.velocity = velocity;
    }

    /** At rest: hardly moving, and at its end value when it has tension to pull it there. */
    public boolean isAtEquilibrium() {
        return Math.abs(currentState.velocity) <= restSpeedThreshold
                && (Math.abs(endValue - currentState.position) <= restDisplacementThreshold || config.tension == 0D);
    }

    /** Stops the spring where it is. */
    public void reset() {
        endValue = currentState.position;
        tempState.position = currentState.position;
        currentState.velocity = 0D;
        timeAccumulator = 0D;
    }
}
