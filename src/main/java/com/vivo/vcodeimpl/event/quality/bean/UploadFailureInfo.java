/*
 * Counts upload failures by cause. onIncrease adds the value to one of nine counters chosen by
 * method code and returns true; for a code outside 0 to 8 it changes nothing and returns false.
 */
package com.vivo.vcodeimpl.event.quality.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.vivo.vcodeimpl.event.quality.IIncrementation;

@Keep
public class UploadFailureInfo implements IIncrementation {
    @SerializedName("af")
    public long mAuthenticationFail;
    @SerializedName("cm")
    public long mCompress;
    @SerializedName("ct")
    public long mCrypto;
    @SerializedName("ne")
    public long mNetErr;
    @SerializedName("nnm")
    public long mNetNotMatch;
    @SerializedName("n")
    public long mNotUploaded;
    @SerializedName("u")
    public long mOthers;
    @SerializedName("pi")
    public long mParamsIllegal;
    @SerializedName("rl")
    public long mRateLimit;

    @Override // com.vivo.vcodeimpl.event.quality.IIncrementation
    public boolean onIncrease(int method, long val) {
        // Codes: 0 not uploaded, 1 network error, 2 network not matched, 3 authentication fail, 4
        // rate limit, 5 others, 6 compress, 7 crypto, 8 illegal params. Example: onIncrease(4, 3)
        // raises mRateLimit by 3 and returns true.
        switch (method) {
            case 0:
                this.mNotUploaded += val;
                return true;
            case 1:
                this.mNetErr += val;
                return true;
            case 2:
                this.mNetNotMatch += val;
                return true;
            case 3:
                this.mAuthenticationFail += val;
                return true;
            case 4:
                this.mRateLimit += val;
                return true;
            case 5:
                this.mOthers += val;
                return true;
            case 6:
                this.mCompress += val;
                return true;
            case 7:
                this.mCrypto += val;
                return true;
            case 8:
                this.mParamsIllegal += val;
                return true;
            default:
                return false;
        }
    }
}
