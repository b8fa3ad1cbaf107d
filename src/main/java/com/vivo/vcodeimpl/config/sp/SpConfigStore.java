/*
 * The base class for the config stores, each wrapping one SharedPreferences file named by its
 * subclass. A module config is saved as a JSON string under the module id as key, and its last
 * update time is saved under updateTimeKey. Subclasses supply the file name, a log tag and the way
 * all configs are enumerated.
 */
package com.vivo.vcodeimpl.config.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.io.SPUtils;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.config.ConfigChecker;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.core.ModuleIdManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import vivo.util.VLog;

/**
 * 配置文件存储
 */
public abstract class SpConfigStore
{
   /**
    * The context is read when the field is initialized, so TrackerConfigImpl.sInstance must
    * already hold a context before any store is constructed.
    */
   public Context           context = TrackerConfigImpl.sInstance.getContext();
   public String            spName;
   public SharedPreferences prefs;

   public SpConfigStore( String spName )
   {
      // spName is assigned before getSpName is called, because FnkConfigStore's override builds
      // the file name from it; reversing these two lines would open a file named with a null
      // suffix.
      this.spName = spName;
      prefs = context.getSharedPreferences( getSpName(), Context.MODE_PRIVATE );
   }

   public abstract String getSpName();

   public abstract String getTag();

   public abstract List< ModuleConfig > loadAllConfigs();

   /**
    * 存储模块配置
    *
    * @param moduleId 模块id
    * @param config   模块配置
    */
   public void saveConfig( String moduleId, ModuleConfig config )
   {
      // An empty id or a null config is ignored rather than stored.
      if ( TextUtils.isEmpty( moduleId ) || config == null )
      {
         return;
      }

      // System module ids are never saved, and loadConfig refuses them too.
      if ( ModuleIdManager.isSystemModuleId( moduleId ) )
      {
         return;
      }

      JSONObject moduleConfigJSON = ConfigChecker.toJson( config );
      if ( TestUtil.isLogSensitiveTestMode() )
      {
         LogUtil.i( getTag(), "module " + moduleId + " save config = " + moduleConfigJSON.toString() );
      }
      putValue( moduleId, moduleConfigJSON.toString() );
   }

   /**
    * 存储配置更新时间
    *
    * @param moduleId 模块id
    */
   public void saveUpdateTime( String moduleId )
   {
      // The time is stored as wall-clock milliseconds.
      long updateTime = System.currentTimeMillis();
      SPUtils.apply( prefs, updateTimeKey( moduleId ), updateTime );
   }

   /**
    * 获取上次更新配置的时间
    */
   public long getUpdateTime( String moduleId )
   {
      // 0 is returned when no time has been saved.
      return SPUtils.getLong( prefs, updateTimeKey( moduleId ), 0L );
   }

   /**
    * UpdateTimeKey.
    *
    * @param moduleId moduleId.
    * @return UpdateTimeKey.
    */
   public String updateTimeKey( String moduleId )
   {
      return "updateTime_" + moduleId;
   }

   /**
    * 清除配置
    *
    * @param moduleId 模块id
    */
   public void removeConfig( String moduleId )
   {
      SPUtils.removeKey( prefs, moduleId );
   }

   /**
    * 读取模块配置
    *
    * @param moduleId 模块id
    */
   public ModuleConfig loadConfig( String moduleId )
   {
      if ( TextUtils.isEmpty( moduleId ) )
      {
         return null;
      }

      // A missing key returns null before any parsing or logging.
      if ( !prefs.contains( moduleId ) )
      {
         return null;
      }

      if ( ModuleIdManager.isSystemModuleId( moduleId ) )
      {
         return null;
      }

      String     moduleConfigStr  = getString( moduleId, null );
      if ( TestUtil.isLogSensitiveTestMode() )
      {
         LogUtil.i( getTag(), "module " + moduleId + " load config = " + moduleConfigStr );
      }
      if ( moduleConfigStr == null )
      {
         return null;
      }
      try
      {
         JSONObject                   moduleConfigJSON = new JSONObject( moduleConfigStr );
         ModuleConfig moduleConfig     = ConfigChecker.fromJson( moduleConfigJSON, true );
         // A stored config whose own id differs from its key is ignored but left in place.
         if ( moduleConfig != null && moduleId.equals( moduleConfig.getModuleId() ) )
         {
            return moduleConfig;
         }
      }
      catch ( JSONException e )
      {
         VLog.e( "VCodeSp", "loadConfig fail " + e );
         // Unparseable JSON is removed, so later loads of this module return null at the contains
         // check instead of failing again.
         removeConfig( moduleId );
      }
      return null;
   }

   public boolean clearAll()
   {
      SPUtils.clearAll( prefs );
      // Always reports true, whatever SPUtils.clearAll did.
      return true;
   }

   public void putValue( String key, Object value )
   {
      SPUtils.apply( prefs, key, value );
   }

   public String getString( String key, String defaultValue )
   {
      return SPUtils.getString( prefs, key, defaultValue );
   }
}
