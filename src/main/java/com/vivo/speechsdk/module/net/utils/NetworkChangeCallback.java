package com.vivo.speechsdk.module.net.utils;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.vivo.speechsdk.log.Logger;

public final class NetworkChangeCallback extends ConnectivityManager.NetworkCallback {
    @Override
    public final void onAvailable(Network network) {
        Logger.info("NetworkState", " network onAvailable | " + network.toString());
        // Mutated in place, so NetworkState readers see the new id.
        NetworkState.VivoNetWorkInfo info = NetworkState.cachedInfo;
        // Network.toString() yields the numeric net id
        int netId = Integer.parseInt(network.toString());
        Logger.info("NetworkState", "oldNetId:" + info.netId + " newNetId:" + netId);
        boolean changed = false;
        // Only a different net id, or a return after the network was lost, marks the network
        // available and refreshes; a repeated callback for the same live network does nothing.
        if (info.netId != netId || !info.networkAvailable) {
            info.netId = netId;
            info.networkAvailable = true;
            changed = true;
        }
        if (changed) {
            NetworkState.refreshNetworkState();
        }
    }

    @Override
    public final void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        super.onCapabilitiesChanged(network, networkCapabilities);
    }

    @Override
    public final void onLosing(Network network, int i) {
        Logger.info("NetworkState", " network onLosing | " + network.toString());
    }

    @Override
    public final void onLost(Network network) {
        Logger.info("NetworkState", " network onLost | " + network.toString());
        NetworkState.VivoNetWorkInfo info = NetworkState.cachedInfo;
        if (info.netId == Integer.parseInt(network.toString())) {
            // Another network may still be up, so a probe is run at once to decide.
            info.networkAvailable = false;
            info.lastCheckTime = 0;
            NetworkState.refreshNetworkState();
        }
    }
}
