/*
 * An RxJava consumer that ignores the emitted value and asks the view to flush its statistics once
 * uuidCounts holds enough entries.
 */
package app.lorlalio.adapter

import com.vivo.ai.ime.lorlalio.view.LorlaLioView
import io.reactivex.functions.Consumer

class CacheTrimConsumer<T>(private val view: LorlaLioView) : Consumer<T> {
    override fun accept(t: T) {
        // flush once 300 entries have accumulated
        val value = view.uuidCounts.size
        // The check is inclusive: 299 entries do nothing, while 300 or more trigger a flush on
        // every emission.
        if (value >= 300) {
            view.flushStatistics()
        }
    }
}
