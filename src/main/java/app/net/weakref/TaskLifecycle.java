package app.net.weakref;

/**
 * Start and stop hooks that implementers pair with each other; both do nothing unless overridden.
 */
public interface TaskLifecycle {
    /**
     * 启动
     */
    default void init() {
    }

    /**
     * 停止
     */
    default void stop() {
    }
}
