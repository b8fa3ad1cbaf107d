package com.vivo.vcodecommon;

import android.app.Application;

/**
 * The current process: its name and its /proc maps file.
 */
public final class ProcessUtil {

    public static String myProcessName() {
        return Application.getProcessName();
    }

    public static String myProcessMaps() {
        return "/proc/" + android.os.Process.myPid() + "/maps";
    }
}
