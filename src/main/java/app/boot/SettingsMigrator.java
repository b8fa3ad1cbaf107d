package app.boot;

import java.util.HashMap;
import java.util.Map;

import app.storage.KeyValueStore;

/**
 * Keeps this device's own settings across a restore (BackupRestoreData): the maps hold key and
 * default; saveLocalSettings reads this device's values before the backup's store replaces them,
 * migrateSettings decides which of them stay, applySettings writes those into the restored store.
 * The plain maps are device settings and always stay; the V2/V3 maps are settings that a backup
 * from an older version may not carry; the Pad maps belong to the package that wrote them.
 */
public class SettingsMigrator {
    public final Map<String, Boolean> m_MapBooleanSetting = new HashMap<>();
    public final Map<String, Integer> m_MapIntSetting = new HashMap<>();
    public final Map<String, Boolean> m_MapBooleanSettingV2 = new HashMap<>();
    public final Map<String, Boolean> m_MapBooleanSettingV3 = new HashMap<>();
    public final Map<String, Integer> m_MapIntSettingV3 = new HashMap<>();
    public final Map<String, Integer> m_MapIntSettingPad = new HashMap<>();
    public final Map<String, Boolean> m_MapBooleanSettingPad = new HashMap<>();

    private final Map<String, Object> localSettings = new HashMap<>();
    private final Map<String, Object> keptSettings = new HashMap<>();
    private int localVersion;

    public void saveLocalSettings(int appVersion, String packageName) {
        localVersion = appVersion;
        localSettings.clear();
        KeyValueStore store = KeyValueStore.getDefault();
        for (Map<String, Boolean> map : booleanMaps()) {
            for (Map.Entry<String, Boolean> e : map.entrySet()) {
                localSettings.put(e.getKey(), store.getBoolean(e.getKey(), e.getValue()));
            }
        }
        for (Map<String, Integer> map : intMaps()) {
            for (Map.Entry<String, Integer> e : map.entrySet()) {
                localSettings.put(e.getKey(), store.getInt(e.getKey(), e.getValue()));
            }
        }
    }

    public void migrateSettings(int remoteVersion, String remotePackageName, String packageName) {
        keptSettings.clear();
        keep(m_MapBooleanSetting.keySet());
        keep(m_MapIntSetting.keySet());
        if (remoteVersion < localVersion) {
            Map<String, ?> restored = KeyValueStore.getDefault().kv.getAll();
            for (String key : localSettings.keySet()) {
                boolean versioned = m_MapBooleanSettingV2.containsKey(key)
                        || m_MapBooleanSettingV3.containsKey(key) || m_MapIntSettingV3.containsKey(key);
                if (versioned && !restored.containsKey(key)) {
                    keptSettings.put(key, localSettings.get(key));
                }
            }
        }
        if (packageName == null || !packageName.equals(remotePackageName)) {
            keep(m_MapIntSettingPad.keySet());
            keep(m_MapBooleanSettingPad.keySet());
        }
    }

    public void applySettings() {
        KeyValueStore store = KeyValueStore.getDefault();
        for (Map.Entry<String, Object> e : keptSettings.entrySet()) {
            if (e.getValue() instanceof Integer) {
                store.putInt(e.getKey(), (Integer) e.getValue());
            } else {
                store.kv.put(e.getKey(), e.getValue());
            }
        }
        keptSettings.clear();
    }

    private void keep(Iterable<String> keys) {
        for (String key : keys) {
            if (localSettings.containsKey(key)) {
                keptSettings.put(key, localSettings.get(key));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, Boolean>[] booleanMaps() {
        return new Map[] {m_MapBooleanSetting, m_MapBooleanSettingV2, m_MapBooleanSettingV3, m_MapBooleanSettingPad};
    }

    @SuppressWarnings("unchecked")
    private Map<String, Integer>[] intMaps() {
        return new Map[] {m_MapIntSetting, m_MapIntSettingV3, m_MapIntSettingPad};
    }
}
