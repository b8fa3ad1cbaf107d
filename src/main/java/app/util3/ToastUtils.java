/*
 * Shows short messages through one shared Toast, created lazily and reused for every message, so a
 * new message replaces the text already showing. The show methods first check whether they run on
 * the main looper. If they do, they show the message at once; otherwise they post a ResToastTask
 * or TextToastTask to the main handler, which calls back into the matching Now method.
 */
package app.util3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.thread.MainHandlerHolder;

import com.vivo.vinput.common_base.R;

public class ToastUtils {

    /**
     * Built from the application context, so it does not hold on to the caller's context.
     */
    public static Toast toast = null;

    @SuppressLint("ShowToast")
    public static Toast getToast(Context context) {
        if (toast == null) {
            synchronized (ToastUtils.class) {
                if (toast == null) {
                    toast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
                }
            }
        }
        return toast;
    }


    /**
     * Must run on the main thread; showResToast handles the move there. Below API 30 it pads the
     * toast's view and sets its background, while from API 30 on it only sets the text and
     * duration.
     */
    public static void showResToastNow(Context context, int resId, int duration) {
        Toast toast = getToast(context);
        toast.setText(context.getString(resId));
        toast.setDuration(duration);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R ) {
            int toastPadding_h = context.getResources().getDimensionPixelSize(R.dimen.toast_padding_h);
            int toastPadding_v = context.getResources().getDimensionPixelSize(R.dimen.toast_padding_v);
            toast.getView().setPadding(toastPadding_h, toastPadding_v, toastPadding_h, toastPadding_v);
            toast.getView().setBackgroundResource(R.drawable.toast_bg_normal);
        }
        toast.show();
    }
    public static void showResToast(Context context, int resId, int duration) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            showResToastNow(context, resId, duration);
        } else {
            Handler handler = MainHandlerHolder.getMainHandler();
            handler.post(new ResToastTask(context, resId, duration));
        }
    }

    public static void showTextToast(final Context context, final String text, final int duration) {

        if (Looper.getMainLooper() == Looper.myLooper()) {
            showTextToastNow(context, text, duration);
        } else {
            Handler handler = MainHandlerHolder.getMainHandler();
            handler.post(new TextToastTask(context, text, duration));
        }
    }

    /**
     * Same steps as showResToastNow, but with literal text instead of a resource id.
     */
    public static void showTextToastNow(Context context, String text, int duration) {
        Toast toast = getToast(context);
        toast.setText(text);
        toast.setDuration(duration);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            int toastPadding_h = context.getResources().getDimensionPixelSize(R.dimen.toast_padding_h);
            int toastPadding_v = context.getResources().getDimensionPixelSize(R.dimen.toast_padding_v);
            toast.getView().setPadding(toastPadding_h, toastPadding_v, toastPadding_h, toastPadding_v);
            toast.getView().setBackgroundResource(R.drawable.toast_bg_normal);
        }
        toast.show();
    }
}
