/*
 * Wraps one native ASR engine in its own state machine so each native call is made only in a state
 * where it is valid: initEngine once, then startEngine, writeAudio and stopEngine or cancel
 * sessions, then destroy. Every method is synchronized, which serializes the native calls. Nonzero
 * native codes are passed through, and exceptions from native calls map to the fixed codes 30002
 * and 30120 to 30123.
 */
package com.vivo.speechsdk.module.asroffline;

import android.os.Bundle;

import com.vivo.speechsdk.log.Logger;
import com.vivo.speechsdk.performance.PerformanceTimer;

/**
 * 离线asr 引擎
 *
 */

public final class RecognizerCore {

    /**
     * Used as the VAD end time when VAD is disabled; 36000000 ms is ten hours.
     */
    public static final int MAX_SPEECH_TIME_MS = 36000000; // ms

    public static final String LOG_TAG      = "RecognizerCore";
    public static final int    STATE_IDLE   = 0;
    public static final int    STATE_READY  = 1;
    public static final int    STATE_RUNNING = 2;
    public static final int    STATE_STOPPED = 3;
    public static final int    STATE_DESTROYED = 4;

    /**
     * Starts at READY, which here means not yet initialized, while IDLE means initialized and
     * idle.
     */
    public int state = STATE_READY;
    public final ASR engine = new ASR();

    public RecognizerCore() {
    }

    /**
     * True for IDLE, RUNNING and STOPPED.
     */
    private boolean isInitialized() {
        return state != STATE_READY && state != STATE_DESTROYED;
    }

    public final synchronized int initEngine(String asrResourcePath) {

        // A repeat init after success does nothing and returns 0.
        if (isInitialized()) {
            return 0;
        }
        
        if (!ASR.isLoaded()) {
            Logger.warn(LOG_TAG, "libvasrjni.so load failed");
            return 30119;
        }

        try {
            // Log level 4 applies during init, and startEngine later replaces it with 0 or 1.
            engine.setParam(ASR.PARAM_LOG_LEVEL, 4);
            Logger.info(LOG_TAG, "native engine init  | begin ");
            PerformanceTimer.recordStart(1000001);
            int code = engine.init(asrResourcePath);
            PerformanceTimer.stopTiming(1000001);
            // After a failed init the state stays READY, so init can be retried.
            if (code != 0) {
                Logger.warn(LOG_TAG, "native engine init error | " + code);
                return code;
            } else {
                Logger.info(LOG_TAG, "engine version | " + ASR.getVersion());
                state = STATE_IDLE;
                return 0;
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, "call init failed " + e.getMessage());
        }

        // Reached only after an Exception from the calls above.
        return 30002;

    }

    public final synchronized int cancel() {

        // Does nothing unless a session is running.
        if (state != STATE_RUNNING) {
            return 0;
        }

        try {
            Logger.info(LOG_TAG, "native cancel | begin ");
            int code = engine.cancel();
            if (code != 0) {
                Logger.warn(LOG_TAG, "native cancel error | " + code);
                return code;
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, "call cancel failed " + e.getMessage());
            return 30122;
        }

        // After a native cancel error the state stays RUNNING.
        state = STATE_STOPPED;

        return 0;

    }

    public final synchronized int destroy() {

        // An engine that is not initialized or already destroyed returns 0 without any native
        // call.
        if (!isInitialized()) {
            return 0;
        }

        try {
            Logger.info(LOG_TAG, "native destory | begin ");
            // 先取消再销毁
            cancel();
            // The result of cancel is ignored, so destory is tried even if cancel failed.
            int code = engine.destory();
            if (code != 0) {
                Logger.warn(LOG_TAG, "native destory error | " + code);
                return code;
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, "call destory failed " + e.getMessage());
            return 30123;
        }

        // After a native destroy error the state is unchanged, so destroy can be retried.
        state = STATE_DESTROYED;

        return 0;

    }

    public final synchronized int writeAudio(byte[] data, int len) {

        // Audio outside a running session is rejected with 30124 and never reaches the engine.
        if (state != STATE_RUNNING) {
            return 30124;
        }

        try {
            int code = engine.writeData(data, len);
            if (code != 0) {
                Logger.warn(LOG_TAG, "native writeData error | " + code);
                return code;
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, "call writeData failed " + e.getMessage());
            return 30120;
        }

        return 0;
    }

    public final synchronized int startEngine(Bundle params, ASRListener callback) {

        // Allowed in IDLE, RUNNING or STOPPED.
        if (!isInitialized()) {
            return 30001;
        }

        try {
            // The listener is replaced on every start, so results go to the latest caller.
            engine.setASRListener(callback);
            if (params != null) {
                // Missing keys read as 0 or false, except key_vad_enable, which defaults to true.
                int punctuationMode = params.getInt("key_punctuation");
                boolean chineseToDigital = params.getBoolean("key_chinese_to_digital");
                boolean cantoneseEnable = params.getBoolean("key_traditional_cn", false);
                int vadEndTime = params.getInt("key_vad_end_time");
                boolean vadEnable = params.getBoolean("key_vad_enable", true);

                // punctuationMode is passed to the engine as given, without mapping to
                // VALUE_ENABLE or VALUE_DISABLE.
                engine.setParam(ASR.PARAM_PUNCT_ENABLE, punctuationMode);
                engine.setParam(ASR.PARAM_NUM_FORMAT_ENABLE, chineseToDigital ? ASR.VALUE_ENABLE : ASR.VALUE_DISABLE);
                // With VAD on, a missing key_vad_end_time sends 0.
                engine.setParam(ASR.PARAM_VAD_END_TIME, vadEnable ? vadEndTime : MAX_SPEECH_TIME_MS);
                // Native logging gets 0 when Logger.isDebug is true and 1 otherwise.
                engine.setParam(ASR.PARAM_LOG_LEVEL, Logger.isDebug() ? ASR.VALUE_DISABLE : ASR.VALUE_ENABLE);
                engine.setParam(ASR.PARAM_TRADITIONAL_CN, cantoneseEnable ? ASR.VALUE_ENABLE : ASR.VALUE_DISABLE);
            } else {
                // With a null bundle, the engine starts with whatever parameters were set last.
                Logger.error(LOG_TAG, "start bundle is null !!!");
            }

            Logger.warn(LOG_TAG, "native start | begin ");

            int code = engine.start();
            if (code != 0) {
                Logger.warn(LOG_TAG, "native start error | " + code);
                return code;
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, "call start failed " + e.getMessage());
            return 30121;
        }

        state = STATE_RUNNING;

        return 0;

    }

    public final synchronized int stopEngine() {

        // Does nothing unless a session is running.
        if (state != STATE_RUNNING) {
            return 0;
        }

        try {
            Logger.info(LOG_TAG, "native stop | begin ");
            int code = engine.stop();
            if (code != 0) {
                Logger.warn(LOG_TAG, "native stop error | " + code);
                return code;
            }
            Logger.warn(LOG_TAG, "native stop | end ");
        } catch (Exception e) {
            Logger.error(LOG_TAG, "call stop failed " + e.getMessage());
            return 30122;
        }

        // STOPPED lets startEngine run again without another init.
        state = STATE_STOPPED;
        return 0;
    }
}
