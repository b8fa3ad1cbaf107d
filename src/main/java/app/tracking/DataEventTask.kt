package app.tracking

import com.vivo.vcode.Tracker
import com.vivo.vcode.bean.DataEvent

internal class DataEventTask(private val modelId: String, private val eventId: String, private val fileName: String, private val data: ByteArray, private val params: Map<String, String>) : Runnable {

    override fun run() {
        // The event id gets the app's module id (the manifest's com.vivo.vcode.moduleId) as
        // prefix, e.g. "10120" becomes "A274|10120".
        val dataEvent = DataEvent(modelId, EVENT_ID_PRE + eventId, fileName, data, params)
        Tracker.onDataEvent(dataEvent)
    }

    companion object {

        private const val EVENT_ID_PRE = "A274|"
    }
}
