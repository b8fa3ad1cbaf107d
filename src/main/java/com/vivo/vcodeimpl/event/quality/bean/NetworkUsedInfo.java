/*
 * Accumulates bytes used per purpose along with their total; QualityInfo holds two instances,
 * mDataUsed and mWifiUsed. Each successful onIncrease adds the value to mTotal and to one purpose
 * counter. As long as updates go through onIncrease, mTotal equals the sum of the five counters.
 */
package com.vivo.vcodeimpl.event.quality.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.vivo.vcodeimpl.event.quality.IIncrementation;

@Keep
public class NetworkUsedInfo implements IIncrementation {
    @SerializedName("c")
    public long mConfig;
    @SerializedName("f")
    public long mFile;
    @SerializedName("h")
    public long mHotfix;
    @SerializedName("o")
    public long mOthers;
    @SerializedName("t")
    public long mTotal;
    @SerializedName("u")
    public long mUpload;

    public long getFile() {
        return this.mFile;
    }

    public long getTotal() {
        return this.mTotal;
    }

    @Override // com.vivo.vcodeimpl.event.quality.IIncrementation
    public boolean onIncrease(int method, long val) {
        boolean isSuccess;
        // The total is raised before the code is checked, and the raise is undone for an unknown
        // code, so a rejected call leaves mTotal unchanged. Codes are 0 upload, 1 config, 2
        // hotfix, 3 others and 4 file.
        this.mTotal += val;
        if (method != 0) {
            if (method != 1) {
                if (method != 2) {
                    if (method != 3) {
                        if (method != 4) {
                            this.mTotal -= val;
                            isSuccess = false;
                        } else {
                            this.mFile += val;
                            isSuccess = true;
                        }
                    } else {
                        this.mOthers += val;
                        isSuccess = true;
                    }
                } else {
                    this.mHotfix += val;
                    isSuccess = true;
                }
            } else {
                this.mConfig += val;
                isSuccess = true;
            }
        } else {
            this.mUpload += val;
            isSuccess = true;
        }
        return isSuccess;
    }
}
