/*
 * Lazily creates one Handler on the main looper, checking for null again inside the class lock so
 * that concurrent first calls build only one.
 */
package app.thread;

import android.os.Handler;
import android.os.Looper;

@Deprecated
public class MainHandlerHolder {

    public static Handler mainHandler;

    public static Handler getMainHandler () {
        if (mainHandler == null) {
            synchronized (MainHandlerHolder.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mainHandler;
    }



}
