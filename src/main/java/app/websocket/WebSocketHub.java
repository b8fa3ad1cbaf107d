package app.websocket;

import android.content.Context;

import app.websocket.core.EventExecutor;
import app.websocket.util.NetworkUtil;

/**
 * The process's one cloud-word socket: create builds its manager (which starts connecting),
 * init gives the network check its context.
 */
public class WebSocketHub {
    public static WebSocketManager manager;

    public static WebSocketManager create(WebSocketConfig config) {
        manager = new WebSocketManager(config, new WebSocketEngine(), new EventExecutor());
        return manager;
    }

    public static void init(Context context) {
        NetworkUtil.context = context.getApplicationContext();
    }
}
