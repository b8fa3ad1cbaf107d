/*
 * Adapts hot-word update callbacks that carry a code and an info string to an
 * IUpdateHotWordListener, delivering them on the main thread. A callback raised on the main thread
 * calls the listener directly. One raised on any other thread is posted as a message and replayed
 * in handleMessage. The listener is fixed at construction; when it is null, nothing is sent.
 */
package com.vivo.speechsdk.asr.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vivo.speechsdk.api.SpeechError;
import com.vivo.speechsdk.asr.api.IUpdateHotWordListener;
import com.vivo.speechsdk.module.api.asr.UpdateHotwordListener;

public final class HotWordUpdateHandler implements Handler.Callback, UpdateHotwordListener {

    public static final int MSG_ERROR = 0x66;
    public static final int MSG_SUCCESS = 0x67;

    public IUpdateHotWordListener listener;
    public Handler handler = null;

    public HotWordUpdateHandler(IUpdateHotWordListener listener) {
        this.listener = listener;
        handler = new Handler(Looper.getMainLooper(), this);
    }

    @Override
    public final boolean handleMessage(Message msg) {
        IUpdateHotWordListener listener = this.listener;
        // Read once into a local; with no listener the message is dropped.
        if (listener == null) {
            return false;
        }
        switch (msg.what) {
            case MSG_ERROR:
                int code = msg.arg1;
                // onError put the code in arg1 and the info text in obj; they are rebuilt into a
                // SpeechError here.
                String info = (String) msg.obj;
                listener.onError(new SpeechError(code, info));
                break;
            case MSG_SUCCESS:
                listener.onSuccess();
                break;
            default:
                break;
        }
        // Returning false lets Handler also run its own handleMessage, which does nothing for a
        // plain Handler.
        return false;
    }

    @Override
    public final void onError(int code, String info) {
        if (listener != null) {
            // On the main thread the listener runs at once, ahead of any messages still queued.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                this.listener.onError(new SpeechError(code, info));
            } else {
                this.handler.obtainMessage(MSG_ERROR, code, 0, info).sendToTarget();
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
