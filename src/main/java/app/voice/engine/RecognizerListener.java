/*
 * Turns speech-recognizer SDK callbacks into updates on the shared VoiceEngine and into UI tasks
 * posted to the session's main handler. Each recording starts in onRecordStart, which pauses
 * background music if needed and clears the per-session error, text and final flag. onResult then
 * parses JSON results into partial or final text, and onEvent records the session id, timing,
 * engine type and remote errors. onEnd reports the gathered state and marks recognition as
 * stopped. Whenever engine.listener is set, it is cast to VoiceRecognizer.SessionImpl, so it must
 * be of that type.
 */
package app.voice.engine;

import android.media.AudioManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import app.core.config.InputPanelImpl;
import app.ime.holder.ImePanelService;
import app.util3.ImeLog;
import app.voice.presenter.EndOfSpeechPostTask;
import app.voice.presenter.FinalTextPostTask;
import app.voice.presenter.VolumePostTask;
import app.voice.presenter.EngineTypePostTask;
import app.voice.presenter.RecordEndPostTask;
import app.voice.presenter.RecordStartPostTask;
import app.voice.presenter.PartialTextPostTask;
import app.voice.presenter.VoiceRecognizer;
import app.util.TextUtil;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.vivo.ai.ime.vcodeless.PluginAgent;
import com.vivo.speechsdk.api.SpeechError;
import com.vivo.speechsdk.api.SpeechEvent;
import com.vivo.speechsdk.asr.api.IRecognizerListener;


/**
 * 语音识别引擎事件监听
 */
public class RecognizerListener implements IRecognizerListener {
    public final VoiceEngine engine;

    public RecognizerListener(VoiceEngine engine) {
        this.engine = engine;
    }
    /**
     * 错误事件回调
     *
     * @param error 错误信息
     */
    @Override
    public void onError(SpeechError error) {
        PluginAgent.aop("VivoVoiceEngine", "onError", null, this, new Object[]{error});
        ImeLog.info("VivoVoiceEngine", "语音识别错误 = " + error.toString());
        // The code and message are kept on the engine so onEnd can report them, and onRecordStart
        // resets them for the next recording.
        engine.errorCode = error.getCode();
        engine.errorMessage = error.getMessage();
        VoiceEngine.notifyRecognizeError(engine, engine.errorCode);
    }

    /**
     * 语音识别结束
     */
    @Override
    public void onEnd() {
        // elapsedRealtime is a monotonic clock, so durations against the other recorded times are
        // not affected by wall-clock changes.
        engine.recognizeEndTime = SystemClock.elapsedRealtime();

        // Nulls are replaced before reporting: a missing session id becomes "empty", and a missing
        // message or text becomes an empty string.
        int errorCode = engine.errorCode;
        String errorMessage = engine.errorMessage == null ? "" : engine.errorMessage;
        String sessionId = engine.sessionId == null ? "empty" : engine.sessionId;
        String recognizedText = engine.recognizedText == null ? "" : engine.recognizedText;
        boolean resultReceived = engine.resultReceived;

        engine.reportEndState(errorCode, errorMessage, sessionId, recognizedText, resultReceived);
        // Success is reported only while errorCode still holds the 0 that onRecordStart set, that
        // is, when onError has not run since then.
        if (engine.errorCode == 0) {
            engine.reportSuccess();
        }
        engine.reportSession(engine.sessionId != null ? engine.sessionId : "empty", engine.recognizedText != null ? engine.recognizedText : "");
        String text = engine.recognizedText;
        if (text == null) {
            text = "";
        }
        engine.reportEnd(text);
        // The end-of-speech task is posted to the recognizer's main handler, so the UI work runs
        // there rather than inside this callback.
        if (engine.listener != null) {
            VoiceRecognizer.SessionImpl sessionImpl = (VoiceRecognizer.SessionImpl) engine.listener;
            sessionImpl.recognizer.mainHandler.post(new EndOfSpeechPostTask(sessionImpl));
        }
        // This is cleared last, after every report above has read the session fields.
        engine.recognizing = false;
        ImeLog.info("VivoVoiceEngine", "语音识别结束");
    }

    @Override
    public void onSpeechStart() {
    }

    @Override
    public void onSpeechEnd() {
    }

    /**
     * 音频数据回调
     *
     * @param volume 音量大小
     * @param buffer 音频数据
     */
    @Override
    public void onVolumeChanged(int volume, byte[] buffer) {
        if (engine.listener != null) {
            VoiceRecognizer.SessionImpl sessionImpl = (VoiceRecognizer.SessionImpl) engine.listener;
            // A volume task is posted for every audio callback while a session listener is set.
            sessionImpl.recognizer.mainHandler.post(new VolumePostTask(sessionImpl, volume));
        }
        PluginAgent.aop("VivoVoiceEngine", "onAudioProcess", null, this, new Object[]{buffer});
    }

    /**
     * 事件回调
     *
     * @param eventType 事件类型
     * @param bundle    上报参数
     */
    @Override
    public void onEvent(int eventType, Bundle bundle) {
        ImeLog.info("VivoVoiceEngine", "语音识别事件 eventType=" + eventType + " bundle=" + bundle);
        switch (eventType) {
            // Error-detail event: with error source 3, only error code 80005 is passed on to the
            // engine. Source 2 only marks remoteError, and other sources are ignored.
            case 5002:
                int errorFrom = bundle.getInt("key_error_from");
                if (errorFrom == 3) {
                    int errorCode = bundle.getInt("key_error_code");
                    if (errorCode == 80005) {
                        VoiceEngine.notifyRecognizeError(engine, errorCode);
                    }
                } else if (errorFrom == 2) {
                    engine.remoteError = "net_remote_exception";
                }
                break;
            case SpeechEvent.EVENT_ASR_SERVER_TIMEOUT:
                // The event type itself is passed as the error code.
                VoiceEngine.notifyRecognizeError(engine, eventType);
                break;
            case 5003:
                // The session id is stored so onEnd can report it, and it is also reported at
                // once.
                engine.sessionId = bundle.getString("key_sid");
                engine.reportSid(engine.sessionId);
                break;
            case SpeechEvent.EVENT_SESSION_INFO:
                // Stores the first-text duration from the bundle; a missing key reads as 0.
                engine.firstAsrDuration = bundle.getInt("key_fir_txt_dur");
                break;
            case SpeechEvent.EVENT_ENGINE_TYPE:
                String engineType = bundle.getString("key_engine_type");
                String mode;
                // Mode "0" is reported for "online" and "1" for any other value, including a
                // missing engine type. The engine's current engineMode is reported with it.
                if ("online".equals(engineType)) {
                    mode = "0";
                } else {
                    mode = "1";
                }
                engine.reportEngineMode(mode, engine.engineMode);
                ImeLog.info("VivoVoiceEngine", "current engine mode = " + engineType);
                if (engine.listener != null) {
                    VoiceRecognizer.SessionImpl sessionImpl = (VoiceRecognizer.SessionImpl) engine.listener;
                    sessionImpl.recognizer.mainHandler.post(new EngineTypePostTask(sessionImpl, engineType));
                }
                break;
        }
    }

    /**
     * 录音开始时回调
     */
    @Override
    public void onRecordStart() {
        PluginAgent.aop("VivoVoiceEngine", "onRecordStart", null, RecognizerListener.this, new Object[0]);
        ImeLog.info("VivoVoiceEngine", "录音开始");
        AudioFocusHelper helper = engine.callbackHelper;
        AudioManager am = helper.audioManager;

        if (am != null) {
            // Music is paused only when it is playing and no wired headset is on. For example,
            // music on the speaker gives true and music in wired headphones gives false. The flag
            // lets onRecordEnd restore only what was paused here.
            helper.musicPaused = am.isMusicActive() && !helper.audioManager.isWiredHeadsetOn();
            TextUtil.logAppendBool(TextUtil.newBuilder("handlePause mShouldPauseMusic = "), helper.musicPaused, "ThirdMusicHelper");
            if (helper.musicPaused) {
                // Stream 3 is AudioManager.STREAM_MUSIC and 2 is AUDIOFOCUS_GAIN_TRANSIENT. A
                // result other than 1 (AUDIOFOCUS_REQUEST_GRANTED) is only logged, and the stream
                // is muted anyway.
                int requestResult = helper.audioManager.requestAudioFocus(helper.focusListener, 3, 2);
                if (requestResult != 1) {
                    ImeLog.info("ThirdMusicHelper", "handlePause requestAudioFocus failed.");
                }
                // Direction -100 is AudioManager.ADJUST_MUTE, and flags 0 show no volume UI;
                // onRecordEnd unmutes with 100.
                helper.audioManager.adjustStreamVolume(3, -100, 0);
            }
        }

        // Per-session state is reset at each record start, so onResult and onEnd see only this
        // recording's error, text and final flag.
        engine.asrFirstStartTime = SystemClock.elapsedRealtime();
        engine.errorCode = 0;
        engine.errorMessage = null;
        engine.recognizedText = null;
        engine.resultReceived = false;

        if (engine.listener != null) {
            VoiceRecognizer.SessionImpl sessionImpl = (VoiceRecognizer.SessionImpl) engine.listener;
            sessionImpl.recognizer.mainHandler.post(new RecordStartPostTask(sessionImpl));
        }
    }

    /**
     * 录音结束
     */
    @Override
    public void onRecordEnd() {
        ImeLog.info("VivoVoiceEngine", "录音结束");
        AudioFocusHelper helper = engine.callbackHelper;
        // Restores only what onRecordStart paused. musicPaused is not cleared here, so it keeps
        // its value until the next record start.
        if (helper.audioManager != null && helper.musicPaused) {
            int abandonAudioFocusResult = helper.audioManager.abandonAudioFocus(helper.focusListener);
            // Direction 100 is AudioManager.ADJUST_UNMUTE, which undoes the mute applied at record
            // start.
            helper.audioManager.adjustStreamVolume(3, 100, 0);
            if (abandonAudioFocusResult != 1) {
                ImeLog.info("ThirdMusicHelper", "handleResume abandonAudioFocus failed.");
            }
        }

        if (engine.listener != null) {
            VoiceRecognizer.SessionImpl sessionImpl = (VoiceRecognizer.SessionImpl) engine.listener;
            sessionImpl.recognizer.mainHandler.post(new RecordEndPostTask(sessionImpl));
        }
    }

    /**
     * 识别结果回调
     *
     * @param resultType 结果类型
     * @param recognText 结果 JSON 文本
     */
    @Override
    public void onResult(int resultType, String recognText) {
        String text;
        // Only result type 1 with non-null text is handled; all other results are dropped
        // silently.
        if (resultType == 1 && recognText != null) {
            if (ImeLog.isLogEnabled()) {
                TextUtil.logAppend("onResult, resJson = ", recognText, "VivoVoiceEngine");
            }
            // Results are also dropped when no session listener is set or the input service is not
            // running.
            if (engine.listener != null && ((InputPanelImpl) ImePanelService.ImePanelHolder.getImePanel()).isServiceRunning()) {
                try {
                    // Parse failures, such as non-object JSON or fields of the wrong type, are
                    // caught below and only logged, so nothing is posted or reported.
                    JsonObject jsonObject = JsonParser.parseString(recognText).getAsJsonObject();
                    // Without an is_last key, resultReceived keeps its earlier value. Without a
                    // text key, text is null and is still posted and reported.
                    if (jsonObject.has("is_last")) {
                        engine.resultReceived = jsonObject.get("is_last").getAsBoolean();
                    }
                    if (jsonObject.has("text")) {
                        text = jsonObject.get("text").getAsString();
                    } else {
                        text = null;
                    }
                    // A final result stores its text for onEnd and posts it as final. For example,
                    // {"text":"hi","is_last":true} posts "hi" as final, while
                    // {"text":"h","is_last":false} posts "h" as partial.
                    if (engine.resultReceived) {
                        engine.asrLastTextTime = SystemClock.elapsedRealtime();
                        engine.recognizedText = text;
                        VoiceRecognizer.SessionImpl sessionImpl = (VoiceRecognizer.SessionImpl) engine.listener;
                        sessionImpl.recognizer.mainHandler.post(new FinalTextPostTask(sessionImpl, text));
                        // The full text is logged only when debug logging is on; otherwise only
                        // its length is logged, and nothing is logged for empty text.
                        if (ImeLog.isLogEnabled()) {
                            ImeLog.debug("VivoVoiceEngine", "onAsrResult all:" + text);
                        } else if (!TextUtils.isEmpty(text)) {
                            ImeLog.info("VivoVoiceEngine", "onAsrResult all:" + text.length());
                        }
                    } else {
                        // readyForNewSession marks the first partial result: its time is recorded
                        // once and the flag is cleared. This listener only ever clears it.
                        if (engine.readyForNewSession) {
                            engine.asrFirstTextTime = SystemClock.elapsedRealtime();
                            engine.readyForNewSession = false;
                        }
                        // Updated on every partial result, so it holds the time of the latest one.
                        engine.asrLastStartTime = SystemClock.elapsedRealtime();
                        VoiceRecognizer.SessionImpl sessionImpl = (VoiceRecognizer.SessionImpl) engine.listener;
                        sessionImpl.recognizer.mainHandler.post(new PartialTextPostTask(sessionImpl, text));
                        if (ImeLog.isLogEnabled()) {
                            ImeLog.debug("VivoVoiceEngine", "onAsrResult part:" + text);
                        } else if (!TextUtils.isEmpty(text)) {
                            ImeLog.info("VivoVoiceEngine", "onAsrResult part:" + text.length());
                        }
                    }
                    // Both partial and final text are reported, including null text.
                    engine.reportResult(text);
                } catch (Exception e) {
                    ImeLog.error("VivoVoiceEngine", "parsResult error", e);
                }
            }
        }
    }
}
