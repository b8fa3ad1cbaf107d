package com.vivo.vcode.interf.config;

import java.util.ArrayList;
import java.util.List;

/**
 * Module permissions read from the fetched configs (ModuleConfigManager).
 */
public interface IModuleConfig {

    List<String> getPermittedApps();

    boolean hasUpdatedConfigOrIllegal(String moduleId);

    ArrayList<String> getPermittedEventIds(String moduleId);
}
