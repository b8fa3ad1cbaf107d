package app.lorlalio.adapter

import app.util.TextUtil
import app.util3.ImeLog
import d.a.d.c_2

internal object ErrorLogConsumer : c_2<Throwable> {
    override fun accept(t: Throwable) {
        // Errors are only logged here, never rethrown or retried.
        ImeLog.error("LorlaLioView", TextUtil.newBuilder("asyncPutData ").append(t.message).toString())
    }
}
