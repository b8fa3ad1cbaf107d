package com.vivo.aisdk.scenesys.api;

import com.vivo.aisdk.scenesys.model.response.AppPredictInfo;

import java.util.Map;

public interface AppPredictApi {
    AppPredictInfo getAppPredictInfo(Map<String, Object> args);
}
