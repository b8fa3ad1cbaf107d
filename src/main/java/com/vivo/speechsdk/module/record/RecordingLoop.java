/*
 * Body of the capture thread started by AudioRecorder.start. It starts the device only if the
 * recorder is still RECORDING, then reads buffers and forwards them to the listener until the
 * state changes. An exception is reported once as 12104 and ends the loop. On every exit the
 * recorder moves from STOPPING to STOPPED and onRecordStop is sent.
 */
package com.vivo.speechsdk.module.record;

import com.vivo.speechsdk.log.Logger;

public final class RecordingLoop implements Runnable {

    public final AudioRecorder recorder;

    public RecordingLoop(AudioRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public final void run() {
        Logger.debug(AudioRecorder.TAG, "recorder thread start");
        // -16 equals Process.THREAD_PRIORITY_AUDIO, giving the capture thread audio-level
        // scheduling priority.
        android.os.Process.setThreadPriority(-16);

        try {
            synchronized (recorder) {
                // Rechecks the state because stop or release may have run between thread creation
                // and this point; in that case the device is never started and the read loop is
                // skipped.
                if (AudioRecorder.getState(recorder) == AudioRecorder.STATE_RECORDING) {
                    Logger.info(AudioRecorder.TAG,"audio recorder start");
                    AudioRecorder.getAudioRecord(recorder).startRecording();

                    if (null != AudioRecorder.getListener(recorder)) {
                        AudioRecorder.getListener(recorder).onRecordStart();
                    }
                }
            }

            while (AudioRecorder.getState(recorder) == AudioRecorder.STATE_RECORDING) {
                // A new array for each read, since the listener receives the array itself and may
                // keep it.
                byte[] buffer = new byte[AudioRecorder.getBufferSize(recorder)];
                int read = AudioRecorder.getAudioRecord(recorder).read(buffer, 0, AudioRecorder.getBufferSize(recorder));
                // Negative results are AudioRecord error codes; they are skipped without ending
                // the loop.
                if (read >= 0 && read <= AudioRecorder.getBufferSize(recorder) && null != AudioRecorder.getListener(recorder)) {
                    AudioRecorder.getListener(recorder).onRecord(buffer,read);
                }
            }

        } catch (Exception e) {
            Logger.verbose(AudioRecorder.TAG, "exception with recording", e);
            if (null != AudioRecorder.getListener(recorder))  {
                AudioRecorder.getListener(recorder).onError(12104, "recording error | " + e.getMessage());
            }

        } finally {
            synchronized (AudioRecorder.getStateLock(recorder)) {
                // Only STOPPING becomes STOPPED; a RELEASED state set during recording is kept.
                if (AudioRecorder.getState(recorder) == AudioRecorder.STATE_STOPPING) {
                    AudioRecorder.setStopped(recorder);
                }
            }

            // Fires on every exit, including after an error or when recording never started.
            if (null != AudioRecorder.getListener(recorder))  {
                AudioRecorder.getListener(recorder).onRecordStop();
            }
            Logger.debug(AudioRecorder.TAG," recorder thread end !!! ");
        }
    }
}
