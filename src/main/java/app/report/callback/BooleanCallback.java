/*
 * Delivers a single true-or-false outcome to the caller.
 */
package app.report.callback;

public interface BooleanCallback {

    void onResult(boolean result);

}
