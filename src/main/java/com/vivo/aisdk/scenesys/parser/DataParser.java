package com.vivo.aisdk.scenesys.parser;

import org.json.JSONObject;

/**
 * Turns a scene answer's data into the object handed to the callback; null means unparseable.
 */
public interface DataParser {
    Object parse(JSONObject jsonObject);
}
