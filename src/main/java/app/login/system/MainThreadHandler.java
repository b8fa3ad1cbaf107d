/*
 * Lazily creates one Handler bound to the main looper and returns it, so callers on any thread can
 * post work to the main thread.
 */
package app.login.system;

import android.os.Handler;
import android.os.Looper;

public class MainThreadHandler {

    public volatile static Handler mainHandler;

    public static Handler getMainHandler(){
        if (mainHandler == null) {
            synchronized (MainThreadHandler.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mainHandler;
    }
}
