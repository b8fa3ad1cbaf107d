/*
 * Holds one running total per discard reason for dropped events. onIncrease chooses the counter by
 * method code and adds the given value; the fields serialize under short JSON keys. Codes 0 to 3,
 * 5 to 7, 11, 12, 15 and 100 match the reasons tracked per event in DiscardDetailInfo. Here code 4
 * also has its own counter, and codes 51 to 54 add file-level failures.
 */
package com.vivo.vcodeimpl.event.quality.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.vivo.vcodeimpl.event.quality.IIncrementation;

@Keep
public class DiscardInfo implements IIncrementation {
    @SerializedName("de")
    public long mDbError;
    @SerializedName("ecn")
    public long mEventConfigIsNull;
    @SerializedName("eic")
    public long mEventIsClose;
    @SerializedName("e")
    public long mEventSizeOverLimit;
    @SerializedName("fnr")
    public long mFileCannotRead;
    @SerializedName("fdiv")
    public long mFileDeleteInvalid;
    @SerializedName("fioe")
    public long mFileIOExcetion;
    @SerializedName("fnp")
    public long mFileNoPermission;
    @SerializedName("fne")
    public long mFileNotExist;
    @SerializedName("frm")
    public long mFileRetryMax;
    @SerializedName("dtn")
    public long mGetDbError;
    @SerializedName("n")
    public long mNoLeftSpace;
    @SerializedName("u")
    public long mOthers;
    @SerializedName("r")
    public long mReachSaveNumThreshold;
    @SerializedName("rs")
    public long mReachStNumThreshold;
    @SerializedName("toof")
    public long mTooFrequently;

    @Override // com.vivo.vcodeimpl.event.quality.IIncrementation
    public boolean onIncrease(int method, long val) {
        // Codes 11, 12, 15 and 100 are checked first. The switch then handles 0 save-number
        // threshold, 1 no space, 2 size over limit, 3 db error, 4 st-number threshold, 5 no
        // permission, 6 retry max, 7 too frequently, then 51 not exist, 52 cannot read, 53 IO
        // exception and 54 delete invalid. Each update breaks out to the shared return true.
        if (method != 11) {
            if (method != 12) {
                if (method != 15) {
                    if (method != 100) {
                        switch (method) {
                            case 0:
                                this.mReachSaveNumThreshold += val;
                                break;
                            case 1:
                                this.mNoLeftSpace += val;
                                break;
                            case 2:
                                this.mEventSizeOverLimit += val;
                                break;
                            case 3:
                                this.mDbError += val;
                                break;
                            case 4:
                                this.mReachStNumThreshold += val;
                                break;
                            case 5:
                                this.mFileNoPermission += val;
                                break;
                            case 6:
                                this.mFileRetryMax += val;
                                break;
                            case 7:
                                this.mTooFrequently += val;
                                break;
                            default:
                                switch (method) {
                                    case 51:
                                        this.mFileNotExist += val;
                                        break;
                                    case 52:
                                        this.mFileCannotRead += val;
                                        break;
                                    case 53:
                                        this.mFileIOExcetion += val;
                                        break;
                                    case 54:
                                        this.mFileDeleteInvalid += val;
                                        break;
                                    default:
                                        // Only an unmatched code gets here, and it returns before
                                        // any counter is touched, so the totals stay unchanged.
                                        return false;
                                }
                        }
                    } else {
                        this.mOthers += val;
                    }
                } else {
                    this.mGetDbError += val;
                }
            } else {
                this.mEventIsClose += val;
            }
        } else {
            this.mEventConfigIsNull += val;
        }
        return true;
    }
}
