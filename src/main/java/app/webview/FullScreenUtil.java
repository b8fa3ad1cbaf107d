package app.webview;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.WindowManager;

/**
 * Puts a web page's activity in full screen, as the page asks through its bridge.
 */
public class FullScreenUtil {
    /** Hides the status bar; landscape also turns the page sideways. */
    public static void fullScreen(Activity activity, boolean landscape, View content) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (landscape) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
}
