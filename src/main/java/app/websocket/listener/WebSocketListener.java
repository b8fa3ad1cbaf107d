/*
 * Adapts web socket events to a ByteChunkListener. Failures are turned into error codes: -3 for a
 * socket error, -2 for a close and -1 for a failed send. Text messages are passed to onSuccess and
 * binary messages to onChunk, both with code 0. Connect, ping and pong events are only logged. The
 * callback may be null, and each forwarding path checks it before use.
 */
package app.websocket.listener;

import app.net.weakref.ByteChunkListener;
import app.util.TextUtil;
import app.util3.AppLog;
import app.websocket.SocketListener;
import app.websocket.result.SendResult;

import org.java_websocket.framing.Framedata;

import java.nio.ByteBuffer;

public class WebSocketListener implements SocketListener {

    private static final String TAG = "WebSocketListener";

    public ByteChunkListener callback;

    public WebSocketListener(ByteChunkListener callback) {
        this.callback = callback;
    }

    @Override
    public void onError(Throwable e) {
        AppLog.debug(TAG, "SocketListener onConnectFailed");
        if (callback != null && callback != null) {
            // Code -3 marks a connection or socket failure, as distinct from a close (-2) or a
            // failed send (-1).
            callback.onError(-3, "onConnectFailed");
        }
    }

    //收到 ping 帧
    @Override
    public void onPing(Framedata framedata) {
        AppLog.debug(TAG, TextUtil.newBuilder("SocketListener Framedata onPing=").append(framedata.toString()).toString());
    }

    @Override
    public void onConnected() {
        //连接成功会回调该方法
        AppLog.debug(TAG, "SocketListener onConnected");
    }


    @Override
    public void onClosed() {
        AppLog.debug(TAG, "SocketListener onDisconnect");
        if (callback != null) {
            // A normal close is reported to the callback as an error with code -2.
            callback.onError(-2, "onDisconnect");
        }
    }

    @Override
    public void onSendResult(SendResult result) {
        //发送消息时出现异常会回调此方法
        AppLog.debug(TAG, TextUtil.newBuilder("SocketListener onSendDataError=").append(result.toString()).toString());
        if (callback != null && callback != null) {
            // The send result's text is appended to the message, so the callback sees what failed.
            callback.onError(-1, TextUtil.newBuilder("onSendDataError =").append(result.toString()).toString());
        }
    }

    @Override
    public <T> void onEvent(String message, T args) {
        //接收消息
        TextUtil.logDebug("SocketListener onMessage String=", message, TAG);
        if (callback != null && callback != null) {
            // A text frame is forwarded unchanged, with code 0.
            callback.onSuccess(0, message);
        }
    }

    //接收消息
    @Override
    public <T> void onBinaryMessage(ByteBuffer bytes, T args) {
        TextUtil.logDebug("SocketListener onMessage ByteBuffer=", bytes, TAG);
        // A null buffer is dropped. Only the bytes between the buffer's position and limit are
        // copied out, leaving the buffer itself untouched.
        if (callback != null && bytes != null) {
            byte[] data = new byte[bytes.remaining()];
            bytes.duplicate().get(data);
            // Binary data uses the same success code 0 as text, but arrives through onChunk as a
            // byte array.
            callback.onChunk(0, data);
        }
    }


    //收到 pong 帧
    @Override
    public void onMessage(Framedata message) {
        // This Framedata callback is logged as a pong, as opposed to onPing, which handles ping
        // frames.
        AppLog.debug(TAG, TextUtil.newBuilder("SocketListener Framedata onPong=").append(message.toString()).toString());
    }
}
