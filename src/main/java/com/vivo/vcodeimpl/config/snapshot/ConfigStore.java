/*
 * Keeps a static in-memory map of one ConfigSnapshot per module and writes the whole set as a JSON
 * array to a fixed config.json file. updateModule adds or replaces one snapshot, and refresh
 * rebuilds the map from all local configs. Both do nothing unless EventManager reports the AI
 * engine, and both end in writeConfigFile, which receives a copy made by snapshotModules.
 * snapshotMap doubles as the lock for every map change, and writeConfigFile is synchronized on the
 * instance so that two writes do not interleave.
 */
package com.vivo.vcodeimpl.config.snapshot;

import android.util.ArrayMap;

import com.vivo.vcode.bean.ModuleInfo;
import com.google.gson.Gson;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.io.IoUtil;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.core.EventManager;
import com.vivo.vcodeimpl.core.ModuleIdManager;
import com.vivo.vcodeimpl.log.LogSensitiveUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import vivo.util.VLog;

/**
 * 持久化配置文件管理类
 */
public class ConfigStore
{
   public static final String TAG        = RuleUtil.genTag( ConfigStore.class );

   /**
    * ArrayMap is not thread-safe, so every read and write of this shared map happens inside
    * synchronized(snapshotMap).
    */
   public static final Map< String, ConfigSnapshot > snapshotMap = new ArrayMap<>();

   public ConfigStore()
   {
   }

   /**
    * 获取单例
    *
    * @return 单例
    */
   public static ConfigStore getInstance()
   {
      // The holder class defers creating the instance until the first call.
      return InstanceHolder.INSTANCE;
   }

   /**
    * 更新持久化配置文件
    *
    * @param moduleConfig 更新的模块
    * @param isClean      为true时仅在模块尚未记录时加入，且不覆盖已有文件
    */
   public void updateModule( ModuleConfig moduleConfig, boolean isClean )
   {
      if ( !EventManager.getInstance().isAiEngine() )
      {
         return;
      }
      // moduleConfig must be non-null, since its id is read without a check.
      String moduleId = moduleConfig.getModuleId();
      synchronized ( snapshotMap )
      {
         // The snapshot is built before the branch, even in the clean case where an existing entry
         // means it is discarded.
         ConfigSnapshot configSnapshot = new ConfigSnapshot( moduleConfig );
         if ( !isClean )
         {
            // A non-clean update always replaces the entry and then overwrites the file with the
            // full set.
            snapshotMap.put( moduleId, configSnapshot );
            //覆盖写入
            writeConfigFile( snapshotModules(), false );
         }
         else
         {
            //增量更新
            if ( snapshotMap.get( moduleId ) == null )
            {
               // A clean update only records a module seen for the first time, and writing with
               // isClean true leaves any existing file untouched, so the map can hold more than
               // the file.
               snapshotMap.put( moduleId, configSnapshot );
               writeConfigFile( snapshotModules(), true );
            }
         }
      }
   }

   /**
    * 全量更新持久化配置文件
    */
   public void refresh()
   {
      if ( !EventManager.getInstance().isAiEngine() )
      {
         return;
      }

      //获取应用本地所有模块配置
      List< ModuleConfig > moduleConfigList = ConfigManager.getInstance().getAllConfigs();

      // An empty config list returns early and leaves both the map and the file as they were.
      if ( moduleConfigList.size() == 0 )
      {
         return;
      }

      //创建一个临时map存储返回的更新后的配置文件
      Map< String, ConfigSnapshot > tmpSnapshots = new ArrayMap<>( moduleConfigList.size() );

      for ( ModuleConfig moduleConfig : moduleConfigList )
      {
         if ( moduleConfig == null )
         {
            continue;
         }

         // System module ids, and ids with no registered ModuleInfo, never enter the snapshot set.
         if ( ModuleIdManager.isSystemModuleId( moduleConfig.getModuleId() ) )
         {
            continue;
         }

         ModuleInfo moduleInfo = ModuleIdManager.findModuleInfo( moduleConfig.getModuleId() );

         if ( moduleInfo == null )
         {
            continue;
         }

         int moduleType = moduleInfo.getType();

         // Only types 2 to 5 are snapshotted; type 1 and any other type are left out.
         if ( moduleType == 2 || moduleType == 3 ||
              moduleType == 4 ||
              moduleType == 5 )
         {
            // Snapshots are built into a temporary map outside the lock, so the lock is held only
            // for the swap below.
            tmpSnapshots.put( moduleConfig.getModuleId(), new ConfigSnapshot( moduleConfig ) );
         }
      }

      //清空之前snapshotMap并放入新的配置文件
      synchronized ( snapshotMap )
      {
         // Clear and putAll happen under one lock, so other threads never see a half-replaced map.
         snapshotMap.clear();
         snapshotMap.putAll( tmpSnapshots );
      }

      // An empty set writes nothing; otherwise the file is overwritten with the new set.
      writeConfigFile( snapshotModules(), false );
   }

   private List< ConfigSnapshot > snapshotModules()
   {
      synchronized ( snapshotMap )
      {
         // The values are copied under the lock, so the writer gets a stable list even if the map
         // changes afterwards.
         return Collections.unmodifiableList( new ArrayList< >( snapshotMap.values() ) );
      }
   }

   private void openPermissions( File file )
   {
      if ( file.exists() )
      {
         //return value can't handle.
         file.setWritable( true, true );
         // The directory becomes writable by its owner only, and readable and executable by
         // everyone; execute on a directory lets other users enter it.
         file.setReadable( true, false );
         file.setExecutable( true, false );
      }
   }

   private void grantConfigAccess( File file )
   {
      if ( file.exists() )
      {
         //return value can't handle.
         file.setWritable( true, true );
         file.setReadable( true, false );
         // The config file becomes writable by its owner only, readable by everyone and executable
         // by its owner only.
         file.setExecutable( true, true );
      }
   }

   /**
    * 写配置文件
    *
    * @param configSnapshots config集合
    * @param isClean         为true时若文件已存在则不写入
    */
   @SuppressWarnings( "ResultOfMethodCallIgnored" )
   private synchronized void writeConfigFile( List< ConfigSnapshot > configSnapshots, boolean isClean )
   {
      // An empty list never creates or touches the file.
      if ( configSnapshots.isEmpty() )
      {
         return;
      }

      FileOutputStream outputStream = null;
      File rootFile = new File( "/data/bbkcore/vcode/ctrl/" );
      File configFile = new File( "/data/bbkcore/vcode/ctrl/config.json" );
      // In clean mode an existing file is left as it is and nothing is written.
      if ( configFile.exists() && isClean )
      {
         return;
      }
      try
      {
         //更新config.json文件
         if ( !rootFile.exists() )
         {
            // mkdir creates only the last directory level, and its result is not checked, so a
            // missing parent causes the write below to fail with an IOException.
            rootFile.mkdir();
            openPermissions( rootFile );
         }
         if ( !configFile.exists() )
         {
            configFile.createNewFile();
            grantConfigAccess( configFile );
         }
         Gson gson = new Gson();
         String outputData = gson.toJson( configSnapshots );
         LogSensitiveUtil.debugWithPrefix( TAG, null, "update fnk config = " + outputData );
         if ( outputData != null )
         {
            // Opening FileOutputStream without append truncates the file, so each write replaces
            // the whole previous content; getBytes uses the platform default charset, which is
            // UTF-8 on Android.
            outputStream = new FileOutputStream( configFile );
            outputStream.write( outputData.getBytes() );
            outputStream.flush();
         }
      }
      catch ( IOException e )
      {
         // Write failures are only logged; the in-memory map keeps the new state either way.
         VLog.e( TAG, "write config data failed." + e );
      }
      finally
      {
         // outputStream is still null when the failure happened before it was opened, and
         // closeQuietly handles that case.
         IoUtil.closeQuietly( outputStream );
      }
   }

   private static class InstanceHolder
   {
      public static final ConfigStore INSTANCE = new ConfigStore();

      public static ConfigStore getInstance()
      {
         return INSTANCE;
      }
   }
}
