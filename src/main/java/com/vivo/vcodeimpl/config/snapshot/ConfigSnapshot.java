/*
 * A compact record of one module id and the ids of its events whose post switch is on, written by
 * Gson as "mid" and "events".
 */
package com.vivo.vcodeimpl.config.snapshot;

import com.google.gson.annotations.SerializedName;
import com.vivo.vcodeimpl.config.ModuleConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 配置文件快照
 */
public class ConfigSnapshot
{
   @SerializedName( value = "mid" )
   public String       moduleId;

   @SerializedName( value = "events" )
   public List<String> eventNames;

   public ConfigSnapshot()
   {
      // The event list is created here so every snapshot starts with a non-null list.
      eventNames = new ArrayList<>();
   }

   public ConfigSnapshot( ModuleConfig config )
   {
      this();
      moduleId = config.getModuleId();
      List<ModuleConfig.EventConfig> events = config.getEventConfigs();
      // A module with no event configs keeps an empty event list.
      if ( events == null ) return;

      for ( ModuleConfig.EventConfig event : events )
      {
         if ( event.isPostSwitchOn() )
         {
            eventNames.add( event.getEventId() );
         }
      }
   }
}
