package app.event.json;

/**
 * A scene-event listener registered by name in EngineManager's entries.
 */
public interface JsonEventListener {
}
