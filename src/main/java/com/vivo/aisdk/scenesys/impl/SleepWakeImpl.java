/*
 * Handles sleep and wake times in two ways. getSleepTime and getWakeTime send recorded times for a
 * calendar day asynchronously: year, month and date are put into a JSON payload, and a request
 * with a CalendarParser is queued on the RequestDispatcher and returned. predictSleepTime and
 * predictWakeTime make synchronous predictions for a weekday through SceneServiceClient under
 * module id 3, passing a string type code and the dayOfWeek argument. Those responses are wrapped
 * in WakeSleepInfo. The two async builders differ only in their API_TYPE string, and the two
 * predictors differ only in their predict type.
 */
package com.vivo.aisdk.scenesys.impl;

import com.vivo.aisdk.AISdkApiCallback;
import com.vivo.aisdk.scenesys.api.SleepWakeApi;
import com.vivo.aisdk.scenesys.base.InvokeApi;
import com.vivo.aisdk.scenesys.client.SceneServiceClient;
import com.vivo.aisdk.scenesys.util.ApiTypeResolver;
import com.vivo.aisdk.scenesys.model.ApiResponse;
import com.vivo.aisdk.scenesys.model.response.WakeSleepInfo;
import com.vivo.aisdk.scenesys.parser.CalendarParser;
import com.vivo.aisdk.scenesys.request.RequestDispatcher;
import com.vivo.aisdk.scenesys.request.SceneApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class SleepWakeImpl implements SleepWakeApi, InvokeApi {

    /**
     * These async type strings are sent as is to the dispatcher and are separate from the predict
     * types below, which use the client's string overload.
     */
    public static final String WAKE_API_TYPE = "2|3|01";
    public static final String SLEEP_API_TYPE = "2|3|11";

    public static final String DAY_OF_WEEK_KEY = "dayOfWeek";
    public static final String WAKE_PREDICT_TYPE = "00";
    public static final String SLEEP_PREDICT_TYPE = "10";


    private SleepWakeImpl() {
    }

    public static SleepWakeImpl getInstance() {
        return SleepWakeHolder.INSTANCE;
    }

    private static class SleepWakeHolder {
        public static SleepWakeImpl INSTANCE = new SleepWakeImpl();

        public static SleepWakeImpl getInstance() {
            return INSTANCE;
        }
    }

    @Override
    public SceneApiRequest getSleepTime(int year, int month, int date, AISdkApiCallback callback, long timeout) {
        // Builds a three-field payload {"year", "month", "date"} from the arguments exactly as
        // given, with no range check.
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("year", year);
            requestJson.put("month", month);
            requestJson.put("date", date);
        } catch (JSONException e) {
            // Unlike IntentionImpl, a JSON failure is only printed, and the request is still built
            // and queued with whatever fields were added.
            e.printStackTrace();
        }

        // A new CalendarParser is attached to each request as its data parser.
        SceneApiRequest request = new SceneApiRequest.Builder()
                .data(requestJson.toString())
                .apiType(SLEEP_API_TYPE)
                .callback(callback)
                .timeout(timeout)
                .priority(10)
                .dataParser(new CalendarParser())
                .build();
        RequestDispatcher.getInstance().enqueueRequest(request);
        return request;
    }

    @Override
    public SceneApiRequest getWakeTime(int year, int month, int date, AISdkApiCallback callback, long timeout) {
        // Same payload as getSleepTime. Only the api type below differs.
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("year", year);
            requestJson.put("month", month);
            requestJson.put("date", date);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SceneApiRequest request = new SceneApiRequest.Builder()
                .data(requestJson.toString())
                .apiType(WAKE_API_TYPE)
                .callback(callback)
                .timeout(timeout)
                .priority(10)
                .dataParser(new CalendarParser())
                .build();
        RequestDispatcher.getInstance().enqueueRequest(request);
        return request;
    }

    @Override
    public int getModuleId() {
        return 3;
    }

    @Override
    public WakeSleepInfo predictSleepTime(int dayOfWeek) {
        // The predict type is passed as a string, so this uses the client's string overload,
        // unlike the integer types in the other modules.
        ApiResponse response = SceneServiceClient.getInstance().syncRequest(getModuleId(),
                SLEEP_PREDICT_TYPE, ApiTypeResolver.toParamString(DAY_OF_WEEK_KEY, dayOfWeek));
        return new WakeSleepInfo(response);
    }

    @Override
    public WakeSleepInfo predictWakeTime(int dayOfWeek) {
        ApiResponse response = SceneServiceClient.getInstance().syncRequest(getModuleId(),
                WAKE_PREDICT_TYPE, ApiTypeResolver.toParamString(DAY_OF_WEEK_KEY, dayOfWeek));
        return new WakeSleepInfo(response);
    }


}
