/*
 * Rx error consumer that logs each received Throwable's message under tag "error".
 */
package ime.module.bootstrap

import app.util3.ImeLog
import io.reactivex.functions.Consumer

object ErrorLogConsumer : Consumer<Any> {

    @kotlin.Throws(Exception::class)
    override fun accept(throwable: Any) {
        // Throws ClassCastException for non-Throwable input.
        throwable as Throwable
        ImeLog.error("error", throwable.message)
    }

}
