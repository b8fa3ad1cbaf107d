/*
 * A static entry point that routes each module's config reads and writes to the SpConfigStore for
 * that module's type, creating and caching one store per type. Calls for an unknown type do
 * nothing and return null or 0. listStores scans the app's shared_prefs directory for existing
 * config files and builds stores for them. clearLegacyConfigs uses that scan to wipe every stored
 * config when the recorded SDK version is below 2435.
 */
package com.vivo.vcodeimpl.config.sp;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.common.CommonParamsUtils;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.core.ModuleIdManager;
import com.vivo.vcodeimpl.prefs.Prefs;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 配置文件相关的sp(shared prefs)
 */
public class ConfigSpManager
{
   public static final String logTag = RuleUtil.genTag( "ConfigSPManager" );

   /**
    * Keyed by module type, so all modules of one type share one store instance and one prefs file.
    */
   public static Map< Integer, SpConfigStore > storeMap = new ConcurrentHashMap<>();

   /**
    * 存储模块配置
    *
    * @param moduleId 模块id
    * @param config   模块配置
    */
   public static void saveConfig( String moduleId, ModuleConfig config )
   {
      SpConfigStore store = getStore( moduleId );
      if (store != null) {
         store.saveConfig( moduleId, config );
      }
   }

   /**
    * 读取模块配置
    *
    * @param moduleId 模块id
    */
   public static ModuleConfig loadConfig( String moduleId )
   {
      SpConfigStore store = getStore( moduleId );
      if (store != null) {
         return store.loadConfig( moduleId );
      }
      // Unknown module types load nothing and return null.
      return null;
   }

   /**
    * 读取该模块下的所有配置
    *
    * @param moduleId 模块id
    */
   public static List< ModuleConfig > loadConfigs( String moduleId )
   {
      SpConfigStore store = getStore( moduleId );
      if (store != null) {
         // The id only selects the store; the result holds every config that store can load, not
         // just this module's.
         return store.loadAllConfigs();
      }
      return null;
   }

   public static SpConfigStore getStore( String moduleId )
   {
      int moduleType = ModuleIdManager.getModuleType( moduleId );
      SpConfigStore store = storeMap.get( moduleType );
      if ( store != null )
      {
         return store;
      }
      // For FnkConfigStore the prefix becomes the file suffix, as in FNKConfigs-<prefix>; the App
      // and Sdk stores ignore it for the file name.
      String spName = ModuleIdManager.getModulePrefix( moduleType );
      switch ( moduleType )
      {
         // Types 1, 2 and 3 share the FnkConfigStore class but are cached under separate keys,
         // each with its own prefix-named file.
         case 1:
         case 2:
         case 3:
            store = new FnkConfigStore( spName );
            break;
         case 5:
            store = new SdkConfigStore( spName );
            break;
         case 4:
            store = new AppConfigStore( spName );
            break;
         default:
            // Unknown types return before caching, so each later call repeats the lookup.
            return null;
      }
      if ( store != null )
      {
         storeMap.put( moduleType, store);
      }

      return store;
   }

   /**
    * 保存配置更新时间
    */
   public static void saveUpdateTime( String moduleId )
   {
      SpConfigStore store = getStore( moduleId );
      if (store != null) {
         store.saveUpdateTime( moduleId );
      }
   }

   /**
    * 读取模块更新时间
    */
   public static long getUpdateTime( String moduleId )
   {
      SpConfigStore store = getStore( moduleId );
      if (store != null) {
         return store.getUpdateTime( moduleId );
      }

      // 0 is returned both for an unknown type and for a module that was never saved.
      return 0L;
   }

   public static List<SpConfigStore> listStores()
   {
      List<SpConfigStore> spStores = new ArrayList<>();
      Context context = TrackerConfigImpl.sInstance.getContext();
      // The parent of the files directory is the app data directory, which holds shared_prefs.
      File   file = new File( context.getFilesDir().getPath() );
      String parent = file.getParent();
      File sharedPrefs = new File( parent, "shared_prefs" );
      String[] fileNames = sharedPrefs.list( new FilenameFilter()
      {
         @Override
         public boolean accept( File dir, String name )
         {
            // Only the three config file families pass the filter; any other prefs file is
            // ignored.
            return !TextUtils.isEmpty( name ) && ( name.equals( "AppConfigs.xml" )
                    || name.equals( "SdkConfigs.xml" ) || name.startsWith( "FNKConfigs-" ) );
         }
      } );
      if ( fileNames != null && fileNames.length > 0 )
      {
         for ( String fileName : fileNames )
         {
            // Names without a dot, or with a dot only at index 0, are skipped.
            if ( fileName.lastIndexOf( "." ) > 0 )
            {
               String spName = fileName.substring( 0, fileName.lastIndexOf( "." ) );

               if (spName.equals( "AppConfigs" )) {
                  // Stores are rebuilt with fixed letters; for the App and Sdk stores the letter
                  // does not change the file, while for the FNK store the letter selects
                  // FNKConfigs-F, -N or -K. An FNKConfigs- file with any other letter passes the
                  // filter but adds no store.
                  spStores.add( new AppConfigStore("A") );
               }
               if (spName.equals( "SdkConfigs" )) {
                  spStores.add( new SdkConfigStore("S") );
               }
               if (spName.startsWith( "FNKConfigs-F" )) {
                  spStores.add( new FnkConfigStore("F") );
               }
               if (spName.startsWith( "FNKConfigs-N" )) {
                  spStores.add( new FnkConfigStore("N") );
               }
               if (spName.startsWith( "FNKConfigs-K" )) {
                  spStores.add( new FnkConfigStore("K") );
               }
            }
         }
      }
      else
      {
         // null is returned when the directory is missing or empty, or when no file matches.
         return null;
      }
      return spStores;
   }

   /**
    * 清除旧版本配置
    */
   public static void clearLegacyConfigs() {
      //sp中记录的sdk版本低于2435时清除
      if (Prefs.SdkVersionPrefs.getSdkVersion() < 2435L) {
         LogUtil.d(logTag, "clear configs");
         List<SpConfigStore> spStores = listStores();
         if (spStores != null) {
            for (SpConfigStore spStore : spStores) {
               LogUtil.d(logTag, "clear old config:" + spStore.spName);
               spStore.clearAll();
            }
         } else {
            LogUtil.d(logTag, "config is null!");
            // Returning before the version is saved means the clearing is attempted again on the
            // next call.
            return;
         }

         // The current SDK version is recorded; once it is at least 2435, later calls skip the
         // clearing.
         Prefs.SdkVersionPrefs.setSdkVersion(CommonParamsUtils.sdkVersion);
      }
   }
}
