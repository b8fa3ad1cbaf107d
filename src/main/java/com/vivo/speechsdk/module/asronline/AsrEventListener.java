/*
 * Receives connection lifecycle, recognition text, error and network-quality events from
 * WebSocketService.
 */
package com.vivo.speechsdk.module.asronline;

public interface AsrEventListener {
    void onClosed(int code);

    void onError(int code);

    void onFirstPacketSent(int code);

    void onNetQualityLow();

    void onOpen(int code);

    void onResult(String text);
}
