package app.websocket.core;

import app.websocket.result.SendTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background thread for reconnect attempts and, with sharedExecutor, for event delivery.
 */
public class EventExecutor {
    public final ExecutorService service = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "WSEventExecutor");
        thread.setDaemon(true);
        return thread;
    });

    public void execute(Runnable runnable) {
        service.execute(runnable);
    }

    public void execute(SendTask task, ReconnectPolicy policy, FrameFactory factory) {
        service.execute(() -> task.send(policy, factory));
    }
}
