/*
 * Keeps a service binding alive by driving AbsConnection.connect and disconnect from messages on
 * the shared connection looper. bindService and unbindService set shouldBindService, which every
 * connect, retry and disconnect step rechecks. Failed connects schedule retries with growing
 * delays from RETRY_FREQ, and postConnected clears pending messages and the retry step. When the
 * configured target is missing it falls back to the connection's default package and action, and
 * package add and remove events update whether the target exists.
 */
package com.vivo.aisdk.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.vivo.aisdk.support.LogUtils;
import com.vivo.aisdk.support.PackageUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 连接失败或断开，重连机制
 */
public class ConnectionKeeper implements Handler.Callback, PackageManager.IPackageListener {
    public static final int MSG_RETRY_CONNECT = 0x01;
    public static final int MSG_CONNECT = 0x02;
    public static final int MSG_DISCONNECT = 0x03;
    public static final String TAG = "ConnectionKeeper";
    /**
     * 重试策略
     */
    public static final int[] RETRY_FREQ = new int[]{200, 500, 1000, 1500, 2000, 5 * 1000, 8 * 1000, 10 * 1000, 30 * 1000, 5 * 60 * 1000};
    /**
     * 执行action
     **/
    public String mAction;

    public String mPackage;
    public AbsConnection mConnection;
    public Handler mHandler;
    public Context mContext;
    /**
     * Next index into RETRY_FREQ; reset to 0 on connect, and by the retry handler once it reaches
     * the array length.
     */
    public volatile int mCurrentRetryStep = 0;
    public AtomicBoolean mConnected = new AtomicBoolean(false);
    public AtomicBoolean isServerExists = new AtomicBoolean(false);
    /**
     * True between bindService and unbindService, and cleared when connect reports a permission
     * failure (-7).
     */
    public AtomicBoolean shouldBindService = new AtomicBoolean(false);
    public final Object LOCK = new Object();

    public ConnectionKeeper(Looper looper, AbsConnection connection) {
        this.mConnection = connection;
        mHandler = new Handler(looper, this);
    }

    private synchronized boolean shouldConnect() {
        return shouldBindService.get();
    }

    public synchronized void bindService() {
        LogUtils.d(TAG, "bindService");
        shouldBindService.set(true);
        if (isConnected()) {
            LogUtils.d(TAG, "is connected, return");
            return;
        }

        // Returns early when already connected; otherwise the connect runs on the handler thread.
        mHandler.sendEmptyMessage(MSG_CONNECT);
    }

    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
        PackageManager.getInstance().removePackageListener(this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_RETRY_CONNECT:
                synchronized (LOCK) {
                    // Trace: the first failure uses step 0, waits 200 ms and sets step 1. After
                    // the tenth failure the step is 10, so MSG_CONNECT sends no further retry. A
                    // later postDisconnected posts this message again, and the step wraps back to
                    // 0.
                    if (mCurrentRetryStep >= RETRY_FREQ.length) {
                        mCurrentRetryStep = 0;
                    }
                    long waitTime = RETRY_FREQ[mCurrentRetryStep];
                    LogUtils.d(TAG, "waitTime = " + waitTime);
                    mCurrentRetryStep += 1;
                    if (shouldConnect()) {
                        mHandler.sendEmptyMessageDelayed(MSG_CONNECT, waitTime);
                    }
                }
                break;
            case MSG_CONNECT:
                // If the configured target is missing, switch once to the defaults and recheck;
                // when the defaults already are the target there is nothing to fall back to and
                // the attempt ends.
                if (!isServeExist()) {
                    LogUtils.i(TAG, "server app not exist : " + mPackage + mAction);
                    if (TextUtils.equals(mPackage, mConnection.getDefaultPackage()) && TextUtils.equals(mAction, mConnection.getDefaultAction())) {
                        break;
                    }

                    mPackage = mConnection.getDefaultPackage();
                    mAction = mConnection.getDefaultAction();
                    isServerExists.set(PackageUtils.isComponentExists(mContext, mAction, mPackage));
                }

                // Checked after the fallback so an unbind issued in the meantime cancels the
                // attempt.
                if (!shouldConnect()) {
                    break;
                }

                LogUtils.d(TAG, "connect to " + mPackage + ", " + mAction);
                if (isConnected()) {
                    break;
                }
                int result = mConnection.connect(mAction, mPackage);
                LogUtils.i(TAG, "try connection, res = " + result);
                if (-1 == result) {
                    // -1 means an empty action or package; filling them from the defaults lets the
                    // following retry use a complete target.
                    if (TextUtils.isEmpty(mAction) || TextUtils.isEmpty(mPackage)) {
                        // fall back to the default component
                        mPackage = mConnection.getDefaultPackage();
                        mAction = mConnection.getDefaultAction();
                    }
                } else if (-7 == result) {
                    // -7 is a SecurityException from bindService; clearing the flag makes the
                    // retry check below false.
                    shouldBindService.set(false);
                }
                // Any negative result, including the -4 throttle, schedules one retry while steps
                // remain.
                if (result < 0 && mCurrentRetryStep < RETRY_FREQ.length && shouldConnect()) {
                    mHandler.sendEmptyMessage(MSG_RETRY_CONNECT);
                }
                break;
            case MSG_DISCONNECT:
                if (!isServeExist()) {
                    LogUtils.i(TAG, "server app not exist : " + mPackage + mAction);
                    break;
                }
                // A disconnect is skipped if bindService was called again after unbindService
                // posted it.
                if (shouldConnect()) {
                    break;
                }
                if (!isConnected()) {
                    break;
                }

                LogUtils.d(TAG, "try unbind service " + mPackage);
                mConnection.disconnect();
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well, which does nothing for
        // this plain Handler.
        return false;
    }

    public void init(String mPackage, String mAction, Context ctx) {
        if (ctx == null) {
            throw new NullPointerException("can not init with null context");
        }
        this.mContext = ctx;
        this.mAction = mAction;
        this.mPackage = mPackage;

        if (!PackageUtils.isComponentExists(ctx, mAction, mPackage)) {
            isServerExists.set(false);
        } else {
            isServerExists.set(true);
        }

        // Registered on every init; destroy removes it.
        PackageManager.getInstance().addPackageListener(this);
    }

    public boolean isConnected() {
        return mConnected.get();
    }

    public boolean isServeExist() {
        return isServerExists.get();
    }

    public boolean needConnect() {
        if (shouldConnect()) {
            mHandler.sendEmptyMessage(MSG_CONNECT);
            return true;
        }
        return false;
    }

    @Override
    public void onPackageAdded(String pkgName) {
        // Only events for the current mPackage matter; after a fallback this is the default
        // package.
        if (TextUtils.equals(mPackage, pkgName)) {
            isServerExists.set(true);
            LogUtils.d(TAG, mPackage + " add");
        }
    }

    @Override
    public void onPackageRemoved(String pkgName) {
        if (TextUtils.equals(mPackage, pkgName)) {
            isServerExists.set(false);
            LogUtils.d(TAG, mPackage + " remove");
        }
    }

    public void postConnected() {
        mConnected.set(true);
        // Drops queued retries and connect attempts, so a successful connection ends the retry
        // chain.
        mHandler.removeCallbacksAndMessages(null);
        synchronized (LOCK) {
            mCurrentRetryStep = 0;
        }
    }

    public void postDisconnected() {
        mConnected.set(false);
        // Goes through MSG_RETRY_CONNECT so the first reconnect waits the current step's delay,
        // e.g. 200 ms right after a connection reset the step to 0.
        if (shouldConnect()) {
            mHandler.sendEmptyMessage(MSG_RETRY_CONNECT);
        }
    }

    public synchronized void unbindService() {
        LogUtils.d(TAG, "unbindService");
        shouldBindService.set(false);
        if (!isConnected()) {
            LogUtils.d(TAG, "is not connected, return");
            return;
        }

        // Pending connects and retries are cleared first so none can rebind after the disconnect
        // is queued.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendEmptyMessage(MSG_DISCONNECT);
    }
}
