/*
 * Root object saved to and read from the cache file: the records, in insertion order, under key
 * durs. The getter hands out the live list, so callers lock around it themselves.
 */
package com.vivo.vcodeimpl.event.session.duration;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DurationStore {

    @SerializedName("durs")
    public final ArrayList<DurationRecord> durations = new ArrayList<>();

    public synchronized ArrayList<DurationRecord> getDurations() {
        return durations;
    }
}
