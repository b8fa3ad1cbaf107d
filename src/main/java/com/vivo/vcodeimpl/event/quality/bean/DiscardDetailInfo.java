/*
 * Tracks discarded events per event id, with one count map for each discard reason plus maps of
 * triggered and successfully uploaded events. onIncrease chooses a map by method code, creates it
 * on first use, and adds one for each event id passed in. sizeOver estimates the byte weight of
 * the maps and reports whether it exceeds 524288. Setters let callers replace the trigger and
 * upload maps outright.
 */
package com.vivo.vcodeimpl.event.quality.bean;

import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.vivo.vcodeimpl.event.quality.IIncrementationDetail;

import java.util.Map;

@Keep
public class DiscardDetailInfo implements IIncrementationDetail {
    @SerializedName("de")
    public Map<String, Long> mDbError;
    @SerializedName("ecn")
    public Map<String, Long> mEventConfigIsNull;
    @SerializedName("eic")
    public Map<String, Long> mEventIsClose;
    @SerializedName("e")
    public Map<String, Long> mEventSizeOverLimit;
    @SerializedName("ts")
    public Map<String, Long> mEventTriggerSum;
    @SerializedName("fnp")
    public Map<String, Long> mFileNoPermission;
    @SerializedName("frm")
    public Map<String, Long> mFileRetryMax;
    @SerializedName("dtn")
    public Map<String, Long> mGetDbError;
    @SerializedName("n")
    public Map<String, Long> mNoLeftSpace;
    @SerializedName("u")
    public Map<String, Long> mOthers;
    @SerializedName("r")
    public Map<String, Long> mReachSaveNumThreshold;
    @SerializedName("rs")
    public Map<String, Long> mReachStNumThreshold;
    @SerializedName("toof")
    public Map<String, Long> mTooFrequently;
    @SerializedName("uss")
    public Map<String, Long> mUploadSuccessSum;
    /**
     * Set once when the instance is built. It is not updated when counts change.
     */
    @SerializedName("t")
    public long mTime = System.currentTimeMillis();

    /**
     * Adds one to the count of each event id in events, starting missing ids at 0. An id repeated
     * in the array is counted once per occurrence: {"a","a","b"} on an empty map gives a=2 and
     * b=1. A null or empty array leaves the map untouched. countMap must be non-null, which is why
     * each caller creates its map first.
     */
    private void calcEventCount(Map<String, Long> countMap, String[] events) {
        Long value;
        if (events != null && events.length > 0) {
            for (String event : events) {
                if (countMap.get(event) == null) {
                    value = 0L;
                } else {
                    value = countMap.get(event);
                }
                countMap.put(event, Long.valueOf(value.longValue() + 1));
            }
        }
    }

    // Approximate size: key bytes plus 8 bytes per value
    private long getMapLength(Map<String, Long> map) {
        // A null or empty map yields 0. Each entry costs its key's byte length in the platform
        // default charset, plus 8 for the value; an empty key adds only the 8. Example: keys "ab"
        // and "xyz" give 2+8+3+8 = 21.
        long sum = 0;
        if (map != null && !map.isEmpty()) {
            for (String key : map.keySet()) {
                if (!TextUtils.isEmpty(key)) {
                    sum += key.getBytes().length;
                }
                sum += 8;
            }
        }
        return sum;
    }

    public Map<String, Long> getEventTriggerSum() {
        return this.mEventTriggerSum;
    }

    public Map<String, Long> getUploadSuccessSum() {
        return this.mUploadSuccessSum;
    }

    /**
     * Method codes: 0 save-number threshold, 1 no space left, 2 size over limit, 3 db error, 5 no
     * permission, 6 retry max, 7 too frequently, 11 config null, 12 event closed, 15 get-db error,
     * 100 others, 101 trigger sum, 102 upload success. Codes 4, 13 and 14, like any unknown code,
     * reach the innermost default and return false without creating a map. A matched code returns
     * true even when events is null or empty.
     */
    public boolean onIncrease(int method, String[] events) {
        switch (method) {
            case 0:
                if (this.mReachSaveNumThreshold == null) {
                    this.mReachSaveNumThreshold = new ArrayMap();
                }
                calcEventCount(this.mReachSaveNumThreshold, events);
                return true;
            case 1:
                if (this.mNoLeftSpace == null) {
                    this.mNoLeftSpace = new ArrayMap();
                }
                calcEventCount(this.mNoLeftSpace, events);
                return true;
            case 2:
                if (this.mEventSizeOverLimit == null) {
                    this.mEventSizeOverLimit = new ArrayMap();
                }
                calcEventCount(this.mEventSizeOverLimit, events);
                return true;
            case 3:
                if (this.mDbError == null) {
                    this.mDbError = new ArrayMap();
                }
                calcEventCount(this.mDbError, events);
                return true;
            case 4:
            // Every path through the nested switches returns, so control never falls through into
            // case 5 below.
            default:
                switch (method) {
                    case 11:
                        if (this.mEventConfigIsNull == null) {
                            this.mEventConfigIsNull = new ArrayMap();
                        }
                        calcEventCount(this.mEventConfigIsNull, events);
                        return true;
                    case 12:
                        if (this.mEventIsClose == null) {
                            this.mEventIsClose = new ArrayMap();
                        }
                        calcEventCount(this.mEventIsClose, events);
                        return true;
                    case 13:
                    case 14:
                    default:
                        switch (method) {
                            case 100:
                                if (this.mOthers == null) {
                                    this.mOthers = new ArrayMap();
                                }
                                calcEventCount(this.mOthers, events);
                                return true;
                            case 101:
                                if (this.mEventTriggerSum == null) {
                                    this.mEventTriggerSum = new ArrayMap();
                                }
                                calcEventCount(this.mEventTriggerSum, events);
                                return true;
                            case 102:
                                if (this.mUploadSuccessSum == null) {
                                    this.mUploadSuccessSum = new ArrayMap();
                                }
                                calcEventCount(this.mUploadSuccessSum, events);
                                return true;
                            default:
                                return false;
                        }
                    case 15:
                        if (this.mGetDbError == null) {
                            this.mGetDbError = new ArrayMap();
                        }
                        calcEventCount(this.mGetDbError, events);
                        return true;
                }
            case 5:
                if (this.mFileNoPermission == null) {
                    this.mFileNoPermission = new ArrayMap();
                }
                calcEventCount(this.mFileNoPermission, events);
                return true;
            case 6:
                if (this.mFileRetryMax == null) {
                    this.mFileRetryMax = new ArrayMap();
                }
                calcEventCount(this.mFileRetryMax, events);
                return true;
            case 7:
                if (this.mTooFrequently == null) {
                    this.mTooFrequently = new ArrayMap();
                }
                calcEventCount(this.mTooFrequently, events);
                return true;
        }
    }

    /**
     * The map is used as given, not copied. Passing null means the next code 101 increment starts
     * a fresh map.
     */
    public void setEventTriggerSum(Map<String, Long> map) {
        this.mEventTriggerSum = map;
    }

    public void setUploadSuccessSum(Map<String, Long> map) {
        this.mUploadSuccessSum = map;
    }

    /**
     * Returns true if any estimate exceeds 524288. The estimates are the trigger map alone, the
     * upload map alone, and a running sum that starts with the size-over-limit map and adds, in
     * turn, the db error, retry max, no permission, too frequently, config null and event closed
     * maps. The maps for codes 0, 1, 15 and 100 never count. Example: 50000 three-byte ids in the
     * trigger map give 50000*11 = 550000, which returns true.
     */
    public boolean sizeOver() {
        if (getMapLength(this.mEventTriggerSum) > 524288 || getMapLength(this.mUploadSuccessSum) > 524288 || getMapLength(this.mEventSizeOverLimit) > 524288 || getMapLength(this.mDbError) + getMapLength(this.mEventSizeOverLimit) > 524288 || getMapLength(this.mFileRetryMax) + getMapLength(this.mDbError) + getMapLength(this.mEventSizeOverLimit) > 524288 || getMapLength(this.mFileNoPermission) + getMapLength(this.mFileRetryMax) + getMapLength(this.mDbError) + getMapLength(this.mEventSizeOverLimit) > 524288 || getMapLength(this.mTooFrequently) + getMapLength(this.mFileNoPermission) + getMapLength(this.mFileRetryMax) + getMapLength(this.mDbError) + getMapLength(this.mEventSizeOverLimit) > 524288 || getMapLength(this.mEventConfigIsNull) + getMapLength(this.mTooFrequently) + getMapLength(this.mFileNoPermission) + getMapLength(this.mFileRetryMax) + getMapLength(this.mDbError) + getMapLength(this.mEventSizeOverLimit) > 524288 || getMapLength(this.mEventIsClose) + getMapLength(this.mEventConfigIsNull) + getMapLength(this.mTooFrequently) + getMapLength(this.mFileNoPermission) + getMapLength(this.mFileRetryMax) + getMapLength(this.mDbError) + getMapLength(this.mEventSizeOverLimit) > 524288) {
            return true;
        }
        return false;
    }
}
