/*
 * Records one signed-in account at a time and reports sign-in and sign-out events for it. begin
 * stores the encrypted id and the type in Prefs.AccountPrefs and reports a sign-in; end reads them
 * back, decrypts the id, reports a sign-out and clears the stored account. The stored pair is the
 * only state linking the two calls, and both are synchronized on the singleton.
 */
package com.vivo.vcodeimpl.event.account;

import android.text.TextUtils;

import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodecommon.module.CommonEventUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.TrackerImpl;
import com.vivo.vcodeimpl.security.SecUtils;
import com.vivo.vcodeimpl.prefs.Prefs;

import java.util.HashMap;
import java.util.Map;

import vivo.util.VLog;

/**
 * @Desc 账号事件上报类
 */
public final class AccountEventReporter {

    public static final String TAG = RuleUtil.genTag(AccountEventReporter.class);

    public static AccountEventReporter getInstance() {
        return AccountEventReporter.Holder.INSTANCE;
    }

    private static class Holder {

        public static final AccountEventReporter INSTANCE = new AccountEventReporter();

        public static AccountEventReporter getInstance() {
            return Holder.INSTANCE;
        }

    }

    public synchronized void begin(String userId, int userType, long eventTime, long trackerTime, long sessionId) {
        if ((userId == null) || (userType <= 0) || (eventTime <= 0)) {
            VLog.e(TAG, "AccountEvent begin invalid params");
            return;
        }

        String savedId = Prefs.AccountPrefs.getAccountId();
        int savedType = Prefs.AccountPrefs.getAccountType();
        // While an id and a nonzero type are stored, begin reports nothing, so a second begin
        // without an end is dropped.
        if (!TextUtils.isEmpty(savedId) && savedType != 0) {
            VLog.w(TAG, StringUtil.concat("AccountEvent has signed in [id:", savedId, ", type:", savedType, "]"));
            return;
        }

        // Only the encrypted id is persisted, while the event itself carries the plain id; an
        // empty encryption result leaves Prefs untouched and reports nothing.
        String encryptedId = SecUtils.encryptData(userId);
        if (!TextUtils.isEmpty(encryptedId)) {
            Prefs.AccountPrefs.setAccountId(encryptedId);
            Prefs.AccountPrefs.setAccountType(userType);
            report(userId, userType, true, eventTime);
        } else {
            VLog.e(TAG, "encrypted Id error, discard");
        }
    }


    public synchronized void end(long eventTime, long trackerTime, long sessionId) {
        int userType = Prefs.AccountPrefs.getAccountType();
        // A type of 0 means no begin has been stored.
        if (userType <= 0) {
            VLog.e(TAG, "AccountEvent end: ignore caused by got type is " + userType);
            return;
        }

        String userId = Prefs.AccountPrefs.getAccountId();
        if (TextUtils.isEmpty(userId)) {
            VLog.e(TAG, "AccountEvent end: ignore caused by got id is empty");
            return;
        }

        String decryptedId = SecUtils.decryptData(userId);
        if (!TextUtils.isEmpty(decryptedId)) {
            report(decryptedId, userType, false, eventTime);
        } else {
            VLog.e(TAG, "AccountEvent end: ignore caused id decrypt fail");
        }

        // Runs even when decryption fails, so a stored id that cannot be decrypted does not keep
        // begin refusing later sign-ins.
        Prefs.AccountPrefs.clearAccount();
    }


    /**
     * E.g. begin("u1", 2, …) sends {v=1, id=u1, in=1, tp=2} under the account event id for the
     * configured module; end sends the same map with in=0.
     */
    private void report(String userId, int userType, boolean signed, long eventTime) {
        String moduleId = TrackerConfigImpl.sInstance.getModuleId();
        String eventId = CommonEventUtil.getAccountEventId(moduleId);

        Map<String, String> accountInfo = new HashMap<>(4);
        accountInfo.put("v", "1");
        accountInfo.put("id", userId);
        accountInfo.put("in", signed ? "1" : "0");
        accountInfo.put("tp", String.valueOf(userType));

        SingleEvent accountEvent = new SingleEvent(moduleId, eventId, eventTime, 0, accountInfo);
        TrackerImpl.sInstance.onSingleEvent(accountEvent);
    }
}
