package com.vivo.vcodeimpl.desen;

import android.text.TextUtils;

import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.desen.masker.RuleMasker;

import java.util.Map;

/**
 * Masks an event's parameters as its event config's "desensitize" field says:
 * "name:rule,name2:rule2", each rule one of RuleMasker's (idCard, email, phoneNum, ...).
 * Events that were marked setNeedDesen(false) are left alone.
 */
public final class DesenManager {

    public static final DesenManager INSTANCE = new DesenManager();

    public static DesenManager getInstance() {
        return INSTANCE;
    }

    public void deSensitization(SingleEvent event) {
        if (event == null || !event.isNeedDesen()) {
            return;
        }
        ModuleConfig.EventConfig config = ConfigManager.getInstance()
                .getEventConfig(event.getModuleId(), event.getEventId());
        Map<String, String> params = event.getAllParams();
        if (config == null || TextUtils.isEmpty(config.getDesensitize()) || params == null) {
            return;
        }
        synchronized (event) {
            for (String entry : config.getDesensitize().split(",")) {
                int index = entry.indexOf(':');
                if (index <= 0) {
                    continue;
                }
                String name = entry.substring(0, index).trim();
                String value = params.get(name);
                if (value != null) {
                    params.put(name, new RuleMasker(entry.substring(index + 1).trim()).mask(value));
                }
            }
        }
    }
}
