/*
 * Base for clients of an Android bound service: subclasses name the package, action and log tag
 * and receive the binder, while ConnectionKeeper decides when to bind, retry and unbind. connect
 * and stop only set the keeper's intent. The keeper later calls back into bindService and
 * unbindService, and the ServiceConnection callbacks report connection state back to it.
 */
package com.vivo.aisdk.scenesys.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.vivo.aisdk.support.LogUtils;
import com.vivo.aisdk.support.PackageUtils;

/**
 * Android Service 客户端基类.
 */
public abstract class ServiceConnector implements ServiceConnection {

    public ConnectionKeeper connectionKeeper = new ConnectionKeeper(this);

    public volatile long versionCode;

    public String packageName;
    public String serviceAction;
    public String logTag;

    public Context context;

    public long lastBindTime;

    public ServiceConnector() {
        // These abstract getters run before subclass fields are initialized, so they must not
        // depend on instance state.
        packageName = getPackageName();
        serviceAction = getServiceAction();
        logTag = getLogTag();
    }

    public void init(Context context) {
        // Context is set first because the keeper's package check and refreshVersionCode both use
        // it.
        this.context = context;
        connectionKeeper.init(context);
        refreshVersionCode();
    }

    public abstract String getPackageName();

    public abstract String getServiceAction();

    public abstract String getLogTag();

    public abstract void onServiceUnbound();

    public abstract void onBinderConnected(IBinder service);

    public void refreshVersionCode() {
        versionCode = PackageUtils.getVersionCode(context, packageName);
    }

    public void stop() {
        connectionKeeper.requestUnbind();
    }

    public void connect() {
        connectionKeeper.requestBind();
    }

    public boolean reconnect() {
        return connectionKeeper.tryReconnect();
    }

    /**
     * connect to server
     */
    public int bindService() {
        long current = System.currentTimeMillis();
        long delta = current - lastBindTime;
        // Attempts within 200 ms of the last one return -4 without binding. A bind at 1000 ms
        // followed by one at 1150 ms gives -4, and lastBindTime stays 1000.
        if (delta < 200) return -4;
        lastBindTime = current;
        Intent intent = new Intent(serviceAction);
        intent.setPackage(packageName);
        try {
            // True only means the bind was started; onServiceConnected reports the connection
            // later. Result codes are 0 started, -2 refused, -7 SecurityException (the keeper
            // stops retrying) and -3 any other exception.
            boolean res = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
            if (!res) {
                return -2;
            } else {
                LogUtils.d(logTag, "connected to " + packageName + ", " + serviceAction);
            }
        } catch (SecurityException e) {
            LogUtils.e("bindService error " + e);
            return -7;
        } catch (Exception e) {
            LogUtils.e("bindService error " + e);
            return -3;
        }
        return 0;
    }

    /**
     * disconnect service
     */
    public void unbindService() {
        try {
            context.unbindService(ServiceConnector.this);
            connectionKeeper.markDisconnected();
            // Reset so the next bindService is not throttled. If unbindService throws, these steps
            // are skipped.
            lastBindTime = 0;
            onServiceUnbound();
        } catch (SecurityException e) {
            LogUtils.e("unbindService error " + e);
        } catch (Exception e) {
            LogUtils.e("unbindService error " + e);
        }
    }

    /**
     * release all resource
     */
    public void release() {
        try {
            // The keeper is released first so no queued connect can bind again after the unbind.
            connectionKeeper.release();
            unbindService();
            onRelease();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public abstract void onRelease();

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Marked connected before the subclass sees the binder, which cancels any pending retry.
        connectionKeeper.markConnected();
        LogUtils.d(logTag, "onServiceConnected " + name);
        onBinderConnected(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        connectionKeeper.markDisconnected();
        LogUtils.d(logTag, "onServiceDisconnected");
        onServiceUnbound();
    }
}
