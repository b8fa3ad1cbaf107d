/*
 * Implements INetworkState by forwarding each call to the static NetworkState helpers. The
 * interface's callers therefore share the single state that NetworkState keeps.
 */
package com.vivo.speechsdk.module.net.utils;

import com.vivo.speechsdk.core.module.ModuleManager;
import com.vivo.speechsdk.module.api.net.INetworkState;

public final class NetworkStateAdapter implements INetworkState {
    @Override
    public final boolean isWifiConnected() {
        // Any connection type other than Wi-Fi gives false. The Context comes from the
        // ModuleManager singleton, so that Context must be set first.
        return NetworkState.getConnectionType(ModuleManager.getInstance().getContext().getContext())
                == NetworkState.NET_TYPE_WIFI;
    }

    @Override
    public final boolean isNetWorkConnected() {
        return NetworkState.isNetworkConnected();
    }

    @Override
    public final void updateNetworkAvailable() {
        NetworkState.refreshNetworkState();
    }

    @Override
    public final boolean isNetworkAvailable() {
        return NetworkState.isNetworkAvailable();
    }
}
