package com.vivo.vcodeimpl.common;

import com.google.gson.Gson;

/**
 * JSON of the SDK's beans and request bodies, by Gson.
 */
public final class JsonUtil {

    public static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static String toJsonString(Object object) {
        return toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }
}
