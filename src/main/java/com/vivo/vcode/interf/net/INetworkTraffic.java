package com.vivo.vcode.interf.net;

/**
 * Takes the traffic the app reports through NetworkTrafficStat.
 */
public interface INetworkTraffic {

    void onTrafficUsed(long usedBytes, int simId, boolean isMobileNetwork);
}
