/*
 * Prefixes each log message with the calling thread id and the task id in brackets, plus an
 * optional sub id in parentheses, then passes it to LibLog. Method names do not match the LibLog
 * level they use: info and infoAt log at debug, debug and debugAt at info, error and infoCause at
 * warn, and warn at error. The *At methods take the sub id as an argument rather than from the
 * field.
 */
package com.vivo.ic.dm.network;

import log.LibLog;

public class TaggedLogger {
    public String tag;
    public long taskId;
    // -100 means no sub id is shown in the log prefix
    public int subId = -100;

    /**
     * Leaves subId at -100, so messages from this logger omit the parenthesized part.
     */
    public TaggedLogger(String tag, long taskId) {
        this.tag = tag;
        this.taskId = taskId;
    }

    public TaggedLogger(String tag, long taskId, int subId) {
        this.tag = tag;
        this.taskId = taskId;
        this.subId = subId;
    }

    /**
     * For example, thread 12, task 7 and subId 3 give "12 [7](3) hello" for the message "hello",
     * logged at LibLog debug level.
     */
    public void info(String s) {
        if (subId == -100)
            LibLog.debug(tag, android.os.Process.myTid() + " [" + taskId + "] " + s);
        else
            LibLog.debug(tag, android.os.Process.myTid() + " [" + taskId + "](" + subId + ") " + s);
    }

    public void infoCause(String s, Throwable cause) {
        if (subId == -100)
            LibLog.warn(tag, android.os.Process.myTid() + " [" + taskId + "] " + s, cause);
        else
            LibLog.warn(tag, android.os.Process.myTid() + " [" + taskId + "](" + subId + ") " + s, cause);
    }

    public void debug(String s) {
        if (subId == -100)
            LibLog.info(tag, android.os.Process.myTid() + " [" + taskId + "] " + s);
        else
            LibLog.info(tag, android.os.Process.myTid() + " [" + taskId + "](" + subId + ") " + s);
    }

    public void error(String s) {
        if (subId == -100)
            LibLog.warn(tag, android.os.Process.myTid() + " [" + taskId + "] " + s);
        else
            LibLog.warn(tag, android.os.Process.myTid() + " [" + taskId + "](" + subId + ") " + s);
    }

    /**
     * Logs at LibLog error level with the cause attached.
     */
    public void warn(String s, Throwable cause) {
        if (subId == -100)
            LibLog.error(tag, android.os.Process.myTid() + " [" + taskId + "] " + s, cause);
        else
            LibLog.error(tag, android.os.Process.myTid() + " [" + taskId + "](" + subId + ") " + s, cause);
    }

    /**
     * Uses i as the sub id for this call only and ignores the subId field, so the parentheses
     * appear even when subId is -100.
     */
    public void infoAt(int i, String s) {
        LibLog.debug(tag, android.os.Process.myTid() + " [" + taskId + "](" + i + ") " + s);
    }

    public void debugAt(int i, String s) {
        LibLog.info(tag, android.os.Process .myTid()+ " [" + taskId + "](" + i + ") " + s);
    }

    public void warnAt(int i, String s, Throwable cause) {
        LibLog.warn(tag, android.os.Process.myTid() + " [" + taskId + "](" + i + ") " + s, cause);
    }
}
