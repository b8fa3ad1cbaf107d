/*
 * Callback that receives a result string together with an action string.
 */
package app.webview;

public interface BasicCallback {
    void onResult(String value, String action);
}
