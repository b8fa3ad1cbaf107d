/*
 * Decodes a service response string by version. Version 2 responses come back as the original
 * string. For other versions, the helper finds the highest-numbered JSonV class at or below the
 * version and invokes its method named by the type field, passing the data object. Loaded classes
 * and resolved methods are cached in two maps, each guarded by its own lock. JSON errors and
 * reflection failures propagate to the caller.
 */
package com.vivo.aisdk.compatibility;

import android.text.TextUtils;

import app.util.TextUtil;

import com.vivo.aisdk.support.LogUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonCompatibilityHelper {

    /**
     * Cache of loaded decoder classes keyed by full class name; names that failed to load are not
     * stored, so they are retried on every call.
     */
    public final Map<String, Class<?>> mClasses = new HashMap<>();

    /**
     * Keyed by type alone, not by class, so the Method first resolved for a type is reused for
     * every later response with that type.
     */
    public final Map<String, Method> mMethods = new HashMap<>();

    public Object doDecode(String response) throws IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException, JSONException {
        if (TextUtils.isEmpty(response)) {
            LogUtils.i("doDecode", "input json is empty");
            return null;
        }

        JSONObject jsonObject = new JSONObject(response);
        // getString throws JSONException when ver is missing; only a non-numeric value is logged
        // and turned into null.
        String version = jsonObject.getString(IPCJsonConstants.VERSION);
        int ver;
        try {
            ver = Integer.parseInt(version);
        } catch (NumberFormatException e) {
            LogUtils.i("doDecode", "json version error : " + version);
            return null;
        }

        // Version 2 responses are returned as the raw string, not as a decoded object.
        if (ver == 2) { // 现在返回的是json格式
            return response;
        }

        Class<?> clazz = null;
        String className = null;

        /* found the most closely class to do decode */
        synchronized (mClasses) {
            // Walks down from the requested version until a class loads. For ver 3, it tries
            // JSonV3, then JSonV2, then JSonV1 and stops at the first that exists. For ver 0 or
            // below, the loop never runs, so clazz and className stay null.
            while (ver > 0) {
                className = IPCJsonConstants.getTargetClass(String.valueOf(ver));
                clazz = mClasses.get(className);
                if (clazz == null) {
                    try {
                        clazz = Class.forName(className);
                        mClasses.put(className, clazz);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }

                if (clazz != null) {
                    LogUtils.d("doDecode", "found class " + className);
                    break;
                } else {
                    ver--;
                }
            }
        }

        if (clazz == null) {
            LogUtils.i("json_compat", "not found any class for " + className);
            return null;
        }

        Method method = null;
        String type = jsonObject.getString(IPCJsonConstants.TYPE);
        synchronized (mMethods) {
            method = mMethods.get(type);
            if (method == null) {
                // getMethod throws NoSuchMethodException when the class has no public method of
                // that name taking a JSONObject, and the exception propagates to the caller.
                method = clazz.getMethod(type, JSONObject.class);
                mMethods.put(type, method);
            }
        }

        if (method == null) {
            LogUtils.i("json_compat", "not found any method for " + type);
            return null;
        }

        LogUtils.d(TextUtil.newBuilder("method = ").append(method.getName()).append(", class = ").append(clazz.getName()).toString());
        // A new decoder instance is made on every call through the no-argument constructor.
        Object object = clazz.newInstance();
        // getJSONObject throws JSONException when the data field is missing or not an object.
        Object result = method.invoke(object, jsonObject.getJSONObject(IPCJsonConstants.DATA));

        return result;
    }
}
