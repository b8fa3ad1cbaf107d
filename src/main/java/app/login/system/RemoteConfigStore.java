package app.login.system;

import app.storage.KeyValueStore;

/**
 * Remote configuration values stored per package: ServerUrls reads the account server host the
 * account app's configuration gives, else its country default.
 */
public class RemoteConfigStore {
    private static final RemoteConfigStore INSTANCE = new RemoteConfigStore();

    public static RemoteConfigStore getInstance() {
        return INSTANCE;
    }

    public String getString(String key, String defaultValue, String packageName) {
        return KeyValueStore.defaultStore.store.getString(packageName + "/" + key, defaultValue);
    }
}
