/*
 * A SharedPreferences store shared by module types 1 to 3, one file per prefix named "FNKConfigs-"
 * plus spName. Unlike the App and Sdk stores, its loadAllConfigs enumerates the keys actually
 * present in the file, skipping update-time keys and illegal module ids.
 */
package com.vivo.vcodeimpl.config.sp;

import android.text.TextUtils;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodeimpl.config.ModuleConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FnkConfigStore extends SpConfigStore
{
    public static final String logTag = RuleUtil.genTag( "FNKConfigSP" );

    public FnkConfigStore( String spName )
    {
        super( spName );
    }

    @Override
    public List<ModuleConfig> loadAllConfigs()
    {
        // Every stored key is read, so configs saved for module ids no longer registered are still
        // returned.
        Map<String, ?> moduleMap = prefs.getAll();
        if ( moduleMap == null )
        {
            return null;
        }

        List<ModuleConfig> moduleConfigs = new ArrayList<>();

        Set<String> moduleIdSet = moduleMap.keySet();
        for ( String moduleId : moduleIdSet )
        {
            if ( !TextUtils.isEmpty( moduleId ) )
            {
                // The update-time key shares this file, so it has to be excluded from the module
                // ids.
                if ( moduleId.startsWith( "updateTime_" ) )
                {
                    continue;
                }
                if ( !RuleUtil.isLegalModuleId( moduleId ) )
                {
                    continue;
                }
                ModuleConfig moduleConfig = loadConfig( moduleId );
                if ( moduleConfig != null )
                {
                    moduleConfigs.add( moduleConfig );
                }
            }
        }
        return moduleConfigs;
    }

    @Override
    public String getSpName()
    {
        // For example, spName "F" gives the file FNKConfigs-F.
        return "FNKConfigs-" + spName;
    }

    @Override
    public String updateTimeKey( String moduleId )
    {
        // The key ignores moduleId, so every module in this store shares one update time, for
        // example "updateTime_F"; saving it for one module changes the value read for all of them.
        return "updateTime_" + spName;
    }

    @Override
    public String getTag()
    {
        return logTag + "-" + spName;
    }
}
