/*
 * Logs any Throwable from an RxJava stream as an error under the LorlaLioView tag, prefixed with
 * asyncPutData.
 */
package app.lorlalio.adapter

import app.util.TextUtil
import app.util3.ImeLog
import io.reactivex.functions.Consumer

internal object ErrorLogConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        ImeLog.error("LorlaLioView", TextUtil.newBuilder("asyncPutData ").append(t.message).toString())
    }
}
