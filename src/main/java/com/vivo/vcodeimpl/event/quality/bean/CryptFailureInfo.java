/*
 * Counts encryption failures. onIncrease adds the value to mFailEnc only for method code 0; for
 * any other code it changes nothing and returns false.
 */
package com.vivo.vcodeimpl.event.quality.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.vivo.vcodeimpl.event.quality.IIncrementation;

@Keep
public class CryptFailureInfo implements IIncrementation {
    @SerializedName("fe")
    public long mFailEnc;

    @Override // com.vivo.vcodeimpl.event.quality.IIncrementation
    public boolean onIncrease(int method, long val) {
        if (method != 0) {
            return false;
        }
        this.mFailEnc += val;
        return true;
    }
}
