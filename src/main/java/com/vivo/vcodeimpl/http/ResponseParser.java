package com.vivo.vcodeimpl.http;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a server answer whose code is 200 into the request's result.
 */
public interface ResponseParser<T> {

    T parse(JSONObject jsonObject) throws JSONException;
}
