package app.webview;

/**
 * Like {@link BasicCallback}, with one more string argument.
 */
public interface ExtendedCallback extends BasicCallback {
    /**
     * Carries a callbackId alongside value and action. Implementers must also provide onResult.
     */
    void onResultWithTag(String value, String action, String callbackId);
}
