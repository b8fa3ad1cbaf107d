package com.vivo.speechsdk.module.api.net;

public interface INetworkState {

    boolean isWifiConnected();

    boolean isNetWorkConnected();

    void updateNetworkAvailable();

    boolean isNetworkAvailable();
}
