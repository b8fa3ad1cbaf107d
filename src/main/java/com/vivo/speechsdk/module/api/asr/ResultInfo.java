/*
 * Carries one speech result as Parcelable data and keeps a static FIFO pool so instances can be
 * reused. obtion hands out a pooled object or a new one, and recycle resets fields before
 * returning it to the pool; both hold POOL_LOCK while touching the pool.
 */
package com.vivo.speechsdk.module.api.asr;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedList;

/**
 * 识别结果
 */
public class ResultInfo implements Parcelable {
    public static final int RESULT_TYPE_LASR = 0;
    /**
     * Types count up from RESULT_TYPE_LASR (0): ASR is 1, NLU 2, TTS 3.
     */
    public static final int RESULT_TYPE_ASR = RESULT_TYPE_LASR + 1;
    public static final int RESULT_TYPE_NLU = RESULT_TYPE_LASR + 2;
    public static final int RESULT_TYPE_TTS = RESULT_TYPE_LASR + 3;

    public static final int CLOUD_VAD = 1;
    public static final int CLOUD_TIME_OUT = 10008;
    public static final int CLOUD_LASR_CODE_FINISHED = 9;
    public int mResType;
    public String mResultJson;
    public int mCode;
    public int mVadCode;
    public boolean mIsLast;
    /**
     * 对象池
     */
    public static int poolSize = 0;
    /**
     * Guards both pool and poolSize, which must change together.
     */
    public static final Object POOL_LOCK = new Object();
    public static final LinkedList<ResultInfo> pool = new LinkedList<>();

    public static ResultInfo obtion() {
        synchronized (POOL_LOCK) {
            if (poolSize > 0) {
                --poolSize;
                // poll takes the head and recycle offers to the tail, so the earliest recycled
                // instance comes back first.
                return pool.poll();
            }
        }
        // Allocation happens outside the lock, only when the pool is empty.
        return new ResultInfo();
    }

    public static void recycle(ResultInfo info) {
        synchronized (POOL_LOCK) {
            if (info != null) {
                // -1 matches none of the RESULT_TYPE values, and mResultJson is reset to an empty
                // string rather than null.
                info.mResType = -1;
                info.mIsLast = false;
                info.mResultJson = "";
                info.mCode = 0;
                info.mVadCode = 0;
                // LinkedList.offer always returns true, so every recycle raises poolSize by one.
                if (pool.offer(info)) {
                    ++poolSize;
                }

            }
        }
    }

    public ResultInfo() {

    }

    public void recycle() {
        recycle(this);
    }

    public ResultInfo(Parcel in) {
        mResType = in.readInt();
        mResultJson = in.readString();
        // Reads must follow the same order as writeToParcel: type, JSON, last flag, code, VAD
        // code.
        mIsLast = in.readBoolean();
        mCode = in.readInt();
        mVadCode = in.readInt();
    }

    public static final Creator<ResultInfo> CREATOR = new Creator<ResultInfo>() {
        @Override
        public ResultInfo createFromParcel(Parcel in) {
            // Unparcelled objects are newly allocated, not drawn from the pool.
            return new ResultInfo(in);
        }

        @Override
        public ResultInfo[] newArray(int size) {
            return new ResultInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mResType);
        dest.writeString(mResultJson);
        dest.writeBoolean(mIsLast);
        dest.writeInt(mCode);
        dest.writeInt(mVadCode);
    }

    @Override
    public String toString() {
        return "ResultInfo{" +
                "mResType=" + mResType +
                ", mResultJson='" + mResultJson + '\'' +
                ", mIsLast=" + mIsLast +
                ", mCode=" + mCode +
                ", mVadCode=" + mVadCode +
                '}';
    }
}
