/*
 * Logs each received error, cast to Throwable, at error level under the presenter's tag.
 */
package app.error.map

import app.util3.ImeLog
import io.reactivex.functions.Consumer

internal object LorlaLioErrorLogger : Consumer<Any> {
    override fun accept(error: Any?) {
        ImeLog.e("LorlaLioPresent", (error as Throwable?).toString())
    }
}
