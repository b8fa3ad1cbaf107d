/*
 * Builds the POST request that asks the server for module configurations. getBody calls
 * buildRequestParams, which looks up the module's info, collects its locally cached configs and
 * serializes a RequestConfigDto to JSON. buildConfig supplies the URL with plain JSON and neither
 * encryption nor compression. createParser hands the response to a ConfigResponseParser for the
 * same module id. The module type decides both the one-letter type code sent and whether the
 * cached configs come from a by-type lookup or from a single config created on demand.
 */
package com.vivo.vcodeimpl.config.request;

import android.text.TextUtils;

import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.common.CommonParamsUtils;
import com.vivo.vcodeimpl.common.JsonUtil;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.core.ModuleIdManager;
import com.vivo.vcodeimpl.http.AbstractHttpRequest;
import com.vivo.vcodeimpl.http.RequestConfig;
import com.vivo.vcodeimpl.http.ResponseCallback;
import com.vivo.vcodeimpl.http.ResponseParser;
import com.vivo.vcodeimpl.net.RequestConfigDto;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import vivo.util.VLog;

/**
 * 获取服务器配置请求
 */
public class ConfigRequest extends AbstractHttpRequest<List<ModuleConfig>>
{
   public static final String logTag = RuleUtil.genTag(ConfigRequest.class);

   public ConfigRequest(String moduleId, ResponseCallback<List<ModuleConfig>> callback)
   {
      super(moduleId, callback, 15000, 0);
   }

   /**
    * Returns the JSON body, or null when the module id has no registered ModuleInfo; getBody turns
    * that null into a null body.
    */
   private String buildRequestParams()
   {
      ModuleInfo moduleInfo = ModuleIdManager.findModuleInfo(moduleId);
      LogUtil.i( logTag, "request config " + moduleInfo);
      if (moduleInfo == null) {
         VLog.e(logTag, "get post string error");
         return null;
      }
      String requestId = moduleInfo.getModuleId();
      int moduleType = moduleInfo.getType();
      List<ModuleConfig> moduleConfigList = null;
      // "A" stays the type code for types 1 and 2 and for any type outside 1 to 5; such other
      // types also send no cached configs.
      String type = "A";
      switch (moduleType) {
         case 3:
            // Types 3, 4 and 5 send every cached config that getConfigsByType returns for this id,
            // with codes F, N and K respectively.
            moduleConfigList = ConfigManager.getInstance().getConfigsByType( requestId );
            type = "F";
            break;
         case 4:
            moduleConfigList = ConfigManager.getInstance().getConfigsByType( requestId );
            type = "N";
            break;
         case 5:
            moduleConfigList = ConfigManager.getInstance().getConfigsByType( requestId );
            type = "K";
            break;
         case 1:
         case 2:
            // Types 1 and 2 send a single config; if getOrCreateConfig returns null the list stays
            // null and the empty-list branch below applies.
            ModuleConfig moduleConfig = ConfigManager.getInstance().getOrCreateConfig( requestId );
            if ( moduleConfig != null )
            {
               moduleConfigList = new ArrayList<>( 1 );
               moduleConfigList.add( moduleConfig );
            }
            break;
      }
      RequestConfigDto requestConfig = new RequestConfigDto();
      //fill request params
      CommonParamsUtils.fillRequestConfig( requestConfig );
      requestConfig.setType( type );
      requestConfig.setVs( moduleInfo.getVersionCode() );
      LogUtil.d( logTag, " local moduleConfigs = " + moduleConfigList );
      // One RequestModuleDto is built per cached config, carrying its module id, times and
      // version.
      if ( moduleConfigList != null && moduleConfigList.size() != 0 )
      {
         List<RequestConfigDto.RequestModuleDto> requestModules = new ArrayList<>();
         for ( int i = 0; i < moduleConfigList.size(); i++ )
         {
            ModuleConfig moduleConfig     = moduleConfigList.get( i );
            RequestConfigDto.RequestModuleDto requestModule = new RequestConfigDto.RequestModuleDto();
            //set mvs version
            if ( !TextUtils.equals( moduleInfo.getVersionCode(), moduleConfig.getVersion() ) )
            {
               // When the cached config's version differs from the module's current version code,
               // both times go out as 0 with the current version; for example, current "2" and
               // cached "1" send ctime 0, ptime 0, mvs "2".
               requestModule.setCtime( 0 );
               requestModule.setPtime( 0 );
               requestModule.setMvs( moduleInfo.getVersionCode() );
            }
            else
            {
               // Matching versions send the cached sync time, expire time and version unchanged.
               requestModule.setCtime( moduleConfig.getSyncTime() );
               requestModule.setPtime( moduleConfig.getExpireTime() );
               requestModule.setMvs( moduleConfig.getVersion() );
            }
            requestModule.setMid( moduleConfig.getModuleId() );
            requestModules.add( requestModule );
         }
         requestConfig.setMdls( requestModules );
      }
      else if ( moduleType == 1 || moduleType == 2 )
      {
         // Types 1 and 2 with no cached config still send an empty mdls list; the other types
         // leave mdls unset in that case.
         List<RequestConfigDto.RequestModuleDto> requestModules = new ArrayList<>( 1 );
         moduleInfo.getModuleId();
         moduleInfo.getVersionCode();
         requestConfig.setMdls( requestModules );
      }
      String requestString = JsonUtil.toJson( requestConfig );
      //testMode open log是可见，否则明文列表不可见
      if ( TestUtil.isLogSensitiveTestMode() )
      {
         // The full body is logged only in sensitive-log test mode.
         LogUtil.i( logTag, "moduleId = " + requestId + " requestParams = " + requestString );
      }
      return requestString;
   }

   @Override
   public RequestConfig buildConfig() {
      return new RequestConfig.RequestConfigBuilder()
              .setAppId("application/json;charset=utf-8")
              .setUrl(ConfigManager.configUrl)
              .setEncrypt(false)
              .setCompress(false)
              .build();
   }

   @Override
   public int getRequestType()
   {
      return 1;
   }

   @Override
   public byte[] getBody() throws UnsupportedEncodingException {
      String requestParams = buildRequestParams();
      // A null or empty parameter string produces a null body rather than an empty byte array.
      if ( !TextUtils.isEmpty( requestParams ) )
      {
         return requestParams.getBytes( "UTF-8" );
      }
      return null;
   }

   @Override
   public ResponseParser<List<ModuleConfig>> createParser() {
      // The parser is bound to the same module id so its quality report names this module.
      return new ConfigResponseParser( moduleId );
   }
}
