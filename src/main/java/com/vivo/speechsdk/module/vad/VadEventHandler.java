/*
 * Wraps the client VadListener, forwards its calls, and adds two timeouts as messages on a Handler
 * bound to the looper given to start(). Message 0 fires frontDelay ms after start unless
 * cancelled. Message 1 is re-armed by each voice chunk once message 0 is no longer pending.
 * Timeout messages reach the client on the looper thread as onVadEvent(what, speechFlag); other
 * calls run on the caller's thread. start() must come before onVadData and reset(), since it
 * creates the handler.
 */
package com.vivo.speechsdk.module.vad;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vivo.speechsdk.module.api.vad.VadListener;

// 消息 0: 前端超时, 消息 1: 后端超时
public final class VadEventHandler implements Handler.Callback, VadListener {

    public Handler handler;

    public int frontDelay;
    public int endDelay;
    /**
     * Latches to FLAG_VOICE on the first voice chunk of a session. Only reset() returns it to
     * silence.
     */
    public int speechFlag = VadCheck.FLAG_SILENCE;
    public VadListener listener;

    public VadEventHandler(VadListener listener) {
        this.listener = listener;
    }

    public final void start(Looper looper, int frontDelay, int endDelay) {
        handler = new Handler(looper, this);
        this.frontDelay = frontDelay;
        this.endDelay = endDelay;
        // If nothing removes message 0 within frontDelay ms, handleMessage reports event 0.
        handler.sendEmptyMessageDelayed(0, this.frontDelay);
    }

    public final void reset() {
        handler.removeMessages(0);
        // This must be sampled before removeCallbacksAndMessages discards the message. A
        // still-pending front timeout is dropped, not delivered.
        boolean endPending = handler.hasMessages(1);
        handler.removeCallbacksAndMessages(null);
        // A pending end timeout is delivered now, on this thread, so it comes before the
        // completion event that follows reset.
        if (endPending) {
            onVadEvent(1, speechFlag);
        }
        speechFlag = VadCheck.FLAG_SILENCE;
    }

    public final int getSpeechFlag() {
        return speechFlag;
    }

    @Override
    public final boolean handleMessage(Message message) {
        if (listener != null) {
            // Runs on the looper thread passed to start(), so timeout events arrive on a different
            // thread than data callbacks.
            listener.onVadEvent(message.what, speechFlag);
        }
        return false;
    }

    @Override
    public final void onError(int errorCode, String errorMsg) {
        if (listener != null) {
            listener.onError(errorCode, errorMsg);
        }
    }

    @Override
    public final void onVadData(byte[] bufferData, int flag) {
        if (flag == VadCheck.FLAG_VOICE) {
            speechFlag = VadCheck.FLAG_VOICE;
        }
        // While the front timeout is pending, voice does not arm the end timeout. After that, each
        // voice chunk restarts it, so event 1 fires endDelay ms after the last voice chunk.
        // Example: endDelay 700 and last voice chunk at t=3000 gives event 1 at t=3700. Silence
        // chunks leave a running timer alone.
        if (!handler.hasMessages(0)) {
            if (flag == VadCheck.FLAG_VOICE) {
                if (handler.hasMessages(1)) {
                    handler.removeMessages(1);
                }
                handler.sendEmptyMessageDelayed(1, endDelay);
            }
        }
        if (listener != null) {
            listener.onVadData(bufferData, flag);
        }
    }

    @Override
    public final void onVadEvent(int event, int speechFlag) {
        if (listener != null) {
            listener.onVadEvent(event, speechFlag);
        }
    }

    /**
     * 取消前端检测时间
     */
    public final void cancelFrontTimeout() {
        // The handler exists only after start(), and event 3 may arrive before the worker thread
        // has reached it.
        if (handler != null) {
            handler.removeMessages(0);
        }
    }
}
