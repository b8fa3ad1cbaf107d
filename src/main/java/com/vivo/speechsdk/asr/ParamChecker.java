/*
 * Validates speech-recognition configuration Bundles and fills in defaults before engine init and
 * session start. Each check reads keys and writes defaults for missing ones straight into the
 * caller's Bundle. It returns RESULT_OK (0) or a 30xxx code that ErrorMessages can turn into text.
 * checkEngineInit runs the sample-rate and engine-mode checks. checkStartParams runs request mode
 * first, then the timeouts and the recorder settings, then the VAD timeouts and finally the flag
 * defaults. The first failing check's code is returned and later checks do not run, so their
 * defaults are never written.
 */
package com.vivo.speechsdk.asr;

import android.media.AudioFormat;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.speechsdk.log.Logger;
import com.vivo.speechsdk.log.StringUtil;

import java.io.File;

/**
 * Every member is static and the class keeps no state, so each check depends only on the Bundle
 * passed in.
 */
public final class ParamChecker {
    public static final String TAG = "ParamCheck";

    public static final int RESULT_OK = 0;

    public static final int DEFAULT_VAD_FRONT_TIME = 5000;
    public static final int DEFAULT_VAD_END_TIME = 1000;
    public static final int DEFAULT_ASR_TIME_OUT = 5000;
    public static final int DEFAULT_NLU_TIME_OUT = 5000;
    public static final int DEFAULT_TTS_TIME_OUT = 5000;

    /**
     * checkAsrTimeOut stores this for request mode 0, which places that mode outside the MIN/MAX
     * range check.
     */
    public static final int UNLIMITED_TIME_OUT = Integer.MAX_VALUE;

    /**
     * Both bounds are inclusive: 500 and 60000 pass, while 499 or 60001 fail.
     */
    public static final int MAX_TIME_OUT = 60000;
    public static final int MIN_TIME_OUT = 500;


    /**
     * A missing key gets 16000 written. A present value other than 16000, 8000 or 48000 returns
     * 30103 and is left unchanged in the Bundle, e.g. 44100 gives 30103.
     */
    public static int checkSampleRate(Bundle bundle) {
        int res = RESULT_OK;
        if (!bundle.containsKey("key_sample_rate")) {
            bundle.putInt("key_sample_rate", 16000);
        } else {
            int sampleRate = bundle.getInt("key_sample_rate");
            if (sampleRate != 16000 && sampleRate != 8000 && sampleRate != 48000) {
                res = 30103;
            }
        }

        return res;
    }

    public static int checkEngineInit(Bundle bundle) {
        Logger.info(TAG ,"engine init bundle | " + StringUtil.safeToString(bundle));
        int code;
        code = checkSampleRate(bundle);
        if (code != RESULT_OK) {
            return code;
        }
        // checkEngineMode only ever returns 0 or 30113, so any failure here yields 30113 either
        // way. Unlike the start checks, a missing engine mode is an error, not a default.
        code = checkEngineMode(bundle);
        if (code != RESULT_OK) {
            return 30113;
        }
        return RESULT_OK;
    }

    public static int checkStartParams(Bundle bundle) {
        Logger.info(TAG,"start bundle | " + StringUtil.safeToString(bundle));
        int code;
        // Defaults to true when absent, so the recorder checks below run unless the caller
        // explicitly sets false.
        boolean namely = bundle.getBoolean("key_inner_record", true);

        // Must run first: it writes the default request mode 1, which checkVadEnable and
        // checkAsrTimeOut then read. Bundle.getInt returns 0 for a missing key, so without this
        // step an absent mode would be treated as mode 0.
        code = checkRequestMode(bundle);
        if (code != RESULT_OK) {
            return code;
        }

        checkVadEnable(bundle);

        code = checkSampleRate(bundle);
        if (code != RESULT_OK) {
            return code;
        }
        code = checkAsrTimeOut(bundle);
        if (code != RESULT_OK) {
            return code;
        }

        code = checkNluTimeOut(bundle);
        if (code != RESULT_OK) {
            return code;
        }

        code = checkTtsTimeOut(bundle);
        if (code != RESULT_OK) {
            return code;
        }

        // When false, no defaults are written for audio format, source type, audio source, session
        // id or channel config.
        if (namely) { // 判断是否内部录音
            code = checkAudioFormat(bundle);
            if (code != RESULT_OK) {
                return code;
            }
            code = checkAudioSource(bundle);
            if (code != RESULT_OK) {
                return code;
            }
            code = checkChannelConfig(bundle);
            if (code != RESULT_OK) {
                return code;
            }
        }

        // Runs even when key_vad_enable is false, so VAD timeouts are still defaulted and
        // range-checked.
        code = checkVadTimeOuts(bundle);
        if (code != RESULT_OK) {
            return code;
        }
        // These three calls cannot fail and only add defaults; they are reached only if every
        // earlier check passed.
        checkPunctuation(bundle);

        checkChineseToDigital(bundle);

        checkAudioStreamType(bundle);
        return RESULT_OK;
    }

    /**
     * Not called by checkEngineInit or checkStartParams. It only fills in "normal" when the key is
     * absent and never fails.
     */
    public static int checkVadMode(Bundle bundle) {
        if (!bundle.containsKey("key_vad_mode")) {
            bundle.putString("key_vad_mode", "normal");
        }
        return RESULT_OK;
    }

    /**
     * Accepts only 0 to 3; an absent key and a value such as 4 both give 30113.
     */
    public static int checkEngineMode(Bundle bundle) {
        int res = RESULT_OK;
        if (!bundle.containsKey("key_engine_mode")) {
            res = 30113;
        } else {
            int type = bundle.getInt("key_engine_mode");
            if (type != 0 && type != 1
                    && type != 3 && type != 2) {
                res = 30113;
            }
        }
        return res;
    }

    /**
     * Source type 0 only gets a default integer audio source of 1, and any existing value goes
     * unchecked. For any other source type, key_audio_source is read as a String path. An empty
     * value gives 30102, and so does a value stored under another type, since Bundle.getString
     * returns null for it. A directory also gives 30102. A path to a file that does not exist
     * passes, because only isDirectory is tested.
     */
    public static int checkAudioSource(Bundle bundle) {
        if (!bundle.containsKey("key_source_type")) {
            bundle.putInt("key_source_type", 0);
        }
        int source = bundle.getInt("key_source_type");
        if (source == 0) {
            if (!bundle.containsKey("key_audio_source")) {
                bundle.putInt("key_audio_source", 1);
            }
        } else {
            String path = bundle.getString("key_audio_source");
            if (TextUtils.isEmpty(path)) {
                return 30102;
            } else {
                File file = new File(path);
                if (file.isDirectory()) {
                    return 30102;
                }
            }
        }
        return RESULT_OK;
    }

    /**
     * Never fails; an existing format value is kept without validation.
     */
    public static int checkAudioFormat(Bundle bundle) {
        if (!bundle.containsKey("key_audio_format")) {
            bundle.putInt("key_audio_format", AudioFormat.ENCODING_PCM_16BIT);
        }
        return RESULT_OK;
    }

    /**
     * With no explicit stream type, key_encode_enable decides it and defaults to true, giving
     * "opus". An explicit stream type overwrites any caller value of key_encode_enable: stream
     * type "pcm" with encode true leaves encode false.
     */
    public static int checkAudioStreamType(Bundle bundle) {
        if (!bundle.containsKey("key_audio_stream_type")) {
            if (bundle.getBoolean("key_encode_enable", true)) {
                bundle.putString("key_audio_stream_type", "opus");
            } else {
                bundle.putString("key_audio_stream_type", "pcm");
            }
        } else {
            // 如果上层显示指定了流类型，则把key_encode_enable置为false
            bundle.putBoolean("key_encode_enable", false);
        }
        return RESULT_OK;
    }

    public static int checkPunctuation(Bundle bundle) {
        if (!bundle.containsKey("key_punctuation")) {
            bundle.putInt("key_punctuation", 1);
        }
        return RESULT_OK;
    }

    public static int checkChineseToDigital(Bundle bundle) {
        if (!bundle.containsKey("key_chinese_to_digital")) {
            bundle.putBoolean("key_chinese_to_digital", true);
        }
        return RESULT_OK;
    }

    /**
     * Missing mode defaults to 1; values outside 0 to 3 return 30111, e.g. 5.
     */
    public static int checkRequestMode(Bundle bundle) {
        int res = RESULT_OK;
        if (!bundle.containsKey("key_request_mode")) {
            bundle.putInt("key_request_mode", 1);
        }
        int type = bundle.getInt("key_request_mode");
        if (type != 1 && type != 0 &&
                type != 3 && type != 2) {
            res = 30111;
        }
        return res;
    }

    /**
     * The forced false for mode 0 runs first, so the containsKey test then finds the key and keeps
     * false. A caller's true is overridden in mode 0 and kept in other modes.
     */
    public static void checkVadEnable(Bundle bundle) {
        if (bundle.getInt("key_request_mode")
                == 0) {
            bundle.putBoolean("key_vad_enable", false);
        }
        if (!bundle.containsKey("key_vad_enable")) {
            bundle.putBoolean("key_vad_enable", true);
        }
    }

    /**
     * Mode 1 defaults a missing timeout to 5000 and range-checks it, e.g. 300 gives 30108. Mode 0
     * always overwrites the value with UNLIMITED_TIME_OUT. Modes 2 and 3 are neither defaulted nor
     * checked.
     */
    public static int checkAsrTimeOut(Bundle bundle) {
        int res = RESULT_OK;
        int mode = bundle.getInt("key_request_mode");

        if (!bundle.containsKey("key_asr_time_out")) {
            if (mode == 1) {
                bundle.putInt("key_asr_time_out", DEFAULT_ASR_TIME_OUT);
            }
        }

        // For modes 2 and 3 with no key this reads 0, which is neither range-checked nor written
        // back, so the key stays absent.
        int time = bundle.getInt("key_asr_time_out");

        if (mode == 1 && (time < MIN_TIME_OUT || time > MAX_TIME_OUT)) {
            res = 30108;
        } else {
            if (mode == 0) {
                bundle.putInt("key_asr_time_out", UNLIMITED_TIME_OUT);
            }
        }

        return res;
    }

    /**
     * Applies in every request mode, unlike the ASR timeout. A missing value becomes 5000; outside
     * 500 to 60000 returns 30107.
     */
    public static int checkNluTimeOut(Bundle bundle) {
        int res = RESULT_OK;
        if (!bundle.containsKey("key_nlu_time_out")) {
            bundle.putInt("key_nlu_time_out", DEFAULT_NLU_TIME_OUT);
        }
        int time = bundle.getInt("key_nlu_time_out");
        if (time < MIN_TIME_OUT || time > MAX_TIME_OUT) {
            res = 30107;
        }
        return res;
    }

    /**
     * Same pattern as the NLU timeout, returning 30106 for a value out of range.
     */
    public static int checkTtsTimeOut(Bundle bundle) {
        int res = RESULT_OK;
        if (!bundle.containsKey("key_tts_time_out")) {
            bundle.putInt("key_tts_time_out", DEFAULT_TTS_TIME_OUT);
        }
        int time = bundle.getInt("key_tts_time_out");
        if (time < MIN_TIME_OUT || time > MAX_TIME_OUT) {
            res = 30106;
        }
        return res;
    }

    /**
     * The front time is tested first, so when both are out of range only 30109 is returned. For
     * example, front 100 with end 100 gives 30109, while front 5000 with end 100 gives 30110.
     */
    public static int checkVadTimeOuts(Bundle bundle) {
        int res = RESULT_OK;
        if (!bundle.containsKey("key_vad_front_time")) {
            bundle.putInt("key_vad_front_time", DEFAULT_VAD_FRONT_TIME);
        }
        if (!bundle.containsKey("key_vad_end_time")) {
            bundle.putInt("key_vad_end_time", DEFAULT_VAD_END_TIME);
        }
        int timeFront = bundle.getInt("key_vad_front_time");
        int timeEnd = bundle.getInt("key_vad_end_time");
        if (timeFront < MIN_TIME_OUT || timeFront > MAX_TIME_OUT) {
            res = 30109;
        } else if (timeEnd < MIN_TIME_OUT || timeEnd > MAX_TIME_OUT) {
            res = 30110;
        }
        return res;
    }

    public static int checkChannelConfig(Bundle bundle) {
        // 有session id时只允许单声道，否则开启降噪时需要双声道
        if (!bundle.containsKey("key_session_id")) {
            // Writes an explicit 0, so every later read and any consumer of the Bundle see a
            // session id.
            bundle.putInt("key_session_id", 0);
        }
        int sessionId = bundle.getInt("key_session_id", 0);
        boolean isDenose = bundle.getBoolean("key_denoise", false);
        if (!bundle.containsKey("key_channel_config")) {
            // Stereo is defaulted only when there is no positive session id and denoise is on; a
            // positive session id always defaults to mono, even with denoise.
            if (sessionId <= 0 && isDenose) {
                bundle.putInt("key_channel_config", AudioFormat.CHANNEL_IN_STEREO);
            } else {
                bundle.putInt("key_channel_config", AudioFormat.CHANNEL_IN_MONO);
            }
        }
        int channel = bundle.getInt("key_channel_config");
        boolean res = true;
        // A caller-supplied channel config is checked against the same rules as the default. A
        // positive session id requires mono; otherwise denoise requires stereo, and no denoise
        // requires mono. For example, session 3 with stereo gives 30104.
        if (sessionId > 0) {
            if (channel != AudioFormat.CHANNEL_IN_MONO) {
                res = false;
            }
        }  else if (isDenose) { // 降噪
            if (channel != AudioFormat.CHANNEL_IN_STEREO) {
                res = false;
            }
        } else {
            if (channel != AudioFormat.CHANNEL_IN_MONO) {
                res = false;
            }
        }
        if (!res) {
            return 30104;
        }
        return RESULT_OK;
    }
}
