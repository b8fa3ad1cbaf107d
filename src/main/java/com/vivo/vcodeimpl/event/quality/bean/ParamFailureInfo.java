/*
 * Counts parameter failures. onIncrease adds the value to mExtra only for method code 0; for any
 * other code it leaves mExtra unchanged and returns false.
 */
package com.vivo.vcodeimpl.event.quality.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.vivo.vcodeimpl.event.quality.IIncrementation;

@Keep
public class ParamFailureInfo implements IIncrementation {
    @SerializedName("ex")
    public long mExtra;

    @Override // com.vivo.vcodeimpl.event.quality.IIncrementation
    public boolean onIncrease(int method, long val) {
        if (method != 0) {
            return false;
        }
        this.mExtra += val;
        return true;
    }
}
