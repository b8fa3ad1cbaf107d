/*
 * Handles the result of speech-SDK initialization. On success it calls engine.initEngine with the
 * stored context. On failure it resets initState to IDLE and passes the SDK error code to
 * notifyEngineState, and unlike EngineInitListener it does this whether or not input is active.
 */
package app.voice.engine;

import android.content.Context;

import app.util3.ImeLog;
import app.util.TextUtil;

import com.vivo.speechsdk.api.InitListener;
import com.vivo.speechsdk.api.SpeechError;

/**
 * SDK 初始化监听
 */
public class SdkInitListener implements InitListener {
    public final VoiceEngine engine;
    /**
     * IME context
     */
    public final Context context;

    public SdkInitListener(VoiceEngine engine, Context context) {
        this.engine = engine;
        this.context = context;
    }

    /**
     * 初始化失败
     *
     * @param speechError 错误信息
     */
    @Override
    public void onError(SpeechError speechError) {
        ImeLog.info("VivoVoiceEngine", TextUtil.newBuilder("initSpeechSdk onError").append(speechError.toString()).toString());
        engine.initState = VoiceEngine.INIT_STATE_IDLE;
        engine.notifyEngineState(speechError.getCode());
    }

    /**
     * 初始化成功
     */
    @Override
    public void onSuccess() {
        ImeLog.info("VivoVoiceEngine", "initSpeechSdk onSuccess");
        engine.initEngine(context);
    }

}
