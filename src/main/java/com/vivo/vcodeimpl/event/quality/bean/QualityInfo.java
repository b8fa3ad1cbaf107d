/*
 * Gathers one module's quality snapshot: configured thresholds, sums and counters, plus nested
 * counter objects for crypt, config, param, upload and upgrade failures, discards, and byte usage
 * in two NetworkUsedInfo instances. Each nested object is created along with the record, so on a
 * freshly built record its getters are non-null and callers can call onIncrease on them directly.
 * deepCopy gives an independent snapshot by writing to JSON and parsing it back.
 */
package com.vivo.vcodeimpl.event.quality.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodeimpl.json.GsonSerializer;

import vivo.util.VLog;

@Keep
public class QualityInfo {
    @SerializedName("t")
    public long mTime = System.currentTimeMillis();
    @SerializedName("aid")
    public String mAppModuleId;
    @SerializedName("cf")
    public CryptFailureInfo mCryptFailureInfo = new CryptFailureInfo();
    @SerializedName("ci")
    public ConfigFailureInfo mConfigFailureInfo = new ConfigFailureInfo();
    @SerializedName("cs")
    public long mCurrentStorageSum;
    @SerializedName("du")
    public long mDelayUploadTime;
    @SerializedName("d")
    public DiscardInfo mDiscardInfo = new DiscardInfo();
    @SerializedName("um")
    public NetworkUsedInfo mDataUsed = new NetworkUsedInfo();
    @SerializedName("mt")
    public long mDataThreshold;
    /**
     * Raised one at a time by onEventTriggerIncrease; it has no setter.
     */
    @SerializedName("ts")
    public long mEventTriggerSum;
    @SerializedName("fd")
    public long mFileDataThreshold;
    @SerializedName("fw")
    public long mFileWifiThreshold;
    @SerializedName("frq")
    public long mFrequent;
    @SerializedName("mid")
    public String mModuleId;
    @SerializedName("pf")
    public ParamFailureInfo mParamFailureInfo = new ParamFailureInfo();
    @SerializedName("st")
    public long mSaveNumThreshold;
    @SerializedName("tc")
    public long mThreadCount;
    @SerializedName("tu")
    public long mTriggerUploadSize;
    @SerializedName("uss")
    public long mUploadSuccessSum;
    @SerializedName("uf")
    public UploadFailureInfo mUploadFailureInfo = new UploadFailureInfo();
    @SerializedName("ui")
    public UpgradeFailureInfo mUpgradeFailureInfo = new UpgradeFailureInfo();
    @SerializedName("uw")
    public NetworkUsedInfo mWifiUsed = new NetworkUsedInfo();
    @SerializedName("wt")
    public long mWifiThreshold;
    /**
     * Stays -1 until setAlertReason is called.
     */
    @SerializedName("ar")
    public int mAlertReason = -1;

    // Copies via a JSON round trip; falls back to an empty instance on failure
    public QualityInfo deepCopy() {
        // A new serializer is built on every call. On any exception the error is logged and a
        // blank record is returned, with zero counters, mAlertReason at -1, a new timestamp and
        // null module ids. The caller always gets a non-null result, but a failed copy loses all
        // counts.
        GsonSerializer<QualityInfo> serializer = new GsonSerializer<>(QualityInfo.class).build();
        try {
            return serializer.fromJson(serializer.toJson(this));
        } catch (Exception e) {
            VLog.e(RuleUtil.genTag(QualityInfo.class), "", e);
            return new QualityInfo();
        }
    }

    public String getAppModuleId() {
        return this.mAppModuleId;
    }

    public ConfigFailureInfo getConfigFailureInfo() {
        return this.mConfigFailureInfo;
    }

    public CryptFailureInfo getCryptFailureInfo() {
        return this.mCryptFailureInfo;
    }

    public NetworkUsedInfo getDataUsed() {
        return this.mDataUsed;
    }

    public DiscardInfo getDiscardInfo() {
        return this.mDiscardInfo;
    }

    public long getFileDataThreshold() {
        return this.mFileDataThreshold;
    }

    public long getFileWifiThreshold() {
        return this.mFileWifiThreshold;
    }

    public long getFrequent() {
        return this.mFrequent;
    }

    public String getModuleId() {
        return this.mModuleId;
    }

    public ParamFailureInfo getParamFailureInfo() {
        return this.mParamFailureInfo;
    }

    public UpgradeFailureInfo getUpgradeFailureInfo() {
        return this.mUpgradeFailureInfo;
    }

    public UploadFailureInfo getUploadFailureInfo() {
        return this.mUploadFailureInfo;
    }

    public long getUploadSuccessSum() {
        return this.mUploadSuccessSum;
    }

    public NetworkUsedInfo getWifiUsed() {
        return this.mWifiUsed;
    }

    public void onEventTriggerIncrease() {
        this.mEventTriggerSum++;
    }

    public void onThreadCountIncrease() {
        this.mThreadCount++;
    }

    public void setAlertReason(int alertReason) {
        this.mAlertReason = alertReason;
    }

    public void setAppModuleId(String moduleId) {
        this.mAppModuleId = moduleId;
    }

    public void setCurrentStorageSum(long currentStorageSum) {
        this.mCurrentStorageSum = currentStorageSum;
    }

    public void setDataThreshold(long dataThreshold) {
        this.mDataThreshold = dataThreshold;
    }

    public void setDelayUploadTime(long delayUploadTime) {
        this.mDelayUploadTime = delayUploadTime;
    }

    public void setFileDataThreshold(long fileThreshold) {
        this.mFileDataThreshold = fileThreshold;
    }

    public void setFileWifiThreshold(long fileThreshold) {
        this.mFileWifiThreshold = fileThreshold;
    }

    public void setFrequent(long frequent) {
        this.mFrequent = frequent;
    }

    public void setModuleId(String moduleId) {
        this.mModuleId = moduleId;
    }

    public void setSaveNumThreshold(long saveNumThreshold) {
        this.mSaveNumThreshold = saveNumThreshold;
    }

    public void setTriggerUploadSize(long triggerUploadSize) {
        this.mTriggerUploadSize = triggerUploadSize;
    }

    /**
     * Overwrites the stored total rather than adding to it, unlike onEventTriggerIncrease, which
     * counts up one at a time.
     */
    public void setUploadSuccessSum(long uploadSuccessSum) {
        this.mUploadSuccessSum = uploadSuccessSum;
    }

    public void setWifiThreshold(long wifiThreshold) {
        this.mWifiThreshold = wifiThreshold;
    }
}
