/*
 * Keeps a set of WebSocket connections for reuse, held in static state that every pool instance
 * shares. addConnection adds a connection only while the pool is enabled, and findAvailable
 * returns one that can serve a caller's URL. The first add starts CleanTask on the executor. The
 * task calls cleanConnections again and again: each pass destroys unhealthy connections and evicts
 * the longest-idle one once the keep time or the idle count is exceeded, then the task sleeps on
 * cleanLock until the next eviction could be due. The task ends when the map is empty, and the
 * next add starts it again.
 */
package com.vivo.speechsdk.module.net.websocket;

import android.net.Uri;

import com.vivo.speechsdk.core.thread.NamedThreadFactory;
import com.vivo.speechsdk.log.Logger;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * WebSocket池，复用websocket连接
 * 1、创建的connection将有由ConnectionPool维护其复用状态
 * 2、查找connection可用则复用
 * 3、清理池中闲置的connection任务 每隔一段时间对池中的闲置connection 进行释放 等
 */
public final class WebSocketPool {

    public static final String TAG = "WebSocketPool";

    public static final int DEFAULT_MAX_CONN_NUM = 5;
    /**
     * In milliseconds, like connKeepTime and the clean task's waits.
     */
    public static final long DEFAULT_CONN_KEEP_TIME = 30000L; // 毫秒

    /**
     * Static, so every WebSocketPool instance and CleanTask share these limits; maxConnNum caps
     * only the idle connections, because addConnection never checks the count and cleanConnections
     * evicts only when the idle count exceeds it.
     */
    public static int maxConnNum;
    public static long connKeepTime;

    /**
     * Has no core threads and hands work over through a SynchronousQueue, so each execute gives
     * the task to an idle thread or creates a new one. Idle threads end after 60 seconds, so no
     * thread stays around long after CleanTask returns.
     */
    @SuppressWarnings("all")
    public static final ExecutorService executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
            60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(),
            new NamedThreadFactory("WebSocket Connection Pool, thread No.", true));

    /**
     * CleanTask waits on this monitor between passes; a notify on it wakes the task early, and
     * otherwise the timed wait ends on its own.
     */
    public static final Object cleanLock = new Object();

    // 该对象的唯一作用就是占位，因为需要用到ConcurrentHashMap，不需要使用Value
    public static final Object PRESENT = new Object();

    /**
     * Used as a concurrent set of connections; its weakly consistent key iterators let the clean
     * pass and lookups walk it while other threads add or remove entries.
     */
    public static ConcurrentHashMap<WebSocket, Object> connections = new ConcurrentHashMap<>();

    /**
     * Set to true when addConnection schedules CleanTask and back to false when cleanConnections
     * finds the map empty. Both changes happen while holding the WebSocketPool.class monitor, so a
     * new task is scheduled only after the previous one has decided to stop.
     */
    public static AtomicBoolean cleanRunning = new AtomicBoolean(false);

    /**
     * Starts false, and enable is the only code here that sets it; while it is false,
     * addConnection drops connections without any error.
     */
    public static boolean enabled = false;

    // 清理任务计算类
    public CleanTask cleanTask;

    /**
     * Resets the shared static limits to their defaults, so values set through setMaxConnNum or
     * setConnKeepTime before a new pool is built are lost.
     */
    public WebSocketPool() {
        maxConnNum = DEFAULT_MAX_CONN_NUM;
        connKeepTime = DEFAULT_CONN_KEEP_TIME;
        cleanTask = new CleanTask();
    }

    /**
     * 设置连接池最多连接维持数量
     * @param maxConnNum 连接数量
     */
    public static synchronized void setMaxConnNum(int maxConnNum) {
        WebSocketPool.maxConnNum = maxConnNum;
    }

    /**
     * 从池中移除指定链接
     * @param socket 指定需要移除的socket
     */
    public static void removeConnection(WebSocket socket) {
        Logger.info(TAG, "remove from pool");
        // Removes only the map entry; the connection itself is not destroyed here.
        connections.remove(socket);
    }

    /**
     * 获取池中连接引用
     * @return 连接池对象
     */
    public static ConcurrentHashMap getConnections() {
        // Returns the live map itself, so callers see the pool's contents and can change them.
        return connections;
    }

    /**
     * 获取连接维持的时间，即空闲时间（毫秒）
     * @return 保持连接时间
     */
    public static long getConnKeepTime() {
        return connKeepTime;
    }

    /**
     * 获取池中连接的最大维持数量
     * @return 最大连接数
     */
    public static int getMaxConnNum() {
        return maxConnNum;
    }

    public static AtomicBoolean getCleanRunning() {
        return cleanRunning;
    }

    public static Object getCleanLock() {
        return cleanLock;
    }

    public static long getKeepTime() {
        return connKeepTime;
    }

    /**
     * 获取池中的连接数
     * @return 连接数
     */
    public static synchronized int getConnectionCount() {
        return connections.size();
    }

    /**
     * 连接池是否启用
     * @return 是否开启
     */
    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * 销毁池内所有链接信息
     */
    public static void destroyConnections() {
        // Destroys every pooled connection but leaves their entries in the map, whereas clearPool
        // also empties it.
        for (WebSocket conn : connections.keySet()) {
            conn.destroy();
        }
    }

    /**
     * 检查是否存在指定连接
     * @param socket 检查的目标连接
     * @return 是否存在
     */
    public static boolean containsConnection(WebSocket socket) {
        // Matches by reference (==) rather than equals by walking the keys; a null socket gives
        // false.
        Logger.info(TAG, "checkConnection");
        if (socket != null) {
            for (WebSocket conn : connections.keySet()) {
                if (conn == socket) {
                    return true;
                }
                Logger.info(TAG, "this connection in pool");
            }
        }
        Logger.info(TAG, "this connection not in pool");
        return false;
    }

    public static void clearPool() {
        for (WebSocket conn : connections.keySet()) {
            conn.destroy();
        }
        // cleanRunning is left as it is, so a running CleanTask finds the map empty on its next
        // pass, returns -1 and stops.
        connections.clear();
    }

    /**
     * 设置连接维持的时间，即空闲时间
     * @param time 指定时间
     */
    public static synchronized void setConnKeepTime(long time) {
        WebSocketPool.connKeepTime = time;
    }

    /**
     * 启用连接池
     */
    public static synchronized void enable() {
        enabled = true;
    }

    /**
     * 增加一个有效连接到池中，存入连接map，并开启清理任务线程
     * @param socket connection
     */
    public final void addConnection(WebSocket socket) {
        if (socket != null) {
            // The class monitor makes the enabled check, the put and the cleanRunning
            // check-and-set one step relative to the final empty check in cleanConnections.
            synchronized (WebSocketPool.class) {
                if (!enabled) {
                    Logger.info(TAG, "pool is disable");
                    return;
                }
                Logger.info(TAG, "addConnection");
                // PRESENT fills the value slot; adding the same socket again only overwrites its
                // entry.
                connections.put(socket, PRESENT);
                if (!cleanRunning.get()) {
                    cleanRunning.set(true);
                    Logger.debug(TAG, "execute CleanThread");
                    // The same CleanTask instance is handed to the executor each time a new
                    // cleaning run starts.
                    executor.execute(cleanTask);
                }
            }
        }
    }

    /**
     * 池内遍历查找复用的连接
     * @param url 求连接的地址
     * @return 查找到的连接
     */
    public static WebSocket findAvailable(String url) {
        // Returns the first connection, in the map's iteration order, whose isAvailable accepts
        // the parsed URL. It returns null when the url is null, the pool is empty or no connection
        // fits, and the connection it returns stays in the map.
        WebSocket conn = null;

        if (url != null) {
            Logger.debug(TAG, "check pool list to find a available connection "
                    + "| count " + connections.size());
            for (WebSocket exConn : connections.keySet()) {
                if (exConn.isAvailable(Uri.parse(url))) {
                    conn = exConn;     // got a good connection
                    Logger.info(TAG, "has find a available connection");
                    break;
                }
            }
        }
        return conn;
    }

    static final class CleanTask implements Runnable {

        public CleanTask() {
        }

        @Override
        public void run() {
            for ( ; ; ) {
                // waitNanos : -1 release thread, 0 or < 0 does not wait, >0 wait time;
                long waitNanos = cleanConnections(System.currentTimeMillis());
                if (waitNanos == -1) {
                    Logger.info(TAG, "Clean Thread Closed");
                    return;
                }
                // A return of 0 follows an eviction or cleanup, so another pass checks right away
                // whether more connections are over the limits.
                if (waitNanos <= 0) {
                    continue;
                }
                synchronized (cleanLock) {
                    try {
                        Logger.info(TAG, "clean thread waitNanos=" + waitNanos);
                        // Object.wait takes milliseconds, so the returned value acts as
                        // milliseconds. An interrupt is swallowed and only starts the next pass
                        // early.
                        cleanLock.wait(waitNanos);
                    } catch (InterruptedException ingnore) {

                    }
                }
            }
        }

        /**
         * Runs one pass and returns the wait before the next. It returns -1 when the map is empty
         * and the task should stop, and 0 after an eviction or cleanup. Otherwise it returns the
         * time until the longest-idle connection reaches connKeepTime, or connKeepTime itself when
         * every healthy connection is busy.
         */
        public static long cleanConnections(long now) {
            long longestIdleDuration = 0;
            int idleNum = 0;
            int communicationNum = 0;
            int unhealthyConnNum = 0;
            WebSocket longestNoUseConn = null;

            Logger.debug(TAG, "clean thread function start now=" + now);
            for (WebSocket conn : connections.keySet()) {
                // Unhealthy connections are destroyed and counted, and they take no part in the
                // idle ranking.
                if (!conn.isHealthy()) {
                    Logger.info(TAG, "unhealthy conn destroy");
                    unhealthyConnNum++;
                    conn.destroy();
                    continue;
                }
                if (conn.isIdle()) {
                    idleNum++;
                } else {
                    communicationNum++;
                }
                // Only idle connections are ranked, so the oldest idleAtTime among idle
                // connections wins.
                long idleDurationNs = now - conn.idleAtTime();
                if (conn.isIdle() && idleDurationNs > longestIdleDuration) {
                    longestIdleDuration = idleDurationNs;
                    longestNoUseConn = conn;
                }
            }
            Logger.info(TAG, " idle =" + idleNum
                    + " communicationNum =" + communicationNum
                    + " longestIdleDur =" + longestIdleDuration
                    + " unhealthyConnNum =" + unhealthyConnNum
                    + " mConnKeepTime =" + connKeepTime
                    + " mMaxConnNum=" + maxConnNum
                    + " now =" + now);

            // 将距离下次超过连接保留时间的"等待"标识返回
            if (longestIdleDuration >= connKeepTime || idleNum > maxConnNum) {
                // At most one connection is evicted per pass: the longest idle. With the defaults,
                // a connection idle for 31000 ms reaches 30000 and is evicted; six idle
                // connections that are all under 30000 exceed the limit of 5, so the oldest of
                // them goes. Returning 0 makes run check again at once.
                if (longestNoUseConn != null) {
                    connections.remove(longestNoUseConn);
                    Logger.info(TAG, "clear longestNoUseTime conn");
                }
                if (longestNoUseConn != null) {
                    longestNoUseConn.destroy();
                }
                Logger.debug(TAG, "clean thread function end=" + System.currentTimeMillis());
                return 0;
            } else if (idleNum > 0) {
                // Waits until the longest-idle connection reaches the keep time; for example, idle
                // for 12000 ms with a keep time of 30000 gives a wait of 18000.
                return connKeepTime - longestIdleDuration;
                // 有正在通讯中的连接，使用保留时间作为等待时长
            } else if (communicationNum > 0) {
                // Only busy connections remain, and none can expire sooner than a full keep time
                // from now.
                return connKeepTime;
            }

            // 关闭无效连接
            if (!connections.isEmpty()) {
                // Reached only when no healthy connection was counted. Any entries left, such as
                // the unhealthy ones destroyed above, are destroyed and removed through the
                // key-set iterator, which ConcurrentHashMap supports.
                Logger.error(TAG, "clean pool want to close, but conn list is not empty");
                Iterator<WebSocket> iterator = connections.keySet().iterator();
                while (iterator.hasNext()) {
                    WebSocket conn = iterator.next();
                    if (conn != null) {
                        Logger.error(TAG, "error conn isHealthy =" + conn.isHealthy()
                                + " isIdle =" + conn.isIdle()
                                + " idleTime =" + conn.idleAtTime()
                                + " now =" + now);
                        conn.destroy();
                        iterator.remove();
                    }
                }
            }

            // 池中已无连接，结束清理任务
            synchronized (WebSocketPool.class) {
                // This check holds the same monitor as addConnection. A put that races with
                // shutdown is therefore either seen here, so the method returns 0 and the task
                // keeps running, or it finds cleanRunning false and schedules a new task.
                if (connections.isEmpty()) {
                    cleanRunning.set(false);
                    return -1;
                }
            }
            return 0;
        }

    }

}
