/*
 * Single engine facade that owns a RecognizerImpl and tracks its lifecycle in a volatile state
 * that moves through UNINIT, INITING, INITED and DESTROYED. init builds a new core and runs its
 * init on an ExecutorManager thread. The result is applied under the engine lock and reported to
 * the caller's InitListener through InitHandler, which delivers on the main thread. init, start
 * and destory are synchronized on the engine; the other calls forward to core when it is non-null.
 * After destory, init may be called again to build a fresh core.
 */
package com.vivo.speechsdk.asr.api;

import android.os.Bundle;

import com.vivo.speechsdk.api.IEngine;
import com.vivo.speechsdk.api.InitListener;
import com.vivo.speechsdk.api.SpeechError;
import com.vivo.speechsdk.api.SpeechSdk;
import com.vivo.speechsdk.asr.RecognizerImpl;
import com.vivo.speechsdk.asr.handler.InitHandler;
import com.vivo.speechsdk.log.Logger;
import com.vivo.speechsdk.core.executor.ExecutorManager;

public class ASREngine implements IEngine<IRecognizer>, IRecognizer {

    public static final String TAG = "ASREngine";

    public static final int STATE_UNINIT = 0;
    public static final int STATE_INITING = 1;
    public static final int STATE_INITED = 2;
    public static final int STATE_DESTROYED = 3;

    /**
     * Replaced by each init that starts from UNINIT or DESTROYED; destory tears the core down but
     * leaves this reference set.
     */
    public volatile RecognizerImpl core;
    public volatile int state = STATE_UNINIT;
    public volatile InitHandler initHandler;

    public static volatile ASREngine INSTANCE;

    public ASREngine() {
        if (initHandler == null) {
            initHandler = new InitHandler();
        }
    }

    public static ASREngine createEngine() {
        // Double-checked locking: the outer check skips the lock once INSTANCE is set, and the
        // inner check stops two racing threads from each creating an engine.
        if (INSTANCE == null) {
            synchronized (ASREngine.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ASREngine();
                    return INSTANCE;
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public void cancel() {
        Logger.d(TAG, "cancel state | " + state);
        // core is null until the first init, so cancel, stop, feedAudioData, isListening and
        // updateHotWord do nothing before then.
        if (core != null) {
            core.cancel();
        }
    }

    @Override
    public synchronized void destory() {
        // State is set before the core is torn down, so a pending init result sees DESTROYED and
        // is dropped without a callback, as is one already posted to the main thread.
        state = STATE_DESTROYED;
        initHandler.handler.removeCallbacksAndMessages(null);
        if (core != null) {
            core.destory();
        }
    }

    @Override
    public void feedAudioData(final byte[] data, final int offset) {
        if (core != null) {
            core.feedAudioData(data, offset);
        }
    }

    @Override
    public boolean isDestory() {
        return state == STATE_DESTROYED;
    }

    @Override
    public boolean isInit() {
        // Also true during INITING, before the background init has returned a code.
        return state == STATE_INITED || state == STATE_INITING;
    }

    @Override
    public boolean isListening() {
        Logger.d(TAG, "isListening state | " + state);
        if (core != null) {
            return core.isListening();
        }
        return false;
    }

    @Override
    public synchronized int start(Bundle param, IRecognizerListener recognizeListener) {
        Logger.d(TAG, "start state | " + state);
        int errorCode;
        // Checked in order: DESTROYED gives 30004, UNINIT gives 30001, otherwise core's own code.
        // Because INITING falls through to core, a start issued right after init can reach core
        // before its init has returned.
        if (state == STATE_DESTROYED) {
            errorCode = 30004;
        } else if (state == STATE_UNINIT) {
            errorCode = 30001;
        } else if (core != null) {
            errorCode = core.start(param, recognizeListener);
        } else {
            errorCode = 10001;
        }
        return errorCode;
    }

    @Override
    public void stop() {
        Logger.d(TAG, "stop state | " + state);
        if (core != null) {
            core.stop();
        }
    }

    @Override
    public void updateHotWord(Bundle hotwords, IUpdateHotWordListener updateHotWordListener) {
        if (core != null) {
            core.updateHotWord(hotwords, updateHotWordListener);
        }
    }

    @Override
    public synchronized IRecognizer init(final Bundle params, final InitListener initLis) {
        Logger.d(TAG, "init async" + state);
        // Set before the checks so the early errors below reach this listener. It also replaces
        // the listener that a still-pending init result will be delivered to.
        initHandler.setListener(initLis);

        if (!SpeechSdk.isInit()) {
            SpeechError error = new SpeechError(20002);
            initHandler.onError(error);
            return this;
        }
        if (params == null) {
            initHandler.onError(new SpeechError(30003));
            return this;
        }

        // A call while INITING starts nothing and only takes over the pending result; a call when
        // INITED reports success straight away.
        if (state == STATE_DESTROYED || state == STATE_UNINIT) {
            state = STATE_INITING;

            RecognizerImpl.Builder builder = new RecognizerImpl.Builder().withEngine(this);
            core = new RecognizerImpl(builder);
            final RecognizerImpl initCore = core;

            ExecutorManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Runs outside the engine lock, so start and destory are not blocked by a slow
                    // init.
                    int code = initCore.init(params);
                    synchronized (ASREngine.this) {
                        Logger.d(TAG, "init result code " + code + " status " + state);
                        // Example: init, then destory, then init again. The first task finishes
                        // with state INITING but core pointing at the second instance, so its
                        // result is discarded and only the second is reported.
                        if (state == STATE_DESTROYED || core != initCore) {
                            return;
                        }
                        if (code != 0) {
                            // A failed init returns the state to UNINIT, so a later init builds a
                            // new core and tries again.
                            state = STATE_UNINIT;
                            SpeechError error = new SpeechError(code);
                            initHandler.onError(error);
                        } else {
                            state = STATE_INITED;
                            initHandler.onSuccess();
                        }
                    }
                }
            });
        } else if (state == STATE_INITED) {
            initHandler.onSuccess();
        }
        return this;
    }

    @Override
    public String getVersion() {
        // Keep in step with VERSION_NAME in NetConfig and ModuleConfig.
        return "5.0.0.2";
    }

}
