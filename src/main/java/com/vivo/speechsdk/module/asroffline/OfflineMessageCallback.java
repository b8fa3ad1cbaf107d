/*
 * Handles OfflineASRService messages on its handler's looper. Results go to handleResult, a
 * timeout becomes error 30201, and the end message becomes event 10004 on the service's current
 * listener.
 */
package com.vivo.speechsdk.module.asroffline;

import android.os.Handler;
import android.os.Message;

/**
 * 离线asr 消息回调
 *
 */

public final class OfflineMessageCallback implements Handler.Callback {

    public final OfflineASRService    service;

    public OfflineMessageCallback(OfflineASRService service) {
        this.service = service;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
                OfflineASRService.dispatchResult(this.service, (String) msg.obj, msg.arg1 == 1);
                break;
            case 101:
                // The listener is read for each message, so a null listener drops the event and a
                // new start redirects later events.
                if (OfflineASRService.getListener(service) != null) {
                    OfflineASRService.getListener(service).onError(
                        30201, null);
                }
                break;
            case 102:
                if (OfflineASRService.getListener(service) != null) {
                    OfflineASRService.getListener(service).onEvent(
                        10004, null);
                }
                break;
            default:
                break;
        }

        // Returning false lets Handler.handleMessage run as well, which does nothing for a plain
        // Handler.
        return false;
    }
}
