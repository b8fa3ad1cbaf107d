package com.vivo.vcodecommon.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The active network as a ConnectivityManager type: -1 none, TYPE_MOBILE (0), TYPE_WIFI (1), ...
 */
public final class NetworkUtils {

    public static final int NONE = -1;

    public static int getNetWorkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected() ? info.getType() : NONE;
        } catch (Exception e) {
            return NONE;
        }
    }

    public static boolean isAvailable(Context context) {
        return getNetWorkType(context) != NONE;
    }

    public static boolean isWifi(Context context) {
        return getNetWorkType(context) == ConnectivityManager.TYPE_WIFI;
    }
}
