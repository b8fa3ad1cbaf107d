/*
 * Answers IModuleConfig queries by delegating to the ConfigManager singleton and ModuleIdManager.
 * The constructor stores itself in the static sInstance, so getInstance returns null until an
 * instance is built, and then returns the most recently built one. getPermittedEventIds turns a
 * module's event map into a list of ids.
 */
package com.vivo.vcodeimpl.config;

import androidx.annotation.Keep;

import com.vivo.vcode.interf.config.IModuleConfig;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.core.ModuleIdManager;

import java.util.ArrayList;
import java.util.List;

import vivo.util.VLog;

/** 提供Config的具体信息 */
@Keep
public class ModuleConfigManager implements IModuleConfig {
    public static final String TAG = RuleUtil.genTag("ModuleConfigManager");
    public static ModuleConfigManager sInstance;

    @Override
    public List<String> getPermittedApps() {
        return ConfigManager.getInstance().getModuleNames();
    }

    @Override
    public boolean hasUpdatedConfigOrIllegal(String moduleId) {
        // A type of 0 is treated as illegal and reported as true, the same answer as an updated
        // config, so the return value alone cannot tell the two apart.
        if (ModuleIdManager.getModuleType(moduleId) == 0) {
            VLog.e(TAG, "hasUpdatedConfigOrIllegal module illegal! " + moduleId);
            return true;
        } else {
            return ConfigManager.getInstance().isConfigUpdated(moduleId);
        }
    }

    public static ModuleConfigManager getInstance() {
        return sInstance;
    }

    public ModuleConfigManager() {
        sInstance = this;
    }

    @Override
    public ArrayList<String> getPermittedEventIds(String moduleId) {
        // A null config and a config with no events both give null, never an empty list.
        ModuleConfig moduleConfig = ConfigManager.getInstance().getOrCreateConfig(moduleId);
        LogUtil.i(TAG, "getPermittedEventIds" + " moduleConfig = " + moduleConfig);
        if (moduleConfig == null) {
            LogUtil.i(TAG, "getPermittedEventIds moduleConfig is null");
            return null;
        }
        List<ModuleConfig.EventConfig> eventList = moduleConfig.getEventConfigs();
        if (eventList == null || eventList.size() == 0) {
            LogUtil.i(TAG, "getPermittedEventIds eventConfigs is empty");
            return null;
        }
        ArrayList<String> list = new ArrayList<>(eventList.size());
        for (ModuleConfig.EventConfig eventConfig : eventList) {
            if (eventConfig != null) {
                list.add(eventConfig.getEventId());
            }
        }
        return list;
    }
}
