package com.vivo.vcodeimpl.config;

import com.vivo.vcodecommon.module.CommonEventUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The event configs a module has before its first config: the SDK's own events (quality, alert,
 * discard, exception, duration, first launch, account) of that module, switched on.
 */
public final class ConfigDefaults {

    public static List<ModuleConfig.EventConfig> getDefaultEventConfigs(String moduleId) {
        String[] eventIds = {
                CommonEventUtil.getQualityEventId(moduleId), CommonEventUtil.getAlertEventId(moduleId),
                CommonEventUtil.getDiscardEventId(moduleId), CommonEventUtil.getExceptionEventId(moduleId),
                CommonEventUtil.getDurationEventId(moduleId), CommonEventUtil.getFirstLaunchEventId(moduleId),
                CommonEventUtil.getAccountEventId(moduleId)};
        List<ModuleConfig.EventConfig> configs = new ArrayList<>(eventIds.length);
        for (String eventId : eventIds) {
            ModuleConfig.EventConfig config = new ModuleConfig.EventConfig(eventId);
            config.setPostSwitch("1");
            configs.add(config);
        }
        return configs;
    }
}
