/*
 * Static helpers for the keyboard layout. They read the default display's rotation and size, look
 * up service objects by class from two singleton registries, and render Drawables into Bitmaps.
 * The methods share no state and can be called in any order. The display methods need a Context
 * that can supply the window service.
 */
package app.ime.layout;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import elvovel.request.ElvoVelApi;
import elvovel.request.ElvoVelController;
import phrase.sync.PhraseSyncApi;
import phrase.sync.PhraseSyncManager;
import app.http.portal.LogicManagerRegistry;
import app.http.socket.WebSocketPortal;
import app.lexicon.request.impl.LexiconRequester;
import app.lexicon.request.impl.LexiconRequesterApi;
import app.summary.update.RequestSummaryManager;
import app.summary.update.SummaryUpdater;
import app.upload.manager.UploadContract;
import app.upload.manager.UploadManager;
import app.word.manager.WordCategory;
import app.word.manager.WordManager;

import app.util.TextUtil;

public class ScreenUtil {

    /**
     * 获取屏幕旋转角度
     *
     * @return 0表示屏幕旋转角度0度，1表示屏幕旋转角度90度，2表示屏幕旋转角度180度，3表示屏幕旋转角度270度
     */
    public static int getScreenRotation(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
    }

    public static ElvoVelApi getConfigService(){
        // Unlike the other lookups, this one goes through the WebSocketPortal registry rather than
        // LogicManagerRegistry.
        return WebSocketPortal.SingletonHolder.INSTANCE.getLogicManager(ElvoVelController.class);
    }

    public static PhraseSyncApi getSettingsService(){
        return LogicManagerRegistry.SingletonHolder.INSTANCE.getLogicManager(PhraseSyncManager.class);
    }

    public static SummaryUpdater getDeviceService() {
        return LogicManagerRegistry.SingletonHolder.INSTANCE.getLogicManager(RequestSummaryManager.class);
    }

    public static UploadContract getInputService(){
        return LogicManagerRegistry.SingletonHolder.INSTANCE.getLogicManager(UploadManager.class);
    }

    public static WordCategory getKeyboardService(){
        return LogicManagerRegistry.SingletonHolder.INSTANCE.getLogicManager(WordManager.class);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Drawables without an intrinsic size, such as plain colors, report -1 here, and
        // Bitmap.createBitmap throws for non-positive sizes.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds must match the bitmap before drawing; otherwise the drawable paints into
        // whatever bounds it had before and may leave the bitmap empty or only partly drawn.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public static int getScreenResolution(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        int currentOrientation = context.getResources().getConfiguration().orientation;
        // In landscape the height is the shorter side, so this picks the portrait width; for
        // example, a 2400x1080 panel held sideways gives 1080.
        int mScreenWidth = currentOrientation == Configuration.ORIENTATION_LANDSCAPE ? dm.heightPixels : dm.widthPixels;
        TextUtil.logIntConcat("mScreenWidth =",mScreenWidth , "ScreenResolutionUtil");
        // Buckets: anything up to 1079 maps to 720, 1080 to 1439 maps to 1080, 1440 to 2159 maps
        // to 1440, and 2160 or more falls back to 1080; for example, a width of 1200 gives 1080.
        if (mScreenWidth <= 720) {
            return 720;
        } else if (mScreenWidth > 720 && mScreenWidth < 1080) {
            return 720;
        } else if (mScreenWidth >= 1080 && mScreenWidth < 1440) {
            return 1080;
        } else if (mScreenWidth >= 1440 && mScreenWidth < 2160) {
            return 1440;
        } else {
            return 1080;
        }
    }

    public static LexiconRequesterApi getThemeService(){
        return LogicManagerRegistry.SingletonHolder.INSTANCE.getLogicManager(LexiconRequester.class);
    }

    public static Bitmap drawableToSizedBitmap(Drawable drawable, int width, int height) {
        // Opaque drawables get RGB_565, which uses half the bytes per pixel; any other opacity
        // keeps ARGB_8888 so the alpha channel is kept. The given width and height replace the
        // intrinsic size.
        Bitmap bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
