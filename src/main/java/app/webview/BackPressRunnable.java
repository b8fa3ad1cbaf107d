/*
 * Triggers the back-press handling of the owner's context when that context is an Activity; with
 * any other context, run does nothing.
 */
package app.webview;

import android.app.Activity;
import android.content.Context;

public class BackPressRunnable implements Runnable {

    public final JsInterfaceBase owner;

    public BackPressRunnable(JsInterfaceBase calleeClass) {
        owner = calleeClass;
    }

    @Override
    public void run() {
        Context context = owner.mContext;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.onBackPressed();
        }
    }
}
