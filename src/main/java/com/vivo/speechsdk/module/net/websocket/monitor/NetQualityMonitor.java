/*
 * Estimates network latency from ping/pong round trips and decides when to run detection rounds.
 * Events reach handleMessage through MonitorListenerAdapter. Message gaps longer than the policy
 * allows trigger a detect ping, and a normal pong taking at least twice the running average also
 * escalates to detection. Detect samples accumulate until maxDetectCount, then the average is
 * logged, lastDetectTime is stamped and the batch counters reset. Each detect ping also arms a
 * timeout that counts as a netQualityLow sample if no pong arrives first.
 */
package com.vivo.speechsdk.module.net.websocket.monitor;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.vivo.speechsdk.log.Logger;
import com.vivo.speechsdk.module.api.net.DefaultDetectPolicy;
import com.vivo.speechsdk.module.api.net.INetDetectPolicy;
import com.vivo.speechsdk.module.api.net.NetQualityListener;
import com.vivo.speechsdk.module.net.websocket.VivoWebSocket;
import com.vivo.speechsdk.module.net.websocket.WebSocketCallback;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Description: 网络质量监控, 通过ping/pong探测网络延时
 */
public class NetQualityMonitor implements Handler.Callback{

    public static final String TAG = "NetQualityMonitor";

    public static final int MSG_DETECT_TIMEOUT = 10001;
    public static final int MSG_MESSAGE_LATENCY = 10002;
    public static final int MSG_PING_SENT = 10003;
    public static final int MSG_PONG = 10004;
    public static final int MSG_MESSAGE_TIMEOUT = 10005;

    /**
     * PING消息记录列表
     * key: id
     * value: PingInfo
     */
    public Map<String, PingInfo> pendingPings;

    public NetQualityListener qualityListener;

    public INetDetectPolicy policy;

    public HandlerThread handlerThread;
    public Handler handler;

    public WebSocketCallback listener;

    public VivoWebSocket webSocket;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built monitor.
     */
    public static volatile NetQualityMonitor instance;

    /**
     * 0 means no batch has finished, so the first detect-interval check compares against the whole
     * clock value and passes.
     */
    public long lastDetectTime = 0;
    public long lastMessageTime = 0;
    /**
     * Tells the pong handler to send another detect ping once the current pong is processed.
     */
    public volatile boolean needDetect = false;

    /**
     * Running totals for normal pings only; the average uses integer division.
     */
    public long totalPingLatency;
    public long avgPingLatency;
    public int pingCount;

    public long totalDetectLatency;
    public int detectCount;
    public long avgDetectLatency;
    /**
     * Counts every sendPing call and is cleared only by resetStats; its remainder by
     * maxDetectCount decides whether rounds chain.
     */
    public int detectRound;


    /**
     * Starts with the default policy and no socket; setupMonitor must supply the socket before any
     * ping is sent.
     */
    public NetQualityMonitor() {
        this.pendingPings = new ConcurrentHashMap<>();
        this.listener = new MonitorListenerAdapter(this);
        this.handlerThread = new HandlerThread("NetQualityMonitor_Handler");
        this.handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper(), this);
        this.policy = new DefaultDetectPolicy();
    }

    public static Handler getHandler(NetQualityMonitor monitor) {
        return monitor.handler;
    }

    /**
     * Detect pings are ignored here. For example, latencies of 100 and 200 give a total of 300, a
     * count of 2 and an average of 150.
     */
    private synchronized void recordPingLatency(PingInfo pingInfo, int latency) {
        if(pingInfo == null || pingInfo.isDetect()) {
            return;
        }
        pingCount++;
        totalPingLatency += latency;
        this.avgPingLatency = totalPingLatency / pingCount;
    }

    /**
     * Removing first keeps at most one pending timeout.
     */
    private void scheduleMessageTimeout() {
        handler.removeMessages(MSG_MESSAGE_TIMEOUT);
        handler.sendEmptyMessageDelayed(MSG_MESSAGE_TIMEOUT,
                policy.messageInterval());
    }

    private void resetStats() {
        lastMessageTime = 0;
        totalPingLatency = 0;
        avgPingLatency = 0;
        pingCount = 0;
        totalDetectLatency = 0;
        detectCount = 0;
        avgDetectLatency = 0;
        detectRound = 0;
        needDetect = false;
        lastDetectTime = 0;
    }

    private void stopHandlerThread() {
        handlerThread.quit();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // timeout
        if (msg.arg1 == MSG_DETECT_TIMEOUT) {
            Logger.info(TAG, "detect timeout | " + policy.netQualityLow());
            PingInfo pingInfo = pendingPings.remove(String.valueOf(msg.what));
            recordDetectLatency(pingInfo, policy.netQualityLow());
        }
        switch (msg.what) {
            case MSG_MESSAGE_LATENCY:
                onMessageTick((Long) msg.obj);
                break;
            case MSG_PING_SENT:
                boolean detect = msg.arg1 == 1;
                String id = (String) msg.obj;
                // The send time is taken when the handler processes this message.
                pendingPings.put(id, new PingInfo(id, detect, System.currentTimeMillis()));
                break;
            case MSG_PONG:
                String pongId = (String) msg.obj;
                PingInfo pingInfo = pendingPings.remove(pongId);
                if (pingInfo == null) {
                    Logger.error(TAG, "lost ping info | " + pongId);
                    return false;
                }
                // Elapsed milliseconds between the recorded send time and the processing of the
                // pong.
                int latency = (int) (System.currentTimeMillis() - pingInfo.getSentTime());
                Logger.info(TAG, "ping/pong | detect:" + pingInfo.isDetect() + " id:" + pongId + " dur:" + latency);
                if (pingInfo.isDetect()) {
                    // Detect ids are decimal numbers, so a parsed value cancels the matching
                    // timeout message. If the id doesn't parse, the entry is already removed and
                    // no sample is recorded.
                    int mid = parsePingId(pongId);
                    if (mid > 0) {
                        handler.removeMessages(mid);
                        recordDetectLatency(pingInfo, latency);
                    } else {
                        Logger.warn(TAG, "server not support ping/pong playload | " + pongId);
                    }
                } else {
                    // latency超过平均延迟的2倍，则进入探测
                    if (
                            avgPingLatency > 0
                                    && pingCount > 0
                                    && latency >= 2 * avgPingLatency) {
                        Logger.info(TAG, "Latency >= AvgLatency * 2  need detect | " + latency);
                        pingInfo.markDetect();
                        needDetect = true;
                        recordDetectLatency(pingInfo, latency);
                    }
                    // 普通延时
                    else {
                        recordPingLatency(pingInfo, latency);
                    }
                }
                // 触发探测
                if (needDetect) {
                    needDetect = false;
                    sendPing();
                }
                break;
            case MSG_MESSAGE_TIMEOUT:
                Logger.info(TAG, "message time out !!! ");
                // No message arrived within messageInterval, so the current time is used as a
                // tick.
                onMessageTick(System.currentTimeMillis());
                break;
        }
        return false;
    }

    public static NetQualityMonitor getInstance() {
        if(instance == null) {
            synchronized (NetQualityMonitor.class) {
                if(instance == null) {
                    instance = new NetQualityMonitor();
                }
            }
        }
        return instance;
    }

    private void sendPing() {
        // With maxDetectCount 3, rounds 1 and 2 set needDetect, so each pong triggers the next
        // ping, and round 3 clears it.
        detectRound++;
        //未够最大次数不更新网速
        needDetect = (detectRound % policy.maxDetectCount() != 0);
        // The decimal string of mid is the ping id and also the timeout's what, so a pong can
        // cancel it with removeMessages(mid). Nothing is added to pendingPings here; entries come
        // only from MSG_PING_SENT.
        int mid = Math.abs(UUID.randomUUID().hashCode());
        webSocket.detectLatency(String.valueOf(mid));

        // Message fields: what = mid, arg1 = MSG_DETECT_TIMEOUT, arg2 = 0. The delay of
        // netQualityLow ms matches the latency recorded if the timeout fires.
        Message message = Message.obtain(handler, mid, MSG_DETECT_TIMEOUT, 0);
        handler.sendMessageDelayed(message, policy.netQualityLow());
    }


    private void setQualityListener(NetQualityListener qualityListener) {
        this.qualityListener = qualityListener;
    }

    /**
     * The first tick only stores the time. With the Lasr policy, ticks at 1000 and 7000 give a
     * 6000 ms gap, which passes the 5000 ms message check; if the last batch ended at least 5000
     * ms ago, a ping is sent now. If pings are still outstanding, needDetect defers it to the next
     * pong.
     */
    private void onMessageTick(long tick) {
        if (lastMessageTime == 0) {
            this.lastMessageTime = tick;
        } else {
            long duration = tick - lastMessageTime;
            this.lastMessageTime = tick;
            long diff = System.currentTimeMillis() - lastDetectTime;

            if (duration >= policy.messageInterval()
                    && diff >= policy.detectInterval()) {
                if (pendingPings.size() > 0) {
                    needDetect = true;
                    Logger.info(TAG, "message latency | " + duration + " | wait pong ");
                } else {
                    Logger.info(TAG, "message latency | " + duration + " | detect immediate ");
                    sendPing();
                }
            }
        }
    }

    /**
     * Returns -1 for ids that are not decimal integers.
     */
    public static int parsePingId(String id) {
        try {
            return Integer.parseInt(id);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Same as scheduleMessageTimeout, but static, so the adapter can call it.
     */
    public static void restartMessageTimeout(NetQualityMonitor monitor) {
        monitor.handler.removeMessages(MSG_MESSAGE_TIMEOUT);
        monitor.handler.sendEmptyMessageDelayed(MSG_MESSAGE_TIMEOUT,
                monitor.policy.messageInterval());
    }

    /**
     * 记录ping消息的相关信息
     *
     * @param isDetect ping消息所属阶段
     * @param id       ping消息的id
     */
    private void recordPingSent(boolean isDetect, String id) {
        this.pendingPings.put(id, new PingInfo(id, isDetect, System.currentTimeMillis()));
    }

    // 处理pong, 计算延时
    private void handlePong(String id) {
        // Follows the same steps as the MSG_PONG case, on whatever thread calls it.
        PingInfo pingInfo = pendingPings.remove(id);
        if (pingInfo == null) {
            Logger.error(TAG, "lost ping info | " + id);
            return;
        }
        int latency = (int) (System.currentTimeMillis() - pingInfo.getSentTime());
        Logger.info(TAG, "ping/pong | detect:" + pingInfo.isDetect() + " id:" + id + " dur:" + latency);
        if (pingInfo.isDetect()) {
            int mid = parsePingId(id);
            if (mid > 0) {
                handler.removeMessages(mid);
                recordDetectLatency(pingInfo, latency);
            } else {
                Logger.warn(TAG, "server not support ping/pong playload | " + id);
            }
        } else {
            // latency超过平均延迟的2倍，则进入探测
            if (
                    avgPingLatency > 0
                            && pingCount > 0
                            && latency >= 2 * avgPingLatency) {
                Logger.info(TAG, "Latency >= AvgLatency * 2  need detect | " + latency);
                pingInfo.markDetect();
                needDetect = true;
                recordDetectLatency(pingInfo, latency);
            }
            // 普通延时
            else {
                recordPingLatency(pingInfo, latency);
            }
        }
        // 触发探测
        if (needDetect) {
            needDetect = false;
            sendPing();
        }
    }

    /**
     * Only detect pings count. With maxDetectCount 3 and samples of 100, 200 and 600, the total is
     * 900 and the average 300. Once the count is reached, the batch time is stamped and the totals
     * are cleared for the next batch.
     */
    private synchronized void recordDetectLatency(PingInfo pingInfo, int latency) {
        if(pingInfo == null || !pingInfo.isDetect()) {
            return;
        }
        totalDetectLatency += latency;
        detectCount++;
        avgDetectLatency = totalDetectLatency / detectCount;
        if (detectCount >= policy.maxDetectCount()) {
            if (qualityListener != null) {
                if (avgDetectLatency < policy.netQualityLow()) {
                    if (avgDetectLatency < policy.netQualityMid()) {
                        if (avgDetectLatency < policy.netQualityHigh()) {
                        }
                    }
                }
            }
            lastDetectTime = System.currentTimeMillis();
            Logger.info(TAG, "detect net quality | avgLatency:" + avgDetectLatency + " count:" + detectCount);
            // reset
            this.totalDetectLatency = 0;
            this.detectCount = 0;
            this.avgDetectLatency = 0;
        }
    }

    /**
     * A null socket throws before any state changes. Statistics are reset before the new socket
     * and policy are installed.
     */
    private void setupMonitor(VivoWebSocket webSocket, INetDetectPolicy policy) {
        if(webSocket == null) {
            throw new NullPointerException("webSocket can not be null");
        }
        resetStats();
        this.webSocket = webSocket;
        this.policy = policy;
        Logger.info(TAG, "Policy | " + (policy == null ? "null" : policy.toString()));
    }

    /**
     * ping消息记录类
     */
    private final class PingInfo {

        public String id;
        public long sentTime;
        public boolean detect;

        /**
         * Leaves detect false; markDetect can later turn a normal ping into a detect sample.
         */
        public PingInfo(String id, long sentTime) {
            this.id = id;
            this.sentTime = sentTime;
        }

        public PingInfo(String id, boolean detect, long sentTime) {
            this.id = id;
            this.detect = detect;
            this.sentTime = sentTime;
        }

        private String getId() {
            return id;
        }

        private void setId(String id) {
            this.id = id;
        }

        private long getSentTime() {
            return sentTime;
        }

        private void setSentTime(long sentTime) {
            this.sentTime = sentTime;
        }

        public boolean isDetect() {
            return detect;
        }

        public void markDetect() {
            this.detect = true;
        }
    }
}
