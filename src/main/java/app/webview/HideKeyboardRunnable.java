/*
 * Hides the soft keyboard for the window that holds the owner's WebView, using the owner's input
 * method manager.
 */
package app.webview;

public class HideKeyboardRunnable implements Runnable {

    public final JsInterfaceBase owner;

    public HideKeyboardRunnable(JsInterfaceBase calleeClass) {
        owner = calleeClass;
    }

    @Override
    public void run() {
        owner.mInputMethodManager.hideSoftInputFromWindow(owner.mWebView.getWindowToken(), 0);
    }
}
