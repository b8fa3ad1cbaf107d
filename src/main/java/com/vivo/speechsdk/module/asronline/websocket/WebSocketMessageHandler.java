/*
 * Runs on WebSocketService's Socket_Thread and turns queued socket events into listener calls and
 * state changes. WebSocketServiceListener and NetQualityHandler post MSG_* messages, carrying an
 * int code in arg1 and any text in obj, and this callback handles them one at a time in queue
 * order.
 */
package com.vivo.speechsdk.module.asronline.websocket;

import android.os.Handler;
import android.os.Message;

import com.vivo.speechsdk.log.Logger;

public final class WebSocketMessageHandler implements Handler.Callback {

    public final WebSocketService service;

    public WebSocketMessageHandler(WebSocketService webSocketService) {
        this.service = webSocketService;
    }

    @Override // android.os.Handler.Callback
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case WebSocketService.MSG_OPEN:
                // Clearing firstSendTime lets the first chunk on this connection post
                // MSG_FIRST_SEND again; onOpen reaches the listener before doOpen sends the start
                // message and cached audio.
                WebSocketService.resetFirstSendTime(this.service);
                WebSocketService.getListener(this.service).onOpen(message.arg1);
                WebSocketService.handleOpen(this.service);
                break;
            case WebSocketService.MSG_MESSAGE:
                WebSocketService.handleResult(this.service, (String) message.obj);
                break;
            case WebSocketService.MSG_CLOSING:
                Logger.warn(WebSocketService.TAG, "server closing code " + message.arg1 + " reason " + WebSocketService.valueOf(message.obj));
                // A server-side close is handled as error 15103, becoming onClosed when the
                // session was already stopped and onError plus release otherwise.
                WebSocketService.handleError(this.service, 15103);
                break;
            case WebSocketService.MSG_CLOSED:
                Logger.warn(WebSocketService.TAG, "closed code " + message.arg1 + " reason " + WebSocketService.valueOf(message.obj));
                // Also used for failures after stop, when arg1 holds the SDK error code rather
                // than a socket close code.
                WebSocketService.getListener(this.service).onClosed(message.arg1);
                break;
            case WebSocketService.MSG_FAILURE:
                WebSocketService.handleError(this.service, message.arg1);
                break;
            case WebSocketService.MSG_NET_LOW:
                WebSocketService.getListener(this.service).onNetQualityLow();
                break;
            case WebSocketService.MSG_FIRST_SEND:
                WebSocketService.getListener(this.service).onFirstPacketSent(message.arg1);
                break;
        }
        // Returning false lets the Handler also run its own handleMessage, which does nothing for
        // a plain Handler.
        return false;
    }
}
