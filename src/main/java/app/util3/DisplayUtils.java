/*
 * Gathers display and device facts for the keyboard: a parsed ROM version, API-level checks,
 * dp-to-pixel conversion, screen and system bar sizes, curved, hole-screen and earphone feature
 * checks, and a split-screen test. Several results are cached in public static fields after the
 * first successful lookup and returned from then on, so later configuration changes are not
 * reflected in them. getWorkArea combines the cached split-screen state, the bar heights and the
 * display rotation into the rectangle left for content. It depends on isSplitScreenWindow or
 * updateSplitScreenState having run first, because mIsSplitMode stays -1 until then.
 */
package app.util3;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.inputmethodservice.InputMethodService;
import android.os.Build;
import android.os.FtBuild;
import android.util.DisplayMetrics;
import android.util.FtFeature;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Method;
import java.math.BigDecimal;

import sysprop.SystemPropertyReader;

public class DisplayUtils {
    private static final String ROM_VERSION_PROPERTY = "ro.vivo.rom.version";
    private static final String ROM_VERSION_UNKNOWN = "unknown";
    private static final String ROM_VERSION_PROPERTY3 = "ro.vivo.os.build.display.id";
    private static final String UI_VERSION_SPLITS = "_";
    private static final String PD1923_PRODUCTNAME = "PD1923";
    private static final String PD1924_PRODUCTNAME = "PD1924";
    private static final String HINT_CHAR_25 = "2.5.1";
    private static final float sApiLevel24 = 24.0f;
    private static final float sApiLevel29 = 29.0f;
    private static final float sApiLevel26 = 26.0f;
    private static final float sApiLevel30 = 30.0f;
    /**
     * Read once at class initialisation, with "unknown" as the fallback; getRomVersionFloat parses
     * this string.
     */
    public static final String romVersionProperty = SystemPropertyReader.getProperty(ROM_VERSION_PROPERTY, ROM_VERSION_UNKNOWN);
    public static final String romVersionProperty3 = SystemPropertyReader.getProperty(ROM_VERSION_PROPERTY3, ROM_VERSION_UNKNOWN);
    /**
     * Null in these caches means not yet computed; each is filled by the getter for the same
     * subject.
     */
    public static Float romVersionFloat = null;
    public static Integer sStatusBarHeight = null;
    public static Integer sNavigationBarHeight = null;
    public static Boolean isCurvedScreen = null;
    public static Integer displayAdaption = null;
    /**
     * -1 means unknown, 0 not split, 1 split. Only isSplitScreenWindow sets it, and the value is
     * kept until -1 is written back.
     */
    public static int mIsSplitMode = -1;

    public static float getRomVersionFloat() {
        Float f = romVersionFloat;
        if (f != null) {
            return f.floatValue();
        }
        // The version is the text after the first underscore when one is present, otherwise the
        // whole property. For example, "rom_3.0" gives 3.0 and "2.5" gives 2.5.
        if (romVersionProperty != null && !romVersionProperty.equals(ROM_VERSION_UNKNOWN)) {
            String[] items = romVersionProperty.split(UI_VERSION_SPLITS);
            try {
                if (items == null || items.length < 2) {
                    romVersionFloat = Float.valueOf(Float.parseFloat(romVersionProperty));
                } else {
                    romVersionFloat = Float.valueOf(Float.parseFloat(items[1]));
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // An unknown or unparsable property yields 1.0. Whatever was parsed, a display id
        // containing "2.5.1" ends with 2.6, and the result is cached for later calls.
        if (romVersionFloat == null) {
            romVersionFloat = Float.valueOf(1.0f);
        } else if (romVersionFloat.floatValue() == 2.5f && romVersionProperty3.contains(HINT_CHAR_25)) {
            romVersionFloat = Float.valueOf(2.6f);
        }
        if (romVersionProperty3.contains(HINT_CHAR_25)) {
            romVersionFloat = Float.valueOf(2.6f);
        }
        return romVersionFloat.floatValue();
    }

    public static boolean isAtLeastN() {
        // The int SDK level is widened to float for the comparison; levels 24, 26, 29 and 30 are
        // Android N, O, Q and R.
        return Build.VERSION.SDK_INT >= sApiLevel24;
    }

    public static boolean isAtLeastO() {
        return Build.VERSION.SDK_INT >= sApiLevel26;
    }

    public static boolean isAtLeastQ() {
        return Build.VERSION.SDK_INT >= sApiLevel29;
    }

    public static boolean isAtLeastR() {
        return Build.VERSION.SDK_INT >= sApiLevel30;
    }

    public static int dpToPx(Context context, float dp) {
        // Adds 0.5 before truncating, which rounds to the nearest pixel: at density 2.75, 5dp is
        // 13.75 + 0.5 = 14.25, giving 14.
        return (int) ((context.getResources().getDisplayMetrics().density * dp) + 0.5f);
    }

    public static int getScreenWidthPx(Context context) {
        // Uses the configuration's screenWidthDp, which can be smaller than the physical display,
        // unlike getRealScreenSize.
        return dpToPx(context, context.getResources().getConfiguration().screenWidthDp);
    }

    public static int getScreenHeightPx(Context context) {
        return dpToPx(context, context.getResources().getConfiguration().screenHeightDp);
    }

    public static Point getRealScreenSize(Context context) {
        Point point = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            // getRealSize reports the full display including system bars; the configuration-based
            // sizes are used only when no window manager is returned.
            wm.getDefaultDisplay().getRealSize(point);
        } else {
            point.x = getScreenWidthPx(context);
            point.y = getScreenHeightPx(context);
        }
        return point;
    }

    public static int getStatusBarHeight(Context context) {
        Integer statusBarHeight = sStatusBarHeight;
        if (statusBarHeight != null) {
            return statusBarHeight.intValue();
        }
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        // A missing resource returns 0 without caching, so the lookup repeats on later calls; a
        // found height is cached for the rest of the process.
        if (resourceId == 0) {
            return 0;
        }
        int statusBarHeight2 = res.getDimensionPixelSize(resourceId);
        sStatusBarHeight = statusBarHeight2;
        return statusBarHeight2;
    }

    public static int getNavigationBarHeight(Context context) {
        Integer navigationBarHeight = sNavigationBarHeight;
        if (navigationBarHeight != null) {
            return navigationBarHeight.intValue();
        }
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
        // Same caching as getStatusBarHeight: only a found dimension is stored.
        if (resourceId == 0) {
            return 0;
        }
        int res2 = res.getDimensionPixelSize(resourceId);
        sNavigationBarHeight = res2;
        return res2;
    }

    public static float getDensityScale(Context context) {
        // Divides the density by 3 and rounds to two decimals with rounding mode 4, ROUND_HALF_UP.
        // Density 2.75 gives 0.9166… and then 0.92; density 3 gives 1.0.
        return new BigDecimal(context.getResources().getDisplayMetrics().density / 3.0f).setScale(2, 4).floatValue();
    }

    public static boolean isCurvedScreen() {
        Boolean bool = isCurvedScreen;
        if (bool != null) {
            return bool.booleanValue();
        }
        boolean ret = false;
        boolean isCurvedScreenHw = false;
        Method authMethod = null;
        try {
            // If the class or method cannot be found by reflection, the hardware check is skipped
            // and only the product names decide.
            Class<?> builder = Class.forName("android.util.FtFeature");
            authMethod = builder.getMethod("isFeatureSupport", String.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (authMethod != null) {
            try {
                Object obj = authMethod.invoke(null, "vivo.hardware.curvedscreen");
                if (obj instanceof Boolean) {
                    isCurvedScreenHw = ((Boolean) obj).booleanValue();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        // Either outcome is cached, so the feature and product checks run only once per process.
        if (isCurvedScreenHw) {
            isCurvedScreen = true;
            return true;
        }
        // Products whose name contains either listed code count as curved even without the
        // hardware feature flag.
        if (FtBuild.getProductName().contains(PD1923_PRODUCTNAME) || FtBuild.getProductName().contains(PD1924_PRODUCTNAME)) {
            ret = true;
        }
        isCurvedScreen = ret;
        return ret;
    }

    public static void updateSplitScreenState(InputMethodService ims) {
        // Called only for its side effect of filling mIsSplitMode; the result is discarded.
        isSplitScreenWindow(ims.getWindow().getWindow());
    }

    public static boolean isSplitScreen(InputMethodService ims) {
        return isSplitScreenWindow(ims.getWindow().getWindow());
    }

    public static boolean isSplitScreen(Activity ac) {
        return isSplitScreenWindow(ac.getWindow());
    }

    public static boolean hasEarphoneFeature() {
        // From API 28 the feature is queried by name, on API 26 and 27 by the numeric id 32, and
        // anything older reports false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return FtFeature.isFeatureSupport("vivo.hardware.earphone");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return FtFeature.isFeatureSupport(32);
        }
        return false;
    }

    public static boolean hasHoleScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return FtFeature.isFeatureSupport("vivo.hardware.holescreen");
        }
        return false;
    }

    public static Point getWindowSize(InputMethodService ims) {
        // getMetrics gives the size available to the application on the default display, which can
        // be smaller than getRealScreenSize.
        Display display = ims.getWindow().getWindow().getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    public static Rect getWorkArea(Context ctx, int width, int height) {
        // width and height are the full area in pixels. In every case the returned rectangle loses
        // the status bar height at the top and 20dp at the bottom.
        Rect area = new Rect(0, 0, width, height);
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        int rotation = wm.getDefaultDisplay().getRotation();
        int nbSizePx = 0;
        // Uses the cached split-screen state; it is not recomputed here
        if (mIsSplitMode == 1) {
            nbSizePx = getNavigationBarHeight(ctx);
        }
        int paddingLeft = 0;
        // Devices with the earphone or hole-screen feature reserve a left inset equal to the
        // status bar height, plus 5dp on the two named products.
        if (hasEarphoneFeature() || hasHoleScreen()) {
            paddingLeft = getStatusBarHeight(ctx);
            String productName = FtBuild.getProductName();
            if (productName.contains("TD2001") || productName.contains("PD2066")) {
                paddingLeft += dpToPx(ctx, 5.0f);
            }
        }
        // Rotation 3 is Surface.ROTATION_270 and 1 is ROTATION_90. Example with a 2400x1080 area,
        // rotation 1, an 80px status bar, density 3 and the hole-screen feature: left 80, top 80,
        // right 2400, bottom 1080 - 60 = 1020. The navigation bar is trimmed from the right only
        // in split mode with AppConfig.trimNavBarOnRight set.
        if (rotation == 3 && AppConfig.trimNavBarOnRight) {
            area.right -= nbSizePx;
        } else if (rotation == 1) {
            area.left += paddingLeft;
        }
        area.top += getStatusBarHeight(ctx);
        area.bottom -= dpToPx(ctx, 20.0f);
        return area;
    }

    public static boolean isSplitScreenWindow(Window window) {
        if (mIsSplitMode == -1) {
            // Split mode: the window is more than 40dp smaller than the real display along the long side
            Display defaultDisplay = window.getWindowManager().getDefaultDisplay();
            DisplayMetrics realMetrics = new DisplayMetrics();
            defaultDisplay.getRealMetrics(realMetrics);
            Context context = window.getContext();
            Resources resources = context.getResources();
            boolean isLandScape = resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            int originScreenSize = isLandScape ? realMetrics.widthPixels : realMetrics.heightPixels;
            DisplayMetrics metrics = new DisplayMetrics();
            defaultDisplay.getMetrics(metrics);
            // Example in landscape with real width 2400, window width 1200 and density 3: 2400 -
            // 1200 = 1200 exceeds 120px, so the window counts as split. The answer comes from
            // whichever window is passed first.
            mIsSplitMode = originScreenSize - (isLandScape ? metrics.widthPixels : metrics.heightPixels) > dpToPx(window.getContext(), 40.0f) ? 1 : 0;
        }
        return mIsSplitMode == 1;
    }

    public static int getScreenSizeForOrientation(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Resources resources = context.getResources();
        boolean isLandScape = resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        Display display = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // Returns the width in landscape and the height in any other orientation, taken from the
        // application metrics rather than the real display size.
        return isLandScape ? outMetrics.widthPixels : outMetrics.heightPixels;
    }
}
