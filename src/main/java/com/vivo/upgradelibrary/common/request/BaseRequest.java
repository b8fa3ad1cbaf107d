/*
 * Base for requests that turn a parameter map into a request body. getCommonParams gathers device,
 * OS, app version and identifier fields; buildParams merges the caller's map over them and tries
 * to encrypt the result, falling back to a URL-encoded query string. mEncrypted records which form
 * the last buildParams call returned.
 */
package com.vivo.upgradelibrary.common.request;

import android.os.Build;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.modulebridge.PackageInfoManager;
import com.vivo.upgradelibrary.common.modulebridge.SecurityManager;
import com.vivo.upgradelibrary.common.utils.DeviceUtils;
import com.vivo.upgradelibrary.common.utils.SystemUtils;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseRequest<T> {
    public static String sRequestUrl = "";
    public boolean mEncrypted = false;
    /**
     * Per-thread flags: QueryThread.run sets them when its thread starts, and any other thread
     * gets ModuleFlags.flags on its first read.
     */
    public static final ThreadLocal<Integer> sThreadFlags = new DefaultThreadLocal();

    public abstract T process(T t);

    public abstract T process(String str, T t);

    public Map<String, String> getCommonParams() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("model", SystemUtils.getDeviceModelName());
        hashMap.put("av", Integer.toString(Build.VERSION.SDK_INT));
        hashMap.put("an", Build.VERSION.RELEASE);
        hashMap.put("versionName", PackageInfoManager.PackageInfoHolder.instance.getVersionName());
        // sdkVersion is a fixed constant, not read from the package.
        hashMap.put("sdkVersion", Integer.toString(6064));
        hashMap.put("versionCode", Long.toString(PackageInfoManager.PackageInfoHolder.instance.getVersionCode()));
        hashMap.put("mfr", SystemUtils.getManufacturer());
        ModuleBridgeManager.ModuleBridgeHolder.instance.createBridgeInstance()
                .appendIdentifiers(ModuleBridgeManager.ModuleBridgeHolder.instance.getContext(), hashMap);
        // osName and osVersion are added only when ExtendUtils.sOverseas is set.
        if (ExtendUtils.sOverseas) {
            hashMap.put("osName", DeviceUtils.getOsName());
            hashMap.put("osVersion", DeviceUtils.getOsVersion());
        }
        hashMap.put("deviceType", SystemUtils.getDeviceType());
        return hashMap;
    }

    public final String buildParams(Map<String, String> map) {
        Map<String, String> params = getCommonParams();
        if (map != null && !map.isEmpty()) {
            // putAll lets caller entries override common ones with the same key: passing {"model":
            // "X"} replaces the detected model.
            params.putAll(map);
        }
        try {
            String encrypt = SecurityManager.encrypt(ModuleBridgeManager.ModuleBridgeHolder.instance.getContext(), params);
            this.mEncrypted = true;
            return encrypt;
        } catch (Exception e) {
            this.mEncrypted = false;
            // Fall back to a plain url-encoded query string
            StringBuilder sb = new StringBuilder();
            // HashMap iteration order, not insertion order, decides the parameter order. A null
            // value becomes the text "null" through String.valueOf, and an entry {"av": "30"} is
            // written as "av=30".
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() != 0) {
                    sb.append('&');
                }
                String key = entry.getKey();
                String value = entry.getValue();
                try {
                    sb.append(URLEncoder.encode(key, "UTF-8"));
                    sb.append('=');
                    sb.append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
                } catch (UnsupportedEncodingException e1) {
                    Logger.errorWithThrowable("Request", "not support encoding typeUTF-8", e);
                }
            }
            return sb.toString();
        }
    }
}
