package com.vivo.speechsdk.module.api.net;

public interface NetQualityListener {

    void low();
}
