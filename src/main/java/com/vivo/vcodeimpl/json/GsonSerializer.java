/*
 * Wraps Gson for one model class: registerAdapter collects classes, build creates the Gson with a
 * GsonTypeAdapter for each, and toJson, fromJson and toMap use that instance. build must run
 * before any conversion because gson stays null until then, and classes registered later take
 * effect only when build runs again.
 */
package com.vivo.vcodeimpl.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

/**
 * 这个类用于实现json串和bean对象之间的相互转化.是对gson的封装.
 * 注册的类会以json字符串的形式嵌套序列化.
 */
public class GsonSerializer<T> {
    public static final Type MAP_TYPE =
            new TypeToken<Map<String, String>>() {
            }
                    .getType();

    public final Class<T> modelClass;
    public ArrayList<Class<?>> adapterClasses;
    public Gson gson;

    public GsonSerializer(Class<T> modelClass) {
        this.modelClass = modelClass;
    }

    /**
     * 注册需要以json字符串形式嵌套序列化的类.
     */
    public GsonSerializer<T> registerAdapter(Class<?> adapterClass) {
        if (adapterClasses == null) {
            adapterClasses = new ArrayList<Class<?>>();
        }
        adapterClasses.add(adapterClass);
        return this;
    }

    /**
     * 返回序列化参数.
     */
    public Map<String, String> toMap(T t) {
        String param = toJson(t);
        // The JSON is read back as a flat string map: a number field such as count 5 becomes "5",
        // and registered classes, already written as JSON strings, fit as values, while an
        // unregistered nested object fails to parse.
        return gson.fromJson(param, MAP_TYPE);
    }

    /**
     * 初始化相应的类.
     */
    public GsonSerializer<T> build() {
        GsonBuilder gsonBuilder =
                new GsonBuilder().enableComplexMapKeySerialization().disableHtmlEscaping(); // 禁止转换html标签
        if (adapterClasses != null) {
            for (Class<?> adapterClass : adapterClasses) {
                gsonBuilder.registerTypeAdapter(adapterClass, new GsonTypeAdapter<>(adapterClass));
            }
        }
        gson = gsonBuilder.create();
        return this;
    }

    /**
     * 把实体对象转成json串
     */
    public String toJson(T t) {
        return gson.toJson(t);
    }

    /** 解析json */
    public T fromJson(String json) {
        return gson.fromJson(json, modelClass);
    }
}
