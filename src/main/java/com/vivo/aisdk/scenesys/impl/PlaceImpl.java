/*
 * Queries place data synchronously through module id 1. Each of the four methods sends its own
 * query type constant with no parameters. Home and office lookups wrap the response in PlaceInfo.
 * The at-home and at-office checks wrap it as a Bool read under the "isAtHome" or "isAtOffice"
 * key.
 */
package com.vivo.aisdk.scenesys.impl;

import com.vivo.aisdk.scenesys.api.PlaceApi;
import com.vivo.aisdk.scenesys.base.InvokeApi;
import com.vivo.aisdk.scenesys.client.SceneServiceClient;
import com.vivo.aisdk.scenesys.model.ApiResponse;
import com.vivo.aisdk.scenesys.model.base.Bool;
import com.vivo.aisdk.scenesys.model.response.PlaceInfo;

public class PlaceImpl implements PlaceApi, InvokeApi {

    /**
     * These four values are passed as the api type and pick which query is made. They must stay
     * distinct for the calls to reach different queries.
     */
    public static final int HOME_TYPE = 1;
    public static final int OFFICE_TYPE = 2;
    public static final int AT_HOME_TYPE = 3;
    public static final int AT_OFFICE_TYPE = 4;

    private PlaceImpl() {
    }

    /**
     * This holder is public, like CarModeImpl's, because SceneFrame reads INSTANCE directly.
     */
    public static class PlaceHolder {
        public static PlaceImpl INSTANCE = new PlaceImpl();

        public static PlaceImpl getInstance() {
            return INSTANCE;
        }
    }

    public static PlaceImpl getInstance() {
        return PlaceHolder.INSTANCE;
    }

    @Override
    public int getModuleId() {
        return 1;
    }

    @Override
    public PlaceInfo getHomeInfo() {
        ApiResponse response = SceneServiceClient.getInstance().syncRequest(getModuleId(), HOME_TYPE, null);
        return new PlaceInfo(response);
    }

    @Override
    public PlaceInfo getOfficeInfo() {
        ApiResponse response = SceneServiceClient.getInstance().syncRequest(getModuleId(), OFFICE_TYPE, null);
        return new PlaceInfo(response);
    }

    /**
     * The key given to Bool must match the method, because the same response type carries either
     * answer.
     */
    @Override
    public Bool isAtHome() {
        ApiResponse response = SceneServiceClient.getInstance().syncRequest(getModuleId(), AT_HOME_TYPE, null);
        return new Bool(response, "isAtHome");
    }

    @Override
    public Bool isAtOffice() {
        ApiResponse response = SceneServiceClient.getInstance().syncRequest(getModuleId(), AT_OFFICE_TYPE, null);
        return new Bool(response, "isAtOffice");
    }
}
