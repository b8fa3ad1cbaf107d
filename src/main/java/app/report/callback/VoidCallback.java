/*
 * Signals completion without passing any value back.
 */
package app.report.callback;

public interface VoidCallback {

    void onDone();

}
