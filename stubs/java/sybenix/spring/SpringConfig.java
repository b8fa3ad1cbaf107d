/*
 * Stand-in for the vendor spring kit's SpringConfig (no artifact is served): a spring's tension
 * and friction.
 */
package sybenix.spring;

public class SpringConfig {
    public double tension;
    public double friction;

    public SpringConfig(double tension, double friction) {
        this.tension = tension;
        this.friction = friction;
    }
}
