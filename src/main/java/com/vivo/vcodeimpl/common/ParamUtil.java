/*
 * Prepares event parameter maps before upload. filterParams strips keys that fall outside an
 * event's configured whitelist and reports how many it removed to the quality manager. The two
 * addCommonParams overloads attach the host app's package and version for some module types, plus
 * a JSON status snapshot. Both overloads run the same steps for single and trace events and write
 * the resulting map back onto the event.
 */
package com.vivo.vcodeimpl.common;

import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcode.bean.TraceEvent;
import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.PackageUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.aie.AieStatusManager;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.core.ModuleIdManager;
import com.vivo.vcodeimpl.event.quality.QualityManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ParamUtil {

    public static final String TAG = RuleUtil.genTag(ParamUtil.class);

    /**
     * Keys the SDK adds on its own. When checking is on, these are allowed next to the configured
     * whitelist, so filterParams does not strip them.
     */
    public static final String[] RESERVED_KEYS = new String[]{
            "_app_package",
            "_app_version_code",
            "__vcode_fid",
            "uriId",
            "uuid",
            "_vcode_common_status",
            "_vcode_regular_report"
    };

    /**
     * Removes in place every key of map that is not in the event's whitelist. Returns that same
     * map only when at least one key was removed. Returns null when map is null, the event has no
     * config or no whitelist, checking is off, or nothing was removed. Example: whitelist [a] and
     * map {a, b, uuid} gives b removed, deleteCount 1, and {a, uuid} returned.
     */
    public static Map<String, String> filterParams(String moduleId, String eventId, Map<String, String> map) {
        if (map == null) {
            return null;
        }

        boolean flag = false;
        int deleteCount = 0;
        ModuleConfig.EventConfig eventConfig = ConfigManager.getInstance().getEventConfig(moduleId, eventId);
        if (eventConfig == null) {
            LogUtil.d(TAG, "checkParams eventConfig == null");
            return null;
        }

        // 白名单
        List<String> paraList = eventConfig.getParamsName();
        if (paraList == null) {
            return null;
        }

        // 如果开启了参数检查
        if (eventConfig.isCheckFlag()) {
            for (int i = 0; i < RESERVED_KEYS.length; i++) {
                paraList.add(RESERVED_KEYS[i]);
            }

            // Removal goes through the iterator so the key set can shrink during the loop without
            // a ConcurrentModificationException. This changes the caller's own map.
            for (Iterator<String> it = map.keySet().iterator(); it.hasNext(); ) {
                String key = it.next();
                // 不存在则删除
                if (!paraList.contains(key)) {
                    it.remove();
                    deleteCount++;
                }
            }

            if (deleteCount > 0) {
                flag = true;
            }
        }

        if (flag) {
            if (TestUtil.isLogSensitiveTestMode()) {
                LogUtil.d(TAG, eventId + " params check delete: " + deleteCount);
            }

            // Passes the number of removed keys for this module.
            QualityManager.sInstance.onParamFailed(moduleId, 0, deleteCount);
            return map;
        } else {
            return null;
        }
    }

    /**
     * Adds SDK fields to a single event's params and does nothing for illegal module IDs. When the
     * event had no map, a new one is created, so the setParams call at the end is what attaches
     * it.
     */
    public static void addCommonParams(SingleEvent event) {
        if (!RuleUtil.isLegalModuleId(event.getModuleId())) {
            return;
        }

        Map<String, String> params = event.getParams();
        if (params == null) {
            params = new HashMap<>();
        }

        // Only modules whose type is 5 get the app package name and version code.
        if (ModuleIdManager.getModuleType(event.getModuleId()) == 5) {
            params.put("_app_package", TrackerConfigImpl.sInstance.getContext().getPackageName());
            params.put("_app_version_code", String.valueOf(PackageUtil.getAppVersionCode(TrackerConfigImpl.sInstance.getContext())));
        }

        // The status map for this module and event is serialized to one JSON string under
        // _vcode_common_status. If either the map or its JSON form is null, the key is left out.
        Map<String, String> commonParams = AieStatusManager.getInstance().getModuleStatus(event.getModuleId(), event.getEventId());

        if (commonParams != null) {
            JSONObject jsonObject = JsonMapUtils.mapToJsonObject(commonParams);

            if (jsonObject != null) {
                params.put("_vcode_common_status", jsonObject.toString());
            }
        }

        event.setParams(params);
    }

    /**
     * Same steps as the SingleEvent overload, applied to a trace event.
     */
    public static void addCommonParams(TraceEvent event) {
        if (!RuleUtil.isLegalModuleId(event.getModuleId())) {
            return;
        }

        Map<String, String> params = event.getParams();
        if (params == null) {
            params = new HashMap<>();
        }

        if (ModuleIdManager.getModuleType(event.getModuleId()) == 5) {
            params.put("_app_package", TrackerConfigImpl.sInstance.getContext().getPackageName());
            params.put("_app_version_code", String.valueOf
                    (PackageUtil.getAppVersionCode(TrackerConfigImpl.sInstance.getContext())));
        }

        Map<String, String> commonParams = AieStatusManager.getInstance().getModuleStatus(event.getModuleId(), event.getEventId());

        if (commonParams != null) {
            JSONObject jsonObject = JsonMapUtils.mapToJsonObject(commonParams);

            if (jsonObject != null) {
                params.put("_vcode_common_status", jsonObject.toString());
            }
        }

        event.setParams(params);
    }

}
