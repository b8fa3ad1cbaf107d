/*
 * Wraps an IRecognizerListener so every recognition callback reaches it on the main thread. Each
 * callback method posts a message, even when called on the main thread, and handleMessage unpacks
 * it and calls the matching listener method. Int arguments travel in arg1, object arguments in
 * obj, and arg2 is always 0.
 */
package com.vivo.speechsdk.asr.handler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vivo.speechsdk.api.SpeechError;
import com.vivo.speechsdk.asr.api.IRecognizerListener;

public final class RecognizerCallbackHandler implements Handler.Callback, IRecognizerListener {

    /**
     * Message codes, one per listener method. They only need to be unique within this handler,
     * since its Handler receives only messages it created.
     */
    public static final int MSG_RESULT = 0x66;
    public static final int MSG_RECORD_START = 0x67;
    public static final int MSG_RECORD_END = 0x68;
    public static final int MSG_VOLUME_CHANGED = 0x69;
    public static final int MSG_END = 0x6A;
    public static final int MSG_EVENT = 0x6B;
    public static final int MSG_ERROR = 0x6C;
    public static final int MSG_SPEECH_START = 0x6D;
    public static final int MSG_SPEECH_END = 0x6E;

    public IRecognizerListener listener;
    public Handler handler = null;

    public RecognizerCallbackHandler(IRecognizerListener listener) {
        this.listener = listener;
        handler = new Handler(Looper.getMainLooper(), this);
    }

    @Override
    public final boolean handleMessage(Message msg) {
        IRecognizerListener listener = this.listener;
        // If the listener is cleared after posting, queued callbacks are dropped at delivery.
        if (listener == null) {
            return false;
        }
        switch (msg.what) {
            case MSG_RESULT:
                listener.onResult(msg.arg1, (String) msg.obj);
                break;
            case MSG_RECORD_START:
                listener.onRecordStart();
                break;
            case MSG_RECORD_END:
                listener.onRecordEnd();
                break;
            case MSG_VOLUME_CHANGED:
                // Volume arrives in arg1 and the feature bytes in obj, as set by onVolumeChanged.
                listener.onVolumeChanged(msg.arg1, (byte[]) msg.obj);
                break;
            case MSG_END:
                listener.onEnd();
                break;
            case MSG_EVENT:
                listener.onEvent(msg.arg1, (Bundle) msg.obj);
                break;
            case MSG_ERROR:
                listener.onError((SpeechError) msg.obj);
                break;
            case MSG_SPEECH_START:
                listener.onSpeechStart();
                break;
            case MSG_SPEECH_END:
                listener.onSpeechEnd();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public final void onEnd() {
        // Unlike InitHandler, there is no main-looper check here. Even a main-thread caller is
        // queued, so callbacks reach the listener in the order they were raised across threads.
        this.handler.obtainMessage(MSG_END).sendToTarget();
    }

    @Override
    public final void onError(SpeechError error) {
        // The SpeechError object is passed through obj as is.
        this.handler.obtainMessage(MSG_ERROR, error).sendToTarget();
    }

    @Override
    public final void onEvent(int eventType, Bundle params) {
        this.handler.obtainMessage(MSG_EVENT, eventType, 0, params).sendToTarget();
    }

    @Override
    public final void onRecordEnd() {
        this.handler.obtainMessage(MSG_RECORD_END).sendToTarget();
    }

    @Override
    public final void onRecordStart() {
        this.handler.obtainMessage(MSG_RECORD_START).sendToTarget();
    }

    @Override
    public final void onResult(int status, String result) {
        // status travels in arg1 and the result string in obj; handleMessage casts them back.
        this.handler.obtainMessage(MSG_RESULT, status, 0, result).sendToTarget();
    }

    @Override
    public final void onSpeechEnd() {
        this.handler.obtainMessage(MSG_SPEECH_END).sendToTarget();
    }

    @Override
    public final void onSpeechStart() {
        this.handler.obtainMessage(MSG_SPEECH_START).sendToTarget();
    }

    @Override
    public final void onVolumeChanged(int volume, byte[] feature) {
        this.handler.obtainMessage(MSG_VOLUME_CHANGED, volume, 0, feature).sendToTarget();
    }

}
