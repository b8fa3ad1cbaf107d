/*
 * Watches SMS content providers and, on each change, reads the newest message on an executor
 * thread. It pulls out a bracketed sender label and a verification code, and passes codes from
 * messages less than a minute old to its listener. onChange posts an SmsUriTask, which chooses the
 * inbox URI or soipUri and calls queryNewSms. queryNewSms casts the listener to SmsListenerImpl.
 */
package app.drarevex

import android.app.Service
import android.database.ContentObserver
import android.database.Cursor
import android.net.Uri
import android.os.Handler
import app.thread.JoviExecutor
import app.util3.ImeLog
import lib.sms.code.SmsCodeParser

class SmsObserver(private var service: Service, handler: Handler, private var listener: SmsListener) :
    ContentObserver(handler) {
    var inboxUri: Uri? = null
    var soipUri: Uri? = null
    /**
     * Maximum message age in milliseconds (one minute) for a code to be passed on.
     */
    private val timeoutMillis = 60000

    init {
        inboxUri = Uri.parse("content://sms/inbox")
        soipUri = Uri.parse("content://com.vivo.mms.extendsmsprovider/inbox")
    }

    /**
     * Null URIs are ignored; the provider query runs on the executor, not inside this callback.
     */
    override fun onChange(selfChange: Boolean, uri: Uri?) {
        super.onChange(selfChange, uri)
        ImeLog.info("SmsCodeObserver", "SMS from: $uri")
        if (uri != null) {
            val task = SmsUriTask(this, uri)
            JoviExecutor.ExecutorHolder.INSTANCE.execute(task)
        }
    }

    fun queryNewSms(uri: Uri) {
        var cursor: Cursor? = null
        try {
            // For soipUri the selection 1=1 holds for every row; the inbox query has no selection.
            // Rows are sorted newest first and only the first row is read.
            val selection = if (uri == soipUri) "1=1" else null
            cursor = service.contentResolver.query(uri, null, selection, null, "date desc")
            if (cursor != null && cursor.moveToFirst()) {
                // Rows from soipUri get id -1 and their text from the content column; inbox rows
                // use _id and body.
                val id = if (uri == soipUri) -1L else cursor.getLong(cursor.getColumnIndex("_id"))
                val body: String = cursor.getString(cursor.getColumnIndex(if (uri == soipUri) "content" else "body"))
                val date = cursor.getLong(cursor.getColumnIndex("date"))
                val sender = extractBracketText(body)
                val code = matchCode(body)
                ImeLog.debug("SmsCodeObserver", "SMS from: $sender  date: $date  has code: ${code != null}")
                // Example: a message dated 45 s ago with a code is passed on; one dated 61 s ago,
                // or one without a code, is dropped.
                if (code != null && System.currentTimeMillis() - date < timeoutMillis) {
                    val smsCode = SmsCode(code, sender, date, id, body)
                    (listener as SmsListenerImpl).onSmsReceived(smsCode)
                }
            }
        } catch (e: SecurityException) {
            // A SecurityException, such as one from missing SMS read permission, is only logged;
            // the finally block closes the cursor in every case.
            ImeLog.info("SmsCodeObserver", e.message)
        } catch (e: Exception) {
            ImeLog.warn("SmsCodeObserver", e.message, e)
        } finally {
            cursor?.close()
        }
    }

    /**
     * Returns the text inside the first bracket pair, trying square brackets before full-width
     * ones. For example, "[Shop]Code 1234" gives "Shop", while "[]x" gives null because the
     * brackets must enclose at least one character. If the text starts with "[" but has no valid
     * pair, the full-width branches are not tried.
     */
    fun extractBracketText(input: String): String? {
        val length = input.length
        if (input.startsWith("[")) {
            val end = input.indexOf("]")
            if (end >= 2 && length > end) return input.substring(1, end)
        } else if (input.startsWith("【")) {
            val end = input.indexOf("】")
            if (end >= 2 && length > end) return input.substring(1, end)
        } else if (input.indexOf("[") >= 0 && input.indexOf("]") >= 0) {
            val start = input.indexOf("[")
            val end = input.indexOf("]")
            if (start + 2 <= end && length > end) return input.substring(start + 1, end)
        } else if (input.indexOf("【") >= 0 && input.indexOf("】") >= 0) {
            val start = input.indexOf("【")
            val end = input.indexOf("】")
            if (start + 2 <= end && length > end) return input.substring(start + 1, end)
        }
        return null
    }

    /**
     * Returns the first key of the parser's result map in its iteration order, or null when the
     * result is null or empty.
     */
    fun matchCode(input: String): String? {
        val regex = SmsCodeParser.getInstance()
        val result = regex.parse(input)
        if (result != null && result.isNotEmpty()) {
            val set = result.entries
            for (value in set) {
                return value.key
            }
        }
        return null
    }

    /**
     * Declares no methods; queryNewSms reaches onSmsReceived through a cast to SmsListenerImpl.
     */
    interface SmsListener
}
