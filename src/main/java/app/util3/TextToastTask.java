/*
 * Carries a context, text and duration so a background caller can post them to the main thread,
 * where run shows them through ToastUtils.showTextToastNow.
 */
package app.util3;

import android.content.Context;

public final class TextToastTask implements Runnable {

    public final Context context;
    public final String text;
    public final int duration;

    public TextToastTask(Context context, String text, int duration) {
        this.context = context;
        this.text = text;
        this.duration = duration;
    }

    @Override
    public void run() {
        ToastUtils.showTextToastNow(context, text, duration);
    }
}
