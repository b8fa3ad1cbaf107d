/*
 * Sorts an activity's window into one of the ActivityWindowState values for dialog layout.
 * getWindowState returns full screen for a null activity, or by orientation when, on API 24+, the
 * activity is not in multi-window mode. A freeform window becomes PICTURE_MODE. Any other window
 * is bucketed by comparing its size with the physical display. isFreeformMode probes non-SDK
 * methods by reflection, choosing the route by API level, with invokeHiddenMethod returning null
 * on any failure. The class holds no state.
 */
package com.vivo.upgradelibrary.moduleui.dialog.pad;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.vivo.upgradelibrary.common.log.Logger;

import java.lang.reflect.Method;

/**
 * a specific utility for control multywindow.
 */
public final class MultiWindowHelper {

    /**
     * 标识当前Activity所处的窗口状态。
     */
    public enum ActivityWindowState {
        LANDSCAPE_ONE_THIRD,    // 横屏分三屏幕
        LANDSCAPE_ONE_SECOND,    // 横屏分二屏幕
        LANDSCAPE_TWO_THIRDS,    // 横屏分三屏驼峰模式幕
        LANDSCAPE_FULL_SCREEN,    // 横屏全屏

        PORTRAIT_ONE_THIRD,        // 竖屏分三屏幕
        PORTRAIT_ONE_SECOND,    // 竖屏分二屏幕
        PORTRAIT_TWO_THIRDS,    // 竖屏分三屏驼峰模式幕
        PORTRAIT_FULL_SCREEN,    // 竖屏全屏

        /**
         * Returned when isFreeformMode reports a freeform window.
         */
        PICTURE_MODE,            // 画中画模式
    }

    /**
     * 获取当前Activity所处的窗口状态。
     *
     * @param myActivity the activity.
     * @return The state {@link ActivityWindowState}.
     */
    public static ActivityWindowState getWindowState(Activity myActivity) {
        if (myActivity == null) {
            Logger.info("MultiWindowHelper", "activity == null");
            // A null activity falls back to the state that centers the dialog.
            return ActivityWindowState.PORTRAIT_FULL_SCREEN;
        }

        // Below API 24 this check is skipped, and the freeform and size-ratio checks below decide.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !myActivity.isInMultiWindowMode()) {
            int mOrientation = myActivity.getResources().getConfiguration().orientation;
            return mOrientation == Configuration.ORIENTATION_PORTRAIT ? ActivityWindowState.PORTRAIT_FULL_SCREEN : ActivityWindowState.LANDSCAPE_FULL_SCREEN;
        }

        // Freeform is checked before the size ratios, so a small floating window is never classed
        // as a third or a half.
        if (isFreeformMode(myActivity)) {
            return ActivityWindowState.PICTURE_MODE;
        }

        Rect displayMetrics = new Rect();
        WindowManager wm = (WindowManager) myActivity.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            Logger.debug("MultiWindowHelper", "windowManager == null");
            return ActivityWindowState.PORTRAIT_FULL_SCREEN;
        }
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // getRealSize reports the full physical size, including system bars.
            display.getRealSize(point);
        } else {
            point.x = display.getWidth();
            point.y = display.getHeight();
        }
        displayMetrics.set(0, 0, point.x, point.y);
        // screenWidth is always the long side and screenHeight the short side, whatever the
        // rotation.
        int screenWidth = Math.max(displayMetrics.width(), displayMetrics.height());
        int screenHeight = Math.min(displayMetrics.width(), displayMetrics.height());
        // Window size comes from the activity's resources, so it reflects the activity's own area
        // rather than the whole display.
        int winHeight = myActivity.getResources().getDisplayMetrics().heightPixels;
        int winWidth = myActivity.getResources().getDisplayMetrics().widthPixels;

        // A window as wide as the short side is treated as portrait, and its height is measured
        // against the long side. Example: display 2560x1600 and window 1600x1024 give heightRatio
        // 40, which is PORTRAIT_ONE_THIRD.
        if (winWidth == screenHeight) {    // 竖屏分屏模式
            float heightRatio = ((float) winHeight / screenWidth) * 100;
            // A ratio of 20 or less, or of 80 or more, falls through to full screen.
            if (heightRatio > 20 && heightRatio <= 40) {
                return ActivityWindowState.PORTRAIT_ONE_THIRD;
            } else if (heightRatio > 40 && heightRatio <= 60) {
                return ActivityWindowState.PORTRAIT_ONE_SECOND;
            } else if (heightRatio > 60 && heightRatio < 80) {
                return ActivityWindowState.PORTRAIT_TWO_THIRDS;
            } else {
                return ActivityWindowState.PORTRAIT_FULL_SCREEN;
            }
        } else {
            // Example: display long side 2560 and window width 1280 give widthRatio 50, which is
            // LANDSCAPE_ONE_SECOND.
            float widthRatio = ((float) winWidth / screenWidth) * 100;
            if (widthRatio > 20 && widthRatio <= 40) {
                return ActivityWindowState.LANDSCAPE_ONE_THIRD;
            } else if (widthRatio > 40 && widthRatio <= 60) {
                return ActivityWindowState.LANDSCAPE_ONE_SECOND;
            } else if (widthRatio > 60 && widthRatio < 80) {
                return ActivityWindowState.LANDSCAPE_TWO_THIRDS;
            } else {
                return ActivityWindowState.LANDSCAPE_FULL_SCREEN;
            }
        }
    }

    /**
     * 通过反射，调用隐藏方法，来确定当前activity是否处于小窗口模式；
     *
     * @param activity the activity.
     * @return true：freeform mode, false: other mode.
     */
    public static boolean isFreeformMode(Activity activity) {
        boolean isWindowModeFreeForm = false;

        // From API 30 on, the method reads the window's controller callback, found among the
        // methods declared on the window class's superclass, and asks that object for its freeform
        // flag. Any exception is logged and leaves the result false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Window window = activity.getWindow();
            Method m = null;
            try {
                Object windowCallbackControllerObj = null;
                Class superClass = window.getClass();
                if (superClass != null && superClass.getSuperclass() != null) {
                    Method[] methods = superClass.getSuperclass().getDeclaredMethods();
                    if (methods != null) {
                        for (Method method : methods) {
                            if (method == null) {
                                continue;
                            }
                            // If several methods share the name, the last one in the array is
                            // used.
                            if ("getWindowControllerCallback".equals(method.getName())) {
                                m = method;
                            }
                        }
                    }
                }

                if (m != null) {
                    windowCallbackControllerObj = m.invoke(window);
                    if (windowCallbackControllerObj != null) {
                        Class<?> windowCallbackControllObj = windowCallbackControllerObj.getClass();
                        Method[] methods = windowCallbackControllObj.getDeclaredMethods();
                        if (methods != null) {
                            for (Method method : methods) {
                                if (method == null) {
                                    continue;
                                }
                                if ("isInVivoFreeformMode".equals(method.getName())) {
                                    m = method;
                                }
                            }
                        }
                        Object o = m.invoke(windowCallbackControllerObj);
                        isWindowModeFreeForm = (Boolean) o;
                    }
                } else {
                    Logger.debug("MultiWindowHelper", "<isWindowModeFreeForm> registerActivityObserver not implement in IActivityManager");
                }
            } catch (Exception e) {
                Logger
                        .errorWithThrowable("MultiWindowHelper", "<isWindowModeFreeForm> registerActivityObserver-e = ", e);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // API 28 and 29 ask the Activity directly; a null result (method missing or failed)
            // leaves false.
            Object object = invokeHiddenMethod(activity, "android.app.Activity", "isInVivoFreeformMode");
            if (object != null) {
                isWindowModeFreeForm = (Boolean) object;
            }
        } else {
            Object object = invokeHiddenMethod(activity, "android.app.Activity", "getWindowStackId");
            // Only a stack id equal to 2 counts as freeform.
            if (null != object && (Integer) object == 2) {
                isWindowModeFreeForm = true;
            }
        }
        Logger.debug("MultiWindowHelper", "isWindowModeFreeForm，ret = " + isWindowModeFreeForm);
        return isWindowModeFreeForm;
    }

    /**
     * Looks up a public no-argument method by class and method name and invokes it on target. The
     * result is null if the method returns null or if anything throws, such as a missing class or
     * method or a failed call.
     */
    public static Object invokeHiddenMethod(Object target, String className, String methodName) {
        Object retObject = null;
        try {
            Class activityClass = Class.forName(className);
            Method method = activityClass.getMethod(methodName);
            if (method != null) {
                method.setAccessible(true);
                retObject = method.invoke(target);
            }
        } catch (Exception e) {
            // The message is discarded, so a failed lookup ends silently with null.
            e.getMessage();
        }
        return retObject;
    }
}
