package com.vivo.vcodeimpl.config;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.event.alert.FuseManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The rules the config, store and upload paths ask before they act, and the JSON form of a
 * module config. The config reply's "data" holds one object per module, the same form that is
 * kept in prefs:
 * {"mid":"A274","pstatus":"1","cstatus":"1","version":"1","ctime":0,"ptime":0,"enabled":false,
 *  "module":{fields of ModuleConfig.Module},"events":[{fields of ModuleConfig.EventConfig}]}.
 * "enabled" true forbids the module's reports (ReportScheduler skips such modules).
 */
public final class ConfigChecker {

    public static final Gson GSON = new Gson();
    /** Limit of one event's params (20 KB) and of one upload packet (200 KB). */
    public static final int PARAMS_MAX_BYTES = 20 * 1024;
    public static final long PACKET_MAX_BYTES = 200 * 1024;

    /** Requests are sent only while tracking is on and the module is not fused. */
    public static boolean isRequestEnabled(String moduleId) {
        TrackerConfigImpl config = TrackerConfigImpl.sInstance;
        return config != null && config.isTrackerEnabled() && !FuseManager.getInstance().isFusing(moduleId);
    }

    /** A config fetch also needs a network. */
    public static boolean canSync(String moduleId) {
        return isRequestEnabled(moduleId) && NetworkUtils.isAvailable(TrackerConfigImpl.sInstance.getContext());
    }

    public static boolean isOversize(int paramsBytes) {
        return paramsBytes > PARAMS_MAX_BYTES;
    }

    public static boolean isSizeExceeded(long packetBytes) {
        return packetBytes >= PACKET_MAX_BYTES;
    }

    public static boolean isBatchFull(long packetBytes) {
        return isSizeExceeded(packetBytes);
    }

    public static boolean isModuleReportOn(ModuleConfig config) {
        return config != null && !config.isEnabled() && isRequestEnabled(config.getModuleId());
    }

    public static boolean isModuleReportable(String moduleId) {
        return isModuleReportOn(ConfigManager.getInstance().getOrCreateConfig(moduleId));
    }

    /** File uploads also stop when the module's file traffic is fused. */
    public static boolean isUploadAllowed(ModuleConfig config) {
        return isModuleReportOn(config) && !FuseManager.getInstance().isFileFusing(config.getModuleId());
    }

    /** A network is up, and the event's config lets it use one (netType 0 keeps it local). */
    public static boolean isNetworkMatch(Context context, String moduleId, String eventId) {
        if (!NetworkUtils.isAvailable(context)) {
            return false;
        }
        ModuleConfig.EventConfig config = ConfigManager.getInstance().getEventConfig(moduleId, eventId);
        return config == null || config.getNetTypeValue() != 0;
    }

    public static boolean isNetworkOk(Context context, String moduleId, String eventId) {
        return isNetworkMatch(context, moduleId, eventId);
    }

    public static boolean isEventReportable(Context context, String moduleId, String eventId) {
        return isNetworkMatch(context, moduleId, eventId);
    }

    /** The event's sensitivity level ("security" of its config) sent with it, "-1" when unknown. */
    public static String getSct(String moduleId, String eventId) {
        ModuleConfig.EventConfig config = ConfigManager.getInstance().getEventConfig(moduleId, eventId);
        return config == null ? "-1" : config.getSecurity();
    }

    public static JSONObject toJson(ModuleConfig config) {
        try {
            JSONObject json = new JSONObject();
            json.put("mid", config.getModuleId());
            json.put("version", config.getVersion());
            json.put("ctime", config.getSyncTime());
            json.put("ptime", config.getExpireTime());
            json.put("enabled", config.isEnabled());
            if (config.getModule() != null) {
                json.put("module", new JSONObject(GSON.toJson(config.getModule())));
            }
            List<ModuleConfig.EventConfig> events = config.getEventConfigs();
            if (events != null) {
                json.put("events", new JSONArray(GSON.toJson(events)));
            }
            return json;
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * Null when the object has no module id. A reply from the server (fromLocal false) takes the
     * app's version later; a stored config keeps the version it was saved with.
     */
    public static ModuleConfig fromJson(JSONObject json, boolean fromLocal) {
        String moduleId = json.optString("mid");
        if (moduleId.isEmpty()) {
            return null;
        }
        ModuleConfig config = new ModuleConfig(moduleId);
        if (fromLocal) {
            config.setVersion(json.optString("version", null));
        }
        config.setSyncTime(json.optLong("ctime", System.currentTimeMillis()));
        config.setExpireTime(json.optLong("ptime"));
        config.setEnabled(json.optBoolean("enabled", false));
        JSONObject module = json.optJSONObject("module");
        if (module != null) {
            config.setModule(GSON.fromJson(module.toString(), ModuleConfig.Module.class));
        }
        JSONArray events = json.optJSONArray("events");
        if (events != null) {
            List<ModuleConfig.EventConfig> list = GSON.fromJson(events.toString(),
                    new TypeToken<List<ModuleConfig.EventConfig>>() { }.getType());
            for (ModuleConfig.EventConfig event : list) {
                // paramsName is derived from params only through setParams.
                event.setParams(event.params);
            }
            config.setEventConfigs(list);
        }
        return config;
    }
}
