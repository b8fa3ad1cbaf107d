/*
 * Maintains a process-wide registry of module descriptions keyed by module id, with ordinary ids
 * and the three system ids F-----1, K-----1 and N-----1 kept in separate lists. init fills it from
 * the app's own module metadata. Only when the host package name matches one hard-coded package
 * does it also load a no-network module list, the three default system modules and a compatibility
 * priority map read from the logsystemids.json asset. The lists are guarded by LOCK while the map
 * is concurrent, and the list getters hand out snapshot copies. getModuleType resolves an id to a
 * numeric type by consulting, in turn, registered info, the id's first letter, the compatibility
 * map and a numeric parse.
 */
package com.vivo.vcodeimpl.core;

import android.content.Context;
import android.text.TextUtils;

import app.util.TextUtil;

import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodecommon.io.IoUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.module.ModuleUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.priority.PriorityLists;
import com.vivo.vcodeimpl.common.JsonUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import vivo.util.VLog;

public class ModuleIdManager {
    public static final String TAG = RuleUtil.genTag("ModuleIdManager");

    /**
     * Set only by loadSelfModuleId and only for a legal id. Otherwise it stays null, and
     * getSelfModuleId then returns null.
     */
    public static ModuleInfo selfModuleInfo;
    /**
     * Null until loadCompatModuleIds parses the asset; while it is null, getCompatModuleType
     * yields 0.
     */
    public static PriorityLists compatModuleIdMap;

    /**
     * Written outside LOCK by addModule; a later add with the same id replaces the earlier info.
     */
    public static Map<String, ModuleInfo> moduleInfos = new ConcurrentHashMap<>();
    // 非系统模块的moduleId列表
    public static List<String> moduleIds = new ArrayList<>(1);
    // 系统模块（F/K/N）的moduleId列表
    public static List<String> systemModuleIds = new ArrayList<>(3);
    /**
     * Guards moduleIds and systemModuleIds. getModuleInfo also holds it while falling back to
     * loadModuleInfo, which re-enters it through addModule.
     */
    public static final Object LOCK = new Object();

    /**
     * Order matters: loadModuleInfos sets selfModuleInfo, which gates the extra module loading,
     * before the compat map is read.
     */
    public static void init() {
        // 加载所有module info
        loadModuleInfos();
        loadCompatModuleIds();

        LogUtil.d(TAG, "ModuleIdManager init");
    }

    public static List<String> getModuleIds() {
        synchronized (LOCK) {
            // Snapshot copy: later additions are not visible through the returned list, and the
            // list cannot be modified.
            return Collections.unmodifiableList(new ArrayList<>(moduleIds));
        }
    }

    public static String getSelfModuleId() {
        ModuleInfo selfInfo = selfModuleInfo;
        return selfInfo == null ? null : selfInfo.getModuleId();
    }

    /**
     * Prefers the app's own id, then the first registered non-system id in insertion order, else
     * null. System ids are never returned from the list path.
     */
    public static String getAnyModuleId() {
        ModuleInfo selfInfo = selfModuleInfo;
        if (selfInfo != null) {
            return selfInfo.getModuleId();
        }

        synchronized (LOCK) {
            if (moduleIds.size() > 0) {
                return moduleIds.get(0);
            }
        }

        return null;
    }

    public static ModuleInfo loadModuleInfo(String moduleId) {
        // Fallback registration applies only to the hard-coded host package; in any other package
        // an unregistered id simply has no info.
        if (!"com.vivo.aiengine".equals(TrackerConfigImpl.sInstance.getContext().getPackageName())) {
            return null;
        }

        // 手动添加aie的moduleInfo
        VLog.e(TAG, "aie may init module config error! maybe manually add moduleInfo " + moduleId);

        ModuleInfo info = null;
        // The id is not registered yet, so getModuleType decides by its first letter or the compat
        // map. For example, a legal id starting with N gives type 2 and the NT template.
        int moduleType = getModuleType(moduleId);
        switch (moduleType) {
            case 2:
                info = ModuleUtil.getNTInitModuleInfo();
                break;
            case 3:
                info = ModuleUtil.getFWInitModuleInfo();
                break;
            case 1:
                info = ModuleUtil.getKNInitModuleInfo();
                break;
            default:
                VLog.e(TAG, "not support yet " + moduleId);
                break;
        }
        if (info != null) {
            // The template's id is overwritten with the requested one before registering, so the
            // cached entry answers later lookups for that id.
            info.setModuleId(moduleId);
            addModule(info);
        }
        return info;
    }

    public static void loadModuleInfos() {
        Context context = TrackerConfigImpl.sInstance.getContext();
        // 先加载自己的
        loadSelfModuleId();

        // Extra modules load only when the own module was found and the host package matches.
        // Otherwise the registry holds at most the own module.
        if (selfModuleInfo != null && "com.vivo.aiengine".equals(context.getPackageName())) {
            List<ModuleInfo> infoList = ModuleUtil.loadNoNetModuleList(context);
            if (infoList != null && infoList.size() != 0) {
                for (ModuleInfo info : infoList) {
                    if (info != null) {
                        LogUtil.d(TAG, "moduleInfo = " + info);
                        addModule(info);
                    }
                }
            }

            // Null results from these templates are dropped by addModule.
            addModule(ModuleUtil.getFWInitModuleInfo());
            addModule(ModuleUtil.getNTInitModuleInfo());
            addModule(ModuleUtil.getKNInitModuleInfo());
        }
    }

    public static String readAssetFile(String fileName) {
        InputStream is = null;
        BufferedReader streamReader = null;
        try {
            is = TrackerConfigImpl.sInstance.getContext().getAssets().open(fileName);
            streamReader = new BufferedReader(new InputStreamReader(is));
            StringBuilder json = new StringBuilder();
            String line;
            while ((line = streamReader.readLine()) != null) {
                json.append(line).append("\n");
            }

            // Every line gets a trailing newline and the last one is removed, so lines a and b
            // yield "a\nb". An empty asset yields an empty string rather than null.
            if (json.length() != 0) {
                json.deleteCharAt(json.length() - 1);
            }

            return json.toString();
        } catch (IOException e) {
            // On an open or read error the method logs and falls through to return null.
            VLog.e(TAG, "load assets file error " + e);
        } finally {
            IoUtil.closeQuietly(is);
            IoUtil.closeQuietly(streamReader);
        }

        return null;
    }

    public static void loadCompatModuleIds() {
        if (!"com.vivo.aiengine".equalsIgnoreCase(TrackerConfigImpl.sInstance.getContext().getPackageName())) {
            return;
        }
        String jsonStr = readAssetFile("logsystemids.json");
        // A missing, unreadable or empty asset leaves compatModuleIdMap unchanged.
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }

        try {
            compatModuleIdMap = JsonUtil.fromJson(jsonStr, PriorityLists.class);
            LogUtil.i(TAG, "compat moduleIds = " + compatModuleIdMap);
        } catch (Exception e) {
            TextUtil.logError("parse compat modules id error ", e, TAG);
        }
    }

    public static boolean isSystemModuleId(String moduleId) {
        return "F-----1".equals(moduleId)
                || "K-----1".equals(moduleId)
                || "N-----1".equals(moduleId);
    }

    public static void addModule(ModuleInfo moduleInfo) {
        if (moduleInfo == null) {
            return;
        }
        LogUtil.d(TAG, " addModule " + moduleInfo);

        String moduleId = moduleInfo.getModuleId();
        // Null info and illegal ids are ignored without touching either list or the map.
        if (!RuleUtil.isLegalModuleId(moduleId)) {
            LogUtil.d(TAG, "add module, illegal moduleId " + moduleId);
            return;
        }

        synchronized (LOCK) {
            // Lists are deduplicated: adding F-----1 twice keeps one entry in systemModuleIds,
            // while the map keeps the latest info.
            if (isSystemModuleId(moduleId)) {
                if (!systemModuleIds.contains(moduleId)) {
                    systemModuleIds.add(moduleId);
                }
            } else if (!ModuleIdManager.moduleIds.contains(moduleId)) {
                ModuleIdManager.moduleIds.add(moduleId);
            }
        }
        moduleInfos.put(moduleId, moduleInfo);
    }

    public static ModuleInfo getModuleInfo(String moduleId) {
        synchronized (LOCK) {
            ModuleInfo moduleInfo = moduleInfos.get(moduleId);
            // The result is null when the id is unregistered and the fallback does not apply.
            if (moduleInfo == null) {
                moduleInfo = loadModuleInfo(moduleId);
            }

            return moduleInfo;
        }
    }

    public static int getModuleType(String moduleId) {
        // Two numbering schemes meet here: ModuleInfo types 3, 4 and 5 become module types 3, 2
        // and 1. Any other info type falls through to the id-based rules below.
        ModuleInfo moduleInfo = findModuleInfo(moduleId);
        if (moduleInfo != null) {
            // ModuleInfo的类型转换为模块类型
            switch (moduleInfo.getType()) {
                case 3:
                    return 3;
                case 4:
                    return 2;
                case 5:
                    return 1;
                default:
                    break;
            }
        }

        if (RuleUtil.isLegalModuleId(moduleId)) {
            // 按moduleId首字母判断模块类型
            char firstChar = moduleId.charAt(0);
            switch (firstChar) {
                case 'K':
                    return 1;
                case 'N':
                    return 2;
                case 'F':
                    return 3;
                case 'A':
                    return 4;
                case 'S':
                    return 5;
            }

            // Ids whose first letter is none of K, N, F, A or S next try the compat map. A nonzero
            // priority from it is used directly as the type.
            int compatType = getCompatModuleType(moduleId);
            if (compatType != 0) {
                return compatType;
            }

            // Last resort: if StringUtil.parse2Int yields a nonzero value for the id, it is
            // treated as type 4, the same as an A prefix.
            int version = StringUtil.parse2Int(moduleId, 0);
            if (version != 0) {
                return 4;
            }
        }

        // Reached for illegal ids and for legal ids that no rule matched; 0 means unknown type.
        VLog.e(TAG, StringUtil.concat("invalid module id: ", moduleId));

        return 0;
    }

    public static List<String> getSystemModuleIds() {
        synchronized (LOCK) {
            return Collections.unmodifiableList(new ArrayList<>(systemModuleIds));
        }
    }

    /**
     * Inverse of the first-letter mapping in getModuleType, e.g. 2 gives N; 0 and any other
     * unmapped value give unknown.
     */
    public static String getModulePrefix(int moduleType) {
        String prefix = "unknown";
        switch (moduleType) {
            case 2:
                prefix = "N";
                break;
            case 1:
                prefix = "K";
                break;
            case 3:
                prefix = "F";
                break;
            case 4:
                prefix = "A";
                break;
            case 5:
                prefix = "S";
                break;
        }

        return prefix;
    }

    public static int getCompatModuleType(String moduleId) {
        PriorityLists compatMap = compatModuleIdMap;
        return compatMap == null ? 0
                : compatMap.priorityOf(moduleId);
    }

    public static ModuleInfo findModuleInfo(String moduleId) {
        if (moduleId == null) {
            return null;
        }

        return moduleInfos.get(moduleId);
    }

    /**
     * Takes a ModuleInfo type, not a module type: 4, 3 and 5 map to the N, F and K system ids,
     * matching the conversion in getModuleType. Other values give null, as does a system module
     * that was never registered.
     */
    public static ModuleInfo getDefaultModuleInfo(int moduleType) {
        String key = null;
        // 参数为ModuleInfo的类型
        switch (moduleType) {
            case 4:
                key = "N-----1";
                break;
            case 3:
                key = "F-----1";
                break;
            case 5:
                key = "K-----1";
                break;
            default:
                return null;
        }

        return moduleInfos.get(key);
    }

    public static void loadSelfModuleId() {
        LogUtil.d(TAG, "loadSelfModuleId");

        ModuleInfo moduleInfo = ModuleUtil.getMyModuleInfo(TrackerConfigImpl.sInstance.getContext());
        LogUtil.d(TAG, "moduleInfo = " + moduleInfo);
        // A missing or illegal id leaves selfModuleInfo as it was and registers nothing.
        if (moduleInfo == null || !RuleUtil.isLegalModuleId(moduleInfo.getModuleId())) {
            LogUtil.i(TAG, "has no module meta-data!!!");
            return;
        }
        selfModuleInfo = moduleInfo;
        addModule(selfModuleInfo);
        LogUtil.d(TAG, "load self module success! " + selfModuleInfo);
    }
}
