package com.vivo.vcodeimpl.http;

import org.json.JSONObject;

/**
 * Hands the server's answer on as it is.
 */
public class JsonResponseParser implements ResponseParser<JSONObject> {

    @Override
    public JSONObject parse(JSONObject jsonObject) {
        return jsonObject;
    }
}
