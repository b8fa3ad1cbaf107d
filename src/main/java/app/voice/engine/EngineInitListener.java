/*
 * Receives the result of speech-engine initialization and records it in the engine's initState:
 * DONE on success and IDLE on failure. In both cases the engine hears the outcome through
 * notifyEngineState, but only while the input panel reports input as active.
 */
package app.voice.engine;

import app.core.config.InputPanelImpl;
import app.ime.holder.ImePanelService;
import app.util3.ImeLog;
import app.util.TextUtil;

import com.vivo.speechsdk.api.InitListener;
import com.vivo.speechsdk.api.SpeechError;

/**
 * 引擎初始化结果监听类
 */
public class EngineInitListener implements InitListener {
    public final VoiceEngine engine;
    public EngineInitListener(VoiceEngine engine) {
        this.engine = engine;
    }

    /**
     * 初始化成功
     */
    @Override
    public void onSuccess() {
        ImeLog.debug("VivoVoiceEngine", "initEngine onInitSuccess");
        engine.initState = VoiceEngine.INIT_STATE_DONE;
        if (((InputPanelImpl) ImePanelService.ImePanelHolder.getImePanel()).isInputActive()) {
            // Zero stands for success here, while onError passes the SDK's own error code.
            engine.notifyEngineState(0);
        }
    }

    /**
     * 初始化失败
     *
     * @param error 异常信息
     */
    @Override
    public void onError(SpeechError error) {
        ImeLog.debug("VivoVoiceEngine", TextUtil.newBuilder("initEngine onInitFailed ").append(error.toString()).toString());
        engine.initState = VoiceEngine.INIT_STATE_IDLE;
        if (((InputPanelImpl) ImePanelService.ImePanelHolder.getImePanel()).isInputActive()) {
            engine.notifyEngineState(error.getCode());
        }
    }
}
