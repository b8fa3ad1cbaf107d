/*
 * Keeps a process-wide registry of listeners and relays package install and uninstall broadcasts
 * to them. init must run first: it creates the listener list and registers a receiver for the
 * added and removed actions on the package data scheme. Until then addPackageListener silently
 * drops listeners. When a broadcast arrives, the receiver looks up the singleton, reads the
 * package name from the intent data and calls the matching callback on each registered listener.
 * release clears the listeners and unregisters the receiver through the context held by
 * SdkGlobalHolder.
 */
package com.vivo.aisdk.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.vivo.aisdk.SdkGlobalHolder;

import java.util.ArrayList;
import java.util.List;

public class PackageManager {
    /**
     * volatile so that the double-checked lock in getInstance publishes a fully built instance to
     * other threads.
     */
    public static volatile PackageManager sInstance;
    public List<IPackageListener> mListeners;
    public PackageReceiver mPackageReceiver;

    public static PackageManager getInstance() {
        if (sInstance == null) {
            synchronized (PackageManager.class) {
                if (sInstance == null) {
                    sInstance = new PackageManager();
                }
            }
        }
        return sInstance;
    }

    private List<IPackageListener> getListeners() {
        return mListeners;
    }

    public void addPackageListener(IPackageListener iPackageListener) {
        // The list is null until init runs, so listeners added earlier are dropped rather than
        // queued.
        if (mListeners == null) {
            return;
        }
        // Duplicates and null are ignored, so a listener added twice is still notified once per
        // broadcast.
        if (iPackageListener != null && !mListeners.contains(iPackageListener)) {
            mListeners.add(iPackageListener);
        }
    }

    public void init() {
        mListeners = new ArrayList<>();
        mPackageReceiver = new PackageReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a data URI such as package:com.example.app, so a filter without
        // this scheme would match none of them.
        intentFilter.addDataScheme("package");
        SdkGlobalHolder.getInstance().getContext().registerReceiver(mPackageReceiver, intentFilter);
    }

    public void release() {
        if (mListeners != null) {
            mListeners.clear();
        }
        if (mPackageReceiver != null) {
            SdkGlobalHolder.getInstance().getContext().unregisterReceiver(mPackageReceiver);
        }
    }

    public void removePackageListener(IPackageListener iPackageListener) {
        if (mListeners != null) {
            mListeners.remove(iPackageListener);
        }
    }

    private static class PackageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // For package:com.example.app the scheme-specific part is com.example.app, which
            // becomes the name passed to listeners; intents without data or with an empty part are
            // ignored.
            if (intent.getData() == null || TextUtils.isEmpty(intent.getData().getSchemeSpecificPart())) {
                return;
            }
            String action = intent.getAction();
            String pkgName = intent.getData().getSchemeSpecificPart();
            if (TextUtils.equals(Intent.ACTION_PACKAGE_ADDED, action)) {
                // The receiver is a static class, so it reaches the list through the singleton;
                // any other action falls through both branches and does nothing.
                List<IPackageListener> listeners = getInstance().getListeners();
                if (listeners == null || listeners.size() == 0) {
                    return;
                }
                for (IPackageListener listener : listeners) {
                    if (listener != null) {
                        listener.onPackageAdded(pkgName);
                    }
                }
            } else if (TextUtils.equals(Intent.ACTION_PACKAGE_REMOVED, action)) {
                List<IPackageListener> listeners = getInstance().getListeners();
                if (listeners == null || listeners.size() == 0) {
                    return;
                }
                for (IPackageListener listener : listeners) {
                    if (listener != null) {
                        listener.onPackageRemoved(pkgName);
                    }
                }
            }
        }
    }

    public interface IPackageListener {
        void onPackageAdded(String pkg);
        void onPackageRemoved(String pkg);
    }
}
