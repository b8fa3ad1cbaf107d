/*
 * Stand-in for the vendor spring kit's SpringListener: told when a spring starts moving, moves and
 * comes to rest.
 */
package sybenix.spring;

public interface SpringListener {
    void onSpringActivate(SpringSimulator spring);

    void onSpringUpdate(SpringSimulator spring);

    void onSpringAtRest(SpringSimulator spring);
}
