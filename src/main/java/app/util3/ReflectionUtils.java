/*
 * Reaches hidden Android framework APIs through reflection, and every method except
 * getDeclaredMethodAccessible catches its own failures and returns a fallback instead of throwing.
 * getFocusedStackBounds picks the activity-manager class and call chain by SDK level. On older
 * releases it also uses getInternalDimen to read divider sizes when it adjusts split-screen
 * bounds. isFeatureSupported keeps its looked-up Method in a static field so later calls skip the
 * lookup. The methods share no other state and need no call order.
 */
package app.util3;

import android.content.Context;
import android.graphics.Rect;
import android.inputmethodservice.ExtractEditText;
import android.inputmethodservice.InputMethodService;
import android.os.Build;

import app.util.TextUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectionUtils {
    /**
     * Feature name passed to the reflected feature check; changing it changes what
     * isFeatureSupported asks about.
     */
    public static String nightModePackage = "vivo.software.nightmode";
    /**
     * Filled once the first lookup succeeds; it stays null while the lookup keeps failing, so each
     * call retries it.
     */
    public static Method featureSupportMethod = null;

    /**
     * Returns the resource id of a framework dimension by reading the static int field of that
     * name, or 0 when the class or field is missing; getFocusedStackBounds passes the id to
     * getDimensionPixelOffset.
     */
    public static int getInternalDimen(String resName) {
        try {
            Class<?> className = Class.forName("com.android.internal.R$dimen");
            Object object = className.newInstance();
            Field field = className.getField(resName);
            return field.getInt(object);
        } catch (Exception e) {
            ImeLog.warn("ReflectionUnit", "getField Error : className = com.android.internal.R$dimen; resName = " + resName, e);
        }
        return 0;
    }

    /**
     * Returns false on any failure, including a missing class or method or a null result from the
     * call.
     */
    public static boolean isFeatureSupported() {
        try {
            Method method;
            Class clazz = Class.forName("android.util.FtFeature");
            if (featureSupportMethod == null) {
                featureSupportMethod = clazz.getMethod("isFeatureSupport", new Class[]{String.class});
            }
            if ((method = featureSupportMethod) != null) {
                // The reflected method is static, so the receiver passed to invoke is ignored.
                return (Boolean) method.invoke(clazz, new Object[]{nightModePackage});
            }
        } catch (Exception e) {
            TextUtil.logException(e, TextUtil.newBuilder(""), "ReflectionUnit");
        }
        return false;
    }

    /**
     * Unlike the other helpers this throws NoSuchMethodException to the caller; getDeclaredMethod
     * finds only methods declared on that class itself, not inherited ones.
     */
    public static Method getDeclaredMethodAccessible(Class className, String methodName, Class<?>... parameters) throws NoSuchMethodException {
        Method method = className.getDeclaredMethod(methodName, parameters);
        method.setAccessible(true);
        return method;
    }

    /**
     * Returns the bounds of the focused stack, or null if any reflective step fails before they
     * are read. API 29 and up uses ActivityTaskManager.getService, API 28 uses
     * ActivityManager.getService, and older releases use ActivityManagerNative.getDefault.
     */
    public static Rect getFocusedStackBounds(Context context) {
        Rect bounds = null;
        String phoneWindowName = "android.app.ActivityTaskManager";
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt < 28) {
            phoneWindowName = "android.app.ActivityManagerNative";
        } else if (sdkInt < 29) {
            phoneWindowName = "android.app.ActivityManager";
        }
        try {
            Class<?> cls = Class.forName(phoneWindowName);
            Object activityManager = cls.getDeclaredMethod(sdkInt >= 28 ? "getService" : "getDefault", new Class[0]).invoke(cls, new Object[0]);
            Field field;
            // From API 28 the focused stack info comes from a single call, and its bounds field is
            // read directly.
            if (sdkInt >= 28) {
                Object focusStackInfo = activityManager.getClass().getDeclaredMethod("getFocusedStackInfo", new Class[0]).invoke(activityManager, new Object[0]);
                bounds = (Rect) Class.forName("android.app.ActivityManager$StackInfo").getField("bounds").get(focusStackInfo);
            } else {
                int focusStackId = ((Integer) activityManager.getClass().getDeclaredMethod("getFocusedStackId", new Class[0]).invoke(activityManager, new Object[0])).intValue();
                // -1 marks an id that could not be read; while DOCKED_STACK_ID stays -1 the
                // split-screen adjustment below is skipped.
                int DOCKED_STACK_ID = -1;
                int FULLSCREEN_WORKSPACE_STACK_ID = -1;
                try {
                    Class cls2 = Class.forName("android.app.ActivityManager$StackId");
                    field = cls2.getField("DOCKED_STACK_ID");
                    DOCKED_STACK_ID = ((Integer) field.get(cls2)).intValue();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    Class cls3 = Class.forName("android.app.ActivityManager$StackId");
                    field = cls3.getField("FULLSCREEN_WORKSPACE_STACK_ID");
                    FULLSCREEN_WORKSPACE_STACK_ID = ((Integer) field.get(cls3)).intValue();
                } catch (Exception ex2) {
                    ex2.printStackTrace();
                }
                Class[] cls4 = {Integer.TYPE};
                Method getStackInfo = activityManager.getClass().getDeclaredMethod("getStackInfo", cls4);
                Object stackInfo = getStackInfo.invoke(activityManager, new Object[]{Integer.valueOf(focusStackId)});
                Class stackInfoClass = Class.forName("android.app.ActivityManager$StackInfo");
                Field bouldField = stackInfoClass.getField("bounds");
                bounds = (Rect) bouldField.get(stackInfo);
                // In split screen, move the left edge past the docked stack and its divider
                if (focusStackId == FULLSCREEN_WORKSPACE_STACK_ID && bounds.left == 0 && DOCKED_STACK_ID > -1) {
                    Object dockedStackInfoInfo = getStackInfo.invoke(activityManager, new Object[]{Integer.valueOf(DOCKED_STACK_ID)});
                    // Example: docked right edge 540, divider thickness 48 and insets 19 give left
                    // = 540 + (48 - 2 * 19) = 550. If anything in this expression throws, the
                    // outer catch runs and the bounds are returned as fetched.
                    bounds.left = ((Rect) bouldField.get(dockedStackInfoInfo)).right + (context.getResources().getDimensionPixelOffset(getInternalDimen("docked_stack_divider_thickness")) - (context.getResources().getDimensionPixelOffset(getInternalDimen("docked_stack_divider_insets")) * 2));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bounds;
    }

    /**
     * Returns the docked side reported by the window manager service, or -2 when the reflective
     * call fails.
     */
    public static int getDockedStackSide() {
        int dockedStackSide = -2;
        try {
            Class cls = Class.forName("android.view.WindowManagerGlobal");
            Object wmService = cls.getDeclaredMethod("getWindowManagerService", new Class[0]).invoke(cls, new Object[0]);
            dockedStackSide = ((Integer) wmService.getClass().getDeclaredMethod("getDockedStackSide", new Class[0]).invoke(wmService, new Object[0])).intValue();
        } catch (Exception e) {
            e.printStackTrace();
            ImeLog.logFailure("ReflectionUnit", "Failed to get dock side: " + e);
        }
        return dockedStackSide;
    }

    /**
     * Hands the input method service to the extract view through its hidden setIME method. It does
     * nothing for a null view and only prints a stack trace if the method cannot be found or
     * called.
     */
    public static void bindIme(ExtractEditText extractEditText, InputMethodService inputMethodService) {
        Method setIme;
        if (extractEditText != null) {
            try {
                setIme = Class.forName("android.inputmethodservice.ExtractEditText").getDeclaredMethod("setIME", new Class[]{InputMethodService.class});
                if (setIme != null) {
                    setIme.setAccessible(true);
                    setIme.invoke(extractEditText, new Object[]{inputMethodService});
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
