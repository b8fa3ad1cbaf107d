/*
 * Keeps a service binding alive by posting messages to a handler on one shared background thread.
 * requestBind sets the bind flag and queues an immediate MSG_CONNECT, whose handler calls the
 * owner's bindService only when the server package exists, binding is still requested and no
 * connection or attempt is in progress. A failed attempt posts MSG_RETRY, which waits the next
 * delay from RETRY_DELAYS and queues another connect, while markConnected drops every queued
 * message and resets the back-off. Package callbacks and markDisconnected keep serverExists
 * current and restart retries when the server returns.
 */
package com.vivo.aisdk.scenesys.client;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.vivo.aisdk.service.PackageManager;
import com.vivo.aisdk.support.LogUtils;
import com.vivo.aisdk.support.PackageUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class ConnectionKeeper implements Handler.Callback, PackageManager.IPackageListener {

    public ServiceConnector owner;

    public static final String TAG = "ConnectionKeeper";
    public static final int MSG_RETRY = 1;
    public static final int MSG_CONNECT = 2;
    public static final int MSG_UNBIND = 3;
    public static final int SHORT_DELAY_MS = 100;
    public static Handler handler;

    /**
     * Back-off in milliseconds indexed by retryIndex: failures wait 200, 500, 1000 ms and so on,
     * up to 300000 ms for the tenth.
     */
    public static final int[] RETRY_DELAYS = {200, 500, 1000, 1500, 2000, 5000, 8000, 10000, 30000, 300000};
    public static HandlerThread handlerThread = new HandlerThread("ConnectThread");

    static {
        handlerThread.start();
    }

    public ConnectionKeeper(ServiceConnector owner) {
        this.owner = owner;
        handler = new Handler(handlerThread.getLooper(), this);
    }

    // 重联次数
    public volatile int retryIndex = 0;
    public Context context;
    public AtomicBoolean connected = new AtomicBoolean(false);
    public AtomicBoolean serverExists = new AtomicBoolean(false);
    public AtomicBoolean bindRequested = new AtomicBoolean(false);
    public AtomicBoolean connecting = new AtomicBoolean(false);


    /**
     * Guards retryIndex, which markConnected resets on the caller's thread while MSG_RETRY reads
     * and advances it on the handler thread.
     */
    public final Object lock = new Object();

    /**
     * A positive delay replaces any queued connect. A zero delay also replaces any queued connect
     * with an immediate one, so repeated immediate requests do not pile up.
     */
    private void scheduleConnect(long waitTime) {
        if (waitTime > 0) {
            if (handler.hasMessages(MSG_CONNECT)) {
                handler.removeMessages(MSG_CONNECT);
            }
            handler.sendEmptyMessageDelayed(MSG_CONNECT, waitTime);
        } else {
            handler.removeMessages(MSG_CONNECT);
            handler.sendEmptyMessage(MSG_CONNECT);
        }
    }

    private boolean isConnected(){
        return connected.get();
    }

    private synchronized boolean isBindRequested() {
        return bindRequested.get();
    }

    /**
     * Refreshes serverExists from the package manager. If the server has just appeared while a
     * bind is wanted, a MSG_RETRY after 100 ms restarts connecting. Needs init to have set
     * context.
     */
    private void checkServerExit() {
        boolean serverExist = PackageUtils.isComponentExists(
                context,
                owner.getServiceAction(),
                owner.getPackageName()
        );
        LogUtils.d(TAG, "checkServerExit " + serverExist);
        if (serverExist) {
            if (!isServerExists()) {
                if (isBindRequested()) {
                    serverExists.set(true);
                    handler.sendEmptyMessageDelayed(MSG_RETRY, SHORT_DELAY_MS);
                }
            }
            serverExists.set(true);
        }else {
            serverExists.set(false);
        }
    }

    public void markConnected() {
        connected.set(true);
        // Dropping all queued messages stops pending retries or connects from firing once the
        // binding is live.
        handler.removeCallbacksAndMessages(null);
        synchronized (lock) {
            retryIndex = 0;
        }
    }

    public void markDisconnected() {
        connected.set(false);
        checkServerExit();
        // Binding is retried only if the server is still installed and the caller still wants it.
        // An explicit unbind clears bindRequested first, so it does not reconnect.
        if (isServerExists() && isBindRequested()) {
            handler.sendEmptyMessageDelayed(MSG_RETRY, SHORT_DELAY_MS);
        }
    }

    public boolean tryReconnect() {
        if (isBindRequested()) {
            scheduleConnect(0);
            return true;
        }
        return false;
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        PackageManager.getInstance().removePackageListener(this);
    }

    public boolean isServerExists() {
        return serverExists.get();
    }

    public synchronized void requestBind() {
        LogUtils.d(TAG, "bindService");
        bindRequested.set(true);

        if (isConnected()) {
            LogUtils.d(TAG, "is connected, return");
            return;
        }
        // While already connected no connect is queued, but the flag is still set so a later
        // disconnect retries.
        scheduleConnect(0L);
    }

    public synchronized void requestUnbind() {
        LogUtils.d(TAG, "unbindService");
        bindRequested.set(false);

        if (!isConnected()) {
            LogUtils.d(TAG, "is not connected, return");
            return;
        }
        // Queued connects and retries are dropped so they cannot rebind after the unbind. When not
        // connected, clearing the flag is enough because MSG_CONNECT checks it.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessage(MSG_UNBIND);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_UNBIND:
                if (!isServerExists()) {
                    LogUtils.i(TAG, "server app not exist : " + owner.getPackageName()
                            + owner.getServiceAction());
                    return false;
                }
                // Re-checked here because requestBind may have run after the unbind was queued.
                if (isBindRequested()) {
                    return false;
                }
                if (!isConnected()) {
                    return false;
                }
                LogUtils.d(TAG, "try unbind service");
                owner.unbindService();
                break;
            case MSG_RETRY:
                LogUtils.d(TAG, "retry conn ");
                synchronized (lock) {
                    // After the last delay the index wraps to 0, so a retry started later by
                    // markDisconnected or a returning server begins again at 200 ms.
                    if (retryIndex >= RETRY_DELAYS.length) {
                        retryIndex = 0;
                    }
                    long waitTime = RETRY_DELAYS[retryIndex];
                    LogUtils.d(TAG, "waitTime = " + waitTime);
                    retryIndex += 1;
                    if (isBindRequested()) {
                        scheduleConnect(waitTime);
                    }
                }
                break;
            case MSG_CONNECT:
                if (!isServerExists()) {
                    LogUtils.i(TAG, "server app not exist : " + owner.getPackageName()
                            + ", " + owner.getServiceAction());
                    return false;
                }
                if (!isBindRequested()) {
                    return false;
                }
                if (isConnected()) {
                    return false;
                }
                if (connecting.get()){
                    return false;
                }
                // Marks an attempt in progress so an overlapping MSG_CONNECT returns without a
                // second bind.
                connecting.set(true);
                int res = owner.bindService();
                LogUtils.i(TAG, "try connection, res = " + res);
                if (-7 == res){ // -7 SecurityFail
                    bindRequested.set(false); // not retry since SecurityException
                }
                // Any negative code, including -4 from the 200 ms throttle, retries until
                // retryIndex reaches 10. For example, after ten failures retryIndex is 10 and no
                // further MSG_RETRY is posted from here.
                if (res < 0 && retryIndex < RETRY_DELAYS.length && isBindRequested()) {
                    handler.sendEmptyMessage(MSG_RETRY);
                }
                connecting.set(false);
                break;
        }
        return false;
    }

    @Override
    public void onPackageAdded(String packageName) {
        LogUtils.d(TAG, "onPackageAdded " + packageName);
        if (TextUtils.equals(owner.getPackageName(), packageName)) {
            checkServerExit();
            owner.refreshVersionCode();
        }
    }

    @Override
    public void onPackageRemoved(String packageName) {
        LogUtils.d(TAG, "onPackageRemoved " + packageName);
        if (TextUtils.equals(owner.getPackageName(), packageName)) {
            // Cleared directly, so queued MSG_CONNECT messages return without binding until
            // onPackageAdded sees the package again.
            serverExists.set(false);
        }
    }

    /**
     * Must run before any message is handled, since checkServerExit uses context. It also starts
     * receiving package add and remove events until release.
     */
    public void init(Context context) {
        if (context == null) {
            throw new NullPointerException("can not init with null context");
        }
        this.context = context;
        if (!PackageUtils.isComponentExists(context, owner.getServiceAction(), owner.getPackageName())) {
            serverExists.set(false);
        } else {
            serverExists.set(true);
        }

        PackageManager.getInstance().addPackageListener(this);
    }

}
