/*
 * Turns the server's config response into ModuleConfig objects. parseConfigs reads the "data"
 * array and keeps only the entries whose pstatus or cstatus is "1", building each one with
 * ConfigChecker.fromJson. When only one of the two flags is set, it fills the other half from the
 * locally stored config. A missing or empty array reports outcome 3 to QualityManager and returns
 * null; otherwise a list comes back, which may be empty if every entry is filtered out.
 */
package com.vivo.vcodeimpl.config.request;

import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.config.ConfigChecker;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.event.quality.QualityManager;
import com.vivo.vcodeimpl.http.ResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 配置文件响应数据解析
 */

public class ConfigResponseParser implements ResponseParser
{
   public static final    String logTag = RuleUtil.genTag(ConfigResponseParser.class);

   /**
    * Used only to name the module in the quality report sent for an empty response.
    */
   public String moduleId;

   public ConfigResponseParser(String moduleId)
   {
      this.moduleId = moduleId;
   }

   @Override
   public Object parse(JSONObject jsonObject) {
      // Delegates to parseConfigs; the raw interface type means callers receive a
      // List<ModuleConfig> or null as an Object.
      return parseConfigs( jsonObject );
   }

   public List<ModuleConfig> parseConfigs( JSONObject jsonObject )
   {
      if ( TestUtil.isLogSensitiveTestMode() )
      {
         LogUtil.i( logTag, "config response = " + jsonObject.toString() );
      }
      // optJSONArray yields null both when "data" is absent and when it is not an array, so both
      // cases take the early return.
      JSONArray jsonArray = jsonObject.optJSONArray( "data" );
      if ( jsonArray == null || jsonArray.length() == 0 )
      {
         QualityManager.sInstance.onConfigFinish( moduleId, 3 );
         return null;
      }
      List<ModuleConfig> moduleConfigList = new ArrayList<>();
      for ( int i = 0; i < jsonArray.length(); i++ )
      {
         JSONObject moduleObj = jsonArray.optJSONObject( i );
         if ( moduleObj != null )
         {
            String     pstatus      = moduleObj.optString( "pstatus" );
            String     cstatus      = moduleObj.optString( "cstatus" );
            // Only the exact string "1" turns a flag on; a missing field gives an empty string
            // from optString and counts as off.
            boolean    pStatusSwitch = "1".equals( pstatus );
            boolean    cStatusSwitch = "1".equals( cstatus );
            if ( pStatusSwitch || cStatusSwitch )
            {
               // Entries that fromJson cannot convert are dropped silently, with no quality
               // report.
               ModuleConfig moduleConfig = ConfigChecker.fromJson( moduleObj, false );
               if ( moduleConfig != null )
               {
                  //模块配置或事件配置都开启才能达到请求配置的目的，否则需更新本地配置
                  if ( pStatusSwitch && cStatusSwitch )
                  {
                     // With both flags on, the server config is complete and is used as returned.
                     moduleConfigList.add( moduleConfig );
                  }
                  else
                  {
                     // With only one flag on, the missing half is taken from the local config for
                     // the same module id.
                     ModuleConfig localConfig = ConfigManager.getInstance().getOrCreateConfig( moduleConfig.getModuleId() );
                     if ( localConfig == null )
                     {
                        // With no local config to merge from, the partial server config is kept as
                        // it came.
                        moduleConfigList.add( moduleConfig );
                     }
                     else
                     {
                        if ( pStatusSwitch )
                        {
                           LogUtil.d( logTag, "update module config " + localConfig.getModuleId() );
                           // For pstatus only, the module part comes from the server and the event
                           // configs from local storage; enabled ends true only when the local
                           // config has no event list, so a local event list yields enabled false.
                           moduleConfig.setEventConfigs( localConfig.getEventConfigs() );
                           moduleConfig.setEnabled( localConfig.getEventConfigs() == null );
                        }
                        else
                        {
                           LogUtil.d( logTag, "update events config " + localConfig.getModuleId() );
                           // For cstatus only, the event configs come from the server and the
                           // module section from the local config.
                           moduleConfig.setModule( localConfig.getModule() );
                        }
                        moduleConfigList.add( moduleConfig );
                     }
                  }
               }
            }
         }
      }
      return moduleConfigList;
   }
}
