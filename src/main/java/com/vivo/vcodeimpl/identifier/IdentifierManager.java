/*
 * Serves device identifiers (VAID, OAID, AAID, GUID) from a single shared instance, and reads the
 * advertising info when overseas. init must run first, because it picks the backend the getters
 * ask; until then those getters return null. Each identifier is cached in a field seeded from
 * prefs. A new non-empty value from the backend replaces the cache and is saved back to prefs, so
 * an empty answer keeps the last known value. Advertising info is cached in static fields and
 * refetched at most once an hour, with three failures also starting that hour's wait.
 */
package com.vivo.vcodeimpl.identifier;

import android.content.Context;
import android.text.TextUtils;

import app.util.TextUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodeimpl.prefs.Prefs;

import java.util.concurrent.atomic.AtomicInteger;

import vivo.util.VLog;

public class IdentifierManager {
    public final static String TAG = RuleUtil.genTag(IdentifierManager.class);
    public Context mContext;
    public IIdentifier mIdentifier;

    // GAID缓存
    public static AdInfo sAdInfo;
    /**
     * Time of the last successful fetch or of the third counted failure. At 0, the first getAdInfo
     * call always fetches, because the current time minus 0 exceeds one hour.
     */
    public static long sLastTime = 0;
    public static AtomicInteger getGaidFailCount = new AtomicInteger(0);
    public static final long GET_GAID_INTERVAL = 3600 * 1000;
    public static final int GET_GAID_FAIL_COUNT = 3;


    /**
     * Read from prefs once, when the instance is created, then updated only by the matching
     * getter.
     */
    public String mVaid = Prefs.CommonParamsPrefs.getVaid();
    public String mOaid = Prefs.CommonParamsPrefs.getOaid();
    public String mAaid = Prefs.CommonParamsPrefs.getAaid();
    public String mGuid = Prefs.CommonParamsPrefs.getGuid();

    /**
     * Holder idiom: the instance is built when getInstance first touches Holder, and the JVM's
     * class initialization makes that happen once.
     */
    private static class Holder {
        public static final IdentifierManager INSTANCE = new IdentifierManager();
    }

    private IdentifierManager() {
    }

    public static IdentifierManager getInstance() {
        return Holder.INSTANCE;
    }

    public void init(Context context) {
        mContext = context;
        // The Msa backend is used only when its helper class loads, the device is not overseas and
        // the SystemUtil flag is off; every other case falls back to the Vivo backend.
        if (isBunIdentifier() && !SystemUtil.isOversea() && !SystemUtil.mVivoIdentifier) {
            mIdentifier = new MsaIdentifierImpl();
        } else {
            mIdentifier = new VivoIdentifierImpl();
        }
        mIdentifier.init(context);
    }

    public String getVAID() {
        if (mIdentifier == null) {
            return null;
        }
        String vaid = mIdentifier.getVAID();
        // Only a non-empty value that differs from the cached one is persisted, which avoids a
        // prefs write on every call.
        if (vaid != null && !TextUtils.isEmpty(vaid) && !mVaid.equals(vaid)) {
            mVaid = vaid;
            Prefs.CommonParamsPrefs.setVaid(mVaid);
        }
        return mVaid;
    }

    public String getOAID() {
        if (mIdentifier == null) {
            return null;
        }
        String oaid = mIdentifier.getOAID();
        if (oaid != null && !TextUtils.isEmpty(oaid) && !mOaid.equals(oaid)) {
            mOaid = oaid;
            Prefs.CommonParamsPrefs.setOaid(mOaid);
        }
        return mOaid;
    }

    public String getAAID() {
        if (mIdentifier == null) {
            return null;
        }
        String aaid = mIdentifier.getAAID();
        if (aaid != null && !TextUtils.isEmpty(aaid) && !mAaid.equals(aaid)) {
            mAaid = aaid;
            Prefs.CommonParamsPrefs.setAaid(mAaid);
        }
        return mAaid;
    }

    public String getGUID() {
        // GUID is served only overseas; in other regions it is always null, even after init.
        if (!SystemUtil.isOversea()) {
            return null;
        }

        if (mIdentifier == null) {
            return null;
        }
        String guid = mIdentifier.getGUID();
        if (guid != null && !TextUtils.isEmpty(guid) && !mGuid.equals(guid)) {
            mGuid = guid;
            Prefs.CommonParamsPrefs.setGuid(mGuid);
        }
        return mGuid;
    }

    public AdInfo getAdInfo() {
        //国内版本没有Gaid
        if (!SystemUtil.isOversea()) {
            return null;
        }

        // The absolute value also forces a refetch when the wall clock has moved backwards by more
        // than an hour.
        if (Math.abs(System.currentTimeMillis() - sLastTime) > GET_GAID_INTERVAL) {
            try {
                // On an exception neither sAdInfo nor sLastTime changes, so the previous info is
                // returned and the next call retries.
                sAdInfo = AdvertisingIdManager.getAdvertisingIdInfo(mContext);
                sLastTime = System.currentTimeMillis();
            } catch (Exception e) {
                TextUtil.logVlogError("get gaid error! ", e, TAG);
                getGaidFail();
            }
        }
        return sAdInfo;
    }

    private void getGaidFail() {
        // The counter is not cleared on success, so it counts every failure since the last reset.
        // Example: the third failure sets sLastTime to now and resets the count, so calls in the
        // next hour return the cached info without retrying.
        int count = getGaidFailCount.incrementAndGet();
        if (count >= GET_GAID_FAIL_COUNT) {
            sLastTime = System.currentTimeMillis();
            getGaidFailCount.set(0);
        }
    }

    /**
     * Returns false only when loading the class throws.
     */
    public static boolean isBunIdentifier(){
        boolean classEntityCls = true;
        try {
            Class c =  Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            if (c == null) {
                classEntityCls =  false;
            }
        } catch (Exception e) {

            classEntityCls =  false;
            VLog.e(TAG, "JLibrary class not found");
        }
        return classEntityCls;
    }
}
