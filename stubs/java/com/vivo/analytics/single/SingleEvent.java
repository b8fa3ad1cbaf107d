package com.vivo.analytics.single;

import java.util.Map;

/**
 * Stand-in for the vendor analytics SDK's single event: id, time, duration and parameters.
 */
public class SingleEvent {
    public final String eventId;
    public final String startTime;
    public final String duration;
    public final Map<String, String> params;

    public SingleEvent(String eventId, String startTime, String duration, Map<String, String> params) {
        this.eventId = eventId;
        this.startTime = startTime;
        this.duration = duration;
        this.params = params;
    }
}
