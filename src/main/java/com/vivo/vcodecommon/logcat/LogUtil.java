/*
 * Static logging helpers over VLog. Error, warning and info messages always print. Debug and
 * verbose print only while LogCtrl.isLogEnabled() is true and otherwise return 0. Info and debug
 * text longer than LIMIT_LENGTH is split into chunks of that size. Further helpers format stack
 * traces, print stream lines, lines of the process maps file that contain a string, and maps,
 * write text or the current stack trace to a file, and describe the current uid, pid and thread
 * ids.
 */
package com.vivo.vcodecommon.logcat;

import android.os.Environment;
import android.text.TextUtils;

import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.ProcessUtil;
import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodecommon.io.FileUtil;
import com.vivo.vcodecommon.io.IoUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import vivo.util.VLog;

public final class LogUtil {

    public static int e(String tag, String detail, Throwable tr) {

        return VLog.e(tag, detail, tr);
    }

    public static int e(String tag, String detail) {

        return VLog.e(tag, detail);
    }

    public static int w(String tag, String detail, Throwable tr) {

        return VLog.w(tag, detail, tr);
    }

    public static int w(String tag, String detail) {

        return VLog.w(tag, detail);
    }

    public static int d(String tag, String detail, Throwable tr) {

        if (LogCtrl.isLogEnabled()) {
            if (!TextUtils.isEmpty(detail)) {
                // Example: a 9,000-character detail logs characters 0–3,999 and 4,000–7,999 in the
                // loop, then the last 1,000 together with tr; only that final call's result is
                // returned.
                while (detail.length() > LIMIT_LENGTH) {
                    VLog.d(tag, detail.substring(0, LIMIT_LENGTH));
                    detail = detail.substring(LIMIT_LENGTH);
                }
            }
            return VLog.d(tag, detail, tr);
        }
        return 0;
    }

    public static int d(String tag, String detail) {

        // In test debug mode this overload logs at info level, ignores the switch, and does not
        // split long text.
        if (TestUtil.isDebugMode()) {
            return VLog.i(tag, detail);
        }
        if (LogCtrl.isLogEnabled()) {
            if (!TextUtils.isEmpty(detail)) {
                while (detail.length() > LIMIT_LENGTH) {
                    VLog.d(tag, detail.substring(0, LIMIT_LENGTH));
                    detail = detail.substring(LIMIT_LENGTH);
                }
            }
            return VLog.d(tag, detail);
        }
        return 0;
    }

    public static int v(String tag, String detail, Throwable tr) {

        // Verbose output is gated like debug but never split.
        if (LogCtrl.isLogEnabled()) {
            return VLog.v(tag, detail, tr);
        }
        return 0;
    }

    public static int v(String tag, String detail) {

        if (LogCtrl.isLogEnabled()) {
            return VLog.v(tag, detail);
        }
        return 0;
    }

    public static int i(String tag, String detail, Throwable tr) {

        // Info output is split the same way but is not gated by the switch.
        if (!TextUtils.isEmpty(detail)) {
            while (detail.length() > LIMIT_LENGTH) {
                VLog.i(tag, detail.substring(0, LIMIT_LENGTH));
                detail = detail.substring(LIMIT_LENGTH);
            }
        }
        return VLog.i(tag, detail, tr);
    }

    public static int i(String tag, String detail) {

        if (!TextUtils.isEmpty(detail)) {
            while (detail.length() > LIMIT_LENGTH) {
                VLog.i(tag, detail.substring(0, LIMIT_LENGTH));
                detail = detail.substring(LIMIT_LENGTH);
            }
        }
        return VLog.i(tag, detail);
    }

    public static int w(String tag, Throwable tr) {

        return VLog.w(tag, tr);
    }

    public static void printStackTrace(String tag, Throwable thr) {

        // Null arguments fail at once instead of producing a partial trace.
        if (tag == null || thr == null) {
            throw new NullPointerException();
        }
        StringBuilder detail = new StringBuilder();
        detail.append(thr).append("\n");
        for (StackTraceElement stackTraceElement : thr.getStackTrace()) {
            detail.append("\tat ").append(stackTraceElement).append("\n");
        }
        // The Suppressed header is always added, even when empty, and suppressed throwables follow
        // one another with no newline between them; only the direct cause's toString is added, not
        // its frames or deeper causes. The whole text goes out in one unsplit info call.
        detail.append("\n").append("Suppressed: ").append("\n");
        for (Throwable throwable : thr.getSuppressed()) {
            detail.append("\t").append(throwable);
        }
        detail.append("\n");
        Throwable cause = thr.getCause();
        if (cause != null) {
            detail.append("Caused by: ").append("\n");
            detail.append("\t").append(cause).append("\n");
        }
        VLog.i(tag, detail.toString());
    }

    public static void printInputStreamContent(String tag, InputStream inputStream) {

        BufferedReader br = null;
        InputStreamReader inputStreamReader = null;
        try {
            // Uses the platform default charset; closing the BufferedReader below also closes the
            // caller's stream.
            inputStreamReader = new InputStreamReader(inputStream);
            br = new BufferedReader(inputStreamReader);
            String readLine = null;
            while ((readLine = br.readLine()) != null) {
                VLog.i(tag, readLine);
            }
        } catch (Throwable e) {
            printStackTrace(tag, e);
        } finally {
            IoUtil.closeQuietly(br);
            IoUtil.closeQuietly(inputStreamReader);
        }
    }

    public static void printMyProcessMaps(String tag, String containsStr) {

        if (LogCtrl.isLogEnabled() && tag != null && containsStr != null) {
            // Logs at debug each non-null line of the file at ProcessUtil.myProcessMaps() that
            // contains containsStr, only while logging is enabled.
            File procMaps = new File(ProcessUtil.myProcessMaps());
            ArrayList<String> matchedLines = FileUtil.getMatchedLines(procMaps, containsStr);
            if (matchedLines != null) {
                for (String s : matchedLines) {
                    if (s != null) {
                        VLog.d(tag, s);
                    }
                }
            }
        }
    }

    public static void printMap(String tag, Map<String, String> map) {

        if (LogCtrl.isLogEnabled() && tag != null && map != null) {
            // map.size() is only an initial capacity. The text goes through d(), so it is chunked
            // and gated there; for {"a":"1"} it is "[a:1]\n\n".
            StringBuilder stringBuilder = new StringBuilder(map.size());
            Set<Map.Entry<String, String>> entries = map.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                String key = entry.getKey();
                String value = entry.getValue();
                stringBuilder.append('[').append(key).append(":").append(value).append(']');
                stringBuilder.append("\n");
            }
            stringBuilder.append("\n");
            d(tag, stringBuilder.toString());
        }
    }

    public static void saveStackTrace() {

        // Writes the current thread's frames to my_stack_trace.txt at the external storage root
        // through saveLog.
        File sdCardDir = Environment.getExternalStorageDirectory();
        String tag = "saveStackTrace";
        String fileName = StringUtil.concat(sdCardDir.getAbsolutePath(), File.separator, "my_stack_trace.txt");
        StringBuilder stringBuilder = new StringBuilder();
        for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
            stringBuilder.append(element.toString()).append("\n");
        }
        saveLog(tag, fileName, stringBuilder.toString());
    }

    public static void saveLog(String tag, String fileName, String content) {

        if (tag == null || fileName == null || content == null) {
            return;
        }
        long time = System.currentTimeMillis();
        FileWriter fileWriter = null;
        BufferedWriter bufferedWriter = null;
        try {
            File file = new File(fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
            // FileWriter opens without append, so each saveLog replaces the file's earlier
            // content; the header holds epoch milliseconds.
            fileWriter = new FileWriter(file.getAbsoluteFile());
            bufferedWriter = new BufferedWriter(fileWriter);
            bufferedWriter.write(">>> start: " + time + "\n" + content + "\n");
        } catch (Exception e) {
            VLog.e(tag, "saveLog", e);
        } finally {
            IoUtil.closeQuietly(bufferedWriter);
            IoUtil.closeQuietly(fileWriter);
        }
    }

    /**
     * 获取 uid、pid 和线程 id
     */
    public static String getUidPidTid() {

        // The kernel thread id from Process.myTid() is followed by the Java Thread id in
        // parentheses, and the two usually differ.
        return "uid: " + android.os.Process.myUid() + ", pid: " + android.os.Process.myPid()
                + ", tid: " + android.os.Process.myTid() + "(" + Thread.currentThread().getId() + ")";
    }

    /**
     * Chunk size in characters used by d and i when splitting long messages.
     */
    public static final int LIMIT_LENGTH = 4_000;
}
