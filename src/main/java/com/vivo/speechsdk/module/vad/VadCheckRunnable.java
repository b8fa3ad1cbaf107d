/*
 * Worker body for one detection session. It initializes the native detector, shortens the end
 * timeout by the native inner delay, and arms the event handler's timers. It then blocks on the
 * service's audio queue, passing each chunk to processAudio, until the stop marker arrives or an
 * exception occurs. Afterwards it discards leftover queue and buffer contents and resets the
 * handler. It clears the running flag and reports completion event 2 with the session's speech
 * flag.
 */
package com.vivo.speechsdk.module.vad;

import static com.vivo.speechsdk.module.vad.VadServiceImpl.LOG_TAG;
import static com.vivo.speechsdk.module.vad.VadServiceImpl.getAudioQueue;
import static com.vivo.speechsdk.module.vad.VadServiceImpl.getBusinessName;
import static com.vivo.speechsdk.module.vad.VadServiceImpl.getChunkBuffer;
import static com.vivo.speechsdk.module.vad.VadServiceImpl.getEndTime;
import static com.vivo.speechsdk.module.vad.VadServiceImpl.getFrameBuffer;
import static com.vivo.speechsdk.module.vad.VadServiceImpl.getFrontTime;
import static com.vivo.speechsdk.module.vad.VadServiceImpl.getListener;
import static com.vivo.speechsdk.module.vad.VadServiceImpl.getLooper;
import static com.vivo.speechsdk.module.vad.VadServiceImpl.getMode;
import static com.vivo.speechsdk.module.vad.VadServiceImpl.getRunning;
import static com.vivo.speechsdk.module.vad.VadServiceImpl.getStopMarker;
import static com.vivo.speechsdk.module.vad.VadServiceImpl.processAudio;
import static com.vivo.speechsdk.module.vad.VadServiceImpl.setEndTime;

import com.vivo.speechsdk.log.Logger;

import java.nio.Buffer;
import java.util.Arrays;

public final class VadCheckRunnable implements Runnable {

    public final VadServiceImpl service;

    public VadCheckRunnable(VadServiceImpl service) {
        this.service = service;
    }

    @Override
    public final void run() {
        Logger.i(LOG_TAG, "VadCheckThread start");
        Thread.currentThread().setName("Vad_Thread");

        // Initialization runs on this worker thread at the start of every session, using the scene
        // name and mode the factory read from the Bundle.
        if (!VadCheck.init(getBusinessName(service), getMode(service))) {
            Logger.e(LOG_TAG, "vad mode init false, not start vad Thread | " + getBusinessName(service));
            // 初始化失败, 通知错误并结束检测
            if (getListener(service) != null) {
                // The error is reported first, then completion event 2 with flag 0. Timers were
                // never armed, so nothing else is pending on the handler.
                getListener(service).onError(30401,
                        "vad mode init false, not start vad Thread | " + getBusinessName(service));
                getListener(service).onVadEvent(2, 0);
            }
            return;
        }

        int vadInnerDelay = VadCheck.getVadInnerDelay();
        // A negative delay is clamped to 0 so the end timeout is never lengthened. Example:
        // endTime 1000 and inner delay 300 gives 700 ms.
        vadInnerDelay = vadInnerDelay < 0 ? 0 : vadInnerDelay;
        int sourceEndTime = getEndTime(service);
        setEndTime(service, (getEndTime(service) - vadInnerDelay));
        Logger.d(LOG_TAG, "fix vad endtime form " + sourceEndTime + " to " + getEndTime(service));
        // Timers are armed only after the adjusted end time is stored, so the handler gets the
        // shortened value. The front timeout counts from here, not from start().
        getListener(service).start(getLooper(service), getFrontTime(service), getEndTime(service));

        try {
            while (true) {
                // 系统自带的队列, 已经线程同步.
                byte[] audio = (byte[]) getAudioQueue(service).take();
                // The marker is matched by content with Arrays.equals, not by reference.
                if (audio == null || Arrays.equals(audio, getStopMarker())) {
                    break;
                }

                // 处理语音数据
                processAudio(service, audio);
            }
        } catch (Exception e) {
            // Catches an interrupted take() as well as any exception thrown by processAudio. The
            // cleanup below still runs after error 30402.
            Logger.d(LOG_TAG, "vad queue.take() | ", e);
            if (getListener(service) != null) {
                getListener(service).onError(30402, null);
            }
        }

        Logger.i(LOG_TAG, "VadCheckThread stop !!!");

        // A partial frame or partial chunk still held in the buffers is dropped, not delivered, so
        // the next session starts from empty buffers.
        getAudioQueue(service).clear();
        ((Buffer) getChunkBuffer(service)).clear();
        ((Buffer) getFrameBuffer(service)).clear();
        // The flag must be read before reset(), which puts it back to FLAG_SILENCE. reset() may
        // also deliver a pending end-timeout event 1, so event 1 comes before event 2.
        int flag = getListener(service).getSpeechFlag();
        getListener(service).reset();
        // Running is cleared before event 2 is sent, so a start() issued from the listener's event
        // 2 callback passes the compareAndSet.
        getRunning(service).set(false);
        getListener(service).onVadEvent(2, flag);
    }
}
