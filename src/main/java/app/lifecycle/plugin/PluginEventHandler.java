/*
 * Its default handleEvent returns false for every event; being abstract, the class is only used
 * through subclasses.
 */
package app.lifecycle.plugin;

public abstract class PluginEventHandler {
    public boolean handleEvent(String component, String eventType, String eventName, Object pageObj, Object[] arguments) {
        return false;
    }
}
