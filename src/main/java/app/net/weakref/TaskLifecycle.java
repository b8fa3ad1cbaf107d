package app.net.weakref;

/**
 * Start and stop hooks that implementers pair with each other.
 */
public interface TaskLifecycle {
    /**
     * 启动
     */
    void init();

    /**
     * 停止
     */
    void stop();
}
