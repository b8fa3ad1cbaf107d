/*
 * Runs speech recognition sessions on a private handler thread. init picks an encoder and an ASR
 * service by engine mode. start validates and fills in the request params, then builds an
 * interceptor chain that audio (stage 4) and stage changes flow through. The ASR service reports
 * back through onResult, onEvent and onError; these forward results to a per-session
 * RecognizerCallbackHandler, record session events and post work to the handler. init and start
 * may finish in either order: state and engineReady, read under the object monitor, decide which
 * of them starts the service and appends the ServiceInterceptor.
 */
package com.vivo.speechsdk.asr;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.vivo.speechsdk.api.IEngine;
import com.vivo.speechsdk.api.SpeechEvent;
import com.vivo.speechsdk.asr.api.IRecognizer;
import com.vivo.speechsdk.asr.api.IRecognizerListener;
import com.vivo.speechsdk.asr.api.IUpdateHotWordListener;
import com.vivo.speechsdk.asr.handler.HotWordUpdateHandler;
import com.vivo.speechsdk.asr.handler.RecognizerCallbackHandler;
import com.vivo.speechsdk.asr.interceptor.CacheInterceptor;
import com.vivo.speechsdk.asr.interceptor.EncoderInterceptor;
import com.vivo.speechsdk.asr.interceptor.RecordInterceptor;
import com.vivo.speechsdk.asr.interceptor.ServiceInterceptor;
import com.vivo.speechsdk.asr.interceptor.VadInterceptor;
import com.vivo.speechsdk.core.SpeechContext;
import com.vivo.speechsdk.core.interceptor.RealInterceptorChain;
import com.vivo.speechsdk.log.Logger;
import com.vivo.speechsdk.log.StringUtil;
import com.vivo.speechsdk.core.module.ModuleManager;
import com.vivo.speechsdk.module.api.asr.ASRConstants;
import com.vivo.speechsdk.module.api.asr.ASRServiceListener;
import com.vivo.speechsdk.module.api.asr.IASRService;
import com.vivo.speechsdk.module.api.asr.ResultInfo;
import com.vivo.speechsdk.module.api.coder.IEncoder;
import com.vivo.speechsdk.module.api.iflytek.IflytekFactory;
import com.vivo.speechsdk.module.api.session.EngineInfo;
import com.vivo.speechsdk.module.api.session.ISessionFactory;
import com.vivo.speechsdk.module.api.session.ISessionManager;
import com.vivo.speechsdk.module.api.session.SessionInfo;
import com.vivo.speechsdk.module.api.session.SessionListener;
import com.vivo.speechsdk.module.api.vad.IVadService;

import java.io.File;

public final class RecognizerImpl implements IRecognizer, ASRServiceListener, SessionListener {

    public static final String TAG = "Recognizer";

    /**
     * Stage codes passed to proceedWithoutData. The code also uses 0 when the chain starts, 1 once
     * the ServiceInterceptor joins, 3 on cancel and 5 on destory. STAGE_FEED matches the code
     * pushAudio sends with every audio buffer.
     */
    public static final int STAGE_STOP = 2;
    public static final int STAGE_FEED = 4;

    /**
     * Message codes for the handler built in the constructor, which is processed by
     * handlerCallback on handlerThread; onEvent and onError post them instead of acting on the
     * caller's thread.
     */
    public static final int MSG_ENGINE_STARTED = 101;
    public static final int MSG_ENGINE_STOPPED = 102;
    public static final int MSG_RECORD_START = 103;
    public static final int MSG_RECORD_STOP = 104;
    public static final int MSG_SESSION_EVENT = 105;
    public static final int MSG_ERROR = 106;
    public static final int MSG_ASR_STOPPED = 107;
    public static final int MSG_VOLUME = 108;
    public static final int MSG_TIMEOUT = 109;
    public static final int MSG_RESERVED_111 = 111;
    /**
     * Delay before MSG_TIMEOUT (arg1 30205) is delivered after a start in any request mode other
     * than 0.
     */
    public static final int DEFAULT_TIMEOUT_MS = 65000;

    // 生命周期状态量
    public static final int STATE_IDLE = 0;
    public static final int STATE_STOPPED = 1;
    public static final int STATE_LISTENING = 2;
    public static final int STATE_DESTROYED = 3;

    // 追踪模块完成状态（位掩码）
    public static final int FLAG_RECORD = 0x2;
    /**
     * One bit per interceptor or module. interceptorMask records which were added, completedMask
     * which have finished (via addCompletedFlagOf), and stepMask which progress steps were seen;
     * FLAG_CACHE in stepMask marks the first non-empty result.
     */
    public static final int FLAG_CACHE = 0x4;
    public static final int FLAG_VAD = 0x8;
    public static final int FLAG_ENCODER = 0x10;
    public static final int FLAG_ASR = 0x20;

    /**
     * Reset by start to FLAG_CACHE | FLAG_ASR, because the CacheInterceptor is always added and
     * the ServiceInterceptor is added either in start or later in init.
     */
    public int interceptorMask = 0;
    /**
     * Separate from the object monitor; held by the |= updates of interceptorMask and
     * completedMask.
     */
    public final Object flagLock = new Object();
    public volatile int completedMask = 0;
    /**
     * start refuses LISTENING and STOPPED. After a session ends, the state has to be set back
     * through setState before start can succeed again.
     */
    public volatile int state = STATE_IDLE;
    public volatile int stepMask = 0;

    // 错误码常量
    public static final int ERROR_NONE = 0;

    /**
     * Picks the ASR service in init: 1 ASROnline, 2 ASROffline, 3 ASRMixer, 0 a service from a
     * component factory. It also gates VAD (not mode 0) and the encoder (only mode 1) in start.
     */
    public int engineMode = 1;

    /**
     * True once asrService.init returned 0. start reads it to decide whether it starts the service
     * itself or leaves that to init.
     */
    public volatile boolean engineReady = false;
    /**
     * Params of the current session: the caller's bundle plus a request id, with defaults filled
     * in by start.
     */
    public Bundle requestBundle;
    public HandlerThread handlerThread;
    public Handler handler;

    public RealInterceptorChain<byte[]> interceptorChain;

    public IEncoder encoder;
    public IVadService vadService;

    public volatile IASRService asrService;

    public RecognizerCallbackHandler resultDispatcher;
    public ISessionManager sessionManager;

    public IEngine<IRecognizer> engine;

    public int lastErrorCode = ERROR_NONE;

    /**
     * A field initializer, so it exists before the constructor body builds the handler with it.
     */
    public Handler.Callback handlerCallback = new RecognizerHandler(this);

    public RecognizerImpl(Builder builder) {

        // Each recognizer owns this thread from construction until quitSafely is called in destory
        // or onSessionFinished.
        handlerThread = new HandlerThread("Recognizer_HT");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), handlerCallback);
        engine = builder.engine;
    }

    /**
     * Static accessors for collaborating classes; they read or write the fields directly without
     * taking flagLock or the monitor.
     */
    public static RecognizerCallbackHandler getResultDispatcher(RecognizerImpl recognizer) {
        return recognizer.resultDispatcher;
    }

    /**
     * Returns the value it stored so callers can set and use the state in one expression.
     */
    public static int setState(RecognizerImpl recognizer, int state) {
        recognizer.state = state;
        return state;
    }

    public static void addRecordStepFlag(RecognizerImpl recognizer) {
        recognizer.addStepFlag(FLAG_RECORD);
    }

    public static int getCompletedMask(RecognizerImpl recognizer) {
        return recognizer.completedMask;
    }

    public static int getInterceptorMask(RecognizerImpl recognizer) {
        return recognizer.interceptorMask;
    }

    public static int getState(RecognizerImpl recognizer) {
        return recognizer.state;
    }

    public static int getLastErrorCode(RecognizerImpl recognizer) {
        return recognizer.lastErrorCode;
    }

    public static Handler getHandler(RecognizerImpl recognizer) {
        return recognizer.handler;
    }

    public static ISessionManager getSessionManager(RecognizerImpl recognizer) {
        return recognizer.sessionManager;
    }

    /**
     * Synchronized, so it cannot interleave with start, stop or the stop blocks in onResult. It
     * acts only while listening and pushes stage 3, where stop pushes stage 2.
     */
    @Override
    public final synchronized void cancel() {

        if (isListening()) {

            sendSimpleSessionEvent(11);
            dispatchStage(3);
            state = STATE_STOPPED;
        }
    }

    /**
     * cancel runs first and does nothing unless a session is listening. Session event 11 and stage
     * 5 are then sent whether or not a session was active. init also calls this when the engine
     * was destroyed during its setup; the monitor is reentrant, so that nested call is allowed.
     */
    @Override
    public final synchronized void destory() {
        Logger.info(TAG, "start destory");

        cancel();

        sendSimpleSessionEvent(11);

        dispatchStage(5);

        // Modules are released and the thread quit here only if no start ever built a chain or the
        // state is already DESTROYED. Otherwise the method ends after stage 5, and
        // onSessionFinished quits the thread if the engine reports destroyed.
        if (interceptorChain == null || state == STATE_DESTROYED) {

            if (encoder != null) {
                encoder.release();
            }

            if (vadService != null) {
                vadService.stop();
            }

            if (asrService != null) {
                asrService.destory();
            }

            if (sessionManager != null) {
                sessionManager.release();
            }

            // destroy handler thread
            handlerThread.quitSafely();
        }
    }

    @Override
    public final void feedAudioData(byte[] audio, int sampleRate) {
        if (isListening()) {
            pushAudio(audio);
        }
    }

    @Override
    public final synchronized boolean isListening() {
        return state == STATE_LISTENING;
    }

    @Override
    public final void onError(int code, String message) {
        // Code goes in arg1 and the message in obj, so error handling happens on the handler
        // thread.
        handler.obtainMessage(MSG_ERROR, code, 0, message).sendToTarget();
    }

    @Override
    public final void onEvent(int eventType, Bundle extra) {
        Logger.info(TAG, "module event " + ASRConstants.eventName(eventType) + " " + StringUtil.safeToString(extra));

        switch (eventType) {
            case ASRConstants.EVENT_ENGINE_ERROR:
                handler.obtainMessage(MSG_SESSION_EVENT, 5002, 0, extra).sendToTarget();
                break;
            case ASRConstants.EVENT_SID:
                // The sid string under key_sid is recorded as session event 7 before the whole
                // bundle is forwarded.
                sendSessionEvent(7, 0, 0, extra.getString("key_sid"));
                handler.obtainMessage(MSG_SESSION_EVENT, 5003, 0, extra).sendToTarget();
                break;
            case ASRConstants.EVENT_END:
                handler.obtainMessage(MSG_ASR_STOPPED, FLAG_ASR, 0).sendToTarget();
                break;
            case ASRConstants.EVENT_IFLY_SPEECH_START:
                handler.sendEmptyMessage(MSG_ENGINE_STARTED);
                break;
            case ASRConstants.EVENT_IFLY_SPEECH_END:
                handler.sendEmptyMessage(MSG_ENGINE_STOPPED);
                break;
            case ASRConstants.EVENT_IFLY:
                handler.obtainMessage(MSG_SESSION_EVENT, 6000, 0, extra).sendToTarget();
                break;
            case ASRConstants.EVENT_ENGINE_TYPE:
                sendSessionEvent(19, 0, 0, extra);
                handler.obtainMessage(MSG_SESSION_EVENT, SpeechEvent.EVENT_ENGINE_TYPE, 0, extra).sendToTarget();
                break;
            case ASRConstants.EVENT_CONNECTED:
                // key_net_reuse becomes the event code of session event 17.
                sendSessionEvent(17, extra.getInt("key_net_reuse"), 0, null);
                break;
            case ASRConstants.EVENT_START_SEND:
                sendSessionEvent(20, 0, 0, extra);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onResult(ResultInfo res) {
        if (Logger.isVerbose()) {
            Logger.verbose(TAG, "onResult | " + res.toString());
        }

        sendSessionEvent(6, res.mIsLast ? 1 : 0, engineMode, res.mResultJson);

        if (TextUtils.isEmpty(res.mResultJson)) {
            return;
        }

        addStepFlag(FLAG_CACHE);

        resultDispatcher.onResult(res.mResType, res.mResultJson);

        if (vadService != null) {
            vadService.event(3);
        }

        if (res.mResType == 1 && res.mIsLast) {
            // The last type-1 result records its VAD code as session event 14. Code 10008
            // additionally raises the server-timeout event.
            sendSessionEvent(14, res.mVadCode, 0, null);

            if (res.mCode == 10008) {
                resultDispatcher.onEvent(SpeechEvent.EVENT_ASR_SERVER_TIMEOUT, null);
            }

            // onResult is not synchronized. The check and set run under the monitor so that only
            // one of this block, stop or cancel moves the state off LISTENING and dispatches a
            // stage.
            synchronized (this) {
                if (isListening()) {
                    state = STATE_STOPPED;
                    Logger.info(TAG, "stop reason | isLast=true vadCode=" + res.mVadCode);
                    dispatchStage(2);
                }
            }
        }

        if (res.mResType == 2) {
            // Session event 15 is recorded for every type-2 result, last or not.
            sendSimpleSessionEvent(15);

            if (res.mIsLast) {
                synchronized (this) {
                    if (isListening()) {
                        state = STATE_STOPPED;
                        Logger.info(TAG, "stop reason | get nlu");
                        dispatchStage(2);
                    }
                }
            }
        }

        if (res.mResType == 0 && res.mCode == 9) {
            synchronized (this) {
                if (isListening()) {
                    state = STATE_STOPPED;
                    Logger.info(TAG, "stop reason | lasr code=9");
                    dispatchStage(2);
                }
            }
        }
    }

    @Override
    public final void onSessionFinished(Bundle extra) {

        resultDispatcher.onEvent(SpeechEvent.EVENT_SESSION_INFO, extra);
        resultDispatcher.onEnd();

        if (engine.isDestory()) {
            handlerThread.quitSafely();
        }

        if (extra != null) {
            Logger.info(TAG, "onEnd | " + extra.toString());
        } else {
            Logger.info(TAG, "onEnd | null");
        }
    }

    @Override
    public final synchronized int start(Bundle param, IRecognizerListener recogListener) {

        // 30001 when the engine isn't initialised or is destroyed; 30211 when a session is
        // listening or stopped but not yet reset.
        if (!engine.isInit() || engine.isDestory()) {
            return 30001;
        }

        if (state == STATE_LISTENING || state == STATE_STOPPED) {
            return 30211;
        }

        // request id
        Bundle tmp = new Bundle();

        long reqId = Math.abs(new Object().hashCode());

        Logger.debug(TAG, "request_id | " + reqId);

        tmp.putString("key_request_id", String.valueOf(reqId));
        // Caller params are copied after the generated id, so a key_request_id supplied by the
        // caller replaces it.
        tmp.putAll(param);

        // Stored before validation, so a start that fails validation still leaves this bundle as
        // requestBundle.
        requestBundle = tmp;

        // fill in defaults and validate the start params
        Bundle params = requestBundle;
        Logger.info("ParamCheck", "start bundle | " + StringUtil.safeToString(params));
        boolean innerRecord = params.getBoolean("key_inner_record", true);
        if (!params.containsKey("key_request_mode")) {
            params.putInt("key_request_mode", 1);
        }
        int requestMode = params.getInt("key_request_mode");
        // Labelled block: any failed check breaks out with code set. code starts at 30111 for an
        // unknown request mode, and reaching the end sets 0.
        int code = 30111;
        check:
        {
            if (requestMode != 1 && requestMode != 0 && requestMode != 3 && requestMode != 2) {
                break check;
            }
            // Mode 0 always turns VAD off, even if the caller asked for it; other modes default it
            // to on.
            if (requestMode == 0) {
                params.putBoolean("key_vad_enable", false);
            }
            if (!params.containsKey("key_vad_enable")) {
                params.putBoolean("key_vad_enable", true);
            }
            code = ParamChecker.checkSampleRate(params);
            if (code != ERROR_NONE) {
                break check;
            }

            // The ASR timeout is defaulted to 5000 and checked against 500..60000 only in mode 1.
            // In modes 2 and 3 with no key, getInt yields 0 and nothing checks it; mode 0 always
            // gets MAX_VALUE.
            if (!params.containsKey("key_asr_time_out") && requestMode == 1) {
                params.putInt("key_asr_time_out", 5000);
            }
            int asrTimeout = params.getInt("key_asr_time_out");
            if (requestMode == 1 && (asrTimeout < 500 || asrTimeout > 60000)) {
                code = 30108;
                break check;
            }
            if (requestMode == 0) {
                params.putInt("key_asr_time_out", Integer.MAX_VALUE);
            }

            if (!params.containsKey("key_nlu_time_out")) {
                params.putInt("key_nlu_time_out", 5000);
            }
            int nluTimeout = params.getInt("key_nlu_time_out");
            // Checked in every mode, e.g. a nlu timeout of 400 returns 30107.
            if (nluTimeout < 500 || nluTimeout > 60000) {
                code = 30107;
                break check;
            }

            if (!params.containsKey("key_tts_time_out")) {
                params.putInt("key_tts_time_out", 5000);
            }
            int ttsTimeout = params.getInt("key_tts_time_out");
            if (ttsTimeout < 500 || ttsTimeout > 60000) {
                code = 30106;
                break check;
            }

            if (innerRecord) {
                if (!params.containsKey("key_audio_format")) {
                    params.putInt("key_audio_format", 2);
                }
                if (!params.containsKey("key_source_type")) {
                    params.putInt("key_source_type", 0);
                }
                // Source type 0 takes an int audio source defaulting to 1. Any other type needs
                // key_audio_source as a non-empty string that isn't a directory, else 30102.
                if (params.getInt("key_source_type") == 0) {
                    if (!params.containsKey("key_audio_source")) {
                        params.putInt("key_audio_source", 1);
                    }
                } else {
                    String audioSource = params.getString("key_audio_source");
                    if (TextUtils.isEmpty(audioSource) || new File(audioSource).isDirectory()) {
                        code = 30102;
                        break check;
                    }
                }

                if (!params.containsKey("key_session_id")) {
                    params.putInt("key_session_id", 0);
                }
                int sessionId = params.getInt("key_session_id", 0);
                boolean denoise = params.getBoolean("key_denoise", false);
                if (!params.containsKey("key_channel_config")) {
                    // The default follows the same rule as the check below, so leaving the key out
                    // always passes.
                    params.putInt("key_channel_config", sessionId <= 0 && denoise ? 12 : 16);
                }
                int channelConfig = params.getInt("key_channel_config");
                // Session id above 0 requires 16; otherwise denoise requires 12, and no denoise
                // requires 16. For example, session id 0 with denoise true and channel config 16
                // gives 30104.
                if (sessionId > 0 ? channelConfig != 16 : denoise ? channelConfig != 12 : channelConfig != 16) {
                    code = 30104;
                    break check;
                }
            }

            if (!params.containsKey("key_vad_front_time")) {
                params.putInt("key_vad_front_time", 5000);
            }
            if (!params.containsKey("key_vad_end_time")) {
                params.putInt("key_vad_end_time", 1000);
            }
            int vadFrontTime = params.getInt("key_vad_front_time");
            int vadEndTime = params.getInt("key_vad_end_time");
            // Both VAD times must be in 500..60000, e.g. an end time of 200 returns 30110.
            if (vadFrontTime < 500 || vadFrontTime > 60000) {
                code = 30109;
                break check;
            }
            if (vadEndTime < 500 || vadEndTime > 60000) {
                code = 30110;
                break check;
            }

            if (!params.containsKey("key_punctuation")) {
                params.putInt("key_punctuation", 1);
            }
            if (!params.containsKey("key_chinese_to_digital")) {
                params.putBoolean("key_chinese_to_digital", true);
            }
            // A caller-supplied stream type forces encoding off; otherwise the type is opus when
            // encoding is enabled (the default) and pcm when it isn't.
            if (!params.containsKey("key_audio_stream_type")) {
                if (params.getBoolean("key_encode_enable", true)) {
                    params.putString("key_audio_stream_type", "opus");
                } else {
                    params.putString("key_audio_stream_type", "pcm");
                }
            } else {
                params.putBoolean("key_encode_enable", false);
            }
            code = ERROR_NONE;
        }

        if (code != ERROR_NONE) {
            return code;
        }

        interceptorMask = FLAG_CACHE | FLAG_ASR;
        completedMask = 0;
        stepMask = 0;

        // A new dispatcher per session wraps the listener passed to this start.
        resultDispatcher = new RecognizerCallbackHandler(recogListener);

        sessionManager.setSessionListener(this);


        // When init has already succeeded, the service starts now and its code decides whether the
        // session goes on. Otherwise code stays 0, and init starts the service once it completes.
        if (engineReady) {

            code = asrService.start(requestBundle, this);
        }

        if (code == ERROR_NONE) {

            // Chain order: Record (inner recording only), Cache, Vad, Encoder, and
            // ServiceInterceptor last, added here or by init.
            state = STATE_LISTENING;

            interceptorChain = new RealInterceptorChain<>(handler, requestBundle);

            if (requestBundle.getBoolean("key_inner_record", true)) {
                interceptorChain.addInterceptor(new RecordInterceptor());

                addInterceptorFlag(FLAG_RECORD);

                Logger.debug(TAG, "add RecordInterceptor");
            }

            interceptorChain.addInterceptor(new CacheInterceptor());

            boolean vadEnable = requestBundle.getBoolean("key_vad_enable", true);
            int mode = requestBundle.getInt("key_request_mode");
            // VAD needs the param enabled, engine mode other than 0 and request mode other than 0;
            // if the Vad module can't be obtained, start returns 11000.
            if (vadEnable && engineMode != 0 && mode != 0) {
                vadService = (IVadService) ModuleManager.getInstance().invokeService("Vad", requestBundle);
                if (vadService == null) {
                    return 11000;
                }
                interceptorChain.addInterceptor(new VadInterceptor(vadService));
                addInterceptorFlag(FLAG_VAD);

                Logger.debug(TAG, "add VadInterceptor");
            }

            boolean encodeEnable = requestBundle.getBoolean("key_encode_enable", true);
            if (engineMode == 1 && encodeEnable) {
                interceptorChain.addInterceptor(new EncoderInterceptor(encoder));
                addInterceptorFlag(FLAG_ENCODER);
                Logger.debug(TAG, "add EncoderInterceptor");
            }

            // Stage 0 reaches only the interceptors added so far; the ServiceInterceptor gets
            // stage 1 when it joins.
            interceptorChain.proceedWithoutData(0);


            if (engineReady) {
                interceptorChain.addInterceptor(new ServiceInterceptor(asrService));
                interceptorChain.proceedWithoutData(1);
                Logger.debug(TAG, "add ASRInterceptor on start");
            }


            // Session event 0 carries the request id and the request mode.
            sendSessionEvent(0, 0, 0, buildSessionInfo());

            // Mode 0 (VAD off, ASR timeout MAX_VALUE) gets no timeout message.
            if (requestBundle.getInt("key_request_mode") != 0) {
                Message msg = Message.obtain(handler, MSG_TIMEOUT, 30205, 0);

                handler.sendMessageDelayed(msg, DEFAULT_TIMEOUT_MS);
            }
        }

        return code;
    }


    @Override
    public final synchronized void stop() {

        if (isListening()) {

            sendSimpleSessionEvent(11);
            dispatchStage(2);
            state = STATE_STOPPED;
        }
    }


    @Override
    public final void updateHotWord(Bundle bundle, final IUpdateHotWordListener listener) {
        if (asrService != null) {

            final HotWordUpdateHandler hotWordHandler = new HotWordUpdateHandler(listener);
            asrService.updateHotWord(bundle, new HotwordUpdateAdapter(this, hotWordHandler));
        }
    }


    private synchronized void dispatchStage(int stage) {
        // interceptorChain stays null until a start succeeds, so stages sent before then are
        // ignored.
        if (interceptorChain != null) {
            interceptorChain.proceedWithoutData(stage);
        }
    }

    public static void dispatchStageOf(RecognizerImpl recognizer, int stage) {
        recognizer.dispatchStage(stage);
    }


    private void addStepFlag(int flag) {
        // Sets a progress bit read back through hasStepFlagOf.
        stepMask |= flag;
    }

    public static int setLastErrorCode(RecognizerImpl recognizer, int code) {
        recognizer.lastErrorCode = code;
        return code;
    }


    private void addInterceptorFlag(int flag) {
        synchronized (flagLock) {
            interceptorMask |= flag;
        }
    }

    private void sendSimpleSessionEvent(int event) {
        // Reads the field once, so the null check and the call use the same reference.
        ISessionManager manager = sessionManager;
        if (manager != null) {

            manager.event(event, 0, 0, null);
        }
    }

    public final int init(Bundle param) {

        String businessName = param.getString("key_business_name", "");

        String bizName = param.getString("key_appid");

        // Set before validation, so the engine info below reports this value.
        engineMode = param.getInt("key_engine_mode", 1);

        ISessionFactory factory = (ISessionFactory) ModuleManager.getInstance().getComponent("Session");
        if (factory != null) {
            sessionManager = factory.getASRSessionManager();
            sessionManager.init(param);
        }

        // eng start
        bizName = TextUtils.isEmpty(businessName) ? bizName : businessName;

        sendSessionEvent(12, 0, 0, buildEngineInfo(bizName));

        int code;

        Bundle bundle = new Bundle();


        bundle.putAll(param);

        Logger.info("ParamCheck", "engine init bundle | " + StringUtil.safeToString(bundle));

        code = ParamChecker.checkSampleRate(bundle);

        if (code == ERROR_NONE) {

            // Validation needs key_engine_mode to be present; the default of 1 read above is used
            // only for the engine info event.
            if (bundle.containsKey("key_engine_mode")) {

                int engineMode = bundle.getInt("key_engine_mode");

                if (engineMode != 0 && engineMode != 1
                        && engineMode != 3
                        && engineMode != 2
                ) {
                    code = 30113;
                }

            } else {
                code = 30113;
            }
        }

        if (code != ERROR_NONE) {

            return code;
        }

        // The encoder is required for every engine mode, although start adds the
        // EncoderInterceptor only in mode 1.
        encoder = (IEncoder) ModuleManager.getInstance().invokeService("Opus", bundle);
        if (encoder == null) {
            Logger.warn(TAG, "encoder module not found ");
            return 11000;
        }

        code = encoder.init(bundle);
        if (code != ERROR_NONE) {
            return code;
        }

        if (engineMode == 1) {
            asrService = (IASRService) ModuleManager.getInstance().invokeService("ASROnline", bundle);
        } else if (engineMode == 2) {
            asrService = (IASRService) ModuleManager.getInstance().invokeService("ASROffline", bundle);
        } else if (engineMode == 3) {
            asrService = (IASRService) ModuleManager.getInstance().invokeService("ASRMixer", bundle);
        } else if (engineMode == 0) {

            IflytekFactory iflytekFactory = (IflytekFactory) ModuleManager.getInstance().getComponent("Iflytek");
            if (iflytekFactory != null) {
                asrService = iflytekFactory.createASRService(bundle);
            }
        } else {
            return 30113;
        }

        if (asrService == null) {
            Logger.warn(TAG, "asr module not found ");
            return 11000;
        }

        code = asrService.init(bundle);

        // 引擎初始化完成后判断用户是否调用destory，如果destory了的话
        synchronized (this) {
            // A destroy that arrived during init wins: the service is torn down and 30002 is
            // returned without session event 13.
            if (engine.isDestory()) {

                Logger.info(TAG, "engine init end but user destoryed !!! ");

                asrService.destory();

                destory();

                return 30002;
            }

            engineReady = code == ERROR_NONE;

            if (state == STATE_LISTENING) {
                if (code != ERROR_NONE) {
                    // The posted error carries 30002, not the init code, which only appears in the
                    // log.
                    handler.obtainMessage(MSG_ERROR, 30002, 0).sendToTarget();
                    Logger.warn(TAG, "stop reason | engine init failed code " + code);
                } else {
                    int startCode = asrService.start(requestBundle, this);
                    if (startCode != ERROR_NONE) {
                        handler.obtainMessage(MSG_ERROR, startCode, 0).sendToTarget();
                        Logger.warn(TAG, "stop reason | engine start failed ");
                    } else {

                        interceptorChain.addInterceptor(new ServiceInterceptor(asrService));
                        interceptorChain.proceedWithoutData(1);

                        Logger.info(TAG, "add ASRInterceptor on engine ready");
                    }
                }
            } else {
                Logger.warn(TAG, "engine init | " + code);
            }
        }
        // eng end
        sendSessionEvent(13, code, 0, null);
        return code;
    }

    private void addCompletedFlag(int flag) {
        synchronized (flagLock) {
            completedMask |= flag;
        }
    }

    /**
     * Static form of addCompletedFlag for collaborating classes, under the same flagLock.
     */
    public static void addCompletedFlagOf(RecognizerImpl recognizer, int flag) {
        synchronized (recognizer.flagLock) {
            recognizer.completedMask |= flag;
        }
    }

    private boolean hasStepFlag(int flag) {
        return (stepMask & flag) != 0;
    }

    /**
     * Same steps as the inline request-id code in start: the id comes first, so caller params can
     * replace it.
     */
    public static Bundle createRequestBundle(Bundle param) {
        Bundle tmp = new Bundle();
        long reqId = Math.abs(new Object().hashCode());
        Logger.debug(TAG, "request_id | " + reqId);
        tmp.putString("key_request_id", String.valueOf(reqId));
        tmp.putAll(param);
        return tmp;
    }

    public static boolean hasStepFlagOf(RecognizerImpl recognizer, int flag) {
        return (recognizer.stepMask & flag) != 0;
    }


    private boolean isMixerMode() {
        return engineMode == 3;
    }

    public static boolean isMixerModeOf(RecognizerImpl recognizer) {
        return recognizer.engineMode == 3;
    }

    private synchronized void pushAudio(byte[] data) {
        // Code 4 equals STAGE_FEED; there is no chain before the first successful start.
        if (interceptorChain != null) {
            interceptorChain.onResult(4, data);
        }
    }

    private void sendSessionEvent(int act, int code, int aux, Object extra) {
        // A missing Session component leaves sessionManager null, and events are then skipped.
        ISessionManager manager = sessionManager;
        if (manager != null) {

            manager.event(act, code, aux, extra);
        }
    }

    /**
     * Used by HotwordUpdateAdapter to record hotword outcomes.
     */
    public static void sendEventOf(RecognizerImpl recognizer, int event) {
        ISessionManager manager = recognizer.sessionManager;
        if (manager != null) {
            manager.event(event, 0, 0, null);
        }
    }

    public static void sendEventWithArgsOf(RecognizerImpl recognizer, int event, int code, Object extra) {
        ISessionManager manager = recognizer.sessionManager;
        if (manager != null) {
            manager.event(event, code, 0, extra);
        }
    }


    /**
     * Called after start filled in defaults, so key_request_mode is always set here.
     */
    private SessionInfo buildSessionInfo() {

        SessionInfo sessionInfo = new SessionInfo();
        sessionInfo.mRequestId = requestBundle.getString("key_request_id");
        sessionInfo.mRequestMode = requestBundle.getInt("key_request_mode");
        return sessionInfo;
    }

    /**
     * Version and package come from the shared SpeechContext and default to empty; initStartTime
     * stamps when init began.
     */
    private EngineInfo buildEngineInfo(String capackey) {
        SpeechContext context = ModuleManager.getInstance().getContext();
        EngineInfo engineInfo = new EngineInfo();

        engineInfo.bizName = capackey;
        engineInfo.ent = engineMode;
        engineInfo.mdName = "asr";
        engineInfo.mdVersion = context.getString("key_sdk_version", "");
        engineInfo.initStartTime = System.currentTimeMillis();
        engineInfo.mPkg = context.getString("key_package", "");

        return engineInfo;
    }

    /**
     * Only single flags have text; a combined mask such as FLAG_VAD | FLAG_ASR (0x28) returns "".
     */
    public static String getStopMessage(int flag) {
        switch (flag) {
            case FLAG_RECORD:
                return "record stoped !! ";
            case FLAG_CACHE:
                return "cache stoped !! ";
            case FLAG_VAD:
                return "vad stoped !! ";
            case FLAG_ENCODER:
                return "encoder stoped !! ";
            case FLAG_ASR:
                return "asr stoped !! ";
            default:
                return "";
        }
    }

    /**
     * Same mapping as getStopMessage.
     */
    public static String stopMessage(int flag) {
        switch (flag) {
            case FLAG_RECORD:
                return "record stoped !! ";
            case FLAG_CACHE:
                return "cache stoped !! ";
            case FLAG_VAD:
                return "vad stoped !! ";
            case FLAG_ENCODER:
                return "encoder stoped !! ";
            case FLAG_ASR:
                return "asr stoped !! ";
            default:
                return "";
        }
    }


    /**
     * Holds the engine handed to the constructor. build is private, so only code inside
     * RecognizerImpl can call it.
     */
    public static final class Builder {

        public IEngine<IRecognizer> engine;

        public static IEngine getEngineOf(Builder builder) {
            return builder.engine;
        }

        public final Builder withEngine(IEngine<IRecognizer> engine) {
            this.engine = engine;
            return this;
        }

        private RecognizerImpl build() {
            return new RecognizerImpl(this);
        }

    }
}
