/*
 * Fetches app predictions synchronously. The caller's map is serialized by ApiTypeResolver and
 * sent through SceneServiceClient under module id 6 and api type 0. The response is logged and
 * wrapped in AppPredictInfo.
 */
package com.vivo.aisdk.scenesys.impl;

import com.vivo.aisdk.scenesys.api.AppPredictApi;
import com.vivo.aisdk.scenesys.base.InvokeApi;
import com.vivo.aisdk.scenesys.client.SceneServiceClient;
import com.vivo.aisdk.scenesys.util.ApiTypeResolver;
import com.vivo.aisdk.scenesys.model.ApiResponse;
import com.vivo.aisdk.scenesys.model.response.AppPredictInfo;
import com.vivo.aisdk.support.LogUtils;

import java.util.Map;

public class AppPredictImpl implements AppPredictApi, InvokeApi {
    public static final String TAG = "AppPredictApiImp";

    public static final int API_TYPE = 0;

    private AppPredictImpl() {
    }

    /**
     * The holder idiom defers creating the singleton until getInstance first loads this class. JVM
     * class initialization makes that creation happen once.
     */
    private static class AppPredictHolder {
        public static AppPredictImpl INSTANCE = new AppPredictImpl();

        public static AppPredictImpl getInstance() {
            return INSTANCE;
        }
    }

    public static AppPredictImpl getInstance() {
        return AppPredictHolder.INSTANCE;
    }

    @Override
    public int getModuleId() {
        return 6;
    }

    @Override
    public AppPredictInfo getAppPredictInfo(Map<String, Object> args) {
        // Whatever response the client returns is wrapped without any check here, so interpreting
        // it is left to AppPredictInfo.
        ApiResponse response = SceneServiceClient.getInstance().syncRequest(getModuleId(), API_TYPE, ApiTypeResolver.toParamString(args));
        LogUtils.i(TAG, "response = " + response);
        return new AppPredictInfo(response);
    }

}
