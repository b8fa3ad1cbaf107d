/*
 * Carries a context, string resource id and duration to the main thread, where run shows them on
 * the shared toast through ToastUtils.showResToastNow.
 */
package app.util3;

import android.content.Context;

public final class ResToastTask implements Runnable {

    public final Context context;
    public final int resId;
    public final int duration;

    public ResToastTask(Context context, int resId, int duration) {
        this.context = context;
        this.resId = resId;
        this.duration = duration;
    }

    @Override
    public void run() {
        ToastUtils.showResToastNow(context, resId, duration);
    }

}
