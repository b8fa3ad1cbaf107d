/*
 * Size, idle seconds and Android thread priority (a niceness value, where a larger number means
 * lower priority) for the shared pool.
 */
package app.thread;

public class ThreadConfig {

    public static final int CORE_THREAD_NUM = 5;

    public static final int MAX_THREAD_NUM = Integer.MAX_VALUE;

    public static final int DEFAULT_KEEP_ALIVE_TIME = 3;

    public static final int DEFAULT_THREAD_PRIORITY = 10;

}
