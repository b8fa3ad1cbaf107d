/*
 * Holds one recorded crash. The constructor captures the time, the SDK and implementation version
 * codes, the system software version, the pid, the package name, the app version name and code,
 * and the process name, and combines them with the caller's crash type, foreground flag, thread
 * name and stack data. computeFullHash joins most of these fields with '&' and MD5-hashes the
 * result through ThrowableUtil, so two crashes share a full hash only when they agree on every
 * joined field. The SerializedName keys are the short property names the record carries when Gson
 * serializes it, and mNumber counts how many matching crashes the record stands for.
 */
package com.vivo.vcodeimpl.event.exception;

import android.content.Context;
import android.os.Process;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.vivo.vcodecommon.PackageUtil;
import com.vivo.vcodecommon.ProcessUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.common.CommonParamsUtils;

@Keep
public class ExceptionEventInfo {

    /** 崩溃类型 */
    @SerializedName("tp")
    public int mCrashType;

    /** 崩溃应用所属进程前后台状态 */
    @SerializedName("fg")
    public int mForeground;

    /** 崩溃发生的线程名 */
    @SerializedName("ct")
    public String mThreadName;

    /** 崩溃发生的进程名 */
    @SerializedName("pn")
    public String mProcessName;

    /** 简略堆栈信息的哈希值 */
    @SerializedName("sth")
    public String mStackTraceHash;

    /** 崩溃堆栈信息 */
    @SerializedName("st")
    public String mStackTrace;

    /** 该条记录的唯一标识(区分版本、应用等的唯一标识) */
    @SerializedName("fh")
    public String mFullHash;
    /** 模块 ID */
    @SerializedName("mid")
    public String mModuleId;

    /** 相同哈希值的记录次数 */
    @SerializedName("no")
    public int mNumber;

    /** 应用集成 vcodesdk 版本号 */
    @SerializedName("vs")
    public long mVCodeSDkVerCode;

    /** vcodeimpl 版本号 */
    @SerializedName("vi")
    public long mVCodeImplVerCode;

    /** 软件版本 */
    @SerializedName("sv")
    public String mSoftVersion;

    /** PID */
    @SerializedName("pid")
    public int mPid;

    /** 应用包名 */
    @SerializedName("pkg")
    public String mPkgName;

    /** 应用版本名 */
    @SerializedName("vn")
    public String mVersionName;

    /** 应用版本号 */
    @SerializedName("vc")
    public long mVersionCode;

    /** 记录的时间戳 */
    @SerializedName("t")
    public long mTime;

    /**
     * type is the crash type code (JavaExceptionHandler passes 2) and fgd is 1 for foreground, 0
     * otherwise. TrackerConfigImpl.sInstance must already hold a context, because its package name
     * is read directly.
     */
    public ExceptionEventInfo(int type, int fgd, String thread, String stHash, String st) {
        mTime = System.currentTimeMillis();
        mVCodeSDkVerCode = CommonParamsUtils.sdkVersion;
        mVCodeImplVerCode = CommonParamsUtils.implVersion;
        mSoftVersion = SystemUtil.getSoftwareVersion();
        mPid = Process.myPid();
        Context context = TrackerConfigImpl.sInstance.getContext();
        mPkgName = context.getPackageName();
        mVersionName = PackageUtil.getAppVersionName(context);
        mVersionCode = PackageUtil.getAppVersionCode(context);
        mCrashType = type;
        mForeground = fgd;
        mThreadName = thread;
        mProcessName = ProcessUtil.myProcessName();
        mStackTraceHash = stHash;
        mStackTrace = st;
        // Runs after the version, package, process and stack-hash fields are filled, since
        // computeFullHash reads them.
        mFullHash = computeFullHash();
        mModuleId = TrackerConfigImpl.sInstance.getModuleId();
        // Starts at 1; JavaExceptionHandler raises it through setNumber when a later crash has the
        // same full hash, instead of storing a second record.
        mNumber = 1;
    }

    /**
     * The joined text looks like '2&<sdk>&<impl>&...&' and is reduced to a 32-character lowercase
     * hex MD5 digest. A null String field is appended as the text 'null', so it still yields a
     * stable hash.
     */
    private String computeFullHash() {
        StringBuilder builder = new StringBuilder(24);
        builder.append(mCrashType);
        builder.append("&");
        builder.append(mVCodeSDkVerCode);
        builder.append("&");
        builder.append(mVCodeImplVerCode);
        builder.append("&");
        builder.append(mSoftVersion);
        builder.append("&");
        builder.append(mPkgName);
        builder.append("&");
        builder.append(mVersionName);
        builder.append("&");
        builder.append(mVersionCode);
        builder.append("&");
        builder.append(mForeground);
        builder.append("&");
        builder.append(mProcessName);
        builder.append("&");
        builder.append(mStackTraceHash);
        builder.append("&");
        builder.append(mModuleId);
        builder.append("&");
        return ThrowableUtil.computeHash(builder.toString());
    }

    public String getFullHash() {
        return mFullHash;
    }

    public int getNumber() {
        return mNumber;
    }

    public void setNumber(int number) {
        mNumber = number;
    }

}
