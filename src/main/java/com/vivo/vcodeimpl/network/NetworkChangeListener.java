/*
 * Lets components hear about network type changes through one shared broadcast receiver.
 * addListener stores a listener and, on the first successful add, registers the receiver for
 * connectivity broadcasts. onReceive compares the current type with the last one seen. Only when
 * the type changes does it notify every listener, on the VCode thread pool, with a Bundle holding
 * the new type.
 */
package com.vivo.vcodeimpl.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.core.VCodeThreadPool;

import java.util.HashSet;

public interface NetworkChangeListener {

    /**
     * The Bundle holds the new type as an int under network_type. Every listener gets the same
     * Bundle, and the call happens while the listener set is locked.
     */
    void onNetworkChanged(Bundle bundle);

    class ConnectivityReceiver extends BroadcastReceiver {

        public static final String TAG = RuleUtil.genTag(ConnectivityReceiver.class);

        /**
         * Read and set only under the listeners lock, so the receiver is registered at most once.
         */
        public boolean registered;

        public static ConnectivityReceiver instance = new ConnectivityReceiver();

        public final HashSet<NetworkChangeListener> listeners = new HashSet<>();

        /**
         * Type at class load; broadcasts reporting this same type are ignored, so only real
         * transitions reach listeners.
         */
        public int networkType = NetworkUtils.getNetWorkType(TrackerConfigImpl.sInstance.getContext());

        private void registerReceiver() {
            registered = true;
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
            TrackerConfigImpl.sInstance.getContext().registerReceiver(this, filter);
        }

        public static ConnectivityReceiver getInstance() {
            return instance;
        }

        public boolean addListener(NetworkChangeListener listener) {
            synchronized (listeners) {
                boolean result = listeners.add(listener);
                // A duplicate add returns false and leaves registration as it was.
                if (result && !registered) {
                    registerReceiver();
                }
                return result;
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final int type = NetworkUtils.getNetWorkType(TrackerConfigImpl.sInstance.getContext());
            if (type == networkType) {
                // network not changed
                return;
            }
            networkType = type;

            LogUtil.i(TAG, "on connectivity changed " + type);
            // Listeners run on the pool, off the thread that delivered the broadcast; type is
            // captured as a final local, so later broadcasts can't alter the value sent.
            VCodeThreadPool.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    Bundle bundle = new Bundle(1);
                    bundle.putInt("network_type", type);
                    // Iterating under the lock keeps addListener from changing the set mid-loop,
                    // and addListener waits until every listener has returned.
                    synchronized (listeners) {
                        for (NetworkChangeListener listener : listeners) {
                            listener.onNetworkChanged(bundle);
                        }
                    }
                }
            });
        }
    }
}
