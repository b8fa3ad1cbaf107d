/*
 * Drives two-axis flinging and spring-back by running one spring simulation per axis and stepping
 * it once per frame. ReboundOverScroller owns a SpringScroller for X and one for Y. fling and
 * springBackX/Y switch state to SPRING_MODE and configure the axes, and the caller then calls
 * computeScrollOffset repeatedly and reads each axis's currentPosition. Each SpringScroller runs
 * in a mode: SPLINE for a friction-only fling, CUBIC for a spring back to a target, and BOUNCE
 * once a fling crosses an edge. Static thresholds shared by all instances cap incoming velocities,
 * and a new fling in the same direction can add the velocity still left over (flywheel).
 */
package app.overscroll;

import android.content.Context;
import android.os.SystemClock;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import app.input.mapping.CommonUtils;
import sybenix.log.SybeNixLog;
import sybenix.spring.SpringConfig;
import sybenix.spring.SpringListener;
import sybenix.spring.SpringSimulator;

import java.lang.ref.SoftReference;

/**
 * Scroller that flings and springs back both axes with a spring simulation.
 */
public class ReboundOverScroller {

    private static final String TAG = "ReboundOverScroller";

    /**
     * Velocity caps applied by clampVelocity; the constructor overwrites both from system
     * properties, and because they are static every instance shares the latest values.
     */
    public static int thresholdFlingVelocity = 10000;
    public static int thresholdFlingVelocityFlywheel = 30000;
    /**
     * Turns clamping on or off in clampVelocity; the constructor sets it back to true.
     */
    public static boolean thresholdEnabled = true;
    /**
     * Copied into the final flywheel field at construction, and also chooses the constructor's
     * default for thresholdFlingVelocity.
     */
    public static boolean flywheelEnabled = true;
    /**
     * Set on every outer fling call and read by clampVelocity to choose between the normal cap and
     * the flywheel cap.
     */
    public static boolean flywheelActive = false;
    /**
     * Given to the spring as its rest speed threshold at each fling; update compares against it
     * only to log.
     */
    public static int restThresholdVelocity = 25;

    /**
     * Snapshot of flywheelEnabled taken at construction, so later changes to the static do not
     * affect this instance.
     */
    public final boolean flywheel;
    /**
     * Used only by the SCROLL_MODE branch of computeScrollOffset to shape time-based progress.
     */
    public Interpolator interpolator;

    public final SpringScroller scrollerX;
    public final SpringScroller scrollerY;

    /**
     * Cleared and dropped when a SCROLL_MODE run reaches its duration.
     */
    public SoftReference<Object> cachedRef;

    /**
     * Starts at 0, which is SCROLL_MODE, until fling or a springBack call sets SPRING_MODE; it
     * selects the branch in computeScrollOffset.
     */
    public int state;

    /**
     * Per-axis motion state: positions, velocity, range and mode, plus the spring whose state
     * update reads back each frame.
     */
    public static class SpringScroller {

        /**
         * Refreshed from the spring on every update, so it holds the decayed velocity that the
         * outer fling adds when the flywheel applies.
         */
        public float currVelocity;

        /*
         * Initial position
         */
        public int startPosition;

        /*
         * Final position
         */
        public int finalPosition;

        /*
         * Current position
         */
        public int currentPosition;

        /*
         * Current velocity
         */
        public float velocity;

        /*
         * Over scrolling range.
         */
        public int overRange;

        /*
         * Scrolling mode. Related methods depend on it.
         */
        public int mode;

        /**
         * Only the NOCLAMP branch and SCROLL_MODE timing use it; the spring paths set it to 0.
         */
        public int duration;
        /**
         * update overwrites it with the current time after each step, so stepSimulator measures
         * only the time since the previous frame.
         */
        public long startTime;
        public boolean finished;
        public Interpolator interpolator;
        /**
         * Fling bounds checked for edge crossing; maxRange starts unbounded until the first
         * in-range fling sets both.
         */
        public int maxRange;
        public int minRange;

        /** The spring simulation driving this scroller. */
        public SpringSimulator spring;

        /**
         * Held softly; a null reference or a cleared referent means no edge notification is sent.
         */
        public SoftReference<EdgeListener> listenerRef;

        /**
         * SPLINE is a friction-only fling, CUBIC a spring back to a target, BOUNCE a spring toward
         * the crossed edge, and NOCLAMP a time-based interpolation.
         */
        private static final int SPLINE = 0;
        private static final int CUBIC = 1;
        private static final int BOUNCE = 3;
        private static final int NOCLAMP = 4;

        /**
         * Tension and friction pairs: edgeConfig drives BOUNCE, springBackConfig drives CUBIC.
         */
        public static SpringConfig edgeConfig = new SpringConfig(140D, 21.5D);
        public static SpringConfig springBackConfig = new SpringConfig(250D, 28D);
        /**
         * Because tension is zero, stepSimulator skips its overshoot check for flings and, once
         * the spring settles, moves the end value to wherever friction stopped the position.
         */
        public static SpringConfig flingConfig = new SpringConfig(0D, 2.2D); // Zero tension: only friction acts

        public static double velocityScale = 1D; // Scale applied to velocities given to the spring.

        static {
            new SpringConfig(90D, 38D);
            Math.log(0.78);
            Math.log(0.9);
        }

        /**
         * A new scroller starts finished and in SPLINE mode with an unbounded maximum, so the
         * outer isFinished is true until a motion starts.
         */
        public SpringScroller(Context context) {
            ViewConfiguration.getScrollFriction();
            mode = SPLINE;
            maxRange = Integer.MAX_VALUE;
            minRange = 0;
            interpolator = new DecelerateInterpolator();
            spring = new SpringSimulator();
            spring.speedScale = 1D;
            finished = true;

            float density = context.getResources().getDisplayMetrics().density;
        }

        /**
         * Linear blend between start and final by progress; for example start 100, final 300 and
         * progress 0.25 give 100 + round(50) = 150.
         */
        public void interpolatePosition(float progress) {
            currentPosition = startPosition + Math.round(progress * (finalPosition - startPosition));
        }

        /**
         * Start spring back for this scroller
         *
         * @param start Starting point
         * @param min Minimum position
         * @param max Maximum position
         * @return True if there is need to springing back
         */
        public boolean springBack(int start, int min, int max) {
            // Marked finished first so that a start already inside [min, max] starts no spring and
            // the method returns false. For example, start 50 in [0, 100] returns false, while
            // start -20 calls startSpringBack(-20, 0, 0), which clears finished and returns true.
            finished = true;

            finalPosition = start;
            startPosition = start;
            velocity = 0;
            duration = 0;

            // Mock a fling make positions to be in range.
            if (start < min) {
                startSpringBack(start, min, 0);
            } else if (start > max) {
                startSpringBack(start, max, 0);
            }
            return !finished;
        }

        public final void startSpringBack(int start, int end, int velocity) {
            SybeNixLog.verbose(TAG, "start spring back");
            // Clamps the velocity first, so a spring back never starts faster than the active
            // threshold.
            velocity = clampVelocity(velocity);
            finished = false;
            currVelocity = this.velocity = velocity;
            mode = CUBIC;
            startPosition = start;
            // Current position should be updated when update method called.
            currentPosition = start;
            finalPosition = end;
            // Spring backs always use an over range of 100, whatever the caller passed to an
            // earlier fling.
            overRange = 100;

            // Resets the clock so the first stepSimulator call measures time from now rather than
            // from an earlier motion.
            startTime = SystemClock.uptimeMillis();
            spring.setSpringConfig(springBackConfig);
            spring.setCurrentValue(start);
            // With velocityScale at 1 the velocity passes through unchanged; the result is
            // truncated to an int.
            int adjustedVel = (int) (velocity * velocityScale);
            spring.setVelocity(adjustedVel);
            spring.setEndValue(end);
        }

        /**
         * Snaps the reported position to finalPosition; the SPRING_MODE path relies on this to
         * replace the 0 that update writes when a CUBIC or BOUNCE spring settles.
         */
        public void finish() {
            currentPosition = finalPosition;
            finished = true;
            spring.reset();
        }

        public void fling(
                int start, int velocity, int min, int max,
                int over) {
            SybeNixLog.verbose(TAG, "start fling");
            // Clamps first and then scales, so the cap applies to the caller's velocity and not to
            // the scaled one.
            velocity = clampVelocity(velocity);
            int adjustedVel = (int) (velocity * velocityScale);
            overRange = over;
            finished = false;
            currVelocity = this.velocity = adjustedVel;
            duration = 0;
            startPosition = start;
            currentPosition = start;

            // A start outside the bounds turns into a spring back to the nearer bound at the fling
            // velocity, and minRange and maxRange keep their earlier values.
            if (start > max || start < min) {
                startSpringBack(start, start > max ? max : min, adjustedVel);
                return;
            }

            maxRange = max;
            minRange = min;

            mode = SPLINE;

            // The target is the bound away from the start; since start is in range here, start >=
            // max only when start equals max. With zero-tension flingConfig the end value exerts
            // no pull, so friction alone slows the motion.
            finalPosition = start >= max ? min : max;
            startTime = SystemClock.uptimeMillis();
            spring.setCurrentValue(start);
            spring.setVelocity(adjustedVel);
            spring.setSpringConfig(flingConfig);
            // Gives the spring the shared rest threshold, set fresh on every fling so later
            // changes to the static take effect.
            spring.restSpeedThreshold = ReboundOverScroller.restThresholdVelocity;
            spring.setEndValue(start >= max ? min : max);
        }

        /**
         * Advances one frame and returns whether this axis is still moving; on false,
         * computeScrollOffset calls finish.
         */
        public boolean update() {
            long time = SystemClock.uptimeMillis();

            if (mode == NOCLAMP) {
                long timePassed = time - startTime;
                if (timePassed < duration) {
                    // Fraction of the duration elapsed; for example 150 ms into a 600 ms run gives
                    // 0.25 before the interpolator shapes it.
                    float progress = (float) timePassed / duration;
                    final float sc = interpolator.getInterpolation(progress);
                    if (!finished) { // check is the current scroller is
                        // finished.
                        interpolatePosition(sc);
                    }
                    return true;
                } else {
                    finish();
                    return false;
                }
            }

            stepSimulator(time);
            startTime = time;
            // Reads the velocity back from the spring so currVelocity reflects decay for the outer
            // flywheel check.
            velocity = currVelocity = (float) spring.currentState.velocity;
            SybeNixLog.verbose("test_log >>", "UPDATE : mVelocity=" + velocity);

            switch (mode) {
                case SPLINE:
                    currentPosition = (int) Math.round(spring.currentState.position);
                    SybeNixLog.verbose("test_log >>", "SPLINE : mCurrentPosition=" + currentPosition);
                    if (velocity <= restThresholdVelocity) {
                        SybeNixLog.verbose(TAG, "mVelocity <= sRestThresholdVelocity");
                    }

                    boolean isOverScrollPosition = false;
                    if (mode == SPLINE) {
                        // Below minRange always counts as crossing, but above maxRange counts only
                        // while the velocity is nonzero.
                        if (currentPosition < minRange || (currentPosition > maxRange && velocity != 0)) {
                            // notify listener than edge reached.
                            SybeNixLog.verbose(TAG, "over fling need to spring back");
                            // The listener hears of the crossing before the mode switches to
                            // BOUNCE.
                            if (listenerRef != null && listenerRef.get() != null) {
                                listenerRef.get().onEdgeReached();
                            }
                            SybeNixLog.verbose(TAG, "mOverflingMinRange="
                                    + minRange
                                    + " , mOverflingMaxRange="
                                    + maxRange
                                    + " , mCurrentPosition="
                                    + currentPosition
                                    + " , mOver="
                                    + overRange);
                            // The outer fling passes an over range of 0, so there overShootMax
                            // equals maxRange.
                            int overShootMax = maxRange + overRange;
                            isOverScrollPosition = true;
                            // When minRange is no greater than maxRange plus overRange, the first
                            // branch cannot hold and the bounce starts from the current position
                            // toward minRange.
                            if (currentPosition < minRange) {
                                if (currentPosition > overShootMax) {
                                    notifyEdgeReached(overShootMax, minRange, overRange);
                                } else {
                                    notifyEdgeReached(currentPosition, minRange, overRange);
                                }
                            }
                            // The bounce starts from whichever is smaller, the position or
                            // overShootMax. For example, maxRange 1000, overRange 0 and position
                            // 1012 start it at 1000, heading toward 1000, keeping the current
                            // velocity.
                            if (currentPosition > maxRange) {
                                if (currentPosition > overShootMax) {
                                    notifyEdgeReached(overShootMax, maxRange, overRange);
                                } else {
                                    notifyEdgeReached(currentPosition, maxRange, overRange);
                                }
                            }
                        }
                    }
                    if (isOverScrollPosition) {
                        // notifyEdgeReached has just set finalPosition to the crossed edge, so
                        // this frame reports the edge itself.
                        currentPosition = finalPosition;
                    } else if (spring.isAtEquilibrium()) {
                        // current position is around final position when edge is not reached
                        finalPosition = currentPosition;
                    }
                    return !spring.isAtEquilibrium();

                case CUBIC:
                    currentPosition = (int) Math.round(spring.currentState.position);
                    SybeNixLog.verbose("test_log >>", "CUBIC : mCurrentPosition=" + currentPosition);
                    if (spring.isAtEquilibrium()) {
                        SybeNixLog.verbose(TAG, "case CUBIC : spring is reset");
                        // The 0 is temporary: returning false makes computeScrollOffset call
                        // finish, which restores finalPosition.
                        currentPosition = 0;
                        if (!spring.isAtEquilibrium()) {
                            spring.reset();
                        }
                        return false;
                    }
                    return true;

                case BOUNCE:
                    currentPosition = (int) Math.round(spring.currentState.position);
                    SybeNixLog.verbose("test_log >>", "BOUNCE : mCurrentPosition=" + currentPosition);
                    // True only once the position has gone further past an edge than overRange
                    // allows.
                    boolean isOverTop = (currentPosition > maxRange + overRange
                            || currentPosition < minRange - overRange);

                    if (isOverTop) {
                        SybeNixLog.verbose(TAG, "case BOUNCE : current position is too over");
                        if (!spring.isAtEquilibrium()) {
                            spring.reset();
                        }
                        // Clamps to the edge plus overRange and starts a spring back from there.
                        // With overRange 0, as after an outer fling, the clamped position equals
                        // the edge, so springBack finds it in range, starts nothing and leaves
                        // finalPosition at the edge.
                        if (currentPosition < minRange) {
                            currentPosition = minRange - overRange;
                            springBack(currentPosition, minRange, maxRange);
                        } else if (currentPosition > maxRange) {
                            currentPosition = maxRange + overRange;
                            springBack(currentPosition, minRange, maxRange);
                        }
                    }
                    if (spring.isAtEquilibrium()) {
                        SybeNixLog.verbose(TAG, "case BOUNCE : spring is reset");
                        // As in CUBIC, the 0 is replaced by finalPosition when the caller finishes
                        // this axis.
                        currentPosition = 0;
                        if (!spring.isAtEquilibrium()) {
                            spring.reset();
                        }
                        return false;
                    }
                    return true;

                default:
                    return true;
            }
        }

        // Advances the spring simulation up to the given time with fixed RK4 steps.
        private void stepSimulator(long time) {
            // Seconds since the previous update; for example a 16 ms frame gives 0.016.
            double elapsedTimeSeconds = ((double)(time - this.startTime)) / 1000.0D;
            boolean isAtRest = spring.isAtEquilibrium();
            // Don't step if we're at rest.
            if (!isAtRest || !spring.atRest) {
                // Cap the elapsed time to keep the physics stable after a blocking frame.
                double MAX_DELTA_TIME_SEC = 0.041D;
                // One step covers 1 ms. A 16 ms frame runs 16 steps, and the 41 ms cap limits one
                // call to about 41 steps, carrying any fraction over in the accumulator.
                double SOLVER_TIMESTEP_SEC = 0.001D;
                if (elapsedTimeSeconds > MAX_DELTA_TIME_SEC) elapsedTimeSeconds = MAX_DELTA_TIME_SEC;
                // Accumulate the amount of time passed.
                spring.timeAccumulator += elapsedTimeSeconds;

                double tension = spring.config.tension;
                double friction = spring.config.friction;
                double position = spring.currentState.position;
                double velocity = spring.currentState.velocity;
                // The temporary state carries over between calls, and the first stage's
                // acceleration reads its position.
                double tempPosition = spring.tempState.position;
                double tempVelocity = spring.tempState.velocity;
                double aVelocity;
                double aAcceleration;
                double bVelocity;
                double bAcceleration;
                double cVelocity;
                double cAcceleration;
                double dxdt;
                double dvdt;

                while (spring.timeAccumulator >= SOLVER_TIMESTEP_SEC) {
                    spring.timeAccumulator -= SOLVER_TIMESTEP_SEC;

                    // Remember the state before the last step for the interpolation below.
                    if (spring.timeAccumulator < SOLVER_TIMESTEP_SEC) {
                        spring.previousState.position = position;
                        spring.previousState.velocity = velocity;
                    }

                    aVelocity = velocity;
                    // Each stage evaluates acceleration as tension × (endValue − position) −
                    // friction × velocity. Under zero-tension flingConfig this is pure friction
                    // decay; for example velocity 1000 with friction 2.2 gives −2200 per second
                    // squared.
                    aAcceleration = tension * (spring.endValue - tempPosition) - friction * velocity;
                    tempPosition = position + aVelocity * SOLVER_TIMESTEP_SEC * 0.5D;
                    tempVelocity = velocity + aAcceleration * SOLVER_TIMESTEP_SEC * 0.5D;
                    bVelocity = tempVelocity;
                    bAcceleration = tension * (spring.endValue - tempPosition) - friction * tempVelocity;
                    tempPosition = position + bVelocity * SOLVER_TIMESTEP_SEC * 0.5D;
                    tempVelocity = velocity + bAcceleration * SOLVER_TIMESTEP_SEC * 0.5D;
                    cVelocity = tempVelocity;
                    cAcceleration = tension * (spring.endValue - tempPosition) - friction * tempVelocity;
                    tempPosition = position + cVelocity * SOLVER_TIMESTEP_SEC;
                    tempVelocity = velocity + cAcceleration * SOLVER_TIMESTEP_SEC;
                    dxdt = tempVelocity;
                    dvdt = tension * (spring.endValue - tempPosition) - friction * tempVelocity;

                    // Runge–Kutta update: the four slopes are weighted 1, 2, 2, 1 and divided by
                    // 6, then scaled by one step.
                    position += (aVelocity + 2.0D * (bVelocity + cVelocity) + dxdt) * (1.0D / 6.0D) * SOLVER_TIMESTEP_SEC;
                    velocity += (aAcceleration + 2.0D * (bAcceleration + cAcceleration) + dvdt) * (1.0D / 6.0D) * SOLVER_TIMESTEP_SEC;
                }

                this.spring.tempState.position = tempPosition;
                this.spring.tempState.velocity = tempVelocity;
                this.spring.currentState.position = position;
                this.spring.currentState.velocity = velocity;
                // Blends by the unspent fraction of a step. For example, an accumulator of 0.0004
                // gives alpha 0.4, so the position becomes 0.4 × current + 0.6 × the state before
                // the last step.
                if (this.spring.timeAccumulator > 0.0D) {
                    double alpha = this.spring.timeAccumulator / SOLVER_TIMESTEP_SEC;
                    this.spring.currentState.position = this.spring.currentState.position * alpha + this.spring.previousState.position * (1.0D - alpha);
                    this.spring.currentState.velocity = this.spring.currentState.velocity * alpha + this.spring.previousState.velocity * (1.0D - alpha);
                }

                // If the spring is overshooting (when overshooting is not allowed), make sure to zero
                // out the velocity and snap to the resting position so that the physics remain stable.
                boolean isOvershooting = false;
                // Overshoot is checked only when the spring has clamping enabled and positive
                // tension, so zero-tension flings are never snapped here.
                if (this.spring.clampingEnabled && this.spring.config.tension > 0.0D) {
                    isOvershooting = (this.spring.startValue < this.spring.endValue
                            && this.spring.currentState.position > this.spring.endValue)
                            || (this.spring.startValue > this.spring.endValue
                            && this.spring.currentState.position < this.spring.endValue);
                }

                if (this.spring.isAtEquilibrium() || isOvershooting) {
                    // With tension the spring snaps to its target; without tension, as in a fling,
                    // the target moves to where the spring stopped, so the resting place is kept.
                    if (tension > 0.0D) {
                        this.spring.startValue = this.spring.endValue;
                        this.spring.currentState.position = this.spring.endValue;
                    } else {
                        this.spring.endValue = this.spring.currentState.position;
                        this.spring.startValue = this.spring.endValue;
                    }

                    this.spring.setVelocity(0.0D);
                    isAtRest = true;
                }

                boolean notifyActivate = false;
                // Activation is reported when the spring was flagged at rest on entry, and rest
                // when it settled during this call, so both can fire in the same frame.
                if (this.spring.atRest) {
                    this.spring.atRest = false;
                    notifyActivate = true;
                }

                boolean notifyAtRest = false;
                if (isAtRest) {
                    this.spring.atRest = true;
                    notifyAtRest = true;
                }

                for (SpringListener listener : this.spring.listeners) {
                    if (notifyActivate) {
                        listener.onSpringActivate(this.spring);
                    }

                    listener.onSpringUpdate(this.spring);
                    if (notifyAtRest) {
                        listener.onSpringAtRest(this.spring);
                    }
                }
            }
        }

        // notify edge reached
        public void notifyEdgeReached(int start, int end, int over) {
            SybeNixLog.verbose(TAG, "start notify edge reached");
            float velocity;
            // Only SPLINE starts a bounce, so after the switch to BOUNCE later calls fall through
            // to default and do nothing. The bounce keeps the spring's current velocity and pulls
            // toward end under edgeConfig.
            switch (mode) {
                case SPLINE:
                    overRange = over;
                    velocity = (float) spring.currentState.velocity;
                    spring.setSpringConfig(edgeConfig);
                    mode = BOUNCE;
                    startPosition = start;
                    startTime = SystemClock.uptimeMillis();
                    spring.setCurrentValue(start);
                    spring.setVelocity(velocity);
                    spring.setEndValue(end);
                    finalPosition = end;
                    break;
                case NOCLAMP:
                    // A NOCLAMP axis just zeroes its positions and stops.
                    currentPosition = 0;
                    finalPosition = 0;
                    finished = true;
                    break;

                default:
                    break;
            }
        }

        /**
         * Limits the velocity to the current fling velocity threshold.
         *
         * @param velocity The requested velocity
         * @return The velocity, clamped when the threshold is enabled
         */
        public final int clampVelocity(int velocity) {
            // Applies the flywheel cap when flywheelActive is set, and otherwise the normal cap.
            // For example, with the normal cap at 10000, -15000 becomes -10000 and 8000 is
            // returned unchanged; a disabled threshold passes every value through.
            int resultVelocity;
            SybeNixLog.verbose(TAG, "sIsFlywheel=" + flywheelActive);
            if (flywheelActive) {
                if (thresholdEnabled) {
                    if (Math.abs(velocity) > thresholdFlingVelocityFlywheel) {
                        resultVelocity = (int) Math.signum(velocity) * thresholdFlingVelocityFlywheel;
                        SybeNixLog.verbose(TAG, "thresholdVelocity >" + thresholdFlingVelocityFlywheel);
                    } else {
                        resultVelocity = velocity;
                    }
                } else {
                    resultVelocity = velocity;
                }
            } else {
                if (thresholdEnabled) {
                    if (Math.abs(velocity) > thresholdFlingVelocity) {
                        resultVelocity = (int) Math.signum(velocity) * thresholdFlingVelocity;
                        SybeNixLog.verbose(TAG, "thresholdVelocity >" + thresholdFlingVelocity);
                    } else {
                        resultVelocity = velocity;
                    }
                } else {
                    resultVelocity = velocity;
                }
            }
            SybeNixLog.verbose(TAG, "thresholdVelocity velocity=" + resultVelocity);
            return resultVelocity;
        }
    }

    /**
     * Time curve that rises slowly at first and then approaches 1 exponentially, normalized so
     * that an input of 1 maps to 1.
     */
    static class ViscousInterpolator implements Interpolator {

        public static final float viscousScale;
        public static final float viscousOffset;

        static {
            // The scale makes viscousFluid(1) × viscousScale equal 1, so viscousOffset is 1 − 1,
            // zero up to float rounding.
            viscousScale = 1.0f / viscousFluid(1.0f);
            viscousOffset = 1.0f - viscousScale * viscousFluid(1.0f);
        }

        public ViscousInterpolator() {
        }

        public static float viscousFluid(float x) {
            final float VISCOUS_FLUID_SCALE = 8.0f;
            // Input is stretched by 8, so only inputs below 1/8 take the first branch; from there
            // on the second branch blends from start toward 1.
            x *= VISCOUS_FLUID_SCALE;
            if (x < 1.0f) {
                // Absolutely not log.
                x -= (1.0f - (float) Math.exp(-x));
            } else {
                final float start = 0.36787944117f;
                x = (1.0f - (float) Math.exp(1.0f - x));
                x = start + x * (1.0f - start);
            }
            return x;
        }

        @Override
        public float getInterpolation(float input) {
            // An input of 0 stays 0, since viscousFluid(0) is 0, and only positive results receive
            // the offset.
            input = viscousFluid(input);
            input *= viscousScale;
            if (input > 0) {
                input += viscousOffset;
            }
            return input;
        }
    }

    public ReboundOverScroller(Context context) {
        this.flywheel = flywheelEnabled;
        SybeNixLog.verbose(TAG, "flywheel=" + flywheel);

        // Choose interpolator
        this.interpolator = new ViscousInterpolator();
        // The axes are built identically and share every static threshold and config.
        scrollerX = new SpringScroller(context);
        scrollerY = new SpringScroller(context);

        // get velocity threshold
        if (flywheelEnabled) {
            thresholdFlingVelocity = Integer.valueOf(CommonUtils
                    .getSystemProperty(
                            "persist.debug.threshold_fling_velocity",
                            String.valueOf(10000)));
            SybeNixLog.verbose(TAG, "THRESHOLD_FLING_VELOCITY="
                    + thresholdFlingVelocity);
        } else {
            thresholdFlingVelocity = Integer.valueOf(CommonUtils
                    .getSystemProperty(
                            "persist.debug.threshold_fling_velocity",
                            String.valueOf(30000)));
            SybeNixLog.verbose(TAG, "THRESHOLD_FLING_VELOCITY="
                    + thresholdFlingVelocity);

        }

        thresholdFlingVelocityFlywheel = Integer.valueOf(CommonUtils
                .getSystemProperty("persist.debug.threshold_fling_velocity_flywheel",
                        String.valueOf(30000)));
        SybeNixLog.verbose(TAG,
                "THRESHOLD_FLING_VELOCITY_FLYWHEEL="
                        + thresholdFlingVelocityFlywheel);
        thresholdEnabled = true;
    }

    /**
     * Returns whether the scroller has finished scrolling.
     *
     * @return True if the scroller has finished scrolling, false otherwise.
     */
    public final boolean isFinished() {
        // Both axes must be finished; a single moving axis keeps the whole scroller running.
        return scrollerX.finished && scrollerY.finished;
    }

    /**
     * Call this when you want to know the new location. Returns false if both
     * scrollers had already finished, true otherwise.
     */
    public boolean computeScrollOffset() {
        // Returns false only when both axes are already finished.
        if (isFinished()) {
            return false;
        }

        switch (state) {
            case SCROLL_MODE:
                long time = AnimationUtils.currentAnimationTimeMillis();
                // Any scroller can be used
                long elapsedTime = time - scrollerX.startTime;

                int duration = scrollerX.duration;
                if (elapsedTime < duration) {
                    float q = interpolator.getInterpolation((float) (elapsedTime) / duration);

                    if (!scrollerX.finished) {
                        scrollerX.interpolatePosition(q);
                    }
                    if (!scrollerY.finished) {
                        scrollerY.interpolatePosition(q);
                    }
                } else {
                    scrollerX.finish();
                    scrollerY.finish();
                    if (cachedRef != null){
                        cachedRef.clear();
                        cachedRef = null;
                    }
                }
                break;

            case SPRING_MODE:
                // Each unfinished axis is stepped on its own, and an axis whose update returns
                // false is finished, which snaps it to finalPosition.
                if (!scrollerX.finished) {
                    if (!scrollerX.update()) {
                        scrollerX.finish();
                    }
                }
                if (!scrollerY.finished) {
                    if (!scrollerY.update()) {
                        scrollerY.finish();
                    }
                }
                break;
        }

        // Returns true even on the call that finishes the motion, so the caller reads the final
        // positions once more.
        return true;
    }

    private static final int SCROLL_MODE = 0;
    private static final int SPRING_MODE = 1;

    /**
     * Start spring back for the Y axis scroller
     *
     * @param startY Starting point for Y axis
     * @return True if the spring back has started.
     */
    public boolean springBackY(int startY, int minY, int maxY) {
        // startSpringBack receives minY as its target and maxY as its initial velocity, and
        // because it always clears finished, the return is always true.
        state = SPRING_MODE;
        scrollerY.finalPosition = startY;
        scrollerY.startPosition=startY;
        scrollerY.velocity=maxY;
        scrollerY.duration=0;
        scrollerY.startSpringBack(startY, minY, maxY);
        return !scrollerY.finished;
    }

    public boolean springBackX(int startX, int minX, int maxX) {
        // Mirrors springBackY for X: minX is the target, maxX the velocity, and the return is
        // always true.
        state = SPRING_MODE;
        scrollerX.finalPosition = startX;
        scrollerX.startPosition=startX;
        scrollerX.velocity=maxX;
        scrollerX.duration=0;
        scrollerX.startSpringBack(startX, minX, maxX);
        return !scrollerX.finished;
    }

    public void fling(int startX, int startY, int velocityX, int velocityY,
            int minX, int maxX, int minY, int maxY) {
        SybeNixLog.verbose(TAG, "mFlywheel=" + flywheel
                + " , isFinished()=" + isFinished());
        // Adding velocities is considered only when the flywheel was enabled at construction and a
        // motion is still running.
        if (flywheel && !isFinished()) {

            //Current velocities for X and Y Axis respectively
            float currentVelocityX = scrollerX.currVelocity;
            float currentVelocityY = scrollerY.currVelocity;

            SybeNixLog.verbose(TAG, "if="
                    + (Math.signum(velocityX) == Math
                            .signum(currentVelocityX)
                    && Math.signum(velocityY) == Math
                            .signum(currentVelocityY)));
            // Both axes must keep their sign; an axis at rest matches a zero request. For example,
            // a leftover X of 4000 and a new 5000 give 9000, and clampVelocity then applies the
            // flywheel cap. The float sum is narrowed back to int.
            if (Math.signum(velocityX) == Math.signum(currentVelocityX)
                    && Math.signum(velocityY) == Math.signum(currentVelocityY)) {
                flywheelActive = true;
                velocityX += currentVelocityX;
                velocityY += currentVelocityY;
            } else {
                flywheelActive = false;
            }
        } else {
            flywheelActive = false;
        }
        SybeNixLog.verbose(TAG, "sIsFlywheel=" + flywheelActive);

        // Both axes switch to spring stepping, and each gets an over range of 0, so edge bounces
        // start right at the bound.
        state = SPRING_MODE;
        scrollerX.fling(startX, velocityX, minX, maxX, 0);
        scrollerY.fling(startY, velocityY, minY, maxY, 0);
    }
}
