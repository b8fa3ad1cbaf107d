/*
 * Acts as the single entry point for the scene APIs, implementing every scene interface and
 * forwarding each call to a per-module singleton or to the shared SceneServiceClient. Generic
 * calls go one of two ways. asyncRequest builds a SceneApiRequest, queues it on the
 * RequestDispatcher and returns it, and the result comes back through the callback. syncRequest
 * returns the client's ApiResponse directly. Event registration also goes to the client. When
 * pull-up is asked for, a second registerPullUp call follows, but only after the first
 * registration returned 0.
 */
package com.vivo.aisdk.scenesys;

import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.aisdk.AISdkApiCallback;
import com.vivo.aisdk.router.IFrame;
import com.vivo.aisdk.scenesys.api.AppPredictApi;
import com.vivo.aisdk.scenesys.api.AppUsageApi;
import com.vivo.aisdk.scenesys.api.CarModeApi;
import com.vivo.aisdk.scenesys.api.EventApi;
import com.vivo.aisdk.scenesys.api.IntentionApi;
import com.vivo.aisdk.scenesys.api.PlaceApi;
import com.vivo.aisdk.scenesys.api.SleepWakeApi;
import com.vivo.aisdk.scenesys.api.WeatherApi;
import com.vivo.aisdk.scenesys.base.SceneEventObserver;
import com.vivo.aisdk.scenesys.client.SceneServiceClient;
import com.vivo.aisdk.scenesys.util.ApiTypeResolver;
import com.vivo.aisdk.scenesys.util.BundleParams;
import com.vivo.aisdk.scenesys.impl.AppPredictImpl;
import com.vivo.aisdk.scenesys.impl.AppUsageImpl;
import com.vivo.aisdk.scenesys.impl.CarModeImpl;
import com.vivo.aisdk.scenesys.impl.IntentionImpl;
import com.vivo.aisdk.scenesys.impl.PlaceImpl;
import com.vivo.aisdk.scenesys.impl.SleepWakeImpl;
import com.vivo.aisdk.scenesys.impl.WeatherImpl;
import com.vivo.aisdk.scenesys.model.ApiResponse;
import com.vivo.aisdk.scenesys.model.base.Bool;
import com.vivo.aisdk.scenesys.model.response.AppPredictInfo;
import com.vivo.aisdk.scenesys.model.response.AppUsageInfo;
import com.vivo.aisdk.scenesys.model.response.PlaceInfo;
import com.vivo.aisdk.scenesys.model.response.WakeSleepInfo;
import com.vivo.aisdk.scenesys.model.response.WeatherInfo;
import com.vivo.aisdk.scenesys.request.RequestDispatcher;
import com.vivo.aisdk.scenesys.request.SceneApiRequest;
import com.vivo.aisdk.support.LogUtils;

import java.util.Map;

/**
 * 情景感知框架
 */
public class SceneFrame implements IFrame,
        AppPredictApi,
        AppUsageApi,
        CarModeApi,
        PlaceApi,
        IntentionApi,
        EventApi, SleepWakeApi, WeatherApi {

    public SceneFrame() {

    }

    /**
     * An empty or null apiType is reported straight to the callback with 300 and 5101, and null is
     * returned without anything being queued. Otherwise the args map is serialized by
     * ApiTypeResolver into the request data.
     */
    public SceneApiRequest asyncRequest(String apiType, AISdkApiCallback aiSdkApiCallback, long timeout, Map<String, Object> args) {
        if (TextUtils.isEmpty(apiType)) {
            aiSdkApiCallback.onAiResult(300, 5101);
            return null;
        }
        // Only this generic path sets aisdkApiType to 5101. The request builders in IntentionImpl
        // and SleepWakeImpl leave it unset. Priority is fixed at 10 here as in those builders.
        SceneApiRequest sceneApiRequest = new SceneApiRequest.Builder()
                .data(ApiTypeResolver.toParamString(args))
                .apiType(apiType)
                .aisdkApiType(5101)
                .callback(aiSdkApiCallback)
                .timeout(timeout)
                .priority(10)
                .build();
        // The request is returned after it is queued, so the caller holds the same object the
        // dispatcher will process.
        RequestDispatcher.getInstance().enqueueRequest(sceneApiRequest);
        return sceneApiRequest;
    }

    /**
     * Unlike asyncRequest, an empty apiType only logs and returns null, so callers must check for
     * null. Otherwise the args are serialized the same way and the client's response is returned
     * as is.
     */
    public ApiResponse syncRequest(String apiType, Map<String, Object> args) {
        if (TextUtils.isEmpty(apiType)) {
            LogUtils.e("syncRequest", "apiType is empty!");
            return null;
        }
        return SceneServiceClient.getInstance().syncRequest(apiType, ApiTypeResolver.toParamString(args));
    }

    @Override
    public void unregisterAllEvents(SceneEventObserver observer) {
        SceneServiceClient.getInstance().unregisterAllEvents(observer);
    }

    @Override
    public void clearTasks() {

    }

    /**
     * Delegates with pullUp false, so only the event registration is attempted and its code is
     * returned unchanged.
     */
    @Override
    public int registerEvent(int type, Bundle editableParams, SceneEventObserver observer) {
        return registerEvent(type, false, editableParams, observer);
    }

    @Override
    public void unregisterEvent(int type, SceneEventObserver observer) {
        SceneServiceClient.getInstance().unregisterEvent(type, observer);
    }

    /**
     * A null observer, or params that BundleParams.isValid rejects for this type, returns 300
     * before the client is contacted. Valid params are converted to a string for the client.
     */
    @Override
    public int registerEvent(int type, boolean pullUp, Bundle editableParams, SceneEventObserver observer) {
        if(observer == null) {
            return 300;
        }

        if (!BundleParams.isValid(type, editableParams)) {
            return 300;
        }

        int ret = SceneServiceClient.getInstance().registerEvent(type,
                BundleParams.toParamString(editableParams), observer);
        // When pull-up is requested and registration returned 0, the pull-up code replaces the
        // result. A nonzero pull-up code is therefore returned even though registerEvent itself
        // returned 0.
        if (pullUp && ret == 0) {
            final int code = SceneServiceClient.getInstance().registerPullUp(type);
            return code;
        }
        return ret;
    }

    @Override
    public int registerEvent(int type, String params, SceneEventObserver observer) {
        return registerEvent(type, false, params, observer);
    }

    /**
     * This string variant skips BundleParams validation and passes params to the client unchanged.
     * Only a null observer is rejected, with 300.
     */
    @Override
    public int registerEvent(int type, boolean pullUp, String params, SceneEventObserver observer) {
        if(observer == null) {
            return 300;
        }
        int ret = SceneServiceClient.getInstance().registerEvent(type, params, observer);
        if (pullUp && ret == 0) {
            final int code = SceneServiceClient.getInstance().registerPullUp(type);
            return code;
        }
        return ret;
    }

    /**
     * The getters below are pure delegation with no checks of their own. Argument and response
     * handling live in each Impl class.
     */
    @Override
    public AppPredictInfo getAppPredictInfo(Map<String, Object> args) {
        return AppPredictImpl.getInstance().getAppPredictInfo(args);
    }

    @Override
    public AppUsageInfo getAppUsageInfo(int durationTime) {
        return AppUsageImpl.getInstance().getAppUsageInfo(durationTime);
    }

    @Override
    public Bool isInCarMode() {
        // Car mode and place go through the public holder's INSTANCE field instead of getInstance.
        // Both routes return the same singleton.
        return CarModeImpl.CarModeHolder.INSTANCE.isInCarMode();
    }

    @Override
    public PlaceInfo getHomeInfo() {
        return PlaceImpl.PlaceHolder.INSTANCE.getHomeInfo();
    }

    @Override
    public PlaceInfo getOfficeInfo() {
        return PlaceImpl.PlaceHolder.INSTANCE.getOfficeInfo();
    }

    @Override
    public Bool isAtHome() {
        return PlaceImpl.PlaceHolder.INSTANCE.isAtHome();
    }

    @Override
    public Bool isAtOffice() {
        return PlaceImpl.PlaceHolder.INSTANCE.isAtOffice();
    }


    @Override
    public SceneApiRequest requestIntentionData(int intentionId, AISdkApiCallback callback, long timeout) {
        return IntentionImpl.getInstance().requestIntentionData(intentionId, callback, timeout);
    }

    /**
     * The day argument here is sent as the request's "date" field.
     */
    @Override
    public SceneApiRequest getSleepTime(int year, int month, int day, AISdkApiCallback sdkApiCallback, long timeout) {
        return SleepWakeImpl.getInstance().getSleepTime(year, month, day, sdkApiCallback, timeout);
    }

    @Override
    public SceneApiRequest getWakeTime(int year, int month, int day, AISdkApiCallback sdkApiCallback, long timeout) {
        return SleepWakeImpl.getInstance().getWakeTime(year, month, day, sdkApiCallback, timeout);
    }

    @Override
    public WakeSleepInfo predictSleepTime(int dayOfWeek) {
        return SleepWakeImpl.getInstance().predictSleepTime(dayOfWeek);
    }

    @Override
    public WakeSleepInfo predictWakeTime(int dayOfWeek) {
        return SleepWakeImpl.getInstance().predictWakeTime(dayOfWeek);
    }

    @Override
    public WeatherInfo getSunriseTime(int dayType) {
        return WeatherImpl.getInstance().getSunriseTime(dayType);
    }

    @Override
    public WeatherInfo getSunsetTime(int dayType) {
        return WeatherImpl.getInstance().getSunsetTime(dayType);
    }
}
