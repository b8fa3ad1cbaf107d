/*
 * Process-wide holder of SDK state (app id, user id, package name, application, cipher,
 * certification result, service version and pid), read and written through plain setters and
 * getters on one lazily created instance. getContext returns the global context held by FbeCompat
 * rather than the stored Application. The version of the service package is looked up on first
 * demand and cached. verify stores the result of AuthUtils.verifySdk so isCertified can report it
 * later. The fields are public, and apart from getServiceVersion the accessors are unsynchronized.
 */
package com.vivo.aisdk;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.vivo.aisdk.base.ISecurityCipher;
import com.vivo.aisdk.fbe.FbeCompat;
import com.vivo.aisdk.support.AuthUtils;
import com.vivo.aisdk.support.PackageUtils;

public class SdkGlobalHolder {

    public static final String SERVICE_PKG = "com.vivo.aiservice";

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully constructed instance to
     * other threads.
     */
    public static volatile SdkGlobalHolder sInstance = null;

    public String mAppId;
    public Application mApplication;
    public ISecurityCipher mSecurityCipher;
    public String mUserId;
    public boolean isCertified;
    public String mPackageName;
    public int mServiceVersion = -1;
    public Handler mMainHandler = new Handler(Looper.getMainLooper());
    // 默认为当前进程的pid
    public int mPid = Process.myPid();

    public static SdkGlobalHolder getInstance(){
        if (sInstance == null){
            synchronized (SdkGlobalHolder.class){
                if (sInstance == null){
                    sInstance = new SdkGlobalHolder();
                }
            }
        }
        return sInstance;
    }

    public void setupSecurityCipher(ISecurityCipher securityCipher){
        mSecurityCipher = securityCipher;
    }

    /**
     * Overwrites the stored certification flag on every call, so a failed later check replaces an
     * earlier success.
     */
    public boolean verify(Context context){
        isCertified = AuthUtils.verifySdk(context);
        return isCertified;
    }

    public void setAppId(String appId){
        mAppId = appId;
    }

    public void setupUserId(String userId){
        mUserId = userId;
    }

    public ISecurityCipher getSecurityCipher() {
        return mSecurityCipher;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public boolean isCertified() {
        return isCertified;
    }

    public void setApplication(Application application) {
        mApplication = application;
    }

    public Application getApplication() {
        return mApplication;
    }

    public Context getContext() {
        return FbeCompat.sGlobalContext;
    }

    public Handler getMainHandler() {
        return mMainHandler;
    }

    public void checkServiceVersion() {
        mServiceVersion = PackageUtils.getVersionCode(getContext(), SERVICE_PKG);
    }

    /**
     * A value of -1 marks an unknown version; while the lookup keeps yielding -1, each call
     * queries the package again.
     */
    public synchronized int getServiceVersion() {
        if (mServiceVersion == -1) {
            checkServiceVersion();
        }
        return mServiceVersion;
    }

    public void setPid(int pid) {
        mPid = pid;
    }

    public int getPid() {
        return mPid;
    }
}
