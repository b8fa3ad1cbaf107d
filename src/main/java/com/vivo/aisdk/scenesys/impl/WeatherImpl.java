/*
 * Reads sunrise and sunset data synchronously through module id 2. SUNRISE_TYPE or SUNSET_TYPE is
 * sent as the api type, with the caller's dayType serialized under the "dayType" key. Each
 * response is wrapped in WeatherInfo.
 */
package com.vivo.aisdk.scenesys.impl;

import com.vivo.aisdk.scenesys.api.WeatherApi;
import com.vivo.aisdk.scenesys.base.InvokeApi;
import com.vivo.aisdk.scenesys.client.SceneServiceClient;
import com.vivo.aisdk.scenesys.util.ApiTypeResolver;
import com.vivo.aisdk.scenesys.model.ApiResponse;
import com.vivo.aisdk.scenesys.model.response.WeatherInfo;

public class WeatherImpl implements WeatherApi, InvokeApi {
    public static final String DAY_TYPE_KEY = "dayType";

    /**
     * These values select between the two weather queries. They are the only api types this class
     * sends.
     */
    public static final int SUNRISE_TYPE = 0;
    public static final int SUNSET_TYPE = 1;


    private WeatherImpl() {
    }

    public static WeatherImpl getInstance() {
        return WeatherHolder.INSTANCE;
    }

    private static class WeatherHolder {
        public static WeatherImpl INSTANCE = new WeatherImpl();

        public static WeatherImpl getInstance() {
            return INSTANCE;
        }
    }

    @Override
    public int getModuleId() {
        return 2;
    }

    @Override
    public WeatherInfo getSunriseTime(int dayType) {
        // dayType is passed through unchecked, so any range limits are applied beyond this method.
        ApiResponse response = SceneServiceClient.getInstance().syncRequest(getModuleId(),
                SUNRISE_TYPE, ApiTypeResolver.toParamString(DAY_TYPE_KEY, dayType));
        return new WeatherInfo(response);
    }

    @Override
    public WeatherInfo getSunsetTime(int dayType) {
        ApiResponse response = SceneServiceClient.getInstance().syncRequest(getModuleId(),
                SUNSET_TYPE, ApiTypeResolver.toParamString(DAY_TYPE_KEY, dayType));
        return new WeatherInfo(response);
    }

}
