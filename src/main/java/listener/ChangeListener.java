/*
 * Callback for state changes, receiving the new state before the old one.
 */
package listener;

public interface ChangeListener {
    void onChanged(int newState, int oldState);
}
