/*
 * A SharedPreferences store for type 5 modules, kept in the "SdkConfigs" file. Its loadAllConfigs
 * walks the module ids registered with ModuleIdManager rather than the keys stored in the file,
 * and loads each type 5 id through the shared loadConfig.
 */
package com.vivo.vcodeimpl.config.sp;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.core.ModuleIdManager;

import java.util.ArrayList;
import java.util.List;

public class SdkConfigStore extends SpConfigStore
{
    public static final String logTag = RuleUtil.genTag( SdkConfigStore.class );

    public SdkConfigStore( String spName )
    {
        // The name passed in is kept as spName, but getSpName returns a constant, so the prefs
        // file is always SdkConfigs.
        super( spName );
    }

    @Override
    public List<ModuleConfig> loadAllConfigs()
    {
        List<String> moduleIds = ModuleIdManager.getModuleIds();
        if ( moduleIds == null || moduleIds.size() == 0 )
        {
            // Returns null when no ids are registered; otherwise it returns a list, which is empty
            // if no type 5 id has a stored, parseable config.
            return null;
        }
        List<ModuleConfig> moduleConfigs = new ArrayList<>( moduleIds.size() );
        for ( String moduleId : moduleIds )
        {
            // Ids of any other type are skipped, even if a key with that name exists in this file.
            if ( ModuleIdManager.getModuleType( moduleId ) != 5 )
            {
                continue;
            }
            ModuleConfig moduleConfig = loadConfig( moduleId );
            if ( moduleConfig != null )
            {
                moduleConfigs.add( moduleConfig );
            }
        }
        return moduleConfigs;
    }

    @Override
    public String getTag()
    {
        return logTag;
    }

    @Override
    public String getSpName()
    {
        return "SdkConfigs";
    }
}
