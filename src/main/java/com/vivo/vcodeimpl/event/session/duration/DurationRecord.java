/*
 * One tracked span: begin and end timestamps plus the summed length, stored under short keys. The
 * begin and end objects are final and edited in place through their setters, and a reopened span
 * keeps adding to duration.
 */
package com.vivo.vcodeimpl.event.session.duration;

import com.google.gson.annotations.SerializedName;
import com.vivo.vcodeimpl.event.session.SessionTimestamps;

public class DurationRecord {

    @SerializedName("b")
    public final SessionTimestamps begin;

    @SerializedName("e")
    public final SessionTimestamps end;

    @SerializedName("dur")
    public long duration;

    /**
     * Ignores zero and negative amounts, so the total never decreases.
     */
    public void addDuration(long duration) {
        if (duration > 0) {
            this.duration += duration;
        }
    }

    public SessionTimestamps getBegin() {
        return begin;
    }

    public SessionTimestamps getEnd() {
        return end;
    }

    public long getDuration() {
        return duration;
    }

    public DurationRecord() {
        this.begin = new SessionTimestamps();
        this.end = new SessionTimestamps();
    }

    /**
     * Copies the timestamp objects too, so clearing or editing the original list leaves the copy
     * intact.
     */
    public DurationRecord copy() {
        SessionTimestamps begin = this.begin.copy();
        SessionTimestamps end = this.end.copy();
        return new DurationRecord(duration, begin, end);
    }

    public DurationRecord(long duration, SessionTimestamps begin, SessionTimestamps end) {
        this.duration = duration;
        this.begin = begin;
        this.end = end;
    }
}
