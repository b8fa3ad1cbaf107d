package com.vivo.aisdk.scenesys.api;

import com.vivo.aisdk.scenesys.model.response.AppUsageInfo;

public interface AppUsageApi {
    AppUsageInfo getAppUsageInfo(int durationTime);
}
