package com.vivo.speechsdk.log;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Process-wide view of the device's connectivity, set up by SpeechSdk init and dropped by destory.
 */
public final class Connectivity {

    private static final Connectivity INSTANCE = new Connectivity();

    private ConnectivityManager manager;

    public static Connectivity getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * False before init and after release.
     */
    public synchronized boolean isConnected() {
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public synchronized void release() {
        manager = null;
    }
}
