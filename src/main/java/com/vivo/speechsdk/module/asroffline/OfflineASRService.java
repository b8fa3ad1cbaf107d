/*
 * Runs offline speech recognition as a state machine over RecognizerCore: init finds and checks
 * the model libraries and initializes the engine, start configures and starts it and arms a
 * timeout, feedAudioData streams audio, and stop, cancel and destory end it. Engine results arrive
 * through onResult, possibly on another thread, and are posted to a Handler so that
 * OfflineMessageCallback runs handleResult on the looper's thread. handleResult drops repeated
 * partial texts, forwards results to the ASRServiceListener and re-arms the silence timeout
 * whenever the text changes. The lifecycle methods synchronize on the service, and state is
 * volatile so the unlocked check in feedAudioData sees updates.
 */
package com.vivo.speechsdk.module.asroffline;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.speechsdk.log.Logger;
import com.vivo.speechsdk.module.api.asr.ASRConstants;
import com.vivo.speechsdk.module.api.asr.ASRServiceListener;
import com.vivo.speechsdk.module.api.asr.IASRService;
import com.vivo.speechsdk.module.api.asr.ResultInfo;
import com.vivo.speechsdk.module.api.asr.UpdateHotwordListener;

import dalvik.system.PathClassLoader;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 离线asr服务实现
 *
 */
public final class OfflineASRService implements IASRService, ASRListener {

    public static final String LOG_TAG = "Offline_ASRService";

    /**
     * Transitions: init moves IDLE to INITIALIZED, start moves to STARTED, the first audio moves
     * to FEEDING, stop, cancel or a last result move to STOPPED, and destory moves to DESTROYED.
     */
    public static final int STATE_IDLE        = 0;
    public static final int STATE_INITIALIZED = 1;
    public static final int STATE_STARTED     = 2;
    public static final int STATE_FEEDING     = 3;
    public static final int STATE_STOPPED     = 4;
    public static final int STATE_DESTROYED   = 5;

    /**
     * OfflineMessageCallback matches these by the literal values 100, 101 and 102, so both must
     * stay in step.
     */
    public static final int MSG_RESULT        = 100;
    public static final int MSG_TIMEOUT       = 101;
    public static final int MSG_END           = 102;

    /**
     * Each name must exist as lib<name>.so in the resource directory.
     */
    public static final String[] RESOURCE_NAMES = {"final", "decoder", "words", "num", "punc"};

    public volatile int    state    = STATE_IDLE;
    public int             timeoutMs;
    public int             punctuationMode;

    /**
     * Holds the previous partial text for duplicate detection; it becomes null after a last result
     * and is reset to empty by start.
     */
    public volatile String lastText = "";

    public Handler.Callback callback = new OfflineMessageCallback(this);

    public Handler              handler;
    public ASRServiceListener   listener;
    public RecognizerCore recognizer = new RecognizerCore();
    public Context        context;

    public OfflineASRService(Looper looper, Context context) {
        handler = new Handler(looper, callback);
        this.context = context;
    }

    public static ASRServiceListener getListener(OfflineASRService service) {
        return service.listener;
    }

    public static void dispatchResult(OfflineASRService service, String content, boolean isLast) {
        service.handleResult(content, isLast);
    }

    /**
     * Returns 0 when the key is missing or the JSON is malformed.
     */
    public static int getVadCode(String json) {
        try {
            return new JSONObject(json).optInt("vad_code", 0);
        } catch (JSONException ignored) {
            Logger.error(LOG_TAG, " get vadCode | " + json);
        }
        return 0;
    }

    /**
     * Asks the class loader for each library in turn and returns the path of the last one, "punc",
     * only if every library is found. If "words" is missing, the loop stops at the third name and
     * returns null.
     */
    public static String findResourcePath(PathClassLoader classLoader) {
        String resourcePath = null;
        for (int i = 0; i < RESOURCE_NAMES.length; i++) {
            resourcePath = classLoader.findLibrary(RESOURCE_NAMES[i]);
            if (TextUtils.isEmpty(resourcePath)) {
                resourcePath = null;
                break;
            }
        }
        return resourcePath;
    }

    /**
     * Returns 30117 for an empty path, 30118 at the first missing file such as
     * resourcePath/libdecoder.so, and 0 when all five files exist.
     */
    public static int checkResource(String resourcePath) {
        if (TextUtils.isEmpty(resourcePath)) {
            return 30117;
        }
        for (String name : RESOURCE_NAMES) {
            File file = new File(resourcePath, "lib" + name + ".so");
            if (!file.exists()) {
                return 30118;
            }
        }
        return 0;
    }

    private void handleResult(String content, boolean isLast) {
        Logger.verbose(LOG_TAG, content);
        String text = extractText(content);

        // The compared text includes lastpunct. A last result is forwarded even when unchanged, so
        // the listener always sees the final one.
        boolean isTextSame = text.equals(this.lastText);
        if ((!isTextSame || isLast) && this.listener != null) {
            ResultInfo result = ResultInfo.obtion();
            result.mResultJson = stripMetadata(content, isLast);
            result.mResType = 1;
            result.mIsLast = isLast;
            result.mVadCode = getVadCode(content);
            this.listener.onResult(result);
            // The ResultInfo is recycled as soon as onResult returns.
            result.recycle();
        }

        // With lastText null, text.equals(null) is false, so any later result counts as changed.
        this.lastText = isLast ? null : text;

        // Only new text re-arms the timeout, so with timeoutMs 5000 error 30201 fires 5 s after
        // the last change. For a last result, the timeout armed here is removed again below.
        if (!isTextSame) {
            this.handler.removeMessages(MSG_TIMEOUT);
            this.handler.sendEmptyMessageDelayed(MSG_TIMEOUT, this.timeoutMs);
        }

        if (isLast) {
            this.state = STATE_STOPPED;
            this.recognizer.stopEngine();
            handler.removeMessages(MSG_TIMEOUT);
            if (this.listener != null) {
                this.listener.onEvent(ASRConstants.EVENT_END, null);
            }
        }
    }

    private String stripMetadata(String json, boolean isLast) {
        try {
            JSONObject obj = new JSONObject(json);
            obj.remove("vad_code");
            obj.remove("is_finish");
            boolean removePunctuation = this.punctuationMode != 2
                    || !isLast;
            if (removePunctuation) {
                obj.remove("lastpunct");
            }
            return obj.toString();
        } catch (Exception e) {
            Logger.verbose(LOG_TAG, "", e);
            return json;
        }
    }

    /**
     * The engine is cancelled only when a session is started or feeding, but MSG_END is posted in
     * every state, so the listener always gets the end event.
     */
    @Override
    public final synchronized void cancel() {
        if (state == STATE_STARTED || state == STATE_FEEDING) {
            state = STATE_STOPPED;
            handler.removeMessages(MSG_TIMEOUT);
            recognizer.cancel();
        }
        handler.obtainMessage(MSG_END).sendToTarget();
    }

    /**
     * Malformed content gives an empty string. Because lastpunct is appended, a change in
     * punctuation alone counts as new text.
     */
    public static String extractText(String content) {
        String text = "";
        String punct = "";
        try {
            JSONObject obj = new JSONObject(content);
            text = obj.optString("text", "");
            punct = obj.optString("lastpunct", "");
        } catch (JSONException ignored) {
            Logger.error(LOG_TAG, " get vadCode | " + content);
        }
        return text + punct;
    }

    /**
     * The engine is destroyed only after init and before any earlier destroy. State becomes
     * DESTROYED in every case, after which init returns 30004 and start returns 30001.
     */
    @Override
    public final synchronized void destory() {
        if (this.state != STATE_IDLE && this.state != STATE_DESTROYED) {
            this.handler.removeMessages(MSG_TIMEOUT);
            this.recognizer.destroy();
        }
        this.state = STATE_DESTROYED;
        this.handler.obtainMessage(MSG_END).sendToTarget();
    }

    /**
     * State is checked without the lock to keep audio writes cheap, and the lock guards only the
     * STARTED to FEEDING step. The return code of writeAudio, 30124 once the engine is not
     * running, is ignored.
     */
    @Override
    public final void feedAudioData(byte[] data, int length) {
        if (this.state == STATE_STARTED || this.state == STATE_FEEDING) {
            synchronized (this) {
                if (this.state == STATE_STARTED) {
                    this.state = STATE_FEEDING;
                }
            }
            this.recognizer.writeAudio(data, length);
        }
    }

    /**
     * Only IDLE does work; any other state except DESTROYED returns 0 without initializing again.
     */
    @Override
    public final synchronized int init(Bundle config) {

        if (this.state == STATE_IDLE) {
            int code;
            // An explicit key_asr_res_path skips the class loader search.
            String resourcePath = config.getString("key_asr_res_path");
            if (TextUtils.isEmpty(resourcePath)) {
                PathClassLoader classLoader = (PathClassLoader) this.context.getClassLoader();
                resourcePath = findResourcePath(classLoader);
                if (!TextUtils.isEmpty(resourcePath)) {
                    // Cutting at the last separator keeps the directory, so
                    // .../lib/arm64/libpunc.so becomes .../lib/arm64.
                    int i = resourcePath.lastIndexOf(File.separator);
                    resourcePath = resourcePath.substring(0, i);
                } else {
                    Logger.warn(LOG_TAG, "resource not found0");
                    return 30118;
                }
            }
            // Both failure codes from checkResource, 30117 and 30118, are reported as 30118.
            if ((code = checkResource(resourcePath)) != 0) {
                Logger.warn(LOG_TAG, "resource not found1");
                return 30118;
            }

            Logger.debug(LOG_TAG, "offline asr resource path | " + resourcePath);
            int initCode = recognizer.initEngine(resourcePath);
            // On engine failure the state stays IDLE, so init can be retried.
            if (initCode == 0) {
                this.state = STATE_INITIALIZED;
            }
            return initCode;
        } else if (this.state == STATE_DESTROYED) {
            return 30004;
        }

        return 0;
    }

    @Override
    public final synchronized int start(Bundle params, ASRServiceListener listener) {
        // start is allowed only after init or after a previous session has stopped.
        if (this.state != STATE_STOPPED && this.state != STATE_INITIALIZED) {
            return 30001;
        }

        this.listener = listener;
        // Defaults to 5000 ms, and the timeout is armed before the engine starts.
        this.timeoutMs = params.getInt("key_asr_time_out", 5 * 1000);
        this.handler.sendEmptyMessageDelayed(MSG_TIMEOUT, this.timeoutMs);

        // Bundle.getInt gives 0 when key_punctuation is absent.
        this.punctuationMode = params.getInt("key_punctuation");
        lastText = "";
        // The service passes itself as the engine's ASRListener, so results return through
        // onResult.
        int code = recognizer.startEngine(params, this);
        if (code == 0) {
            this.state = STATE_STARTED;
        }
        return code;
    }

    /**
     * From STARTED, with no audio yet, the engine stops and MSG_END is posted at once. From
     * FEEDING, only the engine stops and the state stays FEEDING; the end then comes with the
     * engine's last result through handleResult. Any other state just posts MSG_END.
     */
    @Override
    public final synchronized void stop() {
        if (this.state == STATE_STARTED) {
            this.state = STATE_STOPPED;
            Logger.info(LOG_TAG, "stop1 | " + this.state);
            this.recognizer.stopEngine();
            handler.obtainMessage(MSG_END).sendToTarget();
        } else if (this.state == STATE_FEEDING) {
            Logger.info(LOG_TAG, "stop2 | " + this.state);
            recognizer.stopEngine();
        } else {
            Logger.info(LOG_TAG, "stop3 | " + this.state);
            // IDLE and DESTROYED are kept, so an uninitialized or destroyed service is not made
            // startable.
            if (this.state != STATE_IDLE && this.state != STATE_DESTROYED) {
                this.state = STATE_STOPPED;
            }
            this.handler.obtainMessage(MSG_END).sendToTarget();
        }
    }

    @Override
    public final void updateHotWord(Bundle config, UpdateHotwordListener listener) {
        if (listener != null) {
            listener.onError(10002, null);
        }
    }

    @Override
    public final void onResult(String result, boolean isLast) {
        // isLast is packed into arg1 as 1 or 0, and OfflineMessageCallback unpacks it.
        handler.obtainMessage(MSG_RESULT, isLast ? 1 : 0, 0, result).sendToTarget();
    }
}
