/*
 * Keeps running counts of configuration request outcomes, plus a map of request reasons in which
 * each reason carries the time it was last recorded. Callers pass a method code to onIncrease,
 * which adds the value to exactly one counter. The fields serialize under short JSON keys.
 */
package com.vivo.vcodeimpl.event.quality.bean;

import android.util.ArrayMap;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.vivo.vcodeimpl.event.quality.IIncrementation;

import java.util.Map;

@Keep
public class ConfigFailureInfo implements IIncrementation {
    @SerializedName("cf")
    public long mConnectFail;
    @SerializedName("dp")
    public long mDataParse;
    @SerializedName("u")
    public long mOthers;
    @SerializedName("sd")
    public long mServerDataError;
    @SerializedName("s4")
    public long mSrv400;
    @SerializedName("s5")
    public long mSrv500;
    @SerializedName("sr")
    public long mSrv501;
    @SerializedName("s")
    public long mSuccess;
    @SerializedName("rcr")
    public Map<String, Long> requstConfReason;

    @Override // com.vivo.vcodeimpl.event.quality.IIncrementation
    public boolean onIncrease(int method, long val) {
        // Method codes map to counters as follows: 0 success, 1 mSrv500, 2 mSrv400, 3 server data
        // error, 4 data parse, 5 connect fail, 6 others, 7 mSrv501. Any other code changes nothing
        // and returns false, so the caller can tell the value was not counted.
        if (method != 0) {
            if (method != 1) {
                if (method != 2) {
                    if (method != 3) {
                        if (method != 4) {
                            if (method != 5) {
                                if (method != 6) {
                                    if (method != 7) {
                                        return false;
                                    }
                                    this.mSrv501 += val;
                                    return true;
                                }
                                this.mOthers += val;
                                return true;
                            }
                            this.mConnectFail += val;
                            return true;
                        }
                        this.mDataParse += val;
                        return true;
                    }
                    this.mServerDataError += val;
                    return true;
                }
                this.mSrv400 += val;
                return true;
            }
            this.mSrv500 += val;
            return true;
        }
        this.mSuccess += val;
        return true;
    }

    public void recordReason(String reason) {
        // The map is created only on first use, so requstConfReason stays null until a reason is
        // recorded.
        if (this.requstConfReason == null) {
            this.requstConfReason = new ArrayMap();
        }
        // Recording a reason again overwrites its entry. Only the latest timestamp is kept, not a
        // count of occurrences.
        this.requstConfReason.put(reason, Long.valueOf(System.currentTimeMillis()));
    }
}
