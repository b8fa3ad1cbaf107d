/*
 * Stand-in for the xiaojinzi Component router library (1.x), which is not on Maven Central:
 * only the members this program calls. It loads the checked-in *Generated classes by name.
 */
package com.xiaojinzi.component.support;

import android.util.Log;

public class LogUtil {
    public static void log(String message) {
        Log.d("Component", message);
    }
}
