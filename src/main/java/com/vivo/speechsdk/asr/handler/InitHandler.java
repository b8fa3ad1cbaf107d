/*
 * Relays init success or failure to an InitListener on the main thread. It calls the listener
 * directly when already on the main thread and otherwise posts a message that handleMessage
 * replays. The listener can be swapped through setListener. Delivery reads the listener at
 * handling time rather than posting time, so a listener set in between receives the queued result.
 */
package com.vivo.speechsdk.asr.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vivo.speechsdk.api.InitListener;
import com.vivo.speechsdk.api.SpeechError;

public final class InitHandler implements Handler.Callback, InitListener {

    public static final int MSG_ERROR = 0x66;
    public static final int MSG_SUCCESS = 0x67;
    public Handler handler = null;
    public InitListener listener;

    public InitHandler() {
        handler = new Handler(Looper.getMainLooper(), this);
    }

    /**
     * ASREngine sets this on every init, so the newest caller's listener is the one notified.
     */
    public final void setListener(InitListener listener) {
        this.listener = listener;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        InitListener listener = this.listener;
        if (listener == null) {
            return false;
        }
        switch (msg.what) {
            case MSG_ERROR:
                listener.onError((SpeechError) msg.obj);
                break;
            case MSG_SUCCESS:
                listener.onSuccess();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public final void onError(SpeechError error) {
        if (listener != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                this.listener.onError(error);
            } else {
                // The SpeechError object itself travels in obj and is handed over unchanged.
                this.handler.obtainMessage(MSG_ERROR, error).sendToTarget();
            }
        }
    }

    @Override
    public final void onSuccess() {
        if (listener != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                this.listener.onSuccess();
            } else {
                this.handler.obtainMessage(MSG_SUCCESS).sendToTarget();
            }
        }
    }
}
