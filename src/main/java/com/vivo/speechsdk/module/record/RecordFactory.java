/*
 * Builds an IRecord from Bundle arguments. Internal microphone recorders are cached in the
 * module's map under a key made from their audio parameters. File recorders are created fresh on
 * every call. Requests for an external recorder get null.
 */
package com.vivo.speechsdk.module.record;

import android.media.AudioFormat;
import android.media.MediaRecorder;
import android.os.Bundle;

import com.vivo.speechsdk.core.BundleService;
import com.vivo.speechsdk.log.Logger;
import com.vivo.speechsdk.module.api.record.IRecord;

/**
 * 录音工厂
 *
 */
public final class RecordFactory implements BundleService {

    public final RecordModule module;

    public RecordFactory(RecordModule module) {
        this.module = module;
    }

    @Override
    public final Object create(Bundle arguments) {
        // 判断录音机来源
        boolean isInnerRecord = arguments.getBoolean("key_inner_record", true);
        // 内部录音机启动
        if (isInnerRecord) {
            IRecord record = null;
            // 麦克风录音机启动
            int recordType = arguments.getInt("key_source_type", 0);
            // Source type 0 means microphone; any other value means file.
            if (recordType == 0) {
                int inputSource = arguments.getInt("key_audio_source", MediaRecorder.AudioSource.MIC);
                int sampleRate = arguments.getInt("key_sample_rate", 16000);
                int channelConfig = arguments.getInt("key_channel_config", AudioFormat.CHANNEL_IN_MONO);
                int audioFormat = arguments.getInt("key_audio_format", AudioFormat.ENCODING_PCM_16BIT);
                int audioSessionId = arguments.getInt("key_session_id", 0);
                // The values are joined with no separator. MIC(1), 16000, CHANNEL_IN_MONO(16),
                // PCM_16BIT(2) and session 0 give "1160001620".
                String key = String.valueOf(inputSource) + sampleRate + channelConfig + audioFormat + audioSessionId;
                record = (IRecord) RecordModule.getRecorders(module).get(key);
                if (record == null) {
                    // A new configuration first releases every cached recorder, so at most the
                    // newly built one stays in use.
                    RecordModule.releaseAllRecorders(module);
                    record = new AudioRecorder(inputSource, sampleRate, channelConfig, audioFormat, audioSessionId);
                    RecordModule.getRecorders(module).put(key, record);
                } else {
                    if (record.isInit()) {
                        Logger.debug("RecordModule", "use record cache");
                    } else {
                        // The cached entry is no longer initialized, so it is replaced under the
                        // same key. Other cached recorders are left alone in this case.
                        record = new AudioRecorder(inputSource, sampleRate, channelConfig, audioFormat, audioSessionId);
                        RecordModule.getRecorders(module).put(key, record);
                    }
                }
            } else { // 文件录音机启动
                String filePath = arguments.getString("key_audio_source");
                int recordFileType = arguments.getInt("key_source_file_type");
                int sampleRate = arguments.getInt("key_sample_rate", 16000);
                int channel = arguments.getInt("key_channel_config", AudioFormat.CHANNEL_IN_MONO);
                arguments.getInt("key_audio_format", AudioFormat.ENCODING_PCM_16BIT);
                // CHANNEL_IN_MONO maps to 1 channel, and any other value maps to 2. The file type
                // defaults to 0 (TYPE_PCM) when it is absent.
                record = new FileRecord(filePath, recordFileType, sampleRate, channel == AudioFormat.CHANNEL_IN_MONO ? 1 : 2);
            }
            return record;
        } else { // 外部录音机启动
            return null;
        }
    }
}
