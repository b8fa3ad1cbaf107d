package app.tracking

import com.vivo.vcode.Tracker
import com.vivo.vcode.bean.DataEvent

internal class DataEventTask(private val modelId: String, private val eventId: String, private val fileName: String, private val data: ByteArray, private val params: Map<String, String>) : Runnable {

    override fun run() {
        // The event id gets the "YOUR_MODULE_ID|" prefix, e.g. "open" becomes
        // "YOUR_MODULE_ID|open".
        val dataEvent = DataEvent(modelId, EVENT_ID_PRE + eventId, fileName, data, params)
        Tracker.onDataEvent(dataEvent)
    }

    companion object {

        private const val EVENT_ID_PRE = "YOUR_MODULE_ID|"
    }
}
