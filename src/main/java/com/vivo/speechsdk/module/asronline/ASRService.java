/*
 * Runs one online speech session over a WebSocketService. init merges parameters and can connect
 * early, start connects and opens a session, feedAudioData streams audio, and stop, cancel and
 * destory wind the session down. Socket callbacks arrive in SocketEventHandler, which parses JSON
 * replies, drops stale ones, maps results to ResultInfo and closes the socket on a final result or
 * an error. Two delayed handler messages act as ASR and NLU watchdogs, and TimeoutHandlerCallback
 * reports their expiry and closes the socket. Outward notices pass through ListenerForwarder,
 * which drops them while no listener has been given to start.
 */
package com.vivo.speechsdk.module.asronline;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.vivo.speechsdk.core.module.ModuleManager;
import com.vivo.speechsdk.log.Logger;
import com.vivo.speechsdk.module.api.asr.ASRConstants;
import com.vivo.speechsdk.module.api.asr.ASRServiceListener;
import com.vivo.speechsdk.module.api.asr.IASRService;
import com.vivo.speechsdk.module.api.asr.ResultInfo;
import com.vivo.speechsdk.module.api.asr.UpdateHotwordListener;
import com.vivo.speechsdk.module.api.net.INetFactory;
import com.vivo.speechsdk.module.asronline.websocket.WebSocketService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

public final class ASRService implements IASRService {

    private final static String TAG = "Online_ASRService";
    /**
     * A remote error whose desc equals this text is not reported to the listener; the socket is
     * only closed with the server's code.
     */
    private final static String SESSION_NOT_FOUND_MESSAGE = "session_id is not found";

    /**
     * Watchdog message codes: the ASR one is armed around connection and results and is pushed
     * back on each reply, and the NLU one is armed only after the last ASR piece in MODE_NLU.
     */
    private final static int MSG_ASR_TIMEOUT = 100;
    private final static int MSG_NLU_TIMEOUT = 101;

    /**
     * State is 0 before init, 1 after init, and this value after destory; init does its work only
     * in state 0 or this state.
     */
    private final static int STATE_RELEASED = 5;

    /**
     * Values of key_request_mode, which defaults to MODE_ASR_NLU; they pick the result type and
     * which reply closes the socket.
     */
    private final static int MODE_ASR = 0;
    private final static int MODE_ASR_NLU = 1;
    private final static int MODE_NLU = 2;

    private ASRServiceListener listener;
    private Handler handler;

    private volatile int state = 0;

    /**
     * Set to null by destory and by onError, which is why most uses check for null; start builds a
     * new one when it finds null.
     */
    private WebSocketService socket;
    private int asrTimeout;
    private int nluTimeout;
    private int engineMode;
    private String websocketHost;
    private INetFactory netFactory;
    /**
     * Compared with the request_id of incoming asr replies to drop results that belong to another
     * request.
     */
    private String requestId = "";
    private int requestMode;

    /**
     * Field initializers run before the constructor body, so handlerCallback already exists when
     * the constructor builds the Handler.
     */
    private AsrEventListener socketListener = new SocketEventHandler(this);
    private Handler.Callback handlerCallback = new TimeoutHandlerCallback(this);

    private Bundle baseParams;
    private Bundle initParams;
    private Bundle startParams;

    private ASRServiceListener listenerForwarder = new ListenerForwarder(this);

    /**
     * The watchdog callbacks run on the given looper's thread, not on the caller's thread.
     */
    public ASRService(final Bundle bundleCtx, final Looper looper) {
        this.baseParams = bundleCtx;
        this.handler = new Handler(looper, handlerCallback);
    }

    @Override
    public synchronized void cancel() {
        // Clearing both watchdogs first means no timeout error follows the cancel; the socket
        // object is kept so a later start can reuse it.
        handler.removeMessages(MSG_ASR_TIMEOUT);
        handler.removeMessages(MSG_NLU_TIMEOUT);
        if (socket != null) {
            socket.endSession();
        }
    }

    @Override
    public synchronized void destory() {
        handler.removeMessages(MSG_ASR_TIMEOUT);
        handler.removeMessages(MSG_NLU_TIMEOUT);
        // After release the reference is dropped; a later start builds a new socket from the
        // netFactory and host kept from init.
        if (socket != null) {
            socket.release();
            socket = null;
        }
        state = STATE_RELEASED;
    }

    @Override
    public synchronized void feedAudioData(byte[] data, int len) {
        if (socket != null) {
            // Example: with a 3200-byte array and len 1600, a copy of the first 1600 bytes is
            // sent; a negative len, or a len of 3200 or more, sends the whole array as it is.
            socket.write(len >= 0 && len < data.length ? Arrays.copyOf(data, len) : data);
        }
    }

    @Override
    public synchronized int init(Bundle bundleCtx) {
        // Any state other than 0 or STATE_RELEASED (in practice 1 after an earlier init) makes
        // this call a no-op that returns 0.
        if (state != 0 && state != STATE_RELEASED) {
            return 0;
        }

        initParams = bundleCtx;
        // initParams is the caller's own bundle, changed in place; base extras overwrite any
        // caller keys with the same name.
        initParams.putAll(baseParams);

        engineMode = initParams.getInt("key_engine_mode");
        websocketHost = bundleCtx.getString("key_websocket_host");
        // The network component is looked up by name and cast; the same factory is kept for
        // sockets that start builds later.
        netFactory = (INetFactory) ModuleManager.getInstance().getComponent("Net");

        socket = new WebSocketService(netFactory, websocketHost);
        // Preloading is on by default and connects now, so start can use an open link; when it is
        // off, the first connect happens in start.
        boolean preloadEnable = bundleCtx.getBoolean("key_preload_enable", true);
        if (preloadEnable) {
            Logger.debug(TAG, "socket init on | engine init");
            socket.connect(initParams, socketListener);
        }
        state = 1;
        return 0;

    }

    @Override
    public synchronized int start(Bundle bundleCtx, ASRServiceListener listener) {
        // Like initParams, startParams is the caller's bundle merged in place with the base
        // extras.
        startParams = bundleCtx;
        startParams.putAll(baseParams);

        // Both timeouts are in milliseconds and default to 5000.
        asrTimeout = bundleCtx.getInt("key_asr_time_out", 5000);
        nluTimeout = bundleCtx.getInt("key_nlu_time_out", 5000);
        requestMode = bundleCtx.getInt("key_request_mode", 1);
        requestId = bundleCtx.getString("key_request_id", "");

        this.listener = listener;
        // The socket is null after destory or a socket error; it is rebuilt from values stored by
        // init, so init must have run first.
        if (socket == null) {
            socket = new WebSocketService(netFactory, websocketHost);
        }
        // connect is called on every start with the init parameters, even after a preload connect,
        // and the session itself gets the start parameters.
        socket.connect(initParams, socketListener);
        socket.startSession(startParams);
        scheduleTimeout();
        return 0;
    }

    @Override
    public synchronized void stop() {
        // Only engine mode 3 drops the ASR watchdog on stop; in other modes it stays armed until a
        // final result, an error or its expiry.
        if (engineMode == 3) {
            handler.removeMessages(MSG_ASR_TIMEOUT);
        }
        if (socket != null) {
            socket.stop();
        }
    }

    private synchronized void scheduleTimeout() {
        // The watchdog is armed here only when preload is on, none is pending and the socket is
        // past connecting and idle; otherwise onOpen arms it once the link opens.
        boolean preloadEnable = initParams.getBoolean("key_preload_enable", true);
        if (preloadEnable &&
                !handler.hasMessages(MSG_ASR_TIMEOUT) &&
                socket.getStatus() != WebSocketService.STATUS_CONNECTING &&
                socket.getStatus() != WebSocketService.STATUS_IDLE) {
            handler.sendEmptyMessageDelayed(MSG_ASR_TIMEOUT, asrTimeout);
        }
    }

    /**
     * Does nothing once destory or onError has cleared the socket.
     */
    private synchronized void applySocketCode(int code) {
        if (socket != null) {
            socket.close(code);
        }
    }

    @Override
    public synchronized void updateHotWord(Bundle bundle, UpdateHotwordListener listener) {
        // A new uploader is made per call; the bundle gains the base extras in place so
        // buildParams can read device fields, and the upload runs on an executor thread.
        HotwordUploader uploader = new HotwordUploader();
        bundle.putAll(baseParams);
        uploader.upload(bundle, listener);

    }

    // ***** Socket  listener handler begin ********
    private static final class SocketEventHandler implements AsrEventListener {

        private final ASRService service;

        SocketEventHandler(ASRService outer) {
            this.service = outer;
        }

        /**
         * asrTimeout is still 0 when a preload connect from init opens before any start, so no
         * watchdog is armed for that connection.
         */
        @Override
        public void onOpen(int reuse) {
            if (service.asrTimeout != 0) {
                service.handler.sendEmptyMessageDelayed(MSG_ASR_TIMEOUT, service.asrTimeout);
            }

            Bundle bundle = new Bundle();
            bundle.putInt("key_net_reuse", reuse);
            service.listenerForwarder.onEvent(ASRConstants.EVENT_CONNECTED, bundle);
        }

        @Override
        public void onError(int code) {
            // The error goes out with a null message, the socket reference is dropped so the next
            // start builds a new one, and EVENT_END carries the code.
            service.handler.removeMessages(MSG_ASR_TIMEOUT);
            String msg = null;
            Logger.warn(TAG, "onError code " + code + " msg " + msg);
            service.listenerForwarder.onError(code, msg);

            // Locks the service because every other write to socket happens in the service's
            // synchronized methods.
            synchronized (service) {
                service.socket = null;
            }

            Bundle bundle = new Bundle();
            bundle.putString("key_error_msg", msg);
            bundle.putInt("key_error_code", code);
            service.listenerForwarder.onEvent(ASRConstants.EVENT_END, bundle);
        }

        @Override
        public void onClosed(int code) {
            // The same bundle, holding the close code, is sent first as EVENT_NET_CLOSE and then
            // as EVENT_END.
            Bundle bundle = new Bundle();
            bundle.putInt("key_close_code", code);
            service.listenerForwarder.onEvent(ASRConstants.EVENT_NET_CLOSE, bundle);

            service.listenerForwarder.onEvent(ASRConstants.EVENT_END, bundle);

        }

        @Override
        public void onFirstPacketSent(int code) {

            // Only code 100 is reported, as EVENT_START_SEND; other codes are ignored.
            if (code == 100) {
                service.listenerForwarder.onEvent(ASRConstants.EVENT_START_SEND, null);
            }
        }

        @Override
        public void onResult(String jsonString) {
            Logger.verbose(TAG, jsonString);
            // A pending watchdog is restarted at full length on every reply. With 5000 ms, a reply
            // after 4 s moves expiry to 9 s after arming; if none is pending, none is started.
            if (service.handler.hasMessages(MSG_ASR_TIMEOUT)) {
                service.handler.removeMessages(MSG_ASR_TIMEOUT);
                service.handler.sendEmptyMessageDelayed(MSG_ASR_TIMEOUT, service.asrTimeout);
            }
            JSONObject result = null;
            // A reply that is not valid JSON is logged and dropped.
            try {
                result = new JSONObject(jsonString);
            } catch (JSONException e) {
                Logger.debug(TAG, "", e);
            }
            if (result == null) {
                return;
            }

            // type tells asr replies from nlu replies.
            String seqNumber = result.optString("type");
            String reqId = result.optString("request_id");
            // Only asr replies with a non-empty request_id that differs from the one given to
            // start are dropped. Example: local "" and cloud "abc" drops the reply; nlu replies
            // and replies with no id always pass.
            if (!TextUtils.isEmpty(reqId)) {
                if (!service.requestId.equals(reqId)) {//请求的REQID 和Local不一样时，且是asr的结果时，直接返回
                    if ("asr".equals(seqNumber)) {
                        Logger.warn(TAG, "local reqId:" + service.requestId + " cloud reqId:" + reqId);
                        return;
                    }
                }
            }

            String action = result.optString("action");
            int code = result.optInt("code");
            String desc = result.optString("desc");
            String sid = result.optString("sid");

            result.optBoolean("is_finish");

            int vadCode;

            // started carries the server session id, forwarded as EVENT_SID.
            if ("started".equals(action)) {
                Bundle data = new Bundle();
                data.putString("key_sid", sid);
                service.listenerForwarder.onEvent(ASRConstants.EVENT_SID, data);
            }

            // A generic remote error goes out as error 15104 plus EVENT_ENGINE_ERROR with the
            // server's code and desc, then the socket closes with 100; session-not-found only
            // closes with the server's code.
            if ("error".equals(action)) {
                if (!SESSION_NOT_FOUND_MESSAGE.equals(desc)) {
                    StringBuilder builder = new StringBuilder();
                    builder.append(" remote error : ").append(code);
                    builder.append(" message : ").append(desc);
                    Logger.info(TAG, builder.toString());
                    service.listenerForwarder.onError(15104, builder.toString());
                    Bundle data = new Bundle();
                    data.putInt("key_error_from", 2);
                    data.putInt("key_error_code", code);
                    data.putString("key_error_msg", desc);
                    service.listenerForwarder.onEvent(ASRConstants.EVENT_ENGINE_ERROR, data);
                    service.applySocketCode(100);

                } else {
                    Logger.warn(TAG, SESSION_NOT_FOUND_MESSAGE);
                    service.applySocketCode(code);
                }

                // Clears both watchdogs and every other pending message, so no timeout fires after
                // an error.
                service.handler.removeCallbacksAndMessages(null);
                return;
            }

            if ("result".equals(action)) {
                vadCode = result.optInt("vad_code");
                JSONObject data = result.optJSONObject("data");
                boolean isLast = data.optBoolean("is_last");
                data.optString("text");

                // The object is recycled as soon as the listener's onResult returns, so a listener
                // that needs its fields later should copy them.
                ResultInfo info = ResultInfo.obtion();
                info.mVadCode = vadCode;
                info.mIsLast = isLast;
                info.mCode = code;

                if ("asr".equals(seqNumber)) {
                    // In MODE_ASR, code 9 marks the end: the result is forced to last, the
                    // watchdog stops and the socket closes with 100.
                    if (service.requestMode == MODE_ASR) {
                        info.mResType = 0;
                        if (code == 9) {
                            info.mIsLast = true;
                            service.handler.removeMessages(MSG_ASR_TIMEOUT);
                            service.applySocketCode(100);
                        }
                    } else {
                        // In the other modes the last asr piece stops the ASR watchdog;
                        // MODE_ASR_NLU then closes with vadCode, while MODE_NLU keeps the socket
                        // open and waits for the nlu reply under the NLU watchdog.
                        info.mResType = 1;
                        if (isLast) {
                            service.handler.removeMessages(MSG_ASR_TIMEOUT);
                            if (service.requestMode == MODE_ASR_NLU) {
                                service.applySocketCode(vadCode);
                            }
                            if (service.requestMode == MODE_NLU) {
                                service.handler.sendEmptyMessageDelayed(MSG_NLU_TIMEOUT, service.nluTimeout);
                            }
                        }
                    }

                }

                // An nlu reply ends the exchange: its watchdog is cancelled and the socket closes
                // with vadCode.
                if ("nlu".equals(seqNumber)) {
                    info.mResType = 2;
                    service.handler.removeMessages(MSG_NLU_TIMEOUT);
                    service.applySocketCode(vadCode);
                }

                // MODE_ASR forwards the whole raw reply; the other modes forward only the data
                // object.
                if (service.requestMode == MODE_ASR) {
                    info.mResultJson = jsonString;
                } else {
                    info.mResultJson = data.toString();
                }

                service.listenerForwarder.onResult(info);
                info.recycle();
            }

        }

        @Override
        public void onNetQualityLow() {
            service.listenerForwarder.onEvent(ASRConstants.EVENT_NET_LOW_QUALITY, null);
        }

    }

    // ***** Socket listener handler end ********

    //**** Handler Callback begin ********

    private static final class TimeoutHandlerCallback implements Handler.Callback {

        private final ASRService service;

        TimeoutHandlerCallback(ASRService listener) {
            this.service = listener;
        }

        @Override
        public boolean handleMessage(Message msg) {
            // Expiry goes straight to the listener as 30201 for ASR or 30203 for NLU, skipping the
            // forwarder's logging, then the socket closes with 100.
            switch (msg.what) {
                case MSG_ASR_TIMEOUT:
                    if (service.getListener() != null) {
                        service.getListener().onError(30201, null);
                    }
                    service.applySocketCode(100);
                    break;
                case MSG_NLU_TIMEOUT:
                    if (service.getListener() != null) {
                        service.getListener().onError(30203, null);
                    }
                    service.applySocketCode(100);
                    break;
                default:
                    break;
            }
            // Returning false lets the plain Handler's own handleMessage run too, which does
            // nothing by default.
            return false;
        }
    }

    //**** Handler Callback end ********

    // *** Listener Forwarder start *** //
    private static final class ListenerForwarder implements ASRServiceListener {

        private final ASRService service;

        public ListenerForwarder(ASRService service) {
            this.service = service;
        }

        /**
         * The listener is set only in start, so callbacks that arrive before it, such as a preload
         * onOpen, are dropped.
         */
        @Override
        public void onResult(ResultInfo info) {
            if (service.getListener() != null) {
                service.getListener().onResult(info);
            }
        }

        @Override
        public void onError(int id, String msg) {
            if (service.getListener() != null) {
                Logger.warn(TAG, "notify out error | ".concat(String.valueOf(id)));
                service.getListener().onError(id, msg);
            }
        }

        @Override
        public void onEvent(int event, Bundle paramms) {
            if (service.getListener() != null) {
                service.getListener().onEvent(event, paramms);
            }
        }
    }

    //  ** Listener Forwarder end ** //

    private ASRServiceListener getListener() {
        return listener;
    }
}
