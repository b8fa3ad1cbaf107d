/*
 * Keeps, per module id, the list of event ids whose upload switch is on, parsed from JSON stored
 * as SharedPreferences values, and answers whether a given event may be uploaded. readConfig walks
 * every preference entry and replaces the list stored under that entry's key. The change listener
 * repeats this for the whole preferences file on each change. isEventEnabled picks the preferences
 * by the module id's first letter and returns the caller's default until an update time has been
 * recorded. After that, only a listed event counts as enabled. The map and preference references
 * are static and shared by all callers.
 */
package com.vivo.vcode.config;

import android.content.SharedPreferences;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.io.SPUtils;
import com.vivo.vcodecommon.logcat.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读取sp中各模块的事件上传开关配置
 */
public class EventSwitchConfig {
    public static final String TAG = RuleUtil.genTag(EventSwitchConfig.class);
    public static SharedPreferences sdkPrefs;
    public static SharedPreferences appPrefs;
    // key 模块id value 上传的事件列表
    public static Map<String, List<String>> enabledEvents;

    public static SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
            LogUtil.d(TAG, "onSharedPreferenceChanged.");
            readConfig(sp);
        }
    };

        public static String getTag() {
        return TAG;
    }

            /**
             * Every key gets an entry, including values that are not JSON objects, such as the
             * update-time longs; those parse to an empty list.
             */
            public static void readConfig(SharedPreferences sharedPreferences) {
            Map<String, ?> preferencesMap;
            LogUtil.d(TAG, "read sp config");
            preferencesMap = sharedPreferences.getAll();
            for (Map.Entry<String, ?> entry : preferencesMap.entrySet()) {
                String moduleConfigStr = String.valueOf(entry.getValue());
                List<String> enabledEventList = parseEventIds(moduleConfigStr);
                enabledEvents.put(entry.getKey(), enabledEventList);
            }
        }

    public static void reload(SharedPreferences provider) {
        readConfig(provider);
    }

    public static boolean isEventEnabled(final String moduleId, final String eventId, boolean defaultSwitch) {
        LogUtil.d(TAG, "isEventEnabled " + eventId);

        SharedPreferences preferences = getPrefsForModule(moduleId);
        // The key is "updateTime_" followed by the module id; 0 or below means no config has been
        // recorded for this module.
        long lastUpdateTime = SPUtils.getLong(preferences, "updateTime_" + moduleId, 0L);
        if (lastUpdateTime <= 0) {
            return defaultSwitch;
        }

        if (enabledEvents != null) {
            List<String> list = enabledEvents.get(moduleId);
            // Once config exists, a module with no list, or an event missing from its list, is
            // disabled regardless of defaultSwitch.
            return list != null ? list.contains(eventId) : false;
        } else {
            return false;
        }
    }

    public static SharedPreferences getPrefsForModule(String moduleId) {
        // Only the first character decides: 'S' maps to the SDK preferences, 'A' to the app
        // preferences, anything else to null.
        if (moduleId.charAt(0) == 'S') {
            return sdkPrefs;
        } else if (moduleId.charAt(0) == 'A') {
            return appPrefs;
        }
        return null;
    }

    public static List<String> parseEventIds(String moduleConfigStr) {
        List<String> eventList = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(moduleConfigStr);
            // Expected shape:
            // {"events":[{"eventId":"E1","postSwitch":"1"},{"eventId":"E2","postSwitch":"0"}]},
            // which yields [E1]; only the string "1" enables an entry.
            JSONArray array = object.optJSONArray("events");
            if (array == null || array.length() == 0) {
                return eventList;
            }
            for (int i = 0; i < array.length(); i++) {
                // Array items that are not objects are skipped rather than ending the parse.
                JSONObject item = array.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                String eventId = item.optString("eventId");
                String postSwitch = item.optString("postSwitch");
                if ("1".equals(postSwitch)) {
                    eventList.add(eventId);
                }
            }
        } catch (JSONException e) {
            // ignore
        }

        // The opt calls do not throw, so only a value the JSONObject constructor rejects reaches
        // the catch, and that case returns an empty list.
        return eventList;
    }
}
