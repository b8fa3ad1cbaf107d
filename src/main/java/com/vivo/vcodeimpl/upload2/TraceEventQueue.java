/*
 * Stamps trace events before they are stored or sent, and keeps a per-module history of recent
 * events for building forward params and trace ids. enqueue sets the session id (one random UUID
 * per queue instance), the network type through setSerialNo and the main SIM value through
 * setTimeMs. When the event's config exists, it also fills pre-params from the history and a trace
 * id joined from the history's event ids. It may then append the event to the history, capped at
 * five, and recompute its JSON size. enqueue is synchronized, so the helper methods read the
 * history under that lock.
 */
package com.vivo.vcodeimpl.upload2;

import com.vivo.vcodecommon.DeviceUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.common.JsonUtil;
import com.vivo.vcodeimpl.common.ParamUtil;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.db.trace.TraceDbEntity;
import app.util.TextUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Manage trace's session ID, event queue, and parameters
 */
public class TraceEventQueue {
    public static final String TAG = RuleUtil.genTag(TraceEventQueue.class);

    public final String sessionId = UUID.randomUUID().toString();
    /**
     * Keyed by module id; each list is ordered oldest first and only grows inside enqueue.
     */
    public final Map<String, LinkedList<TraceDbEntity>> eventsByName = new ConcurrentHashMap<>();

    private Map<String, String> buildParams(LinkedList<TraceDbEntity> events) {
        if (events != null && !events.isEmpty()) {
            Map<String, String> result = new HashMap<>();
            StringBuilder sb = new StringBuilder();
            for (int j = 0; j < events.size(); j++) {
                sb.append("@");
            }
            for (int i = 0; i < events.size(); i++) {
                String prefix = sb.toString();
                TraceDbEntity item = events.get(i);
                Map<String, String> pierceParams = item.getPierceParams();
                if (pierceParams != null) {
                    Map<String, String> filtered = ParamUtil.filterParams(item.getModuleId(), item.getEventId(), pierceParams);
                    // When the filter returns null, the unfiltered pierce params are used as they
                    // are.
                    Map<String, String> actual = filtered != null ? filtered : pierceParams;

                    for (String originKey : actual.keySet()) {
                        String pierceKey = TextUtil.concat(prefix, originKey);
                        result.put(pierceKey, actual.get(originKey));
                    }
                    sb.deleteCharAt(prefix.length() - 1);
                }
            }
            return result;
        }
        return null;
    }

    /**
     * @param params The trace event to set up.
     */
    public synchronized void enqueue(TraceDbEntity params) {
        if (params == null) {
            return;
        }
        // An event already stamped keeps its session id, trace id and pre-params, which stops a
        // stored event from being restamped when it is loaded again.
        if (params.isSetup()) {
            LogUtil.i(TAG, "has already setup, do not setup again");
            return;
        }

        params.setSessionId(sessionId);
        params.setSerialNo(String.valueOf(NetworkUtils.getNetWorkType(TrackerConfigImpl.sInstance.getContext())));
        params.setTimeMs(DeviceUtil.getMainSim(TrackerConfigImpl.sInstance.getContext()));
        // Setup stays false until the config check passes, so an event whose config is missing
        // returns below unstamped for history and trace id and will be processed again on a later
        // enqueue.
        params.setSetup(false);
        // 设置网络限制
        ModuleConfig.EventConfig eventConfig = ConfigManager.getInstance().
            getEventConfig(params.getModuleId(), params.getEventId());
        if (eventConfig == null) {
            return;
        }
        params.setNetLimit(eventConfig.getNetTypeValue());
        LinkedList<TraceDbEntity> events = eventsByName.get(params.getModuleId());
        if (events == null) {
            events = new LinkedList<>();
            eventsByName.put(params.getModuleId(), events);
        }

        // 设置事件前向穿透参数
        if ("1".equals(eventConfig.getGround())) {
            // Built before this event is appended, so an event never receives its own pierce
            // params.
            params.setPreParams(buildParams(events));
        }

        // 设置 tid，tid 为「事件时序」拼接而成
        params.setTraceId(joinEventNames(events));

        params.setSetup(true);

        // Only events configured with jump "1" enter the history, a repeat of the last event id is
        // skipped, and once six are held the oldest is dropped to keep five.
        if ("1".equals(eventConfig.getJump())) {
            if (events.isEmpty()
                // 和上一个事件 ID 不一样
                || !events.getLast().getEventId().equals(params.getEventId())) {
                events.addLast(params);
                if (events.size() > 5) {
                    events.removeFirst();
                }
            }
        }

        // 重新设置 Size
        params.setSize(JsonUtil.toJson(params).length());
    }

    /**
     * Joins ids with '-' and removes the trailing dash, so ids "x", "y", "z" give "x-y-z".
     */
    private String joinEventNames(LinkedList<TraceDbEntity> events) {
        if (events != null && !events.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (TraceDbEntity event : events) {
                sb.append(event.getEventId());
                sb.append("-");
            }
            if (sb.length() > 0) {
                sb.delete(sb.length() - 1, sb.length());
            }
            return sb.toString();
        }
        return null;
    }

}
