/*
 * Logging helpers that encrypt the message body before writing it to logcat, leaving the tag and
 * optional prefix readable. Info variants always log, while debug variants log only when
 * LogCtrl.sLogEnabled is set. A null tag or message, or a null throwable in the throwable
 * variants, makes a call write nothing, and test mode skips encryption.
 */
package com.vivo.vcodeimpl.log;

import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogCtrl;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.security.SecUtils;

import vivo.util.VLog;

public final class LogSensitiveUtil {
    public static final String tag = RuleUtil.genTag(LogSensitiveUtil.class);

    /**
     * Returns the text unchanged in test mode; otherwise returns SecUtils' ciphertext, or "" when
     * encryption returns null, so a failure never falls back to logging the plain text.
     */
    public static String encryptForLog(String log) {
        if (TestUtil.isLogSensitiveTestMode()) {
            return log;
        }
        String msg = SecUtils.encryptData(log);
        if (msg != null) {
            return msg;
        }
        VLog.e(tag, "LogSensitiveUtil getMessage encryptLog fail");
        return "";
    }

    public static void info(String tag, String msg) {
        infoWithPrefix(tag, null, msg);
    }

    public static void infoWithPrefix(String tag, String prefix, String msg) {
        if ((tag != null) && (msg != null)) {
            // Turning a null prefix into "" keeps the literal "null" out of the logged line.
            if (prefix == null) {
                prefix = "";
            }
            LogUtil.i(tag, prefix + encryptForLog(msg));
        }
    }

    public static void infoWithThrowable(String tag, String msg, Throwable tr) {
        infoWithPrefixAndThrowable(tag, null, msg, tr);
    }

    public static void infoWithPrefixAndThrowable(String tag, String prefix, String msg,
            Throwable tr) {
        // When tr is null the whole message is dropped rather than logged without a stack trace.
        if ((tag != null) && (msg != null) && (tr != null)) {
            if (prefix == null) {
                prefix = "";
            }
            LogUtil.i(tag, prefix + encryptForLog(msg), tr);
        }
    }

    public static void debug(String tag, String msg) {
        debugWithPrefix(tag, null, msg);
    }

    public static void debugWithThrowable(String tag, String msg, Throwable tr) {
        debugWithPrefixAndThrowable(tag, null, msg, tr);
    }

    public static void debugWithPrefix(String tag, String prefix, String msg) {
        // The enabled flag is checked before encryptForLog runs, so disabled debug logging does no
        // encryption work.
        if ((tag != null) && (msg != null) && LogCtrl.sLogEnabled) {
            if (prefix == null) {
                prefix = "";
            }
            LogUtil.d(tag, prefix + encryptForLog(msg));
        }
    }

    public static void debugWithPrefixAndThrowable(String tag, String prefix, String msg,
            Throwable tr) {
        if ((tag != null) && (msg != null) && (tr != null) && LogCtrl.sLogEnabled) {
            if (prefix == null) {
                prefix = "";
            }
            LogUtil.d(tag, prefix + encryptForLog(msg), tr);
        }
    }
}
