/*
 * Receives one int value, such as the value LongPressHandler delivers when its delay elapses.
 */
package app.thread;

public interface IntCallback {

    void onValue(final int value);
}
