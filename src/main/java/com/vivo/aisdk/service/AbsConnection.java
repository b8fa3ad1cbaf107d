/*
 * Base for a client-side binding to a remote service. Subclasses name the default package and
 * action, and init stores the context and target in a ConnectionKeeper. bindService and
 * unbindService let the keeper schedule connect and disconnect on one shared connection thread.
 * connect performs the actual bind with throttling and returns a status code the keeper uses to
 * decide on retries. Framework connect and disconnect callbacks are forwarded to the keeper, and
 * serviceReady marks the remote side usable and asks the pending list to retry queued work.
 */
package com.vivo.aisdk.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.HandlerThread;
import android.os.IBinder;
import android.text.TextUtils;

import com.vivo.aisdk.support.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AbsConnection<T> implements ServiceConnection {

    public static final String TAG = "AbsConnection";
    public int mSerial = 0;
    public final Object mSync = new Object();
    /**
     * Guarded by mSync together with mSerial; each entry lives from increaseSerial until
     * decreaseSerial takes it out.
     */
    public final Map<Integer, T> mCallbacks = new HashMap<Integer, T>();
    public final AtomicBoolean isServiceReady = new AtomicBoolean(false);
    public static HandlerThread sConnectionThread = new HandlerThread("AISdk-Connection-Thread");
    public String mTag = getName() == null ? TAG : getName();
    public Context mContext;
    public final ConnectionKeeper mKeeper = new ConnectionKeeper(sConnectionThread.getLooper(), this);
    public final PendingList<T> mPendingList = new PendingList<T>(sConnectionThread.getLooper());
    /**
     * Time of the last bind attempt in ms; 0 means the next connect is not throttled.
     */
    public long mLastConnectTime = 0;

    static {
        // Static initializers run in textual order when the class loads, so this thread is started
        // before any instance's field initializers ask for its looper.
        sConnectionThread.start();
    }

    public abstract String getName();

    public int getReqServiceVersion() {
        return 1;
    }

    public abstract String getDefaultPackage();

    public abstract String getDefaultAction();

    public void bindService() {
        mKeeper.bindService();
    }

    /**
     * Intent(mAction).setPackage(mPackage)
     *
     * @param action  AbsService action
     * @param pkgName AbsService package name
     * @return connection result
     */
    public int connect(String action, String pkgName) {
        if (TextUtils.isEmpty(action) || TextUtils.isEmpty(pkgName)) {
            LogUtils.w(mTag, "Connection error, parameter empty :" + action + "," + pkgName);
            return -1;
        }
        long currTime = System.currentTimeMillis();
        // Attempts closer than 200 ms are refused with -4 without updating the stored time; e.g. a
        // try at 1 000 then one at 1 150 gives 150 < 200 and returns -4.
        if (currTime - mLastConnectTime < 200) {
            return -4;
        }
        mLastConnectTime = currTime;

        Intent intent = new Intent(action);
        intent.setPackage(pkgName);

        try {
            // A true result only means binding started; onServiceConnected reports the actual
            // connection.
            if (!mContext.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
                LogUtils.e("bindService error, bind returned false");
                return -3;
            }
        } catch (SecurityException sc) {
            LogUtils.e("bindService error " + sc);
            return -7;
        } catch (Exception e) {
            LogUtils.e("bindService error " + e);
            return -3;
        }
        LogUtils.d(mTag, "connect to " + action + ", " + pkgName);

        return 0;
    }

    public void destroy() {
        try {
            mKeeper.destroy();
            mPendingList.destroy();
            // The looper is static and shared by every AbsConnection instance in the process, so it
            // is left running here.
            disconnect();
            onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onDestroy() {

    }

    public void disconnect() {
        try {
            mContext.unbindService(this);
            mKeeper.postDisconnected();
            isServiceReady.set(false);
            // Cleared so a reconnect right after disconnecting is not throttled.
            mLastConnectTime = 0;
            onDestroy();
        } catch (SecurityException sc) {
            LogUtils.e("unbindService error " + sc);
        } catch (Exception e) {
            LogUtils.e("unbindService error " + e);
        }
    }

    /**
     * Returns the callback stored for serial and removes it, or null if none is stored; both
     * serial methods run under mSync so the map and counter change together.
     */
    public final T decreaseSerial(int serial) {
        synchronized (mSync) {
            T callback = mCallbacks.get(serial);
            mCallbacks.remove(serial);
            return callback;
        }
    }

    /**
     * Returns the current serial and then increments it, so serials are handed out 0, 1, 2, ... in
     * call order.
     */
    public final int increaseSerial(T cb) {
        synchronized (mSync) {
            int res = mSerial;
            mSerial++;

            mCallbacks.put(res, cb);
            return res;
        }
    }

    public void init(Context ctx, String mPackage, String mAction) {
        mContext = ctx;
        mKeeper.init(mPackage, mAction, mContext);
    }

    public boolean isRemoteServiceReady() {
        return isServiceReady.get();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Connecting alone does not set isServiceReady; that flag is set true only in
        // serviceReady.
        mKeeper.postConnected();
        LogUtils.d(mTag, "onServiceConnected " + name);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        isServiceReady.set(false);
        mKeeper.postDisconnected();
        LogUtils.d(mTag, "onServiceDisconnected");
    }

    public void serviceReady() {
        LogUtils.d(mTag, "on service Ready");
        isServiceReady.set(true);

        mPendingList.postRetryPending();
    }

    public void unbindService() {
        mKeeper.unbindService();
    }
}
