package com.vivo.aisdk.scenesys.client;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.ArrayMap;
import android.util.SparseArray;

import com.vivo.aisdk.SdkGlobalHolder;
import com.vivo.aisdk.datatrack.DataTrackParams;
import com.vivo.aisdk.datatrack.DataTrackerHelper;
import com.vivo.aisdk.scenesys.base.Event;
import com.vivo.aisdk.scenesys.base.SceneEventObserver;
import com.vivo.aisdk.scenesys.model.ApiResponse;
import com.vivo.aisdk.scenesys.request.BaseRequest;
import com.vivo.aisdk.scenesys.util.ApiTypeResolver;
import com.vivo.aisdk.support.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton client for the scene service. Event observers are kept per event id with the data they
 * registered with, and async requests are kept per serial until their result arrives. Both sets of
 * registrations are replayed on the "PendingThread" handler when the service becomes ready.
 */
public class SceneServiceClient implements Handler.Callback, SceneClient.SceneListener {

    public static final String TAG = "SceneServiceClient";
    public SceneServiceConnection connection;
    public static volatile SceneServiceClient instance;
    public static final int MSG_REGISTER = 1;
    public static final int MSG_RECONNECT = 2;
    public Handler handler;
    public int serialCounter = 0;
    public final Object serialLock = new Object();
    public final Object eventLock = new Object();
    public SparseArray<BaseRequest> pendingCallbacks;
    public PendingQueue requestQueue;
    public HandlerThread handlerThread = new HandlerThread("PendingThread");
    //记录事件和单词注册的observers
    public final SparseArray<Map<SceneEventObserver, String>> observersByEvent;
    //记录注册 pullup 的事件
    public final List<Integer> pullUpEvents;

    /**
     * The first call creates the instance, which starts the handler thread. Later calls return
     * that same object.
     */
    public static SceneServiceClient getInstance() {
        if (instance == null) {
            synchronized (SceneServiceClient.class) {
                if (instance == null) {
                    instance = new SceneServiceClient();
                }
            }
        }
        return instance;
    }

    public SceneServiceClient() {
        // The thread must be started before getLooper is used. The handler and PendingQueue both
        // depend on its looper.
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), this);
        connection = new SceneServiceConnection(this);
        requestQueue = new PendingQueue(this, handlerThread);
        pendingCallbacks = new SparseArray<BaseRequest>();
        observersByEvent = new SparseArray<Map<SceneEventObserver, String>>();
        pullUpEvents = new ArrayList<>();
    }

    public void init(Context context) {
        LogUtils.d(TAG, "init scene service");
        connection.init(context);
        connection.connect();
    }

    /**
     * Clears queued and in-flight requests. A result that arrives later for a cleared serial finds
     * no callback and is only logged.
     */
    public void release() {
        connection.release();
        requestQueue.clear();
        synchronized (serialLock) {
            pendingCallbacks.clear();
        }
    }


    /**
     * Serials start at 0 and grow by one per sent request, so the first three requests get 0, 1
     * and 2. The entry is stored under serialLock so that onJsonResult can look it up from
     * another thread.
     */
    private int increaseSerial(BaseRequest request) {
        LogUtils.d(TAG, "increaseSerial ");
        synchronized (serialLock) {
            int serial = serialCounter++;
            pendingCallbacks.put(serial, request);
            return serial;
        }
    }

    /**
     * Each entry is used once. A second result with the same serial finds null.
     */
    private BaseRequest getCallbackBySerial(int serial) {
        LogUtils.d(TAG, "getCallbackBySerial "+" serial = "+serial);
        synchronized (serialLock) {
            BaseRequest callback = pendingCallbacks.get(serial);
            pendingCallbacks.remove(serial);
            return callback;
        }
    }

    /**
     * Register an observer to an event. This method is asynchronous and the observer
     * is called in {@link SceneEventObserver#onNotify(int, JSONObject)} when the event occurs.
     *
     * @param eventId the event id.
     * @param data    the extra params, sent to the server with the registration.
     * @param callback  to specify the callback when event occurs.
     * @return the result code. Only means register, not means event occurred.
     */
    public int registerEvent(int eventId, String data, final SceneEventObserver callback) {
        DataTrackParams.ApiRequestTrackEventParams trackParams = new DataTrackParams.ApiRequestTrackEventParams();
        setTrackParamsStart(5102, String.valueOf(eventId), trackParams);
        LogUtils.d(TAG, "register event = "+eventId);
        // Result codes: 300 for a null observer and 403 when no server exists. Otherwise the
        // observer is stored, and the server's code is returned if attached, or 0 if not.
        if (callback == null) {
            setTrackParamsEnd(300, trackParams);
            LogUtils.i("registerEvent callback SHOULD NOT BE NULL!");
            return 300;
        }
        if (!connection.isServerExist()) {
            setTrackParamsEnd(403, trackParams);
            LogUtils.i(TAG, "server not exist! can not register");
            return 403;
        }

        // The observer is stored before anything is sent, so MSG_REGISTER can replay it after an
        // attach. Registering the same observer again replaces its data.
        synchronized (eventLock) {
            Map<SceneEventObserver, String> observers = observersByEvent.get(eventId);
            if (observers == null) {
                observers = new ArrayMap<>();
            }
            observers.put(callback, data);
            observersByEvent.put(eventId, observers);
        }
        if (connection.isAttached()) {
            // The server identifies an observer by this serial, and onNotify matches on the same
            // value.
            int serial = ApiTypeResolver.serialOf(callback);
            int res = connection.register(eventId, serial, data);
            setTrackParamsEnd(res, trackParams);
            return res;
        }
        setTrackParamsEnd(0, trackParams);
        return 0;
    }

    /**
     * Register an observer to an event. The observer is called in
     * {@link SceneEventObserver#onNotify(int, JSONObject)} when the event occurs.
     *
     * @param event    the scene event.
     * @param callback to specify the callback when event occurs or not.
     * @return the result code. Only means register, not means event occurred.
     * this method is deprecated, use {@link #registerEvent(int, String, SceneEventObserver)}
     */
    @Deprecated
    public int registerEvent(Event event, final SceneEventObserver callback) {
        return registerEvent(event.getEventId(), event.getDataJson(), callback);
    }

    /**
     * Unregister an event which is registered in before.
     *
     * @param eventId the event id.
     * @param callback   the callback to unregister.
     */
    public void unregisterEvent(int eventId, SceneEventObserver callback) {
        LogUtils.d(TAG, "unregister event = "+eventId);
        // The local entry is removed even when the service is not attached. Only the remote
        // unregister depends on the connection.
        synchronized (eventLock) {
            Map<SceneEventObserver, String> observers = observersByEvent.get(eventId);
            if (observers == null || observers.size() == 0) {
                LogUtils.i(TAG, "not register before");
                return;
            }
            observers.remove(callback);
            if (connection.isServerExist() && connection.isAttached()) {
                int serial = ApiTypeResolver.serialOf(callback);
                connection.unregister(eventId, serial);
            }
            if (observers.size() == 0) {
                // An emptied map is stored as null and the key stays in the array. registerEvent
                // makes a new map for a null entry, and the loops skip null entries.
                observers = null;
            }
            observersByEvent.put(eventId, observers);
        }
    }
    @Deprecated
    public void unregisterEvent(Event event, SceneEventObserver callback) {
        unregisterEvent(event.getEventId(), callback);
    }
    /**
     * @param callback the callback to unregister.
     */
    public void unregisterAllEvents(SceneEventObserver callback) {
        // A null observer is ignored.
        if (callback == null)
            return;
        LogUtils.d(TAG, "unregisterAllEvents");
        synchronized (eventLock) {
            for (int i = 0; i < observersByEvent.size(); i++) {
                int key = observersByEvent.keyAt(i);
                Map<SceneEventObserver, String> observers = observersByEvent.get(key);
                if (observers == null) {
                    continue;
                }
                SceneEventObserver del = null;
                for (SceneEventObserver callbackIt : observers.keySet()) {
                    if (callback.equals(callbackIt)) {
                        if (connection.isAttached()) {
                            int serial = ApiTypeResolver.serialOf(callbackIt);
                            LogUtils.d(TAG, "register event " + key + ", serial = " + serial);
                            connection.unregister(key, serial);
                        }
                        del = callbackIt;
                        // Map keys are unique, so at most one entry per event can match.
                        break;
                    }
                }
                if (del != null){
                    observers.remove(del);
                }
                observersByEvent.put(key, observers);
            }
        }
    }

    /**
     * Synchronous method to request server for any other api which
     * is not a scene policy.
     *
     * @param apiType the api type.
     * @param data    the extra params. can be empty("") or json data.
     * @return
     */
    public ApiResponse syncRequest(String apiType, String data) {
        DataTrackParams.ApiRequestTrackEventParams trackParams = new DataTrackParams.ApiRequestTrackEventParams();
        setTrackParamsStart(5100, apiType, trackParams);
        if (!connection.isServerExist()) {
            setTrackParamsEnd(403, trackParams);
            LogUtils.i(TAG, "syncRequest mConnection is not ServerExist");
            return ApiTypeResolver.errorResponse(apiType, 403, "Server not ready!");
        }
        ApiResponse response =  connection.syncRequest(apiType, data);
        setTrackParamsEnd(response == null ? 404 : response.getCode(), trackParams);
        return response;
    }

    /**
     * Synchronous method to request server for any other api which
     * is not a scene policy.
     *
     * @param api       the api entity.
     * @return
     */
    public ApiResponse syncRequest(int api, String sdk, String data) {
        return syncRequest(ApiTypeResolver.buildApiType(true, api, sdk), data);
    }

    public ApiResponse syncRequest(int api, int sdk, String data) {
        return syncRequest(api, String.valueOf(sdk), data);
    }

    /**
     * Asynchronous method to request server for any other api which is not a scene policy.
     * And result will be received in the request's onResponse.
     *
     * @param request        the request.
     * @return the result code.
     */
    public int asyncRequest(BaseRequest request) {
        // Code 200 (sent) and code 2 (queued) leave the reply to arrive later. Any other code is
        // reported at once through onResponse, with a null message.
        int code = dispatchRequest(request);
        LogUtils.d(TAG, "asyncRequest code = "+code+", apiType = "+request.getApiType());
        if (code != 200 && code != 2) {
            request.onResponse(buildResponse(code, request.getApiType(), null));
        }
        return code;
    }

    private ApiResponse buildResponse(int code, String apiType, String msg) {
        ApiResponse response = new ApiResponse();
        response.setCode(code);
        response.setApiType(apiType);
        response.setMsg(msg);

        return response;
    }

    /**
     * The checks run in this order: 300 for a null request, 403 when no server exists, 407 when
     * cancelled, and then the attach state. A serial is reserved only for a request that is about
     * to be sent.
     */
    private int dispatchRequest(BaseRequest request) {
        if (request == null) {
            return 300;
        }
        String apiType = request.getApiType();
        if (!connection.isServerExist()) {
            return 403;
        } else if (request.isCancel()) {
            return 407;
        } else if (!connection.isAttached()) {
            // queue the request until the service is attached again
            if (connection.reconnect()) {
                requestQueue.addPending(request);
                return 2;
            } else {
                return 401;
            }
        }

        int serial = increaseSerial(request);
        return connection.asyncRequest(apiType, request.getData(), serial);
    }

    /**
     * Registers a pull-up for the given api type; it is registered again when the service becomes ready.
     */
    public int registerPullUp(int apiType) {
        if (!connection.isServerExist()) {
            LogUtils.i(TAG, "server not exist! can not register");
            return 403;
        }

        // The type is stored before sending, so a 401 from a missing binder can be replayed by
        // MSG_REGISTER. That is why 401 is reported to the caller as 0.
        synchronized (pullUpEvents) {
            pullUpEvents.add(apiType);
        }

        int code = connection.registerPullUp(apiType, 1);
        LogUtils.d(TAG, "registerPullUp "+apiType+" res = "+code);
        if (code == 401) {
            LogUtils.i(TAG, "server not connected! delay");
            return 0;
        }

        return code;
    }

    public void unregisterPullUp(int apiType) {
        LogUtils.d(TAG, "unregisterPullUp");
        if (!connection.isServerExist()) {
            LogUtils.i(TAG, "server not exist! can not unregister");
            return;
        }
        // Sent with 0 where registration sends 1. The result is ignored and the local entry is
        // removed anyway.
        connection.registerPullUp(apiType, 0);
        synchronized (pullUpEvents) {
            // Integer.valueOf makes this call remove(Object) rather than remove(int index). It
            // removes one occurrence, so a type registered twice stays listed once.
            pullUpEvents.remove(Integer.valueOf(apiType));
        }
    }


    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_REGISTER: {
                if (!connection.isAttached()) {
                    return true;
                }
                synchronized (eventLock) {
                    for (int i = 0; i < observersByEvent.size(); i++) {
                        int key = observersByEvent.keyAt(i);
                        Map<SceneEventObserver, String> observers = observersByEvent.get(key);
                        if (observers == null) {
                            continue;
                        }
                        for (SceneEventObserver callback : observers.keySet()) {
                            int serial = ApiTypeResolver.serialOf(callback);
                            LogUtils.d(TAG, "register event " + key + ", serial = " + serial);
                            // Each observer is sent again with the data it was registered with.
                            connection.register(key, serial, observers.get(callback));
                        }

                    }
                }

                synchronized (pullUpEvents) {
                    for (Integer event : pullUpEvents) {
                        LogUtils.d(TAG, "registerPullUp event " + event);
                        connection.registerPullUp(event, 1);
                    }
                }
            }
            break;
            case MSG_RECONNECT: {
                if (connection.isServerExist() && !connection.isAttached()) {
                    connection.attachOnConnect();
                }
            }
            break;
            default:
                break;
        }

        return true;
    }

    /**
     * the aisdk service is ready for request: pending requests are posted and registrations are restored.
     */
    @Override
    public void onServiceReady() {
        LogUtils.d(TAG, "onServiceReady ");
        // Queued requests are posted first. Registrations follow after a delay that
        // ApiTypeResolver derives from 200.
        requestQueue.postPendingRequests();

        long delay = ApiTypeResolver.toDelayMillis(200);
        handler.sendEmptyMessageDelayed(MSG_REGISTER, delay);
    }

    /**
     * the aisdk service is not ready for request: attaching is tried again later.
     */
    @Override
    public void onServiceNotReady() {
        LogUtils.d(TAG, "onServiceNotReady ");
        long delay = ApiTypeResolver.toDelayMillis(200);
        // The retry is delayed, and MSG_RECONNECT checks the state again when it runs.
        handler.sendEmptyMessageDelayed(MSG_RECONNECT, delay);
    }

    @Override
    public void onJsonResult(String json, int serial) {
        // The serial is consumed even when the request was cancelled. A cancelled request gets no
        // onResponse.
        BaseRequest callback = getCallbackBySerial(serial);
        LogUtils.d(TAG, "onJsonResult " + json + ", serial = " + serial);
        if (callback != null) {
            if (callback.isCancel()) {
                LogUtils.d(TAG, "callback is cancel!! RETURN");
                return;
            }
            ApiResponse response = new ApiResponse(json);
            // A reply without an api type is delivered as a null response.
            if (response.getApiType() == null) {
                LogUtils.i("server response result is null");
                response = null;
            }
            callback.onResponse(response);
        } else {
            LogUtils.d(TAG, "callback is null!");
        }
    }

    /**
     * Called when a registered event occurs.
     *
     * @param eventId    the event id.
     * @param serial     the serial of the observer to notify.
     * @param data    the event data json.
     */
    @Override
    public void onNotify(int eventId, int serial, String data) {
        LogUtils.d(TAG, "onNotifyEvent " + eventId + ", serial = " + serial + ", data = " + data);
        synchronized (eventLock) {
            Map<SceneEventObserver, String> observers = observersByEvent.get(eventId);
            if (observers == null || observers.size() == 0) {
                LogUtils.d(TAG, "event " + eventId + " has no observers");
                return;
            }

            JSONObject json = null;
            // Null data reaches the observer as a null JSONObject. Data that fails to parse is
            // dropped and no observer is notified.
            if (data != null) {
                try {
                    json = new JSONObject(data);
                } catch (JSONException e) {
                    LogUtils.i(TAG, "onNotify parse json error " + e.getMessage());
                    e.printStackTrace();
                }
                if (json == null) {
                    return;
                }
            }

            // Only the first observer whose serial matches is notified. It is notified on the main
            // handler, outside eventLock.
            for (final SceneEventObserver observer : observers.keySet()) {
                if (serial == ApiTypeResolver.serialOf(observer)) {
                    final JSONObject finalJson = json;
                    SdkGlobalHolder.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            observer.onNotify(eventId, finalJson);
                        }
                    });
                    break;
                }
            }
        }
    }

    private boolean isSupported(String apiType) {
        return true;
    }

    /**
     * 设置埋点参数初始值
     * @param apiType
     * @param dataApiCode
     * @param trackParams {@link DataTrackParams}
     */
    public void setTrackParamsStart(int apiType, String dataApiCode, DataTrackParams.ApiRequestTrackEventParams trackParams){
        if (trackParams == null) {
            LogUtils.d(TAG, "setTrackParamsStart trackParams == null");
            return;
        }
        trackParams.setStartTime(System.currentTimeMillis());
        trackParams.setDataApiCode(dataApiCode);
        trackParams.setApiType(apiType);
    }

    /**
     * 请求结束，设置结束时间，上报埋点数据
     * @param code
     * @param trackParams {@link DataTrackParams}
     */
    public void setTrackParamsEnd(int code, DataTrackParams.ApiRequestTrackEventParams trackParams){
        if (trackParams == null) {
            LogUtils.d(TAG, "setTrackParamsEnd trackParams == null");
            return;
        }
        // Only 200 counts as success here. Any other code, including the 0 that registerEvent
        // returns, is recorded as the error code.
        if (code != 200) {
            trackParams.setErrorCode(code);
        }
        trackParams.setEndTime(System.currentTimeMillis());
        DataTrackerHelper.trackApiRequestEvent(trackParams.getMapParams());
    }
}
