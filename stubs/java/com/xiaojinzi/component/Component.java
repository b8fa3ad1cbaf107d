/*
 * Stand-in for the xiaojinzi Component router library (1.x), which is not on Maven Central:
 * only the members this program calls. It loads the checked-in *Generated classes by name.
 */
package com.xiaojinzi.component;

import android.app.Application;

public class Component {
    private static Config config;
    private static boolean debug;

    public static void init(boolean isDebug, Config c) {
        if (c == null) throw new NullPointerException("config");
        debug = isDebug;
        config = c;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static Config getConfig() {
        if (config == null) throw new IllegalStateException("Component.init has not been called");
        return config;
    }

    public static Application getApplication() {
        return getConfig().getApplication();
    }
}
