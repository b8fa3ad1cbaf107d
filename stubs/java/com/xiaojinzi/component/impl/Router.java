/*
 * Stand-in for the xiaojinzi Component router library (1.x), which is not on Maven Central:
 * only the members this program calls. It loads the checked-in *Generated classes by name.
 */
package com.xiaojinzi.component.impl;

import android.content.Context;

public class Router {
    public static Navigator with() {
        return new Navigator(null);
    }

    public static Navigator with(Context context) {
        return new Navigator(context);
    }
}
