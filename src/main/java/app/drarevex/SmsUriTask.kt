/*
 * Runs on the executor for SmsObserver.onChange; it queries soipUri when the changed URI's string
 * equals it, and the inbox for any other URI.
 */
package app.drarevex

import android.net.Uri

internal class SmsUriTask(private val observer: SmsObserver, private val uri: Uri) : Runnable {
    override fun run() {
        if (uri.toString() == observer.soipUri.toString()) {
            observer.queryNewSms(observer.soipUri!!)
        } else {
            observer.queryNewSms(observer.inboxUri!!)
        }
    }
}
