/*
 * Asks synchronously whether car mode is on, using module id 5 and api type 1 with no parameters.
 * The answer is wrapped as a Bool read under the "isInCarMode" key.
 */
package com.vivo.aisdk.scenesys.impl;

import com.vivo.aisdk.scenesys.api.CarModeApi;
import com.vivo.aisdk.scenesys.base.InvokeApi;
import com.vivo.aisdk.scenesys.client.SceneServiceClient;
import com.vivo.aisdk.scenesys.model.ApiResponse;
import com.vivo.aisdk.scenesys.model.base.Bool;

public class CarModeImpl implements CarModeApi, InvokeApi {

    public static final int API_TYPE = 1;


    private CarModeImpl() {
    }

    /**
     * The holder is public so SceneFrame can read INSTANCE directly.
     */
    public static class CarModeHolder {
        public static CarModeImpl INSTANCE = new CarModeImpl();

        public static CarModeImpl getInstance() {
            return INSTANCE;
        }
    }

    public static CarModeImpl getInstance() {
        return CarModeHolder.INSTANCE;
    }

    @Override
    public int getModuleId() {
        return 5;
    }

    @Override
    public Bool isInCarMode() {
        ApiResponse response = SceneServiceClient.getInstance().syncRequest(getModuleId(), API_TYPE, null);
        return new Bool(response, "isInCarMode");
    }
}
