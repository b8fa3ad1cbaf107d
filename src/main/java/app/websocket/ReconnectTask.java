package app.websocket;

/**
 * One connection attempt, after an optional delay.
 */
public class ReconnectTask implements Runnable {
    public final ReconnectManager reconnectManager;
    public final long delayMillis;

    public ReconnectTask(ReconnectManager reconnectManager) {
        this(reconnectManager, 0);
    }

    public ReconnectTask(ReconnectManager reconnectManager, long delayMillis) {
        this.reconnectManager = reconnectManager;
        this.delayMillis = delayMillis;
    }

    @Override
    public void run() {
        if (delayMillis > 0) {
            try {
                Thread.sleep(delayMillis);
            } catch (InterruptedException e) {
                return;
            }
        }
        // The engine's looper thread makes its handler as it starts: wait for it, up to a second.
        for (int i = 0; i < 100 && reconnectManager.manager.engine.looperThread.getHandler() == null; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
        if (!reconnectManager.stopped && !reconnectManager.destroyed) {
            reconnectManager.manager.connect();
        }
    }
}
