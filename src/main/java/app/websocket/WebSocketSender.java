package app.websocket;

import app.exception.AppContext;
import app.websocket.message.ByteMessage;
import app.websocket.message.Message;
import app.websocket.result.SendResult;
import app.websocket.result.SendTask;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.nio.ByteBuffer;

/**
 * One socket connection on Java-WebSocket's client. state is 0 (closed), 1 (connecting) or 2
 * (open). Its events go to the manager's WebSocketEventDispatcher.
 */
public class WebSocketSender {
    public final WebSocketConfig config;
    public SendCallback callback;
    public volatile int state = 0;
    public volatile boolean closing = false;
    public WebSocketClient client;

    public WebSocketSender(WebSocketConfig config, SendCallback callback) {
        this.config = config;
        this.callback = callback;
    }

    private WebSocketEventDispatcher dispatcher() {
        return (WebSocketEventDispatcher) callback;
    }

    public void connect() {
        if (state != 0 || callback == null) {
            return;
        }
        state = 1;
        closing = false;
        try {
            client = new Client(URI.create(config.url));
            if (config.getProxy() != null) {
                client.setProxy(config.getProxy());
            }
            client.connect();
        } catch (RuntimeException e) {
            state = 0;
            dispatcher().onError(e);
        }
    }

    public void send(Message message) {
        SendCallback current = callback;
        if (current == null) {
            return;
        }
        if (state != 2 || client == null) {
            dispatcher().onSendComplete(message, SendResult.NOT_CONNECTED, null);
            return;
        }
        try {
            client.send(((ByteMessage) message).bytes);
            dispatcher().onSendComplete(message, SendResult.SUCCESS, null);
        } catch (RuntimeException e) {
            dispatcher().onSendComplete(message, SendResult.FAILED, e);
        }
    }

    public void close() {
        if (client != null) {
            client.close();
        }
        state = 0;
    }

    public void release() {
        callback = null;
    }

    public class Client extends WebSocketClient {
        Client(URI uri) {
            super(uri, config.draft != null ? config.draft : new Draft_6455(), config.headers,
                    Math.max(config.timeoutSeconds, 0) * 1000);
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
            if (client != this || callback == null) {
                return;
            }
            state = 2;
            WebSocketManager manager = dispatcher().manager;
            if (manager.reconnectManager != null) {
                ((ReconnectManager) manager.reconnectManager).onConnected();
            }
            dispatcher().dispatchSend(new SendTask(SendTask.TYPE_CONNECTED, null));
        }

        @Override
        public void onMessage(String text) {
            if (client == this && callback != null) {
                dispatcher().dispatchSend(new SendTask(SendTask.TYPE_TEXT, text));
            }
        }

        @Override
        public void onMessage(ByteBuffer bytes) {
            if (client == this && callback != null) {
                dispatcher().dispatchSend(new SendTask(SendTask.TYPE_BINARY, bytes));
            }
        }

        @Override
        public void onWebsocketPong(org.java_websocket.WebSocket conn, Framedata frame) {
            if (client == this && callback != null) {
                dispatcher().dispatchSend(new SendTask(SendTask.TYPE_PONG, frame));
            }
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            AppContext.log("WSWebSocketSender", "closed " + code + " " + reason);
            if (client != this || callback == null) {
                return;
            }
            boolean wasOpen = state == 2;
            state = 0;
            if (wasOpen && !closing) {
                dispatcher().onDisconnect();
            }
        }

        @Override
        public void onError(Exception e) {
            if (client != this || callback == null) {
                return;
            }
            if (state != 2) {
                state = 0;
            }
            dispatcher().onError(e);
        }
    }
}
