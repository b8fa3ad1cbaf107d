package com.vivo.aisdk;

/**
 * Result of an AI SDK call: the init result (code, 0) and scene requests (code, api type, data).
 */
public interface AISdkApiCallback {
    void onAiResult(int code, int apiType);

    void onAiResult(int code, int apiType, Object data);
}
