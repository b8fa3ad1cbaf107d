/*
 * Makes a registered class travel as a JSON string inside the outer document: serialize writes the
 * object with a private Gson and wraps the text as a string primitive, and deserialize parses that
 * string back.
 */
package com.vivo.vcodeimpl.json;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.vivo.vcodecommon.RuleUtil;

import java.lang.reflect.Type;

/** 把对象序列化为json字符串,并从json字符串反序列化. */
public class GsonTypeAdapter<T> implements JsonDeserializer<T>, JsonSerializer<T> {
    public static final String TAG = RuleUtil.genTag(GsonTypeAdapter.class);

    public Class<T> modelClass;
    public Gson gson;

    public GsonTypeAdapter(Class<T> modelClass) {
        this.modelClass = modelClass;
        // A plain Gson, so the nested text gets default HTML escaping and none of the outer
        // serializer's adapters.
        gson = new Gson();
    }

    @Override
    public T deserialize(
            JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // The element must be a JSON string; a nested object makes getAsString throw.
        return gson.fromJson(json.getAsString(), modelClass);
    }

    @Override
    public JsonElement serialize(T src, Type typeOfSrc, JsonSerializationContext context) {
        String jString = gson.toJson(src);
        return new JsonPrimitive(jString);
    }
}
