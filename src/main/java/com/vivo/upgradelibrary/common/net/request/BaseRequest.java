package com.vivo.upgradelibrary.common.net.request;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.modulebridge.bridge.UrlPathBridge;
import com.vivo.upgradelibrary.common.request.HttpConnector;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * The upgrade query over HTTP: sends the request parameters to the bridge's url and hands the
 * answer to the subclass to parse. A failed request gives null.
 */
public abstract class BaseRequest<T> extends com.vivo.upgradelibrary.common.request.BaseRequest<T> {

    /**
     * Parameters of this request beyond the common ones.
     */
    public Map<String, String> getRequestParams() {
        return new HashMap<>();
    }

    /**
     * A patch download when the answer names a patch.
     */
    public static void convert(AppUpdateInfo appUpdateInfo) {
        appUpdateInfo.patchProperties = TextUtils.isEmpty(appUpdateInfo.patch) ? null : appUpdateInfo.patch;
    }

    @Override
    public T process(T t) {
        Context context = ModuleBridgeManager.ModuleBridgeHolder.instance.getContext();
        UrlPathBridge urlPath = ModuleBridgeManager.ModuleBridgeHolder.instance.getUrlPath();
        if (context == null || urlPath == null) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            String params = buildParams(getRequestParams());
            connection = HttpConnector.openConnection(new URL(urlPath.getUrlPath(context)), params, 45000, 45000);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                Logger.info("Request", "query failed, http " + code);
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    body.write(buffer, 0, read);
                }
            }
            return process(body.toString("UTF-8"), t);
        } catch (Exception e) {
            Logger.errorWithThrowable("Request", "query failed", e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
