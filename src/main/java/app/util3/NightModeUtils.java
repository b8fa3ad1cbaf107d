package app.util3;

import android.graphics.Canvas;
import android.view.View;

import java.lang.reflect.Method;

import app.devicestate.DeviceStateManager;

public class NightModeUtils {
    public static Method setNightModeMethod = null;
    public static Method setViewNightModeMethod = null;

    public static boolean isNightMode() {
        return DeviceStateManager.getInstance().isNightMode();
    }

    public static boolean isNightModeEnabled() {
        return DeviceStateManager.getInstance().nightModeAvailable;
    }

    /**
     * Does nothing for a null view or when night mode is not available on the device. The
     * method exists only on the vendor ROM, so it is reached as setCanvasNightMode reaches its own.
     */
    public static void setViewNightMode(View view, int mode) {
        if (view != null && isNightModeEnabled()) {
            try {
                if (setViewNightModeMethod == null) {
                    setViewNightModeMethod = ReflectionUtils.getDeclaredMethodAccessible(View.class, "setNightMode", Integer.TYPE);
                }
                setViewNightModeMethod.invoke(view, Integer.valueOf(mode));
            } catch (Exception e) {
            }
        }
    }

    /**
     * The reflective method is cached after the first successful lookup. Any failure is ignored so
     * drawing continues, and a failed lookup is retried on every call.
     */
    public static void setCanvasNightMode(Canvas canvas, int mode) {
        try {
            if (setNightModeMethod == null) {
                setNightModeMethod = ReflectionUtils.getDeclaredMethodAccessible(Class.forName("android.graphics.BaseCanvas"), "setNightMode", Integer.TYPE);
            }
            setNightModeMethod.invoke(canvas, Integer.valueOf(mode));
        } catch (Exception e) {
        }
    }
}
