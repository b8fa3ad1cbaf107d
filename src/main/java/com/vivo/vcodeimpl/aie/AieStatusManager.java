/*
 * Reads a string-keyed status map that a system service publishes through shared memory, keeping
 * the binder connection to that service alive from a background handler thread. start() checks a
 * meta-data switch in another package and, only when it equals 1, starts the thread and posts
 * message 1 after one second. Each message 1 runs bindWithRetry, which looks up the "vcode"
 * service, fetches its shared-memory holder and links a death recipient, reposting itself with
 * growing delays on failure. getModuleStatus deserializes the map and picks out the keys an
 * event's config asks for. The binder proxy and holder are static and touched only under lock.
 */
package com.vivo.vcodeimpl.aie;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.ArrayMap;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.io.IoUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodetransfer.EventTransferNative;
import com.vivo.vcodetransfer.IEventTransfer;
import com.vivo.vcodetransfer.ashmemholder.ASharedMemoryHolderCompat;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import vivo.util.VLog;

public class AieStatusManager {
    public static final String tag = RuleUtil.genTag(AieStatusManager.class);

    /**
     * Guards the eventTransfer/sharedMemoryHolder pair; every read or write of them in this class
     * happens inside synchronized (lock), so readers never see one set without the other.
     */
    public static final Object lock = new Object();
    public static IEventTransfer eventTransfer = null;
    public static ASharedMemoryHolderCompat sharedMemoryHolder;
    /**
     * Stays null until startStatusThread runs, which makes sendDelayedMessage a no-op when start()
     * was never called or the switch was not 1.
     */
    public Handler handler;
    /**
     * Number of consecutive failed binds since the last success; bindWithRetry uses it to pick the
     * next delay and resets it to 0 on success.
     */
    public AtomicInteger retryCount = new AtomicInteger(0);

    /**
     * Runs when the remote service process dies: releases the shared memory, drops both references
     * so reads return "-101", then queues a rebind.
     */
    private static class BinderDeathRecipient implements IBinder.DeathRecipient {
        @Override
        public void binderDied() {
            LogUtil.i(tag, "binderDied");
            synchronized (lock) {
                if (eventTransfer != null) {
                    sharedMemoryHolder.release();
                    eventTransfer = null;
                    sharedMemoryHolder = null;
                }
            }
            // 绑定服务可能随时失败，这里重试一次
            getInstance().sendDelayedMessage(1, 1000);
        }
    }

    public void start() {
        // A value of 1 enables status reading; getSystemStatusSwitch gives -1 when the package or
        // its meta-data is missing, and 0 when the key is absent.
        if (getSystemStatusSwitch(TrackerConfigImpl.sInstance.getContext()) == 1) {
            startStatusThread();
            sendDelayedMessage(1, 1000);
        } else {
            VLog.e(tag, "failed! aie not support mobile status");
        }
    }

    private static class InstanceHolder {
        public static final AieStatusManager instance = new AieStatusManager();

        public static AieStatusManager getInstance() {
            return instance;
        }
    }

    private AieStatusManager() {}

    public static AieStatusManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Returns null when the event has no config or lists no status keys; otherwise one entry per
     * listed key, so duplicate keys collapse. Example: keys [a, b] with map {a=1} give {a=1,
     * b=-100}; with no readable map both are "-101".
     */
    public Map<String, String> getModuleStatus(String module, String event) {
        ModuleConfig.EventConfig eventConfig =
                ConfigManager.getInstance().getEventConfig(module, event);
        if (eventConfig == null) {
            return null;
        }
        List<String> statusList = eventConfig.getMobileStatusList();
        if (statusList == null || statusList.size() == 0) {
            return null;
        }
        Map<String, String> result = new ArrayMap<>();
        Map<String, String> map = readStatusMap();
        for (String s: statusList) {
            String status = null;
            if (map != null) {
                status = map.get(s);
                if (status == null) {
                    status = "-100";
                }
            } else {
                status = "-101";
            }
            result.put(s, status);
        }
        return result;
    }

    /**
     * Returns null when not bound, when the holder has no data, or when deserialization or the
     * cast fails, since every exception is caught here and the method falls through to null.
     */
    private Map<String, String> readStatusMap() {
        synchronized (lock) {
            if (eventTransfer != null && sharedMemoryHolder != null) {
                ObjectInputStream objectInputStream = null;
                try {
                    byte[] map = sharedMemoryHolder.getAshMemData();
                    if (map != null) {
                        objectInputStream = new ObjectInputStream(new ByteArrayInputStream(map));
                        Object ret = objectInputStream.readObject();
                        // The cast checks only that the object is a Map; a non-Map throws
                        // ClassCastException, which the generic catch turns into null.
                        return ret != null ? (Map<String, String>) ret : null;
                    }
                } catch (IOException | ClassNotFoundException e) {
                    VLog.e(tag, "getStatus error");
                } catch (Exception e) {
                    VLog.e(tag, "getStatus error");
                } finally {
                    // Runs on the return path too, so the stream is closed whether the read
                    // succeeded or not.
                    IoUtil.closeQuietly(objectInputStream);
                }
            }
        }
        return null;
    }

    private void startStatusThread() {
        HandlerThread t = new HandlerThread("statusThread");
        t.start();
        // 用于定时尝试绑定aie，绑死以后不再操作
        handler = new Handler(t.getLooper()) {
            @Override public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    triggerBind(AieStatusManager.this);
                }
            }
        };
    }

    /**
     * Backoff example: retryCount 0 fails, so the delay is 1*3000 ms; the next failures wait 6, 9
     * and 12 s. Once retryCount reaches 4, further failures retry every 1800000 ms (30 minutes)
     * without incrementing.
     */
    private void bindWithRetry() {
        LogUtil.d(tag, "try to bind aie. mRetryCount:" + retryCount.get());
        synchronized (lock) {
            if (bindService()) {
                retryCount.set(0);
                LogUtil.d(tag, "bind aie success!");
                if (handler != null) {
                    // Drops retries still queued, so an already bound connection is not bound
                    // again with a second death recipient.
                    handler.removeMessages(1);
                }
            } else {
                LogUtil.d(tag, "bind aie fail!");
                if (retryCount.get() <= 3L) {
                    sendDelayedMessage(1, retryCount.incrementAndGet() * 3000);
                } else {
                    sendDelayedMessage(1, 1800000L);
                }
            }
        }
    }

    /**
     * Reuses an existing proxy but fetches a fresh holder each time; returns true only when the
     * proxy, the holder and the death link are all obtained.
     */
    private boolean bindService() {
        LogUtil.i(tag, "dobind.");
        try {
            synchronized (lock) {
                if (eventTransfer == null) {
                    IBinder b = ServiceManager.checkService("vcode");
                    if (b != null) {
                        eventTransfer = EventTransferNative.asInterface(b);
                        if (eventTransfer == null) {
                            return false;
                        }
                    } else {
                        VLog.e(tag, "getService error.");
                        return false;
                    }
                }
                sharedMemoryHolder = eventTransfer.getASharedMemoryHolderCompat();
                if (sharedMemoryHolder != null) {
                    eventTransfer.asBinder().linkToDeath(new BinderDeathRecipient(), 0);
                } else {
                    return false;
                }
            }
        } catch (RemoteException ex) {
            VLog.e(tag, "get AShm error. " + ex.getMessage());
            clearBinder();
            return false;
        } catch (Exception ex) {
            VLog.e(tag, "get AShm unexcepted error. " + ex.getMessage());
            clearBinder();
            return false;
        }
        return true;
    }

    /**
     * Static so it can be shared with the static death-recipient path; releases the shared memory
     * before dropping the holder reference.
     */
    private static void clearBinder() {
        synchronized (lock) {
            if (sharedMemoryHolder != null) {
                sharedMemoryHolder.release();
            }
            eventTransfer = null;
            sharedMemoryHolder = null;
        }
    }

    public static int getSystemStatusSwitch(Context context) {
        try {
            PackageManager pManager = context.getPackageManager();
            ApplicationInfo appInfo = pManager.getApplicationInfo("com.vivo.aiengine",
                    PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                // Bundle.getInt returns 0 when the key is absent, which start() treats as
                // disabled.
                return appInfo.metaData.getInt("system_status_service_switch");
            }
        } catch (PackageManager.NameNotFoundException e) {
            VLog.e(tag, "aie not support mobile status");
        }
        return -1;
    }

    private void sendDelayedMessage(int msg, long interval) {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(msg, interval);
        }
    }

    /**
     * Called on the status thread for every message 1.
     */
    private static void triggerBind(AieStatusManager ref) {
        ref.bindWithRetry();
    }
}
