package com.vivo.speechsdk.module.api.record;

public interface RecordListener {

    void onRecordStart();

    void onRecord(byte[] data, int length);

    void onRecordStop();

    void onError(int code, String message);
}
