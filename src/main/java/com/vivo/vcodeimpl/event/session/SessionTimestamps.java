/*
 * Holds the wall-clock time, up time and a third counter for one span boundary, stored by Gson
 * under one-letter keys. A DurationRecord owns one instance for its begin and one for its end.
 */
package com.vivo.vcodeimpl.event.session;

import com.google.gson.annotations.SerializedName;

public class SessionTimestamps {

    // time
    @SerializedName("t")
    public long time;
    // up time
    @SerializedName("u")
    public long upTime;
    @SerializedName("e")
    public long elapsed;

    public SessionTimestamps() {}

    /**
     * Builds a new instance with the same three values, so later setter calls on either object
     * leave the other unchanged.
     */
    public SessionTimestamps copy() {
        return new SessionTimestamps(time, upTime, elapsed);
    }

    public long getTime() {
        return time;
    }

    public long getUpTime() {
        return upTime;
    }

    public SessionTimestamps(long time, long upTime, long elapsed) {
        this.time = time;
        this.upTime = upTime;
        this.elapsed = elapsed;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUpTime(long upTime) {
        this.upTime = upTime;
    }
}
