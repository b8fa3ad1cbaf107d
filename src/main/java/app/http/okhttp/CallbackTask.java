/*
 * Runnable that delivers one finished request's outcome to an HttpCallback, choosing onSuccess or
 * onError by the success flag; OkHttpEngine.dispatch posts it to the main thread.
 */
package app.http.okhttp;

import app.http.callback.HttpCallback;
import app.util3.ImeLog;

public class CallbackTask implements Runnable {
    public final boolean success;
    public final HttpCallback callback;
    public final int code;
    public final String message;

    public CallbackTask(OkHttpEngine processor, boolean success, HttpCallback callback, int code, String message) {
        this.success = success;
        this.callback = callback;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        // With a null callback, either outcome is only logged and not delivered.
        if (success) {
            if (callback != null)
                callback.onSuccess(code, message);
            else
                ImeLog.error("Http-OkHttpProcessor", "callback is null ");

        } else {
            if (callback != null)
                callback.onError(code, message);
            else
                ImeLog.error("Http-OkHttpProcessor", "callback is null ");
        }
    }
}
