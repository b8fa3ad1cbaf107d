/*
 * Adapts the network layer's socket callbacks into messages on WebSocketService's handler, so
 * listener work happens on Socket_Thread in arrival order. Codes travel in arg1 and close reasons
 * in obj. onFailure also maps the exception type to an SDK error code and, depending on whether
 * the service was stopped, reports it as a close or as a failure.
 */
package com.vivo.speechsdk.module.asronline.websocket;

import android.text.TextUtils;

import com.vivo.speechsdk.log.Logger;
import com.vivo.speechsdk.module.api.net.WebSocketListener;

import java.io.IOException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLException;

public final class WebSocketServiceListener implements WebSocketListener {

    public final WebSocketService service;

    public WebSocketServiceListener(WebSocketService webSocketService) {
        this.service = webSocketService;
    }

    @Override // com.vivo.speechsdk.module.api.net.WebSocketListener
    public void onMessage(String text) {
        WebSocketService.getHandler(this.service).obtainMessage(WebSocketService.MSG_MESSAGE, text).sendToTarget();
    }

    @Override // com.vivo.speechsdk.module.api.net.WebSocketListener
    public void onClosed(int code, String reason) {
        WebSocketService.getHandler(this.service).obtainMessage(WebSocketService.MSG_CLOSED, code, 0, reason).sendToTarget();
    }

    @Override // com.vivo.speechsdk.module.api.net.WebSocketListener
    public void onClosing(int code, String reason) {
        WebSocketService.getHandler(this.service).obtainMessage(WebSocketService.MSG_CLOSING, code, 0, reason).sendToTarget();
    }

    @Override // com.vivo.speechsdk.module.api.net.WebSocketListener
    public void onFailure(Throwable throwable, int code, String reason) {
        int errorCode;
        // The first matching type wins, so the specific types must stay ahead of IOException:
        // UnknownHostException, ProtocolException, SSLException and SocketTimeoutException are all
        // IOExceptions and would otherwise get 15109; a null or non-IO throwable gives 15102.
        if (throwable == null) {
            errorCode = 15102;
        } else {
            if (throwable instanceof UnknownHostException) {
                // A lookup failure caused by a TimeoutException gets 15105, any other lookup
                // failure 15106.
                errorCode = throwable.getCause() instanceof TimeoutException ? 15105 : 15106;
            } else if (throwable instanceof ProtocolException) {
                errorCode = 15107;
            } else if (throwable instanceof SSLException) {
                errorCode = 15108;
            } else if (throwable instanceof SocketTimeoutException) {
                errorCode = 15110;
            } else if (throwable instanceof IOException) {
                errorCode = 15109;
            } else {
                errorCode = 15102;
            }
        }
        // Holding the service lock means a concurrent stop or close either finishes before the
        // status check or waits until the message is posted.
        synchronized (this.service) {
            // After stop the failure counts as teardown: it is logged as a warning and posted as
            // MSG_CLOSED, reaching the listener as onClosed(errorCode) without release. Any other
            // status, STOPPING included, goes through MSG_FAILURE and handleError.
            if (WebSocketService.readStatus(this.service) == WebSocketService.STATUS_STOPPED) {
                StringBuilder sb = new StringBuilder("[");
                sb.append(errorCode);
                sb.append("] onFailure code ");
                sb.append(code);
                sb.append(" msg ");
                // Logs the reason when present, otherwise the throwable, or "null" when both are
                // missing.
                sb.append(WebSocketService.valueOf(TextUtils.isEmpty(reason) ? throwable : reason));
                Logger.warn(WebSocketService.TAG, sb.toString());
                WebSocketService.getHandler(this.service).obtainMessage(WebSocketService.MSG_CLOSED, errorCode, 0).sendToTarget();
            } else {
                StringBuilder sb = new StringBuilder("[");
                sb.append(errorCode);
                sb.append("] onFailure code ");
                sb.append(code);
                sb.append(" msg ");
                sb.append(WebSocketService.valueOf(TextUtils.isEmpty(reason) ? throwable : reason));
                Logger.error(WebSocketService.TAG, sb.toString());
                WebSocketService.getHandler(this.service).obtainMessage(WebSocketService.MSG_FAILURE, errorCode, 0).sendToTarget();
            }
        }
    }

    @Override // com.vivo.speechsdk.module.api.net.WebSocketListener
    public void onOpen(int code) {
        WebSocketService.getHandler(this.service).obtainMessage(WebSocketService.MSG_OPEN, code, 0).sendToTarget();
    }

    /**
     * Binary frames are ignored; only text messages reach the result path.
     */
    @Override // com.vivo.speechsdk.module.api.net.WebSocketListener
    public void onMessage(byte[] bytes) {
    }
}
