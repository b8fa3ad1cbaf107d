/*
 * Each fetch either increments the module's failure count and reports a failure code to
 * QualityManager, or stamps the version, registers, and saves each returned config through
 * ConfigManager.saveConfig.
 */
package com.vivo.vcodeimpl.config;

import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;

import com.vivo.vcodeimpl.core.ModuleIdManager;
import com.vivo.vcodeimpl.event.quality.QualityManager;
import com.vivo.vcodeimpl.core.EventManager;
import com.vivo.vcodeimpl.http.ResponseCallback;

import java.util.List;

import vivo.util.VLog;

/**
 * Sends the config request for one module and feeds the result back into ConfigManager and
 * QualityManager.
 */
public class ConfigRequest
{
  public static final String TAG = RuleUtil.genTag("ConfigRequest");
  
  public ConfigRequest() {}
  
  public static String getTag()
  {
    return TAG;
  }
  
  /**
   * Asynchronous: the callback runs when the request completes, after syncConfigFromServer has
   * returned and released its lock.
   */
  public static void fetchConfigs(final ModuleInfo moduleInfo)
  {
    final String moduleId = moduleInfo.getModuleId();
    new com.vivo.vcodeimpl.config.request.ConfigRequest(moduleId, new ResponseCallback<List<ModuleConfig>>() {
      @Override
      public void onFailure(int code, String message)
      {
        VLog.w(ConfigRequest.TAG, "get config fail " + code + ", " + message);
        // The failure count is raised before the code is mapped, so every failure lengthens the
        // next back-off whatever the code.
        ConfigManager.getInstance().incrementFailCount(moduleId);
        // Codes 1, 400, 500 and 501 map to quality codes 5, 2, 1 and 7; all other codes report 6.
        switch (code)
        {
        default: 
          QualityManager.sInstance.onConfigFinish(moduleId, 6);
          break;
        case 501: 
          QualityManager.sInstance.onConfigFinish(moduleId, 7);
          break;
        case 500: 
          QualityManager.sInstance.onConfigFinish(moduleId, 1);
          break;
        case 400: 
          QualityManager.sInstance.onConfigFinish(moduleId, 2);
          break;
        case 1: 
          QualityManager.sInstance.onConfigFinish(moduleId, 5);
        }
      }
      
      @Override
      public void onSuccess(List<ModuleConfig> configs)
      {
        LogUtil.i(ConfigRequest.TAG, "get config success.");
        QualityManager.sInstance.onConfigFinish(moduleId, 0);
        if ((configs != null) && (configs.size() != 0))
        {
          List<String> moduleIds = ModuleIdManager.getModuleIds();
          for (ModuleConfig config : configs)
          {
            if (config != null)
            {
              // Returned configs take the requesting module's version code, so the version check
              // in syncConfigFromServer matches until that version code changes.
              config.setVersion(moduleInfo.getVersionCode());
              // Unknown ids are registered using the default module info for the requester's type,
              // and their event database is created. This registration is needed because
              // updateConfig ignores unregistered ids.
              if (!moduleIds.contains(config.getModuleId()))
              {
                ModuleInfo defaultInfo = ModuleIdManager.getDefaultModuleInfo(moduleInfo.getType());
                if (defaultInfo != null)
                {
                  ModuleIdManager.addModule(new ModuleInfo(config.getModuleId(), defaultInfo.getVersionCode(), defaultInfo.getVersionName(), defaultInfo.getPkgName(), defaultInfo.getType()));
                  EventManager.getInstance().initModuleDb(config.getModuleId());
                }
              }
              ConfigManager.getInstance().saveConfig(config.getModuleId(), config);
            }
          }
        }
        else
        {
          LogUtil.i(ConfigRequest.TAG, "config not update!");
          // An empty or null result still counts as success: saveConfig(moduleId, null) resets the
          // requester's failure count and update time without replacing its config.
          ConfigManager.getInstance().saveConfig(moduleId, (ModuleConfig) null);
        }
      }
    }).send();
  }
}
