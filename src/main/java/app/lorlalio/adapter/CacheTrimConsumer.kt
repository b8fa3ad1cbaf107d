package app.lorlalio.adapter

import com.vivo.ai.ime.lorlalio.view.LorlaLioView
import d.a.d.c_2

class CacheTrimConsumer<T>(private val view: LorlaLioView) : c_2<T> {
    override fun accept(t: T) {
        // flush once 300 entries have accumulated
        val value = LorlaLioView.getUuidCounts(view).size
        // The received value is ignored, and only the stored UUID count decides.
        if (value >= 300) {
            LorlaLioView.flushStatisticsOf(view)
        }
    }
}
