package app.event.json;

import org.json.JSONObject;

/**
 * A scene-event listener registered by name in EngineManager's entries; SceneEventDispatcher hands
 * it each event it registered for.
 */
public interface JsonEventListener {
    void onNotify(String name, int event, JSONObject data);
}
