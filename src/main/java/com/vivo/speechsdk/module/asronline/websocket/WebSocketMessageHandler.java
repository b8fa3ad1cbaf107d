package com.vivo.speechsdk.module.asronline.websocket;

import android.os.Handler;
import android.os.Message;

import com.vivo.speechsdk.log.Logger;

/**
 * Runs on the worker thread and turns queued socket events into listener calls.
 */
public final class WebSocketMessageHandler implements Handler.Callback {

    public final WebSocketService service;

    public WebSocketMessageHandler(WebSocketService webSocketService) {
        this.service = webSocketService;
    }

    @Override // android.os.Handler.Callback
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 100:
                WebSocketService.resetFirstSendTime(this.service);
                // onOpen reaches the listener before doOpen sends the start protocol and queued
                // audio.
                WebSocketService.getListener(this.service).onOpen(message.arg1);
                WebSocketService.handleOpen(this.service);
                break;
            case 101:
                WebSocketService.handleResult(this.service, (String) message.obj);
                break;
            case 102:
                Logger.warn(WebSocketService.TAG, "server closing code " + message.arg1 + " reason " + WebSocketService.valueOf(message.obj));
                // A server-initiated closing is always reported as error 15103. It becomes
                // onClosed only after stop or endSession.
                WebSocketService.handleError(this.service, 15103);
                break;
            case 103:
                Logger.warn(WebSocketService.TAG, "closed code " + message.arg1 + " reason " + WebSocketService.valueOf(message.obj));
                // Closed events reach the listener whatever the current status.
                WebSocketService.getListener(this.service).onClosed(message.arg1);
                break;
            case 104:
                WebSocketService.handleError(this.service, message.arg1);
                break;
            case 105:
                WebSocketService.getListener(this.service).onNetQualityLow();
                break;
            case 106:
                WebSocketService.getListener(this.service).onFirstPacketSent(message.arg1);
                break;
        }
        // Returning false lets the Handler's own handleMessage run too.
        return false;
    }
}
