/*
 * Wraps an Android AudioRecord in a state machine guarded by stateLock. init moves IDLE to
 * INITIALIZED after permission, audio-mode and device checks. start launches a RecordingLoop
 * thread from INITIALIZED or STOPPED, stop moves RECORDING to STOPPING and stops the device, and
 * release ends in RELEASED. The loop thread reads and updates the recorder through the static
 * accessors and sets STOPPED itself when it ends. Failures come back as numeric codes rather than
 * exceptions, with 0 meaning success.
 */
package com.vivo.speechsdk.module.record;

import android.Manifest;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;

import com.vivo.speechsdk.core.module.ModuleManager;
import com.vivo.speechsdk.log.Logger;
import com.vivo.speechsdk.core.util.PermissionChecker;
import com.vivo.speechsdk.log.StringUtil;
import com.vivo.speechsdk.module.api.record.IRecord;
import com.vivo.speechsdk.module.api.record.RecordListener;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class AudioRecorder implements IRecord {

    public static final String TAG = "AudioRecord";
    public final Object stateLock;
    public Runnable recordRunnable;
    public Thread recordThread;
    public RecordListener listener;
    public AudioRecord audioRecord;
    /**
     * volatile because the recording thread polls it without a lock to decide when to leave its
     * read loop.
     */
    public volatile int state;

    public final int audioSource;
    public final int sampleRate;
    public final int channelConfig;
    public final int audioFormat;
    /**
     * Set by initRecord from getMinBufferSize and reused as the size of every read buffer.
     */
    public int bufferSize;

    public static final int STATE_IDLE = 1;
    public static final int STATE_INITIALIZED = 2;
    public static final int STATE_RECORDING = 3;
    public static final int STATE_STOPPING = 4;
    public static final int STATE_STOPPED = 5;
    public static final int STATE_RELEASED = 6;
    /**
     * A nonzero value selects the reflective HOTWORD capture path in initRecord; zero uses the
     * public constructor with audioSource.
     */
    public final int sessionId;

    public AudioRecorder(int audioSource, int sampleRate, int channelConfig, int audioFormat, int sessionId) {
        this.state = STATE_IDLE;
        this.stateLock = new Object();
        // One runnable serves every start, so each new thread runs the same loop against this
        // recorder.
        this.recordRunnable = new RecordingLoop(this);
        this.audioSource = audioSource;
        this.sampleRate = sampleRate;
        this.channelConfig = channelConfig;
        this.audioFormat = audioFormat;
        this.sessionId = sessionId;
    }

    /**
     * These static accessors let RecordingLoop read and change recorder fields from its own
     * thread.
     */
    public static int getState(AudioRecorder recorder) {
        return recorder.state;
    }

    public static AudioRecord getAudioRecord(AudioRecorder recorder) {
        return recorder.audioRecord;
    }

    public static RecordListener getListener(AudioRecorder recorder) {
        return recorder.listener;
    }

    public static int getBufferSize(AudioRecorder recorder) {
        return recorder.bufferSize;
    }

    public static Object getStateLock(AudioRecorder recorder) {
        return recorder.stateLock;
    }

    public static int setStopped(AudioRecorder recorder) {
        recorder.state = STATE_STOPPED;
        return STATE_STOPPED;
    }

    @Override
    public final int init() {
        synchronized (stateLock) {
            int initCode;
            // Permission is checked first, so a missing RECORD_AUDIO grant returns 11002 even when
            // the recorder is already initialized.
            if (!PermissionChecker.hasPermission(ModuleManager.getInstance().getContext().getContext(),Manifest.permission.RECORD_AUDIO)) {
                Logger.warn(TAG, "no permission record audio");
                return 11002;
            }

            // Only an IDLE recorder can be initialized; nothing here moves RELEASED back to IDLE,
            // so a released recorder needs a new instance.
            if (state != STATE_IDLE) {
                Logger.warn(TAG, "can't init status | " + state);
                return 12101;
            }

            // On API 29 and later, an audio mode of MODE_IN_COMMUNICATION makes init return 12105
            // without touching the device.
            boolean isInCommunicationMode =
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                            && isInCommunicationMode();

            if (isInCommunicationMode) {
                return 12105;
            }

            // state advances only on 0; any failure code leaves it IDLE, so init can be retried.
            if ((initCode = initRecord()) == 0) {
                Logger.debug(TAG, " AudioRecord init success");
                state = STATE_INITIALIZED;
            }

            return initCode;
        }
    }

    @Override
    public final boolean isInit() {
        synchronized (stateLock) {
            // True for INITIALIZED, RECORDING, STOPPING and STOPPED.
            return !(state == STATE_RELEASED || state == STATE_IDLE);
        }
    }

    @Override
    public final void release() {
        synchronized (stateLock) {
            // Set before the device is released, so a running loop leaves on its next check; its
            // finally block converts only STOPPING, so RELEASED stays.
            this.state = STATE_RELEASED;
            try {
                if (null != audioRecord) {
                    audioRecord.release();
                }
            } catch (Exception e) {
                Logger.verbose(TAG, "release audioRecord", e);
            }
        }
    }

    @Override
    public final void start(RecordListener listener) {
        synchronized (stateLock) {
            // The listener is replaced even when the state does not allow starting; in that case
            // no thread is created and no callback fires.
            this.listener = listener;
            // Restarting from STOPPED reuses the same AudioRecord, because stop only stops the
            // device.
            if (state == STATE_INITIALIZED || state == STATE_STOPPED) {
                state = STATE_RECORDING;
                recordThread = new Thread(recordRunnable, "AudioRecord_T");
                recordThread.start();
            }
        }
    }

    @Override
    public final void stop() {
        synchronized (stateLock) {
            // The loop thread sees STOPPING on its next check and moves to STOPPED in its finally
            // block; until then, a start call finds STOPPING and does nothing.
            if (state == STATE_RECORDING) {
                state = STATE_STOPPING;
                try {
                    if (audioRecord != null) {
                        audioRecord.stop();
                    }
                } catch (Exception e) {
                    Logger.verbose(TAG, "stop audioRecord", e);
                }
            }
        }
    }

    private int initRecord() {
        bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        Logger.info(TAG, StringUtil.concat("sid: ", sessionId, " source: ", audioSource, " sampleRate:", sampleRate,
                " channelConfig: ", channelConfig, " audioFormat: ", audioFormat, " bufferSize: ", bufferSize));
        // getMinBufferSize returns ERROR or ERROR_BAD_VALUE for unsupported rate, channel or
        // format combinations, which maps to 12103.
        if (bufferSize != AudioRecord.ERROR
                && bufferSize != AudioRecord.ERROR_BAD_VALUE) {
            // Uses reflection to reach APIs outside the public SDK: an AudioRecord constructor
            // taking attributes, format, buffer size and session id, and
            // AudioAttributes.Builder.setInternalCapturePreset with
            // MediaRecorder.AudioSource.HOTWORD. The audioSource field is not used on this path,
            // and any reflective failure returns 12102.
            if (sessionId != 0) {
                try {
                    // 该参数隐藏
                    Class<?> audioRecordClass = AudioRecord.class;
                    Constructor<?> ctor = audioRecordClass.getConstructor(android.media.AudioAttributes.class, android.media.AudioFormat.class,
                            int.class, int.class);

                    Method setInternalCapturePreset = android.media.AudioAttributes.Builder.class
                            .getMethod("setInternalCapturePreset", int.class);

                    Class<?> mediaRecorderAudioSourceClass = MediaRecorder.AudioSource.class;
                    Field hotWord = mediaRecorderAudioSourceClass.getField("HOTWORD");
                    // This local shadows the audioSource field and holds the HOTWORD value.
                    int audioSource = hotWord.getInt(null);

                    AudioAttributes.Builder audioAttributesBuilder = new android.media.AudioAttributes.Builder();
                    AudioAttributes audioAttributes = ((AudioAttributes.Builder) setInternalCapturePreset
                            .invoke(audioAttributesBuilder, audioSource)).build();

                    AudioFormat.Builder audioFormatBuilder = new android.media.AudioFormat.Builder();
                    AudioFormat audioFormatObj = audioFormatBuilder.setChannelMask(channelConfig).setEncoding(audioFormat)
                            .setSampleRate(sampleRate).build();

                    audioRecord = (AudioRecord) ctor.newInstance(audioAttributes, audioFormatObj, bufferSize, sessionId);
                } catch (Exception e) {
                    Logger.debug(TAG, "SessionId AudioRecord create error", e);
                    return 12102;
                }
            } else {
                try {
                    audioRecord = new AudioRecord(this.audioSource, this.sampleRate, this.channelConfig, this.audioFormat, bufferSize);
                } catch (Exception e) {
                    Logger.debug(TAG, "AudioRecord create error", e);
                    return 12102;
                }
            }

            // A constructed AudioRecord can still fail to initialize; it is released and cleared
            // so no unusable device is kept, and 12101 is returned.
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                Logger.error(TAG, "AudioRecord init failed ");
                audioRecord.release();
                audioRecord = null;
                return 12101;
            }

            Logger.info(TAG, "initRecord success");
            return 0;
        }

        Logger.error(TAG, "AudioRecord buffer size bad value or error");
        return 12103;
    }

    /**
     * Returns false below API 29 or when no context is available, so init refuses only when
     * communication mode is confirmed.
     */
    public static boolean isInCommunicationMode() {
        if (Build.VERSION.SDK_INT >= 29) {
            Context context = ModuleManager.getInstance().getContext().getContext();
            if (context == null) {
                return false;
            }
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            return audioManager.getMode() == AudioManager.MODE_IN_COMMUNICATION;
        } else {
            return false;
        }

    }
}
