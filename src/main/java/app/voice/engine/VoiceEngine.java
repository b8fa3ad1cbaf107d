/*
 * Wraps one ASREngine as a singleton reached through InstanceHolder and drives its lifecycle.
 * initSpeechSdk brings up the speech SDK and then the engine, and init puts the first session
 * behind a permission dialog. startRecognize, stopRecognize, cancel and close run and end
 * recognition sessions. Parameters come from the owned EngineConfig, and engine callbacks arrive
 * through listener objects built with this instance. Results and errors reach the client as tasks
 * posted to the main handler of the Session in listener. Timing fields stamped during a session
 * feed reportResponseTime, and the report methods pass analytics events to PluginAgent.aop.
 */
package app.voice.engine;

import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import app.core.config.InputPanelImpl;
import app.core.config.InputPresentManager;
import app.ime.holder.ImeNavService;
import app.ime.holder.ImePanelService;
import app.ime.holder.PresentType;
import app.ime.permission.PermissionManager;
import app.ime.setting.KeyboardSettingLocator;
import app.ime.settings.KeyboardModeSettingImpl;
import app.storage.KeyValueStore;
import app.util3.ImeLog;
import app.voice.present.VoiceMainPresent;
import app.voice.present.VoicePopupPresent;
import app.voice.presenter.RecognizeResultPostTask;
import app.voice.presenter.ErrorPostTask;
import app.voice.presenter.Session;
import app.voice.presenter.InitResultPostTask;
import app.voice.presenter.VoiceRecognizer;

import com.vivo.ai.ime.permission.BasePermissionDialog;
import com.vivo.ai.ime.vcodeless.PluginAgent;
import com.vivo.ai.ime.voice.ModuleApp;
import com.vivo.speechsdk.api.SpeechSdk;
import com.vivo.speechsdk.asr.api.ASREngine;
import com.vivo.speechsdk.asr.api.IRecognizerListener;

/**
 * 语音识别引擎
 */
public class VoiceEngine implements VoiceEngineListener {

    private static final String TAG = "VivoVoiceEngine";

    /**
     * Must be a VoiceRecognizer.SessionImpl, because every notification path casts it to that type
     * and posts to its recognizer's mainHandler. While it is null, notifications are dropped.
     */
    public Session listener = null;   //监听器

    /**
     * Created together with the object; initEngine and startRecognize check engine.isInit() before
     * they use it.
     */
    public final ASREngine engine = ASREngine.createEngine();  //语音识别引擎实例

    /**
     * init() moves initState from IDLE to BUSY and close() returns it to IDLE. startRecognize
     * proceeds only in DONE.
     */
    static final int INIT_STATE_IDLE = 0;      //引擎初始化空闲状态
    static final int INIT_STATE_BUSY = 1;      //引擎初始化中间状态
    static final int INIT_STATE_DONE = 2;      //引擎初始化完成状态
    private static final long ERROR_VAL = 0;

    public int initState = INIT_STATE_IDLE;    //引擎初始化状态
    public int pendingCount = 0;               //待停止次数
    /**
     * Set by startRecognize before the engine starts. It is cleared on a failed start, in
     * notifyRecognizeError and in close. While it is true, further startRecognize calls return at
     * once.
     */
    public boolean recognizing = false;        //是否在录音识别中
    public String lastSessionId = null;        //上一个会话ID
    public String recognizedText = null;       //识别获取到的文本

    /**
     * 语音引擎模式
     */
    public int engineMode;

    public volatile boolean readyForNewSession = true;  //引擎是否可开始新的会话

    public volatile String sessionId = null;        //ASR请求的SessionId
    public volatile String remoteError = null;       //ASR返回的远端错误


    /**
     * -1 means not measured; reportResponseTime reports the value only when it is 0 or more.
     */
    public volatile long firstAsrDuration = -1;    //首次ASR耗时

    // 1.整个语音识别耗时，2、语音识别启动耗时，3、语音识别首次返回耗时,4、语音识别结束返回耗时
    public volatile long recognizeStartTime;
    public volatile long recognizeEndTime;
    public volatile long asrFirstStartTime;
    public volatile long asrFirstTextTime;
    public volatile long asrLastStartTime;
    public volatile long asrLastTextTime;

    /**
     *语音引擎初始化
     */
    public void init() {
        ImeLog.info(TAG, "init" + " mInitState = " + initState);
        switch (initState) {
            case INIT_STATE_IDLE:
                // Set before the dialog is requested, so a repeat call while the dialog is pending
                // takes the BUSY branch and does nothing.
                initState = INIT_STATE_BUSY;
                //首次引导录音流程时不请求录音权限
                if (!((KeyboardModeSettingImpl) KeyboardSettingLocator.INSTANCE.getService()).isFirstUseProcess()) {
                    InputMethodService service = ((InputPanelImpl) ImePanelService.ImePanelHolder.getImePanel()).getInputMethodService();
                    if (service != null) {
                        Context context_user_background = service.getBaseContext();
                        // isRestart is true only when both the privacy feature is on and recording
                        // is ready. It is passed to VoiceStartCallback together with the base
                        // context.
                        boolean isRestart = (PermissionManager.Holder.INSTANCE.isPrivacyFeature() && PermissionManager.Holder.INSTANCE.isRecordReady());
                        BasePermissionDialog mPermissionDialog = PermissionManager.Holder.INSTANCE.showGroupF(context_user_background, new VoiceStartCallback(this, isRestart, context_user_background));
                        int currentMode = InstanceHolder.instance.engineMode;
                        PresentType.getType13();
                        // The dialog is stored on the popup presenter when the singleton's
                        // engineMode is 13, otherwise on the main presenter.
                        if (currentMode == 13) {
                            VoicePopupPresent.getInstance().permissionDialog = mPermissionDialog;
                        } else {
                            VoiceMainPresent.getInstance().permissionDialog = mPermissionDialog;
                        }
                    }
                }
                break;
            case INIT_STATE_BUSY:
                // do nothing, just wait init task complete
                break;
            case INIT_STATE_DONE:
                // Already initialised: InitResultPostTask with 0 is posted to the session's main
                // handler straight away.
                if (listener != null) {
                    VoiceRecognizer.SessionImpl sessionImpl = (VoiceRecognizer.SessionImpl) listener;
                    sessionImpl.recognizer.mainHandler.post(new InitResultPostTask(sessionImpl, 0));
                }
                break;
        }
    }

    /**
     * 识别开始
     */
    public void startRecognize() {
        ImeLog.debug(TAG,"startRecognize mRecognizeStart= " + recognizing + ", mInitState = " + initState + ", mEngine= " + engine.isInit());
        // 未初始化成功时，提前返回
        if (!engine.isInit()) {
            return;
        }

        // 未初始化完成时，提前返回
        if (initState != INIT_STATE_DONE) {
            return;
        }

        // 重复识别，提前返回
        if (recognizing) {
            return;
        }
        // Marked as running before resetState and start, so a second call while this one is
        // starting is refused by the guard above.
        recognizing = true;

        // 清空状态
        resetState();
        recognizeStartTime = SystemClock.elapsedRealtime();

        // Recognition params are rebuilt on every start, so settings, editor and location are read
        // fresh each time. Results arrive through recognizerListener.
        int error = engine.start(engineConfig.buildRecognizeParams(), recognizerListener);
        ImeLog.info(TAG,"recognizeCode =  "  + error);
        // A non-zero start code is posted to the client as a RecognizeResultPostTask. The running
        // flag is cleared so that a later start is not refused.
        if (error != 0) {
            if (listener != null) {
                VoiceRecognizer.SessionImpl sessionImpl = (VoiceRecognizer.SessionImpl) listener;
                sessionImpl.recognizer.mainHandler.post(new RecognizeResultPostTask(sessionImpl, error));
            }
            recognizing = false;
            return;
        }
        // 当前为在线语音
        if (!KeyValueStore.INSTANCE.preferences.getBoolean("useOffLineVoice", false)) {
            reportEngineMode("0",engineMode);
        }
    }

    /**
     * 识别结束
     */
    public void stopRecognize() {
        ImeLog.info(TAG,"stopRecognize");
        if (engine != null) {
            engine.stop();
        }
    }

    /**
     * 停止当前在线语音识
     */
    public void cancel() {
        ImeLog.info(TAG,"cancelRecognize");
        if (engine != null) {
            engine.cancel();
        }
    }

    /**
     * 关闭语音识别引擎
     */
    public void close() {
        ImeLog.debug(TAG,"closeEngine");
        if (engine != null) {
            engine.destory();
        }
        // Returning to IDLE means the next init() runs the permission branch again.
        initState = INIT_STATE_IDLE;
        recognizing = false;
        resetState();
    }

    /**
     * 获取当前展示类型
     */
    public final int getEngineType() {
        int engineType;
        // When handleBack() returns true the navigator's current present type is used; otherwise
        // its default present type is used.
        if (((InputPresentManager) ImeNavService.ImeNavHolder.getImeNav()).handleBack()) {
            engineType = ((InputPresentManager) ImeNavService.ImeNavHolder.getImeNav()).getCurrentPresentType();
        } else {
            engineType = ((InputPresentManager) ImeNavService.ImeNavHolder.getImeNav()).defaultPresentType;
        }
        return engineType;
    }

    /**
     * 上报语音回复时间
     */
    public final void reportResponseTime() {
        // 1.整个语音识别耗时，2、语音识别启动耗时，3、语音识别首次返回耗时,4、语音识别结束返回耗时
        Bundle resultBundle = new Bundle();
        if (sessionId != null) {
            resultBundle.putString("key_asr_sid", sessionId);
        }

        if (remoteError != null) {
            resultBundle.putString("key_remote_error", remoteError);
        }

        // Durations are differences of stamps set during the session. For example, start 1000 and
        // end 4000 give totalDuration 3000, and five recognised characters give
        // asrAverageWordDuration 600. A stamp still at 0 from resetState makes its difference 0 or
        // negative.
        long asrAvlTime = asrFirstTextTime - asrFirstStartTime;
        long asrEndTime = asrLastTextTime - asrLastStartTime;
        // The word count is the character length of recognizedText, or 0 when it is null or empty.
        // The average below is written only when the count is above 0, which also keeps the
        // division from being by zero.
        int wordNum = TextUtils.isEmpty(recognizedText) ? 0 : recognizedText.length();
        if (firstAsrDuration >= 0) {
            resultBundle.putString("first_asr_duration", String.valueOf(firstAsrDuration));
        }

        long asrTotalTime = recognizeEndTime -recognizeStartTime;
        resultBundle.putString("totalDuration", String.valueOf(asrTotalTime));
        resultBundle.putString("asrFirstTextDuration", String.valueOf(asrAvlTime));
        resultBundle.putString("asrLastTextDuration", String.valueOf(asrEndTime));
        resultBundle.putString("asrTotalWordsNum", String.valueOf(wordNum));
        if (wordNum > 0) {
            long asrWordTime = (recognizeEndTime - recognizeStartTime) / wordNum;
            resultBundle.putString("asrAverageWordDuration", String.valueOf(asrWordTime));
        }
        // The finished bundle goes to PluginAgent.aop as handleResponseTime.
        PluginAgent.aop("VivoVoiceEngine", "handleResponseTime", null, this, new Object[]{resultBundle});
    }

    /**
     * 语音识别引擎config
     */
    public final EngineConfig engineConfig;

    /**
     * 初始化语音识别引擎
     * @param context
     */
    public void initEngine(final Context context) {
        ImeLog.info(TAG,"initEngine = " + engine.isInit());
        // Does nothing once the engine reports isInit(). Otherwise init takes the app params and
        // reports back through EngineInitListener.
        if (engine.isInit()) {
            return;
        }
        engine.init(engineConfig.buildAppParams(), new EngineInitListener(this));
        ImeLog.info(TAG,"initEngine version = " + engine.getVersion());
    }

    /**
     * 初始化语音SDK，已初始化时直接初始化引擎
     */
    public void initSpeechSdk(final Context context) {
        ImeLog.info(TAG, "initSpeechSdk =" + SpeechSdk.isInit());
        // If the SDK is already up, engine init runs directly. Otherwise SpeechSdk.init runs with
        // the SDK params and an SdkInitListener given this engine and the context.
        if (SpeechSdk.isInit()) {
            initEngine(context);
            return;
        }

        SpeechSdk.init(ModuleApp.Companion.requireApp(), engineConfig.buildSdkParams(), new SdkInitListener(this, context));
    }

    /**
     * 清空当前状态
     */
    public final void resetState() {
        // Called at every start and in close, so no timing, text or session ID carries from one
        // session into the next. firstAsrDuration returns to -1, the value reportResponseTime
        // skips.
        recognizeStartTime = ERROR_VAL;
        recognizeEndTime = ERROR_VAL;
        asrFirstStartTime = ERROR_VAL;
        asrLastStartTime = ERROR_VAL;
        readyForNewSession = true;
        asrFirstTextTime = ERROR_VAL;
        asrLastTextTime = ERROR_VAL;
        recognizedText = null;
        resultReceived = false;
        sessionId = null;
        remoteError = null;
        firstAsrDuration = -1L;
    }

    /**
     * 通知语音识别客户端识别错误
     */
    public static void notifyRecognizeError(VoiceEngine instance, int errCode) {
        // Clears recognizing before posting ErrorPostTask, so a following startRecognize is
        // accepted.
        instance.recognizing = false;
        if (instance.listener != null) {
            VoiceRecognizer.SessionImpl sessionImpl = (VoiceRecognizer.SessionImpl) instance.listener;
            sessionImpl.recognizer.mainHandler.post(new ErrorPostTask(sessionImpl,errCode));
        }
    }

    /**
     * Posts InitResultPostTask with the given state; it is the same task init() posts with 0 when
     * already DONE.
     */
    public final void notifyEngineState(int state){
        if (listener != null) {
            VoiceRecognizer.SessionImpl sessionImpl = (VoiceRecognizer.SessionImpl) listener;
            sessionImpl.recognizer.mainHandler.post(new InitResultPostTask(sessionImpl,state));
        }
    }

    public final IRecognizerListener recognizerListener;

    public final AudioFocusHelper callbackHelper;

    public VoiceEngine() {
        PresentType.getType3();
        // engineMode starts at 3. The listener, helper and config built here are final and shared
        // by every session of this instance.
        engineMode = 3;
        recognizerListener = new RecognizerListener(this);
        this.callbackHelper = new AudioFocusHelper();
        this.engineConfig = new EngineConfig();
    }

    /**
     * Holder idiom: the JVM creates instance on first access to InstanceHolder, and class
     * initialisation is thread-safe. init() and EngineConfig read engineMode through it.
     */
    public static final class InstanceHolder {
        public static final VoiceEngine instance = new VoiceEngine();
    }

    //**************************************数据埋点*****************************************************

    public boolean resultReceived;
    public int errorCode;
    public String errorMessage;

    /**
     * Each report method forwards its arguments unchanged to PluginAgent.aop, under the same
     * string as TAG and a fixed handler name; none of them changes fields here.
     */
    public final void reportEndState(int state,String endErrorCode,String endSessionID,String isEndVadOccur,boolean isSeparate){
        PluginAgent.aop("VivoVoiceEngine", "handleEndState", null, this, new Object[]{state,endErrorCode,endSessionID,isEndVadOccur,isSeparate});
    }

    public final void reportResult(String content){
        PluginAgent.aop("VivoVoiceEngine", "onResult", null, this, new Object[]{content});
    }

    public final void reportSuccess(){
        PluginAgent.aop("VivoVoiceEngine", "handleSuccess", null, this, new Object[0]);
    }

    public final void reportSession(String sid,String content){
        PluginAgent.aop("VivoVoiceEngine", "handleSession", null, this, new Object[]{sid,content});
    }

    /**
     * startRecognize calls this with scene "0" for online sessions.
     */
    public final void reportEngineMode(String voiceScene,int engineMode){
        PluginAgent.aop("VivoVoiceEngine", "handleEngineMode", null, this, new Object[]{voiceScene,engineMode});
    }

    public final void reportVoiceResult(String isSuccess,String msc){
        PluginAgent.aop("VivoVoiceEngine", "handleVoiceResult", null, this, new Object[]{isSuccess,msc});
    }

    public final void reportEnd(String endType){
        PluginAgent.aop("VivoVoiceEngine", "onEnd", null, this, new Object[]{endType});
    }


    public final void reportSid(String sid){
        PluginAgent.aop("VivoVoiceEngine", "handleVoiceSid", null, this, new Object[]{sid});
    }

    //************************************************************************************************

}
