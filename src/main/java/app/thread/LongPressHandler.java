/*
 * Delivers a value to an IntCallback after a delay by posting itself as the Runnable on its own
 * Handler.
 */
package app.thread;

import android.os.Handler;
import android.os.SystemClock;
import android.view.ViewConfiguration;

public class LongPressHandler extends Handler implements Runnable {


    public int delay = defaultLongPressTimeout;

    public IntCallback callback;

    public int pendingValue;

    /**
     * A delay of zero or less keeps the system long-press timeout. The no-argument Handler
     * constructor binds to the calling thread's Looper, so construct this on a looper thread.
     */
    public LongPressHandler(final int delay, final IntCallback callback) {
        if (delay > 0) {
            this.delay = delay;
        }
        this.callback = callback;
    }



    /**
     * A release (pressed false) schedules nothing and cancels nothing. pendingValue is read only
     * when run fires.
     */
    public void scheduleLongPress(final boolean pressed, final int value) {
        if (pressed) {
            pendingValue = value;
            this.postAtTime(this, SystemClock.uptimeMillis() + delay);
        }
    }


    @Override
    public
    void run(){
        callback.onValue(pendingValue);
    }


    public static int defaultLongPressTimeout = ViewConfiguration.getLongPressTimeout();
    public static int shortDelay = 50;
    public static int longDelay = 500;
    public static int repeatDelay = 50;

}
