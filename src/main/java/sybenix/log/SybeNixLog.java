package sybenix.log;

import android.os.Build;
import android.util.Log;

import app.input.mapping.CommonUtils;

/**
 * Manages logging for SybeNix and sybenix related classes.
 */
public class SybeNixLog {
    /**
     * Read once at class load, so a later change to the property has no effect until the process
     * restarts.
     */
    public static final boolean sybeNixDebugProp = CommonUtils.springEffectMethod("persist.debug.sybenix","false").equals("true");
    public static final boolean engBuild = Build.TYPE.equals("eng") || Build.TYPE.equals("branddebug");
    public static boolean logCtrlEnabled = false;
    public static boolean loggingEnabled = false;
    static {
        try {
            logCtrlEnabled = CommonUtils.springEffectMethod("persist.sys.log.ctrl",
                       "no").equals("yes");
            // Logging is on for eng/debug builds, or when both log control and the SybeNix debug property are set.
            loggingEnabled = engBuild ? true : logCtrlEnabled ? true && sybeNixDebugProp : false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The tag is "SybeNix-" plus module, and nothing is logged unless loggingEnabled is set.
     */
    public static void verbose(String module, String msg) {
        if (loggingEnabled)
            Log.v("SybeNix-" + module, msg);
    }

    public static void error(String module, String msg) {
        if (loggingEnabled)
            Log.e("SybeNix-" + module, msg);
    }
}
