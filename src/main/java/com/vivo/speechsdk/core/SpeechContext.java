/*
 * Shared runtime state for the SDK: the application Context, a work directory, a network flag and
 * an extras Bundle of key/value settings. It also owns a private HandlerThread whose looper backs
 * the handler. Construction starts that thread at once, so each instance holds a live thread until
 * release quits it. Settings are plain mutable fields with no locking. getExtras returns the live
 * Bundle, so edits made through it, putString or putAll are seen by every later getString.
 */
package com.vivo.speechsdk.core;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.vivo.speechsdk.log.Connectivity;

public final class SpeechContext implements Handler.Callback {
    public boolean ready;
    public String workDir;
    public boolean netEnabled;
    public Bundle extras;
    public Context context;
    public Handler handler;
    public HandlerThread thread= new HandlerThread("SpeechContext_Thread");

    public static final String KEY_NET_ENABLE = "key_net_enable";
    public static final String VERSION = "5.0.0.0";
    public SpeechContext() {
        // Must run before thread.getLooper() below: a HandlerThread has a looper only once
        // started, and getLooper returns null for a thread that is not alive.
        thread.start();
        extras = new Bundle();
        // Messages are handled on the context's own worker thread
        handler = new Handler(thread.getLooper(), this);
    }

    /**
     * Asks the Connectivity singleton for the current network state; it does not read netEnabled.
     */
    public static boolean isAvailable() {
        return Connectivity.getInstance().isConnected();
    }

    private boolean isReady() {
        return ready;
    }

    private void setReady(boolean ready) {
        this.ready = ready;
    }

    public final void putString(String key, String value) {
        extras.putString(key, value);
    }

    public final void putAll(Bundle bundle) {
        extras.putAll(bundle);
    }

    public final Context getContext() {
        return context;
    }

    public final void setContext(Context context) {
        this.context = context;
    }

    public final String getWorkDir() {
        return workDir;
    }

    public final void setWorkDir(String workDir) {
        this.workDir = workDir;
    }

    public final boolean getNetEnabled() {
        return netEnabled;
    }

    public final void setNetEnabled(boolean enable) {
        this.netEnabled = enable;
    }

    public final Bundle getExtras() {
        return extras;
    }

    private boolean getBoolean(String key ,boolean defaultValue) {
        return extras.getBoolean(key,defaultValue);
    }

    /**
     * Missing keys and empty strings both fall back to the default; after putString("k", ""),
     * getString("k", "d") returns "d".
     */
    public final String getString(String key, String defaultValue) {
        String value = extras.getString(key);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        return value;
    }

    private int getInt(String key, int defaultValue) {
        return extras.getInt(key, defaultValue);
    }

    private long getLong(String key, long defaultValue) {
        return extras.getLong(key, defaultValue);
    }

    public final Handler getHandler() {
        return handler;
    }

    /**
     * Removes every pending message and callback first (a null token matches all of them), then
     * quits the looper. After this, posts to the handler are no longer delivered, so the context
     * should not be reused.
     */
    public final void release() {
        handler.removeCallbacksAndMessages(null);
        thread.quit();
    }

    @Override
    final public boolean handleMessage(Message msg) {
        return false;
    }
}
