package com.vivo.aisdk.support;

import android.net.Uri;
import android.os.Build;

import com.vivo.aisdk.AISdkConstant;
import com.vivo.aisdk.SdkGlobalHolder;

import java.util.Map;

/**
 * Common query parameters of the SDK's online requests: device ids, model, versions, caller.
 */
public class HttpParamsUtils {
    private static String sImei = "";
    private static String sEmmcId = "";

    public static void init() {
        sImei = SystemProperty.get("persist.sys.imei");
        sEmmcId = SystemProperty.get("ro.serialno");
    }

    public static String getImei() {
        return sImei;
    }

    public static String getEmmcId() {
        return sEmmcId;
    }

    public static void appendHttpParams(StringBuilder builder, Map<String, String> extra) {
        SdkGlobalHolder holder = SdkGlobalHolder.getInstance();
        builder.append("imei=").append(Uri.encode(sImei))
                .append("&emmcid=").append(Uri.encode(sEmmcId))
                .append("&model=").append(Uri.encode(Build.MODEL))
                .append("&sdkVer=").append(AISdkConstant.VERSION_CODE)
                .append("&appId=").append(Uri.encode(holder.getAppId()))
                .append("&userId=").append(Uri.encode(holder.getUserId()))
                .append("&pkg=").append(Uri.encode(holder.getPackageName()));
        if (extra != null) {
            for (Map.Entry<String, String> e : extra.entrySet()) {
                builder.append('&').append(Uri.encode(e.getKey())).append('=').append(Uri.encode(e.getValue()));
            }
        }
    }

    private static class SystemProperty {
        static String get(String key) {
            try {
                Object v = Class.forName("android.os.SystemProperties")
                        .getMethod("get", String.class).invoke(null, key);
                return v == null ? "" : (String) v;
            } catch (Exception e) {
                return "";
            }
        }
    }
}
