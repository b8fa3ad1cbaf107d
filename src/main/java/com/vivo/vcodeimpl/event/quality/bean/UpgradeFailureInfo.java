package com.vivo.vcodeimpl.event.quality.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.vivo.vcodeimpl.event.quality.IIncrementation;

/**
 * Failed SDK upgrades, counted like the other quality beans (method 0).
 */
@Keep
public class UpgradeFailureInfo implements IIncrementation {
    @SerializedName("f")
    public long mFail;

    @Override
    public boolean onIncrease(int method, long val) {
        if (method != 0) {
            return false;
        }
        this.mFail += val;
        return true;
    }
}
