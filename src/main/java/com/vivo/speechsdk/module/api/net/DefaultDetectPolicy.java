package com.vivo.speechsdk.module.api.net;

public class DefaultDetectPolicy implements INetDetectPolicy {

    @Override
    public int messageInterval() {
        return 3000;
    }

    @Override
    public int detectInterval() {
        return 3000;
    }

    @Override
    public int maxDetectCount() {
        return 3;
    }

    @Override
    public int netQualityLow() {
        return 1000;
    }

    @Override
    public int netQualityMid() {
        return 500;
    }

    @Override
    public int netQualityHigh() {
        return 200;
    }

    @Override
    public String toString() {
        return "DefaultDetectPolicy";
    }
}
