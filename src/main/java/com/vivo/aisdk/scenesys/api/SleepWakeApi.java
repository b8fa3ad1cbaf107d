package com.vivo.aisdk.scenesys.api;

import com.vivo.aisdk.AISdkApiCallback;
import com.vivo.aisdk.scenesys.model.response.WakeSleepInfo;
import com.vivo.aisdk.scenesys.request.SceneApiRequest;

public interface SleepWakeApi {
    SceneApiRequest getSleepTime(int year, int month, int day, AISdkApiCallback callback, long timeout);

    SceneApiRequest getWakeTime(int year, int month, int day, AISdkApiCallback callback, long timeout);

    WakeSleepInfo predictSleepTime(int dayOfWeek);

    WakeSleepInfo predictWakeTime(int dayOfWeek);
}
