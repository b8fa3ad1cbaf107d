package com.vivo.aisdk.support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.vivo.aisdk.AISdkConstant;
import com.vivo.aisdk.SdkGlobalHolder;

import java.util.Map;

/**
 * Network, region and version helpers of the SDK.
 */
public class Utils {
    /** Base URL of the image-recognition service, by API type. */
    public static final String IR_BASE_URL = "https://aisdk-ir.example";

    public static String getIrBase(int apiType) {
        return IR_BASE_URL;
    }

    public static boolean isNetworkConnected() {
        Context context = SdkGlobalHolder.getInstance().getContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The data parse version asked for in the request parameters; 1 when none is given. */
    public static int getDataParseVer(Map<String, String> params) {
        String ver = params == null ? null : params.get(AISdkConstant.DATA_PARSE_VER);
        if (TextUtils.isEmpty(ver)) {
            return 1;
        }
        try {
            return Integer.parseInt(ver);
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    public static boolean isNewDataParseVersion(int version) {
        return version >= Integer.parseInt(AISdkConstant.DATA_PARSE_VER_CODE);
    }

    public static boolean isOverseas() {
        return "yes".equals(SystemPropertiesCompat.get("ro.vivo.product.overseas"));
    }

    /** A query interval is valid from one hour up to thirty days. */
    public static boolean isQueryIntervalValid(long interval) {
        return interval >= 3600000L && interval <= 30L * 24 * 3600000L;
    }

    private static class SystemPropertiesCompat {
        static String get(String key) {
            try {
                return (String) Class.forName("android.os.SystemProperties")
                        .getMethod("get", String.class).invoke(null, key);
            } catch (Exception e) {
                return "";
            }
        }
    }
}
