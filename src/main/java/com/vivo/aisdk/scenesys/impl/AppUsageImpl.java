/*
 * Reads app usage statistics synchronously under module id 4 and api type 0. The single
 * durationTime argument is serialized under the "durationTime" key. The response is logged and
 * wrapped in AppUsageInfo.
 */
package com.vivo.aisdk.scenesys.impl;

import com.vivo.aisdk.scenesys.api.AppUsageApi;
import com.vivo.aisdk.scenesys.base.InvokeApi;
import com.vivo.aisdk.scenesys.client.SceneServiceClient;
import com.vivo.aisdk.scenesys.util.ApiTypeResolver;
import com.vivo.aisdk.scenesys.model.ApiResponse;
import com.vivo.aisdk.scenesys.model.response.AppUsageInfo;
import com.vivo.aisdk.support.LogUtils;

public class AppUsageImpl implements AppUsageApi, InvokeApi {
    public static final String TAG = "AppUsageApiImpl";

    public static final int API_TYPE = 0;
    /**
     * This key name is the parameter name placed in the request string. Changing it changes what
     * the client sends.
     */
    public static final String DURATION_TIME_KEY = "durationTime";

    private AppUsageImpl() {
    }

    private static class AppUsageHolder {
        public static AppUsageImpl INSTANCE = new AppUsageImpl();

        public static AppUsageImpl getInstance() {
            return INSTANCE;
        }
    }

    public static AppUsageImpl getInstance() {
        return AppUsageHolder.INSTANCE;
    }

    @Override
    public int getModuleId() {
        return 4;
    }

    @Override
    public AppUsageInfo getAppUsageInfo(int durationTime) {
        // Only the one durationTime pair is sent, so the caller cannot add other parameters
        // through this path.
        ApiResponse response = SceneServiceClient.getInstance().syncRequest(getModuleId(), API_TYPE, ApiTypeResolver.toParamString(DURATION_TIME_KEY, durationTime));
        LogUtils.i(TAG, "response = " + response);
        return new AppUsageInfo(response);
    }

}
