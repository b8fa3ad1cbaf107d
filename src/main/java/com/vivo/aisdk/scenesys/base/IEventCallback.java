package com.vivo.aisdk.scenesys.base;

import org.json.JSONObject;

/**
 * Receives scene events that were registered for.
 */
public interface IEventCallback {
    void onNotify(int eventId, JSONObject data);
}
